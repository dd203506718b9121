/*
 * Full-screen dialog announcing a mutual match. The constructor reads the other user's ID, image
 * URL and name from a Bundle, then binds views, then fills them, and these steps must run in that
 * order. The current user's photo comes from saved preferences and the other user's from the
 * bundle URL, and each is skipped when empty. Both buttons dismiss the dialog, and one of them
 * also opens a conversation with the matched user.
 */
package com.melrorix.raviewandroid.features.new_matches;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.conversation.ConversationFragment;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.ImageLoadingSingleton;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * New Matches Dialog shown to the user when both users have liked each other.
 */

public class NewMatchesDialog extends Dialog implements View.OnClickListener {

    private FrameLayout keepReviewingLayout, messageNowLayout;
    private TextView tvItsMatch, tvMessage;
    private CircleImageView civProfileImageMine, civProfileImageYours;

    private Context context;
    private String userID, profileImageUrl, message;

    /**
     * setContentView must come before init() looks up views, and getBundleData() must run before
     * setData() because it fills the message and image URL. A null bundle makes getBundleData()
     * throw.
     */
    public NewMatchesDialog(@NonNull Context context, boolean cancelable, Bundle bundle) {
        super(context, R.style.Theme_Design_Light_BottomSheetDialog);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_new_matches);
        // Makes the dialog window fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(cancelable);
        getBundleData(bundle);
        init();
        setData();
    }

    private void getBundleData(Bundle data) {
        userID = data.getString("ID");
        profileImageUrl = data.getString("image_url");
        // When the bundle has a "from" key, the name value is shown as the whole message.
        // Otherwise the name is placed into the you_and_other_have_liked format string, so its
        // placeholder receives that name.
        if (data.containsKey("from")) {
            message = data.getString("name");
        } else {
            message = String.format(context.getString(R.string.you_and_other_have_liked), data.getString("name"));
        }
    }

    /**
     * Initialize UI elements.
     */
    private void init() {
        tvMessage = findViewById(R.id.text_view_message_in_new_matches);
        tvItsMatch = findViewById(R.id.tv_its_match);
        messageNowLayout = findViewById(R.id.message_now_layout);
        messageNowLayout.setOnClickListener(this);
        keepReviewingLayout = findViewById(R.id.keep_reviewing_layout);
        keepReviewingLayout.setOnClickListener(this);
        civProfileImageMine = findViewById(R.id.profile_image_mine);
        civProfileImageYours = findViewById(R.id.profile_image_yours);
        TypeFaceUtil.setViewTypeFace(tvItsMatch, Constants.BOLD_FONT);
        TypeFaceUtil.setViewTypeFace(tvMessage, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(keepReviewingLayout, Constants.REGULAR_FONT);
        TypeFaceUtil.setViewTypeFace(messageNowLayout, Constants.REGULAR_FONT);
    }

    /**
     * To set data on UI elements
     */
    private void setData() {
        tvMessage.setText(message);
        // The current user's photo is read from saved preferences, not the bundle. Loading is
        // skipped for a null or empty URL, and the view keeps whatever image the layout gives it.
        String userProfileImage = SavedPreferences.getSavedPreferenceInstance().getData("USER_PROFILE_IMAGE");
        if (!TextUtils.isEmpty(userProfileImage)) {
            ImageLoadingSingleton.getInstance().displayImage(userProfileImage, civProfileImageMine);
        }
        if (!TextUtils.isEmpty(profileImageUrl)) {
            ImageLoadingSingleton.getInstance().displayImage(profileImageUrl, civProfileImageYours);
        }
    }

    @Override
    public void onClick(View view) {
        Utils.animateOnClick(view);
        // Both branches dismiss the dialog, and only message_now_layout goes on to open the
        // conversation.
        switch (view.getId()) {

            case R.id.message_now_layout:
                dismiss();
                // Opens the conversation fragment for the user ID taken from the bundle key "ID",
                // using the context passed to the constructor.
                Utils.addFragment(context, ConversationFragment.newInstance(userID), ConversationFragment.class.getName());
                break;

            case R.id.keep_reviewing_layout:
                dismiss();
                break;
            default:
                break;

        }
    }
}
