/*
 * Exercises the vendor list screen. The open helper builds the activity and waits until loading
 * has finished and the adapter holds the expected number of rows. The row helper lays out the
 * RecyclerView at a fixed 480x800, so a view holder exists for a position before it is clicked.
 * Tests cover case-insensitive search by typing and by voice, and reloading when the add form
 * returns 101. They also cover a row click routed by the signed-in entity's relation, the loading
 * panel clearing after a failed logo upload, and a new push token reaching the server.
 */
package net.welvedex.misc.ViewVendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.view.View;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.InstanceIdResult;

import net.welvedex.misc.Models.Entity.EntityModel;
import net.welvedex.misc.Models.Vendor.VendorModel;
import net.welvedex.misc.ViewCustomer.CustomerMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import app.transaction.VendorFixture;
import app.util.PreferenceHelper;
import app.util.PreferenceHelper.PrefKey;
import testutil.TestSupport;

/** The vendor list: load, search, voice search, add, open by relation, push token. */
@RunWith(RobolectricTestRunner.class)
public class VendorListActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private VendorListActivity open(int rows) {
        VendorListActivity activity = Robolectric.buildActivity(VendorListActivity.class).setup().get();
        // Both conditions are checked, so a test never starts before the rows it expects are
        // bound.
        TestSupport.waitFor(() -> activity.loadingPanel.getVisibility() == View.GONE && activity.adapter.getItemCount() == rows);
        return activity;
    }

    private static View row(VendorListActivity activity, int position) {
        // Measuring and laying out the RecyclerView creates its view holders;
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out.
        activity.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        activity.recyclerView.layout(0, 0, 480, 800);
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void searchesByTypingAndByVoice() throws Exception {
        VendorFixture vendor = VendorKit.owner(context);
        VendorModel second = new VendorModel();
        second.VendorFirm = "Milk Mart";
        vendor.api.registerVendor(vendor.entityId, vendor.token, second).execute();
        VendorListActivity activity = open(2);

        // "mILK" still matches "Milk Mart", so the filter ignores case; it applies as the text
        // changes, with no wait.
        activity.searchEditText.setText("mILK");
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals("Milk Mart", activity.vendors.get(0).VendorFirm);

        Intent spoken = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("dairy", "daily")));
        // Request code 103 arrives with two recognizer results. Only the first, "dairy", goes into
        // the search box, and it narrows the list to the owner's firm, whose name starts with
        // "Dairy".
        activity.onActivityResult(103, Activity.RESULT_OK, spoken);
        assertEquals("dairy", activity.searchEditText.getText().toString());
        assertEquals(1, activity.adapter.getItemCount());
        assertTrue(activity.vendors.get(0).VendorFirm.startsWith("Dairy"));
    }

    @Test
    public void addedVendorShowsAfterTheForm() throws Exception {
        VendorFixture vendor = VendorKit.owner(context);
        VendorListActivity activity = open(1);
        activity.fabLayout.performClick();
        ShadowActivity.IntentForResult form = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddVendorActivity.class.getName(), form.intent.getComponent().getClassName());
        VendorModel added = new VendorModel();
        added.VendorFirm = "Fresh Farms";
        // The vendor is registered directly on the server, and then the form's result 101 is fed
        // back. The list must reload to pick up the second row.
        vendor.api.registerVendor(vendor.entityId, vendor.token, added).execute();
        shadowOf(activity).receiveResult(form.intent, 101, new Intent());
        TestSupport.waitFor(() -> activity.adapter.getItemCount() == 2);
    }

    @Test
    public void rowOpensTheHomeOfTheRelation() throws Exception {
        VendorFixture vendor = VendorKit.owner(context);
        VendorListActivity owner = open(1);
        row(owner, 0).performClick();
        assertEquals(VendorMainActivity.class.getName(), shadowOf(owner).getNextStartedActivity().getComponent().getClassName());
        // Owner path: clicking the row opens VendorMainActivity and stores this vendor's id as the
        // selected one.
        assertEquals(String.valueOf(vendor.vendorId), VendorKit.pref(context, PrefKey.SelectedVendorID));

        EntityModel member = new EntityModel();
        member.EntityName = "Asha";
        // This builds a ten-digit number that changes with each run. For example, a nanoTime
        // ending in 000123456 gives 7000123456.
        member.ContactNo1 = "7" + String.format("%09d", System.nanoTime() % 1_000_000_000L);
        member.RelationType = "CUSTOMER";
        vendor.api.addEntity(member, vendor.vendorId).execute();
        // The registration reply holds the entity id and the token joined by one separator
        // character. Writing them to the prefs the list reads makes the same list load as the
        // customer Asha.
        String[] session = vendor.api.registerEntity("Asha", member.ContactNo1).execute().body().Data.split("\u00f4");
        PreferenceHelper prefs = new PreferenceHelper(context);
        prefs.putString(PrefKey.LoggedInEntityID.toString(), session[0]);
        prefs.putString(PrefKey.ServerTokenID.toString(), session[1]);
        VendorListActivity customer = open(1);
        row(customer, 0).performClick();
        Intent home = shadowOf(customer).getNextStartedActivity();
        assertEquals(CustomerMainActivity.class.getName(), home.getComponent().getClassName());
        // Customer path: the row opens CustomerMainActivity with the customer's own entity id in
        // the EntityID extra, and the list finishes.
        assertEquals(Integer.parseInt(session[0]), home.getIntExtra("EntityID", 0));
        assertTrue(customer.isFinishing());
    }

    @Test
    public void failedLogoUploadFreesTheScreen() throws Exception {
        VendorKit.owner(context);
        VendorListActivity activity = open(1);
        File image = new File(context.getCacheDir(), "logo.jpg");
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        TestSupport.server().failNext("api/vendor/upload_vendor_photo", 500);
        activity.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("path", Uri.fromFile(image)));
        TestSupport.waitFor(() -> activity.loadingPanel.getVisibility() == View.GONE);
        assertEquals("Try after sometime!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushTokenReachesTheServer() throws Exception {
        VendorFixture vendor = VendorKit.owner(context);
        VendorListActivity activity = open(1);
        // Tasks.forResult gives an already completed task, so the callback runs with the given
        // token straight away.
        activity.onFcmTokenComplete(Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return "iid";
            }

            @Override
            public String getToken() {
                return "fcm-token-1";
            }
        }));
        TestSupport.waitFor(() -> {
            try {
                // The token must end up as FcmID on the owner's entity profile.
                return "fcm-token-1".equals(vendor.api.viewEntityProfile(vendor.entityId, 0, "").execute().body().Data.get(0).FcmID);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
    }
}
