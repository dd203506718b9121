package com.melrorix.raviewandroid.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melrorix.raviewandroid.app.RaviewApplication;

/**
 * Class to saved preferences among the application use like instance of class
 * SharedPreferences as singleton object.
 */
public final class SavedPreferences {

	/**
	 * instance of class SharedPreferences.
	 */
	private static SharedPreferences mSharedPreferences;

	/**
	 * Holds an instance of this class.
	 */
	private static SavedPreferences mSavedPreferences;

	/**
	 * Constructor of this class.
	 * 
	 * @param context
	 *            of a view.
	 */
	private SavedPreferences(final Context context) {
		// Uses the default shared preferences of the context passed in, which is always the
		// application instance.
		mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
	}

	/**
	 * Method working as singleton class and returns the instance of the class.
	 * 
	 * @return Returns a SavedPreferences object.
	 */
	public static SavedPreferences getSavedPreferenceInstance() {
		// Created lazily on first call and kept for the life of the process.
		if (mSavedPreferences == null) {
			mSavedPreferences = new SavedPreferences(
					RaviewApplication.getAppInstance());
		}
		return mSavedPreferences;
	}

	/**
	 * This method clears the saved data.
	 * 
	 * @param key
	 *            Holds key to get the corresponding value.
	 * @return Returns true if data is removed successfully.
	 */
	public boolean clearData(final String key) {
		// commit() writes synchronously and returns whether the write succeeded.
		return mSharedPreferences.edit().remove(key).commit();
	}

	public boolean clearPreference() {
		return mSharedPreferences.edit().clear().commit();
	}

	public boolean containsKey(final String key) {
		return mSharedPreferences.contains(key);
	}

	/**
	 * This method gets boolean value from SharedPreference of the specified
	 * key.
	 * 
	 * @param key
	 *            Holds key to get the corresponding value.
	 * @return Returns value of correspond key.
	 */
	public boolean getBooleanData(final String key) {
		// An absent key gives false. A key stored under another type throws ClassCastException
		// from getBoolean.
		if (mSharedPreferences.contains(key)) {
			return mSharedPreferences.getBoolean(key, false);
		} else {
			return false;
		}
	}

	/**
	 * This method gets String value from SharedPreference of the specified key.
	 * 
	 * @param key
	 *            Holds key to get the corresponding value.
	 * @return Returns value of correspond key.
	 */
	public String getData(final String key) {
		// An absent key gives "", never null.
		if (mSharedPreferences.contains(key)) {
			return mSharedPreferences.getString(key, "");
		} else {
			return "";
		}
	}

	/**
	 * Returns a boxed Boolean, never null; an absent key gives false.
	 */
	public Boolean getDataShowing(final String key) {
		return mSharedPreferences.getBoolean(key, false);
	}

	/**
	 * This method gets integer value from SharedPreference of the specified
	 * key.
	 * 
	 * @param key
	 *            Holds key to get the corresponding value.
	 * @return Returns value of correspond key.
	 */
	public int getIntData(final String key) {
		// An absent key gives 0, so a stored 0 cannot be told apart from a missing key without
		// containsKey.
		if (mSharedPreferences.contains(key)) {
			return mSharedPreferences.getInt(key, 0);
		} else {
			return 0;
		}
	}

	/**
	 * This method saves boolean value in SharedPreference as key-value pairs.
	 * 
	 * @param key
	 *            Holds key to get the corresponding value.
	 * @param value
	 *            Meant for value of corresponding to same key.
	 * @return Returns true object if data is saved successfully.
	 */
	public static boolean setBooleanData(final String key,
			final boolean value) {
		return mSharedPreferences.edit().putBoolean(key, value).commit();
	}

	/**
	 * This method saves String value in SharedPreference as key-value pairs.
	 * 
	 * @param key
	 *            Holds key to get the corresponding value.
	 * @param value
	 *            Meant for value of corresponding to same key.
	 * @return Returns true object if data is saved successfully.
	 */
	public static boolean setData(final String key, final String value) {
		return mSharedPreferences.edit().putString(key, value).commit();
	}

	public boolean setData(final String key, final int value) {
		return mSharedPreferences.edit().putInt(key, value).commit();
	}

	/**
	 * The Boolean is unboxed for putBoolean, so a null value throws NullPointerException.
	 */
	public boolean setData(final String key, final Boolean value) {
		return mSharedPreferences.edit().putBoolean(key, value).commit();
	}

}
