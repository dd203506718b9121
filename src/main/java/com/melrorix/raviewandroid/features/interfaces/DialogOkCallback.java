package com.melrorix.raviewandroid.features.interfaces;

/**
 * <br/>
 * <div style="font-size: 16px;color: #060a60;"> Interface to handle dialog ok button click
 * Activities/Fragments using this interface should implement it's function "setDone()" *.
 *
 */

public interface DialogOkCallback {

    /**
     * Called when the dialog's OK button is handled, and each implementer decides what the flag
     * means.
     */
    void setDone(boolean b);
}
