/*
 * Binds discovered users to discover_profile_item card views through ArrayAdapter. The rows and
 * their count come from ArrayAdapter's own storage, which starts empty. addItems,
 * getDiscoveredUsersList and getUser work only on the separate discoveredUsersList field. Filling
 * the two lists is therefore separate work. getView picks a placeholder by gender, stores it in
 * defaultImage, and then either starts a load with options built from it or cancels any load still
 * pending on the recycled image view.
 */
package com.melrorix.raviewandroid.features.landing.Random;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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

public class CardsNewAdapter extends ArrayAdapter<DiscoveredProfileResponse.DiscoveredUser> {
    private Context mContext;
    private final LayoutInflater layoutInflater;
    /**
     * Separate from the superclass storage, so adding here does not change what getView shows or
     * what getCount reports.
     */
    private ArrayList<DiscoveredProfileResponse.DiscoveredUser> discoveredUsersList = new ArrayList<>();
    /**
     * Placeholder id that setImageOnImageViews reads; getView sets it for the current row just
     * before the load.
     */
    private int defaultImage;

    /**
     * Instantiates a new Cards new adapter.
     *
     * @param context the context
     */
    public CardsNewAdapter(Context context) {
        // A resource id of 0 works because getView inflates its own layout; the superclass list
        // starts empty.
        super(context, 0);
        mContext = context;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Passes the URL, the view and options built from the current defaultImage to the shared
     * loader; a null or empty URL leaves the placeholder in place.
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
        // Changes only discoveredUsersList, not the rows the adapter displays; a null argument
        // makes addAll throw NullPointerException.
        discoveredUsersList.addAll(tempdiscoveredUsersList);
    }

    /**
     * Gets discoveredUsersList list.
     *
     * @return the discoveredUsersList list
     */
    public ArrayList<DiscoveredProfileResponse.DiscoveredUser> getDiscoveredUsersList() {
        // Returns the live field, not a copy.
        return discoveredUsersList;
    }

    /**
     * Get user with id
     *
     * @param id the user id to look for
     */
    public DiscoveredProfileResponse.DiscoveredUser getUser(int id) {
        // Scans linearly and returns the first match, or null when none matches. For example, with
        // ids 7 and 9, getUser(9) returns the second user and getUser(5) returns null. A user with
        // a null id throws NullPointerException on intValue().
        for (DiscoveredProfileResponse.DiscoveredUser user : discoveredUsersList) {
            if (user.getUserId().intValue() == id)
                return user;
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads from ArrayAdapter's storage, not from discoveredUsersList.
        DiscoveredProfileResponse.DiscoveredUser element = getItem(position);
        // A local holder per call, so each row keeps its own views.
        ViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag for reuse.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.discover_profile_item, parent, false);
            holder = new ViewHolder();
            holder.userImage = (ImageView) convertView.findViewById(R.id.img_user_image);
            holder.userName = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.garland = (TextView) convertView.findViewById(R.id.balance_garland_tv);
            holder.sashes = (TextView) convertView.findViewById(R.id.balance_shashes_tv);
            holder.likeImage = (ImageView) convertView.findViewById(R.id.image_view_like);
            holder.outerLayout = (RelativeLayout) convertView.findViewById(R.id.outer_layout);
            holder.topRaverView = convertView.findViewById(R.id.top_raver_view);
            TypeFaceUtil.setViewTypeFace(holder.outerLayout, Constants.REGULAR_FONT);
            convertView.setTag(holder);
        } else {
            holder = (CardsNewAdapter.ViewHolder) convertView.getTag();
        }


        // Any case of "male" matches; null, empty or other values get the women placeholder, which
        // also resets a recycled image.
        if (!TextUtils.isEmpty(element.getGender()) && element.getGender().equalsIgnoreCase("MALE")) {
            defaultImage = R.drawable.default_men;
            holder.userImage.setImageResource(R.drawable.default_men);
        } else {
            defaultImage = R.drawable.default_women;
            holder.userImage.setImageResource(R.drawable.default_women);

        }

        // Without a picture, any load still bound to this recycled view is cancelled, so an
        // earlier row's image cannot arrive over the placeholder.
        if (!TextUtils.isEmpty(element.getProfilePicture())) {
            setImageOnImageViews(element.getProfilePicture(), holder.userImage);
        } else {
            ImageLoadingSingleton.getInstance().cancelDisplayTask(holder.userImage);
        }

        // Without a name the text is cleared, so a recycled view never keeps an older name. A
        // present name requires a non-null age.
        if (!TextUtils.isEmpty(element.getName())) {
            String userName = Utils.decodeStringInUTF8(element.getName());
            // getAge() must not be null whenever a name is present, since intValue() is called on
            // it.
            holder.userName.setText(Utils.toTitleCase(userName) + " , " + element.getAge().intValue());
        } else {
            holder.userName.setText("");
        }

        // A null or empty count shows "0", so a recycled row does not keep an old value.
        if (!TextUtils.isEmpty(element.getGarlandsCount()))
            holder.garland.setText(element.getGarlandsCount());
        else
            holder.garland.setText("0");


        if (!TextUtils.isEmpty(element.getSashesCount()))
            holder.sashes.setText(element.getSashesCount());
        else
            holder.sashes.setText("0");


        TypeFaceUtil.setViewTypeFace(holder.userName, Constants.MEDIUM_FONT);

        // Both branches set the visibility, so recycled rows never keep the marker by mistake.
        if (element.getIsTopRaver()) {
            holder.topRaverView.setVisibility(View.VISIBLE);
        } else {
            holder.topRaverView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter.
     */
    private static class ViewHolder {
        RelativeLayout outerLayout;
        ImageView userImage, likeImage;
        TextView userName, garland, sashes;
        View topRaverView;
    }

}
