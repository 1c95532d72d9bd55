// Stand-in for the WebP decoder library: decodes with BitmapFactory.
package me.everything.webp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes an image resource and scales it to a given size.
 */
public final class WebPDecoder {

    private static final WebPDecoder INSTANCE = new WebPDecoder();

    private WebPDecoder() {
    }

    public static WebPDecoder getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the resource scaled to width x height, or null when it can't be decoded.
     */
    public Bitmap decodeWebP(Context context, int resId, int width, int height) {
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId);
        if (source == null || width <= 0 || height <= 0) {
            return source;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        if (scaled != source) {
            source.recycle();
        }
        return scaled;
    }
}
