/*
 * Hosts three tabs in a RaviewViewPager linked to a TabLayout, with the pages supplied by
 * UserInterestsAdapter. On each check_subscription broadcast it asks UserInterestsPresenterImpl
 * for the subscription plans. The answer arrives in saveCheckSubscriptionPlansData and is stored
 * in GlobalSingleton, where InterestFragment reads it, and then the last selected tab is selected
 * again. onLike rebuilds the adapter, and with it the pages, through setUpTabs.
 */
package com.melrorix.raviewandroid.features.user_interests;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.interfaces.DialogOkCallback;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.features.user_interests.adapters.UserInterestsAdapter;
import com.melrorix.raviewandroid.util.BroadcastUtils;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.GlobalSingleton;
import com.melrorix.raviewandroid.util.RaviewViewPager;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;
import com.melrorix.raviewandroid.util.listeners.LikeInterface;

public class InterestTabsFragment extends BaseFragment implements UserInterestsInterface.IUserInterestsView, LikeInterface {

    private RaviewViewPager raviewViewPager;
    private TabLayout mTabLayout;
    private UserInterestsAdapter mUserInterestsAdapter;
    private CharSequence mTabTitles[];
    private UserInterestsPresenterImpl mUserInterestsPresenter;
    private LinearLayout outerLayout;
    /**
     * Static, so the last selected page is shared by all instances and outlives this one; it
     * starts at 0 and only onPageSelected changes it.
     */
    private static int currentTabPosition;
    private BroadcastReceiver broadcastReceiver;

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserInterestsPresenter = new UserInterestsPresenterImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_interests, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        initUI(view);
        setUpTabs();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initUI registers a new receiver with each view.
        BroadcastUtils.unregister(getActivity(), broadcastReceiver);
    }


    @Override
    public void setData(Object data) {

    }

    @Override
    public void showMessage(String message) {
        // Presenter errors and the offline message show in a dialog whose callback does nothing.
        Utils.showDialog(getActivity(),message,"",new DialogOkCallback() {

            @Override
            public void setDone(boolean isConfirmed) {


            }
        });
    }

    @Override
    public void saveUserDetails(Object data) {

    }

    @Override
    public void saveCheckSubscriptionPlansData(Object data) {
        if (data instanceof CheckSubscriptionPlanResponse) {
            CheckSubscriptionPlanResponse checkSubscriptionPlanResponse = (CheckSubscriptionPlanResponse) data;
            GlobalSingleton.getInstance().setCheckSubscriptionPlanResponse(checkSubscriptionPlanResponse);
            // Reselects the tab recorded by the page listener after the new plan state has been
            // stored.
            mTabLayout.getTabAt(currentTabPosition).select();
        }
    }

    private void initUI(View view) {
        // Three titles, in tab order, handed to the adapter in setUpTabs.
        mTabTitles = new CharSequence[]{getString(R.string.likes_me), getString(R.string.i_like), getString(R.string.mutual_likes)};
        raviewViewPager = (RaviewViewPager) view.findViewById(R.id.viewpager);
        mTabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        outerLayout = (LinearLayout) view.findViewById(R.id.outer_layout);
        TypeFaceUtil.setViewTypeFace(outerLayout, Constants.REGULAR_FONT);
        raviewViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTabPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Skips the request when the fragment is not attached to an activity.
                if(isAdded())
                    callCheckSubscriptionAPI();
            }
        };
        IntentFilter intentFilter = new IntentFilter("check_subscription");
        BroadcastUtils.register(getActivity(), broadcastReceiver, intentFilter);

    }

    public static InterestTabsFragment newInstance() {
        return new InterestTabsFragment();
    }

    public void setUpTabs() {
        // With three pages, a limit of 3 keeps every page alive once it is created, so switching
        // tabs does not recreate them.
        raviewViewPager.setOffscreenPageLimit(3);
        // On the first call, from onCreateView, the TabLayout has no tabs yet, so the position
        // passed is -1; on later calls from onLike it is the selected tab.
        mUserInterestsAdapter = new UserInterestsAdapter(this, mTabLayout.getSelectedTabPosition(), getChildFragmentManager(), getActivity(), mTabTitles);
        raviewViewPager.setAdapter(mUserInterestsAdapter);
        // Linking after setAdapter makes the TabLayout build one tab for each adapter page, using
        // its title.
        mTabLayout.setupWithViewPager(raviewViewPager);
    }

    @Override
    public void onLike() {
        setUpTabs();
    }

    public void callCheckSubscriptionAPI() {
        if (Utils.isConnectionAvailable(getActivity())) {
            SavedPreferences preferences = SavedPreferences.getSavedPreferenceInstance();
            // The answer comes back through saveCheckSubscriptionPlansData; when offline, a dialog
            // shows the network message instead.
            mUserInterestsPresenter.checkSubscriptionPlans(preferences.getData("ACCESS_TOKEN"));
        } else {
            showMessage(getString(R.string.no_network_connection));
        }
    }
}
