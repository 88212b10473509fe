/*
 * Runs the image picker through its dialog, the camera or gallery result, and the uCrop screen,
 * and checks the path it returns. setUp clears FileProvider's cache, grants camera and storage
 * permission, makes the camera intent resolve, and builds a plain host activity. pick clicks a
 * dialog option and builds the picker from the intent the host starts. writePhoto saves a JPEG and
 * returns a FileProvider URI, and crop runs uCrop on the picker's intent and feeds its result
 * back. Cancelled picks and gallery picks without a name must return RESULT_CANCELED.
 */
package net.welvedex.misc.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import app.util.PhotoPickerHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Native graphics make Bitmap drawing and JPEG compression produce real bytes, which the tests
 * write and measure.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerActivityTest {
    private AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the roots of the first test's sandbox folders in a static cache.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // Reflection reaches the private static map; clearing it makes each test's FileProvider
        // read its own folders.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without a resolver for ACTION_IMAGE_CAPTURE, the picker would find no camera app to
        // start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // A bare AppCompatActivity is enough to show the dialog and start the picker.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Picks the dialog option as a person would and opens the picker the host starts. */
    private ImagePickerActivity pick(int option) {
        ImagePickerActivity.showPickerDialog(host, new PhotoPickerHost.OptionListener(host));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(option);
        // The dialog starts the picker for a result on the host, so the intent is taken from the
        // host and the picker is built from it.
        Intent start = shadowOf(host).getNextStartedActivityForResult().intent;
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, start).setup().get();
        // Lets the picker start its first request, camera or gallery, before the caller reads it.
        ShadowLooper.idleMainLooper();
        return picker;
    }

    private static Uri writePhoto(ImagePickerActivity picker, String name) throws Exception {
        // Writes under a camera folder in the external cache. The URI uses the package name plus
        // .provider as its authority, so the provider must cover that folder.
        File file = new File(new File(picker.getExternalCacheDir(), "camera"), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 400 by 300 image compressed at quality 90 gives a small but non-empty JPEG.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return FileProvider.getUriForFile(picker, picker.getPackageName() + ".provider", file);
    }

    /** Runs the crop screen on what the picker sent it, presses Crop and hands its answer back. */
    private void crop(ImagePickerActivity picker) {
        Intent cropIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), cropIntent.getComponent().getClassName());
        ActivityController<UCropActivity> controller = Robolectric.buildActivity(UCropActivity.class, cropIntent).setup();
        // Follows a fixed path in uCrop's view tree to the Crop button: the first child of the
        // content view, then child 1, then its child 1. A change in uCrop's layout would need a
        // new path.
        ViewGroup bar = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        ((Button) ((ViewGroup) ((ViewGroup) bar).getChildAt(1)).getChildAt(1)).performClick();
        // Returns uCrop's result code and data to the picker as its activity result.
        shadowOf(picker).receiveResult(cropIntent, shadowOf(controller.get()).getResultCode(),
                shadowOf(controller.get()).getResultIntent());
    }

    @Test
    public void takePictureGoesThroughCropAndReturnsPath() throws Exception {
        ImagePickerActivity picker = pick(0);
        Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The picker chose this file name before starting capture, and it reads the photo back
        // from that name.
        writePhoto(picker, ImagePickerActivity.pendingCameraFileName);
        // The camera result carries no data, so the picker relies on the stored file name.
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);

        crop(picker);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Uri path = shadowOf(picker).getResultIntent().getParcelableExtra("path");
        // The cropped image goes to the internal cache under the same name and must not be empty.
        assertEquals(Uri.fromFile(new File(picker.getCacheDir(), ImagePickerActivity.pendingCameraFileName)), path);
        assertTrue(new File(path.getPath()).length() > 0);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void chooseFromGalleryGoesThroughCropAndReturnsPath() throws Exception {
        ImagePickerActivity picker = pick(1);
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri photo = writePhoto(picker, "shop.jpg");
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));

        crop(picker);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Uri path = shadowOf(picker).getResultIntent().getParcelableExtra("path");
        // The gallery result keeps the picked file's name, shop.jpg, in the cache.
        assertEquals(Uri.fromFile(new File(picker.getCacheDir(), "shop.jpg")), path);
    }

    @Test
    public void cancelledPickReturnsCanceled() {
        ImagePickerActivity picker = pick(1);
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;

        shadowOf(picker).receiveResult(gallery, Activity.RESULT_CANCELED, null);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void galleryPickWithoutANameReturnsCanceled() {
        ImagePickerActivity picker = pick(1);
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;

        // No provider answers for this URI, so the query gives no cursor.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media.unknown/images/7")));

        // With no name to use, the picker returns RESULT_CANCELED and finishes.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }
}
