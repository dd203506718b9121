/*
 * Shows a one-to-one chat with the member whose id is held in the static userId: it loads history
 * from the presenter in pages, appends live messages and sends new ones. onCreateView sets up the
 * toolbar avatar, the list, the input and a local broadcast receiver. It then asks the presenter
 * for member details, subscription plans and the first page. The presenter answers through the
 * IConversationView callbacks such as setConversations, setSentMessage and messageDeleted, and
 * these all edit the one messages list that backs ConversationAdaptor. Scrolling to the top
 * requests older pages, long-pressing a chat row offers copy or delete, and onStart and
 * onDestroyView keep the shared current-fragment and tab state in step.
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
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.app.RaviewApplication;
import com.melrorix.raviewandroid.features.activities.MainContainerActivity;
import com.melrorix.raviewandroid.features.base.BaseActivity;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.conversation.adaptor.ConversationAdaptor;
import com.melrorix.raviewandroid.features.conversation.models.ConversationRequest;
import com.melrorix.raviewandroid.features.conversation.models.ConversationResponse;
import com.melrorix.raviewandroid.features.conversation.models.ConversationResponse.Messages;
import com.melrorix.raviewandroid.features.conversation.models.DeleteRequest;
import com.melrorix.raviewandroid.features.conversation.models.DeleteResponse;
import com.melrorix.raviewandroid.features.conversation.models.ModeratorConversationResponse;
import com.melrorix.raviewandroid.features.conversation.models.ModeratorSendResponse;
import com.melrorix.raviewandroid.features.conversation.models.SendRequest;
import com.melrorix.raviewandroid.features.conversation.models.SendResponse;
import com.melrorix.raviewandroid.features.gift_dialog.GiftDialog;
import com.melrorix.raviewandroid.features.interfaces.DialogOkCallback;
import com.melrorix.raviewandroid.features.landing.LandingFragment;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.features.messaging.models.UpdateLastSeenMessageRequest;
import com.melrorix.raviewandroid.features.user_interests.MemberProfileFragment;
import com.melrorix.raviewandroid.features.user_interests.models.MemberDetailRequest;
import com.melrorix.raviewandroid.features.user_interests.models.MemberDetailResponse;
import com.melrorix.raviewandroid.home.HomeFragment;
import com.melrorix.raviewandroid.util.BroadcastUtils;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.GlobalSingleton;
import com.melrorix.raviewandroid.util.ImageLoadingSingleton;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ConversationFragment extends BaseFragment implements ConversationInterface.IConversationView, View.OnClickListener, AbsListView.OnScrollListener {
    /**
     * Static, so every newInstance call overwrites the member id for all instances; requests, the
     * adaptor, the avatar click and the long-press sender check all read it from here.
     */
    public static String userId;
    private ImageButton imageButtonSend, imageButtonSendGift;
    private EditText editTextMessage;
    private ListView listViewConversation;
    private ArrayList<ConversationResponse.Messages> messages;
    private ConversationAdaptor conversationAdaptor;

    /**
     * Page size sent as the request limit; onScroll only asks for an older page when the last page
     * held at least this many rows.
     */
    private int limitMsgConversations = 10;
    /**
     * Start index of the next page; it is reset to 0 for a full reload and set to messages.size()
     * before each older page, so after 10 rows the next request starts at offset 10.
     */
    private int offsetConversations = 0;

    private ProgressBar progressBarSendConversation;
    private ConversationPresenterImpl conversationPresenter;

    private BroadcastReceiver broadcastReceiverMessage;
    /**
     * Starts true so that onScroll cannot request a page before the first one arrives; it is
     * cleared only by a non-empty setConversations or by a failed connection check in
     * getConversations.
     */
    private boolean isLoading = true;

    /**
     * Row count of the most recent non-empty page, used both as the paging stop test and to pick
     * the row to select after prepending.
     */
    private int currentSize;

    private CircleImageView imageViewProfile;
    private String imageUrl;
    /**
     * Index chosen in the long-press menu; messageDeleted removes this row when the server
     * answers, so it must be set before deleteMessage runs.
     */
    private int deletePosition;
    private String userName;
    private GiftDialog giftDialog;
    private RelativeLayout outerLayout;
    /**
     * When true, onBackPress broadcasts remove_card_item for this member.
     */
    private boolean isCardUpdate;
    /**
     * Raw text of the pending send, kept unencoded so that setSentMessage can show it and compare
     * it with the input box.
     */
    private String sentMessage;

    /**
     * Both factories set the shared static userId before creating the fragment, so the most recent
     * call decides the member for every live instance.
     */
    public static ConversationFragment newInstance(String id) {
        userId = id;
        ConversationFragment frag = new ConversationFragment();
        frag.isCardUpdate = false;
        return frag;
    }

    /**
     * Same as the one-argument form, but the caller chooses whether back press broadcasts
     * remove_card_item.
     */
    public static ConversationFragment newInstance(String id, boolean isCardUpdate) {
        userId = id;
        ConversationFragment frag = new ConversationFragment();
        frag.isCardUpdate = isCardUpdate;
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: setToolbar runs first so that imageViewProfile exists when member details
        // arrive, and init must run before getConversations because it creates the messages list
        // and the ListView that setConversations fills.
        View view = inflater.inflate(R.layout.fragment_conversation, container, false);
        setToolbar();
        init(view);
        callMemberDetailApi();
        getConversations();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Utils.hideKeyboard(getActivity(), getView());
        // Clears the shared current-fragment marker that onStart set.
        Constants.CURRENT_FRAGMENT = "";
        // Unregisters the receiver added in init, then tells the home screen to show tab 2 and
        // asks the messaging list and the notification indicator to refresh.
        BroadcastUtils.unregister(getContext(), broadcastReceiverMessage);
        Constants.TAB_POSITION = 2;
        HomeFragment.setTabPosition();
        BroadcastUtils.send(RaviewApplication.getAppInstance(), "update_messaging_fragment_silently", null);
        BroadcastUtils.send(RaviewApplication.getAppInstance(), "pending_notification_indicator", null);
    }

    private void setToolbar() {
        ((MainContainerActivity) getActivity()).setProperties();
        Toolbar toolbar = ((MainContainerActivity) getActivity()).getToolbar();
        if (toolbar != null) {
            imageViewProfile = (CircleImageView) toolbar.findViewById(R.id.profile_image);
            imageViewProfile.setVisibility(View.VISIBLE);
            // A url kept from an earlier view of this same fragment is reused; before member
            // details arrive it is null and the placeholder is shown.
            if (imageUrl == null || TextUtils.isEmpty(imageUrl.trim()))
                imageViewProfile.setImageResource(R.drawable.def_profile_image_placeholder);
            else
                ImageLoadingSingleton.getInstance().displayImage(imageUrl, imageViewProfile);

            imageViewProfile.setOnClickListener(v -> {
                try {
                    Utils.animateOnClick(v);
                    LandingFragment landingFragment = ((BaseActivity) getActivity()).getLandingFragmentInstance();
                    // Integer.parseInt runs while the arguments are built, so a non-numeric userId
                    // throws before addFragment, and the catch below leaves the screen and
                    // CURRENT_FRAGMENT unchanged.
                    Utils.addFragment(getActivity(), MemberProfileFragment.newInstance(1, this, landingFragment, Integer.parseInt(userId)), MemberProfileFragment.class.getName());
                    Constants.CURRENT_FRAGMENT = MemberProfileFragment.class.getName();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here, before onCreateView, because onCreateView immediately
        // calls methods that use it.
        conversationPresenter = new ConversationPresenterImpl(this);
        // Needed for onPrepareOptionsMenu to be called; that method empties the menu so this
        // screen shows no option items.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (menu != null) {
            menu.clear();
        }
    }

    private void init(View convertView) {
        offsetConversations = 0;
        messages = new ArrayList<>();

        listViewConversation = (ListView) convertView.findViewById(R.id.listViewConversation);
        // With TRANSCRIPT_MODE_NORMAL the list follows new rows to the bottom only when the last
        // row is already visible.
        listViewConversation.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        listViewConversation.setOnItemLongClickListener((parent, view, position, id) -> {
            // Only CHAT rows get a menu. A message I sent (addressed to userId, as the adaptor
            // tells them apart) also offers delete; a received one offers copy only.
            if (messages.get(position).getMessageType().equals("CHAT"))
                showMenu(view, position, messages.get(position).getMessageTo().trim().equals(userId));
            return false;
        });
        listViewConversation.setOnScrollListener(this);

        editTextMessage = (EditText) convertView.findViewById(R.id.editTextMessageInMessaging);

        imageButtonSend = (ImageButton) convertView.findViewById(R.id.imageButtonSendMessage);
        imageButtonSend.setOnClickListener(this);
        imageButtonSendGift = (ImageButton) convertView.findViewById(R.id.imageButtonSendGift);
        outerLayout = (RelativeLayout) convertView.findViewById(R.id.outer_layout);
        TypeFaceUtil.setViewTypeFace(outerLayout, Constants.REGULAR_FONT);
        imageButtonSendGift.setOnClickListener(this);
        progressBarSendConversation = (ProgressBar) convertView.findViewById(R.id.progressBarSendConversation);
        progressBarSendConversation.setVisibility(View.GONE);

        // One receiver serves both actions registered below: a CHAT notification is appended in
        // place, and anything else, including other notification types and the
        // update_conversation_fragment that onStart sends, empties the list and reloads from
        // offset 0.
        broadcastReceiverMessage = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The action test comes first, so update_conversation_fragment intents
                // short-circuit before the notificationType extra is read.
                if (intent.getAction().equals("notification_message") && intent.getStringExtra("notificationType").equals("CHAT"))
                    addNewMessageToUI(intent);
                else if (ConversationFragment.this.isAdded()) {
                    offsetConversations = 0;
                    messages.clear();
                    getConversations();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter("notification_message");
        intentFilter.addAction("update_conversation_fragment");

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiverMessage, intentFilter);
    }

    /**
     * Adds a received message to the list and the listview adapter.
     */
    private void addNewMessageToUI(Intent intent) {
        String userid = intent.getStringExtra("from");
        // Only messages from the user of this conversation are added
        if (userid.equals(userId)) {
            // Builds a row from the intent extras; Messages is an inner class, so it needs an
            // enclosing ConversationResponse instance.
            ConversationResponse c = new ConversationResponse();
            Messages m = c.new Messages();
            m.setMessage(intent.getStringExtra("message"));
            m.setId(intent.getStringExtra("id"));
            m.setMessagedOn(intent.getStringExtra("time"));
            m.setMessageTo(intent.getStringExtra("to"));
            m.setMessageFrom(intent.getStringExtra("from"));
            m.setMessageType(intent.getStringExtra("notificationType"));
            messages.add(m);
            if (conversationAdaptor != null)
                conversationAdaptor.notifyDataSetChanged();
            // Scrolls to the appended row at the bottom.
            listViewConversation.setSelection(messages.size() - 1);
            // updating last seen msg id.
            callUpdateLastMessageSeen(m.getId());
        }
    }

    @Override
    public String getTitle() {
        // Until saveMemberProfileData fills userName, the generic messages title is used.
        if (null != userName)
            return userName;
        else
            return getString(R.string.messages);
    }

    /**
     * Fires two independent requests with the stored access token; their answers come back through
     * saveMemberProfileData and saveCheckSubscriptionPlansData.
     */
    private void callMemberDetailApi() {
        if (Utils.isConnectionAvailable(getActivity())) {
            SavedPreferences pref = SavedPreferences.getSavedPreferenceInstance();
            String accessToken = pref.getData("ACCESS_TOKEN");

            MemberDetailRequest memberRequestModel = new MemberDetailRequest();
            memberRequestModel.setUserId(String.valueOf(userId));

            conversationPresenter.getMemberDetail(accessToken, memberRequestModel);
            conversationPresenter.checkSubscriptionPlans(accessToken);
        } else {
            showMessage(getString(R.string.no_network_connection));
        }
    }

    // Updating last seen message id of message opened by member.
    private void callUpdateLastMessageSeen(String messageId) {
        // Without a connection this does nothing, whereas the other request helpers show a dialog.
        if (Utils.isConnectionAvailable(getActivity())) {
            SavedPreferences pref = SavedPreferences.getSavedPreferenceInstance();
            String accessToken = pref.getData("ACCESS_TOKEN");

            UpdateLastSeenMessageRequest memberRequestModel = new UpdateLastSeenMessageRequest();
            memberRequestModel.setToUserId(String.valueOf(userId));
            memberRequestModel.setMessageId(messageId);

            conversationPresenter.updateLastSeenMessage(accessToken, memberRequestModel);
        }
    }

    /**
     * Only starts the request; the row leaves the list in messageDeleted, at the deletePosition
     * recorded by the menu.
     */
    private void deleteMessage(String messageId) {
        if (Utils.isConnectionAvailable(getActivity())) {
            DeleteRequest deleteRequest = new DeleteRequest();
            deleteRequest.setmessageId(messageId);
            SavedPreferences savedPreferences = SavedPreferences.getSavedPreferenceInstance();
            String accessToken = savedPreferences.getData("ACCESS_TOKEN");
            conversationPresenter.deleteMessage(getActivity(), accessToken, deleteRequest);
        } else {
            showMessage(getString(R.string.no_network_connection));
        }
    }

    /**
     * This method is used to call Conversation API to populate list of message listed with Main User.
     */
    private void getConversations() {
        // Asks for limit rows starting at offset for this member, sending both numbers as strings;
        // the page comes back through setConversations.
        if (Utils.isConnectionAvailable(getActivity())) {
            ConversationRequest requestModel = new ConversationRequest();
            requestModel.setLimit(String.valueOf(limitMsgConversations));
            requestModel.setOffset(String.valueOf(offsetConversations));
            requestModel.setUserId(userId);
            SavedPreferences savedPreferences = SavedPreferences.getSavedPreferenceInstance();
            String accessToken = savedPreferences.getData("ACCESS_TOKEN");
            conversationPresenter.getConversations(getActivity(), accessToken, requestModel);
        } else {
            // Clearing isLoading here lets a later scroll to the top try again.
            isLoading = false;
            showMessage(getString(R.string.no_network_connection));
        }
    }

    /**
     * Inserts the given messages at the top of the list in reverse order.
     */
    private void reverseMessages(ArrayList<Messages> messagesList) {
        // Each row is inserted at index 0, so the page order flips and the page lands above the
        // existing rows: existing [x, y] with page [a, b, c] becomes [c, b, a, x, y].
        for (int i = 0; i < messagesList.size(); i++) {
            messages.add(0, messagesList.get(i));
        }
    }

    @Override
    public void setConversations(ConversationResponse conversationResponseModel) {
        // A null or empty page changes nothing, including isLoading and currentSize.
        if (conversationResponseModel != null && conversationResponseModel.getMessages().size() > 0) {
            ArrayList<Messages> messagesList = conversationResponseModel.getMessages();
            currentSize = messagesList.size();

            reverseMessages(messagesList);
            // Removing the duplicate objects using the linked hashmap.
            LinkedHashMap<String, Messages> hashMap = new LinkedHashMap<>();
            // Putting an id that is already in the map keeps its first position but stores the
            // later object, so a row returned in two pages stays once; all rows with a null id
            // collapse into one.
            for (Messages msg : messages)
                hashMap.put(msg.getId(), msg);

            messages.clear();
            messages.addAll(hashMap.values());

            // The adaptor is built on the messages list itself, so later edits to that list only
            // need notifyDataSetChanged.
            if (conversationAdaptor == null) {
                conversationAdaptor = new ConversationAdaptor(getActivity(), messages, userId, userName);
                listViewConversation.setAdapter(conversationAdaptor);
            } else
                conversationAdaptor.notifyDataSetChanged();
            // After a page of currentSize rows is prepended, row currentSize - 1 is the last row
            // of that page: with a first page of 10 this is index 9, the bottom; with an older
            // page it is the row just above the history loaded before, unless duplicates were
            // removed.
            listViewConversation.setSelection(currentSize - 1);
            isLoading = false;
            if (messages.size() > 0) {
                // The last row of the whole list is reported as seen after every page, not only
                // after the first.
                callUpdateLastMessageSeen(messages.get(messages.size() - 1).getId());
            }
        }
    }

    @Override
    public void setModeratorConversations(ModeratorConversationResponse moderatorConversationResponseModel) {
    }

    @Override
    public void setModeratorSentMessage(ModeratorSendResponse moderatorSendResponseModel) {

    }

    @Override
    public void setSentMessage(SendResponse sendResponseModel) {
        // The send button returns whatever the outcome, ending the state that sendMessage entered.
        imageButtonSend.setVisibility(View.VISIBLE);
        progressBarSendConversation.setVisibility(View.GONE);

        if (sendResponseModel != null) {
            // The response gives only the message id, so the row is built locally; messageTo is
            // userId, which the long-press check reads as sent by this user, and messageFrom stays
            // unset.
            Messages m = new ConversationResponse().new Messages();
            m.setMessage(sentMessage.trim());     // the text that was sent, not the UTF-8 encoded one.
            m.setMessagedOn(String.valueOf(System.currentTimeMillis()));    // setting the current time in milliseconds.
            m.setMessageTo(userId);                                         // setting the id of the receiving user.
            m.setMessageType("CHAT");                                       // setting the type of the messages.
            m.setId(sendResponseModel.getMessageId());                             // setting messageId as returned in the sendResponseModel.
            messages.add(m);                                                // adding the messages object to messages arraylist.

            if (conversationAdaptor != null)
                conversationAdaptor.notifyDataSetChanged();
            else {
                conversationAdaptor = new ConversationAdaptor(getActivity(), messages, userId, userName);
                listViewConversation.setAdapter(conversationAdaptor);
            }
            listViewConversation.setSelection(messages.size() - 1);
            // The input is cleared only if it still holds the sent text, so anything typed while
            // the request was pending is kept.
            if (editTextMessage.getEditableText().toString().equals(sentMessage)) {
                editTextMessage.setText("");
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.sending_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void messageDeleted(DeleteResponse deleteResponseModel) {
        // Removes by index rather than by id, relying on deletePosition still pointing at the row
        // the menu recorded.
        messages.remove(deletePosition);
        if (conversationAdaptor != null) {
            conversationAdaptor.notifyDataSetChanged();
            Toast.makeText(getActivity(), getString(R.string.text_deleted), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void saveMemberProfileData(MemberDetailResponse memberDetailResponse) {
        MemberDetailResponse.ProfileDetail profileDetail = memberDetailResponse.getProfileDetail();

        // The name goes through Utils.decodeStringInUTF8 before it becomes the title and the
        // adaptor's display name.
        userName = Utils.decodeStringInUTF8(profileDetail.getName());
        setTitle();
        if (null != conversationAdaptor)
            conversationAdaptor.updateUserName(userName);

        // The url is stored so that a later setToolbar can reuse it; an empty url keeps the
        // current image.
        imageUrl = profileDetail.getProfilePicture();
        if (!TextUtils.isEmpty(imageUrl))
            ImageLoadingSingleton.getInstance().displayImage(imageUrl.trim(), imageViewProfile);
    }

    @Override
    public void saveCheckSubscriptionPlansData(CheckSubscriptionPlanResponse checkSubscriptionPlanResponse) {
        if (checkSubscriptionPlanResponse != null) {
            // The plan response is kept in GlobalSingleton; a null response leaves any earlier one
            // in place.
            GlobalSingleton.getInstance().setCheckSubscriptionPlanResponse(checkSubscriptionPlanResponse);
        }
    }

    @Override
    public void onClick(View v) {
        Utils.animateOnClick(v);
        switch (v.getId()) {
            case R.id.imageButtonSendMessage:
                sendMessage();
                break;
            case R.id.imageButtonSendGift:
                // A new dialog is built on each tap and is given this fragment and the static
                // userId.
                giftDialog = new GiftDialog(null, ConversationFragment.this, null, getActivity(), userId, true);
                if (!giftDialog.isShowing()) {
                    giftDialog.show();
                }
                break;
        }
    }

    /*
     * Method to send the message to the selected user through API.
     */
    private void sendMessage() {
        // Whitespace-only input is refused with a toast before any network check.
        if (!editTextMessage.getEditableText().toString().trim().equals("")) {
            if (Utils.isConnectionAvailable(getActivity())) {
                // Hiding the send button blocks a second send until setSentMessage or the error
                // dialog shows it again.
                imageButtonSend.setVisibility(View.GONE);
                progressBarSendConversation.setVisibility(View.VISIBLE);

                SendRequest sendRequest = new SendRequest();
                sentMessage = editTextMessage.getEditableText().toString();
                // The request carries the UTF-8 encoded text while sentMessage keeps the raw text;
                // if encoding gives an empty string, no message is set on the request.
                String tex = Utils.encodeStringInUTF8(editTextMessage.getEditableText().toString());
                if (!TextUtils.isEmpty(tex)) {
                    sendRequest.setMessage(tex);
                }
                sendRequest.setUserId(userId);

                SavedPreferences savedPreferences = SavedPreferences.getSavedPreferenceInstance();
                String accessToken = savedPreferences.getData("ACCESS_TOKEN");

                conversationPresenter.sendMessage(getActivity(), accessToken, sendRequest);
            } else {
                showMessage(getString(R.string.no_network_connection));
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.empty_message), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showMessage(String msgString) {
        // isAdded guards against showing a dialog once detached; the OK callback restores the send
        // button in case a send was pending.
        if (isAdded()) {
            Utils.showDialog(getActivity(), msgString, "", new DialogOkCallback() {
                @Override
                public void setDone(boolean isError) {
                    imageButtonSend.setVisibility(View.VISIBLE);
                    progressBarSendConversation.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Older history loads when the top row is visible, the last page was full and no load is
        // running: after a first page of 10, the offset becomes 10 and 10 more rows are requested;
        // a page of 7 ends paging because 7 is below the limit.
        if (firstVisibleItem == 0 && currentSize >= limitMsgConversations && !isLoading) {
            isLoading = true;
            offsetConversations = messages.size();
            getConversations();
        }
    }

    private void showMenu(final View view, final int itemPosition, final boolean isSender) {
        final ListPopupWindow listPopupWindow = new ListPopupWindow(getActivity());
        // The popup is half as wide as the row's parent and anchored to the pressed row.
        listPopupWindow.setWidth(((View) view.getParent()).getWidth() / 2);
        // A sender gets the entries of message_option_array, where position 0 is handled as delete
        // and any other position as copy; a receiver gets only the copy text.
        ArrayAdapter adapter;

        if (isSender)
            adapter = new ArrayAdapter<>(getActivity(), R.layout.height_item, getActivity().getResources().getStringArray(R.array.message_option_array));
        else {
            String list[] = {getString(R.string.copy_text)};
            adapter = new ArrayAdapter<>(getActivity(), R.layout.height_item, list);
        }
        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setAnchorView(view);
        listPopupWindow.setModal(true);

        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
                listPopupWindow.dismiss();
                Utils.animateOnClick(itemView);
                // Without the delete option, the only entry is the copy option
                if (!isSender) {
                    // Shifting the single entry from 0 to 1 sends it down the copy branch.
                    position++;
                }

                if (position == 0) {
                    // Rows with a null or empty id are not sent for deletion, and the choice then
                    // does nothing.
                    if (!TextUtils.isEmpty(messages.get(itemPosition).getId())) {
                        deletePosition = itemPosition;
                        deleteMessage(messages.get(itemPosition).getId());
                    }
                } else {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip label is the row index, and the text goes through
                    // Utils.decodeStringInUTF8.
                    ClipData clip = ClipData.newPlainText(String.valueOf(itemPosition), Utils.decodeStringInUTF8(messages.get(itemPosition).getMessage()));
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getActivity(), getString(R.string.text_copied), Toast.LENGTH_SHORT).show();
                }
            }
        });

        listPopupWindow.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks this class as the current screen only when the activity's current fragment really
        // is a ConversationFragment; otherwise the marker is emptied.
        if (Utils.getCurrentFragment(getActivity()) instanceof ConversationFragment) {
            Constants.CURRENT_FRAGMENT = ConversationFragment.class.getName();
        } else {
            Constants.CURRENT_FRAGMENT = "";
        }
        // This reaches the receiver registered in init, so each start reloads the conversation
        // from offset 0.
        BroadcastUtils.send(getContext(), "update_conversation_fragment", null);
    }

    public void onBackPress() {
        // With isCardUpdate set, broadcasts remove_card_item carrying this member's id, parsed to
        // an int, under user_id.
        if (isCardUpdate) {
            Bundle arg = new Bundle();
            arg.putInt("user_id", Integer.parseInt(userId));
            BroadcastUtils.send(getContext(), "remove_card_item", arg);
        }
    }
}
