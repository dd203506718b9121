/*
 * Backs an AdapterView with one row per rave place, showing a profile picture loaded
 * asynchronously through ImageLoadingSingleton, the place name in a medium typeface and its
 * address in a thin one. Rows are recycled: the ViewHolder built for a new row is kept in its tag
 * and reused when that view returns as convertView. upadateList appends further places to the same
 * list the adapter was built with and notifies the view, which suits offset-based paging.
 */
package com.melrorix.raviewandroid.features.where_to_rave.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.where_to_rave.Model.RavePlacesResponse;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.ImageLoadingSingleton;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;

import java.util.List;

public class RavePlacesAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's list is used directly, so appends through upadateList also change the caller's
     * list.
     */
    private List<RavePlacesResponse.Raveplace> mRaveplaceList;

    public RavePlacesAdapter(Context mContext, List<RavePlacesResponse.Raveplace> mRaveplaceList) {
        this.mContext = mContext;
        this.mRaveplaceList = mRaveplaceList;
        this.mInflater = LayoutInflater.from(this.mContext);
    }

    private void setImageOnImageView(String path, final ImageView imageView) {
        if (!TextUtils.isEmpty(path)) {
            ImageLoadingSingleton.getInstance().displayImage(path, imageView, ImageLoadingSingleton.getDefaultImageDisplayOptions(R.color.bg_edit_text, 15), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        // The bitmap is rounded with a corner value of 10 before
                        // Utils.setImageScaleType applies it, even though the display options
                        // above receive 15.
                        loadedImage = Utils.getRoundedCornerBitmap(loadedImage, 10.0F);
                        Utils.setImageScaleType(imageView, loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            // With no picture path, any pending load left from the row's earlier place is
            // cancelled and the image is cleared. Otherwise a recycled row could show, or later
            // receive, another place's picture.
            ImageLoadingSingleton.getInstance().cancelDisplayTask(imageView);
            imageView.setImageDrawable(null);
        }
    }

    @Override
    public int getCount() {
        return mRaveplaceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRaveplaceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, not place ids. Because new items are only appended, an existing
        // row keeps its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        final RavePlacesResponse.Raveplace mRaveplace = mRaveplaceList.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            // A null parent means layout params on the root of rave_places_item are not applied to
            // the row.
            convertView = mInflater.inflate(R.layout.rave_places_item, null);
            holder.placeIMG = (ImageView) convertView.findViewById(R.id.img_place_image);
            holder.placeNameTV = (TextView) convertView.findViewById(R.id.tv_place_name);
            holder.placeAddressTV = (TextView) convertView.findViewById(R.id.tv_place_address);
            // Both typefaces are set once when the row is created and survive recycling, since the
            // same TextViews are reused.
            TypeFaceUtil.setViewTypeFace(holder.placeNameTV, Constants.MEDIUM_FONT);
            TypeFaceUtil.setViewTypeFace(holder.placeAddressTV, Constants.THIN_FONT);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry binds no data. An empty name or address clears that text view.
        if (mRaveplace != null) {
            setImageOnImageView(mRaveplace.getProfilePicture(), holder.placeIMG);
            if (!TextUtils.isEmpty(mRaveplace.getName())) {
                holder.placeNameTV.setText(mRaveplace.getName());
            } else {
                holder.placeNameTV.setText("");
            }

            if (!TextUtils.isEmpty(mRaveplace.getAddress())) {
                holder.placeAddressTV.setText(mRaveplace.getAddress());
            } else {
                holder.placeAddressTV.setText("");
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView placeIMG;
        TextView placeNameTV, placeAddressTV;
    }

    /**
     * A null list is ignored. Otherwise the items are appended after the current ones and
     * notifyDataSetChanged makes the view re-query getCount and rebind visible rows.
     */
    public void upadateList(List<RavePlacesResponse.Raveplace> list) {
        if (list != null) {
            mRaveplaceList.addAll(list);
            notifyDataSetChanged();
        }
    }
}
