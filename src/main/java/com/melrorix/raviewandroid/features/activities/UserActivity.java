/*
 * Hosts the signed-out flow, starting with the welcome fragment, in a fragment container under a
 * toolbar whose back arrow calls onBackPressed. A back-stack listener retitles the top fragment,
 * shows the action bar only on the forgot-password screen, and closes the activity once the stack
 * is empty. Back pops one screen when more than one is stacked and otherwise finishes the
 * activity.
 */
package com.melrorix.raviewandroid.features.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.base.BaseActivity;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.forgot_password.ForgotPasswordFragment;
import com.melrorix.raviewandroid.features.welcome.WelcomeFragment;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;

public class UserActivity extends BaseActivity {
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        setProperties();
        getSupportFragmentManager().addOnBackStackChangedListener(getListener());
        // The tag is the simple class name, so any lookup of this fragment by tag must use the
        // same form.
        Utils.addFragment(UserActivity.this, WelcomeFragment.newInstance(), WelcomeFragment.class.getSimpleName());

    }

    private FragmentManager.OnBackStackChangedListener getListener() {
        FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                FragmentManager mgr = UserActivity.this.getSupportFragmentManager();
                if (mgr != null) {
                    if (mgr.getBackStackEntryCount() == 0) {
                        UserActivity.this.finish();
                    } else {
                        // The cast requires every top fragment to extend BaseFragment.
                        BaseFragment fragment = (BaseFragment) Utils.getCurrentFragment(UserActivity.this);
                        if (fragment != null) {
                            fragment.setTitle();

                        }
                        // Only forgot-password shows the action bar; welcome and the other
                        // signed-out screens hide it.
                        if (fragment instanceof ForgotPasswordFragment) {
                            getSupportActionBar().show();
                        } else
                            getSupportActionBar().hide();
                    }
                }
            }
        };
        return result;
    }

    /**
     * Called once in onCreate; the navigation arrow goes through onBackPressed, so it follows the
     * same pop-or-finish rule.
     */
    private void setProperties() {
        this.mToolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(this.mToolbar);
        TypeFaceUtil.setViewTypeFace(this.mToolbar, Constants.REGULAR_FONT);
        this.mToolbar.setNavigationIcon(this.getResources().getDrawable(R.drawable.back));
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UserActivity.this.onBackPressed();
            }
        });
    }

    public void onBackPressed() {
        // With one entry left, finishing directly avoids popping to an empty container; a count of
        // zero would also make the listener finish.
        if (this.getSupportFragmentManager().getBackStackEntryCount() > 1) {
            this.getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }

    }
}
