/*
 * Sits between the conversation view and a ConversationInteractorImpl, forwarding each request to
 * the interactor with itself as the response callback. Results come back through the single
 * onSuccess, which picks the view method by the payload's runtime type, while errors and
 * exceptions become a text message on the view. Loading signals from the interactor land in empty
 * methods, so this presenter shows no progress of its own.
 */
package com.melrorix.raviewandroid.features.conversation;

import android.content.Context;

import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.conversation.models.ConversationRequest;
import com.melrorix.raviewandroid.features.conversation.models.ConversationResponse;
import com.melrorix.raviewandroid.features.conversation.models.DeleteRequest;
import com.melrorix.raviewandroid.features.conversation.models.DeleteResponse;
import com.melrorix.raviewandroid.features.conversation.models.ModeratorConversationRequest;
import com.melrorix.raviewandroid.features.conversation.models.ModeratorConversationResponse;
import com.melrorix.raviewandroid.features.conversation.models.ModeratorSendRequest;
import com.melrorix.raviewandroid.features.conversation.models.ModeratorSendResponse;
import com.melrorix.raviewandroid.features.conversation.models.SendRequest;
import com.melrorix.raviewandroid.features.conversation.models.SendResponse;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.features.messaging.models.UpdateLastSeenMessageRequest;
import com.melrorix.raviewandroid.features.user_interests.models.MemberDetailRequest;
import com.melrorix.raviewandroid.features.user_interests.models.MemberDetailResponse;

/**
 * Implementing IPresenterApiResponse lets one instance act as the callback for every request it
 * starts, so concurrent requests share the same dispatch.
 */
class ConversationPresenterImpl implements ConversationInterface.IConversationPresenter, IPresenterApiResponse {

    /**
     * Never cleared, so outcomes are delivered to this view whenever they arrive.
     */
    private ConversationInterface.IConversationView conversationView;
    private ConversationInteractorImpl conversationInteractor;

    ConversationPresenterImpl(ConversationInterface.IConversationView conversationView) {
        this.conversationView = conversationView;
        // Creates its own interactor rather than taking one in, so the repository path cannot be
        // swapped without changing this line.
        this.conversationInteractor = new ConversationInteractorImpl();
    }

    @Override
    public void checkSubscriptionPlans(String sessionToken) {
        conversationInteractor.checkSubscriptionPlan(sessionToken, this);
    }

    @Override
    public void getConversations(Context context, String sessionToken, ConversationRequest conversationRequest) {
        conversationInteractor.getConversations(context, sessionToken, conversationRequest, this);
    }

    @Override
    public void getModeratorConversations(Context context, String sessionToken, ModeratorConversationRequest moderatorConversationRequest) {
        conversationInteractor.getModeratorConversations(context, sessionToken, moderatorConversationRequest, this);
    }

    @Override
    public void getMemberDetail(String sessionToken, MemberDetailRequest memberProfileRequestPresenter) {
        conversationInteractor.getMemberDetail(sessionToken, memberProfileRequestPresenter, this);
    }

    @Override
    public void sendMessage(Context context, String sessionToken, SendRequest sendPresenterRequest) {
        conversationInteractor.sendMessage(context, sessionToken, sendPresenterRequest, this);
    }

    @Override
    public void sendModeratorMessage(Context context, String sessionToken, ModeratorSendRequest moderatorSendPresenterRequest) {
        conversationInteractor.sendModeratorMessage(context, sessionToken, moderatorSendPresenterRequest, this);
    }

    @Override
    public void updateLastSeenMessage(String sessionToken, UpdateLastSeenMessageRequest updateLastSeenMessageRequest) {
        // The interactor reports only success here, with a CommonMessageModel that onSuccess does
        // not match, so this call has no visible effect on the view.
        conversationInteractor.updateLastSeenMessage(sessionToken, updateLastSeenMessageRequest, this);
    }

    @Override
    public void deleteMessage(Context context, String sessionToken, DeleteRequest deleteRequest) {
        conversationInteractor.deleteMessage(context, sessionToken, deleteRequest, this);
    }

    @Override
    public boolean checkInternetConnection() {
        return false;
    }

    @Override
    public void showMessage(String errmsg) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onError(String message) {
        // Server error text goes straight to the view; where loading applies, the interactor has
        // already called hideLoading.
        conversationView.showMessage(message);
    }

    @Override
    public void onException(Throwable t) {
        // Throwable.getMessage may return null, in which case the view's showMessage receives
        // null.
        conversationView.showMessage(t.getMessage());
    }

    /**
     * Dispatch relies on every response being a distinct class; a payload that matches no branch,
     * such as CommonMessageModel, is dropped without any call to the view.
     */
    @Override
    public void onSuccess(Object dataObject) {
        // Branch order does not matter while the response classes are unrelated, but a subclass of
        // one listed type would be caught by the first check it passes.
        if (dataObject instanceof CheckSubscriptionPlanResponse) {
            conversationView.saveCheckSubscriptionPlansData((CheckSubscriptionPlanResponse) dataObject);
        } else if (dataObject instanceof ConversationResponse) {
            conversationView.setConversations((ConversationResponse) dataObject);
        } else if (dataObject instanceof ModeratorConversationResponse) {
            conversationView.setModeratorConversations((ModeratorConversationResponse) dataObject);
        } else if (dataObject instanceof MemberDetailResponse) {
            conversationView.saveMemberProfileData((MemberDetailResponse) dataObject);
        } else if (dataObject instanceof SendResponse) {
            conversationView.setSentMessage((SendResponse) dataObject);
        } else if (dataObject instanceof ModeratorSendResponse) {
            conversationView.setModeratorSentMessage((ModeratorSendResponse) dataObject);
        } else if (dataObject instanceof DeleteResponse) {
            conversationView.messageDeleted((DeleteResponse) dataObject);
        }
    }
}
