/*
 * Shows and submits the second withdrawal form: it fills the inputs with the user's saved payout
 * details, lets the user pick a country dial code from a popup, and sends a WithdrawRequest.
 * onCreate builds the presenter; onCreateView inflates the layout, binds and wires the views in
 * initView, then asks the presenter for the saved data, which comes back through saveWithdrawData.
 * The Continue button builds the request from the trimmed inputs plus the gift count and type
 * passed to newInstance. The presenter answers through the set...Error callbacks or showMessage.
 * When the dialog is confirmed with isBack true, the ExchangeGiftFragment gets the new count and
 * two back-stack entries are popped.
 */
package com.melrorix.raviewandroid.features.withdraw;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.ListPopupWindow;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.income.ExchangeGiftFragment;
import com.melrorix.raviewandroid.features.interfaces.DialogOkCallback;
import com.melrorix.raviewandroid.features.withdraw.model.WithdrawDataResponse;
import com.melrorix.raviewandroid.features.withdraw.model.WithdrawRequest;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.SoftKeyboardStateWatcher;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the click handler for its own views and as the IWithdrawView, so the presenter
 * created in onCreate can push data, field errors and messages straight back into this fragment.
 */
public class WithdrawSecondStepFragment extends BaseFragment implements View.OnClickListener, WithdrawInterface.IWithdrawView {

    /**
     * Each form entry is a label TextView, a TextInputLayout that carries the error text, and the
     * EditText inside it; all are bound in initView and stay null until onCreateView has run.
     */
    private TextView tvFullName;
    private TextInputLayout tilFullName;
    private EditText etFullName;
    private TextView tvRaviewId;
    private TextInputLayout tilRaviewId;
    private EditText etRaviewId;
    private TextView tvMobile;
    private TextInputLayout tilMobile;
    private EditText etMobile;
    private TextView tvEmail;
    private TextInputLayout tilEmail;
    private EditText etEmail;
    private TextView tvPaypalId;
    private TextInputLayout tilPaypalId;
    private EditText etPaypalId;
    private TextView tvWesternUnionId;
    private TextInputLayout tilWesternUnionId;
    private EditText etWesternUnionId;
    private Button btnContinue;
    private TextView tvTermsAndCondition;
    private TextView tvTermsAndCondition1;
    private TextView tvTermsAndCondition2;
    private EditText etCountryISDCode;
    private TextView tvOr;
    private TextInputLayout tilCountryCode;

    //Private variable
    private List<String> countryISDList;
    /**
     * Created in onCreate, so it already exists when onCreateView calls getWithdrawData.
     */
    private WithdrawPresenterImpl mPresenter;
    /**
     * Assigned only by newInstance; it is sent as the request's item count and later parsed with
     * Integer.parseInt in showMessage, so it must hold a whole number.
     */
    private String noOfGiftsToExchange;
    /**
     * Screen that is told the new gift count after a successful withdrawal; it is set only through
     * newInstance, not through fragment arguments.
     */
    private ExchangeGiftFragment exchangeGiftFragment;
    /**
     * Sent as the request type and handed back with the count to exchangeGiftFragment.
     */
    private String giftType;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this fragment as the view is what routes the presenter's callbacks to the
        // methods below.
        mPresenter = new WithdrawPresenterImpl(this);
    }

    @Override
    public String getTitle() {
        return getString(R.string.withdraw);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_withdraw_second_step, container, false);
        initView(view);
        // Runs after initView so every EditText is bound before saveWithdrawData can write into
        // it.
        getWithdrawData();
        return view;
    }

    /**
     * Labels and inputs use the thin font, and only the Continue button uses the medium one.
     */
    private void applyFonts() {
        TypeFaceUtil.setViewTypeFace(tvFullName, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(etFullName, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvEmail, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(etEmail, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvMobile, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(etMobile, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvRaviewId, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(etRaviewId, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvPaypalId, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(etPaypalId, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvWesternUnionId, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(etWesternUnionId, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(etCountryISDCode, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvOr, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvTermsAndCondition, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvTermsAndCondition1, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvTermsAndCondition2, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(btnContinue, Constants.MEDIUM_FONT);
    }

    /**
     * Each watcher clears the error on its own TextInputLayout as soon as the text changes, so a
     * message set by the presenter disappears on the user's first edit.
     */
    private void addChangeListener() {
        etFullName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Setting the error to null removes the text, and disabling the error also drops
                // the space the layout keeps for it.
                tilFullName.setError(null);
                tilFullName.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etRaviewId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tilRaviewId.setError(null);
                tilRaviewId.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tilMobile.setError(null);
                tilMobile.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tilEmail.setError(null);
                tilEmail.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etPaypalId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The PayPal and Western Union fields clear each other's errors too, so typing in
                // either one removes the messages on both.
                tilPaypalId.setError(null);
                tilPaypalId.setErrorEnabled(false);
                tilWesternUnionId.setError(null);
                tilWesternUnionId.setErrorEnabled(false);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etWesternUnionId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tilWesternUnionId.setError(null);
                tilWesternUnionId.setErrorEnabled(false);
                tilPaypalId.setError(null);
                tilPaypalId.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etCountryISDCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The watcher also fires when the popup writes a picked code into the field, so a
                // pick clears an earlier country-code error.
                tilCountryCode.setError(null);
                tilCountryCode.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * Builds countryISDList from the bundled country JSON, an array of objects with "name" and
     * "dial_code". For example, name "France" with dial_code "+33" becomes "France(+33)". If the
     * text does not parse, the stack trace is printed and countryISDList is not assigned.
     */
    private void getCountryISDCode() {

        String json = null;
        json = Utils.loadCountryJSONFromAsset(getActivity());
        try {
            JSONArray jsonArray = new JSONArray(json);
            // The list is replaced on each call, so a recreated view does not pile up duplicate
            // entries.
            countryISDList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                if (obj != null) {
                    String iSDCode = (String) obj.get("dial_code");
                    String countryName = (String) obj.get("name");
                    // showCountryISDMenu reads the code back from between the parentheses, so this
                    // format and that parsing must change together.
                    countryISDList.add(countryName + "(" + iSDCode + ")");
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds every view and wires clicks for the Continue button and the country-code field, which
     * works as a picker. It then applies fonts, the keyboard watcher and the error-clearing
     * watchers, and loads the country list. All of these need the bound views, so they come after
     * the findViewById calls.
     */
    private void initView(View view) {
        tvFullName = (TextView) view.findViewById(R.id.tv_full_name);
        tilFullName = (TextInputLayout) view.findViewById(R.id.til_full_name);
        etFullName = (EditText) view.findViewById(R.id.et_full_name);
        tvRaviewId = (TextView) view.findViewById(R.id.tv_raview_id);
        tilRaviewId = (TextInputLayout) view.findViewById(R.id.til_raview_id);
        etRaviewId = (EditText) view.findViewById(R.id.et_raview_id);

        tvMobile = (TextView) view.findViewById(R.id.tv_mobile);
        tilMobile = (TextInputLayout) view.findViewById(R.id.til_mobile);
        etMobile = (EditText) view.findViewById(R.id.et_mobile);
        tvPaypalId = (TextView) view.findViewById(R.id.tv_paypal_id);
        tilPaypalId = (TextInputLayout) view.findViewById(R.id.til_paypal_id);
        etPaypalId = (EditText) view.findViewById(R.id.et_paypal_id);
        tvWesternUnionId = (TextView) view.findViewById(R.id.tv_western_union_id);
        tilWesternUnionId = (TextInputLayout) view.findViewById(R.id.til_western_union_id);
        etWesternUnionId = (EditText) view.findViewById(R.id.et_western_union_id);

        tvEmail = (TextView) view.findViewById(R.id.tv_email);
        tilEmail = (TextInputLayout) view.findViewById(R.id.til_email);
        etEmail = (EditText) view.findViewById(R.id.et_email);
        btnContinue = (Button) view.findViewById(R.id.btn_continue);
        tvTermsAndCondition = (TextView) view.findViewById(R.id.tv_terms_and_conditions);
        tvTermsAndCondition1 = (TextView) view.findViewById(R.id.tv_terms_and_conditions_detail1);
        tvTermsAndCondition2 = (TextView) view.findViewById(R.id.tv_terms_and_conditions_detail2);
        tvOr = (TextView) view.findViewById(R.id.tv_or);
        tilCountryCode = (TextInputLayout) view.findViewById(R.id.til_country_isd);
        etCountryISDCode = (EditText) view.findViewById(R.id.et_country_isd);
        btnContinue.setOnClickListener(this);
        // Tapping the country-code field opens the dial-code popup instead of relying only on
        // typing.
        etCountryISDCode.setOnClickListener(this);


        // The Raview ID can only be filled by saveWithdrawData; it is still read back into the
        // request on Continue.
        etRaviewId.setEnabled(false);

        applyFonts();
        handleKeyboard(view);
        addChangeListener();
        // Loaded once per view creation, before any tap can open the popup that needs the list.
        getCountryISDCode();
    }


    public void handleKeyboard(View parentView) {
        final View contentView = parentView;
        SoftKeyboardStateWatcher softKeyboardStateWatcher = new SoftKeyboardStateWatcher(contentView);

        // Hide the continue button while the soft keyboard is open
        softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override public void onSoftKeyboardOpened(int keyboardHeight) {
                // INVISIBLE rather than GONE keeps the button's space, so the rest of the layout
                // does not shift while the keyboard is up.
                btnContinue.setVisibility(View.INVISIBLE);
            }

            @Override public void onSoftKeyboardClosed() {
                btnContinue.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped view; only the two views registered in initView reach
        // here.
        switch (view.getId()) {
            case R.id.btn_continue:
                // Without a connection no request is built, and the dialog is shown with isBack
                // false, so the user stays on the form.
                if (Utils.isConnectionAvailable(getActivity())) {
                    // The same stored ACCESS_TOKEN entry that getWithdrawData uses.
                    String accessToken = SavedPreferences.getSavedPreferenceInstance().getData("ACCESS_TOKEN");
                    WithdrawRequest withdrawRequest = new WithdrawRequest();
                    // The full name alone goes through Utils.encodeStringInUTF8; saveWithdrawData
                    // decodes it with the matching helper when it fills the field.
                    withdrawRequest.setFullName(Utils.encodeStringInUTF8(etFullName.getText().toString().trim()));
                    withdrawRequest.setMobileNumber(etMobile.getText().toString().trim());
                    withdrawRequest.setEmail(etEmail.getText().toString().trim());
                    withdrawRequest.setRaviewId(etRaviewId.getText().toString().trim());
                    withdrawRequest.setCountryCode(etCountryISDCode.getText().toString().trim());

                    // Each payment ID is set only when it is non-empty after trimming, so a blank
                    // field leaves that value unset on the request.
                    if (!TextUtils.isEmpty(etPaypalId.getText().toString().trim()))
                        withdrawRequest.setPaypalId(etPaypalId.getText().toString().trim());
                    if (!TextUtils.isEmpty(etWesternUnionId.getText().toString().trim()))
                        withdrawRequest.setWesternUnionId(etWesternUnionId.getText().toString().trim());
                    // Count and type come from newInstance, not from any input on this screen.
                    withdrawRequest.setItemCount(noOfGiftsToExchange);
                    withdrawRequest.setType(giftType);
                    // Outcomes come back through the set...Error callbacks or showMessage.
                    mPresenter.updateWithdrawData(accessToken, withdrawRequest);
                } else {
                    showMessage(getString(R.string.no_network_connection), false);
                }
                break;

            case R.id.et_country_isd:
                // Hides the keyboard first so the popup is not covered; the keyboard watcher then
                // shows the Continue button again.
                Utils.hideKeyboard(getActivity(), getView());
                showCountryISDMenu();
                break;
        }
    }

    /**
     * Builds a new popup on each tap, anchored to the country-code field, full width and 500
     * pixels high. Modal mode makes it hold input until an item is picked or it is dismissed.
     */
    private void showCountryISDMenu() {

        final ListPopupWindow listPopupWindow = new ListPopupWindow(getActivity());

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.country_isd_spinner_item, countryISDList);

        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setAnchorView(etCountryISDCode);
        listPopupWindow.setWidth(ListPopupWindow.MATCH_PARENT);
        listPopupWindow.setHeight(500);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                String item = parent.getAdapter().getItem(position).toString();
                // Takes the text between the first "(" and the first ")", so "France(+33)" puts
                // "+33" in the field.
                String countryISDCode = item.substring(item.indexOf("(") + 1, item.indexOf(")"));
                etCountryISDCode.setText(countryISDCode);
                listPopupWindow.dismiss();
            }
        });
        listPopupWindow.show();


    }


    /**
     * Stores the three values directly on the new instance; this is the only place they are set.
     */
    public static WithdrawSecondStepFragment newInstance(String noOfGiftToExchange, ExchangeGiftFragment exchangeGiftFragment, String giftType) {
        WithdrawSecondStepFragment fragment = new WithdrawSecondStepFragment();
        fragment.noOfGiftsToExchange = noOfGiftToExchange;
        fragment.exchangeGiftFragment = exchangeGiftFragment;
        fragment.giftType = giftType;
        return fragment;
    }

    /**
     * Each set...Error callback turns on error display for one TextInputLayout and shows the
     * string resource the presenter passes; the matching text watcher clears it again.
     */
    @Override
    public void setFullNameError(int resId) {
        tilFullName.setErrorEnabled(true);
        tilFullName.setError(getString(resId));
    }

    @Override
    public void setRaviewIDError(int resId) {
        tilRaviewId.setErrorEnabled(true);
        tilRaviewId.setError(getString(resId));
    }

    @Override
    public void setMobileError(int resId) {
        tilMobile.setErrorEnabled(true);
        tilMobile.setError(getString(resId));
    }

    @Override
    public void setEmailError(int resId) {
        tilEmail.setErrorEnabled(true);
        tilEmail.setError(getString(resId));
    }

    /**
     * A payment-ID error is shown on the PayPal layout only, and Western Union has its own
     * callback.
     */
    @Override
    public void setPaymentIdError(int resId) {
        tilPaypalId.setErrorEnabled(true);
        tilPaypalId.setError(getString(resId));
    }

    @Override
    public void setCountryCodeError(int resId) {
        tilCountryCode.setErrorEnabled(true);
        tilCountryCode.setError(getString(resId));
    }

    @Override
    public void setWesternUnionError(int resId) {
        tilWesternUnionId.setErrorEnabled(true);
        tilWesternUnionId.setError(getString(resId));
    }

    /**
     * Asks the presenter for the saved details used to prefill the form; without a connection it
     * shows the dialog instead and nothing is filled.
     */
    @Override
    public void getWithdrawData() {
        if (Utils.isConnectionAvailable(getActivity())) {
            String accessToken = SavedPreferences.getSavedPreferenceInstance().getData("ACCESS_TOKEN");
            mPresenter.getWithdrawData(accessToken);
        } else {
            showMessage(getString(R.string.no_network_connection), false);
        }
    }

    /**
     * Shows a dialog whose OK callback acts only when isBack is true. It then reports the
     * exchanged count to exchangeGiftFragment and pops two back-stack entries, leaving this step
     * and the one below it.
     */
    @Override
    public void showMessage(String message, final boolean isBack) {
        Utils.showDialog(getActivity(), message, "", new DialogOkCallback() {
            @Override
            public void setDone(boolean isDismiss) {
                if (isBack) {
                    // Parses the count string passed to newInstance, so "3" updates the gift count
                    // with 3.
                    exchangeGiftFragment.updatedGiftCount(giftType, Integer.parseInt(noOfGiftsToExchange));
                    getActivity().getSupportFragmentManager().popBackStack();
                    getActivity().getSupportFragmentManager().popBackStack();
                }

            }
        });
    }

    /**
     * Ignores anything that is not a WithdrawDataResponse. Only non-empty server values overwrite
     * a field, so a blank value leaves whatever the field held. Each setText also fires that
     * field's watcher and clears its error.
     */
    @Override
    public void saveWithdrawData(Object dataObj) {
        if (dataObj != null && dataObj instanceof WithdrawDataResponse) {
            WithdrawDataResponse withdrawDataResponse = (WithdrawDataResponse) dataObj;
            if (!TextUtils.isEmpty(withdrawDataResponse.getFullName()))
                etFullName.setText(Utils.decodeStringInUTF8(withdrawDataResponse.getFullName().toString().trim()));
            if (!TextUtils.isEmpty(withdrawDataResponse.getRaviewId()))
                etRaviewId.setText(withdrawDataResponse.getRaviewId().toString().trim());
            if (!TextUtils.isEmpty(withdrawDataResponse.getEmail()))
                etEmail.setText(withdrawDataResponse.getEmail().toString().trim());
            if (!TextUtils.isEmpty(withdrawDataResponse.getCountryCode()))
                etCountryISDCode.setText(withdrawDataResponse.getCountryCode().toString().trim());
            if (!TextUtils.isEmpty(withdrawDataResponse.getMobileNumber()))
                etMobile.setText(withdrawDataResponse.getMobileNumber().toString().trim());
            if (!TextUtils.isEmpty(withdrawDataResponse.getPaypalId()))
                etPaypalId.setText(withdrawDataResponse.getPaypalId().toString().trim());
            if (!TextUtils.isEmpty(withdrawDataResponse.getWesternUnionId()))
                etWesternUnionId.setText(withdrawDataResponse.getWesternUnionId().toString().trim());
        }
    }
}
