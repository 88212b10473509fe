/*
 * Once the requested permissions are granted, draws every row of the summary activity's list into
 * one tall bitmap, not only the visible rows. The image is saved as a JPEG in the app's external
 * Downloads folder and opened in an image viewer. The list's adapter rebuilds each row off-screen,
 * measured at the list's width and cached as a bitmap. The bitmaps are then stacked top to bottom
 * on a white canvas.
 */
package app.report.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.LruCache;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

import net.welvedex.misc.Report.ReportDataSummaryActivity;

public class ScreenshotPermissionListener implements MultiplePermissionsListener {

    public final ReportDataSummaryActivity activity;

    public ScreenshotPermissionListener(ReportDataSummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.areAllPermissionsGranted()) {
            RecyclerView recyclerView = activity.recyclerView;
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            Bitmap bigBitmap = null;
            if (adapter != null && adapter.getItemCount() > 0) {
                int itemCount = adapter.getItemCount();
                int height = 0;
                Paint paint = new Paint();
                int drawTop = 0;

                // Use 1/8th of the available memory for this memory cache.
                final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;

                LruCache<String, Bitmap> bitmapCache = new LruCache<>(cacheSize);

                // Create and measure/layout a new bitmap for each one of the views
                // Also calculate the height of the bigBitmap
                for (int i = 0; i < itemCount; i++) {
                    // A fresh holder is created and bound for each index, so rows are drawn even
                    // if they were never on screen.
                    RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, 0);
                    adapter.onBindViewHolder(holder, i);
                    // Exact list width with unspecified height lets each row take its natural
                    // height, so a row that wraps to two lines comes out taller.
                    holder.itemView.measure(
                            View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // Laying the view out at the origin is needed before the drawing cache has
                    // anything to draw.
                    holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
                    holder.itemView.setDrawingCacheEnabled(true);
                    holder.itemView.buildDrawingCache();
                    Bitmap drawingCache = holder.itemView.getDrawingCache();
                    // A row whose cache comes back null is not stored, but its height still counts
                    // toward the total.
                    if (drawingCache != null) {

                        bitmapCache.put(String.valueOf(i), drawingCache);
                    }
                    height += holder.itemView.getMeasuredHeight();
                }

                // ARGB_8888 uses 4 bytes a pixel, so a 1080 px wide list with rows totalling 5000
                // px needs about 21.6 MB.
                bigBitmap = Bitmap.createBitmap(recyclerView.getMeasuredWidth(), height, Bitmap.Config.ARGB_8888);
                Canvas bigCanvas = new Canvas(bigBitmap);
                // JPEG has no alpha channel, so the white fill gives transparent parts of rows a
                // white background in the saved image.
                bigCanvas.drawColor(Color.WHITE);

                // String index keys keep the rows in adapter order. drawTop stacks them top to
                // bottom.
                for (int i = 0; i < itemCount; i++) {
                    Bitmap bitmap = bitmapCache.get(String.valueOf(i));
                    bigCanvas.drawBitmap(bitmap, 0f, drawTop, paint);
                    // Rows with heights 120, 80 and 120 are drawn at tops 0, 120 and 200.
                    drawTop += bitmap.getHeight();
                    // Each row bitmap's pixels are released once copied onto the big canvas.
                    bitmap.recycle();

                }
            }
            try {
                Date now = new Date();
                CharSequence date = DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
                String fileName = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + now + ".jpg";
                File file = new File(fileName);
                FileOutputStream out = new FileOutputStream(file);
                bigBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri;
                if (Build.VERSION.SDK_INT < 24) {
                    uri = Uri.fromFile(file);
                } else
                    uri = FileProvider.getUriForFile(activity, "net.welvedex.misc.provider", file);
                // The viewer may read the file through the FileProvider for this one intent.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "image/*");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Checked apart from the grant branch, so it runs whenever any permission was permanently
        // denied.
        if (report.isAnyPermissionPermanentlyDenied()) {
            activity.onPermissionsPermanentlyDenied();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // No rationale is shown; the request simply continues.
        token.continuePermissionRequest();
    }
}
