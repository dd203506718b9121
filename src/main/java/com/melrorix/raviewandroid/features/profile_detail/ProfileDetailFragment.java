/*
 * Shows one user's profile screen: a photo pager with a circle indicator, name and age, country,
 * height, distance, introduction, interest, last-seen state and two balances, plus like, gift,
 * share, report and play actions. newInstance stores the user (also as JSON in the arguments),
 * onCreate builds the presenter and restores that user, and onCreateView binds the views, renders
 * them through setData and then requests the member detail. The presenter answers through the
 * view-interface methods near the end; saveProfileData stores the response and re-runs setData,
 * which renders the member detail only when no discovered user is held. A like goes through the
 * presenter to isLiked, which can open a match dialog, then notifies the landing fragment and
 * leaves the screen.
 */
package com.melrorix.raviewandroid.features.profile_detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.activities.MainContainerActivity;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.countries.model.CountryResponse;
import com.melrorix.raviewandroid.features.gift_dialog.GiftDialog;
import com.melrorix.raviewandroid.features.landing.LandingFragment;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.features.landing.models.DiscoveredProfileResponse;
import com.melrorix.raviewandroid.features.landing.models.LikeResponseModel;
import com.melrorix.raviewandroid.features.new_matches.NewMatchesDialog;
import com.melrorix.raviewandroid.features.profile_detail.adapters.ProfileDetailPagerAdapter;
import com.melrorix.raviewandroid.features.profile_detail.model.LikeRequest;
import com.melrorix.raviewandroid.features.report.ReportFragment;
import com.melrorix.raviewandroid.features.user_interests.models.MemberDetailRequest;
import com.melrorix.raviewandroid.features.user_interests.models.MemberDetailResponse;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.GlobalSingleton;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.TimeConverter;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;
import com.melrorix.raviewandroid.util.listeners.SashesGarlandListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;

public class ProfileDetailFragment extends BaseFragment implements View.OnClickListener, ProfileDetailInterface.IProfileDetailView, SashesGarlandListener {

    /**
     * Bound in initUI; mLikeIMG is not given a click listener and is only made visible while the
     * fade animation runs.
     */
    private ImageView mPlayIMG, mGiftIMG, mLoveIMG, mLikeIMG, mFloatingActionShareBTN, mFloatingActionReportBTN, mOnlineMarkerIV;
    private RelativeLayout outerLayout;
    private ViewPager mViewPager;
    private CirclePageIndicator mPagerIndicator;
    private TextView mGarlandBalanceTV, mShashesBalanceTV, mUserNameAgeTV, mCountryTV, mHeightTV, mDistanceTV, mIntroductionTV, mIntroductionTextTV, mInterestTV, mInterestTextTV, mLastSeenTV;
    private ProfileDetailPagerAdapter mProfileDetailPagerAdapter;
    /**
     * Set by newInstance or restored from the arguments in onCreate; while it is non-null, setData
     * renders from it and ignores the member detail response.
     */
    private DiscoveredProfileResponse.DiscoveredUser discoveredProfileData;
    /**
     * Image sources for the pager, with the profile picture at index 0 when one exists.
     */
    private ArrayList<String> otherPicsList;
    private Animation fadeAnim;
    private ProfileDetailPresenterImpl mProfileDetailPresenter;
    /**
     * Stays null unless the caller passed a LandingFragment; every use below checks for null or
     * passes it on to the adapter or the gift dialog.
     */
    private LandingFragment mLandingFragment;
    private GiftDialog giftDialog;
    /**
     * Filled by the presenter callbacks; profileDetail is also what the share button reads its URL
     * from, so sharing needs the member detail response to have arrived.
     */
    private MemberDetailResponse mMemberDetailResponse;
    private MemberDetailResponse.ProfileDetail profileDetail;

    private void backToPreviousFragment() {
        // Pops synchronously, so the screen is gone by the time the like or play handler returns.
        getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * Reads the stored access token and sends the shown user's id to the presenter; the answer
     * comes back through isLiked. discoveredProfileData must be set because its user id is read.
     */
    private void callLikeApi() {
        if (Utils.isConnectionAvailable(getActivity())) {
            LikeRequest likeRequest = new LikeRequest();
            likeRequest.setLikedUser(String.valueOf(discoveredProfileData.getUserId()));
            SavedPreferences savedPreferences = SavedPreferences.getSavedPreferenceInstance();
            String accessToken = savedPreferences.getData("ACCESS_TOKEN");
            mProfileDetailPresenter.likeProfile(accessToken, likeRequest);
        } else {
            showMessage(getString(R.string.no_network_connection));
        }
    }

    /**
     * Same token lookup as callLikeApi; offline, only the no-network dialog is shown and the
     * screen keeps the data from the discovered user.
     */
    private void callMemberDetailApi() {
        if (Utils.isConnectionAvailable(getActivity())) {
            SavedPreferences savedPreferences = SavedPreferences.getSavedPreferenceInstance();
            String accessToken = savedPreferences.getData("ACCESS_TOKEN");
            MemberDetailRequest request = new MemberDetailRequest();
            request.setUserId(String.valueOf(discoveredProfileData.getUserId()));
            mProfileDetailPresenter.getMemberDetail(accessToken, request);
        } else {
            showMessage(getString(R.string.no_network_connection));
        }
    }

    /**
     * Binds views, applies fonts, styles the indicator and prepares the fade animation before
     * setData runs, because setData writes into these views and the pager and indicator.
     */
    private void initUI(View view) {
        mFloatingActionShareBTN = (ImageView) view.findViewById(R.id.fab_share);
        mFloatingActionReportBTN = (ImageView) view.findViewById(R.id.fab_report);
        mPlayIMG = (ImageView) view.findViewById(R.id.img_play);
        mGiftIMG = (ImageView) view.findViewById(R.id.img_gift);
        mLoveIMG = (ImageView) view.findViewById(R.id.img_love);
        mOnlineMarkerIV = (ImageView) view.findViewById(R.id.iv_online_marker);
        mLikeIMG = (ImageView) view.findViewById(R.id.img_like);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mPagerIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        // TextViews
        mGarlandBalanceTV = (TextView) view.findViewById(R.id.balance_flower_tv);
        mShashesBalanceTV = (TextView) view.findViewById(R.id.balance_shashes_tv);
        mUserNameAgeTV = (TextView) view.findViewById(R.id.tv_user_name_age);
        mCountryTV = (TextView) view.findViewById(R.id.tv_user_country);
        mHeightTV = (TextView) view.findViewById(R.id.tv_height);
        mDistanceTV = (TextView) view.findViewById(R.id.tv_distance);
        mIntroductionTV = (TextView) view.findViewById(R.id.tv_user_intro_info);
        mIntroductionTextTV = (TextView) view.findViewById(R.id.tv_user_introduction);
        mInterestTV = (TextView) view.findViewById(R.id.tv_user_interest_info);
        mInterestTextTV = (TextView) view.findViewById(R.id.tv_user_interest);
        mLastSeenTV = (TextView) view.findViewById(R.id.tv_last_Seen);
        outerLayout = (RelativeLayout) view.findViewById(R.id.outer_layout);
        // set type face
        TypeFaceUtil.setViewTypeFace(outerLayout, Constants.REGULAR_FONT);
        TypeFaceUtil.setViewTypeFace(mIntroductionTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mInterestTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mCountryTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mLastSeenTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mHeightTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mDistanceTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mIntroductionTextTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mInterestTextTV, Constants.THIN_FONT);

        // setting Circle page indicator attributes
        mPagerIndicator.setRadius(Constants.PAGE_INDICATOR_RADIUS);
        mPagerIndicator.setPageColor(ContextCompat.getColor(getActivity(), R.color.white));
        // A zero stroke width draws the unselected dots as plain filled circles with no outline.
        mPagerIndicator.setStrokeWidth(0);
        mPagerIndicator.setFillColor(ContextCompat.getColor(getActivity(), R.color.indicator_color));

        // Loaded with the application context; its listener only touches mLikeIMG.
        fadeAnim = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.fade_animation);
        // Makes the like image visible only for the duration of the fade, then removes it from
        // layout.
        fadeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                mLikeIMG.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
                mLikeIMG.setVisibility(View.VISIBLE);
            }

        });
        // Data is rendered from the already held user before any network call, so the screen is
        // filled even if the member detail request never returns.
        setData();
        setClickListeners();
    }

    /**
     * Bundle key under which the user is stored as JSON.
     */
    private static final String ARG_USER = "discovered_user";

    /**
     * A landing fragment is kept only when the caller passes a LandingFragment; otherwise it stays
     * null. The subscription response is stored in GlobalSingleton rather than in this fragment.
     * The user is also kept in the arguments (as JSON), from which onCreate restores it when the
     * system recreates the fragment.
     */
    public static ProfileDetailFragment newInstance(Fragment fragment, DiscoveredProfileResponse.DiscoveredUser data, CheckSubscriptionPlanResponse checkSubscriptionPlanResponse) {
        ProfileDetailFragment f = new ProfileDetailFragment();
        if (fragment instanceof LandingFragment) {
            f.mLandingFragment = (LandingFragment) fragment;
        }
        if (data != null) {
            f.discoveredProfileData = data;
            Bundle args = new Bundle();
            args.putString(ARG_USER, new Gson().toJson(data));
            f.setArguments(args);
        }
        if (checkSubscriptionPlanResponse != null) {
            GlobalSingleton.getInstance().setCheckSubscriptionPlanResponse(checkSubscriptionPlanResponse);
        }
        return f;
    }

    /**
     * Five views route into onClick; any other id reaching onClick falls through the switch doing
     * nothing.
     */
    private void setClickListeners() {
        mPlayIMG.setOnClickListener(this);
        mGiftIMG.setOnClickListener(this);
        mLoveIMG.setOnClickListener(this);
        mFloatingActionShareBTN.setOnClickListener(this);
        mFloatingActionReportBTN.setOnClickListener(this);

    }


    /**
     * Renders the discovered user when present; otherwise falls back to setProfileData, which does
     * nothing until a member detail response has been stored.
     */
    private void setData() {
        if (discoveredProfileData != null) {
            try {
                // When the converted text equals the localized "online" string, the green marker
                // is shown instead of the last-seen line; a ParseException is swallowed, leaving
                // both views as the layout defines them.
                if (!TextUtils.isEmpty(discoveredProfileData.getLastSeen())) {
                    String timeDifference = TimeConverter.getTimeDifference(discoveredProfileData.getLastSeen(), getActivity());
                    if (!TextUtils.isEmpty(timeDifference)) {
                        if (timeDifference.equalsIgnoreCase(getString(R.string.online))) {
                            mOnlineMarkerIV.setVisibility(View.VISIBLE);
                            mLastSeenTV.setVisibility(View.GONE);
                        } else {
                            mOnlineMarkerIV.setVisibility(View.GONE);
                            mLastSeenTV.setVisibility(View.VISIBLE);
                            mLastSeenTV.setText(getString(R.string.text_last_Seen) + " " + timeDifference);
                        }
                    }
                }
            } catch (ParseException e) {
            }

            // Name And Age
            if (!TextUtils.isEmpty(discoveredProfileData.getName())) {
                // The name is decoded and title-cased, and the age is truncated by intValue, so
                // age 24.0 gives something like "Anna , 24".
                String name = Utils.decodeStringInUTF8(discoveredProfileData.getName());
                mUserNameAgeTV.setText(Utils.toTitleCase(name) + " , " + discoveredProfileData.getAge().intValue());
            }

            // Country
            if (!TextUtils.isEmpty(discoveredProfileData.getCountry())) {
                // The country code is matched case-insensitively against the cached country list
                // and the first match's name is shown; a missing list or no match leaves the
                // country text as it was.
                Iterable<CountryResponse.CountriesList> countriesList = GlobalSingleton.getInstance().getCountryResponseList();
                if (countriesList != null) {
                    for (CountryResponse.CountriesList country : countriesList) {
                        if (country.getCode().equalsIgnoreCase(discoveredProfileData.getCountry())) {
                            mCountryTV.setText(country.getName());
                            break;
                        }
                    }
                }
            }

            // Height
            if (!TextUtils.isEmpty(discoveredProfileData.getHeight())) {
                // The cm string is appended with no added space, e.g. "170" followed by the cm
                // resource text.
                mHeightTV.setText(discoveredProfileData.getHeight() + getActivity().getString(R.string.text_cm));
            }
            // Distance
            mDistanceTV.setText(Utils.showTwoDigitsAfterDecimal(discoveredProfileData.getDistance()) + getActivity().getString(R.string.text_km));

            // Introduction
            if (!TextUtils.isEmpty(discoveredProfileData.getIntroduction())) {
                mIntroductionTV.setText(Utils.decodeStringInUTF8(discoveredProfileData.getIntroduction()));
            } else {
                mIntroductionTV.setText(getString(R.string.na));
            }
            // Interest
            if (!TextUtils.isEmpty(discoveredProfileData.getInterest())) {
                mInterestTV.setText(Utils.decodeStringInUTF8(discoveredProfileData.getInterest()));
            } else {
                mInterestTV.setText(getString(R.string.na));
            }
            // Built fresh on each call so a second setData does not append to the previous list.
            otherPicsList = new ArrayList<String>();

            if (!TextUtils.isEmpty(discoveredProfileData.getOtherPicture())) {
                // The comma-separated list is split as is; an input "a,b" yields ["a", "b"], and
                // no trimming is done on the parts.
                String[] imageUrls = discoveredProfileData.getOtherPicture().split(",");
                otherPicsList = new ArrayList<String>(Arrays.asList(imageUrls));
            } else {
                // With no extra pictures the indicator is hidden, even if a profile picture alone
                // will fill one page.
                mPagerIndicator.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(discoveredProfileData.getProfilePicture())) {
                // Inserted at 0 so the main picture is the first page: profile "p" with others
                // "a,b" gives [p, a, b].
                otherPicsList.add(0, discoveredProfileData.getProfilePicture());
            }
            // Only when there are neither extra nor profile pictures, one placeholder is used: any
            // gender other than "FEMALE" (compared ignoring case) gets the men's default.
            if (otherPicsList.size() <= 0) {
                if (discoveredProfileData.getGender().equalsIgnoreCase("FEMALE"))
                    otherPicsList.add(0, "drawable://" + R.drawable.default_women);
                else
                    otherPicsList.add(0, "drawable://" + R.drawable.default_men);
            }

            // The adapter receives the landing fragment here, while setProfileData passes null.
            mProfileDetailPagerAdapter = new ProfileDetailPagerAdapter(getActivity(), mLandingFragment, discoveredProfileData.getGender(), otherPicsList);
            mViewPager.setAdapter(mProfileDetailPagerAdapter);
            mPagerIndicator.setViewPager(mViewPager);

            //FLOWER BALANCE
            if (!TextUtils.isEmpty(discoveredProfileData.getGarlandsCount())) {
                mGarlandBalanceTV.setText(String.valueOf(discoveredProfileData.getGarlandsCount()));
            } else {
                mGarlandBalanceTV.setText("0");
            }
            // SHASHES BALANCE
            if (!TextUtils.isEmpty(discoveredProfileData.getSashesCount())) {
                mShashesBalanceTV.setText(String.valueOf(discoveredProfileData.getSashesCount()));
            } else {
                mShashesBalanceTV.setText("0");
            }

        } else {
            setProfileData();
        }
    }

    /**
     * Same rendering as setData but from the member detail; here age may be null, distance is a
     * string that is parsed, and balances come from the income fields.
     */
    private void setProfileData() {
        if (mMemberDetailResponse != null) {
            // Cleared first, then reassigned from the response, so a later share uses this
            // response's profile URL.
            profileDetail = null;

            try {
                profileDetail = mMemberDetailResponse.getProfileDetail();
                if (!TextUtils.isEmpty(profileDetail.getLastSeen())) {
                    String timeDifference = TimeConverter.getTimeDifference(profileDetail.getLastSeen(), getActivity());
                    if (!TextUtils.isEmpty(timeDifference)) {
                        if (timeDifference.equalsIgnoreCase(getString(R.string.online))) {
                            mOnlineMarkerIV.setVisibility(View.VISIBLE);
                            mLastSeenTV.setVisibility(View.GONE);
                        } else {
                            mOnlineMarkerIV.setVisibility(View.GONE);
                            mLastSeenTV.setVisibility(View.VISIBLE);
                            mLastSeenTV.setText(getString(R.string.text_last_Seen) + " " + timeDifference);
                        }
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Name And Age
            if (!TextUtils.isEmpty(profileDetail.getName())) {
                // Without an age only the title-cased name is shown, with no trailing comma.
                if (profileDetail.getAge() != null)
                    mUserNameAgeTV.setText(Utils.toTitleCase(Utils.decodeStringInUTF8(profileDetail.getName())) + " , " + profileDetail.getAge().intValue());
                else
                    mUserNameAgeTV.setText(Utils.toTitleCase(Utils.decodeStringInUTF8(profileDetail.getName())));
            }

            // Country
            if (!TextUtils.isEmpty(profileDetail.getCountry())) {
                Iterable<CountryResponse.CountriesList> countriesList = GlobalSingleton.getInstance().getCountryResponseList();
                if (countriesList != null) {
                    for (CountryResponse.CountriesList country : countriesList) {
                        if (country.getCode().equalsIgnoreCase(profileDetail.getCountry())) {
                            mCountryTV.setText(country.getName());
                            break;
                        }
                    }
                }
            }
            // Height
            if (!TextUtils.isEmpty(profileDetail.getHeight())) {
                mHeightTV.setText(profileDetail.getHeight() + getString(R.string.text_cm));
            }
            // Distance
            mDistanceTV.setText(Utils.showTwoDigitsAfterDecimal(Double.parseDouble(profileDetail.getDistance())) + getString(R.string.text_km));

            // Introduction
            if (!TextUtils.isEmpty(profileDetail.getIntroduction())) {
                mIntroductionTV.setText(Utils.decodeStringInUTF8(profileDetail.getIntroduction()));
            } else {
                mIntroductionTV.setText(getString(R.string.na));
            }
            // Interest
            if (!TextUtils.isEmpty(profileDetail.getInterest())) {
                mInterestTV.setText(Utils.decodeStringInUTF8(profileDetail.getInterest()));
            } else {
                mInterestTV.setText(getString(R.string.na));
            }
            otherPicsList = new ArrayList<String>();

            if (!TextUtils.isEmpty(profileDetail.getOtherPicture())) {
                String[] imageUrls = profileDetail.getOtherPicture().split(",");
                otherPicsList = new ArrayList<String>(Arrays.asList(imageUrls));
            } else {
                mPagerIndicator.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(profileDetail.getProfilePicture())) {
                otherPicsList.add(0, profileDetail.getProfilePicture());
            }
            // Same placeholder rule as in setData, keyed on the member detail's gender.
            if (otherPicsList.size() <= 0) {
                if (profileDetail.getGender().equalsIgnoreCase("FEMALE"))
                    otherPicsList.add(0, "drawable://" + R.drawable.default_women);
                else
                    otherPicsList.add(0, "drawable://" + R.drawable.default_men);
            }

            // No landing fragment is passed here, unlike in setData.
            mProfileDetailPagerAdapter = new ProfileDetailPagerAdapter(getActivity(), null, profileDetail.getGender(), otherPicsList);
            mViewPager.setAdapter(mProfileDetailPagerAdapter);
            mPagerIndicator.setViewPager(mViewPager);

            //FLOWER BALANCE
            if (!TextUtils.isEmpty(profileDetail.getGarlandIncome())) {
                mGarlandBalanceTV.setText(String.valueOf(profileDetail.getGarlandIncome()));
            } else {
                mGarlandBalanceTV.setText("0");
            }
            // SHASHES BALANCE
            if (!TextUtils.isEmpty(profileDetail.getSashesIncome())) {
                mShashesBalanceTV.setText(String.valueOf(profileDetail.getSashesIncome()));
            } else {
                mShashesBalanceTV.setText("0");
            }
        }
    }

    /**
     * Passes the shown user's id, decoded name and profile picture to the match dialog under the
     * keys "ID", "name" and "image_url".
     */
    private void showMatchesDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("ID", String.valueOf(discoveredProfileData.getUserId()));
        bundle.putString("name", Utils.decodeStringInUTF8(discoveredProfileData.getName()));
        bundle.putString("image_url", discoveredProfileData.getProfilePicture());
        NewMatchesDialog matchesDialog = new NewMatchesDialog(getActivity(), true, bundle);
        matchesDialog.show();
    }

    /**
     * Starts the fade, asks the landing fragment (when present) to drop this user's card, then
     * pops this screen at once.
     */
    public void fadeImageView() {
        mLikeIMG.startAnimation(fadeAnim);
        if (mLandingFragment != null) {
            mLandingFragment.removeItemFromCards(discoveredProfileData.getUserId(), true, false);
        }
        backToPreviousFragment();
    }

    @Override
    public String getTitle() {
        // Gives no title for this screen.
        return null;
    }

    @Override
    public void isLiked(LikeResponseModel response) {
        if (response != null) {
            mLoveIMG.setImageResource(R.drawable.liked_already);
            mLoveIMG.setClickable(false);

            if (response.getIsMutualLike() || discoveredProfileData.isLikedMe())
                showMatchesDialog();
            fadeImageView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_gift:
                String userId = String.valueOf(discoveredProfileData.getUserId());

                // A new dialog is built on each tap; this fragment, which implements
                // SashesGarlandListener, is passed in alongside the landing fragment and the
                // target user id.
                giftDialog = new GiftDialog(null, this, mLandingFragment, getActivity(), userId, false);
                if (!giftDialog.isShowing()) {
                    giftDialog.show();
                }
                break;
            case R.id.img_love:
                callLikeApi();
                break;
            case R.id.fab_share:
                // send url of profiledetail
                if (profileDetail != null && !TextUtils.isEmpty(profileDetail.getProfileUrl())) {
                    Utils.shareInfo(getActivity(), profileDetail.getProfileUrl(), null, null);
                } else {
                    Toast.makeText(getActivity(), R.string.no_data, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.fab_report:
                ReportFragment reportFragment = ReportFragment.newInstance(discoveredProfileData.getUserId());
                // Adds the report screen for this user through Utils.addFragment under the
                // ReportFragment class name as tag.
                Utils.addFragment(getActivity(), reportFragment, ReportFragment.class.getName());
                break;
            case R.id.img_play:
                // Resumes the landing screen's auto scroll, when present, before leaving this
                // screen.
                if (mLandingFragment != null) {
                    mLandingFragment.playAutoScroll();
                }
                backToPreviousFragment();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProfileDetailPresenter = new ProfileDetailPresenterImpl(this);
        if (discoveredProfileData == null && getArguments() != null) {
            discoveredProfileData = new Gson().fromJson(getArguments().getString(ARG_USER), DiscoveredProfileResponse.DiscoveredUser.class);
        }

        // Assumes the host activity is a MainContainerActivity; its action bar is hidden while
        // this screen is shown.
        if (((MainContainerActivity) getActivity()).getSupportActionBar() != null) {
            ((MainContainerActivity) getActivity()).getSupportActionBar().hide();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views must be bound and filled by initUI before callMemberDetailApi,
        // whose response writes back into them.
        View view = inflater.inflate(R.layout.fragment_profile_detail, container, false);
        otherPicsList = new ArrayList<String>();
        initUI(view);
        callMemberDetailApi();
        return view;
    }

    @Override
    public void saveCheckSubscriptionPlansData(Object response) {
    }

    @Override
    public void saveMemberProfileData(MemberDetailResponse response) {
        this.mMemberDetailResponse = response;
        this.profileDetail = mMemberDetailResponse.getProfileDetail();
    }

    @Override
    public void saveProfileData(MemberDetailResponse response) {
        this.mMemberDetailResponse = response;
        this.profileDetail = mMemberDetailResponse.getProfileDetail();
        setData();
    }

    @Override
    public void showMessage(String message) {
        // Every presenter message and the offline notice are shown as a dialog rather than a
        // toast.
        Utils.showDialog(getActivity(), message, "", null);
    }

    @Override
    public void onSashesGarlandChangeListener(boolean isSashes, boolean isGarland, int amount) {
        if (isSashes) {
            int currentBalance = Integer.parseInt(mShashesBalanceTV.getText().toString());
            currentBalance = currentBalance + amount;
            mShashesBalanceTV.setText(String.valueOf(currentBalance));
        }
        if (isGarland) {
            int currentBalance = Integer.parseInt(mGarlandBalanceTV.getText().toString());
            currentBalance = currentBalance + amount;
            mGarlandBalanceTV.setText(String.valueOf(currentBalance));
        }
    }
}
