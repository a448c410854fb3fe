/*
 * Decodes an image file scaled down for display: a bounds-only pass reads the pixel size, a
 * whole-number sample factor is derived from the longer side against the requested box, and a
 * second pass decodes the pixels with RGB_565 preferred.
 */
package com.fennevio.lmsaappclient.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {
    public static Bitmap decodeSampledBitmap(String path, float width, float height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        int candidate = 0;
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        if (originalWidth > originalHeight && originalWidth > width) {
            int width1 = options.outWidth;
            // Example: a 4000x3000 image with width 1000 gives 4000/1000 = 4, so the second decode
            // samples every fourth pixel in each direction.
            candidate = (int)(width1 / width);
        } else if (originalWidth < originalHeight && originalHeight > height) {
            int h = options.outHeight;
            candidate = (int)(h / height);
        } else {
            candidate = 1;
        }
        if (candidate <= 0) {
            candidate = 1;
        }
        options.inSampleSize = candidate;
        bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap;
    }


}
