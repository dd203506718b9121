/*
 * Declares the Retrofit endpoint contracts for the app's backend. Each nested interface groups one
 * or a few HTTP calls, mapping a relative path, a fixed header set and a request model to a typed
 * Call of the response model. Retrofit builds the implementation at runtime, serialises each @Body
 * object and parses the reply into the declared type. Every method except the sign-up, email
 * login, Facebook login and forgot-password calls takes the access token as an X-Authorization
 * header argument. When HttpInterceptor runs on a request it can overwrite that header, so the
 * token a caller passes is not always the one sent.
 */
package com.melrorix.raviewandroid.data.source.remote;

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
import com.melrorix.raviewandroid.features.countries.model.CountryResponse;
import com.melrorix.raviewandroid.features.createprofile.model.CreateProfileRequest;
import com.melrorix.raviewandroid.features.createprofile.model.UploadImageResponse;
import com.melrorix.raviewandroid.features.forgot_password.model.ForgotPasswordRequest;
import com.melrorix.raviewandroid.features.forgot_password.model.ForgotPasswordResponse;
import com.melrorix.raviewandroid.features.income.model.IncomeResponse;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.features.landing.models.DiscoverProfileRequest;
import com.melrorix.raviewandroid.features.landing.models.DiscoveredProfileResponse;
import com.melrorix.raviewandroid.features.landing.models.LikeResponseModel;
import com.melrorix.raviewandroid.features.login.model.LogInResponse;
import com.melrorix.raviewandroid.features.login.model.LoginRequest;
import com.melrorix.raviewandroid.features.messaging.models.DeleteChatRequest;
import com.melrorix.raviewandroid.features.messaging.models.DeleteChatResponse;
import com.melrorix.raviewandroid.features.messaging.models.GiftsMessagesResponse;
import com.melrorix.raviewandroid.features.messaging.models.MatchesMessagesResponse;
import com.melrorix.raviewandroid.features.messaging.models.MessagesRequest;
import com.melrorix.raviewandroid.features.messaging.models.RecentMessagesResponse;
import com.melrorix.raviewandroid.features.messaging.models.UpdateLastSeenMessageRequest;
import com.melrorix.raviewandroid.features.prestige.model.CancelUserSubscriptionResponse;
import com.melrorix.raviewandroid.features.prestige.model.CheckUserSubscriptionResponse;
import com.melrorix.raviewandroid.features.prestige.model.PrestigeResponse;
import com.melrorix.raviewandroid.features.prestige.model.PurchaseSubscriptionRequest;
import com.melrorix.raviewandroid.features.profile_detail.model.LikeRequest;
import com.melrorix.raviewandroid.features.ranking.models.ReceivedGiftResponse;
import com.melrorix.raviewandroid.features.ranking.models.SentGiftResponse;
import com.melrorix.raviewandroid.features.redeem.model.RedeemRequest;
import com.melrorix.raviewandroid.features.redeem.model.SkipReferralResponseModel;
import com.melrorix.raviewandroid.features.report.models.ReportRequest;
import com.melrorix.raviewandroid.features.sashes.model.SashesPlanResponse;
import com.melrorix.raviewandroid.features.sharereferral.model.ReferralCountResponse;
import com.melrorix.raviewandroid.features.signup.model.SignUpRequest;
import com.melrorix.raviewandroid.features.signup.model.SignUpResponse;
import com.melrorix.raviewandroid.features.user_interests.models.InterestsResponse;
import com.melrorix.raviewandroid.features.user_interests.models.MemberDetailRequest;
import com.melrorix.raviewandroid.features.user_interests.models.MemberDetailResponse;
import com.melrorix.raviewandroid.features.user_profile.models.UserProfileResponse;
import com.melrorix.raviewandroid.features.user_settings.models.UpdateUserSettingModel;
import com.melrorix.raviewandroid.features.user_settings.models.UserSettingsModel;
import com.melrorix.raviewandroid.features.welcome.model.FacebookRequest;
import com.melrorix.raviewandroid.features.where_to_rave.Model.RaveCategoriesResponse;
import com.melrorix.raviewandroid.features.where_to_rave.Model.RavePlacesRequest;
import com.melrorix.raviewandroid.features.where_to_rave.Model.RavePlacesResponse;
import com.melrorix.raviewandroid.features.withdraw.model.WithdrawDataResponse;
import com.melrorix.raviewandroid.features.withdraw.model.WithdrawRequest;
import com.melrorix.raviewandroid.home.modal.UnSeenNotificationResponse;
import com.melrorix.raviewandroid.service.models.FCMRequest;
import com.melrorix.raviewandroid.service.models.FCMResponse;
import com.melrorix.raviewandroid.util.CommonMessageModel;
import com.melrorix.raviewandroid.util.SendGiftRequest;
import com.melrorix.raviewandroid.util.UserLocationRequest;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Serves only as a namespace: its nested interfaces are implicitly public and static, so each one
 * is a separate Retrofit service type that can be created on its own.
 */
public interface ApiInterface {

    /**
     * Each method returns an unexecuted Call: nothing is sent until the caller runs execute or
     * enqueue, and a Call runs only once, so a retry needs clone(). Sign-up takes no token
     * argument and posts a SignUpRequest as JSON.
     */
    interface SignUpService {
        /**
         * This fixed set of three headers repeats on every call except the multipart upload; they
         * are literal annotation values, so a change to one must be made on each method.
         */
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/signup/email")
        Call<SignUpResponse> getSignUpData(@Body SignUpRequest signUpRequest);
    }

    /**
     * The body is a LoginRequest; LogInResponse is also the result type of Facebook login and of
     * GetRefreshTokenService, so changing that model affects all three flows.
     */
    interface LoginService {
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/login/email")
        Call<LogInResponse> getLoginData(@Body LoginRequest loginResponse);
    }

    /**
     * Like the other pre-login calls it has no token argument, though HttpInterceptor, when it
     * runs, still sets X-Authorization whenever a saved access token exists.
     */
    interface FacebookLoginService {
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/login/facebook")
        Call<LogInResponse> getFacebookLoginData(@Body FacebookRequest facebookRequest);
    }

    /**
     * Takes only a ForgotPasswordRequest body and no token, so it can run before any login.
     */
    interface ForgotPasswordService {
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/forgotpasswordrequest")
        Call<ForgotPasswordResponse> getForgotPasswordData(@Body ForgotPasswordRequest forgotPasswordRequest);
    }

    /**
     * Posts an FCMRequest to the registration update path; this path is not the one
     * HttpInterceptor skips, so a saved access token replaces the authToken passed here.
     */
    interface RefreshTokenService {
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/update/registration")
        Call<FCMResponse> refreshToken(@Header("X-Authorization") String authToken, @Body FCMRequest fcmRequest);
    }

    /**
     * The only call HttpInterceptor leaves untouched, matched by a substring of this path, so the
     * authToken argument is exactly the X-Authorization value sent; renaming the path means
     * changing that check too.
     */
    interface GetRefreshTokenService {
        @GET("api/v1/user/login/refreshtoken")
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        Call<LogInResponse> getRefreshToken(@Header("X-Authorization") String authToken);
    }

    interface GetCountryService {
        /**
         * Paths have no leading slash, so Retrofit resolves them against the base URL and keeps
         * any path segment the base carries; a leading slash would resolve from the host root
         * instead.
         */
        @GET("api/v1/user/countries")
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        Call<CountryResponse> getCountryList(@Header("X-Authorization") String authToken);
    }

    /**
     * Several write calls here, this one included, answer with the shared CommonMessageModel, so
     * callers read the outcome from that generic model rather than an endpoint-specific type.
     */
    interface UserLocationService {
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/location")
        Call<CommonMessageModel> setUserLocation(@Header("X-Authorization") String authToken, @Body UserLocationRequest
                userLocationRequest);
    }

    interface UploadImageService {
        @POST("api/v1/user/profile/pic/upload")
        @Multipart
        Call<UploadImageResponse> uploadImage(@Header("X-Authorization") String authToken,
                                              @Part MultipartBody.Part file, @Part("name") RequestBody name);
    }

    /**
     * No user id is sent; only the token and the CreateProfileRequest body reach the server.
     */
    interface UpdateUserProfileService {
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/profile/update")
        Call<CommonMessageModel> updateUserProfile(@Header("X-Authorization") String authToken,
                                                   @Body CreateProfileRequest createProfileRequest);
    }

    /**
     * A GET with only the token and no id or body, so the profile returned depends on the token
     * sent.
     */
    interface UserProfileService {
        @GET("api/v1/user/profile")
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        Call<UserProfileResponse> getUserProfile(@Header("X-Authorization") String authToken);
    }

    /**
     * Groups settings reads and writes with a country lookup, deactivation and logout; all five
     * share whichever Retrofit instance creates this interface.
     */
    interface UserSettingsService {
        @GET("api/v1/user/discover/profile/setting")
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        Call<UserSettingsModel> getUserSettings(@Header("X-Authorization") String authToken);

        /**
         * The body type is UserSettingsModel, the same type getUserSettings returns, so a fetched
         * model can be edited and posted back; the reply parses into UpdateUserSettingModel. Reads
         * and writes use different paths.
         */
        @POST("api/v1/user/profile/setting")
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        Call<UpdateUserSettingModel> updateUserSettings(@Header("X-Authorization") String authToken,
                                                        @Body UserSettingsModel updateUserSettingModel);

        /**
         * Returns the same CountryResponse type as GetCountryService but from its own path, so the
         * same model and handling code fit both country lists.
         */
        @GET("api/v1/user/specific/countries")
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        Call<CountryResponse> getSpecificCountries(@Header("X-Authorization") String authToken);

        /**
         * Deactivation is a GET carrying only the token header; no body or parameters are sent.
         */
        @GET("api/v1/user/profile/deactivate")
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        Call<CommonMessageModel> deactivateAccount(@Header("X-Authorization") String authToken);

        @POST("api/v1/user/logout")
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        Call<CommonMessageModel> logout(@Header("X-Authorization") String authToken);
    }

    interface WhereToRaveService {
        /**
         * The search filters travel in the RavePlacesRequest body, hence a POST, while the
         * category list below needs only the token.
         */
        @POST("api/v1/user/rave/places")
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        Call<RavePlacesResponse> getRavePlaces(@Header("X-Authorization") String authToken, @Body RavePlacesRequest
                ravePlacesRequest);

        @GET("api/v1/user/rave/categories")
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        Call<RaveCategoriesResponse> getRaveCategories(@Header("X-Authorization") String authToken);
    }

    /**
     * DiscoverProfileRequest is also the body of the three interest lists and both ranking lists,
     * so a field added to it is sent to all six endpoints.
     */
    interface DiscoverProfileService {
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/discover/profile")
        Call<DiscoveredProfileResponse> getDiscoveredProfiles(@Header("X-Authorization") String authToken,
                                                              @Body DiscoverProfileRequest discoverProfileRequest);
    }

    /**
     * Posts a LikeRequest and parses the reply into LikeResponseModel rather than the shared
     * CommonMessageModel.
     */
    interface LikeProfileService {
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/profile/like")
        Call<LikeResponseModel> likeProfile(@Header("X-Authorization") String authToken,
                                            @Body LikeRequest likeRequest);
    }

    /**
     * Three lists that differ only in path, with the same DiscoverProfileRequest body and
     * InterestsResponse result, so a caller can switch lists by picking the method and keep one
     * request and parsing routine.
     */
    interface InterestLikesService {

        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/profile/mutuallike")
        Call<InterestsResponse> getMutualLikes(@Header("X-Authorization") String authToken,
                                               @Body DiscoverProfileRequest discoverProfileRequest);

        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/profile/ilike")
        Call<InterestsResponse> getILikes(@Header("X-Authorization") String authToken,
                                          @Body DiscoverProfileRequest discoverProfileRequest);

        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/profile/likeme")
        Call<InterestsResponse> getLikesByMe(@Header("X-Authorization") String authToken,
                                             @Body DiscoverProfileRequest discoverProfileRequest);
    }

    /**
     * Member details come back as MemberDetailResponse for the MemberDetailRequest posted in the
     * body.
     */
    interface GetMemberDetailService {
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/detail/profile")
        Call<MemberDetailResponse> getMemberDetail(@Header("X-Authorization") String authToken,
                                                   @Body MemberDetailRequest memberDetailRequest);
    }

    /**
     * Reports post a ReportRequest and get back the generic CommonMessageModel.
     */
    interface ReportService {

        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/profile/report")
        Call<CommonMessageModel> report(@Header("X-Authorization") String authToken,
                                        @Body ReportRequest reportRequest);
    }

    /**
     * Payment data is read here into WithdrawDataResponse and written through
     * UpdatePaymentDataService with a WithdrawRequest; the two models are separate types, so a
     * field read from one is only sent back if WithdrawRequest has it too.
     */
    interface GetPaymentDataService {
        @GET("api/v1/user/payment/get")
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        Call<WithdrawDataResponse> getPaymentData(@Header("X-Authorization") String authToken);

    }

    interface UpdatePaymentDataService {

        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/payment/update")
        Call<CommonMessageModel> updatePaymentData(@Header("X-Authorization") String authToken,
                                                   @Body WithdrawRequest withdrawRequest);
    }

    /**
     * Uses the same exchange price path and IncomeResponse type as
     * ExchangeGiftService.getIncomeData, so both reach one server endpoint and a change to it
     * affects both.
     */
    interface BalanceService {
        @GET("api/v1/user/exchange/price")
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        Call<IncomeResponse> getBalance(@Header("X-Authorization") String authToken);
    }

    /**
     * Gift sending posts a SendGiftRequest, a model kept in the util package rather than a feature
     * package, and parses the reply as CommonMessageModel.
     */
    interface SendGiftService {
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/send/gifts")
        Call<CommonMessageModel> sendGifts(@Header("X-Authorization") String authToken, @Body SendGiftRequest sendGiftRequest);
    }

    /**
     * MessagesRequest is the body of this call and of the gifts and matches lists below, so those
     * three requests carry the same fields; each parses into its own response type.
     */
    interface RecentMessagesService {
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/message/box")
        Call<RecentMessagesResponse> getRecentMessages(@Header("X-Authorization") String authToken, @Body MessagesRequest messagesRequest);
    }

    interface GiftsMessagesService {
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/get/new/gifts")
        Call<GiftsMessagesResponse> getGiftsMessages(@Header("X-Authorization") String authToken, @Body MessagesRequest giftsMessagesRequest);
    }

    interface MatchesMessagesService {
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/message/mutual")
        Call<MatchesMessagesResponse> getMatchesMessages(@Header("X-Authorization") String authToken, @Body MessagesRequest matchesMessagesRequest);
    }

    /**
     * Sends one message as a SendRequest; moderator chats use ModeratorSendMessageService with
     * separate request and response models instead.
     */
    interface SendMessageService {
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/message/send")
        Call<SendResponse> sendMessage(@Header("X-Authorization") String authToken, @Body SendRequest sendRequest);
    }

    /**
     * Posts to the conversation delete path with DeleteChatRequest; DeleteMessageService posts to
     * the message delete path with different request and response types, so the two are not
     * interchangeable.
     */
    interface DeleteChatMessageService {
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/conversation/delete")
        Call<DeleteChatResponse> deleteChat(@Header("X-Authorization") String authToken, @Body DeleteChatRequest deleteChatRequest);
    }

    /**
     * Sashes plans and the subscription plans below are two separate token-only GETs returning
     * different models.
     */
    interface GetSashesPlans {
        @GET("api/v1/user/sashes/plans")
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        Call<SashesPlanResponse> getSashesPlans(@Header("X-Authorization") String authToken);
    }

    interface GetSubscriptionPlan {

        /**
         * Plans parse into PrestigeResponse, and a purchase goes through
         * PurchaseSubscriptionService with a PurchaseSubscriptionRequest body.
         */
        @GET("api/v1/user/subscription/plans")
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        Call<PrestigeResponse> getSubscriptionPlan(@Header("X-Authorization") String authToken);
    }

    interface PurchaseSubscriptionService {
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/subscribe/plan")
        Call<CommonMessageModel> purchaseSubscription(@Header("X-Authorization") String authToken,
                                                      @Body PurchaseSubscriptionRequest purchaseSubscriptionRequest);
    }

    /**
     * Posts an UpdateLastSeenMessageRequest to the seen-update path and gets CommonMessageModel
     * back.
     */
    interface UpdateLastSeenMessageService {

        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/message/update/seen")
        Call<CommonMessageModel> updateLastSeenMessage(@Header("X-Authorization") String authToken,
                                                       @Body UpdateLastSeenMessageRequest updateLastSeenMessageRequest);
    }

    /**
     * Not the same as CheckUserSubscriptionService: a different path and a different response
     * type, CheckSubscriptionPlanResponse versus CheckUserSubscriptionResponse.
     */
    interface CheckSubscriptionPlans {
        @GET("api/v1/user/check/subscription")
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        Call<CheckSubscriptionPlanResponse> checkSubscriptionPlans(@Header("X-Authorization") String authToken);
    }

    /**
     * A token-only GET, so the count returned depends on whose token is sent.
     */
    interface GetReferralCountService {
        @GET("api/v1/user/get/referral/count")
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        Call<ReferralCountResponse> getReferralCount(@Header("X-Authorization") String authToken);
    }

    /**
     * Both ranking lists post the shared DiscoverProfileRequest but parse into different types,
     * ReceivedGiftResponse and SentGiftResponse.
     */
    interface RankingService {
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/top/raver/receiver/list")
        Call<ReceivedGiftResponse> getGiftReceiversList(@Header("X-Authorization") String authToken,
                                                        @Body DiscoverProfileRequest discoverProfileRequest);

        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/top/raver/sender/list")
        Call<SentGiftResponse> getSentGiftList(@Header("X-Authorization") String authToken,
                                               @Body DiscoverProfileRequest discoverProfileRequest);
    }

    interface UnseenNotificationService {
        @GET("api/v1/user/unread/notification")
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        Call<UnSeenNotificationResponse> getUnseenNotification(@Header("X-Authorization") String authToken);
    }

    interface ConversationService {
        /**
         * Loads a conversation from a ConversationRequest body; moderator conversations use
         * ModeratorConversationService with their own models.
         */
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/conversation")
        Call<ConversationResponse> getConversation(@Header("X-Authorization") String authToken,
                                                   @Body ConversationRequest conversationRequest);
    }

    interface ExchangeGiftService {
        /**
         * Same path and response type as BalanceService.getBalance.
         */
        @GET("api/v1/user/exchange/price")
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        Call<IncomeResponse> getIncomeData(@Header("X-Authorization") String authToken);
    }

    interface DeleteMessageService {
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/message/delete")
        Call<DeleteResponse> deleteMessage(@Header("X-Authorization") String authToken, @Body DeleteRequest deleteRequest);
    }

    /**
     * Skipping is a token-only GET, while submitting a code below is a POST with a RedeemRequest
     * body.
     */
    interface SkipReferralCodeService {
        @GET("api/v1/user/referral/skip")
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        Call<SkipReferralResponseModel> skipReferralCode(@Header("X-Authorization") String authToken);
    }

    interface SetReferralCodeService {
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/referral/submit")
        Call<CommonMessageModel> setReferralCode(@Header("X-Authorization") String authToken,
                                                 @Body RedeemRequest redeemRequest);
    }

    /**
     * A GET to the interest seen-update path with no body; only the token is sent with it.
     */
    interface UpdateInterestNotificationService {
        @GET("api/v1/user/interest/update/seen")
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        Call<CommonMessageModel> updateInterestNotification(@Header("X-Authorization") String authToken);
    }

    interface CancelUserSubscriptionService {
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/cancelusersubscription")
        Call<CancelUserSubscriptionResponse> cancelUserSubscription(@Header("X-Authorization") String authToken);
    }

    /**
     * Checks via the checkusersubscription path into CheckUserSubscriptionResponse; see
     * CheckSubscriptionPlans for the other check.
     */
    interface CheckUserSubscriptionService {
        @GET("api/v1/user/checkusersubscription")
        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        Call<CheckUserSubscriptionResponse> checkUserSubscription(@Header("X-Authorization") String authToken);
    }

    interface ModeratorConversationService {

        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/moderator/conversation")
        Call<ModeratorConversationResponse> getModeratorConversation(@Header("X-Authorization") String authToken,
                                                                     @Body ModeratorConversationRequest moderatorConversationRequest);
    }

    /**
     * Mirrors SendMessageService for moderator chats, with its own path and the
     * ModeratorSendRequest and ModeratorSendResponse models.
     */
    interface ModeratorSendMessageService {

        @Headers({"Content-Type:application/json", "X-Requested-With: XMLHttpRequest", "Cache-Control: no-cache"})
        @POST("api/v1/user/moderator/message/send")
        Call<ModeratorSendResponse> sendModeratorMessage(@Header("X-Authorization") String authToken,
                                                         @Body ModeratorSendRequest moderatorSendRequest);
    }
}
