/*
 * EditText that refuses any typed or pasted chunk of text containing emoji-like characters. Every
 * constructor calls init, which adds an EmojiExcludeFilter after the InputFilters the base class
 * has already set. That filter then runs on every edit.
 */
package com.melrorix.raviewandroid.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditTextExcludeEmoji extends EditText {
    public CustomEditTextExcludeEmoji(Context context) {
        super(context);
        init();
    }

    public CustomEditTextExcludeEmoji(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomEditTextExcludeEmoji(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The emoji filter is added to the existing filters, so a LengthFilter created from
     * android:maxLength in XML stays.
     */
    private void init() {
        InputFilter[] current = getFilters();
        InputFilter[] filters = new InputFilter[current.length + 1];
        System.arraycopy(current, 0, filters, 0, current.length);
        filters[current.length] = new EmojiExcludeFilter();
        setFilters(filters);
    }

    private class EmojiExcludeFilter implements InputFilter {

        /**
         * Checks each char in source from start up to end. A surrogate half, meaning any character
         * outside the Basic Multilingual Plane such as most emoji, or an OTHER_SYMBOL char rejects
         * the whole insertion by returning "". For example, pasting "hi😀" inserts nothing at all.
         * Returning null accepts the text unchanged.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int index = start; index < end; index++) {
                int type = Character.getType(source.charAt(index));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        }
    }
}
