/*
 * Binds a list of like entries to list rows. Each row shows a name with an optional whole-number
 * age, two counters that fall back to "0", and a circular profile image. Rows are recycled through
 * a ViewHolder stored in the row's tag, so view lookups and the font setup run once per inflated
 * row. An image is taken from the shared in-memory bitmap cache when present; otherwise it is
 * loaded by URL through the image-loading singleton, whose completion callback stores the bitmap
 * in that cache under the same URL. clear and updateList change the caller's list in place and
 * then notify observers.
 */
package com.melrorix.raviewandroid.features.user_interests.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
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
import com.melrorix.raviewandroid.features.user_interests.models.InterestsResponse.LikeResponse;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.GlobalSingleton;
import com.melrorix.raviewandroid.util.ImageLoadingSingleton;
import com.melrorix.raviewandroid.util.MemoryCaching;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class LikeAdapter extends BaseAdapter {
    /**
     * Shared bitmap cache keyed by the picture URL string. getView reads it and the load callback
     * in setImageOnImageView fills it.
     */
    private MemoryCaching mMemoryCaching;
    /**
     * Holds the caller's list reference itself, so clear and updateList also change the list the
     * caller holds.
     */
    private List<LikeResponse> mLikeResponseList;
    private Context mContext;
    private LayoutInflater mInflater;

    public LikeAdapter(Context context, List<LikeResponse> likeResponseList) {
        this.mContext = context;
        this.mLikeResponseList = likeResponseList;
        mInflater = LayoutInflater.from(context);
        mMemoryCaching = GlobalSingleton.getMemoryCachingInstance();
    }

    /**
     * Method to set image on imageview
     *
     * @param imageUrl  Image url
     * @param imageView Imageview reference
     */
    private void setImageOnImageView(final String imageUrl, ImageView imageView) {
        // getView only calls this with a non-empty URL, so this check is a second guard. Of the
        // four listener callbacks, only the completion one does any work.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoadingSingleton.getInstance().displayImage(imageUrl, imageView, ImageLoadingSingleton.getDefaultImageDisplayOptions(R.color.bg_edit_text), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The cache key is imageUrl captured from the enclosing method, not the
                    // callback's imageUri. This keeps it identical to the key getView looks up,
                    // and a null bitmap is never cached.
                    if (loadedImage != null) {
                        mMemoryCaching.addBitmapToMemoryCache(imageUrl, loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    /**
     * Empties the backing list in place, which also empties the caller's list, and then refreshes
     * the attached view.
     */
    public void clear() {
        mLikeResponseList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLikeResponseList.size();
    }

    @Override
    public Object getItem(int position) {
        return mLikeResponseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever entries are cleared or inserted
        // before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        LikeResponse likeResponse = mLikeResponseList.get(position);
        // Only a new row is inflated and has its child views looked up. A recycled row reuses the
        // holder saved in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.interest_likes_view_item, null);
            viewHolder.circleImageView = (CircleImageView) convertView.findViewById(R.id.civ_member_image);
            viewHolder.memeberName = (TextView) convertView.findViewById(R.id.tv_member_name);
            viewHolder.garland = (TextView) convertView.findViewById(R.id.balance_flower_tv);
            viewHolder.sashes = (TextView) convertView.findViewById(R.id.sashes_tv);
            viewHolder.outerLayout = (RelativeLayout) convertView.findViewById(R.id.outer_layout);
            // The typeface is applied once to the whole outer layout at inflation and carries over
            // when the row is recycled.
            TypeFaceUtil.setViewTypeFace(viewHolder.outerLayout, Constants.REGULAR_FONT);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // When the name is empty, the text is cleared and the age is not shown, which also resets
        // a recycled row. Age arrives as a numeric string and is truncated, so "27.9" becomes
        // "Name, 27". A non-numeric age makes parseDouble throw NumberFormatException.
        String likeName = likeResponse.getName();
        if (!TextUtils.isEmpty(likeName)) {
            String likeNameFormatted = Utils.decodeStringInUTF8(likeName);
            String likeAgeStr = likeResponse.getAge();
            if (!TextUtils.isEmpty(likeAgeStr)) {
                double likeAgeD = Double.parseDouble(likeAgeStr);
                int age = (int) likeAgeD;
                viewHolder.memeberName.setText(likeNameFormatted + ", " + age);
            } else {
                viewHolder.memeberName.setText(likeNameFormatted );
            }
        } else {
            viewHolder.memeberName.setText("");
        }

        // A null count shows as "0". Setting text in both branches stops a recycled row from
        // keeping the previous entry's value.
        Integer gift = likeResponse.getGarlandIncome();
        if (gift!= null ) {
            viewHolder.garland.setText(gift.toString());
        } else {
            viewHolder.garland.setText("0");
        }

        Integer sash = likeResponse.getSashesIncome();
        if (sash!= null ) {
            viewHolder.sashes.setText(sash.toString());
        } else {
            viewHolder.sashes.setText("0");
        }

        // On a cache hit the bitmap is set directly, and on a miss an asynchronous load starts.
        // With no picture, any pending load for this recycled image view is cancelled so it cannot
        // later replace the placeholder.
        if (!TextUtils.isEmpty(likeResponse.getProfilePicture())) {
            Bitmap imageBitmap = mMemoryCaching.getBitmapFromMemCache(likeResponse.getProfilePicture());
            if (imageBitmap != null) {
                Bitmap image = mMemoryCaching.getBitmapFromMemCache(likeResponse.getProfilePicture());
                viewHolder.circleImageView.setImageBitmap(image);
            } else {
                String imgUrl = likeResponse.getProfilePicture();
                setImageOnImageView(imgUrl, viewHolder.circleImageView);
            }
        } else {
            ImageLoadingSingleton.getInstance().cancelDisplayTask(viewHolder.circleImageView);
            viewHolder.circleImageView.setImageResource(R.drawable.def_profile_image_placeholder);
        }
        return convertView;
    }

    /**
     * Appends a page of entries after the existing ones and refreshes. A null page is ignored, but
     * an empty page still triggers a refresh.
     */
    public void updateList(List<LikeResponse> likeResponse) {
        if (likeResponse != null) {
            mLikeResponseList.addAll(likeResponse);
            notifyDataSetChanged();
        }
    }

    /**
     * Per-row references to child views, filled once when the row is inflated and kept via setTag.
     */
    class ViewHolder {
        CircleImageView circleImageView;
        TextView memeberName;
        TextView garland;
        TextView sashes;
        RelativeLayout outerLayout;
    }
}
