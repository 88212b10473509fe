/*
 * Robolectric tests that call the AppConstants activity's permission callbacks directly, act on
 * the dialog each one shows, and check the start-for-result intent that follows. The granted path
 * shows a framework AlertDialog with a list of options. The permanently-denied path shows an
 * AndroidX AlertDialog whose positive button leads to the system settings.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import net.welvedex.misc.Util.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppConstantsTest {

    /** Permissions granted: the picker dialog's gallery option starts ImagePickerActivity for request 100. */
    @Test
    public void grantedPermissionsOpenThePickerForRequest100() {
        // setupActivity takes the activity through create, start and resume, so the callbacks
        // below can show dialogs over it.
        AppConstants activity = Robolectric.setupActivity(AppConstants.class);
        activity.onPermissionsGranted();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item index 1 is the second list entry, which must be the gallery choice, as the
        // REQUEST_GALLERY_IMAGE extra asserted below shows.
        shadowOf(dialog).clickOnItem(1);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(AppConstants.PICK_IMAGE_REQUEST, started.requestCode);
        // The default of -1 makes a missing extra fail the check rather than pass by chance.
        assertEquals(ImagePickerActivity.REQUEST_GALLERY_IMAGE,
                started.intent.getIntExtra(ImagePickerActivity.INTENT_IMAGE_PICKER_OPTION, -1));
    }

    /** Permanently denied: the dialog's settings button opens this app's details page. */
    @Test
    public void permanentDenialLeadsToTheAppSettingsPage() {
        AppConstants activity = Robolectric.setupActivity(AppConstants.class);
        activity.onPermissionsPermanentlyDenied();

        // getLatestDialog returns a plain Dialog, so it is cast to the AndroidX type to reach
        // getButton.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the click posted to the main looper before the started intent is read.
        ShadowLooper.idleMainLooper();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        // The data URI must be "package:" followed by this app's own package name.
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), started.intent.getData());
        assertEquals(101, started.requestCode);
    }
}
