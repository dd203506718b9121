/*
 * Supplies the pages of a tabbed pager, one InterestFragment per tab title. Each page is created
 * through InterestFragment.newInstance with the parent InterestTabsFragment and the tab position.
 * It also tracks the currently attached fragments in a SparseArray keyed by position, filled in
 * instantiateItem and cleared in destroyItem. getRegisteredFragment therefore returns the live
 * fragment for a tab, or null when that page is not attached.
 */
package com.melrorix.raviewandroid.features.user_interests.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.melrorix.raviewandroid.features.user_interests.InterestFragment;
import com.melrorix.raviewandroid.features.user_interests.InterestTabsFragment;

public class UserInterestsAdapter extends FragmentPagerAdapter {

    private int tabPosition;
    private CharSequence mTabTitles[];
    private Context mContext;
    private InterestTabsFragment mFragment;
    /**
     * Kept because FragmentPagerAdapter may reattach an existing fragment from the FragmentManager
     * without calling getItem. Only super.instantiateItem returns the instance actually in use.
     */
    private SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public UserInterestsAdapter(InterestTabsFragment fragment, int selectedTab, FragmentManager fm, Context context, CharSequence titles[]) {
        super(fm);
        mFragment = fragment;
        mContext = context;
        mTabTitles = titles;
        tabPosition = selectedTab;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabTitles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return InterestFragment.newInstance(mFragment, position);
    }

    @Override
    public int getCount() {
        // The page count is the number of titles, and getPageTitle indexes that same array, so
        // each position has a title.
        return mTabTitles.length;
    }
}
