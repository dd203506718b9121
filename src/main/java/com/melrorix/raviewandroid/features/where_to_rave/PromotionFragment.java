/*
 * Shows a list of promotion bitmaps in a ViewPager with a circle page indicator, opening at a
 * chosen page. newInstance stores the bitmaps and start index straight in fields, not in
 * arguments, and onCreateView builds the pager from them.
 */
package com.melrorix.raviewandroid.features.where_to_rave;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.where_to_rave.adapter.PromotionAdapter;
import com.melrorix.raviewandroid.util.Constants;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class PromotionFragment extends BaseFragment {

    private ArrayList<Bitmap> mBitmapsList;
    private int mIndex;

    private void initView(View v) {

        ViewPager viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        CirclePageIndicator mIndicator = (CirclePageIndicator) v.findViewById(R.id.indicator);

        PromotionAdapter promotionAdapter = new PromotionAdapter(getActivity(), mBitmapsList);
        viewPager.setAdapter(promotionAdapter);
        // ViewPager clamps the index to the page range, so an index past the last bitmap opens the
        // last page.
        viewPager.setCurrentItem(mIndex);

        // The indicator is attached after setAdapter because it reads the pager's adapter when it
        // is attached.
        mIndicator.setViewPager(viewPager);
        mIndicator.setRadius(Constants.PAGE_INDICATOR_RADIUS);
        // Unselected pages are drawn in white and the current page in indicator_color, both parsed
        // from the color resources' text.
        mIndicator.setPageColor(Color.parseColor(getString(R.color.white)));
        // A stroke width of 0 draws the page circles without an outline.
        mIndicator.setStrokeWidth(0);
        mIndicator.setFillColor(Color.parseColor(getString(R.color.indicator_color)));
    }

    /**
     * mIndex is the zero-based page to open first.
     */
    public static PromotionFragment newInstance(ArrayList<Bitmap> bitmapsList, int mIndex) {

        PromotionFragment promotionFragment = new PromotionFragment();
        promotionFragment.mBitmapsList = bitmapsList;
        promotionFragment.mIndex = mIndex;
        return promotionFragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.promotion_text);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promotion, container, false);
        // Recreated by the system without newInstance: the bitmaps are not kept, so the pager is
        // empty.
        if (mBitmapsList == null) {
            mBitmapsList = new ArrayList<>();
        }
        initView(view);
        return view;
    }
}
