/*
 * Pages a ViewPager through already decoded bitmaps, one per page, drawing each through
 * Utils.getRoundedCornerBitmap with a corner value of 8. A null entry, or a null result from
 * rounding, still yields a page, but with no bitmap set on its image view.
 */
package com.melrorix.raviewandroid.features.where_to_rave.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.util.Utils;

import java.util.ArrayList;

public class PromotionAdapter extends PagerAdapter {

    /**
     * The list is kept by reference, so later changes to it by the caller show up here.
     */
    private ArrayList<Bitmap> mBitmapsList;
    private Context mContext;

    public PromotionAdapter(Context mContext, ArrayList<Bitmap> mBitmapsList) {
        this.mContext = mContext;
        this.mBitmapsList = mBitmapsList;
    }

    /**
     * The cast requires the root of promotion_item to be a RelativeLayout; isViewFromObject makes
     * the same cast.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        // Null entries are counted, so every index gets a page even when its bitmap is missing.
        return mBitmapsList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View promotionItemView = inflater.inflate(R.layout.promotion_item, container, false);

        ImageView imgPromoImage = (ImageView) promotionItemView.findViewById(R.id.img_promo_image);

        if (mBitmapsList.get(position) != null) {
            Bitmap bitmap = Utils.getRoundedCornerBitmap(mBitmapsList.get(position), 8);
            if(bitmap != null) {
                imgPromoImage.setImageBitmap(bitmap);
            }
        }

        ((ViewPager) container).addView(promotionItemView);

        return promotionItemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }
}
