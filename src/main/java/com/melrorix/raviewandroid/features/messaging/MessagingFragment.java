/*
 * Shows the user's gifts, matches and recent chats in one list, with a search by name and endless
 * scrolling for recent chats. getAllMessagesAPI sends three requests through
 * MessagingPresenterImpl, and each response comes back through setData, which stores it in the
 * shared ChatData and then refreshes or creates the MessagingListAdapter. The paging state
 * (offsetGifts, mPageNumber, the totals and isPaginationDisabled) is shared by all three request
 * types but is advanced only by recent-messages responses. A broadcast receiver, registered in
 * init and removed in onDestroyView, handles a full reload sent from onStart and a silent refresh
 * sent after a chat is deleted.
 */
package com.melrorix.raviewandroid.features.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.app.RaviewApplication;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.messaging.adapter.MessagingListAdapter;
import com.melrorix.raviewandroid.features.messaging.models.ChatData;
import com.melrorix.raviewandroid.features.messaging.models.ChatList;
import com.melrorix.raviewandroid.features.messaging.models.DeleteChatResponse;
import com.melrorix.raviewandroid.features.messaging.models.GiftsMessagesResponse;
import com.melrorix.raviewandroid.features.messaging.models.MatchesMessagesResponse;
import com.melrorix.raviewandroid.features.messaging.models.MessagesRequest;
import com.melrorix.raviewandroid.features.messaging.models.RecentMessagesResponse;
import com.melrorix.raviewandroid.util.BroadcastUtils;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.EndlessScrollListener;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.Utils;

import java.util.ArrayList;

/**
 * {@link MessagingFragment} is used to show the Messages
 */
public class MessagingFragment extends BaseFragment implements MessagingInterface.IMessagingView {
    private ListView listView;
    private MessagingListAdapter messagingAdapter;
    /**
     * chatData holds the full lists from responses; chatDataSearched holds the filtered copies
     * that the adapter shows while a search is active.
     */
    private ChatData chatData, chatDataSearched;
    private EditText editTextSearch;
    //for pagination
    private int mTotalPages, mPageNumber, mTotalItems;
    private BroadcastReceiver broadcastReceiver;
    private MessagingPresenterImpl messagingPresenter;
    /**
     * LIMIT_MSG_GIFTS is the page size sent for every chat type, and offsetGifts is the one offset
     * sent with all three. The offset grows by Constants.LIKES_COUNT after each non-silent
     * recent-messages response and goes back to 0 on any reset.
     */
    private int LIMIT_MSG_GIFTS = 10, offsetGifts = 0;
    /**
     * These selectors are passed to getChats to choose which presenter call it makes.
     */
    private final int CHAT_TYPE_GIFTS = 0, CHAT_TYPE_MATCHES = 1, CHAT_TYPE_MESSAGES = 2;
    /**
     * isPaginationDisabled stays true until the first non-silent recent response after a reset,
     * which then attaches the scroll listener again. updateInBackground marks the pending recent
     * request as a silent refresh, so setData skips the paging bookkeeping for it.
     */
    private boolean isPaginationDisabled = true, updateInBackground;
    /**
     * Set from the recent list after each non-silent recent response; it is true when any row has
     * a new message.
     */
    private boolean hasNewMessage = false;

    public MessagingFragment() {
        // Required empty public constructor
    }

    /**
     * method to get new instance of {@link MessagingFragment}
     *
     * @return {@link MessagingFragment}
     */
    public static MessagingFragment newInstance() {
        return new MessagingFragment();
    }

    /**
     * The silent flag is cleared first so that the recent-messages response that follows is
     * treated as a page load; all three requests use the current offsetGifts.
     */
    public void getAllMessagesAPI() {
        updateInBackground = false;
        getChats(CHAT_TYPE_GIFTS);
        getChats(CHAT_TYPE_MATCHES);
        getChats(CHAT_TYPE_MESSAGES);
    }

    @Override
    public String getTitle() {
        return getString(R.string.messages);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        messagingPresenter = new MessagingPresenterImpl(this);
        // The subscription check runs once each time the fragment is created, before any chat list
        // is requested.
        messagingPresenter.checkSubscriptionPlans(SavedPreferences.getSavedPreferenceInstance().getData("ACCESS_TOKEN"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_messaging, container, false);
        init(view);
        // Requests go out only after init, so chatData and the list view exist before any response
        // reaches setData.
        getAllMessagesAPI();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This undoes the registration made in init. Clearing the adapter and the counters makes
        // the next onCreateView start from the first page with a fresh adapter.
        BroadcastUtils.unregister(getActivity(), broadcastReceiver);
        messagingAdapter = null;
        mTotalPages = 0;
        mPageNumber = 0;
        mTotalItems = 0;
        offsetGifts = 0;
        isPaginationDisabled = true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem itemSave = menu.findItem(R.id.save);
        if (itemSave != null) {
            itemSave.setVisible(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the registered receiver gets this action, it takes the full-reload branch, which
        // resets paging and requests all three lists again.
        BroadcastUtils.send(RaviewApplication.getAppInstance(), "update_messaging_fragment", null);
    }

    /**
     * Receives the chat list responses and updates the list
     */
    @Override
    public void setData(Object object) {
        // Gift and match responses only replace their list and refresh an adapter that already
        // exists. In setData the adapter is created only in the recent-messages branch.
        if (object instanceof GiftsMessagesResponse) {
            GiftsMessagesResponse giftsMessagesResponse = (GiftsMessagesResponse) object;
            chatData.setGiftList(giftsMessagesResponse.getNewGiftSenders());
            if (messagingAdapter != null) {
                messagingAdapter.notifyDataSetChanged();
            }
        } else if (object instanceof MatchesMessagesResponse) {
            MatchesMessagesResponse matchesMessagesResponse = (MatchesMessagesResponse) object;
            chatData.setMatchList(matchesMessagesResponse.getNewMatches());
            if (messagingAdapter != null) {
                messagingAdapter.notifyDataSetChanged();
            }
        } else if (object instanceof RecentMessagesResponse) {
            RecentMessagesResponse recentMessagesResponse = (RecentMessagesResponse) object;
            if (!updateInBackground) {
                // An offset of 0 in the response marks a first page, so the offset and the page
                // counter restart and the old rows are dropped.
                if (recentMessagesResponse.getOffset() == 0) {
                    offsetGifts = 0;
                    mPageNumber = 0;
                    if (chatData != null && chatData.getRecentList() != null) {
                        chatData.getRecentList().clear();
                    }
                }
                // On the first page after a reset, the scroll listener is attached again and
                // updateValues is called on it, so endless scrolling starts over with this list.
                if (isPaginationDisabled) {
                    if (offsetGifts == 0) {
                        if (chatData != null && chatData.getRecentList() != null) {
                            chatData.getRecentList().clear();
                            Log.d("LIST", "SiZE= " + chatData.getRecentList().size());
                            Log.d("LIST", "ORIGINAL SiZE= " + recentMessagesResponse.getChatUsers().size());
                        }
                        if (chatData != null && chatData.getRecentList() != null) {
                            listView.setOnScrollListener(listener);
                            listener.updateValues();
                        }
                    }
                }
                // For example, from a fresh state the first page leaves offsetGifts at
                // Constants.LIKES_COUNT and mPageNumber at 1, so the next request sent by
                // onLoadMore starts at that offset.
                mTotalItems = recentMessagesResponse.getCount();
                mTotalPages = Utils.calculateTotalPages(mTotalItems);
                offsetGifts += Constants.LIKES_COUNT;
                mPageNumber++;
                isPaginationDisabled = false;
                chatData.setRecentList(recentMessagesResponse.getChatUsers());
                // The adapter takes the activity as its context, so it is built or refreshed only
                // while the fragment is attached. The first recent response creates it and later
                // responses notify it.
                if (isAdded()) {
                    if (messagingAdapter == null) {
                        messagingAdapter = new MessagingListAdapter(getActivity(), chatData, messagingPresenter);
                        listView.setAdapter(messagingAdapter);
                    } else {
                        messagingAdapter.notifyDataSetChanged();
                    }
                }
                // hasNewMessage ends true as soon as one row is new and false if no row is; an
                // empty list leaves its earlier value in place.
                ArrayList<RecentMessagesResponse.ChatList> recentList = chatData.getRecentList();
                for (int i = 0; i < recentList.size(); i++) {
                    if (recentList.get(i).isNewMessage()) {
                        hasNewMessage = true;
                        break;
                    }
                    hasNewMessage = false;
                }
            } else {
                // A silent refresh swaps in the returned rows without touching the offset or page
                // counters. It tells the adapter built by an earlier non-silent response, if the
                // view still has one.
                chatData.getRecentList().clear();
                chatData.setRecentList(recentMessagesResponse.getChatUsers());
                if (messagingAdapter != null) {
                    messagingAdapter.notifyDataSetChanged();
                }
                updateInBackground = false;
            }
        }
    }

    @Override
    public void setDeletedChat(DeleteChatResponse deleteChatResponse) {
        // A successful delete starts the silent-refresh path rather than a full reload, so the
        // current paging is kept; a null response shows nothing.
        if (deleteChatResponse != null) {
            BroadcastUtils.send(RaviewApplication.getAppInstance(), "update_messaging_fragment_silently", null);
            Toast.makeText(getActivity(), getString(R.string.text_deleted), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Method to show Error Messages
     */
    @Override
    public void showMessage(String msg) {
        // The error is shown in a dialog whose callback does nothing.
        Utils.showDialog(getActivity(), msg, "", isPositive -> {
        });
    }

    /**
     * method to get all chat lists,
     * used to call appropriate methods based on chat type
     */
    private void getChats(int chatType) {
        // Without a connection no request is made and a no-network dialog is shown, so
        // getAllMessagesAPI called while offline shows that dialog three times.
        if (Utils.isConnectionAvailable(getActivity())) {
            MessagesRequest messagesRequest = new MessagesRequest();
            // Limit and offset are sent as strings, and every chat type receives the same pair.
            messagesRequest.setLimit(String.valueOf(LIMIT_MSG_GIFTS));
            messagesRequest.setOffset(String.valueOf(offsetGifts));
            SavedPreferences savedPreferences = SavedPreferences.getSavedPreferenceInstance();
            if (chatType == CHAT_TYPE_GIFTS) {
                messagingPresenter.getGiftsChat(savedPreferences.getData("ACCESS_TOKEN"), messagesRequest);
            } else if (chatType == CHAT_TYPE_MATCHES) {
                messagingPresenter.getMatchesChat(savedPreferences.getData("ACCESS_TOKEN"), messagesRequest);
            } else if (chatType == CHAT_TYPE_MESSAGES) {
                messagingPresenter.getRecentChat(savedPreferences.getData("ACCESS_TOKEN"), messagesRequest);
            }

        } else {
            showMessage(getString(R.string.no_network_connection));
        }
    }


    /**
     * {@link MessagingFragment} Method to initialize views
     */
    private void init(View view) {
        // A fresh ChatData is created on every view creation, so lists from an earlier view are
        // not reused.
        mTotalPages = 0;
        mPageNumber = 0;
        mTotalItems = 0;
        offsetGifts = 0;
        chatData = new ChatData();
        chatDataSearched = new ChatData();
        listView = view.findViewById(R.id.list_view_messages);
        listView.setOnScrollListener(listener);
        editTextSearch = view.findViewById(R.id.edit_text_search_in_messaging);
        // The search runs only on the keyboard search action with non-blank text. It filters
        // gifts, matches and recent chats by name and points the list at a new adapter over
        // chatDataSearched.
        editTextSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Utils.hideKeyboard(getActivity(), editTextSearch);  /*hide the keyboard when search is pressed*/
                if (!TextUtils.isEmpty(editTextSearch.getText().toString().trim())) {
                    // Filtering goes ahead when at least one of the three lists has rows.
                    if (chatData != null && (chatData.getGiftList() != null && chatData.getGiftList().size() > 0
                            || chatData.getMatchList() != null && chatData.getMatchList().size() > 0
                            || chatData.getRecentList() != null && chatData.getRecentList().size() > 0)) {
                        ArrayList<ChatList> list = new ArrayList<>();
                        for (int i = 0; i < chatData.getGiftList().size(); i++) {
                            // Each name is decoded with Utils.decodeStringInUTF8 and kept if it
                            // contains the trimmed query, ignoring case; for example, the query
                            // "an" keeps both "Dana" and "ANNA".
                            if (Utils.decodeStringInUTF8(chatData.getGiftList().get(i).getName())
                                    .toLowerCase()
                                    .contains(editTextSearch.getText().toString().trim().toLowerCase())) {
                                list.add(chatData.getGiftList().get(i));
                            }
                        }
                        chatDataSearched.setGiftList(list);
                        ArrayList<ChatList> listMatches = new ArrayList<>();
                        for (int i = 0; i < chatData.getMatchList().size(); i++) {
                            if (Utils.decodeStringInUTF8(chatData.getMatchList().get(i).getName())
                                    .toLowerCase()
                                    .contains(editTextSearch.getText().toString().trim().toLowerCase())) {
                                listMatches.add(chatData.getMatchList().get(i));
                            }
                        }
                        chatDataSearched.setMatchList(listMatches);
                        ArrayList<RecentMessagesResponse.ChatList> listMessages = new ArrayList<>();
                        for (int i = 0; i < chatData.getRecentList().size(); i++) {
                            if (Utils.decodeStringInUTF8(chatData.getRecentList().get(i).getName())
                                    .toLowerCase()
                                    .contains(editTextSearch.getText().toString().trim().toLowerCase())) {
                                listMessages.add(chatData.getRecentList().get(i));
                            }
                        }
                        chatDataSearched.setRecentList(listMessages);

                        // A new adapter replaces the old one, so messagingAdapter points at the
                        // filtered data until the search box is emptied.
                        messagingAdapter = new MessagingListAdapter(getActivity(), chatDataSearched, messagingPresenter);
                        listView.setAdapter(messagingAdapter);
                    }
                }
            }
            // The editor action is reported as handled for every action id, not only for search.
            return true; // consume.
        });
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //called before text changed
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //called when text changed
                if (TextUtils.isEmpty(editTextSearch.getText().toString().trim())) {
                    messagingAdapter = new MessagingListAdapter(getActivity(), chatData, messagingPresenter);
                    listView.setAdapter(messagingAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                //called after text changed
            }
        });
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A full reload clears the silent flag. Only if the fragment is attached does it
                // also reset all paging state and request all three lists from offset 0.
                if (intent.getAction().equalsIgnoreCase("update_messaging_fragment")) {
                    updateInBackground = false;
                    if (isAdded()) {
                        mTotalPages = 0;
                        mPageNumber = 0;
                        mTotalItems = 0;
                        offsetGifts = 0;
                        isPaginationDisabled = true;
                        getAllMessagesAPI();
                    }
                } else if (intent.getAction().equalsIgnoreCase("update_messaging_fragment_silently")) {
                    // A silent refresh runs only when the recent list has rows. It fetches again
                    // from offset 0 with a limit of the current row count plus 2; for example, 12
                    // loaded rows give a request for 14.
                    if (chatData != null && chatData.getRecentList() != null && chatData.getRecentList().size() > 0) {
                        updateInBackground = true;
                        MessagesRequest messagesRequest = new MessagesRequest();
                        messagesRequest.setLimit(String.valueOf(chatData.getRecentList().size() + 2));
                        messagesRequest.setOffset(String.valueOf(0));
                        SavedPreferences savedPreferences = SavedPreferences.getSavedPreferenceInstance();
                        messagingPresenter.getRecentChat(savedPreferences.getData("ACCESS_TOKEN"), messagesRequest);
                    }
                }
            }
        };

        // Both actions share one filter, so a single receiver serves both paths; it is registered
        // on each view creation and removed in onDestroyView.
        IntentFilter intentFilter = new IntentFilter("update_messaging_fragment");
        intentFilter.addAction("update_messaging_fragment_silently");
        BroadcastUtils.register(getActivity(), broadcastReceiver, intentFilter);

        //make empty recent list to load data
        if (chatData != null) {
            if (chatData.getRecentList() != null) {
                chatData.getRecentList().clear();
            }
        }
    }

    /**
     * init attaches this endless-scroll listener, and setData attaches it again after a reset;
     * only onLoadMore does any work.
     */
    private EndlessScrollListener listener = new EndlessScrollListener() {
        @Override
        public void onDownScrolling() {
        }

        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            // More rows are requested only once the adapter holds more than three items. The page
            // number comes from the listener, while the offset sent is the one that setData
            // advanced.
            if (messagingAdapter.getCount() > 3) {
                mPageNumber = page;
                getChats(CHAT_TYPE_MESSAGES);
            }

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onUpScrolling() {
        }
    };
}
