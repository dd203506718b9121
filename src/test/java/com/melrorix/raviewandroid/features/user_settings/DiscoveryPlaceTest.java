package com.melrorix.raviewandroid.features.user_settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.melrorix.raviewandroid.Backend;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.activities.MainContainerActivity;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.SavedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static com.melrorix.raviewandroid.features.user_settings.UserSettingsTest.clickDialog;
import static com.melrorix.raviewandroid.features.user_settings.UserSettingsTest.clickMenu;
import static com.melrorix.raviewandroid.features.user_settings.UserSettingsTest.dialogText;
import static com.melrorix.raviewandroid.features.user_settings.UserSettingsTest.openSettings;
import static com.melrorix.raviewandroid.features.user_settings.UserSettingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The discovery location picked on the map (by panning or by place search) or cleared;
 * Specific countries chosen from the server's list. Both are saved with the settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DiscoveryPlaceTest.GeocoderHost.class)
public class DiscoveryPlaceTest {

    private String token;
    private MainContainerActivity main;

    @Before
    public void setUp() {
        Backend.server().reset();
        SavedPreferences.getSavedPreferenceInstance().clearPreference(); // kept by the process across tests
        GeocoderHost.found = Collections.emptyList();
        token = Backend.user("Ann", "ann@example.com", "FEMALE", "01/02/1995");
        Backend.signIn("ann@example.com");
    }

    @After
    public void tearDown() throws Exception {
        UserSettingsTest.signOutWhenQuiet();
    }

    @Test
    public void aPlaceFoundBySearchIsMarkedSavedAndThenCleared() {
        main = Backend.start(MainContainerActivity.class);
        answerLocationPermission(true);
        openSettings(main).getView().findViewById(R.id.tv_add_loc).performClick();
        GoogleMapFragment mapScreen = awaitMap();
        assertEquals(main.getString(R.string.text_ok), text(mapScreen.getView(), R.id.btn_ok));

        mapScreen.getView().findViewById(R.id.tv_search_location).performClick();
        ShadowActivity.IntentForResult search = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PlaceAutocomplete.ACTION_AUTOCOMPLETE, search.intent.getAction());
        geocoderFinds("Montmartre", "Paris", "France");
        shadowOf(main).receiveResult(search.intent, Activity.RESULT_OK,
                PlaceAutocomplete.newResultIntent(48.8867, 2.3431, "Montmartre, Paris, France"));
        Backend.await(() -> true);
        GoogleMap map = map(mapScreen);
        Marker marker = map.getMarkers().get(map.getMarkers().size() - 1);
        assertEquals("Montmartre, Paris, France", marker.getTitle());
        assertEquals(48.8867, marker.getPosition().latitude, 1e-9);
        assertTrue(marker.isInfoWindowShown());
        assertEquals(2.3431, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals("Montmartre, Paris, France", text(mapScreen.getView(), R.id.tv_search_location));

        mapScreen.getView().findViewById(R.id.btn_ok).performClick();
        awaitCustomLocation("Montmartre, Paris, France");
        JsonObject saved = Backend.call(token, "discover/profile/setting", null);
        assertEquals(48.8867, saved.get("latitude").getAsDouble(), 1e-9);
        assertEquals(2.3431, saved.get("longitude").getAsDouble(), 1e-9);

        // The stored place, shown with a marker, and cleared
        ((UserSettingsFragment) Backend.shown(main)).getView().findViewById(R.id.rl_current_loc).performClick();
        mapScreen = awaitMap();
        assertEquals(View.GONE, mapScreen.getView().findViewById(R.id.tv_search_location).getVisibility());
        assertEquals(main.getString(R.string.clear_location), text(mapScreen.getView(), R.id.btn_ok));
        map = map(mapScreen);
        assertEquals(48.8867, map.getMarkers().get(map.getMarkers().size() - 1).getPosition().latitude, 1e-9);
        mapScreen.getView().findViewById(R.id.btn_ok).performClick();
        awaitCustomLocation(main.getString(R.string.custom_loc));
        assertFalse(Backend.call(token, "discover/profile/setting", null).has("latitude"));
    }

    @Test
    public void aPointPickedByPanningIsSaved() {
        main = Backend.start(MainContainerActivity.class);
        answerLocationPermission(true);
        openSettings(main).getView().findViewById(R.id.tv_add_loc).performClick();
        GoogleMapFragment mapScreen = awaitMap();

        // OK before any point is picked only asks for one
        mapScreen.getView().findViewById(R.id.btn_ok).performClick();
        assertEquals(main.getString(R.string.text_save_location), dialogText(R.id.tv_message));
        assertFalse(mapScreen.getView().findViewById(R.id.btn_ok).isEnabled());
        clickDialog(R.id.text_ok);
        assertTrue(mapScreen.getView().findViewById(R.id.btn_ok).isEnabled());

        geocoderFinds(null, "Lyon", "France");
        map(mapScreen).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(45.76, 4.84), 12));
        Backend.await(() -> "Lyon, France".equals(text(mapScreen.getView(), R.id.tv_search_location)));
        mapScreen.getView().findViewById(R.id.btn_ok).performClick();
        awaitCustomLocation("Lyon, France");
        assertEquals(45.76, Backend.call(token, "discover/profile/setting", null).get("latitude").getAsDouble(), 1e-9);
    }

    @Test
    public void withoutAStoredPlaceOrThePermissionNoMapOpens() {
        main = Backend.start(MainContainerActivity.class);
        answerLocationPermission(false);
        UserSettingsFragment settings = openSettings(main);
        settings.getView().findViewById(R.id.rl_current_loc).performClick();
        assertEquals(main.getString(R.string.no_location), dialogText(R.id.tv_message));
        clickDialog(R.id.text_ok);

        while (shadowOf(main).getNextStartedActivity() != null) {
            // the deck's own answer to the refusal at start (the app info screen)
        }
        settings.getView().findViewById(R.id.tv_add_loc).performClick();
        answerLocationPermission(false);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(Backend.shown(main) instanceof UserSettingsFragment);
    }

    @Test
    public void specificCountriesAreChosenFromTheServersListAndSaved() {
        String bob = Backend.user("Bob", "bob@example.com", "MALE", "01/02/1990");
        String carl = Backend.user("Carl", "carl@example.com", "MALE", "01/02/1991");
        Backend.call(carl, "profile/update", "{\"country\":\"FR\"}");
        Backend.call(token, "subscribe/plan", "{\"planType\":\"GIFT_GARLAND\",\"planId\":\"1\",\"txnId\":\"order-1\"}");
        main = Backend.start(MainContainerActivity.class);
        Backend.await(() -> SavedPreferences.getSavedPreferenceInstance().getBooleanData(Constants.IS_SUBSCRIPTION_PURCHASED));
        UserSettingsFragment settings = openSettings(main);
        settle();
        settings.getView().findViewById(R.id.rl_other_countries).performClick();
        Backend.await(() -> Backend.shown(main) instanceof SpecificCountriesFragment);
        View screen = Backend.shown(main).getView();
        ListView list = screen.findViewById(R.id.lv_countries);
        assertEquals(2, list.getAdapter().getCount());

        ((EditText) screen.findViewById(R.id.et_country_search)).setText("fra");
        shadowOf(list).populateItems();
        assertEquals(1, list.getAdapter().getCount());
        View france = list.getChildAt(0);
        assertEquals("France", text(france, R.id.tv_country_name));
        list.performItemClick(france, 0, 0);
        assertEquals(View.VISIBLE, france.findViewById(R.id.img_check_countries).getVisibility());

        clickMenu(main, R.id.country_save);
        Backend.await(() -> Backend.shown(main) instanceof UserSettingsFragment);
        Backend.await(() -> Backend.call(token, "discover/profile/setting", null).get("otherCountry").toString().equals("[\"FR\"]"));
        settle();

        // Shown as chosen when the screen opens again
        Backend.shown(main).getView().findViewById(R.id.rl_other_countries).performClick();
        Backend.await(() -> Backend.shown(main) instanceof SpecificCountriesFragment);
        list = Backend.shown(main).getView().findViewById(R.id.lv_countries);
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            boolean chosen = "France".equals(text(row, R.id.tv_country_name));
            assertEquals(chosen ? View.VISIBLE : View.GONE, row.findViewById(R.id.img_check_countries).getVisibility());
        }
        assertEquals(1, Backend.call(token, "discover/profile", "{\"limit\":\"20\",\"offset\":\"0\"}").get("count").getAsInt());

        // back while typing a search closes the list and the keyboard
        EditText search = Backend.shown(main).getView().findViewById(R.id.et_country_search);
        search.requestFocus();
        shadowOf(main).setCurrentFocus(search); // Robolectric's activity keeps its focus apart from the window's
        InputMethodManager keyboard = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(search, 0);
        main.onBackPressed();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        Backend.await(() -> Backend.shown(main) instanceof UserSettingsFragment);
    }

    // ---- helpers ----

    /** Plays the user's part in the system permission dialog the app opened last. */
    private void answerLocationPermission(boolean grant) {
        ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(main).getNextStartedActivityForResult();
        } while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(request.intent.getAction()));
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(main.getApplication()).grantPermissions(names);
        }
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        Backend.await(() -> true);
    }

    private GoogleMapFragment awaitMap() {
        Backend.await(() -> Backend.shown(main) instanceof GoogleMapFragment && Backend.shown(main).isResumed());
        Backend.await(() -> true);
        return (GoogleMapFragment) Backend.shown(main);
    }

    private static GoogleMap map(GoogleMapFragment mapScreen) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) mapScreen.getView().findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        Backend.await(() -> map[0] != null);
        return map[0];
    }

    /** Plays the platform geocoder's part: the address it finds for any point from now on. */
    private static void geocoderFinds(String subLocality, String locality, String country) {
        Address address = new Address(Locale.getDefault());
        address.setSubLocality(subLocality);
        address.setLocality(locality);
        address.setCountryName(country);
        GeocoderHost.found = Collections.singletonList(address);
    }

    @Implements(Geocoder.class)
    public static class GeocoderHost {
        static List<Address> found = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return found;
        }
    }

    private void awaitCustomLocation(String label) {
        Backend.await(() -> Backend.shown(main) instanceof UserSettingsFragment
                && label.equals(((TextView) Backend.shown(main).getView().findViewById(R.id.tv_custom_loc)).getText().toString()));
    }

    /** Lets the requests the screen sent together (settings and country list) come back. */
    private static void settle() {
        long until = System.currentTimeMillis() + 500;
        Backend.await(() -> System.currentTimeMillis() > until);
    }
}
