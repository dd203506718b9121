/*
 * Presenter for the profile detail screen. Each request method hands the call to a
 * ProfileDetailInteractorImpl it creates in its constructor, passing this object as the callback.
 * The IPresenterApiResponse methods then relay loading state, results and errors to the view given
 * to the constructor. Because all requests share one onSuccess, results are told apart only by
 * their runtime type.
 */
package com.melrorix.raviewandroid.features.profile_detail;

import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.features.landing.models.LikeResponseModel;
import com.melrorix.raviewandroid.features.profile_detail.model.LikeRequest;
import com.melrorix.raviewandroid.features.user_interests.models.MemberDetailRequest;
import com.melrorix.raviewandroid.features.user_interests.models.MemberDetailResponse;
import com.melrorix.raviewandroid.util.CommonMessageModel;

public class ProfileDetailPresenterImpl implements ProfileDetailInterface.IProfileDetailPresenter, IPresenterApiResponse {

    private ProfileDetailInterface.IProfileDetailView mView;
    private ProfileDetailInteractorImpl profileDetailInteractor;

    public ProfileDetailPresenterImpl(ProfileDetailInterface.IProfileDetailView view) {
        mView = view;
        profileDetailInteractor = new ProfileDetailInteractorImpl();
    }

    @Override
    public boolean checkInternetConnection() {
        return false;
    }

    @Override
    public void checkSubscriptionPlans(String bearerToken) {
        profileDetailInteractor.checkSubscriptionPlans(bearerToken, this);
    }

    @Override
    public void getUserProfile(String token) {

    }

    @Override
    public void getMemberDetail(String token, MemberDetailRequest memberDetailRequest) {
        profileDetailInteractor.getMemberDetail(token, memberDetailRequest, this);
    }

    @Override
    public void likeProfile(String token, LikeRequest likeRequest) {
        profileDetailInteractor.likeProfile(token, likeRequest, this);
    }

    @Override
    public void showLoading() {
        mView.showLoading();
    }

    @Override
    public void hideLoading() {
        mView.hideLoading();
    }

    @Override
    public void onSuccess(Object object) {
        // The instanceof checks are independent ifs, not else-ifs, so an object matching more than
        // one is delivered to each. A MemberDetailResponse reaches saveProfileData here and then
        // saveMemberProfileData below, in that order. Objects of any other type are ignored.
        if (object instanceof MemberDetailResponse) {
            mView.saveProfileData((MemberDetailResponse) object);
        }
        if (object instanceof CommonMessageModel) {
            mView.showMessage(((CommonMessageModel) object).getMessage());
        }
        if (object instanceof LikeResponseModel) {
            mView.isLiked((LikeResponseModel) object);
        }
        if (object instanceof MemberDetailResponse) {
            mView.saveMemberProfileData((MemberDetailResponse) object);
        }
        if (object instanceof CheckSubscriptionPlanResponse) {
            mView.saveCheckSubscriptionPlansData(object);
        }
    }

    @Override
    public void onError(String object) {
        // A null error string is dropped, so the view shows nothing for it.
        if (object != null) {
            mView.showMessage(object);
        }
    }

    @Override
    public void onException(Throwable object) {
        // The text shown is whatever getMessage returns, which may itself be null.
        if (object != null) {
            mView.showMessage(object.getMessage());
        }
    }
}
