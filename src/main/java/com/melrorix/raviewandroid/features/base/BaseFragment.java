/*
 * Base for the app's fragments: it pushes each fragment's title into the host BaseActivity's
 * action bar when the view is created and on every resume. It also shows and hides one shared
 * progress dialog for loading callbacks.
 */
package com.melrorix.raviewandroid.features.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrorix.raviewandroid.data.source.LoadingInterface;
import com.melrorix.raviewandroid.util.DialogProgressBar;
import com.melrorix.raviewandroid.util.Utils;

public abstract class BaseFragment extends Fragment implements LoadingInterface {
    private DialogProgressBar progressBar;
    private Context mContext;

    /**
     * The value goes to the action bar; null is shown as an empty string.
     */
    public abstract String getTitle();

    @Override
    public void hideLoading() {
        try {
            // Does nothing if loading was never shown or the fragment is detached; any exception
            // is printed and swallowed.
            if (progressBar != null && isAdded()) {
                progressBar.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle();
        mContext = getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle();
    }

    public void setTitle() {
        String title = getTitle() == null ? "" : getTitle();
        // The cast throws if the host activity is not a BaseActivity.
        if (title != null && isAdded()) {
            ((BaseActivity) getActivity()).setScreenTitle(title);
        }
    }

    @Override
    public void showLoading() {
        try {
            // Created on the first call with the current activity and reused after that, so
            // repeated calls show the same dialog.
            if (progressBar == null) {
                progressBar = new DialogProgressBar(getActivity(),
                        false);
            }
            if (isAdded()) {
                progressBar.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showMessage(String message) {
        Utils.showDialog(getActivity(), message, "", null);

    }
}
