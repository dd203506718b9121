/*
 * Shows the referral-code screen and hands the user's two choices to RedeemPresenterImpl. Add
 * sends the typed code and Cancel skips it; each sends the saved ACCESS_TOKEN and runs only after
 * a connectivity check. The presenter calls back through the IRedeemView methods here:
 * setReferralError for an empty code, showMessage for replies and failures, and moveToNext to
 * leave the screen. The presenter is created in onCreate and the views in onCreateView, so both
 * exist before any click or callback arrives.
 */
package com.melrorix.raviewandroid.features.redeem;

import android.app.ProgressDialog;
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
import com.melrorix.raviewandroid.features.base.BaseActivity;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.createprofile.CreateProfileFragment;
import com.melrorix.raviewandroid.features.interfaces.DialogOkCallback;
import com.melrorix.raviewandroid.features.redeem.model.RedeemRequest;
import com.melrorix.raviewandroid.features.user_profile.UserProfileFragment;
import com.melrorix.raviewandroid.home.HomeFragment;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;

public class RedeemFragment extends BaseFragment implements RedeemInterface.IRedeemView, View.OnClickListener {

    private RedeemPresenterImpl mPresenter;
    private ProgressDialog mLoadingView;
    private Button btnAdd, btnCancel;
    private EditText etReferralCode;
    private TextInputLayout tilReferral;
    private LinearLayout outerLayout;


    public RedeemFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance with this fragment as its view, so every presenter
        // callback lands in this class.
        mPresenter = new RedeemPresenterImpl(this);
    }

    private void addChangeListener(){
        etReferralCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears an error that is showing, so the message from an empty
                // submission disappears as soon as the user types.
                tilReferral.setError(null);
                tilReferral.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_redeem, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        btnAdd = view.findViewById(R.id.btn_add);
        btnCancel = view.findViewById(R.id.btn_cancel);
        etReferralCode = view.findViewById(R.id.et_referral_code);
        tilReferral = view.findViewById(R.id.til_referral);
        outerLayout = view.findViewById(R.id.outer_layout);
        TypeFaceUtil.setViewTypeFace(outerLayout, Constants.REGULAR_FONT);
        btnAdd.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Must run after the lookups above, because the watcher uses etReferralCode and
        // tilReferral.
        addChangeListener();
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_redeem);
    }

    @Override
    public void setReferralError(int id) {
        // Enables the error slot before setting its text. The id is a string resource, such as
        // referral_code_required from the interactor's check.
        tilReferral.setErrorEnabled(true);
        tilReferral.setError(getString(id));
    }

    @Override
    public void showMessage(String message,boolean isNext) {
        // The field is cleared whenever the user dismisses the dialog, whatever the outcome. The
        // screen moves on only when isNext is true, as after a successful code submission.
        Utils.showDialog(getActivity(), message,"", new DialogOkCallback() {
            @Override
            public void setDone(boolean b) {
                etReferralCode.getText().clear();
                if (isNext) {
                    moveToNext();
                }
            }
        });
    }

    @Override
    public void moveToNext() {
        SavedPreferences preferences=SavedPreferences.getSavedPreferenceInstance();
        boolean firstLogin=preferences.getBooleanData("IS_FIRST_LOGIN");
        // Marks the code step as handled before navigating, in both branches, whether the code was
        // added or skipped.
        preferences.setData(Constants.IS_CODE_USED,true);
        // A first login goes on to profile creation, which receives the user profile fragment held
        // by the host BaseActivity. Any other login goes straight to the home screen.
        if (firstLogin) {
            BaseActivity baseActivity=(BaseActivity) getActivity();
            UserProfileFragment userProfileFragment=baseActivity.getUserProfileFragment();
            String name=CreateProfileFragment.class.getName();
            Utils.addFragment(getActivity(),CreateProfileFragment.newInstance(null, userProfileFragment), name);
        }
        else {
            String name=HomeFragment.class.getName();
            Utils.addFragment(getActivity(), HomeFragment.newInstance(), name);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The null check skips the dismiss when no dialog is held.
        if(mLoadingView!=null){
            mLoadingView.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                Utils.hideKeyboard(getActivity(),view);
                callSubmitReferralCodeApi();
                break;
            case R.id.btn_cancel:
                Utils.hideKeyboard(getActivity(),view);
                callSkipReferralCodeApi();
                break;
            default:
                break;
        }
    }

    private void callSkipReferralCodeApi() {
        if (Utils.isConnectionAvailable(getActivity())) {
            SavedPreferences preferences = SavedPreferences.getSavedPreferenceInstance();
            String accessToken = preferences.getData("ACCESS_TOKEN");
            mPresenter.skipReferralCode(accessToken);

        } else {
            // Offline, no request is made and the dialog is shown with isNext false, so dismissing
            // it only clears the field.
            showMessage(getString(R.string.no_network_connection),false);
        }
    }

    private void callSubmitReferralCodeApi() {
        if (Utils.isConnectionAvailable(getActivity())) {
            RedeemRequest redeemRequest = new RedeemRequest();
            // The text is passed as typed. An empty field is stopped by the interactor's check,
            // not here.
            redeemRequest.setReferralCode(etReferralCode.getText().toString());
            SavedPreferences preferences = SavedPreferences.getSavedPreferenceInstance();
            String accessToken = preferences.getData("ACCESS_TOKEN");
            mPresenter.setReferralCode(accessToken,redeemRequest);
        } else {
            showMessage(getString(R.string.no_network_connection),false);
        }
    }

    public static RedeemFragment newInstance() {
        return new RedeemFragment();
    }
}
