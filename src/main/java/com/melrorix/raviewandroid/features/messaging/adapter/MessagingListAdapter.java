/*
 * Lays out the messaging screen as a list with fixed positions: 0 is the team row, 1 is a
 * horizontal strip of new gifts, 2 is a strip of new matches, and 3 onward are recent chats, where
 * position i shows recent entry i-3. Rows are built from scratch on each getView call. Gift, match
 * and contact views carry the other user's id in a view tag. A tap reads that tag to open a
 * ConversationFragment, and a long press on a contact row offers Delete, which goes through the
 * presenter. Profile pictures come from the shared memory cache when present, and otherwise load
 * asynchronously and are stored in it.
 */
package com.melrorix.raviewandroid.features.messaging.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.conversation.ConversationFragment;
import com.melrorix.raviewandroid.features.conversation.ModeratorConversationFragment;
import com.melrorix.raviewandroid.features.messaging.MessagingPresenterImpl;
import com.melrorix.raviewandroid.features.messaging.models.ChatData;
import com.melrorix.raviewandroid.features.messaging.models.DeleteChatRequest;
import com.melrorix.raviewandroid.features.messaging.models.RecentMessagesResponse;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.GlobalSingleton;
import com.melrorix.raviewandroid.util.ImageLoadingSingleton;
import com.melrorix.raviewandroid.util.MemoryCaching;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class MessagingListAdapter extends BaseAdapter {

    private Context context;
    private ChatData chatData;
    /**
     * Set in the constructor but replaced each time getView builds these rows.
     */
    private View viewTeam, viewGift, viewMatches;
    /**
     * Shared blank view returned for position 1 when there are no gifts, so that the position is
     * still filled.
     */
    private View defaultView;
    private MessagingPresenterImpl messagingPresenter;
    /**
     * Bitmap cache keyed by profile-picture URL, filled by setImageOnImageView.
     */
    private MemoryCaching memoryCaching;

    public MessagingListAdapter(Context context, ChatData chatData, MessagingPresenterImpl messagingPresenter) {
        this.context = context;
        this.chatData = chatData;
        this.defaultView = new View(context);
        this.messagingPresenter = messagingPresenter;
        viewTeam = LayoutInflater.from(context).inflate(R.layout.item_messaging_team, null, false);
        inflateTeamView(viewTeam);
        viewGift = LayoutInflater.from(context).inflate(R.layout.item_messaging_new_gifts, null, false);
        viewMatches = LayoutInflater.from(context).inflate(R.layout.item_messaging_new_gifts, null, false);
        memoryCaching= GlobalSingleton.getMemoryCachingInstance();
    }

    @Override
    public int getCount() {
        // Three fixed rows plus the recent chats. With 5 recents the count is 8. A null or empty
        // recent list still gives 3, and a null chatData gives 0.
        return chatData == null ? 0 : 3 + ((chatData.getRecentList() == null || chatData.getRecentList().size() <= 0) ? 0 : chatData.getRecentList().size());
    }

    @Override
    public Object getItem(int i) {
        return chatData.getGiftList().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View view1;
        // Switches on the position rather than a view type. Cases 0 to 2 are the fixed rows, and
        // the default covers every recent-chat position.
        switch (i) {
            case RowType.TEAM_ROW_TYPE:
                // The recycled view argument is never used, so each call inflates a new row.
                viewTeam = LayoutInflater.from(context).inflate(R.layout.item_messaging_team, null, false);
                inflateTeamView(viewTeam);
                return viewTeam;
            case RowType.GIFT_ROW_TYPE:

                viewGift = LayoutInflater.from(context).inflate(R.layout.item_messaging_new_gifts, null, false);
                TextView giftLabelTextView = (TextView) viewGift.findViewById(R.id.text_view_item_label);
                TypeFaceUtil.setViewTypeFace(giftLabelTextView, Constants.MEDIUM_FONT);
                LinearLayout linearLayoutScrollGift = (LinearLayout) viewGift.findViewById(R.id.linear_layout_scroll_in_new_gift_item);
                // With a null or empty gift list the row becomes the blank placeholder, which
                // keeps the recent chats starting at position 3.
                if (chatData.getGiftList() != null && chatData.getGiftList().size() > 0) {
                    giftLabelTextView.setText(context.getString(R.string.new_gifts));
                    linearLayoutScrollGift.removeAllViews();
                    addGiftNodes(linearLayoutScrollGift);
                    return viewGift;
                } else {
                    return defaultView;
                }
            case RowType.MATCHES_ROW_TYPE:

                viewMatches = LayoutInflater.from(context).inflate(R.layout.item_messaging_new_gifts, null, false);
                TextView matchLabelTextView = (TextView) viewMatches.findViewById(R.id.text_view_item_label);
                TypeFaceUtil.setViewTypeFace(matchLabelTextView, Constants.MEDIUM_FONT);
                LinearLayout linearLayoutScrollMatches = (LinearLayout) viewMatches.findViewById(R.id.linear_layout_scroll_in_new_gift_item);
                // Same rule as gifts: without matches, position 2 is left as a blank view.
                if (chatData.getMatchList() != null && chatData.getMatchList().size() > 0) {
                    matchLabelTextView.setText(context.getString(R.string.new_matches));
                    linearLayoutScrollMatches.removeAllViews();
                    addMatchesNode(linearLayoutScrollMatches);
                    return viewMatches;
                } else {
                    // Like gifts, an empty match list still fills position 2, here with a blank
                    // view of its own.
                    return new View(context);
                }
            default:
                // Inflated against the parent for layout params but not attached, since the
                // ListView adds the returned view itself.
                view1 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_messaging_contact, viewGroup, false);
                inflateContactView(view1, i);
                break;
        }
        return view1;
    }

    private void inflateTeamView(View view) {
        // Tapping the team row opens ModeratorConversationFragment and carries no user id.
        view.setOnClickListener(view1 -> {
            Utils.addFragment(context, new ModeratorConversationFragment(), ModeratorConversationFragment.class.getName());
        });
        TextView textViewRaviewTeam = (TextView) view.findViewById(R.id.text_view_raview_team);
        TypeFaceUtil.setViewTypeFace(textViewRaviewTeam, Constants.MEDIUM_FONT);
        TextView textViewGotAnyFeed = (TextView) view.findViewById(R.id.text_view_got_any_feed);
        TypeFaceUtil.setViewTypeFace(textViewGotAnyFeed, Constants.REGULAR_FONT);
    }

    /**
     * Adds one node per gift entry. The key_onclick tag records which strip the node came from,
     * and key_user_id is what ClickListener reads.
     */
    private void addGiftNodes(LinearLayout linearLayoutScrollGift) {
        for (int i = 0; i < chatData.getGiftList().size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_messaging_node, linearLayoutScrollGift, false);
            view.setOnClickListener(new ClickListener());

            view.setTag(R.id.key_onclick,"click_new_gifts");
            view.setTag(R.id.key_user_id,chatData.getGiftList().get(i).getUserId());

            TextView textViewUserName = (TextView) view.findViewById(R.id.text_view_name);
            TypeFaceUtil.setViewTypeFace(textViewUserName, Constants.MEDIUM_FONT);
            textViewUserName.setText(Utils.decodeStringInUTF8(chatData.getGiftList().get(i).getName()));

            CircleImageView circleImageView= (CircleImageView) view.findViewById(R.id.profile_image);

            // A cached bitmap is shown at once. On a miss the image loads asynchronously, and the
            // load adds it to the cache for the next bind.
            if(!TextUtils.isEmpty(chatData.getGiftList().get(i).getProfilePicture())) {
                Bitmap img = memoryCaching.getBitmapFromMemCache(chatData.getGiftList().get(i).getProfilePicture());
                if (img == null) {
                    setImageOnImageView(chatData.getGiftList().get(i).getProfilePicture(),circleImageView);
                } else {
                    circleImageView.setImageBitmap(memoryCaching.getBitmapFromMemCache(chatData.getGiftList().get(i).getProfilePicture()));
                }
            }
            linearLayoutScrollGift.addView(view);
        }
    }

    private void addMatchesNode(LinearLayout linearLayoutScrollMatches) {
        // Builds the match nodes the same way as the gift nodes, tagged as coming from the matches
        // strip.
        for (int i = 0; i < chatData.getMatchList().size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_messaging_node, linearLayoutScrollMatches, false);
            view.setOnClickListener(new ClickListener());

            view.setTag(R.id.key_onclick,"click_new_matches");
            view.setTag(R.id.key_user_id,chatData.getMatchList().get(i).getUserId());

            TextView textViewUserName = (TextView) view.findViewById(R.id.text_view_name);
            TypeFaceUtil.setViewTypeFace(textViewUserName, Constants.MEDIUM_FONT);
            textViewUserName.setText(Utils.decodeStringInUTF8(chatData.getMatchList().get(i).getName()));

            CircleImageView circleImageView= (CircleImageView) view.findViewById(R.id.profile_image);

            if(!TextUtils.isEmpty(chatData.getMatchList().get(i).getProfilePicture())) {
                ImageLoadingSingleton.getInstance().displayImage(chatData.getMatchList().get(i).getProfilePicture(), (ImageView) view.findViewById(R.id.profile_image));
                Bitmap img = memoryCaching.getBitmapFromMemCache(chatData.getMatchList().get(i).getProfilePicture());
                if (img == null) {
                    setImageOnImageView(chatData.getMatchList().get(i).getProfilePicture(),circleImageView);
                } else {
                    circleImageView.setImageBitmap(memoryCaching.getBitmapFromMemCache(chatData.getMatchList().get(i).getProfilePicture()));
                }
            }
            linearLayoutScrollMatches.addView(view);
        }
    }

    private void inflateContactView(final View view, int i) {
        TextView textViewLabel = (TextView) view.findViewById(R.id.text_view_item_label);
        TextView textViewNameInContact = (TextView) view.findViewById(R.id.text_view_name_in_recent_contact);
        TypeFaceUtil.setViewTypeFace(textViewNameInContact, Constants.MEDIUM_FONT);

        TextView textViewGiftInContact = (TextView) view.findViewById(R.id.text_view_message_in_recent_contact);
        final TextView tvBadge = (TextView) view.findViewById(R.id.tv_badge);
        TypeFaceUtil.setViewTypeFace(textViewGiftInContact, Constants.REGULAR_FONT);
        CircleImageView circleImageView = (CircleImageView) view.findViewById(R.id.profile_image);

        // Only the first recent row, position 3, shows the "messages" section header, and later
        // rows hide it.
        if (i == 3) {
            textViewLabel.setVisibility(View.VISIBLE);
            TypeFaceUtil.setViewTypeFace(textViewLabel, Constants.MEDIUM_FONT);
            textViewLabel.setText(context.getString(R.string.messages));
        } else {
            textViewLabel.setVisibility(View.GONE);
        }
        RecentMessagesResponse.ChatList user = null;
        // Recent chats follow the team, gifts and matches rows.
        if (chatData != null && chatData.getRecentList()!=null && chatData.getRecentList().size() > 0) {
            // Position 5, for example, maps to recent entry 2. getCount adds rows only for a
            // non-empty list, so this branch is reached only when entries exist.
            user = chatData.getRecentList().get(i - 3);
        }
        view.setOnClickListener(new ClickListener());

        // The long-press menu is attached whether or not a user was found for the row.
        view.setOnLongClickListener(view1 -> {
            Utils.animateOnClick(view1);
            showMenu(view);
            // Returning true consumes the long press, so on release the row's click listener
            // does not run.
            return true;
        });

        if (user != null) {

            view.setTag(R.id.key_onclick,"click_messages");
            view.setTag(R.id.key_user_id,user.getUserId());

            textViewNameInContact.setText(Utils.decodeStringInUTF8(user.getName()));
            String messageString="";
            // Non-CHAT entries are worded by direction. When messageFrom equals the other user's
            // id, that user gave the item (name + gave_you + message). Otherwise the current user
            // gave it (you_gave + message + to + name). The whole phrase is decoded after it is
            // joined.
            if(user.getMessageType().equals("CHAT")){
                messageString=Utils.decodeStringInUTF8(user.getMessage());
            }else {
                if (user.getMessageFrom().equals(user.getUserId())) {
                    messageString = Utils.decodeStringInUTF8(user.getName() + " "+context.getString(R.string.gave_you) +" " +user.getMessage());
                } else {
                    messageString = Utils.decodeStringInUTF8(context.getString(R.string.you_gave) + " " + user.getMessage() +" "+context.getString(R.string.to)+" "+ user.getName());
                }
            }

            // Set in both branches because the row's badge visibility depends only on this entry.
            if(user.isNewMessage()){
                tvBadge.setVisibility(View.VISIBLE);
            }
            else {
                tvBadge.setVisibility(View.GONE);
            }
            // If decoding yields an empty string, the raw message is shown instead.
            if(!TextUtils.isEmpty(messageString)) {
                textViewGiftInContact.setText(messageString);
            }else{
                textViewGiftInContact.setText(user.getMessage());
            }
            if(!TextUtils.isEmpty(user.getProfilePicture())) {
                Bitmap img = memoryCaching.getBitmapFromMemCache(user.getProfilePicture());
                if (img == null) {
                    setImageOnImageView(user.getProfilePicture(),circleImageView);
                } else {
                    circleImageView.setImageBitmap(memoryCaching.getBitmapFromMemCache(user.getProfilePicture()));
                }
            }
        }
    }

    /**
     * Shows the picture with the default display options and a background-colour placeholder. Only
     * the completion callback acts.
     */
    private void setImageOnImageView(final String profilePicture, final ImageView circleImageView) {
        if (!TextUtils.isEmpty(profilePicture)) {
            ImageLoadingSingleton.getInstance().displayImage(profilePicture, circleImageView, ImageLoadingSingleton.getDefaultImageDisplayOptions(R.color.bg_edit_text), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Caches under the URL, so the next bind of the same picture skips the loader.
                    if(bitmap!=null) {
                        memoryCaching.addBitmapToMemoryCache(profilePicture,bitmap);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }

    /**
     * Shared by gift nodes, match nodes and contact rows. All of them open a conversation with
     * whatever user id is in the key_user_id tag, turned into a String.
     */
    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Utils.animateOnClick(view);
            Utils.addFragment(context,
                    ConversationFragment.newInstance(String.valueOf(view.getTag(R.id.key_user_id))),
                    ConversationFragment.class.getName());
        }
    }

    private void showMenu(final View view) {
        ListPopupWindow listPopupWindow = new ListPopupWindow(context);
        listPopupWindow.setPromptPosition(ListPopupWindow.POSITION_PROMPT_ABOVE);
        // Half the width of the list holding the row.
        listPopupWindow.setWidth(((View)view.getParent()).getWidth() / 2);
        String itemArray[] = {context.getString(R.string.delete)};
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.height_item, itemArray);
        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setAnchorView(view);

        listPopupWindow.setModal(true);
        // The menu has one item, so any click means delete. The row is not removed here; the
        // result returns through the presenter's onSuccess to setDeletedChat.
        listPopupWindow.setOnItemClickListener((parent, view1, position, id) -> {
            listPopupWindow.dismiss();
            Utils.animateOnClick(view);
            String accessToken = SavedPreferences.getSavedPreferenceInstance().getData("ACCESS_TOKEN");
            DeleteChatRequest deleteChatRequest = new DeleteChatRequest();
            deleteChatRequest.setUserId((String) view.getTag(R.id.key_user_id));
            messagingPresenter.deleteChat(accessToken,deleteChatRequest);
        });
        listPopupWindow.show();
    }
}
