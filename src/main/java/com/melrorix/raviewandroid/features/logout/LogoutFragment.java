/*
 * Shows one logout button. Tapping it clears the saved preferences and a fixed set of stored keys
 * for tokens and profile fields, sets the shared static Constants.TAB_POSITION to 1 and navigates
 * to UserActivity. onCreate hides the host activity's support action bar, and onCreateView
 * inflates the layout and wires the button through initUI.
 */
package com.melrorix.raviewandroid.features.logout;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.activities.UserActivity;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.Utils;

public class LogoutFragment extends BaseFragment implements View.OnClickListener {
    private Button btnLogout;

    public LogoutFragment() {
        // Required empty public constructor
    }

    /**
     * Method to initialize views
     */
    private void initUI(View view) {
        btnLogout = view.findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(this);
    }

    /**
     * A new instance is created and returned on every call.
     */
    public static LogoutFragment newInstance() {
        return new LogoutFragment();
    }

    @Override
    public String getTitle() {
        return getString(R.string.text_logout);
    }

    @Override
    public void onClick(View v) {
        // Only the logout button is handled; clicks from any other view id do nothing.
        switch (v.getId()) {
            case R.id.btn_logout:
                SavedPreferences mPreferenceInstance = SavedPreferences.getSavedPreferenceInstance();
                // After the whole-preference clear, each named key is also removed on its own
                // through clearData.
                mPreferenceInstance.clearPreference();
                mPreferenceInstance.clearData("FB_PROFILE_PIC");
                mPreferenceInstance.clearData("ACCESS_TOKEN");
                mPreferenceInstance.clearData("REFRESH_TOKEN");
                mPreferenceInstance.clearData("name");
                mPreferenceInstance.clearData("FB_EMAIL");
                mPreferenceInstance.clearData("first_name");
                mPreferenceInstance.clearData("last_name");
                mPreferenceInstance.clearData("gender");

                // The tab index is a static field, so the value 1 stays in the process after this
                // fragment is gone.
                Constants.TAB_POSITION = 1;
                Utils.navigateToActivity(getActivity(), UserActivity.class, true);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be an AppCompatActivity; any other host throws a
        // ClassCastException here.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().hide();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logout, container, false);
        initUI(view);
        return view;
    }
}
