/*
 * Runs one image pick for a caller and returns a cropped image. A static dialog lets the user
 * choose camera or gallery, then starts this activity with a picker option and crop settings as
 * extras. onCreate copies those extras into the instance fields and asks for permissions through
 * Dexter, using a listener for the chosen path. Results come back through onActivityResult: a
 * camera or gallery result becomes a Uri for startCrop, which packs the crop settings into a uCrop
 * request. The crop result finishes this activity with the output Uri under "path". Every failure
 * finishes it with RESULT_CANCELED instead.
 */
package net.welvedex.misc.Util;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.karumi.dexter.Dexter;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.IOException;

import app.util.AppConstants;
import app.util.CameraPermissionListener;
import app.util.GalleryPermissionListener;
import app.util.PhotoPickerHost;

import net.welvedex.misc.R;

public class ImagePickerActivity extends AppCompatActivity {
    public static final String TAG = ImagePickerActivity.class.getSimpleName();

    public static final String INTENT_IMAGE_PICKER_OPTION = "image_picker_option";
    public static final String INTENT_ASPECT_RATIO_X = "aspect_ratio_x";
    public static final String INTENT_ASPECT_RATIO_Y = "aspect_ratio_Y";
    public static final String INTENT_LOCK_ASPECT_RATIO = "lock_aspect_ratio";
    public static final String INTENT_IMAGE_COMPRESSION_QUALITY = "compression_quality";
    public static final String INTENT_SET_BITMAP_MAX_WIDTH_HEIGHT = "set_bitmap_max_width_height";
    public static final String INTENT_BITMAP_MAX_WIDTH = "max_width";
    public static final String INTENT_BITMAP_MAX_HEIGHT = "max_height";

    /**
     * These two values serve both as the picker option extra and as the request codes matched in
     * onActivityResult, so changing one changes both uses.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 0;
    public static final int REQUEST_GALLERY_IMAGE = 1;
    public static final int REQUEST_IMAGE_ROTATION = 96;

    /**
     * Crop defaults used when the launching intent lacks the matching extra; aspectRatioLocked and
     * maxSizeEnabled are the exception, since setupIntentParameter resets them to false when their
     * extra is absent.
     */
    public boolean aspectRatioLocked = false;
    public boolean maxSizeEnabled = false;
    public int aspectRatioX = 16;
    public int aspectRatioY = 9;
    public int maxWidth = 1000;
    public int maxHeight = 1000;
    public int compressionQuality = 80;

    /**
     * Static, so one value is shared by every instance. It must name the file the camera wrote
     * before the capture result arrives, because onActivityResult rebuilds the image Uri from it
     * rather than from the result intent.
     */
    public static String pendingCameraFileName;

    /**
     * The order of the two options must match the cases in onPickerOptionClicked: index 0 is
     * camera and index 1 is gallery.
     */
    public static void showPickerDialog(Context context, final ImagePickerListener pickerListener) {
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.lbl_set_profile_photo));

        // add a list
        String[] options = {context.getString(R.string.lbl_take_camera_picture), context.getString(R.string.lbl_choose_from_gallery)};

        builder.setItems(options, (dialog, item) -> onPickerOptionClicked(pickerListener, dialog, item));

        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Option 0 is camera and 1 is gallery, matching the order of the dialog items; any other index
     * does nothing. The listener must be a PhotoPickerHost.OptionListener, or the cast throws
     * ClassCastException. Both paths start with PICK_IMAGE_REQUEST.
     */
    public static void onPickerOptionClicked(final ImagePickerListener pickerListener, DialogInterface dialog, int option) {
        switch (option) {
            case 0: { //Image capture from camera
                FragmentActivity activity = ((PhotoPickerHost.OptionListener) pickerListener).activity;
                Intent intent = new Intent(activity, ImagePickerActivity.class);
                // The camera path locks a 1:1 crop and caps the output at 1000 by 1000.
                intent.putExtra(INTENT_IMAGE_PICKER_OPTION, REQUEST_IMAGE_CAPTURE);
                intent.putExtra(INTENT_LOCK_ASPECT_RATIO, true);
                intent.putExtra(INTENT_ASPECT_RATIO_X, 1);
                intent.putExtra(INTENT_ASPECT_RATIO_Y, 1);
                intent.putExtra(INTENT_SET_BITMAP_MAX_WIDTH_HEIGHT, true);
                intent.putExtra(INTENT_BITMAP_MAX_WIDTH, 1000);
                intent.putExtra(INTENT_BITMAP_MAX_HEIGHT, 1000);
                activity.startActivityForResult(intent, AppConstants.PICK_IMAGE_REQUEST);
                break;
            }
            case 1: { //Choose from gallery
                FragmentActivity activity = ((PhotoPickerHost.OptionListener) pickerListener).activity;
                Intent intent = new Intent(activity, ImagePickerActivity.class);
                // The gallery path locks the same 1:1 ratio but sends no max-size extras, so
                // maxSizeEnabled stays false and uCrop gets no size cap.
                intent.putExtra(INTENT_IMAGE_PICKER_OPTION, REQUEST_GALLERY_IMAGE);
                intent.putExtra(INTENT_LOCK_ASPECT_RATIO, true);
                intent.putExtra(INTENT_ASPECT_RATIO_X, 1);
                intent.putExtra(INTENT_ASPECT_RATIO_Y, 1);
                activity.startActivityForResult(intent, AppConstants.PICK_IMAGE_REQUEST);
                break;
            }
        }
    }

    /**
     * Marker type with no methods; onPickerOptionClicked casts it to
     * PhotoPickerHost.OptionListener to reach the host activity.
     */
    public interface ImagePickerListener {
    }

    /**
     * Start uCrop activity
     */
    public final void startCrop(Uri uri) {
        File cacheDir = this.getCacheDir();

        // Queries the picked Uri with a null projection, which returns every column, so the
        // display name can be read below.
        Cursor returnCursor = this.getContentResolver().query(uri, null, null, null, null);
        // A provider that gives no cursor, no row or no display name ends the pick as a cancelled
        // result.
        if (returnCursor == null) {
            finishCancelled();
            return;
        }
        // getColumnIndex returns -1 when the provider has no display name column, which the check
        // below treats as a failed pick.
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        if (!returnCursor.moveToFirst() || nameIndex < 0 || returnCursor.isNull(nameIndex)) {
            returnCursor.close();
            finishCancelled();
            return;
        }

        // getName keeps only the last path part of the display name, so "dir/photo.jpg" becomes
        // "photo.jpg" inside the cache directory.
        String imgName = new File(returnCursor.getString(nameIndex)).getName();
        returnCursor.close();

        File destinationFile = new File(cacheDir, imgName);
        // A name such as ".." would resolve outside the cache directory; for example, new
        // File(cacheDir, "..") canonicalizes to the cache directory's parent, so the pick is
        // cancelled.
        if (!isDirectChild(cacheDir, destinationFile)) {
            finishCancelled();
            return;
        }
        Uri destinationUri = Uri.fromFile(destinationFile);

        Bundle cropOptionsBundle = new Bundle();
        // compressionQuality is 80 unless the launching intent supplied another value.
        cropOptionsBundle.putInt("com.yalantis.ucrop.CompressionQuality", compressionQuality);

        // applying UI theme
        cropOptionsBundle.putInt("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.colorPrimary));
        cropOptionsBundle.putInt("com.yalantis.ucrop.StatusBarColor", ContextCompat.getColor(this, R.color.colorPrimary));
        cropOptionsBundle.putInt("com.yalantis.ucrop.UcropColorWidgetActive", ContextCompat.getColor(this, R.color.colorPrimary));
        cropOptionsBundle.putBoolean("com.yalantis.ucrop.FreeStyleCrop", true);

        // The int ratio fields are widened to floats, so the 1 and 1 sent by both picker paths
        // become 1.0f and 1.0f.
        if (aspectRatioLocked) {
            cropOptionsBundle.putFloat("com.yalantis.ucrop.AspectRatioX", aspectRatioX);
            cropOptionsBundle.putFloat("com.yalantis.ucrop.AspectRatioY", aspectRatioY);
        }

        if (maxSizeEnabled) {
            cropOptionsBundle.putInt("com.yalantis.ucrop.MaxSizeX", maxWidth);
            cropOptionsBundle.putInt("com.yalantis.ucrop.MaxSizeY", maxHeight);
        }

        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putParcelable("com.yalantis.ucrop.InputUri", uri);
        extras.putParcelable("com.yalantis.ucrop.OutputUri", destinationUri);
        extras.putAll(cropOptionsBundle);
        intent.setClass(this, UCropActivity.class);
        intent.putExtras(extras);
        // Request code 69 is the value matched by the crop case in onActivityResult.
        this.startActivityForResult(intent, 69);
    }

    /**
     * Compares canonical paths, which resolve "." and ".." and symbolic links, so only a file
     * sitting directly in baseDir passes. An IOException while resolving returns false, and the
     * caller then cancels.
     */
    private static boolean isDirectChild(File baseDir, File file) {
        try {
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(baseDir.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Shared exit for every failure path: it sets RESULT_CANCELED with an empty intent and closes
     * this activity.
     */
    public final void finishCancelled() {
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    /**
     * Each branch that succeeds returns early; any branch that breaks falls through to the cancel
     * at the end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case REQUEST_IMAGE_CAPTURE:
                if (resultCode == RESULT_OK) {
                    // The camera result intent is not read; the Uri is rebuilt from the stored
                    // file name.
                    Uri imageUri = createCameraImageUri(pendingCameraFileName);
                    startCrop(imageUri);
                    return;
                }
                break;
            case REQUEST_GALLERY_IMAGE:
                if (resultCode == RESULT_OK) {
                    Uri imageUri = intent.getData();
                    startCrop(imageUri);
                    return;
                }
                break;
            case REQUEST_IMAGE_ROTATION:
                String cropError = "Crop error: " + (Throwable) intent.getSerializableExtra("com.yalantis.ucrop.Error");
                break;
            // Handles the crop result started by startCrop.
            case 69: // uCrop result
                if (resultCode == RESULT_OK) {
                    if (intent == null) {
                        finishCancelled();
                        return;
                    }
                    final Uri resultUri = intent.getParcelableExtra("com.yalantis.ucrop.OutputUri");

                    Intent returnIntent = new Intent();
                    // The output Uri is stored as a Parcelable under "path", so the caller must
                    // read it back as a Uri.
                    returnIntent.putExtra("path", resultUri);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                    return;
                }
                break;
        }
        // Every result not handled above cancels the pick
        finishCancelled();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the intent is null, a toast is shown and the method returns; no pick is started and
        // the activity stays open.
        setContentView(R.layout.activity_image_picker);

        Intent intent = getIntent();
        if (intent == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.toast_image_intent_null), Toast.LENGTH_LONG).show();
            return;
        }
        // The crop fields must be filled here, before any result can reach startCrop.
        setupIntentParameter(intent);

        // A missing option defaults to -1, and any value other than REQUEST_IMAGE_CAPTURE takes
        // the gallery branch.
        int imagePickerOption = intent.getIntExtra(INTENT_IMAGE_PICKER_OPTION, -1);
        if (imagePickerOption == REQUEST_IMAGE_CAPTURE) {
            Dexter.withActivity(this)
                    .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new CameraPermissionListener(this))
                    .check();
        } else {
            Dexter.withActivity(this)
                    .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new GalleryPermissionListener(this))
                    .check();
        }
    }

    /**
     * Reads each crop setting from the intent, using the current field value as the fallback. The
     * two flags fall back to false instead.
     */
    private void setupIntentParameter(Intent intent) {
        aspectRatioX = intent.getIntExtra(INTENT_ASPECT_RATIO_X, aspectRatioX);
        aspectRatioY = intent.getIntExtra(INTENT_ASPECT_RATIO_Y, aspectRatioY);
        compressionQuality = intent.getIntExtra(INTENT_IMAGE_COMPRESSION_QUALITY, compressionQuality);
        aspectRatioLocked = intent.getBooleanExtra(INTENT_LOCK_ASPECT_RATIO, false);
        maxSizeEnabled = intent.getBooleanExtra(INTENT_SET_BITMAP_MAX_WIDTH_HEIGHT, false);
        maxWidth = intent.getIntExtra(INTENT_BITMAP_MAX_WIDTH, maxWidth);
        maxHeight = intent.getIntExtra(INTENT_BITMAP_MAX_HEIGHT, maxHeight);
    }

    /**
     * Create the image URI
     */
    public final Uri createCameraImageUri(String imagePictureFileName) {
        // Camera files live in a "camera" folder under the external cache directory; mkdirs runs
        // only when the folder does not already exist.
        File baseImageFolder = new File(getExternalCacheDir(), "camera");
        //noinspection ResultOfMethodCallIgnored
        if (!baseImageFolder.exists()) {
            baseImageFolder.mkdirs();
        }

        File imagePath = new File(baseImageFolder, imagePictureFileName);
        // The authority is the package name plus ".provider", and it must match a FileProvider
        // authority for getUriForFile to succeed.
        return FileProvider.getUriForFile(this, getPackageName() + ".provider", imagePath);
    }
}
