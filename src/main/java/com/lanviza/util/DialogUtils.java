/*
 * Creates alert and progress dialogs wrapped in a platform dialog theme chosen by API level. A
 * helper dismisses a dialog and ignores a null dialog and any exception from dismiss.
 */
package com.lanviza.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ContextThemeWrapper;

/**
 * The contents of the <code>Dialog</code> can be created and defined by context theme wrapper so it can be specific
 * for certain <code>Activity</code> or <code>Context</code>
 *
 */
public class DialogUtils {

    /**
     * Below Honeycomb the theme is Theme_Dialog, from Honeycomb up to Ice Cream Sandwich it is
     * Theme_Holo_Dialog, and from Ice Cream Sandwich on it is Theme_DeviceDefault_Dialog. Wrapping
     * the context gives only this dialog the theme and leaves the caller's activity unchanged.
     */
    @SuppressWarnings("deprecation")
    public static AlertDialog.Builder createAlertDialogBuilder(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                return new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Dialog));
            } else
                return new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Dialog));
        } else
            return new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Dialog));
    }

    /**
     * Any exception from dismiss is swallowed, so the caller never learns whether the dialog
     * closed.
     */
    public static void dismissSafely(DialogInterface dialog) {
        if( dialog == null ) {
            return;
        }

        try {
            dialog.dismiss();
        }
        catch (Exception ex){

        }

    }

    /**
     * Uses the same API-level theme choice as createAlertDialogBuilder; keep the two in step when
     * changing themes.
     */
    @SuppressWarnings("deprecation")
    public static ProgressDialog createProgressDialog(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                return new ProgressDialog(new ContextThemeWrapper(context, android.R.style.Theme_Dialog));
            } else
                return new ProgressDialog(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Dialog));
        } else
            return new ProgressDialog(new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Dialog));
    }
}
