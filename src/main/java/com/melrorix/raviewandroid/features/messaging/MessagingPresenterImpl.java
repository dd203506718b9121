/*
 * Serves as both the view's entry point and the single callback for every interactor request,
 * since it passes itself as the callback each time. Errors and exceptions become messages on the
 * view. All successes arrive through one onSuccess and are sorted by runtime type: delete results
 * go to setDeletedChat, and every other response (plans, gifts, matches, recent chats) goes to
 * setData, which must tell them apart itself.
 */
package com.melrorix.raviewandroid.features.messaging;

import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.messaging.models.DeleteChatRequest;
import com.melrorix.raviewandroid.features.messaging.models.DeleteChatResponse;
import com.melrorix.raviewandroid.features.messaging.models.MessagesRequest;

public class MessagingPresenterImpl implements MessagingInterface.IMessagingPresenter, IPresenterApiResponse {

    private MessagingInterface.IMessagingView messagingView;
    private MessagingIntrectorImpl messagingIntrector;

    MessagingPresenterImpl(MessagingInterface.IMessagingView messagingView) {
        this.messagingView = messagingView;
        // One interactor per presenter. It holds no state, so concurrent requests share it without
        // interference.
        messagingIntrector = new MessagingIntrectorImpl();
    }

    @Override
    public boolean checkInternetConnection() {
        return false;
    }

    @Override
    public void checkSubscriptionPlans(String accessToken) {
        messagingIntrector.checkSubscriptionPlan(accessToken,this);
    }

    @Override
    public void deleteChat(String accessToken,DeleteChatRequest deleteChatRequest) {
        messagingIntrector.deleteChat(accessToken,deleteChatRequest,this);
    }

    @Override
    public void getGiftsChat(String accessToken,MessagesRequest request) {
        messagingIntrector.getGiftsChat(accessToken,request,this);
    }

    @Override
    public void getMatchesChat(String accessToken,MessagesRequest request) {
        messagingIntrector.getMatchesChat(accessToken,request,this);
    }

    @Override
    public void getRecentChat(String accessToken,MessagesRequest request) {
        messagingIntrector.getRecentChat(accessToken,request,this);
    }

    @Override
    public void hideLoading() {
        messagingView.hideLoading();
    }

    @Override
    public void onError(String errorMessage) {
        // A null error string is ignored, so nothing is shown.
        if(errorMessage != null) {
            messagingView.showMessage(errorMessage);
        }
    }

    @Override
    public void onException(Throwable e) {
        if(e != null) {
            // getMessage() may itself be null and is passed to the view as it is.
            messagingView.showMessage(e.getMessage());
        }
    }

    @Override
    public void onSuccess(Object response) {
        // Only DeleteChatResponse is singled out. Any other object, including subscription-plan
        // responses, lands in setData.
        if(response instanceof DeleteChatResponse){
            messagingView.setDeletedChat((DeleteChatResponse)response);
        }
        else {
            messagingView.setData(response);
        }
    }

    @Override
    public void showLoading() {
        messagingView.showLoading();
    }
}
