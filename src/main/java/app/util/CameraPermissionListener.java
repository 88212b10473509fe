package app.util;

import android.content.Intent;
import android.provider.MediaStore;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import net.welvedex.misc.Util.ImagePickerActivity;

/**
 * With camera and storage granted it starts the camera on a new file (REQUEST_IMAGE_CAPTURE).
 */
public class CameraPermissionListener implements MultiplePermissionsListener {
    public final ImagePickerActivity activity;

    public CameraPermissionListener(ImagePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // If any permission is denied, nothing happens.
        if (report.areAllPermissionsGranted()) {
            // The name is stored statically before launch so the result can be matched to the
            // file; it is the current millis plus ".jpg".
            ImagePickerActivity.pendingCameraFileName = System.currentTimeMillis() + ".jpg";
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, activity.createCameraImageUri(ImagePickerActivity.pendingCameraFileName));
            // With no camera app nothing starts and no result arrives, but pendingCameraFileName
            // stays set.
            if (cameraIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(cameraIntent, ImagePickerActivity.REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // The request goes on without showing any rationale first.
        token.continuePermissionRequest();
    }
}
