/*
 * Caches typefaces from the app's assets by file name, so each font file is read once per process
 * and later calls return the same Typeface instance.
 */
package l2;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates each typeface from the assets once and keeps it.
 */
public final class FontLoader
{
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    /**
     * synchronized keeps two threads from both missing the cache and creating the same font.
     */
    public static synchronized Typeface getTypeface(Context context, String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), name);
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
