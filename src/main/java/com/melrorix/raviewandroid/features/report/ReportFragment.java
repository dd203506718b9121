/*
 * Lets the user report another user by tapping one of four reason tiles. Picking Fake account,
 * Scammer or Inappropriate photos highlights that tile and stores its type constant in
 * mReportType. Submit checks that a type is set and that the network is up, builds a ReportRequest
 * from the type and mUserId, and sends it through ReportPresenterImpl. The presenter answers
 * through showMessage, whose dialog pops this screen when OK is pressed. Tapping Other opens
 * ReportOtherFragment instead, and the action bar is shown in onCreate and hidden again in
 * onDestroyView.
 */
package com.melrorix.raviewandroid.features.report;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.interfaces.DialogOkCallback;
import com.melrorix.raviewandroid.features.report.models.ReportRequest;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;

/**
 * Lets the user pick a reason and report another user.
 */

public class ReportFragment extends BaseFragment implements ReportInterface.IReportView, View.OnClickListener {

    private Button mSubmitBTN;
    private RelativeLayout mOuterLayout;
    private FrameLayout mFakeAccountLayout, mScammerLayout, mInappropriatePhotosLayout, mOtherLayout;
    private ReportPresenterImpl mReportPresenter;
    private ProgressDialog mLoadingView;
    private static final String ARG_USER_ID = "user_id";
    /**
     * Id of the user being reported. It is also stored in the arguments, so onCreate can restore
     * it after the system recreates the fragment with the empty constructor and this field falls
     * back to 0.
     */
    private int mUserId = 0;

    /**
     * Type constant of the chosen reason. An empty value means no reason is selected, and then
     * Submit shows the select-type dialog instead of sending anything.
     */
    private String mReportType = "";

    /**
     * Sets the id both directly and in the argument bundle. For example, newInstance(42) gives
     * mUserId 42 at once, and onCreate reads 42 back from ARG_USER_ID.
     */
    public static ReportFragment newInstance(int userId) {
        ReportFragment reportFragment = new ReportFragment();
        reportFragment.mUserId = userId;
        Bundle args = new Bundle();
        args.putInt(ARG_USER_ID, userId);
        reportFragment.setArguments(args);
        return reportFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        initUI(view);
        addClickListener();
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                Utils.hideKeyboard(getActivity(), view);
                callReportAPI();
                break;
            // Each reason case highlights its own tile and resets the other three, so only one
            // tile looks selected and it always matches mReportType.
            case R.id.fake_account_layout:
                mFakeAccountLayout.setBackground(getResources().getDrawable(R.drawable.selected_rounded_edit_text));
                mScammerLayout.setBackground(getResources().getDrawable(R.drawable.rounded_edittext));
                mInappropriatePhotosLayout.setBackground(getResources().getDrawable(R.drawable.rounded_edittext));
                mOtherLayout.setBackground(getResources().getDrawable(R.drawable.rounded_edittext));
                mReportType = Constants.REPORT_FAKE_ACCOUNT;
                break;
            case R.id.scammer_layout:
                mScammerLayout.setBackground(getResources().getDrawable(R.drawable.selected_rounded_edit_text));
                mFakeAccountLayout.setBackground(getResources().getDrawable(R.drawable.rounded_edittext));
                mInappropriatePhotosLayout.setBackground(getResources().getDrawable(R.drawable.rounded_edittext));
                mOtherLayout.setBackground(getResources().getDrawable(R.drawable.rounded_edittext));
                mReportType = Constants.REPORT_SCAMMER;
                break;
            case R.id.inappropriate_layout:
                mInappropriatePhotosLayout.setBackground(getResources().getDrawable(R.drawable.selected_rounded_edit_text));
                mFakeAccountLayout.setBackground(getResources().getDrawable(R.drawable.rounded_edittext));
                mScammerLayout.setBackground(getResources().getDrawable(R.drawable.rounded_edittext));
                mOtherLayout.setBackground(getResources().getDrawable(R.drawable.rounded_edittext));
                mReportType = Constants.REPORT_INAPPROPRIATE_PHOTOS;
                break;
            // mReportType is cleared here; the free-text report is built and sent by
            // ReportOtherFragment.
            case R.id.other_layout:
                mReportType = "";
                mOtherLayout.setBackground(getResources().getDrawable(R.drawable.selected_rounded_edit_text));
                mScammerLayout.setBackground(getResources().getDrawable(R.drawable.rounded_edittext));
                mInappropriatePhotosLayout.setBackground(getResources().getDrawable(R.drawable.rounded_edittext));
                mFakeAccountLayout.setBackground(getResources().getDrawable(R.drawable.rounded_edittext));
                // Opens the free-text screen for the same user, and that screen sends its own
                // request with type REPORT_OTHERS.
                Utils.addFragment(getActivity(), ReportOtherFragment.newInstance(mUserId), ReportOtherFragment.class.getName());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The current field value is the default, so if the key is missing, the id set by
            // newInstance stays.
            mUserId = getArguments().getInt(ARG_USER_ID, mUserId);
        }
        // The presenter keeps this fragment as its view, so results and errors come back through
        // showMessage and setReportError.
        mReportPresenter = new ReportPresenterImpl(this);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mLoadingView != null) {
            mLoadingView.dismiss();
        }
    }

    @Override
    public void setReportError(int messageId) {

    }

    @Override
    public void showMessage(String message, final boolean isClearData) {
        // isClearData is true only for a success reply. Either way, pressing OK pops one
        // back-stack entry, so the no-network alert also closes this screen.
        String title = isClearData ? getString(R.string.success) : getString(R.string.alert);
        Utils.showDialog(getActivity(), message, title, new DialogOkCallback() {
            @Override
            public void setDone(boolean isSuccess) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_report_user);
    }

    private void addClickListener() {
        mSubmitBTN.setOnClickListener(this);
        mFakeAccountLayout.setOnClickListener(this);
        mScammerLayout.setOnClickListener(this);
        mInappropriatePhotosLayout.setOnClickListener(this);
        mOtherLayout.setOnClickListener(this);
    }

    private void initUI(View view) {
        mSubmitBTN = view.findViewById(R.id.btn_submit);
        mFakeAccountLayout = view.findViewById(R.id.fake_account_layout);
        mScammerLayout = view.findViewById(R.id.scammer_layout);
        mInappropriatePhotosLayout = view.findViewById(R.id.inappropriate_layout);
        mOtherLayout = view.findViewById(R.id.other_layout);
        mOuterLayout = view.findViewById(R.id.outer_layout);
        TypeFaceUtil.setViewTypeFace(mOuterLayout, Constants.REGULAR_FONT);
        mSubmitBTN.setOnClickListener(this);
    }

    /**
     * Sends with the fake-account flag set to true, so the interactor skips its message check, and
     * the request carries only the type and the user id. Example: with the Scammer tile chosen,
     * user 42 and a working connection, the request has type REPORT_SCAMMER and reportedUser "42".
     */
    private void callReportAPI() {
        if (!TextUtils.isEmpty(mReportType.trim())) {
            String token = SavedPreferences.getSavedPreferenceInstance().getData("ACCESS_TOKEN");
            if (Utils.isConnectionAvailable(getActivity())) {
                ReportRequest request = new ReportRequest();
                request.setType(mReportType);
                request.setReportedUser(String.valueOf(mUserId));
                mReportPresenter.report(token, true, request);
            } else {
                showMessage(getString(R.string.no_network_connection), false);
            }
        } else {
            // Reached when nothing is selected or Other was tapped last. The dialog's OK callback
            // does nothing, so the user stays on this screen to pick a reason.
            Utils.showDialog(getActivity(), getString(R.string.error_select_type), getString(R.string.alert), new DialogOkCallback() {
                @Override
                public void setDone(boolean isSuccess) {
                }
            });
        }

    }

}
