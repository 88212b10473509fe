package app.util;

import androidx.fragment.app.FragmentActivity;

import net.welvedex.misc.Util.ImagePickerActivity;

/**
 * Connects a host screen to the image picker dialog.
 */
public class PhotoPickerHost {

    /**
     * Carries the activity that starts ImagePickerActivity (request 100) and receives its "path"
     * result.
     */
    public static class OptionListener implements ImagePickerActivity.ImagePickerListener {
        public final FragmentActivity activity;

        public OptionListener(FragmentActivity activity) {
            this.activity = activity;
        }
    }
}
