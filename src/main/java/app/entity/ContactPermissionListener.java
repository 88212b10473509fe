/*
 * Reacts to the result of a Dexter READ_CONTACTS check that EntityProfileFragment starts. When
 * every requested permission is granted, it opens the system contact picker from the fragment, so
 * the picked contact comes back to the fragment's onActivityResult. When any permission is
 * permanently denied, it shows a dialog whose buttons call the fragment's click handlers.
 */
package app.entity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import app.util.BaseFragment;

import net.welvedex.misc.R;

public class ContactPermissionListener implements MultiplePermissionsListener {

    /**
     * Supplies the request code, the strings and the settings handler. The picker is started on
     * this fragment so that its result is delivered there.
     */
    public final EntityProfileFragment fragment;

    public ContactPermissionListener(EntityProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPermissionsChecked(
            MultiplePermissionsReport report) {


        if (report.areAllPermissionsGranted()) {
            try {

                Uri uri = Uri.parse("content://contacts");
                Intent intent = new Intent(Intent.ACTION_PICK, uri);
                // Limiting the type to phone entries means the picked URI points at a phone row,
                // which onActivityResult then reads for NUMBER and DISPLAY_NAME.
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                fragment.startActivityForResult(intent, fragment.contactPickRequestCode);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        // Checked separately from the grant branch above, on the same report.
        if (report.isAnyPermissionPermanentlyDenied()) {
            // Point the user to the app settings to grant the permission manually
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseFragment.appContext);
            builder.setTitle(fragment.getString(R.string.dialog_permission_title));
            builder.setMessage(fragment.getString(R.string.dialog_permission_message));
            builder.setPositiveButton(fragment.getString(R.string.go_to_settings), (dialog, which) -> fragment.onSettingsClicked(dialog, which));
            builder.setNegativeButton(fragment.getString(android.R.string.cancel), BaseFragment::onCancelClicked);
            builder.show();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(
            List<PermissionRequest> permissions, PermissionToken token) {
        // Continues at once with no rationale step.
        token.continuePermissionRequest();
    }
}
