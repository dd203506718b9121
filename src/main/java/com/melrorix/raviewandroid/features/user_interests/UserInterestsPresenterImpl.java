/*
 * Connects the user-interests view to its interactor. Each request method passes its arguments to
 * the interactor along with this presenter as the callback. Results come back through onSuccess,
 * onError and onException, which route them to the view. Successful payloads are told apart by
 * runtime type: an InterestsResponse goes to setData, a CheckSubscriptionPlanResponse goes to
 * saveCheckSubscriptionPlansData, and any other type is ignored.
 */
package com.melrorix.raviewandroid.features.user_interests;

import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.features.landing.models.DiscoverProfileRequest;
import com.melrorix.raviewandroid.features.user_interests.models.InterestsResponse;

public class UserInterestsPresenterImpl implements UserInterestsInterface.IUserInterestsPresenter, IPresenterApiResponse {

    private UserInterestsInterface.IUserInterestsView mView;
    private UserInterestsInteractorImpl userInterestsInteractor;

    /**
     * Each presenter creates its own interactor. The view must not be null, because every callback
     * calls it without checking.
     */
    public UserInterestsPresenterImpl(UserInterestsInterface.IUserInterestsView view) {
        mView = view;
        userInterestsInteractor = new UserInterestsInteractorImpl();
    }

    @Override
    public boolean checkInternetConnection() {
        return false;
    }

    @Override
    public void getInterestLikes(int pageNo, boolean isLoadMoreCall, String authToken, DiscoverProfileRequest request) {
        userInterestsInteractor.getInterestLikes(pageNo, isLoadMoreCall, authToken, request, this);
    }

    @Override
    public void checkSubscriptionPlans(String userId) {
        userInterestsInteractor.checkSubscriptionPlans(userId, this);
    }

    @Override
    public void getUserDetails(int pageNo, boolean isLoadMoreCall, String authToken) {
        userInterestsInteractor.getUserDetails(pageNo, isLoadMoreCall, authToken, this);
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
    public void onSuccess(Object outPutObj) {
        if (outPutObj instanceof InterestsResponse) {
            mView.setData(outPutObj);
        } else if (outPutObj instanceof CheckSubscriptionPlanResponse) {
            mView.saveCheckSubscriptionPlansData(outPutObj);
        }
    }


    @Override
    public void onError(String errorMsg) {
        // A null message is dropped rather than shown as an empty message.
        if (errorMsg!=null) {
            mView.showMessage(errorMsg);
        }
    }

    @Override
    public void onException(Throwable throwable) {
        // A null throwable is ignored. A non-null one is shown by its message, which itself may be
        // null.
        if (throwable!= null) {
            mView.showMessage(throwable.getMessage());
        }
    }
}
