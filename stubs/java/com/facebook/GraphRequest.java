// Stand-in for the Facebook SDK (sign-in service not rebuilt): GraphRequest. executeAsync answers
// from the account carried by the AccessToken (see FacebookSdk), posting the callback on the main
// looper: "me" or "{id}": the profile (id, first_name, last_name, email, gender, birthday,
// picture.data.url); "{id}/albums": data[] of {id, name}; "{albumId}": {id, name, photos: {data[]
// of {id, picture}}}. Album ids are "{id}_album_{i}". Anything else, or no token, is an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    public final void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final GraphResponse response = answer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse answer() {
        if (accessToken == null) {
            return new GraphResponse(null, new FacebookRequestError("An active access token must be used to query information about the current user."));
        }
        Bundle account = accessToken.account;
        String id = account.getString(FacebookSdk.EXTRA_ID);
        String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        try {
            if (path.equals("me") || path.equals(id)) {
                JSONObject me = new JSONObject();
                me.putOpt("id", id);
                me.putOpt("first_name", account.getString(FacebookSdk.EXTRA_FIRST_NAME));
                me.putOpt("last_name", account.getString(FacebookSdk.EXTRA_LAST_NAME));
                me.putOpt("email", account.getString(FacebookSdk.EXTRA_EMAIL));
                me.putOpt("gender", account.getString(FacebookSdk.EXTRA_GENDER));
                me.putOpt("birthday", account.getString(FacebookSdk.EXTRA_BIRTHDAY));
                String pictureUrl = account.getString(FacebookSdk.EXTRA_PICTURE_URL);
                if (pictureUrl != null) {
                    me.put("picture", new JSONObject().put("data", new JSONObject().put("url", pictureUrl)));
                }
                return new GraphResponse(me, null);
            }
            ArrayList<String> albumNames = account.getStringArrayList(FacebookSdk.EXTRA_ALBUM_NAMES);
            if (albumNames == null) {
                albumNames = new ArrayList<>();
            }
            if (path.equals("me/albums") || path.equals(id + "/albums")) {
                JSONArray data = new JSONArray();
                for (int i = 0; i < albumNames.size(); i++) {
                    data.put(new JSONObject().put("id", id + "_album_" + i).put("name", albumNames.get(i)));
                }
                return new GraphResponse(new JSONObject().put("data", data), null);
            }
            for (int i = 0; i < albumNames.size(); i++) {
                String albumId = id + "_album_" + i;
                if (path.equals(albumId)) {
                    JSONArray photos = new JSONArray();
                    ArrayList<String> urls = account.getStringArrayList(FacebookSdk.EXTRA_ALBUM_PHOTOS + i);
                    for (int j = 0; urls != null && j < urls.size(); j++) {
                        photos.put(new JSONObject().put("id", albumId + "_" + j).put("picture", urls.get(j)));
                    }
                    return new GraphResponse(new JSONObject().put("id", albumId).put("name", albumNames.get(i))
                            .put("photos", new JSONObject().put("data", photos)), null);
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
        }
        return new GraphResponse(null, new FacebookRequestError("Unsupported get request: " + graphPath));
    }
}
