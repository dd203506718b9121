/*
 * Callback that hands its implementer a list of country strings.
 */
package com.melrorix.raviewandroid.features.user_settings.callbacks;

import java.util.List;

public interface SelectCountryListner {
    void onSelectCountry(List<String> countryList);
}
