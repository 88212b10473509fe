package app.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import net.welvedex.misc.R;
import net.welvedex.misc.Util.ImagePickerActivity;

/**
 * Base activity of the main screens: shared screen state, request codes and the image picker
 * permission hooks.
 */
public class AppConstants extends AppCompatActivity {
    /**
     * Request code of ImagePickerActivity; the picked image comes back under the "path" extra.
     */
    public static final int PICK_IMAGE_REQUEST = 100;

    /**
     * The fragment shown in the vendor screens' frame, "MAIN" for the tab bar. Static, so shared by
     * every screen.
     */
    public static String currentScreen = "MAIN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHolder.appContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityHolder.appContext = this;
    }

    /**
     * Camera and storage granted: offers camera or gallery, then starts ImagePickerActivity for
     * PICK_IMAGE_REQUEST.
     */
    public void onPermissionsGranted() {
        ImagePickerActivity.showPickerDialog(this, new PhotoPickerHost.OptionListener(this));
    }

    /**
     * A permission was permanently denied: only the app's settings page can grant it now.
     */
    public void onPermissionsPermanentlyDenied() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_permission_title));
        builder.setMessage(getString(R.string.dialog_permission_message));
        builder.setPositiveButton(getString(R.string.go_to_settings), (dialog, which) -> {
            dialog.cancel();
            openAppSettings();
        });
        builder.setNegativeButton(getString(android.R.string.cancel), SettingsDialogFragment::onCancelClicked);
        builder.show();
    }

    /**
     * Opens this app's details page in the system settings (request 101).
     */
    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }
}
