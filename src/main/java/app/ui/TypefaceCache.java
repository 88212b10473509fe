package app.ui;

import android.content.Context;
import android.graphics.Typeface;

/**
 * An utility class to cache the typefaces
 */
public class TypefaceCache {
    public static final c.e.h_2<String, Typeface> typefaceCache = new c.e.h_2<>();

    public static Typeface loadTypeface(Context context, String fontName) {
        Typeface typeface;
        // The lock spans lookup and insert, so two callers of this method cannot both load the
        // same font.
        synchronized(typefaceCache) {
            // A negative index means the font is not cached yet
            if(typefaceCache.e(fontName) < 0) {
                // "Roboto" opens fonts/Roboto.ttf. If loading throws, nothing is cached.
                typeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", fontName));
                typefaceCache.put(fontName, typeface);
                return typeface;
            }

            return typefaceCache.getOrDefault(fontName, null);
        }
    }
}
