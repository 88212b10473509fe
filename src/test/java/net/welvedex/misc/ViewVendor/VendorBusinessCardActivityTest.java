/*
 * Exercises the business card screen against the test server. The open helper saves an address and
 * a first contact through registerVendor before it builds the activity, so each test starts from a
 * card with those fields. It then waits until the card layout is visible. Tests cover viewing, and
 * editing with a live preview before saving. They also cover server failures on save, logo upload
 * and profile load, phone validation, and sharing the rendered card as an image through
 * FileProvider. Because FileProvider's cached roots outlive each test, an @After hook clears them.
 */
package net.welvedex.misc.ViewVendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.core.content.FileProvider;

import net.welvedex.misc.Models.Vendor.VendorModel;
import net.welvedex.misc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import app.transaction.VendorFixture;
import testutil.TestSupport;

/** The firm's business card: view, edit with live preview, save, share as an image. */
@RunWith(RobolectricTestRunner.class)
public class VendorBusinessCardActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** FileProvider keeps its roots for the whole JVM, while each test has its own temp folders. */
    @After
    public void forgetFileProviderRoots() throws Exception {
        // The field is private, so it is opened by reflection; get(null) works because it is
        // static.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private VendorBusinessCardActivity open(VendorFixture vendor) throws Exception {
        VendorModel model = VendorKit.profile(vendor);
        model.Address = "1 Main St";
        model.City = "Pune";
        model.State = "MH";
        model.Country = "India";
        model.ContactPerson1 = "Ravi";
        model.ContactNumber1 = "9876543210";
        // Registering the edited model updates the server copy that the activity loads when it is
        // set up.
        vendor.api.registerVendor(vendor.entityId, vendor.token, model).execute();
        VendorBusinessCardActivity activity = Robolectric.buildActivity(VendorBusinessCardActivity.class).setup().get();
        TestSupport.waitFor(() -> activity.businessCardLayout.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void editsPreviewOnTheCardAndSave() throws Exception {
        VendorFixture vendor = VendorKit.owner(context);
        VendorBusinessCardActivity activity = open(vendor);
        // The card opens read-only; the edit menu item below switches it to edit mode.
        assertFalse(activity.editMode);
        assertEquals("9876543210", activity.phoneNumberText.getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_edit);
        assertEquals(View.VISIBLE, activity.phoneInput.getVisibility());
        activity.phoneInput.setText("9123456789");
        activity.countryInput.setText("Bharat");
        activity.emailInput.setText("Sales-2@mail.Dairy-24.example");
        // Typing updates the card at once, before any save. The new phone shows straight away, and
        // the address ends with the state followed by the new country on its own line:
        // "MH,\nBharat".
        assertEquals("9123456789", activity.phoneNumberText.getText().toString());
        assertTrue(activity.addressText.getText().toString().endsWith("MH,\nBharat"));

        shadowOf(activity).clickMenuItem(R.id.action_save);
        TestSupport.waitFor(() -> !activity.editMode);
        // Saving is expected to set result code 110 and leave edit mode. ContactPerson1 was never
        // edited, and it must still be "Ravi" on the server afterwards.
        assertEquals(110, shadowOf(activity).getResultCode());
        VendorModel saved = VendorKit.profile(vendor);
        assertEquals("9123456789", saved.ContactNumber1);
        assertEquals("Bharat", saved.Country);
        assertEquals("Sales-2@mail.Dairy-24.example", saved.EmailID);
        assertEquals("Ravi", saved.ContactPerson1);
    }

    @Test
    public void serverErrorsLeaveTheCardUsable() throws Exception {
        VendorFixture vendor = VendorKit.owner(context);
        VendorBusinessCardActivity activity = open(vendor);
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        // The next register call is made to fail with status 500. The save must then hide the
        // loading panel, show the retry toast and stay in edit mode.
        TestSupport.server().failNext("api/vendor/register", 500);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        TestSupport.waitFor(() -> activity.loadingPanel.getVisibility() == View.GONE);
        assertEquals("Try after sometime!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.editMode);

        File image = new File(context.getCacheDir(), "logo.jpg");
        // A small file in the cache directory is handed to onActivityResult with request code 100
        // under the "path" extra. The upload is made to fail, and the test checks only that the
        // loading panel clears.
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        TestSupport.server().failNext("api/vendor/upload_vendor_photo", 500);
        activity.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("path", Uri.fromFile(image)));
        TestSupport.waitFor(() -> activity.loadingPanel.getVisibility() == View.GONE);

        TestSupport.server().failNext("api/vendor/profile", 500);
        // With the profile load failing, a newly built activity must still end with the card
        // layout visible rather than stuck behind the loading panel.
        VendorBusinessCardActivity failed = Robolectric.buildActivity(VendorBusinessCardActivity.class).setup().get();
        TestSupport.waitFor(() -> failed.loadingPanel.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, failed.businessCardLayout.getVisibility());
    }

    @Test
    public void saveAsksForThePhoneNumber() throws Exception {
        VendorBusinessCardActivity activity = open(VendorKit.owner(context));
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        activity.phoneInput.setText("");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // Validation runs before any request is sent. An empty phone and a five-digit phone each
        // get their own toast, and editMode stays true.
        assertEquals("Please Enter Phone Number", ShadowToast.getTextOfLatestToast());
        activity.phoneInput.setText("98765");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals("Please Enter 10 digit mobile no", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.editMode);
    }

    @Test
    public void sharesTheCardAsAnImage() throws Exception {
        // As on a device, public Download lies under the external storage root the FileProvider's
        // external-path names.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // This clears any roots cached by an earlier test, so they are built again from the
        // directory just set.
        forgetFileProviderRoots();
        VendorBusinessCardActivity activity = open(VendorKit.owner(context));
        activity.shareCardLayout.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals("net.welvedex.misc.provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The uri's last segment is looked up under public Downloads, where a non-empty .jpg file
        // must exist.
        File card = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), view.getData().getLastPathSegment());
        assertTrue(card.getName().endsWith(".jpg") && card.length() > 0);
    }
}
