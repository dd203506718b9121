/*
 * Callbacks for a dialog's positive and negative buttons, each given the dialog.
 */
package com.melrorix.raviewandroid.util.listeners;

import android.content.DialogInterface;

public interface DialogButtonListener {
    void onPositiveClick(DialogInterface dialog);
    void onNegativeClick(DialogInterface dialog);
}
