/*
 * Bottom-anchored dialog that lets the user pick one of three sash or three garland quantities and
 * send it as a gift to receiverID. On construction it asks GiftSentPresenterImpl for the current
 * subscription balance. The presenter's callback saveCheckSubscriptionPlansData then fills
 * sashesCount, garlandCount and isSubscriptionPlanPurchased. In onClick, a tile click either
 * records a selection or, when the balance is too low, sends the user to the sashes or prestige
 * screen. The send row passes the recorded selection to the presenter, and showMessage then
 * refreshes the caller's fragments and opens the next screen.
 */
package com.melrorix.raviewandroid.features.gift_dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.base.BaseActivity;
import com.melrorix.raviewandroid.features.conversation.ConversationFragment;
import com.melrorix.raviewandroid.features.giftsent.GiftFragment;
import com.melrorix.raviewandroid.features.landing.LandingFragment;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.features.prestige.PrestigeFragment;
import com.melrorix.raviewandroid.features.profile_detail.ProfileDetailFragment;
import com.melrorix.raviewandroid.features.ranking.RankingFragment;
import com.melrorix.raviewandroid.features.sashes.SashesFragment;
import com.melrorix.raviewandroid.features.user_interests.InterestTabsFragment;
import com.melrorix.raviewandroid.features.user_interests.MemberProfileFragment;
import com.melrorix.raviewandroid.util.BroadcastUtils;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.DialogProgressBar;
import com.melrorix.raviewandroid.util.GlobalSingleton;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.SendGiftRequest;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;
import com.melrorix.raviewandroid.util.listeners.DialogButtonListener;

public class GiftDialog extends Dialog implements SendGiftInterface.ISendGiftView, View.OnClickListener {

    /**
     * Which gift kind the current selection belongs to; exactly one is true after any successful
     * tile pick. Both are handed to the profile fragments after a send succeeds.
     */
    private boolean isSashes, isGarland;
    /**
     * count is the selected quantity, 1 to 3, and stays 0 until a tile is picked. sashesCount and
     * garlandCount are the remaining balances parsed from the subscription response, and stay 0
     * until that response arrives.
     */
    private int count, sashesCount, garlandCount;
    /**
     * Quantity string sent to the server and shown in totalCountTV; it is null until a tile is
     * picked.
     */
    private String totalCount;
    /**
     * When true, a successful send only broadcasts a conversation refresh instead of updating
     * fragments and opening another screen.
     */
    private boolean popBack;
    private Context mContext;
    private DialogProgressBar progressBar;
    private TextView totalCountTV;
    /**
     * Empty until a tile sets it to the sashes or garland type constant.
     */
    private String giftType = "";
    private String receiverID;
    private boolean isSubscriptionPlanPurchased;
    private GiftSentPresenterImpl mPresenter;
    /**
     * Caller fragments that showMessage checks with instanceof to choose which callbacks to run
     * and which screen to open next; either may stay null.
     */
    private Fragment mFragment, mProfileFragment;
    private LandingFragment mLandingFragment;
    /**
     * Seeded from GlobalSingleton in the constructor and replaced when the presenter delivers a
     * fresh response. The counts are read only from the delivered one.
     */
    private CheckSubscriptionPlanResponse checkSubscriptionPlanResponse;
    private LinearLayout cancelLayout, sendGiftLayout, sashesLayoutOne, sashesLayoutTwo,
            sashesLayoutThree, garlandLayoutOne, garlandLayoutTwo, garlandLayoutThree;
    private RelativeLayout flowerGarlandLayout, outerLayout;
    private View viewSasheOne, viewSasheTwo, viewSasheThree,
            viewGarlandOne, viewGarlandTwo, viewGarlandThree;

    public GiftDialog(Fragment mFragment, Fragment mProfileFragment, LandingFragment mLandingFragment, @NonNull Context mContext, String receiverID, boolean popBack) {
        // The bottom-sheet theme, together with the gravity and layout set below, makes the dialog
        // span the full width and sit at the bottom at its content's height.
        super(mContext, R.style.Theme_Design_Light_BottomSheetDialog);

        this.mContext = mContext;
        if (mFragment != null) {
            this.mFragment = mFragment;
        }
        if (mProfileFragment != null) {
            this.mProfileFragment = mProfileFragment;
        }
        this.mLandingFragment = mLandingFragment;
        this.receiverID = receiverID;
        checkSubscriptionPlanResponse = GlobalSingleton.getInstance().getCheckSubscriptionPlanResponse();
        this.popBack = popBack;
        // The presenter must exist before the subscription call on the next line, which goes
        // through it.
        mPresenter = new GiftSentPresenterImpl(this);

        // Until the response reaches saveCheckSubscriptionPlansData both balances are 0, so any
        // tile tapped before then takes its low-balance branch.
        callCheckSubscriptionAPI();
        // Android requires window features to be requested before content is set, so this precedes
        // setContentView. initializeUI must follow both because findViewById needs the inflated
        // layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_send_gift);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initializeUI();
    }

    /**
     * Sends the stored access token through the presenter; no loading indicator is shown for this
     * call.
     */
    private void callCheckSubscriptionAPI() {
        String accessToken = SavedPreferences.getSavedPreferenceInstance().getData("ACCESS_TOKEN");
        mPresenter.checkSubscriptionPlans(accessToken);
    }

    /**
     * Call Gift Sent Api
     */
    private void callGiftSentApi(String count, String type, String receiverID) {
        // Offline, no request is built. The dialog stays open and shows a no-network message
        // through the same failure path as a server error.
        if (Utils.isConnectionAvailable(mContext)) {
            String accessToken = SavedPreferences.getSavedPreferenceInstance().getData("ACCESS_TOKEN");
            SendGiftRequest request = new SendGiftRequest();
            request.setCount(count);
            request.setType(type);
            request.setReceiver(receiverID);
            // The presenter shows the progress loader before the request and hides it on every
            // outcome.
            mPresenter.sendGift(accessToken, request);
        } else {
            showMessage(mContext.getString(R.string.no_network_connection), false);
        }
    }

    private void initializeUI() {
        cancelLayout = findViewById(R.id.cancel_layout);
        sendGiftLayout = findViewById(R.id.ll_send_gift);
        sashesLayoutOne = findViewById(R.id.sashes_layout_1);
        sashesLayoutTwo = findViewById(R.id.sashes_layout_2);
        sashesLayoutThree = findViewById(R.id.sashes_layout_3);
        garlandLayoutOne = findViewById(R.id.garland_layout_1);
        garlandLayoutTwo = findViewById(R.id.garland_layout_2);
        garlandLayoutThree = findViewById(R.id.garland_layout_3);
        flowerGarlandLayout = findViewById(R.id.rl_garland);
        totalCountTV = findViewById(R.id.garland_title);
        viewSasheOne = findViewById(R.id.view_sashe_one);
        viewSasheTwo = findViewById(R.id.view_sashe_two);
        viewSasheThree = findViewById(R.id.view_sashe_three);
        viewGarlandOne = findViewById(R.id.view_garland_one);
        viewGarlandTwo = findViewById(R.id.view_garland_two);
        viewGarlandThree = findViewById(R.id.view_garland_three);
        outerLayout = findViewById(R.id.outer_layout);

        TypeFaceUtil.setViewTypeFace(outerLayout, Constants.REGULAR_FONT);


        // Listeners are attached only after every view has been looked up, since each set call
        // needs the view reference.
        setClickListeners();
    }

    /**
     * Routes every quantity tile and both action rows to onClick, which dispatches on view id.
     */
    private void setClickListeners() {

        cancelLayout.setOnClickListener(this);
        sendGiftLayout.setOnClickListener(this);
        sashesLayoutOne.setOnClickListener(this);
        sashesLayoutTwo.setOnClickListener(this);
        sashesLayoutThree.setOnClickListener(this);
        garlandLayoutOne.setOnClickListener(this);
        garlandLayoutTwo.setOnClickListener(this);
        garlandLayoutThree.setOnClickListener(this);
    }

    /*Hide Progress Loader*/
    @Override
    public void hideLoading() {
        // Null when no request has shown the loader yet, so there is nothing to hide.
        if (progressBar != null)
            progressBar.hide();
    }

    /*Handle Button Click*/
    @Override
    public void onClick(View v) {
        // Each quantity tile either records a selection, when the balance covers it, or redirects.
        // A recorded selection overwrites the previous one, so only the latest pick is sent.
        switch (v.getId()) {
            case R.id.ll_send_gift:
                // Sends only when the displayed total is not the text "0"; the values sent are the
                // ones last recorded by a tile.
                if (!totalCountTV.getText().equals("0")) {
                    callGiftSentApi(totalCount, giftType, receiverID);
                }
                break;

            case R.id.cancel_layout:
                this.cancel();
                break;
            case R.id.sashes_layout_1:
                // With at least one sash the selection is recorded. With none, the dialog closes
                // and the sashes screen opens, whether or not a subscription is active.
                if (sashesCount > 0) {
                    totalCount = Constants.SASHES_COUNT_ONE;
                    giftType = Constants.GIFT_SASHES;
                    totalCountTV.setText(totalCount);
                    // Only the indicator under the chosen tile is left visible; the same six-view
                    // pattern repeats in every tile branch.
                    viewSasheOne.setVisibility(View.VISIBLE);
                    viewSasheTwo.setVisibility(View.GONE);
                    viewSasheThree.setVisibility(View.GONE);
                    viewGarlandOne.setVisibility(View.GONE);
                    viewGarlandTwo.setVisibility(View.GONE);
                    viewGarlandThree.setVisibility(View.GONE);
                    count = 1;
                    isSashes = true;
                    isGarland = false;
                } else if (isSubscriptionPlanPurchased) {
                    this.dismiss();
                    Utils.addFragment(mContext, SashesFragment.newInstance(null),
                            SashesFragment.class.getName());

                } else {
                    this.dismiss();
                    Utils.addFragment(mContext, SashesFragment.newInstance(null),
                            SashesFragment.class.getName());

                }
                break;

            case R.id.sashes_layout_2:
                // Example: with sashesCount 1 this tile fails the first test and takes the next
                // branch. A subscriber sees the not-enough-sashes prompt, while others go straight
                // to the sashes screen.
                if (sashesCount > 1) {
                    totalCount = Constants.SASHES_COUNT_TWO;
                    giftType = Constants.GIFT_SASHES;
                    totalCountTV.setText(totalCount);
                    viewSasheOne.setVisibility(View.GONE);
                    viewSasheTwo.setVisibility(View.VISIBLE);
                    viewSasheThree.setVisibility(View.GONE);
                    viewGarlandOne.setVisibility(View.GONE);
                    viewGarlandTwo.setVisibility(View.GONE);
                    viewGarlandThree.setVisibility(View.GONE);
                    count = 2;
                    isSashes = true;
                    isGarland = false;
                } else if (sashesCount > 0) {
                    if (isSubscriptionPlanPurchased) {
                        // Only the positive button acts, closing this dialog and opening the
                        // sashes screen; the negative button leaves the dialog as it is.
                        Utils.showDialog(mContext, mContext.getString(R.string.text_not_enough_sashes), "",
                                new DialogButtonListener() {
                                    @Override
                                    public void onPositiveClick(DialogInterface dialog) {
                                        GiftDialog.this.dismiss();
                                        Utils.addFragment(mContext, SashesFragment.newInstance(null),
                                                SashesFragment.class.getName());
                                    }

                                    @Override
                                    public void onNegativeClick(DialogInterface dialog) {

                                    }
                                }, mContext.getString(R.string.text_ok), mContext.getString(R.string.text_cancel));
                    } else {
                        this.dismiss();
                        Utils.addFragment(mContext, SashesFragment.newInstance(null),
                                SashesFragment.class.getName());
                    }
                } else {
                    // With no sashes at all the prompt is skipped and the sashes screen opens
                    // directly.
                    this.dismiss();
                    Utils.addFragment(mContext, SashesFragment.newInstance(null),
                            SashesFragment.class.getName());

                }
                break;

            case R.id.sashes_layout_3:
                // Same pattern as the two-sash tile with a threshold of three: sashesCount 2
                // reaches the prompt branch, while 0 goes straight to the sashes screen.
                if (sashesCount > 2) {
                    totalCount = Constants.SASHES_COUNT_THREE;
                    giftType = Constants.GIFT_SASHES;
                    totalCountTV.setText(totalCount);
                    viewSasheOne.setVisibility(View.GONE);
                    viewSasheTwo.setVisibility(View.GONE);
                    viewSasheThree.setVisibility(View.VISIBLE);
                    viewGarlandOne.setVisibility(View.GONE);
                    viewGarlandTwo.setVisibility(View.GONE);
                    viewGarlandThree.setVisibility(View.GONE);
                    count = 3;
                    isSashes = true;
                    isGarland = false;
                } else if (sashesCount > 0) {
                    if (isSubscriptionPlanPurchased) {
                        Utils.showDialog(mContext, mContext.getString(R.string.text_not_enough_sashes), "",
                                new DialogButtonListener() {
                                    @Override
                                    public void onPositiveClick(DialogInterface dialog) {
                                        GiftDialog.this.dismiss();
                                        Utils.addFragment(mContext, SashesFragment.newInstance(null),
                                                SashesFragment.class.getName());
                                    }

                                    @Override
                                    public void onNegativeClick(DialogInterface dialog) {

                                    }
                                }, mContext.getString(R.string.text_ok), mContext.getString(R.string.text_cancel));
                    } else {
                        this.dismiss();
                        Utils.addFragment(mContext, SashesFragment.newInstance(null),
                                SashesFragment.class.getName());
                    }
                } else {
                    this.dismiss();
                    Utils.addFragment(mContext, SashesFragment.newInstance(null),
                            SashesFragment.class.getName());

                }
                break;

            case R.id.garland_layout_1:
                // A garland pick needs garlandCount above 0. Otherwise subscribers get a prompt
                // and everyone else is sent to the prestige screen.
                if (garlandCount > 0) {
                    totalCount = Constants.GARLAND_COUNT_ONE;
                    giftType = Constants.GIFT_GARLAND;
                    totalCountTV.setText(totalCount);
                    viewSasheOne.setVisibility(View.GONE);
                    viewSasheTwo.setVisibility(View.GONE);
                    viewSasheThree.setVisibility(View.GONE);
                    viewGarlandOne.setVisibility(View.VISIBLE);
                    viewGarlandTwo.setVisibility(View.GONE);
                    viewGarlandThree.setVisibility(View.GONE);
                    count = 1;
                    isGarland = true;
                    isSashes = false;
                } else if (isSubscriptionPlanPurchased) {
                    // Here the positive button is labelled with text_cannot_wait and the negative
                    // with text_ok. What the positive button does depends on sashesCount at the
                    // moment it is tapped.
                    Utils.showDialog(mContext, mContext.getString(R.string.text_not_enough_garland), "",
                            new DialogButtonListener() {
                                @Override
                                public void onPositiveClick(DialogInterface dialog) {
                                    if (sashesCount > 0) {
                                        // With sashes available, the garland section is hidden so
                                        // the user can pick a sash instead, and the dialog stays
                                        // open.
                                        flowerGarlandLayout.setVisibility(View.GONE);
                                    } else {
                                        GiftDialog.this.dismiss();
                                        Utils.addFragment(mContext, SashesFragment.newInstance(null),
                                                SashesFragment.class.getName());
                                    }

                                }

                                @Override
                                public void onNegativeClick(DialogInterface dialog) {

                                }
                            }, mContext.getString(R.string.text_cannot_wait), mContext.getString(R.string.text_ok));
                } else {
                    // Without a subscription the user is sent to the prestige screen rather than
                    // the sashes screen.
                    this.dismiss();
                    Utils.addFragment(mContext, PrestigeFragment.newInstance(null, null),
                            PrestigeFragment.class.getName());
                }
                break;

            case R.id.garland_layout_2:
                // Example: garlandCount 1 fails this test, so the prompt or the prestige screen is
                // shown even though one garland remains.
                if (garlandCount > 1) {
                    totalCount = Constants.GARLAND_COUNT_TWO;
                    giftType = Constants.GIFT_GARLAND;
                    totalCountTV.setText(totalCount);
                    viewSasheOne.setVisibility(View.GONE);
                    viewSasheTwo.setVisibility(View.GONE);
                    viewSasheThree.setVisibility(View.GONE);
                    viewGarlandOne.setVisibility(View.GONE);
                    viewGarlandTwo.setVisibility(View.VISIBLE);
                    viewGarlandThree.setVisibility(View.GONE);
                    count = 2;
                    isGarland = true;
                    isSashes = false;
                } else if (isSubscriptionPlanPurchased) {
                    Utils.showDialog(mContext, mContext.getString(R.string.text_not_enough_garland), "",
                            new DialogButtonListener() {
                                @Override
                                public void onPositiveClick(DialogInterface dialog) {
                                    if (sashesCount > 0) {
                                        flowerGarlandLayout.setVisibility(View.GONE);
                                    } else {
                                        GiftDialog.this.dismiss();
                                        Utils.addFragment(mContext, SashesFragment.newInstance(null),
                                                SashesFragment.class.getName());
                                    }
                                }

                                @Override
                                public void onNegativeClick(DialogInterface dialog) {

                                }
                            }, mContext.getString(R.string.text_cannot_wait), mContext.getString(R.string.text_ok));
                } else {
                    this.dismiss();
                    Utils.addFragment(mContext, PrestigeFragment.newInstance(null, null),
                            PrestigeFragment.class.getName());
                }
                break;


            case R.id.garland_layout_3:
                // Needs at least three garlands; below that, the shortage handling matches the
                // other garland tiles.
                if (garlandCount > 2) {
                    totalCount = Constants.GARLAND_COUNT_THREE;
                    giftType = Constants.GIFT_GARLAND;
                    totalCountTV.setText(totalCount);
                    viewSasheOne.setVisibility(View.GONE);
                    viewSasheTwo.setVisibility(View.GONE);
                    viewSasheThree.setVisibility(View.GONE);
                    viewGarlandOne.setVisibility(View.GONE);
                    viewGarlandTwo.setVisibility(View.GONE);
                    viewGarlandThree.setVisibility(View.VISIBLE);
                    count = 3;
                    isGarland = true;
                    isSashes = false;
                } else if (isSubscriptionPlanPurchased) {
                    Utils.showDialog(mContext, mContext.getString(R.string.text_not_enough_garland), "",
                            new DialogButtonListener() {
                                @Override
                                public void onPositiveClick(DialogInterface dialog) {
                                    if (sashesCount > 0) {
                                        flowerGarlandLayout.setVisibility(View.GONE);
                                    } else {
                                        GiftDialog.this.dismiss();
                                        Utils.addFragment(mContext, SashesFragment.newInstance(null),
                                                SashesFragment.class.getName());
                                    }
                                }

                                @Override
                                public void onNegativeClick(DialogInterface dialog) {

                                }
                            }, mContext.getString(R.string.text_cannot_wait), mContext.getString(R.string.text_ok));
                } else {
                    this.dismiss();
                    Utils.addFragment(mContext, PrestigeFragment.newInstance(null, null),
                            PrestigeFragment.class.getName());
                }
                break;

        }
    }

    /*Save Check subscription Data*/
    @Override
    public void saveCheckSubscriptionPlansData(CheckSubscriptionPlanResponse checkSubscriptionPlanResponse) {
        // The response is stored even when null. The balances and the purchase flag change only
        // when it carries a remaining balance.
        this.checkSubscriptionPlanResponse = checkSubscriptionPlanResponse;
        if (this.checkSubscriptionPlanResponse != null) {
            if (checkSubscriptionPlanResponse.getRemainingBalance() != null) {
                //get sashes and garland Count
                if (!TextUtils.isEmpty(this.checkSubscriptionPlanResponse.getRemainingBalance().getSashesBal())) {
                    sashesCount = Integer.parseInt(this.checkSubscriptionPlanResponse.getRemainingBalance().getSashesBal());
                }
                if (!TextUtils.isEmpty(this.checkSubscriptionPlanResponse.getRemainingBalance().getGarlandBal())) {
                    garlandCount = Integer.parseInt(this.checkSubscriptionPlanResponse.getRemainingBalance().getGarlandBal());
                }
                // The flag is rewritten on every response that has a balance, so a later response
                // can clear it.
                if (this.checkSubscriptionPlanResponse.getRemainingBalance().isSubscriptionPurchased()) {
                    isSubscriptionPlanPurchased = true;
                } else {
                    isSubscriptionPlanPurchased = false;
                }
            }
        }
    }

    /*Show Progress Loader*/
    @Override
    public void showLoading() {
        // The loader is created lazily on first use and reused for later requests.
        if (progressBar == null) {
            progressBar = new DialogProgressBar(mContext, false);
        }
        progressBar.show();
    }

    /*Show Message after sending a gift*/
    @Override
    public void showMessage(String msg, boolean isSuccessFul) {

        // On success the dialog closes before any follow-up. On failure it stays open and msg is
        // shown in a message dialog.
        if (isSuccessFul) {
            this.dismiss();
            if (!popBack) {
                if (mLandingFragment != null) {
                    mLandingFragment.updateGiftCount(receiverID, giftType, totalCount);
                } else {
                    // Falls back to the landing fragment held by the hosting activity, so mContext
                    // must be a BaseActivity or the cast throws. The fetched instance is kept and
                    // also passed to GiftFragment below.
                    mLandingFragment = ((BaseActivity) mContext).getLandingFragmentInstance();
                    mLandingFragment.updateGiftCount(receiverID, giftType, totalCount);
                }
                // A profile fragment gets the selected kind and quantity so it can reflect the
                // sent gift; a fragment of any other type is skipped.
                if (mProfileFragment instanceof MemberProfileFragment) {
                    ((MemberProfileFragment) mProfileFragment).updateProfileGiftData();
                    ((MemberProfileFragment) mProfileFragment).onSashesGarlandChangeListener(isSashes, isGarland, count);
                }
                if (mProfileFragment instanceof ProfileDetailFragment) {
                    ((ProfileDetailFragment) mProfileFragment).onSashesGarlandChangeListener(isSashes, isGarland, count);
                }
                // Ranking and interest callers get their callback, and then the conversation with
                // the receiver opens. Any other caller, including null, gets the gift screen
                // instead.
                if (mFragment instanceof RankingFragment) {
                    ((RankingFragment) mFragment).onSentGift();
                    Utils.addFragment(mContext, ConversationFragment.newInstance(receiverID),
                            ConversationFragment.class.getName());
                } else if (mFragment instanceof InterestTabsFragment) {
                    ((InterestTabsFragment) mFragment).onLike();
                    Utils.addFragment(mContext, ConversationFragment.newInstance(receiverID),
                            ConversationFragment.class.getName());
                } else {
                    Utils.addFragment(mContext, GiftFragment.newInstance(receiverID, mLandingFragment),
                            GiftFragment.class.getName());
                }
            } else {
                // With popBack set, this broadcast is the only follow-up to a successful send.
                BroadcastUtils.send(getContext(), "update_conversation_fragment", null);
            }
        } else {
            Utils.showDialog(mContext, msg, "", null);
        }
    }


}
