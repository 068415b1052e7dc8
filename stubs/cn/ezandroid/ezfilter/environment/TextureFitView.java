/*
 * Like SurfaceFitView, it has only the inflation constructor and a per-view helper.
 */
package cn.ezandroid.ezfilter.environment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * Stand-in for the render library's TextureView render view (the library is not served; it
 * renders and encodes nothing).
 */
public class TextureFitView extends TextureView implements FitView {
    private final RenderViewHelper renderHelper = new RenderViewHelper();

    public TextureFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RenderViewHelper getRenderHelper() {
        return renderHelper;
    }
}
