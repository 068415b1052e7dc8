/*
 * Only the callback type is declared; nothing here captures a frame.
 */
package capture;

import android.graphics.Bitmap;

/**
 * Stand-in for the render library's frame capture (the library is not served).
 */
public final class FrameCapturer {
    private FrameCapturer() {
    }

    public interface BitmapCallback {
        void onBitmapAvailable(Bitmap bitmap);
    }
}
