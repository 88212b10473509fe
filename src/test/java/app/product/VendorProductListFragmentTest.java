/*
 * Robolectric tests for the vendor's product list, a VendorProductListFragment committed into
 * VendorMainActivity, and for the two screens its rows open. Products are seeded and read back
 * through the fixture's API, so each check compares what the screen shows with what the server
 * stored. RecyclerView rows bind only on layout, so layout forces a measure and layout pass before
 * rows are fetched. started drains the host's started intents until it meets the wanted screen,
 * and that intent is then used to build the screen under test. Photo results go to the host's
 * onActivityResult, and a failure is forced with TestSupport.server().failNext.
 */
package app.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.MonthAdapter;

import net.welvedex.misc.Models.Product.ProductModel;
import net.welvedex.misc.Models.Product.ProductPriceModel;
import net.welvedex.misc.Models.Vendor.VendorListModel;
import net.welvedex.misc.Product.AddProductActivity;
import net.welvedex.misc.Product.ProductAreaWisePriceActivity;
import net.welvedex.misc.R;
import net.welvedex.misc.ViewVendor.VendorMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.transaction.VendorFixture;
import app.util.ConfirmationDialogFragment;
import app.util.PreferenceHelper;
import app.util.PreferenceHelper.PrefKey;
import testutil.TestSupport;

/** The vendor's product list and the two screens it opens: the product form and the area-wise prices. */
@RunWith(RobolectricTestRunner.class)
public class VendorProductListFragmentTest {
    /**
     * vendor is set by each test's sign-in; host is set by openList.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private VendorFixture vendor;
    private VendorMainActivity host;

    /** Opens the list in the vendor's home screen, as the DELIVERY tab's product link does. */
    private VendorProductListFragment openList() {
        host = Robolectric.buildActivity(VendorMainActivity.class).setup().get();
        VendorProductListFragment list = new VendorProductListFragment();
        // commitNow makes the fragment's views exist before the wait reads its loading panel.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.frameContainer, list).commitNow();
        TestSupport.waitFor(() -> list.loadingPanel.getVisibility() == View.GONE);
        return list;
    }

    private int addProduct(String name, double price) throws Exception {
        // With no current price date given, the product is saved with a null CurrentPriceDate.
        return addProduct(name, price, null);
    }

    private int addProduct(String name, double price, String currentPriceDate) throws Exception {
        ProductModel p = new ProductModel();
        p.CurrentPriceDate = currentPriceDate;
        p.ProductName = name;
        p.CurrentPrice = price;
        p.ProductVisibility = true;
        // saveProduct answers with the new id as a string in Data, which is parsed to an int.
        return Integer.parseInt(vendor.api.saveProduct(vendor.entityId, vendor.token, vendor.vendorId, p).execute().body().Data);
    }

    private List<ProductModel> serverProducts() throws Exception {
        return vendor.api.listProducts(vendor.entityId, vendor.token, vendor.vendorId, 0).execute().body().Data;
    }

    /** Lays the screen out now, so the list binds its rows and the spinner reports its selection. */
    private static void layout(Activity screen) {
        // The whole decor view is measured at exactly 480 by 1600 and laid out, so the
        // RecyclerView binds the rows that fit.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    private static View row(Activity screen, RecyclerView list, int position) {
        layout(screen);
        // If the position is not bound after layout, findViewHolderForAdapterPosition gives null
        // and the test fails on itemView.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent started(Class<?> screen) {
        Intent intent;
        // Intents for other screens are skipped. If the queue runs out first,
        // getNextStartedActivity returns null and the loop throws.
        do {
            intent = shadowOf(host).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(screen.getName()));
        return intent;
    }

    @Test
    public void addButtonOpensTheFormAndTheSavedProductIsListed() throws Exception {
        vendor = VendorFixture.signIn(context, false);
        VendorProductListFragment list = openList();
        // With no products the empty text shows.
        assertEquals(View.VISIBLE, list.emptyText.getVisibility());

        list.fabLayout.performClick();
        Intent form = started(AddProductActivity.class);
        AddProductActivity add = Robolectric.buildActivity(AddProductActivity.class, form).setup().get();
        // A new product's form hides the future price section.
        assertEquals(View.GONE, add.futureDateLayout.getVisibility());
        add.productNameField.setText("Milk");
        add.currentPriceField.setText("45.5");
        add.submitButton.performClick();
        TestSupport.waitFor(add::isFinishing);
        // The form finishes with result code 1001. Feeding that result back to the host reloads
        // the list, and "45.5" is shown as "₹ 45.50".
        assertEquals(1001, shadowOf(add).getResultCode());

        shadowOf(host).receiveResult(form, 1001, new Intent());
        TestSupport.waitFor(() -> list.products.size() == 1);
        assertEquals("\u20B9 45.50", ((TextView) row(host, list.productList, 0).findViewById(R.id.tvPrice)).getText().toString());
        assertEquals(View.GONE, list.emptyText.getVisibility());
    }

    @Test
    public void editedProductKeepsItsFuturePriceAndDate() throws Exception {
        vendor = VendorFixture.signIn(context, false);
        // The current price date is 05/03/2020.
        addProduct("Curd", 40, "05/03/2020");
        VendorProductListFragment list = openList();
        TestSupport.waitFor(() -> list.products.size() == 1);

        row(host, list.productList, 0).findViewById(R.id.llCard).performClick();
        AddProductActivity edit = Robolectric.buildActivity(AddProductActivity.class, started(AddProductActivity.class)).setup().get();
        assertEquals("Curd", edit.productNameField.getText().toString());
        assertEquals("40.00", edit.currentPriceField.getText().toString());
        edit.currentDateView.performClick();
        edit.getFragmentManager().executePendingTransactions();
        MonthAdapter.CalendarDay shown =
                ((DatePickerDialog) edit.getFragmentManager().findFragmentByTag("DatePickerDialog")).getSelectedDay();
        // The picker's month is zero-based, so 05/03/2020 opens as day 5, month 2, year 2020.
        assertEquals("5/2/2020", shown.getDay() + "/" + shown.getMonth() + "/" + shown.getYear());
        // A future price of 50 from 01/01/2099 must reach the server unchanged.
        edit.futurePriceField.setText("50");
        edit.futureDateView.setText("01/01/2099");
        edit.submitButton.performClick();
        TestSupport.waitFor(edit::isFinishing);

        ProductModel saved = serverProducts().get(0);
        assertEquals(50.0, saved.FuturePrice, 0.001);
        assertEquals("01/01/2099", saved.FuturePriceDate);
    }

    @Test
    public void futureDateBeforeTheCurrentDateIsRefused() throws Exception {
        vendor = VendorFixture.signIn(context, false);
        addProduct("Ghee", 400);
        VendorProductListFragment list = openList();
        TestSupport.waitFor(() -> list.products.size() == 1);
        row(host, list.productList, 0).findViewById(R.id.llCard).performClick();
        AddProductActivity edit = Robolectric.buildActivity(AddProductActivity.class, started(AddProductActivity.class)).setup().get();

        edit.futurePriceField.setText("450");
        // 01/01/2000 is before the current date, so the field shows an error, the form stays open
        // and the server's FuturePrice stays 0.
        edit.futureDateView.setText("01/01/2000");
        edit.submitButton.performClick();
        assertEquals("Select the future date!", edit.futureDateView.getError().toString());
        assertFalse(edit.isFinishing());
        assertEquals(0.0, serverProducts().get(0).FuturePrice, 0.001);
    }

    @Test
    public void deleteAsksFirstAndThenRemovesTheProduct() throws Exception {
        vendor = VendorFixture.signIn(context, false);
        addProduct("Paneer", 300);
        VendorProductListFragment list = openList();
        TestSupport.waitFor(() -> list.products.size() == 1);

        // Delete first shows a confirmation tagged "Sample Fragment". The product is still on the
        // server at that point.
        row(host, list.productList, 0).findViewById(R.id.imgDelete).performClick();
        TestSupport.waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("Sample Fragment") != null);
        assertEquals(1, serverProducts().size());
        ConfirmationDialogFragment confirm =
                (ConfirmationDialogFragment) host.getSupportFragmentManager().findFragmentByTag("Sample Fragment");
        // The OK button exists only once the dialog's view has been created.
        TestSupport.waitFor(() -> confirm.rootView != null);
        confirm.rootView.findViewById(R.id.btnOk).performClick();

        // After OK the list empties, the empty text returns and the server has no products.
        TestSupport.waitFor(() -> list.products.isEmpty());
        assertEquals(View.VISIBLE, list.emptyText.getVisibility());
        assertTrue(serverProducts().isEmpty());
    }

    @Test
    public void pickedPhotoIsUploadedForTheProduct() throws Exception {
        vendor = VendorFixture.signIn(context, false);
        addProduct("Butter", 50);
        VendorProductListFragment list = openList();
        TestSupport.waitFor(() -> list.products.size() == 1);
        File photo = File.createTempFile("butter", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});

        // The picked-photo result reaches the host with request code 100 and the file's Uri under
        // "path". The test expects the upload toast, and Image1 set both on the server and in the
        // list.
        host.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("path", Uri.fromFile(photo)));
        TestSupport.waitFor(() -> "Photo uploaded successfully!".equals(ShadowToast.getTextOfLatestToast()));
        String image = serverProducts().get(0).Image1;
        assertFalse(image == null || image.isEmpty());
        assertEquals(image, list.products.get(0).Image1);
    }

    @Test
    public void photoUploadAnsweredWithAServerErrorEndsTheWait() throws Exception {
        vendor = VendorFixture.signIn(context, false);
        addProduct("Ghee", 90);
        VendorProductListFragment list = openList();
        TestSupport.waitFor(() -> list.products.size() == 1);
        File photo = File.createTempFile("ghee", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});

        // Only the next upload request fails with 500. The loading panel must still hide, a retry
        // toast appears, and Image1 stays empty.
        TestSupport.server().failNext("api/product/upload_prodcut_photo", 500);
        host.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("path", Uri.fromFile(photo)));
        TestSupport.waitFor(() -> list.loadingPanel.getVisibility() == View.GONE);
        assertEquals("Try after sometime!", ShadowToast.getTextOfLatestToast());
        String image = serverProducts().get(0).Image1;
        assertTrue(image == null || image.isEmpty());
    }

    @Test
    public void areaPricesOfADateAreEditedAndSaved() throws Exception {
        vendor = VendorFixture.signIn(context, false);
        PreferenceHelper prefs = new PreferenceHelper(context);
        // The selected vendor is stored as JSON in preferences. AreaWisePriceEnabled is switched
        // on and written back before the list opens, which makes each row's area pricing link
        // visible.
        VendorListModel selected = VendorListModel.fromJson(prefs.getString(PrefKey.SelectedVendorObject.toString(), ""));
        selected.AreaWisePriceEnabled = true;
        prefs.putString(PrefKey.SelectedVendorObject.toString(), new Gson().toJson(selected));
        // A single area, North, is saved, so the price screen has exactly one row.
        vendor.api.saveArea(vendor.entityId, vendor.token, vendor.vendorId, 0, "North", "").execute();
        int productId = addProduct("Milk", 45);
        VendorProductListFragment list = openList();
        TestSupport.waitFor(() -> list.products.size() == 1);

        TextView link = row(host, list.productList, 0).findViewById(R.id.tvAreaPricing);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        ProductAreaWisePriceActivity prices =
                Robolectric.buildActivity(ProductAreaWisePriceActivity.class, started(ProductAreaWisePriceActivity.class)).setup().get();
        // Layout runs inside the poll because the area prices load asynchronously and rows bind
        // only on layout.
        TestSupport.waitFor(() -> {
            layout(prices);
            return prices.areaPrices.size() == 1;
        });
        View area = row(prices, prices.recyclerView, 0);
        assertEquals("North", ((TextView) area.findViewById(R.id.tvAreaName)).getText().toString());
        ((EditText) area.findViewById(R.id.edtPrice)).setText("48");
        prices.submitButton.performClick();

        TestSupport.waitFor(() -> "Price saved successfully!".equals(ShadowToast.getTextOfLatestToast()));
        ProductPriceModel saved = vendor.api.listProductPrices(vendor.entityId, vendor.token, vendor.vendorId, productId)
                .execute().body().Data.get(0);
        assertEquals(48.0, saved.AreaWisePriceList.get(0).AreaWisePrice, 0.001);
    }
}
