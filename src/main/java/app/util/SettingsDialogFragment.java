/*
 * Provides dialog click handlers: cancel closes the dialog, and settings closes it and opens this
 * app's system details screen. The package name comes from a static context captured in onAttach,
 * so some instance must have been attached before openAppSettings runs.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;

public class SettingsDialogFragment extends Fragment {
    public static Context appContext;

    public SettingsDialogFragment() {

    }

    /**
     * Cancels the dialog
     */
    public static void onCancelClicked(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Cancels the dialog and opens the app settings
     */
    public void onSettingsClicked(DialogInterface dialog, int id) {
        dialog.cancel();
        openAppSettings();
    }

    /**
     * Navigating user to app settings
     */
    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", appContext.getPackageName(), null);
        intent.setData(uri);
        // Code 101 is what this fragment's onActivityResult receives when the user returns from
        // the settings screen.
        startActivityForResult(intent, 101);
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        appContext= context;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
