/*
 * Sets up a firm through DeliveryFixture with the customer member Asha, signs in as her, and opens
 * CustomerMainActivity with her id, name and an empty service area. The chat menu item must start
 * ChatActivity, and building that activity from the same intent must give it one content view.
 */
package net.welvedex.misc.Chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import net.welvedex.misc.R;
import net.welvedex.misc.ViewCustomer.CustomerMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.delivery.DeliveryFixture;

/** The chat screen opens from the customer home's menu, with its layout. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    @Test
    public void customerHomeMenuOpensItWithItsLayout() throws Exception {
        DeliveryFixture firm = DeliveryFixture.firm();
        // Element 0 of the returned array is the member id; element 1 is passed to signIn along
        // with it.
        String[] asha = firm.member("Asha", "CUSTOMER");
        firm.signIn(RuntimeEnvironment.getApplication(), Integer.parseInt(asha[0]), asha[1], "Asha");
        Intent home = new Intent(RuntimeEnvironment.getApplication(), CustomerMainActivity.class)
                .putExtra("EntityID", Integer.parseInt(asha[0])).putExtra("EntityName", "Asha").putExtra("EntityServiceArea", "");
        CustomerMainActivity customer = Robolectric.buildActivity(CustomerMainActivity.class, home).setup().get();

        shadowOf(customer).clickMenuItem(R.id.action_chat);
        Intent started = shadowOf(customer).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, started).setup().get();
        // Exactly one child under android.R.id.content shows that the screen set its layout.
        assertEquals(1, ((ViewGroup) chat.findViewById(android.R.id.content)).getChildCount());
    }
}
