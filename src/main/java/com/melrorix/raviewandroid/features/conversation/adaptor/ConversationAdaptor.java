/*
 * Binds a list of chat messages to rows of an adapter view, inflating item_conversation once per
 * new row and reusing recycled rows through a Holder kept in the view's tag. Each row shows one of
 * three areas: a right bubble, a left bubble, or a single special line. For CHAT messages, the
 * side depends on whether the trimmed recipient equals userId. Any other type gets a sentence
 * built around the first word of userName. updateUserName swaps that name and asks the adapter
 * view to rebind its rows.
 */
package com.melrorix.raviewandroid.features.conversation.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.conversation.models.ConversationResponse.Messages;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConversationAdaptor extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<Messages> messages;

    /**
     * userId picks the bubble side and the wording of special lines; only the first
     * space-separated word of userName is ever shown.
     */
    private String userId;
    private String userName;

    private Context context;

    private Pattern pattern;
    private Matcher matcher;

    private String regex = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";

    /**
     * The list is kept by reference, so the caller's later edits show after notifyDataSetChanged.
     * A null context leaves layoutInflater unset, so getView then needs a recycled row and cannot
     * inflate a new one.
     */
    public ConversationAdaptor(Context context, ArrayList<Messages> message, String userId, String userName) {
        this.context = context;
        this.messages = message;
        this.userName = userName;
        if (context != null) {
            this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        this.userId = userId;

        //Init the pattern for URL matching
        pattern = Pattern.compile(regex);
    }

    @Override
    public int getCount() {
        // Reads the shared list's size on each call, so it always matches the caller's current
        // list.
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;

        // A null convertView means there is no row to recycle. The view lookups and typefaces are
        // done once here and cached in the Holder. Recycled rows skip all of this and read the
        // Holder back from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_conversation, parent, false);
            holder = new Holder();
            holder.linearLayoutRight = ((LinearLayout) convertView.findViewById(R.id.relativeLayoutChatLayoutRight));
            holder.linearLayoutLeft = ((LinearLayout) convertView.findViewById(R.id.relativeLayoutChatLayoutLeft));
            holder.linearLayoutSpecial = ((LinearLayout) convertView.findViewById(R.id.linearLayoutSpecialMsg));

            holder.textViewMessageRight = ((TextView) convertView.findViewById(R.id.textViewMessageChatLayoutRight));
            TypeFaceUtil.setViewTypeFace(holder.textViewMessageRight, Constants.REGULAR_FONT);

            holder.textViewMessageLeft = ((TextView) convertView.findViewById(R.id.textViewMessageChatLayoutLeft));
            TypeFaceUtil.setViewTypeFace(holder.textViewMessageLeft, Constants.REGULAR_FONT);

            holder.textViewTimeRight = ((TextView) convertView.findViewById(R.id.textViewTimeChatLayoutRight));
            TypeFaceUtil.setViewTypeFace(holder.textViewTimeRight, Constants.THIN_FONT);

            holder.textViewTimeLeft = ((TextView) convertView.findViewById(R.id.textViewTimeChatLayoutLeft));
            TypeFaceUtil.setViewTypeFace(holder.textViewTimeLeft, Constants.THIN_FONT);

            holder.textViewMessageSpecialChatLayoutLeft =
                    ((TextView) convertView.findViewById(R.id.textViewMessageSpecialChatLayoutLeft));
            TypeFaceUtil.setViewTypeFace(holder.textViewMessageSpecialChatLayoutLeft, Constants.CHALKBOARD_SE_BOLD);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        //get the data object on basis of position
        Messages data = messages.get(position);
        String msgType = data.getMessageType();

        // The match is exact and case-sensitive, so "chat" or any other value takes the
        // special-message branch.
        if (msgType.equals("CHAT")) {
            holder.linearLayoutSpecial.setVisibility(View.GONE);
            // getMessageTo is trimmed before the comparison, so padding around the id still puts a
            // message sent to this user on the right.
            if (data.getMessageTo().trim().equals(userId)) {
                holder.linearLayoutLeft.setVisibility(View.GONE);
                holder.linearLayoutRight.setVisibility(View.VISIBLE);
                String text = Utils.decodeStringInUTF8(data.getMessage());
                // The text view is only written when the decoded text is not empty.
                if (!TextUtils.isEmpty(text)) {
                    holder.textViewMessageRight.setText(text);
                }
                holder.textViewTimeRight.setText(Utils.getRelevantDateTime(context, data.getMessagedOn()));
            } else {
                holder.linearLayoutLeft.setVisibility(View.VISIBLE);
                holder.linearLayoutRight.setVisibility(View.GONE);
                // The raw message is written first and replaced only when decoding gives non-empty
                // text, so an empty decode still shows the raw message.
                holder.textViewMessageLeft.setText(data.getMessage());
                String text = Utils.decodeStringInUTF8(data.getMessage());
                if (!TextUtils.isEmpty(text)) {
                    holder.textViewMessageLeft.setText(text);
                }
                holder.textViewTimeLeft.setText(Utils.getRelevantDateTime(context, data.getMessagedOn()));
            }
        } else {
            // Both bubbles are hidden so that a recycled CHAT row does not show through the
            // special line.
            holder.linearLayoutLeft.setVisibility(View.GONE);
            holder.linearLayoutRight.setVisibility(View.GONE);
            holder.linearLayoutSpecial.setVisibility(View.VISIBLE);
            // With a null or empty userName, no special text is set. Otherwise nameArray[0] is the
            // first word: "Ann Lee" gives "Ann".
            if (!TextUtils.isEmpty(userName)) {
                String[] nameArray = userName.split(" ");

                if (!data.getMessageTo().trim().equals(userId)) {
                    // A message not addressed to this user is prefixed unless it already contains
                    // the gave_you string. With userName "Ann Lee" and message "5 points", the
                    // line reads "Ann", then gave_you, then "5 points", separated by spaces.
                    if (!data.getMessage().contains(context.getString(R.string.gave_you))) {
                        holder.textViewMessageSpecialChatLayoutLeft.setText(String.format("%s %s %s",
                                nameArray[0], context.getString(R.string.gave_you), data.getMessage()));
                    } else {
                        holder.textViewMessageSpecialChatLayoutLeft.setText(data.getMessage());
                    }

                } else {
                    // A message addressed to this user reads you_gave, the message, to, and then
                    // the first name, joined by single spaces.
                    holder.textViewMessageSpecialChatLayoutLeft.setText(context.getString(R.string.you_gave)
                            + " " + data.getMessage() + " " + context.getString(R.string.to) + " " + nameArray[0]);
                }
            }
        }

        return convertView;
    }

    /**
     * notifyDataSetChanged makes visible rows call getView again, so special lines pick up the new
     * first name.
     */
    public void updateUserName(String user) {
        userName = user;
        notifyDataSetChanged();
    }

    /**
     * Caches one inflated row's views so that binding a recycled row needs no findViewById calls.
     */
    private class Holder {

        public LinearLayout linearLayoutLeft;
        public LinearLayout linearLayoutRight;
        public LinearLayout linearLayoutSpecial;
        public TextView textViewMessageRight;
        public TextView textViewMessageLeft;
        public TextView textViewTimeRight;
        public TextView textViewTimeLeft;
        public TextView textViewMessageSpecialChatLayoutLeft;
    }
}
