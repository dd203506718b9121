/*
 * Binds the ranking rows for a list view. Each row shows the 1-based rank, a star badge for the
 * top three, the member's name, two gift amounts and a profile picture. The fragment passes in a
 * list that upadateList appends pages to and clear empties, and getView reads from it by position.
 * Pictures come from the shared memory cache when present; otherwise they load asynchronously and
 * are added to the cache on completion, so later rows with the same URL are set at once.
 */
package com.melrorix.raviewandroid.features.ranking.adapters;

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
import com.melrorix.raviewandroid.features.ranking.models.GiftDetail;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.GlobalSingleton;
import com.melrorix.raviewandroid.util.ImageLoadingSingleton;
import com.melrorix.raviewandroid.util.MemoryCaching;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ReceivedNSentGiftsAdapter extends BaseAdapter {

    /**
     * Kept as given rather than copied, so appending and clearing here change the caller's list
     * too.
     */
    private List<GiftDetail> mGiftDetailList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Shared bitmap cache keyed by picture URL; getView reads it and setImageOnImageView fills it.
     */
    private MemoryCaching mMemoryCaching;
    /**
     * True on the senders' tab, which shows what each member sent (used) instead of received.
     */
    private boolean mShowsSent;

    public ReceivedNSentGiftsAdapter(Context context, List<GiftDetail> mGiftDetailList, boolean showsSent) {
        this.mContext = context;
        this.mGiftDetailList = mGiftDetailList;
        this.mShowsSent = showsSent;
        mInflater = LayoutInflater.from(mContext);
        mMemoryCaching = GlobalSingleton.getMemoryCachingInstance();
    }

    /**
     * Holds a row's child views and is stored as the row's tag, so findViewById runs once per
     * inflated row rather than on every bind.
     */
    class ViewHolder {

        CircleImageView circleImageView;
        TextView memeberName;
        TextView garland;
        TextView sashes;
        ImageView starImageView;
        TextView number;
    }

    /**
     * An empty URL does nothing. Failed or cancelled loads leave the cache unchanged; only a
     * non-null completed bitmap is stored under its URL.
     */
    private void setImageOnImageView(final String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoadingSingleton.getInstance().displayImage(
                    url,
                    imageView,
                    ImageLoadingSingleton.getDefaultImageDisplayOptions(R.color.bg_edit_text),
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage != null)
                                mMemoryCaching.addBitmapToMemoryCache(url, loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        }
    }

    @Override
    public int getCount() {
        return mGiftDetailList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGiftDetailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        GiftDetail giftDetail = mGiftDetailList.get(position);
        // A row is inflated only when there is no recycled view to reuse, and its fonts are set
        // once at inflation.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.received_n_sent_gifts_item, null);
            viewHolder.circleImageView = (CircleImageView) convertView.findViewById(R.id.civ_member_image);
            viewHolder.starImageView = (ImageView) convertView.findViewById(R.id.img_star);
            viewHolder.memeberName = (TextView) convertView.findViewById(R.id.tv_member_name);
            viewHolder.garland = (TextView) convertView.findViewById(R.id.balance_flower_tv);
            viewHolder.sashes = (TextView) convertView.findViewById(R.id.sashes_tv);
            viewHolder.number = (TextView) convertView.findViewById(R.id.tv_number);
            TypeFaceUtil.setViewTypeFace(viewHolder.memeberName, Constants.REGULAR_FONT);
            TypeFaceUtil.setViewTypeFace(viewHolder.garland, Constants.REGULAR_FONT);
            TypeFaceUtil.setViewTypeFace(viewHolder.sashes, Constants.REGULAR_FONT);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (giftDetail != null) {
            // Every branch sets the star's visibility, so a recycled top-three row loses its star
            // when reused at a lower position; position 0 gets three stars and position 4 none.
            switch (position) {
            case 0:
                viewHolder.starImageView.setVisibility(View.VISIBLE);
                viewHolder.starImageView.setImageResource(R.drawable.three_star);
                break;
            case 1:
                viewHolder.starImageView.setVisibility(View.VISIBLE);
                viewHolder.starImageView.setImageResource(R.drawable.two_star);
                break;
            case 2:
                viewHolder.starImageView.setVisibility(View.VISIBLE);
                viewHolder.starImageView.setImageResource(R.drawable.one_star);
                break;

            default:
                viewHolder.starImageView.setVisibility(View.GONE);
                break;
            }

            // The rank is the position plus one, so position 4 shows 5.
            viewHolder.number.setText("" + (position + 1));
            // The name passes through Utils.decodeStringInUTF8 before display; an empty name
            // clears the text so a recycled row never shows the previous member's name.
            if (!TextUtils.isEmpty(giftDetail.getName())) {
                String name = Utils.decodeStringInUTF8(giftDetail.getName());
                viewHolder.memeberName.setText(name);
            } else {
                viewHolder.memeberName.setText("");
            }
            // A missing amount shows "0", so a recycled row never keeps the previous row's value.
            // Used amounts arrive as any JSON number, so they are shown as whole numbers.
            Object garland = mShowsSent ? giftDetail.getGarlandUsed() : giftDetail.getGarlandIncome();
            Object sashes = mShowsSent ? giftDetail.getSashesUsed() : giftDetail.getSashesIncome();
            // intValue truncates, so 12.7 shows as 12; anything that is not a Number, including
            // null, shows 0.
            if (garland instanceof Number) {
                viewHolder.garland.setText(String.valueOf(((Number) garland).intValue()));
            } else {
                viewHolder.garland.setText("0");
            }

            if (sashes instanceof Number) {
                viewHolder.sashes.setText(String.valueOf(((Number) sashes).intValue()));
            } else {
                viewHolder.sashes.setText("0");
            }

            if (!TextUtils.isEmpty(giftDetail.getProfilePicture())) {
                // The cache is checked before starting a load, so a picture seen before is set at
                // once without the loader.
                if (mMemoryCaching.getBitmapFromMemCache(giftDetail.getProfilePicture()) != null) {
                    Bitmap photo = mMemoryCaching.getBitmapFromMemCache(giftDetail.getProfilePicture());
                    viewHolder.circleImageView.setImageBitmap(photo);
                } else {
                    setImageOnImageView(giftDetail.getProfilePicture(), viewHolder.circleImageView);
                }
            } else {
                // With no picture URL, any load still pending on this recycled view is cancelled
                // so it cannot replace the placeholder afterwards.
                ImageLoadingSingleton.getInstance().cancelDisplayTask(viewHolder.circleImageView);
                viewHolder.circleImageView.setImageResource(R.drawable.def_profile_image_placeholder);
            }
        }
        return convertView;
    }

    /**
     * Appends the given gifts to the list.
     */
    public void upadateList(List<GiftDetail> blockedMemberList) {
        // A null page is ignored; otherwise the rows are appended after those already shown and
        // the list view is told to redraw.
        if (blockedMemberList != null) {

            mGiftDetailList.addAll(blockedMemberList);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        // Empties the same list object the fragment passed in, then redraws the list as empty.
        mGiftDetailList.clear();
        notifyDataSetChanged();
    }
}
