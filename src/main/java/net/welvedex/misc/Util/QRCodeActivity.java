/*
 * Turns text typed in a field into a QR code image and saves it to external storage. The generate
 * button sizes the code from the screen and keeps the resulting bitmap in a field. The save button
 * writes whatever bitmap that field holds, so Generate must run before Save for there to be an
 * image to save.
 */
package net.welvedex.misc.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import androidmads.library.qrgenearator.QRGEncoder;
import androidmads.library.qrgenearator.QRGSaver;

import com.google.zxing.WriterException;

import net.welvedex.misc.R;

/**
 * Encodes the typed text as a QR bitmap and saves it through QRGSaver.save, passing the directory, the
 * trimmed text and the bitmap.
 */
public class QRCodeActivity extends AppCompatActivity {
    public String logTag = "GenerateQRCode";

    public ImageView qrImageView;
    public Button startButton, saveButton;
    public EditText valueEditText;
    public Bitmap bitmap;
    public QRGEncoder qrCodeGenerator;
    /**
     * The directory is built once, when the activity is constructed, from the external storage
     * root plus "/QRCode/".
     */
    public String qrText, saveDirectory = Environment.getExternalStorageDirectory().getPath() + "/QRCode/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        qrImageView = findViewById(R.id.qrImage);
        valueEditText = findViewById(R.id.edt_value);
        startButton = findViewById(R.id.start);
        saveButton = findViewById(R.id.save);

        startButton.setOnClickListener(v -> {
            qrText = valueEditText.getText().toString();
            // Empty text shows an error on the field, and no bitmap is built.
            if (qrText.length() > 0) {
                Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                int width = point.x;
                int height = point.y;
                // Uses three quarters of the screen's shorter side; on a 1080 by 1920 screen that
                // is 1080 * 3 / 4 = 810 pixels.
                int smallerDimension = width < height ? width : height;
                smallerDimension = smallerDimension * 3 / 4;

                qrCodeGenerator = new QRGEncoder(qrText, null, "TEXT_TYPE", smallerDimension);
                try {
                    bitmap = qrCodeGenerator.encodeAsBitmap();
                    qrImageView.setImageBitmap(bitmap);
                } catch (WriterException exception) {
                    // An encoding failure is discarded, so the image view keeps any earlier
                    // bitmap.
                    exception.toString();
                }
            } else {
                valueEditText.setError("Required");
            }
        });

        saveButton.setOnClickListener(v -> {
            try {
                boolean saved;
                String result;
                saved = QRGSaver.save(saveDirectory, valueEditText.getText().toString().trim(), bitmap, 1);
                if (saved) {
                    result = "Image Saved";
                } else {
                    result = "Image Not Saved";
                }
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
