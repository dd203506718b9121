/*
 * Shows a searchable list of countries that the user can toggle in and out of a selection, and
 * returns the chosen country codes to UserSettingsFragment. newInstance hands over the caller, the
 * selected-code list and the country list, and onCreateView wires the views and the adapter. Each
 * row tap flips the item's selected flag, restyles the row and adds or removes its code in
 * mCountryCodeList. Because that list is the same object the caller passed in, changes reach the
 * caller's list at once; the save menu item then calls onSelectCountry with it and pops the back
 * stack.
 */
package com.melrorix.raviewandroid.features.user_settings;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.countries.model.CountryResponse;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;

import java.util.List;
import java.util.Locale;

public class SpecificCountriesFragment extends BaseFragment {
    private UserSettingsFragment mUserSettingsFragment;
    private List<CountryResponse.CountriesList> mCountriesList;
    private List<String> mCountryCodeList;
    private ListView countryLV;
    private EditText countrySearchET;
    private SpecificCountryListAdapter countryListAdapter;
    private LinearLayout outerLayout;


    /**
     * Create instance of SpecificCountriesFragment.
     *
     * @return object of SpecificCountriesFragment
     */
    public static SpecificCountriesFragment newInstance(UserSettingsFragment userSettingsFragment, List<String> countryCodeList, List<CountryResponse.CountriesList> countriesList) {
        // Fields are set directly, so the fragment must be created through this method; the code
        // list is then changed in place by row taps.
        SpecificCountriesFragment countriesFragment;
        countriesFragment = new SpecificCountriesFragment();
        countriesFragment.mCountriesList = countriesList;
        countriesFragment.mUserSettingsFragment = userSettingsFragment;
        countriesFragment.mCountryCodeList = countryCodeList;
        return countriesFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewOfLayout = inflater.inflate(R.layout.fragment_specific_countries, container, false);
        initUI(viewOfLayout);
        setCountryListAdapter();
        return viewOfLayout;
    }

    @Override
    public String getTitle() {
        return getString(R.string.select_country);
    }

    /**
     * sets country list in adapter.
     */
    private void setCountryListAdapter() {
        // The adapter gets the same list objects, so it sees the selected codes and flags that the
        // click handler changes.
        countryListAdapter = new SpecificCountryListAdapter(getActivity(), mCountryCodeList, mCountriesList);
        countryLV.setAdapter(countryListAdapter);
        countrySearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit lowercases the whole search text with the default locale and passes
                // it to the adapter's filter.
                String text = countrySearchET.getText().toString().toLowerCase(Locale.getDefault());
                countryListAdapter.filter(text);
            }
        });
    }

    /**
     * Fetch all UI from layout files.
     *
     * @param viewOfLayout is view of layout file.
     */
    private void initUI(View viewOfLayout) {
        countryLV = (ListView) viewOfLayout.findViewById(R.id.lv_countries);
        countrySearchET = (EditText) viewOfLayout.findViewById(R.id.et_country_search);
        outerLayout = (LinearLayout) viewOfLayout.findViewById(R.id.outer_layout);
        TypeFaceUtil.setViewTypeFace(outerLayout, Constants.REGULAR_FONT);
        //allows multiple item selection
        countryLV.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The tapped row's view is restyled directly here, in addition to the item's flag and the
        // code list being updated.
        countryLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CountryResponse.CountriesList countriesList = (CountryResponse.CountriesList) parent.getItemAtPosition(position);
                if (countriesList != null) {
                    ImageView checkImage = (ImageView) view.findViewById(R.id.img_check_countries);
                    // The item's own flag decides whether this tap selects or deselects, so two
                    // taps on the same row return it to its first state.
                    if (!countriesList.isCountrySelected()) {
                        countriesList.setCountrySelected(true);
                        view.setSelected(true);
                        view.setBackgroundColor(getResources().getColor(R.color.country_check_color));
                        checkImage.setVisibility(View.VISIBLE);
                        mCountryCodeList.add(countriesList.getCode());
                    } else {
                        countriesList.setCountrySelected(false);
                        view.setSelected(false);
                        view.setBackgroundColor(Color.TRANSPARENT);
                        checkImage.setVisibility(View.GONE);
                        // getCode is a String here, so this is remove(Object) and removes the
                        // first matching code.
                        mCountryCodeList.remove(countriesList.getCode());
                    }
                }
            }
        });
    }

    /**
     * Callback for Items click.
     *
     * @param item click get view of that item
     * @return get callback of clicked item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.country_save:
                // Hides the keyboard, hands the current code list to the caller and returns to the
                // previous screen.
                Utils.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
                mUserSettingsFragment.onSelectCountry(mCountryCodeList);
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items added by the activity or other fragments, so only this
        // fragment's save item is shown.
        menu.clear();
        inflater.inflate(R.menu.country_save, menu);
        MenuItem item = menu.getItem(0);
        Typeface titleTypeFace = TypeFaceUtil.getTypeFace(Constants.REGULAR_FONT);
        // Wraps the first item's title in a SpannableString so that the regular font can be
        // applied to it.
        SpannableString title = new SpannableString(menu.getItem(0).getTitle().toString());
        title.setSpan(titleTypeFace, 0, title.length(), 0);
        title.setSpan(titleTypeFace, 0, title.length(), 0);
        item.setTitle(title);
    }
}
