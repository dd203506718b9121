/*
 * Static helpers shared by the app's screens: date and number formatting, input checks, dialogs,
 * fragment transactions in a BaseActivity's fragment_container, image picking, rotation, blurring
 * and rounding, share intents, and badges on the home tab bar. They share some static state: the
 * dd/MM/yyyy formatter, one alpha animation used for click feedback, mImageUri, which camera
 * launches write, and HomeFragment.sTabLayout, which the badge methods read. For images,
 * showImagePickerDialog builds a list of options. onImagePickerChoice acts on the chosen index,
 * asks for permissions on Marshmallow and above, then opens the gallery or camera with the
 * SELECT_FILE or REQUEST_CAMERA request code. pickImageFromGallery, getRotatedImage and beginCrop
 * turn a returned Intent or URI into a bitmap or a cropped file. Many helpers cast their Context
 * to BaseActivity or Activity, so they need an activity.
 */
package com.melrorix.raviewandroid.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.CursorLoader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.app.RaviewApplication;
import com.melrorix.raviewandroid.features.activities.MainContainerActivity;
import com.melrorix.raviewandroid.features.base.BaseActivity;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.createprofile.CreateProfileFragment;
import com.melrorix.raviewandroid.features.interfaces.DialogOkCallback;
import com.melrorix.raviewandroid.home.HomeFragment;
import com.melrorix.raviewandroid.util.listeners.DialogButtonListener;
import com.melrorix.rtp.Helper;
import com.melrorix.rtp.IsPermissionGrantedInterface;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    /**
     * One animation instance, used by animateOnClick for every view it is started on; it fades
     * from full opacity to half.
     */
    private final static AlphaAnimation ALPHA_ANIMATION = new AlphaAnimation(1F, 0.5F);
    /**
     * Written by openCamera with the MediaStore row the camera app is told to save into. It stays
     * readable after the activity result comes back, and each camera launch overwrites it.
     */
    public static Uri mImageUri;

    /**
     * A null date gives an empty string rather than null; null is returned only if formatting
     * throws.
     */
    public static String toDOBDateString(Date inDate) {
        if (inDate == null) return "";

        String strDate;
        try {
            strDate = dateFormat.format(inDate);
        } catch (Exception e) {
            return null;
        }
        return strDate;
    }

    /**
     * Reads month-first text and writes it day-first, so an MM/dd/yyyy string comes back as
     * dd/MM/yyyy. Text that cannot be parsed prints the stack trace and yields null.
     */
    public static String convertDateFormat(String strDate) {
        DateFormat input = new SimpleDateFormat("MM/dd/yyyy");
        DateFormat output = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date date = input.parse(strDate);
            String formatCurrentDate = output.format(date);
            return formatCurrentDate;

        } catch (ParseException ex) {
            ex.printStackTrace();
            return null;

        }
    }

    /**
     * Same as convertDateFormat but reads ISO-style yyyy-MM-dd, so the year-first text is
     * rewritten as dd/MM/yyyy; a ParseException yields null.
     */
    public static String convertDateFormat2(String strDate) {
        DateFormat input = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat output = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date date = input.parse(strDate);
            String formatCurrentDate = output.format(date);
            return formatCurrentDate;

        } catch (ParseException ex) {
            ex.printStackTrace();
            return null;

        }
    }


    /**
     * Uses the platform's email pattern on the whole string; a null argument reaches the matcher
     * directly.
     */
    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidPassword(String password) {

        // The three lookaheads require at least one uppercase letter, one lowercase letter and one
        // digit anywhere, and .{8,16} bounds the total length. For example, "Abcdefg1" passes and
        // "abcdefg1" fails for lacking an uppercase letter.
        String PASSWORD_PATTERN = "^(?=.*?[A-Z])(?=.*?[a-z])(?=.*?[0-9]).{8,16}$";
        Pattern pattern = Pattern.compile(PASSWORD_PATTERN);
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }


    /**
     * Prefers the telephony device id; when that is null or empty it uses the Wi-Fi MAC address,
     * and if that is empty too it returns a fixed constant string.
     */
    public static String getDeviceId(Context mContext) {
        String strDevideID, macAddress;
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        strDevideID = telephonyManager.getDeviceId();

        if (TextUtils.isEmpty(strDevideID)) {
            WifiManager wInfo = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            macAddress = wInfo.getConnectionInfo().getMacAddress();

            if (!TextUtils.isEmpty(macAddress)) {
                strDevideID = macAddress;
            } else {
                strDevideID = "0000000000000000";
            }
        }

        return strDevideID;
    }

    /**
     * Only acts when the current layout contains R.id.toolbar. It installs that toolbar as the
     * support action bar with the back drawable as its navigation icon. Returns null when the
     * layout has no toolbar, so callers must check before using it.
     */
    public static Toolbar initToolbar(final AppCompatActivity activity) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
            Drawable drawable = activity.getResources().getDrawable(R.drawable.back);
            toolbar.setNavigationIcon(drawable);
            activity.getSupportActionBar().setHomeButtonEnabled(true);
        }

        return toolbar;
    }


    /**
     * This method checks for the Internet connectivity
     */
    public static boolean isConnectionAvailable(Context context) {
        // A null context reports no connection; otherwise any non-null active network info counts
        // as available.
        boolean status = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager.getActiveNetworkInfo() != null) {
                status = true;
            }
        }
        return status;

    }

    /**
     * This method pops out a dialog
     */
    public static void showDialog(Context context, String strMessage) {
        // AlertDialog buttons dismiss the shown dialog on their own after the listener runs, so
        // pressing OK closes the message.
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(strMessage);
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            builder.create().dismiss();
                        }
                    });
            builder.show();
        }
    }


    /**
     * Shows a full-screen two-button dialog built from alert_dialog_two_button. mTitle must not be
     * null because it is trimmed; a blank title hides the title view. Each button dismisses first
     * and then tells the optional listener, passing the already-dismissed dialog.
     */
    public static void showDialog(Context context, String message, String mTitle, final DialogButtonListener _listener, String strPositiveButton, String strNegativeButton) {
        if (context != null) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.alert_dialog_two_button);

            TextView textView = (TextView) dialog.findViewById(R.id.tv_message);
            textView.setText(message);

            if (TextUtils.isEmpty(mTitle.trim())) {
                dialog.findViewById(R.id.tv_title).setVisibility(View.GONE);
            } else {
                TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
                tvTitle.setText(mTitle);
            }

            TextView textYes = (TextView) dialog.findViewById(R.id.text_yes);
            TextView textNo = (TextView) dialog.findViewById(R.id.text_no);

            // Applies the regular font to every text view under the outer layout before the button
            // captions are set.
            TypeFaceUtil.setViewTypeFace(((LinearLayout) dialog.findViewById(R.id.dialog_outer_layout)), Constants.REGULAR_FONT);
            textYes.setText(strPositiveButton);
            textNo.setText(strNegativeButton);

            textNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (_listener != null) {
                        _listener.onNegativeClick(dialog);
                    }

                }
            });

            textYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (_listener != null) {
                        _listener.onPositiveClick(dialog);
                    }
                }
            });

            dialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_alert_dialog));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            dialog.show();
            // Made non-cancelable after showing, so back presses and outside touches leave it
            // open; only the two buttons close it.
            dialog.setCancelable(false);
        }
    }

    /**
     * This method pops out a Dialog
     */
    public static void showDialog(Context context, String strMessage, String mTitle, DialogOkCallback dialogOkCallback) {

        // Unlike the other overloads this needs an Activity, because of the isFinishing cast
        // below; a transparent ColorDrawable is set before the content so only the layout's own
        // background shows.
        if (context != null) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.alert_dialog);

            TextView textView = (TextView) dialog.findViewById(R.id.tv_message);
            textView.setText(strMessage);

            if (TextUtils.isEmpty(mTitle.trim())) {
                dialog.findViewById(R.id.tv_title).setVisibility(View.GONE);
            } else {
                TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
                tvTitle.setText(mTitle);
            }

            TypeFaceUtil.setViewTypeFace(((LinearLayout) dialog.findViewById(R.id.dialog_outer_layout)), Constants.REGULAR_FONT);

            dialog.findViewById(R.id.text_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gives the alpha fade feedback on the OK view, then dismisses and reports
                    // completion with setDone(true) if a callback was given.
                    Utils.animateOnClick(v);
                    dialog.dismiss();
                    if (dialogOkCallback != null) {
                        dialogOkCallback.setDone(true);
                    }
                }
            });


            // Showing a dialog on a finishing activity can fail, so the dialog is skipped in that
            // case. The layout and cancelable settings are applied only after show.
            if (!((Activity) context).isFinishing()) {
                dialog.show();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                dialog.setCancelable(false);
            }
        }
    }

    /**
     * This method navigates from one activity to another
     */
    public static void navigateToActivity(Activity from, Class to, boolean isFinishCurrentActivity) {
        // When asked, the source activity is finished only after startActivity, so the new screen
        // is launched before the current one is removed from the task.
        Intent intent = new Intent(from, to);
        from.startActivity(intent);
        if (isFinishCurrentActivity) {
            from.finish();
        }
    }

    /**
     * This method for loading the json data from the local files
     */
    public static String loadCountryJSONFromAsset(Context context) {
        String json = null;
        try {
            // Reads the whole CountriesCode.json asset into memory, using available() as the size
            // of the single buffer and decoding it as UTF-8. Any IOException is logged and gives
            // null.
            InputStream is = context.getAssets().open("CountriesCode.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);
            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * This method rotates an image
     */
    public static Bitmap rotateImage(Bitmap aImage, float aDegrees) {
        // Rotates about the origin, and createBitmap sizes the result to the rotated bounds, so a
        // 90 or 270 degree turn swaps width and height; true enables bilinear filtering.
        Matrix matrix = new Matrix();
        matrix.postRotate(aDegrees);
        Bitmap rotatedImg = Bitmap.createBitmap(aImage, 0, 0, aImage.getWidth(), aImage.getHeight(), matrix, true);
        return rotatedImg;
    }

    public static void showMethodTraceTime() {
    }

    /**
     * This method replaces a fragment to with another fragment
     */

    public static void replaceFragment(Context context, Fragment fragment, String tag) {
        // Context must be a BaseActivity. With flag 0, popBackStackImmediate(tag, 0) pops every
        // entry above the one named tag and keeps that entry. The replace is then pushed under the
        // same tag, so reopening a screen trims the stack back to its earlier position first.
        FragmentManager fragmentManger = ((BaseActivity) context).getSupportFragmentManager();
        fragmentManger.popBackStackImmediate(tag, 0);
        FragmentTransaction transaction = fragmentManger.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }


    /**
     * This method adds a Fragment inside a container defined in the BaseActivity
     */
    public static void addFragment(Context context, Fragment fragment, String tag) {

        ((BaseActivity) context).getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment, tag)
                .addToBackStack(tag).
                commit();
    }


    /**
     * Pops back to the tagged entry just like replaceFragment. The add is not put on the back
     * stack, so back will not undo it and the fragment stays until it is removed directly.
     */
    public static void addFragmentWithoutaddingInBackstack(Context context, Fragment fragment, String tag) {
        FragmentManager fragmentManger = ((BaseActivity) context).getSupportFragmentManager();
        fragmentManger.popBackStackImmediate(tag, 0);
        fragmentManger.beginTransaction()
                .add(R.id.fragment_container, fragment, tag)
                .
                        commit();
    }

    /**
     * Commits the removal and then pops the top back stack entry. Both run asynchronously, in the
     * order they were queued.
     */
    public static void removeFragment(Context context, Fragment fragment, String tag) {
        FragmentManager fragmentManger = ((BaseActivity) context).getSupportFragmentManager();
        fragmentManger.beginTransaction()
                .remove(fragment)
                .
                        commit();
        fragmentManger.popBackStack();
    }


    /**
     * This method applies the blur effect
     */
    @SuppressLint("NewApi")
    public static Bitmap getBlurredImage(Context context, Bitmap bitmap, int radius) {

        // Any failure inside the try, including a radius that RenderScript rejects (it accepts
        // values above 0 and up to 25), is logged and results in null.
        RenderScript rs;
        Bitmap btmap = null;
        try {

            // The U8_4 element handles 4-byte pixels, so the source is first copied into an
            // ARGB_8888 bitmap of the same size.
            btmap = fromRGB565toARGB888(bitmap);

            Bitmap blurredBitmap = Bitmap.createBitmap(btmap.getWidth(),
                    btmap.getHeight(), Bitmap.Config.ARGB_8888);
            rs = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(rs, btmap);
            Allocation output = Allocation.createFromBitmap(rs, blurredBitmap);
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs,
                    Element.U8_4(rs));

            script.setInput(input);
            script.setRadius(radius);
            // Blurs input into the output allocation. copyTo then writes the result into
            // blurredBitmap, and only after that is the RenderScript context destroyed.
            script.forEach(output);

            output.copyTo(blurredBitmap);

            // Destroy variables
            rs.destroy();

            return blurredBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Works for any source config despite the name. getPixels gives one packed ARGB int per pixel,
     * for width*height ints, and setPixels writes them into a new ARGB_8888 bitmap.
     */
    private static Bitmap fromRGB565toARGB888(Bitmap img) throws Exception {
        int numPixels = img.getWidth() * img.getHeight();
        int[] pixels = new int[numPixels];

        //Get JPEG pixels.  Each int is the color values for one pixel.
        img.getPixels(pixels, 0, img.getWidth(), 0, 0, img.getWidth(),
                img.getHeight());

        //Create a Bitmap of the appropriate format.
        Bitmap newImg = Bitmap.createBitmap(img.getWidth(), img.getHeight(),
                Bitmap.Config.ARGB_8888);

        //Set RGB pixels.
        newImg.setPixels(pixels, 0, newImg.getWidth(), 0, 0, newImg.getWidth(),
                newImg.getHeight());
        return newImg;
    }

    /**
     * Builds a price label: the currency prefix string at 0.8 size, the integer part at double
     * size, a literal dot, and the fraction at 0.8 size. For "12.50" the tokens are "12" and "50".
     * The split regex escapes the dot, because a bare "." would match every character.
     */
    public static SpannableString getSpannableString(Context context, String strPrice) {
        String[] tokens = null;
        if (!TextUtils.isEmpty(strPrice)) {
            tokens = strPrice.split("\\.");
        }

        SpannableString ssPrice = new SpannableString(context.getString(R.string.text_dollar));
        ssPrice.setSpan(new RelativeSizeSpan(0.8f), 0, context.getString(R.string.text_dollar)
                .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spannableString0;
        // An empty integer part becomes a null piece rather than an empty span.
        if (tokens.length > 0) {
            if (!TextUtils.isEmpty(tokens[0])) {
                spannableString0 = new SpannableString(tokens[0]);
                spannableString0.setSpan(new RelativeSizeSpan(2f), 0, tokens[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString0 = null;
            }
        } else {
            spannableString0 = null;
        }

        SpannableString spannableString1 = null;
        if (tokens.length > 1) {
            if (!TextUtils.isEmpty(tokens[1])) {
                spannableString1 = new SpannableString(tokens[1]);
                spannableString1.setSpan(new RelativeSizeSpan(0.8f),
                        0, tokens[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return new SpannableString((TextUtils.concat(ssPrice, spannableString0, ".",
                spannableString1)));
    }


    /**
     * Returns whatever fragment currently sits in fragment_container, cast to BaseFragment, or
     * null when the container is empty.
     */
    public static BaseFragment getCurrentFragment(Activity activity) {
        return (BaseFragment) ((BaseActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public static void hideKeyboard(Context context, View view) {
        // A null view or context does nothing; the keyboard is hidden using the window token of
        // the given view.
        if (view == null) {
            return;
        }
        if (context != null) {
            InputMethodManager imm = (InputMethodManager)
                    context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Ceiling division by the page size. If the page size were 10, 25 items would give 2 full
     * pages with 5 left over, so 3; 20 items gives exactly 2; 0 items gives 0.
     */
    public static int calculateTotalPages(int totalItems) {
        int totalPages;
        int residual;
        totalPages = totalItems / Constants.LIKES_COUNT;
        residual = totalItems % Constants.LIKES_COUNT;
        if (residual > 0) {
            totalPages++;
        }
        return totalPages;
    }

    /**
     * A null price gives an empty string. The "#0.00" pattern keeps a leading zero and exactly two
     * decimals, so 0.5 becomes "0.50" and 3.14159 becomes "3.14".
     */
    public static String showTwoDigitsAfterDecimal(Double price) {

        String finalPrice = "";
        if (price != null) {
            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
            finalPrice = decimalFormat.format(price);
        }

        return finalPrice;
    }

    /**
     * A null price gives an empty string; otherwise one decimal is kept with a leading zero, so
     * 4.27 becomes "4.3" and 0 becomes "0.0".
     */
    public static String showOneDigitsAfterDecimal(Double price) {

        String finalPrice = "";
        if (price != null) {
            DecimalFormat decimalFormat = new DecimalFormat("#0.0");
            finalPrice = decimalFormat.format(price);
        }

        return finalPrice;
    }

    public static Dialog setDialogDimensions(Dialog dialog) {

        // Copies the current window attributes, then overrides only size and gravity: full width,
        // height wrapped to content, centered. The same dialog is returned so calls can be
        // chained.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    /**
     * Shows the bitmap in a pop-up with a close icon that cancels it. A null bitmap still shows
     * the dialog with the layout's default image. The window animation style is set on the live
     * attributes object, so setDialogDimensions copies it along.
     */
    public static void showImagePopUp(Context context, Bitmap bitmap) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_imageview);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.animationdialog;

        ImageView img = (ImageView) dialog.findViewById(R.id.img_job_image);
        ImageView imgcancel = (ImageView) dialog.findViewById(R.id.img_cancel_image);
        if (bitmap != null) {
            img.setImageBitmap(bitmap);
        }

        imgcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Dialog sizedDialog = Utils.setDialogDimensions(dialog);
        if (!sizedDialog.isShowing())
            sizedDialog.show();
        else
            sizedDialog.show();
    }


    /**
     * Does nothing until the home screen has set sTabLayout. Tab index 2 must have a custom view
     * containing tv_badge. INVISIBLE keeps the badge's layout space, so the tab does not shift
     * when it toggles.
     */
    public static void showMessagingBadge(boolean anyNewMessage) {

        if (HomeFragment.sTabLayout != null) {
            View currentView = HomeFragment.sTabLayout.getTabAt(2).getCustomView();
            TextView textView = (TextView) currentView.findViewById(R.id.tv_badge);

            if (!anyNewMessage) {
                textView.setVisibility(View.INVISIBLE);
            } else {
                textView.setVisibility(View.VISIBLE);
            }

            HomeFragment.sTabLayout.getTabAt(2).getCustomView().invalidate();

        }
    }


    /**
     * Same pattern as showMessagingBadge but for tab index 3, with the count shown as text when
     * there are new interests.
     */
    public static void showInterestBadge(boolean anyNewInterest, int interestCount) {

        if (HomeFragment.sTabLayout != null) {

            View currentView = HomeFragment.sTabLayout.getTabAt(3).getCustomView();
            TextView newInterestCount = (TextView) currentView.findViewById(R.id.tv_badge);

            if (!anyNewInterest) {
                // Dont Show any new Interest Count
                newInterestCount.setVisibility(View.INVISIBLE);

            } else {
                // Show Interest Count

                newInterestCount.setVisibility(View.VISIBLE);
                // Counts above 9 get a plus sign after the actual number, so 12 shows "12+" while
                // 9 shows "9".
                if (interestCount > 9) {
                    newInterestCount.setText(String.valueOf(interestCount) + "+");
                } else {
                    newInterestCount.setText(String.valueOf(interestCount));
                }
            }


            HomeFragment.sTabLayout.getTabAt(3).getCustomView().invalidate();

        }
    }

    // Item positions: 0 camera, 1 gallery, 2 view photo, 3 make profile picture, 4 delete picture
    static void onImagePickerChoice(final Activity activity, final ImageView imviImage, final Bitmap bitmap, final CreateProfileFragment fragment, DialogInterface dialog, int which) {
        // which is the index tapped in the list from showImagePickerDialog. Index 1 needs storage
        // read and write permissions on Marshmallow and above and opens the gallery. If they are
        // refused, the user is sent to Helper.showAppInfo.
        if (1 == which) {


            if (isOsMarshmallowOrAbove()) {
                List<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                ((BaseActivity) activity).getPermission(permissions, new IsPermissionGrantedInterface() {
                    @Override
                    public void Done(boolean isGranted) {
                        if (isGranted == true) {
                            openGallery(activity);
                        } else {
                            Helper.showAppInfo(activity);
                        }
                    }
                });

            } else {
                openGallery(activity);
            }

        } else if (which == 0) {

            // Index 0 additionally needs CAMERA. Below Marshmallow, permissions granted at install
            // are assumed and the camera opens directly.
            if (isOsMarshmallowOrAbove()) {

                List<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.CAMERA);
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                ((BaseActivity) activity).getPermission(permissions, new IsPermissionGrantedInterface() {
                    @Override
                    public void Done(boolean isGranted) {
                        if (isGranted == true) {
                            openCamera(activity);


                        } else {

                            // The denial path for the camera casts the activity to
                            // MainContainerActivity, so this branch needs that activity type.
                            Helper.showAppInfo((MainContainerActivity) activity);
                        }

                    }
                });
            } else {
                openCamera(activity);
            }

        } else if (which == 2) {

            // Indices 2 to 4 appear only when a bitmap was passed to showImagePickerDialog, and
            // each of them requires both the target view and the bitmap.
            if (imviImage != null && bitmap != null) {
                showImagePopUp(activity, bitmap);
            }

        } else if (which == 3) {
            // Indices 3 and 4 exist only in the non-edit five-item list and are delegated to the
            // CreateProfileFragment.
            if (imviImage != null && bitmap != null) {
                fragment.onMakeProfilePicture(imviImage, bitmap);
            }
        } else if (which == 4) {
            if (imviImage != null && bitmap != null) {
                fragment.onDeletePicture(imviImage, bitmap);
            }
        }
    }

    private static void openGallery(Activity activity) {
        // Picks from external images through a chooser; the result returns to the activity's
        // onActivityResult with SELECT_FILE as request code.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType(activity.getResources().getString(R.string.image));
        intent.putExtra("imageview_key", 0);
        activity.startActivityForResult(Intent.createChooser(intent, activity.getResources()
                .getString(R.string.select_file)), Constants.SELECT_FILE);

    }

    private static void openCamera(Activity activity) {

        // The title is the app name, an underscore, the current milliseconds and ".jpg", so each
        // capture gets a distinct MediaStore entry.
        String mStrImagePhotoPath = activity.getString(R.string.app_name) + "_"
                + System.currentTimeMillis() + ".jpg";
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.TITLE, mStrImagePhotoPath);

        // Inserting an empty row gives a URI to pass as EXTRA_OUTPUT, so the camera app writes the
        // full-size photo there. The URI is kept in mImageUri for reading after REQUEST_CAMERA
        // returns.
        mImageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValues);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        intent.putExtra("return-data", true);
        intent.putExtra("imageview_key", 0);
        activity.startActivityForResult(intent, Constants.REQUEST_CAMERA);


    }

    /**
     * A null Intent gives null. The image is resolved to a file path through the DATA column, and
     * the raw URI path is used when the resolver returns no cursor.
     */
    public static Bitmap pickImageFromGallery(Intent data, Activity activity) {
        if (data != null) {
            Uri selectedImageUri = data.getData();
            Log.d("Image URI Gallery", selectedImageUri.toString());
            String[] projection = {MediaStore.MediaColumns.DATA};
            CursorLoader cursorLoader = new CursorLoader(activity, selectedImageUri, projection, null, null, null);
            Cursor cursor = cursorLoader.loadInBackground();
            String selectedImagePath;
            if (cursor == null) {
                selectedImagePath = selectedImageUri.getPath();
            } else {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                cursor.moveToFirst();
                selectedImagePath = cursor.getString(columnIndex);
            }

            // Read the bounds first, then decode with a power-of-two sample size
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(selectedImagePath, options);
            int scale = 1;
            // Doubles the sample size while both halved dimensions stay at least 512, which keeps
            // the decoded image at or above 512 on each side. For a 4000x3000 image, scale goes to
            // 2 and then 4, stops because 4000/4/2 is 500, and decodes at about 1000x750.
            while (options.outWidth / scale / 2 >= 512 && options.outHeight / scale / 2 >= 512) {
                scale *= 2;
            }
            options.inSampleSize = scale;
            options.inJustDecodeBounds = false;
            Bitmap selectedImage = BitmapFactory.decodeFile(selectedImagePath, options);
            // EXIF rotation is applied after decoding, so photos shot sideways come back upright.
            return getRotatedImage(selectedImagePath, selectedImage);
        }
        return null;
    }

    public static Uri getImageUri(Activity activity, Bitmap bitmap) {
        try {
            // Saves the bitmap into MediaStore and returns its content URI; a null path from
            // insertImage makes Uri.parse throw, and that exception is caught and turned into
            // null.
            String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "", null);
            return Uri.parse(path);
        } catch (NullPointerException e) {
            return null;
        }
    }

    public static String getRealPathFromURI(Uri contentUri, Activity activity) {
        try {
            String result;
            // Reads the DATA column of the first row as a file path; without a cursor the URI's
            // own path is returned, and a NullPointerException anywhere yields null.
            Cursor cursor = activity.getContentResolver().query(contentUri, null, null, null, null);
            if (cursor == null) {
                result = contentUri.getPath();
            } else {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                result = cursor.getString(idx);
                cursor.close();
            }
            return result;
        } catch (NullPointerException e) {
            return null;
        }
    }

    public static void setImageScaleType(ImageView imageView, Bitmap bitmap) {
        // Cross-fades over 300 ms from the view's current drawable to the new bitmap, which is
        // shown with center-crop scaling.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(imageView.getResources(), bitmap);
        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{imageView.getDrawable(), bitmapDrawable});
        imageView.setImageDrawable(transitionDrawable);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        transitionDrawable.startTransition(300);
    }

    public static void shareInfo(Context context, String url, String name, String price) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // With both name and url, the formatted share message takes name and price and the url
        // goes on its own line. With only a url, a profile share text and emoji are used instead.
        // With no url nothing is sent.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
            intent.putExtra(Intent.EXTRA_TEXT,
                    String.format(context.getString(R.string.text_share_msg), name, price) + "\n" + url);
            context.startActivity(Intent.createChooser(intent, "Refer a Friend"));
        } else if (!TextUtils.isEmpty(url)) {
            // 128522 is the smiling face emoji
            intent.putExtra(Intent.EXTRA_TEXT,
                    decodeStringInUTF8(context.getString(R.string.text_share_profile) + getEmojiByUnicode(128522)
                            + "\n\n" + url));
            context.startActivity(Intent.createChooser(intent, "Recommend a Friend"));
        }
    }

    public static void beginCrop(Activity activity, Uri source) {
        // The crop is written to a fresh file in the app cache, named with the current
        // milliseconds and Constants.CROPPED. asSquare fixes a 1:1 aspect, and the crop result is
        // delivered to the activity's onActivityResult.
        Uri destination = Uri.fromFile(new File(activity.getCacheDir(), System.currentTimeMillis() + Constants.CROPPED + ".jpeg"));
        Crop.of(source, destination).asSquare().start(activity);
    }


    /**
     * Starts the shared ALPHA_ANIMATION on the view; because it is one instance, starting it on a
     * new view takes it over from the previous one.
     */
    public static void animateOnClick(View view) {
        if (null != ALPHA_ANIMATION) {
            view.startAnimation(ALPHA_ANIMATION);
        }

    }

    /**
     * Parses then reformats with "0.00", so "7" becomes "7.00" and "2.456" becomes "2.46". Text
     * that is not a number makes parseDouble throw NumberFormatException.
     */
    public static String twoDecimalValue(String valueInString) {
        double value = Double.parseDouble(valueInString);
        String newValue = new DecimalFormat("0.00").format(value);
        return newValue;
    }

    public static Bitmap getRotatedImage(String imagePath, Bitmap selectedImage) {
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(imagePath);
        } catch (IOException e) {

        }
        // Reads the EXIF orientation tag, defaulting to undefined when it is absent.
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED);

        Bitmap rotatedBitmap = null;
        switch (orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                rotatedBitmap = rotateImage(selectedImage, 90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                rotatedBitmap = rotateImage(selectedImage, 180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                rotatedBitmap = rotateImage(selectedImage, 270);
                break;


        }

        // Only the three pure rotation values rotate the image. Every other orientation, including
        // mirrored ones and undefined, returns the decoded bitmap unchanged.
        if (rotatedBitmap != null) {
            return rotatedBitmap;
        } else {
            return selectedImage;
        }
    }


    /**
     * Uses the application's display metrics, so no Context is needed. The result is truncated, so
     * at density 1.5 a value of 11 dp gives 16.5 and then 16 px.
     */
    public static int convertDpToPixel(int dps) {
        DisplayMetrics metrics = RaviewApplication.myApplication.getResources().getDisplayMetrics();
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dps, metrics);
        return pixels;
    }

    /**
     * pixels is the corner radius. An opaque rounded rectangle is drawn first as a mask, and
     * SRC_IN then keeps the bitmap's pixels only where that mask is drawn. The mask colour matters
     * only through its full alpha.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels) {
        Bitmap output = Bitmap.createBitmap(
                bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(),
                bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Converts a Unicode code point to a string. Code points above U+FFFF, such as 128522, become
     * a two-char surrogate pair.
     */
    public static String getEmojiByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }

    /**
     * Title-cases the first character and every character after a space character; other
     * characters are left as they are, so "hello world" becomes "Hello World" and "hELLO" becomes
     * "HELLO".
     */
    public static String toTitleCase(String str) {
        final StringBuilder ret = new StringBuilder();
        boolean whitespace = true;

        for (char c : str.toCharArray()) {
            ret.append(whitespace ? Character.toTitleCase(c) : c);

            // A char following whitespace starts a new word
            whitespace = Character.isSpaceChar(c);
        }

        return ret.toString();
    }

    /**
     * True from API 23 upward, the level where dangerous permissions are requested at runtime.
     */
    public static boolean isOsMarshmallowOrAbove() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }
        return false;
    }


    /**
     * Trims and URL-encodes as form data in UTF-8, so spaces become "+" and other reserved
     * characters become %XX escapes. Null or empty input is returned unchanged.
     */
    public static String encodeStringInUTF8(String plainText) {

        String encodedText = "";
        try {

            if (!TextUtils.isEmpty(plainText)) {
                encodedText = URLEncoder.encode(plainText.trim(), "utf-8");
            } else {
                encodedText = plainText;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encodedText = plainText;
        }
        return encodedText;
    }

    /**
     * Reverses encodeStringInUTF8: trims, turns "+" into spaces and %XX escapes into characters.
     * Null or empty input is returned unchanged.
     */
    public static String decodeStringInUTF8(String encodedText) {

        String plainText = "";
        try {

            if (!TextUtils.isEmpty(encodedText)) {
                plainText = URLDecoder.decode(encodedText.trim(), "utf-8");
            } else {
                plainText = encodedText;
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            plainText = encodedText;
        }

        return plainText;
    }


    /**
     * timeStamp is epoch milliseconds as text and must not be null because it is trimmed. Blank or
     * non-numeric input returns the invalid_time string.
     */
    public static String getRelevantDateTime(Context context, String timeStamp) {

        String niceDateStr = "";
        if (!TextUtils.isEmpty(timeStamp.trim())) {
            try {
                long timeStamp_int = Long.parseLong(timeStamp);

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(timeStamp_int);

                Calendar today = Calendar.getInstance();

                // When the day-of-year matches today's, the text is the today string plus a
                // 12-hour time such as "03:05PM". Otherwise it is a short month, the day and the
                // same time format.
                if (cal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {

                    final SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mma");
                    niceDateStr = String.valueOf(context.getString(R.string.today) + " - " + dateFormat.format(cal.getTime()));

                } else {
                    final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd hh:mma");
                    niceDateStr = String.valueOf(dateFormat.format(cal.getTime()));
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
                niceDateStr = context.getString(R.string.invalid_time);
            }
        } else {
            niceDateStr = context.getString(R.string.invalid_time);
        }


        return niceDateStr;
    }

    /**
     * Builds the option list whose positions onImagePickerChoice relies on. Without a bitmap only
     * camera and gallery appear, at indices 0 and 1. With a bitmap in edit mode, view photo is
     * added at index 2. Outside edit mode, make-profile-picture and delete are added at 3 and 4.
     */
    public static void showImagePickerDialog(final CreateProfileFragment context, boolean isEdit, final Activity activity, final ImageView imviImage, final Bitmap bitmap) {

        Resources res = activity.getResources();
        String[] items = null;
        if (bitmap != null)
            if (isEdit) {
                items = new String[]{res.getString(R.string.text_pick_from_camera),
                        res.getString(R.string.text_pick_from_gallery), res.getString(R.string.text_view_photo)};
            } else {
                items = new String[]{res.getString(R.string.text_pick_from_camera),
                        res.getString(R.string.text_pick_from_gallery), res.getString(R.string.text_view_photo),
                        res.getString(R.string.text_make_profile_pic),
                        res.getString(R.string.text_delete_pic)};

            }

        else {
            items = new String[]{res.getString(R.string.text_pick_from_camera),
                    res.getString(R.string.text_pick_from_gallery)};
        }


        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setTitle(res.getString(R.string.text_profile_image_title));

        // Each tap passes the tapped index straight to onImagePickerChoice together with the same
        // activity, view, bitmap and fragment.
        builder.setItems(items,
                (dialog, which) -> onImagePickerChoice(activity, imviImage, bitmap, context, dialog, which));

        builder.create().show();
    }
}
