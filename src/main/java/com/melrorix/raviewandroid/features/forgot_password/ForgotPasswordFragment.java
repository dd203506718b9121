/*
 * Shows a single email field with a submit button and passes the trimmed email to
 * ForgotPasswordPresenterImpl. Submitting hides the keyboard and checks connectivity, then hands a
 * request object to the presenter. The presenter calls back into setEmailError for validation
 * failures, and into showMessage for server replies and errors. Typing in the field clears any
 * error shown. Every message dialog, whether for success, failure or no network, clears the email
 * field when dismissed. The presenter is created in onCreate and the views in onCreateView, so
 * both exist before the submit button can be tapped.
 */
package com.melrorix.raviewandroid.features.forgot_password;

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

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.forgot_password.model.ForgotPasswordRequest;
import com.melrorix.raviewandroid.features.interfaces.DialogOkCallback;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;

/**
 * This Fragment class for forgot password.
 */

public class ForgotPasswordFragment extends BaseFragment implements ForgotPasswordInterface.IForgotPasswordView,
        View.OnClickListener {
    /**
     * Set to the host activity in onCreateView. The connectivity check, the keyboard helper and
     * the dialogs all use it.
     */
    private Context mContext;
    private Button btnSubmit;
    private EditText etEmail;
    private LinearLayout outerLayout;
    /**
     * Created in onCreate with this fragment as its view, before any click can reach
     * callForgotPasswordAPI.
     */
    private ForgotPasswordPresenterImpl mPresenter;
    private TextInputLayout tilEmail;

    /**
     * To Instantiates a new ForgotPasswordFragment.
     */
    public ForgotPasswordFragment() {
    }

    /**
     * To add change listener for selected field value change.
     */
    private void addChangeListener() {

        // Clears the error on every keystroke, so a message from setEmailError disappears as soon
        // as the user edits the field.
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The error text is cleared before error display is disabled, so no stale message
                // is left behind when the layout's error area is hidden.
                tilEmail.setError(null);
                tilEmail.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * To invoke {@link ForgotPasswordPresenterImpl#forgotPassword(ForgotPasswordRequest)} to make forgot
     * password request.
     */
    private void callForgotPasswordAPI() {
        // With no network the request is never built. The no-connection text goes through
        // showMessage, which also clears the field on dismissal.
        if (Utils.isConnectionAvailable(mContext)) {
            ForgotPasswordRequest forgotPasswordRequest = new ForgotPasswordRequest();
            // Leading and trailing spaces are removed here. The interactor trims again before
            // validating.
            forgotPasswordRequest.setEmail(etEmail.getText().toString().trim());
            mPresenter.forgotPassword(forgotPasswordRequest);
        } else {
            showMessage(getString(R.string.no_network_connection));
        }
    }

    /**
     * To method is used initialize all components used in view and set their listeners.
     *
     * @param view view
     */
    private void initUI(View view) {
        btnSubmit = (Button) view.findViewById(R.id.btn_submit);

        etEmail = (EditText) view.findViewById(R.id.et_email);

        tilEmail = (TextInputLayout) view.findViewById(R.id.til_email);

        outerLayout = (LinearLayout) view.findViewById(R.id.outer_layout);

        // Applies the regular font to the views under the outer layout, which holds this screen's
        // content.
        TypeFaceUtil.setViewTypeFace(outerLayout, Constants.REGULAR_FONT);

        btnSubmit.setOnClickListener(this);

        // Must run after etEmail and tilEmail are looked up above. The watcher dereferences both.
        addChangeListener();
    }

    /**
     * To method is used create instance of fragment from activity.
     *
     * @return instance of forgot password fragment.
     */
    public static ForgotPasswordFragment newInstance() {
        return new ForgotPasswordFragment();
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_forgot_password);
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is registered with this listener, so btn_submit is the only case.
        switch (view.getId()) {
            case R.id.btn_submit:
                Utils.hideKeyboard(mContext, view);
                callForgotPasswordAPI();
                break;

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter keeps this fragment as its view for every callback it makes later.
        mPresenter = new ForgotPasswordPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity is cast to AppCompatActivity here, so this fragment can only be hosted
        // by one.
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        // The action bar is shown only when the activity has one; with none, the show call would
        // throw.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null)
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        initUI(view);
        return view;
    }

    @Override
    public void setEmailError(int in) {
        // Takes a string resource id from the interactor's validation, for example
        // R.string.email_required. The id is resolved to text here.
        tilEmail.setErrorEnabled(true);
        tilEmail.setError(getString(in));
    }

    @Override
    public void showMessage(String message) {
        // The OK callback clears the email field whatever the message was, so after a success or
        // an error the user starts with an empty field.
        Utils.showDialog(mContext, message, "", new DialogOkCallback() {
            @Override
            public void setDone(boolean done) {
                etEmail.getText().clear();
            }
        });
    }
}
