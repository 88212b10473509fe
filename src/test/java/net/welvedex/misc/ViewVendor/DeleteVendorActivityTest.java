/*
 * Checks that the delete screen acts only once the firm's name has been typed back. A name with
 * one extra character sets an error on the input. The same name in lower case and padded with
 * spaces is accepted, so the comparison ignores case and surrounding blanks. On success the
 * activity finishes with RESULT_OK, starts the vendor list, and the firm is gone from the owner's
 * listed vendors.
 */
package net.welvedex.misc.ViewVendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.transaction.VendorFixture;
import testutil.TestSupport;

/** Deleting the firm after retyping its name. */
@RunWith(RobolectricTestRunner.class)
public class DeleteVendorActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void deletesOnlyWhenTheFirmIsRetyped() throws Exception {
        VendorFixture vendor = VendorKit.owner(context);
        String firm = VendorKit.profile(vendor).VendorFirm;
        DeleteVendorActivity activity = Robolectric.buildActivity(DeleteVendorActivity.class).setup().get();

        activity.confirmInput.setText(firm + "x");
        activity.deleteButton.performClick();
        // The mismatch shows up as the field's error text as soon as the click returns, so no wait
        // is needed before this check.
        assertEquals("Vendor name mismatch!", activity.confirmInput.getError().toString());

        activity.confirmInput.setText(" " + firm.toLowerCase() + " ");
        activity.deleteButton.performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(VendorListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // VendorKit.listed returns null when no listed vendor carries the fixture's id, which is
        // how the deletion is confirmed.
        assertNull(VendorKit.listed(vendor));
    }
}
