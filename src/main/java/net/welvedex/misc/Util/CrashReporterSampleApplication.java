/*
 * Application subclass whose creation only runs the base Application setup.
 */
package net.welvedex.misc.Util;

import android.app.Application;

public class CrashReporterSampleApplication extends Application {
    public CrashReporterSampleApplication() {
    }

    public void onCreate() {
        super.onCreate();
    }
}
