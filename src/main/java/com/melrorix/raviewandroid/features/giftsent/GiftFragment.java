/*
 * Shows a gift-sent confirmation screen with two actions for the user whose id was given to
 * newInstance. Going back home broadcasts "remove_card_item" with that id as an int, pops
 * back-stack entries from the top until a HomeFragment's entry is reached, and then selects tab 1
 * through a shared static. Messaging now swaps this fragment for a ConversationFragment for the
 * same user. userID comes from newInstance or, after recreation, from the arguments Bundle in
 * onCreateView, and it must be set before any click or a removeCard call.
 */
package com.melrorix.raviewandroid.features.giftsent;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.conversation.ConversationFragment;
import com.melrorix.raviewandroid.features.landing.LandingFragment;
import com.melrorix.raviewandroid.home.HomeFragment;
import com.melrorix.raviewandroid.util.BroadcastUtils;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;

public class GiftFragment extends BaseFragment implements View.OnClickListener {

    private String userID;
    private LandingFragment landingFragment;
    private LinearLayout outerLayout;
    private FrameLayout frameLayoutBackToHome, frameLayoutMessageNow;
    private Bundle bundleData;

    /**
     * Runs from onCreateView on the freshly inflated view, so the two click targets only get this
     * fragment as their listener once the view exists.
     */
    private void initUI(View view) {

        frameLayoutBackToHome = (FrameLayout) view.findViewById(R.id.fl_back_home);
        frameLayoutMessageNow = (FrameLayout) view.findViewById(R.id.fl_message_now);
        outerLayout = (LinearLayout) view.findViewById(R.id.outer_layout);

        TypeFaceUtil.setViewTypeFace(outerLayout, Constants.REGULAR_FONT);

        setListeners();

    }

    /**
     * userID is also kept in the arguments Bundle so it survives recreation; landingFragment is set
     * directly on the field. userID must be a decimal integer string, because both click paths and
     * removeCard parse it.
     */
    public static GiftFragment newInstance(String userID, LandingFragment landingFragment) {
        GiftFragment giftFragment = new GiftFragment();
        giftFragment.userID = userID;
        Bundle args = new Bundle();
        args.putString("user_id", userID);
        giftFragment.setArguments(args);
        giftFragment.landingFragment = landingFragment;
        return giftFragment;
    }

    private void setListeners() {
        frameLayoutBackToHome.setOnClickListener(this);
        frameLayoutMessageNow.setOnClickListener(this);
    }

    /**
     * method to get gift sent fragment title
     *
     * @return title
     */
    @Override
    public String getTitle() {
        return getString(R.string.title_gift_sent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.fl_back_home:
                Bundle bundle  = new Bundle();
                // Integer.parseInt turns a userID of "42" into 42; a null or non-numeric userID
                // throws NumberFormatException here, before any broadcast or navigation.
                bundle.putInt("user_id", Integer.parseInt(userID));
                BroadcastUtils.send(getContext(),"remove_card_item",bundle);

                // pop the back stack until the home fragment is on top
                for (int i = getActivity().getSupportFragmentManager().getBackStackEntryCount() - 1; i >= 0; i--) {
                    String fragName = getActivity().getSupportFragmentManager().getBackStackEntryAt(i).getName();

                    Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(fragName);
                    if (fragment instanceof HomeFragment) {
                        break;
                    } else {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
                    // HomeFragment.setTabPosition takes no arguments, so the chosen tab reaches it
                    // only through this shared static field, which must be written first.
                    Constants.TAB_POSITION = 1;
                    HomeFragment.setTabPosition();

                break;

            case R.id.fl_message_now:
                // This fragment is removed before the conversation screen is added, so it is not
                // left under the new screen; true is passed through unchanged to
                // ConversationFragment.newInstance.
                Utils.removeFragment(getActivity(), this, GiftFragment.class.getName());
                Utils.addFragment(getActivity(), ConversationFragment.newInstance(userID, true), ConversationFragment.class.getName());

                break;
        }

    }

    /**
     * Inflates the gift sent layout
     *
     * @param inflater           {@link LayoutInflater}
     * @param container          {@link ViewGroup} container
     * @param savedInstanceState {@link Bundle} saved instance of fragment
     * @return View {@link View} root View of fragment
     */

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A recreated fragment starts with a null userID because the framework does not go through
        // newInstance, so the id is restored from the "user_id" argument.
        if (userID == null && getArguments() != null) {
            userID = getArguments().getString("user_id");
        }
        View rootView = inflater.inflate(R.layout.fragment_gift_sent, container, false);
        initUI(rootView);
        return rootView;
    }

    /**
     * Sends the same "remove_card_item" broadcast as the back-home click but does no navigation;
     * the same parse rule applies to userID.
     */
    public void removeCard(){
        Bundle bundle  = new Bundle();
        bundle.putInt("user_id", Integer.parseInt(userID));
        BroadcastUtils.send(getContext(),"remove_card_item",bundle);
    }
}
