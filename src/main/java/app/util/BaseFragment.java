package app.util;

import android.content.DialogInterface;

/**
 * Base of the app's fragments. appContext (inherited, static) is the activity the last fragment
 * was attached to.
 */
public class BaseFragment extends SettingsDialogFragment {

    public BaseFragment() {

    }

    /**
     * Negative button of the permission dialog.
     */
    public static void cancelDialog(DialogInterface dialog, int id) {
        onCancelClicked(dialog, id);
    }

    /**
     * Positive button of the permission dialog: opens this app's settings page.
     */
    public void openSettings(DialogInterface dialog, int id) {
        onSettingsClicked(dialog, id);
    }
}
