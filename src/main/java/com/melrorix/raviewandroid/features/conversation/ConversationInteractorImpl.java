/*
 * Bridges each conversation-screen request to a matching static AppRepository call and relays the
 * outcome to an IPresenterApiResponse. Every method builds an anonymous AppDataSource.Callback
 * typed to that request's response and forwards the success payload, error message or throwable to
 * the caller's callback. Most calls wrap the request in showLoading and hideLoading, and
 * hideLoading runs before the outcome is forwarded; checkSubscriptionPlan and
 * updateLastSeenMessage make no loading calls. A null success payload is dropped rather than
 * forwarded. The class keeps no state, so each call's outcome is tied only to the callback passed
 * in with it.
 */
package com.melrorix.raviewandroid.features.conversation;

import android.content.Context;

import com.melrorix.raviewandroid.data.source.AppDataSource;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.data.source.remote.AppRepository;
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
import com.melrorix.raviewandroid.util.CommonMessageModel;

/**
 * Stateless; each method creates a fresh anonymous callback, so results of separate calls never
 * mix inside this class.
 */
class ConversationInteractorImpl implements ConversationInterface.IConversationInteractor {

    @Override
    public void checkSubscriptionPlan(String sessionToken, final IPresenterApiResponse callBack) {
        AppRepository.checkSubscriptionPlans(sessionToken, new AppDataSource.Callback<CheckSubscriptionPlanResponse>() {
            @Override
            public void onSuccess(CheckSubscriptionPlanResponse dataObject) {
                // A null body is swallowed here: no callback method runs, not even onError.
                if (dataObject != null) {
                    callBack.onSuccess(dataObject);
                }
            }

            @Override
            public void onError(String message) {
                callBack.onError(message);
            }

            @Override
            public void onException(Throwable throwable) {
                callBack.onException(throwable);
            }
        });
    }

    @Override
    public void deleteMessage(Context context, String sessionToken, DeleteRequest deleteRequest, final IPresenterApiResponse callback) {
        // Shown before the request starts; each outcome branch below hides it again, so one show
        // is paired with one hide whenever the repository reports back.
        callback.showLoading();
        AppRepository.deleteMessage(sessionToken, deleteRequest, new AppDataSource.Callback<DeleteResponse>() {
            @Override
            public void onSuccess(DeleteResponse dataObject) {
                // Hidden before the null check, so the indicator clears even when a null body is
                // then dropped.
                callback.hideLoading();
                if (dataObject != null) {
                    callback.onSuccess(dataObject);
                }
            }

            @Override
            public void onError(String message) {
                // The hide comes before the error is forwarded, so the caller handles the message
                // with loading already ended.
                callback.hideLoading();
                callback.onError(message);
            }

            @Override
            public void onException(Throwable throwable) {
                // Exceptions take the same path as errors, hiding loading first; the presenter
                // turns both into a text message for the view.
                callback.hideLoading();
                callback.onException(throwable);
            }
        });
    }

    @Override
    public void getConversations(Context context, String sessionToken, ConversationRequest conversationRequest, final IPresenterApiResponse callback) {
        callback.showLoading();
        AppRepository.getConversations(sessionToken, conversationRequest, new AppDataSource.Callback<ConversationResponse>() {
            @Override
            public void onSuccess(ConversationResponse dataObject) {
                callback.hideLoading();
                if (dataObject != null) {
                    // The response class matters downstream: ConversationPresenterImpl chooses the
                    // view method from the runtime type passed to onSuccess, so each request here
                    // must deliver its own distinct response type.
                    callback.onSuccess(dataObject);
                }
            }

            @Override
            public void onError(String message) {
                callback.hideLoading();
                callback.onError(message);
            }

            @Override
            public void onException(Throwable throwable) {
                callback.hideLoading();
                callback.onException(throwable);
            }
        });
    }

    @Override
    public void getMemberDetail(String sessionToken, MemberDetailRequest memberDetailRequest, final IPresenterApiResponse callBack) {
        callBack.showLoading();
        // Unlike the other repository calls here, getMemberDetails takes the request before the
        // session token.
        AppRepository.getMemberDetails(memberDetailRequest, sessionToken, new AppDataSource.Callback<MemberDetailResponse>() {
            @Override
            public void onSuccess(MemberDetailResponse dataObject) {
                callBack.hideLoading();
                if (dataObject != null) {
                    callBack.onSuccess(dataObject);
                }
            }

            @Override
            public void onError(String message) {
                callBack.hideLoading();
                callBack.onError(message);
            }

            @Override
            public void onException(Throwable throwable) {
                callBack.hideLoading();
                callBack.onException(throwable);
            }
        });
    }

    @Override
    public void getModeratorConversations(Context context, String sessionToken, ModeratorConversationRequest moderatorConversationRequest, final IPresenterApiResponse callback) {
        callback.showLoading();
        AppRepository.getModeratorConversations(sessionToken, moderatorConversationRequest, new AppDataSource.Callback<ModeratorConversationResponse>() {
            @Override
            public void onSuccess(ModeratorConversationResponse dataObject) {
                callback.hideLoading();
                if (dataObject != null) {
                    callback.onSuccess(dataObject);
                }
            }

            @Override
            public void onError(String message) {
                callback.hideLoading();
                callback.onError(message);
            }

            @Override
            public void onException(Throwable throwable) {
                callback.hideLoading();
                callback.onException(throwable);
            }
        });
    }

    @Override
    public void sendMessage(Context context, String sessionToken, SendRequest sendPresenterRequest, final IPresenterApiResponse callback) {
        callback.showLoading();
        AppRepository.sendMessage(sessionToken, sendPresenterRequest, new AppDataSource.Callback<SendResponse>() {
            @Override
            public void onSuccess(SendResponse dataObject) {
                callback.hideLoading();
                // Only a non-null SendResponse reaches the caller, which the presenter hands to
                // setSentMessage.
                if (dataObject != null) {
                    callback.onSuccess(dataObject);
                }
            }

            @Override
            public void onError(String message) {
                callback.hideLoading();
                callback.onError(message);
            }

            @Override
            public void onException(Throwable throwable) {
                callback.hideLoading();
                callback.onException(throwable);
            }
        });
    }

    @Override
    public void sendModeratorMessage(Context context, String sessionToken, ModeratorSendRequest moderatorSendPresenterRequest, final IPresenterApiResponse callback) {
        callback.showLoading();
        AppRepository.sendModeratorMessage(sessionToken, moderatorSendPresenterRequest, new AppDataSource.Callback<ModeratorSendResponse>() {
            @Override
            public void onSuccess(ModeratorSendResponse dataObject) {
                callback.hideLoading();
                if (dataObject != null) {
                    callback.onSuccess(dataObject);
                }
            }

            @Override
            public void onError(String message) {
                callback.hideLoading();
                callback.onError(message);
            }

            @Override
            public void onException(Throwable throwable) {
                callback.hideLoading();
                callback.onException(throwable);
            }
        });
    }

    @Override
    public void updateLastSeenMessage(String sessionToken, UpdateLastSeenMessageRequest updateLastSeenMessageRequest, final IPresenterApiResponse callback) {
        // From the caller's side this is fire-and-forget: no loading indicator, and only a
        // non-null success is reported.
        AppRepository.updateLastSeenMessage(sessionToken, updateLastSeenMessageRequest, new AppDataSource.Callback<CommonMessageModel>() {
            @Override
            public void onSuccess(CommonMessageModel dataObject) {
                if (dataObject != null) {
                    // The CommonMessageModel is passed on, but ConversationPresenterImpl has no
                    // onSuccess branch for that type, so it stops there.
                    callback.onSuccess(dataObject);
                }
            }

            // Neither a server error here nor the exception handler below reaches the callback, so
            // a failed update leaves the view with no message.
            @Override
            public void onError(String message) {
            }

            @Override
            public void onException(Throwable throwable) {
            }
        });
    }
}
