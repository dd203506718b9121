/*
 * Declares the three contracts of the conversation screen's view, presenter and interactor split.
 * The view asks the presenter for work, the presenter hands each request to the interactor
 * together with an IPresenterApiResponse, and typed results come back up to one view method per
 * response type. Presenter methods take no callback, because the presenter implementation passes
 * itself down as the callback.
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

class ConversationInterface {

    /**
     * Each setter or save method matches exactly one response type, and showMessage carries error
     * text from failed requests.
     */
    interface IConversationView {
        /**
         * May receive null when an exception has no message, since the presenter passes
         * Throwable.getMessage straight through.
         */
        void showMessage(String errorMsg);

        void setConversations(ConversationResponse conversationResponse);

        void setModeratorConversations(ModeratorConversationResponse conversationResponse);

        void saveCheckSubscriptionPlansData(CheckSubscriptionPlanResponse checkSubscriptionPlanResponse);

        void saveMemberProfileData(MemberDetailResponse memberDetailResponse);

        void setSentMessage(SendResponse sendResponse);

        void setModeratorSentMessage(ModeratorSendResponse sendResponse);

        void messageDeleted(DeleteResponse deleteResponse);
    }

    /**
     * Every method is void; outcomes reach the view through IConversationView rather than as
     * return values.
     */
    interface IConversationPresenter {

        void showMessage(String errorMsg);

        /**
         * The parameter is named accessToken here but is passed on as the session token for the
         * subscription-plan check.
         */
        void checkSubscriptionPlans(String accessToken);

        void getConversations(Context context, String sessionToken, ConversationRequest conversationRequest);

        void getModeratorConversations(Context context, String sessionToken, ModeratorConversationRequest moderatorConversationRequest);

        void getMemberDetail(String sessionToken, MemberDetailRequest memberProfileRequestPresenter);

        void sendMessage(Context context, String sessionToken, SendRequest sendPresenterRequest);

        void sendModeratorMessage(Context context, String sessionToken, ModeratorSendRequest moderatorSendPresenterRequest);

        /**
         * Has no matching view method, so a successful update does not surface on the view.
         */
        void updateLastSeenMessage(String sessionToken, UpdateLastSeenMessageRequest updateLastSeenMessageRequest);

        void deleteMessage(Context context, String sessionToken, DeleteRequest deleteRequest);
    }

    /**
     * Every method takes the IPresenterApiResponse that receives the success, error and exception
     * signals for that one request, and loading signals where the implementation sends them.
     */
    interface IConversationInteractor {

        void checkSubscriptionPlan(String sessionToken, IPresenterApiResponse callback);

        void getConversations(Context context, String sessionToken, ConversationRequest conversationRequest, IPresenterApiResponse callback);

        void getModeratorConversations(Context context, String sessionToken, ModeratorConversationRequest moderatorConversationRequest, IPresenterApiResponse callback);

        void getMemberDetail(String sessionToken, MemberDetailRequest memberProfileRequestPresenter, IPresenterApiResponse callback);

        void sendMessage(Context context, String sessionToken, SendRequest sendPresenterRequest, IPresenterApiResponse callback);

        void sendModeratorMessage(Context context, String sessionToken, ModeratorSendRequest moderatorSendPresenterRequest, IPresenterApiResponse callback);

        /**
         * ConversationInteractorImpl reports only success for this call; its error and exception
         * paths reach no callback.
         */
        void updateLastSeenMessage(String sessionToken, UpdateLastSeenMessageRequest updateLastSeenMessageRequest, IPresenterApiResponse callback);

        void deleteMessage(Context context, String sessionToken, DeleteRequest deleteRequest, IPresenterApiResponse callback);
    }
}
