/*
 * Shows the ranking screen: a tab strip over a custom ViewPager with received-gifts and sent-gifts
 * pages, plus a button that opens RaveCategoriesFragment. onCreateView inflates the layout, binds
 * views in initViews and then builds the tabs, so setUpTabs needs initViews to have run first. The
 * selected page index is kept in a static field that outlives this instance. A recreated fragment,
 * or tabs rebuilt through onSentGift, therefore reopen on the same tab.
 */
package com.melrorix.raviewandroid.features.ranking;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.ranking.adapters.RankingAdapter;
import com.melrorix.raviewandroid.features.where_to_rave.RaveCategoriesFragment;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.RaviewViewPager;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;
import com.melrorix.raviewandroid.util.listeners.GiftInterface;

public class RankingFragment extends BaseFragment implements View.OnClickListener, GiftInterface {

    /**
     * Static, so it is shared by every RankingFragment instance and survives recreation; the page
     * listener updates it and setUpTabs reads it.
     */
    private static int currentTabPosition = 0;
    private LinearLayout outerLayout;
    private RaviewViewPager mRaviewViewPager;
    private TextView mTopRaversTV;
    private TabLayout mTabLayout;
    private Button mWhereToRaveBTN;
    public static RankingFragment newInstance() {
        return new RankingFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initViews(View view) {
        outerLayout = (LinearLayout) view.findViewById(R.id.outer_layout);
        mRaviewViewPager = (RaviewViewPager) view.findViewById(R.id.viewpager);
        mTopRaversTV = (TextView) view.findViewById(R.id.tv_top_ravers);
        mTabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        mWhereToRaveBTN = (Button) view.findViewById(R.id.btn_where_to_rave);
        TypeFaceUtil.setViewTypeFace(outerLayout, Constants.REGULAR_FONT);
        TypeFaceUtil.setViewTypeFace(mTopRaversTV, Constants.REGULAR_FONT);
        TypeFaceUtil.setViewTypeFace(mWhereToRaveBTN, Constants.REGULAR_FONT);
        mWhereToRaveBTN.setOnClickListener(this);
        mRaviewViewPager
                .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Records the page so setUpTabs can reselect it after the adapter is
                        // replaced.
                        currentTabPosition=position;
                    }
                });
    }

    @Override
    public void onSentGift() {
        // Replaces the adapter with a new one rather than refreshing pages in place, then restores
        // the tab held in currentTabPosition.
        setUpTabs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking, container, false);
        initViews(view);
        setUpTabs();
        return view;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_where_to_rave:
                Utils.addFragment(getActivity(), RaveCategoriesFragment.newInstance(), RaveCategoriesFragment.class.getName());
                break;
        }
    }

    public void setUpTabs() {
        // Two titles give tab index 0 for received and 1 for sent; currentTabPosition must stay in
        // that range or getTabAt returns null.
        CharSequence[] tabsTitles = {getString(R.string.received_gifts), getString(R.string.sent_gifts)};
        // Passes this fragment, which implements GiftInterface, and the child fragment manager to
        // the adapter.
        RankingAdapter msgPagerAdapter = new RankingAdapter(this, getChildFragmentManager(), getActivity(), tabsTitles);
        // A limit of 1 keeps the neighbouring page alive, which with two tabs means both stay
        // created.
        mRaviewViewPager.setOffscreenPageLimit(1);
        mRaviewViewPager.setAdapter(msgPagerAdapter);
        // setupWithViewPager recreates the tabs from the adapter's titles, so the tab selection
        // must come after it.
        mTabLayout.setupWithViewPager(mRaviewViewPager);
        mWhereToRaveBTN.setOnClickListener(this);
        mTabLayout.getTabAt(currentTabPosition).select();
    }
}
