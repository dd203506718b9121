/*
 * Runs the first step of a gift exchange: it shows how many gifts of one type the user holds, the
 * price per gift and the minimum exchange count, then checks the typed count before opening the
 * second step. The price entry and held count come from the arguments under "INCOME_RESPONSE" and
 * "GIFT_COUNT". newInstance reads them at once, and onCreate reads them again along with the
 * parent from getTargetFragment(), so the fields are filled even when the system rebuilds the
 * fragment without newInstance. onCreateView binds the views, then sets up fonts, labels and the
 * input listener in that order.
 */
package com.melrorix.raviewandroid.features.withdraw;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.income.ExchangeGiftFragment;
import com.melrorix.raviewandroid.features.income.model.IncomeResponse;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;

public class WithdrawFragment extends BaseFragment implements WithdrawInterface.IWithdrawView, View.OnClickListener {

    private ImageView ivGiftImage;
    private TextView tvGiftCount, tvGiftName, tvOneGiftPrice, tvOneGiftName, tvMinimumCount,
            tvPrice, tvNoOfGiftsInfo;
    private Button btnSubmit;
    /**
     * Number of gifts the user holds; shown in the count label and checked against the minimum
     * before the typed count is looked at.
     */
    private int giftCount;
    /**
     * Price entry for one gift type; a type equal to Constants.GIFT_GARLAND, ignoring case, is
     * shown as garlands, and any other type as sashes.
     */
    private IncomeResponse.ExchangePriceList incomeData;
    private EditText etNoofGiftToExchange;
    private TextInputLayout tilExchangeCount;
    /**
     * Parent fragment, handed on to WithdrawSecondStepFragment when the count passes the checks.
     */
    private ExchangeGiftFragment exchangeGiftFragment;

    /**
     * If args is null, incomeData stays null and giftCount stays 0, so only the count label gets
     * filled. The parent fragment is kept in a field and as the target fragment, and is passed on
     * to the second step.
     */
    public static WithdrawFragment newInstance(Bundle args, ExchangeGiftFragment exchangeGiftFragment) {
        WithdrawFragment uploadPaymentFragment = new WithdrawFragment();
        uploadPaymentFragment.exchangeGiftFragment = exchangeGiftFragment;
        uploadPaymentFragment.setArguments(args);
        uploadPaymentFragment.setTargetFragment(exchangeGiftFragment, 0);
        if (args != null) {
            uploadPaymentFragment.incomeData = (IncomeResponse.ExchangePriceList) args.getSerializable("INCOME_RESPONSE");
            uploadPaymentFragment.giftCount = args.getInt("GIFT_COUNT");
        }
        return uploadPaymentFragment;
    }


    @Override
    public String getTitle() {

        return getString(R.string.withdraw);
    }

    @Override
    public void showMessage(String message, boolean flag) {
        // The flag is not used, so success and error messages show the same dialog.
        Utils.showDialog(getActivity(), message, "", null);
    }

    @Override
    public void saveWithdrawData(Object data) {

    }

    @Override
    public void getWithdrawData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            incomeData = (IncomeResponse.ExchangePriceList) args.getSerializable("INCOME_RESPONSE");
            giftCount = args.getInt("GIFT_COUNT");
        }
        // The field set in newInstance is lost when the system rebuilds the fragment, while the
        // target fragment is restored with it, so the parent is read back here.
        exchangeGiftFragment = (ExchangeGiftFragment) getTargetFragment();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false; the container adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_withdraw, container, false);

        initView(view);
        return view;
    }

    @Override
    public void setFullNameError(int messageId) {

    }

    @Override
    public void setEmailError(int messageId) {

    }

    @Override
    public void setMobileError(int messageId) {

    }

    @Override
    public void setCountryCodeError(int messageId) {

    }

    @Override
    public void setRaviewIDError(int messageId) {

    }

    @Override
    public void setPaymentIdError(int messageId) {

    }

    @Override
    public void setWesternUnionError(int messageId) {

    }

    private void initView(View view) {
        tvGiftCount = (TextView) view.findViewById(R.id.tv_gift_count);
        tvGiftName = (TextView) view.findViewById(R.id.tv_gift_name);
        tvOneGiftPrice = (TextView) view.findViewById(R.id.tv_one_gift_price);
        tvOneGiftName = (TextView) view.findViewById(R.id.tv_one_gift_name);
        tvPrice = (TextView) view.findViewById(R.id.tv_price);
        tvMinimumCount = (TextView) view.findViewById(R.id.tv_min_count);
        ivGiftImage = (ImageView) view.findViewById(R.id.iv_gift_image);
        etNoofGiftToExchange = (EditText) view.findViewById(R.id.et_no_of_gifts);
        tvNoOfGiftsInfo = (TextView) view.findViewById(R.id.tv_no_of_gifts);
        btnSubmit = (Button) view.findViewById(R.id.btn_submit);
        tilExchangeCount = (TextInputLayout) view.findViewById(R.id.til_exchangeCount);

        // setData and the listener run after every view is found, since both use the bound fields.
        btnSubmit.setOnClickListener(this);
        applyFonts();
        setData();
        addChangeListener();
    }

    private void addChangeListener() {
        etNoofGiftToExchange.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the text drops the count error; disabling it also removes the
                // space the error line took.
                tilExchangeCount.setError(null);
                tilExchangeCount.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void applyFonts() {
        TypeFaceUtil.setViewTypeFace(tvGiftCount, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvGiftName, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvOneGiftPrice, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvOneGiftName, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvPrice, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvMinimumCount, Constants.THIN_ITALIC__FONT);
        TypeFaceUtil.setViewTypeFace(etNoofGiftToExchange, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvNoOfGiftsInfo, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(btnSubmit, Constants.MEDIUM_FONT);


    }


    private void setData() {
        // The held count is shown even when incomeData is null; the other labels are then left
        // unchanged.
        tvGiftCount.setText(String.valueOf(giftCount));

        if (incomeData != null) {
            String minimumCount;

            if (incomeData.getGiftType().equalsIgnoreCase(Constants.GIFT_GARLAND)) {
                tvGiftName.setText(getString(R.string.text_garlands_type));
                tvOneGiftName.setText(getString(R.string.text_one_garland));
                ivGiftImage.setImageResource(R.drawable.garland);
                // Both branches read the same minimum; only the wording and image differ by type.
                minimumCount = incomeData.getMinimumIncome();
                tvNoOfGiftsInfo.setText(getString(R.string.no_of_flower_garlands_you_want_to_exchange));
            } else {
                tvGiftName.setText(getString(R.string.text_sashes));
                tvOneGiftName.setText(getString(R.string.text_one_sash));
                ivGiftImage.setImageResource(R.drawable.sash_medium);
                minimumCount = incomeData.getMinimumIncome();
                tvNoOfGiftsInfo.setText(getString(R.string.no_of_sashes_you_want_to_exchange));
            }

            // The price label joins two styled parts: the dollar sign at 0.8 times the text size,
            // and the formatted price at 1.1 times in white. TextUtils.concat keeps each span.
            SpannableString span1 = new SpannableString(getActivity().getString(R.string.text_dollar));
            span1.setSpan(new RelativeSizeSpan(0.8f), 0, getActivity().getString(R.string.text_dollar).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString span2 = new SpannableString(Utils.twoDecimalValue(incomeData.getPrice()));
            span2.setSpan(new RelativeSizeSpan(1.1f), 0, Utils.twoDecimalValue(incomeData.getPrice()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span2.setSpan(new ForegroundColorSpan(Color.WHITE), 0, Utils.twoDecimalValue(incomeData.getPrice()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvPrice.setText(TextUtils.concat(span1, span2));
            // The one-gift price is plain text with a leading space and no spans.
            tvOneGiftPrice.setText(" " + getString(R.string.text_dollar) + Utils.twoDecimalValue(incomeData.getPrice()));
            tvMinimumCount.setText(getString(R.string.minimum_count_of_exchange_is) + " " + minimumCount);
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Surrounding spaces are trimmed, so " 12 " is read as 12.
                String count = etNoofGiftToExchange.getText().toString().trim();

                // Only an empty field or the exact text "0" gets the field error. "00" passes here
                // and is then caught below as under the minimum, as long as the minimum is above
                // zero.
                if (TextUtils.isEmpty(count) || count.equals("0")) {
                    setCountError();
                } else {
                    String minimumExchangeLimit = incomeData.getMinimumIncome();

                    // An empty minimum skips both checks and the second step, so the click has no
                    // further effect.
                    if (!TextUtils.isEmpty(minimumExchangeLimit)) {
                        // The held count is checked first. With a minimum of 10 and 4 gifts held,
                        // the need-at-least message shows and the typed count is never read.
                        if (giftCount < Integer.parseInt(minimumExchangeLimit)) {
                            // The message wording follows the gift type, using the same garland
                            // test as setData.
                            if (incomeData.getGiftType().equalsIgnoreCase(Constants.GIFT_GARLAND)) {
                                showMessage(getString(R.string.text_you_need_atleast) + " " + minimumExchangeLimit + " " + getString(R.string.text_garlands) + " " + getString(R.string.text_to_exchange_garland), false);
                            } else {
                                showMessage(getString(R.string.text_you_need_atleast) + " " + minimumExchangeLimit + " " + getString(R.string.text_sashes) + " " + getString(R.string.text_to_exchange_sash), false);
                            }
                            return;
                        }
                        // Then the typed count is checked. With a minimum of 10, typing 5 shows
                        // the cannot-exchange message, while typing 12 opens the second step.
                        if (Integer.parseInt(count) < Integer.parseInt(minimumExchangeLimit)) {

                            if (incomeData.getGiftType().equalsIgnoreCase(Constants.GIFT_GARLAND)) {
                                showMessage(getString(R.string.text_you_cannot_exchange) + " " + minimumExchangeLimit + " " + getString(R.string.text_garlands), false);
                            } else {
                                showMessage(getString(R.string.text_you_cannot_exchange) + " " + minimumExchangeLimit + " " + getString(R.string.text_sashes_small), false);
                            }
                        } else {
                            // The count goes on as the trimmed text, together with the parent
                            // fragment and the gift type.
                            Utils.addFragment(getActivity(), WithdrawSecondStepFragment.newInstance(count, exchangeGiftFragment, incomeData.getGiftType()), WithdrawSecondStepFragment.class.getName());
                        }
                    }

                }
                break;
        }
    }

    public void setCountError() {
        // Enabling comes first, matching the watcher, which disables it again on the next edit.
        tilExchangeCount.setErrorEnabled(true);
        tilExchangeCount.setError(getString(R.string.error_exchange_count));
    }

}
