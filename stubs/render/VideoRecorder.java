package render;

import capture.FrameCapturer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the render library's pipeline (the library is not served): a source render and the
 * filters drawn after it. It runs every render's lifecycle, but it renders and encodes nothing: a
 * recording leaves an empty file at its output path.
 */
public class VideoRecorder {
    private final FilterRenderer renderer;
    private final List<FilterItem> filters;
    private String outputPath;
    private boolean started;
    private boolean recording;

    public VideoRecorder(FilterRenderer renderer, List<FilterItem> filters, String outputPath) {
        this.renderer = renderer;
        this.filters = new ArrayList<>(filters);
        this.outputPath = outputPath;
    }

    /** Run by the view that shows this pipeline: initialises every render at once. */
    public void start() {
        started = true;
        renderer.initGLContext();
        for (FilterItem filter : filters) {
            filter.initGLContext();
        }
    }

    /** Run by the view on each render request: the source, then each filter in order. */
    public void drawFrame() {
        if (!started) {
            return;
        }
        renderer.onDrawFrame();
        for (FilterItem filter : filters) {
            filter.onDrawFrame();
        }
    }

    public void addFilter(FilterItem filter) {
        if (filter == null || filters.contains(filter)) {
            return;
        }
        filters.add(filter);
        if (started) {
            filter.initGLContext();
        }
    }

    public void removeFilter(FilterItem filter) {
        filters.remove(filter);
    }

    public List<FilterItem> getFilters() {
        return filters;
    }

    public FilterRenderer getRenderer() {
        return renderer;
    }

    public void captureBitmap(FrameCapturer.BitmapCallback callback, boolean waitForFrame) {
        drawFrame();
        callback.onBitmapAvailable(renderer.captureFrame());
    }

    public boolean isRecording() {
        return recording;
    }

    public void setOutputPath(String path) {
        outputPath = path;
    }

    /** Opens the output file, as an encoder would; nothing is ever written to it. */
    public void startRecording() {
        try {
            new FileOutputStream(outputPath).close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        recording = true;
    }

    public void stopRecording() {
        recording = false;
    }

    /** Stops recording and destroys every render; the pipeline draws no more. */
    public void release() {
        stopRecording();
        started = false;
        renderer.destroy();
        for (FilterItem filter : filters) {
            filter.destroy();
        }
    }

    public void detachRender(FilterBase render) {
        render.destroy();
        filters.remove(render);
    }
}
