/*
 * Drives the sign-up screen: it inflates the form, wires the click, text and keyboard listeners,
 * and hands the entered name, email and password to a presenter. The presenter is built in
 * onCreate with this fragment as its view, so field errors and result dialogs come back through
 * the setXError and showMessage callbacks. Typing in a field clears that field's error, and the
 * login-link row is hidden while the soft keyboard is open. A successful sign-up clears the form
 * and pops the back stack once the user dismisses the result dialog.
 */
package com.melrorix.raviewandroid.features.signup;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.data.source.remote.AppRepository;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.interfaces.DialogOkCallback;
import com.melrorix.raviewandroid.features.signup.model.SignUpRequest;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.SoftKeyboardStateWatcher;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;

public class SignUpFragment extends BaseFragment implements SignUpInterface.ISignUpView, View.OnClickListener {

    public AppRepository repository;
    private static SignUpFragment mSignupFragment;
    /**
     * Set to the host activity in onCreateView, so connectivity checks, keyboard hiding and
     * dialogs all need the view to have been created first.
     */
    private Context mContext;
    private SignUpPresenterImpl mPresenter;
    private Button btnSignUp;
    private EditText etUserName, etPassword, etEmail;
    private TextView alreadyTV, tvLogin;
    private TextInputLayout tilEmail, tilPassword, tilUserName;
    private RelativeLayout outerLayout;
    private LinearLayout loginLayout;
    private ProgressDialog mLoadingView;

    public static SignUpFragment newInstance() {
        return new SignUpFragment();
    }

    /**
     * Each watcher uses only onTextChanged and clears its field's error on any edit, so a
     * validation message disappears as soon as the user changes that field rather than waiting for
     * the next submit.
     */
    private void addChangeListener() {
        etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tilUserName.setError(null);
                tilUserName.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tilPassword.setError(null);
                tilPassword.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tilEmail.setError(null);
                tilEmail.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds the request from the current field text without trimming; only the name goes through
     * Utils.encodeStringInUTF8, while email and password are sent as typed and checked later by
     * the interactor.
     */
    private void callForSignUpApi() {
        if (Utils.isConnectionAvailable(mContext)) {
            SignUpRequest signUpRequest = new SignUpRequest();
            signUpRequest.setEmail(etEmail.getText().toString());
            signUpRequest.setPassword(etPassword.getText().toString());
            signUpRequest.setName(Utils.encodeStringInUTF8(etUserName.getText().toString()));
            mPresenter.signUp(signUpRequest);
        } else {
            // Passing false keeps the form and the screen as they are after the dialog is
            // dismissed.
            showMessage(getString(R.string.no_network_connection), false);
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Views must be looked up before the listeners are attached, because addChangeListener and the
     * keyboard callbacks dereference these fields directly.
     */
    private void initUI(View view) {
        alreadyTV = view.findViewById(R.id.tv_already_account);
        btnSignUp = view.findViewById(R.id.btn_signup);
        etUserName = view.findViewById(R.id.et_name);
        etPassword = view.findViewById(R.id.et_password);
        etEmail = view.findViewById(R.id.et_email);
        tilEmail = view.findViewById(R.id.til_email);
        tilPassword = view.findViewById(R.id.til_password);
        tilUserName = view.findViewById(R.id.til_name);
        outerLayout = view.findViewById(R.id.outer_layout);
        tvLogin = view.findViewById(R.id.tv_login);
        loginLayout = view.findViewById(R.id.login_layout);
        // The whole outer layout gets the regular font, then the login link and its label are
        // switched to the thin font.
        TypeFaceUtil.setViewTypeFace(outerLayout, Constants.REGULAR_FONT);
        TypeFaceUtil.setViewTypeFace(tvLogin, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(alreadyTV, Constants.THIN_FONT);
        btnSignUp.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        handleKeyboard(view);
        addChangeListener();
    }

    /**
     * Hiding the login row while the keyboard is up keeps it from crowding the form; it is shown
     * again when the keyboard closes.
     */
    public void handleKeyboard(View view) {
        SoftKeyboardStateWatcher softKeyboardStateWatcher = new SoftKeyboardStateWatcher(view);
        softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                loginLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSoftKeyboardClosed() {
                loginLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Both branches hide the keyboard first; the login link pops the back stack instead of opening
     * a new screen, returning to whatever transaction came before this one.
     */
    @Override
    public void onClick(View view) {
        Utils.animateOnClick(view);
        switch (view.getId()) {
            case R.id.btn_signup:
                Utils.hideKeyboard(mContext, view);
                callForSignUpApi();
                break;
            case R.id.tv_login:
                Utils.hideKeyboard(mContext, view);
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One presenter per fragment instance, created before the view exists, so it is ready by
        // the time the sign-up button can be pressed.
        mPresenter = new SignUpPresenterImpl(this);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_sign_up, container, false);
        initUI(view);
        return view;
    }


    @Override
    public void onStop() {
        super.onStop();
        // Dismisses the loading dialog only if one has been created, so it does not outlive the
        // visible screen.
        if (mLoadingView != null) {
            mLoadingView.dismiss();
        }
    }

    @Override
    public void setEmailError(int error) {
        // Errors are enabled before the text is set; the id is a string resource id chosen by the
        // interactor's validation.
        tilEmail.setErrorEnabled(true);
        tilEmail.setError(getString(error));
    }

    @Override
    public void setNameError(int error) {
        tilUserName.setErrorEnabled(true);
        tilUserName.setError(getString(error));
    }

    @Override
    public void setPasswordError(int error) {
        tilPassword.setErrorEnabled(true);
        tilPassword.setError(getString(error));
    }

    @Override
    public void showMessage(String message, final boolean isNext) {
        // The callback ignores isDone and acts only on isNext: true clears all three fields and
        // pops back to the previous screen, false just closes the dialog.
        Utils.showDialog(mContext, message, "", new DialogOkCallback() {
            @Override
            public void setDone(boolean isDone) {
                if (isNext) {
                    etUserName.setText("");
                    etEmail.setText("");
                    etPassword.setText("");
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
    }
}
