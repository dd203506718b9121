/*
 * Wraps each REST endpoint the app calls in one static method that takes a request model or only
 * an access token, creates a Retrofit service proxy from ApiClient.getRetrofitObj(), and enqueues
 * a single asynchronous call. Every method follows the same template: onResponse branches first on
 * isSuccessful(), then on the status code, and parses the raw error body by hand to pull out a
 * "message" field, while onFailure feeds the callback's exception path. The class has no fields
 * and keeps no state between calls, so methods can be called in any order and their requests can
 * overlap. What is shared lives outside it: the Retrofit instance, the
 * Constants.REFRESH_TOKEN_EXPIRE code, and the application instance used to send the logout
 * broadcast.
 */
package com.melrorix.raviewandroid.data.source.remote;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.melrorix.raviewandroid.app.RaviewApplication;
import com.melrorix.raviewandroid.data.source.AppDataSource;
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
import com.melrorix.raviewandroid.util.BroadcastUtils;
import com.melrorix.raviewandroid.util.CommonMessageModel;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.SendGiftRequest;
import com.melrorix.raviewandroid.util.UserLocationRequest;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Static entry points from screens to the REST API. Each method returns at once and reports later
 * on the Retrofit callback thread, which is the main thread on Android by default. A 2xx reply
 * goes to onSuccess with response.body(), whatever TokenAuthenticator.isAuthenticatorRunning says.
 * A non-2xx reply whose body is JSON with a
 * "message" string goes to onError with that text. An unreadable error body, a body without
 * "message", or a transport failure goes to onException with one fixed text, and the original
 * cause is dropped. Most methods also single out 403: they broadcast "logout" and call none of the
 * callbacks, so callers must not rely on always hearing back. accessToken is always passed to the
 * service unchanged. This class never checks it for null or empty and never adds a prefix.
 */
public class AppRepository {

    /**
     * Sends loginRequest through LoginService without an access token. Unlike most methods here it
     * has no branch for Constants.REFRESH_TOKEN_EXPIRE, so every non-2xx status, that one
     * included, goes through the JSON message parsing and ends in onError or onException; the
     * caller therefore hears back once for every reply Retrofit delivers.
     */
    public static void login(LoginRequest loginRequest,
            @NonNull final AppDataSource.Callback<LogInResponse> callback) {
        // The proxy is built on each call from whatever Retrofit instance
        // ApiClient.getRetrofitObj() returns, so the base URL, converters and interceptors all
        // come from there and not from this class.
        ApiInterface.LoginService response = ApiClient.getRetrofitObj().create(
                ApiInterface.LoginService.class);
        // enqueue hands the request to OkHttp's worker threads and returns at once; the anonymous
        // Callback keeps a reference to callback until Retrofit answers, so whatever object
        // implements it stays reachable for that long.
        response.getLoginData(loginRequest).enqueue(new Callback<LogInResponse>() {
            @Override
            public void onResponse(Call<LogInResponse> call, Response<LogInResponse> response) {

                int statusCode = response.code();
                // Only a 2xx reply takes this branch, whatever the authenticator flag says. A 2xx
                // reply can still have a null body(), so callers must handle a null result.
                if (response.isSuccessful()) {
                    LogInResponse taskDetailResponse = response.body();
                    callback.onSuccess(taskDetailResponse);

                } else {
                    // Reached only for a status outside 200 to 299. Retrofit does not run the
                    // converter on an error body, so it arrives as raw bytes and is parsed by hand
                    // here.
                    try {
                        // ResponseBody.string() reads the whole error body into memory and
                        // consumes it, so it can be read only once. An HTML error page, an empty
                        // body or a top-level JSON array such as [] makes the JSONObject
                        // constructor throw JSONException.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        // getString throws JSONException when the key is absent, so a body such as
                        // {"error":"x"} goes to the catch below and not to onError. On Android a
                        // non-string value is coerced, so {"message":42} yields the text 42.
                        String errorMessage = jObjError.getString("message");

                        // Example: a reply with status 401 and body {"message":"Wrong password"}
                        // reaches this line, and the screen receives the text Wrong password
                        // exactly as the server sent it.
                        callback.onError(errorMessage);
                    } catch (JSONException | IOException e) {
                        callback.onException(new Throwable("System Error please close & open app."));
                    }

                }
            }

            // Retrofit also calls onFailure when the converter cannot parse a 2xx body, so a
            // malformed success reply ends here alongside timeouts and a missing network, not in
            // the success branch.
            @Override
            public void onFailure(Call<LogInResponse> call, Throwable t) {
                callback.onException(new Throwable("System Error please close & open app."));

            }
        });
    }

    /**
     * Posts facebookRequest through FacebookLoginService and returns the same LogInResponse type
     * as login, so a caller can share one success handler between the two. Unlike login, it has
     * the Constants.REFRESH_TOKEN_EXPIRE branch, although it sends no access token.
     */
    public static void facebookLogin(FacebookRequest facebookRequest,
            @NonNull final AppDataSource.Callback<LogInResponse> callback) {
        ApiInterface.FacebookLoginService response = ApiClient.getRetrofitObj().create(
                ApiInterface.FacebookLoginService.class);

        // The request object is captured by the anonymous callback because the logout branch reads
        // its class name after the reply arrives.
        response.getFacebookLoginData(facebookRequest).enqueue(new Callback<LogInResponse>() {
            @Override
            public void onResponse(Call<LogInResponse> call, Response<LogInResponse> response) {

                int statusCode = response.code();
                if (response.isSuccessful()) {
                    LogInResponse facebookResponse = response.body();
                    callback.onSuccess(facebookResponse);
                } else {
                    // The switch runs only for non-2xx codes. A code equal to
                    // Constants.REFRESH_TOKEN_EXPIRE goes to the logout broadcast, and every other
                    // code falls through to default.
                    switch (statusCode) {

                        case Constants.REFRESH_TOKEN_EXPIRE: {
                            Bundle obj = new Bundle();
                            // The bundle's "name" entry is the fully qualified runtime class name
                            // of facebookRequest. getClass() here needs facebookRequest to be
                            // non-null, or this branch throws NullPointerException inside the
                            // Retrofit callback.
                            obj.putString("name", facebookRequest.getClass().getName());
                            // The broadcast is sent with the application instance as context, not
                            // a screen. No callback method runs on this path, so any progress
                            // indicator the caller showed before the request is not cleared by
                            // this method.
                            BroadcastUtils.send(RaviewApplication.getAppInstance(), "logout", obj);
                            break;
                        }
                        default:
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                String errorMessage = jObjError.getString("message");

                                callback.onError(errorMessage);
                            } catch (JSONException | IOException e) {
                                callback.onException(new Throwable("System Error please close & open app."));
                            }
                    }
                }
            }

            @Override
            public void onFailure(Call<LogInResponse> call, Throwable t) {
                callback.onException(new Throwable("System Error please close & open app."));
            }
        });
    }

    /**
     * Posts signUpRequest through SignUpService without an access token. Like login, it has no
     * branch for Constants.REFRESH_TOKEN_EXPIRE, so every non-2xx status is turned into onError or
     * onException by the JSON parse below.
     */
    public static void signUp(SignUpRequest signUpRequest,
            @NonNull final AppDataSource.Callback<SignUpResponse> callback) {
        ApiInterface.SignUpService response = ApiClient.getRetrofitObj().create(
                ApiInterface.SignUpService.class);
        response.getSignUpData(signUpRequest).enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {

                int statusCode = response.code();
                // A 204 or 205 reply counts as successful, and Retrofit gives a null body for it,
                // so the SignUpResponse passed on can be null even on this branch.
                if (response.isSuccessful()) {
                    SignUpResponse signUpResponse = response.body();
                    callback.onSuccess(signUpResponse);
                } else {
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        String errorMessage = jObjError.getString("message");

                        callback.onError(errorMessage);
                    } catch (JSONException | IOException e) {
                        callback.onException(new Throwable("System Error please close & open app."));
                    }
                }
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                // After a timeout the server may or may not have created the account; the callback
                // learns only that the call did not complete, so a blind retry can hit an already
                // existing user.
                callback.onException(new Throwable("System Error please close & open app."));

            }
        });
    }

    /**
     * Posts forgotPasswordRequest through ForgotPasswordService with no token and, like login and
     * signUp, reports every non-2xx status through onError or onException. On success the reply
     * body is handed over as it is, with no checks on its contents.
     */
    public static void forgotPassword(ForgotPasswordRequest forgotPasswordRequest,
            @NonNull final AppDataSource.Callback<ForgotPasswordResponse> callback) {
        ApiInterface.ForgotPasswordService response = ApiClient.getRetrofitObj().create(
                ApiInterface.ForgotPasswordService.class);
        response.getForgotPasswordData(forgotPasswordRequest).enqueue(new Callback<ForgotPasswordResponse>() {
            @Override
            public void onResponse(Call<ForgotPasswordResponse> call, Response<ForgotPasswordResponse> response) {

                int statusCode = response.code();
                if (response.isSuccessful()) {
                    ForgotPasswordResponse forgotPasswordResponse = response.body();
                    callback.onSuccess(forgotPasswordResponse);
                } else {
                    try {
                        // Example: status 404 with body {"message":"No such user"} yields onError
                        // with No such user, while status 404 with an empty body yields
                        // onException with the fixed text.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        String errorMessage = jObjError.getString("message");

                        callback.onError(errorMessage);
                    } catch (JSONException | IOException e) {
                        callback.onException(new Throwable("System Error please close & open app."));
                    }

                }
            }

            @Override
            public void onFailure(Call<ForgotPasswordResponse> call, Throwable t) {
                callback.onException(new Throwable("System Error please close & open app."));

            }
        });
    }

    /**
     * Fetches DiscoveredProfileResponse through DiscoverProfileService using accessToken and
     * discoverProfileRequest. From this method to the end of the class, each method sends a logout
     * broadcast instead of calling the callback when the status equals
     * Constants.REFRESH_TOKEN_EXPIRE.
     */
    public static void getDiscoverProfile(String accessToken, DiscoverProfileRequest discoverProfileRequest,
            @NonNull final AppDataSource.Callback<DiscoveredProfileResponse> callback) {
        ApiInterface.DiscoverProfileService
                response = ApiClient.getRetrofitObj().create(ApiInterface.DiscoverProfileService.class);
        // The same DiscoverProfileRequest type is the body for getSentGiftList,
        // getGiftReceiversList and getInterestLikes as well, so a change to its fields alters what
        // all four endpoints receive.
        response.getDiscoveredProfiles(accessToken, discoverProfileRequest)
                .enqueue(new Callback<DiscoveredProfileResponse>() {
                    @Override
                    public void onResponse(Call<DiscoveredProfileResponse> call,
                            Response<DiscoveredProfileResponse> response) {

                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            DiscoveredProfileResponse discoveredProfileResponse = response.body();
                            callback.onSuccess(discoveredProfileResponse);
                        } else {
                            switch (statusCode) {

                                case Constants.REFRESH_TOKEN_EXPIRE: {
                                    Bundle obj = new Bundle();
                                    // The bundle carries the request's class name, not the
                                    // response's. getDiscoverProfile, getSentGiftList,
                                    // getGiftReceiversList and getInterestLikes therefore all send
                                    // the same DiscoverProfileRequest name, and a receiver cannot
                                    // tell them apart by it.
                                    obj.putString("name",
                                            discoverProfileRequest.getClass().getName());
                                    BroadcastUtils.send(RaviewApplication.getAppInstance(), "logout",
                                            obj);
                                    break;
                                }
                                default:
                                    try {
                                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                                        String errorMessage = jObjError.getString("message");

                                        callback.onError(errorMessage);
                                    } catch (JSONException | IOException e) {
                                        callback.onException(new Throwable("System Error please close & open app."));
                                    }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<DiscoveredProfileResponse> call, Throwable t) {
                        callback.onException(new Throwable("System Error please close & open app."));
                    }
                });
    }

    /**
     * Loads the country list with GetCountryService.getCountryList, sending only the token. With
     * no request object to name, the logout bundle names CountryResponse, the same value
     * getSpecificCountries sends.
     */
    public static void getCountries(String accessToken,
            @NonNull final AppDataSource.Callback<CountryResponse> callback) {
        ApiInterface.GetCountryService response = ApiClient.getRetrofitObj().create(
                ApiInterface.GetCountryService.class);

        response.getCountryList(accessToken).enqueue(new Callback<CountryResponse>() {
            @Override
            public void onResponse(Call<CountryResponse> call, Response<CountryResponse> response) {

                int statusCode = response.code();
                // The CountryResponse is passed to the caller without sorting or filtering; the
                // order is whatever the converter produced from the server's JSON.
                if (response.isSuccessful()) {
                    CountryResponse countryResponse = response.body();
                    callback.onSuccess(countryResponse);
                } else {
                    switch (statusCode) {

                        case Constants.REFRESH_TOKEN_EXPIRE: {
                            Bundle obj = new Bundle();
                            obj.putString("name", CountryResponse.class.getName());
                            BroadcastUtils.send(RaviewApplication.getAppInstance(), "logout", obj);
                            break;
                        }
                        default:
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                String errorMessage = jObjError.getString("message");

                                callback.onError(errorMessage);
                            } catch (JSONException | IOException e) {
                                callback.onException(new Throwable("System Error please close & open app."));
                            }
                    }
                }
            }

            @Override
            public void onFailure(Call<CountryResponse> call, Throwable t) {
                callback.onException(new Throwable("System Error please close & open app."));
            }
        });
    }

    /**
     * Uploads one image file as a multipart request and reports the server's UploadImageResponse.
     * The file is not opened here: OkHttp reads it while writing the request on its worker thread,
     * so a missing or unreadable path shows up as onException through onFailure, not as an
     * exception thrown by this method.
     */
    public static void uploadImage(String accessToken, String mediaPath,
            @NonNull final AppDataSource.Callback<UploadImageResponse> callback) {
        ApiInterface.UploadImageService response = ApiClient.getRetrofitObj().create(
                ApiInterface.UploadImageService.class);

        // new File only wraps the path string. Nothing checks existence, type or size, so a large
        // file is streamed in full as the request body.
        File file = new File(mediaPath);

        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        // createFormData names the form field "upload" and uses the last segment of the path as
        // the filename. For mediaPath /storage/emulated/0/DCIM/a.jpg the part carries the filename
        // a.jpg.
        MultipartBody.Part multiPartFile =
                MultipartBody.Part.createFormData("upload", file.getName(), requestFile);
        // A second plain-text part carries the fixed value upload_image, sent in the same
        // multipart body as the file.
        RequestBody uploadDirectory = RequestBody.create(MediaType.parse("text/plain"),
                "upload_image");

        // The token and both parts go to UploadImageService.uploadImage in this order; how they
        // map onto headers or form fields is decided by the annotations on that interface.
        response.uploadImage(accessToken, multiPartFile, uploadDirectory)
                .enqueue(new Callback<UploadImageResponse>() {
                    @Override
                    public void onResponse(Call<UploadImageResponse> call, Response<UploadImageResponse> response) {

                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            UploadImageResponse createProfileResponse = response.body();
                            callback.onSuccess(createProfileResponse);
                        } else {
                            switch (statusCode) {

                                case Constants.REFRESH_TOKEN_EXPIRE: {
                                    Bundle obj = new Bundle();
                                    // The bundle names UploadImageResponse, the response type,
                                    // because this method has no request model whose class could
                                    // be named.
                                    obj.putString("name", UploadImageResponse.class.getName());
                                    BroadcastUtils.send(RaviewApplication.getAppInstance(),
                                            "logout", obj);
                                    break;
                                }
                                default:
                                    try {
                                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                                        String errorMessage = jObjError.getString("message");

                                        callback.onError(errorMessage);
                                    } catch (JSONException | IOException e) {
                                        callback.onException(new Throwable("System Error please close & open app."));
                                    }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UploadImageResponse> call, Throwable t) {
                        callback.onException(new Throwable("System Error please close & open app."));
                    }
                });
    }

    /**
     * Reads WithdrawDataResponse through GetPaymentDataService with only the token. It follows the
     * shared template but prints stack traces in both catch blocks and in onFailure, so the
     * underlying exception reaches the log even though the callback gets only the fixed text.
     */
    public static void getPaymentData(String accessToken,
            @NonNull final AppDataSource.Callback<WithdrawDataResponse> callback) {
        ApiInterface.GetPaymentDataService response = ApiClient.getRetrofitObj().create(
                ApiInterface.GetPaymentDataService.class);

        response.getPaymentData(accessToken).enqueue(new Callback<WithdrawDataResponse>() {
            @Override
            public void onResponse(Call<WithdrawDataResponse> call, Response<WithdrawDataResponse> response) {

                int statusCode = response.code();
                if (response.isSuccessful()) {
                    WithdrawDataResponse withdrawDataResponse = response.body();
                    callback.onSuccess(withdrawDataResponse);
                } else {
                    switch (statusCode) {

                        case Constants.REFRESH_TOKEN_EXPIRE: {
                            Bundle obj = new Bundle();
                            // The logout bundle names WithdrawDataResponse, the same model family
                            // updatePaymentData uses on its request side.
                            obj.putString("name", WithdrawDataResponse.class.getName());
                            BroadcastUtils.send(RaviewApplication.getAppInstance(), "logout", obj);
                            break;
                        }
                        default:
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                String errorMessage = jObjError.getString("message");

                                callback.onError(errorMessage);
                            } catch (JSONException e) {
                                // The JSONException and IOException catches do the same work; both
                                // report first and log afterwards.
                                callback.onException(new Throwable("System Error please close & open app."));

                                e.printStackTrace();
                            } catch (IOException e) {
                                callback.onException(new Throwable("System Error please close & open app."));

                                e.printStackTrace();
                            }
                    }
                }
            }

            @Override
            public void onFailure(Call<WithdrawDataResponse> call, Throwable t) {
                // t is printed and then replaced by a new Throwable carrying only the fixed text,
                // so the log shows the real failure, for example a SocketTimeoutException, while
                // the screen sees only the message.
                t.printStackTrace();
                callback.onException(new Throwable("System Error please close & open app."));

            }
        });
    }

    /**
     * Sends withdrawRequest with the token through UpdatePaymentDataService and expects a
     * CommonMessageModel. Error handling and logging match getPaymentData. On
     * Constants.REFRESH_TOKEN_EXPIRE the bundle names the WithdrawRequest class.
     */
    public static void updatePaymentData(String accessToken, WithdrawRequest withdrawRequest,
            @NonNull final AppDataSource.Callback<CommonMessageModel> callback) {
        ApiInterface.UpdatePaymentDataService response = ApiClient.getRetrofitObj().create(
                ApiInterface.UpdatePaymentDataService.class);

        response.updatePaymentData(accessToken, withdrawRequest).enqueue(new Callback<CommonMessageModel>() {
            @Override
            public void onResponse(Call<CommonMessageModel> call, Response<CommonMessageModel> response) {

                int statusCode = response.code();
                // A 2xx reply with no content still reaches onSuccess, with a null
                // CommonMessageModel, so the caller must check for null before reading any message
                // from it.
                if (response.isSuccessful()) {
                    CommonMessageModel commonMessageModel = response.body();
                    callback.onSuccess(commonMessageModel);
                } else {
                    switch (statusCode) {

                        case Constants.REFRESH_TOKEN_EXPIRE: {
                            Bundle obj = new Bundle();
                            // getClass() needs withdrawRequest to be non-null for this branch to
                            // complete.
                            obj.putString("name", withdrawRequest.getClass().getName());
                            BroadcastUtils.send(RaviewApplication.getAppInstance(), "logout", obj);
                            break;
                        }
                        default:
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                String errorMessage = jObjError.getString("message");

                                callback.onError(errorMessage);
                            } catch (JSONException e) {
                                callback.onException(new Throwable("System Error please close & open app."));

                                e.printStackTrace();
                            } catch (IOException e) {
                                callback.onException(new Throwable("System Error please close & open app."));

                                e.printStackTrace();
                            }
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonMessageModel> call, Throwable t) {
                t.printStackTrace();
                callback.onException(new Throwable("System Error please close & open app."));

            }
        });
    }

    /**
     * Loads UserProfileResponse through UserProfileService with only the token. The logout bundle
     * names UserProfileResponse because there is no request object to name.
     */
    public static void getUserProfile(String accessToken,
            @NonNull final AppDataSource.Callback<UserProfileResponse> callback) {
        ApiInterface.UserProfileService response = ApiClient.getRetrofitObj().create(
                ApiInterface.UserProfileService.class);

        response.getUserProfile(accessToken).enqueue(new Callback<UserProfileResponse>() {
            @Override
            public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {

                int statusCode = response.code();
                // The profile object is handed over unchanged; nothing here caches it, so each
                // call makes a new request.
                if (response.isSuccessful()) {
                    UserProfileResponse userProfileResponse = response.body();
                    callback.onSuccess(userProfileResponse);
                } else {
                    switch (statusCode) {

                        case Constants.REFRESH_TOKEN_EXPIRE: {
                            Bundle obj = new Bundle();
                            obj.putString("name", UserProfileResponse.class.getName());
                            BroadcastUtils.send(RaviewApplication.getAppInstance(), "logout", obj);
                            break;
                        }
                        default:
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                String errorMessage = jObjError.getString("message");

                                callback.onError(errorMessage);
                            } catch (JSONException | IOException e) {
                                callback.onException(new Throwable("System Error please close & open app."));
                            }
                    }
                }
            }

            @Override
            public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                callback.onException(new Throwable("System Error please close & open app."));
            }
        });
    }

    /**
     * Sends likeRequest with the token through LikeProfileService and returns a LikeResponseModel.
     * Nothing here prevents a second request while the first is still pending, so repeated taps
     * produce repeated calls unless the caller guards against them.
     */
    public static void likeProfile(String accessToken, LikeRequest likeRequest,
            @NonNull final AppDataSource.Callback<LikeResponseModel> callback) {
        ApiInterface.LikeProfileService response = ApiClient.getRetrofitObj().create(
                ApiInterface.LikeProfileService.class);

        response.likeProfile(accessToken, likeRequest).enqueue(new Callback<LikeResponseModel>() {
            @Override
            public void onResponse(Call<LikeResponseModel> call, Response<LikeResponseModel> response) {

                int statusCode = response.code();
                if (response.isSuccessful()) {
                    LikeResponseModel likeResponseModel = response.body();
                    callback.onSuccess(likeResponseModel);
                } else {
                    switch (statusCode) {

                        case Constants.REFRESH_TOKEN_EXPIRE: {
                            Bundle obj = new Bundle();
                            // The bundle names LikeRequest, the request model imported from the
                            // profile_detail feature, even though the response model comes from
                            // landing.
                            obj.putString("name", likeRequest.getClass().getName());
                            BroadcastUtils.send(RaviewApplication.getAppInstance(), "logout", obj);
                            break;
                        }
                        default:
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                String errorMessage = jObjError.getString("message");

                                callback.onError(errorMessage);
                            } catch (JSONException | IOException e) {
                                callback.onException(new Throwable("System Error please close & open app."));
                            }
                    }
                }
            }

            @Override
            public void onFailure(Call<LikeResponseModel> call, Throwable t) {
                callback.onException(new Throwable("System Error please close & open app."));

            }
        });
    }

    /**
     * Reads UserSettingsModel from UserSettingsService with only the token. The same model type is
     * what updateUserSettings posts back, so a settings screen can load, edit and send one object.
     */
    public static void getUserSettings(String accessToken,
            @NonNull final AppDataSource.Callback<UserSettingsModel> callback) {
        ApiInterface.UserSettingsService response = ApiClient.getRetrofitObj().create(
                ApiInterface.UserSettingsService.class);

        response.getUserSettings(accessToken).enqueue(new Callback<UserSettingsModel>() {
            @Override
            public void onResponse(Call<UserSettingsModel> call, Response<UserSettingsModel> response) {

                int statusCode = response.code();
                if (response.isSuccessful()) {
                    UserSettingsModel userSettingsModel = response.body();
                    callback.onSuccess(userSettingsModel);
                } else {
                    switch (statusCode) {

                        case Constants.REFRESH_TOKEN_EXPIRE: {
                            Bundle obj = new Bundle();
                            // UserSettingsModel is named here, the same string updateUserSettings
                            // sends from its request object, so the two settings calls look
                            // identical to the broadcast receiver.
                            obj.putString("name", UserSettingsModel.class.getName());
                            BroadcastUtils.send(RaviewApplication.getAppInstance(), "logout", obj);
                            break;
                        }
                        default:
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                String errorMessage = jObjError.getString("message");

                                callback.onError(errorMessage);
                            } catch (JSONException | IOException e) {
                                callback.onException(new Throwable("System Error please close & open app."));
                            }
                    }
                }
            }

            @Override
            public void onFailure(Call<UserSettingsModel> call, Throwable t) {
                callback.onException(new Throwable("System Error please close & open app."));

            }
        });
    }

    /**
     * Posts createProfileRequest with the token through UpdateUserProfileService, reusing the
     * request model of the createprofile feature. Only onFailure logs here; the error-body catch
     * reports both exceptions without printing them.
     */
    public static void updateUserProfile(String accessToken, CreateProfileRequest createProfileRequest,
            @NonNull final AppDataSource.Callback<CommonMessageModel> callback) {
        ApiInterface.UpdateUserProfileService response = ApiClient.getRetrofitObj().create(
                ApiInterface.UpdateUserProfileService.class);

        response.updateUserProfile(accessToken, createProfileRequest).enqueue(new Callback<CommonMessageModel>() {
            @Override
            public void onResponse(Call<CommonMessageModel> call, Response<CommonMessageModel> response) {

                int statusCode = response.code();
                // A successful update returns only a CommonMessageModel, not the updated profile,
                // so a screen that shows the profile has to fetch it again, for example through
                // getUserProfile.
                if (response.isSuccessful()) {
                    CommonMessageModel commonMessageModel = response.body();
                    callback.onSuccess(commonMessageModel);
                } else {
                    switch (statusCode) {

                        case Constants.REFRESH_TOKEN_EXPIRE: {
                            Bundle obj = new Bundle();
                            obj.putString("name", createProfileRequest.getClass().getName());
                            BroadcastUtils.send(RaviewApplication.getAppInstance(), "logout", obj);
                            break;
                        }
                        default:
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                String errorMessage = jObjError.getString("message");

                                callback.onError(errorMessage);
                            } catch (JSONException | IOException e) {
                                callback.onException(new Throwable("System Error please close & open app."));
                            }
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonMessageModel> call, Throwable t) {
                t.printStackTrace();
                callback.onException(new Throwable("System Error please close & open app."));

            }
        });
    }

    /**
     * Sends userSettingsModel back through UserSettingsService, the same interface used by
     * getUserSettings, getSpecificCountries, deactivateAccount and logout, but the reply type here
     * is UpdateUserSettingModel.
     */
    public static void updateUserSettings(String accessToken, UserSettingsModel userSettingsModel,
            @NonNull final AppDataSource.Callback<UpdateUserSettingModel> callback) {
        // A new UserSettingsService proxy is created here rather than reused from getUserSettings,
        // since no method keeps proxies between calls.
        ApiInterface.UserSettingsService response = ApiClient.getRetrofitObj().create(
                ApiInterface.UserSettingsService.class);

        response.updateUserSettings(accessToken, userSettingsModel)
                .enqueue(new Callback<UpdateUserSettingModel>() {
                    @Override
                    public void onResponse(Call<UpdateUserSettingModel> call,
                            Response<UpdateUserSettingModel> response) {

                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            UpdateUserSettingModel updateUserSettingModel = response.body();
                            callback.onSuccess(updateUserSettingModel);
                        } else {
                            switch (statusCode) {

                                case Constants.REFRESH_TOKEN_EXPIRE: {
                                    Bundle obj = new Bundle();
                                    // userSettingsModel is the object the caller passed in, so its
                                    // runtime class is what gets named; a subclass instance would
                                    // put the subclass name in the bundle.
                                    obj.putString("name", userSettingsModel.getClass().getName());
                                    BroadcastUtils.send(RaviewApplication.getAppInstance(),
                                            "logout", obj);
                                    break;
                                }
                                default:
                                    try {
                                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                                        String errorMessage = jObjError.getString("message");

                                        callback.onError(errorMessage);
                                    } catch (JSONException | IOException e) {
                                        callback.onException(new Throwable("System Error please close & open app."));
                                    }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdateUserSettingModel> call, Throwable t) {
                        callback.onException(new Throwable("System Error please close & open app."));

                    }
                });
    }

    /**
     * Fetches ModeratorConversationResponse through ModeratorConversationService using the token
     * and conversationRequest. It mirrors getConversations but shares no model types with it, so a
     * change to one does not alter the other.
     */
    public static void getModeratorConversations(String accessToken, ModeratorConversationRequest conversationRequest,
            @NonNull final AppDataSource.Callback<ModeratorConversationResponse> callback) {
        ApiInterface.ModeratorConversationService response = ApiClient.getRetrofitObj().create(
                ApiInterface.ModeratorConversationService.class);

        response.getModeratorConversation(accessToken, conversationRequest).enqueue(
                new Callback<ModeratorConversationResponse>() {
                    @Override
                    public void onResponse(Call<ModeratorConversationResponse> call,
                            Response<ModeratorConversationResponse> response) {

                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            ModeratorConversationResponse moderatorConversationResponse = response.body();
                            callback.onSuccess(moderatorConversationResponse);
                        } else {
                            switch (statusCode) {

                                case Constants.REFRESH_TOKEN_EXPIRE: {
                                    Bundle obj = new Bundle();
                                    // The parameter is called conversationRequest here as in
                                    // getConversations, but its type is
                                    // ModeratorConversationRequest, so this is the class name that
                                    // goes into the bundle.
                                    obj.putString("name", conversationRequest.getClass().getName());
                                    BroadcastUtils.send(RaviewApplication.getAppInstance(),
                                            "logout", obj);
                                    break;
                                }
                                default:
                                    try {
                                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                                        String errorMessage = jObjError.getString("message");

                                        callback.onError(errorMessage);
                                    } catch (JSONException | IOException e) {
                                        callback.onException(new Throwable("System Error please close & open app."));
                                    }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ModeratorConversationResponse> call, Throwable t) {
                        callback.onException(new Throwable("System Error please close & open app."));

                    }
                });
    }

    /**
     * Fetches ConversationResponse through ConversationService for conversationRequest, following
     * the shared template without extra logging.
     */
    public static void getConversations(String accessToken, ConversationRequest conversationRequest,
            @NonNull final AppDataSource.Callback<ConversationResponse> callback) {
        ApiInterface.ConversationService response = ApiClient.getRetrofitObj().create(
                ApiInterface.ConversationService.class);

        response.getConversation(accessToken, conversationRequest).enqueue(
                new Callback<ConversationResponse>() {
                    @Override
                    public void onResponse(Call<ConversationResponse> call,
                            Response<ConversationResponse> response) {

                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            ConversationResponse conversationResponse = response.body();
                            callback.onSuccess(conversationResponse);
                        } else {
                            switch (statusCode) {

                                case Constants.REFRESH_TOKEN_EXPIRE: {
                                    Bundle obj = new Bundle();
                                    // ConversationRequest is named here, while
                                    // getModeratorConversations names
                                    // ModeratorConversationRequest, which lets a receiver
                                    // distinguish the two conversation calls.
                                    obj.putString("name", conversationRequest.getClass().getName());
                                    BroadcastUtils.send(RaviewApplication.getAppInstance(),
                                            "logout", obj);
                                    break;
                                }
                                default:
                                    try {
                                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                                        String errorMessage = jObjError.getString("message");

                                        callback.onError(errorMessage);
                                    } catch (JSONException | IOException e) {
                                        callback.onException(new Throwable("System Error please close & open app."));
                                    }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ConversationResponse> call, Throwable t) {
                        callback.onException(new Throwable("System Error please close & open app."));
                    }
                });
    }

    /**
     * Posts a ModeratorSendRequest and returns ModeratorSendResponse. A timeout lands in
     * onException even if the server stored the message, so a retry from the caller can create a
     * duplicate.
     */
    public static void sendModeratorMessage(String accessToken, ModeratorSendRequest sendRequest,
            @NonNull final AppDataSource.Callback<ModeratorSendResponse> callback) {
        ApiInterface.ModeratorSendMessageService response = ApiClient.getRetrofitObj().create(
                ApiInterface.ModeratorSendMessageService.class);

        response.sendModeratorMessage(accessToken, sendRequest).enqueue(
                new Callback<ModeratorSendResponse>() {
                    @Override
                    public void onResponse(Call<ModeratorSendResponse> call,
                            Response<ModeratorSendResponse> response) {

                        int statusCode = response.code();
                        // Only the reply body is passed on; the status code of the successful
                        // reply, such as 200 or 201, is not given to the caller.
                        if (response.isSuccessful()) {
                            ModeratorSendResponse sendMessageResponse = response.body();
                            callback.onSuccess(sendMessageResponse);
                        } else {
                            switch (statusCode) {

                                case Constants.REFRESH_TOKEN_EXPIRE: {
                                    Bundle obj = new Bundle();
                                    obj.putString("name", sendRequest.getClass().getName());
                                    BroadcastUtils.send(RaviewApplication.getAppInstance(),
                                            "logout", obj);
                                    break;
                                }
                                default:
                                    try {
                                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                                        String errorMessage = jObjError.getString("message");

                                        callback.onError(errorMessage);
                                    } catch (JSONException | IOException e) {
                                        callback.onException(new Throwable("System Error please close & open app."));
                                    }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ModeratorSendResponse> call, Throwable t) {
                        callback.onException(new Throwable("System Error please close & open app."));
                    }
                });
    }

    /**
     * Same flow as sendModeratorMessage, with SendRequest and SendResponse through
     * SendMessageService. From onException alone the caller cannot tell whether the message ever
     * reached the server.
     */
    public static void sendMessage(String accessToken, SendRequest sendRequest,
            @NonNull final AppDataSource.Callback<SendResponse> callback) {
        ApiInterface.SendMessageService response = ApiClient.getRetrofitObj().create(
                ApiInterface.SendMessageService.class);

        response.sendMessage(accessToken, sendRequest).enqueue(
                new Callback<SendResponse>() {
                    @Override
                    public void onResponse(Call<SendResponse> call,
                            Response<SendResponse> response) {

                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            SendResponse sendMessageResponse = response.body();
                            callback.onSuccess(sendMessageResponse);
                        } else {
                            switch (statusCode) {

                                case Constants.REFRESH_TOKEN_EXPIRE: {
                                    Bundle obj = new Bundle();
                                    // The bundle names SendRequest; a pending message is not
                                    // handed back on this path, so the caller keeps whatever it
                                    // showed as unsent.
                                    obj.putString("name", sendRequest.getClass().getName());
                                    BroadcastUtils.send(RaviewApplication.getAppInstance(),
                                            "logout", obj);
                                    break;
                                }
                                default:
                                    try {
                                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                                        String errorMessage = jObjError.getString("message");

                                        callback.onError(errorMessage);
                                    } catch (JSONException | IOException e) {
                                        callback.onException(new Throwable("System Error please close & open app."));
                                    }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SendResponse> call, Throwable t) {
                        callback.onException(new Throwable("System Error please close & open app."));
                    }
                });
    }

    /**
     * Reads SentGiftResponse from RankingService.getSentGiftList, using DiscoverProfileRequest as
     * the body, so whatever fields that class holds are sent here too.
     */
    public static void getSentGiftList(String accessToken, DiscoverProfileRequest discoverProfileRequest,
            @NonNull final AppDataSource.Callback<SentGiftResponse> callback) {
        // getGiftReceiversList builds its own RankingService proxy; the two ranking calls share
        // the interface, not a proxy object.
        ApiInterface.RankingService
                response = ApiClient.getRetrofitObj().create(ApiInterface.RankingService.class);
        response.getSentGiftList(accessToken, discoverProfileRequest)
                .enqueue(new Callback<SentGiftResponse>() {
                    @Override
                    public void onResponse(Call<SentGiftResponse> call,
                            Response<SentGiftResponse> response) {

                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            SentGiftResponse sentGiftResponse = response.body();
                            callback.onSuccess(sentGiftResponse);
                        } else {
                            switch (statusCode) {

                                case Constants.REFRESH_TOKEN_EXPIRE: {
                                    Bundle obj = new Bundle();
                                    obj.putString("name",
                                            discoverProfileRequest.getClass().getName());
                                    BroadcastUtils.send(RaviewApplication.getAppInstance(), "logout",
                                            obj);
                                    break;
                                }
                                default:
                                    try {
                                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                                        String errorMessage = jObjError.getString("message");

                                        callback.onError(errorMessage);
                                    } catch (JSONException | IOException e) {
                                        callback.onException(new Throwable("System Error please close & open app."));
                                    }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SentGiftResponse> call, Throwable t) {
                        callback.onException(new Throwable("System Error please close & open app."));
                    }
                });
    }

    /**
     * Twin of getSentGiftList on the same RankingService, returning ReceivedGiftResponse. Both
     * name DiscoverProfileRequest on logout, so the broadcast cannot distinguish the sent list
     * from the received one.
     */
    public static void getGiftReceiversList(String accessToken, DiscoverProfileRequest discoverProfileRequest,
            @NonNull final AppDataSource.Callback<ReceivedGiftResponse> callback) {
        ApiInterface.RankingService
                response = ApiClient.getRetrofitObj().create(ApiInterface.RankingService.class);
        response.getGiftReceiversList(accessToken, discoverProfileRequest)
                .enqueue(new Callback<ReceivedGiftResponse>() {
                    @Override
                    public void onResponse(Call<ReceivedGiftResponse> call,
                            Response<ReceivedGiftResponse> response) {

                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            // The received-gift list arrives as the converter built it; no ranking
                            // or ordering is applied on the client side here.
                            ReceivedGiftResponse receivedGiftResponse = response.body();
                            callback.onSuccess(receivedGiftResponse);
                        } else {
                            switch (statusCode) {

                                case Constants.REFRESH_TOKEN_EXPIRE: {
                                    Bundle obj = new Bundle();
                                    obj.putString("name",
                                            discoverProfileRequest.getClass().getName());
                                    BroadcastUtils.send(RaviewApplication.getAppInstance(), "logout",
                                            obj);
                                    break;
                                }
                                default:
                                    try {
                                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                                        String errorMessage = jObjError.getString("message");

                                        callback.onError(errorMessage);
                                    } catch (JSONException | IOException e) {
                                        callback.onException(new Throwable("System Error please close & open app."));
                                    }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ReceivedGiftResponse> call, Throwable t) {
                        callback.onException(new Throwable("System Error please close & open app."));
                    }
                });
    }

    /**
     * Reads RecentMessagesResponse with a MessagesRequest. The same request type is used by
     * getMatchesMessages and getGiftsChat; among the three only the service interface and the
     * response type differ.
     */
    public static void getRecentMessages(String accessToken, MessagesRequest messagesRequest,
            @NonNull final AppDataSource.Callback<RecentMessagesResponse> callback) {
        ApiInterface.RecentMessagesService response = ApiClient.getRetrofitObj().create(
                ApiInterface.RecentMessagesService.class);

        response.getRecentMessages(accessToken, messagesRequest).enqueue(
                new Callback<RecentMessagesResponse>() {
                    @Override
                    public void onResponse(Call<RecentMessagesResponse> call,
                            Response<RecentMessagesResponse> response) {

                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            RecentMessagesResponse recentMessagesResponse = response.body();
                            callback.onSuccess(recentMessagesResponse);
                        } else {
                            switch (statusCode) {

                                case Constants.REFRESH_TOKEN_EXPIRE: {
                                    Bundle obj = new Bundle();
                                    // All three MessagesRequest calls put the same class name in
                                    // the bundle, so the receiver cannot tell which message list
                                    // was being loaded.
                                    obj.putString("name", messagesRequest.getClass().getName());
                                    BroadcastUtils
                                            .send(RaviewApplication.getAppInstance(), "logout",
                                                    obj);
                                    break;
                                }
                                default:
                                    try {
                                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                                        String errorMessage = jObjError.getString("message");

                                        callback.onError(errorMessage);
                                    } catch (JSONException | IOException e) {
                                        callback.onException(new Throwable("System Error please close & open app."));
                                    }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<RecentMessagesResponse> call, Throwable t) {
                        callback.onException(new Throwable("System Error please close & open app."));

                    }
                });
    }

    /**
     * Posts lastSeenMessageRequest through UpdateLastSeenMessageService and reports a
     * CommonMessageModel. Two quick updates run as separate asynchronous calls and can complete in
     * either order; this method does not sequence them.
     */
    public static void updateLastSeenMessage(String accessToken, UpdateLastSeenMessageRequest lastSeenMessageRequest,
            @NonNull final AppDataSource.Callback<CommonMessageModel> callback) {
        ApiInterface.UpdateLastSeenMessageService response = ApiClient.getRetrofitObj().create(
                ApiInterface.UpdateLastSeenMessageService.class);

        response.updateLastSeenMessage(accessToken, lastSeenMessageRequest)
                .enqueue(new Callback<CommonMessageModel>() {
                    @Override
                    public void onResponse(Call<CommonMessageModel> call, Response<CommonMessageModel> response) {

                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            CommonMessageModel commonMessageModel = response.body();
                            callback.onSuccess(commonMessageModel);
                        } else {
                            switch (statusCode) {

                                case Constants.REFRESH_TOKEN_EXPIRE: {
                                    Bundle obj = new Bundle();
                                    // The bundle names UpdateLastSeenMessageRequest;
                                    // lastSeenMessageRequest must be non-null for getClass() to
                                    // succeed here.
                                    obj.putString("name",
                                            lastSeenMessageRequest.getClass().getName());
                                    BroadcastUtils
                                            .send(RaviewApplication.getAppInstance(), "logout",
                                                    obj);
                                    break;
                                }
                                default:
                                    try {
                                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                                        String errorMessage = jObjError.getString("message");

                                        callback.onError(errorMessage);
                                    } catch (JSONException | IOException e) {
                                        callback.onException(new Throwable("System Error please close & open app."));
                                    }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonMessageModel> call, Throwable t) {
                        callback.onException(new Throwable("System Error please close & open app."));

                    }
                });
    }

    /**
     * Reads MatchesMessagesResponse through MatchesMessagesService with the token and a
     * MessagesRequest, following the shared error template.
     */
    public static void getMatchesMessages(String accessToken, MessagesRequest matchesMessagesRequest,
            @NonNull final AppDataSource.Callback<MatchesMessagesResponse> callback) {
        ApiInterface.MatchesMessagesService response = ApiClient.getRetrofitObj().create(
                ApiInterface.MatchesMessagesService.class);

        response.getMatchesMessages(accessToken, matchesMessagesRequest).enqueue(
                new Callback<MatchesMessagesResponse>() {
                    @Override
                    public void onResponse(Call<MatchesMessagesResponse> call,
                            Response<MatchesMessagesResponse> response) {

                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            // The matches list is returned as is; the caller decides how to merge
                            // it with results from getRecentMessages or getGiftsChat.
                            MatchesMessagesResponse matchesMessagesResponse = response.body();
                            callback.onSuccess(matchesMessagesResponse);
                        } else {
                            switch (statusCode) {

                                case Constants.REFRESH_TOKEN_EXPIRE: {
                                    Bundle obj = new Bundle();
                                    obj.putString("name", matchesMessagesRequest.getClass().getName());
                                    BroadcastUtils
                                            .send(RaviewApplication.getAppInstance(), "logout",
                                                    obj);
                                    break;
                                }
                                default:
                                    try {
                                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                                        String errorMessage = jObjError.getString("message");

                                        callback.onError(errorMessage);
                                    } catch (JSONException | IOException e) {
                                        callback.onException(new Throwable("System Error please close & open app."));
                                    }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<MatchesMessagesResponse> call, Throwable t) {
                        callback.onException(new Throwable("System Error please close & open app."));

                    }
                });
    }

    /**
     * Reads GiftsMessagesResponse through GiftsMessagesService with the token and a
     * MessagesRequest. The service method is getGiftsMessages although this method is named
     * getGiftsChat.
     */
    public static void getGiftsChat(String accessToken, MessagesRequest giftsMessagesRequest,
            @NonNull final AppDataSource.Callback<GiftsMessagesResponse> callback) {
        ApiInterface.GiftsMessagesService response = ApiClient.getRetrofitObj().create(
                ApiInterface.GiftsMessagesService.class);

        response.getGiftsMessages(accessToken, giftsMessagesRequest).enqueue(
                new Callback<GiftsMessagesResponse>() {
                    @Override
                    public void onResponse(Call<GiftsMessagesResponse> call,
                            Response<GiftsMessagesResponse> response) {

                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            GiftsMessagesResponse giftsMessagesResponse = response.body();
                            callback.onSuccess(giftsMessagesResponse);
                        } else {
                            switch (statusCode) {

                                case Constants.REFRESH_TOKEN_EXPIRE: {
                                    Bundle obj = new Bundle();
                                    obj.putString("name", giftsMessagesRequest.getClass().getName());
                                    BroadcastUtils
                                            .send(RaviewApplication.getAppInstance(), "logout",
                                                    obj);
                                    break;
                                }
                                default:
                                    try {
                                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                                        String errorMessage = jObjError.getString("message");

                                        callback.onError(errorMessage);
                                    } catch (JSONException | IOException e) {
                                        callback.onException(new Throwable("System Error please close & open app."));
                                    }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GiftsMessagesResponse> call, Throwable t) {
                        callback.onException(new Throwable("System Error please close & open app."));

                    }
                });
    }

    /**
     * Posts a DeleteRequest through DeleteMessageService for a DeleteResponse. deleteChat further
     * down uses another service, DeleteChatRequest and DeleteChatResponse, so the two delete paths
     * share only the error template.
     */
    public static void deleteMessage(String accessToken, DeleteRequest deleteRequest,
            @NonNull final AppDataSource.Callback<DeleteResponse> callback) {
        ApiInterface.DeleteMessageService response = ApiClient.getRetrofitObj().create(
                ApiInterface.DeleteMessageService.class);

        response.deleteMessage(accessToken, deleteRequest).enqueue(
                new Callback<DeleteResponse>() {
                    @Override
                    public void onResponse(Call<DeleteResponse> call,
                            Response<DeleteResponse> response) {

                        int statusCode = response.code();
                        // A successful delete only reports back; removing the item from any list
                        // on screen is left to the caller's onSuccess.
                        if (response.isSuccessful()) {
                            DeleteResponse deleteResponse = response.body();
                            callback.onSuccess(deleteResponse);
                        } else {
                            switch (statusCode) {

                                case Constants.REFRESH_TOKEN_EXPIRE: {
                                    Bundle obj = new Bundle();
                                    obj.putString("name", deleteRequest.getClass().getName());
                                    BroadcastUtils
                                            .send(RaviewApplication.getAppInstance(), "logout",
                                                    obj);
                                    break;
                                }
                                default:
                                    try {
                                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                                        String errorMessage = jObjError.getString("message");

                                        callback.onError(errorMessage);
                                    } catch (JSONException | IOException e) {
                                        callback.onException(new Throwable("System Error please close & open app."));
                                    }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<DeleteResponse> call, Throwable t) {
                        callback.onException(new Throwable("System Error please close & open app."));

                    }
                });
    }

    /**
     * Loads RaveCategoriesResponse through WhereToRaveService with only the token; getRavePlaces
     * uses the same interface for the places list.
     */
    public static void getRaveCategories(String accessToken,
            @NonNull final AppDataSource.Callback<RaveCategoriesResponse> callback) {
        ApiInterface.WhereToRaveService response = ApiClient.getRetrofitObj().create(
                ApiInterface.WhereToRaveService.class);

        response.getRaveCategories(accessToken).enqueue(new Callback<RaveCategoriesResponse>() {
            @Override
            public void onResponse(Call<RaveCategoriesResponse> call, Response<RaveCategoriesResponse> response) {

                int statusCode = response.code();
                if (response.isSuccessful()) {
                    RaveCategoriesResponse raveCategoriesResponse = response.body();
                    callback.onSuccess(raveCategoriesResponse);
                } else {
                    switch (statusCode) {

                        case Constants.REFRESH_TOKEN_EXPIRE: {
                            Bundle obj = new Bundle();
                            // With no request object, this names RaveCategoriesResponse in the
                            // bundle.
                            obj.putString("name", RaveCategoriesResponse.class.getName());
                            BroadcastUtils.send(RaviewApplication.getAppInstance(), "logout",
                                    obj);
                            break;
                        }
                        default:
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                String errorMessage = jObjError.getString("message");

                                callback.onError(errorMessage);
                            } catch (JSONException | IOException e) {
                                callback.onException(new Throwable("System Error please close & open app."));
                            }
                    }
                }
            }

            @Override
            public void onFailure(Call<RaveCategoriesResponse> call, Throwable t) {
                callback.onException(new Throwable("System Error please close & open app."));

            }
        });
    }

    /**
     * Posts ravePlacesRequest to WhereToRaveService.getRavePlaces. Its logout bundle names
     * RavePlacesRequest, whereas getRaveCategories names RaveCategoriesResponse.
     */
    public static void getRavePlaces(String accessToken, RavePlacesRequest ravePlacesRequest,
            @NonNull final AppDataSource.Callback<RavePlacesResponse> callback) {
        ApiInterface.WhereToRaveService response = ApiClient.getRetrofitObj().create(
                ApiInterface.WhereToRaveService.class);

        response.getRavePlaces(accessToken, ravePlacesRequest).enqueue(
                new Callback<RavePlacesResponse>() {
                    @Override
                    public void onResponse(Call<RavePlacesResponse> call,
                            Response<RavePlacesResponse> response) {

                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            // The places reply is forwarded without filtering, so any filter the
                            // caller needs must already be in ravePlacesRequest or be applied
                            // after onSuccess.
                            RavePlacesResponse ravePlacesResponse = response.body();
                            callback.onSuccess(ravePlacesResponse);
                        } else {
                            switch (statusCode) {

                                case Constants.REFRESH_TOKEN_EXPIRE: {
                                    Bundle obj = new Bundle();
                                    obj.putString("name", ravePlacesRequest.getClass().getName());
                                    BroadcastUtils
                                            .send(RaviewApplication.getAppInstance(), "logout",
                                                    obj);
                                    break;
                                }
                                default:
                                    try {
                                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                                        String errorMessage = jObjError.getString("message");

                                        callback.onError(errorMessage);
                                    } catch (JSONException | IOException e) {
                                        callback.onException(new Throwable("System Error please close & open app."));
                                    }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<RavePlacesResponse> call, Throwable t) {
                        callback.onException(new Throwable("System Error please close & open app."));

                    }
                });
    }

    /**
     * Picks one of three InterestLikesService calls by fragmentPosition and runs it through the
     * usual reply handling. fragmentPosition must be 0, 1 or 2: any other value leaves serviceCall
     * null, and serviceCall.enqueue then throws NullPointerException on the calling thread before
     * any request is made.
     */
    public static void getInterestLikes(int fragmentPosition, String accessToken,
            DiscoverProfileRequest discoverProfileRequest, @NonNull final AppDataSource.Callback<InterestsResponse>
            callback) {
        // The Retrofit object is fetched once, and a fresh InterestLikesService proxy is then
        // created inside whichever case is chosen.
        Retrofit retrofitObj = ApiClient.getRetrofitObj();

        // 0: likes by me, 1: my likes, 2: mutual likes
        Call<InterestsResponse> serviceCall = null;
        // Each case only chooses the service method; all three produce a Call<InterestsResponse>,
        // which is why one handler below serves every position.
        switch (fragmentPosition) {

            case 0: {
                serviceCall = retrofitObj.create(ApiInterface.InterestLikesService.class)
                        .getLikesByMe(accessToken, discoverProfileRequest);
                break;
            }
            case 1: {
                serviceCall = retrofitObj.create(ApiInterface.InterestLikesService.class)
                        .getILikes(accessToken, discoverProfileRequest);
                break;
            }
            case 2: {
                serviceCall = retrofitObj.create(ApiInterface.InterestLikesService.class)
                        .getMutualLikes(accessToken, discoverProfileRequest);
                break;
            }
        }
        // The handler does not know which position it is answering, so a caller that switches tabs
        // quickly must match each reply to the position it asked for.
        serviceCall.enqueue(new Callback<InterestsResponse>() {
            @Override
            public void onResponse(Call<InterestsResponse> call,
                    Response<InterestsResponse> response) {

                int statusCode = response.code();
                if (response.isSuccessful()) {
                    InterestsResponse interestsResponse = response.body();
                    callback.onSuccess(interestsResponse);
                } else {
                    switch (statusCode) {

                        case Constants.REFRESH_TOKEN_EXPIRE: {
                            Bundle obj = new Bundle();
                            // DiscoverProfileRequest is named for all three positions, the same
                            // value getDiscoverProfile and both ranking calls send.
                            obj.putString("name", discoverProfileRequest.getClass().getName());
                            BroadcastUtils.send(RaviewApplication.getAppInstance(), "logout",
                                    obj);
                            break;
                        }
                        default:
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                String errorMessage = jObjError.getString("message");

                                callback.onError(errorMessage);
                            } catch (JSONException | IOException e) {
                                callback.onException(new Throwable("System Error please close & open app."));
                            }
                    }
                }
            }

            @Override
            public void onFailure(Call<InterestsResponse> call, Throwable t) {
                callback.onException(new Throwable("System Error please close & open app."));

            }
        });
    }

    /**
     * Posts userLocationRequest through UserLocationService for a CommonMessageModel. Nothing here
     * caches, throttles or merges location updates; each call makes one request.
     */
    public static void setUserLocation(String accessToken, UserLocationRequest userLocationRequest,
            @NonNull final AppDataSource.Callback<CommonMessageModel> callback) {
        ApiInterface.UserLocationService response = ApiClient.getRetrofitObj().create(
                ApiInterface.UserLocationService.class);

        response.setUserLocation(accessToken, userLocationRequest).enqueue(
                new Callback<CommonMessageModel>() {
                    @Override
                    public void onResponse(Call<CommonMessageModel> call,
                            Response<CommonMessageModel> response) {

                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            CommonMessageModel commonMessageModel = response.body();
                            callback.onSuccess(commonMessageModel);
                        } else {
                            switch (statusCode) {

                                case Constants.REFRESH_TOKEN_EXPIRE: {
                                    Bundle obj = new Bundle();
                                    // UserLocationRequest comes from the util package, and its
                                    // class name is what the bundle carries on this path.
                                    obj.putString("name", userLocationRequest.getClass().getName());
                                    BroadcastUtils
                                            .send(RaviewApplication.getAppInstance(), "logout",
                                                    obj);
                                    break;
                                }
                                default:
                                    try {
                                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                                        String errorMessage = jObjError.getString("message");

                                        callback.onError(errorMessage);
                                    } catch (JSONException | IOException e) {
                                        callback.onException(new Throwable("System Error please close & open app."));
                                    }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonMessageModel> call, Throwable t) {
                        callback.onException(new Throwable("System Error please close & open app."));

                    }
                });
    }

    /**
     * Reads SashesPlanResponse through GetSashesPlans with only the token, naming
     * SashesPlanResponse on logout.
     */
    public static void getSashesPlans(String accessToken,
            @NonNull final AppDataSource.Callback<SashesPlanResponse> callback) {
        ApiInterface.GetSashesPlans response = ApiClient.getRetrofitObj().create(
                ApiInterface.GetSashesPlans.class);

        response.getSashesPlans(accessToken).enqueue(
                new Callback<SashesPlanResponse>() {
                    @Override
                    public void onResponse(Call<SashesPlanResponse> call,
                            Response<SashesPlanResponse> response) {

                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            // The plan list is handed over as it is; prices or plan identifiers
                            // inside it are not checked here.
                            SashesPlanResponse sashesPlanResponse = response.body();
                            callback.onSuccess(sashesPlanResponse);
                        } else {
                            switch (statusCode) {

                                case Constants.REFRESH_TOKEN_EXPIRE: {
                                    Bundle obj = new Bundle();
                                    obj.putString("name", SashesPlanResponse.class.getName());
                                    BroadcastUtils
                                            .send(RaviewApplication.getAppInstance(), "logout",
                                                    obj);
                                    break;
                                }
                                default:
                                    try {
                                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                                        String errorMessage = jObjError.getString("message");

                                        callback.onError(errorMessage);
                                    } catch (JSONException | IOException e) {
                                        callback.onException(new Throwable("System Error please close & open app."));
                                    }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SashesPlanResponse> call, Throwable t) {
                        callback.onException(new Throwable("System Error please close & open app."));

                    }
                });
    }

    /**
     * Reads CheckSubscriptionPlanResponse, a landing-feature model, through
     * CheckSubscriptionPlans. It is separate from checkUserSubscription, which uses another
     * service and the prestige model CheckUserSubscriptionResponse.
     */
    public static void checkSubscriptionPlans(String accessToken,
            @NonNull final AppDataSource.Callback<CheckSubscriptionPlanResponse> callback) {
        ApiInterface.CheckSubscriptionPlans response = ApiClient.getRetrofitObj().create(
                ApiInterface.CheckSubscriptionPlans.class);

        response.checkSubscriptionPlans(accessToken).enqueue(
                new Callback<CheckSubscriptionPlanResponse>() {
                    @Override
                    public void onResponse(Call<CheckSubscriptionPlanResponse> call,
                            Response<CheckSubscriptionPlanResponse> response) {

                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            CheckSubscriptionPlanResponse checkSubscriptionPlanResponse = response.body();
                            callback.onSuccess(checkSubscriptionPlanResponse);
                        } else {
                            switch (statusCode) {

                                case Constants.REFRESH_TOKEN_EXPIRE: {
                                    Bundle obj = new Bundle();
                                    // CheckSubscriptionPlanResponse is named in the bundle;
                                    // checkUserSubscription names a different class, so the two
                                    // checks can be told apart.
                                    obj.putString("name", CheckSubscriptionPlanResponse.class.getName());
                                    BroadcastUtils
                                            .send(RaviewApplication.getAppInstance(), "logout",
                                                    obj);
                                    break;
                                }
                                default:
                                    try {
                                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                                        String errorMessage = jObjError.getString("message");

                                        callback.onError(errorMessage);
                                    } catch (JSONException | IOException e) {
                                        callback.onException(new Throwable("System Error please close & open app."));
                                    }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CheckSubscriptionPlanResponse> call, Throwable t) {
                        callback.onException(new Throwable("System Error please close & open app."));

                    }
                });
    }

    /**
     * Reads CheckUserSubscriptionResponse through CheckUserSubscriptionService with only the
     * token, following the shared template.
     */
    public static void checkUserSubscription(String accessToken,
            @NonNull final AppDataSource.Callback<CheckUserSubscriptionResponse> callback) {
        ApiInterface.CheckUserSubscriptionService response = ApiClient.getRetrofitObj().create(
                ApiInterface.CheckUserSubscriptionService.class);

        response.checkUserSubscription(accessToken).enqueue(
                new Callback<CheckUserSubscriptionResponse>() {
                    @Override
                    public void onResponse(Call<CheckUserSubscriptionResponse> call,
                            Response<CheckUserSubscriptionResponse> response) {

                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            // The subscription state returned here is not stored, so every screen
                            // that needs it must call again or keep the result itself.
                            CheckUserSubscriptionResponse checkUserSubscriptionResponse = response.body();
                            callback.onSuccess(checkUserSubscriptionResponse);
                        } else {
                            switch (statusCode) {

                                case Constants.REFRESH_TOKEN_EXPIRE: {
                                    Bundle obj = new Bundle();
                                    obj.putString("name", CheckUserSubscriptionResponse.class.getName());
                                    BroadcastUtils
                                            .send(RaviewApplication.getAppInstance(), "logout",
                                                    obj);
                                    break;
                                }
                                default:
                                    try {
                                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                                        String errorMessage = jObjError.getString("message");

                                        callback.onError(errorMessage);
                                    } catch (JSONException | IOException e) {
                                        callback.onException(new Throwable("System Error please close & open app."));
                                    }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CheckUserSubscriptionResponse> call, Throwable t) {
                        callback.onException(new Throwable("System Error please close & open app."));

                    }
                });
    }

    /**
     * Reads a PrestigeResponse through GetSubscriptionPlan.getSubscriptionPlan, sending only the
     * token.
     */
    public static void getSubscriptionPlan(String accessToken,
            @NonNull final AppDataSource.Callback<PrestigeResponse> callback) {
        ApiInterface.GetSubscriptionPlan response = ApiClient.getRetrofitObj().create(
                ApiInterface.GetSubscriptionPlan.class);

        response.getSubscriptionPlan(accessToken).enqueue(
                new Callback<PrestigeResponse>() {
                    @Override
                    public void onResponse(Call<PrestigeResponse> call,
                            Response<PrestigeResponse> response) {

                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            PrestigeResponse prestigeResponse = response.body();
                            callback.onSuccess(prestigeResponse);
                        } else {
                            switch (statusCode) {

                                case Constants.REFRESH_TOKEN_EXPIRE: {
                                    Bundle obj = new Bundle();
                                    // PrestigeResponse is named in the bundle because the call has
                                    // no request body.
                                    obj.putString("name", PrestigeResponse.class.getName());
                                    BroadcastUtils
                                            .send(RaviewApplication.getAppInstance(), "logout",
                                                    obj);
                                    break;
                                }
                                default:
                                    try {
                                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                                        String errorMessage = jObjError.getString("message");

                                        callback.onError(errorMessage);
                                    } catch (JSONException | IOException e) {
                                        callback.onException(new Throwable("System Error please close & open app."));
                                    }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PrestigeResponse> call, Throwable t) {
                        callback.onException(new Throwable("System Error please close & open app."));

                    }
                });
    }

    /**
     * Sends the device's push token in fcmRequest to the server, with accessToken as usual.
     */
    public static void refreshTokenFCM(String accessToken, FCMRequest fcmRequest,
            @NonNull final AppDataSource.Callback<FCMResponse> callback) {
        // A RefreshTokenService proxy is created per call as elsewhere; the FCMResponse is not
        // stored here, only passed to callback.
        ApiInterface.RefreshTokenService response = ApiClient.getRetrofitObj().create(
                ApiInterface.RefreshTokenService.class);

        response.refreshToken(accessToken, fcmRequest).enqueue(
                new Callback<FCMResponse>() {
                    @Override
                    public void onResponse(Call<FCMResponse> call,
                            Response<FCMResponse> response) {

                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            FCMResponse fcmResponse = response.body();
                            callback.onSuccess(fcmResponse);
                        } else {
                            switch (statusCode) {

                                case Constants.REFRESH_TOKEN_EXPIRE: {
                                    Bundle obj = new Bundle();
                                    // On Constants.REFRESH_TOKEN_EXPIRE the bundle names the
                                    // FCMRequest class and the callback does not run, so a caller
                                    // that records success only in onSuccess leaves the push token
                                    // unrecorded.
                                    obj.putString("name", fcmRequest.getClass().getName());
                                    BroadcastUtils
                                            .send(RaviewApplication.getAppInstance(), "logout",
                                                    obj);
                                    break;
                                }
                                default:
                                    try {
                                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                                        String errorMessage = jObjError.getString("message");

                                        callback.onError(errorMessage);
                                    } catch (JSONException | IOException e) {
                                        callback.onException(new Throwable("System Error please close & open app."));
                                    }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<FCMResponse> call, Throwable t) {
                        callback.onException(new Throwable("System Error please close & open app."));

                    }
                });
    }

    /**
     * Posts only the token through CancelUserSubscriptionService. After onException caused by a
     * timeout it is unknown whether the server cancelled; the state can be read again through
     * checkUserSubscription.
     */
    public static void cancelUserSubscription(String accessToken,
            @NonNull final AppDataSource.Callback<CancelUserSubscriptionResponse> callback) {
        ApiInterface.CancelUserSubscriptionService response = ApiClient.getRetrofitObj().create(
                ApiInterface.CancelUserSubscriptionService.class);

        response.cancelUserSubscription(accessToken).enqueue(
                new Callback<CancelUserSubscriptionResponse>() {
                    @Override
                    public void onResponse(Call<CancelUserSubscriptionResponse> call,
                            Response<CancelUserSubscriptionResponse> response) {

                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            CancelUserSubscriptionResponse cancelUserSubscriptionResponse = response.body();
                            callback.onSuccess(cancelUserSubscriptionResponse);
                        } else {
                            switch (statusCode) {

                                case Constants.REFRESH_TOKEN_EXPIRE: {
                                    Bundle obj = new Bundle();
                                    // The bundle names CancelUserSubscriptionResponse, the
                                    // response type, because there is no request object.
                                    obj.putString("name", CancelUserSubscriptionResponse.class.getName());
                                    BroadcastUtils
                                            .send(RaviewApplication.getAppInstance(), "logout",
                                                    obj);
                                    break;
                                }
                                default:
                                    try {
                                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                                        String errorMessage = jObjError.getString("message");

                                        callback.onError(errorMessage);
                                    } catch (JSONException | IOException e) {
                                        callback.onException(new Throwable("System Error please close & open app."));
                                    }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CancelUserSubscriptionResponse> call, Throwable t) {
                        callback.onException(new Throwable("System Error please close & open app."));

                    }
                });
    }

    /**
     * Reads ReferralCountResponse through GetReferralCountService with the token, following the
     * shared template.
     */
    public static void getReferralCount(Context context, String accessToken,
            @NonNull final AppDataSource.Callback<ReferralCountResponse> callback) {
        ApiInterface.GetReferralCountService response = ApiClient.getRetrofitObj().create(
                ApiInterface.GetReferralCountService.class);

        response.getReferralCount(accessToken).enqueue(
                new Callback<ReferralCountResponse>() {
                    @Override
                    public void onResponse(Call<ReferralCountResponse> call,
                            Response<ReferralCountResponse> response) {

                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            ReferralCountResponse referralCountResponse = response.body();
                            callback.onSuccess(referralCountResponse);
                        } else {
                            switch (statusCode) {

                                case Constants.REFRESH_TOKEN_EXPIRE: {
                                    Bundle obj = new Bundle();
                                    // ReferralCountResponse is named in the bundle, since the call
                                    // sends no request model.
                                    obj.putString("name", ReferralCountResponse.class.getName());
                                    BroadcastUtils
                                            .send(RaviewApplication.getAppInstance(), "logout",
                                                    obj);
                                    break;
                                }
                                default:
                                    try {
                                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                                        String errorMessage = jObjError.getString("message");

                                        callback.onError(errorMessage);
                                    } catch (JSONException | IOException e) {
                                        callback.onException(new Throwable("System Error please close & open app."));
                                    }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ReferralCountResponse> call, Throwable t) {
                        callback.onException(new Throwable("System Error please close & open app."));

                    }
                });
    }

    /**
     * Calls ExchangeGiftService.getIncomeData and returns an IncomeResponse; the method name and
     * the service method name differ, so a search for one will not find the other.
     */
    public static void getExchangeGiftData(String accessToken,
            @NonNull final AppDataSource.Callback<IncomeResponse> callback) {
        ApiInterface.ExchangeGiftService response = ApiClient.getRetrofitObj().create(
                ApiInterface.ExchangeGiftService.class);

        response.getIncomeData(accessToken).enqueue(new Callback<IncomeResponse>() {
            @Override
            public void onResponse(Call<IncomeResponse> call, Response<IncomeResponse> response) {

                int statusCode = response.code();
                if (response.isSuccessful()) {
                    IncomeResponse exchangeGiftResponse = response.body();
                    callback.onSuccess(exchangeGiftResponse);
                } else {
                    switch (statusCode) {

                        case Constants.REFRESH_TOKEN_EXPIRE: {
                            Bundle obj = new Bundle();
                            // IncomeResponse is the name placed in the bundle on this path.
                            obj.putString("name", IncomeResponse.class.getName());
                            BroadcastUtils.send(RaviewApplication.getAppInstance(), "logout",
                                    obj);
                            break;
                        }
                        default:
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                String errorMessage = jObjError.getString("message");

                                callback.onError(errorMessage);
                            } catch (JSONException | IOException e) {
                                callback.onException(new Throwable("System Error please close & open app."));
                            }
                    }
                }
            }

            @Override
            public void onFailure(Call<IncomeResponse> call, Throwable t) {
                callback.onException(new Throwable("System Error please close & open app."));

            }
        });
    }

    /**
     * Posts sendGiftRequest through SendGiftService.sendGifts for a CommonMessageModel. A gift
     * whose call times out is reported only through onException, without saying whether the server
     * recorded it.
     */
    public static void sendGift(String accessToken, SendGiftRequest sendGiftRequest,
            @NonNull final AppDataSource.Callback<CommonMessageModel> callback) {
        ApiInterface.SendGiftService response = ApiClient.getRetrofitObj().create(
                ApiInterface.SendGiftService.class);

        response.sendGifts(accessToken, sendGiftRequest).enqueue(new Callback<CommonMessageModel>() {
            @Override
            public void onResponse(Call<CommonMessageModel> call, Response<CommonMessageModel> response) {

                int statusCode = response.code();
                if (response.isSuccessful()) {
                    CommonMessageModel commonMessageModel = response.body();
                    callback.onSuccess(commonMessageModel);
                } else {
                    switch (statusCode) {

                        case Constants.REFRESH_TOKEN_EXPIRE: {
                            Bundle obj = new Bundle();
                            // The bundle names SendGiftRequest, a model from the util package.
                            obj.putString("name", sendGiftRequest.getClass().getName());
                            BroadcastUtils.send(RaviewApplication.getAppInstance(), "logout",
                                    obj);
                            break;
                        }
                        default:
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                String errorMessage = jObjError.getString("message");

                                callback.onError(errorMessage);
                            } catch (JSONException | IOException e) {
                                callback.onException(new Throwable("System Error please close & open app."));
                            }
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonMessageModel> call, Throwable t) {
                callback.onException(new Throwable("System Error please close & open app."));

            }
        });
    }

    /**
     * Posts subscriptionRequest through PurchaseSubscriptionService.purchaseSubscription. The
     * reply is the generic CommonMessageModel, so the caller gets no plan-specific data beyond
     * what that model maps.
     */
    public static void purchaseSubscriptionPlan(String accessToken, PurchaseSubscriptionRequest subscriptionRequest,
            @NonNull final AppDataSource.Callback<CommonMessageModel> callback) {
        ApiInterface.PurchaseSubscriptionService response = ApiClient.getRetrofitObj().create(
                ApiInterface.PurchaseSubscriptionService.class);

        response.purchaseSubscription(accessToken, subscriptionRequest).enqueue(new Callback<CommonMessageModel>() {
            @Override
            public void onResponse(Call<CommonMessageModel> call, Response<CommonMessageModel> response) {

                int statusCode = response.code();
                if (response.isSuccessful()) {
                    CommonMessageModel commonMessageModel = response.body();
                    callback.onSuccess(commonMessageModel);
                } else {
                    switch (statusCode) {

                        case Constants.REFRESH_TOKEN_EXPIRE: {
                            Bundle obj = new Bundle();
                            // PurchaseSubscriptionRequest is named here; on this path the purchase
                            // outcome is never reported to the callback.
                            obj.putString("name", subscriptionRequest.getClass().getName());
                            BroadcastUtils.send(RaviewApplication.getAppInstance(), "logout",
                                    obj);
                            break;
                        }
                        default:
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                String errorMessage = jObjError.getString("message");

                                callback.onError(errorMessage);
                            } catch (JSONException | IOException e) {
                                callback.onException(new Throwable("System Error please close & open app."));
                            }
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonMessageModel> call, Throwable t) {
                callback.onException(new Throwable("System Error please close & open app."));

            }
        });
    }

    /**
     * Posts reportRequest through ReportService and returns a CommonMessageModel using the shared
     * error template.
     */
    public static void report(String accessToken, ReportRequest reportRequest,
            @NonNull final AppDataSource.Callback<CommonMessageModel> callback) {
        ApiInterface.ReportService response = ApiClient.getRetrofitObj().create(
                ApiInterface.ReportService.class);

        response.report(accessToken, reportRequest).enqueue(new Callback<CommonMessageModel>() {
            @Override
            public void onResponse(Call<CommonMessageModel> call, Response<CommonMessageModel> response) {

                int statusCode = response.code();
                if (response.isSuccessful()) {
                    CommonMessageModel commonMessageModel = response.body();
                    callback.onSuccess(commonMessageModel);
                } else {
                    switch (statusCode) {

                        case Constants.REFRESH_TOKEN_EXPIRE: {
                            Bundle obj = new Bundle();
                            // The bundle names ReportRequest on this path, taken from the request
                            // the caller passed.
                            obj.putString("name", reportRequest.getClass().getName());
                            BroadcastUtils.send(RaviewApplication.getAppInstance(), "logout",
                                    obj);
                            break;
                        }
                        default:
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                String errorMessage = jObjError.getString("message");

                                callback.onError(errorMessage);
                            } catch (JSONException | IOException e) {
                                callback.onException(new Throwable("System Error please close & open app."));
                            }
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonMessageModel> call, Throwable t) {
                callback.onException(new Throwable("System Error please close & open app."));

            }
        });
    }

    /**
     * Reads a CountryResponse from UserSettingsService.getSpecificCountries, not from
     * GetCountryService as getCountries does. Both return the same type, so one handler can show
     * either result.
     */
    public static void getSpecificCountries(String accessToken,
            @NonNull final AppDataSource.Callback<CountryResponse> callback) {
        ApiInterface.UserSettingsService response = ApiClient.getRetrofitObj().create(
                ApiInterface.UserSettingsService.class);

        response.getSpecificCountries(accessToken).enqueue(new Callback<CountryResponse>() {
            @Override
            public void onResponse(Call<CountryResponse> call, Response<CountryResponse> response) {

                int statusCode = response.code();
                if (response.isSuccessful()) {
                    CountryResponse countryResponse = response.body();
                    callback.onSuccess(countryResponse);
                } else {
                    switch (statusCode) {

                        case Constants.REFRESH_TOKEN_EXPIRE: {
                            Bundle obj = new Bundle();
                            // CountryResponse is named here just as in getCountries, so the
                            // receiver cannot tell the two country calls apart.
                            obj.putString("name", CountryResponse.class.getName());
                            BroadcastUtils.send(RaviewApplication.getAppInstance(), "logout",
                                    obj);
                            break;
                        }
                        default:
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                String errorMessage = jObjError.getString("message");

                                callback.onError(errorMessage);
                            } catch (JSONException | IOException e) {
                                callback.onException(new Throwable("System Error please close & open app."));
                            }
                    }
                }
            }

            @Override
            public void onFailure(Call<CountryResponse> call, Throwable t) {
                callback.onException(new Throwable("System Error please close & open app."));

            }
        });
    }

    /**
     * Calls UserSettingsService.deactivateAccount with only the token. When the status equals
     * Constants.REFRESH_TOKEN_EXPIRE it broadcasts "logout" with the CommonMessageModel name
     * instead of reporting, so an attempt with an expired session ends in the app's logout
     * handling rather than in the callback.
     */
    public static void deactivateAccount(String accessToken,
            @NonNull final AppDataSource.Callback<CommonMessageModel> callback) {
        ApiInterface.UserSettingsService response = ApiClient.getRetrofitObj().create(
                ApiInterface.UserSettingsService.class);

        response.deactivateAccount(accessToken).enqueue(new Callback<CommonMessageModel>() {
            @Override
            public void onResponse(Call<CommonMessageModel> call, Response<CommonMessageModel> response) {

                int statusCode = response.code();
                if (response.isSuccessful()) {
                    // On success only the CommonMessageModel is passed on; clearing local session
                    // data after deactivation is left to the caller.
                    CommonMessageModel commonMessageModel = response.body();
                    callback.onSuccess(commonMessageModel);
                } else {
                    switch (statusCode) {

                        case Constants.REFRESH_TOKEN_EXPIRE: {
                            Bundle obj = new Bundle();
                            obj.putString("name", CommonMessageModel.class.getName());
                            BroadcastUtils.send(RaviewApplication.getAppInstance(), "logout",
                                    obj);
                            break;
                        }
                        default:
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                String errorMessage = jObjError.getString("message");

                                callback.onError(errorMessage);
                            } catch (JSONException | IOException e) {
                                callback.onException(new Throwable("System Error please close & open app."));
                            }
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonMessageModel> call, Throwable t) {
                callback.onException(new Throwable("System Error please close & open app."));

            }
        });
    }

    /**
     * Calls UserSettingsService.logout with the token. When the server answers with
     * Constants.REFRESH_TOKEN_EXPIRE this method itself broadcasts "logout" and skips the
     * callback, so the local sign-out must also work when it arrives through the broadcast and not
     * through onSuccess or onError.
     */
    public static void logout(String accessToken,
            @NonNull final AppDataSource.Callback<CommonMessageModel> callback) {
        ApiInterface.UserSettingsService response = ApiClient.getRetrofitObj().create(
                ApiInterface.UserSettingsService.class);

        response.logout(accessToken).enqueue(new Callback<CommonMessageModel>() {
            @Override
            public void onResponse(Call<CommonMessageModel> call, Response<CommonMessageModel> response) {

                int statusCode = response.code();
                if (response.isSuccessful()) {
                    CommonMessageModel commonMessageModel = response.body();
                    callback.onSuccess(commonMessageModel);
                } else {
                    switch (statusCode) {

                        case Constants.REFRESH_TOKEN_EXPIRE: {
                            Bundle obj = new Bundle();
                            // CommonMessageModel is the name here, the same value
                            // deactivateAccount and updateInterestSeen send, so the receiver
                            // cannot tell which of the three fired.
                            obj.putString("name", CommonMessageModel.class.getName());
                            BroadcastUtils.send(RaviewApplication.getAppInstance(), "logout",
                                    obj);
                            break;
                        }
                        default:
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                String errorMessage = jObjError.getString("message");

                                callback.onError(errorMessage);
                            } catch (JSONException | IOException e) {
                                callback.onException(new Throwable("System Error please close & open app."));
                            }
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonMessageModel> call, Throwable t) {
                callback.onException(new Throwable("System Error please close & open app."));

            }
        });
    }

    /**
     * Posts redeemRequest through SetReferralCodeService.setReferralCode; on logout the bundle
     * carries the RedeemRequest class name.
     */
    public static void setReferralCode(String accessToken, RedeemRequest redeemRequest,
            @NonNull final AppDataSource.Callback<CommonMessageModel> callback) {
        ApiInterface.SetReferralCodeService response = ApiClient.getRetrofitObj().create(
                ApiInterface.SetReferralCodeService.class);

        response.setReferralCode(accessToken, redeemRequest).enqueue(new Callback<CommonMessageModel>() {
            @Override
            public void onResponse(Call<CommonMessageModel> call, Response<CommonMessageModel> response) {

                int statusCode = response.code();
                if (response.isSuccessful()) {
                    // The referral code is not checked or changed on the client side; any
                    // rejection comes back as the server's message through onError.
                    CommonMessageModel commonMessageModel = response.body();
                    callback.onSuccess(commonMessageModel);
                } else {
                    switch (statusCode) {

                        case Constants.REFRESH_TOKEN_EXPIRE: {
                            Bundle obj = new Bundle();
                            obj.putString("name", redeemRequest.getClass().getName());
                            BroadcastUtils.send(RaviewApplication.getAppInstance(), "logout",
                                    obj);
                            break;
                        }
                        default:
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                String errorMessage = jObjError.getString("message");

                                callback.onError(errorMessage);
                            } catch (JSONException | IOException e) {
                                callback.onException(new Throwable("System Error please close & open app."));
                            }
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonMessageModel> call, Throwable t) {
                callback.onException(new Throwable("System Error please close & open app."));

            }
        });
    }

    /**
     * Sends only the token through SkipReferralCodeService and returns SkipReferralResponseModel,
     * a different type from the CommonMessageModel that setReferralCode returns.
     */
    public static void skipReferralCode(String accessToken,
            @NonNull final AppDataSource.Callback<SkipReferralResponseModel> callback) {
        ApiInterface.SkipReferralCodeService response = ApiClient.getRetrofitObj().create(
                ApiInterface.SkipReferralCodeService.class);

        response.skipReferralCode(accessToken).enqueue(new Callback<SkipReferralResponseModel>() {
            @Override
            public void onResponse(Call<SkipReferralResponseModel> call, Response<SkipReferralResponseModel> response) {

                int statusCode = response.code();
                if (response.isSuccessful()) {
                    SkipReferralResponseModel skipReferralResponseModel = response.body();
                    callback.onSuccess(skipReferralResponseModel);
                } else {
                    switch (statusCode) {

                        case Constants.REFRESH_TOKEN_EXPIRE: {
                            Bundle obj = new Bundle();
                            // SkipReferralResponseModel is named in the bundle, since the call
                            // carries no request model.
                            obj.putString("name", SkipReferralResponseModel.class.getName());
                            BroadcastUtils.send(RaviewApplication.getAppInstance(), "logout",
                                    obj);
                            break;
                        }
                        default:
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                String errorMessage = jObjError.getString("message");

                                callback.onError(errorMessage);
                            } catch (JSONException | IOException e) {
                                callback.onException(new Throwable("System Error please close & open app."));
                            }
                    }
                }
            }

            @Override
            public void onFailure(Call<SkipReferralResponseModel> call, Throwable t) {
                callback.onException(new Throwable("System Error please close & open app."));

            }
        });
    }

    /**
     * Posts deleteChatRequest through DeleteChatMessageService for a DeleteChatResponse; compared
     * with deleteMessage above, only the service, request and reply types differ.
     */
    public static void deleteChat(String accessToken, DeleteChatRequest deleteChatRequest,
            @NonNull final AppDataSource.Callback<DeleteChatResponse> callback) {
        ApiInterface.DeleteChatMessageService response = ApiClient.getRetrofitObj().create(
                ApiInterface.DeleteChatMessageService.class);

        response.deleteChat(accessToken, deleteChatRequest).enqueue(new Callback<DeleteChatResponse>() {
            @Override
            public void onResponse(Call<DeleteChatResponse> call, Response<DeleteChatResponse> response) {

                int statusCode = response.code();
                if (response.isSuccessful()) {
                    DeleteChatResponse deleteChatResponse = response.body();
                    callback.onSuccess(deleteChatResponse);
                } else {
                    switch (statusCode) {

                        case Constants.REFRESH_TOKEN_EXPIRE: {
                            Bundle obj = new Bundle();
                            // DeleteChatRequest is named here, which keeps this path
                            // distinguishable from deleteMessage's DeleteRequest.
                            obj.putString("name", deleteChatRequest.getClass().getName());
                            BroadcastUtils.send(RaviewApplication.getAppInstance(), "logout",
                                    obj);
                            break;
                        }
                        default:
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                String errorMessage = jObjError.getString("message");

                                callback.onError(errorMessage);
                            } catch (JSONException | IOException e) {
                                callback.onException(new Throwable("System Error please close & open app."));
                            }
                    }
                }
            }

            @Override
            public void onFailure(Call<DeleteChatResponse> call, Throwable t) {
                callback.onException(new Throwable("System Error please close & open app."));

            }
        });
    }

    /**
     * Reads UnSeenNotificationResponse from UnseenNotificationService.getUnseenNotification. The
     * result is passed on untouched; the caller reads any count or flag for an indicator from that
     * object.
     */
    public static void getPendingNotificationForIndicator(String accessToken,
            @NonNull final AppDataSource.Callback<UnSeenNotificationResponse> callback) {
        ApiInterface.UnseenNotificationService response = ApiClient.getRetrofitObj().create(
                ApiInterface.UnseenNotificationService.class);

        response.getUnseenNotification(accessToken).enqueue(new Callback<UnSeenNotificationResponse>() {
            @Override
            public void onResponse(Call<UnSeenNotificationResponse> call, Response<UnSeenNotificationResponse> response) {

                int statusCode = response.code();
                if (response.isSuccessful()) {
                    UnSeenNotificationResponse unSeenNotificationResponse = response.body();
                    callback.onSuccess(unSeenNotificationResponse);
                } else {
                    switch (statusCode) {

                        case Constants.REFRESH_TOKEN_EXPIRE: {
                            Bundle obj = new Bundle();
                            // UnSeenNotificationResponse is named in the bundle on this path.
                            obj.putString("name", UnSeenNotificationResponse.class.getName());
                            BroadcastUtils
                                    .send(RaviewApplication.getAppInstance(), "logout", obj);
                            break;
                        }
                        default:
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                String errorMessage = jObjError.getString("message");

                                callback.onError(errorMessage);
                            } catch (JSONException | IOException e) {
                                callback.onException(new Throwable("System Error please close & open app."));
                            }
                    }
                }
            }

            @Override
            public void onFailure(Call<UnSeenNotificationResponse> call, Throwable t) {
                callback.onException(new Throwable("System Error please close & open app."));

            }
        });
    }

    /**
     * Posts only the token through UpdateInterestNotificationService.updateInterestNotification,
     * expecting a CommonMessageModel in reply.
     */
    public static void updateInterestSeen(String accessToken,
            @NonNull final AppDataSource.Callback<CommonMessageModel> callback) {
        ApiInterface.UpdateInterestNotificationService response = ApiClient.getRetrofitObj().create(
                ApiInterface.UpdateInterestNotificationService.class);

        response.updateInterestNotification(accessToken).enqueue(new Callback<CommonMessageModel>() {
            @Override
            public void onResponse(Call<CommonMessageModel> call, Response<CommonMessageModel> response) {

                int statusCode = response.code();
                if (response.isSuccessful()) {
                    // A successful reply does not change any local unseen state; the caller has to
                    // clear its own indicator or fetch again through
                    // getPendingNotificationForIndicator.
                    CommonMessageModel commonMessageModel = response.body();
                    callback.onSuccess(commonMessageModel);
                } else {
                    switch (statusCode) {

                        case Constants.REFRESH_TOKEN_EXPIRE: {
                            Bundle obj = new Bundle();
                            obj.putString("name", CommonMessageModel.class.getName());
                            BroadcastUtils.send(RaviewApplication.getAppInstance(), "logout",
                                    obj);
                            break;
                        }
                        default:
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                String errorMessage = jObjError.getString("message");

                                callback.onError(errorMessage);
                            } catch (JSONException | IOException e) {
                                callback.onException(new Throwable("System Error please close & open app."));
                            }
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonMessageModel> call, Throwable t) {
                callback.onException(new Throwable("System Error please close & open app."));

            }
        });
    }

    /**
     * Takes memberDetailRequest before accessToken, the reverse of the other methods here, yet
     * passes the token first to getMemberDetail. Swapping the arguments at a call site fails to
     * compile because the two types differ.
     */
    public static void getMemberDetails(MemberDetailRequest memberDetailRequest, String accessToken,
            @NonNull final AppDataSource.Callback<MemberDetailResponse> callback) {
        ApiInterface.GetMemberDetailService response = ApiClient.getRetrofitObj().create(
                ApiInterface.GetMemberDetailService.class);
        response.getMemberDetail(accessToken, memberDetailRequest).enqueue(new Callback<MemberDetailResponse>() {
            @Override
            public void onResponse(Call<MemberDetailResponse> call, Response<MemberDetailResponse> response) {

                int statusCode = response.code();
                if (response.isSuccessful()) {
                    MemberDetailResponse memberDetailResponse = response.body();
                    callback.onSuccess(memberDetailResponse);
                } else {
                    switch (statusCode) {

                        case Constants.REFRESH_TOKEN_EXPIRE: {
                            Bundle obj = new Bundle();
                            // The bundle names MemberDetailRequest; the request must be non-null
                            // for getClass() to succeed here.
                            obj.putString("name", memberDetailRequest.getClass().getName());
                            BroadcastUtils
                                    .send(RaviewApplication.getAppInstance(), "logout", obj);
                            break;
                        }
                        default:
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                String errorMessage = jObjError.getString("message");

                                callback.onError(errorMessage);
                            } catch (JSONException e) {
                                callback.onException(new Throwable("System Error please close & open app."));

                                // As in getPaymentData, both catch blocks report the fixed text
                                // first and then print the trace, so the cause appears only in the
                                // log.
                                e.printStackTrace();
                            } catch (IOException e) {
                                callback.onException(new Throwable("System Error please close & open app."));

                                e.printStackTrace();
                            }
                    }
                }
            }

            @Override
            public void onFailure(Call<MemberDetailResponse> call, Throwable t) {
                // t is logged before the fixed Throwable replaces it, so a timeout or unknown host
                // shows up in logcat though not in the callback.
                t.printStackTrace();
                callback.onException(new Throwable("System Error please close & open app."));
            }
        });
    }
}
