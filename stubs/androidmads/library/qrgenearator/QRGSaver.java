package androidmads.library.qrgenearator;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the QRGenerator library's QRGSaver, which is not served. Writes the bitmap into
 * saveLocation as imageName plus the extension of imageType (0 PNG, 1 JPEG, 2 WEBP), creating
 * the folder; true when the file was written.
 */
public class QRGSaver {

    public static boolean save(String saveLocation, String imageName, Bitmap bitmap, int imageType) {
        if (bitmap == null) {
            return false;
        }
        Bitmap.CompressFormat format;
        String extension;
        switch (imageType) {
            case 0: format = Bitmap.CompressFormat.PNG; extension = ".png"; break;
            case 2: format = Bitmap.CompressFormat.WEBP; extension = ".webp"; break;
            default: format = Bitmap.CompressFormat.JPEG; extension = ".jpg"; break;
        }
        File folder = new File(saveLocation);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(new File(folder, imageName + extension))) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
