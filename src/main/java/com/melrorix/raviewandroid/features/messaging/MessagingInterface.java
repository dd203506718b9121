/*
 * Groups the three roles of the messaging feature. The presenter methods take an access token and
 * a request, and the interactor methods take the same plus an IPresenterApiResponse callback to
 * report results. The view, which MessagingFragment implements, receives results through setData,
 * setDeletedChat and showMessage, and gets loading hooks from LoadingInterface.
 */
package com.melrorix.raviewandroid.features.messaging;

import com.melrorix.raviewandroid.data.source.LoadingInterface;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.messaging.models.DeleteChatRequest;
import com.melrorix.raviewandroid.features.messaging.models.DeleteChatResponse;
import com.melrorix.raviewandroid.features.messaging.models.MessagesRequest;

class MessagingInterface {
    /**
     * Each call names one chat list, the subscription check or a delete, and is made with the
     * caller's access token.
     */
    interface IMessagingPresenter {
        void getGiftsChat(String accessToken, MessagesRequest messagesRequest);

        void getMatchesChat(String accessToken, MessagesRequest messagesRequest);

        void getRecentChat(String accessToken, MessagesRequest messagesRequest);

        void checkSubscriptionPlans(String accessToken);

        void deleteChat(String accessToken, DeleteChatRequest messagesRequest);
    }

    /**
     * Each operation mirrors a presenter call and returns its outcome through the given callback.
     */
    interface IMessagingInteractor {
        void getGiftsChat(String token, MessagesRequest messagesRequest, IPresenterApiResponse presenterApiResponse);

        void getMatchesChat(String token, MessagesRequest messagesRequest, IPresenterApiResponse presenterApiResponse);

        void getRecentChat(String token, MessagesRequest messagesRequest, IPresenterApiResponse presenterApiResponse);

        void checkSubscriptionPlan(String token, IPresenterApiResponse presenterApiResponse);

        void deleteChat(String token, DeleteChatRequest deleteChatRequest, IPresenterApiResponse presenterApiResponse);
    }

    /**
     * setData takes any response type, and the implementation tells them apart with instanceof
     * checks.
     */
    interface IMessagingView extends LoadingInterface {
        void showMessage(String msg);

        void setData(Object object);

        void setDeletedChat(DeleteChatResponse object);
    }

}
