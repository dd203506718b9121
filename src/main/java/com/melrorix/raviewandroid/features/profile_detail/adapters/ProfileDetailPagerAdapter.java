/*
 * Pages through a list of picture URLs for a profile, one image per page inside a ViewPager. Each
 * page is inflated from profile_detail_pager_item and gets its image loaded asynchronously through
 * the shared ImageLoadingSingleton. When loading fails, the page falls back to a gender-specific
 * placeholder drawable. Tapping an image pops the host activity's back stack, but only when a
 * LandingFragment was supplied.
 */
package com.melrorix.raviewandroid.features.profile_detail.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.base.BaseActivity;
import com.melrorix.raviewandroid.features.landing.LandingFragment;
import com.melrorix.raviewandroid.util.ImageLoadingSingleton;

import java.util.ArrayList;

public class ProfileDetailPagerAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<String> otherPicsList;
    private String gender;
    /**
     * Placeholder drawable id, chosen from gender. It starts at 0 and is overwritten on every
     * instantiateItem call, so all pages share the most recent value.
     */
    private int defaultImage;
    private LandingFragment landingFragment;

    public ProfileDetailPagerAdapter(Context context, LandingFragment fragment, String gender, ArrayList<String> otherPics) {
        mContext = context;
        otherPicsList = otherPics;
        this.gender = gender;
        this.landingFragment = fragment;
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size is the page count, so an empty list shows no pages.
        return otherPicsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own root view, which instantiateItem returns; the cast requires
        // the layout root to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.profile_detail_pager_item, container,
                false);

        ImageView profileImg = (ImageView) itemView.findViewById(R.id.img_profile_images);
        setImageOnImageViews(otherPicsList.get(position), profileImg);
        // gender must be non-null. A case-insensitive match against the localized male string
        // picks the men's placeholder, and any other value picks the women's.
        if (gender.equalsIgnoreCase(mContext.getString(R.string.text_male)))
            defaultImage = R.drawable.default_men;
        else
            defaultImage = R.drawable.default_women;
        ((ViewPager) container).addView(itemView);
        profileImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment only serves as a condition here; the pop goes through mContext,
                // which must be a BaseActivity for the cast to succeed.
                if (landingFragment != null)
                    ((BaseActivity) mContext).getSupportFragmentManager().popBackStackImmediate();
            }
        });
        return itemView;
    }

    private void setImageOnImageViews(String imgUrl, final ImageView imgView) {
        // Null or empty URLs skip loading entirely, leaving whatever the layout's ImageView
        // already shows.
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoadingSingleton.getInstance().displayImage(imgUrl, imgView,
                    ImageLoadingSingleton.getDefaultImageDisplayOptions(defaultImage),
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Reads defaultImage at failure time, so it uses the field's value at
                            // that moment.
                            imgView.setImageResource(defaultImage);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
}
