/*
 * Pages a ViewPager through a list of image paths, inflating one page per path and loading its
 * image asynchronously through ImageLoadingSingleton. Each completed load is recorded into
 * bitmapsList at the index of its path, so that list is shared between the load callbacks and the
 * page click handlers. Tapping a page opens PromotionFragment with bitmapsList as it stands at
 * that moment and the tapped position. Because bitmaps arrive only as loads finish, a tap can pass
 * a list that is shorter than the path list or holds null entries.
 */
package com.melrorix.raviewandroid.features.where_to_rave.adapter;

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
import com.melrorix.raviewandroid.features.where_to_rave.PromotionFragment;
import com.melrorix.raviewandroid.util.ImageLoadingSingleton;
import com.melrorix.raviewandroid.util.Utils;

import java.util.ArrayList;

/**
 * Adapter class used for showing other images of places detail page.
 */
public class PlaceDetailAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * The caller's list itself is kept, not copied, so updateList grows the caller's list too.
     */
    private ArrayList<String> otherPicsList;
    /**
     * Parallel to otherPicsList by index. It stays empty until the first load completes.
     */
    private ArrayList<Bitmap> bitmapsList;

    public PlaceDetailAdapter(Context mContext, ArrayList<String> otherPicsList) {
        this.mContext = mContext;
        this.otherPicsList = otherPicsList;
        bitmapsList = new ArrayList<>();
    }

    /**
     * An empty or null path skips loading, so that page's entry in bitmapsList stays null.
     */
    private void setImageOnImageView(final String path, final ImageView imageView) {
        if (!TextUtils.isEmpty(path)) {
            ImageLoadingSingleton.getInstance().displayImage(path, imageView, ImageLoadingSingleton.getDefaultImageDisplayOptions(R.color.bg_edit_text), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        Utils.setImageScaleType(imageView, loadedImage);
                    }
                    // This runs after every completed load, including one with a null bitmap. Each
                    // bitmap is stored at the index of its page; pages not yet loaded hold null.
                    while (bitmapsList.size() < otherPicsList.size()) {
                        bitmapsList.add(null);
                    }
                    // Matching is by path, not by page, so duplicate paths all receive the same
                    // bitmap: with paths [a, b, a], a load of a fills indices 0 and 2.
                    for (int i = 0; i < otherPicsList.size(); i++) {
                        if (path.equals(otherPicsList.get(i))) {
                            bitmapsList.set(i, loadedImage);
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    /**
     * The cast requires the root of the page layout to be a RelativeLayout; isViewFromObject makes
     * the same cast.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return otherPicsList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing false returns the page view itself rather than the container; the addView call
        // below attaches it exactly once.
        View itemView = inflater.inflate(R.layout.place_detail_pager_item, container, false);

        // Referencing the ImageView
        final ImageView image = (ImageView) itemView.findViewById(R.id.img_places_images);

        // Loading the images from the path
        setImageOnImageView(otherPicsList.get(position), image);

        // Adding the View
        ((ViewPager) container).addView(itemView);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the page is built. The list is read at tap time, so
                // entries for images still loading are null.
                Utils.addFragment(mContext, PromotionFragment.newInstance(bitmapsList, position), PromotionFragment.class.getName());
            }
        });

        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

    /**
     * A null list is ignored. PagerAdapter's default item position is POSITION_UNCHANGED, so pages
     * already built are kept and only the count grows.
     */
    public void updateList(ArrayList<String> list) {
        if (list != null) {
            otherPicsList.addAll(list);
            notifyDataSetChanged();
        }
    }
}
