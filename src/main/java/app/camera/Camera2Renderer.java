/*
 * Renders a live camera2 preview through the filter pipeline. initGLContext runs on the GL thread
 * and makes an external OES texture, then wraps it in a SurfaceTexture sized to the preview and in
 * a Surface. It then starts a capture session whose repeating preview request targets that
 * Surface. Each new camera frame calls onFrameAvailable, which asks the GL environment to render;
 * onDrawFrame then latches the frame with updateTexImage before the parent draws, and
 * bindShaderValues passes the SurfaceTexture's current transform to u_Matrix. releaseCamera tears
 * down the session, Surface, SurfaceTexture and texture, both on destroy and before each
 * re-initialisation, so a rebuilt context does not keep the previous set.
 */
package app.camera;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import cn.ezandroid.ezfilter.environment.GLEnvironment;

import java.nio.Buffer;
import java.util.Collections;

import render.FilterRenderer;
import render.FrameListener;

/**
 * Camera1Renderer's camera2 twin: a capture session repeats a preview request into a SurfaceTexture
 * bound to an external OES texture, and the same shaders sample it through the SurfaceTexture's
 * transform.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2Renderer extends FilterRenderer implements SurfaceTexture.OnFrameAvailableListener, FrameListener {
    private CameraDevice cameraDevice;
    /**
     * Receives requestRender from onFrameAvailable, which is how each camera frame gets drawn.
     */
    private GLEnvironment frameCallback;
    /**
     * The camera buffer size; it also sets the render size, with width and height swapped.
     */
    private Size previewSize;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private CameraCaptureSession captureSession;
    /**
     * Refilled from the SurfaceTexture on every draw, so it always matches the most recently
     * latched frame.
     */
    private float[] transformMatrix = new float[16];
    /**
     * Looked up in initShaderHandles from programHandle.
     */
    private int transformLocation;

    public Camera2Renderer(GLEnvironment callback, CameraDevice cameraDevice, Size size) {
        this.frameCallback = callback;
        this.cameraDevice = cameraDevice;
        this.previewSize = size;
        // The texture coordinate is extended to (s, t, 1, 1) before the multiply, so the matrix's
        // translation column applies; the quad position passes through unchanged.
        setVertexShader("uniform mat4 u_Matrix;\nattribute vec4 position;\nattribute vec2 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n   vec4 texPos = u_Matrix * vec4(inputTextureCoordinate, 1, 1);\n   textureCoordinate = texPos.xy;\n   gl_Position = position;\n}\n");
        // An external OES texture needs this extension and a samplerExternalOES; a plain sampler2D
        // cannot sample it.
        setFragmentShader("#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nuniform samplerExternalOES inputImageTexture;\nvarying vec2 textureCoordinate;\nvoid main() {\n   gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}\n");
    }

    @Override
    protected void bindShaderValues() {
        ((Buffer) this.vertexBuffer).position(0);
        // Stride 8 is two packed floats per vertex; the buffer was rewound just before because the
        // pointer call reads from its current position.
        GLES20.glVertexAttribPointer(this.positionHandle, 2, GLES20.GL_FLOAT, false, 8, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        ((Buffer) this.textureCoordBuffers[this.bufferIndex]).position(0);
        // bufferIndex picks one of the parent's texture coordinate sets, rewound the same way.
        GLES20.glVertexAttribPointer(this.textureCoordHandle, 2, GLES20.GL_FLOAT, false, 8, this.textureCoordBuffers[this.bufferIndex]);
        GLES20.glEnableVertexAttribArray(this.textureCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Bound as GL_TEXTURE_EXTERNAL_OES, not GL_TEXTURE_2D, to match the sampler type in the
        // fragment shader.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.textureId);
        GLES20.glUniform1i(this.textureSamplerHandle, 0);
        this.surfaceTexture.getTransformMatrix(this.transformMatrix);
        // Not transposed: the SurfaceTexture matrix is column-major, the layout glUniformMatrix4fv
        // expects.
        GLES20.glUniformMatrix4fv(this.transformLocation, 1, false, this.transformMatrix, 0);
    }

    @Override
    public void destroy() {
        super.destroy();
        releaseCamera();
    }

    /** Closes the session and frees the surface, the SurfaceTexture and the texture. */
    private void releaseCamera() {
        // The session is closed first so the camera stops targeting the Surface before it is
        // released; each field is nulled, so a second call does nothing.
        if (this.captureSession != null) {
            this.captureSession.close();
            this.captureSession = null;
        }
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        if (this.surfaceTexture != null) {
            this.surfaceTexture.release();
            this.surfaceTexture = null;
        }
        // 0 marks no texture, since glGenTextures never returns 0.
        if (this.textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
            this.textureId = 0;
        }
    }

    @Override
    protected void onDrawFrame() {
        try {
            // Latches the newest camera frame into textureId and must run on the GL thread that
            // owns it; a failure is only logged and the texture keeps its last content.
            this.surfaceTexture.updateTexImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDrawFrame();
    }

    @Override
    protected void initGLContext() {
        super.initGLContext();
        // Drops anything left from an earlier context, so a re-created GL context starts with a
        // fresh texture and session.
        releaseCamera();
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        // Linear filtering and edge clamping, as external textures allow no mipmaps and no repeat
        // wrapping.
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        this.textureId = textures[0];
        this.surfaceTexture = new SurfaceTexture(this.textureId);
        // The camera takes its output size from the target Surface, so the buffer size is set
        // before the Surface is made.
        this.surfaceTexture.setDefaultBufferSize(this.previewSize.getWidth(), this.previewSize.getHeight());
        // The listener only requests a render; updateTexImage is left to onDrawFrame on the GL
        // thread.
        this.surfaceTexture.setOnFrameAvailableListener(this);
        this.surface = new Surface(this.surfaceTexture);
        // As with camera1, errors starting the preview are only logged, and the render size is
        // still set.
        try {
            final CaptureRequest.Builder request = this.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            request.addTarget(this.surface);
            // Session creation is asynchronous: the callbacks run on the main looper, and
            // captureSession stays null until onConfigured.
            this.cameraDevice.createCaptureSession(Collections.singletonList(this.surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    captureSession = session;
                    try {
                        // Repeats with no capture callback, so frames flow into the Surface until
                        // the session is closed.
                        session.setRepeatingRequest(request.build(), null, null);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                }
            }, new Handler(Looper.getMainLooper()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Width and height swap, as with camera1: a 1280x720 preview renders at 720x1280.
        setRenderSize(this.previewSize.getHeight(), this.previewSize.getWidth());
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        this.transformLocation = GLES20.glGetUniformLocation(this.programHandle, "u_Matrix");
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Only schedules a render; the frame is latched later in onDrawFrame.
        this.frameCallback.requestRender();
    }
}
