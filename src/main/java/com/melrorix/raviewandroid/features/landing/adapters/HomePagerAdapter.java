/*
 * Supplies the five pages of the home pager and tracks which page fragments are currently
 * instantiated, so getRegisteredFragment can reach a live one. Page 0 is a profile fragment built
 * from the given profile response and handed to the hosting activity. Page 1 is the landing
 * fragment taken from the activity, and pages 2 to 4 are the messaging, interests and ranking
 * fragments. getTabView builds the view for one tab with an icon and a badge. The context must be
 * a BaseActivity, because getItem casts it.
 */
package com.melrorix.raviewandroid.features.landing.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.base.BaseActivity;
import com.melrorix.raviewandroid.features.messaging.MessagingFragment;
import com.melrorix.raviewandroid.features.ranking.RankingFragment;
import com.melrorix.raviewandroid.features.user_interests.InterestTabsFragment;
import com.melrorix.raviewandroid.features.user_profile.UserProfileFragment;
import com.melrorix.raviewandroid.features.user_profile.models.UserProfileResponse;

/**
 * The type Home pager adapter.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {
    /**
     * Read only when getItem builds page 0.
     */
    private UserProfileResponse mUserProfileResponse;
    /**
     * Must be a BaseActivity, because getItem casts it; it also inflates the tab views.
     */
    private final Context mContext;
    /**
     * Filled in instantiateItem and emptied in destroyItem, so it holds only the pages currently
     * instantiated.
     */
    private SparseArray<Fragment> mRegisteredFragments = new SparseArray<>();

    /**
     * Instantiates a new Home pager adapter.
     *
     * @param fm the fm
     */
    public HomePagerAdapter(FragmentManager fm, Context mContext, UserProfileResponse mUserProfileResponse) {
        super(fm);
        this.mUserProfileResponse = mUserProfileResponse;
        this.mContext = mContext;
    }

    /**
     * Get registered fragment
     *
     * @param fragmentPos Registered fragment position
     * @return object of fragment
     */
    public Fragment getRegisteredFragment(int fragmentPos) {
        // Returns null for a page that is not instantiated or that lies outside 0 to 4.
        return mRegisteredFragments.get(fragmentPos);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Drops the entry so that getRegisteredFragment returns null for a page whose fragment was
        // destroyed.
        mRegisteredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The superclass returns a fragment already held by the FragmentManager when one exists,
        // for example after recreation, and calls getItem only otherwise, so the map records the
        // instance that is actually shown.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mRegisteredFragments.put(position, fragment);
        return fragment;
    }


    /**
     * Gets fragment.
     *
     * @param postion the fragment postion
     * @return the fragment
     */
    @Override
    public Fragment getItem(int postion) {
        // Runs only when no fragment exists yet for the position, so the activity receives a new
        // profile fragment only then.
        switch (postion) {
            case 0:
                UserProfileFragment userProfileFragment = UserProfileFragment.newInstance(mUserProfileResponse);
                ((BaseActivity) mContext).setUserProfileFragment(userProfileFragment);
                return userProfileFragment;

            case 1:
                // Page 1 is supplied by the activity instead of being built here.
                return ((BaseActivity) mContext).getLandingFragmentInstance();
            case 2:
                return MessagingFragment.newInstance();
            case 3:
                return InterestTabsFragment.newInstance();
            case 4:
                return RankingFragment.newInstance();

            // Positions outside 0 to 4 get a plain Fragment; with a count of 5 the pager requests
            // only 0 to 4.
            default:
                return new Fragment();
        }
    }

    @Override
    public int getCount() {
        // Must match the number of cases handled in getItem.
        return 5;
    }

    /**
     * Get tab view
     *
     * @param position Position of tab
     * @param drawable Drawable to be set
     * @return View of tab
     */
    public View getTabView(int position, int drawable) {


        // Inflated with no parent, so layout params on the layout's root are not applied here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_tab, null);

        TextView tvBadge = (TextView) view.findViewById(R.id.tv_badge);
        // Only the position tag and the icon are set here; the badge's text and visibility are
        // left to other code.
        tvBadge.setTag(position);

        ((ImageView) view.findViewById(R.id.img_icon)).setImageResource(drawable);

        return view;
    }

}
