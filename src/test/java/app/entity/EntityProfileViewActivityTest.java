/*
 * Tests EntityProfileViewActivity, the vendor's page for one customer. open registers Picasso's
 * provider, signs a vendor in, adds the customer Gita, and starts the page with her id. It then
 * waits until the profile scroll view is shown, leaving vendor and customer set for later calls to
 * the server. Tests cover a profile that fails to load and its retry from the snackbar, and
 * assigning a service person from the searchable list, including failed and refused picks. They
 * also cover handing off to DeleteEntityActivity and acting on its result, and uploading a picked
 * photo.
 */
package app.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import net.welvedex.misc.Entity.DeleteEntityActivity;
import net.welvedex.misc.Entity.EntityProfileViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.transaction.VendorFixture;
import testutil.TestSupport;

/** The vendor's view of one customer: profile, service person, photo and the way to delete. */
@RunWith(RobolectricTestRunner.class)
public class EntityProfileViewActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Both fields are set by open, or by hand in the first test, and the later asserts read the
     * server through them.
     */
    private VendorFixture vendor;
    private int customer;

    private EntityProfileViewActivity open() throws Exception {
        // The provider Picasso's AAR merges into the app; Robolectric does not create it by itself.
        Robolectric.setupContentProvider(PicassoProvider.class, "net.welvedex.misc.com.squareup.picasso");
        vendor = VendorFixture.signIn(context, false);
        customer = vendor.addMember("Gita", "CUSTOMER");
        EntityProfileViewActivity activity = start(customer);
        TestSupport.waitFor(() -> activity.profileScroll.getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * The name extra is always "Gita", even when the id is 0.
     */
    private static EntityProfileViewActivity start(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EntityProfileViewActivity.class)
                .putExtra("EntityID", id).putExtra("EntityName", "Gita").putExtra("RelationType", "CUSTOMER");
        return Robolectric.buildActivity(EntityProfileViewActivity.class, intent).setup().get();
    }

    @Test
    public void profileThatDoesNotLoadShowsNeitherItNorDeleteAndRetryLoadsIt() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class, "net.welvedex.misc.com.squareup.picasso");
        vendor = VendorFixture.signIn(context, false);
        // An id the server has no profile for answers another Code.
        EntityProfileViewActivity unknown = start(0);
        TestSupport.waitFor(() -> unknown.loadingPanel.getVisibility() == View.GONE);
        // Both the profile and the delete button stay hidden when the load does not succeed.
        assertEquals(View.GONE, unknown.profileScroll.getVisibility());
        assertEquals(View.GONE, unknown.deleteButton.getVisibility());

        customer = vendor.addMember("Gita", "CUSTOMER");
        // Only the first profile_view call fails. The snackbar's action makes a second request,
        // which then shows the profile and the delete button.
        TestSupport.server().failNext("api/entity/profile_view", 500);
        EntityProfileViewActivity activity = start(customer);
        TestSupport.waitFor(() -> activity.loadingPanel.getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.profileScroll.getVisibility());
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        TestSupport.waitFor(() -> activity.profileScroll.getVisibility() == View.VISIBLE);
        assertEquals("Gita", activity.entityNameView.getText().toString());
        assertEquals(View.VISIBLE, activity.deleteButton.getVisibility());
    }

    @Test
    public void serverErrorsLeaveTheServicePersonAsItWas() throws Exception {
        EntityProfileViewActivity activity = open();
        // Ravi is added after the page opened, and he still appears in the list that the tap
        // loads.
        vendor.addMember("Ravi", "SERVICE_PERSON");
        // The first list request fails, so the page only shows the retry-later toast.
        TestSupport.server().failNext("api/entity/list", 500);
        activity.servicePersonLayout.performClick();
        TestSupport.waitFor(() -> activity.loadingPanel.getVisibility() == View.GONE);
        assertEquals("Try after sometime!", ShadowToast.getTextOfLatestToast());

        activity.servicePersonLayout.performClick();
        TestSupport.waitFor(() -> activity.loadingPanel.getVisibility() == View.GONE);
        // The second tap opens the list, and then the assignment call itself fails. Neither the
        // shown name nor the entity's service-person id changes.
        TestSupport.server().failNext("api/entity/update_service_person", 500);
        EntityFixture.pick("Ravi");
        TestSupport.waitFor(() -> activity.loadingPanel.getVisibility() == View.GONE);
        assertEquals("", activity.servicePersonView.getText().toString());
        assertEquals(0, activity.entity.refID_EntityMas_ServicePerson);
    }

    @Test
    public void showsTheCustomerAndAssignsAServicePerson() throws Exception {
        EntityProfileViewActivity activity = open();
        int ravi = vendor.addMember("Ravi", "SERVICE_PERSON");
        assertEquals("Gita", activity.entityNameView.getText().toString());
        assertEquals(View.VISIBLE, activity.deleteButton.getVisibility());

        activity.servicePersonLayout.performClick();
        TestSupport.waitFor(() -> activity.loadingPanel.getVisibility() == View.GONE);
        EntityFixture.pick("Ravi");
        TestSupport.waitFor(() -> "Ravi".equals(activity.servicePersonView.getText().toString()));
        // The server now records Ravi's id as Gita's service person.
        assertEquals(ravi, EntityFixture.profile(vendor, customer, "CUSTOMER").refID_EntityMas_ServicePerson);
    }

    @Test
    public void refusedAssignmentLeavesTheServicePersonAsItWas() throws Exception {
        EntityProfileViewActivity activity = open();
        int ravi = vendor.addMember("Ravi", "SERVICE_PERSON");
        activity.servicePersonLayout.performClick();
        TestSupport.waitFor(() -> activity.loadingPanel.getVisibility() == View.GONE);
        // Ravi is deleted after the list is shown but before he is picked, so the server refuses
        // the assignment and the page keeps no service person.
        vendor.api.deleteEntity(vendor.entityId, vendor.token, vendor.vendorId, ravi, "SERVICE_PERSON").execute();
        EntityFixture.pick("Ravi");
        TestSupport.waitFor(() -> activity.loadingPanel.getVisibility() == View.GONE);
        assertEquals("", activity.servicePersonView.getText().toString());
        assertEquals(0, activity.entity.refID_EntityMas_ServicePerson);
    }

    @Test
    public void confirmedDeleteClosesTheProfile() throws Exception {
        EntityProfileViewActivity activity = open();
        // The delete button starts DeleteEntityActivity. Returning RESULT_OK from it finishes this
        // page and passes RESULT_OK up.
        activity.deleteButton.performClick();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeleteEntityActivity.class.getName(), delete.getComponent().getClassName());
        shadowOf(activity).receiveResult(delete, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void pickedPhotoIsUploadedAndTheProfileStays() throws Exception {
        EntityProfileViewActivity activity = open();
        // A three-byte temp file is enough for the upload. Its Uri is passed in the "path" extra
        // with request code 100.
        File photo = File.createTempFile("gita", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        activity.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("path", Uri.fromFile(photo)));
        TestSupport.waitFor(() -> "Photo uploaded successfully!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // The page stays open, and the server's profile now has a non-empty EntityImage.
        assertFalse(EntityFixture.profile(vendor, customer, "CUSTOMER").EntityImage.isEmpty());
    }
}
