/*
 * Each default forwards to getRenderHelper(), so implementers supply only that helper and
 * getContext().
 */
package cn.ezandroid.ezfilter.environment;

import android.content.Context;

import render.VideoRecorder;

/**
 * Stand-in for the render library's fit view (the library is not served; it renders and encodes
 * nothing). SurfaceFitView and TextureFitView keep their state in a RenderViewHelper.
 */
public interface FitView extends GLEnvironment {
    Context getContext();

    RenderViewHelper getRenderHelper();

    default void setScaleType(RenderViewHelper.ScaleType scaleType) {
        getRenderHelper().setScaleType(scaleType);
    }

    default void setRenderMode(int renderMode) {
        getRenderHelper().setRenderMode(renderMode);
    }

    default void setAspectRatio(float aspectRatio) {
        getRenderHelper().setAspectRatio(aspectRatio);
    }

    /** Shows this pipeline from now on and starts each of its renders. */
    default void setPipeline(VideoRecorder pipeline) {
        getRenderHelper().setPipeline(pipeline);
    }

    @Override
    default void requestRender() {
        getRenderHelper().requestRender();
    }
}
