/*
 * setPipeline starts every pipeline it is given; requestRender before one is set does nothing.
 */
package cn.ezandroid.ezfilter.environment;

import render.VideoRecorder;

/**
 * Stand-in for the render library's view helper (the library is not served), shared by
 * SurfaceFitView and TextureFitView. It keeps the pipeline, the scale type, the render mode and
 * the aspect ratio, and runs the pipeline's renders on the calling thread; it draws nothing to the
 * screen.
 */
public class RenderViewHelper {
    public enum ScaleType {
        FIT_CENTER, CENTER_CROP
    }

    private VideoRecorder pipeline;
    private ScaleType scaleType = ScaleType.CENTER_CROP;
    private int renderMode;
    private float aspectRatio;

    public void setPipeline(VideoRecorder pipeline) {
        this.pipeline = pipeline;
        pipeline.start();
    }

    public void requestRender() {
        if (pipeline != null) {
            pipeline.drawFrame();
        }
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}
