package app.util;

import net.welvedex.misc.Util.ImagePickerActivity;

/**
 * Second name of ImagePermissionListener: with camera and storage granted it starts the camera.
 */
public class CameraPermissionListener extends ImagePermissionListener {
    public CameraPermissionListener(ImagePickerActivity activity) {
        super(activity);
    }
}
