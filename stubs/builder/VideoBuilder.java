/*
 * createRenderer must run before getAspectRatio, which reads its renderer. The ratio stays 0 until
 * initGLContext sets a size, e.g. 0.5625 for a 1920 by 1080 video. initGLContext first releases
 * any earlier player and texture, and rethrows IOException from the player as unchecked.
 */
package builder;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLES20;
import android.view.Surface;

import cn.ezandroid.ezfilter.environment.FitView;

import java.io.IOException;
import java.io.UncheckedIOException;

import render.FilterRenderer;
import render.FrameListener;

/**
 * Stand-in for the render library's video source (the library is not served; it renders and
 * encodes nothing). Its renderer plays the video, looping, with MediaPlayer into the
 * SurfaceTexture of its input texture, as the camera renderers feed theirs.
 */
class VideoBuilder extends RecorderBuilder.FilterBuilderBase {
    private final Uri uri;
    private VideoRenderer renderer;

    VideoBuilder(Uri uri) {
        this.uri = uri;
    }

    /** The video's height over its width, known once the renderer has prepared the player. */
    @Override
    protected float getAspectRatio(FitView view) {
        return renderer.getWidth() == 0 ? 0f : (float) renderer.getHeight() / renderer.getWidth();
    }

    @Override
    protected FilterRenderer createRenderer(FitView view) {
        renderer = new VideoRenderer(uri, view);
        return renderer;
    }

    static class VideoRenderer extends FilterRenderer implements SurfaceTexture.OnFrameAvailableListener, FrameListener {
        private final Uri uri;
        private final FitView view;
        private SurfaceTexture surfaceTexture;
        private MediaPlayer player;

        VideoRenderer(Uri uri, FitView view) {
            this.uri = uri;
            this.view = view;
            setFragmentShader("#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nuniform samplerExternalOES inputImageTexture;\nvarying vec2 textureCoordinate;\nvoid main() {\n   gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}\n");
        }

        @Override
        protected void initGLContext() {
            super.initGLContext();
            release();
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];
            surfaceTexture = new SurfaceTexture(textureId);
            surfaceTexture.setOnFrameAvailableListener(this);
            player = new MediaPlayer();
            try {
                player.setDataSource(view.getContext(), uri);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            player.setSurface(new Surface(surfaceTexture));
            player.setLooping(true);
            try {
                player.prepare();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            player.start();
            setRenderSize(player.getVideoWidth(), player.getVideoHeight());
        }

        @Override
        protected void onDrawFrame() {
            surfaceTexture.updateTexImage();
            super.onDrawFrame();
        }

        @Override
        public void onFrameAvailable(SurfaceTexture texture) {
            view.requestRender();
        }

        @Override
        public void destroy() {
            super.destroy();
            release();
        }

        private void release() {
            if (player != null) {
                player.release();
                player = null;
            }
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
            if (textureId != 0) {
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
                textureId = 0;
            }
        }
    }
}
