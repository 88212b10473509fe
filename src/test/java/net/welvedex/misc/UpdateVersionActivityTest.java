/*
 * Opens the update screen with a version and a description, checks both are shown, and presses
 * download. answerOnly lets exactly one link resolve while activity checking is on, so each test
 * decides whether the store app link or the web page link can start. In both tests the started
 * intent carries the link and the screen finishes.
 */
package net.welvedex.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateVersionActivityTest {

    private UpdateVersionActivity open() {
        // The first test expects these extras to appear as "Version : 2.4" and the description
        // text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateVersionActivity.class)
                .putExtra("AppVersion", "2.4").putExtra("AppDescription", "Faster delivery lists");
        return Robolectric.buildActivity(UpdateVersionActivity.class, intent).setup().get();
    }

    /** Only an activity for this link answers; any other link throws ActivityNotFoundException. */
    private void answerOnly(String link) {
        Application app = RuntimeEnvironment.getApplication();
        // Without resolution checks every start would succeed and the web fallback could never be
        // reached.
        shadowOf(app).checkActivities(true);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // The package and class names only need to exist so the intent resolves.
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "store.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
    }

    @Test
    public void showsVersionAndDescriptionAndDownloadOpensStoreApp() {
        // With the store link resolvable, download must open it directly.
        answerOnly("market://details?id=net.welvedex.misc");
        UpdateVersionActivity activity = open();
        assertEquals("Version : 2.4", ((TextView) activity.findViewById(R.id.tvNewVersion)).getText().toString());
        assertEquals("Faster delivery lists", ((TextView) activity.findViewById(R.id.tvInfo)).getText().toString());

        activity.findViewById(R.id.btnDownload).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=net.welvedex.misc", started.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadFallsBackToWebPageWithoutStoreApp() {
        // Only the web page link resolves, so the store link fails and the screen must open the
        // web page instead.
        answerOnly("https://play.google.com/store/apps/details?id=net.welvedex.misc");
        UpdateVersionActivity activity = open();

        activity.findViewById(R.id.btnDownload).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=net.welvedex.misc", started.getDataString());
        assertTrue(activity.isFinishing());
    }
}
