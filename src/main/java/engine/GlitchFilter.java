/*
 * Builds a fragment shader by wrapping a main() body in a shared header that declares time, touch
 * and helper functions. After the parent sets up the program, initShaderHandles looks up the time
 * and touch uniforms. Before each draw, bindShaderValues lets the parent bind its values, then
 * sets the wrapped time and the flipped touch point.
 */
package engine;

import android.opengl.GLES20;
import android.os.SystemClock;

import render.FilterItem;

/**
 * One glitch filter: the body of main() in a fragment shader over the source image. Every body
 * gets the same header, so the uniforms and helpers are written once; a uniform that a body leaves
 * unused is compiled out, its location is -1, and GLES20 ignores values set at -1.
 */
class GlitchFilter extends FilterItem {
    /**
     * splitAt reads red at textureCoordinate plus offset, green at it and blue at minus offset,
     * and forces alpha to 1.
     */
    private static final String HEADER = "precision mediump float;\nuniform sampler2D inputImageTexture;\nuniform float time;\nuniform vec2 touch;\nvarying vec2 textureCoordinate;\n"
            + "vec4 colorAt(vec2 point) { return texture2D(inputImageTexture, point); }\n"
            + "float random(vec2 point) { return fract(sin(dot(point, vec2(12.9898, 78.233))) * 43758.5453); }\n"
            + "vec4 splitAt(vec2 offset) { return vec4(colorAt(textureCoordinate + offset).r, colorAt(textureCoordinate).g, colorAt(textureCoordinate - offset).b, 1.0); }\n";

    /** The last touch, 0..1 across and down the view; the centre until the first touch. */
    float touchX = 0.5f;
    float touchY = 0.5f;
    private int timeHandle;
    private int touchHandle;

    GlitchFilter(String mainBody) {
        setFragmentShader(HEADER + "void main() {\n" + mainBody + "\n}\n");
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        timeHandle = GLES20.glGetUniformLocation(programHandle, "time");
        touchHandle = GLES20.glGetUniformLocation(programHandle, "touch");
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        // A mediump float holds about three digits, so time wraps every 20 s to keep moving smoothly.
        GLES20.glUniform1f(timeHandle, SystemClock.uptimeMillis() % 20000 / 1000f);
        // Texture y grows up the screen, while view y grows down it.
        GLES20.glUniform2f(touchHandle, touchX, 1f - touchY);
    }
}
