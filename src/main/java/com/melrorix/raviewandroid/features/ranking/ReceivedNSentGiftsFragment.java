/*
 * Shows one tab of a gift ranking as a paged list. Position 0 requests the gift receivers and
 * position 1 the senders through RankingPresenterImpl, which answers by calling
 * setReceivedGiftsData, setSentGiftsData or showMessage. Each request sends mOffSet and a page
 * size of Constants.LIKES_COUNT, and a non-empty answer appends its rows to the adapter and
 * advances the offset and page count. Scrolling to the end asks for the next page. onResume and
 * the "update_ranking_fragment" broadcast reset the paging state and, once the view exists, fetch
 * again from offset 0, so the first answer after a reset replaces the rows.
 */
package com.melrorix.raviewandroid.features.ranking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.customviews.LoadingMoreView;
import com.melrorix.raviewandroid.features.base.BaseActivity;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.landing.LandingFragment;
import com.melrorix.raviewandroid.features.landing.models.DiscoverProfileRequest;
import com.melrorix.raviewandroid.features.ranking.adapters.ReceivedNSentGiftsAdapter;
import com.melrorix.raviewandroid.features.ranking.models.GiftDetail;
import com.melrorix.raviewandroid.features.ranking.models.ReceivedGiftResponse;
import com.melrorix.raviewandroid.features.ranking.models.SentGiftResponse;
import com.melrorix.raviewandroid.features.user_interests.MemberProfileFragment;
import com.melrorix.raviewandroid.util.BroadcastUtils;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ReceivedNSentGiftsFragment extends BaseFragment implements RankingInterface.IRankingView {

    private ListView mReceivedSentGiftsList;
    private TextView mNoGiftsTV;
    private LoadingMoreView mLoadingProgress;
    /**
     * Starts as the list handed to the adapter in onCreateView; each answer then replaces it with
     * that answer's page of rows, which upadateList appends to the adapter's list.
     */
    private List<GiftDetail> mGiftList;
    /**
     * Set from each non-empty answer's count through Utils.calculateTotalPages; the scroll
     * listener stops requesting once mPageNumber passes it.
     */
    private int mTotalPages = 0;
    /**
     * Counts non-empty pages received since the last reset; 0 marks the next answer as a first
     * page, which empties the adapter before appending.
     */
    private int mPageNumber = 0;
    /**
     * Offset sent with the next request. It grows by Constants.LIKES_COUNT after each non-empty
     * page, so after two pages it is twice the page size, and it is compared with the row count to
     * tell whether the last page was full.
     */
    public int mOffSet = 0;
    private int mTotalItems = 0;
    /**
     * True while a request is in flight. The two set*Data callbacks clear it, and so does
     * showMessage, which a failed request reaches; at most one request runs at a time.
     */
    private boolean isApiLoading;
    /**
     * True from each request until a page with rows arrives, and after every reset; while it is
     * true, scrolling to the end requests nothing and no loading footer is shown.
     */
    private boolean isPaginationDisabled = true;
    private RankingFragment mRankingFragment;
    private RankingPresenterImpl mRankingPresenter;
    /**
     * 0 selects the receivers list; 1 selects the senders list and makes the adapter show sent
     * amounts.
     */
    private int mFragmentPosition;
    private ReceivedNSentGiftsAdapter mReceivedNSentGiftsAdapter;
    private BroadcastReceiver broadcastReceiver;

    /**
     * Must run after mGiftList is set, since the adapter keeps that list as its own.
     */
    private void init(View view) {
        mReceivedSentGiftsList = (ListView) view.findViewById(R.id.list_ilike);
        mNoGiftsTV = (TextView) view.findViewById(R.id.tv_gifts);
        mLoadingProgress = (LoadingMoreView) view.findViewById(R.id.pagination_progress_view);
        mReceivedNSentGiftsAdapter = new ReceivedNSentGiftsAdapter(getActivity(), mGiftList, mFragmentPosition == 1);
        mReceivedSentGiftsList.setAdapter(mReceivedNSentGiftsAdapter);
        mReceivedSentGiftsList.setOnItemClickListener(likesItemListener);
        mReceivedSentGiftsList.setOnScrollListener(likesScrollListener);
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The reset does not empty the rows here: the answer arrives with mPageNumber 0
                // and isPaginationDisabled true, so it clears the adapter before appending.
                if (isAdded()) {
                    mTotalPages = 0;
                    mPageNumber = 0;
                    mTotalItems = 0;
                    mOffSet = 0;
                    isPaginationDisabled = true;
                    if (mReceivedSentGiftsList != null) {
                        callReceivedNSentGiftsAPI(false, mFragmentPosition);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("update_ranking_fragment");
        BroadcastUtils.register(getActivity(), broadcastReceiver, intentFilter);
    }

    private AdapterView.OnItemClickListener likesItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
            // The row's GiftDetail comes from the adapter, and its user id is passed to a new
            // MemberProfileFragment together with the ranking and landing fragments; the cast
            // requires the host activity to be a BaseActivity.
            GiftDetail user = (GiftDetail) adapter.getAdapter().getItem(position);
            if (user != null) {
                LandingFragment landingInstance = ((BaseActivity) getActivity()).getLandingFragmentInstance();
                Utils.addFragment(getActivity(),
                        MemberProfileFragment.newInstance(1, mRankingFragment,
                                landingInstance, user.getUserId()), MemberProfileFragment.class.getName());
            }
        }
    };

    private AbsListView.OnScrollListener likesScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Requests the next page only when the last row is visible and the row count equals
            // mOffSet, meaning every earlier page came back full. If the page size were 20, two
            // full pages give 40 rows and an offset of 40, which match; if the second page held 15
            // rows, 35 never equals 40, so loading stops.
            int lastItem = firstVisibleItem + visibleItemCount;

            if (lastItem == totalItemCount) {
                if (lastItem == mOffSet) {
                    if (!isPaginationDisabled) {
                        // When mPageNumber equals mTotalPages a further request is still sent; an
                        // empty answer to it leaves pagination disabled, which ends the loading.
                        if (mPageNumber <= mTotalPages) {
                            callReceivedNSentGiftsAPI(false, mFragmentPosition);
                        }
                    }
                }
            }
        }
    };

    /**
     * Sets the ranking fragment and tab position directly on the instance; the position decides
     * which list is fetched.
     */
    public static ReceivedNSentGiftsFragment newInstance(RankingFragment rankingFragment, int position) {
        ReceivedNSentGiftsFragment freeFragment = new ReceivedNSentGiftsFragment();
        freeFragment.mRankingFragment = rankingFragment;
        freeFragment.mFragmentPosition = position;
        return freeFragment;
    }

    public void callReceivedNSentGiftsAPI(boolean pullToRefresh, int fragmentPos) {
        if (Utils.isConnectionAvailable(getActivity())) {
            // While another request is in flight the call is dropped without any message.
            if (!isApiLoading) {
                isApiLoading = true;
                // The footer is shown only for later pages, where pagination was enabled;
                // disabling pagination here blocks further scroll requests until a non-empty
                // answer enables it again.
                if (!isPaginationDisabled) {
                    mLoadingProgress.setVisibility(View.VISIBLE);
                }
                isPaginationDisabled = true;

                SavedPreferences preferences = SavedPreferences.getSavedPreferenceInstance();
                DiscoverProfileRequest request = new DiscoverProfileRequest();
                // Offset and limit travel as strings, and pullToRefresh is passed to the presenter
                // unchanged.
                request.setOffset(String.valueOf(mOffSet));
                request.setLimit(String.valueOf(Constants.LIKES_COUNT));
                switch (fragmentPos) {
                case 0:
                    mRankingPresenter.getGiftReceiversList(pullToRefresh,
                            preferences.getData("ACCESS_TOKEN"), request);
                    break;
                case 1:
                    mRankingPresenter.getSentGiftList(pullToRefresh,
                            preferences.getData("ACCESS_TOKEN"), request);
                    break;
                default:
                    break;
                }
            }
        } else {
            showMessage(getString(R.string.no_network_connection), false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("onCreate", "ReceivedNSentGiftsFragment" + mFragmentPosition);
        mRankingPresenter = new RankingPresenterImpl(this);
        // The first request starts here, before any view exists. mLoadingProgress is still null
        // but is left untouched because pagination is disabled, and an offline message is dropped
        // by the null check in showMessage.
        callReceivedNSentGiftsAPI(false, mFragmentPosition);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_received_n_sent_gifts, container, false);
        Log.i("onCreateView", "ReceivedNSentGiftsFragment" + mFragmentPosition);
        // A new empty list for each view; init hands it to the adapter.
        mGiftList = new ArrayList<>();
        init(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // init registers a new receiver with each view.
        BroadcastUtils.unregister(getActivity(), broadcastReceiver);
        mTotalPages = 0;
        mPageNumber = 0;
        mTotalItems = 0;
        mOffSet = 0;
        isPaginationDisabled = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets paging, empties the list and fetches again from offset 0.
        mTotalPages = 0;
        mPageNumber = 0;
        mTotalItems = 0;
        mOffSet = 0;
        isPaginationDisabled = true;
        if (mReceivedSentGiftsList != null) {
            mGiftList.clear();
            callReceivedNSentGiftsAPI(false, mFragmentPosition);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resets only the paging counters; the rows stay until the next first-page answer clears
        // them.
        mTotalPages = 0;
        mPageNumber = 0;
        mTotalItems = 0;
        mOffSet = 0;
        isPaginationDisabled = true;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void setReceivedGiftsData(ReceivedGiftResponse response) {
        // Clearing the flag first lets the next scroll or reset start a request.
        isApiLoading = false;
        // The request set isPaginationDisabled, so with mPageNumber 0 this answer is the first
        // page after a reset and replaces the rows.
        if (isPaginationDisabled && (mPageNumber == 0)) {
            mReceivedNSentGiftsAdapter.clear();
        }

        if (isPaginationDisabled) {
            mLoadingProgress.setVisibility(View.GONE);
        }
        mNoGiftsTV.setVisibility(View.GONE);
        mGiftList = response.getTopGiftReceivers();
        // Only a non-empty page moves the paging forward. An empty first page shows the no-gifts
        // text, and an empty later page leaves pagination disabled so scrolling stops loading.
        // isAdded guards getString, which needs the fragment attached.
        if (mGiftList.size() > 0) {
            mReceivedNSentGiftsAdapter.upadateList(mGiftList);
            mTotalItems = response.getCount();
            mTotalPages = Utils.calculateTotalPages(mTotalItems);
            mOffSet += Constants.LIKES_COUNT;
            mPageNumber++;
            isPaginationDisabled = false;
        } else if (mPageNumber == 0 && isAdded()) {
            mNoGiftsTV.setVisibility(View.VISIBLE);
            mNoGiftsTV.setText(getString(R.string.no_gifts));
        }
    }

    @Override
    public void setSentGiftsData(SentGiftResponse response) {
        // Same steps as setReceivedGiftsData, but reads the senders list from the answer.
        isApiLoading = false;
        if (isPaginationDisabled && (mPageNumber == 0)) {
            mReceivedNSentGiftsAdapter.clear();
        }
        if (isPaginationDisabled) {
            mLoadingProgress.setVisibility(View.GONE);
        }
        mNoGiftsTV.setVisibility(View.GONE);
        mGiftList = response.getTopGiftSenders();
        if (mGiftList.size() > 0) {
            mReceivedNSentGiftsAdapter.upadateList(mGiftList);
            mTotalItems = response.getCount();
            mTotalPages = Utils.calculateTotalPages(mTotalItems);
            mOffSet += Constants.LIKES_COUNT;
            mPageNumber++;
            isPaginationDisabled = false;
        } else if (mPageNumber == 0 && isAdded()) {
            mNoGiftsTV.setVisibility(View.VISIBLE);
            mNoGiftsTV.setText(getString(R.string.no_gifts));
        }
    }

    @Override
    public void showMessage(String message, boolean isProgressDialog) {
        isApiLoading = false;
        // The view may not exist yet when called from onCreate
        if (mNoGiftsTV == null) {
            return;
        }
        // Reached on a failed request and when offline; the message reuses the no-gifts text view
        // and the footer is hidden.
        mLoadingProgress.setVisibility(View.GONE);
        mNoGiftsTV.setVisibility(View.VISIBLE);
        mNoGiftsTV.setText(message);
    }

}
