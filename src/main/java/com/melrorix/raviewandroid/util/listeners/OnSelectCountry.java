/*
 * Callback receiving a chosen country's code and name.
 */
package com.melrorix.raviewandroid.util.listeners;

public interface OnSelectCountry {

    public void setCountry(String countryCode, String name);
}
