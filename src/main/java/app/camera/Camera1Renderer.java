/*
 * Draws a legacy camera preview through GL. initGLContext creates an external OES texture, wraps
 * it in a SurfaceTexture sized to the preview, attaches that to the camera and starts the preview.
 * Each new camera frame reaches onFrameAvailable, which only asks the GL environment to render.
 * onDrawFrame then latches the newest image with updateTexImage before the base draw, and
 * bindShaderValues feeds the vertices, the external texture and the SurfaceTexture's transform to
 * the shaders. destroy releases the SurfaceTexture and deletes the texture, the same pair that
 * initGLContext replaces on a re-init.
 */
package app.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import cn.ezandroid.ezfilter.environment.GLEnvironment;

import java.nio.Buffer;

import render.FilterRenderer;
import render.FrameListener;

public class Camera1Renderer extends FilterRenderer implements SurfaceTexture.OnFrameAvailableListener, FrameListener {
    private Camera camera;
    private GLEnvironment frameCallback;
    private Camera.Size previewSize;
    private SurfaceTexture surfaceTexture;
    /**
     * One 4x4 matrix that getTransformMatrix refills on every bind, so drawing allocates nothing
     * per frame.
     */
    private float[] transformMatrix;
    /**
     * Location of u_Matrix in the linked program, found in initShaderHandles and read in
     * bindShaderValues.
     */
    private int transformLocation;

    public Camera1Renderer(GLEnvironment callback, Camera camera, Camera.Size size) {
        this.transformMatrix = new float[16];

        this.frameCallback = callback;
        this.camera = camera;
        this.previewSize = size;
        // The preview arrives as an external OES texture, sampled through the SurfaceTexture transform
        setVertexShader("uniform mat4 u_Matrix;\nattribute vec4 position;\nattribute vec2 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n   vec4 texPos = u_Matrix * vec4(inputTextureCoordinate, 1, 1);\n   textureCoordinate = texPos.xy;\n   gl_Position = position;\n}\n");
        setFragmentShader("#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nuniform samplerExternalOES inputImageTexture;\nvarying vec2 textureCoordinate;\nvoid main() {\n   gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}\n");
    }

    @Override
    protected void bindShaderValues() {
        ((Buffer) this.vertexBuffer).position(0);
        // A stride of 8 is two 4-byte floats per vertex.
        GLES20.glVertexAttribPointer(this.positionHandle, 2, GLES20.GL_FLOAT, false, 8, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionHandle);

        ((Buffer) this.textureCoordBuffers[this.bufferIndex]).position(0);
        GLES20.glVertexAttribPointer(this.textureCoordHandle, 2, GLES20.GL_FLOAT, false, 8, this.textureCoordBuffers[this.bufferIndex]);
        GLES20.glEnableVertexAttribArray(this.textureCoordHandle);

        // The sampler uniform 0 points at texture unit 0, where the external texture is bound.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.textureId);
        GLES20.glUniform1i(this.textureSamplerHandle, 0);

        // The matrix maps the quad's 0..1 coordinates onto the valid region of the current camera
        // buffer. It can change after each updateTexImage, so it is read again on every bind.
        this.surfaceTexture.getTransformMatrix(this.transformMatrix);
        GLES20.glUniformMatrix4fv(this.transformLocation, 1, false, this.transformMatrix, 0);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The SurfaceTexture goes first because it feeds the texture deleted next. Nulling both
        // fields makes a second destroy skip them.
        if (this.surfaceTexture != null) {
            this.surfaceTexture.release();
            this.surfaceTexture = null;
        }
        if (this.textureId != 0) {
            int[] textures = new int[1];
            textures[0] = this.textureId;
            GLES20.glDeleteTextures(1, textures, 0);
            this.textureId = 0;
        }
    }

    @Override
    protected void onDrawFrame() {
        try {
            // Latches the newest camera frame into textureId. A failure is only logged, and the
            // base draw still runs.
            this.surfaceTexture.updateTexImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDrawFrame();
    }

    @Override
    protected void initGLContext() {
        super.initGLContext();
        // On a context re-init, any texture from an earlier run is deleted before a new one is
        // generated.
        if (this.textureId != 0) {
            int[] textures = new int[1];
            textures[0] = this.textureId;
            GLES20.glDeleteTextures(1, textures, 0);
            this.textureId = 0;
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        // Linear filtering, and clamping to the edge: the wrap mode that external textures accept.
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        this.textureId = textures[0];
        // An existing SurfaceTexture belongs to the old texture, so it is released and replaced by
        // one bound to the new id.
        if (this.surfaceTexture != null) {
            this.surfaceTexture.release();
            this.surfaceTexture = null;
        }
        this.surfaceTexture = new SurfaceTexture(this.textureId);
        // Frames are produced at the preview size the builder was given.
        this.surfaceTexture.setDefaultBufferSize(this.previewSize.width, this.previewSize.height);
        this.surfaceTexture.setOnFrameAvailableListener(this);
        // Camera errors are only logged. The rest of the setup, including the render size, still
        // completes.
        try {
            this.camera.setPreviewTexture(this.surfaceTexture);
            this.camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Height is passed first and width second, matching the height-over-width aspect ratio
        // that Camera1Builder reports.
        setRenderSize(this.previewSize.height, this.previewSize.width);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        this.transformLocation = GLES20.glGetUniformLocation(this.programHandle, "u_Matrix");
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // SurfaceTexture may call this off the GL thread, so it only requests a render and leaves
        // updateTexImage to onDrawFrame.
        this.frameCallback.requestRender();
    }
}
