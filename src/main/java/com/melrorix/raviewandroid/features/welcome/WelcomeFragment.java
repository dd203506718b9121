/*
 * Shows the welcome screen: an onboarding pager, a login notice with two tappable links, and
 * sign-in either by email or with Facebook. A tap on a Facebook button clears any old session and
 * drives a hidden LoginButton. The login result comes back through onActivityResult into
 * mCallBack, which asks the Graph API for the user's profile and keeps it in fbJSONLoginData. On
 * Marshmallow and above the flow first needs a READ_PHONE_STATE grant; then the presenter is asked
 * for albums, and profilePicApiSuccess hands off to callFacebookLoginApi, which builds a
 * FacebookRequest from the stored fields. saveLoginData ends the chain by saving the returned
 * tokens and profile values and opening MainContainerActivity.
 */
package com.melrorix.raviewandroid.features.welcome;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.activities.MainContainerActivity;
import com.melrorix.raviewandroid.features.activities.UserActivity;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.interfaces.DialogOkCallback;
import com.melrorix.raviewandroid.features.login.LoginFragment;
import com.melrorix.raviewandroid.features.login.model.LogInResponse;
import com.melrorix.raviewandroid.features.welcome.adapters.WelcomePagerAdapter;
import com.melrorix.raviewandroid.features.welcome.model.FacebookRequest;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;
import com.melrorix.rtp.Helper;
import com.melrorix.rtp.IsPermissionGrantedInterface;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the view for WelcomePresenterImpl, which receives this fragment in onCreate; results
 * come back through profilePicApiSuccess, saveLoginData and showMessage. It is also the single
 * click listener for every control on the screen.
 */
public class WelcomeFragment extends BaseFragment implements WelcomeInterface.IWelcomeView, View.OnClickListener {
    /**
     * Holds the host activity. The permission step casts it to UserActivity, so on Marshmallow and
     * above the host must be a UserActivity.
     */
    private Context mContext;
    private CallbackManager mCallbackManager;
    private AccessTokenTracker accessTokenTracker;
    private ProfileTracker profileTracker;
    private ProgressDialog mProgressDialog;
    private WelcomePresenterImpl mWelcomePresenter;
    private Button fbLoginBtn, fbLoginBtnAfterExpand;
    private LoginButton mLoginButton;
    /**
     * The token string is captured at login success and kept after the SDK session is logged out,
     * so it can still be sent in the FacebookRequest.
     */
    private String fbAccessToken;
    private TextView tvFbInfo, tvClickableTAndC,
            tvLoginWithEmail, tvFbInfoExpand1, tvFbInfoExpand2;
    /**
     * These start empty and are overwritten only when the Graph response has the matching key, so
     * a missing key is sent and saved as an empty string. Because they are instance fields, a
     * value from an earlier login on the same fragment stays when a later response lacks that key.
     */
    private String fbEmail = "", fbId = "", fbFirstname = "", fbLastname = "", profilePic = "", gender = "", birthDay = "";
    private ImageView ivArrowCollapse;
    private RelativeLayout expandableLayout, collapsbleLayout, outerLayout, pagerLayout,viewPagerLayout;
    private ScrollView scrollView;
    private ViewPager viewPager;
    private WelcomePagerAdapter mWelcomePagerAdapter;
    private CirclePageIndicator mPagerIndicator;
    /**
     * Set in the Graph callback, then read by getAllProfilePictures for the id and by
     * callFacebookLoginApi for every profile field.
     */
    private JSONObject fbJSONLoginData;
    /**
     * Assigned only when the album response is a JSONArray, so otherwise it stays null or keeps an
     * earlier array.
     */
    private JSONArray profilePicJSONArray;

    public static WelcomeFragment newInstance() {
        WelcomeFragment welcomeFragment = new WelcomeFragment();
        return welcomeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, so the SDK is initialized before onCreateView sets up the
        // CallbackManager, the trackers and the LoginButton permissions.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        mContext = getActivity();
        // Hides the action bar on this screen. The host must be an AppCompatActivity or this cast
        // fails.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        }
        mWelcomePresenter = new WelcomePresenterImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        // initUI must run before initializeFacebookSDK, because the SDK setup uses mLoginButton,
        // which initUI looks up.
        initUI(view);
        initializeFacebookSDK();
        return view;
    }

    private void initUI(View view) {
        tvFbInfo = (TextView) view.findViewById(R.id.tv_facebook_info);
        tvLoginWithEmail = (TextView) view.findViewById(R.id.tv_login_with_email);
        tvClickableTAndC = (TextView) view.findViewById(R.id.tv_span_clickable);
        fbLoginBtn = (Button) view.findViewById(R.id.btn_fb_login);
        fbLoginBtnAfterExpand = (Button) view.findViewById(R.id.btn_fb_login_after_expand);
        mLoginButton = (LoginButton) view.findViewById(R.id.fb_login_button);
        collapsbleLayout = (RelativeLayout) view.findViewById(R.id.collapsble_layout);
        expandableLayout = (RelativeLayout) view.findViewById(R.id.exapanadable_layout);
        ivArrowCollapse = (ImageView) view.findViewById(R.id.arrow_collapse);
        tvFbInfoExpand1 = (TextView) view.findViewById(R.id.tv_facebook_expand_info1);
        tvFbInfoExpand2 = (TextView) view.findViewById(R.id.tv_facebook_expand_info2);

        // Binds the LoginButton to this fragment, so the login result is delivered to this
        // fragment's onActivityResult.
        mLoginButton.setFragment(this);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mPagerIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        outerLayout = (RelativeLayout) view.findViewById(R.id.outer_layout);
        pagerLayout = (RelativeLayout) view.findViewById(R.id.pager_layout);
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        viewPagerLayout = (RelativeLayout) view.findViewById(R.id.view_pager_layout);
        // The whole outer layout gets the regular font first; the lines below then override single
        // text views with thin or bold faces.
        TypeFaceUtil.setViewTypeFace(outerLayout, Constants.REGULAR_FONT);
        TypeFaceUtil.setViewTypeFace(tvLoginWithEmail, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvFbInfo, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvClickableTAndC, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvFbInfoExpand1, Constants.BOLD_FONT);
        TypeFaceUtil.setViewTypeFace(tvFbInfoExpand2, Constants.THIN_FONT);
        mWelcomePagerAdapter = new WelcomePagerAdapter(getActivity());
        // The adapter is set before the indicator is attached, because
        // CirclePageIndicator.setViewPager needs a pager that already has an adapter.
        viewPager.setAdapter(mWelcomePagerAdapter);
        mPagerIndicator.setViewPager(viewPager);
        mPagerIndicator.setRadius(Constants.PAGE_INDICATOR_RADIUS);
        mPagerIndicator.setPageColor(ContextCompat.getColor(getActivity(), R.color.white));
        // A stroke width of zero draws the dots with no outline. The fill color marks the current
        // page and the page color marks the others.
        mPagerIndicator.setStrokeWidth(0);
        mPagerIndicator.setFillColor(ContextCompat.getColor(getActivity(), R.color.indicator_color));


        // All five controls share onClick, which picks the action by view id.
        tvLoginWithEmail.setOnClickListener(this);
        fbLoginBtn.setOnClickListener(this);
        fbLoginBtnAfterExpand.setOnClickListener(this);
        tvFbInfo.setOnClickListener(this);
        ivArrowCollapse.setOnClickListener(this);
        setSpannableString();
    }

    private void initializeFacebookSDK() {
        mCallbackManager = CallbackManager.Factory.create();
        // These read permissions are asked for at login and line up with the Graph fields
        // requested in mCallBack, such as email, birthday and photos.
        mLoginButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_friends", "user_photos", "user_birthday"));
        // Both trackers have empty callbacks. They are started here and stopped in onDestroyView,
        // so each created view starts and stops its own pair.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
                                                       AccessToken currentAccessToken) {
            }
        };

        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {

            }
        };
        accessTokenTracker.startTracking();
        profileTracker.startTracking();
    }

    private void setSpannableString() {
        SpannableString spannableString = new SpannableString(mContext.getString(R.string.text_by_login));
        ClickableSpan pricavePolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Utils.animateOnClick(widget);
                String url = "http://app.example/privacy/policy";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        };
        ClickableSpan termAndConditionSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Utils.animateOnClick(widget);
                String url = "http://app.example/service ";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        };

        // character ranges of the two links inside the login notice text
        spannableString.setSpan(pricavePolicySpan, 29, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // End indices are exclusive, so 29 to 45 covers 16 characters and 50 to 64 covers 14. The
        // offsets depend on the exact wording of R.string.text_by_login, so any change to that
        // string needs them updated.
        spannableString.setSpan(termAndConditionSpan, 50, 64, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same two ranges are colored, so the tappable parts stand out from the rest of the
        // notice.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hint_color)), 29, 45,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hint_color)), 50, 64,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvClickableTAndC.setText(spannableString);
        // Without LinkMovementMethod, taps on the TextView never reach the ClickableSpan handlers.
        tvClickableTAndC.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onDestroyView() {
        // Stopping here pairs with startTracking in initializeFacebookSDK, which runs once per
        // onCreateView.
        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes on to mCallbackManager, which is how mCallBack learns the login outcome
        // after the SDK login screen closes.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Every tapped view gets the click animation before its action runs.
        Utils.animateOnClick(v);
        switch (v.getId()) {
            case R.id.tv_login_with_email:
                LoginFragment loginFragment = LoginFragment.newInstance();
                Utils.replaceFragment(mContext, loginFragment, LoginFragment.class.getSimpleName());
                break;
            case R.id.btn_fb_login:
                // Connectivity is checked before the button is disabled, so an offline tap leaves
                // it enabled and only shows the no-network dialog.
                if (Utils.isConnectionAvailable(mContext)) {
                    // The button stays disabled until onCancel, onError, the Graph callback or
                    // saveLoginData enables it again, which blocks repeated login attempts.
                    fbLoginBtn.setEnabled(false);
                    // Logging out any current token first makes the login run fresh and yield a
                    // new token.
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                    doLoginWithFb();
                } else {
                    showMessage(getString(R.string.no_network_connection));
                }
                break;
            case R.id.tv_facebook_info:
                // The pager panel slides up by the pager area's height; for example, a height of
                // 800 px moves it to translationY -800.
                int translationValue = viewPagerLayout.getHeight();
                pagerLayout.animate().translationY(-translationValue).alpha(1.0f).setDuration(600).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        expandableLayout.setVisibility(View.VISIBLE);
                        collapsbleLayout.setVisibility(View.GONE);
                        // While the panel is expanded, the scroll view takes every touch and
                        // returns true, so it cannot be scrolled.
                        scrollView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                    }
                });
                break;
            case R.id.arrow_collapse:
                // Moves the panel back to translationY 0, swaps the layouts back and returns false
                // from the touch listener, so scrolling works again.
                pagerLayout.animate().translationY(0).alpha(1.0f).setDuration(600).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        expandableLayout.setVisibility(View.GONE);
                        collapsbleLayout.setVisibility(View.VISIBLE);
                        scrollView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return false;
                            }
                        });
                    }
                });
                break;
            // Does the same as btn_fb_login, but for the button shown in the expanded panel, which
            // is the one disabled here.
            case R.id.btn_fb_login_after_expand:
                if (Utils.isConnectionAvailable(mContext)) {
                    fbLoginBtnAfterExpand.setEnabled(false);
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                    doLoginWithFb();
                } else {
                    showMessage(getString(R.string.no_network_connection));
                }
                break;

        }
    }


    /**
     * Clicks the hidden SDK LoginButton to start the Facebook login and registers mCallBack with
     * mCallbackManager, which onActivityResult feeds. Toggling the pressed state and invalidating
     * just redraws the button as tapped.
     */
    private void doLoginWithFb() {
        mProgressDialog = new ProgressDialog(getActivity());
        mLoginButton.performClick();
        mLoginButton.setPressed(true);
        mLoginButton.invalidate();
        mLoginButton.registerCallback(mCallbackManager, mCallBack);
        mLoginButton.setPressed(false);
        mLoginButton.invalidate();
    }

    /**
     * Handles the Facebook login result. Every outcome enables both login buttons again, on
     * success once the Graph request completes.
     */
    private FacebookCallback<LoginResult> mCallBack = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(final LoginResult loginResult) {
            // The token text is copied here because the SDK session is logged out once the Graph
            // request returns.
            fbAccessToken = String.valueOf(loginResult.getAccessToken().getToken());
            mProgressDialog.dismiss();
            // Builds the profile request but does not send it; executeAsync below sends it after
            // the field list is set.
            GraphRequest request = GraphRequest.newMeRequest(
                    loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(
                                JSONObject object,
                                GraphResponse response) {
                            // Both login buttons are re-enabled here.
                            fbLoginBtn.setEnabled(true);
                            fbLoginBtnAfterExpand.setEnabled(true);
                            // Any later code in this fragment that reads the profile uses this
                            // stored object.
                            fbJSONLoginData = object;
                            // After the profile arrives, the SDK session is dropped; later steps
                            // use fbAccessToken and the AccessToken object held in loginResult.
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut();
                            }
                            // On a Graph error only the stack trace is printed, and the login flow
                            // stops here with the buttons already enabled.
                            if (response.getError() != null) {
                                response.getError().getException().printStackTrace();
                            } else {
                                // On Marshmallow and above the flow continues only after
                                // READ_PHONE_STATE is granted. A denial calls Helper.showAppInfo
                                // and the login goes no further.
                                if (Utils.isOsMarshmallowOrAbove()) {
                                    List<String> permissionList = new ArrayList<>();
                                    permissionList.add(Manifest.permission.READ_PHONE_STATE);
                                    ((UserActivity) mContext).getPermission(permissionList, new IsPermissionGrantedInterface() {
                                        @Override
                                        public void Done(boolean isGranted) {
                                            if (isGranted) {
                                                getAllProfilePictures(loginResult.getAccessToken());

                                            } else {
                                                Helper.showAppInfo((UserActivity) mContext);
                                            }
                                        }
                                    });
                                } else {
                                    getAllProfilePictures(loginResult.getAccessToken());
                                }
                            }
                        }
                    });

            Bundle parameters = new Bundle();
            // The picture is requested at 500 by 500. Its address comes back under
            // picture.data.url, which callFacebookLoginApi reads.
            parameters.putString("fields", "id,first_name, last_name, picture.width(500).height(500), email, friends, gender, birthday, photos.type(uploaded)");
            request.setParameters(parameters);
            // Sends the request in the background, so onCompleted above runs later on its own.
            request.executeAsync();

        }

        @Override
        public void onCancel() {
            Log.d("CANCEL ", "On cancel");
            // The buttons are enabled again so the user can retry after cancelling.
            fbLoginBtn.setEnabled(true);
            fbLoginBtnAfterExpand.setEnabled(true);

        }

        @Override
        public void onError(FacebookException error) {
            Log.d("ERROR ", error.toString());
            // The buttons are enabled again after an SDK error as well; the error is only logged.
            fbLoginBtn.setEnabled(true);
            fbLoginBtnAfterExpand.setEnabled(true);
        }

    };


    /**
     * Asks the presenter for albums only when the profile has an id; without one, nothing further
     * happens and no login request is sent.
     */
    private void getAllProfilePictures(AccessToken accessToken) {
        try {
            if (fbJSONLoginData != null) {
                if (fbJSONLoginData.has("id")) {
                    String id = fbJSONLoginData.getString("id");
                    mWelcomePresenter.getAlbums(id, accessToken);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showMessage(String msgStr) {
        // The dialog has an empty title and a callback that does nothing, so it only informs the
        // user.
        Utils.showDialog(mContext, msgStr, "", new DialogOkCallback() {
            @Override
            public void setDone(boolean status) {
            }
        });
    }

    /**
     * A response that is not a JSONArray leaves profilePicJSONArray unchanged, but
     * callFacebookLoginApi still runs, so the login goes ahead without album pictures.
     */
    @Override
    public void profilePicApiSuccess(Object response) {
        if (response != null) {
            if (response instanceof JSONArray) {
                profilePicJSONArray = (JSONArray) response;
            }
        }
        callFacebookLoginApi();
    }

    private void callFacebookLoginApi() {
        FacebookRequest.ProfilePics profilePics = null;

        String deviceID = Utils.getDeviceId(mContext);
        // The registration id is cached in preferences and taken from Firebase only when the cache
        // is empty. TextUtils.isEmpty treats null as empty, so a null token is looked up again on
        // the next call.
        String registrationId = SavedPreferences.getSavedPreferenceInstance().getData("REGISTRATION_ID");
        if (TextUtils.isEmpty(registrationId)) {
            registrationId = FirebaseInstanceId.getInstance().getToken();
            SavedPreferences.setData("REGISTRATION_ID", registrationId);
        }
        // When no profile is stored, profilePics stays null and the name fields keep their current
        // values, yet the request below is still sent.
        if (fbJSONLoginData != null) {
            try {
                String jsonString = String.valueOf(fbJSONLoginData);
                System.out.println("JSON Result" + jsonString);

                if (fbJSONLoginData.has("email")) {
                    fbEmail = fbJSONLoginData.getString("email");
                    SavedPreferences.setData("FB_EMAIL", fbEmail);
                }
                if (fbJSONLoginData.has("id")) {
                    fbId = fbJSONLoginData.getString("id");
                }
                if (fbJSONLoginData.has("first_name")) {
                    fbFirstname = fbJSONLoginData.getString("first_name");
                }
                if (fbJSONLoginData.has("last_name")) {
                    fbLastname = fbJSONLoginData.getString("last_name");
                }
                // Always written, even with missing parts; for example, first name Ann and no last
                // name store "Ann ".
                SavedPreferences.setData("FB_NAME", fbFirstname + " " + fbLastname);
                if (fbJSONLoginData.has("gender")) {
                    // Gender is uppercased before it is saved and sent, so "female" becomes
                    // "FEMALE".
                    gender = fbJSONLoginData.getString("gender").toUpperCase();
                    SavedPreferences.setData("gender", gender);
                }
                if (fbJSONLoginData.has("birthday")) {
                    birthDay = fbJSONLoginData.getString("birthday");
                    // The converted birthday is saved under "birthday" and sent in the request,
                    // while saveLoginData saves the raw value under "birthdate".
                    SavedPreferences.setData("birthday", Utils.convertDateFormat(birthDay));
                }
                if (fbJSONLoginData.has("picture")) {
                    // getJSONObject throws when "picture" or "data" is missing. The catch below
                    // then skips everything after it, leaving profilePics null.
                    JSONObject profilePicObj = fbJSONLoginData.getJSONObject("picture").getJSONObject("data");
                    profilePic = profilePicObj.get("url").toString();
                    SavedPreferences.setData("FB_PROFILE_PIC", profilePic);
                }

                profilePics = new FacebookRequest.ProfilePics();
                List<String> othersPics = new ArrayList<>();
                if (profilePic != null) {
                    profilePics.setPrimaryProfilePic(profilePic);
                } else {
                    profilePics.setPrimaryProfilePic("");
                }
                if (profilePicJSONArray != null) {
                    // the first entry is skipped; three further pictures are sent, empty where missing
                    for (int i = 1; i < 4; i++) {
                        JSONObject picObj = profilePicJSONArray.optJSONObject(i);
                        if (picObj != null) {
                            if (picObj.has("picture")) {
                                othersPics.add(String.valueOf(picObj.get("picture")));
                            } else {
                                othersPics.add("");
                            }
                        } else {
                            othersPics.add("");
                        }
                    }
                } else {
                    // With no album array, three empty strings keep the list at the same size of
                    // three as the loop above.
                    othersPics.add("");
                    othersPics.add("");
                    othersPics.add("");
                }
                profilePics.setOthers(othersPics);

            } catch (JSONException e) {
            }
        }

        // Connectivity is checked again because the steps before this ran asynchronously and the
        // network may have dropped.
        if (Utils.isConnectionAvailable(mContext)) {
            FacebookRequest facebookRequest = new FacebookRequest();
            facebookRequest.setDeviceId(deviceID);
            facebookRequest.setDeviceType("DEVICE_ANDROID");
            facebookRequest.setRegistrationId(registrationId);
            facebookRequest.setFacebookUserId(fbId);
            facebookRequest.setName(fbFirstname + " " + fbLastname);
            facebookRequest.setFacebookToken(fbAccessToken);
            facebookRequest.setGender(gender);
            facebookRequest.setProfilePics(profilePics);
            // birthDay is an empty string when the profile had no birthday, and that empty value
            // is passed to convertDateFormat.
            facebookRequest.setBirthDate(Utils.convertDateFormat(birthDay));
            mWelcomePresenter.facebooklogin(facebookRequest);
        } else {
            showMessage(getString(R.string.no_network_connection));
        }
    }


    @Override
    public void saveLoginData(Object response) {
        // Both buttons are enabled again whatever the response is.
        fbLoginBtn.setEnabled(true);
        fbLoginBtnAfterExpand.setEnabled(true);

        String accessToken = "", refreshToken = "", invitationCode = "", referralUrl = "";
        boolean isFirstLogin, isCodeUsed;
        // Any response other than a LogInResponse saves nothing and does not navigate.
        if (response instanceof LogInResponse) {
            // Each of these four values falls back to an empty string when the response field is
            // null or empty.
            accessToken = !TextUtils.isEmpty(((LogInResponse) response).getAccessToken()) ? (((LogInResponse) response).getAccessToken()) : accessToken;
            refreshToken = !TextUtils.isEmpty(((LogInResponse) response).getRefreshToken()) ? (((LogInResponse) response).getRefreshToken()) : refreshToken;
            invitationCode = !TextUtils.isEmpty(((LogInResponse) response).getInvitationCode()) ? (((LogInResponse) response).getInvitationCode()) : invitationCode;
            referralUrl = !TextUtils.isEmpty(((LogInResponse) response).getReferralUrl()) ? (((LogInResponse) response).getReferralUrl()) : referralUrl;
            isFirstLogin = ((LogInResponse) response).getIsFirstLogin();
            isCodeUsed = ((LogInResponse) response).getIsCodeUsed();
            SavedPreferences sharedPreferences = SavedPreferences.getSavedPreferenceInstance();
            // The "Bearer " prefix is saved with the token, so an empty token is stored as just
            // "Bearer ".
            SavedPreferences.setData("ACCESS_TOKEN", "Bearer " + accessToken);
            SavedPreferences.setData("REFRESH_TOKEN", "Bearer " + refreshToken);
            SavedPreferences.setBooleanData("IS_FIRST_LOGIN", isFirstLogin);
            SavedPreferences.setData("name", fbFirstname + " " + fbLastname);
            SavedPreferences.setData("email", fbEmail);
            SavedPreferences.setData("birthdate", birthDay);
            SavedPreferences.setData("image_url", profilePic);
            sharedPreferences.setData(Constants.IS_CODE_USED, Boolean.valueOf(isCodeUsed));
            SavedPreferences.setData(Constants.INVITATION_CODE, invitationCode);
            SavedPreferences.setData(Constants.REFERRAL_URL, referralUrl);
            // Navigation happens last, after every value has been saved.
            Utils.navigateToActivity(getActivity(), MainContainerActivity.class, true);
        }
    }
}
