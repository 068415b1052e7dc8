/*
 * One static Bitmap shared across screens; each capture overwrites the last.
 */
package util;

import android.graphics.Bitmap;

/**
 * Hands the captured image from the camera screens to SaveService and the preview screen.
 */
public class BitmapHolder {
    public static Bitmap bitmap;
}
