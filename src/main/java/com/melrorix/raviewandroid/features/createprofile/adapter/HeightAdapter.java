/*
 * Supplies rows for a list of height labels from the array given to the constructor. For each
 * position it inflates a new height_item row in the thin font and ignores convertView.
 */
package com.melrorix.raviewandroid.features.createprofile.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.TypeFaceUtil;

public class HeightAdapter implements ListAdapter {
    private Context mContext;
    /**
     * Held as given; the row count, item lookup and view type count all read its length or
     * entries.
     */
    private String[] heightArray;

    public HeightAdapter(Context mContext, String[] heightArray) {
        this.mContext = mContext;
        this.heightArray = heightArray;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getCount() {
        return heightArray.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the label string itself; getItemId is just the position.
        return heightArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The adapter view adds the returned row itself, so it is not attached here
        View view= LayoutInflater.from(mContext).inflate(R.layout.height_item,parent,false);
        TextView tv_height=(TextView) view.findViewById(R.id.tv_height);
        TypeFaceUtil.setViewTypeFace(tv_height,Constants.THIN_FONT);
        tv_height.setText(heightArray[position]);
        return view;
    }

    /**
     * Each position is its own view type, matching getViewTypeCount's array length, so the values
     * stay in the range 0 to length-1.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return heightArray.length;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * With every row disabled, the list treats rows as not clickable or selectable.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
