/*
 * Feedback form built in code: a FeedbackHeader above a ScrollView. The ScrollView holds an
 * optional unsent-count banner, an email field and a multi-line feedback field. Only when a
 * screenshot bitmap is given does it also hold an include checkbox, a tappable thumbnail and an
 * edit link. Tapping the thumbnail or link calls onEditScreenshot on the FeedbackActionListener,
 * and unticking the checkbox hides both and sets the flag read by isScreenshotExcluded.
 * FeedbackOptions and the passed email decide whether the email field shows, whether it is
 * prefilled and whether the feedback field takes focus first. Callers read what was typed through
 * the field getters.
 */
package com.lanviza.activities.feedback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanviza.FeedbackOptions;

public class FeedbackLayout extends LinearLayout {
    public static final String FEEDBACK_DESCRIPTION = "feedback text";

    public static final String EMAIL_DESCRIPTION = "your email";

    public static final String SCREENSHOT_THUMBNAIL_DESCRIPTION = "screenshot_thumbnail";

    public static final String ATTACH_CHECKBOX_DESCRIPTION = "Attach screenshot checkbox";

    private static final String FEEDBACK_HINT = "Write your feedback";

    public static final String EMAIL_HINT = "Write your email";

    private static final String INCLUDE_SCREENSHOT_TEXT = "Include screenshot";

    private static final String EDIT_SCREENSHOT_TEXT = "Click to edit screenshot";

    private final EditText emailField;

    private final EditText feedbackField;

    /**
     * thumbnail and editLabel stay null when no screenshot was passed, so setScreenshot,
     * hideScreenshot and showScreenshot need a screenshot at construction.
     */
    private ImageView thumbnail;

    private FeedbackHeader header;

    private TextView editLabel;

    /**
     * Starts false to match the checkbox, which is created checked; only onScreenshotToggled
     * changes it.
     */
    private boolean screenshotExcluded = false;

    public FeedbackLayout(Context context, String email, FeedbackOptions options, Bitmap screenshot, final FeedbackActionListener actionListener, int unsentCount) {
        super(context);

        setOrientation(VERTICAL);

        header = new FeedbackHeader(context, actionListener);

        addView(header);

        // add container
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(VERTICAL);

        // banner saying there are some unsent feebacks
        if (unsentCount > 0) {
            container.addView(createUnsentBanner(context, unsentCount));
        }

        // email field
        this.emailField = new EditText(context);
        emailField.setContentDescription(EMAIL_DESCRIPTION);
        emailField.setHint(EMAIL_HINT);
        // Class text with the email variation requests an email-style keyboard.
        emailField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);

        // A null or empty email leaves the field blank, with the hint showing.
        if (email != null && !email.isEmpty()) {
            emailField.setText(email);
        }

        // hide e-mail field depending on the feedback options
        if (!options.isEmailFieldShown()) {
            // GONE removes the field from the layout, but it is still created and getEmailField
            // still returns it.
            emailField.setVisibility(View.GONE);
        }

        // prepare layout params and add field
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Raw pixels, used as the margin on every side of both text fields.
        int padding = 25;
        params.setMargins(padding, padding, padding, padding);
        container.addView(this.emailField, params);

        // add feedback field
        this.feedbackField = new EditText(context);
        feedbackField.setContentDescription(FEEDBACK_DESCRIPTION);
        feedbackField.setHint(FEEDBACK_HINT);
        feedbackField.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);

        // The feedback field takes focus when the user has nothing to type into the email field,
        // either because an email was prefilled or because the field is hidden.
        if ((email != null && !email.isEmpty()) || !options.isEmailFieldShown()) {
            feedbackField.requestFocus();
        }

        // add feedback field
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding, padding, padding, padding);
        container.addView(feedbackField, params);

        if (screenshot != null) {
            // add checkbox
            CheckBox checkBox = new CheckBox(context);
            checkBox.setText(INCLUDE_SCREENSHOT_TEXT);
            checkBox.setContentDescription(ATTACH_CHECKBOX_DESCRIPTION);
            // Checked by default, so the screenshot is included unless the user unticks it.
            checkBox.setChecked(true);
            checkBox.setTextSize(11);

            // A CheckBox flips its state before running the click listener, so onScreenshotToggled
            // reads the new checked value.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onScreenshotToggled((CheckBox) v);
                }
            });

            // add checkbox
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(37, 0, 25, 12);
            container.addView(
                    checkBox,
                    layoutParams
            );

            thumbnail = new ImageView(context);
            thumbnail.setContentDescription(SCREENSHOT_THUMBNAIL_DESCRIPTION);
            thumbnail.setImageBitmap(screenshot);
            // CENTER_CROP fills the square thumbnail and cuts off the longer side of the
            // screenshot.
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Below API 16 the thumbnail gets no border.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                GradientDrawable background = new GradientDrawable();
                background.setShape(GradientDrawable.RECTANGLE);
                background.setStroke(2, Color.BLACK);
                thumbnail.setBackground(background);
            }

            // The tapped view is passed as the source; the edit label below calls the same
            // onEditScreenshot.
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onEditScreenshot(v);
                }
            });

            // Width and height both use the platform thumbnail_height dimension, so the thumbnail
            // is square.
            LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(
                    context.getResources().getDimensionPixelSize(android.R.dimen.thumbnail_height),
                    context.getResources().getDimensionPixelSize(android.R.dimen.thumbnail_height)
            );

            thumbParams.setMargins(padding, 0, padding, 0);

            // add thumbnail
            container.addView(
                    thumbnail,
                    thumbParams
            );

            // add link to edit
            this.editLabel = new TextView(context);
            editLabel.setText(EDIT_SCREENSHOT_TEXT);
            editLabel.setTextColor(Color.rgb(137, 166, 155));
            editLabel.setTextSize(11);
            editLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onEditScreenshot(v);
                }
            });

            // prepare layout params and add field
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The left margin of 50 indents the link further than the thumbnail's 25.
            params.setMargins(50, padding, padding, padding);

            container.addView(editLabel, params);

        }

        // wrap the content in a scroll view
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(container);
        addView(scrollView);
    }

    /**
     * Builds a yellow, full-width, centered notice. A count of 1 gives "There is 1 unsent
     * feedback", and any other count, such as 3, gives "There are 3 unsent feedbacks". It is only
     * called for counts above zero.
     */
    private View createUnsentBanner(Context context, int unsentCount) {
        TextView banner = new TextView(context);
        banner.setBackgroundColor(Color.YELLOW);
        if (unsentCount != 1) {
            banner.setText("There are " + unsentCount + " unsent feedbacks");
        } else {
            banner.setText("There is " + unsentCount + " unsent feedback");
        }
        banner.setGravity(Gravity.CENTER);

        // 4 dp converted to pixels for the current screen density, for example 8 px at density
        // 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        banner.setPadding(padding, padding, padding, padding);
        banner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return banner;
    }

    /**
     * Keeps the visibility of the screenshot views and the exclusion flag in step with the
     * checkbox.
     */
    private void onScreenshotToggled(CheckBox source) {
        if (!source.isChecked()) {
            hideScreenshot();
            screenshotExcluded = true;
        } else {
            showScreenshot();
            screenshotExcluded = false;
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so callers must be on a thread that has
     * one, such as the UI thread. The taps run 200 ms later.
     */
    private void tapField(final EditText field) {
        // tap the field after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // simulate a down and up touch on the field
                field.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                // The up event completes the tap begun by the down event; both use the current
                // uptime and coordinates (0,0) relative to the field.
                field.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        }, 200);
    }

    private void hideScreenshot() {
        this.thumbnail.setVisibility(View.GONE);
        this.editLabel.setVisibility(View.GONE);
    }

    private void showScreenshot() {
        this.thumbnail.setVisibility(View.VISIBLE);
        this.editLabel.setVisibility(View.VISIBLE);
    }

    public EditText getEmailField() {
        return this.emailField;
    }

    public void setScreenshot(Bitmap screenshot) {
        this.thumbnail.setImageBitmap(screenshot);
    }

    public EditText getFeedbackField() {
        return this.feedbackField;
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    /**
     * Showing the form also moves focus back to the feedback field, without the simulated tap that
     * focusFeedback adds.
     */
    public void show() {
        this.setVisibility(View.VISIBLE);
        this.feedbackField.requestFocus();
    }

    void focusFeedback() {
        this.feedbackField.requestFocus();
        tapField(this.feedbackField);
    }

    void focusEmail() {
        this.emailField.requestFocus();
        tapField(this.emailField);
    }

    /**
     * True only after the user unticked the checkbox; always false when no screenshot was given,
     * since no checkbox exists then.
     */
    public boolean isScreenshotExcluded() {
        return screenshotExcluded;
    }

    public void refreshHeader() {
        header.update();
    }
}
