/*
 * Supplies the ranking tabs to a view pager, one page per title. Each page is a
 * ReceivedNSentGiftsFragment built with its tab position and the owning RankingFragment, and the
 * live page fragments are kept in a map keyed by position for lookup.
 */
package com.melrorix.raviewandroid.features.ranking.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.melrorix.raviewandroid.features.ranking.RankingFragment;
import com.melrorix.raviewandroid.features.ranking.ReceivedNSentGiftsFragment;

public class RankingAdapter extends FragmentPagerAdapter {

	private CharSequence[] mTabTitles;

	private Context mContext;
	private RankingFragment mFragment;
	private SparseArray<Fragment> registeredFragments = new SparseArray<>();

	public RankingAdapter(RankingFragment fragment, FragmentManager fm,
			Context context, CharSequence[] titles) {
		super(fm);
		mContext = context;
		mFragment = fragment;
		mTabTitles = titles;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		registeredFragments.remove(position);
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return mTabTitles.length;
	}

	@Override
	public Fragment getItem(int position) {
		return ReceivedNSentGiftsFragment.newInstance(mFragment, position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTabTitles[position];
	}

	/**
	 * Returns null for a position whose page is not currently instantiated.
	 */
	public Fragment getRegisteredFragment(int position) {
		return registeredFragments.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// super may hand back an existing fragment without calling getItem, so recording it here
		// covers both cases; destroyItem removes the entry.
		Fragment fragment = (Fragment) super.instantiateItem(container,
				position);
		registeredFragments.put(position, fragment);
		return fragment;
	}
}
