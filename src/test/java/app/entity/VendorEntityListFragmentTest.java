/*
 * Robolectric tests for the vendor's customer list, a VendorEntityListFragment hosted in
 * VendorMainActivity and backed by the test server that VendorFixture and TestSupport drive.
 * openCustomers signs in, seeds two customers and one transaction, builds the activity and polls
 * until the list has loaded; every test except one starts from it. The list loads asynchronously,
 * so each test polls with TestSupport.waitFor instead of asserting straight after an action. The
 * main looper must be idled after any click that shows a dialog or bottom sheet, before that
 * fragment is looked up by its tag. smsService registers a proxy telephony binder so the
 * payment-reminder test can reach SmsManager.
 */
package app.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import net.welvedex.misc.Entity.EntityProfileActivity;
import net.welvedex.misc.R;
import net.welvedex.misc.Util.ImagePickerActivity;
import net.welvedex.misc.ViewCustomer.CustomerMainActivity;
import net.welvedex.misc.ViewVendor.VendorMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import app.transaction.TransactionFilterDialog;
import app.transaction.VendorFixture;
import app.util.ConfirmationDialogFragment;
import app.util.PreferenceHelper;
import testutil.TestSupport;

/** The vendor's customer list: load, search, balance filter, add, photo and the SMS payment reminder. */
@RunWith(RobolectricTestRunner.class)
public class VendorEntityListFragmentTest {
    /**
     * The application context is shared by every test; the fields below it are filled by
     * openCustomers or by a test's own setup, and they hold the signed-in vendor and the host
     * screen.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private VendorMainActivity activity;
    private FragmentManager fm;
    private VendorFixture vendor;
    /**
     * Id returned by addMember for Asha; the photo test uses it to fetch her profile back from the
     * server.
     */
    private int asha;

    /** Asha owes 150, Bala owes nothing; the list opens as VendorMainActivity shows it first. */
    private VendorEntityListFragment openCustomers() throws Exception {
        vendor = VendorFixture.signIn(context, false);
        asha = vendor.addMember("Asha", "CUSTOMER");
        vendor.addMember("Bala", "CUSTOMER");
        // A GIVEN entry of 150 dated today is Asha's only transaction, so her row reads "₹ 150.00"
        // with "You'll Receive". Bala has none and stays at zero.
        vendor.addTransaction(asha, "GIVEN", 150, PreferenceHelper.formatDate(System.currentTimeMillis()));
        activity = Robolectric.buildActivity(VendorMainActivity.class).setup().get();
        fm = activity.getSupportFragmentManager();
        // Advances the main looper's clock by 600 ms so posted work runs before the container is
        // queried for its fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        VendorEntityListFragment list = (VendorEntityListFragment) fm.findFragmentById(R.id.frameContainer);
        // allEntities holds the whole loaded set, and entities holds what is left after search and
        // filter, as the later assertions show. The wait ends only when both customers are in and
        // the loading panel is hidden.
        TestSupport.waitFor(() -> list.allEntities.size() == 2 && list.loadingPanel.getVisibility() == View.GONE);
        return list;
    }

    @Test
    public void listsCustomersAndFiltersThemLocally() throws Exception {
        VendorEntityListFragment list = openCustomers();
        View ashaRow = EntityFixture.row(list.recyclerView, 0);
        assertEquals("Asha", ((TextView) ashaRow.findViewById(R.id.tvEntityName)).getText().toString());
        assertEquals("\u20b9 150.00", ((TextView) ashaRow.findViewById(R.id.tvBalanceAmount)).getText().toString());
        assertEquals("You'll Receive", ((TextView) ashaRow.findViewById(R.id.tvBalanceType)).getText().toString());

        // Lower-case "bal" still matches "Bala". entities changes at once, with no wait, so this
        // search is done on the loaded data.
        list.searchField.setText("bal");
        assertEquals(1, list.entities.size());
        assertEquals("Bala", list.entities.get(0).EntityName);

        // The search is cleared first so that the filter starts from both customers. Receivables
        // then leaves only Asha, the one with a balance of 150.
        list.searchField.setText("");
        list.filterIcon.performClick();
        // The bottom sheet is added by a fragment transaction, and it only exists for
        // findFragmentByTag once the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        ((TransactionFilterDialog) fm.findFragmentByTag("Sample Bottom Sheet")).receivableText.performClick();
        assertEquals(1, list.entities.size());
        assertEquals("Asha", list.entities.get(0).EntityName);
    }

    @Test
    public void serverErrorShowsTheRetryPanelAndRetryLoadsAgain() throws Exception {
        VendorEntityListFragment list = openCustomers();
        // Only the next request to api/entity/list fails with 500. Tapping the search icon starts
        // that reload.
        TestSupport.server().failNext("api/entity/list", 500);
        list.searchIcon.performClick();
        TestSupport.waitFor(() -> list.loadingPanel.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.internetPanel.getVisibility());
        // After the failure the retry panel shows, but the two rows from the earlier load are
        // kept.
        assertEquals(2, list.entities.size());

        // The retry goes to the server again and succeeds. The wait needs both panels hidden
        // before the adapter count is read.
        list.refreshButton.performClick();
        TestSupport.waitFor(() -> list.internetPanel.getVisibility() == View.GONE && list.loadingPanel.getVisibility() == View.GONE);
        assertEquals(2, list.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void emptyListBackFromTheAppSettingsShowsCustomersAddedLater() throws Exception {
        // The vendor signs in with no members here, so the first load is empty and the no-record
        // text shows.
        vendor = VendorFixture.signIn(context, false);
        activity = Robolectric.buildActivity(VendorMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        VendorEntityListFragment list = (VendorEntityListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        TestSupport.waitFor(() -> list.loadingPanel.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.noRecordText.getVisibility());

        // The dialog's positive button starts an activity for result with request code 101. A
        // cancelled result is then handed back, and the list must still reload normally
        // afterwards.
        activity.onPermissionsPermanentlyDenied();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, settings.requestCode);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);

        // Asha is added on the server after the list has loaded, so she only appears once the
        // search icon forces a reload.
        vendor.addMember("Asha", "CUSTOMER");
        list.searchIcon.performClick();
        TestSupport.waitFor(() -> list.allEntities.size() == 1 && list.loadingPanel.getVisibility() == View.GONE);
        assertEquals(1, list.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, list.noRecordText.getVisibility());
    }

    @Test
    public void voiceResultSearchesTheReloadedList() throws Exception {
        VendorEntityListFragment list = openCustomers();
        // Recognizer results are a string list under EXTRA_RESULTS; this one holds the single
        // phrase "Bala".
        Intent spoken = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList("Bala")));
        // The result is delivered with request code 103. The test expects the first phrase in the
        // search field and a reload that narrows entities to Bala.
        list.onActivityResult(103, Activity.RESULT_OK, spoken);
        assertEquals("Bala", list.searchField.getText().toString());
        TestSupport.waitFor(() -> list.loadingPanel.getVisibility() == View.GONE && list.entities.size() == 1);
        assertEquals("Bala", list.entities.get(0).EntityName);
    }

    @Test
    public void addButtonOpensANewCustomerFormAndHidesWhileScrollingDown() throws Exception {
        VendorEntityListFragment list = openCustomers();
        // The add button starts EntityProfileActivity for a new CUSTOMER and marks it as called
        // from the vendor screen.
        list.fabLayout.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EntityProfileActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("CUSTOMER", started.getStringExtra("RelationType"));
        assertEquals("FROM_VENDOR_ACTIVITY", started.getStringExtra("ProfileCalledFrom"));

        // A separate EntityScrollListener is built on the list. A positive dy of 12 hides the add
        // button and a negative dy shows it again.
        EntityScrollListener scroll = new EntityScrollListener(list);
        scroll.onScrolled(list.recyclerView, 0, 12);
        assertEquals(View.GONE, list.fabLayout.getVisibility());
        scroll.onScrolled(list.recyclerView, 0, -12);
        assertEquals(View.VISIBLE, list.fabLayout.getVisibility());
    }

    @Test
    public void photoTappedAfterComingBackFromACustomerIsPickedAndUploaded() throws Exception {
        VendorEntityListFragment list = openCustomers();
        // Tapping Asha's card opens CustomerMainActivity. That screen is built from the same
        // intent and backed out of, so the list is reached again as it would be after returning
        // from a customer.
        EntityFixture.row(list.recyclerView, 0).findViewById(R.id.llCard).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerMainActivity.class.getName(), opened.getComponent().getClassName());
        CustomerMainActivity customer = Robolectric.buildActivity(CustomerMainActivity.class, opened).setup().get();
        customer.onBackPressed();
        assertTrue(customer.isFinishing());

        // Camera and storage are granted up front, so tapping the photo goes straight to the
        // chooser dialog the test reads next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EntityFixture.row(list.recyclerView, 0).findViewById(R.id.imageEntity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking item 1 of the chooser starts ImagePickerActivity for result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // A three-byte temporary file stands for the picked photo. Its Uri goes back under the
        // "path" extra.
        File photo = File.createTempFile("asha", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("path", Uri.fromFile(photo)));
        // The wait ends once the row's EntityImage no longer equals the local path. It must then
        // match the image stored in Asha's profile on the server.
        TestSupport.waitFor(() -> !list.entities.get(0).EntityImage.equals(photo.getPath()));
        assertEquals(EntityFixture.profile(vendor, asha, "CUSTOMER").EntityImage, list.entities.get(0).EntityImage);
    }

    /**
     * Names of the filtered rows in display order, used for the order assertions.
     */
    private static List<String> names(VendorEntityListFragment list) {
        return list.entities.stream().map(e -> e.EntityName).collect(Collectors.toList());
    }

    @Test
    public void sheetSortOrdersTheRowsAndReopeningItChangesNothing() throws Exception {
        VendorEntityListFragment list = openCustomers();
        // Chandra owes 50 and is added after the list loaded, so only the reload that the sort
        // choice triggers brings him in.
        int chandra = vendor.addMember("Chandra", "CUSTOMER");
        vendor.addTransaction(chandra, "GIVEN", 50, PreferenceHelper.formatDate(System.currentTimeMillis()));
        list.filterIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TransactionFilterDialog sheet = (TransactionFilterDialog) fm.findFragmentByTag("Sample Bottom Sheet");
        // Choosing spinner position 3 reloads the list, so allEntities grows to three, and the
        // rows come back in the order asserted next.
        sheet.filterTypeSpinner.setSelection(3);
        TestSupport.waitFor(() -> list.allEntities.size() == 3 && list.loadingPanel.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("Chandra", "Bala", "Asha"), names(list));
        // Receivables removes Bala, the only one with a zero balance, and keeps the sorted order
        // of the other two.
        sheet.receivableText.performClick();
        assertEquals(Arrays.asList("Chandra", "Asha"), names(list));
        // Done closes the sheet. Reopening it must show the same spinner position and RECEIVABLES
        // type, and must leave the rows unchanged.
        sheet.doneButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        list.filterIcon.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TransactionFilterDialog again = (TransactionFilterDialog) fm.findFragmentByTag("Sample Bottom Sheet");
        assertEquals(3, again.filterTypeSpinner.getSelectedItemPosition());
        assertEquals("RECEIVABLES", again.typeValue);
        // The reopened sheet may start a reload, so the order is checked only after the loading
        // panel hides.
        TestSupport.waitFor(() -> list.loadingPanel.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("Chandra", "Asha"), names(list));
    }

    /** A telephony SMS service for SmsManager.divideMessage, which the test JVM has none of. */
    @SuppressWarnings("unchecked")
    private static void smsService() throws Exception {
        // ISms is a hidden platform interface, so it is loaded by name and implemented with a
        // dynamic proxy.
        Class<?> iSms = Class.forName("com.android.internal.telephony.ISms");
        // asBinder returns a fresh Binder. Methods returning int answer 1, methods returning
        // boolean answer false, and everything else answers null.
        Object sms = Proxy.newProxyInstance(iSms.getClassLoader(), new Class<?>[]{iSms},
                (proxy, method, args) -> method.getName().equals("asBinder") ? new Binder()
                        : method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        // Registered under "isms", the service name SmsManager looks up.
        ShadowServiceManager.addBinderService("isms", (Class<? extends IInterface>) iSms, (IInterface) sms);
    }

    @Test
    public void paymentReminderTextsOnlyTheCustomersWhoOwe() throws Exception {
        VendorEntityListFragment list = openCustomers();
        // SEND_SMS must be granted before the reminder runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        smsService();
        // The menu action is sent through a RoboMenuItem. The looper is idled so the MESSAGE_SEND
        // confirmation exists before its yes button is pressed.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_payment_reminder));
        shadowOf(Looper.getMainLooper()).idle();
        ((ConfirmationDialogFragment) fm.findFragmentByTag("MESSAGE_SEND")).yesButton.performClick();

        // The last multipart message must go to Asha's ContactNo1, and its parts joined together
        // must carry her pending 150.
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals(list.entities.get(0).ContactNo1, sent.getDestinationAddress());
        assertTrue(String.join("", sent.getParts()).contains("\u20b9 150.00 is still pending"));
    }
}
