/*
 * Shows a user's flower garland and sash gift counts with their exchange prices, and opens a
 * withdraw screen for either gift type. Counts come from a UserProfileResponse passed to
 * newInstance and kept in a static field. Prices come from a network fetch that onCreateView
 * starts through ExchangeGiftPresenterImpl, which reports back through saveIncomeData.
 * saveIncomeData keeps the matching price entries, and the exchange buttons hand them to
 * WithdrawFragment together with the current count. updatedGiftCount subtracts an exchanged amount
 * locally and passes it on to the owning UserProfileFragment.
 */
package com.melrorix.raviewandroid.features.income;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.income.model.IncomeResponse;
import com.melrorix.raviewandroid.features.interfaces.DialogOkCallback;
import com.melrorix.raviewandroid.features.user_profile.UserProfileFragment;
import com.melrorix.raviewandroid.features.user_profile.models.UserProfileResponse;
import com.melrorix.raviewandroid.features.withdraw.WithdrawFragment;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;

import java.util.List;

/**
 * {@link ExchangeGiftFragment} A {@link BaseFragment} subclass  to display exchange gift screen.
 */

public class ExchangeGiftFragment extends BaseFragment implements ExchangeGiftInterface.IIncomeView,View.OnClickListener {


    /**
     * Only the count and price views change after initUI; the heading and detail views just get
     * their fonts here.
     */
    private TextView tvYouHaveText,
            tvIncome,
            tvOneFlowerGarlandValue,
            tvGarlandPrice,
            tvOneSashValue,
            tvSashPrice,
            tvGarlandsCount,
            tvSashCount, tvFlowerGarland, tvShashes,
            tvWhatGifts, tvWhatGiftsDetail1, tvWhatGiftsDetail2, tvWhatGiftsDetail3,
            tvRewardRules, tvRewardRulesDetail1, tvRewardRulesDetail2, tvRewardRulesDetail3, tvRewardRulesDetail4;

    /**
     * Created in onCreate with this fragment as its view, and it must exist before onCreateView
     * starts the price request.
     */
    private ExchangeGiftPresenterImpl mPresenter;

    private Button btnExchangeSashes,btnExchangeGarlands;
    /**
     * Static, so it is shared by every instance of this class and holds whatever the most recent
     * newInstance call read from its bundle; setData reads it.
     */
    private static UserProfileResponse userProfileResponse;
    /**
     * Each stays null until saveIncomeData finds an entry of its gift type, and the buttons pass
     * it to WithdrawFragment as it is, so a click before the response arrives sends null under
     * INCOME_RESPONSE.
     */
    private IncomeResponse.ExchangePriceList garlandData, sashesData;
    /**
     * Set by setData from the profile and lowered by updatedGiftCount; a value of zero or less
     * makes the matching button show a message instead of opening the withdraw screen.
     */
    private int sashesIncomeCount, garlandsIncomeCount;

    private UserProfileFragment userProfileFragment;


    /**
     * method to initialize UI components and reference
     */
    private void initUI(View view) {
        tvYouHaveText = (TextView) view.findViewById(R.id.tv_you_have);
        tvIncome = (TextView) view.findViewById(R.id.tv_income);
        tvOneFlowerGarlandValue = (TextView) view.findViewById(R.id.tv_one_flower_garland_value);
        tvGarlandPrice = (TextView) view.findViewById(R.id.tv_garland_price);
        tvOneSashValue = (TextView) view.findViewById(R.id.tv_one_sash_value);
        tvSashPrice = (TextView) view.findViewById(R.id.tv_sash_price);
        tvGarlandsCount = (TextView) view.findViewById(R.id.tv_garlands_count);
        tvSashCount = (TextView) view.findViewById(R.id.tv_sash_count);
        tvFlowerGarland = (TextView) view.findViewById(R.id.tv_flower_garlands);
        tvShashes = (TextView) view.findViewById(R.id.tv_sashes);
        tvWhatGifts = (TextView) view.findViewById(R.id.tv_whats_gifts);
        tvWhatGiftsDetail1 = (TextView) view.findViewById(R.id.tv_whats_gifts_detail1);
        tvWhatGiftsDetail2 = (TextView) view.findViewById(R.id.tv_whats_gifts_detail2);
        tvWhatGiftsDetail3 = (TextView) view.findViewById(R.id.tv_whats_gifts_detail3);
        tvRewardRules = (TextView) view.findViewById(R.id.tv_reward_rules);
        tvRewardRulesDetail1 = (TextView) view.findViewById(R.id.tv_reward_rules_detail1);
        tvRewardRulesDetail2 = (TextView) view.findViewById(R.id.tv_reward_rules_detail2);
        tvRewardRulesDetail3 = (TextView) view.findViewById(R.id.tv_reward_rules_detail3);
        tvRewardRulesDetail4 = (TextView) view.findViewById(R.id.tv_reward_rules_detail4);
        btnExchangeSashes = (Button) view.findViewById(R.id.btn_exchange_sashes);
        btnExchangeGarlands = (Button) view.findViewById(R.id.btn_exchange_garlands);

        TypeFaceUtil.setViewTypeFace(btnExchangeGarlands, Constants.REGULAR_FONT);
        TypeFaceUtil.setViewTypeFace(btnExchangeSashes, Constants.REGULAR_FONT);

        TypeFaceUtil.setViewTypeFace(tvOneFlowerGarlandValue, Constants.REGULAR_FONT);
        TypeFaceUtil.setViewTypeFace(tvOneSashValue, Constants.REGULAR_FONT);

        TypeFaceUtil.setViewTypeFace(tvIncome, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvFlowerGarland, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvShashes, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvGarlandsCount, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvSashCount, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvGarlandPrice, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvSashPrice, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvYouHaveText, Constants.THIN_FONT);


        TypeFaceUtil.setViewTypeFace(tvWhatGifts, Constants.MEDIUM_FONT);
        TypeFaceUtil.setViewTypeFace(tvWhatGiftsDetail1, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvWhatGiftsDetail2, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvWhatGiftsDetail3, Constants.THIN_FONT);

        TypeFaceUtil.setViewTypeFace(tvRewardRulesDetail1, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvRewardRulesDetail2, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvRewardRulesDetail3, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvRewardRulesDetail4, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvRewardRules, Constants.MEDIUM_FONT);

        btnExchangeGarlands.setOnClickListener(this);
        btnExchangeSashes.setOnClickListener(this);

        setData();
    }

    /**
     * The bundle must be non-null and carry "user_profile_response". Nothing is stored with
     * setArguments, so the profile lives only in the static field and userProfileFragment only in
     * this instance's field.
     */
    public static ExchangeGiftFragment newInstance(Bundle bundle,UserProfileFragment userProfileFragment) {
        ExchangeGiftFragment exchangeGiftFragment = new ExchangeGiftFragment();
        userProfileResponse = (UserProfileResponse) bundle.getSerializable("user_profile_response");
        exchangeGiftFragment.userProfileFragment = userProfileFragment;
        return exchangeGiftFragment;
    }

    /**
     * An empty or null income string counts as 0, and otherwise it is parsed, so "3" gives 3 while
     * text such as "3.0" throws NumberFormatException. With no profile, both counts keep their
     * default 0 and the views keep their layout text.
     */
    private void setData() {
        if (userProfileResponse != null) {

            if (!TextUtils.isEmpty(userProfileResponse.getGarlandIncome())) {
                garlandsIncomeCount = Integer.parseInt(userProfileResponse.getGarlandIncome());
            } else {
                garlandsIncomeCount = 0;
            }
            if (!TextUtils.isEmpty(userProfileResponse.getSashesIncome())) {
                sashesIncomeCount = Integer.parseInt(userProfileResponse.getSashesIncome());
            } else {
                sashesIncomeCount = 0;
            }
            tvGarlandsCount.setText(String.valueOf(garlandsIncomeCount));
            tvSashCount.setText(String.valueOf(sashesIncomeCount));
        }
    }

    /**
     * method to get exchangeGift fragment title
     *
     * @return title
     */
    @Override
    public String getTitle() {
        return getString(R.string.title_exchange_gift);
    }

    @Override
    public void onClick(View view) {
        // Both branches differ only in gift type. Each bundles the price entry under
        // INCOME_RESPONSE and the whole current count under GIFT_COUNT, then passes this fragment
        // to WithdrawFragment.newInstance.
        switch (view.getId()) {
            case R.id.btn_exchange_sashes:
                if (sashesIncomeCount <= 0) {
                    showMessage(getString(R.string.text_no_sash_to_exchange));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("INCOME_RESPONSE", sashesData);
                    bundle.putInt("GIFT_COUNT", sashesIncomeCount);
                    Utils.addFragment(getActivity(), WithdrawFragment.newInstance(bundle,this), WithdrawFragment.class.getName());
                }
                break;
            case R.id.btn_exchange_garlands:
                if (garlandsIncomeCount <= 0) {
                    showMessage(getString(R.string.text_no_garland_to_excahnge));
                } else {
                    Bundle garlandBundle = new Bundle();
                    garlandBundle.putSerializable("INCOME_RESPONSE", garlandData);
                    garlandBundle.putInt("GIFT_COUNT", garlandsIncomeCount);
                    Utils.addFragment(getActivity(), WithdrawFragment.newInstance(garlandBundle,this), WithdrawFragment.class.getName());
                }
                break;

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done here rather than in onCreateView because callExchangeGiftApi uses the presenter
        // right after the views are bound.
        mPresenter = new ExchangeGiftPresenterImpl(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exchange_gift, container, false);
        // The views are bound before the request starts so that saveIncomeData has price views to
        // write into.
        initUI(rootView);
        callExchangeGiftApi();
        return rootView;
    }


    /**
     * When offline, only a dialog is shown and no request is retried; when online, the stored
     * "ACCESS_TOKEN" value is sent through the presenter.
     */
    private void callExchangeGiftApi() {
        if (Utils.isConnectionAvailable(getActivity())) {
            SavedPreferences preferenceInstance = SavedPreferences.getSavedPreferenceInstance();
            mPresenter.getExchangeGiftPrice(preferenceInstance.getData("ACCESS_TOKEN"));
        } else {
            showMessage(getString(R.string.no_network_connection));
        }
    }

    @Override
    public void saveIncomeData(Object object) {
        // Only an IncomeResponse is handled, and any other object is ignored.
        if (object instanceof IncomeResponse) {
            IncomeResponse incomeResponse = (IncomeResponse) object;
            if (incomeResponse != null) {
                List<IncomeResponse.ExchangePriceList> list = incomeResponse.getExchangePriceList();
                // getExchangePriceList must be non-null. Entries with an empty gift type are
                // skipped, types match without regard to case, and a later entry of the same type
                // overwrites an earlier one's data and text.
                for (int i = 0; i < list.size(); i++) {
                    if (!TextUtils.isEmpty(list.get(i).getGiftType())) {
                        if (list.get(i).getGiftType().equalsIgnoreCase(Constants.GIFT_GARLAND)) {
                            garlandData = list.get(i);
                            // The one-unit line is the label, a space, the dollar text and the
                            // formatted price, all as plain text.
                            tvOneFlowerGarlandValue.setText(getString(R.string.text_one_flower_garland) + " " + getString(R.string.text_dollar) + Utils.twoDecimalValue(list.get(i).getPrice()));
                            // The price view joins two spans: the dollar text at normal size (1f)
                            // and the number at 1.6x in white. If Utils.twoDecimalValue returns
                            // "2.50", the number spans cover indexes 0 to 4.
                            SpannableString promoTextDollar = new SpannableString(getActivity().getString(R.string.text_dollar));
                            promoTextDollar.setSpan(new RelativeSizeSpan(1f), 0, getActivity().getString(R.string.text_dollar).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            SpannableString ss1 = new SpannableString(Utils.twoDecimalValue(list.get(i).getPrice()));
                            ss1.setSpan(new RelativeSizeSpan(1.6f), 0, Utils.twoDecimalValue(list.get(i).getPrice()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss1.setSpan(new ForegroundColorSpan(Color.WHITE), 0, Utils.twoDecimalValue(list.get(i).getPrice()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvGarlandPrice.setText(TextUtils.concat(promoTextDollar, ss1));
                        } else if (list.get(i).getGiftType().equalsIgnoreCase(Constants.GIFT_SASHES)) {
                            sashesData = list.get(i);
                            tvOneSashValue.setText(getString(R.string.text_one_sash) + " " + getString(R.string.text_dollar) + Utils.twoDecimalValue(list.get(i).getPrice()));
                            SpannableString promoTextDollar = new SpannableString(getActivity().getString(R.string.text_dollar));
                            promoTextDollar.setSpan(new RelativeSizeSpan(1f), 0, getActivity().getString(R.string.text_dollar).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            SpannableString ss1 = new SpannableString(Utils.twoDecimalValue(list.get(i).getPrice()));
                            ss1.setSpan(new RelativeSizeSpan(1.6f), 0, Utils.twoDecimalValue(list.get(i).getPrice()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss1.setSpan(new ForegroundColorSpan(Color.WHITE), 0, Utils.twoDecimalValue(list.get(i).getPrice()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvSashPrice.setText(TextUtils.concat(promoTextDollar, ss1));
                        }
                    }
                }
            }
        }
    }


    @Override
    public void showMessage(String message) {
        // The callback is empty, so closing the dialog triggers nothing further.
        Utils.showDialog(getActivity(), message, "", new DialogOkCallback() {
            @Override
            public void setDone(boolean isDataFetch) {

            }
        });

    }
    /**
     * giftType must be non-null, and any type other than GIFT_GARLAND is treated as sashes. For
     * example, 5 garlands with count 2 leaves 3 on screen. The same arguments then go to
     * userProfileFragment, which must have been set by newInstance.
     */
    public void updatedGiftCount(String giftType, int count) {
        if (giftType.equalsIgnoreCase(Constants.GIFT_GARLAND)) {
            garlandsIncomeCount = garlandsIncomeCount - count;
            tvGarlandsCount.setText(String.valueOf(garlandsIncomeCount));
        } else {
            sashesIncomeCount = sashesIncomeCount - count;
            tvSashCount.setText(String.valueOf(sashesIncomeCount));
        }
        userProfileFragment.updatedGiftCount(giftType, count);
    }
}
