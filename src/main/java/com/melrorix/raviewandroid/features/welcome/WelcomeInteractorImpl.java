/*
 * Runs the welcome screen's two network tasks for its presenter and reports results through an
 * IPresenterApiResponse. Facebook login goes through AppRepository, and the loader is shown before
 * the call and hidden on success, error or exception. Profile photos take two chained Graph API
 * calls: getAlbums lists the user's albums, and getProfilePictures fetches the photos of the album
 * named "Profile Pictures", or hands null to onSuccess when no album id is known. Both Graph calls
 * run with executeAsync and answer in their callbacks, so results arrive after the calling method
 * has returned.
 */
package com.melrorix.raviewandroid.features.welcome;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.melrorix.raviewandroid.data.source.AppDataSource;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.data.source.remote.AppRepository;
import com.melrorix.raviewandroid.features.login.model.LogInResponse;
import com.melrorix.raviewandroid.features.welcome.model.FacebookRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Welcome Interactor Implementation Class
 */
public class WelcomeInteractorImpl implements WelcomeInterface.IWelcomeInteractor {

    /**
     * Login with facebook
     *
     * @param loginRequestData
     * @param callBack         Presenter class callback
     */
    @Override
    public void facebooklogin(FacebookRequest loginRequestData, final IPresenterApiResponse callBack) {
        // The loader is shown first so that each of the three repository outcomes below can hide
        // it again.
        callBack.showLoading();
        AppRepository.facebookLogin(loginRequestData, new AppDataSource.Callback<LogInResponse>() {
            public void onSuccess(LogInResponse response) {
                callBack.hideLoading();
                // A null response hides the loader without calling onSuccess or onError.
                if (response != null) {
                    //success
                    callBack.onSuccess(response);
                }
            }

            public void onError(String message) {
                //failure
                callBack.hideLoading();
                callBack.onError(message);
            }

            @Override
            public void onException(Throwable message) {
                //failure
                callBack.hideLoading();
                callBack.onException(message);
            }
        });
    }

    /**
     * Fetches the user's albums and loads the photos of the "Profile Pictures" album
     */
    @Override
    public void getAlbums(String userid, final AccessToken fbAccessToken, final IPresenterApiResponse callBack) {
        GraphRequest request = new GraphRequest(fbAccessToken, "/" + userid + "/albums", null, HttpMethod.GET, new GraphRequest.Callback() {
            public void onCompleted(GraphResponse response) {
                // Any missing level, such as no response, no JSON body or no data array, falls
                // back to getProfilePictures(null), which reports onSuccess(null).
                if (response != null && response.getJSONObject() != null && response.getJSONObject().optJSONArray("data") != null) {
                    JSONArray albums = response.getJSONObject().optJSONArray("data");
                    // Tracks whether any album matched, so the null fallback below runs only when
                    // none did, including when the data array is empty.
                    boolean found = false;
                    if (albums.length() > 0) {
                        //get array of albums
                        for (int i = 0; i < albums.length(); i++) {
                            JSONObject album = null;
                            try {
                                album = albums.getJSONObject(i);
                                // The name is compared ignoring case, so "profile pictures" also
                                // matches; each matching album starts its own photo request, so
                                // two matches give two onSuccess calls.
                                if (album.getString("name").equalsIgnoreCase("Profile Pictures")) {
                                    String id = album.getString("id");
                                    getProfilePictures(id, fbAccessToken, callBack);
                                    found = true;
                                }
                            } catch (JSONException e) {
                                // An album without a name or id is skipped and the loop continues
                                // with the next one.
                                e.printStackTrace();
                            }

                        }
                    }
                    if (!found) {
                        getProfilePictures(null, fbAccessToken, callBack);
                    }
                } else {
                    getProfilePictures(null, fbAccessToken, callBack);
                }
            }
        });
        request.executeAsync();
    }

    /**
     * get user profile photo
     *
     * @param id
     * @param fbAccessToken
     * @param callBack
     */
    private void getProfilePictures(String id, AccessToken fbAccessToken, final IPresenterApiResponse callBack) {
        if (!TextUtils.isEmpty(id)) {
            Bundle params = new Bundle();
            // Asks the Graph API for the album's photos with only a picture field for each,
            // requested at a width of 650.
            params.putString("fields", "photos{picture.width(650)}");

            GraphRequest request = new GraphRequest(
                    fbAccessToken,
                    "/" + id,
                    params,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            //handle response
                            if (response != null) {
                                JSONArray array = null;
                                try {
                                    // Without a photos object the array stays null, and a JSON
                                    // error while reading photos.data also leaves it null, so the
                                    // callback then gets onSuccess(null).
                                    if (response.getJSONObject() != null && response.getJSONObject().has("photos")) {
                                        array = response.getJSONObject().getJSONObject("photos").getJSONArray("data");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Hands over the raw JSONArray of photo entries, not a parsed
                                // model; the presenter forwards it unchanged to the view.
                                callBack.onSuccess(array);

                            }
                        }
                    });
            request.executeAsync();
        } else {
            callBack.onSuccess(null);
        }

    }
}
