/*
 * Decodes an image Uri into a Bitmap through the ContentResolver and rethrows IO errors unchecked.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a picked or cropped image.
 */
public class BitmapLoader {
    /** Reads uri through the ContentResolver, so content:// and file:// Uris both work. */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // decodeStream returns null for data it cannot decode; try-with-resources closes the
            // stream either way.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
