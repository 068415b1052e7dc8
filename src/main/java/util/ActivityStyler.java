/*
 * Static helpers for the screens: a full-screen window with no title, the display height, and
 * dp-to-pixel conversion from display metrics.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window style and size helpers for the screens.
 */
public class ActivityStyler {
    /**
     * Hides the title and the status bar. Call it before super.onCreate, as window features must
     * be requested before the content is set.
     */
    public static void applyStyle(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** The display height in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Converts dp to pixels for this display; the fraction is dropped. */
    public static int convertDimension(Context context, int dp) {
        // E.g. 10 dp at density 2.75 gives 27.5, truncated to 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
