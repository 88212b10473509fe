/*
 * Shows the new version number and description that the splash passes as extras, styled with two
 * bundled fonts. When the download button is pressed, it sends the user to the store listing for
 * this package. The market: link is tried first, and a web store link is the fallback when no app
 * can open it; the screen finishes either way.
 */
package net.welvedex.misc;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class UpdateVersionActivity extends AppCompatActivity {

    public TextView titleView, versionView, infoView;
    public Button downloadButton;
    public Typeface regularTypeface, boldTypeface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_version);

        regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Regular.otf");
        boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Bold.otf");

        titleView = findViewById(R.id.tvNewUpdateTitle);
        versionView = findViewById(R.id.tvNewVersion);
        infoView = findViewById(R.id.tvInfo);
        downloadButton = findViewById(R.id.btnDownload);

        // A missing AppVersion extra shows as "Version : null", since string concatenation writes
        // null as that text.
        versionView.setText("Version : " + getIntent().getStringExtra("AppVersion"));
        infoView.setText(getIntent().getStringExtra("AppDescription"));

        titleView.setTypeface(boldTypeface);
        versionView.setTypeface(boldTypeface);
        infoView.setTypeface(regularTypeface);
        downloadButton.setTypeface(boldTypeface);

        downloadButton.setOnClickListener(v -> {

            final String appPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "market://details?id=" + appPackageName
                ))
                );
                finish();
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "https://play.google.com/store/apps/details?id=" + appPackageName
                )));
                finish();
            }
        });
    }
}
