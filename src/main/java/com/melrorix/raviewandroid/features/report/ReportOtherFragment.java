/*
 * Lets the user report another user with free text. Submit trims the typed message and builds a
 * ReportRequest of type REPORT_OTHERS for the stored user id. It sends the request with validation
 * on, so an empty message is shown as an error on the input field instead of being sent.
 * newInstance hands out a single shared instance, which is cleared in onDestroy. After a success
 * dialog, the screen and the one beneath it are popped from the back stack.
 */
package com.melrorix.raviewandroid.features.report;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.interfaces.DialogOkCallback;
import com.melrorix.raviewandroid.features.report.models.ReportRequest;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;

/**
 * Lets the user report another user with a free-text message.
 */

public class ReportOtherFragment extends BaseFragment implements ReportInterface.IReportView, View.OnClickListener {

    private Button btnSubmit;
    private TextView tvTellUs;
    private EditText etReport;
    private RelativeLayout outerLayout;
    private TextInputLayout tilReport;
    private ReportPresenterImpl mReportPresenter;
    /**
     * Shared by all instances. newInstance overwrites it on every call, so it holds the id from
     * the most recent call.
     */
    private static int reportedUser;
    private static ReportOtherFragment mReportOtherFragment;

    /**
     * Returns the same instance until onDestroy clears it and only updates reportedUser. For
     * example, calling it with 5 and then 7 yields one fragment that reports user 7.
     */
    public static ReportOtherFragment newInstance(int userId) {
        if (mReportOtherFragment==null) {
            mReportOtherFragment = new ReportOtherFragment();
        }
        ReportOtherFragment.reportedUser = userId;
        return mReportOtherFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_other, container, false);
        initUI(view);
        addChangeListener();
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                Utils.hideKeyboard(getActivity(), view);
                callReportAPI();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReportPresenter = new ReportPresenterImpl(this);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the stored instance clears the field, so destroying an older fragment does not drop
        // a newer one.
        if (mReportOtherFragment == this) {
            mReportOtherFragment = null;
        }
    }

    @Override
    public void setReportError(int messageId) {
        // Shows the validation error from the interactor under the input box, for example the
        // comment_required text.
        tilReport.setErrorEnabled(true);
        tilReport.setError(getString(messageId));
    }

    @Override
    public void showMessage(String message, final boolean isClearData) {
        Utils.showDialog(getActivity(), message, isClearData ? getString(R.string.success) : getString(R.string.alert), new DialogOkCallback() {
            @Override
            public void setDone(boolean isSuccess) {
                // On success, two back-stack entries are popped and the text box is cleared. On
                // failure, the dialog just closes and the typed text stays for editing.
                if (isClearData) {
                    ((AppCompatActivity) getActivity()).getSupportFragmentManager().popBackStack();
                    ((AppCompatActivity) getActivity()).getSupportFragmentManager().popBackStack();
                    etReport.setText("");
                }
            }
        });
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_report_user);
    }

    private void addChangeListener() {
        btnSubmit.setOnClickListener(this);
    }

    private void initUI(View view) {
        btnSubmit = view.findViewById(R.id.btn_submit);
        tvTellUs = view.findViewById(R.id.tv_tell_us);
        tilReport = view.findViewById(R.id.til_report);
        etReport = view.findViewById(R.id.et_report);
        outerLayout = view.findViewById(R.id.outer_layout);
        TypeFaceUtil.setViewTypeFace(tvTellUs, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(btnSubmit, Constants.REGULAR_FONT);
        TypeFaceUtil.setViewTypeFace(etReport, Constants.THIN_FONT);
        btnSubmit.setOnClickListener(this);
    }

    /**
     * Passes false so the interactor checks the message. Because the text is trimmed first, input
     * of only spaces becomes empty, fails validation and shows comment_required through
     * setReportError without any network call.
     */
    private void callReportAPI() {
            String token = SavedPreferences.getSavedPreferenceInstance().getData("ACCESS_TOKEN");

            if (Utils.isConnectionAvailable(getActivity())) {
                ReportRequest request = new ReportRequest();
                request.setType(Constants.REPORT_OTHERS);
                request.setReportedUser(String.valueOf(reportedUser));
                request.setMessage(etReport.getText().toString().trim());
                mReportPresenter.report(token, false, request);
            } else {
                showMessage(getString(R.string.no_network_connection), false);
          }
    }
}
