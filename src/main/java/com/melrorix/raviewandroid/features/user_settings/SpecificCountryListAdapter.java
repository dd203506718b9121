/*
 * Backs a country list that can be narrowed by a search query and highlights countries whose code
 * appears in a given list of codes. The constructor copies the supplied countries twice:
 * mCountriesList keeps the full set and mSpecificCountriesList holds the rows on screen. filter
 * rebuilds the shown list from the full one and notifies the view, while getCount, getItem and
 * getView all read only the shown list.
 */
package com.melrorix.raviewandroid.features.user_settings;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.countries.model.CountryResponse.CountriesList;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.TypeFaceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class SpecificCountryListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Full copy taken in the constructor. filter always rebuilds from it, so a narrow query never
     * shrinks the results of a later, wider one.
     */
    private List<CountriesList> mCountriesList;
    private LayoutInflater inflater;
    /**
     * Rows currently displayed; every position passed to getItem and getView indexes into this
     * list, not the full one.
     */
    private List<CountriesList> mSpecificCountriesList;
    /**
     * Codes to highlight, held by reference rather than copied, so changes the caller makes to the
     * list appear on the next getView.
     */
    private List<String> mCountryCodeList;

    public SpecificCountryListAdapter(Context context, List<String> countriesList, List<CountriesList> list) {
        mContext = context;
        mCountriesList = new ArrayList<>();
        mSpecificCountriesList = new ArrayList<>();
        mSpecificCountriesList.addAll(list);
        inflater = LayoutInflater.from(mContext);
        mCountryCodeList = countriesList;
        mCountriesList.addAll(mSpecificCountriesList);
    }

    public void filter(String search_query_text) {
        // The query and each name are lower-cased with the same locale, giving a case-insensitive
        // substring match: "ind" keeps "India" and "Indonesia". A null query would throw here.
        String charText = search_query_text.toLowerCase(Locale.getDefault());
        mSpecificCountriesList.clear();
        // An empty query restores the full list.
        if (charText.length() == 0) {
            mSpecificCountriesList.addAll(mCountriesList);
        } else {
            for (CountriesList item : mCountriesList) {
                if (item.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    mSpecificCountriesList.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSpecificCountriesList.size();
    }

    @Override
    public CountriesList getItem(int position) {
        return mSpecificCountriesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so the same country gets a different id after filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        CountriesList mCountry = mSpecificCountriesList.get(position);
        // The holder caches the view lookups in the row's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.country_list_view_item, null);
            holder.country = (TextView) convertView.findViewById(R.id.tv_country_name);
            holder.outerLayout = (RelativeLayout) convertView.findViewById(R.id.outer_layout);
            holder.checkCountry = (ImageView) convertView.findViewById(R.id.img_check_countries);
            TypeFaceUtil.setViewTypeFace(holder.outerLayout, Constants.REGULAR_FONT);
            holder.checkCountry.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        if (mCountry != null) {
            // Reset the icon and background first, because a recycled row may still carry the
            // highlight of the country it showed before.
            holder.checkCountry.setVisibility(View.GONE);
            convertView.setBackgroundColor(Color.TRANSPARENT);
            holder.country.setText(mCountry.getName());

            // Highlight the country if its code is among the selected codes
            for (String code : mCountryCodeList) {
                // Null or empty codes are skipped, so they never match, even for a country whose
                // code is empty.
                if (!TextUtils.isEmpty(code) && code.equals(mCountry.getCode())) {
                    // Drawing also marks the model itself as selected; nothing in this adapter
                    // sets it back to false.
                    mCountry.setCountrySelected(true);
                    convertView.setBackgroundColor(mContext.getResources().getColor(R.color.country_check_color));
                    holder.checkCountry.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }

    /**
     * Caches the row's name text, check icon and outer layout between getView calls.
     */
    class ViewHolder {
        TextView country;
        ImageView checkCountry;
        RelativeLayout outerLayout;
    }
}
