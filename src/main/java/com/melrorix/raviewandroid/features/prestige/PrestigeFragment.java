/*
 * Shows three subscription plans beside a swipeable pager and runs the in-app subscription
 * purchase for the chosen one. onCreate builds the presenter, and initUI wires the views,
 * highlights the six-month slot and requests the plan list. savePrestigeData sorts that list and
 * fills the three slots. Tapping a slot sets the shared planId and selectedSKU pair. Continue asks
 * the presenter whether a subscription already exists, which may lead to a cancel before
 * BillingProcessor.subscribe. A completed purchase returns through onActivityResult and
 * onProductPurchased, is reported to the server, and a success message then refreshes other
 * screens and pops this fragment.
 */
package com.melrorix.raviewandroid.features.prestige;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.melrorix.raviewandroid.app.RaviewApplication;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.interfaces.DialogOkCallback;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.features.prestige.adapters.PrestigeAdapter;
import com.melrorix.raviewandroid.features.prestige.model.CancelUserSubscriptionResponse;
import com.melrorix.raviewandroid.features.prestige.model.CheckUserSubscriptionResponse;
import com.melrorix.raviewandroid.features.prestige.model.PrestigeResponse;
import com.melrorix.raviewandroid.features.prestige.model.PurchaseSubscriptionRequest;
import com.melrorix.raviewandroid.features.user_interests.InterestFragment;
import com.melrorix.raviewandroid.features.user_profile.UserProfileFragment;
import com.melrorix.raviewandroid.util.BroadcastUtils;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.GlobalSingleton;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;
import com.melrorix.raviewandroid.util.listeners.DialogButtonListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Prestige plan fragment used to show different prestige plans to the user and
 * let him purchase any which he likes
 */
public class PrestigeFragment extends BaseFragment implements PrestigeInterface.IPrestigeView, View.OnClickListener, BillingProcessor.IBillingHandler {

    /**
     * Created in onCreate, which runs before onCreateView, so initUI can already call it.
     */
    private PrestigePresenterImpl mPresenter;
    private ViewPager mViewPager;
    private CirclePageIndicator mPagerIndicator;
    /**
     * Three tappable plan slots, each sized to a third of the usable width by setLayoutWidth;
     * outerLayout is the root passed to TypeFaceUtil for the regular font.
     */
    private RelativeLayout mOneMonthLayoutRL, mThreeMonthLayoutRL, mSixMonthLayoutRL, outerLayout;
    private TextView mOneMonthPriceTV, mThreeMonthPriceTV, mSixMonthPriceTV;
    private TextView mOneMonthGarlandCountTV, mThreeMonthGarlandCountTV, mSixMonthGalandCountTV, mThreeMonthTV, mOneMonthTV, mSixMonthTV;
    private PrestigeAdapter mPrestigeAdapter;
    private Button btContinue;
    /**
     * Play Store product id handed to BillingProcessor.subscribe; always changed together with
     * planId so both describe the same plan.
     */
    private String selectedSKU;
    /**
     * Server plan id sent in the purchase request once billing succeeds, so it must still match
     * selectedSKU at that point.
     */
    private int planId;
    private ProgressDialog mLoadingView;
    /**
     * Plan list from the server, sorted in place by savePrestigeData before the slots are filled.
     */
    private List<PrestigeResponse.SubscriptionPlanList> subscriptionPlanLists;
    /**
     * Filled from positions 0, 1 and 2 of the sorted list; these stay null until the plan response
     * arrives.
     */
    private PrestigeResponse.SubscriptionPlanList smallMonthPlans, middleMonthPlans, bigMonthPlans;
    /**
     * Created at the end of initUI, so every view-lifetime callback that uses it runs after the
     * view exists.
     */
    private BillingProcessor billingProcessor;
    /**
     * Set only through newInstance; either may be null, and showMessage checks each before use.
     */
    private UserProfileFragment userProfileFragment;
    private InterestFragment interestFragment;

    /*method to call get subscription plans api from presenter*/
    private void callGetSubscriptionPlan() {
        // Without a connection, only an alert is shown and no request is made, so the slots keep
        // their layout text.
        if (Utils.isConnectionAvailable(getActivity())) {
            SavedPreferences savedPreferences = SavedPreferences.getSavedPreferenceInstance();
            String accessToken = savedPreferences.getData("ACCESS_TOKEN");
            // The plan list comes back through savePrestigeData.
            mPresenter.getSubscriptionPlans(accessToken);
        } else {
            showMessage(getString(R.string.no_network_connection), false);
        }
    }

    /*method to get new amount format. Separating the integer part as well as decimal part and changing their size*/
    private SpannableString getFormattedPrice(String price) {
        SpannableString s1 = null, s2 = null;
        // Splits on a literal dot; for example "9.99" gives ["9", "99"], while "10" gives just
        // ["10"].
        String values[] = String.valueOf(price).split("\\.");
        if (values != null && values.length > 0) {
            if (!TextUtils.isEmpty(values[0])) {
                s1 = new SpannableString(String.valueOf(values[0]));
                //make the integer part two times larger than actual size.
                s1.setSpan(new RelativeSizeSpan(2f), 0, values[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        // The decimal span is built only when a non-empty part follows the dot.
        if (values != null && values.length > 1 && !TextUtils.isEmpty(values[1])) {
            s2 = new SpannableString(String.valueOf(values[1]));
            //shrink the decimal part to 0.8 of actual size.
            s2.setSpan(new RelativeSizeSpan(0.8f), 0, values[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //Join integer part, decimal point and decimal part
        return SpannableString.valueOf(TextUtils.concat(s1, ".", s2));
    }

    /*method to initialize UI controls*/
    private void initUI(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mPagerIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        mOneMonthLayoutRL = (RelativeLayout) view.findViewById(R.id.rl_one_month);
        mThreeMonthLayoutRL = (RelativeLayout) view.findViewById(R.id.rl_three_month);
        mSixMonthLayoutRL = (RelativeLayout) view.findViewById(R.id.rl_six_month);
        mOneMonthPriceTV = (TextView) view.findViewById(R.id.tv_one_month_price);
        mThreeMonthPriceTV = (TextView) view.findViewById(R.id.tv_three_month_price);
        mSixMonthPriceTV = (TextView) view.findViewById(R.id.tv_six_month_price);
        mThreeMonthGarlandCountTV = (TextView) view.findViewById(R.id.tv_three_garland_count);
        mOneMonthGarlandCountTV = (TextView) view.findViewById(R.id.tv_one_garland_count);
        mSixMonthGalandCountTV = (TextView) view.findViewById(R.id.tv_six_garland_count);
        mThreeMonthTV = (TextView) view.findViewById(R.id.tv_three_month);
        mOneMonthTV = (TextView) view.findViewById(R.id.tv_one_month);
        mSixMonthTV = (TextView) view.findViewById(R.id.tv_six_month);
        btContinue = (Button) view.findViewById(R.id.btn_continue);
        outerLayout = (RelativeLayout) view.findViewById(R.id.outer_layout);
        // Must run after the three slot layouts are found, because it edits their layout params.
        setLayoutWidth();
        TypeFaceUtil.setViewTypeFace(outerLayout, Constants.REGULAR_FONT);
        mPrestigeAdapter = new PrestigeAdapter(getActivity());
        mViewPager.setAdapter(mPrestigeAdapter);
        // Binds the dots indicator to the pager so the highlighted dot follows the current page.
        mPagerIndicator.setViewPager(mViewPager);
        mPagerIndicator.setRadius(Constants.PAGE_INDICATOR_RADIUS);
        mPagerIndicator.setPageColor(ContextCompat.getColor(getActivity(), R.color.white));
        mPagerIndicator.setStrokeWidth(0);
        mPagerIndicator.setFillColor(ContextCompat.getColor(getActivity(), R.color.indicator_color));
        // Initial backgrounds mark the six-month price as selected, matching the move call and the
        // default selection set in setPriceOnTextView.
        mOneMonthPriceTV.setBackground(getResources().getDrawable(R.color.center_color));
        mThreeMonthPriceTV.setBackground(getResources().getDrawable(R.color.center_color));
        mSixMonthPriceTV.setBackground(getResources().getDrawable(R.drawable.selected_prestige_background));
        //highlight the six month plan by default
        move(mSixMonthLayoutRL);
        setClickListeners();
        // Requests plans before the billing processor exists; the selected SKU is only needed
        // later, when Continue is pressed.
        callGetSubscriptionPlan();
        //billing processor init for in app purchases
        billingProcessor = new BillingProcessor(getActivity(), getString(R.string.base64EncodedPublicKey), this);

    }

    /**
     * create instance of prestige fragment. also assign instance of user profile fragment in order
     * to call api in user profile fragment
     * @param userProfileFragment instance of user profile fragment
     * @param interestFragment instance of interest fragment
     * @return instance of  this class
     */
    public static PrestigeFragment newInstance(UserProfileFragment userProfileFragment,InterestFragment interestFragment) {
        // The two screens are stored in plain fields rather than an arguments Bundle, so they
        // exist only on this instance.
        PrestigeFragment prestigeFragment = new PrestigeFragment();
        prestigeFragment.userProfileFragment = userProfileFragment;
        prestigeFragment.interestFragment = interestFragment;
        return prestigeFragment;
    }

    /*
        set click listener on various ui controls
    */
    private void setClickListeners() {
        mOneMonthLayoutRL.setOnClickListener(this);
        mThreeMonthLayoutRL.setOnClickListener(this);
        mSixMonthLayoutRL.setOnClickListener(this);
        btContinue.setOnClickListener(this);
    }


    /**
     * Manage the width of prestige layout according to device width
     */
    private void setLayoutWidth() {
        // Reads the full display width in pixels.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        // Subtracts 60 px for margins and splits the rest three ways; for example, 1080 px gives
        // 1020, so each slot is 340 px wide.
        width = width - 60;
        mOneMonthLayoutRL.getLayoutParams().width = width / 3;
        mThreeMonthLayoutRL.getLayoutParams().width = width / 3;
        mSixMonthLayoutRL.getLayoutParams().width = width / 3;
        // The new widths take effect on the next layout pass, which these calls schedule.
        mOneMonthLayoutRL.requestLayout();
        mThreeMonthLayoutRL.requestLayout();
        mSixMonthLayoutRL.requestLayout();
    }

    /**
     * method used to set textview of prices according to plan type. Large month will depict as six
     * month plan, small month will depict as one month plan and middle month will depict as three
     * month plan
     */
    private void setPriceOnTextView() {
        // After sorting, index 0 goes to the one-month slot, index 1 to the three-month slot and
        // index 2 to the six-month slot.
        if (subscriptionPlanLists.get(0) != null) {
            smallMonthPlans = subscriptionPlanLists.get(0);
        }
        if (subscriptionPlanLists.get(1) != null) {
            middleMonthPlans = subscriptionPlanLists.get(1);
        }
        if (subscriptionPlanLists.get(2) != null) {
            bigMonthPlans = subscriptionPlanLists.get(2);
        }
        // The dollar prefix and per-month suffix are shrunk to 0.8 size and shared by all three
        // price texts.
        SpannableString s1 = new SpannableString(getActivity().getString(R.string.text_dollar));
        s1.setSpan(new RelativeSizeSpan(0.8f), 0, getActivity().getString(R.string.text_dollar).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString s2 = new SpannableString(getActivity().getString(R.string.text_per_month));
        s2.setSpan(new RelativeSizeSpan(0.8f), 0, getActivity().getString(R.string.text_per_month).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (smallMonthPlans != null) {
            mOneMonthGarlandCountTV.setText(String.valueOf(smallMonthPlans.getCount()));
            mOneMonthTV.setText(String.valueOf(smallMonthPlans.getMonth()) + " " + getString(R.string.text_month));
            // The total plan price is divided by its month count to show a monthly figure; for
            // example, 6 months at 30 shows 5 per month.
            String price = Utils.showTwoDigitsAfterDecimal(smallMonthPlans.getPrice() / smallMonthPlans.getMonth());
            // The result reads as dollar sign, enlarged integer part, ".", reduced decimals, then
            // the per-month suffix.
            mOneMonthPriceTV.setText(TextUtils.concat(s1, getFormattedPrice(price), s2));

        }
        if (middleMonthPlans != null) {
            mThreeMonthGarlandCountTV.setText(String.valueOf(middleMonthPlans.getCount()));
            mThreeMonthTV.setText(String.valueOf(middleMonthPlans.getMonth()) + " " + getString(R.string.text_months));
            String price = Utils.showTwoDigitsAfterDecimal(middleMonthPlans.getPrice() / middleMonthPlans.getMonth());
            mThreeMonthPriceTV.setText(TextUtils.concat(s1, getFormattedPrice(price), s2));

        }
        if (bigMonthPlans != null) {
            mSixMonthGalandCountTV.setText(String.valueOf(bigMonthPlans.getCount()));
            mSixMonthTV.setText(String.valueOf(bigMonthPlans.getMonth()) + " " + getString(R.string.text_months));
            String price = Utils.showTwoDigitsAfterDecimal(bigMonthPlans.getPrice() / bigMonthPlans.getMonth());
            mSixMonthPriceTV.setText(TextUtils.concat(s1, getFormattedPrice(price), s2));
        }

        // The default selection is the last sorted plan, which matches the six-month slot
        // highlighted in initUI.
        planId = bigMonthPlans.getPlanId();
        selectedSKU = bigMonthPlans.getPlayStoreId();
    }

    /*receives response from presenter. If old plan exist then show dialog for confirmation. If user selects yes then cancel
    user subscription api will be called*/
    @Override
    public void checkUserSubscription(CheckUserSubscriptionResponse checkUserSubscriptionResponse) {
        // A null response does nothing, leaving the user on this screen.
        if (checkUserSubscriptionResponse != null) {
            final SavedPreferences savedPreferences = SavedPreferences.getSavedPreferenceInstance();
            final String accessToken = savedPreferences.getData("ACCESS_TOKEN");
            Boolean isAvailable = checkUserSubscriptionResponse.getIsAvailable();
            // A true flag means a plan already exists, so the user must confirm first. Yes cancels
            // it through the presenter, and the purchase then starts in isCancelUserSubscription.
            // No only dismisses the dialog.
            if (isAvailable != null && isAvailable) {
                Utils.showDialog(getActivity(), getString(R.string.plan_override_confirmation), getString(R.string.text_confirm), new DialogButtonListener() {
                    @Override
                    public void onNegativeClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(DialogInterface dialog) {
                        dialog.dismiss();
                        mPresenter.cancelUserSubscription(accessToken);

                    }
                }, getString(R.string.text_yes), getString(R.string.text_no));
            } else {
                // With no existing plan, the Play billing flow starts at once for the current
                // selectedSKU.
                billingProcessor.subscribe(getActivity(), selectedSKU);
            }
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.go_prestige_text);
    }

    @Override
    public void isCancelUserSubscription(CancelUserSubscriptionResponse cancelUserSubscriptionResponse) {
        // Reached after a cancel succeeds; the response body is not read, and the purchase simply
        // starts for the current selection.
        billingProcessor.subscribe(getActivity(), selectedSKU);
    }

    /*on activity result receives response from billing processor*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //check response from billing processor for selected items
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            // Only results that BillingProcessor does not consume go on to the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*method to handle on billing error on selecting subscription*/
    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        // Errors without a Throwable are ignored silently.
        if (error != null) {
            showMessage(error.getMessage(), false);
        }
    }

    @Override
    public void onBillingInitialized() {

    }

    //handle click on views
    @Override
    public void onClick(View view) {
        // Each slot case sets all three backgrounds so exactly one price looks selected, updates
        // the planId and selectedSKU pair from the matching plan, and animates that slot.
        switch (view.getId()) {

            case R.id.rl_one_month:
                mOneMonthPriceTV.setBackground(getResources().getDrawable(R.drawable.selected_prestige_background));
                mThreeMonthPriceTV.setBackground(getResources().getDrawable(R.color.center_color));
                mSixMonthPriceTV.setBackground(getResources().getDrawable(R.color.center_color));
                planId = smallMonthPlans.getPlanId();
                selectedSKU = smallMonthPlans.getPlayStoreId();
                move(mOneMonthLayoutRL);
                break;
            case R.id.rl_three_month:
                mOneMonthPriceTV.setBackground(getResources().getDrawable(R.color.center_color));
                mThreeMonthPriceTV.setBackground(getResources().getDrawable(R.drawable.selected_prestige_background));
                mSixMonthPriceTV.setBackground(getResources().getDrawable(R.color.center_color));
                planId = middleMonthPlans.getPlanId();
                selectedSKU = middleMonthPlans.getPlayStoreId();
                move(mThreeMonthLayoutRL);
                break;
            case R.id.rl_six_month:
                mOneMonthPriceTV.setBackground(getResources().getDrawable(R.color.center_color));
                mThreeMonthPriceTV.setBackground(getResources().getDrawable(R.color.center_color));
                mSixMonthPriceTV.setBackground(getResources().getDrawable(R.drawable.selected_prestige_background));
                planId = bigMonthPlans.getPlanId();
                selectedSKU = bigMonthPlans.getPlayStoreId();
                move(mSixMonthLayoutRL);
                break;
            // Continue does not buy directly; it first checks for an existing subscription, whose
            // answer arrives in checkUserSubscription.
            case R.id.btn_continue:
                SavedPreferences savedPreferences = SavedPreferences.getSavedPreferenceInstance();
                String accessToken = savedPreferences.getData("ACCESS_TOKEN");
                mPresenter.checkUserSubscription(accessToken);
                break;

        }

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter keeps this fragment as its view and calls back into the IPrestigeView
        // methods.
        mPresenter = new PrestigePresenterImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prestige, container, false);
        // initUI also sends the plan request and creates the billing processor, so both happen
        // each time the view is created.
        initUI(view);
        return view;
    }

    @Override
    public void onDestroy() {
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        super.onDestroy();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released when the view goes away; onDestroy releases it again, guarded only by a null
        // check.
        billingProcessor.release();
    }

    /* if in app purchase successfully then purchase Subscription Plan api will be called*/
    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        // Without transaction details, nothing is sent to the server.
        if (details != null) {
            SavedPreferences savedPreferences = SavedPreferences.getSavedPreferenceInstance();
            String accessToken = savedPreferences.getData("ACCESS_TOKEN");
            PurchaseSubscriptionRequest requestModel = new PurchaseSubscriptionRequest();
            // Uses the planId selected when Continue was pressed, along with the Play order id
            // from the purchase data.
            requestModel.setPlanId(String.valueOf(planId));
            requestModel.setTxnId(details.purchaseInfo.purchaseData.orderId);
            // The purchase is tagged with the GIFT_GARLAND plan type constant.
            requestModel.setPlanType(Constants.GIFT_GARLAND);
            mPresenter.purchaseSubscriptionPlan(accessToken, requestModel);
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void saveCheckSubscriptionPlansData(CheckSubscriptionPlanResponse checkSubscriptionPlanResponse) {
        if (checkSubscriptionPlanResponse != null) {
            // Stored in GlobalSingleton so other screens can read the latest plan state.
            GlobalSingleton.getInstance().setCheckSubscriptionPlanResponse(checkSubscriptionPlanResponse);
        }
    }

    /*save prestige plan data*/
    @Override
    public void savePrestigeData(PrestigeResponse prestigeResponse) {
        // The isAdded check matters because the response can arrive after the fragment detaches,
        // and setPriceOnTextView calls getActivity.
        if (prestigeResponse != null && isAdded()) {
            subscriptionPlanLists = prestigeResponse.getSubscriptionPlanList();
            //sort the subscription plans by month, compared as text
            Collections.sort(subscriptionPlanLists, new Comparator<PrestigeResponse.SubscriptionPlanList>() {
                @Override
                public int compare(PrestigeResponse.SubscriptionPlanList subscriptionPlanList0, PrestigeResponse.SubscriptionPlanList subscriptionPlanList1) {
                    // Months are compared as strings; for example, 1, 3 and 6 give "1" < "3" <
                    // "6", which places the longest plan last.
                    return String.valueOf(subscriptionPlanList0.getMonth()).compareTo(String.valueOf(subscriptionPlanList1.getMonth()));
                }
            });
            setPriceOnTextView();
        }
    }

    /*show message received from server or any other validation*/
    @Override
    public void showMessage(String message, final boolean isNext) {
        // isNext true means a successful purchase and a success title; false gives a plain alert
        // whose dismissal does nothing more.
        String title = isNext ? getString(R.string.success) : getString(R.string.alert);
        Utils.showDialog(getActivity(), message, title, new DialogOkCallback() {
            @Override
            public void setDone(boolean isDone) {
                if (isNext) {
                    SavedPreferences savedPreferences = SavedPreferences.getSavedPreferenceInstance();
                    // The purchased flag is saved before the plan state is refreshed from the
                    // server.
                    savedPreferences.setData(Constants.IS_SUBSCRIPTION_PURCHASED, true);
                    String token = savedPreferences.getData("ACCESS_TOKEN");
                    // The response comes back through saveCheckSubscriptionPlansData.
                    mPresenter.checkSubscriptionPlan(token);
                    if (userProfileFragment != null) {
                        userProfileFragment.callGetUserProfile(false);
                    }
                    if(interestFragment!=null){
                        // Both broadcasts are sent only when an InterestFragment was passed to
                        // newInstance.
                        BroadcastUtils.send(getActivity(),"update_interest_fragment",null);
                        BroadcastUtils.send(RaviewApplication.getAppInstance(),"check_subscription",null);
                    }
                    // Returns to the previous screen only while this fragment is still attached.
                    if (isAdded()) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                   }
            }
        });
    }

    /*animate move to selected view*/
    private void move(View view) {
        // Brings the slot to the front so its enlarged view draws over its neighbours.
        view.bringToFront();
        if (view.getId() == R.id.rl_one_month) {
            // Clearing the other two slots drops their kept scale, so only the chosen one stays
            // enlarged.
            view.clearAnimation();
            mThreeMonthLayoutRL.clearAnimation();
            mSixMonthLayoutRL.clearAnimation();
            // Scales to 1.1 around a pivot at the left edge and vertical centre, so the slot grows
            // rightward.
            ScaleAnimation scale = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            // fillAfter keeps the 1.1 scale after the 200 ms animation ends, until clearAnimation
            // resets it.
            scale.setFillAfter(true);
            scale.setDuration(200);
            view.startAnimation(scale);
        } else if (view.getId() == R.id.rl_three_month) {
            view.clearAnimation();
            mOneMonthLayoutRL.clearAnimation();
            mSixMonthLayoutRL.clearAnimation();
            // Pivots at the right edge, so this slot grows leftward.
            ScaleAnimation scale = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scale.setFillAfter(true);
            scale.setDuration(200);
            view.startAnimation(scale);
        } else {
            view.clearAnimation();
            mThreeMonthLayoutRL.clearAnimation();
            mOneMonthLayoutRL.clearAnimation();
            // Any other view, in practice the six-month slot, scales about its centre.
            ScaleAnimation scale = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scale.setFillAfter(true);
            scale.setDuration(200);
            view.startAnimation(scale);
        }

    }
}
