/*
 * Owns its own helper, so views never share a pipeline.
 */
package cn.ezandroid.ezfilter.environment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Stand-in for the render library's SurfaceView render view (the library is not served; it
 * renders and encodes nothing).
 */
public class SurfaceFitView extends SurfaceView implements FitView {
    private final RenderViewHelper renderHelper = new RenderViewHelper();

    public SurfaceFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RenderViewHelper getRenderHelper() {
        return renderHelper;
    }
}
