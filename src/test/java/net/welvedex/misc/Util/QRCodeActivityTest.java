/*
 * Signs in a vendor, opens the QR screen from the vendor home menu, encodes typed text and saves
 * the image. The bitmap shown on screen is decoded back with ZXing to prove it holds the text. The
 * save must write a non-empty file named after the text and show a success toast.
 */
package net.welvedex.misc.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;

import net.welvedex.misc.R;
import net.welvedex.misc.ViewVendor.VendorMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.transaction.VendorFixture;

@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {

    @Test
    public void vendorMenuOpensItAndStartEncodesTypedTextAndSaveWritesTheImage() throws Exception {
        VendorFixture.signIn(RuntimeEnvironment.getApplication(), false);
        VendorMainActivity home = Robolectric.buildActivity(VendorMainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_qr_code);
        // The menu item must start QRCodeActivity, which is then built from that same intent.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), started.getComponent().getClassName());
        QRCodeActivity activity = Robolectric.buildActivity(QRCodeActivity.class, started).setup().get();
        ((EditText) activity.findViewById(R.id.edt_value)).setText("VEND-0042");

        // The image is read right after the click with no wait, so the encoding must be finished
        // by the time the click returns.
        activity.findViewById(R.id.start).performClick();

        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.qrImage)).getDrawable()).getBitmap();
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        // Copies the ARGB pixels row by row so ZXing can turn them into luminance values and
        // binarise them before decoding.
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels)));
        assertEquals("VEND-0042", new QRCodeReader().decode(binary).getText());

        activity.findViewById(R.id.save).performClick();

        // The file is named after the encoded text, VEND-0042.jpg, inside a QRCode folder of
        // external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "QRCode/VEND-0042.jpg");
        assertTrue(saved.length() > 0);
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
    }
}
