/*
 * Shows and edits the user's match settings: preferred gender, age range, distance, profile
 * auto-scroll time, notification switches, other countries and a custom location, plus logout and
 * account deactivation. onCreateView binds the widgets, then asks the presenter for the stored
 * settings and the country list. The presenter answers through saveSettingsData and
 * saveSpecificCountriesList, which fill the widgets and the fields behind them. Widget listeners
 * keep fields such as mMinAge, mMaxDistance and mMaxTime current and raise the static
 * isSettingChange flag, and getUserSettingsModel turns those fields and the switch states into a
 * new model for updateUserSettings. The country and location pickers call back into
 * onSelectCountry and onRecieveLocation, which save at once and clear isShowSuccessDialog so that
 * the next showMessage reloads the settings instead of showing a dialog.
 */
package com.melrorix.raviewandroid.features.user_settings;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.activities.MainContainerActivity;
import com.melrorix.raviewandroid.features.activities.UserActivity;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.countries.model.CountryResponse;
import com.melrorix.raviewandroid.features.interfaces.DialogOkCallback;
import com.melrorix.raviewandroid.features.prestige.PrestigeFragment;
import com.melrorix.raviewandroid.features.user_settings.callbacks.RecieveLocationListner;
import com.melrorix.raviewandroid.features.user_settings.callbacks.SelectCountryListner;
import com.melrorix.raviewandroid.features.user_settings.models.UserSettingsModel;
import com.melrorix.raviewandroid.util.BroadcastUtils;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;
import com.melrorix.raviewandroid.util.listeners.DialogButtonListener;
import com.melrorix.rtp.Helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener for the layout rows and text links, as the presenter's view,
 * and as the receiver for country and location picks.
 */
public class UserSettingsFragment extends BaseFragment implements View.OnClickListener, UserSettingsInterface.IUserSettingsView, SelectCountryListner, RecieveLocationListner {

    private CrystalRangeSeekbar mAgeRangeSeekbar;
    private RelativeLayout mCurrentLocLayout;
    private RelativeLayout mOtherCountriesLayout;
    private RelativeLayout mLogoutLayout;
    private RelativeLayout mDisableAccountLayout;
    /**
     * Created in onCreate with this fragment as its view; every API call in this class goes
     * through it, sending the ACCESS_TOKEN read from SavedPreferences.
     */
    private UserSettingsPresenterImpl mPresenter;

    /**
     * The male and female switches are kept mutually exclusive by their change listeners in
     * setClickListeners.
     */
    private SwitchCompat mSwitchMale, mSwitchFemale;
    private SwitchCompat mSwitchMessage, mSwitchGifts, mSwitchMatches;
    private TextView mPrivacyPolicyTV, mTermsTV;
    private TextView mMinAgeTV;
    private TextView mMaxAgeTV;
    private TextView mDistanceTV;
    private TextView mlookingForTV;
    private TextView mAgeRangeTV;
    private TextView mTimeTV;
    private TextView mMaleTV;
    private TextView mFemaleTV;
    private TextView mAddLocation;
    private TextView mCustomLocation;
    private ImageView mLocationIMG;

    private CrystalSeekbar mDistanceRangeSeekbar, mTimeRangeSeekbar;

    /**
     * These are the values sent on save. They start at these defaults and change through the
     * seekbar listeners, the time dots and saveSettingsData; mMaxTime is in whole seconds from 1
     * to 5.
     */
    private int mMinAge = 18, mMaxAge = 50, mMaxDistance = 0, mMaxTime = 3;

    private TextView mProfileTimeframeTV, mPushNotificationTV, mNewMesaageTV, mNewGiftsTV, mNewMatchesTV, mDistanceRangeTitleTV, mDistanceRangeTV
            , mCountrytextTV, mLocationTV, mCustomLocationTV, mAddLocationTV, mTermsOfServiceTV, mLogoutTV, mDisableAccountTV;
    private LinearLayout outerLayout;
    /**
     * Holds either MALE or FEMALE, as written by the switch listeners and getUserSettingsModel;
     * saveSettingsData copies it from the server model.
     */
    private String mGender;
    /**
     * Raw value last released on the time seekbar, before it is snapped to a whole second.
     */
    private float mTime;
    /**
     * Country codes sent as otherCountry; saveSettingsData replaces them when the server sends a
     * list, and onSelectCountry replaces them after the picker returns.
     */
    private List<String> mCountryCodeList;
    /**
     * Static, so every instance shares it and other code can read it without a reference; any user
     * edit sets it, and it is cleared when the view is built and again when settings are loaded.
     */
    public static boolean isSettingChange = false;
    /**
     * Last settings received from the server. It stays null until saveSettingsData runs, and the
     * save, country and current-location actions check for that.
     */
    private UserSettingsModel mUserSettingsModel;

    /**
     * Kept so that save can be disabled while an update is pending and enabled again once settings
     * load or a non-dismissing message is confirmed.
     */
    private MenuItem menuItemSave;

    /**
     * Five dots under the time seekbar. Each dot up to the chosen time is drawn with
     * rounded_view_white and each dot beyond it with rounded_view; the code never redraws the
     * first dot.
     */
    private View mTimeViewOne, mTimeViewTwo, mTimeViewThree, mTimeViewFour, mTimeViewFive;
    /**
     * Countries offered by the picker; the list is empty until saveSpecificCountriesList runs, and
     * while it is empty onClick won't open the picker.
     */
    private List<CountryResponse.CountriesList> mSpecificCountriesList;

    @Override
    public String getTitle() {
        return getString(R.string.settings);
    }

    /**
     * This method initialise objects and layout components
     *
     * @param view
     */
    private void initUI(View view) {
        // Several view ids are bound to two fields each (tv_location, tv_add_loc,
        // tv_distance_range, tv_privacy_policy and tv_terms), so both fields of a pair refer to
        // the same widget.
        mLogoutLayout = (RelativeLayout) view.findViewById(R.id.rl_logout);
        mDisableAccountLayout = (RelativeLayout) view.findViewById(R.id.rl_disable_acc);
        mOtherCountriesLayout = (RelativeLayout) view.findViewById(R.id.rl_other_countries);
        mCurrentLocLayout = (RelativeLayout) view.findViewById(R.id.rl_current_loc);
        mSwitchMale = (SwitchCompat) view.findViewById(R.id.switch_male);
        mSwitchFemale = (SwitchCompat) view.findViewById(R.id.switch_female);
        mSwitchMessage = (SwitchCompat) view.findViewById(R.id.switch_message);
        mSwitchGifts = (SwitchCompat) view.findViewById(R.id.switch_gifts);
        mSwitchMatches = (SwitchCompat) view.findViewById(R.id.switch_match);
        mPrivacyPolicyTV = (TextView) view.findViewById(R.id.tv_privacy_policy);
        mTermsTV = (TextView) view.findViewById(R.id.tv_terms);
        mMinAgeTV = (TextView) view.findViewById(R.id.tv_min_age);
        mMaxAgeTV = (TextView) view.findViewById(R.id.tv_max_age);
        mDistanceTV = (TextView) view.findViewById(R.id.tv_distance_range);
        mlookingForTV = (TextView) view.findViewById(R.id.tv_looking_for);
        mMaleTV = (TextView) view.findViewById(R.id.tv_male);
        mFemaleTV = (TextView) view.findViewById(R.id.tv_female);
        mAgeRangeTV = (TextView) view.findViewById(R.id.tv_age_range_text);
        mTimeTV = (TextView) view.findViewById(R.id.tv_time);
        mAddLocation = (TextView) view.findViewById(R.id.tv_add_loc);
        mCustomLocation = (TextView) view.findViewById(R.id.tv_location);
        mLocationIMG = (ImageView) view.findViewById(R.id.img_gps);

        mAgeRangeSeekbar = (CrystalRangeSeekbar) view.findViewById(R.id.age_range_seekbar);
        mDistanceRangeSeekbar = (CrystalSeekbar) view.findViewById(R.id.distance_range_seekbar);
        mTimeRangeSeekbar = (CrystalSeekbar) view.findViewById(R.id.time_range_seekbar);

        mDistanceRangeTitleTV = (TextView) view.findViewById(R.id.tv_distance_range_text);
        mDistanceRangeTV = (TextView) view.findViewById(R.id.tv_distance_range);
        mCountrytextTV = (TextView) view.findViewById(R.id.tv_country_text);
        mLocationTV = (TextView) view.findViewById(R.id.tv_location);
        mCustomLocationTV = (TextView) view.findViewById(R.id.tv_custom_loc);
        mAddLocationTV = (TextView) view.findViewById(R.id.tv_add_loc);
        mProfileTimeframeTV = (TextView) view.findViewById(R.id.tv_timeframe_text);
        mPushNotificationTV = (TextView) view.findViewById(R.id.tv_push_noti);
        mNewMesaageTV = (TextView) view.findViewById(R.id.tv_new_msg);
        mNewGiftsTV = (TextView) view.findViewById(R.id.tv_new_gift);
        mNewMatchesTV = (TextView) view.findViewById(R.id.tv_new_matches);
        mPrivacyPolicyTV = (TextView) view.findViewById(R.id.tv_privacy_policy);
        mTermsOfServiceTV = (TextView) view.findViewById(R.id.tv_terms);
        mLogoutTV = (TextView) view.findViewById(R.id.tv_logout);
        mDisableAccountTV = (TextView) view.findViewById(R.id.tv_disable_account);
        outerLayout = (LinearLayout) view.findViewById(R.id.outer_layout);
        mTimeViewOne = (View) view.findViewById(R.id.view_1);
        mTimeViewTwo = (View) view.findViewById(R.id.view_2);
        mTimeViewThree = (View) view.findViewById(R.id.view_3);
        mTimeViewFour = (View) view.findViewById(R.id.view_4);
        mTimeViewFive = (View) view.findViewById(R.id.view_5);
        // Fonts and listeners need every view above to be bound first, so these two calls stay
        // last.
        applyFonts();
        setClickListeners();
    }

    public static UserSettingsFragment newInstance() {
        return new UserSettingsFragment();
    }

    /**
     * This method set typeface
     */
    private void applyFonts() {
        // Headings use the medium font, and values and option labels use the thin one.
        TypeFaceUtil.setViewTypeFace(mlookingForTV, Constants.MEDIUM_FONT);
        TypeFaceUtil.setViewTypeFace(mMaleTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mFemaleTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mAgeRangeTV, Constants.MEDIUM_FONT);
        TypeFaceUtil.setViewTypeFace(mMaxAgeTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mMinAgeTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mDistanceRangeTitleTV, Constants.MEDIUM_FONT);
        TypeFaceUtil.setViewTypeFace(mDistanceRangeTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mCountrytextTV, Constants.MEDIUM_FONT);
        TypeFaceUtil.setViewTypeFace(mLocationTV, Constants.MEDIUM_FONT);
        TypeFaceUtil.setViewTypeFace(mCustomLocationTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mAddLocationTV, Constants.MEDIUM_FONT);
        TypeFaceUtil.setViewTypeFace(mProfileTimeframeTV, Constants.MEDIUM_FONT);
        TypeFaceUtil.setViewTypeFace(mTimeTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mPushNotificationTV, Constants.MEDIUM_FONT);
        TypeFaceUtil.setViewTypeFace(mNewMesaageTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mNewGiftsTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mNewMatchesTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mPrivacyPolicyTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mTermsOfServiceTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mLogoutTV, Constants.MEDIUM_FONT);
        TypeFaceUtil.setViewTypeFace(mDisableAccountTV, Constants.MEDIUM_FONT);

    }

    /**
     * This method set listeners
     */
    private void setClickListeners() {
        // All these clicks go to onClick, which switches on the view id.
        mLogoutLayout.setOnClickListener(this);
        mDisableAccountLayout.setOnClickListener(this);
        mOtherCountriesLayout.setOnClickListener(this);
        mCurrentLocLayout.setOnClickListener(this);
        mAddLocation.setOnClickListener(this);
        mPrivacyPolicyTV.setOnClickListener(this);
        mTermsTV.setOnClickListener(this);
        mLocationIMG.setOnClickListener(this);

        // Distance starts at 100 until saveSettingsData moves it to the stored maximum distance.
        // Each start-value setter in this class is followed by apply(), which pushes the new value
        // to the widget.
        mDistanceRangeSeekbar.setMinStartValue(100f);
        mDistanceRangeSeekbar.apply();

        mDistanceRangeSeekbar.setOnSeekbarChangeListener(new OnSeekbarChangeListener() {
            @Override
            public void valueChanged(Number maxValue) {
                // The value is converted through its text form; for example, 42 gives mMaxDistance
                // 42 and the label 42km.
                mMaxDistance = Integer.parseInt(String.valueOf(maxValue));
                mDistanceTV.setText(mMaxDistance + "km");
                isSettingChange = true;
            }
        });

        mTimeRangeSeekbar.setOnSeekbarChangeListener(new OnSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue) {
                isSettingChange = true;
                // Maps the live value onto whole seconds by range. For example, 3.6 falls in
                // [3,4), so mMaxTime becomes 3, dot three turns white and dots four and five turn
                // plain. The casts assume that the seekbar reports a Float.
                if ((Float) minValue == 5.0) {
                    mMaxTime = 5;
                    mTimeViewFive.setBackground(getResources().getDrawable(R.drawable.rounded_view_white));
                }
                if ((Float) minValue >= 4.0 && (Float) minValue < 5.0) {
                    mMaxTime = 4;
                    mTimeViewFour.setBackground(getResources().getDrawable(R.drawable.rounded_view_white));
                    mTimeViewFive.setBackground(getResources().getDrawable(R.drawable.rounded_view));
                }
                if ((Float) minValue >= 3.0 && (Float) minValue < 4.0) {
                    mMaxTime = 3;
                    mTimeViewThree.setBackground(getResources().getDrawable(R.drawable.rounded_view_white));
                    mTimeViewFour.setBackground(getResources().getDrawable(R.drawable.rounded_view));
                    mTimeViewFive.setBackground(getResources().getDrawable(R.drawable.rounded_view));
                }
                if ((Float) minValue >= 2.0 && (Float) minValue < 3.0) {
                    mMaxTime = 2;
                    mTimeViewTwo.setBackground(getResources().getDrawable(R.drawable.rounded_view_white));
                    mTimeViewThree.setBackground(getResources().getDrawable(R.drawable.rounded_view));
                    mTimeViewFour.setBackground(getResources().getDrawable(R.drawable.rounded_view));
                    mTimeViewFive.setBackground(getResources().getDrawable(R.drawable.rounded_view));
                }
                if ((Float) minValue >= 1.0 && (Float) minValue < 2.0) {
                    mMaxTime = 1;
                    mTimeViewTwo.setBackground(getResources().getDrawable(R.drawable.rounded_view));
                    mTimeViewThree.setBackground(getResources().getDrawable(R.drawable.rounded_view));
                    mTimeViewFour.setBackground(getResources().getDrawable(R.drawable.rounded_view));
                    mTimeViewFive.setBackground(getResources().getDrawable(R.drawable.rounded_view));
                }
                // Appending a char to the String gives a label such as 3s. SCROLL_TIME is a static
                // in Constants, so the new time is visible outside this fragment straight away.
                mTimeTV.setText(String.valueOf(mMaxTime) + 's');
                Constants.SCROLL_TIME = mMaxTime;
            }
        });

        // Snap the released time value to the nearest whole second
        mTimeRangeSeekbar.setOnSeekbarFinalValueListener(new OnSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number value) {
                // Snaps at the half-seconds: 1.5 goes to 1, 1.6 to 2 and 4.6 to 5, and writing the
                // start value back moves the thumb onto that second. A value above 5.0 matches no
                // branch and leaves mMaxTime as it was.
                mTime = (Float) value;
                if (mTime <= 1.5) {
                    mMaxTime = 1;
                    mTimeRangeSeekbar.setMinStartValue(1f);
                    mTimeRangeSeekbar.apply();
                } else if (mTime > 1.5 && mTime <= 2.5) {
                    mMaxTime = 2;
                    mTimeRangeSeekbar.setMinStartValue(2f);
                    mTimeRangeSeekbar.apply();
                } else if (mTime > 2.5 && mTime <= 3.5) {
                    mMaxTime = 3;
                    mTimeRangeSeekbar.setMinStartValue(3f);
                    mTimeRangeSeekbar.apply();
                } else if (mTime > 3.5 && mTime <= 4.5) {
                    mMaxTime = 4;
                    mTimeRangeSeekbar.setMinStartValue(4f);
                    mTimeRangeSeekbar.apply();
                } else if (mTime > 4.5 && mTime <= 5.0) {
                    mMaxTime = 5;
                    mTimeRangeSeekbar.setMinStartValue(5f);
                    mTimeRangeSeekbar.apply();
                }
                Constants.SCROLL_TIME = mMaxTime;
            }
        });

        // Tapping dot N sets mMaxTime to N, moves the seekbar thumb there and redraws dots two to
        // five to match.
        mTimeViewOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaxTime = 1;
                mTimeRangeSeekbar.setMinStartValue(1f);
                mTimeRangeSeekbar.apply();
                mTimeViewTwo.setBackground(getResources().getDrawable(R.drawable.rounded_view));
                mTimeViewThree.setBackground(getResources().getDrawable(R.drawable.rounded_view));
                mTimeViewFour.setBackground(getResources().getDrawable(R.drawable.rounded_view));
                mTimeViewFive.setBackground(getResources().getDrawable(R.drawable.rounded_view));
            }
        });

        mTimeViewTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaxTime = 2;
                mTimeRangeSeekbar.setMinStartValue(2f);
                mTimeRangeSeekbar.apply();
                mTimeViewTwo.setBackground(getResources().getDrawable(R.drawable.rounded_view_white));
                mTimeViewThree.setBackground(getResources().getDrawable(R.drawable.rounded_view));
                mTimeViewFour.setBackground(getResources().getDrawable(R.drawable.rounded_view));
                mTimeViewFive.setBackground(getResources().getDrawable(R.drawable.rounded_view));
            }
        });

        mTimeViewThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaxTime = 3;
                mTimeRangeSeekbar.setMinStartValue(3f);
                mTimeRangeSeekbar.apply();
                mTimeViewTwo.setBackground(getResources().getDrawable(R.drawable.rounded_view_white));
                mTimeViewThree.setBackground(getResources().getDrawable(R.drawable.rounded_view_white));
                mTimeViewFour.setBackground(getResources().getDrawable(R.drawable.rounded_view));
                mTimeViewFive.setBackground(getResources().getDrawable(R.drawable.rounded_view));
            }
        });

        mTimeViewFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaxTime = 4;
                mTimeRangeSeekbar.setMinStartValue(4f);
                mTimeRangeSeekbar.apply();
                mTimeViewTwo.setBackground(getResources().getDrawable(R.drawable.rounded_view_white));
                mTimeViewThree.setBackground(getResources().getDrawable(R.drawable.rounded_view_white));
                mTimeViewFour.setBackground(getResources().getDrawable(R.drawable.rounded_view_white));
                mTimeViewFive.setBackground(getResources().getDrawable(R.drawable.rounded_view));
            }
        });

        mTimeViewFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaxTime = 5;
                mTimeRangeSeekbar.setMinStartValue(5f);
                mTimeRangeSeekbar.apply();
                mTimeViewTwo.setBackground(getResources().getDrawable(R.drawable.rounded_view_white));
                mTimeViewThree.setBackground(getResources().getDrawable(R.drawable.rounded_view_white));
                mTimeViewFour.setBackground(getResources().getDrawable(R.drawable.rounded_view_white));
                mTimeViewFive.setBackground(getResources().getDrawable(R.drawable.rounded_view_white));
            }
        });

        mAgeRangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                isSettingChange = true;
                // Both ends arrive as Numbers and are parsed through their text, then shown
                // unchanged in the min and max labels, for example 18 and 50.
                mMinAge = Integer.parseInt(String.valueOf(minValue));
                mMaxAge = Integer.parseInt(String.valueOf(maxValue));
                mMinAgeTV.setText(String.valueOf(mMinAge));
                mMaxAgeTV.setText(String.valueOf(mMaxAge));
            }
        });

        // Setting the other switch to the opposite state fires that switch's listener, which
        // writes the other gender; control then returns here, so MALE is assigned last.
        // getUserSettingsModel reads the female switch anyway, so the switches, not mGender,
        // decide what is saved.
        mSwitchMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isSettingChange = true;
                mSwitchFemale.setChecked(!b);
                mGender = "MALE";
            }
        });

        mSwitchFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isSettingChange = true;
                mSwitchMale.setChecked(!b);
                mGender = "FEMALE";
            }
        });
    }

    /**
     * This is lifecycle method of fragment execute at fragment first time creatiom
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists start empty so that onClick and getUserSettingsModel can use them before any
        // API reply arrives.
        mPresenter = new UserSettingsPresenterImpl(this);
        mSpecificCountriesList = new ArrayList<>();
        mCountryCodeList = new ArrayList<>();
    }

    /**
     * This method inflates the save menu and sets the typeface of its title
     *
     * @param menu
     * @param inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Item 0 of the inflated menu is taken as the save item.
        inflater.inflate(R.menu.menu_save, menu);
        menuItemSave = menu.getItem(0);
        Typeface titleTypeFace = TypeFaceUtil.getTypeFace(Constants.REGULAR_FONT);
        String title = menu.getItem(0).getTitle().toString();
        SpannableString spannableString = new SpannableString(title);
        // The span covers the whole title, from index 0 to its length.
        spannableString.setSpan(titleTypeFace, 0, spannableString.length(), 0);
        menuItemSave.setTitle(spannableString);
    }

    /**
     * This is lifecycle method of fragment execute at UI
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_settings, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        initUI(view);
        // Cleared before loading so that edits left from an earlier view don't count.
        isSettingChange = false;
        // Passes true for isLoading, whereas the reloads started from showMessage pass false.
        callGetUserSettingsApi(true);
        callGetSpecificCountriesApi();
        // Needed for onCreateOptionsMenu to be called, and that call creates menuItemSave.
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * This method is used hit logout api
     */
    private void doLogout() {
        // doLogout and deactivateAccount both send the stored access token; without a connection
        // they only show the no-network message with isDismiss false.
        if (Utils.isConnectionAvailable(getActivity())) {
            SavedPreferences savedPreferences = SavedPreferences.getSavedPreferenceInstance();
            mPresenter.logout(savedPreferences.getData("ACCESS_TOKEN"));
        } else {
            showMessage(getString(R.string.no_network_connection), false);
        }
    }

    /**
     * This method is used hit deactivate  api
     */
    private void deactivateAccount() {
        if (Utils.isConnectionAvailable(getActivity())) {
            SavedPreferences savedPreferences = SavedPreferences.getSavedPreferenceInstance();
            mPresenter.disableAccount(savedPreferences.getData("ACCESS_TOKEN"));
        } else {
            showMessage(getString(R.string.no_network_connection), false);
        }
    }

    @Override
    public void onLogoutOrDeactivateAccount(Object response) {
        SavedPreferences savedPreferences = SavedPreferences.getSavedPreferenceInstance();
        // Clears the whole preference store, then each listed key, and resets TAB_POSITION to 1
        // before the user activity is opened.
        savedPreferences.clearPreference();
        savedPreferences.clearData("FB_PROFILE_PIC");
        savedPreferences.clearData("ACCESS_TOKEN");
        savedPreferences.clearData("REFRESH_TOKEN");
        savedPreferences.clearData("name");
        savedPreferences.clearData("FB_EMAIL");

        savedPreferences.clearData("first_name");
        savedPreferences.clearData("last_name");
        savedPreferences.clearData("gender");
        savedPreferences.clearData("notification_like_count");
        savedPreferences.clearData("message_seen");
        Constants.TAB_POSITION = 1;
        Utils.navigateToActivity(getActivity(), UserActivity.class, true);
    }

    /**
     * This click listener
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_logout:
                showLogoutConfirmationDialog();
                break;
            case R.id.rl_disable_acc:
                showDeactivationConfirmationDialog();
                break;
            case R.id.rl_other_countries:
                //If Subscription is purchased else it will -> Prestige purchase screen
                if (SavedPreferences.getSavedPreferenceInstance().getBooleanData(Constants.IS_SUBSCRIPTION_PURCHASED)) {
                    // The picker needs the loaded country list, and an empty list shows
                    // no_country_list instead. Opening the picker raises isSettingChange because
                    // the pick is saved on return through onSelectCountry.
                    if (mSpecificCountriesList.size() > 0) {
                        isSettingChange = true;
                        Utils.addFragment(getActivity(), SpecificCountriesFragment.newInstance(this, mCountryCodeList, mSpecificCountriesList), SpecificCountriesFragment.class.getName());
                    } else {
                        showMessage(getString(R.string.no_country_list), false);
                    }
                } else {
                    Utils.addFragment(getActivity(), PrestigeFragment.newInstance(null, null), PrestigeFragment.class.getName());
                }
                break;
            case R.id.rl_current_loc:
                // Before saveSettingsData mUserSettingsModel is null, which counts as no stored
                // position. The current-location map opens only when a stored
                // position exists.
                if (checkIfLocationExist()) {
                    getLocationPermission(true);
                } else {
                    showMessage(getString(R.string.no_location), false);
                }
                break;
            case R.id.tv_add_loc:
                // Opens the map with isCurrentLoc false. The chosen point comes back through
                // onRecieveLocation and is saved at once.
                isSettingChange = true;
                getLocationPermission(false);
                break;
            case R.id.tv_privacy_policy:
                // Opens the privacy policy page in whatever app handles ACTION_VIEW for it.
                Intent privacyIntent = new Intent(Intent.ACTION_VIEW);
                privacyIntent.setData(Uri.parse("http://app.example/privacy/policy"));
                startActivity(privacyIntent);
                break;
            case R.id.tv_terms:
                // Opens the terms of service page in the same way as the privacy link.
                Intent tncIntent = new Intent(Intent.ACTION_VIEW);
                tncIntent.setData(Uri.parse("http://app.example/service "));
                startActivity(tncIntent);
                break;
        }

    }

    /**
     * This method shows dialog for confirmation of loing out
     */
    private void showLogoutConfirmationDialog() {
        // Both buttons dismiss the dialog, and only the positive one goes on to log out.
        Utils.showDialog(getActivity(), getString(R.string.logout_confirmation), getString(R.string.text_confirm), new DialogButtonListener() {
            @Override
            public void onNegativeClick(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(DialogInterface dialog) {
                dialog.dismiss();
                doLogout();
            }
        }, getString(R.string.text_yes), getString(R.string.text_no));
    }

    @Override
    public void onResume() {
        // Does nothing beyond the superclass call, because settings are loaded in onCreateView.
        super.onResume();
    }

    /**
     * This method shows dialog for confirmation of account deactivation
     */
    private void showDeactivationConfirmationDialog() {
        // Mirrors the logout dialog, but the positive button deactivates the account.
        Utils.showDialog(getActivity(), getString(R.string.deactive_confirmation), getString(R.string.text_confirm), new DialogButtonListener() {
            @Override
            public void onNegativeClick(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(DialogInterface dialog) {
                dialog.dismiss();
                deactivateAccount();
            }
        }, getString(R.string.text_yes), getString(R.string.text_no));
    }

    private boolean checkIfLocationExist() {
        // Needs a loaded model with both coordinates; for example, a model with a latitude but a
        // null longitude returns false.
        return mUserSettingsModel != null && !(mUserSettingsModel.getLatitude() == null || mUserSettingsModel.getLongitude() == null);
    }

    private void getLocationPermission(final boolean isCurrentLoc) {
        //Permission checking for SDK 23+
        if (Utils.isOsMarshmallowOrAbove()) {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            ((MainContainerActivity) getActivity()).getPermission(permissions, new Helper.IPermissionListener() {
                @Override
                public void onPermissionResult(boolean b) {
                    onLocationPermissionResult(isCurrentLoc, b);
                }
            });
        } else {
            Utils.addFragment(getActivity(), GoogleMapFragment.newInstance(isCurrentLoc, this, mUserSettingsModel), GoogleMapFragment.class.getName());
        }
    }

    void onLocationPermissionResult(boolean isCurrentLoc, boolean isPermitted) {
        // isCurrentLoc carries through from onClick, true for the current-location row and false
        // for add location. When permission is denied, Helper.showAppInfo is called instead of
        // opening the map.
        if (isPermitted) {
            Utils.addFragment(getActivity(), GoogleMapFragment.newInstance(isCurrentLoc, this, mUserSettingsModel), GoogleMapFragment.class.getName());
        } else {
            Helper.showAppInfo(getActivity());
        }
    }

    @Override
    public void onSelectCountry(List<String> mCountryList) {
        // The codes are kept even when no settings are loaded, so a later save still sends them.
        this.mCountryCodeList = mCountryList;
        if (mUserSettingsModel == null) {
            return;
        }
        // Reuses the stored coordinates so that only the country list changes. Clearing
        // isShowSuccessDialog makes the next showMessage reload the settings silently.
        UserSettingsModel userSettingsModel = getUserSettingsModel(mUserSettingsModel.getLatitude(), mUserSettingsModel.getLongitude());
        isShowSuccessDialog = false;
        updateUserSettings(userSettingsModel);
    }

    /**
     * This method is used hit specific countries api
     */
    public void callGetSpecificCountriesApi() {
        if (Utils.isConnectionAvailable(getActivity())) {
            SavedPreferences savedPreferences = SavedPreferences.getSavedPreferenceInstance();
            // The reply reaches saveSpecificCountriesList.
            mPresenter.getSpecificCountries(savedPreferences.getData("ACCESS_TOKEN"));
        } else {
            showMessage(getString(R.string.no_network_connection), false);
        }
    }

    /**
     * This method is used hit get user settings api
     */
    public void callGetUserSettingsApi(boolean isLoading) {
        if (Utils.isConnectionAvailable(getActivity())) {
            SavedPreferences savedPreferences = SavedPreferences.getSavedPreferenceInstance();
            // isLoading is passed through to the presenter unchanged, and the settings reply
            // arrives in saveSettingsData.
            mPresenter.getUserSettings(savedPreferences.getData("ACCESS_TOKEN"), isLoading);
        } else {
            showMessage(getString(R.string.no_network_connection), false);
        }
    }
    @Override
    public void saveSpecificCountriesList(Object data) {
        // Casts the data to CountryResponse and replaces the current list with its countries.
        CountryResponse mDataList = (CountryResponse) data;
        mSpecificCountriesList = mDataList.getCountriesList();
    }

    @Override
    public void saveSettingsData(Object data) {
        // menuItemSave is set in onCreateOptionsMenu, so the menu has to exist before the settings
        // reply arrives. This also re-enables save after a silent reload.
        menuItemSave.setEnabled(true);

        mUserSettingsModel = (UserSettingsModel) data;

        // lookingFor decides which switch is checked; any value other than MALE or FEMALE leaves
        // both switches as they were.
        mGender = mUserSettingsModel.getLookingFor();
        if (mGender.equals("MALE")) {
            mSwitchMale.setChecked(true);
        } else if (mGender.equals("FEMALE")) {
            mSwitchFemale.setChecked(true);
        }

        mMinAgeTV.setText(String.valueOf(mUserSettingsModel.getMinAge()));
        mMaxAgeTV.setText(String.valueOf(mUserSettingsModel.getMaxAge()));

        // Both ends of the age seekbar are set before a single apply().
        mAgeRangeSeekbar.setMinStartValue(mUserSettingsModel.getMinAge());
        mAgeRangeSeekbar.setMaxStartValue(mUserSettingsModel.getMaxAge());
        mAgeRangeSeekbar.apply();

        mMaxDistance = mUserSettingsModel.getMaxDistance();
        mDistanceRangeSeekbar.setMinStartValue(mMaxDistance);
        mDistanceRangeSeekbar.apply();

        // A stored timeframe is matched by its decimal text; for example, 4 turns dots two to four
        // white and dot five plain. A value outside 1 to 5 moves the seekbar but leaves the dots
        // as they were, and with no timeframe the default of 3 is used.
        if (mUserSettingsModel.getTimeFrame() != null) {
            mMaxTime = mUserSettingsModel.getTimeFrame();
            mTimeRangeSeekbar.setMinStartValue(mMaxTime);
            mTimeRangeSeekbar.apply();
            if (String.valueOf(mMaxTime).equals("1")) {
                mMaxTime = 1;
                mTimeViewTwo.setBackground(getResources().getDrawable(R.drawable.rounded_view));
                mTimeViewThree.setBackground(getResources().getDrawable(R.drawable.rounded_view));
                mTimeViewFour.setBackground(getResources().getDrawable(R.drawable.rounded_view));
                mTimeViewFive.setBackground(getResources().getDrawable(R.drawable.rounded_view));
            } else if (String.valueOf(mMaxTime).equals("2")) {
                mMaxTime = 2;
                mTimeViewTwo.setBackground(getResources().getDrawable(R.drawable.rounded_view_white));
                mTimeViewThree.setBackground(getResources().getDrawable(R.drawable.rounded_view));
                mTimeViewFour.setBackground(getResources().getDrawable(R.drawable.rounded_view));
                mTimeViewFive.setBackground(getResources().getDrawable(R.drawable.rounded_view));
            } else if (String.valueOf(mMaxTime).equals("3")) {
                mMaxTime = 3;
                mTimeViewTwo.setBackground(getResources().getDrawable(R.drawable.rounded_view_white));
                mTimeViewThree.setBackground(getResources().getDrawable(R.drawable.rounded_view_white));
                mTimeViewFour.setBackground(getResources().getDrawable(R.drawable.rounded_view));
                mTimeViewFive.setBackground(getResources().getDrawable(R.drawable.rounded_view));
            } else if (String.valueOf(mMaxTime).equals("4")) {
                mMaxTime = 4;
                mTimeViewTwo.setBackground(getResources().getDrawable(R.drawable.rounded_view_white));
                mTimeViewThree.setBackground(getResources().getDrawable(R.drawable.rounded_view_white));
                mTimeViewFour.setBackground(getResources().getDrawable(R.drawable.rounded_view_white));
                mTimeViewFive.setBackground(getResources().getDrawable(R.drawable.rounded_view));
            } else if (String.valueOf(mMaxTime).equals("5")) {
                mMaxTime = 5;
                mTimeViewTwo.setBackground(getResources().getDrawable(R.drawable.rounded_view_white));
                mTimeViewThree.setBackground(getResources().getDrawable(R.drawable.rounded_view_white));
                mTimeViewFour.setBackground(getResources().getDrawable(R.drawable.rounded_view_white));
                mTimeViewFive.setBackground(getResources().getDrawable(R.drawable.rounded_view_white));
            }
        } else {
            mMaxTime = 3;
            mTimeRangeSeekbar.setMinStartValue(mMaxTime);
            mTimeRangeSeekbar.apply();
            mTimeViewTwo.setBackground(getResources().getDrawable(R.drawable.rounded_view_white));
            mTimeViewThree.setBackground(getResources().getDrawable(R.drawable.rounded_view_white));
            mTimeViewFour.setBackground(getResources().getDrawable(R.drawable.rounded_view));
            mTimeViewFive.setBackground(getResources().getDrawable(R.drawable.rounded_view));
        }

        mSwitchMessage.setChecked(mUserSettingsModel.getNewMessage());
        mSwitchGifts.setChecked(mUserSettingsModel.getNewGiftReceived());
        mSwitchMatches.setChecked(mUserSettingsModel.getNewMatches());
        // The current country list is kept when the server sends none.
        if (mUserSettingsModel.getOtherCountry() != null) {
            mCountryCodeList = mUserSettingsModel.getOtherCountry();
        }

        if (!(mUserSettingsModel.getLatitude() == null || mUserSettingsModel.getLongitude() == null)) {
            // A new GoogleMapFragment is used only to turn the stored coordinates into address
            // text. An empty result or a missing coordinate falls back to the custom_loc label.
            String address = GoogleMapFragment.newInstance(true, this, mUserSettingsModel).showUserCurrentAddress(mUserSettingsModel.getLatitude(), mUserSettingsModel.getLongitude());
            if (!TextUtils.isEmpty(address)) {
                mCustomLocationTV.setText(address);
            } else {
                mCustomLocationTV.setText(getString(R.string.custom_loc));
            }
        } else {
            mCustomLocationTV.setText(getString(R.string.custom_loc));
        }
        if (mUserSettingsModel.getTimeFrame() != null) {
            // The stored timeframe becomes the global scroll time and is saved as text under
            // AUTO_SCROLL_TIME.
            Constants.SCROLL_TIME = mUserSettingsModel.getTimeFrame();
            SavedPreferences instance = SavedPreferences.getSavedPreferenceInstance();
            instance.setData("AUTO_SCROLL_TIME", String.valueOf(Constants.SCROLL_TIME));
        }
        // Cleared last, since setting the widgets above can run listeners that raise it.
        isSettingChange = false;
    }

    private UserSettingsModel getUserSettingsModel(Double lat, Double lon) {
        // Builds a new model rather than changing the stored one; the local name hides the field
        // of the same name.
        UserSettingsModel mUserSettingsModel = new UserSettingsModel();
        // Gender comes from the female switch: checked gives FEMALE, and anything else gives MALE,
        // even when neither switch is on.
        if (mSwitchFemale.isChecked()) {
            mGender = "FEMALE";
        } else {
            mGender = "MALE";
        }
        mUserSettingsModel.setLookingFor(mGender);
        // Ages, distance and time come from the fields kept by the listeners, not from the
        // widgets; for example, ages 25 to 40 and time 2 come from mMinAge, mMaxAge and mMaxTime.
        mUserSettingsModel.setMinAge(mMinAge);
        mUserSettingsModel.setMaxAge(mMaxAge);
        mUserSettingsModel.setMaxDistance(mMaxDistance);
        mUserSettingsModel.setNewMessage(mSwitchMessage.isChecked());
        mUserSettingsModel.setNewGiftReceived(mSwitchGifts.isChecked());
        mUserSettingsModel.setNewMatches(mSwitchMatches.isChecked());
        // Coordinates come from the arguments, so callers choose between the stored point and a
        // newly picked one.
        mUserSettingsModel.setLatitude(lat);
        mUserSettingsModel.setLongitude(lon);
        mUserSettingsModel.setOtherCountry(mCountryCodeList);
        mUserSettingsModel.setTimeFrame(mMaxTime);
        return mUserSettingsModel;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save:
                // Save asks for confirmation. On yes it needs loaded settings, disables save until
                // the result comes back and keeps the stored coordinates.
                Utils.showDialog(getActivity(), getString(R.string.save_settings_confirmation), getString(R.string.text_confirm), new DialogButtonListener() {
                    @Override
                    public void onNegativeClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(DialogInterface dialog) {
                        dialog.dismiss();
                        if (mUserSettingsModel != null) {
                            menuItemSave.setEnabled(false);
                            UserSettingsModel model = getUserSettingsModel(mUserSettingsModel.getLatitude(), mUserSettingsModel.getLongitude());
                            updateUserSettings(model);
                        }
                    }
                }, getString(R.string.text_yes), getString(R.string.text_no));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * While true, presenter messages appear in a dialog. onSelectCountry and onRecieveLocation set
     * it to false, which turns the next message into a silent reload, and that path sets it back
     * to true.
     */
    private boolean isShowSuccessDialog = true;

    @Override
    public void showMessage(String message, final boolean isDismiss) {
        if (isShowSuccessDialog) {
            Utils.showDialog(getActivity(), message, "", new DialogOkCallback() {
                @Override
                public void setDone(boolean isDone) {
                    // isDismiss true leaves the screen: it pops this fragment, broadcasts
                    // change_settings and saves the current scroll time as AUTO_SCROLL_TIME.
                    // isDismiss false only re-enables save.
                    if (isDismiss) {
                        getActivity().getSupportFragmentManager().popBackStack();
                        BroadcastUtils.send(getActivity(), "change_settings", null);
                        SavedPreferences instance = SavedPreferences.getSavedPreferenceInstance();
                        instance.setData("AUTO_SCROLL_TIME", String.valueOf(Constants.SCROLL_TIME));
                    } else {
                        menuItemSave.setEnabled(true);
                    }
                }
            });
        } else {
            // Silent update: reload settings instead of showing the dialog
            isShowSuccessDialog = true;
            // Reloads the settings with isLoading false and refreshes the country list as well.
            callGetUserSettingsApi(false);
            callGetSpecificCountriesApi();
        }
    }

    /**
     * This method is used to hit Update User Settings api
     * @param model
     */
    public void updateUserSettings(UserSettingsModel model) {
        // Without a connection, the no-network message goes through showMessage and so also
        // follows isShowSuccessDialog.
        if (Utils.isConnectionAvailable(getActivity())) {
            SavedPreferences savedPreferences = SavedPreferences.getSavedPreferenceInstance();
            mPresenter.updateUserSettings(savedPreferences.getData("ACCESS_TOKEN"), model);
        } else {
            showMessage(getString(R.string.no_network_connection), false);
        }
    }

    @Override
    public void onRecieveLocation(Double lat, Double lon) {
        // The picked point replaces the stored coordinates in the new model, which is saved at
        // once and followed by a silent reload.
        UserSettingsModel model = getUserSettingsModel(lat, lon);
        isShowSuccessDialog = false;
        updateUserSettings(model);

    }
}
