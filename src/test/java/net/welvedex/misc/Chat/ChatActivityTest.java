package net.welvedex.misc.Chat;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The chat screen opens with its layout. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    @Test
    public void opensWithItsLayout() {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) chat.findViewById(android.R.id.content)).getChildCount());
    }
}
