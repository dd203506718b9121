/*
 * Shows the details of one rave place and offers two actions: opening its coordinates in a map app
 * and phoning its contact number. newInstance stores the place in a field and also, as Gson JSON,
 * in the arguments. onCreate parses that JSON back only when the field is null, as after the
 * system recreates the fragment. onCreateView runs initView, which finds the views, builds the
 * picture pager on an empty list and wires the click listeners, and then setData, which fills
 * those views from the place and gives the pager its picture list.
 */
package com.melrorix.raviewandroid.features.where_to_rave;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.base.BaseActivity;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.where_to_rave.Model.RavePlacesResponse;
import com.melrorix.raviewandroid.features.where_to_rave.adapter.PlaceDetailAdapter;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.ImageLoadingSingleton;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;
import com.melrorix.rtp.Helper;
import com.melrorix.rtp.IsPermissionGrantedInterface;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Detail screen for one rave place: description, address, operating hours, a static map preview
 * and a pager of extra pictures. The place comes in through newInstance and is held in a field
 * and, as JSON, in the arguments.
 */
public class RavePlaceDetailFragment extends BaseFragment {

    private TextView mTextAboutTV;
    private TextView mTextLocationTV;
    private TextView mTextHoursTV;
    private TextView mPlaceDetailTV;
    private ImageView mMapIMG;
    private TextView mPlaceAddressTV;
    private LinearLayout mOperatingLayoutLL;
    private Button mReserveBTN;
    /**
     * The place being shown, set by newInstance or restored in onCreate; every method that fills
     * the views or acts on a tap reads it.
     */
    private RavePlacesResponse.Raveplace mRaveplace;
    private CirclePageIndicator mPagerIndicator;
    private PlaceDetailAdapter mPlaceDetailAdapter;
    /**
     * Picture URLs for the pager; empty when initView builds the adapter, then replaced in setData
     * by the split picture string.
     */
    private ArrayList<String> otherPicsList;
    /**
     * Key under which the place's JSON is kept in the arguments.
     */
    private static final String ARG_PLACE = "rave_place";

    /**
     * Intent to Call number.
     * make a phone call.
     */
    private void callForReserve() {
        // Nothing happens when the place has no contact number. ACTION_CALL places the call itself
        // instead of opening the dialer, which is why the reserve button asks for CALL_PHONE first
        // on newer systems.
        if (mRaveplace.getContactNumber() != null) {
            // toString turns whatever the getter returns into the dialled text; e.g. a number
            // 5551234 gives the URI tel:5551234.
            String contactNumber = mRaveplace.getContactNumber().toString();
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + contactNumber));
            getActivity().startActivity(callIntent);
        }
    }

    /**
     * initialising all the views
     * @param rootView rootview
     */
    private void initView(View rootView) {
        mReserveBTN = (Button) rootView.findViewById(R.id.btn_reserve);
        mTextAboutTV = (TextView) rootView.findViewById(R.id.tv_text_about);
        mTextLocationTV = (TextView) rootView.findViewById(R.id.tv_text_location);
        mTextHoursTV = (TextView) rootView.findViewById(R.id.tv_text_hours);
        mPlaceDetailTV = (TextView) rootView.findViewById(R.id.tv_place_detail);
        mPlaceAddressTV = (TextView) rootView.findViewById(R.id.tv_place_address);
        mOperatingLayoutLL = (LinearLayout) rootView.findViewById(R.id.rl_operating_hour_layout);
        mMapIMG = (ImageView) rootView.findViewById(R.id.img_map);
        mMapIMG.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Utils.animateOnClick(v);
                // The map app opens only when both coordinates are present; otherwise the tap only
                // plays the click animation.
                if (mRaveplace.getLatitude() != null && mRaveplace.getLongitude() != null) {
                    // Centres the map on the place and queries the same point with the encoded
                    // name as its label, e.g. coordinates 12.9 and 77.6 give
                    // "geo:12.9,77.6?q=12.9,77.6(" followed by the name and ")".
                    String strUri = "geo:" + mRaveplace.getLatitude()
                            + "," + mRaveplace.getLongitude()
                            + "?q=" + mRaveplace.getLatitude()
                            + "," + mRaveplace.getLongitude()
                            + "(" + Uri.encode(mRaveplace.getName()) + ")";
                    Uri gmmIntentUri = Uri.parse(strUri);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    startActivity(mapIntent);
                }
            }
        });

        ViewPager mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        mPagerIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        // The adapter is built on the list from newInstance or onCreate, which is still empty
        // here; setData later passes the real pictures through updateList.
        mPlaceDetailAdapter = new PlaceDetailAdapter(getActivity(), otherPicsList);
        mViewPager.setAdapter(mPlaceDetailAdapter);
        // The indicator is bound after the pager has its adapter, since setViewPager needs one to
        // count the pages.
        mPagerIndicator.setViewPager(mViewPager);
        mPagerIndicator.setRadius(Constants.PAGE_INDICATOR_RADIUS);
        mPagerIndicator.setPageColor(ContextCompat.getColor(getActivity(), R.color.white));
        // A zero stroke width draws the dots without an outline.
        mPagerIndicator.setStrokeWidth(0);
        mPagerIndicator.setFillColor(ContextCompat.getColor(getActivity(), R.color.indicator_color));

        setTypeFace();

        mReserveBTN.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // From Marshmallow on, CALL_PHONE is a runtime permission, so it is requested
                // through the host activity before calling; older systems grant it at install and
                // the call is placed straight away.
                if (Utils.isOsMarshmallowOrAbove()) {
                    List<String> permissionList = new ArrayList<>();
                    permissionList.add(Manifest.permission.CALL_PHONE);
                    ((BaseActivity) getActivity()).getPermission(permissionList, new IsPermissionGrantedInterface() {
                        @Override
                        public void Done(boolean hasPermission) {
                            if (hasPermission) {
                                callForReserve();
                            } else {
                                // When the permission is refused, no call is placed and
                                // Helper.showAppInfo is called with the activity instead.
                                Helper.showAppInfo(getActivity());
                            }
                        }
                    });
                } else {
                    callForReserve();
                }

            }
        });
    }

    /**
     * The place is also kept in the arguments, so it is restored if the system recreates the
     * fragment.
     */
    public static RavePlaceDetailFragment newInstance(RavePlacesResponse.Raveplace mRaveplace) {
        RavePlaceDetailFragment ravePlaceDetailFragment = new RavePlaceDetailFragment();
        ravePlaceDetailFragment.mRaveplace = mRaveplace;
        // Starting with an empty list lets initView build the adapter before setData has any
        // pictures.
        ravePlaceDetailFragment.otherPicsList = new ArrayList<>();
        Bundle args = new Bundle();
        // The whole place is serialized, so each field the screen reads is still there after
        // recreation.
        args.putString(ARG_PLACE, new Gson().toJson(mRaveplace));
        ravePlaceDetailFragment.setArguments(args);
        return ravePlaceDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fields set by newInstance are lost, so the place is parsed back
        // from the arguments; a fragment made by newInstance already has the field and skips this.
        if (mRaveplace == null && getArguments() != null) {
            mRaveplace = new Gson().fromJson(getArguments().getString(ARG_PLACE), RavePlacesResponse.Raveplace.class);
            // The picture list is made here too, because initView hands it to the adapter.
            otherPicsList = new ArrayList<>();
        }
    }

    /**
     * get and set data
     */
    private void setData() {
        // An empty about or address text leaves the layout's own text in place.
        if (!TextUtils.isEmpty(mRaveplace.getAbout())) {
            mPlaceDetailTV.setText(mRaveplace.getAbout());
        }
        if (!TextUtils.isEmpty(mRaveplace.getAddress())) {
            mPlaceAddressTV.setText(mRaveplace.getAddress());
        }

        List<RavePlacesResponse.Timing> mTimingList = mRaveplace.getTimings();
        // Each timing gets its own inflated row added to the operating-hours layout; e.g. two
        // timings add two rows, and none add nothing.
        if (mTimingList != null && mTimingList.size() > 0) {
            for (RavePlacesResponse.Timing mTiming : mTimingList) {
                View mTimeView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.operating_hours_layout, mOperatingLayoutLL, false);
                TextView mDaysTV = (TextView) mTimeView.findViewById(R.id.tv_days);
                TextView mTimeTV = (TextView) mTimeView.findViewById(R.id.tv_time);
                // setTextSize with a float uses scaled pixels, so 18 here is 18sp.
                mDaysTV.setTextSize(18);
                mTimeTV.setTextSize(18);
                TypeFaceUtil.setViewTypeFace(mDaysTV, Constants.THIN_FONT);
                TypeFaceUtil.setViewTypeFace(mTimeTV, Constants.THIN_FONT);
                if (!TextUtils.isEmpty(mTiming.getDays())) {
                    mDaysTV.setText(mTiming.getDays());
                }
                if (!TextUtils.isEmpty(mTiming.getTime())) {
                    mTimeTV.setText(mTiming.getTime());
                }
                mOperatingLayoutLL.addView(mTimeView);
            }
        }

        // The static map image loads only when both coordinates exist; e.g. 12.9 and 77.6 end the
        // URL with 12.9,77.6 as the marker position.
        if (mRaveplace.getLatitude() != null  && mRaveplace.getLongitude() != null) {
            String url = "https://maps.googleapis.com/maps/api/staticmap?zoom=15&size=600x300&maptype=roadmap&markers=color:red%7Clabel:S%7C" + mRaveplace.getLatitude() + "," + mRaveplace.getLongitude();
            ImageLoadingSingleton.getInstance().displayImage(url, mMapIMG, ImageLoadingSingleton.getDefaultImageDisplayOptions(R.color.bg_edit_text));
        }

        // The field is replaced by a fresh list on every call.
        otherPicsList = new ArrayList<>();
        if (!TextUtils.isEmpty(mRaveplace.getOtherPicture())) {
            // The picture field is a comma-separated string; e.g. "a.jpg,b.jpg" yields two pager
            // pages. split does not trim, so spaces after commas stay in the URLs.
            String[] array = mRaveplace.getOtherPicture().split(",");
            otherPicsList = new ArrayList<>(Arrays.asList(array));
        } else {
            // With no pictures the dots are hidden and the pager still receives an empty list.
            mPagerIndicator.setVisibility(View.GONE);
        }
        mPlaceDetailAdapter.updateList(otherPicsList);

    }

    /**
     * settting typefaces for views.
     */
    private void setTypeFace() {
        TypeFaceUtil.setViewTypeFace(mTextAboutTV, Constants.MEDIUM_FONT);
        TypeFaceUtil.setViewTypeFace(mTextLocationTV, Constants.MEDIUM_FONT);
        TypeFaceUtil.setViewTypeFace(mTextHoursTV, Constants.MEDIUM_FONT);
        TypeFaceUtil.setViewTypeFace(mPlaceDetailTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mPlaceAddressTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mReserveBTN, Constants.THIN_FONT);
    }

    @Override
    public String getTitle() {
        // The title is the place's name, so mRaveplace must be set before the host asks for it.
        return mRaveplace.getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rave_place_detail, container, false);
        // initView must run before setData, which writes into the views and the adapter that
        // initView creates.
        initView(rootView);
        setData();
        return rootView;
    }
}
