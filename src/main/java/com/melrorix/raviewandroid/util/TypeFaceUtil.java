/*
 * Loads font files from the app's assets and applies them to text views, whole view trees and menu
 * item titles. getTypeFace maps a style constant to a font file and falls back to regular Roboto.
 * The setters call it for each view and also turn on subpixel text rendering. No Typeface is kept
 * in this class between calls, so each call loads the asset again through the application
 * instance.
 */
package com.melrorix.raviewandroid.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.design.widget.TextInputLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melrorix.raviewandroid.app.RaviewApplication;

public class TypeFaceUtil {


    /**
     * Uses the application context, so no Activity is needed, but RaviewApplication must already
     * have an instance. A style that matches no case, or any exception while loading the chosen
     * asset, leaves tf null and yields Roboto-Regular; for example, passing a value outside the
     * listed constants returns the regular font.
     */
    public static Typeface getTypeFace(int typeFaceStyle) {
        Context mContext = RaviewApplication.getAppInstance();
        Typeface tf = null;
        try {
            switch (typeFaceStyle) {
                case Constants.REGULAR_FONT:
                    tf = Typeface.createFromAsset(mContext.getAssets(),
                            "fonts/Roboto-Regular.ttf");
                    break;
                case Constants.BOLD_FONT:
                    tf = Typeface.createFromAsset(mContext.getAssets(),
                            "fonts/Roboto-Bold.ttf");
                    break;
                case Constants.THIN_FONT:
                    tf = Typeface.createFromAsset(mContext.getAssets(),
                            "fonts/Roboto-Thin.ttf");
                    break;
                case Constants.MEDIUM_FONT:
                    tf = Typeface.createFromAsset(mContext.getAssets(),
                            "fonts/Roboto-Medium.ttf");
                    break;
                case Constants.THIN_ITALIC__FONT:
                    tf = Typeface.createFromAsset(mContext.getAssets(),
                            "fonts/Roboto-ThinItalic.ttf");
                    break;
                case Constants.CHALKBOARD_SE_BOLD:
                    tf = Typeface.createFromAsset(mContext.getAssets(),
                            "fonts/ChalkboardSE-Bold.ttf");
                    break;
            }
        } catch (Exception e) {
            // fall back to the regular font below
        }
        // This fallback load sits outside the try, so if the regular font asset cannot be loaded,
        // the exception reaches the caller.
        if (tf == null){
            tf = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/Roboto-Regular.ttf");
        }
        return tf;
    }

    /**
     * Views that are neither TextView, EditText nor Button subclasses are left unchanged; the flag
     * is ORed in so any paint flags already set are kept.
     */
    public static void setViewTypeFace(View view, int typeFace) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(getTypeFace(typeFace));
            ((TextView) view).setPaintFlags(((TextView) view).getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        } else if (view instanceof EditText) {
            ((EditText) view).setTypeface(getTypeFace(typeFace));
            ((EditText) view).setPaintFlags(((EditText) view).getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        } else if (view instanceof Button) {
            ((Button) view).setTypeface(getTypeFace(typeFace));
            ((Button) view).setPaintFlags(((Button) view).getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }
    /**
     * Walks the tree depth-first and recurses into every nested ViewGroup, so text views at any
     * depth get the font; getTypeFace runs once for each styled child and loads the asset each
     * time.
     */
    public static void setViewTypeFace(ViewGroup subViewGroup, int typeFace) {
        for (int i = 0; i < subViewGroup.getChildCount(); i++) {
            View child = subViewGroup.getChildAt(i);
            // ViewGroup is tested first, so a container is descended into rather than styled
            // itself, and its text children are reached by the recursion.
            if (child instanceof ViewGroup) {
                setViewTypeFace(((ViewGroup) child), typeFace);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(getTypeFace(typeFace));
                ((TextView) child).setPaintFlags(((TextView) child).getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            } else if (child instanceof EditText) {
                ((EditText) child).setTypeface(getTypeFace(typeFace));
                ((EditText) child).setPaintFlags(((EditText) child).getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            } else if (child instanceof Button) {
                ((Button) child).setTypeface(getTypeFace(typeFace));
                ((Button) child).setPaintFlags(((Button) child).getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            } else if (child instanceof TextInputLayout) {
                ((TextInputLayout) child).setTypeface(getTypeFace(typeFace));
            }
        }
    }

    /**
     * A menu item is no view, so the font goes on its title, as a span over the whole text.
     */
    public static void setMenuItemTypeFace(MenuItem menuItem, int typeFace) {
        // The Typeface is loaded once and captured by the span, which applies it again each time
        // the title is measured or drawn.
        final Typeface tf = getTypeFace(typeFace);
        SpannableString title = new SpannableString(menuItem.getTitle());
        // A MetricAffectingSpan is used because a new typeface changes glyph widths, so measuring
        // must see the font as well as drawing. The span covers index 0 up to the title length,
        // and EXCLUSIVE_EXCLUSIVE keeps text inserted at either end unstyled.
        title.setSpan(new MetricAffectingSpan() {
            @Override
            public void updateMeasureState(TextPaint paint) {
                paint.setTypeface(tf);
                paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                // Drawing uses the same typeface and flag as measuring, so the drawn text matches
                // the measured width.
                updateMeasureState(paint);
            }
        }, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The styled copy replaces the item's title; the plain original is not kept.
        menuItem.setTitle(title);
    }

}
