package com.lanviza.activities.feedback;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The feedback screen's top bar: cancel, the title, send. Send is enabled while the listener says
 * the feedback can be sent; update() asks again.
 */
public class FeedbackHeader extends LinearLayout {
    public static final String TITLE = "Send feedback";
    public static final String CANCEL_TEXT = "Cancel";
    public static final String SEND_TEXT = "Send";

    private final FeedbackActionListener listener;
    private final Button sendButton;

    public FeedbackHeader(Context context, final FeedbackActionListener listener) {
        super(context);
        this.listener = listener;

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.rgb(137, 166, 155));

        Button cancelButton = new Button(context);
        cancelButton.setText(CANCEL_TEXT);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
        addView(cancelButton);

        TextView title = new TextView(context);
        title.setText(TITLE);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        sendButton = new Button(context);
        sendButton.setText(SEND_TEXT);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSend();
            }
        });
        addView(sendButton);

        update();
    }

    public void update() {
        sendButton.setEnabled(listener.canSend());
    }
}
