package com.melrorix.raviewandroid.features.user_profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.melrorix.raviewandroid.Backend;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.activities.MainContainerActivity;
import com.melrorix.raviewandroid.features.balance.BalanceFragment;
import com.melrorix.raviewandroid.features.income.ExchangeGiftFragment;
import com.melrorix.raviewandroid.features.prestige.PrestigeFragment;
import com.melrorix.raviewandroid.features.sashes.SashesFragment;
import com.melrorix.raviewandroid.features.sharereferral.ShareCodeFragment;
import com.melrorix.raviewandroid.features.withdraw.WithdrawFragment;
import com.melrorix.raviewandroid.features.withdraw.WithdrawSecondStepFragment;
import com.melrorix.raviewandroid.home.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs, each from the app's start through the real screens against the API
 * server replacement. The billing library is the real one: under Robolectric it finds no store
 * and answers unpaid, so where a purchase is needed the test plays the store and reports the
 * purchase to the screen's IBillingHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private MainContainerActivity main;
    private UserProfileFragment profile;

    @Before
    public void setUp() {
        Backend.server().reset();
    }

    /**
     * The app keeps its HTTP client and its preferences in statics, which outlive a test: lets the
     * calls still queued finish, so none reaches the next test's fresh server (where the session
     * is unknown and ends in a logout), and drops the saved session, so the next test starts
     * signed out.
     */
    @After
    public void tearDown() {
        Backend.settle();
    }

    /** Starts signed in as the user made by Backend.user and opens the profile tab. */
    private void openProfile(String email) {
        Backend.signIn(email);
        main = Backend.start(MainContainerActivity.class);
        Backend.await(() -> Backend.shown(main) instanceof HomeFragment);
        HomeFragment.sTabLayout.getTabAt(0).select();
        for (Fragment f : Backend.shown(main).getChildFragmentManager().getFragments()) {
            if (f instanceof UserProfileFragment) {
                profile = (UserProfileFragment) f;
            }
        }
        Backend.await(() -> !text(profile, R.id.profile_name).isEmpty());
    }

    /** Taps a view of the screen and waits until the next screen is on top. */
    private <T extends Fragment> T open(Fragment from, int id, Class<T> next) {
        from.getView().findViewById(id).performClick();
        Backend.await(() -> next.isInstance(Backend.shown(main)) && Backend.shown(main).getView() != null);
        return next.cast(Backend.shown(main));
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static void type(Fragment f, int id, String text) {
        ((TextView) f.getView().findViewById(id)).setText(text);
    }

    /** Waits for a shown dialog with this message and returns it. */
    private static Dialog dialog(String message) {
        Dialog[] found = new Dialog[1];
        Backend.await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView shown = d.findViewById(R.id.tv_message);
                if (d.isShowing() && shown != null && message.equals(shown.getText().toString())) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The store's part: it reports a completed purchase to the screen that asked for it. */
    private static void storeReportsPurchase(Fragment screen, String sku, String orderId) {
        String data = "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku
                + "\",\"purchaseToken\":\"token-" + orderId + "\",\"purchaseState\":0}";
        ((BillingProcessor.IBillingHandler) screen).onProductPurchased(sku,
                new TransactionDetails(new PurchaseInfo(data, "")));
    }

    /** The balance the server holds for the user (garlandBal or sashesBal). */
    private static String balance(String token, String key) {
        return Backend.call(token, "check/subscription", null).getAsJsonObject("remainingBalance")
                .get(key).getAsString();
    }

    /** Ann (user 2, the first made) receives gifts from Bob, who buys his plan at the server. */
    private static void bobSends(String planType, String planId, String count) {
        String bob = Backend.user("Bob", "bob@example.com", "MALE", "03/04/1990");
        Backend.call(bob, "subscribe/plan", "{\"planId\":\"" + planId + "\",\"planType\":\"" + planType
                + "\",\"txnId\":\"bob-" + planType + "\"}");
        Backend.call(bob, "send/gifts", "{\"count\":\"" + count + "\",\"receiver\":\"2\",\"type\":\"" + planType + "\"}");
    }

    /** Whether the price, scrolled into sight as the user would, stands clear above the CONTINUE button. */
    private static boolean readableAboveContinue(Fragment screen, int id) {
        View price = screen.getView().findViewById(id);
        price.requestRectangleOnScreen(new Rect(0, 0, price.getWidth(), price.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        int[] button = new int[2];
        price.getLocationInWindow(at);
        screen.getView().findViewById(R.id.btn_continue).getLocationInWindow(button);
        return price.getHeight() > 0 && at[1] + price.getHeight() <= button[1];
    }

    private static String inMonths(int months) {
        return LocalDate.now().plusMonths(months).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    @Test
    public void ownProfileShowsTheServersData() {
        Backend.user("ann", "ann@example.com", "FEMALE", "01/02/1995");
        bobSends("GIFT_GARLAND", "1", "3");

        openProfile("ann@example.com");
        assertEquals("Ann , " + Period.between(LocalDate.of(1995, 2, 1), LocalDate.now()).getYears(),
                text(profile, R.id.profile_name));
        assertEquals("3", text(profile, R.id.income_flower_tv));
        assertEquals("0", text(profile, R.id.balance_flower_tv));
    }

    @Test
    public void balanceShowsNoPlanAndLeadsToPrestige() {
        Backend.user("ann", "ann@example.com", "FEMALE", "01/02/1995");
        openProfile("ann@example.com");
        BalanceFragment balance = open(profile, R.id.balance_layout, BalanceFragment.class);
        Backend.await(() -> text(balance, R.id.tv_go_prestige_info).equals("You have no plan yet"));
        assertEquals("0", text(balance, R.id.tv_flower_garland_count));
        assertEquals("0", text(balance, R.id.tv_sashes_count));
        assertFalse(balance.getView().findViewById(R.id.ll_add_sashes).isShown());

        open(balance, R.id.ll_go_prestige, PrestigeFragment.class);
    }

    @Test
    public void prestigeIsBoughtAtTheStoreAndTheSubscriptionShows() {
        String ann = Backend.user("ann", "ann@example.com", "FEMALE", "01/02/1995");
        openProfile("ann@example.com");
        PrestigeFragment prestige = open(profile, R.id.ll_go_prestige, PrestigeFragment.class);
        Backend.await(() -> text(prestige, R.id.tv_six_garland_count).equals("80"));
        assertEquals("$7.50/month", text(prestige, R.id.tv_six_month_price));
        assertEquals("35", text(prestige, R.id.tv_three_garland_count));
        assertTrue(readableAboveContinue(prestige, R.id.tv_six_month_price));

        prestige.getView().findViewById(R.id.rl_three_month).performClick();
        prestige.getView().findViewById(R.id.btn_continue).performClick();
        // the server finds no plan to replace and the app asks the store, which answers unpaid
        Backend.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals("0", balance(ann, "garlandBal"));

        storeReportsPurchase(prestige, "prestige_3_months", "GPA.1");
        dialog("Purchase successful").findViewById(R.id.text_ok).performClick();
        Backend.await(() -> Backend.shown(main) instanceof HomeFragment
                && text(profile, R.id.balance_flower_tv).equals("35"));

        BalanceFragment balance = open(profile, R.id.balance_layout, BalanceFragment.class);
        Backend.await(() -> text(balance, R.id.tv_flower_garland_count).equals("35"));
        assertEquals("Your plan expires on " + inMonths(3), text(balance, R.id.tv_expire));
        assertEquals("$8.33/month for 3 Months \n35 flower garlands renewed daily",
                text(balance, R.id.tv_go_prestige_info));
    }

    @Test
    public void anActiveSubscriptionIsReplacedOnlyAfterConfirmation() {
        String ann = Backend.user("ann", "ann@example.com", "FEMALE", "01/02/1995");
        openProfile("ann@example.com");
        PrestigeFragment first = open(profile, R.id.ll_go_prestige, PrestigeFragment.class);
        Backend.await(() -> text(first, R.id.tv_six_garland_count).equals("80"));
        first.getView().findViewById(R.id.btn_continue).performClick();
        storeReportsPurchase(first, "prestige_6_months", "GPA.1");
        dialog("Purchase successful").findViewById(R.id.text_ok).performClick();
        Backend.await(() -> Backend.shown(main) instanceof HomeFragment);

        PrestigeFragment prestige = open(profile, R.id.ll_go_prestige, PrestigeFragment.class);
        Backend.await(() -> text(prestige, R.id.tv_one_garland_count).equals("10"));
        prestige.getView().findViewById(R.id.rl_one_month).performClick();
        prestige.getView().findViewById(R.id.btn_continue).performClick();
        dialog("You already have a plan. Replace it with the new one?").findViewById(R.id.text_no).performClick();
        assertTrue(Backend.call(ann, "checkusersubscription", null).get("isAvailable").getAsBoolean());

        prestige.getView().findViewById(R.id.btn_continue).performClick();
        dialog("You already have a plan. Replace it with the new one?").findViewById(R.id.text_yes).performClick();
        Backend.await(() -> !Backend.call(ann, "checkusersubscription", null).get("isAvailable").getAsBoolean());

        storeReportsPurchase(prestige, "prestige_1_month", "GPA.2");
        dialog("Purchase successful").findViewById(R.id.text_ok).performClick();
        Backend.await(() -> Backend.shown(main) instanceof HomeFragment
                && text(profile, R.id.balance_flower_tv).equals("90"));
        BalanceFragment balance = open(profile, R.id.balance_layout, BalanceFragment.class);
        Backend.await(() -> text(balance, R.id.tv_expire).equals("Your plan expires on " + inMonths(1)));
    }

    @Test
    public void sashesAreBoughtAtTheStoreAndTheBalanceShows() {
        String ann = Backend.user("ann", "ann@example.com", "FEMALE", "01/02/1995");
        openProfile("ann@example.com");
        SashesFragment sashes = open(profile, R.id.ll_add_sashes, SashesFragment.class);
        Backend.await(() -> text(sashes, R.id.tv_six_month_sashes_count).equals("30"));
        assertEquals("5", text(sashes, R.id.tv_one_month_sashes_count));
        assertEquals("$1.00 each", text(sashes, R.id.tv_one_month_price));
        assertEquals("Save 33%", text(sashes, R.id.tv_percentage_six_month));
        assertTrue(readableAboveContinue(sashes, R.id.tv_one_month_price));

        sashes.getView().findViewById(R.id.rl_one_month).performClick();
        sashes.getView().findViewById(R.id.btn_continue).performClick();
        // the store answers unpaid
        assertEquals("0", balance(ann, "sashesBal"));

        storeReportsPurchase(sashes, "sashes_5", "GPA.3");
        dialog("Purchase successful").findViewById(R.id.text_ok).performClick();
        Backend.await(() -> Backend.shown(main) instanceof HomeFragment
                && text(profile, R.id.balance_shashes_tv).equals("5"));
        BalanceFragment balance = open(profile, R.id.balance_layout, BalanceFragment.class);
        Backend.await(() -> text(balance, R.id.tv_sashes_info).equals("$1.00 each for 5 Sashes"));
    }

    @Test
    public void referralCodeIsSharedWithTheCountOfRedemptions() {
        String ann = Backend.user("ann", "ann@example.com", "FEMALE", "01/02/1995");
        String code = Backend.call(ann, "profile", null).get("invitationCode").getAsString();
        String bob = Backend.user("Bob", "bob@example.com", "MALE", "03/04/1990");
        Backend.call(bob, "referral/submit", "{\"referralCode\":\"" + code + "\"}");

        openProfile("ann@example.com");
        ShareCodeFragment share = open(profile, R.id.redeem_tv, ShareCodeFragment.class);
        assertEquals(code, text(share, R.id.tv_invite_code));
        Backend.await(() -> text(share, R.id.tv_referral_count).equals("You earned 1 Flower Garlands"));

        share.getView().findViewById(R.id.fl_invite_code).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join me with my invite code " + code + ". 1 friends have joined with it so far.\n"
                + Backend.server().baseUrl() + "r/" + code, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void receivedGiftsAreExchangedAndThePayoutDetailsAreKept() {
        Backend.user("ann", "ann@example.com", "FEMALE", "01/02/1995");
        bobSends("GIFT_GARLAND", "3", "25");

        openProfile("ann@example.com");
        ExchangeGiftFragment exchange = open(profile, R.id.income_layout, ExchangeGiftFragment.class);
        assertEquals("25", text(exchange, R.id.tv_garlands_count));
        Backend.await(() -> text(exchange, R.id.tv_one_flower_garland_value).equals("1 Flower Garland = $0.50"));

        WithdrawFragment withdraw = open(exchange, R.id.btn_exchange_garlands, WithdrawFragment.class);
        assertEquals("Minimum count of exchange is 10", text(withdraw, R.id.tv_min_count));
        type(withdraw, R.id.et_no_of_gifts, "12");
        WithdrawSecondStepFragment details = open(withdraw, R.id.btn_submit, WithdrawSecondStepFragment.class);
        Backend.await(() -> text(details, R.id.et_raview_id).equals("2"));
        type(details, R.id.et_full_name, "Ann Lee");
        type(details, R.id.et_email, "ann.lee@example.com");
        type(details, R.id.et_mobile, "9876543210");
        type(details, R.id.et_paypal_id, "ann-pay");
        details.getView().findViewById(R.id.et_country_isd).performClick();
        ListView countries = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        countries.performItemClick(null, 0, 0); // Afghanistan(+93), the first in the list
        assertEquals("+93", text(details, R.id.et_country_isd));
        details.getView().findViewById(R.id.btn_continue).performClick();

        dialog("Withdrawal request received").findViewById(R.id.text_ok).performClick();
        Backend.await(() -> Backend.shown(main) == exchange && text(exchange, R.id.tv_garlands_count).equals("13"));
        assertEquals("13", text(profile, R.id.income_flower_tv));

        // the payout details are read back from the server on the next exchange
        WithdrawFragment again = open(exchange, R.id.btn_exchange_garlands, WithdrawFragment.class);
        type(again, R.id.et_no_of_gifts, "10");
        WithdrawSecondStepFragment saved = open(again, R.id.btn_submit, WithdrawSecondStepFragment.class);
        Backend.await(() -> text(saved, R.id.et_full_name).equals("Ann Lee"));
        assertEquals("ann.lee@example.com", text(saved, R.id.et_email));
        assertEquals("+93", text(saved, R.id.et_country_isd));
        assertEquals("9876543210", text(saved, R.id.et_mobile));
        assertEquals("ann-pay", text(saved, R.id.et_paypal_id));
    }

    // ---- the rules and error paths these jobs rest on ----

    @Test
    public void withoutNetworkOrIncomeNothingIsExchanged() {
        Backend.user("ann", "ann@example.com", "FEMALE", "01/02/1995");
        openProfile("ann@example.com");
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        ExchangeGiftFragment exchange = open(profile, R.id.income_layout, ExchangeGiftFragment.class);
        dialog("No network connection. Please try again.").findViewById(R.id.text_ok).performClick();

        exchange.getView().findViewById(R.id.btn_exchange_garlands).performClick();
        dialog("You have no flower garlands to exchange").findViewById(R.id.text_ok).performClick();
        exchange.getView().findViewById(R.id.btn_exchange_sashes).performClick();
        dialog("You have no sashes to exchange");
        assertTrue(Backend.shown(main) == exchange);
    }

    @Test
    public void theWithdrawalCountIsCheckedAgainstTheMinimum() {
        Backend.user("ann", "ann@example.com", "FEMALE", "01/02/1995");
        bobSends("GIFT_SASHES", "1", "3");
        openProfile("ann@example.com");
        ExchangeGiftFragment exchange = open(profile, R.id.income_layout, ExchangeGiftFragment.class);
        Backend.await(() -> text(exchange, R.id.tv_one_sash_value).equals("1 Sash = $1.00"));
        WithdrawFragment withdraw = open(exchange, R.id.btn_exchange_sashes, WithdrawFragment.class);

        withdraw.getView().findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter a valid count",
                ((TextInputLayout) withdraw.getView().findViewById(R.id.til_exchangeCount)).getError().toString());
        type(withdraw, R.id.et_no_of_gifts, "3");
        withdraw.getView().findViewById(R.id.btn_submit).performClick();
        dialog("You need at least 5 Sashes to exchange sashes");
        assertTrue(Backend.shown(main) == withdraw);
    }

    @Test
    public void belowTheMinimumOrAboveTheIncomeNoWithdrawalIsMade() {
        String ann = Backend.user("ann", "ann@example.com", "FEMALE", "01/02/1995");
        bobSends("GIFT_GARLAND", "1", "10");
        openProfile("ann@example.com");
        ExchangeGiftFragment exchange = open(profile, R.id.income_layout, ExchangeGiftFragment.class);
        Backend.await(() -> !text(exchange, R.id.tv_one_flower_garland_value).isEmpty());
        WithdrawFragment withdraw = open(exchange, R.id.btn_exchange_garlands, WithdrawFragment.class);
        type(withdraw, R.id.et_no_of_gifts, "9");
        withdraw.getView().findViewById(R.id.btn_submit).performClick();
        dialog("You cannot exchange fewer than 10 garlands").findViewById(R.id.text_ok).performClick();

        type(withdraw, R.id.et_no_of_gifts, "11");
        WithdrawSecondStepFragment details = open(withdraw, R.id.btn_submit, WithdrawSecondStepFragment.class);
        Backend.await(() -> text(details, R.id.et_raview_id).equals("2"));
        details.getView().findViewById(R.id.btn_continue).performClick();
        assertEquals("Name is required", error(details, R.id.til_full_name));
        assertEquals("E-mail is required", error(details, R.id.til_email));
        assertEquals("Mobile number is required", error(details, R.id.til_mobile));
        assertEquals("Enter a PayPal ID or a Western Union ID", error(details, R.id.til_paypal_id));
        assertEquals("Enter a PayPal ID or a Western Union ID", error(details, R.id.til_western_union_id));
        assertEquals("Country code is required", error(details, R.id.til_country_isd));

        type(details, R.id.et_full_name, "Ann Lee");
        type(details, R.id.et_email, "ann.lee");
        type(details, R.id.et_mobile, "9876543210");
        type(details, R.id.et_western_union_id, "WU-1");
        details.getView().findViewById(R.id.et_country_isd).performClick();
        ((ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
        details.getView().findViewById(R.id.btn_continue).performClick();
        assertEquals("Please enter a valid e-mail", error(details, R.id.til_email));

        type(details, R.id.et_email, "ann.lee@example.com");
        details.getView().findViewById(R.id.btn_continue).performClick();
        dialog("Not enough income to exchange (minimum 10)");
        assertEquals("10", Backend.call(ann, "profile", null).get("garlandIncome").getAsString());
        assertNull(Backend.call(ann, "payment/get", null).get("fullName"));
    }

    @Test
    public void aStoreAnswerThatFailsTheLicenceCheckBuysNothing() {
        String ann = Backend.user("ann", "ann@example.com", "FEMALE", "01/02/1995");
        openProfile("ann@example.com");
        SashesFragment sashes = open(profile, R.id.ll_add_sashes, SashesFragment.class);
        Backend.await(() -> text(sashes, R.id.tv_six_month_sashes_count).equals("30"));
        sashes.getView().findViewById(R.id.btn_continue).performClick();

        // the store's answer to the purchase, signed with some other key than the app's licence key
        Intent answer = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"GPA.9\",\"productId\":\"sashes_30\",\"purchaseToken\":\"t\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "forged");
        ReflectionHelpers.callInstanceMethod(main, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, 32459),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, answer));
        Backend.await(() -> true); // runs the main looper once
        assertTrue(Backend.shown(main) == sashes);
        assertEquals("0", balance(ann, "sashesBal"));
    }

    private static String error(Fragment f, int id) {
        CharSequence error = ((TextInputLayout) f.getView().findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}
