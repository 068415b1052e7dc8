package render;

import android.graphics.Bitmap;

/**
 * Stand-in for the render library (not served; it renders and encodes nothing). A render that a
 * pipeline can start from: a camera, a bitmap or a video.
 */
public abstract class FilterRenderer extends FilterBase {
    /**
     * The frame that a capture hands on. Nothing is rendered, so it is a blank frame of the render
     * size; a bitmap source hands on its bitmap.
     */
    protected Bitmap captureFrame() {
        return Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
    }
}
