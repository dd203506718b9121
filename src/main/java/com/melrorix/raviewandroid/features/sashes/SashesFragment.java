/*
 * Shows a paged carousel and three plan cards for buying sashes, loads the plans through the
 * presenter and starts an in-app purchase for the chosen card. onCreateView binds the views and
 * asks the presenter for plans. saveSashesData sorts the plans by count, fills the cards from
 * smallest to largest and makes the largest the default choice. Card clicks update planId and
 * selectedSKU; the continue button passes the SKU to the billing processor, and onProductPurchased
 * sends planId with the order id back through the presenter. showMessage with isNext true marks
 * the subscription bought, refreshes subscription and profile data and leaves the screen.
 */
package com.melrorix.raviewandroid.features.sashes;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.interfaces.DialogOkCallback;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.features.prestige.model.PurchaseSubscriptionRequest;
import com.melrorix.raviewandroid.features.sashes.adapters.SashesAdapter;
import com.melrorix.raviewandroid.features.sashes.model.SashesPlanResponse;
import com.melrorix.raviewandroid.features.sashes.model.SashesPlanResponse.SashesPlanList;
import com.melrorix.raviewandroid.features.user_profile.UserProfileFragment;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.GlobalSingleton;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sashes fragment
 */

public class SashesFragment extends BaseFragment implements SashesInterface.ISashesView, View.OnClickListener, BillingProcessor.IBillingHandler {
    /**
     * Backs the ViewPager; the indicator is bound to the same pager in initUI.
     */
    private SashesAdapter mSashesAdapter;
    private RelativeLayout mOneMonthLayoutRL;
    private RelativeLayout mThreeMonthLayoutRL;
    private RelativeLayout mSixMonthLayoutRL;
    private RelativeLayout mOuterLayout;
    private TextView mOneMonthPriceTV;
    private TextView mSixMonthPriceTV;
    private TextView mThreeMonthPriceTV;
    private TextView mOneMonthSashesCountTV;
    private TextView mThreeMonthSashesCountTV;
    private TextView mSixMonthSashesCountTV;
    private TextView mOneMonthSashesDiscountTV;
    private TextView mThreeMonthSashesDiscountTV;
    private TextView mSixMonthSashesDiscountTV;
    private CirclePageIndicator mPagerIndicator;
    /**
     * Created in onCreate, so it exists before onCreateView calls callSashesPlan.
     */
    private SashesPresenterImpl mPresenter;
    private ProgressDialog mLoadingView;
    /**
     * Plans from the server, sorted by ascending count in saveSashesData.
     */
    private List<SashesPlanList> sashesPlanLists;
    /**
     * The first, second and third entries of the sorted list, bound to the one-, three- and
     * six-month cards; onClick reads them to set the selection.
     */
    private SashesPlanList smallMonthPlans, middleMonthPlans, bigMonthPlans;
    /**
     * Set only through newInstance; asked to reload the profile after a successful purchase.
     */
    private UserProfileFragment userProfileFragment;
    private Button btContinue;
    private BillingProcessor billingProcessor;
    /**
     * Plan id and store SKU of the selected card; set to the largest plan once plans load, changed
     * by card clicks, read by the continue button and onProductPurchased.
     */
    private int planId;
    private String selectedSKU;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this fragment as its view and reports back through saveSashesData,
        // saveCheckSubscriptionPlansData and showMessage.
        mPresenter = new SashesPresenterImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shashes, container, false);
        // Binds the views before the plan request starts, so the text views exist when
        // saveSashesData fills them.
        initUI(v);
        callSashesPlan();
        return v;
    }

    /**
     * initialize ui
     *
     * @param view
     */
    private void initUI(View view) {
        // binding view and event
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mPagerIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        mOneMonthLayoutRL = (RelativeLayout) view.findViewById(R.id.rl_one_month);
        mThreeMonthLayoutRL = (RelativeLayout) view.findViewById(R.id.rl_three_month);
        mSixMonthLayoutRL = (RelativeLayout) view.findViewById(R.id.rl_six_month);
        mOneMonthPriceTV = (TextView) view.findViewById(R.id.tv_one_month_price);
        mThreeMonthPriceTV = (TextView) view.findViewById(R.id.tv_three_month_price);
        mSixMonthPriceTV = (TextView) view.findViewById(R.id.tv_six_month_price);
        mOneMonthSashesCountTV = (TextView) view.findViewById(R.id.tv_one_month_sashes_count);
        mThreeMonthSashesCountTV = (TextView) view.findViewById(R.id.tv_three_month_sashes_count);
        mSixMonthSashesCountTV = (TextView) view.findViewById(R.id.tv_six_month_sashes_count);
        mOneMonthSashesDiscountTV = (TextView) view.findViewById(R.id.tv_percentage_one_month);
        mThreeMonthSashesDiscountTV = (TextView) view.findViewById(R.id.tv_percentage_three_month);
        mSixMonthSashesDiscountTV = (TextView) view.findViewById(R.id.tv_percentage_six_month);
        btContinue = (Button) view.findViewById(R.id.btn_continue);
        mOuterLayout = (RelativeLayout) view.findViewById(R.id.outer_layout);
        // Needs the three cards' layout params, so it runs after they are bound.
        setLayoutWidth();
        TypeFaceUtil.setViewTypeFace(mOuterLayout, Constants.REGULAR_FONT);
        // pager adapter & click listener
        mSashesAdapter = new SashesAdapter(getActivity());
        viewPager.setAdapter(mSashesAdapter);
        mPagerIndicator.setViewPager(viewPager);
        mPagerIndicator.setRadius(Constants.PAGE_INDICATOR_RADIUS);
        mPagerIndicator.setPageColor(ContextCompat.getColor(getActivity(), R.color.white));
        mPagerIndicator.setStrokeWidth(0.0f);
        mPagerIndicator.setFillColor(ContextCompat.getColor(getActivity(), R.color.indicator_color));
        // Start state: the six-month price gets the selected background and its card is enlarged,
        // matching the default selection set in saveSashesData.
        mOneMonthPriceTV.setBackground(getResources().getDrawable(R.drawable.sashes_price_textview));
        mThreeMonthPriceTV.setBackground(getResources().getDrawable(R.drawable.sashes_price_textview));
        mSixMonthPriceTV.setBackground(getResources().getDrawable(R.drawable.selected_sashes_background));
        move(mSixMonthLayoutRL);
        setClickListeners();

        //billing processor
        billingProcessor = new BillingProcessor(getActivity(), getString(R.string.base64EncodedPublicKey), this);
    }

    /**
     * Enlarges the tapped card to 110% over 200 ms and keeps that size after the animation ends.
     * The other cards' animations are cleared first, so only one card stays enlarged. Pivot Y is
     * the card's vertical centre. Pivot X is the left edge for the one-month card, the right edge
     * for the three-month card and the centre otherwise. Example: a 340 px card with pivot 0 keeps
     * its left edge and grows 34 px to the right.
     */
    private void move(View w) {
            // Raises the card above its neighbours so the enlarged card is drawn over them.
            w.bringToFront();

        if (w.getId() == R.id.rl_one_month) {
            w.clearAnimation();
            mThreeMonthLayoutRL.clearAnimation();
            mSixMonthLayoutRL.clearAnimation();
            ScaleAnimation a = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
            a.setFillAfter(true);
            a.setDuration(200);
            w.startAnimation(a);
        } else if (w.getId() == R.id.rl_three_month) {
            w.clearAnimation();
            mOneMonthLayoutRL.clearAnimation();
            mSixMonthLayoutRL.clearAnimation();
            ScaleAnimation a = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.5f);
            a.setFillAfter(true);
            a.setDuration(200);
            w.startAnimation(a);
        } else {
            w.clearAnimation();
            mThreeMonthLayoutRL.clearAnimation();
            mOneMonthLayoutRL.clearAnimation();
            ScaleAnimation a = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            a.setFillAfter(true);
            a.setDuration(200);
            w.startAnimation(a);
        }
    }

    /**
     * Keeps the profile fragment in a field rather than in the arguments Bundle.
     */
    public static Fragment newInstance(UserProfileFragment userProfileFragment) {
        SashesFragment fragment = new SashesFragment();
        fragment.userProfileFragment = userProfileFragment;
        return fragment;
    }

    private void setClickListeners() {
        mOneMonthLayoutRL.setOnClickListener(this);
        mThreeMonthLayoutRL.setOnClickListener(this);
        mSixMonthLayoutRL.setOnClickListener(this);
        btContinue.setOnClickListener(this);
    }

    /**
     * calls sashes plans api
     */
    private void callSashesPlan() {
        // Without a connection no request is made; the alert uses isNext false, so closing it does
        // nothing else.
        if (Utils.isConnectionAvailable(getActivity())) {
            SavedPreferences mSavedPreferences = SavedPreferences.getSavedPreferenceInstance();
            // The stored access token is passed unchanged to the presenter.
            String mLoginResponse = mSavedPreferences.getData("ACCESS_TOKEN");
            mPresenter.getSashesPlans(mLoginResponse);
        } else {
            showMessage(getString(R.string.no_network_connection), false);
        }
    }

    /**
     * save sashes data
     *
     * @param response
     */
    @Override
    public void saveSashesData(SashesPlanResponse response) {
        // Drops the response if it is null or the fragment is no longer attached to its activity.
        if (response != null && isAdded()) {
            sashesPlanLists = response.getSashesPlanList();
            // Ascending sort by count, so index 0 is the smallest plan and index 2 the third
            // smallest.
            Collections.sort(sashesPlanLists, new Comparator<SashesPlanList>() {
                @Override
                public int compare(SashesPlanList lhs, SashesPlanList rhs) {
                    return Integer.valueOf(lhs.getCount()).compareTo(rhs.getCount());
                }
            });
            // The dollar sign and the "each" text are shrunk to 80% and placed around every price.
            SpannableString dollarSS = new SpannableString(getActivity().getString(R.string.text_dollar));
            dollarSS.setSpan(new RelativeSizeSpan(0.8f), 0, getActivity().getString(R.string.text_dollar).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString eachSS = new SpannableString(getActivity().getString(R.string.text_each));
            eachSS.setSpan(new RelativeSizeSpan(0.8f), 0, getActivity().getString(R.string.text_each).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Each card is filled only when the list has an entry for it.
            if (sashesPlanLists.size() > 0) {
                int count = sashesPlanLists.get(0).getCount();
                smallMonthPlans = sashesPlanLists.get(0);
                mOneMonthSashesCountTV.setText(String.valueOf(count));
                // The discount label shows only for a percentage above zero; otherwise it is
                // cleared.
                if (Double.compare(sashesPlanLists.get(0).getDiscountPercentage(), 0.0) > 0) {
                    // Drops a zero decimal: if the formatted value is "20.0", the split gives "20"
                    // and "0" and only "20" is shown; a value like "12.5" is shown whole.
                    String[] str = Utils.showOneDigitsAfterDecimal(sashesPlanLists.get(0).getDiscountPercentage()).split("\\.");
                    if (str[1].equalsIgnoreCase("0")) {
                        if (!TextUtils.isEmpty(str[0]))
                            mOneMonthSashesDiscountTV.setText(getString(R.string.text_save) + " " + str[0] + getString(R.string.percentage_sign));
                    } else {
                        mOneMonthSashesDiscountTV.setText(getString(R.string.text_save) + " " + Utils.showOneDigitsAfterDecimal(sashesPlanLists.get(0).getDiscountPercentage()) + getString(R.string.percentage_sign));
                    }
                } else {
                    mOneMonthSashesDiscountTV.setText("");
                }
                // Price per sash is the plan price divided by its count; for example, a price of
                // 9.99 with a count of 3 gives 3.33.
                String value = Utils.showTwoDigitsAfterDecimal(sashesPlanLists.get(0).getPrice() / count);
                mOneMonthPriceTV.setText(TextUtils.concat(dollarSS, getFormattedPrice(value), eachSS));
            }
            // Index 2, the third smallest plan, fills the six-month card.
            if (sashesPlanLists.size() > 2) {
                int count = sashesPlanLists.get(2).getCount();
                bigMonthPlans = sashesPlanLists.get(2);
                mSixMonthSashesCountTV.setText(String.valueOf(count));
                if (Double.compare(sashesPlanLists.get(2).getDiscountPercentage(), 0.0) > 0) {
                    String[] str = Utils.showOneDigitsAfterDecimal(sashesPlanLists.get(2).getDiscountPercentage()).split("\\.");
                    if (str[1].equalsIgnoreCase("0")) {
                        if (!TextUtils.isEmpty(str[0]))
                            mSixMonthSashesDiscountTV.setText(getString(R.string.text_save) + " " + str[0] + getString(R.string.percentage_sign));
                    } else {
                        mSixMonthSashesDiscountTV.setText(getString(R.string.text_save) + " " + Utils.showOneDigitsAfterDecimal(sashesPlanLists.get(2).getDiscountPercentage()) + getString(R.string.percentage_sign));
                    }
                } else
                    mSixMonthSashesDiscountTV.setText("");
                String value = Utils.showTwoDigitsAfterDecimal(sashesPlanLists.get(2).getPrice() / count);
                mSixMonthPriceTV.setText(TextUtils.concat(dollarSS, getFormattedPrice(value), eachSS));
            }
            // Index 1 fills the three-month card.
            if (sashesPlanLists.size() > 1) {
                int count = sashesPlanLists.get(1).getCount();
                middleMonthPlans = sashesPlanLists.get(1);
                mThreeMonthSashesCountTV.setText(String.valueOf(sashesPlanLists.get(1).getCount()));
                if (Double.compare(sashesPlanLists.get(1).getDiscountPercentage(), 0.0) > 0) {
                    String[] str = Utils.showOneDigitsAfterDecimal(sashesPlanLists.get(1).getDiscountPercentage()).split("\\.");
                    if (str[1].equalsIgnoreCase("0")) {
                        if (!TextUtils.isEmpty(str[0]))
                            mThreeMonthSashesDiscountTV.setText(getString(R.string.text_save) + " " + str[0] + getString(R.string.percentage_sign));
                    } else {
                        mThreeMonthSashesDiscountTV.setText(getString(R.string.text_save) + " " + Utils.showOneDigitsAfterDecimal(sashesPlanLists.get(1).getDiscountPercentage()) + getString(R.string.percentage_sign));
                    }
                } else
                    mThreeMonthSashesDiscountTV.setText("");
                String value = Utils.showTwoDigitsAfterDecimal(sashesPlanLists.get(1).getPrice() / count);
                mThreeMonthPriceTV.setText(TextUtils.concat(dollarSS, getFormattedPrice(value), eachSS));
            }
        }
        // The default selection is the third plan, matching the six-month card highlighted in
        // initUI.
        planId = bigMonthPlans.getPlanId();
        selectedSKU = bigMonthPlans.getPlayStoreId();
    }

    /**
     * formats the price with an enlarged integer part and a smaller decimal part
     * @param value
     * @return
     */
    private SpannableString getFormattedPrice(String value) {
     
    	// Splits a price such as "3.33" at the dot. The whole part "3" is drawn at double size and
    	// the decimals "33" at 80%, joined by a normal-size dot.
    	SpannableString decimalValue = null;
        SpannableString integerValue = null;
        final String[] str = String.valueOf(value).split("\\.");
        if (str.length > 0) {
			if (!TextUtils.isEmpty(str[0])) {
				integerValue = new SpannableString(str[0]);
				integerValue.setSpan(new RelativeSizeSpan(2f), 0, str[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
        }
        if (str.length > 1) {
            if (!TextUtils.isEmpty(str[1])) {
                decimalValue = new SpannableString(str[1]);
                decimalValue.setSpan(new RelativeSizeSpan(0.8f), 0, str[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return SpannableString.valueOf(TextUtils.concat(integerValue, ".", decimalValue));
    }


    @Override
    public void onClick(View v) {
        // Each card click highlights its own price, clears the other two, records that card's plan
        // id and SKU, and enlarges the card.
        switch (v.getId()) {
            case R.id.rl_one_month:
                mOneMonthPriceTV.setBackground(getResources().getDrawable(R.drawable.selected_sashes_background));
                mThreeMonthPriceTV.setBackground(getResources().getDrawable(R.drawable.sashes_price_textview));
                mSixMonthPriceTV.setBackground(getResources().getDrawable(R.drawable.sashes_price_textview));
                planId = smallMonthPlans.getPlanId();
                selectedSKU = smallMonthPlans.getPlayStoreId();
                move(mOneMonthLayoutRL);
                break;
            case R.id.rl_three_month:
                mOneMonthPriceTV.setBackground(getResources().getDrawable(R.drawable.sashes_price_textview));
                mThreeMonthPriceTV.setBackground(getResources().getDrawable(R.drawable.selected_sashes_background));
                mSixMonthPriceTV.setBackground(getResources().getDrawable(R.drawable.sashes_price_textview));
                planId = middleMonthPlans.getPlanId();
                selectedSKU = middleMonthPlans.getPlayStoreId();
                move(mThreeMonthLayoutRL);
                break;
            case R.id.rl_six_month:
                mOneMonthPriceTV.setBackground(getResources().getDrawable(R.drawable.sashes_price_textview));
                mThreeMonthPriceTV.setBackground(getResources().getDrawable(R.drawable.sashes_price_textview));
                mSixMonthPriceTV.setBackground(getResources().getDrawable(R.drawable.selected_sashes_background));
                move(mSixMonthLayoutRL);
                planId = bigMonthPlans.getPlanId();
                selectedSKU = bigMonthPlans.getPlayStoreId();
                break;

            case R.id.btn_continue:

                // Starts the store purchase for the selected SKU; the result comes back through
                // onActivityResult and then onProductPurchased or onBillingError.
                billingProcessor.purchase(getActivity(), selectedSKU);
                break;
        }
    }


    @Override
    public void saveCheckSubscriptionPlansData(CheckSubscriptionPlanResponse response) {
        // Stores a non-null response in GlobalSingleton; a null response leaves the previous value
        // in place.
        if (response != null) {
            GlobalSingleton.getInstance().setCheckSubscriptionPlanResponse(response);
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.text_add_on_sashes);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mLoadingView != null) {
            mLoadingView.dismiss();
        }
    }

    @Override
    public void showMessage(String message, final boolean isNext) {
        // isNext chooses between the success and alert titles and decides whether closing the
        // dialog finishes the purchase flow.
        String title = isNext ? getString(R.string.success) : getString(R.string.alert);
        Utils.showDialog(getActivity(), message, title, new DialogOkCallback() {
            @Override
            public void setDone(boolean isClick) {
                if (isNext) {
                    SavedPreferences mSavedPreferences = SavedPreferences.getSavedPreferenceInstance();
                    // On success, closing the dialog records the purchase flag, asks the presenter
                    // to check the subscription again, refreshes the profile screen, and pops this
                    // fragment off the back stack if it is still attached.
                    mSavedPreferences.setData(Constants.IS_SUBSCRIPTION_PURCHASED, true);
                    String mLoginResponse = mSavedPreferences.getData("ACCESS_TOKEN");
                    mPresenter.checkSubscriptionPlan(mLoginResponse);
                    if (userProfileFragment != null) {
						userProfileFragment.callGetUserProfile(false);
                    }
                    if (isAdded()) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            }
        });
    }

    /**
     * Splits the screen width, less a 60 px margin, evenly among the three cards. On a 1080 px
     * screen, 1020 / 3 gives 340 px each, using integer division.
     */
    private void setLayoutWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // the three plan layouts share the screen width minus a fixed margin
        int marginPx = 60;
        int width = displayMetrics.widthPixels - marginPx;
        mOneMonthLayoutRL.getLayoutParams().width = width / 3;
        mThreeMonthLayoutRL.getLayoutParams().width = width / 3;
        mSixMonthLayoutRL.getLayoutParams().width = width / 3;
        // The new widths take effect only after a layout pass is requested.
        mOneMonthLayoutRL.requestLayout();
        mThreeMonthLayoutRL.requestLayout();
        mSixMonthLayoutRL.requestLayout();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor sees the result first; the fragment's default handling runs only
        // for results it does not claim.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before onCreateView created the processor.
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        super.onDestroy();
    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        // Without transaction details nothing is sent to the server.
        if (details != null) {
            SavedPreferences mSavedPreferences = SavedPreferences.getSavedPreferenceInstance();
            String mLoginResponse = mSavedPreferences.getData("ACCESS_TOKEN");
            PurchaseSubscriptionRequest request = new PurchaseSubscriptionRequest();
            // Sends the plan selected when the purchase completes, the store order id and the
            // gift-sashes plan type to the presenter.
            request.setPlanId(String.valueOf(planId));
            request.setTxnId(details.purchaseInfo.purchaseData.orderId);
            request.setPlanType(Constants.GIFT_SASHES);
            mPresenter.purchaseSubscriptionPlan(mLoginResponse, request);
        }
    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        // Billing errors that carry no Throwable are not shown.
        if (error != null) {
            showMessage(error.getMessage(), false);
        }
    }

    /**
     * No action is needed when billing finishes setting up.
     */
    @Override
    public void onBillingInitialized() {

    }

    /**
     * Restored purchases are not handled here.
     */
    @Override
    public void onPurchaseHistoryRestored() {

    }
}
