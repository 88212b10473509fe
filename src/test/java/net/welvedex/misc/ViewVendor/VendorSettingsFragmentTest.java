/*
 * Covers the SETTINGS tab of the vendor home. open builds a VendorMainActivity, selects its last
 * tab and waits until the frame container holds a VendorSettingsFragment with a visible scroll
 * view. settings re-reads the container on every call instead of keeping a reference, and stored
 * parses the vendor object saved in preferences. Tests check that toggles reach the server and
 * update the stored copy, and that failed or refused changes leave it untouched. They also cover
 * the service-person error panel, dropping the DELIVERY tab when the service module goes off, the
 * one-service-time rule, admin promotion, logo upload and the links to the profile, card and
 * delete screens.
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
import android.view.View;
import android.widget.CompoundButton;

import net.welvedex.misc.Models.Vendor.VendorListModel;
import net.welvedex.misc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.transaction.VendorFixture;
import app.util.PreferenceHelper;
import app.util.PreferenceHelper.PrefKey;
import app.vendor.settings.ServicePersonAdapter;
import app.vendor.settings.VendorSettingsFragment;
import testutil.TestSupport;

/** The SETTINGS tab of the vendor home. */
@RunWith(RobolectricTestRunner.class)
public class VendorSettingsFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by open; the tests use it to read intents started from the host and to deliver results
     * to it.
     */
    private VendorMainActivity activity;

    private VendorSettingsFragment open() {
        activity = Robolectric.buildActivity(VendorMainActivity.class).setup().get();
        // The last tab is chosen by count rather than by a fixed index, so it is SETTINGS whether
        // two or three tabs are shown.
        VendorMainActivity.tabLayout.getTabAt(VendorMainActivity.tabLayout.getTabCount() - 1).select();
        TestSupport.waitFor(() -> settings() != null && settings().settingScroll.getVisibility() == View.VISIBLE);
        return settings();
    }

    private VendorSettingsFragment settings() {
        Object shown = activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        // Returns null while another fragment is shown or the container is empty, which the waits
        // treat as not ready yet.
        return shown instanceof VendorSettingsFragment ? (VendorSettingsFragment) shown : null;
    }

    private static VendorListModel stored(Context context) {
        // Parses the SelectedVendorObject JSON that owner stored and that the fragment rewrites
        // after each accepted change.
        return VendorListModel.fromJson(VendorKit.pref(context, PrefKey.SelectedVendorObject));
    }

    @Test
    public void moduleSwitchReachesTheServer() throws Exception {
        VendorFixture vendor = VendorKit.owner(context);
        VendorSettingsFragment fragment = open();
        fragment.purchaseSwitch.setChecked(true);
        // Success is seen in two ways: the loading panel hides and the stored copy flips. Then the
        // switch title and the server's list entry are checked.
        TestSupport.waitFor(() -> fragment.loadingPanel.getVisibility() == View.GONE && stored(context).PurchaseModuleEnable);
        assertEquals("Purchase module - ON", fragment.purchaseTitle.getText().toString());
        assertTrue(VendorKit.listed(vendor).PurchaseModuleEnable);
    }

    @Test
    public void refusedChangesKeepTheStoredSettings() throws Exception {
        VendorKit.owner(context);
        VendorSettingsFragment fragment = open();
        String before = VendorKit.pref(context, PrefKey.SelectedVendorObject);
        // Paths and toggles are paired by index. Each control is flipped while its endpoint is
        // made to fail with 500, and each flip must end with the retry toast.
        String[] paths = {"configure_purchase_module", "configure_area_pricing_module", "configure_display_customer_area",
                "configure_service_person_visibility", "configure_service_person_view_data", "service_time_update", "configure_service_module"};
        CompoundButton[] toggles = {fragment.purchaseSwitch, fragment.areaPricingSwitch, fragment.customerAreaSwitch,
                fragment.servicePersonSwitch, fragment.servicePersonViewSwitch, fragment.morningCheck, fragment.serviceModuleSwitch};
        // The loop runs to paths.length, so the two arrays must keep the same length and order.
        for (int i = 0; i < paths.length; i++) {
            TestSupport.server().failNext("api/vendor/" + paths[i], 500);
            toggles[i].toggle();
            TestSupport.waitFor(() -> fragment.loadingPanel.getVisibility() == View.GONE);
            assertEquals("Try after sometime!", ShadowToast.getTextOfLatestToast());
        }
        // A change the server answers with a refusal (here an expired session) is not applied either.
        new PreferenceHelper(context).putString(PrefKey.ServerTokenID.toString(), "expired");
        // With a bad token, the change is refused and the session toast shows. The stored object
        // and the OFF title stay as they were.
        fragment.purchaseSwitch.toggle();
        TestSupport.waitFor(() -> fragment.loadingPanel.getVisibility() == View.GONE);
        assertEquals("Your session has expired, please register again!", ShadowToast.getTextOfLatestToast());
        assertEquals(before, VendorKit.pref(context, PrefKey.SelectedVendorObject));
        assertEquals("Purchase module - OFF", fragment.purchaseTitle.getText().toString());
        // The failed service module toggle in the loop has not dropped the DELIVERY tab.
        assertEquals(3, VendorMainActivity.tabLayout.getTabCount());
    }

    @Test
    public void servicePersonListFailureShowsTheInternetPanel() throws Exception {
        VendorKit.owner(context);
        VendorSettingsFragment fragment = open();
        // Two failures are checked: the reply to an expired token and a 500 from the entity list.
        // Each must show the internet panel, and the settings scroll ends hidden.
        new PreferenceHelper(context).putString(PrefKey.ServerTokenID.toString(), "expired");
        fragment.refreshButton.performClick();
        TestSupport.waitFor(() -> fragment.loadingPanel.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, fragment.internetPanel.getVisibility());
        TestSupport.server().failNext("api/entity/list", 500);
        fragment.refreshButton.performClick();
        TestSupport.waitFor(() -> fragment.loadingPanel.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, fragment.internetPanel.getVisibility());
        assertEquals(View.GONE, fragment.settingScroll.getVisibility());
    }

    @Test
    public void serviceModuleOffDropsTheDeliveryTab() throws Exception {
        VendorFixture vendor = VendorKit.owner(context);
        // Turning the service module off rebuilds the tabs down to two. The wait also needs the
        // settings fragment shown again, and its tab must be the selected one, tagged SETTINGS.
        open().serviceModuleSwitch.setChecked(false);
        TestSupport.waitFor(() -> VendorMainActivity.tabLayout.getTabCount() == 2 && settings() != null);
        assertEquals("SETTINGS", VendorMainActivity.tabLayout.getTabAt(VendorMainActivity.tabLayout.getSelectedTabPosition()).getTag());
        assertFalse(VendorKit.listed(vendor).ServiceModuleEnabled);
        // Both the server's list and the stored copy must show the module as disabled.
        assertFalse(stored(context).ServiceModuleEnabled);
    }

    @Test
    public void oneServiceTimeStaysChecked() throws Exception {
        VendorFixture vendor = VendorKit.owner(context);
        VendorSettingsFragment fragment = open();
        // Unchecking the only checked time is refused with a toast and the box is checked again,
        // so at least one service time stays set.
        fragment.anyTimeCheck.setChecked(false);
        assertEquals("Please check atleast one service time", ShadowToast.getTextOfLatestToast());
        assertTrue(fragment.anyTimeCheck.isChecked());
        // Adding morning is accepted, and the server then has both morning and any-time set.
        fragment.morningCheck.setChecked(true);
        TestSupport.waitFor(() -> stored(context).ServiceMorning);
        VendorListModel listed = VendorKit.listed(vendor);
        assertTrue(listed.ServiceMorning && listed.ServiceAnyTime);
    }

    @Test
    public void adminSwitchMakesTheServicePersonAdmin() throws Exception {
        VendorFixture vendor = VendorKit.owner(context);
        // addMember returns the new member's entity id, which is used below to read its profile.
        int sunil = vendor.addMember("Sunil", "SERVICE_PERSON");
        VendorSettingsFragment fragment = open();
        TestSupport.waitFor(() -> fragment.manageAdminCard.getVisibility() == View.VISIBLE);
        // The recycler is laid out at a fixed size so that position 0 has a view holder to
        // inspect.
        fragment.adminRecycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        fragment.adminRecycler.layout(0, 0, 480, 800);
        ServicePersonAdapter.ServicePersonViewHolder row =
                (ServicePersonAdapter.ServicePersonViewHolder) fragment.adminRecycler.findViewHolderForAdapterPosition(0);
        assertEquals("Sunil", row.nameView.getText().toString());
        row.adminSwitch.setChecked(true);
        TestSupport.waitFor(() -> "Sunil is now an admin!".equals(ShadowToast.getTextOfLatestToast()));
        // The promoted service person's profile must report IsAdmin as 1.
        assertEquals(1, vendor.api.viewEntityProfile(sunil, vendor.vendorId, "SERVICE_PERSON").execute().body().Data.get(0).IsAdmin);
        // Demoting while the admin endpoint fails must clear the loading panel and show the retry
        // toast.
        TestSupport.server().failNext("api/setup/admin", 500);
        row.adminSwitch.setChecked(false);
        TestSupport.waitFor(() -> fragment.loadingPanel.getVisibility() == View.GONE);
        assertEquals("Try after sometime!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedLogoIsUploaded() throws Exception {
        VendorFixture vendor = VendorKit.owner(context);
        VendorSettingsFragment fragment = open();
        File image = new File(context.getCacheDir(), "logo.jpg");
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        TestSupport.server().failNext("api/vendor/upload_vendor_photo", 500);
        // The picked file is delivered to the host activity, and the fragment's loading panel
        // reacts to it. The first upload fails and the second succeeds.
        activity.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("path", Uri.fromFile(image)));
        TestSupport.waitFor(() -> fragment.loadingPanel.getVisibility() == View.GONE);
        assertEquals("Try after sometime!", ShadowToast.getTextOfLatestToast());
        activity.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("path", Uri.fromFile(image)));
        TestSupport.waitFor(() -> fragment.loadingPanel.getVisibility() == View.GONE && stored(context).VendorLogo != null && !stored(context).VendorLogo.isEmpty());
        // The stored logo must match the one the server lists for the vendor.
        assertEquals(VendorKit.listed(vendor).VendorLogo, stored(context).VendorLogo);
    }

    @Test
    public void linksOpenProfileCardAndDelete() throws Exception {
        VendorKit.owner(context);
        VendorSettingsFragment fragment = open();
        fragment.editImage.performClick();
        assertEquals(VendorProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        fragment.businessCardCard.performClick();
        assertEquals(VendorBusinessCardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        fragment.deleteButton.performClick();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeleteVendorActivity.class.getName(), delete.getComponent().getClassName());
        // Feeding RESULT_OK back from the delete screen makes the home activity finish.
        shadowOf(activity).receiveResult(delete, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());
    }
}
