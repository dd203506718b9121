/*
 * Callback receiving a selected date, passed as a string.
 */
package com.melrorix.raviewandroid.util.listeners;

public interface DatePickerListener {
    void onPickdate(String selectedDate);
}
