package com.melrorix.raviewandroid.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.app.RaviewApplication;
import com.melrorix.raviewandroid.data.source.AppDataSource;
import com.melrorix.raviewandroid.data.source.remote.AppRepository;
import com.melrorix.raviewandroid.features.base.BaseActivity;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.landing.LandingFragment;
import com.melrorix.raviewandroid.features.landing.adapters.HomePagerAdapter;
import com.melrorix.raviewandroid.features.user_profile.UserProfileFragment;
import com.melrorix.raviewandroid.features.user_profile.models.UserProfileResponse;
import com.melrorix.raviewandroid.home.modal.UnSeenNotificationResponse;
import com.melrorix.raviewandroid.util.BroadcastUtils;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.RaviewViewPager;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * This is static so that setTabPosition can select a tab without an instance. It points at the
     * tab layout of the most recently created view while that view exists.
     */
    public static TabLayout sTabLayout;
    private RaviewViewPager viewPager;
    private LinearLayout outerLayout;
    private ArrayList<Integer> mIconList;
    private HomePagerAdapter mHomePagerAdapter;
    private UserProfileResponse mUserProfileResponse;
    private BroadcastReceiver broadcastReceiver;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    private void callGetUserDetailApi(final View view) {
        String access_token = SavedPreferences.getSavedPreferenceInstance().getData("ACCESS_TOKEN");
        AppRepository.getUserProfile(access_token, new AppDataSource.Callback<UserProfileResponse>() {
            @Override
            public void onSuccess(UserProfileResponse mResponse) {
                hideLoading();
                // The profile picture is cached only when it is non-empty, so an empty value keeps
                // the earlier cached image.
                if (mResponse != null) {
                    mUserProfileResponse = mResponse;
                    if (mUserProfileResponse != null && !TextUtils.isEmpty(mUserProfileResponse.getProfilePicture())) {
                        SavedPreferences.getSavedPreferenceInstance().setData("USER_PROFILE_IMAGE", mUserProfileResponse.getProfilePicture());
                    }
                    Log.d("Response", mResponse.toString());
                }
            }

            @Override
            public void onError(String mError) {
                hideLoading();
            }

            @Override
            public void onException(Throwable throwable) {
                hideLoading();
            }
        });


    }

    private void callPendingNotificationApi() {
        String accessToken = SavedPreferences.getSavedPreferenceInstance().getData("ACCESS_TOKEN");
        AppRepository.getPendingNotificationForIndicator(accessToken, new AppDataSource.Callback<UnSeenNotificationResponse>() {
            @Override
            public void onSuccess(UnSeenNotificationResponse mUnSeenNotificationResponse) {
                hideLoading();
                if (mUnSeenNotificationResponse != null) {

                    // A null count is treated as zero.
                    if (mUnSeenNotificationResponse.getMessageCount() != null && mUnSeenNotificationResponse.getMessageCount() > 0) {
                        Utils.showMessagingBadge(true);
                    } else {
                        Utils.showMessagingBadge(false);
                    }
                    if (mUnSeenNotificationResponse.getInterestCount() != null && mUnSeenNotificationResponse.getInterestCount() > 0) {
                        Utils.showInterestBadge(true, mUnSeenNotificationResponse.getInterestCount());
                        // The count is stored so that onResume and setUpTabs can restore the
                        // badge. A zero count hides the badge and clears the stored count.
                        SavedPreferences.getSavedPreferenceInstance().setData("notification_like_count", mUnSeenNotificationResponse.getInterestCount().intValue());
                    } else {
                        SavedPreferences.getSavedPreferenceInstance().setData("notification_like_count", 0);
                        Utils.showInterestBadge(false, 0);
                    }
                }
            }

            @Override
            public void onError(String mError) {
                hideLoading();
            }

            @Override
            public void onException(Throwable throwable) {
                hideLoading();
            }
        });


    }

    /**
     * This reuses the single mIconList, clearing it each call, so every call returns the same list
     * instance. The argument order must match the tab order 0 to 4.
     */
    private ArrayList<Integer> getTabIconArray(int profileIcon, int homeIcon, int msgIcon, int likeIcon, int rankingIcon) {
        mIconList.clear();
        mIconList.add(profileIcon);
        mIconList.add(homeIcon);
        mIconList.add(msgIcon);
        mIconList.add(likeIcon);
        mIconList.add(rankingIcon);
        return mIconList;
    }

    /**
     * Entry i of mIconList becomes the icon of tab i. Every one of the five tabs must already have
     * a custom view containing img_icon and tv_badge.
     */
    private void glowUpIcons(ArrayList<Integer> mIconList, int position) {
        View profileView = sTabLayout.getTabAt(0).getCustomView();
        ImageView profileIcon = (ImageView) profileView.findViewById(R.id.img_icon);
        profileIcon.setImageResource(mIconList.get(0));
        TextView profileText = (TextView) profileView.findViewById(R.id.tv_badge);
        profileText.setVisibility(View.INVISIBLE);

        View homeView = sTabLayout.getTabAt(1).getCustomView();
        ImageView homeIcon = (ImageView) homeView.findViewById(R.id.img_icon);
        homeIcon.setImageResource(mIconList.get(1));
        TextView homeText = (TextView) homeView.findViewById(R.id.tv_badge);
        homeText.setVisibility(View.INVISIBLE);

        View msgView = sTabLayout.getTabAt(2).getCustomView();
        ImageView msgIcon = (ImageView) msgView.findViewById(R.id.img_icon);
        msgIcon.setImageResource(mIconList.get(2));

        // Inner margin around the message tab icon
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) msgIcon.getLayoutParams();
        // Layout params margins are in pixels, so this inset is ten raw pixels on every screen
        // density.
        relativeParams.topMargin = 10;
        relativeParams.bottomMargin = 10;
        relativeParams.leftMargin = 10;
        relativeParams.rightMargin = 10;
        msgIcon.setLayoutParams(relativeParams);

        TextView msgText = (TextView) msgView.findViewById(R.id.tv_badge);
        // Only the text is cleared here; the message badge's visibility is left as it was.
        msgText.setText("");

        View likeView = sTabLayout.getTabAt(3).getCustomView();
        ImageView likeIcon = (ImageView) likeView.findViewById(R.id.img_icon);
        likeIcon.setImageResource(mIconList.get(3));
        // The like tab's badge is left untouched here, so a count shown through showInterestBadge
        // survives page changes.
        TextView like = (TextView) likeView.findViewById(R.id.tv_badge);

        View rankView = sTabLayout.getTabAt(4).getCustomView();
        ImageView rankIcon = (ImageView) rankView.findViewById(R.id.img_icon);
        rankIcon.setImageResource(mIconList.get(4));
        TextView rankText = (TextView) rankView.findViewById(R.id.tv_badge);
        rankText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded only when the page at the current tab is a LandingFragment.
        // Otherwise only super handles it.
        Fragment mLandingFragment = mHomePagerAdapter.getRegisteredFragment(Constants.TAB_POSITION);
        if (mLandingFragment instanceof LandingFragment) {
            ((LandingFragment) mLandingFragment).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The icon list is created here, before any view exists, because the page callbacks fill
        // it during setUpTabs.
        mIconList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        Utils.showMethodTraceTime();
        // The pager adapter receives this instance. The profile callback later replaces the field
        // instead of filling this object.
        mUserProfileResponse = new UserProfileResponse();
        setUpTabs(view);
        // setUpTabs selects whatever TAB_POSITION held before its tab listener was attached.
        // Setting it to 1 and selecting again is what runs the listener logic for the home tab.
        Constants.TAB_POSITION = 1;
        setTabPosition();
        callGetUserDetailApi(view);
        registerReceiver();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getView() != null && sTabLayout == getView().findViewById(R.id.tabLayout)) {
            sTabLayout = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This removes the receiver created by registerReceiver.
        BroadcastUtils.unregister(getActivity(), broadcastReceiver);
    }

    private void registerReceiver() {
        if (broadcastReceiver != null) {
            BroadcastUtils.unregister(getActivity(), broadcastReceiver);
        }
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                // Broadcasts that arrive while the fragment is detached are dropped.
                if (isAdded()) {
                    // One receiver serves both filters. Any action other than
                    // pending_notification_indicator is handled as a message badge update.
                    if (intent.getAction().equals("pending_notification_indicator")) {
                        callPendingNotificationApi();
                    } else {
                        // A missing REDIRECT_TYPE reads as 0 and is treated as a new message. Type
                        // 1 raises the stored like count by one, and any other value is ignored.
                        if (bundle.getInt("REDIRECT_TYPE", 0) == 0) {
                            SavedPreferences.getSavedPreferenceInstance().setData("message_seen", true);
                            Utils.showMessagingBadge(true);
                        } else if (bundle.getInt("REDIRECT_TYPE", 0) == 1) {
                            SavedPreferences mPreferences = SavedPreferences.getSavedPreferenceInstance();
                            mPreferences.setData("notification_like_count", mPreferences.getIntData("notification_like_count") + 1);
                            Utils.showInterestBadge(true, mPreferences.getIntData("notification_like_count"));
                        }
                    }
                }
            }
        };
        IntentFilter mMessageFilter = new IntentFilter("update_message_badge");
        BroadcastUtils.register(getActivity(), broadcastReceiver, mMessageFilter);

        IntentFilter mIntentFilter = new IntentFilter("pending_notification_indicator");
        BroadcastUtils.register(getActivity(), broadcastReceiver, mIntentFilter);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The position is the leftmost visible page. Because tabs switch without smooth scrolling,
        // it is the newly shown tab.
        switch (position) {
            case 0:
                ArrayList<Integer> mProfileSelected = getTabIconArray(R.drawable.profile_white, R.drawable.home, R.drawable.message_bw, R.drawable.ranking, R.drawable.whwere_to_rave);
                glowUpIcons(mProfileSelected, position);
                break;
            case 1:
                ArrayList<Integer> mHomeSelected = getTabIconArray(R.drawable.profile, R.drawable.home_white, R.drawable.message_bw, R.drawable.ranking, R.drawable.whwere_to_rave);
                glowUpIcons(mHomeSelected, position);
                break;
            case 2:
                ArrayList<Integer> mChatSelected = getTabIconArray(R.drawable.profile, R.drawable.home, R.drawable.message_white, R.drawable.ranking, R.drawable.whwere_to_rave);
                glowUpIcons(mChatSelected, position);
                break;
            case 3:
                ArrayList<Integer> mLikeSelected = getTabIconArray(R.drawable.profile, R.drawable.home, R.drawable.message_bw, R.drawable.ranking_white, R.drawable.whwere_to_rave);
                glowUpIcons(mLikeSelected, position);
                break;
            case 4:
                ArrayList<Integer> mRanking = getTabIconArray(R.drawable.profile, R.drawable.home, R.drawable.message_bw, R.drawable.ranking, R.drawable.whwere_to_rave_white);
                glowUpIcons(mRanking, position);
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onResume() {
        super.onResume();

        SavedPreferences mPreferences = SavedPreferences.getSavedPreferenceInstance();
        // Badges are rebuilt from the stored flags each time the fragment resumes.
        if (mPreferences.getBooleanData("message_seen")) {

            Utils.showMessagingBadge(true);
        } else {
            Utils.showMessagingBadge(false);
        }
        if (mPreferences.getIntData("notification_like_count") > 0) {
            Utils.showInterestBadge(true, mPreferences.getIntData("notification_like_count"));
        } else {
            Utils.showInterestBadge(false, 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This triggers a fresh unseen-count fetch on every start. The receiver is already
        // registered, because onCreateView runs before onStart.
        BroadcastUtils.send(RaviewApplication.getAppInstance(), "pending_notification_indicator", null);
    }

    public void setUpTabs(final View view) {

        mHomePagerAdapter = new HomePagerAdapter(getChildFragmentManager(), getActivity(), mUserProfileResponse);

        viewPager = (RaviewViewPager) view.findViewById(R.id.viewpager);
        // A limit of 5 covers every neighbour of any of the five pages, so no page fragment is
        // torn down while switching tabs.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(mHomePagerAdapter);

        sTabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        outerLayout = (LinearLayout) view.findViewById(R.id.outer_layout);
        TypeFaceUtil.setViewTypeFace(outerLayout, Constants.REGULAR_FONT);
        sTabLayout.setVisibility(View.VISIBLE);
        // This creates one tab per adapter page. The loop below assumes exactly five.
        sTabLayout.setupWithViewPager(viewPager);
        viewPager.setPagingEnabled(false);

        for (int i = 0; i < 5; i++) {
            TabLayout.Tab tab = sTabLayout.getTabAt(i);
            switch (i) {
                case 0:
                    tab.setCustomView(mHomePagerAdapter.getTabView(i, R.drawable.profile));
                    break;
                case 1:
                    tab.setCustomView(mHomePagerAdapter.getTabView(i, R.drawable.home));
                    break;
                case 2:
                    tab.setCustomView(mHomePagerAdapter.getTabView(i, R.drawable.message_bw));
                    break;
                case 3:
                    tab.setCustomView(mHomePagerAdapter.getTabView(i, R.drawable.ranking));
                    break;
                case 4:
                    tab.setCustomView(mHomePagerAdapter.getTabView(i, R.drawable.whwere_to_rave));
                    break;
            }
        }

        // This selection happens before the listener is added, so it does not run the tab logic
        // below.
        sTabLayout.getTabAt(Constants.TAB_POSITION).select();
        viewPager.addOnPageChangeListener(this);

        sTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), false);
                Utils.hideKeyboard(getActivity(), view);
                // Keep the screen on only while the home tab is active
                if (isAdded() && getActivity() != null && getActivity().getWindow() != null) {
                    // tab is the newly selected tab; the switch below updates TAB_POSITION
                    // afterwards.
                    if (tab.getPosition() != 1)
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    else
                        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                // The cast requires the hosting activity to be a BaseActivity.
                BaseActivity activity = (BaseActivity) getActivity();
                LandingFragment mLandingFragment = activity.getLandingFragmentInstance();
                switch (tab.getPosition()) {
                    case 0:
                        Constants.TAB_POSITION = 0;
                        // stop auto scroll
                        if (mLandingFragment != null) {
                            mLandingFragment.stopAutoScroll();
                        }
                        Fragment profileFragment = mHomePagerAdapter.getRegisteredFragment(0);
                        if (profileFragment instanceof UserProfileFragment) {
                            ((UserProfileFragment) profileFragment).callGetUserProfile(false);
                        }
                        outerLayout.setBackground(getResources().getDrawable(R.drawable.bg_with_lower_particles));
                        break;

                    case 1:
                        Constants.TAB_POSITION = 1;
                        if (mLandingFragment != null) {
                            mLandingFragment.handleScreenOnOff();
                        }
                        break;

                    case 2:
                        Constants.TAB_POSITION = 2;
                        if (mLandingFragment != null) {
                            mLandingFragment.stopAutoScroll();
                        }

                        outerLayout.setBackground(getResources().getDrawable(R.drawable.bg_with_lower_particles));
                        BroadcastUtils.send(RaviewApplication.getAppInstance(), "update_messaging_fragment", null);
                        break;

                    case 3:
                        Constants.TAB_POSITION = 3;
                        if (mLandingFragment != null) {
                            mLandingFragment.stopAutoScroll();
                        }
                        // Opening this tab clears the stored like count and its badge before the
                        // interest fragments are told to refresh.
                        SavedPreferences.getSavedPreferenceInstance().setData("notification_like_count", 0);
                        Utils.showInterestBadge(false, 0);
                        outerLayout.setBackground(getResources().getDrawable(R.drawable.bg_with_lower_particles));
                        BroadcastUtils.send(RaviewApplication.getAppInstance(), "update_interest_fragment", null);
                        BroadcastUtils.send(RaviewApplication.getAppInstance(), "check_subscription", null);
                        BroadcastUtils.send(RaviewApplication.getAppInstance(), "interest_indicator", null);

                        break;

                    case 4:
                        Constants.TAB_POSITION = 4;
                        if (mLandingFragment != null) {
                            mLandingFragment.stopAutoScroll();
                        }
                        outerLayout.setBackground(getResources().getDrawable(R.drawable.bg_with_lower_particles));
                        BroadcastUtils.send(RaviewApplication.getAppInstance(), "update_ranking_fragment", null);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // This restores the interest badge from the stored count whenever the tabs are rebuilt.
        SavedPreferences mPreferences = SavedPreferences.getSavedPreferenceInstance();
        if (mPreferences.getIntData("notification_like_count") > 0) {

            Utils.showInterestBadge(true, mPreferences.getIntData("notification_like_count"));
        } else {
            Utils.showInterestBadge(false, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * This does nothing until a view has been created. TAB_POSITION must be between 0 and 4.
     */
    public static void setTabPosition() {
        if (sTabLayout != null)
            sTabLayout.getTabAt(Constants.TAB_POSITION).select();
    }
}
