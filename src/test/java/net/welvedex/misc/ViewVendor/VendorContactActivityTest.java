/*
 * Checks the contact card that a customer sees. The first test saves an address and a first
 * contact on the server, then opens the activity. It expects the address joined with commas, the
 * contact shown as "name - number", and the rows for the unset second contact and website hidden.
 * A tap on the first contact must open the dialer with a tel: uri. The second test makes the
 * profile load fail and expects the detail panel shown and the loading panel hidden.
 */
package net.welvedex.misc.ViewVendor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import net.welvedex.misc.Models.Vendor.VendorModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.transaction.VendorFixture;
import testutil.TestSupport;

/** The vendor's contact card as a customer sees it. */
@RunWith(RobolectricTestRunner.class)
public class VendorContactActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheFilledRowsAndDialsTheContact() throws Exception {
        VendorFixture vendor = VendorKit.owner(context);
        VendorModel model = VendorKit.profile(vendor);
        model.Address = "1 Main St";
        model.City = "Pune";
        model.State = "MH";
        model.Country = "India";
        model.ContactPerson1 = "Ravi";
        model.ContactNumber1 = "9876543210";
        vendor.api.registerVendor(vendor.entityId, vendor.token, model).execute();

        VendorContactActivity activity = Robolectric.buildActivity(VendorContactActivity.class).setup().get();
        TestSupport.waitFor(() -> activity.vendorDetailPanel.getVisibility() == View.VISIBLE);
        assertEquals(model.VendorFirm, activity.vendorNameText.getText().toString());
        // Worked example: "1 Main St", "Pune", "MH" and "India" joined with ", " give this single
        // line, with no line break before the country.
        assertEquals("1 Main St, Pune, MH, India", activity.addressText.getText().toString());
        assertEquals("Ravi - 9876543210", activity.contact1Text.getText().toString());
        // Nothing was set for a second contact or a website, so those rows are hidden rather than
        // shown blank.
        assertEquals(View.GONE, activity.contact2Layout.getVisibility());
        assertEquals(View.GONE, activity.websiteLayout.getVisibility());

        activity.contact1Layout.performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // ACTION_DIAL only fills in the dialer and needs no call permission.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876543210", dial.getDataString());
    }

    @Test
    public void serverErrorShowsTheEmptyCard() throws Exception {
        VendorKit.owner(context);
        TestSupport.server().failNext("api/vendor/profile", 500);
        VendorContactActivity activity = Robolectric.buildActivity(VendorContactActivity.class).setup().get();
        // Even after a failed load the detail panel is shown, so the screen ends on an empty card
        // instead of a spinner.
        TestSupport.waitFor(() -> activity.vendorDetailPanel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.loadingPanel.getVisibility());
    }
}
