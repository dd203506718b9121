/*
 * Shows a paged chat with the moderator inside a ListView and lets the user send new messages to
 * it. onCreateView builds the list and asks ConversationPresenterImpl for the first page. Results
 * are handled in setModeratorConversations and setModeratorSentMessage, the only view callbacks
 * here with a body. Older pages load when the list is scrolled to its top row, using the number of
 * items already held as the offset, and each page is prepended in reverse order. A message
 * broadcast clears the list and reloads it from offset zero, and a long-press copies a row's
 * decoded text to the clipboard.
 */
package com.melrorix.raviewandroid.features.conversation;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.activities.MainContainerActivity;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.conversation.adaptor.ModeratorConversationAdaptor;
import com.melrorix.raviewandroid.features.conversation.models.ConversationResponse;
import com.melrorix.raviewandroid.features.conversation.models.DeleteResponse;
import com.melrorix.raviewandroid.features.conversation.models.ModeratorConversationRequest;
import com.melrorix.raviewandroid.features.conversation.models.ModeratorConversationResponse;
import com.melrorix.raviewandroid.features.conversation.models.ModeratorSendRequest;
import com.melrorix.raviewandroid.features.conversation.models.ModeratorSendResponse;
import com.melrorix.raviewandroid.features.conversation.models.SendResponse;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.features.user_interests.models.MemberDetailResponse;
import com.melrorix.raviewandroid.util.BroadcastUtils;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Fragment class for moderator Conversation
 */
public class ModeratorConversationFragment extends BaseFragment
        implements ConversationInterface.IConversationView, View.OnClickListener,
        AbsListView.OnScrollListener {

    /**
     * Static, so the value is shared by every instance of this class; init and the broadcast
     * receiver reset it to 0 before a fresh load.
     */
    private static int OFFSET_CONVERSATIONS = 0;
    /**
     * Page size sent with each request, and also the threshold onScroll uses to decide whether
     * more history may exist.
     */
    private static int LIMIT_MSG_CONVERSATIONS = 10;
    private ListView listViewConversation;
    /**
     * Starts true so the onScroll calls made during the first layout cannot start a second request
     * before the first page arrives. It is cleared only when a non-empty page arrives or when
     * there is no network.
     */
    private boolean isLoading = true;
    private ArrayList<ModeratorConversationResponse.Messages> messages;
    private EditText editTextMessage;
    private ModeratorConversationAdaptor conversationAdaptor;
    private ImageButton imageButtonSend, imageButtonSendGift;
    private ConversationPresenterImpl conversationPresenter;
    /**
     * Size of the most recent non-empty page; a value below the page size stops further scroll
     * loading.
     */
    private int currentSize;
    private RelativeLayout outerLayout;
    private BroadcastReceiver broadcastReceiverMessage;
    /**
     * Raw, unencoded text of the last send, kept so the reply handler can echo it into the list
     * and compare it with the input box.
     */
    private String sentMessage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onCreateView, because getConversations uses it right
        // away.
        conversationPresenter = new ConversationPresenterImpl(this);
    }

    /**
     * Get a new instance of {@link ModeratorConversationFragment}
     *
     * @return a new instance of {@link ModeratorConversationFragment}.
     */
    public static ModeratorConversationFragment newInstance() {
        return new ModeratorConversationFragment();
    }

    /**
     * Inflate fragment layout to display on screen.
     *
     * @param inflater layout inflater to inflate layout.
     * @param parent   view.
     * @param savedInstanceState savedInstanceState.
     *
     * @return {@link View}
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation, parent, false);
        // Records this fragment as the current one; onDestroyView resets the value to an empty
        // string.
        Constants.CURRENT_FRAGMENT = getClass().getName();
        setToolbar();
        // init must run before getConversations so that the list and adapter exist when the page
        // result is handled.
        init(view);
        getConversations();
        return view;
    }

    /**
     * Make call for getting conversations.
     */
    private void getConversations() {
        // Without a connection, isLoading is cleared so a later scroll to the top can retry.
        // showMessage has no body in this class, so nothing is shown.
        if (Utils.isConnectionAvailable(getActivity())) {
            ModeratorConversationRequest moderatorConversationRequest =
                    new ModeratorConversationRequest();
            moderatorConversationRequest.setLimit(String.valueOf(LIMIT_MSG_CONVERSATIONS));
            // Offset is the count of items already in the list; for example, after one full page
            // it is 10, so the next request asks for items 10 to 19.
            moderatorConversationRequest.setOffset(String.valueOf(OFFSET_CONVERSATIONS));

            SavedPreferences prefs = SavedPreferences.getSavedPreferenceInstance();
            String token = prefs.getData("ACCESS_TOKEN");
            conversationPresenter.getModeratorConversations(getActivity(), token
                    , moderatorConversationRequest);
        } else {
            isLoading = false;
            showMessage(getString(R.string.no_network_connection));
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.moderator);
    }

    /**
     * Initialize and perform following operations:
     * Initialize views.
     * set listener on views.
     *
     * @param view root view
     */
    private void init(View view) {
        OFFSET_CONVERSATIONS = 0;
        messages = new ArrayList<>();
        listViewConversation = view.findViewById(R.id.listViewConversation);
        // In normal transcript mode the list scrolls to the bottom on data changes only when the
        // last row was already visible.
        listViewConversation.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        // Long-press opens a copy-only menu; returning false leaves the event unconsumed.
        listViewConversation.setOnItemLongClickListener((parent, view1, position, id) -> {
            showMenu(view1, position, false);
            return false;
        });
        listViewConversation.setOnScrollListener(this);

        conversationAdaptor = new ModeratorConversationAdaptor(getActivity(), messages);
        listViewConversation.setAdapter(conversationAdaptor);

        editTextMessage = view.findViewById(R.id.editTextMessageInMessaging);
        imageButtonSend = view.findViewById(R.id.imageButtonSendMessage);
        imageButtonSend.setOnClickListener(this);
        imageButtonSendGift = view.findViewById(R.id.imageButtonSendGift);

        outerLayout = view.findViewById(R.id.outer_layout);
        TypeFaceUtil.setViewTypeFace(outerLayout, Constants.REGULAR_FONT);
        imageButtonSendGift.setVisibility(View.GONE);

        // A team message pushed while this chat is open clears the list and reloads it from
        // offset zero.
        broadcastReceiverMessage = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                OFFSET_CONVERSATIONS = 0;
                // Setting isLoading keeps onScroll from starting an overlapping fetch while the
                // list is empty and reloading.
                isLoading = true;
                messages.clear();
                conversationAdaptor.notifyDataSetChanged();
                getConversations();
            }
        };
        // Registered here and unregistered in onDestroyView, so the receiver lives only as long as
        // this view.
        BroadcastUtils.register(getContext(), broadcastReceiverMessage,
                new IntentFilter(BroadcastUtils.NOTIFICATION_MESSAGE));
    }

    /**
     * Inserts each item at index 0 in turn, so a page returned as a, b, c ends up at the top of
     * the list as c, b, a, ahead of the items already held.
     */
    private void reverseMessages(ArrayList<ModeratorConversationResponse.Messages> newMessages) {
        for (int i = 0; i < newMessages.size(); i++) {
            messages.add(0, newMessages.get(i));
        }
    }

    /**
     * Sends a message to the moderator.
     */
    private void sendMessage() {
        String msg = editTextMessage.getEditableText().toString();
        // Whitespace-only input is rejected with a toast instead of being sent.
        if (!msg.trim().equals("")) {
            if (Utils.isConnectionAvailable(getActivity())) {
                ModeratorSendRequest request = new ModeratorSendRequest();
                String message = editTextMessage.getEditableText().toString();
                if (!TextUtils.isEmpty(message)) {
                    // The request carries the UTF-8 encoded form, while sentMessage keeps the raw
                    // text for the local echo.
                    request.setMessage(Utils.encodeStringInUTF8(message));
                }
                SavedPreferences savedPreferences = SavedPreferences.getSavedPreferenceInstance();
                String token = savedPreferences.getData("ACCESS_TOKEN");
                sentMessage = message;
                conversationPresenter.sendModeratorMessage(getActivity(), token, request);
            } else {
                showMessage(getString(R.string.no_network_connection));
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.empty_message),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Has no body, so error texts passed here are never displayed.
     */
    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Constants.CURRENT_FRAGMENT = "";
        // Pairs with the register call in init; skipping it would leave the receiver calling into
        // a destroyed view.
        BroadcastUtils.unregister(getContext(), broadcastReceiverMessage);
    }

    /**
     * show a item menu.
     *
     * @param anchorView        to show popup on.
     * @param position          of item of which menu is to be shown.
     * @param showDeleteOptions to show delete option or not.
     */
    private void showMenu(View anchorView, final int position, final boolean showDeleteOptions) {
        ListPopupWindow popupWindow = new ListPopupWindow(getActivity());
        // The popup width is half the width of the row's parent; for example, a 1080 px wide list
        // gives a 540 px popup.
        int width = ((View) anchorView.getParent()).getWidth();
        popupWindow.setWidth(width / 2);
        String[] menu;
        ArrayAdapter<String> adapter;
        // This class always passes false, so only the single copy option is shown.
        if (showDeleteOptions) {
            menu = getActivity().getResources().getStringArray(R.array.message_option_array);
            adapter = new ArrayAdapter<>(getActivity(),
                    R.layout.height_item, menu);
        } else {
            menu = new String[]{getString(R.string.copy_text)};
            adapter = new ArrayAdapter<>(getActivity(),
                    R.layout.height_item, menu);
        }
        popupWindow.setAdapter(adapter);
        popupWindow.setAnchorView(anchorView);
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int which, long id) {
                popupWindow.dismiss();
                Utils.animateOnClick(view);
                // every option copies the message text
                ClipboardManager clipboard = (ClipboardManager) getActivity()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is the row position as a string, and the text is decoded back
                // from the UTF-8 form used in messages.
                ClipData clip = ClipData.newPlainText(String.valueOf(position),
                        Utils.decodeStringInUTF8(messages.get(position).getMessage()));
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), getString(R.string.text_copied),
                        Toast.LENGTH_SHORT).show();
            }
        });
        popupWindow.show();
    }

    /**
     * Shows the app icon as the toolbar's profile image.
     */
    private void setToolbar() {
        // Assumes the host activity is a MainContainerActivity; any other host makes this cast
        // throw.
        Toolbar toolbar = ((MainContainerActivity) getActivity()).getToolbar();

        if (toolbar != null) {
            CircleImageView profilePic = toolbar.findViewById(R.id.profile_image);
            profilePic.setVisibility(View.VISIBLE);
            profilePic.setImageResource(R.drawable.app_icon);
        }
    }

    /**
     * This callback and the four below have empty bodies; this screen acts only on the moderator
     * callbacks.
     */
    @Override
    public void saveCheckSubscriptionPlansData(CheckSubscriptionPlanResponse response) {

    }

    @Override
    public void saveMemberProfileData(MemberDetailResponse response) {

    }

    @Override
    public void setConversations(ConversationResponse conversationResponse) {

    }

    @Override
    public void setSentMessage(SendResponse sendResponse) {

    }

    @Override
    public void messageDeleted(DeleteResponse deleteResponse) {

    }

    @Override
    public void setModeratorConversations(ModeratorConversationResponse conversationResponse) {
        if (conversationResponse != null) {
            // A null or empty page changes nothing: isLoading stays set and currentSize keeps its
            // old value, so no further scroll fetch happens.
            if (conversationResponse.getMessages().size() > 0) {
                ArrayList<ModeratorConversationResponse.Messages> tempMessages =
                        conversationResponse.getMessages();
                currentSize = tempMessages.size();
                reverseMessages(tempMessages);
                conversationAdaptor.notifyDataSetChanged();
                isLoading = false;
            }
        }
    }

    @Override
    public void setModeratorSentMessage(ModeratorSendResponse sendResponse) {
        if (sendResponse != null) {
            ModeratorConversationResponse conservation = new ModeratorConversationResponse();
            ModeratorConversationResponse.Messages msg = conservation.new Messages();
            // The echoed item is built from the text that was sent with this request.
            msg.setMessage(sentMessage.trim());
            // The timestamp is the local clock in milliseconds, converted to a string.
            msg.setMessagedOn(String.valueOf(System.currentTimeMillis()));
            msg.setMessageTo("1");
            // The echoed item is appended at the end and counts toward the next scroll offset,
            // just like a loaded message.
            messages.add(msg);
            conversationAdaptor.notifyDataSetChanged();
            // Scrolls to the newly added last row so the sent message is visible.
            listViewConversation.setSelection(messages.size() - 1);
            // The box is cleared only if it still holds exactly the sent text, so anything typed
            // while the request was pending is kept.
            if (editTextMessage.getEditableText().toString().equals(sentMessage)) {
                editTextMessage.setText("");
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.sending_failed),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the send button is handled here; clicks from other views fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.imageButtonSendMessage:
                sendMessage();
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (firstVisibleItem == 0) {
            // Loads more only if the last page was full. For example, a page of 10 keeps loading
            // on, while a page of 7 (7 < 10) stops it.
            if (currentSize >= LIMIT_MSG_CONVERSATIONS) {
                if (!isLoading) {
                    isLoading = true;
                    // Counts every list item, including locally echoed sent messages, as already
                    // loaded.
                    OFFSET_CONVERSATIONS = messages.size();
                    getConversations();
                }
            }
        }
    }
}
