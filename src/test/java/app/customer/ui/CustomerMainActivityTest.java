/*
 * Opens CustomerMainActivity with an intent built by open and run through create, start and
 * resume, then checks the tabs, the product grid's order button, the back-press exit and the
 * service-area prompt. Started activities are read from the activity's shadow, and the test server
 * is filled through DeliveryFixture before the activity loads.
 */
package app.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import net.welvedex.misc.Entity.EntityProfileActivity;
import net.welvedex.misc.Product.ProductDeliveryQuickActivity;
import net.welvedex.misc.R;
import net.welvedex.misc.ViewCustomer.CustomerMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.delivery.DeliveryFixture;
import app.product.CustomerProductGridFragment;
import app.util.ConfirmationDialogFragment;
import testutil.TestSupport;

/** The customer's home: tabs, the product grid with its order button and service-area prompt, and leaving. */
@RunWith(RobolectricTestRunner.class)
public class CustomerMainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Package-visible so the other customer tab tests open the screen the same way.
     * EntityServiceArea is always empty here, which is the case the area-pricing test depends on.
     */
    static CustomerMainActivity open(int customerId, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerMainActivity.class)
                .putExtra("EntityID", customerId).putExtra("EntityName", name).putExtra("EntityServiceArea", "");
        return Robolectric.buildActivity(CustomerMainActivity.class, intent).setup().get();
    }

    @Test
    public void gridOrdersAProductAndTabsSwitchTheContent() throws Exception {
        DeliveryFixture firm = DeliveryFixture.firm();
        int milk = firm.product("Milk", 30);
        String[] asha = firm.member("Asha", "CUSTOMER");
        firm.signIn(context, Integer.parseInt(asha[0]), asha[1], "Asha");
        CustomerMainActivity home = open(Integer.parseInt(asha[0]), "Asha");
        FragmentManager fm = home.getSupportFragmentManager();
        // Four tabs, with the product grid as the first content in tab_content.
        assertEquals(4, home.tabLayout.getTabCount());
        CustomerProductGridFragment grid = (CustomerProductGridFragment) fm.findFragmentById(R.id.tab_content);
        // The grid loads asynchronously; the firm has one product, so one item means the load
        // finished.
        TestSupport.waitFor(() -> grid.productList.getAdapter().getItemCount() == 1);

        DeliveryFixture.row(grid.productList, 0).findViewById(R.id.imgPlaceOrder).performClick();
        // The place-order tap starts ProductDeliveryQuickActivity with the product's id and its
        // price 30.0 as extras.
        Intent order = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductDeliveryQuickActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(milk, order.getIntExtra("ProductID", 0));
        assertEquals(30.0, order.getDoubleExtra("ProductPrice", 0), 0.001);

        // Each tab switch needs the looper idled so the replacing transaction commits before
        // tab_content is read: index 1 is the daily tab, index 3 the summary tab.
        home.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fm.findFragmentById(R.id.tab_content) instanceof CustomerDeliveryFragment);
        home.tabLayout.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fm.findFragmentById(R.id.tab_content) instanceof DeliverySummaryFragment);

        // Back needs two presses: the first only shows a toast and keeps the activity, the second
        // finishes it.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals("Press back again to Exit!", ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void areaPricingWithoutServiceAreaAsksToSetItUp() throws Exception {
        DeliveryFixture firm = DeliveryFixture.firm();
        firm.product("Curd", 25);
        // Turning on area pricing with 1, for a customer with no service area, makes the activity
        // ask on start; idling lets that dialog show.
        firm.api.configureAreaPricingModule(firm.ownerId, firm.ownerToken, firm.vendorId, 1).execute();
        String[] ravi = firm.member("Ravi", "CUSTOMER");
        firm.signIn(context, Integer.parseInt(ravi[0]), ravi[1], "Ravi");
        CustomerMainActivity home = open(Integer.parseInt(ravi[0]), "Ravi");
        shadowOf(Looper.getMainLooper()).idle();

        ConfirmationDialogFragment prompt = (ConfirmationDialogFragment) home.getSupportFragmentManager().findFragmentByTag("Sample Fragment");
        // Accepting the prompt opens the profile screen for the logged-in customer's id.
        prompt.yesButton.performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(EntityProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(Integer.parseInt(ravi[0]), profile.getIntExtra("LoggedInEntityID", 0));
    }
}
