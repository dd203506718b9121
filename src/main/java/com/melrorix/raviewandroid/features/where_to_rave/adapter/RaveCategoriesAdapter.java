/*
 * Backs an AdapterView with one row per category, showing an image loaded asynchronously through
 * ImageLoadingSingleton and the category name in a bold typeface. Rows are recycled: the
 * ViewHolder built for a new row is stored in its tag and reused when that view comes back as
 * convertView. upadateList appends to the same list the adapter was built with and refreshes the
 * view.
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
import com.melrorix.raviewandroid.features.where_to_rave.Model.RaveCategoriesResponse;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.ImageLoadingSingleton;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;

import java.util.List;

public class RaveCategoriesAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's list itself is kept, so upadateList mutates the caller's list too.
     */
    private List<RaveCategoriesResponse.RaveCategoryList> mRaveCategoryList;

    public RaveCategoriesAdapter(Context mContext, List<RaveCategoriesResponse.RaveCategoryList> mRaveCategoryList) {
        this.mContext = mContext;
        this.mRaveCategoryList = mRaveCategoryList;
        this.mInflater = LayoutInflater.from(this.mContext);
    }

    private void setImageOnImageView(String path, final ImageView imageView) {
        if (!TextUtils.isEmpty(path)) {
            ImageLoadingSingleton.getInstance().displayImage(path, imageView, ImageLoadingSingleton.getDefaultImageDisplayOptions(R.color.bg_edit_text, 10), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        // The loaded bitmap is rounded with a corner value of 10 before
                        // Utils.setImageScaleType applies it.
                        loadedImage = Utils.getRoundedCornerBitmap(loadedImage, 10.0F);
                        Utils.setImageScaleType(imageView, loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            // A recycled row may still have a load pending for its previous category. Cancelling
            // it and clearing the drawable keeps the old image from showing or arriving on this
            // row.
            ImageLoadingSingleton.getInstance().cancelDisplayTask(imageView);
            imageView.setImageDrawable(null);
        }
    }

    @Override
    public int getCount() {
        return mRaveCategoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRaveCategoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, unrelated to the category's own id. Appending leaves
        // earlier ids unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        final RaveCategoriesResponse.RaveCategoryList mRaveCategory = mRaveCategoryList.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the layout params on the layout root are not applied to the row.
            convertView = mInflater.inflate(R.layout.rave_categories_item, null);
            holder.categoryIMG = (ImageView) convertView.findViewById(R.id.img_category_image);
            holder.categoryNameTV = (TextView) convertView.findViewById(R.id.tv_category_name);
            // The typeface is set only when a row is first created; recycled rows keep it.
            TypeFaceUtil.setViewTypeFace(holder.categoryNameTV, Constants.BOLD_FONT);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry binds no data. An empty name clears the text view.
        if (mRaveCategory != null) {
            setImageOnImageView(mRaveCategory.getPath(), holder.categoryIMG);
            if (!TextUtils.isEmpty(mRaveCategory.getCategoryName())) {
                holder.categoryNameTV.setText(mRaveCategory.getCategoryName());
            } else {
                holder.categoryNameTV.setText("");
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView categoryIMG;
        TextView categoryNameTV;
    }

    /**
     * A null list is ignored. New items are appended after the existing ones, so rows already
     * shown keep their positions.
     */
    public void upadateList(List<RaveCategoriesResponse.RaveCategoryList> list) {
        if (list != null) {
            mRaveCategoryList.addAll(list);
            notifyDataSetChanged();
        }
    }
}
