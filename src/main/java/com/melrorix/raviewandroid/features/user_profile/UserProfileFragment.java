/*
 * Shows the signed-in user's profile screen: name with age, garland and sash balances and income,
 * and a profile picture whose blurred copy becomes the header background. On each resume it first
 * paints any profile cached on the hosting BaseActivity, then asks UserProfilePresenterImpl to
 * fetch a fresh one using the ACCESS_TOKEN preference. The result comes back through
 * saveUserProfileData, which stores it on the activity and in preferences and repaints the views.
 * Taps open other fragments, and most of them receive this fragment as a
 * ProfileDataChangeListener, whose onProfileDataChanged triggers a refetch without a loading
 * indicator.
 */
package com.melrorix.raviewandroid.features.user_profile;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.balance.BalanceFragment;
import com.melrorix.raviewandroid.features.base.BaseActivity;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.createprofile.CreateProfileFragment;
import com.melrorix.raviewandroid.features.income.ExchangeGiftFragment;
import com.melrorix.raviewandroid.features.prestige.PrestigeFragment;
import com.melrorix.raviewandroid.features.sashes.SashesFragment;
import com.melrorix.raviewandroid.features.sharereferral.ShareCodeFragment;
import com.melrorix.raviewandroid.features.user_profile.models.UserProfileResponse;
import com.melrorix.raviewandroid.features.user_settings.UserSettingsFragment;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.ImageLoadingSingleton;
import com.melrorix.raviewandroid.util.MemoryCaching;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;
import com.melrorix.raviewandroid.util.listeners.ProfileDataChangeListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserProfileFragment extends BaseFragment implements View.OnClickListener, UserProfileInterface.IUserProfilelView, ProfileDataChangeListener {

    private ImageView mEditProfileIMG;
    private CircleImageView mProfilePic;
    private TextView mProfileNameTV, mGarlandBalanceTv, mShashesBalanceTv, mIncomeGarlandTv, mIncomeShashesTv;
    private TextView subTextPrestige, subTextShashes, balanceTitle, incomeTitle, tvSettings, tvRedeem, titleAddOnsahes;
    private TextView goPrestigeTV;
    private MemoryCaching mMemoryCaching;
    private LinearLayout topContainerLayout, outerLayout;
    private FrameLayout balanceLayout, exchangeGiftLayout, mRedeemFL, mSettingsFL;
    private RelativeLayout prestigeLayout, sashesLayout;
    private ProgressDialog mLoadingView;
    /**
     * Unblurred picture from the last completed load; it is null while loading, after a failure or
     * a cancel, and before any load, and in those states a tap on the picture does nothing.
     */
    private Bitmap mProfileImageBitmap;
    private UserProfilePresenterImpl mPresenter;
    /**
     * Latest profile shown, set by newInstance or setDataOnViews; it is serialized into bundles
     * for the edit and income screens and read by updatedGiftCount, which needs it non-null.
     */
    private UserProfileResponse mUserProfileResponse;

    /**
     * Binds the view fields from the inflated layout, applies fonts, then wires clicks; it must
     * run before setDataOnViews, which writes to these fields.
     */
    private void initUI(View view) {
        mProfilePic = view.findViewById(R.id.profile_image);
        mEditProfileIMG = view.findViewById(R.id.edit_profile);
        mProfileNameTV = view.findViewById(R.id.profile_name);
        topContainerLayout = view.findViewById(R.id.top_container_layout);
        balanceLayout = view.findViewById(R.id.balance_layout);
        exchangeGiftLayout = view.findViewById(R.id.income_layout);
        mGarlandBalanceTv = view.findViewById(R.id.balance_flower_tv);
        mShashesBalanceTv = view.findViewById(R.id.balance_shashes_tv);
        mIncomeGarlandTv = view.findViewById(R.id.income_flower_tv);
        mRedeemFL = view.findViewById(R.id.redeem_tv);
        mSettingsFL = view.findViewById(R.id.setting_btn);
        mIncomeShashesTv = view.findViewById(R.id.income_shashes_tv);
        prestigeLayout = view.findViewById(R.id.ll_go_prestige);
        sashesLayout = view.findViewById(R.id.ll_add_sashes);
        outerLayout = view.findViewById(R.id.outer_layout);
        subTextPrestige = view.findViewById(R.id.tv_shashes_sub_text);
        subTextShashes = view.findViewById(R.id.tv_prestige_sub_text);
        goPrestigeTV = view.findViewById(R.id.tv_go_prestige);
        tvSettings = view.findViewById(R.id.tv_settings);
        balanceTitle = view.findViewById(R.id.balance_title);
        incomeTitle = view.findViewById(R.id.recieved_title);
        tvRedeem = view.findViewById(R.id.tv_redeem);
        titleAddOnsahes = view.findViewById(R.id.title_add_on_sash);

        TypeFaceUtil.setViewTypeFace(mGarlandBalanceTv, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mShashesBalanceTv, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mIncomeGarlandTv, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mIncomeShashesTv, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(subTextPrestige, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(subTextShashes, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvSettings, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(tvRedeem, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mProfileNameTV, Constants.MEDIUM_FONT);
        TypeFaceUtil.setViewTypeFace(balanceTitle, Constants.BOLD_FONT);
        TypeFaceUtil.setViewTypeFace(incomeTitle, Constants.BOLD_FONT);
        TypeFaceUtil.setViewTypeFace(titleAddOnsahes, Constants.MEDIUM_FONT);

        setClickListeners();
    }

    /**
     * The response is kept in a field rather than in fragment arguments, so a fragment the system
     * recreates through the no-argument constructor starts with it null; onResume refills the
     * views from the activity either way.
     */
    public static UserProfileFragment newInstance(UserProfileResponse response) {
        UserProfileFragment fragment = new UserProfileFragment();
        fragment.mUserProfileResponse = response;
        return fragment;
    }

    /**
     * All eight clickable areas share this fragment as listener, and onClick tells them apart by
     * view id.
     */
    private void setClickListeners() {
        mEditProfileIMG.setOnClickListener(this);
        mProfilePic.setOnClickListener(this);
        prestigeLayout.setOnClickListener(this);
        sashesLayout.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);
        exchangeGiftLayout.setOnClickListener(this);
        mRedeemFL.setOnClickListener(this);
        mSettingsFL.setOnClickListener(this);
    }

    /**
     * A null response leaves every view and field unchanged. The name is decoded, title-cased and
     * followed by " , " and the age when the age is present; an empty name leaves the previous
     * text in place.
     */
    private void setDataOnViews(UserProfileResponse response) {
        if (response != null) {
            mUserProfileResponse = response;
            if (!TextUtils.isEmpty(response.getName())) {
                if(!TextUtils.isEmpty(response.getAge()))
                    mProfileNameTV.setText(Utils.toTitleCase(Utils.decodeStringInUTF8(response.getName())) + " , " + response.getAge());
                else
                    mProfileNameTV.setText(Utils.toTitleCase(Utils.decodeStringInUTF8(response.getName())));
            }

            // Each balance and income is shown as sent, and an empty or missing value shows "0".
            if(!TextUtils.isEmpty(response.getGarlandBalance())) {
                mGarlandBalanceTv.setText(response.getGarlandBalance().toString());
            }else{
                mGarlandBalanceTv.setText("0");
            }

            if(!TextUtils.isEmpty(response.getSashesBalance())) {
                mShashesBalanceTv.setText(response.getSashesBalance().toString());
            }else{
                mShashesBalanceTv.setText("0");
            }

            if(!TextUtils.isEmpty(response.getGarlandIncome())) {
                mIncomeGarlandTv.setText(response.getGarlandIncome().toString());
            }else{
                mIncomeGarlandTv.setText("0");
            }

            if(!TextUtils.isEmpty(response.getSashesIncome())) {
                mIncomeShashesTv.setText(response.getSashesIncome().toString());
            }else{
                mIncomeShashesTv.setText("0");
            }

            // The men's placeholder is used only when the gender equals the localized male string,
            // ignoring case; an empty or any other gender gets the women's placeholder, which the
            // loader also uses while loading and on failure.
            final int defaultImage;
            if(!TextUtils.isEmpty(response.getGender()) && response.getGender().equalsIgnoreCase(getActivity().getString(R.string.text_male))) {
                defaultImage = R.drawable.default_men;
            } else {
                defaultImage = R.drawable.default_women;
            }
            // The URL is saved under USER_PROFILE_IMAGE before loading. Without a URL nothing is
            // loaded, so the header background and mProfileImageBitmap keep whatever an earlier
            // load left.
            if (!TextUtils.isEmpty(response.getProfilePicture())) {
                SavedPreferences.getSavedPreferenceInstance().setData("USER_PROFILE_IMAGE",response.getProfilePicture());
                ImageLoadingSingleton.getInstance().displayImage(response.getProfilePicture(), mProfilePic, ImageLoadingSingleton.getDefaultImageDisplayOptions(defaultImage), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // Cleared at the start so a tap during a reload does not pop up the
                        // previous picture.
                        mProfileImageBitmap = null;
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // On failure the header falls back to the same gender placeholder instead
                        // of a blurred photo.
                        topContainerLayout.setBackground(getResources().getDrawable(defaultImage));
                        mProfileImageBitmap = null;
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            // Only the header gets the blurred copy; the raw bitmap is kept for
                            // the full-size popup opened from onClick.
                            Bitmap blurredBitmap = Utils.getBlurredImage(getActivity(), loadedImage, 6);
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), blurredBitmap);
                            topContainerLayout.setBackground(drawable);
                            mProfileImageBitmap = loadedImage;
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        mProfileImageBitmap = null;
                    }
                });

            }
        }
    }

    /**
     * Without connectivity it calls showMessage, whose body is empty here, so an offline refresh
     * shows nothing and the views keep their current values.
     */
    public void callGetUserProfile(boolean showLoading) {
        if (Utils.isConnectionAvailable(getActivity())) {
            SavedPreferences preferences = SavedPreferences.getSavedPreferenceInstance();
            mPresenter.getUserProfile(showLoading, preferences.getData("ACCESS_TOKEN"));
        } else {
            showMessage(getString(R.string.no_network_connection));
        }
    }

    @Nullable
    @Override
    public String getTitle() {
        return null;
    }

    /**
     * The tapped view is animated first, then the id picks the destination fragment, each added
     * under its class name as tag.
     */
    @Override
    public void onClick(View view) {
        Utils.animateOnClick(view);
        switch (view.getId()) {
            case R.id.profile_image:
                if (mProfileImageBitmap != null) {
                    Utils.showImagePopUp(getActivity(), mProfileImageBitmap);
                }
                break;
            case R.id.ll_go_prestige:
                Utils.addFragment(getActivity(), PrestigeFragment.newInstance(this, null), PrestigeFragment.class.getName());
                break;
            case R.id.ll_add_sashes:
                Utils.addFragment(getActivity(), SashesFragment.newInstance(this), SashesFragment.class.getName());
                break;
            case R.id.edit_profile:
                // The edit and income screens get the current profile under
                // "user_profile_response"; it is null if no profile has arrived yet.
                Bundle bundle = new Bundle();
                bundle.putSerializable("user_profile_response", mUserProfileResponse);
                Utils.addFragment(getActivity(), CreateProfileFragment.newInstance(bundle, this), CreateProfileFragment.class.getName());
                break;
            case R.id.balance_layout:
                Utils.addFragment(getActivity(), BalanceFragment.newInstance(this), BalanceFragment.class.getName());
                break;
            case R.id.income_layout:
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("user_profile_response", mUserProfileResponse);
                Utils.addFragment(getActivity(), ExchangeGiftFragment.newInstance(bundle1, this), ExchangeGiftFragment.class.getName());
                break;
            case R.id.redeem_tv:
                Utils.addFragment(getActivity(), ShareCodeFragment.newInstance(), ShareCodeFragment.class.getName());
                break;
            case R.id.setting_btn:
                Utils.addFragment(getActivity(), UserSettingsFragment.newInstance(), UserSettingsFragment.class.getName());
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, which runs before onResume, so callGetUserProfile always finds a
        // presenter.
        mPresenter = new UserProfilePresenterImpl(this);
        mMemoryCaching = new MemoryCaching();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        initUI(view);
        return view;
    }

    /**
     * Refetches quietly; the new data reaches the views through saveUserProfileData.
     */
    @Override
    public void onProfileDataChanged() {
        callGetUserProfile(false);
    }

    /**
     * A profile cached on the activity is painted immediately so the screen is filled before the
     * network answers; both branches then make the same request without a loading indicator.
     */
    @Override
    public void onResume() {
        super.onResume();

        UserProfileResponse response = ((BaseActivity) getActivity()).getUserProfileResponse();
        if (response != null) {
            setDataOnViews(response);
            callGetUserProfile(false);
        } else {
            callGetUserProfile(false);
        }

    }

    /**
     * Dismisses the loading dialog, if one exists, when the screen is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mLoadingView != null) {
            mLoadingView.dismiss();
        }

    }

    /**
     * Ignored once the fragment is detached, since getActivity would then be null. A null response
     * is still stored on the activity and writes empty invitation code and referral URL
     * preferences, while setDataOnViews leaves the views untouched.
     */
    @Override
    public void saveUserProfileData(UserProfileResponse response) {
        if (isAdded()) {
            ((BaseActivity) getActivity()).setUserProfileResponse(response);
            String invitationCode = "";
            String referralUrl = "";
            if (response != null) {
                invitationCode = response.getInvitationCode();
                referralUrl = response.getReferralUrl();
            }

            SavedPreferences.getSavedPreferenceInstance().setData(Constants.INVITATION_CODE, invitationCode);
            SavedPreferences.setData(Constants.REFERRAL_URL, referralUrl);
            setDataOnViews(response);
        }
    }

    @Override
    public void showMessage(String message) {
    }

    /**
     * Shows the stored income minus count without changing mUserProfileResponse, so each call
     * subtracts from the same stored value: with income "10", count 3 shows 7, and a later call
     * with count 4 shows 6, not 3. Any type other than GIFT_GARLAND updates the sashes income, and
     * an empty stored income shows 0 whatever the count.
     */
    public void updatedGiftCount(String type, int count) {
        if (type.equalsIgnoreCase(Constants.GIFT_GARLAND)) {
            int income = 0;
            if (!TextUtils.isEmpty(mUserProfileResponse.getGarlandIncome()))
                income = Integer.parseInt(mUserProfileResponse.getGarlandIncome()) - count;
            mIncomeGarlandTv.setText(String.valueOf(income));

        } else {

            int income = 0;
            if (!TextUtils.isEmpty(mUserProfileResponse.getSashesIncome()))
                income = Integer.parseInt(mUserProfileResponse.getSashesIncome()) - count;

            mIncomeShashesTv.setText(String.valueOf(income));

        }

    }
}
