/*
 * getAspectRatio is height over width, e.g. 0.5 for a bitmap 200 wide and 100 high. The renderer's
 * texture is generated but never filled, and captureFrame returns the held Bitmap itself.
 */
package builder;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import cn.ezandroid.ezfilter.environment.FitView;

import render.FilterRenderer;

/**
 * Stand-in for the render library's bitmap source (the library is not served; it renders and
 * encodes nothing). Its renderer keeps the bitmap, renders at its size and hands it to a capture.
 */
class BitmapBuilder extends RecorderBuilder.FilterBuilderBase {
    private final Bitmap bitmap;

    BitmapBuilder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    protected float getAspectRatio(FitView view) {
        return (float) bitmap.getHeight() / bitmap.getWidth();
    }

    @Override
    protected FilterRenderer createRenderer(FitView view) {
        return new BitmapRenderer(bitmap);
    }

    static class BitmapRenderer extends FilterRenderer {
        private final Bitmap bitmap;

        BitmapRenderer(Bitmap bitmap) {
            this.bitmap = bitmap;
            setFragmentShader("precision mediump float;\nuniform sampler2D inputImageTexture;\nvarying vec2 textureCoordinate;\nvoid main() {\n   gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}\n");
        }

        @Override
        protected void initGLContext() {
            super.initGLContext();
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];
            setRenderSize(bitmap.getWidth(), bitmap.getHeight());
        }

        @Override
        protected Bitmap captureFrame() {
            return bitmap;
        }

        @Override
        public void destroy() {
            super.destroy();
            if (textureId != 0) {
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
                textureId = 0;
            }
        }
    }
}
