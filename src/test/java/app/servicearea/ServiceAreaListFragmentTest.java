/*
 * Drives the vendor's service-area list in a Robolectric activity against the test server that
 * TestSupport controls. openAreas signs a vendor in, puts a fresh ServiceAreaListFragment in the
 * main container and waits for its first load to end. submit fills whichever form fragment is
 * showing under the "Sample Fragment" tag and presses its button. The tests add and rename an
 * area, show that blank, duplicate and failed saves leave the form open, and show that a failed
 * first load still gives a message and the add button. openAreas must run before submit or row,
 * because it sets fm.
 */
package app.servicearea;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import net.welvedex.misc.R;
import net.welvedex.misc.ViewVendor.VendorMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.transaction.VendorFixture;
import testutil.TestSupport;

/** The vendor's service areas: list, add and rename through the form dialog. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAreaListFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by openAreas and read by submit and the rename step, so it is null until openAreas has
     * run.
     */
    private FragmentManager fm;

    /** Opens the list the way the service summary's "Service Area" tile does. */
    private ServiceAreaListFragment openAreas() throws Exception {
        VendorFixture.signIn(context, false);
        VendorMainActivity activity = Robolectric.buildActivity(VendorMainActivity.class).setup().get();
        fm = activity.getSupportFragmentManager();
        ServiceAreaListFragment areas = new ServiceAreaListFragment();
        fm.beginTransaction().replace(R.id.frameContainer, areas, "SERVICE_AREA").commit();
        // Running the main looper's queued tasks lets the commit take effect, so the fragment's
        // views exist before waitFor reads loadingPanel.
        shadowOf(Looper.getMainLooper()).idle();
        // The list request goes to the test server and its answer arrives later, so the hidden
        // loading panel is what marks the end of the first load.
        TestSupport.waitFor(() -> areas.loadingPanel.getVisibility() == View.GONE);
        return areas;
    }

    /**
     * The form is looked up by tag on each call, so the same helper serves both the add form and
     * the rename form. It is returned so callers can check the form's panels after a refused save.
     * If no fragment has the tag, form is null and setText throws.
     */
    private ServiceAreaFormFragment submit(String name) {
        ServiceAreaFormFragment form = (ServiceAreaFormFragment) fm.findFragmentByTag("Sample Fragment");
        form.nameInput.setText(name);
        form.submitButton.performClick();
        return form;
    }

    /**
     * A RecyclerView in a test has no size until it is measured and laid out, and without that
     * findViewHolderForAdapterPosition finds no holder. The fixed 480 by 800 pixel size gives it
     * room to bind rows.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void addedAreaIsListedAndCanBeRenamed() throws Exception {
        ServiceAreaListFragment areas = openAreas();
        // The newly signed-in vendor has no areas yet, so the empty text shows.
        assertEquals(View.VISIBLE, areas.emptyText.getVisibility());

        areas.floatingButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        submit("North");
        // The list only changes after the save's round trip and the reload, so the adapter count
        // is polled instead of read once.
        TestSupport.waitFor(() -> areas.recyclerView.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, areas.emptyText.getVisibility());

        // Tapping the card opens the same form, filled with the area's name, as the next assertion
        // on nameInput shows.
        row(areas.recyclerView, 0).findViewById(R.id.llCard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ServiceAreaFormFragment form = (ServiceAreaFormFragment) fm.findFragmentByTag("Sample Fragment");
        assertEquals("North", form.nameInput.getText().toString());
        submit("North Zone");
        // The rename must change the existing area in place: the list still holds one entry, and
        // that entry is now named North Zone.
        TestSupport.waitFor(() -> areas.serviceAreas.size() == 1 && areas.serviceAreas.get(0).AreaName.equals("North Zone"));
    }

    @Test
    public void refusedNameKeepsTheFormOpenWithTheReason() throws Exception {
        ServiceAreaListFragment areas = openAreas();
        areas.floatingButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A blank name is refused on the spot with a toast, so the check needs no wait.
        submit("");
        assertEquals("Please enter service area name", ShadowToast.getTextOfLatestToast());

        submit("East");
        TestSupport.waitFor(() -> areas.recyclerView.getAdapter().getItemCount() == 1);
        areas.floatingButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "east" differs from the saved "East" only in letter case and is still refused, so the
        // duplicate check ignores case.
        ServiceAreaFormFragment form = submit("east");
        TestSupport.waitFor(() -> "east already exists!".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the form panel shows again and the loading panel is hidden, so the
        // name can be edited and resent.
        assertEquals(View.VISIBLE, form.formLayout.getVisibility());
        assertEquals(View.GONE, form.loadingPanel.getVisibility());
        assertEquals(1, areas.recyclerView.getAdapter().getItemCount());

        // failNext makes only the next request to this path answer with status 500, so this one
        // save fails without changing server data.
        TestSupport.server().failNext("api/area/save", 500);
        submit("West");
        TestSupport.waitFor(() -> "Try after sometime!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, form.formLayout.getVisibility());
        assertEquals(1, areas.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void serverErrorOnLoadShowsAMessage() throws Exception {
        VendorFixture.signIn(context, false);
        // The failure is set before the activity is built, so the very first list request meets
        // it.
        TestSupport.server().failNext("api/area/list", 500);
        VendorMainActivity activity = Robolectric.buildActivity(VendorMainActivity.class).setup().get();
        ServiceAreaListFragment areas = new ServiceAreaListFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frameContainer, areas, "SERVICE_AREA").commit();
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.waitFor(() -> areas.loadingPanel.getVisibility() == View.GONE);
        assertEquals("Try after sometime!", ShadowToast.getTextOfLatestToast());
        // The add button stays visible even when the list could not be loaded.
        assertEquals(View.VISIBLE, areas.floatingButton.getVisibility());
    }
}
