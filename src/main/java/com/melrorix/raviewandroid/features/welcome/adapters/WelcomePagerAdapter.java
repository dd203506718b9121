/*
 * Supplies the welcome ViewPager's pages, each inflated from welcome_pager_item and filled with
 * the image and string at the same index of two parallel arrays. Pages are created and attached in
 * instantiateItem and removed in destroyItem, with the inflated root view itself used as the page
 * key.
 */
package com.melrorix.raviewandroid.features.welcome.adapters;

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

public class WelcomePagerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Page images in display order; the length of this array sets the page count.
     */
    int[] flag = {
            R.drawable.welcome_1,
            R.drawable.welcome_2,
            R.drawable.welcome_4,
            R.drawable.welcome_3_new
    };
    /**
     * Page texts matched to flag by index, so this must hold at least as many entries as flag or
     * instantiateItem will index past its end.
     */
    int[] welcomeText = {
            R.string.text_welcome_1,
            R.string.text_welcome_2,
            R.string.text_welcome_4,
            R.string.text_welcome_3
    };

    public WelcomePagerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return flag.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the inflated root, so the layout's root must be a
        // RelativeLayout for this cast and the one in destroyItem.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainLayout = inflater.inflate(R.layout.welcome_pager_item, container, false);
        ImageView imageView = (ImageView) mainLayout
                .findViewById(R.id.img_welcome_images);
        TextView mView = (TextView) mainLayout.findViewById(R.id.tv_app_info);
        TypeFaceUtil.setViewTypeFace(mView, Constants.MEDIUM_FONT);
        mView.setTextColor(mContext.getResources().getColor(R.color.white));
        imageView.setImageResource(flag[position]);
        mView.setText(welcomeText[position]);
        ((ViewPager) container).addView(mainLayout);
        return mainLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
}
