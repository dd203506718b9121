/*
 * Binds moderator conversation messages to rows of the same item_conversation layout, recycling
 * rows through a Holder stored in the view tag. Only the two chat bubbles are used: a message
 * whose trimmed recipient equals "1" goes on the right, and every other message goes on the left.
 * Message text is UTF-8 decoded, and the time comes from Utils.getRelevantDateTime. Unlike the
 * user-facing adaptor, no typefaces are applied and message type is ignored.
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
import com.melrorix.raviewandroid.features.conversation.models.ModeratorConversationResponse;
import com.melrorix.raviewandroid.util.Utils;

import java.util.ArrayList;

public class ModeratorConversationAdaptor extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<ModeratorConversationResponse.Messages> messages;

    private Context context;

    /**
     * context must be non-null because getSystemService is called on it directly. The list is kept
     * by reference, so the caller's changes show after notifyDataSetChanged.
     */
    public ModeratorConversationAdaptor(Context context, ArrayList<ModeratorConversationResponse.Messages> message) {
        this.context = context;
        this.messages = message;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ModeratorConversationAdaptor.Holder holder;

        // A new row is inflated and its views cached only when there is no recycled row. Otherwise
        // the Holder comes back from the tag set below.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_conversation, parent, false);
            holder = new Holder();
            holder.linearLayoutRight = ((LinearLayout) convertView.findViewById(R.id.relativeLayoutChatLayoutRight));
            holder.linearLayoutLeft = ((LinearLayout) convertView.findViewById(R.id.relativeLayoutChatLayoutLeft));
            holder.linearLayoutSpecial = ((LinearLayout) convertView.findViewById(R.id.linearLayoutSpecialMsg));

            holder.textViewMessageRight = ((TextView) convertView.findViewById(R.id.textViewMessageChatLayoutRight));
            holder.textViewMessageLeft = ((TextView) convertView.findViewById(R.id.textViewMessageChatLayoutLeft));

            holder.textViewTimeRight = ((TextView) convertView.findViewById(R.id.textViewTimeChatLayoutRight));
            holder.textViewTimeLeft = ((TextView) convertView.findViewById(R.id.textViewTimeChatLayoutLeft));

            holder.textViewMessageSpecialChatLayoutLeft =
                    ((TextView) convertView.findViewById(R.id.textViewMessageSpecialChatLayoutLeft));

            convertView.setTag(holder);
        } else {
            holder = (ModeratorConversationAdaptor.Holder) convertView.getTag();
        }

        //get the data object on basis of position
        ModeratorConversationResponse.Messages data = messages.get(position);

        // The special area belongs to the shared layout. It is hidden on every bind, so neither
        // new nor recycled rows show it.
        holder.linearLayoutSpecial.setVisibility(View.GONE);
        // Messages addressed to "1" are shown on the right side
        if (data.getMessageTo().trim().equals("1")) {
            holder.linearLayoutLeft.setVisibility(View.GONE);
            holder.linearLayoutRight.setVisibility(View.VISIBLE);
            // Only a non-empty decoded message overwrites the right text view.
            String text = Utils.decodeStringInUTF8(data.getMessage());
            if (!TextUtils.isEmpty(text)) {
                holder.textViewMessageRight.setText(text);
            }
            holder.textViewTimeRight.setText(Utils.getRelevantDateTime(context, data.getMessagedOn()));
        } else {
            holder.linearLayoutLeft.setVisibility(View.VISIBLE);
            holder.linearLayoutRight.setVisibility(View.GONE);
            // Unlike the left branch of ConversationAdaptor, no raw message is written first, so
            // an empty decode leaves the view's current text.
            String text = Utils.decodeStringInUTF8(data.getMessage());
            if (!TextUtils.isEmpty(text)) {
                holder.textViewMessageLeft.setText(text);
            }
            holder.textViewTimeLeft.setText(Utils.getRelevantDateTime(context, data.getMessagedOn()));
        }

        return convertView;
    }

    /**
     * Mirrors ConversationAdaptor's holder so both adaptors can look up the same view ids in
     * item_conversation.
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
