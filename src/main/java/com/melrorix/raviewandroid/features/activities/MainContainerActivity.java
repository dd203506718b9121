/*
 * Hosts the signed-in screens as fragments in one container and keeps the toolbar in step with
 * whichever fragment is on top. onCreate picks the first screen from saved preferences: the redeem
 * screen, kept off the back stack, until a code is used; then profile creation on first login;
 * otherwise home. A back-stack listener re-runs toolbar setup, retitles the top fragment, hides or
 * shows the action bar by fragment type, and closes the activity when the stack empties.
 * onBackPressed adds confirmation dialogs and per-screen cleanup, and together with onDestroy it
 * writes the shared static Constants.TAB_POSITION.
 */
package com.melrorix.raviewandroid.features.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.balance.BalanceFragment;
import com.melrorix.raviewandroid.features.base.BaseActivity;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.conversation.ConversationFragment;
import com.melrorix.raviewandroid.features.conversation.ModeratorConversationFragment;
import com.melrorix.raviewandroid.features.countries.CountryFragment;
import com.melrorix.raviewandroid.features.createprofile.CreateProfileFragment;
import com.melrorix.raviewandroid.features.giftsent.GiftFragment;
import com.melrorix.raviewandroid.features.income.ExchangeGiftFragment;
import com.melrorix.raviewandroid.features.landing.LandingFragment;
import com.melrorix.raviewandroid.features.logout.LogoutFragment;
import com.melrorix.raviewandroid.features.prestige.PrestigeFragment;
import com.melrorix.raviewandroid.features.sashes.SashesFragment;
import com.melrorix.raviewandroid.features.profile_detail.ProfileDetailFragment;
import com.melrorix.raviewandroid.features.redeem.RedeemFragment;
import com.melrorix.raviewandroid.features.sharereferral.ShareCodeFragment;
import com.melrorix.raviewandroid.features.user_interests.MemberProfileFragment;
import com.melrorix.raviewandroid.features.user_settings.GoogleMapFragment;
import com.melrorix.raviewandroid.features.user_settings.SpecificCountriesFragment;
import com.melrorix.raviewandroid.features.user_settings.UserSettingsFragment;
import com.melrorix.raviewandroid.home.HomeFragment;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;
import com.melrorix.raviewandroid.util.listeners.DialogButtonListener;

public class MainContainerActivity extends BaseActivity {
    /**
     * Reassigned by setProperties on each back-stack change; the listener uses it to hide the
     * keyboard.
     */
    private Toolbar mToolbar;
    /**
     * Toolbar profile picture, visible only while a ConversationFragment or
     * ModeratorConversationFragment fills the container.
     */
    private ImageView imageViewProfileImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Utils.showMethodTraceTime();
        setProperties();
        // Registered before the first fragment is added, so a first transaction that uses the back
        // stack also reaches the listener.
        getSupportFragmentManager().addOnBackStackChangedListener(getListener());
        SavedPreferences savedPreferences = SavedPreferences.getSavedPreferenceInstance();
        boolean isFirstLaunch = savedPreferences.getBooleanData("IS_FIRST_LOGIN");
        // Until the code is used, the redeem screen is added without a back-stack entry, so a back
        // press takes the zero-or-one-entry branch of onBackPressed.
        if (!savedPreferences.getBooleanData(Constants.IS_CODE_USED)) {
            Utils.addFragmentWithoutaddingInBackstack(this, RedeemFragment.newInstance(), RedeemFragment.class.getName());
        } else {
            if (isFirstLaunch) {
                Utils.addFragment(MainContainerActivity.this, CreateProfileFragment.newInstance(null, null), CreateProfileFragment.class.getName());
            } else {
                Utils.addFragment(MainContainerActivity.this, HomeFragment.newInstance(), HomeFragment.class.getName());
            }
        }

    }

    private FragmentManager.OnBackStackChangedListener getListener() {
        FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                FragmentManager mgr = MainContainerActivity.this.getSupportFragmentManager();
                if (MainContainerActivity.this.mToolbar != null) {
                    Utils.hideKeyboard(MainContainerActivity.this, MainContainerActivity.this.mToolbar);
                }
                // Toolbar and profile-image visibility are rebuilt on each change because the
                // newly revealed fragment may be a conversation screen.
                setProperties();
                if (mgr != null) {
                    // An empty stack means the last screen was popped, so the activity closes
                    // instead of leaving an empty container.
                    if (mgr.getBackStackEntryCount() == 0) {
                        MainContainerActivity.this.finish();
                    } else {
                        // The cast requires every top fragment to extend BaseFragment; any other
                        // type throws ClassCastException here.
                        BaseFragment fragment = (BaseFragment) Utils.getCurrentFragment(MainContainerActivity.this);

                        if (fragment != null) {
                            fragment.setTitle();
                        }

                        // These full-screen fragments hide the action bar; every other screen
                        // shows it.
                        if(fragment instanceof HomeFragment || fragment instanceof LandingFragment || fragment instanceof ProfileDetailFragment || fragment instanceof MemberProfileFragment){
                            getSupportActionBar().hide();
                            if(fragment instanceof HomeFragment){
                                int tabPosition = Constants.TAB_POSITION;
                            }
                        }else{
                            getSupportActionBar().show();
                        }

                    }
                }
            }
        };
        return result;
    }

    /**
     * Returns the toolbar bound by the latest setProperties call.
     */
    public Toolbar getToolbar() {
        return this.mToolbar;
    }

    public void hideToolBar() {
        this.getSupportActionBar().hide();
    }


    /**
     * A result goes only to the fragment whose tag matches the name of the top back stack entry,
     * and only if it is one of the five types below. Any other screen never receives it.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // The lookup works only when a fragment's tag equals the name of its back-stack entry.
            String fragmentTag = this.getSupportFragmentManager().getBackStackEntryAt(this.getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
            Fragment currentFragment = this.getSupportFragmentManager().findFragmentByTag(fragmentTag);
            if (currentFragment instanceof HomeFragment) {
                currentFragment.onActivityResult(requestCode, resultCode, intent);
            } else if (currentFragment instanceof CreateProfileFragment) {
                currentFragment.onActivityResult(requestCode, resultCode, intent);

            } else if (currentFragment instanceof GoogleMapFragment) {
                currentFragment.onActivityResult(requestCode, resultCode, intent);
            } else if (currentFragment instanceof PrestigeFragment || currentFragment instanceof SashesFragment) {
                currentFragment.onActivityResult(requestCode, resultCode, intent);
            }

        }

    }

    /**
     * Back handling in priority order. A SpecificCountriesFragment found by tag is removed first,
     * whatever is on top. With more than one entry, the top screen is popped, after a discard
     * confirmation for changed settings, and home closes the activity. With zero or one entry, the
     * activity finishes, after a confirmation during first-login profile creation.
     */
    public void onBackPressed() {
        Fragment countryFragment = getSupportFragmentManager().findFragmentByTag(
                SpecificCountriesFragment.class.getName());
        if (countryFragment instanceof SpecificCountriesFragment) {
            Utils.hideKeyboard(MainContainerActivity.this, this.getCurrentFocus());
            Utils.removeFragment(MainContainerActivity.this, countryFragment, SpecificCountriesFragment.class.getName());
        } else {
            if (this.getSupportFragmentManager().getBackStackEntryCount() > 1) {
                // While the static UserSettingsFragment.isSettingChange is true, leaving settings
                // needs confirmation, and the pop happens only on the dialog's positive click.
                if (((BaseFragment) Utils.getCurrentFragment(MainContainerActivity.this)) instanceof UserSettingsFragment && UserSettingsFragment.isSettingChange) {
                    Utils.showDialog(this, getString(R.string.discard_settings_confirmation), getString(R.string.text_confirm), new DialogButtonListener() {
                        @Override
                        public void onNegativeClick(DialogInterface dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick(DialogInterface dialog) {
                            getSupportFragmentManager().popBackStack();
                        }
                    }, getString(R.string.text_yes), getString(R.string.text_no));
                } else {

                    // Home closes the activity even when other entries remain below it.
                    if (((BaseFragment) Utils.getCurrentFragment(MainContainerActivity.this)) instanceof HomeFragment) {
                        finish();
                    } else {
                        // Conversation and gift screens get their own cleanup call first; the pop
                        // below still runs for them.
                        if (((BaseFragment) Utils.getCurrentFragment(MainContainerActivity.this)) instanceof ConversationFragment) {
                            ((ConversationFragment) Utils.getCurrentFragment(MainContainerActivity.this)).onBackPress();
                        } else if (((BaseFragment) Utils.getCurrentFragment(MainContainerActivity.this)) instanceof GiftFragment) {
                            ((GiftFragment) Utils.getCurrentFragment(MainContainerActivity.this)).removeCard();
                        }
                        this.getSupportFragmentManager().popBackStack();
                    }
                }

                // popBackStack is asynchronous, so this lookup normally still finds the fragment
                // currently on screen rather than the one about to be revealed.
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if (currentFragment instanceof ExchangeGiftFragment || currentFragment instanceof BalanceFragment
                        || currentFragment instanceof ShareCodeFragment || currentFragment instanceof LogoutFragment
                        || currentFragment instanceof CreateProfileFragment) {
                    // Records the tab index to use next: 0 after these screens, 1 after profile
                    // detail.
                    Constants.TAB_POSITION = 0;
                }
                if (currentFragment instanceof ProfileDetailFragment) {
                    Constants.TAB_POSITION = 1;
                }
                if (currentFragment instanceof CountryFragment) {
                    Utils.hideKeyboard(MainContainerActivity.this, this.getCurrentFocus());
                }


            } else {
                // With zero or one entry, back would close the activity, so first-login profile
                // creation asks first and finishes only on the positive click.
                boolean isFirstLaunch = SavedPreferences.getSavedPreferenceInstance().getBooleanData("IS_FIRST_LOGIN");
                if (isFirstLaunch && (((BaseFragment) Utils.getCurrentFragment(MainContainerActivity.this)) instanceof CreateProfileFragment)) {
                    Utils.showDialog(this, getString(R.string.create_profile_msg), "", new DialogButtonListener() {
                        @Override
                        public void onNegativeClick(DialogInterface dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick(DialogInterface dialog) {
                            finish();
                        }
                    }, getString(R.string.text_yes), getString(R.string.text_no));
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared tab index to 1, the same value SplashActivity sets at launch.
        Constants.TAB_POSITION = 1;
    }

    /**
     * Called from onCreate and on every back-stack change. It rebinds the toolbar as the support
     * action bar and points the navigation arrow at onBackPressed, so the arrow behaves like the
     * system back key.
     */
    public void setProperties() {
        this.mToolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(this.mToolbar);
        TypeFaceUtil.setViewTypeFace(this.mToolbar, Constants.REGULAR_FONT);
        this.mToolbar.setNavigationIcon(this.getResources().getDrawable(R.drawable.back));
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainContainerActivity.this.onBackPressed();
            }
        });
        imageViewProfileImage = mToolbar.findViewById(R.id.profile_image);
        // Visibility is decided by the fragment now in the container, not by the name of a
        // back-stack entry.
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof ConversationFragment || fragment instanceof ModeratorConversationFragment) {
            imageViewProfileImage.setVisibility(View.VISIBLE);
        } else {
            imageViewProfileImage.setVisibility(View.GONE);
        }


    }

    /**
     * Shows the message in a dialog with an empty title and no button listener.
     */
    public void showMessage(String message) {
        Utils.showDialog(this, message, "", null);
    }

    public void showToolBar() {
        this.getSupportActionBar().show();
    }
}
