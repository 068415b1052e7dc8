package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import wda.videoeffects.effectvideo.glitchvideoeffect.R;

/**
 * Shares a saved file through the system chooser. The file:// Uri may only leave the app because
 * SdkInitializer relaxes the VM policy.
 */
public class ShareHelper {
    public static void shareImage(Context context, String path) {
        share(context, path, "image/*");
    }

    public static void shareVideo(Context context, String path) {
        share(context, path, "video/*");
    }

    private static void share(Context context, String path, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        // Uri.fromFile only wraps the path; whether the file exists is not checked here.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }
}
