package app.util;

import android.content.Context;

/**
 * Second name of PreferenceHelper used across the app; its nested types are PreferenceHelper's
 * (imports of them name PreferenceHelper).
 */
public class PrefsHelper extends PreferenceHelper {
    public PrefsHelper(Context context) {
        super(context);
    }
}
