/*
 * Runs each messaging request through AppRepository and relays the outcome to one
 * IPresenterApiResponse. Errors and exceptions pass through unchanged. A success reaches the
 * callback only when the response body is non-null, and it is logged after delivery. Every call
 * returns at once, and the result comes back later through the callback. The recent-chat path also
 * stamps the request's offset onto its response, so the receiver can tell which page arrived.
 */
package com.melrorix.raviewandroid.features.messaging;

import android.util.Log;

import com.melrorix.raviewandroid.data.source.AppDataSource;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.data.source.remote.AppRepository;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.features.messaging.models.DeleteChatRequest;
import com.melrorix.raviewandroid.features.messaging.models.DeleteChatResponse;
import com.melrorix.raviewandroid.features.messaging.models.GiftsMessagesResponse;
import com.melrorix.raviewandroid.features.messaging.models.MatchesMessagesResponse;
import com.melrorix.raviewandroid.features.messaging.models.MessagesRequest;
import com.melrorix.raviewandroid.features.messaging.models.RecentMessagesResponse;

/**
 * Holds no state, so one instance can serve any number of overlapping requests.
 */
class MessagingIntrectorImpl implements MessagingInterface.IMessagingInteractor {

    @Override
    public void checkSubscriptionPlan(final String accessToken,final IPresenterApiResponse callBack) {
        // Delivers a CheckSubscriptionPlanResponse, which the presenter routes with the other
        // non-delete results.
        AppRepository.checkSubscriptionPlans(accessToken,new AppDataSource.Callback<CheckSubscriptionPlanResponse>() {
            @Override
            public void onError(String errorMessage) {
                callBack.onError(errorMessage);
            }

            @Override
            public void onException(Throwable e) {
                callBack.onException(e);
            }

            @Override
            public void onSuccess(CheckSubscriptionPlanResponse checkSubscriptionPlanResponse) {
                // A null body is neither delivered nor reported as an error, so the callback hears
                // nothing at all for that request.
                if (checkSubscriptionPlanResponse != null) {
                    callBack.onSuccess(checkSubscriptionPlanResponse);
                    Log.d("Response", checkSubscriptionPlanResponse.toString());
                }
            }
        });
    }

    @Override
    public void deleteChat(final String accessToken,final DeleteChatRequest deleteChatRequest,final IPresenterApiResponse callBack) {
        // Delivers a DeleteChatResponse, the one type the presenter sends to a separate view
        // method.
        AppRepository.deleteChat(accessToken,deleteChatRequest,new AppDataSource.Callback<DeleteChatResponse>() {
            @Override
            public void onError(String errorMessage) {
                callBack.onError(errorMessage);
            }

            @Override
            public void onException(Throwable e) {
                callBack.onException(e);
            }

            @Override
            public void onSuccess(DeleteChatResponse response) {
                // As with the other requests, a null delete response is dropped without any
                // notice.
                if (null != response) {
                    callBack.onSuccess(response);
                    Log.d("Response", response.toString());
                }
            }
        });

    }

    @Override
    public void getGiftsChat(final String accessToken, final MessagesRequest request, final IPresenterApiResponse callback) {
        // Gift chats arrive as GiftsMessagesResponse and reach the view through the same generic
        // data path as matches and recents.
        AppRepository.getGiftsChat(accessToken,request,new AppDataSource.Callback<GiftsMessagesResponse>() {
            @Override
            public void onError(String errorMessage) {
                callback.onError(errorMessage);
            }

            @Override
            public void onException(Throwable e) {
                callback.onException(e);
            }

            @Override
            public void onSuccess(GiftsMessagesResponse giftsMessagesResponse) {
                if (null != giftsMessagesResponse) {
                    callback.onSuccess(giftsMessagesResponse);
                    Log.d("Response", giftsMessagesResponse.toString());
                }
            }
        });
    }

    @Override
    public void getMatchesChat(final String accessToken, final MessagesRequest request, final IPresenterApiResponse callback) {
        // Fetches the matches list with the same request type used for gifts and recents.
        AppRepository.getMatchesMessages(accessToken,request,new AppDataSource.Callback<MatchesMessagesResponse>() {
            @Override
            public void onError(String errorMessage) {
                callback.onError(errorMessage);
            }

            @Override
            public void onException(Throwable e) {
                callback.onException(e);
            }

            @Override
            public void onSuccess(MatchesMessagesResponse matchesMessagesResponse) {
                if (null != matchesMessagesResponse) {
                    callback.onSuccess(matchesMessagesResponse);
                    Log.d("Response", matchesMessagesResponse.toString());
                }
            }
        });
    }

    @Override
    public void getRecentChat(final String accessToken, final MessagesRequest messagesRequest, final IPresenterApiResponse callback) {
        // Paged by the offset in messagesRequest, which is copied into the response on success.
        AppRepository.getRecentMessages(accessToken, messagesRequest, new AppDataSource.Callback<RecentMessagesResponse>() {
            @Override
            public void onError(String errorMessage) {
                callback.onError(errorMessage);
            }

            @Override
            public void onException(Throwable e) {
                callback.onException(e);
            }

            @Override
            public void onSuccess(RecentMessagesResponse recentMessagesResponse) {
                if (null != recentMessagesResponse) {
                    // The offset travels as a String in the request, and the response takes it as
                    // an int, so "20" becomes 20. A null or non-numeric offset throws
                    // NumberFormatException here, before the callback runs.
                    recentMessagesResponse.setOffset(Integer.parseInt(messagesRequest.getOffset()));
                    callback.onSuccess(recentMessagesResponse);
                    Log.d("Response", messagesRequest.toString());
                }
            }
        });
    }
}
