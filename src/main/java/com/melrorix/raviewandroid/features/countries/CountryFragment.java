/*
 * A country picker that pushes onto the back stack and hands the chosen name and code back to a
 * CreateProfileFragment. newInstance stores the response in fields instead of arguments, so a
 * system-recreated instance finds countryResponse null and pops itself. When the data is present,
 * onCreateView wires the list, adapter and search box in that order. Each edit passes the
 * lowercased query to the adapter's filter. A tap hides the keyboard, pops the picker and calls
 * setCountry on the stored profile fragment.
 */
package com.melrorix.raviewandroid.features.countries;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.countries.adapter.CountryListAdapter;
import com.melrorix.raviewandroid.features.countries.model.CountryResponse;
import com.melrorix.raviewandroid.features.createprofile.CreateProfileFragment;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;

import java.util.List;
import java.util.Locale;

public class CountryFragment extends BaseFragment {

    private CountryResponse countryResponse;
    private ListView countryLV;
    private EditText countrySearchET;
    private List<CountryResponse.CountriesList> countryResponseList;
    private CountryListAdapter countryListAdapter;
    /**
     * Static, so it is shared by every instance; the most recent newInstance call decides which
     * fragment receives the selection.
     */
    private static CreateProfileFragment mCreateProfileFragment;

    private void initUI(View v) {
        countryLV = (ListView) v.findViewById(R.id.lv_countries);
        countrySearchET = (EditText) v.findViewById(R.id.et_country_search);

        TypeFaceUtil.setViewTypeFace(countrySearchET,Constants.REGULAR_FONT);



        // The item is read through the adapter via getItemAtPosition, not from
        // countryResponseList, so the tapped position is resolved against what the adapter
        // currently supplies.
        countryLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utils.hideKeyboard(getActivity(),view);
                // popBackStack only enqueues the pop, so setCountry below runs before this
                // fragment is actually removed.
                getActivity().getSupportFragmentManager().popBackStack();
                CountryResponse.CountriesList selectedValue = (CountryResponse.CountriesList) parent.getItemAtPosition(position);
                mCreateProfileFragment.setCountry(selectedValue.getName(), selectedValue.getCode());
            }
        });
    }



    /**
     * response must be non-null, since getCountriesList is called on it at once. Neither value
     * survives re-creation because no arguments Bundle is used.
     */
    public static CountryFragment newInstance(CountryResponse response, CreateProfileFragment createProfileFragment) {
        CountryFragment countryFragment = new CountryFragment();
        countryFragment.countryResponse = response;
        mCreateProfileFragment = createProfileFragment;
        countryFragment.countryResponseList = countryFragment.countryResponse.getCountriesList();
        return countryFragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.select_country);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View countryView = inflater.inflate(R.layout.fragment_dialog_countries, container, false);
        // Recreated by the system without newInstance, so there is no list to show: close the picker.
        if (countryResponse == null) {
            getActivity().getSupportFragmentManager().popBackStack();
            return countryView;
        }


        initUI(countryView);
        // The action bar is shown only when the host activity has one.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        }
        setCountryListAdapter();
        return countryView;
    }

    /**
     * Must run after initUI, because it uses countryLV and countrySearchET. The adapter is built
     * from the whole response.
     */
    private void setCountryListAdapter() {
        countryListAdapter = new CountryListAdapter(getActivity(), countryResponse);
        countryLV.setAdapter(countryListAdapter);
        countrySearchET.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the box's current text rather than s, then lowercases it with the default
                // locale: "InD" becomes "ind" before it reaches filter.
                String text = countrySearchET.getText().toString().toLowerCase(Locale.getDefault());
                countryListAdapter.filter(text);
            }
        });
    }
}
