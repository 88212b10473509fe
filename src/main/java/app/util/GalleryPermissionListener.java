/*
 * Dexter listener for picking from the gallery: when every requested permission is granted, it
 * starts the system picker on external images under REQUEST_GALLERY_IMAGE, so the choice comes
 * back to the activity's onActivityResult with that code. Any denial does nothing.
 */
package app.util;

import android.content.Intent;
import android.provider.MediaStore;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import net.welvedex.misc.Util.ImagePickerActivity;

public class GalleryPermissionListener implements MultiplePermissionsListener {
    public final ImagePickerActivity activity;

    public GalleryPermissionListener(ImagePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // If any permission is denied, nothing happens.
        if (report.areAllPermissionsGranted()) {
            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(pickPhoto, ImagePickerActivity.REQUEST_GALLERY_IMAGE);
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // No rationale is shown; continuing lets the permission prompt go ahead.
        token.continuePermissionRequest();
    }
}
