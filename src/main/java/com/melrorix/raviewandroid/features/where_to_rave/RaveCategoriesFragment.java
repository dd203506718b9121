/*
 * Lists the rave categories loaded through WhereToRavePresenterImpl and opens the places of a
 * tapped category. onCreate makes the presenter and an empty list, onCreateView binds that list to
 * the adapter and starts the request, and the presenter later answers through saveRaveCategories,
 * which fills the adapter or shows an empty-state text. A request is only sent when a network
 * connection is available; otherwise a dialog says there is none.
 */
package com.melrorix.raviewandroid.features.where_to_rave;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.interfaces.DialogOkCallback;
import com.melrorix.raviewandroid.features.where_to_rave.Model.RaveCategoriesResponse;
import com.melrorix.raviewandroid.features.where_to_rave.adapter.RaveCategoriesAdapter;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class RaveCategoriesFragment extends BaseFragment implements WhereToRaveInterface.IWhereToRaveView {

    private ListView mRaveCategoriesList;
    private TextView mNoRaveCategoriesTV;
    private RaveCategoriesAdapter mRaveCategoriesAdapter;
    private WhereToRavePresenterImpl whereToRavePresenter;
    private List<RaveCategoriesResponse.RaveCategoryList> mRaveCategoryList;

    /**
     * Runs each time the view is created, so returning to this fragment after its view was
     * destroyed loads the categories again.
     */
    private void callGetRaveCategories() {
        if (Utils.isConnectionAvailable(getActivity())) {
            String token = SavedPreferences.getSavedPreferenceInstance().getData("ACCESS_TOKEN");
            whereToRavePresenter.getRaveCategories(token);
        } else {
            showMessage(getString(R.string.no_network_connection), false);
        }
    }

    private void initView(View view) {
        mRaveCategoriesList = (ListView) view.findViewById(R.id.list_rave_categories);
        mNoRaveCategoriesTV = (TextView) view.findViewById(R.id.tv_no_rave_categories);
        // The adapter starts with the empty list made in onCreate, so onCreate must run before
        // this; data arrives later through upadateList.
        mRaveCategoriesAdapter = new RaveCategoriesAdapter(getActivity(), mRaveCategoryList);
        mRaveCategoriesList.setAdapter(mRaveCategoriesAdapter);
        mRaveCategoriesList.setOnItemClickListener(raveCategorieslistner);
    }

    private AdapterView.OnItemClickListener raveCategorieslistner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the category back from the adapter by row position; a null item opens nothing.
            RaveCategoriesResponse.RaveCategoryList mSelectedRaveCategory = (RaveCategoriesResponse.RaveCategoryList) parent.getAdapter().getItem(position);
            if (mSelectedRaveCategory != null) {
                // The places screen receives the category's id and name.
                RavePlacesFragment mRavePlacesFragment = RavePlacesFragment.newInstance(mSelectedRaveCategory.getId(), mSelectedRaveCategory.getCategoryName());
                Utils.addFragment(getActivity(), mRavePlacesFragment, RavePlacesFragment.class.getName());
            }
        }
    };

    public static RaveCategoriesFragment newInstance() {
        return new RaveCategoriesFragment();
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_where_to_rave);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is made here, before onCreateView, because callGetRaveCategories uses it
        // as soon as the view exists.
        whereToRavePresenter = new WhereToRavePresenterImpl(this);
        mRaveCategoryList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rave_categories, container, false);
        initView(view);
        callGetRaveCategories();
        return view;
    }

    @Override
    public void saveRaveCategories(Object data) {
        // Other result types are ignored.
        if (data instanceof RaveCategoriesResponse) {
            RaveCategoriesResponse mRaveCategoriesResponse = (RaveCategoriesResponse) data;
            List<RaveCategoriesResponse.RaveCategoryList> raveCategoryList = mRaveCategoriesResponse.getRaveCategoryList();
            // A non-empty list hides the empty-state text and replaces the adapter's rows; an
            // empty list shows the no_categories text.
            if (raveCategoryList.size() > 0) {
                mNoRaveCategoriesTV.setVisibility(View.GONE);
                mRaveCategoriesAdapter.upadateList(raveCategoryList);
            } else if (isAdded()) {
                mNoRaveCategoriesTV.setVisibility(View.VISIBLE);
                mNoRaveCategoriesTV.setText(getString(R.string.no_categories));
            }
        }
    }

    @Override
    public void saveRavePlaces(Object o) {

    }

    @Override
    public void showMessage(String message, boolean isCancelable) {
        // The dialog's OK callback does nothing, so dismissing it leaves the screen as it is.
        Utils.showDialog(getActivity(), message, "", new DialogOkCallback() {
            @Override
            public void setDone(boolean isDone) {

            }
        });
    }
}
