/*
 * Lists the rave places of one category, loading them page by page as the user scrolls, and opens
 * a detail screen for a tapped place. onCreate makes the presenter and reads the category from the
 * arguments, and onCreateView builds the list and requests the first page. Requests go from
 * callGetRavePlaces through WhereToRavePresenterImpl and return in saveRavePlaces, which hands
 * each page to the adapter and advances the offset and page counters that the scroll listener
 * checks before asking for more. onDestroyView resets that state so a rebuilt view starts again
 * from the first page.
 */
package com.melrorix.raviewandroid.features.where_to_rave;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.customviews.LoadingMoreView;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.interfaces.DialogOkCallback;
import com.melrorix.raviewandroid.features.where_to_rave.Model.RavePlacesRequest;
import com.melrorix.raviewandroid.features.where_to_rave.Model.RavePlacesResponse;
import com.melrorix.raviewandroid.features.where_to_rave.adapter.RavePlacesAdapter;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class RavePlacesFragment extends BaseFragment implements WhereToRaveInterface.IWhereToRaveView {

    private String mCategoryName;
    private WhereToRavePresenterImpl whereToRavePresenter;
    private ListView mRavePlacesList;
    private List<RavePlacesResponse.Raveplace> mRaveplaceList;
    private RavePlacesAdapter mRavePlacesAdapter;
    private int mCategoryId;
    private TextView mNoRavePlacesTV;
    private LoadingMoreView mPaginationProgressView;
    private int mTotalPages = 0;
    private int mPageNumber = 0;
    /**
     * Offset sent with the next request; it grows by Constants.LIKES_COUNT for each non-empty
     * page, and the scroll listener compares it with the list's item count.
     */
    private int mOffSet = 0;
    private int mTotalItems = 0;
    /**
     * Stays true until the first non-empty page arrives, which keeps the scroll listener from
     * asking for more before then.
     */
    private boolean isPaginationDisabled = true;

    /**
     * Click listener for listview items.
     */
    private AdapterView.OnItemClickListener placesItemListener = new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The item is taken from the adapter, because mRaveplaceList holds only the latest
            // page.
            RavePlacesResponse.Raveplace item = (RavePlacesResponse.Raveplace) adapterView.getAdapter().getItem(position);
            if (item != null) {
                Utils.addFragment(getActivity(), RavePlaceDetailFragment.newInstance(item), RavePlaceDetailFragment.class.getName());
            }
        }
    };

    private void callGetRavePlaces(boolean isLoading) {
        // Without a connection no request is sent, the paging state stays as it is, and a dialog
        // shows the no-network text.
        if (Utils.isConnectionAvailable(getActivity())) {
            // The access token is read from saved preferences for each request.
            String mAccessToken = SavedPreferences.getSavedPreferenceInstance()
                    .getData("ACCESS_TOKEN");
            RavePlacesRequest mRavePlacesRequest = new RavePlacesRequest();
            mRavePlacesRequest.setRaveCategoryId(String.valueOf(mCategoryId));
            mRavePlacesRequest.setOffset(String.valueOf(mOffSet));
            // The page size is Constants.LIKES_COUNT, the same step saveRavePlaces adds to
            // mOffSet.
            mRavePlacesRequest.setLimit(String.valueOf(Constants.LIKES_COUNT));
            // isLoading is true only for the request from onCreateView; requests made while
            // scrolling pass false and run without the loading indicator.
            whereToRavePresenter.getRavePlaces(isLoading, mAccessToken, mRavePlacesRequest);
        } else {
            showMessage(getString(R.string.no_network_connection), false);
        }
    }

    /**
     * Pagination scroll listener for list.
     * when list reach bottom hit the API to get more data
     */
    private AbsListView.OnScrollListener placesScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            // i is the first visible position, i1 the number visible and i2 the total count; e.g.
            // first visible 15 with 5 visible out of 20 gives 20, so the end of the list is on
            // screen.
            int lastInScreen = i + i1;
            if (lastInScreen == i2) {
                // More is loaded only when the item count equals mOffSet, paging has started and
                // the page counter has not passed mTotalPages; e.g. 20 items with an offset of 20
                // request the next page, while 17 items against an offset of 20 request nothing.
                if (lastInScreen == mOffSet && !isPaginationDisabled && mPageNumber <= mTotalPages) {
                    callGetRavePlaces(false);
                }
            }
        }
    };

    /**
     * Initialising all views.
     *
     * @param rootView rootview
     */
    private void initView(View rootView) {
        mRavePlacesList = (ListView) rootView.findViewById(R.id.list_rave_places);
        mNoRavePlacesTV = (TextView) rootView.findViewById(R.id.tv_no_rave_places);
        mPaginationProgressView = (LoadingMoreView) rootView.findViewById(R.id.pagination_progress_view);
        // The adapter starts on the empty list made in onCreate or onDestroyView.
        mRavePlacesAdapter = new RavePlacesAdapter(getActivity(), mRaveplaceList);
        mRavePlacesList.setAdapter(mRavePlacesAdapter);
        mRavePlacesList.setOnItemClickListener(placesItemListener);
        mRavePlacesList.setOnScrollListener(placesScrollListener);
    }

    private static final String ARG_CATEGORY_ID = "category_id";
    private static final String ARG_CATEGORY_NAME = "category_name";

    /**
     * The category id and name are kept in fields and in arguments.
     */
    public static RavePlacesFragment newInstance(int mCategoryId, String mCategoryName) {
        RavePlacesFragment categoriesFragment = new RavePlacesFragment();
        // The fields are set directly too, so getTitle has the name even before onCreate runs.
        categoriesFragment.mCategoryId = mCategoryId;
        categoriesFragment.mCategoryName = mCategoryName;
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY_ID, mCategoryId);
        args.putString(ARG_CATEGORY_NAME, mCategoryName);
        categoriesFragment.setArguments(args);
        return categoriesFragment;
    }

    @Override
    public String getTitle() {
        return mCategoryName;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation makes a new presenter that holds this fragment as its view.
        whereToRavePresenter = new WhereToRavePresenterImpl(this);
        mRaveplaceList = new ArrayList<>();
        Bundle args = getArguments();
        // Values from the arguments overwrite the fields, and restore them when the system
        // recreates the fragment.
        if (args != null) {
            mCategoryId = args.getInt(ARG_CATEGORY_ID);
            mCategoryName = args.getString(ARG_CATEGORY_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rave_places, container, false);
        initView(rootView);
        // Each new view fetches from the current offset, which is zero on first creation and after
        // onDestroyView.
        callGetRavePlaces(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paging counters reset when the view is destroyed, so the next onCreateView starts again from offset 0.
        mTotalPages = 0;
        mPageNumber = 0;
        mTotalItems = 0;
        mOffSet = 0;
        // The next view's adapter starts empty and without paging, as on first creation.
        mRaveplaceList = new ArrayList<>();
        isPaginationDisabled = true;
    }

    @Override
    public void saveRaveCategories(Object response) {
        // do nothing
    }

    @Override
    public void saveRavePlaces(Object response) {
        if (response instanceof RavePlacesResponse) {
            // The footer progress view is hidden only while paging has not yet started, that is,
            // on the first non-empty response.
            if (isPaginationDisabled) {
                mPaginationProgressView.setVisibility(View.GONE);
            }
            mNoRavePlacesTV.setVisibility(View.GONE);

            RavePlacesResponse mRaveProgramsResponse = (RavePlacesResponse) response;
            // mRaveplaceList now holds just this page.
            mRaveplaceList = mRaveProgramsResponse.getRaveplaces();

            // A non-empty page goes to the adapter and advances the paging state; e.g. with a page
            // size of 10 the first page moves mOffSet from 0 to 10 and mPageNumber to 1, and
            // mTotalPages is worked out from the total count in the response.
            if (mRaveplaceList.size() > 0) {
                mRavePlacesAdapter.upadateList(mRaveplaceList);
                mTotalItems = mRaveProgramsResponse.getCount();
                mTotalPages = Utils.calculateTotalPages(mTotalItems);
                mOffSet = mOffSet + Constants.LIKES_COUNT;
                mPageNumber = mPageNumber + 1;
                isPaginationDisabled = false;
            } else if (mPageNumber == 0 && isAdded()) {
                mNoRavePlacesTV.setVisibility(View.VISIBLE);
                mNoRavePlacesTV.setText(getString(R.string.no_places));
            }
        }
    }

    @Override
    public void showMessage(String message, boolean isVerificationSuccess) {
        // Every message, error or not, goes to the same dialog, and its callback does nothing.
        Utils.showDialog(getActivity(), message, "", new DialogOkCallback() {
            @Override
            public void setDone(boolean isCancelled) {
            }
        });
    }
}
