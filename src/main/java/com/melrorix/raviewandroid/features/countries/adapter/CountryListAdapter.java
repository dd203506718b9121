/*
 * Backs a country picker list. The constructor copies the response's countries into a master list
 * and a displayed list. filter rebuilds the displayed list from the master by case-insensitive
 * substring match, and the BaseAdapter methods read only the displayed list. Rows reuse recycled
 * views through a ViewHolder stored in the row's tag.
 */
package com.melrorix.raviewandroid.features.countries.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.countries.model.CountryResponse;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.TypeFaceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryListAdapter extends BaseAdapter {

    // Declare Variables
    Context mContext;
    LayoutInflater inflater;
    /**
     * Rows currently shown; getCount, getItem and getView all index into this list, so positions
     * refer to the filtered order.
     */
    private List<CountryResponse.CountriesList> countryResponseList = null;
    /**
     * Unfiltered copy kept for the life of the adapter; filter only reads it, so every query
     * starts again from all countries.
     */
    private ArrayList<CountryResponse.CountriesList> arraylist;

    public CountryListAdapter(Context context, CountryResponse countryResponse) {
        mContext = context;
        this.countryResponseList = new ArrayList<>();
        this.countryResponseList.addAll(countryResponse.getCountriesList());
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<>();
        this.arraylist.addAll(countryResponseList);
    }

    /**
     * The query and each name are both lowered with the default locale, so "IN" matches "India"
     * and also "Spain". An empty query restores every country, and notifyDataSetChanged makes the
     * list redraw with the new count.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        countryResponseList.clear();
        if (charText.length() == 0) {
            countryResponseList.addAll(arraylist);
        } else {
            for (CountryResponse.CountriesList wp : arraylist) {
                if (wp.getName().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    countryResponseList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    public class ViewHolder {
        TextView country;
        ImageView checkCountry;
        RelativeLayout outerLayout;
    }

    @Override
    public int getCount() {
        return countryResponseList.size();
    }

    @Override
    public CountryResponse.CountriesList getItem(int position) {
        return countryResponseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.country_list_view_item, null);
            holder.country = (TextView) view.findViewById(R.id.tv_country_name);
            holder.outerLayout = (RelativeLayout) view.findViewById(R.id.outer_layout);
            holder.checkCountry = (ImageView) view.findViewById(R.id.img_check_countries);
            // The font and the hidden check icon are set once, when the row is created; recycled
            // rows keep them, so only the name is rebound below.
            TypeFaceUtil.setViewTypeFace(holder.outerLayout, Constants.REGULAR_FONT);
            holder.checkCountry.setVisibility(View.GONE);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.country.setText(countryResponseList.get(position).getName());
        return view;
    }


}
