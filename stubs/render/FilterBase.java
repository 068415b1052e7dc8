package render;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Stand-in for the render library's base render (the library is not served). It compiles, binds
 * and draws its shaders over a full quad with GLES20, but it renders and encodes nothing of its
 * own: no frame buffer is read back and nothing reaches a screen or a file.
 */
public abstract class FilterBase {
    private static final String VERTEX_SHADER = "attribute vec4 position;\nattribute vec2 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n   gl_Position = position;\n   textureCoordinate = inputTextureCoordinate;\n}\n";
    /** Texture coordinates of the quad's four corners at 0, 90, 180 and 270 degrees. */
    private static final float[][] ROTATIONS = {
            {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f},
            {1f, 0f, 1f, 1f, 0f, 0f, 0f, 1f},
            {1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f},
            {0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f}};

    protected int programHandle;
    protected int positionHandle;
    protected int textureCoordHandle;
    protected int textureSamplerHandle;
    protected int textureId;
    protected FloatBuffer vertexBuffer = floats(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
    protected FloatBuffer[] textureCoordBuffers = new FloatBuffer[ROTATIONS.length];
    protected int bufferIndex;

    private String vertexShader = VERTEX_SHADER;
    private String fragmentShader;
    private int width;
    private int height;

    protected FilterBase() {
        for (int i = 0; i < ROTATIONS.length; i++) {
            textureCoordBuffers[i] = floats(ROTATIONS[i]);
        }
    }

    private static FloatBuffer floats(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public void setVertexShader(String shader) {
        vertexShader = shader;
    }

    public void setFragmentShader(String shader) {
        fragmentShader = shader;
    }

    public String getFragmentShader() {
        return fragmentShader;
    }

    public void setRenderSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Builds the program from the two shaders, then looks up its handles. */
    protected void initGLContext() {
        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle);
        }
        programHandle = GLES20.glCreateProgram();
        GLES20.glAttachShader(programHandle, compile(GLES20.GL_VERTEX_SHADER, vertexShader));
        GLES20.glAttachShader(programHandle, compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(programHandle);
        initShaderHandles();
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    protected void initShaderHandles() {
        positionHandle = GLES20.glGetAttribLocation(programHandle, "position");
        textureCoordHandle = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate");
        textureSamplerHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture");
    }

    protected void bindShaderValues() {
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        textureCoordBuffers[bufferIndex].position(0);
        GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 8, textureCoordBuffers[bufferIndex]);
        GLES20.glEnableVertexAttribArray(textureCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureSamplerHandle, 0);
    }

    protected void onDrawFrame() {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(programHandle);
        bindShaderValues();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /** Frees the program; a second call, or one before any init, does nothing. */
    public void destroy() {
        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle);
            programHandle = 0;
        }
    }
}
