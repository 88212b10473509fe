package app.util;

import android.content.Context;

/**
 * The screen (an AppConstants activity) most recently created or resumed; callbacks that outlive
 * their fragment reach their host through it.
 */
public class ActivityHolder {
    public static Context appContext;
}
