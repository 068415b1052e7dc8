/*
 * registerTarget keeps only the path and ignores downSample and isRepeatDraw. into calls
 * createRenderer before getAspectRatio, which VideoBuilder needs, and starts the pipeline in
 * between.
 */
package builder;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.camera2.CameraDevice;
import android.net.Uri;
import android.util.Size;

import app.camera.Camera1Builder;
import app.camera.Camera2Builder;

import cn.ezandroid.ezfilter.environment.FitView;

import java.util.ArrayList;
import java.util.List;

import render.FilterItem;
import render.FilterRenderer;
import render.VideoRecorder;

/**
 * Stand-in for the render library's pipeline builder (the library is not served; it renders and
 * encodes nothing). Each source gets a builder; into(view) makes the pipeline and shows it.
 */
public class RecorderBuilder {
    public static Camera2Builder fromCamera(CameraDevice camera, Size previewSize) {
        return new Camera2Builder(camera, previewSize);
    }

    public static Camera1Builder fromCamera(Camera camera, Camera.Size previewSize) {
        return new Camera1Builder(camera, previewSize);
    }

    public static FilterBuilderBase fromBitmap(Bitmap bitmap) {
        return new BitmapBuilder(bitmap);
    }

    public static FilterBuilderBase fromVideo(Uri uri) {
        return new VideoBuilder(uri);
    }

    public abstract static class FilterBuilderBase {
        private final List<FilterItem> filters = new ArrayList<>();
        private String outputPath;

        public FilterBuilderBase addFilter(FilterItem filter) {
            filters.add(filter);
            return this;
        }

        /** The pipeline records to this path. */
        public FilterBuilderBase registerTarget(String path, boolean downSample, boolean isRepeatDraw) {
            outputPath = path;
            return this;
        }

        /** Builds the pipeline from the source's renderer and the added filters, and shows it. */
        public VideoRecorder into(FitView view) {
            VideoRecorder recorder = new VideoRecorder(createRenderer(view), filters, outputPath);
            view.setPipeline(recorder);
            view.setAspectRatio(getAspectRatio(view));
            return recorder;
        }

        protected abstract float getAspectRatio(FitView view);

        protected abstract FilterRenderer createRenderer(FitView view);
    }
}
