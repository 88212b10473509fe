/*
 * Drives the add-firm form against the test server: each test signs in an owner through VendorKit,
 * builds the activity, types a firm name and clicks submit. A new, space-padded name is expected
 * to finish the activity with result 101, keep the owner's vendor id as the selected vendor and
 * appear on the server as a VENDOR relation. A name the owner already uses is expected to be
 * refused with a toast, with the screen left open.
 */
package net.welvedex.misc.ViewVendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.transaction.VendorFixture;
import app.util.PreferenceHelper.PrefKey;
import testutil.TestSupport;

/** Adding a firm from the vendor list. */
@RunWith(RobolectricTestRunner.class)
public class AddVendorActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void addsTheFirmAndAnswers101() throws Exception {
        VendorFixture vendor = VendorKit.owner(context);
        AddVendorActivity activity = Robolectric.buildActivity(AddVendorActivity.class).setup().get();
        // The padding matters: the list check below compares against "Fresh Farms" exactly, so it
        // passes only if the name was trimmed before it was sent.
        activity.firmNameInput.setText("  Fresh Farms ");
        activity.submitButton.performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(101, shadowOf(activity).getResultCode());
        // After the add, the selected vendor preference must still hold the fixture's vendor id.
        assertEquals(String.valueOf(vendor.vendorId), VendorKit.pref(context, PrefKey.SelectedVendorID));
        boolean listed = vendor.api.listVendorsByEntity(vendor.entityId, vendor.token).execute().body().Data
                .stream().anyMatch(v -> v.VendorFirm.equals("Fresh Farms") && v.RelationType.equals("VENDOR"));
        assertTrue(listed);
    }

    @Test
    public void refusedFirmGivesTheButtonBack() throws Exception {
        VendorFixture vendor = VendorKit.owner(context);
        AddVendorActivity activity = Robolectric.buildActivity(AddVendorActivity.class).setup().get();
        // Reusing the owner's own firm name from the server copy makes the add collide with an
        // existing firm.
        activity.firmNameInput.setText(VendorKit.profile(vendor).VendorFirm);
        activity.submitButton.performClick();
        // The submit button becoming visible again is the sign that the refusal has been handled.
        TestSupport.waitFor(() -> activity.submitButton.getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You already have a firm named"));
        assertEquals(false, activity.isFinishing());
    }
}
