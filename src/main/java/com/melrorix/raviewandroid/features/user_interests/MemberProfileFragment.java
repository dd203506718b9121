/*
 * Shows one member's profile and the actions a viewer can take on it. onCreate restores the member
 * id and creates ProfileDetailPresenterImpl, which serves both the subscription-plan check and, on
 * every onResume, the member-detail fetch. Results come back through the IProfileDetailView
 * callbacks, which store them and fill the views via setData. Clicks on gift, message, share and
 * report are ignored until a detail response has arrived, and share and message read the profile
 * detail that setData kept. A like reported by the presenter plays a fade on the like image,
 * removes the card from the landing screen and, at position 0, opens the new-match dialog.
 */
package com.melrorix.raviewandroid.features.user_interests;

import android.content.DialogInterface;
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

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.activities.MainContainerActivity;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.conversation.ConversationFragment;
import com.melrorix.raviewandroid.features.countries.model.CountryResponse;
import com.melrorix.raviewandroid.features.gift_dialog.GiftDialog;
import com.melrorix.raviewandroid.features.interfaces.DialogOkCallback;
import com.melrorix.raviewandroid.features.landing.LandingFragment;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.features.landing.models.LikeResponseModel;
import com.melrorix.raviewandroid.features.new_matches.NewMatchesDialog;
import com.melrorix.raviewandroid.features.profile_detail.ProfileDetailInterface;
import com.melrorix.raviewandroid.features.profile_detail.ProfileDetailPresenterImpl;
import com.melrorix.raviewandroid.features.profile_detail.adapters.ProfileDetailPagerAdapter;
import com.melrorix.raviewandroid.features.report.ReportFragment;
import com.melrorix.raviewandroid.features.user_interests.models.MemberDetailRequest;
import com.melrorix.raviewandroid.features.user_interests.models.MemberDetailResponse;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.GlobalSingleton;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.TimeConverter;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;
import com.melrorix.raviewandroid.util.listeners.DialogButtonListener;
import com.melrorix.raviewandroid.util.listeners.SashesGarlandListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers itself as click listener for its four action views, as the presenter's view for
 * profile and subscription results, and as the balance listener whose callback adjusts the sashes
 * and garland counters; it also passes itself to every GiftDialog it opens.
 */
public class MemberProfileFragment extends BaseFragment implements View.OnClickListener,
        ProfileDetailInterface.IProfileDetailView, SashesGarlandListener {
    /**
     * mGarlandBalanceTV and mShashesBalanceTV must always hold plain integer text, because
     * onSashesGarlandChangeListener parses them back to add to the balance.
     */
    private TextView mInterestTextTV, mUserNameAgeTV, mGarlandBalanceTV,
            mShashesBalanceTV, mCountryTV, mHeightTV, mIntroductionTextTV, mInterestTV, mDistanceTV, mIntroductionTV;
    private TextView mLastSeenTV;
    private RelativeLayout outerLayout;
    private ProfileDetailPagerAdapter mProfileDetailPagerAdapter;
    private ViewPager mViewPager;
    private CirclePageIndicator mPagerIndicator;
    // Data
    private Fragment mFragment;
    /**
     * Replaced by a new dialog on each gift request, so it refers only to the latest one opened.
     */
    private GiftDialog giftDialog;

    /**
     * Bundle key under which newInstance stores the member id and onCreate reads it back.
     */
    private static final String ARG_USER_ID = "user_id";
    /**
     * Set in newInstance, along with mFragment, mFragmentPosition and mLandingFragment, and kept in
     * the arguments, from which onCreate restores it.
     */
    private int mUserId;
    private ImageView mLikeIMG, mFloatingActionShareBTN, mFloatingActionReportBTN;
    /**
     * Null until the first saveMemberProfileData; while null, onClick ignores every click and
     * showMatchesDialog cannot read the profile.
     */
    private MemberDetailResponse mMemberDetailResponse;
    /**
     * Photo sources for the pager, with the profile picture first when present.
     */
    private ArrayList<String> otherPicsList;
    /**
     * Plays on the like image, which the listener shows at start and hides at end.
     */
    private Animation fadeAnim;
    /**
     * Profile detail last passed to setData; read by share, by the message button's gift or like
     * check, and changed by updateProfileGiftData.
     */
    private MemberDetailResponse.ProfileDetail mProfileData;
    /**
     * Position passed to newInstance; when it is 0, a like also opens the new-match dialog.
     */
    private int mFragmentPosition;
    private ProfileDetailPresenterImpl mProfileDetailPresenter;
    /**
     * Set only when newInstance receives a LandingFragment, otherwise null; a like removes this
     * member's card from it.
     */
    private LandingFragment mLandingFragment;
    private ImageView mGiftIMG;
    private ImageView mMessageIMG;
    private ImageView mOnlineMarkerIV;

    /**
     * Sends the saved access token and the member id (as a string) to the presenter, whose answer
     * arrives in saveMemberProfileData. Without a connection it shows a message and sends nothing.
     */
    private void callMemberDetailApi() {
        if (Utils.isConnectionAvailable(getActivity())) {
            //Fetching User Token
            String mAccessTokenData = SavedPreferences.getSavedPreferenceInstance().getData("ACCESS_TOKEN");
            MemberDetailRequest mMemberDetailRequest = new MemberDetailRequest();
            mMemberDetailRequest.setUserId(String.valueOf(mUserId));
            mProfileDetailPresenter.getMemberDetail(mAccessTokenData, mMemberDetailRequest);
        } else {
            showMessage(getString(R.string.no_network_connection));
        }

    }

    /**
     * Runs before any view exists, so it only restores state, builds the presenter and starts the
     * subscription check.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The default is the current field, so if the arguments lack the key, the id set by
            // newInstance is kept.
            mUserId = getArguments().getInt(ARG_USER_ID, mUserId);
        }
        // Must precede callCheckSubscriptionAPI, which calls through this presenter.
        mProfileDetailPresenter = new ProfileDetailPresenterImpl(this);
        // Hides the action bar only when the fragment is already attached; onCreateView hides it
        // again once the view is created.
        if (isAdded() && ((MainContainerActivity) getActivity()).getSupportActionBar() != null)
            ((MainContainerActivity) getActivity()).getSupportActionBar().hide();
        callCheckSubscriptionAPI();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member_detail, container, false);
        // Starts empty so the list exists before any detail response arrives.
        otherPicsList = new ArrayList<>();
        initUI(view);
        ((MainContainerActivity) getActivity()).getSupportActionBar().hide();
        return view;
    }

    /**
     * Binds every view, applies fonts, styles the pager indicator and prepares the like animation.
     * Listeners are attached last because setClickListeners needs the bound views; the like image
     * gets no click listener.
     */
    private void initUI(View view) {
        mFloatingActionShareBTN = view.findViewById(R.id.fab_share);
        mFloatingActionReportBTN = view.findViewById(R.id.fab_report);
        mGiftIMG = view.findViewById(R.id.img_gift);
        mMessageIMG = view.findViewById(R.id.img_message);
        mOnlineMarkerIV = view.findViewById(R.id.iv_online_marker);
        mLikeIMG = view.findViewById(R.id.img_like);
        mViewPager = view.findViewById(R.id.viewpager);
        mPagerIndicator = view.findViewById(R.id.indicator);
        mGarlandBalanceTV = view.findViewById(R.id.balance_flower_tv);
        mShashesBalanceTV = view.findViewById(R.id.balance_shashes_tv);
        mUserNameAgeTV = view.findViewById(R.id.tv_user_name_age);
        mCountryTV = view.findViewById(R.id.tv_user_country);
        mHeightTV = view.findViewById(R.id.tv_height);
        mDistanceTV = view.findViewById(R.id.tv_distance);
        mIntroductionTV = view.findViewById(R.id.tv_user_intro_info);
        mInterestTV = view.findViewById(R.id.tv_user_interest_info);
        mIntroductionTextTV = view.findViewById(R.id.tv_user_introduction);
        mInterestTextTV = view.findViewById(R.id.tv_user_interest);
        mLastSeenTV = view.findViewById(R.id.tv_last_Seen);
        outerLayout = view.findViewById(R.id.outer_layout);
        TypeFaceUtil.setViewTypeFace(outerLayout, Constants.REGULAR_FONT);
        TypeFaceUtil.setViewTypeFace(outerLayout, Constants.REGULAR_FONT);
        TypeFaceUtil.setViewTypeFace(mIntroductionTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mInterestTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mCountryTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mLastSeenTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mHeightTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mDistanceTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mIntroductionTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mInterestTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mIntroductionTextTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mInterestTextTV, Constants.THIN_FONT);

        // Indicator shows white dots with an indicator-coloured dot for the current page and no
        // outline.
        mPagerIndicator.setRadius(Constants.PAGE_INDICATOR_RADIUS);
        mPagerIndicator.setPageColor(ContextCompat.getColor(getActivity(), R.color.white));
        mPagerIndicator.setStrokeWidth(0);
        mPagerIndicator.setFillColor(ContextCompat.getColor(getActivity(), R.color.indicator_color));
        // Loaded with the application context rather than the fragment's activity.
        fadeAnim = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.fade_animation);

        fadeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mLikeIMG.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLikeIMG.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        setClickListeners();

    }

    /**
     * Builds the fragment for one member. Only the user id is written to the arguments; the
     * calling fragment, the landing fragment and the position are kept in fields alone.
     */
    public static MemberProfileFragment newInstance(int position, Fragment fragment, Fragment landingFrag, int userId) {
        MemberProfileFragment mMemberProfileFragment = new MemberProfileFragment();
        mMemberProfileFragment.mFragment = fragment;
        mMemberProfileFragment.mFragmentPosition = position;
        // Any other fragment type leaves mLandingFragment null.
        if (landingFrag instanceof LandingFragment)
            mMemberProfileFragment.mLandingFragment = (LandingFragment) landingFrag;
        mMemberProfileFragment.mUserId = userId;
        Bundle args = new Bundle();
        args.putInt(ARG_USER_ID, userId);
        mMemberProfileFragment.setArguments(args);
        return mMemberProfileFragment;

    }

    /**
     * Gift, message, share and report all route to onClick, which tells them apart by view id.
     */
    private void setClickListeners() {
        mGiftIMG.setOnClickListener(this);
        mMessageIMG.setOnClickListener(this);
        mFloatingActionShareBTN.setOnClickListener(this);
        mFloatingActionReportBTN.setOnClickListener(this);
    }

    /**
     * Fills the whole screen from one profile detail and keeps it in mProfileData; a null detail
     * changes nothing. Each field is written only when present, except introduction and interest,
     * which fall back to the "na" string, and the balances, which fall back to "0".
     */
    private void setData(MemberDetailResponse.ProfileDetail profileDetail) {
        if (profileDetail != null) {
            try {
                mProfileData = profileDetail;
                if (!TextUtils.isEmpty(profileDetail.getLastSeen())) {
                    // The converted time is matched against the localized "online" string: a match
                    // shows the online marker, anything else shows "last seen" followed by the
                    // converted text. A ParseException skips only this block, and the remaining
                    // fields are still filled.
                    String timeDifference = TimeConverter.getTimeDifference(profileDetail.getLastSeen(), getActivity());
                    if (!TextUtils.isEmpty(timeDifference))
                        if (timeDifference.equalsIgnoreCase(getString(R.string.online))) {
                            mOnlineMarkerIV.setVisibility(View.VISIBLE);
                            mLastSeenTV.setVisibility(View.GONE);
                        } else {
                            mOnlineMarkerIV.setVisibility(View.GONE);
                            mLastSeenTV.setVisibility(View.VISIBLE);
                            mLastSeenTV.setText(getString(R.string.text_last_Seen) + " " + timeDifference);
                        }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(profileDetail.getName())) {
                String name = Utils.decodeStringInUTF8(profileDetail.getName());
                // With an age the text reads name, space, comma, space, age, for example "Anna ,
                // 25"; without one, the title-cased name alone.
                if (profileDetail.getAge() != null)
                    mUserNameAgeTV.setText(Utils.toTitleCase(name) + " , " + profileDetail.getAge());
                else
                    mUserNameAgeTV.setText(Utils.toTitleCase(name));
            }
            if (!TextUtils.isEmpty(profileDetail.getCountry())) {
                List<CountryResponse.CountriesList> countryList = GlobalSingleton.getInstance().getCountryResponseList();
                if (countryList != null) {
                    for (CountryResponse.CountriesList country : countryList) {
                        // The stored country code is matched case-insensitively against the global
                        // country list and the first match's name is shown; with no list or no
                        // match the text is left unchanged.
                        if (country.getCode().equalsIgnoreCase(profileDetail.getCountry())) {
                            mCountryTV.setText(country.getName());
                            break;
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(profileDetail.getHeight())) {
                mHeightTV.setText(profileDetail.getHeight() + getString(R.string.text_cm));
            }
            if (!TextUtils.isEmpty(profileDetail.getDistance())) {
                // Distance arrives as text and is parsed as a double, so non-numeric text throws
                // NumberFormatException here.
                mDistanceTV.setText(Utils.showTwoDigitsAfterDecimal(Double.valueOf(Double.parseDouble(profileDetail.getDistance())))
                        + getString(R.string.text_km));
            }
            if (!TextUtils.isEmpty(profileDetail.getIntroduction())) {
                mIntroductionTV.setText(Utils.decodeStringInUTF8(profileDetail.getIntroduction()));
            } else {
                mIntroductionTV.setText(getString(R.string.na));
            }
            if (!TextUtils.isEmpty(profileDetail.getInterest())) {
                mInterestTV.setText(Utils.decodeStringInUTF8(profileDetail.getInterest()));
            } else {
                mInterestTV.setText(getString(R.string.na));
            }
            // Rebuilt on each call so a refresh from onResume does not append to the previous
            // photos.
            otherPicsList = new ArrayList<>();
            if (!TextUtils.isEmpty(profileDetail.getOtherPicture())) {
                // Other pictures are comma-separated; for example "a.jpg,b.jpg" with profile
                // picture "p.jpg" gives [p.jpg, a.jpg, b.jpg].
                String[] list = profileDetail.getOtherPicture().split(",");
                otherPicsList = new ArrayList<>(Arrays.asList(list));
            } else {
                // The indicator is hidden whenever there are no other pictures, even if a profile
                // picture fills one page.
                mPagerIndicator.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(profileDetail.getProfilePicture())) {
                otherPicsList.add(0, profileDetail.getProfilePicture());
            }

            if (otherPicsList.size() <= 0) {
                if (profileDetail.getGender().equalsIgnoreCase("FEMALE")) {
                    otherPicsList.add(0, "drawable://" + R.drawable.default_women);

                } else {
                    otherPicsList.add(0, "drawable://" + R.drawable.default_men);
                }
            }
            // A new adapter is set on each call and the indicator re-bound so it counts the new
            // pages.
            mProfileDetailPagerAdapter = new ProfileDetailPagerAdapter(getActivity(), null,
                    profileDetail.getGender(), otherPicsList);
            mViewPager.setAdapter(mProfileDetailPagerAdapter);
            mPagerIndicator.setViewPager(mViewPager);
            // Balances default to "0" so later arithmetic in onSashesGarlandChangeListener can
            // parse them.
            if (!TextUtils.isEmpty(profileDetail.getGarlandIncome())) {
                mGarlandBalanceTV.setText(String.valueOf(profileDetail.getGarlandIncome()));
            } else {
                mGarlandBalanceTV.setText("0");
            }
            if (!TextUtils.isEmpty(profileDetail.getSashesIncome())) {
                mShashesBalanceTV.setText(String.valueOf(profileDetail.getSashesIncome()));
            } else {
                mShashesBalanceTV.setText("0");
            }
        }

    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // The click animation runs even when the click is then ignored for lack of a detail
        // response.
        Utils.animateOnClick(v);
        if (mMemberDetailResponse != null)
        switch (v.getId()) {

            case R.id.img_gift:
                // Holds the member id as a string; since the switch runs only with a response
                // present, it is always set here.
                String giftAmount = null;
                if (mMemberDetailResponse != null) {
                    giftAmount = String.valueOf(mUserId);
                }
                giftDialog = new GiftDialog(mFragment, this, mLandingFragment, getActivity(), giftAmount,false);
                // The dialog is newly built, so this check is false unless the constructor shows
                // it.
                if (!giftDialog.isShowing()) {
                    giftDialog.show();
                }

                break;

            case R.id.fab_share:
                // Shares the profile URL, or shows a short "no data" toast when there is none.
                if (mProfileData != null && !TextUtils.isEmpty(mProfileData.getProfileUrl())) {
                    Utils.shareInfo(getActivity(), mProfileData.getProfileUrl(), null, null);
                } else {
                    Toast.makeText(getActivity(), R.string.no_data, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.fab_report:
                // Opens the report screen for this member, tagged with its class name.
                Utils.addFragment(getActivity(), ReportFragment.newInstance(mUserId), ReportFragment.class.getName());
                break;
            case R.id.img_message:
                // Chat opens directly if a gift was sent, a gift was received or the like is
                // mutual; otherwise the viewer is asked to send a gift first.
                if(mProfileData.isGiftSent() || mProfileData.isHasReceivedGift() || mProfileData.isMutualLike()) {
                    Utils.addFragment(getActivity(), ConversationFragment.newInstance(String.valueOf(mUserId)), ConversationFragment.class.getName());

                }else {
                    Utils.showDialog(getActivity(), getString(R.string.please_send_gift_first_to_chat), getString(R.string.alert), new DialogButtonListener() {
                        @Override
                        public void onPositiveClick(DialogInterface dialog) {
                            String giftAmount = null;
                            if (mMemberDetailResponse != null) {
                                giftAmount = String.valueOf(mUserId);
                            }
                            giftDialog = new GiftDialog(mFragment, MemberProfileFragment.this, mLandingFragment, getActivity(), giftAmount,false);

                            giftDialog.show();
                        }

                        @Override
                        public void onNegativeClick(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.text_yes), getString(R.string.text_no));
                }
                break;
        }
    }


    /**
     * Sends the saved access token to the presenter; the result reaches
     * saveCheckSubscriptionPlansData. Without a connection it shows the no-network message
     * instead.
     */
    public void callCheckSubscriptionAPI() {
        if (Utils.isConnectionAvailable(getActivity())) {
            SavedPreferences mSavedPreferences = SavedPreferences.getSavedPreferenceInstance();
            String accessToken = mSavedPreferences.getData("ACCESS_TOKEN");
            mProfileDetailPresenter.checkSubscriptionPlans(accessToken);
        } else {
            showMessage(getString(R.string.no_network_connection));
        }
    }

    @Override
    public void showMessage(String message) {
        // Shows the message with an empty title; the callback does nothing when the dialog is
        // closed.
        Utils.showDialog(getActivity(), message, "", new DialogOkCallback() {
            @Override
            public void setDone(boolean move) {

            }
        });
    }

    @Override
    public void isLiked(LikeResponseModel likeResponseModel) {
        fadeImageView();
        if (mFragment instanceof InterestTabsFragment) {
            ((InterestTabsFragment) mFragment).onLike();
        }

    }

    /**
     * Plays the fade on the like image, removes this member from the landing fragment's cards with
     * both flags false, and opens the match dialog only at position 0.
     */
    public void fadeImageView() {
        mLikeIMG.startAnimation(fadeAnim);
        mLandingFragment.removeItemFromCards(mUserId, false, false);
        if (mFragmentPosition == 0) {
            showMatchesDialog();
        }
    }

    private void showMatchesDialog() {
        // Reads from mMemberDetailResponse rather than mProfileData, so a detail response must
        // already have arrived.
        MemberDetailResponse.ProfileDetail profileDetail = mMemberDetailResponse.getProfileDetail();

        Bundle matchesData = new Bundle();
        // NewMatchesDialog receives the member id, decoded name and profile picture under the keys
        // "ID", "name" and "image_url".
        matchesData.putString("ID", String.valueOf(profileDetail.getUserId()));
        matchesData.putString("name", Utils.decodeStringInUTF8(profileDetail.getName()));
        matchesData.putString("image_url", profileDetail.getProfilePicture());

        NewMatchesDialog mNewMatchesDialog = new NewMatchesDialog(getActivity(), true,
                matchesData);
        mNewMatchesDialog.show();
    }

    @Override
    public void saveCheckSubscriptionPlansData(Object object) {
        if (object instanceof CheckSubscriptionPlanResponse) {
            CheckSubscriptionPlanResponse checkSubscriptionPlanResponse = (CheckSubscriptionPlanResponse) object;
            GlobalSingleton.getInstance().setCheckSubscriptionPlanResponse(checkSubscriptionPlanResponse);

        }
    }

    @Override
    public void onSashesGarlandChangeListener(boolean isShashes, boolean isGarland, int amount) {
        int balance = 0;
        if (isShashes) {
            balance = Integer.parseInt(mShashesBalanceTV.getText().toString());
            mShashesBalanceTV.setText(String.valueOf(balance += amount));
        }

        if (isGarland) {
            balance = Integer.parseInt(mGarlandBalanceTV.getText().toString());
            mGarlandBalanceTV.setText(String.valueOf(balance += amount));
        }

    }

    /**
     * The detail is fetched on every resume, so the screen refreshes after returning from gift,
     * chat or report screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        callMemberDetailApi();
    }

    @Override
    public void saveMemberProfileData(MemberDetailResponse memberDetailResponse) {
        mMemberDetailResponse = memberDetailResponse;
        MemberDetailResponse.ProfileDetail profileDetail = mMemberDetailResponse.getProfileDetail();
        if (isAdded())
            setData(profileDetail);
    }

    @Override
    public void saveProfileData(MemberDetailResponse memberDetailResponse) {

    }


    /**
     * Marks a gift as sent on the kept profile so the message button opens chat without waiting
     * for a new fetch; mProfileData must already be set.
     */
    public void updateProfileGiftData(){
        mProfileData.setGiftSent(true);
    }
}
