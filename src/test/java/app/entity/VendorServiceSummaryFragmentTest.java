/*
 * Robolectric tests for the vendor's daily delivery summary, a VendorServiceSummaryFragment placed
 * in VendorMainActivity's frame container. Each test signs in first, because open only sets a
 * vendor flag, builds the host, swaps in a fresh summary and waits for its first load. One test
 * seeds a service person, customers, products and deliveries through the fixture's API to check
 * how rows are grouped. The others change the date through the date picker's listener or tap the
 * summary's tiles and check which screen replaces it.
 */
package app.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import net.welvedex.misc.R;
import net.welvedex.misc.ViewVendor.VendorMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.product.VendorProductListFragment;
import app.transaction.VendorFixture;
import app.util.AppConstants;
import app.util.PreferenceHelper;
import testutil.TestSupport;

/** The vendor's daily delivery summary and its shortcut to the service persons. */
@RunWith(RobolectricTestRunner.class)
public class VendorServiceSummaryFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private VendorMainActivity activity;
    private FragmentManager fm;

    private VendorServiceSummaryFragment open() {
        // ServiceAnyTime is set on the stored vendor before the host activity is built.
        EntityFixture.vendorFlags(context, v -> v.ServiceAnyTime = true);
        activity = Robolectric.buildActivity(VendorMainActivity.class).setup().get();
        fm = activity.getSupportFragmentManager();
        VendorServiceSummaryFragment summary = new VendorServiceSummaryFragment();
        // The summary is tagged MAIN. commit is asynchronous, so the looper is idled before the
        // loading panel is read.
        fm.beginTransaction().replace(R.id.frameContainer, summary, "MAIN").commit();
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.waitFor(() -> summary.loadingPanel.getVisibility() == View.GONE);
        return summary;
    }

    @Test
    public void groupsTheDaysDeliveriesByServicePerson() throws Exception {
        VendorFixture vendor = VendorFixture.signIn(context, false);
        int ravi = vendor.addMember("Ravi", "SERVICE_PERSON");
        int anu = vendor.addMember("Anu", "CUSTOMER");
        int bina = vendor.addMember("Bina", "CUSTOMER");
        // Ravi becomes Anu's service person. Bina is given none.
        vendor.api.updateServicePerson(vendor.entityId, vendor.token, vendor.vendorId, anu, ravi).execute();
        int milk = vendor.addProduct("Milk", 50);
        int curd = vendor.addProduct("Curd", 30);
        String today = PreferenceHelper.formatDate(System.currentTimeMillis());
        // Each row is customer, product and quantity: Anu takes 2 Milk and 1 Curd, and Bina takes
        // 3 Milk.
        int[][] orders = {{anu, milk, 2}, {anu, curd, 1}, {bina, milk, 3}};
        for (int[] o : orders) {
            // Every delivery uses the Any-Time slot, runs from today to today on all seven days,
            // and is sent as an Add.
            vendor.api.quickEntryServiceDelivery(vendor.entityId, vendor.token, o[0], vendor.vendorId, o[1], "", "Any-Time",
                    o[2], today, today, "Mon,Tue,Wed,Thu,Fri,Sat,Sun", "Add").execute();
        }
        VendorServiceSummaryFragment summary = open();
        // Two groups are expected. Bina's 3 Milk fall under "Owner" because she has no service
        // person. Ravi's group lists Curd and Milk one per line with quantities 1 and 2, totalling
        // 3.
        TestSupport.waitFor(() -> summary.groupedSummaries.size() == 2);
        assertEquals("Owner", summary.groupedSummaries.get(0).EntityName);
        assertEquals(3, summary.groupedSummaries.get(0).TotalExpQty);
        assertEquals("Ravi", summary.groupedSummaries.get(1).EntityName);
        assertEquals("Curd\nMilk", summary.groupedSummaries.get(1).ProductName);
        assertEquals("1\n2", summary.groupedSummaries.get(1).ExpQty);
        assertEquals(3, summary.groupedSummaries.get(1).TotalExpQty);

        summary.monthYearText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("DatePickerDialog");
        // Months are zero-based here, so (2020, 0, 5) is 5 January 2020 and shows as 05/01/2020.
        // That date has no deliveries, so the no-record text appears.
        picker.getOnDateSetListener().onDateSet(picker, 2020, 0, 5);
        assertEquals("05/01/2020", summary.monthYearText.getText().toString());
        TestSupport.waitFor(() -> summary.noRecordText.getVisibility() == View.VISIBLE);
    }

    @Test
    public void serverErrorForAnotherDateIsShownAndTheScreenStays() throws Exception {
        VendorFixture.signIn(context, false);
        VendorServiceSummaryFragment summary = open();
        // Only the next summary request fails. The toast text starts with "HTTP 500", and the
        // fragment stays added instead of being closed.
        TestSupport.server().failNext("api/serviceDelivery/list_for_vendor_summary", 500);
        summary.monthYearText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("DatePickerDialog");
        picker.getOnDateSetListener().onDateSet(picker, 2020, 0, 5);
        TestSupport.waitFor(() -> summary.loadingPanel.getVisibility() == View.GONE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("HTTP 500"));
        assertTrue(summary.isAdded());
    }

    @Test
    public void secondTileTappedBeforeTheFirstOpensTakesItsPlace() throws Exception {
        VendorFixture.signIn(context, false);
        VendorServiceSummaryFragment summary = open();
        // Both tiles are tapped before the looper runs. The product tap is the one left in the
        // container, and currentScreen ends as PRODUCT.
        summary.serviceProviderLayout.performClick();
        summary.productsLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PRODUCT", AppConstants.currentScreen);
        assertTrue(fm.findFragmentById(R.id.frameContainer) instanceof VendorProductListFragment);
    }

    @Test
    public void servicePersonTileOpensTheirList() throws Exception {
        VendorFixture vendor = VendorFixture.signIn(context, false);
        vendor.addMember("Ravi", "SERVICE_PERSON");
        VendorServiceSummaryFragment summary = open();
        // After the tap the tab bar is hidden and the container holds an entity list with
        // EntityType VENDOR_SERVICE_PERSON. That list is expected to load two entries, and its
        // filter icon is hidden.
        summary.serviceProviderLayout.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("SERVICE_PERSON", AppConstants.currentScreen);
        assertEquals(View.GONE, VendorMainActivity.tabLayout.getVisibility());
        VendorEntityListFragment persons = (VendorEntityListFragment) fm.findFragmentById(R.id.frameContainer);
        assertEquals("VENDOR_SERVICE_PERSON", persons.getArguments().getString("EntityType"));
        TestSupport.waitFor(() -> persons.allEntities.size() == 2);
        assertEquals(View.GONE, persons.filterIcon.getVisibility());
    }
}
