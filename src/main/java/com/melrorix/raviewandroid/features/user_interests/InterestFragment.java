/*
 * Shows one page of likes as a paged list for the tab position it was created with.
 * callInterestsLikesAPI asks UserInterestsPresenterImpl for a slice starting at mOffSet. The
 * presenter answers through setData with a page, or through showMessage with an error. setData
 * then advances mOffSet and mPageNumber and turns scroll paging back on. isApiLoading allows only
 * one request in flight at a time, and isPaginationDisabled stays true from each request until a
 * non-empty page arrives. Broadcasts either reset the paging and reload, or mark interests as
 * seen.
 */
package com.melrorix.raviewandroid.features.user_interests;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.app.RaviewApplication;
import com.melrorix.raviewandroid.customviews.LoadingMoreView;
import com.melrorix.raviewandroid.data.source.AppDataSource;
import com.melrorix.raviewandroid.data.source.remote.AppRepository;
import com.melrorix.raviewandroid.features.base.BaseActivity;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.landing.LandingFragment;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.features.landing.models.DiscoverProfileRequest;
import com.melrorix.raviewandroid.features.prestige.PrestigeFragment;
import com.melrorix.raviewandroid.features.user_interests.adapters.LikeAdapter;
import com.melrorix.raviewandroid.features.user_interests.models.InterestsResponse;
import com.melrorix.raviewandroid.util.BroadcastUtils;
import com.melrorix.raviewandroid.util.CommonMessageModel;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.GlobalSingleton;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class InterestFragment extends BaseFragment implements UserInterestsInterface.IUserInterestsView, View.OnClickListener {
    private InterestsResponse mInterestsResponse;
    private List<InterestsResponse.LikeResponse> mLikesResponseList;
    private LikeAdapter mLikeAdapter;
    /**
     * True from the moment a request is sent until setData or showMessage handles its answer, or
     * until the prestige button is tapped; callInterestsLikesAPI does nothing while it is set.
     */
    private boolean isApiLoading;
    private UserInterestsPresenterImpl mUserInterestsPresenter;
    private int mTotalPages;
    /**
     * Count of non-empty pages received since the last reset; zero means the next answer is
     * treated as the first page, which empties the adapter and may show the empty state.
     */
    private int mPageNumber;
    /**
     * Offset sent with the next request; it grows by Constants.LIKES_COUNT for each non-empty
     * page, so after two pages it is twice LIKES_COUNT.
     */
    private int mOffSet;
    /**
     * Starts true so scrolling cannot request a page before the first answer arrives; only a
     * non-empty page in setData sets it false.
     */
    private boolean isPaginationDisabled = true;
    private int mTotalItems;
    /**
     * Tab index set by newInstance; position 2 shows a text message over the list, while the other
     * positions show the subscription layout instead.
     */
    private int mFragmentPosition;
    private ListView mLikeList;
    private RelativeLayout mNoSubscriptionPlanLL;
    private RelativeLayout llGoPrestige;
    private TextView mNoSubscriptionPlanTV;
    private LoadingMoreView mLoadingProgress;
    private RelativeLayout outerLayout;
    private InterestTabsFragment mFragment;
    private AdapterView.OnItemClickListener likesItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Rows that are null or have no user id are ignored; the host activity must be a
            // BaseActivity for the cast that fetches the landing fragment.
            InterestsResponse.LikeResponse likeResponse = (InterestsResponse.LikeResponse) adapterView.getAdapter().getItem(i);
            if (likeResponse != null && likeResponse.getUserId() != null) {
                LandingFragment mLandingFragment = ((BaseActivity) getActivity()).getLandingFragmentInstance();
                Utils.addFragment(getActivity(), MemberProfileFragment.newInstance(mFragmentPosition, mFragment, mLandingFragment, likeResponse.getUserId()), MemberProfileFragment.class.getName());
            }
        }
    };
    private AbsListView.OnScrollListener likesScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Loads the next page only when the last row is on screen, the adapter holds exactly
            // mOffSet rows, paging is enabled and mPageNumber has not passed mTotalPages. For
            // example, with one full page loaded, both the row count and mOffSet equal
            // LIKES_COUNT, so reaching the bottom requests offset LIKES_COUNT. Repeated onScroll
            // calls don't repeat the request, because callInterestsLikesAPI disables paging at
            // once.
            if (firstVisibleItem + visibleItemCount == totalItemCount && (firstVisibleItem + visibleItemCount) == mOffSet && !isPaginationDisabled && mPageNumber <= mTotalPages) {
                callInterestsLikesAPI(false, mFragmentPosition);
            }
        }
    };
    /**
     * Created and registered in init once for each view, and unregistered in onDestroyView.
     */
    private BroadcastReceiver updateRankingReciever;

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is given this fragment as its view and is created once per fragment
        // instance.
        mUserInterestsPresenter = new UserInterestsPresenterImpl(this);
        // Starts empty so init can hand the adapter a list before any page arrives.
        mLikesResponseList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ilike, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        init(view);
        // First page request; isPaginationDisabled is true here, so no pagination spinner is
        // shown.
        callInterestsLikesAPI(false, mFragmentPosition);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // init registers the receiver again with each view.
        BroadcastUtils.unregister(getActivity(), updateRankingReciever);
        // Paging restarts from offset zero with scroll loading off, so a new view begins with a
        // fresh first page.
        mTotalPages = 0;
        mPageNumber = 0;
        mTotalItems = 0;
        mOffSet = 0;
        isPaginationDisabled = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The counters are reset here but isPaginationDisabled is left as it is; the clear runs
        // only once a view exists, and it empties whatever list mLikesResponseList holds at that
        // moment, which after setData is the last response's list.
        mTotalPages = 0;
        mPageNumber = 0;
        mTotalItems = 0;
        mOffSet = 0;
        if(mLikeList != null)
            mLikesResponseList.clear();
    }

    @Override
    public void onStart() {
        super.onStart();
        // update_interest_fragment is the action this fragment's own receiver handles, so every
        // start resets paging and reloads, unless isApiLoading is already set; check_subscription
        // is handled by InterestTabsFragment.
        BroadcastUtils.send(RaviewApplication.getAppInstance(), "update_interest_fragment", null);
        BroadcastUtils.send(RaviewApplication.getAppInstance(), "check_subscription", null);
    }

    @Override
    public void onStop() {
        super.onStop();
        mTotalPages = 0;
        mPageNumber = 0;
        mTotalItems = 0;
        mOffSet = 0;
        isPaginationDisabled = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_go_prestige:
                // Clears the loading flag before opening PrestigeFragment, which is given this
                // fragment, so a later callInterestsLikesAPI is not blocked.
                isApiLoading = false;
                Utils.addFragment(getActivity(), PrestigeFragment.newInstance(null, this), PrestigeFragment.class.getName());
                break;
        }
    }

    @Override
    public void setData(Object data) {

        if (isAdded() && data instanceof InterestsResponse) {
            isApiLoading = false;
            // callInterestsLikesAPI always sets isPaginationDisabled before a request, so for the
            // answer to a first request this holds and the adapter is emptied before the new rows
            // go in.
            if (isPaginationDisabled && mPageNumber == 0)
                mLikeAdapter.clear();
            if (isPaginationDisabled)
                mLoadingProgress.setVisibility(View.GONE);
            // Hides the error view that showMessage would use for this position before deciding
            // what to show.
            if (mFragmentPosition != 2)
                mNoSubscriptionPlanLL.setVisibility(View.GONE);
            else
                mNoSubscriptionPlanTV.setVisibility(View.GONE);
            mInterestsResponse = (InterestsResponse) data;
            mLikesResponseList = mInterestsResponse.getLikeResponse();
            // A non-empty page advances paging. For example, with mOffSet 0 and mPageNumber 0, the
            // first page leaves them at LIKES_COUNT and 1 and turns scroll loading back on.
            // mTotalPages is recomputed from the server count on every page.
            if (mLikesResponseList.size() > 0) {
                mNoSubscriptionPlanLL.setVisibility(View.GONE);
                mNoSubscriptionPlanTV.setVisibility(View.GONE);
                mLikeList.setVisibility(View.VISIBLE);
                mLikeAdapter.updateList(mLikesResponseList);
                mTotalItems = mInterestsResponse.getCount();
                mTotalPages = Utils.calculateTotalPages(mTotalItems);
                mOffSet = mOffSet + Constants.LIKES_COUNT;
                mPageNumber = mPageNumber + 1;
                isPaginationDisabled = false;
            } else if (mPageNumber == 0) {
                CheckSubscriptionPlanResponse subscriptionPlanResponse = GlobalSingleton.getInstance().getCheckSubscriptionPlanResponse();
                // Stays false when no subscription response or remaining balance has been stored
                // yet.
                boolean isSubsPurchased = false;
                if (subscriptionPlanResponse != null) {
                    CheckSubscriptionPlanResponse.RemainingBalance remainingBalance = subscriptionPlanResponse.getRemainingBalance();
                    if (remainingBalance != null) {
                        isSubsPurchased = remainingBalance.isSubscriptionPurchased();
                    }
                }
                if (mFragmentPosition != 2 && !isSubsPurchased) {
                    mNoSubscriptionPlanLL.setVisibility(View.VISIBLE);
                    mLikeList.setVisibility(View.GONE);
                } else {
                    mNoSubscriptionPlanTV.setVisibility(View.VISIBLE);
                    mLikeList.setVisibility(View.VISIBLE);
                    mNoSubscriptionPlanLL.setVisibility(View.GONE);
                    mNoSubscriptionPlanTV.setText(getString(R.string.no_likes));
                }
            }
        }
    }

    @Override
    public void saveUserDetails(Object data) {

    }

    @Override
    public void saveCheckSubscriptionPlansData(Object data) {

    }

    private void init(View view) {
        mLikeList = (ListView) view.findViewById(R.id.list_ilike);
        mNoSubscriptionPlanLL = (RelativeLayout) view.findViewById(R.id.no_subs_plan_layout);
        llGoPrestige = (RelativeLayout) view.findViewById(R.id.ll_go_prestige);
        mNoSubscriptionPlanTV = (TextView) view.findViewById(R.id.tv_no_subs_plan);
        mLoadingProgress = (LoadingMoreView) view.findViewById(R.id.pagination_progress_view);
        outerLayout=(RelativeLayout)view.findViewById(R.id.outer_layout);
        TypeFaceUtil.setViewTypeFace(outerLayout, Constants.REGULAR_FONT);
        // The adapter starts with the list from onCreate, or with the list from the last response.
        mLikeAdapter = new LikeAdapter(getActivity(), mLikesResponseList);
        mLikeList.setAdapter(mLikeAdapter);
        mLikeList.setOnItemClickListener(likesItemListener);
        mLikeList.setOnScrollListener(likesScrollListener);
        llGoPrestige.setOnClickListener(this);
        // update_interest_fragment zeroes paging and reloads from offset zero; interest_indicator
        // only marks interests as seen and leaves the list alone.
        updateRankingReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("update_interest_fragment")) {
                    mTotalPages = 0;
                    mPageNumber = 0;
                    mTotalItems = 0;
                    mOffSet = 0;
                    isPaginationDisabled = true;
                    if(mLikeList != null){
                        callInterestsLikesAPI(false, mFragmentPosition);
                    }
                } else if (intent.getAction().equals("interest_indicator")) {
                    callUpdateInterestApi();
                }
            }
        };
        // The same receiver is registered under two filters, one for each action it handles.
        IntentFilter intentFilter = new IntentFilter("update_interest_fragment");
        BroadcastUtils.register(getActivity(), updateRankingReciever, intentFilter);
        IntentFilter intentFilter3 = new IntentFilter("interest_indicator");
        BroadcastUtils.register(getActivity(), updateRankingReciever, intentFilter3);
    }

    /**
     * Position and parent are set as fields rather than as arguments, so they hold only on
     * instances built through this method.
     */
    public static InterestFragment newInstance(InterestTabsFragment fragment, int position) {
        InterestFragment interestFragment = new InterestFragment();
        interestFragment.mFragmentPosition = position;
        interestFragment.mFragment = fragment;
        return interestFragment;
    }

    /**
     * Does nothing while a request is in flight. The pagination spinner shows only when paging was
     * enabled, which means a follow-up page rather than a first load. Paging is then disabled
     * until setData handles the answer. When offline, the network message goes through showMessage
     * instead.
     */
    public void callInterestsLikesAPI(boolean isLoaderRequired, int position) {
        if (Utils.isConnectionAvailable(getActivity())) {
            if (!isApiLoading) {
                isApiLoading = true;
                if (!isPaginationDisabled)
                    mLoadingProgress.setVisibility(View.VISIBLE);
                isPaginationDisabled = true;
                SavedPreferences preferences = SavedPreferences.getSavedPreferenceInstance();
                DiscoverProfileRequest request = new DiscoverProfileRequest();
                request.setOffset(String.valueOf(mOffSet));
                request.setLimit(String.valueOf(Constants.LIKES_COUNT));
                mUserInterestsPresenter.getInterestLikes(position, isLoaderRequired, preferences.getData("ACCESS_TOKEN"), request);
            }
        } else {
            if (isAdded())
                showMessage(getString(R.string.no_network_connection));

        }
    }

    @Override
    public void showMessage(String message) {
        // Frees callInterestsLikesAPI for the next request; isPaginationDisabled stays true, so
        // scroll loading stays off until a non-empty page arrives.
        isApiLoading = false;
        // Position 2 shows the message text above the list; other positions hide the list and show
        // the subscription layout without the message text.
        if (mFragmentPosition != 2) {
            mNoSubscriptionPlanLL.setVisibility(View.VISIBLE);
            mLikeList.setVisibility(View.GONE);
        } else {
            mNoSubscriptionPlanTV.setVisibility(View.VISIBLE);
            mLikeList.setVisibility(View.VISIBLE);
            mNoSubscriptionPlanTV.setText(message);
        }
    }

    /**
     * Tells the backend that the user's interests have been seen.
     */
    private void callUpdateInterestApi() {
        SavedPreferences preferences = SavedPreferences.getSavedPreferenceInstance();
        String accessToken =preferences.getData("ACCESS_TOKEN");
        // hideLoading runs on success, error and exception alike, so the loading state ends
        // whatever the result, and the response itself is not used.
        AppRepository.updateInterestSeen(accessToken, new AppDataSource.Callback<CommonMessageModel>() {
            @Override
            public void onSuccess(CommonMessageModel data) {
                hideLoading();
            }

            @Override
            public void onError(String message) {
                hideLoading();
            }

            @Override
            public void onException(Throwable throwable) {
                hideLoading();
            }
        });
    }


}
