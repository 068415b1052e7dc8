/*
 * Resolves the app's output folder on external storage, builds the file name prefix from the app
 * name, and shows short toasts.
 */
package util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

import wda.videoeffects.effectvideo.glitchvideoeffect.R;

/**
 * Where and under which names the app saves, plus a short toast.
 */
public class AppUtils {
    /**
     * The app's folder on external storage, named after the app. It is created here, because the
     * screens make their subfolder with a single mkdir.
     */
    public static String getOutputFolder(Context context) {
        File folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        // The result is ignored: mkdirs returns false for an existing folder, which is fine here.
        folder.mkdirs();
        return folder.getPath();
    }

    /** The app name without spaces, put before the time stamp of saved file names. */
    public static String getFilePrefix(Context context) {
        // E.g. an app name "My App" gives "MyApp".
        return context.getString(R.string.app_name).replace(" ", "");
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
