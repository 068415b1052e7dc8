/*
 * Adapts a camera2 CameraDevice to the base filter builder in the same way Camera1Builder handles
 * the legacy camera. It reports a height-over-width aspect ratio and supplies a Camera2Renderer
 * built from the device and preview Size. Target registration is forwarded to the base class with
 * fluent returns.
 */
package app.camera;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraDevice;
import android.os.Build;
import android.util.Size;

import cn.ezandroid.ezfilter.environment.FitView;

import builder.RecorderBuilder;

import render.FilterItem;
import render.FilterRenderer;

/**
 * Only silences lint's API-level warnings for the camera2 and Size types. It adds no run-time
 * check on older devices.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2Builder extends RecorderBuilder.FilterBuilderBase {
    private CameraDevice cameraDevice;
    private Size previewSize;

    public Camera2Builder(CameraDevice camera, Size previewSize) {
        this.cameraDevice = camera;
        this.previewSize = previewSize;
    }

    @Override
    protected float getAspectRatio(FitView environment) {
        // For example, a 1280x720 Size gives 720 / 1280 = 0.5625.
        return ((float) this.previewSize.getHeight()) * 1.0f / ((float) this.previewSize.getWidth());
    }

    @Override
    protected FilterRenderer createRenderer(FitView environment) {
        return new Camera2Renderer(environment, this.cameraDevice, this.previewSize);
    }

    public Camera2Builder addTarget(FilterItem target) {
        super.addFilter(target);
        return this;
    }

    public Camera2Builder addTargetNamed(String targetName, boolean downSample, boolean isRepeatDraw) {
        super.registerTarget(targetName, downSample, isRepeatDraw);
        return this;
    }
}
