/*
 * Shows the user's remaining garland and sash balances and the details of their current garland
 * and sash plans, and links to the prestige and sashes screens. onCreateView inflates the layout,
 * init binds the views, fonts and listeners and creates the presenter, and getBalanceApi then
 * sends the saved access token through BalancePresenterImpl. On success the presenter calls
 * saveCheckSubscriptionPlansData, which unpacks the response, caches it in GlobalSingleton and
 * passes its parts to setBalanceData to fill or hide views. Errors come back through showMessage
 * as a dialog.
 */
package com.melrorix.raviewandroid.features.balance;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.interfaces.DialogOkCallback;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.features.prestige.PrestigeFragment;
import com.melrorix.raviewandroid.features.sashes.SashesFragment;
import com.melrorix.raviewandroid.features.user_profile.UserProfileFragment;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.GlobalSingleton;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;

/**
 * This class shows the user's balance and plans information
 */

public class BalanceFragment extends BaseFragment implements BalanceInterface.IBalanceView, View.OnClickListener {

    /**
     * Not used for display; it is only handed on to PrestigeFragment or SashesFragment when the
     * user taps a row.
     */
    private UserProfileFragment userProfileFragment;
    /**
     * Created in init, and getBalanceApi uses it, so init must run before any balance request.
     */
    private BalancePresenterImpl mPresenter;
    private ProgressDialog mLoadingView;

    private TextView tvTitleSashes, tvMyBalance, tvYourPlan, tvFlowerGarlandCount, tvFlowerGarland, tvFlowerShashes,
            tvSashesCount, tvFlowerGarlandInfo, tvSashesInfo, tvTitlePrestige, tvExpire;

    private RelativeLayout llGoPrestige, llAddSashes;

    private ImageView ivGarland, ivSash;
    private LinearLayout outerLayout;

    /**
     * Gets the new instance.
     *
     * @param userProfileFragment
     * @return the new instance
     */
    public static BalanceFragment newInstance(UserProfileFragment userProfileFragment) {
        // Set directly on the field rather than through fragment arguments, so the reference
        // exists only on this instance.
        BalanceFragment balanceFragment = new BalanceFragment();
        balanceFragment.userProfileFragment = userProfileFragment;
        return balanceFragment;
    }

    /**
     * Binds every view that setBalanceData and onClick use, applies fonts and registers the click
     * listeners, and also creates the presenter.
     */
    private void init(final View view) {
        mPresenter = new BalancePresenterImpl(this);
        tvMyBalance = (TextView) view.findViewById(R.id.tv_my_balance);
        tvYourPlan = (TextView) view.findViewById(R.id.tv_your_plan);
        tvFlowerGarlandCount = (TextView) view.findViewById(R.id.tv_flower_garland_count);
        tvFlowerGarland = (TextView) view.findViewById(R.id.tv_flower_garland);
        tvFlowerShashes = (TextView) view.findViewById(R.id.tv_sashes);
        tvSashesCount = (TextView) view.findViewById(R.id.tv_sashes_count);
        tvFlowerGarlandInfo = (TextView) view.findViewById(R.id.tv_go_prestige_info);
        tvSashesInfo = (TextView) view.findViewById(R.id.tv_sashes_info);
        llGoPrestige = (RelativeLayout) view.findViewById(R.id.ll_go_prestige);
        llAddSashes = (RelativeLayout) view.findViewById(R.id.ll_add_sashes);
        tvTitleSashes = (TextView) view.findViewById(R.id.tv_title_sashes);
        tvTitlePrestige = (TextView) view.findViewById(R.id.tv_title_prestige);
        ivGarland = (ImageView) view.findViewById(R.id.iv_garland);
        ivSash = (ImageView) view.findViewById(R.id.iv_sash);
        outerLayout = (LinearLayout) view.findViewById(R.id.outer_layout);
        tvExpire = (TextView) view.findViewById(R.id.tv_expire);

        TypeFaceUtil.setViewTypeFace(tvMyBalance, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvExpire, Constants.MEDIUM_FONT);
        TypeFaceUtil.setViewTypeFace(tvFlowerGarland, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvFlowerShashes, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvFlowerGarlandInfo, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvSashesInfo, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvFlowerGarlandCount, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvSashesCount, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvYourPlan, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvTitlePrestige, Constants.MEDIUM_FONT);
        TypeFaceUtil.setViewTypeFace(tvTitleSashes, Constants.MEDIUM_FONT);

        setOnClickListeners();
    }

    @Override
    public String getTitle() {
        return getString(R.string.balance);
    }

    /**
     * This method is used to set the balance information of the user.
     */
    private void setBalanceData(CheckSubscriptionPlanResponse.RemainingBalance remainingBalance, CheckSubscriptionPlanResponse.SashesPlan sashesPlan, CheckSubscriptionPlanResponse.GarlandPlan garlandPlan) {

        // Each argument may be null on its own; a null balance leaves the count views and the
        // saved subscription flag unchanged.
        if (null != remainingBalance) {
            //Show Balance data
            if (!TextUtils.isEmpty(remainingBalance.getGarlandBal())) {
                tvFlowerGarlandCount.setText(remainingBalance.getGarlandBal());
            } else {
                // An empty or null balance string is shown as "0" rather than left blank.
                tvFlowerGarlandCount.setText("0");
            }
            if (!TextUtils.isEmpty(remainingBalance.getSashesBal())) {
                tvSashesCount.setText(remainingBalance.getSashesBal());
            } else {
                tvSashesCount.setText("0");
            }

            // Written only when a balance object arrives, so otherwise the saved flag keeps its
            // earlier value.
            SavedPreferences.getSavedPreferenceInstance().setData(Constants.IS_SUBSCRIPTION_PURCHASED, remainingBalance.isSubscriptionPurchased());
        }

        // With no plan of either kind, the garland info text is reused for the not-purchased
        // message, and the sashes row is hidden.
        if (null == garlandPlan && null == sashesPlan) {
            tvTitlePrestige.setVisibility(View.GONE);
            ivGarland.setVisibility(View.GONE);
            tvFlowerGarlandInfo.setText(getString(R.string.text_not_purchased_plan));
            llAddSashes.setVisibility(View.GONE);
        } else {

            // The two plans are handled independently, so the user may have either one, both or
            // neither.
            if (null != sashesPlan) {
                llAddSashes.setVisibility(View.VISIBLE);

                String sashesMonths = "";
                if (!TextUtils.isEmpty(sashesPlan.getMonth())) {
                    // A non-empty month must be integer text, because Integer.parseInt throws
                    // NumberFormatException otherwise; any value above 1 picks the plural label.
                    if (Integer.parseInt(sashesPlan.getMonth()) > 1) {
                        sashesMonths = getString(R.string.text_months);
                    } else {
                        sashesMonths = getString(R.string.text_month);
                    }
                }
                //15$ per each, for 24 sashes
                if (!TextUtils.isEmpty(sashesPlan.getCount())) {
                    // The per-sash price is the plan price divided by the count; for example,
                    // price 360 with count "24" gives 15, shown with two decimals and followed by
                    // the count. The count must be integer text.
                    double sashesValue = sashesPlan.getPrice() / Integer.parseInt(sashesPlan.getCount());
                    tvSashesInfo.setText(getString(R.string.text_dollar) + Utils.showTwoDigitsAfterDecimal(sashesValue) + getString(R.string.per_each) + " " + getString(R.string.text_for) + " " + sashesPlan.getCount() + " " + getString(R.string.text_sashes));

                }

            } else {
                llAddSashes.setVisibility(View.GONE);
            }

            if (null != garlandPlan) {
                llGoPrestige.setVisibility(View.VISIBLE);
                tvExpire.setVisibility(View.VISIBLE);

                String garlandMonths = "";

                if (!TextUtils.isEmpty(garlandPlan.getMonth())) {
                    // Same singular or plural choice as for sashes; this label is used in the
                    // garland info text below.
                    if (Integer.parseInt(garlandPlan.getMonth()) > 1) {
                        garlandMonths = getString(R.string.text_months);
                    } else {
                        garlandMonths = getString(R.string.text_month);
                    }
                }

                if (!TextUtils.isEmpty(garlandPlan.getMonth())) {
                    // Divides with Double.parseDouble, so price 30 with month "3" gives 10.0 per
                    // month; the text then adds the month count and its label, a newline and the
                    // plan count with the daily-renewal text.
                    double garlandFlowerValue = garlandPlan.getPrice() / Double.parseDouble(garlandPlan.getMonth());
                    tvFlowerGarlandInfo.setText(getString(R.string.text_dollar) + Utils.showTwoDigitsAfterDecimal(garlandFlowerValue) + getString(R.string.text_persign_month) + " " + garlandPlan.getMonth() + " " + garlandMonths + " \n" + garlandPlan.getCount() + " " + getString(R.string.text_garland_flower_renewed_daily));

                }

                if (!TextUtils.isEmpty(garlandPlan.getValidUpto())) {
                    // The date is reformatted by Utils.convertDateFormat2 before display; an empty
                    // date leaves the expiry view visible with its previous text.
                    tvExpire.setText(getString(R.string.text_plan_will_expire) + " " + Utils.convertDateFormat2(garlandPlan.getValidUpto()));

                }
            } else {
                // Without a garland plan, both the prestige row and the expiry text are hidden.
                llGoPrestige.setVisibility(View.GONE);
                tvExpire.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This method is used to set the click listener on the prestige and sashes
     * options
     */
    private void setOnClickListeners() {
        llGoPrestige.setOnClickListener(this);
        llAddSashes.setOnClickListener(this);
    }

    /**
     * Requests the user's subscription plans and balance
     */
    public void getBalanceApi() {
        SavedPreferences preferences = SavedPreferences.getSavedPreferenceInstance();
        // The token is read under the literal key "ACCESS_TOKEN"; the result comes back through
        // saveCheckSubscriptionPlansData or showMessage.
        mPresenter.checkSubscriptionPlans(preferences.getData("ACCESS_TOKEN"));
    }

    @Override
    public void onClick(View v) {

        // Each row replaces this fragment with its target screen, tagged by class name, and passes
        // on the stored userProfileFragment; PrestigeFragment gets null as its second argument.
        switch (v.getId()) {
            case R.id.ll_go_prestige:
                Utils.replaceFragment(getActivity(), PrestigeFragment.newInstance(userProfileFragment, null), PrestigeFragment.class.getName());
                break;
            case R.id.ll_add_sashes:
                Utils.replaceFragment(getActivity(), SashesFragment.newInstance(userProfileFragment), SashesFragment.class.getName());
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_balance, container, false);
        init(view);
        // Runs on every view creation, so each time the view is rebuilt the balance is requested
        // again.
        getBalanceApi();

        return view;
    }

    @Override
    public void saveCheckSubscriptionPlansData(Object object) {
        // The cast is unchecked here; BalancePresenterImpl calls this only after an instanceof
        // check on CheckSubscriptionPlanResponse.
        CheckSubscriptionPlanResponse checkSubscriptionPlanResponse = (CheckSubscriptionPlanResponse) object;
        CheckSubscriptionPlanResponse.RemainingBalance remainingBalance = null;
        CheckSubscriptionPlanResponse.SashesPlan sashesPlan = null;
        CheckSubscriptionPlanResponse.GarlandPlan garlandPlan = null;
        // A null response, or one without a current plan, leads to nulls being passed, and
        // setBalanceData shows that as the not-purchased state.
        if (null != checkSubscriptionPlanResponse) {
            remainingBalance = checkSubscriptionPlanResponse.getRemainingBalance();
            CheckSubscriptionPlanResponse.CurrentPlan currentPlan = checkSubscriptionPlanResponse.getCurrentPlan();

            if (null != currentPlan) {
                sashesPlan = currentPlan.getSashesPlan();
                garlandPlan = currentPlan.getGarlandPlan();
            }

            // Cached globally only when a response exists.
            GlobalSingleton.getInstance().setCheckSubscriptionPlanResponse(checkSubscriptionPlanResponse);


        }
        setBalanceData(remainingBalance, sashesPlan, garlandPlan);
    }


    @Override
    public void showMessage(String msg) {
        // The OK callback does nothing, so the dialog only informs the user.
        Utils.showDialog(getActivity(), msg, "", new DialogOkCallback() {
            @Override
            public void setDone(boolean status) {
            }
        });
    }
}
