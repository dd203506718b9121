/*
 * Login screen: it reads the email and password fields, gets phone-state permission on Marshmallow
 * and later, then builds a LoginRequest with the device and registration ids and hands it to
 * LoginPresenterImpl. Results come back through the ILoginView methods. Field errors go to the
 * TextInputLayouts and messages go to a dialog. saveLoginData acts only on a LogInResponse: it
 * stores tokens and flags in SavedPreferences and opens MainContainerActivity. The presenter is
 * created in onCreate and mContext is set in onCreateView, both before any click can happen.
 * Typing in a field clears its error, and the sign-up link hides while the soft keyboard is open.
 */
package com.melrorix.raviewandroid.features.login;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.data.source.remote.AppRepository;
import com.melrorix.raviewandroid.features.activities.MainContainerActivity;
import com.melrorix.raviewandroid.features.activities.UserActivity;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.forgot_password.ForgotPasswordFragment;
import com.melrorix.raviewandroid.features.interfaces.DialogOkCallback;
import com.melrorix.raviewandroid.features.login.model.LogInResponse;
import com.melrorix.raviewandroid.features.login.model.LoginRequest;
import com.melrorix.raviewandroid.features.signup.SignUpFragment;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.SoftKeyboardStateWatcher;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;
import com.melrorix.rtp.Helper;
import com.melrorix.rtp.IsPermissionGrantedInterface;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends BaseFragment implements LoginInterface.ILoginView, View.OnClickListener {

    public AppRepository repository;
    private Button btnLogin, btnFBLogin;
    private Context mContext;
    private EditText etUserName, etPassword;
    private TextInputLayout tilEmail, tilPassword;
    private RelativeLayout outerLayout;
    private TextView tvSignUp, tvForgotPassword;

    /**
     * Created in onCreate with this fragment as its view; every login request goes through it.
     */
    private LoginPresenterImpl mPresenter;

    /*
     * Create new instance of this fragment*@return LoginFragment
     */
    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    /**
     * Both watchers act only in onTextChanged, so a validation error disappears on the first
     * keystroke in that field; setErrorEnabled(false) also removes the space the error line took.
     */
    private void addChangeListener() {
        etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tilEmail.setError(null);
                tilEmail.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tilPassword.setError(null);
                tilPassword.setErrorEnabled(false);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * This method do the login from api
     */
    private void callForLoginApi() {

        // The device id and registration id are read even with no connection; only the request
        // itself waits on connectivity.
        String deviceId = Utils.getDeviceId(mContext);
        // The registration id is cached under REGISTRATION_ID. When the cache is empty, it is
        // fetched from Firebase and saved for later logins. getToken can return null before
        // Firebase has issued a token, and that value is then passed on as is.
        String registrationId = SavedPreferences.getSavedPreferenceInstance().getData("REGISTRATION_ID");
        if (TextUtils.isEmpty(registrationId)) {
            registrationId = FirebaseInstanceId.getInstance().getToken();
            SavedPreferences.setData("REGISTRATION_ID", registrationId);
        }

        if (Utils.isConnectionAvailable(mContext)) {
            LoginRequest request = new LoginRequest();
            // Email and password are trimmed here, and validation trims them again, so leading or
            // trailing spaces never reach the server.
            request.setEmail(etUserName.getText().toString().trim());
            request.setPassword(etPassword.getText().toString().trim());
            request.setDeviceId(deviceId);
            request.setDeviceType("DEVICE_ANDROID");
            request.setRegistrationId(registrationId);
            // Validation and the network call happen behind the presenter. Results return through
            // setEmailError, setPasswordError, showMessage or saveLoginData.
            mPresenter.login(request);
        } else {
            showMessage(getString(R.string.no_network_connection));
        }
    }

    /*
     * This Method init the Views
     *
     * @param view parent view
     */
    private void initUI(View view) {
        btnLogin = view.findViewById(R.id.buttonLogin);

        etUserName = view.findViewById(R.id.et_user_name);
        etPassword = view.findViewById(R.id.et_password);
        tilEmail = view.findViewById(R.id.til_email);
        tilPassword = view.findViewById(R.id.til_password);
        outerLayout = view.findViewById(R.id.outer_layout);
        tvSignUp = view.findViewById(R.id.tv_sign_up);
        tvForgotPassword = view.findViewById(R.id.tv_forgot_password);

        TypeFaceUtil.setViewTypeFace(outerLayout, Constants.REGULAR_FONT);
        TypeFaceUtil.setViewTypeFace(tvSignUp, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvForgotPassword, Constants.THIN_FONT);

        // All three clickable views share onClick, which dispatches by view id.
        btnLogin.setOnClickListener(this);
        tvSignUp.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);

        handleKeyboard(view);
        addChangeListener();
    }

    @Override
    public String getTitle() {
        return "";
    }

    /**
     * Application Keyboard handler.
     */
    public void handleKeyboard(final View parentView) {
        // INVISIBLE rather than GONE keeps the link's space in the layout, so the form does not
        // shift when the keyboard opens or closes.
        new SoftKeyboardStateWatcher(parentView).addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                tvSignUp.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSoftKeyboardClosed() {
                tvSignUp.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The click animation runs for every view before the id switch.
        Utils.animateOnClick(v);
        switch (v.getId()) {

            case R.id.tv_forgot_password:
                // This branch replaces the fragment without hiding the keyboard, while the sign-up
                // and login branches hide it first.
                Utils.replaceFragment(mContext, ForgotPasswordFragment.newInstance(),
                        ForgotPasswordFragment.class.getName());
                break;

            case R.id.tv_sign_up:
                Utils.hideKeyboard(mContext, v);
                Utils.replaceFragment(mContext, SignUpFragment.newInstance(), SignUpFragment.class.getName());
                break;
            case R.id.buttonLogin:
                Utils.hideKeyboard(mContext, v);
                //if device's os is marshmallow or above then ask permission for phone state, otherwise not
                if (Utils.isOsMarshmallowOrAbove()) {
                    // Only READ_PHONE_STATE is requested. The host activity must be a
                    // UserActivity, or the cast throws ClassCastException.
                    List<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.READ_PHONE_STATE);

                    ((UserActivity) mContext).getPermission(permissions,
                            new IsPermissionGrantedInterface() {
                                @Override
                                public void Done(boolean isGranted) {
                                    // If permission is granted, the login call runs at once; if it
                                    // is refused, Helper.showAppInfo is called and no request is
                                    // sent.
                                    if (isGranted) {
                                        callForLoginApi();
                                    } else {
                                        Helper.showAppInfo((UserActivity) mContext);
                                    }
                                }
                            });
                } else {
                    // Sdk version is less than marshmallow.
                    callForLoginApi();
                }
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists before onCreateView, so it is ready before any view callback can
        // fire.
        mPresenter = new LoginPresenterImpl(this);
        // The host must be an AppCompatActivity; its action bar is hidden if one exists.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // mContext is the host activity and is set here, before initUI attaches the listeners that
        // later use it.
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        initUI(view);
        return view;
    }

    @Override
    public void saveLoginData(Object response) {
        // Each string starts empty and keeps that value when the response field is null or empty,
        // so a missing field is stored as empty text rather than null.
        String accessToken = "";
        String refreshToken = "";
        String invitationCode = "";
        String referralUrl = "";

        // A response that is not a LogInResponse is ignored: nothing is saved and no navigation
        // happens.
        if (response instanceof LogInResponse) {
            accessToken = (!TextUtils.isEmpty(((LogInResponse) response).getAccessToken())
                    ? ((LogInResponse) response).getAccessToken() : accessToken);

            refreshToken = (!TextUtils.isEmpty(((LogInResponse) response).getRefreshToken())
                    ? ((LogInResponse) response).getRefreshToken() : refreshToken);
            invitationCode = (!TextUtils.isEmpty(((LogInResponse) response).getInvitationCode())
                    ? ((LogInResponse) response).getInvitationCode() : invitationCode);
            referralUrl = (!TextUtils.isEmpty(((LogInResponse) response).getReferralUrl())
                    ? ((LogInResponse) response).getReferralUrl() : referralUrl);

            boolean isUserFirstLogin = ((LogInResponse) response).getIsFirstLogin();
            boolean isSubscriptionPurchased = ((LogInResponse) response).getIsSubscriptionPurchased();
            boolean isCodeUsed = ((LogInResponse) response).getIsCodeUsed();


            // Both tokens are stored with the "Bearer " prefix already attached, so a missing
            // access token leaves only the prefix stored.
            SavedPreferences.getSavedPreferenceInstance()
                    .setData("ACCESS_TOKEN", "Bearer " + accessToken);
            SavedPreferences.getSavedPreferenceInstance()
                    .setData("REFRESH_TOKEN", "Bearer " + refreshToken);
            SavedPreferences.getSavedPreferenceInstance().setBooleanData("IS_FIRST_LOGIN", isUserFirstLogin);
            SavedPreferences.getSavedPreferenceInstance().setData(Constants.INVITATION_CODE, invitationCode);
            SavedPreferences.getSavedPreferenceInstance().setData(Constants.REFERRAL_URL, referralUrl);
            SavedPreferences.getSavedPreferenceInstance().setBooleanData(Constants.IS_SUBSCRIPTION_PURCHASED, isSubscriptionPurchased);
            SavedPreferences.getSavedPreferenceInstance().setBooleanData(Constants.IS_CODE_USED, isCodeUsed);

            // Navigation runs only after every preference above has been written.
            Utils.navigateToActivity(getActivity(), MainContainerActivity.class, true);
        }
    }

    @Override
    public void setEmailError(int errorMessage) {
        // Enabling the error first restores the error line that the text watcher turned off; the
        // message arrives as a string resource id and is resolved here.
        tilEmail.setErrorEnabled(true);
        tilEmail.setError(getString(errorMessage));
    }

    @Override
    public void setPasswordError(int errorMessage) {
        tilPassword.setErrorEnabled(true);
        tilPassword.setError(getString(errorMessage));
    }

    @Override
    public void showMessage(String message) {
        // The callback ignores its result, so closing the dialog triggers no further action here.
        Utils.showDialog(mContext, message, "", new DialogOkCallback() {
            @Override
            public void setDone(boolean isTrue) {

            }

        });
    }



}
