/*
 * Shows ConfirmationDialogFragment over a host activity and presses its Yes button twice: once
 * with no active network and once with the network restored. The host records whatever the
 * fragment passes to ConfirmationListener.onChoice, so a null answer proves that no choice was
 * reported.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import net.welvedex.misc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfirmationDialogFragmentTest {

    /**
     * The host must implement ConfirmationListener for the fragment to report to it. answer stays
     * null until onChoice runs, then holds "result/status".
     */
    public static class Host extends FragmentActivity implements ConfirmationDialogFragment.ConfirmationListener {
        String answer;

        @Override
        public void onChoice(String result, String status) {
            answer = result + "/" + status;
        }
    }

    /** Yes is refused offline (toast, dialog stays); online it reports Yes with the status and closes. */
    @Test
    public void yesNeedsTheNetworkAndReportsTheStatus() {
        Host host = Robolectric.setupActivity(Host.class);
        ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", "Delete this product?");
        args.putString("buttonNo", "No");
        args.putString("buttonYes", "Yes");
        args.putString("status", "DELETE");
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), "confirm");
        // Lets the show transaction commit so the fragment's rootView exists before its button is
        // looked up.
        ShadowLooper.idleMainLooper();
        Button yes = dialog.rootView.findViewById(R.id.btnOk);

        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that connectivity can be restored after the offline attempt.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is how the offline case is simulated.
        shadowOf(cm).setActiveNetworkInfo(null);
        yes.performClick();
        assertEquals("Check your internet connection!", ShadowToast.getTextOfLatestToast());
        assertNull(host.answer);

        shadowOf(cm).setActiveNetworkInfo(online);
        yes.performClick();
        ShadowLooper.idleMainLooper();
        // "Yes" is the result and "DELETE" is the status passed in the arguments; the fragment no
        // longer being found by its tag shows it was dismissed.
        assertEquals("Yes/DELETE", host.answer);
        assertNull(host.getSupportFragmentManager().findFragmentByTag("confirm"));
    }
}
