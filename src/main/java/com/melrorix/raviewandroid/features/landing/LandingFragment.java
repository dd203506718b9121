/*
 * Drives the profile-discovery screen: a swipeable card stack filled page by page from a
 * presenter, with a timer that swipes cards left on its own. A right swipe sends a like, and an
 * upward drag or the gift button opens a gift dialog. The presenter answers through the view
 * callbacks, which append pages, show match dialogs and store subscription and country data. A
 * location chain runs alongside: permission, then GPS or a Play services settings dialog, then the
 * coordinates go to the presenter. Each onResume re-registers broadcast receivers, restarts the
 * timer if it was running and acts on a pending notification or deep link left by the splash
 * screen.
 */
package com.melrorix.raviewandroid.features.landing;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.animations.RippleAnimation;
import com.melrorix.raviewandroid.app.RaviewApplication;
import com.melrorix.raviewandroid.features.activities.MainContainerActivity;
import com.melrorix.raviewandroid.features.activities.SplashActivity;
import com.melrorix.raviewandroid.features.activities.UserActivity;
import com.melrorix.raviewandroid.features.base.BaseActivity;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.conversation.ConversationFragment;
import com.melrorix.raviewandroid.features.conversation.ModeratorConversationFragment;
import com.melrorix.raviewandroid.features.countries.model.CountryResponse;
import com.melrorix.raviewandroid.features.gift_dialog.GiftDialog;
import com.melrorix.raviewandroid.features.landing.Random.CardsNewAdapter;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.features.landing.models.DiscoverProfileRequest;
import com.melrorix.raviewandroid.features.landing.models.DiscoveredProfileResponse;
import com.melrorix.raviewandroid.features.landing.models.LikeResponseModel;
import com.melrorix.raviewandroid.features.new_matches.NewMatchesDialog;
import com.melrorix.raviewandroid.features.profile_detail.ProfileDetailFragment;
import com.melrorix.raviewandroid.features.profile_detail.model.LikeRequest;
import com.melrorix.raviewandroid.features.user_interests.MemberProfileFragment;
import com.melrorix.raviewandroid.home.Foreground;
import com.melrorix.raviewandroid.home.HomeFragment;
import com.melrorix.raviewandroid.util.BroadcastUtils;
import com.melrorix.raviewandroid.util.CommonMessageModel;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.GlobalSingleton;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.UserLocationRequest;
import com.melrorix.raviewandroid.util.Utils;
import com.melrorix.raviewandroid.util.listeners.DialogButtonListener;
import com.melrorix.raviewandroid.util.listeners.LatLngListener;
import com.melrorix.rtp.Helper;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.SwipeDirection;
import com.yuyakaido.android.cardstackview.internal.CardContainerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter calls back into the ILandingView methods, such as saveDiscoverProfileData and
 * isLiked. The Google API callbacks and LatLngListener carry the location flow. All card state
 * lives in cardNewArrayAdapter, with cardStackView's top index marking how far the user has
 * swiped.
 */
public class LandingFragment extends BaseFragment implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LatLngListener, LandingInterface.ILandingView {

    // Request code for the location settings resolution dialog.
    final static int REQUEST_LOCATION = 199;

    private BroadcastReceiver broadcastReceiver;
    private View clickableView;
    private TextView tvNoUser;

    /**
     * Loaded in initUI. Its listener shows likeIMG for as long as the animation runs and hides it
     * at the end. isLiked cancels it once the like response arrives.
     */
    private Animation fadeAnim;

    private RelativeLayout belowButtonsLayout;
    private RippleAnimation rippleBackground;

    private ImageView likeIMG, playPauseIV, giftIV, likeIV;
    /**
     * Holds every loaded card. The top index of cardStackView points into it, and
     * removeItemFromCards edits its getDiscoveredUsersList backing list.
     */
    private CardsNewAdapter cardNewArrayAdapter;
    private CardStackView cardStackView;
    /**
     * Blocks overlapping discover requests. callDiscoverProfileApi sets it before sending, and
     * only a DiscoveredProfileResponse in saveDiscoverProfileData clears it.
     */
    private boolean isProfileLoading;
    /**
     * Built at field initialisation, so it posts to the looper of the thread that created the
     * fragment. It carries only the auto-scroll ticks.
     */
    private Handler handler = new Handler();
    /**
     * The current auto-scroll tick. playAutoScroll replaces it, and onPause and stopAutoScroll
     * remove it from the handler.
     */
    private Runnable runnable = null;
    /**
     * Tells onResume whether to post the tick again. It is true between playAutoScroll and
     * stopAutoScroll.
     */
    private boolean autoScrollRunning;
    /**
     * True after the user pauses. stopAnimation restarts auto-scroll only while this is false, and
     * handleScreenOnOff keys the keep-screen-on flag off it.
     */
    private boolean isAutoScrollPaused = false;
    private LandingPresenterImpl mPresenter;
    private BroadcastReceiver mReceiver;
    private boolean playFlag = true;

    /**
     * Set when removeItemFromCards takes a card out, and reset on every swipe. While it is set, an
     * upward drag does not open the gift dialog.
     */
    private boolean isRemovedCard;

    /**
     * Kept so a drag that keeps firing events does not open a second dialog while one is showing.
     * Each call to callSendGiftApi replaces it.
     */
    private GiftDialog giftDialog;
    /**
     * Paging state. totalPages comes from the server count, pageOffset is the offset of the next
     * request and pageNumber counts the pages loaded. All three go back to zero whenever the stack
     * reloads from offset 0.
     */
    private int totalPages;
    private int pageOffset;
    private int pageNumber;
    private int totalItems;
    /**
     * Null until the presenter returns it. It is passed on to ProfileDetailFragment, and
     * callSendGiftApi asks for it again while it is still null.
     */
    private CheckSubscriptionPlanResponse checkSubscriptionPlanResponse;
    private GPSTracker mGpsTracker;
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;
    private PendingResult<LocationSettingsResult> result;
    /**
     * Set on every like attempt. The next auto-scroll tick clears it instead of swiping, so the
     * card after a like stays up for one more full interval.
     */
    private boolean isRecentlyLiked;
    /**
     * The top card, recorded on each drag event. onCardSwiped likes and removes this user on a
     * right swipe.
     */
    private DiscoveredProfileResponse.DiscoveredUser likedUser;
    /**
     * Id of the last user sent to the like API. isLiked resets it to -1, and here it is only
     * logged.
     */
    private int tempLikedUser;
    /**
     * The user passed to the last like call. isLiked reads it to decide on the match dialog and to
     * broadcast the removal.
     */
    private DiscoveredProfileResponse.DiscoveredUser userLikedMe;

    /**
     * Ceiling division of the item count by the page size. With a page size of 10, 25 items give
     * 25/10 = 2 with remainder 5, so 3 pages, while 20 items give exactly 2 and 0 items give 0.
     */
    private int calculateTotalPages(int totalItems) {
        int totalPages = totalItems / Constants.CARDS_LIMIT;
        return (totalItems % Constants.CARDS_LIMIT) > 0 ? ++totalPages : totalPages;
    }

    /**
     * Offset 0 means a fresh load: the adapter is cleared and the top index reset before the
     * request, and true is passed to the presenter. Any other offset appends. A call made while a
     * load is in flight is dropped without notice. When offline, the message shows only while the
     * fragment is attached, because getString needs a context.
     */
    private void callDiscoverProfileApi(int offset) {
        SavedPreferences instance = SavedPreferences.getSavedPreferenceInstance();
        String token = instance.getData("ACCESS_TOKEN");
        if (Utils.isConnectionAvailable(getActivity())) {
            if (!isProfileLoading) {
                isProfileLoading = true;
                DiscoverProfileRequest discoverProfileRequest = new DiscoverProfileRequest();
                discoverProfileRequest.setLimit(String.valueOf(Constants.CARDS_LIMIT));
                discoverProfileRequest.setOffset(String.valueOf(offset));
                if (offset == 0) {
                    cardNewArrayAdapter.clear();
                    cardStackView.setTopIndex();
                    mPresenter.getDiscoveredProfiles(token, true, discoverProfileRequest);
                } else {
                    mPresenter.getDiscoveredProfiles(token, false, discoverProfileRequest);
                }
            }
        } else {
            if (isAdded()) {
                showMessage(getString(R.string.no_network_connection));
            }
        }

    }

    /**
     * isRecentlyLiked is set before the connectivity check, so even an offline attempt makes the
     * next auto-scroll tick skip its swipe. Only a DiscoveredUser is sent. Its id and object are
     * kept for isLiked, which handles the presenter's reply.
     */
    public void callLikeApi(Object user) {
        isRecentlyLiked = true;
        if (Utils.isConnectionAvailable(getActivity())) {
            LikeRequest likeRequest = new LikeRequest();
            if (user instanceof DiscoveredProfileResponse.DiscoveredUser) {
                int userId = ((DiscoveredProfileResponse.DiscoveredUser) user).getUserId();
                tempLikedUser = userId;
                userLikedMe = ((DiscoveredProfileResponse.DiscoveredUser) user);
                likeRequest.setLikedUser(String.valueOf(userId));
                String token = SavedPreferences.getSavedPreferenceInstance().getData("ACCESS_TOKEN");
                mPresenter.likeProfile(token, likeRequest);
            }
        } else {
            showMessage(getString(R.string.no_network_connection));
        }
    }

    /**
     * When the subscription plan has not loaded yet, a request is fired but not awaited, and the
     * dialog opens at once either way. A user object of any other type leaves the recipient id as
     * an empty string.
     */
    private void callSendGiftApi(Object user) {
        if (Utils.isConnectionAvailable(getActivity())) {
            if (checkSubscriptionPlanResponse == null) {
                SavedPreferences instance = SavedPreferences.getSavedPreferenceInstance();
                if (Utils.isConnectionAvailable(getActivity())) {
                    mPresenter.checkSubscriptionPlans(instance.getData("ACCESS_TOKEN"));
                } else {
                    showMessage(getString(R.string.no_network_connection));
                }
            }
            String userId = "";
            if (user instanceof DiscoveredProfileResponse.DiscoveredUser) {
                userId = String.valueOf(((DiscoveredProfileResponse.DiscoveredUser) user).getUserId());
            }
            giftDialog = new GiftDialog(null, this, this, getActivity(), userId, false);
            giftDialog.show();
        } else {
            showMessage(getString(R.string.no_network_connection));
        }
    }

    /**
     * Sends the coordinates to the presenter with the stored access token. Offline, a message is
     * shown and nothing is sent.
     */
    private void callSetUserLocationApi(double latitude, double longitude) {
        String token = SavedPreferences.getSavedPreferenceInstance().getData("ACCESS_TOKEN");
        if (Utils.isConnectionAvailable(getActivity())) {
            UserLocationRequest userLocationRequest = new UserLocationRequest();
            userLocationRequest.setLatitude(latitude);
            userLocationRequest.setLongitude(longitude);
            mPresenter.setUserLocation(userLocationRequest, token);
        } else {
            showMessage(getString(R.string.no_network_connection));
        }
    }

    /**
     * Acts once on the static intent saved by SplashActivity. A notification is keyed by its
     * REDIRECT_TYPE extra, which is removed before handling so a later resume does not repeat it.
     * A deep link is keyed by ACTION_VIEW, whose action is blanked afterwards. Returns true when a
     * notification was consumed, and false for deep links, share-profile, broadcast and unmatched
     * types. stopAnimation runs first and may restart auto-scroll.
     */
    private boolean checkRedirection() {
        if (getActivity() != null && SplashActivity.redirectionIntent != null
                && SplashActivity.redirectionIntent.hasExtra("REDIRECT_TYPE")) {
                stopAnimation();
                String type = SplashActivity.redirectionIntent.getStringExtra("REDIRECT_TYPE");
                SplashActivity.redirectionIntent.removeExtra("REDIRECT_TYPE");
                if (type.equals("NEW_MESSAGE") || type.equals("NEW_GIFT")) {
                    String userId = SplashActivity.redirectionIntent.getStringExtra("ID");
                    if (!TextUtils.isEmpty(userId)) {

                        // The current fragment decides the move. An open conversation is replaced,
                        // HomeFragment stays underneath the new conversation, and any other
                        // fragment is removed first.
                        BaseFragment baseFragment = Utils.getCurrentFragment(getActivity());
                        if (baseFragment instanceof ConversationFragment) {
                            Utils.removeFragment(getActivity(), baseFragment, ConversationFragment.class.getName());
                            Utils.addFragment(getActivity(), ConversationFragment.newInstance(userId), ConversationFragment.class.getName());
                        } else if (baseFragment instanceof HomeFragment) {
                            Utils.addFragment(getActivity(), ConversationFragment.newInstance(userId), ConversationFragment.class.getName());
                        } else {
                            Utils.removeFragment(getActivity(), baseFragment, baseFragment.getClass().getName());
                            Utils.addFragment(getActivity(), ConversationFragment.newInstance(userId), ConversationFragment.class.getName());
                        }
                        return true;
                    }
                } else if (type.equals("NEW_MODERATOR_MESSAGE")) {
                    Utils.addFragment(getActivity(), ModeratorConversationFragment.newInstance(), ModeratorConversationFragment.class.getName());
                    return true;
                } else if (type.equals("NEW_MATCH")) {
                    // Broadcasts new_match_received with the match's id, name and image. It then
                    // drops that user's card, and because isLiked and isAutoScroll are both false
                    // the top card is flown upward. A non-numeric id is logged and skipped, yet
                    // the event still counts as handled.
                    Bundle bundle = new Bundle();
                    bundle.putString("ID", SplashActivity.redirectionIntent.getStringExtra("ID"));
                    bundle.putString("name", SplashActivity.redirectionIntent.getStringExtra("name"));
                    bundle.putString("image_url", SplashActivity.redirectionIntent.getStringExtra("image_url"));
                    bundle.putString("from", "NEW_MATCH");
                    BroadcastUtils.send(RaviewApplication.getAppInstance(), "new_match_received", bundle);
                    try {
                        int itemId = Integer.parseInt(SplashActivity.redirectionIntent.getStringExtra("ID"));
                        removeItemFromCards(itemId, false, false);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return true;
                } else if (type.equals("NEW_LIKE")) {
                    // Switches the home tabs to position 3 through the shared TAB_POSITION and
                    // HomeFragment's static setter.
                    Constants.TAB_POSITION = 3;
                    HomeFragment.setTabPosition();
                    return true;
                }
                else if(type.equals("NOTIFICATION_TYPE_BUNDLE")){
                    return true;

                }
                else if (type.equals("REDIRECT_TYPE_SHARE_PROFILE")) {
                    // Opens the shared member profile, passing this screen's instance taken from
                    // the activity.
                    String userId = SplashActivity.redirectionIntent.getStringExtra("ID");
                    LandingFragment landingFragmentInstance=((BaseActivity) getActivity()).getLandingFragmentInstance();
                    Utils.addFragment(getActivity(), MemberProfileFragment.newInstance(1, null, landingFragmentInstance,Integer.parseInt(userId)), MemberProfileFragment.class.getName());
                } else if (type.equals("BROADCAST")) {
                    // Pauses auto-scroll so no card moves behind the dialog. The positive button
                    // opens the KEY_REDIRECTION_URL extra with an ACTION_VIEW intent.
                    String message = SplashActivity.redirectionIntent.getStringExtra("message");
                    stopAutoScroll();
                    Utils.showDialog(getActivity(), message, getString(R.string.text_notification_from_team), new DialogButtonListener() {
                        @Override
                        public void onPositiveClick(DialogInterface dialog) {
                            dialog.dismiss();
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(SplashActivity.redirectionIntent.getStringExtra("KEY_REDIRECTION_URL")));
                            startActivity(i);
                        }

                        @Override
                        public void onNegativeClick(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.text_open_url), getString(R.string.text_cancel));
                }
            } else if (SplashActivity.redirectionIntent != null
                    && Intent.ACTION_VIEW.equals(SplashActivity.redirectionIntent.getAction())) {
                    stopAnimation();
                    Uri data = SplashActivity.redirectionIntent.getData();
                    String userId = data.getQueryParameter("userId");
                    if (Utils.isConnectionAvailable(getActivity())) {
                        String accessToken = SavedPreferences.getSavedPreferenceInstance().getData("ACCESS_TOKEN");
                        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(accessToken)) {
                            try {
                                LandingFragment landingFragmentInstance=((BaseActivity) getActivity()).getLandingFragmentInstance();
                                BaseFragment baseFragment = Utils.getCurrentFragment(getActivity());
                                if (!(baseFragment instanceof MemberProfileFragment)) {
                                    Utils.addFragment(getActivity(), MemberProfileFragment.newInstance(1, null, landingFragmentInstance,Integer.parseInt(userId)), MemberProfileFragment.class.getName());
                                } else {
                                    Utils.removeFragment(getActivity(), baseFragment, MemberProfileFragment.class.getName());
                                    Utils.addFragment(getActivity(), MemberProfileFragment.newInstance(1, null, landingFragmentInstance,Integer.parseInt(userId)), MemberProfileFragment.class.getName());
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        else if (TextUtils.isEmpty(accessToken)) {
                            // With no access token the user is sent to UserActivity instead of the
                            // profile.
                            Utils.navigateToActivity(getActivity(), UserActivity.class, true);
                        }
                    }
                SplashActivity.redirectionIntent.setAction("");
        }
        return false;
    }

    /**
     * Connection results arrive in onConnected or onConnectionFailed. onConnected goes on to the
     * location settings check.
     */
    private void connectGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        mGoogleApiClient.connect();
    }

    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * The first branch expects GPSTracker to deliver the position. The second ends in
     * onLocationSettingsResult, which may show the system dialog.
     */
    private void enableLocation() {
        // GPS is already on: fetch the location directly
        if (mGpsTracker.isGPSEnable()) {
            mGpsTracker.getLocation();
        }
        // otherwise connect to Google APIs to ask the user to turn location on
        else {
            connectGoogleApiClient();
        }
    }

    /**
     * Lists the cards not yet swiped, from the top index to the end. With 10 cards and a top index
     * of 7 it returns 3. It is empty when both views are null or every card is gone, which is how
     * swipeLeft and swipeRight know to do nothing.
     */
    private ArrayList<DiscoveredProfileResponse.DiscoveredUser> extractRemainingTouristSpots() {
        ArrayList<DiscoveredProfileResponse.DiscoveredUser> discoveredUsers = new ArrayList<>();
        if(cardStackView != null  && cardNewArrayAdapter != null) {
            for (int i = cardStackView.getTopIndex(); i < cardNewArrayAdapter.getCount(); i++) {
                discoveredUsers.add(cardNewArrayAdapter.getItem(i));
            }
        }
        return discoveredUsers;
    }

    private void getLocationPermission() {
        // On Android 6.0 and later the activity asks for fine and coarse location and reports to
        // onLocationPermissionResult. Older versions grant these permissions at install, so
        // location is enabled straight away. The host must be a MainContainerActivity for the cast
        // to hold.
        if (Utils.isOsMarshmallowOrAbove()) {
            List<String> permissions = new ArrayList<>();
            permissions
                    .add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            permissions
                    .add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            ((MainContainerActivity) getActivity()).getPermission(permissions, this::onLocationPermissionResult);

        } else {
            enableLocation();
        }
    }

    /**
     * getting location settings request
     */
    private void getLocationSettingsrequest() {
        // Built from mLocationRequest, so createLocationRequest must already have run, as
        // onConnected ensures.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        // Asks Play services to always show the resolution dialog when the settings fall short.
        builder.setAlwaysShow(true);
        // Without a client, result keeps whatever an earlier check left in it.
        if (mGoogleApiClient != null) {
            result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        }
        // The status goes to onLocationSettingsResult. A cancelled dialog comes back through
        // onActivityResult, which calls this method again.
        result.setResultCallback(this::onLocationSettingsResult);

    }

    /**
     * Only looks up views and builds objects; no data is fetched here. The adapter is created but
     * not attached; reload attaches it after a delay. isAutoScrollPaused is reset so a recreated
     * view starts unpaused.
     */
    private void initUI(View view) {
        isAutoScrollPaused = false;
        rippleBackground = (RippleAnimation) view
                .findViewById(R.id.content);

        cardStackView = (CardStackView) view.findViewById(R.id.activity_main_card_stack_view);
        cardNewArrayAdapter = new CardsNewAdapter(getActivity());

        rippleBackground.setVisibility(View.VISIBLE);
        clickableView = view.findViewById(R.id.clickable_view);
        likeIMG = (ImageView) view.findViewById(R.id.img_like);
        playPauseIV = (ImageView) view.findViewById(R.id.img_play_pause);
        giftIV = (ImageView) view.findViewById(R.id.img_gift);
        likeIV = (ImageView) view.findViewById(R.id.img_love);
        tvNoUser = (TextView) view.findViewById(R.id.tv_no_user_available);
        belowButtonsLayout = (RelativeLayout) view.findViewById(R.id.below_button_layout);

        // The padding is given in dp (16 at the sides, 32 at the top and 70 at the bottom) and
        // converted to pixels for the screen density.
        cardStackView.setPadding(Utils.convertDpToPixel(16), Utils.convertDpToPixel(32), Utils.convertDpToPixel(16),
                Utils.convertDpToPixel(70));
        cardStackView.requestLayout();

        TypeFaceUtil.setViewTypeFace(tvNoUser, Constants.REGULAR_FONT);
        fadeAnim = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.fade_animation);
        fadeAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                likeIMG.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                likeIMG.setVisibility(View.GONE);
            }
        });
        // The button row stays hidden until saveDiscoverProfileData receives a non-empty page.
        belowButtonsLayout.setVisibility(View.GONE);
        mGpsTracker = new GPSTracker(this, getActivity());

        setClickListeners();
    }

    static void onPermissionResultIgnored(boolean isPermissionGranted) {

    }

    /**
     * Opens the detail screen for a discovered user only. The subscription data passed may still
     * be null if the presenter has not answered.
     */
    private void moveToNextFragment(Object object) {
        if (object instanceof DiscoveredProfileResponse.DiscoveredUser) {
            DiscoveredProfileResponse.DiscoveredUser discoveredUser = (DiscoveredProfileResponse.DiscoveredUser) object;
            Utils.addFragment(getActivity(), ProfileDetailFragment.newInstance(this,
                    discoveredUser, checkSubscriptionPlanResponse), ProfileDetailFragment.class.getName());
        }
    }

    public static LandingFragment newInstance() {
        LandingFragment fragment = new LandingFragment();
        return fragment;
    }

    /**
     * The page goes into the adapter through both addAll and addItems, and the stack view is
     * marked for pagination before the data changes.
     */
    private void paginate(ArrayList<DiscoveredProfileResponse.DiscoveredUser> discoveredUsers) {
        cardStackView.setPaginationReserved();
        cardNewArrayAdapter.addAll(discoveredUsers);
        cardNewArrayAdapter.addItems(discoveredUsers);
        cardNewArrayAdapter.notifyDataSetChanged();
    }

    /**
     * The stack is hidden and gets its adapter only 1000 ms later, on a separate Handler, after
     * which it is shown again.
     */
    private void reload() {
        cardStackView.setVisibility(View.GONE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cardStackView.setAdapter(cardNewArrayAdapter);
                cardStackView.setVisibility(View.VISIBLE);
            }
        }, 1000);

    }

    /**
     * Every control routes to onClick, which tells them apart by view id.
     */
    private void setClickListeners() {
        playPauseIV.setOnClickListener(this);
        giftIV.setOnClickListener(this);
        likeIV.setOnClickListener(this);
        clickableView.setOnClickListener(this);
        cardStackView.setOnClickListener(this);
    }

    /**
     * Returns a new list holding the same user objects in the same order. Changing the returned
     * list leaves the argument alone.
     */
    private ArrayList<DiscoveredProfileResponse.DiscoveredUser> setMembersCardList(
            ArrayList<DiscoveredProfileResponse.DiscoveredUser> discoveredUserArrayList) {

        ArrayList<DiscoveredProfileResponse.DiscoveredUser> membersList = new ArrayList<>();

        for (DiscoveredProfileResponse.DiscoveredUser item : discoveredUserArrayList) {
            membersList.add(item);
        }
        return membersList;
    }

    /**
     * One receiver object handles all three actions. Each call, made from every onResume, builds a
     * new receiver and stores it in mReceiver. Card removals are registered through
     * BroadcastUtils, and GPS and settings changes through LocalBroadcastManager, which onPause
     * unregisters. remove_card_item_after_liked matches none of the branches in onReceive, so it
     * changes nothing here.
     */
    private void setReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                // Only a GPS switch-off acts. It restarts the permission chain, which through
                // enableLocation ends in the settings dialog.
                if (intent.getAction().equalsIgnoreCase("raview.gps_changed")) {
                    final LocationManager gpsManager = (LocationManager) context
                            .getSystemService(Context.LOCATION_SERVICE);
                    boolean isgpsEnable = gpsManager
                            .isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (!isgpsEnable) {
                        Log.d("Reciver Location", "Broadcast");
                        getLocationPermission();
                    }
                }
                // After the discovery settings change, auto-scroll resumes and the stack reloads
                // from the first page.
                if (intent.getAction().equalsIgnoreCase("change_settings")) {
                    playAutoScroll();
                    cardNewArrayAdapter.clear();
                    cardStackView.setTopIndex();
                    pageOffset = 0;
                    pageNumber = 0;
                    callDiscoverProfileApi(0);
                }
                // Removal by id with both flags false, so the top card flies upward. The isAdded
                // check skips it when the fragment is detached.
                if (intent.getAction().equalsIgnoreCase("remove_card_item")) {
                    if (isAdded()) {
                        int itemId = intent.getExtras().getInt("user_id");
                        removeItemFromCards(itemId, false, false);
                    }
                }
            }

        };

        IntentFilter receiverFilter = new IntentFilter("remove_card_item");
        receiverFilter.addAction("remove_card_item_after_liked");
        BroadcastUtils.register(getActivity(), mReceiver, receiverFilter);

        IntentFilter filter = new IntentFilter("raview.gps_changed");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver,
                filter);
        IntentFilter filters = new IntentFilter("change_settings");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver,
                filters);
    }

    private void setup(View rootView) {
        // All card gestures land here. Dragging records the top user and may open the gift dialog;
        // swiping likes on a right swipe and drives pagination.
        cardStackView.setCardEventListener(new CardStackView.CardEventListener() {

            @Override
            public void onCardClicked(int index) {
                // The index argument is not used; the card opened is the one at the stack's top
                // index.
                android.util.Log.d("CardStackView", "onCardClicked: " + index);
                if (cardStackView != null) {
                    moveToNextFragment(cardNewArrayAdapter.getItem(cardStackView.getTopIndex()));
                }
            }

            @Override
            public void onCardSwiped(SwipeDirection direction) {
                android.util.Log.d("CardStackView", "topIndex: " + cardStackView.getTopIndex());
                android.util.Log.d("cardNewArrayAdapter", "topIndex: " + cardNewArrayAdapter.getCount());
                // A new swipe clears the removal flag, so the next upward drag can open the gift
                // dialog again.
                isRemovedCard = false;
                if (direction == SwipeDirection.Right) {
                    removeItemFromCards(likedUser.getUserId(), false, true); // card is already swiped away, only drop it from the list
                    callLikeApi(likedUser);
                }
                // Prefetch fires when exactly 4 cards remain. With 20 cards it fires when the top
                // index reaches 16, but only while pageNumber is below totalPages. Because the
                // test is an equality, a top index that skips past count minus 4 sends no request.
                if (cardStackView.getTopIndex() == cardNewArrayAdapter.getCount() - 4 && pageNumber < totalPages) {
                    android.util.Log.d("CardStackView", "Paginate: " + cardStackView.getTopIndex());
                    callDiscoverProfileApi(pageOffset);  // pagination
                } else if (pageNumber >= totalPages && cardStackView.getTopIndex() == cardNewArrayAdapter.getCount()) {
                    rippleBackground.setVisibility(View.VISIBLE);
                    startAnimation();
                    pageOffset = 0;
                    pageNumber = 0;
                    callDiscoverProfileApi(0);
                }
            }

            @Override
            public void onCardMovedToOrigin() {
                android.util.Log.d("CardStackView", "onCardMovedToOrigin");
            }

            @Override
            public void onCardDragging(float percentX, float percentY) {
                // The like button works only while the card sits centred, which keeps a tap from
                // racing a drag.
                if (percentX == 0 && percentY == 0) {
                    likeIV.setEnabled(true);
                } else {
                    likeIV.setEnabled(false);
                }
                android.util.Log.d("CardStackView", "onCardDragging" + percentX + " " + percentY);

                // likedUser is refreshed on every drag event, so on a right swipe it holds the
                // card the user actually dragged.
                if (cardNewArrayAdapter.getCount() > 0 && cardStackView.getTopIndex() < cardNewArrayAdapter.getCount()) {
                    likedUser = cardNewArrayAdapter.getItem(cardStackView.getTopIndex());
                    android.util.Log.d("RIGHT Swiped User: ", "" + cardNewArrayAdapter.getItem(cardStackView.getTopIndex()).getName());
                    android.util.Log.d("Swiped User: ", "" + cardNewArrayAdapter.getItem(cardStackView.getTopIndex()).getUserId());
                }
                // dragging the card upwards opens the gift dialog
                if (percentX < 0.2 && percentX > -0.2 && percentY < -0.4 && !isRemovedCard
                        && cardStackView.getTopIndex() < cardNewArrayAdapter.getCount()) {
                    // Drag events keep arriving during a gesture. These checks open at most one
                    // dialog at a time.
                    if (giftDialog == null) {
                        callSendGiftApi(cardNewArrayAdapter.getItem(cardStackView.getTopIndex()));
                    } else if (!giftDialog.isShowing()) {
                        callSendGiftApi(cardNewArrayAdapter.getItem(cardStackView.getTopIndex()));
                    }
                }
            }

            @Override
            public void onCardReversed() {
                android.util.Log.d("CardStackView", "onCardReversed");
            }
        });

    }

    /**
     * Builds the bundle NewMatchesDialog reads, with the name decoded as UTF-8. When the app is in
     * the foreground it also broadcasts update_message_badge with REDIRECT_TYPE 1.
     */
    private void showMatchesDialog(DiscoveredProfileResponse.DiscoveredUser discoveredUser) {
        Bundle bundle = new Bundle();
        bundle.putString("ID", String.valueOf(discoveredUser.getUserId()));
        bundle.putString("name", Utils.decodeStringInUTF8(discoveredUser.getName()));
        bundle.putString("image_url", discoveredUser.getProfilePicture());
        NewMatchesDialog newMatchesDialog = new NewMatchesDialog(getActivity(), true, bundle);
        newMatchesDialog.show();
        if (Foreground.get().isForeground()) {
            Bundle bundle1 = new Bundle();
            bundle1.putInt("REDIRECT_TYPE", 1);
            BroadcastUtils.send(RaviewApplication.getAppInstance(), "update_message_badge", bundle1);
        }
    }

    /**
     * Starts the ripple only if it is not already running, so repeated calls have no effect.
     */
    private void startAnimation() {
        if (!rippleBackground.isRippleAnimationRunning()) {
            rippleBackground.startRippleAnimation();
        }
    }

    /**
     * Besides stopping the ripple, this resumes auto-scroll unless the user paused it. Every
     * arriving profile page therefore restarts the timer.
     */
    private void stopAnimation() {
        if (rippleBackground.isRippleAnimationRunning()) {
            rippleBackground.stopRippleAnimation();
        }
        if (!isAutoScrollPaused) {
            playAutoScroll();
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Keeps the screen on only while auto-scroll is not paused. It does nothing without an
     * attached activity or window.
     */
    public void handleScreenOnOff() {
        if (getActivity() != null) {
            if (getActivity().getWindow() != null) {
                if (isAutoScrollPaused) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        }
    }

    @Override
    public void isLiked(LikeResponseModel likeResponseModel) {
        tempLikedUser = -1; // like handled, reset to default
        if (fadeAnim != null && fadeAnim.isInitialized()) {
            fadeAnim.cancel();
        }
        if (likeResponseModel.getIsMutualLike() || userLikedMe.isLikedMe()) {
            showMatchesDialog(userLikedMe);
            if (!isAutoScrollPaused) {
                stopAutoScroll();
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("user_id", userLikedMe.getUserId());
        BroadcastUtils.send(getContext(), "remove_card_item_after_liked", bundle);
    }

    /**
     * Permission granted leads to GPS or the settings check. Denial opens the app's info screen
     * through Helper.
     */
    void onLocationPermissionResult(boolean isPermissionGranted) {
        if (isPermissionGranted) {
            enableLocation();
        } else {
            Helper.showAppInfo(getActivity());
        }
    }

    void onLocationSettingsResult(LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        // Only RESOLUTION_REQUIRED does anything here, by showing the system dialog whose outcome
        // comes back to onActivityResult. SUCCESS and SETTINGS_CHANGE_UNAVAILABLE fall through
        // without fetching a location.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    // Show the dialog by calling
                    // startResolutionForResult(), and check the
                    // result in onActivityResult().
                    status.startResolutionForResult(getActivity(),
                            REQUEST_LOCATION);
                } catch (IntentSender.SendIntentException e) {

                    // Ignore the error.
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepting the location dialog fetches the position, creating the tracker first if
        // needed. Cancelling runs the settings check again, so the dialog comes back until the
        // user accepts.
        switch (requestCode) {
            case REQUEST_LOCATION:
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        if (mGpsTracker != null) {
                            mGpsTracker.getLocation();
                        } else {
                            mGpsTracker = new GPSTracker(this,
                                    getActivity());
                            mGpsTracker.getLocation();
                            mGpsTracker.getLatitude();
                        }
                        break;
                    }
                    case Activity.RESULT_CANCELED: {
                        getLocationSettingsrequest();
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The clickable view is visible only while auto-scroll runs, so a tap on it pauses. Play
        // swipes a card at once and then restarts the timer, while stop pauses. Gift pauses and
        // opens the dialog for the top card, if one remains. Love pauses and swipes right; the
        // resulting right swipe in onCardSwiped sends the like.
        switch (view.getId()) {
            case R.id.clickable_view:
                if (!isAutoScrollPaused) {
                    stopAutoScroll();
                }
                break;
            case R.id.img_play_pause:
                if (isAutoScrollPaused) {
                    swipeLeft();
                    playAutoScroll();
                } else {
                    stopAutoScroll();
                }

                break;
            case R.id.img_gift:
                if (!isAutoScrollPaused) {
                    stopAutoScroll();
                }
                if (cardStackView != null && cardStackView.getTopIndex() < cardNewArrayAdapter.getCount()) {
                    callSendGiftApi(cardNewArrayAdapter.getItem(cardStackView.getTopIndex()));
                }
                break;
            case R.id.img_love:
                if (cardStackView != null) {
                    stopAutoScroll();
                    swipeRight();
                }

                break;

            default:
                break;
        }

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // once connected, check whether the location settings need to be changed
        createLocationRequest();
        // The settings request is built from mLocationRequest, so createLocationRequest must run
        // before it.
        getLocationSettingsrequest();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new LandingPresenterImpl(this);

        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        }
        if (Utils.isConnectionAvailable(getActivity())) {
            SavedPreferences instance = SavedPreferences.getSavedPreferenceInstance();
            mPresenter.getCountries(instance.getData("ACCESS_TOKEN"));
        } else {
            showMessage(getString(R.string.no_network_connection));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initUI must find cardStackView before setup attaches its listener. The
        // ripple runs until the first page arrives.
        View fragmentView = inflater.inflate(R.layout.fragment_landing, container, false);
        initUI(fragmentView);
        setup(fragmentView);
        reload();
        mGpsTracker = new GPSTracker(this, getActivity());
        startAnimation();
        Log.d("Reciver Location", "onCreateView");
        getLocationPermission();
        SavedPreferences instance = SavedPreferences.getSavedPreferenceInstance();
        if (Utils.isConnectionAvailable(getActivity())){
            mPresenter.checkSubscriptionPlans(instance.getData("ACCESS_TOKEN"));
        }else {
            showMessage(getString(R.string.no_network_connection));
        }
        // The stored value is in seconds; playAutoScroll and onResume multiply SCROLL_TIME by
        // 1000. When nothing is stored, the existing Constants value stays.
        String scrollTime = instance.getData("AUTO_SCROLL_TIME");
        if (!TextUtils.isEmpty(scrollTime)){
            Constants.SCROLL_TIME = Integer.parseInt(scrollTime);
        }
        return fragmentView;
    }

    @Override
    public void onPause() {
        // Matches the LocalBroadcastManager registrations made in setReceiver on each resume.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        // Auto-scroll waits while the screen is away; onResume schedules it again.
        handler.removeCallbacks(runnable);
        super.onPause();
    }

    @Override
    public void onRecieveLocation(double lat, double lng) {
        if (Utils.isConnectionAvailable(getActivity())) {
            Log.d("Location info", "lat: " + lat + "    long: " + lng);
            callSetUserLocationApi(lat, lng);
        }
    }

    @Override
    public void onResume() {
        // Receivers are registered before super.onResume. Auto-scroll is re-posted only if it was
        // running when onPause removed it, and a pending notification or deep link is then
        // handled.
        setReceiver();
        super.onResume();
        if (autoScrollRunning) {
            handler.postDelayed(runnable, Constants.SCROLL_TIME * 1000);
        }
        checkRedirection();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Both pause flags are cleared first, so the screen is kept on exactly when TAB_POSITION is 1.
     * Any earlier runnable is removed so only one timer chain runs. With SCROLL_TIME 5, a tick
     * fires every 5000 ms. A fragment no longer attached to its activity starts nothing.
     */
    public void playAutoScroll() {
        if (getActivity() == null) {
            return;
        }
        // autoScrollRunning lets onResume re-post the tick after a pause.
        autoScrollRunning = true;
        isAutoScrollPaused = false;
        if (Constants.TAB_POSITION == 1 && !isAutoScrollPaused) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // The button shows stop while running, and the clickable view becomes visible so a tap can
        // pause.
        playPauseIV.setImageResource(R.drawable.stop);
        if (clickableView != null) {
            clickableView.setVisibility(View.VISIBLE);
        }
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        // Each tick first reposts itself, so the chain lasts until removeCallbacks. A like sets
        // isRecentlyLiked, and the next tick clears it instead of swiping. With SCROLL_TIME 5 and
        // a like at 2 s, the 5 s tick is spent clearing the flag and the next left swipe comes at
        // 10 s.
        runnable = new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(this);
                handler.postDelayed(this, Constants.SCROLL_TIME * 1000);
                if (!isRecentlyLiked) {
                    swipeLeft();
                } else {
                    isRecentlyLiked = false;
                }

            }
        };
        handler.postDelayed(runnable, Constants.SCROLL_TIME * 1000);
    }

    /**
     * Searches the backing list by id and returns true at the first match, even if its removal
     * reported false. Returning right away keeps the loop from going on over a list it just
     * changed. The swipe animation acts on whatever card is on top.
     */
    public boolean removeItemFromCards(int userId, boolean isLiked, boolean isAutoScroll) {
        Log.d("RemoveCard", "" + tempLikedUser);

        if (cardNewArrayAdapter != null) {
            for (DiscoveredProfileResponse.DiscoveredUser discoveredUser : cardNewArrayAdapter.getDiscoveredUsersList()) {
                if (discoveredUser.getUserId().intValue() == userId) {
                    if (cardNewArrayAdapter.getDiscoveredUsersList().remove(discoveredUser)) {
                        // isAutoScroll means the card has already left the screen, so no animation
                        // runs. Otherwise a liked card flies right and any other flies up.
                        if (!isAutoScroll) {
                            if (isLiked) {
                                swipeRight();
                            } else {
                                swipeTop();
                            }
                        }
                        isRemovedCard = true;
                    }
                    // Once the list is empty, the no-user text shows and the button row hides.
                    if (cardNewArrayAdapter.getCount() <= 0) {
                        tvNoUser.setVisibility(View.VISIBLE);
                        belowButtonsLayout.setVisibility(View.GONE);
                    }
                    return true;
                }
            }
        }
        cardNewArrayAdapter.getCount();
        return false;
    }

    @Override
    public void saveCheckSubscriptionPlansData(CheckSubscriptionPlanResponse checkSubscriptionPlanResponse) {
        this.checkSubscriptionPlanResponse = checkSubscriptionPlanResponse;
        if (checkSubscriptionPlanResponse != null) {
            GlobalSingleton.getInstance().setCheckSubscriptionPlanResponse(checkSubscriptionPlanResponse);
            CheckSubscriptionPlanResponse.RemainingBalance remainingBalance = checkSubscriptionPlanResponse.getRemainingBalance();
            if (remainingBalance != null) {
                SavedPreferences.getSavedPreferenceInstance().setData(Constants.IS_SUBSCRIPTION_PURCHASED, remainingBalance.isSubscriptionPurchased());
            }
        }
    }

    @Override
    public void saveCountryListData(CountryResponse body) {
        if (body != null) {
            GlobalSingleton.getInstance().setCountryResponseList(body.getCountriesList());
        }
    }

    @Override
    public void saveDiscoverProfileData(Object object) {
        if (object instanceof DiscoveredProfileResponse) {

            isProfileLoading = false;
            rippleBackground.setVisibility(View.GONE);
            stopAnimation();

            DiscoveredProfileResponse discoveredProfileResponse = (DiscoveredProfileResponse) object;
            ArrayList<DiscoveredProfileResponse.DiscoveredUser> discoveredUserList = (ArrayList<DiscoveredProfileResponse.DiscoveredUser>) discoveredProfileResponse.getDiscoveredUsers();
            // Paging advances only on a non-empty page. With a page size of 10 and a server count
            // of 25, the first page sets totalPages to 3, pageOffset to 10 and pageNumber to 1.
            if (discoveredUserList != null && discoveredUserList.size() > 0) {
                paginate(discoveredUserList);

                totalItems = discoveredProfileResponse.getCount();
                totalPages = calculateTotalPages(totalItems);
                Log.d("Total Pages", String.valueOf(totalPages));
                tvNoUser.setVisibility(View.GONE);
                belowButtonsLayout.setVisibility(View.VISIBLE);
                pageOffset += Constants.CARDS_LIMIT;
                pageNumber++;
            } else {
                // An empty first page shows the no-user text, but only while HomeFragment fills
                // the container. An empty later page changes nothing on screen.
                if (pageNumber == 0) {
                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    Fragment frag = manager.findFragmentById(R.id.fragment_container);
                    if (frag instanceof HomeFragment) {
                        tvNoUser.setVisibility(View.VISIBLE);
                        belowButtonsLayout.setVisibility(View.GONE);
                    }

                }
            }
            hideLoading();

        }
        if (object instanceof CommonMessageModel) {
            cardNewArrayAdapter.clear();
            cardStackView.setTopIndex();
            pageOffset = 0;
            pageNumber = 0;
            callDiscoverProfileApi(0);
        }
    }

    @Override
    public void showMessage(String message) {
        Utils.showDialog(getActivity(), message, "", isDone -> {

        });
    }

    /**
     * Undoes playAutoScroll. It clears keep-screen-on, shows the play icon, marks the scroll as
     * user-paused, cancels the pending tick and hides the clickable view.
     */
    public void stopAutoScroll() {
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        playPauseIV.setImageResource(R.drawable.play_new);
        isAutoScrollPaused = true;
        autoScrollRunning = false;
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }

        if (clickableView != null) {
            clickableView.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing when no cards remain past the top index. The top card tilts to -10 degrees over
     * 250 ms. Starting 100 ms in, it slides 2000 px left and 500 px down over 600 ms, so the whole
     * throw takes 700 ms before the stack view swipes it left.
     */
    public void swipeLeft() {
        if (extractRemainingTouristSpots().isEmpty()) {
            return;
        }

        if (cardStackView != null) {
            CardContainerView target = cardStackView.getTopView();

            ValueAnimator rotation = ObjectAnimator.ofPropertyValuesHolder(
                    target, PropertyValuesHolder.ofFloat("rotation", -10f));

            rotation.setDuration(250);

            ValueAnimator translateX = ObjectAnimator.ofPropertyValuesHolder(
                    target, PropertyValuesHolder.ofFloat("translationX", 0f,
                            -2000f));
            ValueAnimator translateY = ObjectAnimator.ofPropertyValuesHolder(
                    target, PropertyValuesHolder.ofFloat("translationY", 0f,
                            500f));

            translateX.setStartDelay(100);
            translateY.setStartDelay(100);
            translateX.setDuration(600);
            translateY.setDuration(600);
            AnimatorSet cardAnimationSet = new AnimatorSet();
            cardAnimationSet.playTogether(rotation, translateX, translateY);

            cardStackView.swipe(SwipeDirection.Left, cardAnimationSet);
        }

    }

    /**
     * The mirror of swipeLeft: it tilts to +10 degrees and slides 2000 px right. The empty check
     * and the 700 ms timing are the same.
     */
    public void swipeRight() {
        if (extractRemainingTouristSpots().isEmpty()) {
            return;
        }

        if (cardStackView != null) {
            CardContainerView target = cardStackView.getTopView();

            ValueAnimator rotation = ObjectAnimator.ofPropertyValuesHolder(
                    target, PropertyValuesHolder.ofFloat("rotation", 10f));

            rotation.setDuration(250);
            ValueAnimator translateX = ObjectAnimator.ofPropertyValuesHolder(
                    target, PropertyValuesHolder.ofFloat("translationX", 0f,
                            2000f));
            ValueAnimator translateY = ObjectAnimator.ofPropertyValuesHolder(
                    target, PropertyValuesHolder.ofFloat("translationY", 0f,
                            500f));
            translateX.setStartDelay(100);
            translateY.setStartDelay(100);
            translateX.setDuration(600);
            translateY.setDuration(600);
            AnimatorSet cardAnimationSet = new AnimatorSet();
            cardAnimationSet.playTogether(rotation, translateX, translateY);

            cardStackView.swipe(SwipeDirection.Right, cardAnimationSet);
        }

    }

    /**
     * Unlike the side swipes, there is no check for remaining cards. The card tilts to -10 degrees
     * over 200 ms and, starting 100 ms in, rises 3000 px over 500 ms with no sideways move, 600 ms
     * in all.
     */
    public void swipeTop() {
        if (cardStackView != null) {
            CardContainerView target = cardStackView.getTopView();

            ValueAnimator rotation = ObjectAnimator.ofPropertyValuesHolder(
                    target, PropertyValuesHolder.ofFloat("rotation", -10f));

            rotation.setDuration(200);
            ValueAnimator translateX = ObjectAnimator.ofPropertyValuesHolder(
                    target, PropertyValuesHolder.ofFloat("translationX", 0f,
                            0f));
            ValueAnimator translateY = ObjectAnimator.ofPropertyValuesHolder(
                    target, PropertyValuesHolder.ofFloat("translationY", 0f,
                            -3000f));
            translateX.setStartDelay(100);
            translateY.setStartDelay(100);
            translateX.setDuration(500);
            translateY.setDuration(500);
            AnimatorSet cardAnimationSet = new AnimatorSet();
            cardAnimationSet.playTogether(rotation, translateX, translateY);

            cardStackView.swipe(SwipeDirection.Top, cardAnimationSet);
        }

    }

    public void updateGiftCount(String activeGiftsBalance, String carryForwardGiftBalance, String giftKey) {

    }

}
