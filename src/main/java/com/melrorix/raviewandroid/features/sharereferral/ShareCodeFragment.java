/*
 * Shows the user's invite code and referral count, and shares them when the code box is tapped.
 * The invite code and referral URL are read from saved preferences while the UI is being built.
 * The count is fetched through ShareCodePresenterImpl each time the view is created and arrives
 * asynchronously in saveReferralCountData. That method stores it in referralCount, which the share
 * action then reads, so a tap before the reply shares the last known value (0 at first).
 */
package com.melrorix.raviewandroid.features.sharereferral;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.interfaces.DialogOkCallback;
import com.melrorix.raviewandroid.features.sharereferral.model.ReferralCountResponse;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;

public class ShareCodeFragment extends BaseFragment implements ShareCodeInterface.IShareCodeView,
        View.OnClickListener {

    private FrameLayout flInviteCode;

    private LinearLayout outerLayout;
    private String inviteCode;
    private String referralUrl;
    private ShareCodePresenterImpl shareCodePresenter;
    private TextView tvShareCodeText;
    private TextView tvInviteCode;
    private TextView tvReferFriendText;
    private TextView tvReferralCount;
    /**
     * Starts at 0 and changes only when a non-empty count string is parsed, so an empty reply
     * keeps the previous value.
     */
    private int referralCount = 0;

    public static ShareCodeFragment newInstance() {
        ShareCodeFragment shareCodeFragment = new ShareCodeFragment();
        return shareCodeFragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_redeem);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is made in onCreate, before onCreateView, because callGetReferralCountApi
        // runs from onCreateView and needs it.
        shareCodePresenter = new ShareCodePresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_code, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        initUI(view);
        // Runs after initUI because the reply writes into tvReferralCount, which initUI looks up.
        callGetReferralCountApi();
        return view;
    }

    private void callGetReferralCountApi() {
        // The token is read under the literal key "ACCESS_TOKEN", while the other values in this
        // class use Constants keys.
        String accessToken = SavedPreferences.getSavedPreferenceInstance().getData("ACCESS_TOKEN");
        shareCodePresenter.getReferralCount(getActivity(), accessToken);
    }

    private void initUI(View view) {
        tvReferFriendText = view.findViewById(R.id.tv_refer_frnd_text);
        tvShareCodeText = view.findViewById(R.id.tv_share_code_text);
        tvInviteCode = view.findViewById(R.id.tv_invite_code);
        flInviteCode = view.findViewById(R.id.fl_invite_code);
        tvReferralCount = view.findViewById(R.id.tv_referral_count);
        outerLayout = view.findViewById(R.id.outer_layout);
        // The regular font is applied to the whole outer layout first, and the thin font is then
        // set on two text views so it overrides the regular one there.
        TypeFaceUtil.setViewTypeFace(outerLayout, Constants.REGULAR_FONT);
        TypeFaceUtil.setViewTypeFace(tvShareCodeText, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvReferFriendText, Constants.THIN_FONT);

        SavedPreferences savedPrefs = SavedPreferences.getSavedPreferenceInstance();
        inviteCode = savedPrefs.getData(Constants.INVITATION_CODE);
        referralUrl = savedPrefs.getData(Constants.REFERRAL_URL);

        // The invite code is shown straight from preferences, so it stays unchanged until the view
        // is rebuilt.
        tvInviteCode.setText(inviteCode);

        flInviteCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_invite_code:
                // The count is passed as text, so it is whatever referralCount held at the time of
                // the tap.
                Utils.shareInfo(getActivity(), referralUrl, inviteCode, String.valueOf(referralCount));
                break;
        }

    }

    @Override
    public void saveReferralCountData(ReferralCountResponse referralCountResponse) {
        if (referralCountResponse != null) {
            // The count comes as a string and must be a plain decimal integer for parseInt. For
            // example, "5" gives referralCount 5, and the label then reads the earn text, " 5 ",
            // then the garlands text.
            if (!TextUtils.isEmpty(referralCountResponse.getCount())) {
                referralCount = Integer.parseInt(referralCountResponse.getCount());
            }
            // The label is updated even when the count string is empty, in which case it shows the
            // previous referralCount.
            tvReferralCount.setText(getString(R.string.text_earn) + " " + referralCount + " " + getString(R.string.flower_garlands));
        }
    }

    @Override
    public void showMessage(String message) {
        // The dialog's callback does nothing, so dismissing it has no further effect.
        Utils.showDialog(getActivity(), message, "", new DialogOkCallback() {
            @Override
            public void setDone(boolean isDone) {

            }
        });
    }
}
