/*
 * Process-wide holder for the country list, the subscription plan response and a MemoryCaching
 * instance. init or getInstance creates the single instance lazily on first use. The getters and
 * setters read and write static fields, so every caller shares one country list and one
 * subscription response, whichever instance reference it holds.
 */
package com.melrorix.raviewandroid.util;

import android.util.Log;

import com.melrorix.raviewandroid.features.countries.model.CountryResponse;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;

import java.util.List;

public class GlobalSingleton {
    private static GlobalSingleton globalSingleton;
    public static MemoryCaching sMemoryCaching;
    private static List<CountryResponse.CountriesList> countryResponseList;
    public static CheckSubscriptionPlanResponse checkSubscriptionPlanResponse;


    private GlobalSingleton() {
    }

    /**
     * @return singleton class instance
     */
    public static GlobalSingleton getInstance() {
        // Creates the instance on first use instead of returning null, then writes a debug log
        // line. Later calls return the same object.
        if (globalSingleton == null) {
            init();
            Log.d(GlobalSingleton.class.getName(), "GlobalSingleton not initialize yet. Call ImageLoadingSingleton.init() to initialize it.");
        }
        return globalSingleton;
    }
    public static MemoryCaching getMemoryCachingInstance() {
        // When sMemoryCaching has not been set, each call returns a new MemoryCaching that is not
        // stored, so two calls give two different objects.
        if (sMemoryCaching == null)
            return new MemoryCaching();
        else
            return sMemoryCaching;
    }

    /**
     * Unlike getInstance, this returns null if neither init nor getInstance has run yet.
     */
    public static GlobalSingleton getGlobalSingleton() {
        return globalSingleton;
    }

    /**
     * Replaces the shared instance; passing null makes the next getInstance call build a new one.
     */
    public static void setGlobalSingleton(GlobalSingleton globalSingleton) {
        GlobalSingleton.globalSingleton = globalSingleton;
    }
    public List<CountryResponse.CountriesList> getCountryResponseList() {
        return countryResponseList;
    }

    public void setCountryResponseList(List<CountryResponse.CountriesList> countryResponseList) {
        GlobalSingleton.countryResponseList = countryResponseList;
    }

    public CheckSubscriptionPlanResponse getCheckSubscriptionPlanResponse() {
        return checkSubscriptionPlanResponse;
    }

    public void setCheckSubscriptionPlanResponse(CheckSubscriptionPlanResponse checkSubscriptionPlanResponse) {
        GlobalSingleton.checkSubscriptionPlanResponse = checkSubscriptionPlanResponse;
    }

    /**
     * Initialisation of GlobalSingleton class.
     **/
    public static void init() {
        // Repeated calls keep the first instance, so calling init more than once does no harm.
        if (globalSingleton == null) {

            globalSingleton = new GlobalSingleton();

        }
    }


}
