/*
 * Adapts a legacy Camera preview to the base filter builder, which asks it for a display aspect
 * ratio and a renderer. It answers with a Camera1Renderer bound to the same camera and preview
 * size. addTarget and addTargetNamed only forward to the base class and return this for chaining.
 */
package app.camera;

import android.hardware.Camera;

import cn.ezandroid.ezfilter.environment.FitView;

import builder.RecorderBuilder;

import render.FilterItem;
import render.FilterRenderer;

public class Camera1Builder extends RecorderBuilder.FilterBuilderBase {
    private Camera camera;
    private Camera.Size previewSize;

    public Camera1Builder(Camera camera, Camera.Size previewSize) {
        this.camera = camera;
        this.previewSize = previewSize;
    }

    @Override
    protected float getAspectRatio(FitView environment) {
        // Height over width, so a 1920x1080 preview gives 1080 / 1920 = 0.5625, the same
        // orientation the renderer uses when it sets its render size.
        return ((float) this.previewSize.height) * 1.0f / ((float) this.previewSize.width);
    }

    @Override
    protected FilterRenderer createRenderer(FitView environment) {
        return new Camera1Renderer(environment, this.camera, this.previewSize);
    }

    public Camera1Builder addTarget(FilterItem target) {
        super.addFilter(target);
        return this;
    }

    public Camera1Builder addTargetNamed(String targetName, boolean downSample, boolean isRepeatDraw) {
        super.registerTarget(targetName, downSample, isRepeatDraw);
        return this;
    }
}
