package com.coloros.graphiceffects.program;

import android.opengl.GLES20;

import com.coloros.graphiceffects.shader.FragmentShader;
import com.coloros.graphiceffects.shader.VertexShader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * {@link BaseProgram} with auto flow time
 * <ul>
 * <li> {@link #setAutoFlow(boolean)} set if the time should auto tick</li>
 * <li> {@link #setQuality(float)} set rendering FBO quality, values outside (0, 1] are ignored</li>
 * <li> {@link #setEnableFBO(boolean)} extra FBO can be enable to achieve quality setting</li>
 * </ul>
 */
public class AnimatedProgram extends BaseProgram {
    /**
     * Positions are already in clip space, so the quad maps straight onto the full viewport.
     */
    private static final String VERTEX_SHADER =
            "attribute vec2 aSurfacePosition;"
                    + "void main() {"
                    + "gl_Position = vec4(aSurfacePosition, 0., 1.);"
                    + "}";
    /**
     * This samples the offscreen texture at the fragment position divided by the full surface
     * size, stretching the scaled render over the whole surface.
     */
    private static final String FRAGMENT_SHADER =
            "#ifdef GL_FRAGMENT_PRECISION_HIGH\n"
                    + "precision highp float;\n"
                    + "#else\n"
                    + "precision mediump float;\n"
                    + "#endif\n"
                    + "uniform vec2 uSurfaceResolution;"
                    + "uniform sampler2D uSurfaceTexture;"
                    + "void main(void) {"
                    + "gl_FragColor = texture2D(uSurfaceTexture,"
                    + "gl_FragCoord.xy / uSurfaceResolution.xy);"
                    + "}";
    private static final String ATTRIBUTE_SURFACE_POSITION = "aSurfacePosition";
    private static final String UNIFORM_SURFACE_RESOLUTION = "uSurfaceResolution";
    private static final String UNIFORM_SURFACE_TEXTURE = "uSurfaceTexture";

    protected static final long LOW_PRECISION_MAX_TIMESTAMP = 25000;
    /**
     * Loop lengths are in milliseconds as LightFlowProgram uses them. 25000 wraps the time at 25 s
     * and 1000000 at 1000 s.
     */
    protected static final long MEDIUM_PRECISION_MAX_TIMESTAMP = 25000;
    protected static final long HIGH_PRECISION_MAX_TIMESTAMP = 1000000;

    private boolean mIsAutoFlow = false;
    protected int mWidth = 0;
    protected int mHeight = 0;
    private float mQuality = 1.0f;
    private boolean mIsEnableFBO = false;
    /**
     * One-element arrays are used so they can be passed to glGen* and glDelete*. A framebuffer id
     * of 0 means no target exists. mTargetIndex is never changed, so only element 0 is used.
     */
    private final int[] mFrameBufferIds = new int[] { 0 };
    private final int[] mTextureIds = new int[] { 0 };
    private int mTargetIndex = 0;
    private int mSurfaceProgramHandle = 0;
    /**
     * This is created only when the FBO is enabled. Its own FBO flag stays false, so it never
     * builds a further surface program.
     */
    private AnimatedProgram mSurfaceProgram = null;
    private int mSurfacePositionHandle = -1;
    private int mSurfaceResolutionHandle = -1;
    private int mSurfaceTextureHandle = 0;
    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;
    private int mTargetWidth = 0;
    private int mTargetHeight = 0;
    /**
     * The corners are in triangle strip order and together cover the whole of clip space.
     */
    private float[] mSurfaceVertex = new float[] { -1.0f, 1.0f,  // top left
                                                    -1.0f, -1.0f,  // bottom left
                                                    1.0f, 1.0f,  // top right
                                                    1.0f, -1.0f,  // bottom right
                                                  };

    /**
     * Constructor
     *
     * @param vertexSource
     *            vertex shader source
     * @param fragmentSource
     *            fragment shader source
     */
    public AnimatedProgram(String vertexSource, String fragmentSource) {
        assemble(new VertexShader(vertexSource), new FragmentShader(fragmentSource));
    }

    /**
     * Auto flow implementation, subclass always override the method to do
     * extra update
     */
    protected void autoFlow() {

    }

    /**
     * Update timestamp, passes out time uniforms
     *
     * @param time
     *            time in float
     */
    public void updateTimestamp(float time) {
        setUniform("uTime", time);
    }

    /**
     * Set display resolution
     *
     * @param width
     *            surface width, measured by pixel
     * @param height
     *            surface height, measured by pixel
     * @see #setQuality(float)
     */
    public void setDisplayResolution(float width, float height) {
        mSurfaceWidth = (int) width;
        mSurfaceHeight = (int) height;

        // Quality only scales the size when the FBO is enabled. For example, 1080x2400 at quality
        // 0.25 gives a 270x600 target. A later setQuality takes effect only on the next call here.
        float quality = mIsEnableFBO ? mQuality : 1.0f;
        mWidth = (int) (mSurfaceWidth * quality);
        mHeight = (int) (mSurfaceHeight * quality);

        setUniform("uResolution", (float) mWidth, (float) mHeight);
    }

    /**
     * Set space scale
     *
     * @param scale
     *            texture coordinate will scaled by the {@code scale}.
     */
    public void setSpaceScale(float scale) {
        setUniform("uSpaceScale", scale);
    }

    /**
     * Set space translate
     *
     * @param deltaX
     *            texture coordinate x will translate to the {@code deltaX}.
     * @param deltaY
     *            texture coordinate y will translate to the {@code deltaY}.
     */
    public void setSpaceTranslate(float deltaX, float deltaY) {
        setUniform("uSpaceTranslate", deltaX, deltaY);
    }

    /**
     * Set run speed
     *
     * @param speed
     *            the higher the speed value, the faster run.
     */
    public void setSpeed(float speed) {
        setUniform("uSpeed", speed);
    }

    /**
     * Set auto run
     * <p>
     * If the program should refresh automatically, call this method with
     * true, {@link #autoFlow()} will then be invoked on every run.
     *
     * @param isAutoFlow
     *            true means the program can run automatically.
     */
    public void setAutoFlow(boolean isAutoFlow) {
        mIsAutoFlow = isAutoFlow;
    }

    /**
     * Set quality
     * <p>
     * Through change the quality, the program quality can change. the quality
     * must be (0.0f, 1.0f]. If it is out of range, it will not work. For
     * example, the quality is set to 0.5f, at last surface width and height
     * will half to passed into the program.
     *
     * @param quality
     *            a float value of render quality.
     */
    public void setQuality(float quality) {
        // Float.compare also rejects NaN, 0.0f and -0.0f, as well as values above 1.
        if (Float.compare(quality, 0.0f) > 0 && Float.compare(quality, 1.0f) <= 0) {
            mQuality = quality;
        }
    }

    /**
     * Set FBO enable
     * <p>
     * If it enable, the quality will work. Only set when program not ready.
     *
     * @param isEnableFBO
     *            true indicate that FBO enable.
     * @see #setQuality(float)
     */
    public void setEnableFBO(boolean isEnableFBO) {
        // The flag is frozen once linked. onLinked builds the surface program and onUnLinked
        // deletes targets based on this flag, so a change in between would leave them out of step.
        if (isLinked()) {
            return;
        }

        mIsEnableFBO = isEnableFBO;
    }

    @Override
    protected void onLinked(int program, int vertexShaderHandle, int fragmentShaderHandle) {
        super.onLinked(program, vertexShaderHandle, fragmentShaderHandle);

        if (!mIsEnableFBO) {
            return;
        }

        // The surface program is kept across relinks; it is unlinked together with this program
        // and linked again here.
        if (mSurfaceProgram == null) {
            mSurfaceProgram = new AnimatedProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        }

        mSurfaceProgram.link();
        mSurfaceProgramHandle = mSurfaceProgram.mProgramHandle;
        mSurfacePositionHandle = mSurfaceProgram.findAttribute(ATTRIBUTE_SURFACE_POSITION);
        mSurfaceResolutionHandle = mSurfaceProgram.findUniform(UNIFORM_SURFACE_RESOLUTION);
        mSurfaceTextureHandle = mSurfaceProgram.findUniform(UNIFORM_SURFACE_TEXTURE);

        // Each float takes 4 bytes, so 8 floats take 32 bytes. Native byte order is needed for a
        // direct buffer read by GL.
        FloatBuffer floatBuffer = ByteBuffer.allocateDirect(mSurfaceVertex.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        floatBuffer.put(mSurfaceVertex).position(0);

        // Because the name is not aPosition, this does not set a vertex count.
        mSurfaceProgram.setAttribute(ATTRIBUTE_SURFACE_POSITION,
                2, GLES20.GL_FLOAT, false, mSurfaceVertex.length, floatBuffer);
    }

    /**
     * See {@link #updateTimestamp(float)} for time related, you should
     * override {@link #autoFlow()} if your program is auto flow.
     * After {@link #run()}, you can call {@link #getVertexCount()} to count
     * how many object need to be draw.
     */
    @Override
    public void run() {
        // Nothing is drawn until setDisplayResolution gives a non-zero size. A tiny surface at low
        // quality can also round down to 0; for example, 3 * 0.25 truncates to 0.
        if (mWidth <= 0 || mHeight <= 0) {
            return;
        }

        // This is set before super.run so the pass renders at the scaled size that matches the
        // offscreen target.
        GLES20.glViewport(0, 0, mWidth, mHeight);
        checkError();

        super.run();

        // autoFlow runs after this frame's uploads, so a time set there reaches the shader on the
        // next run.
        if (mIsAutoFlow) {
            autoFlow();
        }

        if (mIsEnableFBO) {
            // Zero means no target exists yet. It is created at the scaled size current at that
            // moment, and created again when that size changes.
            if (mFrameBufferIds[0] == 0 || mTargetWidth != mWidth || mTargetHeight != mHeight) {
                createTargets(mWidth, mHeight);
            }

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBufferIds[mTargetIndex]);
            checkError();
        }

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, getVertexCount());

        if (mIsEnableFBO) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            // Without these, the surface program's run() returns early at its zero-size check. Its
            // viewport must also cover the full surface rather than the scaled target.
            mSurfaceProgram.mWidth = mSurfaceWidth;
            mSurfaceProgram.mHeight = mSurfaceHeight;
            mSurfaceProgram.setUniform(UNIFORM_SURFACE_RESOLUTION,
                    (float) mSurfaceWidth,
                    (float) mSurfaceHeight);
            // The surface program's own draw uses its vertex count, which stays 0 because its
            // attribute is not named aPosition. This call only sets the full-size viewport, makes
            // that program current and uploads its uniforms. The quad itself is drawn below, after
            // the texture is bound.
            mSurfaceProgram.run();

            // The sampler is pointed at texture unit 0, where the target texture is bound.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureIds[mTargetIndex]);
            GLES20.glUniform1i(mSurfaceTextureHandle, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
    }

    @Override
    protected void onUnLinked() {
        // The targets and the surface program only exist when the FBO is enabled.
        if (mIsEnableFBO) {
            deleteTargets();
            mSurfaceProgram.unLink();
        }
    }

    /**
     * Get max timestamp
     * @return loop budget value of time
     */
    protected long getMaxTimestamp() {
        long maxTimestamp;

        // Precision modes 2 and 3 use the shorter loop. Any other mode, including the default 1,
        // uses the longer one.
        switch (getDrawPrecision()) {
            case FragmentShader.MEDIUM_PRECISION:
            case FragmentShader.LOW_PRECISION:
                maxTimestamp = MEDIUM_PRECISION_MAX_TIMESTAMP;
                break;
            default:
                maxTimestamp = HIGH_PRECISION_MAX_TIMESTAMP;
                break;
        }

        return maxTimestamp;
    }

    private void createTargets(int width, int height) {
        // Any previous target is dropped first, so generating new ids does not leak GL objects.
        deleteTargets();

        GLES20.glGenFramebuffers(1, mFrameBufferIds, 0);
        GLES20.glGenTextures(1, mTextureIds, 0);
        createTarget(mTargetIndex, width, height);
        mTargetWidth = width;
        mTargetHeight = height;

        checkError();

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    private void createTarget(int index, int width, int height) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureIds[index]);
        checkError();

        // Null data allocates storage without contents at 4 bytes per pixel; for example, 270x600
        // takes 648000 bytes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
                width, height,
                0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                null);
        checkError();

        setParameters(GLES20.GL_TEXTURE_2D);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBufferIds[index]);
        checkError();

        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mTextureIds[index], 0);
        // The new framebuffer is still bound here, so this clears the fresh texture, whose
        // contents were left undefined.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    private void deleteTargets() {
        // Zero marks that nothing was created, so repeated calls delete only once. Both ids are
        // always generated together, so the framebuffer id stands for both.
        if (mFrameBufferIds[0] == 0) {
            return;
        }

        GLES20.glDeleteFramebuffers(1, mFrameBufferIds, 0);
        GLES20.glDeleteTextures(1, mTextureIds, 0);
        mFrameBufferIds[0] = 0;
    }

    private void setParameters(int target) {
        // The default minifying filter expects mipmaps, which this texture lacks, so it must be
        // replaced for sampling to work. Nearest filtering also keeps upscaled low-quality output
        // blocky rather than blended. Clamp to edge is required for non-power-of-two sizes such as
        // 270x600 in OpenGL ES 2.0.
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
