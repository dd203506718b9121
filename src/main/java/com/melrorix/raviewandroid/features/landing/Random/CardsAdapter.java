/*
 * Supplies profile cards to a list-style widget from its own list of discovered users. Each card
 * is inflated from discover_profile_item and filled with a picture, the title-cased name with age,
 * garland and sash counts, and a top-raver marker. Data arrives through addItems, which appends
 * without notifying, through updateProfileData, which replaces the list and notifies, or through
 * clear, which empties the list and notifies. For each row, getView first stores a placeholder
 * chosen by gender in defaultImage and then calls setImageOnImageViews, which builds the loader's
 * display options from that field, so the field must be set before the load starts.
 */
package com.melrorix.raviewandroid.features.landing.Random;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.landing.models.DiscoveredProfileResponse;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.ImageLoadingSingleton;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;

import java.util.ArrayList;

/**
 * The type Cards adapter.
 */
public class CardsAdapter extends BaseAdapter {
    /**
     * Used only to look up the inflater in the constructor.
     */
    private Context mContext;
    private final LayoutInflater layoutInflater;
    /**
     * Backs count, items and rows, and starts empty so getCount is 0 before any data arrives;
     * after updateProfileData this is the caller's own list, so later addItems calls change that
     * list too.
     */
    private ArrayList<DiscoveredProfileResponse.DiscoveredUser> discoveredUsersList = new ArrayList<>();
    /**
     * Placeholder drawable id that setImageOnImageViews reads; getView sets it just before
     * starting the load for the same row.
     */
    private int defaultImage;
    /**
     * Holds the holder of the row bound most recently, not one holder per row; it is reassigned on
     * every getView call.
     */
    private ViewHolder viewHolder;

    /**
     * Instantiates a new Cards adapter.
     *
     * @param context the context
     */
    public CardsAdapter(Context context) {
        mContext = context;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Hands the URL, the target view and display options built from the current defaultImage to
     * the shared image loader; a null or empty URL does nothing, which leaves the placeholder that
     * getView already set.
     */
    private void setImageOnImageViews(final String thumbnailUrl, ImageView imageView) {
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            ImageLoadingSingleton.getInstance().displayImage(thumbnailUrl, imageView, ImageLoadingSingleton.getDefaultImageDisplayOptions(defaultImage), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }

    /**
     * Add items.
     *
     * @param tempdiscoveredUsersList the tempdiscovered users list
     */
    public void addItems(ArrayList<DiscoveredProfileResponse.DiscoveredUser> tempdiscoveredUsersList) {
        // Does not call notifyDataSetChanged, so shown rows may not update until something else
        // notifies; a null argument makes addAll throw NullPointerException.
        discoveredUsersList.addAll(tempdiscoveredUsersList);
    }

    /**
     * Clear.
     */
    public void clear() {
        discoveredUsersList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return discoveredUsersList.size();
    }

    /**
     * Gets discoveredUsersList list.
     *
     * @return the discoveredUsersList list
     */
    public ArrayList<DiscoveredProfileResponse.DiscoveredUser> getDiscoveredUsersList() {
        // Returns the live list rather than a copy, so changes made by the caller show up in the
        // adapter.
        return discoveredUsersList;
    }

    @Override
    public DiscoveredProfileResponse.DiscoveredUser getItem(int position) {
        // An out-of-range position is caught and logged, and null is returned, so callers must
        // handle null; for example, with three users getItem(3) returns null.
        DiscoveredProfileResponse.DiscoveredUser user = null;
        try {
            Log.d("Left EXited Card", ":" + position + " " + discoveredUsersList.get(position).getName());
            user = discoveredUsersList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(" CATCH Left EXited Card", ":" + position);
        }

        return user;
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so an item's id changes when the list above it changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Unlike getItem, a bad position here throws IndexOutOfBoundsException.
        DiscoveredProfileResponse.DiscoveredUser element = discoveredUsersList.get(position);
        // Views are looked up once per inflated row and the holder is stored as its tag; recycled
        // rows get their holder back from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.discover_profile_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.userImage = (ImageView) convertView.findViewById(R.id.img_user_image);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.tv_user_name);
            viewHolder.garland = (TextView) convertView.findViewById(R.id.balance_garland_tv);
            viewHolder.sashes = (TextView) convertView.findViewById(R.id.balance_shashes_tv);
            viewHolder.likeImage = (ImageView) convertView.findViewById(R.id.image_view_like);
            viewHolder.outerLayout = (RelativeLayout) convertView.findViewById(R.id.outer_layout);
            viewHolder.topRaverView = convertView.findViewById(R.id.top_raver_view);
            TypeFaceUtil.setViewTypeFace(viewHolder.outerLayout, Constants.REGULAR_FONT);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // "male", "MALE" and "Male" all match; null, empty or any other value gets the women
        // placeholder. Setting the resource here also resets a recycled image before any load
        // starts.
        if (!TextUtils.isEmpty(element.getGender()) && element.getGender().equalsIgnoreCase("MALE")) {
            defaultImage = R.drawable.default_men;
            viewHolder.userImage.setImageResource(R.drawable.default_men);
        } else {
            defaultImage = R.drawable.default_women;
            viewHolder.userImage.setImageResource(R.drawable.default_women);

        }

        if (!TextUtils.isEmpty(element.getProfilePicture())) {
            setImageOnImageViews(element.getProfilePicture(), viewHolder.userImage);
        }

        // Text is set only when a name is present; otherwise the view is cleared so a recycled row
        // never keeps an older name.
        if (!TextUtils.isEmpty(element.getName())) {
            // The shown text is the decoded, title-cased name, then " , ", then the age as an int;
            // getAge() must not be null whenever a name is present.
            String userName = Utils.decodeStringInUTF8(element.getName());
            viewHolder.userName.setText(Utils.toTitleCase(userName) + " , " + element.getAge().intValue());
        } else {
            viewHolder.userName.setText("");
        }

        // A null or empty count shows "0" rather than keeping a recycled row's earlier value.
        if (!TextUtils.isEmpty(element.getGarlandsCount()))
            viewHolder.garland.setText(element.getGarlandsCount());
        else
            viewHolder.garland.setText("0");


        if (!TextUtils.isEmpty(element.getSashesCount()))
            viewHolder.sashes.setText(element.getSashesCount());
        else
            viewHolder.sashes.setText("0");


        // Applied on every bind, not only when the row is inflated.
        TypeFaceUtil.setViewTypeFace(viewHolder.userName, Constants.MEDIUM_FONT);

        // Both branches set the visibility, so a recycled row never keeps another user's marker.
        if (element.getIsTopRaver()) {
            viewHolder.topRaverView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topRaverView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Update profile data.
     *
     * @param discoveredUsersList the discoveredUsersList
     */
    public void updateProfileData(ArrayList<DiscoveredProfileResponse.DiscoveredUser> discoveredUsersList) {
        // The adapter now shares the caller's list by reference; clear and addItems will change
        // it.
        this.discoveredUsersList = discoveredUsersList;
        notifyDataSetChanged();
    }

    /**
     * Caches one row's child views and is stored as that row's tag.
     */
    private class ViewHolder {
        RelativeLayout outerLayout;
        ImageView userImage, likeImage;
        TextView userName, garland, sashes;
        View topRaverView;
    }
}
