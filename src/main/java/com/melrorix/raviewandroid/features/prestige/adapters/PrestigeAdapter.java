/*
 * Feeds a ViewPager four fixed pages, each an image plus a caption. Both are taken from two
 * parallel resource arrays by page index. A page is inflated when the pager asks for it and added
 * to the container. The page is returned as its own key object and removed again in destroyItem.
 */
package com.melrorix.raviewandroid.features.prestige.adapters;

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

public class PrestigeAdapter extends PagerAdapter {

    /**
     * getCount uses this array's length, and position indexes both arrays. pagerText must
     * therefore keep the same length and order: position 2 pairs unlock_interest with unlock_text.
     */
    int[] prestigeImages = {
            R.drawable.send_gift,
            R.drawable.search_profile,
            R.drawable.unlock_interest,
            R.drawable.ranking_list
    };
    int[] pagerText = {
            R.string.send_gift_text,
            R.string.search_profile_text,
            R.string.unlock_text,
            R.string.ranking_list_text
    };

    private Context mContext;

    public PrestigeAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return prestigeImages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object is the inflated page itself, so an identity comparison finds it. The cast
        // expects the item layout's root to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the view is added to the pager explicitly below. Attaching
        // here as well would add it twice.
        View itemView = inflater.inflate(R.layout.prestige_pager_item, container, false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.img_welcome_images);
        TextView pagerTextView = (TextView) itemView.findViewById(R.id.tv_pager_text);
        // The thin font is set each time a page is inflated, since pages are recreated as the user
        // swipes.
        TypeFaceUtil.setViewTypeFace(pagerTextView, Constants.THIN_FONT);

        imageView.setImageResource(prestigeImages[position]);
        pagerTextView.setText(mContext.getString(pagerText[position]));

        ((ViewPager) container).addView(itemView);

        // The returned view becomes the key that is handed back to isViewFromObject and
        // destroyItem.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
}
