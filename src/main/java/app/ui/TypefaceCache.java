package app.ui;

import android.content.Context;
import android.graphics.Typeface;

import androidx.collection.ArrayMap;

/**
 * An utility class to cache the typefaces
 */
public class TypefaceCache {
    public static final ArrayMap<String, Typeface> typefaceCache = new ArrayMap<>();

    public static Typeface loadTypeface(Context context, String fontName) {
        Typeface typeface;
        // The lock spans lookup and insert, so two callers of this method cannot both load the
        // same font.
        synchronized(typefaceCache) {
            // A negative index means the font is not cached yet
            if(typefaceCache.indexOfKey(fontName) < 0) {
                // "Roboto" opens fonts/Roboto.ttf. If loading throws, nothing is cached.
                typeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", fontName));
                typefaceCache.put(fontName, typeface);
                return typeface;
            }

            return typefaceCache.getOrDefault(fontName, null);
        }
    }
}
