/*
 * Drives a profile-editing form: it fills name, email, gender, birth date, height, country,
 * introduction, interest and up to four photo slots from a fetched profile or from saved
 * preferences, and sends the edited values to a presenter. Photo slots are tracked by the index
 * `mImageKey` (0–3) and by the string keys "1"–"4" in `profilePicModelMap`. Picking a photo runs
 * pick or camera, then crop, then upload; each upload result is recorded as a changed model in
 * that map. Saving copies only changed models into request documents, converts the country name
 * back to its code, and calls the presenter. Presenter callbacks report field errors, the country
 * list, profile data and final messages back to this view.
 */
package com.melrorix.raviewandroid.features.createprofile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.ListPopupWindow;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.data.source.remote.AppRepository;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.countries.CountryFragment;
import com.melrorix.raviewandroid.features.countries.model.CountryResponse;
import com.melrorix.raviewandroid.features.createprofile.model.CreateProfileRequest;
import com.melrorix.raviewandroid.features.createprofile.model.MakeProfilePicModel;
import com.melrorix.raviewandroid.features.createprofile.model.UploadImageResponse;
import com.melrorix.raviewandroid.features.interfaces.DialogOkCallback;
import com.melrorix.raviewandroid.features.user_profile.UserProfileFragment;
import com.melrorix.raviewandroid.features.user_profile.models.UserProfileResponse;
import com.melrorix.raviewandroid.home.HomeFragment;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.GlobalSingleton;
import com.melrorix.raviewandroid.util.ImageLoadingSingleton;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;
import com.melrorix.raviewandroid.util.listeners.MakeProfilePictureListener;
import com.melrorix.raviewandroid.util.listeners.OnSelectCountry;
import com.soundcloud.android.crop.Crop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the view for the presenter and as the click handler for its own widgets. It is also the
 * callback for country selection and for the picture dialog's delete and make-profile-picture
 * actions.
 */
public class CreateProfileFragment extends BaseFragment implements CreateProfileInterface.ICreateProfileView, View.OnClickListener, OnSelectCountry, MakeProfilePictureListener {

    private EditText etName;
    private EditText etDOB;
    private EditText etHeight;
    private EditText etEmail;
    private EditText etIntro;
    private EditText etInterest;
    private EditText etCountry;
    private Button btnContinue;
    private RadioGroup rgGender;
    private RadioButton rbMale;
    private RadioButton rbFemale;
    private TextInputLayout tilName;
    private TextInputLayout tilDOB;
    private TextInputLayout tilHeight;
    private TextInputLayout tilEmail;
    private TextInputLayout tilIntro;
    private TextInputLayout tilInterest;
    private TextInputLayout tilCountry;
    private ScrollView mScrollView;
    private LinearLayout outerLayout;
    private AppCompatImageView firstImageView;
    private ImageView firstPlusImageView;
    private AppCompatImageView secondImageView;
    private ImageView secondPlusImageView;
    private AppCompatImageView thirdImageView;
    private ImageView thirdPlusImageView;
    private AppCompatImageView fourthImageView;
    private ImageView fourthPlusImageView;
    /**
     * Bitmaps currently shown in each slot, passed to the picker dialog and swapped when a slot
     * becomes the profile picture; a deleted slot's bitmap is set back to null.
     */
    private Bitmap firstImageBitmap;
    private Bitmap secondImageBitmap;
    private Bitmap thirdImageBitmap;
    private Bitmap fourthImageBitmap;
    /**
     * Starts empty and is set by the radio group listener; callForCreateProfileApi writes it
     * first, then overrides it from whichever radio button is checked.
     */
    private String gender = "";
    /**
     * File path of the most recently cropped image; callForUploadImage uploads it.
     */
    private String mImagePath;
    private ProgressDialog mLoadingView;
    /**
     * Comma-split list of the server's other-picture URLs; afterImageUpload reads it by position
     * to find the old path of slots 2–4, so it is created empty in onCreate to keep size checks
     * valid when no profile was loaded.
     */
    private ArrayList<String> otherPicsList;
    private CreateProfileRequest mCreateProfileRequest;
    private UserProfileFragment mUserProfileFragment;
    private List<CreateProfileRequest.ProfilePicDoc> mProfilePicDocList;
    private AppRepository repository;
    private UserProfileResponse userProfileResponse;
    private CreateProfilePresenterImpl mPresenter;
    /**
     * Request documents keyed by slot "1"–"4"; filterMap fills it and its values become the
     * request's picture list, with a LinkedHashMap keeping first-insertion order.
     */
    private HashMap<String, CreateProfileRequest.ProfilePicDoc> mHashMap;
    /**
     * Per-slot picture state keyed "1"–"4": the server URL, uploaded file names, whether the slot
     * is the profile picture, and whether it must be sent.
     */
    private HashMap<String, MakeProfilePicModel> profilePicModelMap;
    /**
     * Slot index 0–3 of the photo last tapped in onClick; crop, upload, delete and make-profile
     * callbacks all read it, so it must not change between a pick and its upload result. The map
     * key is this value plus one.
     */
    private int mImageKey;
    private Bitmap imageBitmap = null;
    private Context mContext;
    private CountryResponse countryResponse;

    /**
     * Clears the inline error on name, email, introduction and interest as soon as the user types.
     * Errors set by the presenter therefore vanish while the field is edited, without waiting for
     * another save.
     */
    private void addChangeListener() {
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tilName.setError(null);
                tilName.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tilEmail.setError(null);
                tilEmail.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etIntro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tilIntro.setError(null);
                tilIntro.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etInterest.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tilInterest.setError(null);
                tilInterest.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Builds the create-profile request from the form and hands it to the presenter together with
     * the saved access token; when offline it only shows the no-network message.
     */
    private void callForCreateProfileApi() {
        String token = SavedPreferences.getSavedPreferenceInstance().getData("ACCESS_TOKEN");
        if (Utils.isConnectionAvailable(mContext)) {
            mCreateProfileRequest.setName(Utils.encodeStringInUTF8(etName.getText().toString()));
            // Country defaults to empty and is replaced only when the typed name matches a cached
            // country by name, ignoring case and surrounding spaces. For example, " india "
            // matches an entry named "India" and sends that entry's code, while an unmatched name
            // sends "".
            mCreateProfileRequest.setCountry("");
            if (!TextUtils.isEmpty(etCountry.getText())) {
                List<CountryResponse.CountriesList> countryList = GlobalSingleton.getInstance().getCountryResponseList();
                if (countryList != null) {
                    for (CountryResponse.CountriesList countriesList : countryList) {
                        if (countriesList.getName().trim().equalsIgnoreCase(etCountry.getText().toString().trim())) {
                            mCreateProfileRequest.setCountry(countriesList.getCode());
                            break;
                        }
                    }
                }
            }
            mCreateProfileRequest.setBirthDate(etDOB.getText().toString());
            mCreateProfileRequest.setGender(gender);
            // The checked radio button wins over the gender field; the label string is
            // upper-cased, so the value sent is the upper-cased text of the male or female string
            // resource.
            if (rbMale.isChecked()) {
                mCreateProfileRequest.setGender(getString(R.string.text_male).toUpperCase());
            } else if (rbFemale.isChecked()) {
                mCreateProfileRequest.setGender(getString(R.string.text_female).toUpperCase());
            }
            mCreateProfileRequest.setHeight(etHeight.getText().toString());
            mCreateProfileRequest.setEmailId(etEmail.getText().toString());
            // Interest and introduction are set only when non-empty, so an empty field leaves
            // whatever value the request object already held.
            if (!TextUtils.isEmpty(etInterest.getText().toString())) {
                mCreateProfileRequest.setInterest(Utils.encodeStringInUTF8(etInterest.getText().toString().trim()));
            }
            if (!TextUtils.isEmpty(etIntro.getText().toString())) {
                mCreateProfileRequest.setIntroduction(Utils.encodeStringInUTF8(etIntro.getText().toString()));
            }

            // Must run before the list is built, because it copies the changed slot models into
            // mHashMap.
            filterMap();

            /**
             * Add all the map values in the List<ProfilePicDoc>
             */
            mProfilePicDocList = new ArrayList<>(mHashMap.values());
            mCreateProfileRequest.setProfilePicDocs(mProfilePicDocList);

            mPresenter.createProfile(token, mCreateProfileRequest);
        } else {
            showMessage(getString(R.string.no_network_connection), false);
        }
    }

    /**
     * Starts the upload of mImagePath; when offline it returns without any message, and the crop
     * result is then only shown locally.
     */
    private void callForUploadImage() {

        String accessToken = SavedPreferences.getSavedPreferenceInstance().getData("ACCESS_TOKEN");
        if (Utils.isConnectionAvailable(mContext)) {
            mPresenter.uploadImage(accessToken, mImagePath);
        }
    }

    /**
     * Asks the presenter for the current profile; the result comes back through
     * setUserProfileData, which refills the form.
     */
    private void callGetUserProfile() {
        if (Utils.isConnectionAvailable(getActivity())) {
            SavedPreferences preferences = SavedPreferences.getSavedPreferenceInstance();
            String accessToken = preferences.getData("ACCESS_TOKEN");
            mPresenter.getUserProfile(getActivity(), accessToken);
        } else {
            showMessage(getString(R.string.no_network_connection), false);
        }
    }

    /**
     * Turns each changed slot model into a request document stored under the same key. Because the
     * key is reused, a second save replaces that slot's document instead of adding another.
     * Unchanged models, such as images loaded from the server, are not sent. A null
     * profile-picture flag, set when a server image is deleted, is passed on as null rather than
     * false.
     */
    private void filterMap() {
        for (Map.Entry<String, MakeProfilePicModel> entry : profilePicModelMap.entrySet()) {
            String key = entry.getKey();
            MakeProfilePicModel value = entry.getValue();
            if (value != null && value.isChanged()) {
                CreateProfileRequest.ProfilePicDoc profilePicInstance = mCreateProfileRequest.getProfilePicInstance();
                if (value.isProfilePicture() != null) {
                    profilePicInstance.setIsProfilePicture(value.isProfilePicture() ? true : false);
                } else {
                    profilePicInstance.setIsProfilePicture(null);
                }
                profilePicInstance.setOldPath(value.getUrl());
                profilePicInstance.setFileName(value.getFileName());
                profilePicInstance.setGeneratedFileName(value.getGeneratedFileName());
                mHashMap.put(key, profilePicInstance);
            }
        }
    }

    /**
     * Handles the crop screen's result: loads the cropped bitmap, corrects its rotation from the
     * file path, rounds its corners with radius 10 and shows it in the slot chosen by mImageKey.
     * The upload starts even when loading the bitmap throws, because mImagePath was already
     * resolved. A crop error only shows its message.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            Uri croppedImageUri = Crop.getOutput(result);
            // Notifies observers of the cropped image's URI before it is read back through the
            // same content resolver.
            getActivity().getContentResolver().notifyChange(croppedImageUri, null);
            ContentResolver cr = this.getActivity().getContentResolver();
            mImagePath = Utils.getRealPathFromURI(croppedImageUri, getActivity());
            Bitmap bitmap;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(cr, croppedImageUri);
                Bitmap roundedCornerBitmap = Utils.getRoundedCornerBitmap(Utils.getRotatedImage(mImagePath, bitmap), 10.0F);
                switch (mImageKey) {
                    case 0:
                        firstImageView.setImageBitmap(roundedCornerBitmap);
                        firstImageBitmap = roundedCornerBitmap;
                        break;

                    case 1:
                        secondImageView.setImageBitmap(roundedCornerBitmap);
                        secondImageBitmap = roundedCornerBitmap;
                        break;

                    case 2:
                        thirdImageView.setImageBitmap(roundedCornerBitmap);
                        thirdImageBitmap = roundedCornerBitmap;
                        break;

                    case 3:
                        fourthImageView.setImageBitmap(roundedCornerBitmap);
                        fourthImageBitmap = roundedCornerBitmap;
                        break;
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), getString(R.string.loading_failed), Toast.LENGTH_SHORT).show();
            }
            callForUploadImage();
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(getActivity(), Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Binds all views, applies fonts, wires click and change listeners, limits text lengths, and
     * finally fills the form through setData. setData must run last because it writes into the
     * views bound here.
     */
    private void initUI(View view) {
        firstImageView = (AppCompatImageView) view.findViewById(R.id.iv_first);
        firstPlusImageView = (ImageView) view.findViewById(R.id.iv_first_plus);
        secondImageView = (AppCompatImageView) view.findViewById(R.id.iv_second);
        secondPlusImageView = (ImageView) view.findViewById(R.id.iv_second_plus);
        thirdImageView = (AppCompatImageView) view.findViewById(R.id.iv_third);
        thirdPlusImageView = (ImageView) view.findViewById(R.id.iv_third_plus);
        fourthImageView = (AppCompatImageView) view.findViewById(R.id.iv_fourth);
        fourthPlusImageView = (ImageView) view.findViewById(R.id.iv_fourth_plus);
        tilName = (TextInputLayout) view.findViewById(R.id.til_name);
        etName = (EditText) view.findViewById(R.id.et_name);
        rgGender = (RadioGroup) view.findViewById(R.id.rg_gender);
        rbMale = (RadioButton) view.findViewById(R.id.rb_male);
        rbFemale = (RadioButton) view.findViewById(R.id.rb_female);
        tilEmail = (TextInputLayout) view.findViewById(R.id.til_email);
        etEmail = (EditText) view.findViewById(R.id.et_email);

        // The country field is opened through a click that shows a country list; the chosen name
        // comes back through setCountry.
        tilCountry = (TextInputLayout) view.findViewById(R.id.til_country);
        etCountry = (EditText) view.findViewById(R.id.et_country_value);

        tilDOB = (TextInputLayout) view.findViewById(R.id.til_dob);
        etDOB = (EditText) view.findViewById(R.id.et_dob_value);
        tilHeight = (TextInputLayout) view.findViewById(R.id.til_height);
        etHeight = (EditText) view.findViewById(R.id.et_height_value);
        tilInterest = (TextInputLayout) view.findViewById(R.id.til_interest);

        etInterest = (EditText) view.findViewById(R.id.et_interest);
        tilIntro = (TextInputLayout) view.findViewById(R.id.til_introduction);
        etIntro = (EditText) view.findViewById(R.id.et_introduction);
        mScrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        btnContinue = (Button) view.findViewById(R.id.btn_save);
        outerLayout = (LinearLayout) view.findViewById(R.id.outer_layout);
        // The regular font is applied to the whole container first; the thin font is then set on
        // selected fields so it overrides the container font.
        TypeFaceUtil.setViewTypeFace(outerLayout, Constants.REGULAR_FONT);
        TypeFaceUtil.setViewTypeFace(etCountry, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(etEmail, Constants.THIN_FONT);

        TypeFaceUtil.setViewTypeFace(etIntro, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(etInterest, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(etHeight, Constants.THIN_FONT);
        etIntro.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // let the introduction field scroll inside the scroll view until the finger is lifted
                if (view.getId() == R.id.et_introduction) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves the touch to the EditText itself, so the cursor and text
                // scrolling still work.
                return false;
            }
        });
        setListeners();
        // Keeps the gender field in step with the radio group and swaps the highlighted and plain
        // styles of the two buttons. Any id other than the male button is treated as female. Any
        // gender error shown on the buttons is cleared on change.
        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                rbMale.setError(null);
                rbFemale.setError(null);
                if (i == R.id.rb_male) {
                    gender = getString(R.string.text_male).toUpperCase();
                    rbMale.setTextColor(Color.WHITE);
                    rbMale.setBackgroundResource(R.drawable.bg_edit_text_gray_color);
                    rbFemale.setTextColor(ContextCompat.getColor(getActivity(), R.color.hint_color));
                    rbFemale.setBackgroundResource(R.drawable.bg_edit_text);
                } else {
                    gender = getString(R.string.text_female).toUpperCase();
                    rbFemale.setTextColor(Color.WHITE);
                    rbFemale.setBackgroundResource(R.drawable.bg_edit_text_gray_color);
                    rbMale.setTextColor(ContextCompat.getColor(getActivity(), R.color.hint_color));
                    rbMale.setBackgroundResource(R.drawable.bg_edit_text);
                }
            }
        });
        // Introduction is capped at 300 characters and interest at 100 by the input filters
        // themselves, so longer pasted text is cut.
        etIntro.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(300)
        });
        etInterest.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(100)
        });
        // Height opens a fixed list in a popup instead of free typing.
        etHeight.setOnClickListener(this);
        setData();
    }

    /**
     * Creates the fragment with an optional profile read from the bundle key
     * "user_profile_response" and an optional profile screen to notify after saving. With no
     * profile, onCreateView fetches it.
     */
    public static CreateProfileFragment newInstance(Bundle bundle, UserProfileFragment userProfileFragment) {
        CreateProfileFragment fragment = new CreateProfileFragment();
        if (bundle != null) {
            fragment.userProfileResponse = (UserProfileResponse) bundle.getSerializable("user_profile_response");
        }
        if (userProfileFragment != null) {
            fragment.mUserProfileFragment = userProfileFragment;
        }
        return fragment;
    }

    /**
     * Fills the form from userProfileResponse when present; otherwise it falls back to name,
     * email, birth date, image and gender stored in saved preferences. It runs once from initUI
     * and again from setUserProfileData after the fetch.
     */
    private void setData() {

        if (userProfileResponse != null) {
            /* Its condition to update data which is fetched from getUserProfile API*/
            if (!TextUtils.isEmpty(userProfileResponse.getName())) {
                etName.setText(Utils.toTitleCase(Utils.decodeStringInUTF8(userProfileResponse.getName())));
            }
            // Name is editable only during first login; later edits keep the stored name.
            if (SavedPreferences.getSavedPreferenceInstance().getBooleanData("IS_FIRST_LOGIN")) {
                etName.setEnabled(true);
            } else {
                etName.setEnabled(false);
            }
            if (!TextUtils.isEmpty(userProfileResponse.getEmailId())) {
                etEmail.setText(userProfileResponse.getEmailId().trim());

                // A verified email locks the field; an unverified or unknown status leaves it
                // editable.
                if (userProfileResponse.isEmailVerified() != null && userProfileResponse.isEmailVerified()) {
                    etEmail.setEnabled(false);
                } else {

                    etEmail.setEnabled(true);
                }
            }
            // Female is tested first, then male; a gender matching neither label leaves both
            // buttons unchecked. Checking a button here also fires the radio group listener, which
            // sets the gender field.
            if (!TextUtils.isEmpty(userProfileResponse.getGender()) &&
                    userProfileResponse.getGender().equalsIgnoreCase(getString(R.string.text_female))) {
                rbFemale.setChecked(true);

                rbFemale.setTextColor(Color.WHITE);
                rbFemale.setBackgroundResource(R.drawable.bg_edit_text_gray_color);
                rbMale.setTextColor(ContextCompat.getColor(getActivity(), R.color.hint_color));
                rbMale.setBackgroundResource(R.drawable.bg_edit_text);
            } else if (!TextUtils.isEmpty(userProfileResponse.getGender()) &&
                    userProfileResponse.getGender().equalsIgnoreCase(getString(R.string.text_male))) {

                rbMale.setChecked(true);
                rbMale.setTextColor(Color.WHITE);
                rbMale.setBackgroundResource(R.drawable.bg_edit_text_gray_color);
                rbFemale.setTextColor(ContextCompat.getColor(getActivity(), R.color.hint_color));
                rbFemale.setBackgroundResource(R.drawable.bg_edit_text);
            }
            if (!TextUtils.isEmpty(userProfileResponse.getBirthDate())) {
                etDOB.setText(userProfileResponse.getBirthDate().trim());
            }
            if (!TextUtils.isEmpty(userProfileResponse.getHeight())) {
                etHeight.setText(userProfileResponse.getHeight().trim());
            }

            if (!TextUtils.isEmpty(userProfileResponse.getBirthDate())) {
                etDOB.setText(userProfileResponse.getBirthDate().trim());
            }
            // The profile stores a country code; this reverse lookup shows the matching name. The
            // lookup needs the country list to be cached first, otherwise the field stays empty.
            if (!TextUtils.isEmpty(userProfileResponse.getCountry())) {
                List<CountryResponse.CountriesList> countryList = GlobalSingleton.getInstance().getCountryResponseList();
                if (countryList != null) {
                    for (CountryResponse.CountriesList countriesList : countryList) {
                        if (countriesList.getCode().trim().equalsIgnoreCase(userProfileResponse.getCountry().trim())) {
                            etCountry.setText(countriesList.getName());
                            break;
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(userProfileResponse.getIntroduction())) {
                etIntro.setText(Utils.toTitleCase(Utils.decodeStringInUTF8(userProfileResponse.getIntroduction())));
            }
            if (!TextUtils.isEmpty(userProfileResponse.getInterest())) {
                etInterest.setText(Utils.toTitleCase(Utils.decodeStringInUTF8(userProfileResponse.getInterest().trim())));
            }
            // used for loading image from url with help of Universal Image Loader library
            /*
             * Set First Image here
             * */
            setImageOnImageViews(userProfileResponse.getProfilePicture(), firstImageView, firstPlusImageView, 1);

            // used for splitting other picture url string using regular expression
            if (!TextUtils.isEmpty(userProfileResponse.getOtherPicture())) {
                // split drops trailing empty strings but keeps inner ones. For example, "u1,,u3"
                // gives ["u1","","u3"]: slot 2 shows u1, slot 3 is skipped as empty, and slot 4
                // shows u3. By contrast, "u1," gives just ["u1"].
                String otherPics[] = userProfileResponse.getOtherPicture().split(",");
                otherPicsList = new ArrayList<>(Arrays.asList(otherPics));

                /**
                 * set second Image and rest of the other images here
                 */
                if (otherPicsList.size() > 0) {
                    if (!TextUtils.isEmpty(otherPicsList.get(0))) {
                        setImageOnImageViews(otherPicsList.get(0), secondImageView, secondPlusImageView, 2);
                    }
                }
                if (otherPicsList.size() > 1) {
                    if (!TextUtils.isEmpty(otherPicsList.get(1))) {
                        setImageOnImageViews(otherPicsList.get(1), thirdImageView, thirdPlusImageView, 3);
                    }
                }
                if (otherPicsList.size() > 2) {
                    if (!TextUtils.isEmpty(otherPicsList.get(2))) {
                        setImageOnImageViews(otherPicsList.get(2), fourthImageView, fourthPlusImageView, 4);
                    }
                }
            }
        } else {
        /* No profile response yet, so fill the form from the saved preferences */
            SavedPreferences preferences = SavedPreferences.getSavedPreferenceInstance();
            // These local names shadow the gender field; only the radio check below changes the
            // field, through the group listener.
            String name = preferences.getData("name");
            String email = preferences.getData("email");
            String dob = preferences.getData("birthdate");
            String imageUrl = preferences.getData("image_url");
            String gender = preferences.getData("gender");

            if (!TextUtils.isEmpty(name)) {
                etName.setText(Utils.decodeStringInUTF8(name));
                etName.setEnabled(false);
            }
            if (!TextUtils.isEmpty(email)) {
                etEmail.setText(email);
                etName.setEnabled(false);
            }
            if (!TextUtils.isEmpty(dob)) {
                etDOB.setText(dob);
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                setImageOnImageViews(imageUrl, firstImageView, firstPlusImageView, 1);
            }
            if (!TextUtils.isEmpty(gender)) {
                if (gender.equalsIgnoreCase(getString(R.string.text_female))) {
                    // Any non-empty stored gender that is not the female label checks the male
                    // button.
                    rbFemale.setChecked(true);
                } else {
                    rbMale.setChecked(true);
                }
            }
        }
    }

    /**
     * Loads a URL into a slot with the image loader and, once loading completes, hides the slot's
     * plus icon, sets the image's scale type and records the bitmap. The flag 1–4 selects the
     * slot; it equals the map key and is one more than mImageKey. An empty URL does nothing.
     */
    private void setImageOnImageViews(String url, ImageView imageView, final ImageView imageViewPlus, final int flag) {
        if (!TextUtils.isEmpty(url)) {
            SavedPreferences.getSavedPreferenceInstance();
            // Each non-empty URL passed here is saved under "USER_PROFILE_IMAGE", so after setData
            // the stored value is the last URL loaded.
            SavedPreferences.setData("USER_PROFILE_IMAGE", url);
            ImageLoadingSingleton.getInstance().displayImage(url, imageView,
                    ImageLoadingSingleton.getDefaultImageDisplayOptions(R.color.bg_edit_text,
                            10),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            imageViewPlus.setVisibility(View.GONE);
                            Utils.setImageScaleType(imageView, loadedImage);
                            switch (flag) {
                                case 1:
                                    firstImageBitmap = loadedImage;
                                    // Server images are recorded with isChanged false, so
                                    // filterMap does not send them unless the user later deletes
                                    // or swaps them. Only slot "1" is marked as the profile
                                    // picture.
                                    setModelInList("1", url, "", "", true, false);
                                    break;
                                case 2:
                                    secondImageBitmap = loadedImage;
                                    setModelInList("2", url, "", "", false, false);
                                    break;

                                case 3:
                                    thirdImageBitmap = loadedImage;
                                    setModelInList("3", url, "", "", false, false);
                                    break;

                                case 4:
                                    fourthImageBitmap = loadedImage;
                                    setModelInList("4", url, "", "", false, false);
                                    break;
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        }

    }

    /**
     * Routes save, birth date, the four image slots and country through onClick; height is wired
     * separately in initUI.
     */
    private void setListeners() {
        btnContinue.setOnClickListener(this);
        etDOB.setOnClickListener(this);
        firstImageView.setOnClickListener(this);
        secondImageView.setOnClickListener(this);
        thirdImageView.setOnClickListener(this);
        fourthImageView.setOnClickListener(this);
        etCountry.setOnClickListener(this);
    }

    /**
     * Replaces the whole model for a slot key, so any earlier state for that slot, such as a
     * change flag, is lost.
     */
    private void setModelInList(String key, String url, String fileName, String generatedFileName, boolean isProfilePicture, boolean isChanged) {
        MakeProfilePicModel profilePicModel = new MakeProfilePicModel();
        profilePicModel.setUrl(url);
        profilePicModel.setFileName(fileName);
        profilePicModel.setGeneratedFileName(generatedFileName);
        profilePicModel.setIsProfilePicture(isProfilePicture);
        profilePicModel.setChanged(isChanged);
        profilePicModelMap.put(key, profilePicModel);
    }

    /**
     * Shows the height values from a string array in a modal popup anchored under the height
     * field. Picking one writes it to the field, clears its error and closes the popup.
     */
    private void showHeightMenu() {
        final ListPopupWindow listPopupWindow = new ListPopupWindow(getActivity());
        listPopupWindow.setAdapter(new ArrayAdapter<>(getActivity(),
                R.layout.height_item, getResources().getStringArray(R.array.height_array)));
        listPopupWindow.setAnchorView(etHeight);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnItemClickListener((parent, view1, position, id) -> {
            etHeight.setText(parent.getAdapter().getItem(position).toString());
            tilHeight.setError(null);
            tilHeight.setErrorEnabled(false);
            listPopupWindow.dismiss();
        });
        listPopupWindow.show();
    }

    /**
     * Marks a deleted slot for the request. If the slot held a server image, it is sent with its
     * old URL and a null profile-picture flag. If it held only a fresh upload, it is marked
     * unchanged and simply not sent. A missing model does nothing.
     */
    private void updateMapOnDeletePic(String key) {
        if (profilePicModelMap.get(key) != null) {
            MakeProfilePicModel profilePicModel = profilePicModelMap.get(key);
            if (!TextUtils.isEmpty(profilePicModel.getUrl())) {
                profilePicModel.setChanged(true);
                profilePicModel.setIsProfilePicture(null);
            } else if (!TextUtils.isEmpty(profilePicModel.getGeneratedFileName())) {
                profilePicModel.setChanged(false);
            }
        }
    }

    /**
     * Swaps URL, file name and generated file name between the chosen slot and slot "1", and marks
     * both as changed. Profile-picture flags stay with the slot, so slot "1" keeps true and now
     * carries the chosen image's data. For example, choosing slot "3" moves its URL into "1" and
     * the old profile URL into "3". If slot "1" has no model, nothing changes.
     */
    private void updateMapOnMakeProfilePic(String key) {
        if (profilePicModelMap.get(key) != null) {
            MakeProfilePicModel profilePicModel = profilePicModelMap.get(key);
            if (profilePicModelMap.get("1") != null) {
                MakeProfilePicModel modelToRemove = profilePicModelMap.get("1");
                String url = modelToRemove.getUrl();
                String fileName = modelToRemove.getFileName();
                String generatedFileName = modelToRemove.getGeneratedFileName();
                modelToRemove.setUrl(profilePicModel.getUrl());
                modelToRemove.setFileName(profilePicModel.getFileName());
                modelToRemove.setGeneratedFileName(profilePicModel.getGeneratedFileName());
                profilePicModel.setUrl(url);
                profilePicModel.setFileName(fileName);
                profilePicModel.setGeneratedFileName(generatedFileName);
                profilePicModel.setChanged(true);
                modelToRemove.setChanged(true);
            }
        }
    }

    /**
     * Receives the upload result for the slot in mImageKey, hides that slot's plus icon and
     * records a changed model holding the new file names. The model also keeps the server URL that
     * was in that slot before, or "" if there was none, so filterMap can send both the old path
     * and the new file.
     */
    @Override
    public void afterImageUpload(Object result) {
        UploadImageResponse uploadImageResponse = (UploadImageResponse) result;
        CreateProfileRequest.ProfilePicDoc profilePicDoc;
        profilePicDoc = mCreateProfileRequest.getProfilePicInstance();
        profilePicDoc.setGeneratedFileName(uploadImageResponse.getGeneratedFileName());
        profilePicDoc.setFileName(uploadImageResponse.getFileName());
        switch (mImageKey) {
            case 0:
                firstPlusImageView.setVisibility(View.GONE);
                profilePicDoc.setIsProfilePicture(true);
                // With no loaded profile, the old path is left as the request instance already
                // holds it before being copied into the model.
                if (userProfileResponse != null) {
                    if (!TextUtils.isEmpty(userProfileResponse.getProfilePicture())) {
                        profilePicDoc.setOldPath(userProfileResponse.getProfilePicture());
                    } else {
                        profilePicDoc.setOldPath("");
                    }
                }
                setModelInList("1", profilePicDoc.getOldPath(), uploadImageResponse.getFileName(),
                        uploadImageResponse.getGeneratedFileName(), true, true);
                break;
            case 1:
                secondPlusImageView.setVisibility(View.GONE);
                profilePicDoc.setIsProfilePicture(false);
                // Each other-picture slot looks up its previous server URL by position in
                // otherPicsList: slot 2 at index 0, slot 3 at index 1, slot 4 at index 2.
                if (otherPicsList.size() > 0 && !TextUtils.isEmpty(otherPicsList.get(0))) {
                    profilePicDoc.setOldPath(otherPicsList.get(0));
                } else {
                    profilePicDoc.setOldPath("");
                }

                setModelInList("2", profilePicDoc.getOldPath(), uploadImageResponse.getFileName(),
                        uploadImageResponse.getGeneratedFileName(), false, true);
                break;
            case 2:
                thirdPlusImageView.setVisibility(View.GONE);
                profilePicDoc.setIsProfilePicture(false);
                if (otherPicsList.size() > 1 && !TextUtils.isEmpty(otherPicsList.get(1))) {
                    profilePicDoc.setOldPath(otherPicsList.get(1));
                } else {
                    profilePicDoc.setOldPath("");
                }
                setModelInList("3", profilePicDoc.getOldPath(), uploadImageResponse.getFileName(),
                        uploadImageResponse.getGeneratedFileName(), false, true);
                break;
            case 3:
                fourthPlusImageView.setVisibility(View.GONE);
                profilePicDoc.setIsProfilePicture(false);
                if (otherPicsList.size() > 2 && !TextUtils.isEmpty(otherPicsList.get(2))) {
                    profilePicDoc.setOldPath(otherPicsList.get(2));
                } else {
                    profilePicDoc.setOldPath("");
                }
                setModelInList("4", profilePicDoc.getOldPath(), uploadImageResponse.getFileName(),
                        uploadImageResponse.getGeneratedFileName(), false, true);
                break;
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.edit_profile);
    }


    /**
     * Routes the picker results into the crop step. Camera results crop the shared image URI, and
     * a missing URI triggers a permissions message. Gallery results are turned into a bitmap and
     * saved to a new URI before cropping. Crop results go to handleCrop.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // 1: photo taken with the camera, 2: image picked from the gallery
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.REQUEST_CAMERA) {
            if (Utils.mImageUri != null) {
                Utils.beginCrop(getActivity(), Utils.mImageUri);
            } else {
                Utils.showDialog(getActivity(), getString(R.string.check_permissions));
            }

        } else if (requestCode == Constants.SELECT_FILE) {
            Bitmap bitmap = Utils.pickImageFromGallery(result, getActivity());
            if (bitmap != null) {
                Utils.mImageUri = Utils.getImageUri(getActivity(), bitmap);
                Utils.beginCrop(getActivity(), Utils.mImageUri);
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        }
    }

    /**
     * Dispatches all clicks by view id. Image slots store their index in mImageKey before opening
     * the picker dialog; only the first slot passes true to the dialog. Other ids open the date
     * picker, the height list, the country screen or start saving.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_first:
                Utils.hideKeyboard(mContext, v);

                mImageKey = 0;
                Utils.showImagePickerDialog(this, true, getActivity(), firstImageView, firstImageBitmap);
                break;
            case R.id.iv_second:
                Utils.hideKeyboard(mContext, v);
                mImageKey = 1;
                Utils.showImagePickerDialog(this, false, getActivity(), secondImageView, secondImageBitmap);
                break;
            case R.id.iv_third:
                Utils.hideKeyboard(mContext, v);
                mImageKey = 2;
                Utils.showImagePickerDialog(this, false, getActivity(), thirdImageView, thirdImageBitmap);
                break;
            // The fourth slot opens the picker without first hiding the keyboard.
            case R.id.iv_fourth:
                mImageKey = 3;
                Utils.showImagePickerDialog(this, false, getActivity(), fourthImageView, fourthImageBitmap);
                break;
            case R.id.et_dob_value:
                Utils.hideKeyboard(mContext, v);

                // The picker opens on the date 18 years before today. Its selectable range is
                // bounded by fixed offsets subtracted from the current time.
                Calendar calendar = Calendar.getInstance();
                final Calendar dobThreshold = Calendar.getInstance();
                calendar.add(Calendar.YEAR, -18);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar selectedDateofBirth = Calendar.getInstance();
                        selectedDateofBirth.set(year, monthOfYear, dayOfMonth);
                        selectedDateofBirth.set(Calendar.HOUR, 0);
                        selectedDateofBirth.set(Calendar.MINUTE, 0);
                        selectedDateofBirth.set(Calendar.SECOND, 0);
                        // dobThreshold is the time the dialog was opened, so a date after that
                        // moment is ignored without an error. An accepted date is formatted into
                        // the field and clears its error.
                        if (selectedDateofBirth.getTime().getTime() <= dobThreshold.getTime().getTime()) {
                            etDOB.setText(Utils.toDOBDateString(selectedDateofBirth.getTime()));
                            tilDOB.setError(null);
                            tilDOB.setErrorEnabled(false);
                        }
                    }
                }, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 568036800000L);
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1577880000000L);
                datePickerDialog.show();

                break;
            case R.id.et_height_value:
                Utils.hideKeyboard(mContext, v);

                showHeightMenu();

                break;

            case R.id.et_country_value:
                Utils.hideKeyboard(mContext, v);

                // Opens the country list with the cached countries and this fragment as the
                // selection callback, which returns through setCountry.
                Utils.addFragment(mContext, CountryFragment.newInstance(countryResponse, this), this.getClass().getName());
                break;
            case R.id.btn_save:
                Utils.hideKeyboard(mContext, v);

                callForCreateProfileApi();

                break;
        }
    }


    /**
     * Creates the per-fragment state before any view exists and starts loading the country list.
     * The list arrives through setCountryList, which the country name and code lookups depend on.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHashMap = new LinkedHashMap<>();
        profilePicModelMap = new LinkedHashMap<>();
        otherPicsList = new ArrayList<>(3);
        mCreateProfileRequest = new CreateProfileRequest();
        mPresenter = new CreateProfilePresenterImpl(this);
        SavedPreferences preferences = SavedPreferences.getSavedPreferenceInstance();
        if (Utils.isConnectionAvailable(getActivity())) {
            mPresenter.getCountries(preferences.getData("ACCESS_TOKEN"));
        } else {
            showMessage(getString(R.string.no_network_connection), false);
        }
    }

    /**
     * Sets mContext before initUI, because listeners and helpers use it. The profile is fetched
     * during first login, or whenever none was passed in newInstance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_create_profile, container, false);
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        }
        initUI(view);
        addChangeListener();
        if (SavedPreferences.getSavedPreferenceInstance().getBooleanData("IS_FIRST_LOGIN") || userProfileResponse == null) {
            callGetUserProfile();
        }
        return view;
    }

    /**
     * Clears the view and bitmap of slots 2–4 only, showing the plus icon and a plain background
     * again. The map is updated for any index, including the first slot.
     */
    @Override
    public void onDeletePicture(ImageView imageView, Bitmap loadedImage) {

        switch (mImageKey) {
            case 1:
                secondPlusImageView.setVisibility(View.VISIBLE);
                secondImageView.setImageBitmap(null);
                secondImageBitmap = null;
                secondImageView.setImageResource(R.drawable.bg_edit_text);
                break;
            case 2:
                thirdPlusImageView.setVisibility(View.VISIBLE);
                thirdImageView.setImageBitmap(null);
                thirdImageBitmap = null;
                thirdImageView.setImageResource(R.drawable.bg_edit_text);
                break;
            case 3:
                fourthPlusImageView.setVisibility(View.VISIBLE);
                fourthImageView.setImageBitmap(null);
                fourthImageBitmap = null;
                fourthImageView.setImageResource(R.drawable.bg_edit_text);
                break;
        }
        // Index 1 maps to key "2", and so on, to match the keys used in profilePicModelMap.
        updateMapOnDeletePic(String.valueOf(mImageKey + 1));
    }

    /**
     * Swaps the chosen slot's image with the first slot. The chosen view gets the old first
     * bitmap, and the first view gets a rounded copy of the chosen bitmap. The old first bitmap
     * must be copied into the slot's field before firstImageBitmap is overwritten, otherwise both
     * fields would hold the same image. Null arguments do nothing.
     */
    @Override
    public void onMakeProfilePicture(ImageView imageView, Bitmap loadedImage) {
        if (loadedImage != null && imageView != null) {
            imageView.setImageBitmap(firstImageBitmap);
            Bitmap roundedCornerBitmap = Utils.getRoundedCornerBitmap(loadedImage, 10.0F);
            firstImageView.setImageBitmap(roundedCornerBitmap);
            switch (mImageKey) {
                case 1:
                    secondImageBitmap = firstImageBitmap;
                    break;
                case 2:
                    thirdImageBitmap = firstImageBitmap;
                    break;
                case 3:
                    fourthImageBitmap = firstImageBitmap;
                    break;
            }
            firstImageBitmap = loadedImage;
            updateMapOnMakeProfilePic(String.valueOf(mImageKey + 1));
        }
    }

    /**
     * Dismisses the loading dialog if one exists, so it does not stay on screen while the fragment
     * is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mLoadingView != null) {
            mLoadingView.dismiss();
        }
    }

    /**
     * Called by the country screen. The field shows the country name, and saving maps it back to a
     * code; the profile object also receives the name here, not the code.
     */
    @Override
    public void setCountry(String country, String countryCode) {
        etCountry.setText(country);
        tilCountry.setError(null);
        tilCountry.setErrorEnabled(false);
        if (userProfileResponse != null) {
            userProfileResponse.setCountry(country);
        }
    }

    @Override
    public void setCountryError(int resID) {
        tilCountry.setErrorEnabled(true);
        tilCountry.setError(getString(resID));
    }

    /**
     * Caches the list in the global singleton; both lookups between country names and codes read
     * it from there. A null response leaves the previous cache.
     */
    @Override
    public void setCountryList(CountryResponse countryResponse) {
        if (countryResponse != null) {
            this.countryResponse = countryResponse;
            GlobalSingleton.getInstance().setCountryResponseList(countryResponse.getCountriesList());
        }
    }

    @Override
    public void setDOBError(int resID) {
        tilDOB.setErrorEnabled(true);
        tilDOB.setError(getString(resID));
    }

    @Override
    public void setEmailError(int resID) {
        tilEmail.setErrorEnabled(true);
        tilEmail.setError(getString(resID));
    }

    /**
     * Shows the error on both buttons only when no button is checked, which
     * getCheckedRadioButtonId reports as a value below 1.
     */
    @Override
    public void setGenderError(int resID) {
        if (rgGender.getCheckedRadioButtonId() <= 0) {
            rbFemale.setError(getString(resID));
            rbMale.setError(getString(resID));
        }
    }

    @Override
    public void setNameError(int resID) {
        tilName.setErrorEnabled(true);
        tilName.setError(getString(resID));
    }

    /**
     * Stores the fetched profile and refills the whole form, overwriting any text typed before it
     * arrived.
     */
    @Override
    public void setUserProfileData(UserProfileResponse profileResponse) {
        this.userProfileResponse = profileResponse;
        setData();
    }

    /**
     * Shows a dialog and, only when isDismiss is true, leaves the screen after OK. During first
     * login it clears the first-login flag and replaces this screen with the home screen.
     * Otherwise it tells the profile screen its data changed and pops the back stack. The sent
     * picture list is then cleared.
     */
    @Override
    public void showMessage(String message, final boolean isDismiss) {
        Utils.showDialog(getActivity(), message, "", new DialogOkCallback() {
            @Override
            public void setDone(boolean isDone) {
                if (isDismiss) {
                    if (SavedPreferences.getSavedPreferenceInstance().getBooleanData("IS_FIRST_LOGIN")) {
                        SavedPreferences.setBooleanData("IS_FIRST_LOGIN", false);
                        Utils.replaceFragment(mContext, HomeFragment.newInstance(), HomeFragment.class.getName());
                    } else {
                        if (mUserProfileFragment != null) {
                            mUserProfileFragment.onProfileDataChanged();
                        }
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    mProfilePicDocList.clear();
                }
            }
        });

    }
}
