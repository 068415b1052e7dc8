/*
 * Opens the system picker on the shared images or videos collection through one private helper
 * that sends an ACTION_PICK intent aimed at that collection. The chosen item arrives later in the
 * calling activity's onActivityResult under the given request code.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Opens the gallery to pick a file; the result comes back to the calling activity's
 * onActivityResult with requestCode.
 */
public class GalleryLauncher {
    /** context must be the activity that wants the result. */
    public static void openGallery(Context context, int requestCode) {
        pick(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, requestCode);
    }

    /** context must be the activity that wants the result. */
    public static void pickVideo(Context context, int requestCode) {
        pick(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, requestCode);
    }

    /**
     * Casting the context throws ClassCastException when it is not an Activity, and then no intent
     * is sent.
     */
    private static void pick(Context context, Uri collection, int requestCode) {
        ((Activity) context).startActivityForResult(new Intent(Intent.ACTION_PICK, collection), requestCode);
    }
}
