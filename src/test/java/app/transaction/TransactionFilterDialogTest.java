/*
 * Checks TransactionFilterDialog, the bottom sheet opened from the filter icon of the vendor's
 * customer list, which is the fragment the main activity shows in its container after sign-in.
 * Taps on the sheet write the chosen type or sort into the list fragment's fields at once. The
 * done button removes the sheet, and the remove-filter row shows only while a type or sort is
 * chosen.
 */
package app.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import net.welvedex.misc.R;
import net.welvedex.misc.ViewVendor.VendorMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.entity.VendorEntityListFragment;

/** The sort and filter sheet of the vendor's customer list hands the chosen type back to the list. */
@RunWith(RobolectricTestRunner.class)
public class TransactionFilterDialogTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void chosenTypeReachesTheList() throws Exception {
        VendorFixture.signIn(context, false);
        VendorMainActivity activity = Robolectric.buildActivity(VendorMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The list is whatever fragment the activity put in its container, and the cast requires
        // it to be a VendorEntityListFragment.
        VendorEntityListFragment list = (VendorEntityListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer);

        list.filterIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TransactionFilterDialog sheet = (TransactionFilterDialog) activity.getSupportFragmentManager().findFragmentByTag("Sample Bottom Sheet");
        sheet.receivableText.performClick();
        // The list's filterType changes on the tap itself, before done is pressed.
        assertEquals("RECEIVABLES", list.filterType);
        sheet.allText.performClick();
        assertEquals("ALL", list.filterType);

        sheet.doneButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Done dismisses the sheet, so no fragment with its tag remains.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Sample Bottom Sheet"));
    }

    @Test
    public void removeLinkShowsOnceATypeOrSortIsChosen() throws Exception {
        VendorFixture.signIn(context, false);
        VendorMainActivity activity = Robolectric.buildActivity(VendorMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VendorEntityListFragment list = (VendorEntityListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        list.filterIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TransactionFilterDialog sheet = (TransactionFilterDialog) activity.getSupportFragmentManager().findFragmentByTag("Sample Bottom Sheet");
        // Nothing is chosen yet, so the remove-filter row starts hidden.
        assertEquals(View.GONE, sheet.removeFilterLayout.getVisibility());

        sheet.payableText.performClick();
        assertEquals(View.VISIBLE, sheet.removeFilterLayout.getVisibility());
        sheet.removeFilterLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Removing the filter hides the row again.
        assertEquals(View.GONE, sheet.removeFilterLayout.getVisibility());

        // spinnerValue below shows that spinner position 2 is the ascending name sort. Choosing a
        // sort brings the remove row back.
        sheet.filterTypeSpinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("BY_NAME_ASC", list.spinnerValue);
        assertEquals(View.VISIBLE, sheet.removeFilterLayout.getVisibility());
    }
}
