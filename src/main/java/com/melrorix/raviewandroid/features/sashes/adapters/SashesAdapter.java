/*
 * Supplies a ViewPager with a fixed set of pages, each inflated from one layout and filled with
 * the image and string at the matching index of two parallel resource arrays. Pages are created on
 * demand, added to the pager and returned as their own key objects, which lets isViewFromObject
 * match a view by identity.
 */
package com.melrorix.raviewandroid.features.sashes.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.TypeFaceUtil;

/**
 * Custom Pager adapter showing the sashes images with their texts.
 */

public class SashesAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Overwritten on each instantiateItem, so it holds the outer layout of the most recently
     * created page only.
     */
    private RelativeLayout mOuterLayout;

    /**
     * Indexed by the same position as sashesImages, so it must have at least as many entries; for
     * example, adding a third image without a third string would make position 2 throw.
     */
    private int[] pagerText = {R.string.send_gift_text,
            R.string.ranking_list_text
    };

    int[] sashesImages = {
            R.drawable.add_on_sashes_2,
            R.drawable.ranking_list
    };

    public SashesAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        // The page count comes from the image array alone, which is two with the current
        // resources.
        return sashesImages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false so the view can be added explicitly below and returned as the page
        // key.
        View itemView = inflater.inflate(R.layout.sashes_pager_item, container, false);

        ImageView imageView = itemView.findViewById(R.id.img_welcome_images);
        TextView pagerTextView = itemView.findViewById(R.id.tv_pager_text);
        mOuterLayout = itemView.findViewById(R.id.outer_layout);

        TypeFaceUtil.setViewTypeFace(pagerTextView, Constants.THIN_FONT);
        imageView.setImageResource(sashesImages[position]);
        pagerTextView.setText(mContext.getString(pagerText[position]));
        ((ViewPager) container).addView(itemView);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (RelativeLayout) object;
    }
}
