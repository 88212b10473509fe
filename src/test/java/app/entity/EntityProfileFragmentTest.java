/*
 * Tests the customer profile form, EntityProfileFragment, hosted in EntityProfileActivity's
 * flContainer. open launches the form as the vendor's screen does, with an entity id (0 to add a
 * customer, a real id to edit). It idles the looper so the fragment is attached, then waits for
 * its loading panel to hide. submitAndWait taps submit and waits for the activity to finish with
 * RESULT_OK. Tests cover several cases: the own profile after sign-up, a customer added with an
 * area picked and the contact number checked, an edit, a save the server refuses, and a form
 * filled from a stub contacts provider.
 */
package app.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;

import net.welvedex.misc.Entity.EntityProfileActivity;
import net.welvedex.misc.Models.Entity.EntityModel;
import net.welvedex.misc.Models.Vendor.VendorListModel;
import net.welvedex.misc.R;
import net.welvedex.misc.ViewVendor.VendorListActivity;

import net.ellazo.ApiService;
import net.ellazo.RetrofitFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.transaction.VendorFixture;
import app.util.PreferenceHelper;
import testutil.TestSupport;

/** Adding and editing a customer from the vendor's screens, with the area and contact pickers. */
@RunWith(RobolectricTestRunner.class)
public class EntityProfileFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by every launch, so submitAndWait always checks the activity opened last.
     */
    private EntityProfileActivity activity;

    private EntityProfileFragment open(int entityId) {
        Intent intent = new Intent(context, EntityProfileActivity.class)
                .putExtra("ProfileCalledFrom", "FROM_VENDOR_ACTIVITY")
                .putExtra("RelationType", "CUSTOMER")
                .putExtra("LoggedInEntityID", entityId);
        activity = Robolectric.buildActivity(EntityProfileActivity.class, intent).setup().get();
        // Idling runs the pending fragment transaction. Without it, findFragmentById would find no
        // form.
        shadowOf(Looper.getMainLooper()).idle();
        EntityProfileFragment form = (EntityProfileFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        TestSupport.waitFor(() -> form.loadingPanel.getVisibility() == View.GONE);
        return form;
    }

    private void submitAndWait(EntityProfileFragment form) {
        form.submitButton.performClick();
        TestSupport.waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void ownProfileAfterSignUpIsSubmittedAndOpensTheVendorList() throws Exception {
        // TestSupport.server() is called before the Retrofit client is built, and its return value
        // is not needed here.
        TestSupport.server();
        ApiService api = RetrofitFactory.getRetrofit().create(ApiService.class);
        // The registration reply's Data holds the new entity id and the token, separated by the
        // character given. session[0] is the id and session[1] the token.
        String[] session = api.registerEntity("Meena", "9812345670").execute().body().Data.split("\u00f4");
        PreferenceHelper prefs = new PreferenceHelper(context);
        prefs.putString(PreferenceHelper.PrefKey.LoggedInEntityID.toString(), session[0]);
        prefs.putString(PreferenceHelper.PrefKey.ServerTokenID.toString(), session[1]);
        // As the launch screen leaves it before sign-up: no vendor picked yet.
        prefs.putString(PreferenceHelper.PrefKey.SelectedVendorObject.toString(), VendorListModel.toJson(new VendorListModel()));
        // Launched as from the launch screen, with an empty relation, to show the user's own
        // profile.
        Intent intent = new Intent(context, EntityProfileActivity.class)
                .putExtra("ProfileCalledFrom", "FROM_SPLASH")
                .putExtra("RelationType", "")
                .putExtra("LoggedInEntityID", Integer.parseInt(session[0]));
        activity = Robolectric.buildActivity(EntityProfileActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EntityProfileFragment form = (EntityProfileFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        // The wait is for the registered number to appear in the contact field, which shows the
        // profile has loaded.
        TestSupport.waitFor(() -> "9812345670".equals(form.contactEdit.getText().toString()));

        submitAndWait(form);
        // A successful own-profile save stores ProfileSubmitted as "Yes" and starts the vendor
        // list.
        assertEquals("Yes", prefs.getString(PreferenceHelper.PrefKey.ProfileSubmitted.toString(), "No"));
        assertEquals(VendorListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addsACustomerInThePickedServiceArea() throws Exception {
        VendorFixture vendor = VendorFixture.signIn(context, false);
        // Area-wise pricing is turned on in the stored vendor before the form opens. A service
        // area is then added on the server so the picker has one to offer.
        EntityFixture.vendorFlags(context, v -> v.AreaWisePriceEnabled = true);
        vendor.api.saveArea(vendor.entityId, vendor.token, vendor.vendorId, 0, "North", "").execute();
        EntityProfileFragment form = open(0);
        // Id 0 opens the form for adding, as its header shows.
        assertEquals("Add Customer", form.entityNameText.getText().toString());

        // The tap loads the areas, shown by the loading panel, and then opens the searchable list
        // that pick chooses from.
        form.serviceAreaText.performClick();
        TestSupport.waitFor(() -> form.loadingPanel.getVisibility() == View.GONE);
        EntityFixture.pick("North");
        assertEquals("North", form.serviceAreaEdit.getText().toString());

        form.entityNameEdit.setText("Chitra");
        // Five digits is rejected at submit with an error on the contact field.
        form.contactEdit.setText("12345");
        form.submitButton.performClick();
        assertEquals("Invalid contact number!", form.contactEdit.getError().toString());

        // mobile() builds ten digits, "8" followed by nine taken from nanoTime, so each run saves
        // a different number.
        String mobile = EntityFixture.mobile();
        form.contactEdit.setText(mobile);
        submitAndWait(form);
        EntityModel saved = null;
        // Scans the vendor's customers for Chitra. If she is not found, saved stays null and the
        // next assert throws.
        for (EntityModel e : vendor.api.listEntities(vendor.entityId, vendor.token, vendor.vendorId, "VENDOR_CUSTOMER", "").execute().body().Data) {
            if (e.EntityName.equals("Chitra")) saved = e;
        }
        assertEquals(mobile, saved.ContactNo1);
        assertEquals("North", saved.ServiceArea);
    }

    @Test
    public void editLoadsTheCustomerAndSavesTheChange() throws Exception {
        VendorFixture vendor = VendorFixture.signIn(context, false);
        int id = vendor.addMember("Dinesh", "CUSTOMER");
        EntityProfileFragment form = open(id);
        assertEquals("Dinesh", form.entityNameEdit.getText().toString());
        // The contact-book link is hidden when editing an existing customer.
        assertEquals(View.GONE, form.contactBookText.getVisibility());

        form.entityNameEdit.setText("Dinesh K");
        submitAndWait(form);
        assertEquals("Dinesh K", EntityFixture.profile(vendor, id, "CUSTOMER").EntityName);
    }

    @Test
    public void serverErrorOnSaveGivesTheSubmitButtonBack() throws Exception {
        VendorFixture vendor = VendorFixture.signIn(context, false);
        int id = vendor.addMember("Farid", "CUSTOMER");
        EntityProfileFragment form = open(id);
        // Only the next profile_save fails. The form shows submit again and stays open, and the
        // retry afterwards succeeds.
        TestSupport.server().failNext("api/entity/profile_save", 500);
        form.submitButton.performClick();
        TestSupport.waitFor(() -> form.loadingPanel.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, form.submitButton.getVisibility());
        assertFalse(activity.isFinishing());
        submitAndWait(form);
    }

    @Test
    public void pickedContactGivesNameAndTenDigitNumber() throws Exception {
        VendorFixture.signIn(context, false);
        // Registers the stub under the contacts authority, so the form's query of the picked Uri
        // reaches it.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        EntityProfileFragment form = open(0);
        // Hands the form a picked-contact result directly, as the contact picker would return it.
        form.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
        assertEquals("Farah", form.entityNameEdit.getText().toString());
        // The stored "+91 98765-43210" comes out as the ten digits without country code, space or
        // dash.
        assertEquals("9876543210", form.contactEdit.getText().toString());
    }

    /** The phone entry the contact picker hands back. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Returns its single row whatever the Uri, projection, selection or order.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.NUMBER, Phone.DISPLAY_NAME});
            cursor.addRow(new Object[]{"+91 98765-43210", "Farah"});
            return cursor;
        }

        /**
         * The test needs only query, so the remaining operations return null or zero.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
