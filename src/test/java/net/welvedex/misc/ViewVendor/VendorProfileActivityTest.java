/*
 * Checks the firm profile editor. Once an owner is signed in, the activity loads the profile and
 * shows its scroll view with the firm name filled in. Edits to firm, city and email are then
 * submitted. The activity must finish with result 110, the server must hold the new values, and
 * the selected vendor name preference must follow the new firm name. When both the load and the
 * save fail, the form still appears, the retry toast shows and the activity stays open with its
 * submit button back.
 */
package net.welvedex.misc.ViewVendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import net.welvedex.misc.Models.Vendor.VendorModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.transaction.VendorFixture;
import app.util.PreferenceHelper.PrefKey;
import testutil.TestSupport;

/** Editing the firm's profile. */
@RunWith(RobolectricTestRunner.class)
public class VendorProfileActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loadsTheProfileAndSavesTheEdits() throws Exception {
        VendorFixture vendor = VendorKit.owner(context);
        String firm = VendorKit.profile(vendor).VendorFirm;
        VendorProfileActivity activity = Robolectric.buildActivity(VendorProfileActivity.class).setup().get();
        TestSupport.waitFor(() -> activity.vendorScrollView.getVisibility() == View.VISIBLE);
        assertEquals(firm, activity.firmName.getText().toString());

        // The new name is built from the old one, so the check below knows exactly what the server
        // should hold.
        activity.firmName.setText(firm + " & Sons");
        activity.city.setText("Pune");
        activity.email.setText("sales@dairy.example");
        activity.submitButton.performClick();
        TestSupport.waitFor(activity::isFinishing);

        assertEquals(110, shadowOf(activity).getResultCode());
        VendorModel saved = VendorKit.profile(vendor);
        assertEquals(firm + " & Sons", saved.VendorFirm);
        assertEquals("Pune", saved.City);
        assertEquals("sales@dairy.example", saved.EmailID);
        // The save updates the selected vendor name kept in preferences as well as the server
        // copy.
        assertEquals(firm + " & Sons", VendorKit.pref(context, PrefKey.SelectedVendorName));
    }

    @Test
    public void serverErrorsKeepTheFormOpen() throws Exception {
        VendorKit.owner(context);
        TestSupport.server().failNext("api/vendor/profile", 500);
        VendorProfileActivity activity = Robolectric.buildActivity(VendorProfileActivity.class).setup().get();
        // A failed load still reveals the form, so the user can type and submit without the loaded
        // values.
        TestSupport.waitFor(() -> activity.vendorScrollView.getVisibility() == View.VISIBLE);

        activity.firmName.setText("Fresh Farms");
        TestSupport.server().failNext("api/vendor/register", 500);
        activity.submitButton.performClick();
        // The submit button becoming visible again marks the end of the failed request.
        TestSupport.waitFor(() -> activity.submitButton.getVisibility() == View.VISIBLE);
        assertEquals("Try after sometime!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
