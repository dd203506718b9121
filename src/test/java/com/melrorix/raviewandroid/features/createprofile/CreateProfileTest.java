package com.melrorix.raviewandroid.features.createprofile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrorix.raviewandroid.Backend;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.activities.MainContainerActivity;
import com.melrorix.raviewandroid.features.countries.CountryFragment;
import com.melrorix.raviewandroid.features.countries.model.CountryResponse;
import com.melrorix.raviewandroid.home.HomeFragment;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Create the profile on first login and edit it later, with photos from camera or gallery. */
@RunWith(RobolectricTestRunner.class)
public class CreateProfileTest {

    private MainContainerActivity main;
    private ShadowActivity.PermissionsRequest answered;

    @Before
    public void setUp() {
        Backend.server().reset();
        SavedPreferences.getSavedPreferenceInstance().clearPreference();
        ShadowDialog.reset();
    }

    /**
     * SavedPreferences keeps its SharedPreferences across tests: let the calls in flight come back
     * while the session is valid, then close the screen and leave no session behind.
     */
    @After
    public void tearDown() throws InterruptedException {
        if (main != null) {
            main.finish();
        }
        Backend.settle();
    }

    @Test
    public void createTheProfileOnFirstLogin() throws IOException {
        String token = signInWithoutAProfile();

        click(R.id.rb_male);
        click(R.id.et_dob_value);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1996, 2, 25);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("25/03/1996", text(R.id.et_dob_value));

        click(R.id.et_height_value);
        ListView heights = findList(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView());
        assertEquals("180", heights.getAdapter().getItem(6));
        heights.performItemClick(null, 6, 6);
        assertEquals("180", text(R.id.et_height_value));

        click(R.id.et_country_value);
        Backend.await(() -> Backend.shown(main) instanceof CountryFragment);
        ((EditText) main.findViewById(R.id.et_country_search)).setText("india");
        ListView countries = main.findViewById(R.id.lv_countries);
        assertEquals(2, countries.getCount());
        int india = "India".equals(((CountryResponse.CountriesList) countries.getItemAtPosition(0)).getName()) ? 0 : 1;
        countries.performItemClick(null, india, india);
        Backend.await(() -> Backend.shown(main) instanceof CreateProfileFragment);
        assertEquals("India", text(R.id.et_country_value));

        ((EditText) main.findViewById(R.id.et_interest)).setText("music");
        ((EditText) main.findViewById(R.id.et_introduction)).setText("hello there");

        File photo = image(400, 300, Color.RED);
        choose(R.id.iv_first, 0);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(out, () -> open(photo));
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        crop();
        Backend.await(() -> main.findViewById(R.id.iv_first_plus).getVisibility() == View.GONE);

        File picture = image(200, 500, Color.BLUE);
        keepMediaStoreImage(ContentUris.parseId(out) + 1);
        choose(R.id.iv_second, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        crop();
        Backend.await(() -> main.findViewById(R.id.iv_second_plus).getVisibility() == View.GONE);

        click(R.id.btn_save);
        assertEquals("Profile updated", awaitDialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
        Backend.await(() -> Backend.shown(main) instanceof HomeFragment);

        JsonObject profile = Backend.call(token, "profile", null);
        assertEquals("MALE", profile.get("gender").getAsString());
        assertEquals("25/03/1996", profile.get("birthDate").getAsString());
        assertEquals("180", profile.get("height").getAsString());
        assertEquals("IN", profile.get("country").getAsString());
        assertEquals("music", profile.get("interest").getAsString());
        assertEquals("hello+there", profile.get("introduction").getAsString());
        assertSquare(profile.get("profilePicture").getAsString(), 300, Color.RED);
        assertSquare(profile.get("otherPicture").getAsString(), 200, Color.BLUE);
    }

    @Test
    public void editTheProfileMakeAPhotoMainAndRemoveOne() throws IOException {
        String token = Backend.user("Ann", "ann@example.com", "FEMALE", "01/02/1995");
        String red = upload(token, image(100, 100, Color.RED)), blue = upload(token, image(100, 100, Color.BLUE));
        String green = upload(token, image(100, 100, Color.GREEN));
        Backend.call(token, "profile/update", "{\"profilePicDocs\":[{\"isProfilePicture\":true,\"generatedFileName\":\"" + red
                + "\"},{\"isProfilePicture\":false,\"oldPath\":\"\",\"generatedFileName\":\"" + blue
                + "\"},{\"isProfilePicture\":false,\"oldPath\":\"\",\"generatedFileName\":\"" + green + "\"}]}");
        JsonObject before = Backend.call(token, "profile", null);
        String[] others = before.get("otherPicture").getAsString().split(",");
        Backend.signIn("ann@example.com");
        main = Backend.start(MainContainerActivity.class);
        Backend.await(() -> Backend.shown(main) instanceof HomeFragment);
        ((View) HomeFragment.sTabLayout.getTabAt(0).getCustomView().getParent()).performClick();
        Backend.await(() -> text(R.id.profile_name).startsWith("Ann , "));
        click(R.id.edit_profile);
        Backend.await(() -> Backend.shown(main) instanceof CreateProfileFragment
                && main.findViewById(R.id.iv_third_plus).getVisibility() == View.GONE);
        assertEquals("Ann", text(R.id.et_name));
        assertFalse(main.findViewById(R.id.et_name).isEnabled());
        assertEquals("01/02/1995", text(R.id.et_dob_value));
        assertTrue(((RadioButton) main.findViewById(R.id.rb_female)).isChecked());
        assertEquals("India", text(R.id.et_country_value));

        choose(R.id.iv_second, 3);
        choose(R.id.iv_third, 4);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_third_plus).getVisibility());
        ((EditText) main.findViewById(R.id.et_introduction)).setText("new here");
        click(R.id.btn_save);
        assertEquals("Profile updated", awaitDialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
        Backend.await(() -> Backend.shown(main) instanceof HomeFragment);

        JsonObject after = Backend.call(token, "profile", null);
        assertEquals(others[0], after.get("profilePicture").getAsString());
        assertEquals(before.get("profilePicture").getAsString(), after.get("otherPicture").getAsString());
        assertEquals("new+here", after.get("introduction").getAsString());
        assertSquare(after.get("profilePicture").getAsString(), 100, Color.BLUE);
    }

    @Test
    public void missingFieldsAreShownAndNothingIsSaved() {
        String token = signInWithoutAProfile();

        ((EditText) main.findViewById(R.id.et_name)).setText(" ");
        click(R.id.btn_save);
        assertEquals("Name is required", error(R.id.til_name));
        assertEquals("Please select your gender", ((RadioButton) main.findViewById(R.id.rb_male)).getError().toString());
        assertEquals("Country is required", error(R.id.til_country));
        assertEquals("Date of birth is required", error(R.id.til_dob));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(Backend.call(token, "login/email", "{\"email\":\"bob@example.com\",\"password\":\"secret123\"}")
                .get("isFirstLogin").getAsBoolean());
    }

    /** Uploads a picture as another device would, and returns its generated file name. */
    /**
     * Bob signs up, skips the referral code and signs in on the app, which opens the profile form
     * with his name; returns his access token.
     */
    private String signInWithoutAProfile() {
        Backend.call(null, "signup/email", "{\"name\":\"Bob\",\"email\":\"bob@example.com\",\"password\":\"secret123\"}");
        String token = Backend.call(null, "login/email",
                "{\"email\":\"bob@example.com\",\"password\":\"secret123\"}").get("accessToken").getAsString();
        Backend.call(token, "referral/skip", null);
        Backend.signIn("bob@example.com");
        main = Backend.start(MainContainerActivity.class);
        Backend.await(() -> Backend.shown(main) instanceof CreateProfileFragment
                && "Bob".equals(text(R.id.et_name)));
        return token;
    }

    private static String upload(String token, File file) throws IOException {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("upload", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        Request request = new Request.Builder().url(Backend.server().baseUrl() + "api/v1/user/profile/pic/upload")
                .header("X-Authorization", "Bearer " + token).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("generatedFileName").getAsString();
        }
    }

    /**
     * Keeps the bytes the app writes into the next MediaStore image row in a file and reads them
     * back from there: the host's content resolver cannot close a MediaStore stream on this JVM.
     */
    private void keepMediaStoreImage(long id) throws IOException {
        File stored = File.createTempFile("media", ".jpg");
        Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        shadowOf(main.getContentResolver()).registerOutputStreamSupplier(row, () -> {
            try {
                return new FileOutputStream(stored);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(row, () -> open(stored));
    }

    /** Plays the crop app: cuts the middle square of the source into the output file. */
    private void crop() throws IOException {
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BufferedImage source;
        try (InputStream in = main.getContentResolver().openInputStream(crop.intent.getData())) {
            source = ImageIO.read(in);
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        BufferedImage square = source.getSubimage((source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        ImageIO.write(square, "jpeg", new File(output.getPath()));
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
    }

    /** Taps a photo slot, picks an entry of the picker and grants what the app asks for. */
    private void choose(int slot, int item) {
        click(slot);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
    }

    private static void assertSquare(String url, int side, Color color) throws IOException {
        BufferedImage image = ImageIO.read(new URL(url));
        assertEquals(side, image.getWidth());
        assertEquals(side, image.getHeight());
        Color center = new Color(image.getRGB(side / 2, side / 2));
        assertTrue(Math.abs(center.getRed() - color.getRed()) < 16 && Math.abs(center.getBlue() - color.getBlue()) < 16);
    }

    private static File image(int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        File file = File.createTempFile("photo", ".jpg");
        ImageIO.write(image, "jpeg", file);
        return file;
    }

    private static InputStream open(File file) {
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private String error(int id) {
        CharSequence error = ((TextInputLayout) main.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static String awaitDialogMessage() {
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
    }
}
