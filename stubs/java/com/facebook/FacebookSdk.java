// Stand-in for the Facebook SDK (sign-in service not rebuilt): FacebookSdk.
//
// How a run or test plays the user's part in a sign-in:
//   1. LoginButton.performClick() starts an activity for result from the fragment given to
//      LoginButton.setFragment: an Intent with action LOGIN_ACTION, request code LOGIN_REQUEST_CODE
//      and the requested read permissions under EXTRA_PERMISSIONS. No activity answers it; the
//      caller finds it (e.g. Robolectric's ShadowActivity.getNextStartedActivityForResult()).
//   2. The caller returns that request's result to the activity (e.g. ShadowActivity.receiveResult):
//      RESULT_OK with newLoginResultIntent(...) signs the account in, RESULT_CANCELED cancels, and
//      RESULT_OK without EXTRA_TOKEN is an error.
//   3. The fragment's onActivityResult hands it to CallbackManager.onActivityResult; the
//      FacebookCallback registered through LoginButton.registerCallback gets onSuccess, onCancel or
//      onError, posted on the main looper (never from inside onActivityResult).
//   4. GraphRequest.executeAsync then answers from the signed-in account: /me, /{id}/albums and
//      /{albumId} (its photos), also posted on the main looper.
package com.facebook;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FacebookSdk {

    /** Action of the sign-in Intent that LoginButton starts. */
    public static final String LOGIN_ACTION = "com.facebook.stand_in.LOGIN";
    /** Request code of the sign-in activity (the real SDK's login request code). */
    public static final int LOGIN_REQUEST_CODE = 0xface;
    /** Sign-in Intent: the requested read permissions (ArrayList of String). */
    public static final String EXTRA_PERMISSIONS = "com.facebook.stand_in.PERMISSIONS";

    // Result Intent extras: the signed-in account.
    public static final String EXTRA_TOKEN = "com.facebook.stand_in.TOKEN";
    public static final String EXTRA_ID = "com.facebook.stand_in.ID";
    public static final String EXTRA_FIRST_NAME = "com.facebook.stand_in.FIRST_NAME";
    public static final String EXTRA_LAST_NAME = "com.facebook.stand_in.LAST_NAME";
    public static final String EXTRA_EMAIL = "com.facebook.stand_in.EMAIL";
    /** Birthday as MM/dd/yyyy. */
    public static final String EXTRA_BIRTHDAY = "com.facebook.stand_in.BIRTHDAY";
    public static final String EXTRA_GENDER = "com.facebook.stand_in.GENDER";
    public static final String EXTRA_PICTURE_URL = "com.facebook.stand_in.PICTURE_URL";
    /** Album names (ArrayList of String); album i's photo urls are under EXTRA_ALBUM_PHOTOS + i. */
    public static final String EXTRA_ALBUM_NAMES = "com.facebook.stand_in.ALBUM_NAMES";
    public static final String EXTRA_ALBUM_PHOTOS = "com.facebook.stand_in.ALBUM_PHOTOS_";

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
    }

    /**
     * The result Intent of a successful sign-in. Any field may be null (left out of /me); albums
     * maps album name to its photo urls, in iteration order, and may be null.
     */
    public static Intent newLoginResultIntent(String token, String id, String firstName, String lastName,
                                              String email, String birthday, String gender, String pictureUrl,
                                              Map<String, List<String>> albums) {
        Intent data = new Intent();
        data.putExtra(EXTRA_TOKEN, token);
        data.putExtra(EXTRA_ID, id);
        data.putExtra(EXTRA_FIRST_NAME, firstName);
        data.putExtra(EXTRA_LAST_NAME, lastName);
        data.putExtra(EXTRA_EMAIL, email);
        data.putExtra(EXTRA_BIRTHDAY, birthday);
        data.putExtra(EXTRA_GENDER, gender);
        data.putExtra(EXTRA_PICTURE_URL, pictureUrl);
        ArrayList<String> names = new ArrayList<>();
        if (albums != null) {
            for (Map.Entry<String, List<String>> album : albums.entrySet()) {
                data.putStringArrayListExtra(EXTRA_ALBUM_PHOTOS + names.size(), new ArrayList<>(album.getValue()));
                names.add(album.getKey());
            }
        }
        data.putStringArrayListExtra(EXTRA_ALBUM_NAMES, names);
        return data;
    }
}
