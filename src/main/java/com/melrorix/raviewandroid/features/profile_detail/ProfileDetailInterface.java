/*
 * Groups the three contracts of the profile detail screen as nested interfaces in one holder
 * class. The presenter drives the interactor and passes itself as the IPresenterApiResponse
 * callback. It then turns results into calls on the view, which also inherits loading show and
 * hide from LoadingInterface.
 */
package com.melrorix.raviewandroid.features.profile_detail;

import com.melrorix.raviewandroid.data.source.LoadingInterface;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.landing.models.LikeResponseModel;
import com.melrorix.raviewandroid.features.profile_detail.model.LikeRequest;
import com.melrorix.raviewandroid.features.user_interests.models.MemberDetailRequest;
import com.melrorix.raviewandroid.features.user_interests.models.MemberDetailResponse;

public class ProfileDetailInterface {

    public interface IProfileDetailView extends LoadingInterface {
        void showMessage(String message);

        void isLiked(LikeResponseModel likeResponseModel);

        void saveMemberProfileData(MemberDetailResponse memberDetailResponse);

        /**
         * Takes Object rather than a typed response; ProfileDetailPresenterImpl passes it the
         * CheckSubscriptionPlanResponse it received.
         */
        void saveCheckSubscriptionPlansData(Object obj);

        void saveProfileData(MemberDetailResponse data);

    }

    public interface IProfileDetailPresenter {
        void checkSubscriptionPlans(String token);

        void getUserProfile(String token);

        void getMemberDetail(String token, MemberDetailRequest memberDetailRequest);

        void likeProfile(String token, LikeRequest likeRequest);
    }

    public interface IProfileDetailInteractor {
        /**
         * Implementations report through callBack, which the presenter supplies as itself.
         */
        void checkSubscriptionPlans(String accessToken, IPresenterApiResponse callBack);

        void getMemberDetail(String token, MemberDetailRequest memberDetailRequest, IPresenterApiResponse callBack);

        void likeProfile(String token, LikeRequest likeRequest, IPresenterApiResponse callBack);
    }
}
