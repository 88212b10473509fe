/*
 * Tests DeleteEntityActivity, which receives the entity as JSON in the "SelectedEntityModel"
 * extra. VendorFixture signs a vendor in and adds a member, and EntityFixture.profile fetches that
 * member as the server shows it to the vendor. Each test types a name and taps delete, then checks
 * the input error, the toast, the button's visibility, the activity result or the vendor's
 * customer list.
 */
package app.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import net.welvedex.misc.Entity.DeleteEntityActivity;
import net.welvedex.misc.Models.Entity.EntityModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.transaction.VendorFixture;
import testutil.TestSupport;

/** Deleting a customer after retyping the name. */
@RunWith(RobolectricTestRunner.class)
public class DeleteEntityActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity to resumed, so its input and button can be used at once.
     */
    private DeleteEntityActivity open(EntityModel entity) {
        Intent intent = new Intent(context, DeleteEntityActivity.class).putExtra("SelectedEntityModel", EntityModel.toJson(entity));
        return Robolectric.buildActivity(DeleteEntityActivity.class, intent).setup().get();
    }

    @Test
    public void deletesOnlyWhenTheNameIsRetyped() throws Exception {
        VendorFixture vendor = VendorFixture.signIn(context, false);
        int id = vendor.addMember("Esha", "CUSTOMER");
        DeleteEntityActivity activity = open(EntityFixture.profile(vendor, id, "CUSTOMER"));

        // "Eshan" is not the stored name "Esha", so the input shows the mismatch error.
        activity.entityNameInput.setText("Eshan");
        activity.deleteButton.performClick();
        assertEquals("Name mismatch!", activity.entityNameInput.getError().toString());

        // Surrounding spaces and lower case still match "Esha", since the delete goes ahead and
        // the activity finishes.
        activity.entityNameInput.setText(" esha ");
        activity.deleteButton.performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // After the delete, the vendor's customer list comes back with no entries.
        assertEquals(0, vendor.api.listEntities(vendor.entityId, vendor.token, vendor.vendorId, "VENDOR_CUSTOMER", "").execute().body().Data.size());
    }

    @Test
    public void refusedDeleteGivesTheButtonBack() throws Exception {
        VendorFixture vendor = VendorFixture.signIn(context, false);
        EntityModel entity = EntityFixture.profile(vendor, vendor.addMember("Ishu", "CUSTOMER"), "CUSTOMER");
        // The relation is switched to SERVICE_PERSON before launch, so the server answers "Record
        // not found!" and the delete button is shown again.
        entity.RelationType = "SERVICE_PERSON";
        DeleteEntityActivity activity = open(entity);
        activity.entityNameInput.setText("Ishu");
        activity.deleteButton.performClick();
        TestSupport.waitFor(() -> "Record not found!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.deleteButton.getVisibility());

        // failNext makes the next call to that path fail with 500. The button comes back and the
        // activity stays open.
        TestSupport.server().failNext("api/entity/delete", 500);
        activity.deleteButton.performClick();
        TestSupport.waitFor(() -> activity.loadingPanel.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.deleteButton.getVisibility());
        assertFalse(activity.isFinishing());
    }
}
