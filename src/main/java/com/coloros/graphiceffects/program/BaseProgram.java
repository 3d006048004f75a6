package com.coloros.graphiceffects.program;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLU;
import android.util.Pair;

import com.coloros.graphiceffects.ResourcePool;
import com.coloros.graphiceffects.contracts.Uploadable;
import com.coloros.graphiceffects.entity.MeshBuffer;
import com.coloros.graphiceffects.entity.arguments.BaseArgument;
import com.coloros.graphiceffects.entity.arguments.FloatArgument;
import com.coloros.graphiceffects.entity.arguments.IntArgument;
import com.coloros.graphiceffects.entity.arguments.MatrixArgument;
import com.coloros.graphiceffects.entity.texture.BaseTexture;
import com.coloros.graphiceffects.entity.texture.Texture2D;
import com.coloros.graphiceffects.entity.texture.TextureCube;
import com.coloros.graphiceffects.shader.FragmentShader;
import com.coloros.graphiceffects.shader.VertexShader;
import com.coloros.graphiceffects.utils.Debugger;
import com.coloros.graphiceffects.utils.IdPool;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Render program, manage one full set of shader pipeline. Arguments,
 * presets, meshes and textures are cached by name and uploaded to the
 * GLSL program on every {@link #run()}. The argument name use to locate
 * parameter in GLSL shader, so names of uniforms and attributes must be
 * unique.
 */
public abstract class BaseProgram {
    private static final String TAG = "BaseProgram";
    protected VertexShader mVertexShader = null;
    protected FragmentShader mFragmentShader = null;
    protected int mProgramHandle = 0;
    private String mCurrentPresentTitle = null;
    private int mVertexCount = 0;
    private boolean mIsRecycled = false;

    /** those handles must be cleared when unlink this program */
    protected final Map<String, Integer> mArgsHandleMap = new ConcurrentHashMap<>();

    /** those arguments must be cleared when recycle this program */
    private final Map<String, BaseArgument> mCacheArgsMap = new ConcurrentHashMap<>();

    /** those type map which must be cleared when recycle this program */
    private final Map<String, Pair<Integer, Integer>> mProgramArgMap = new ConcurrentHashMap<>();

    /** those resource which must be cleared when recycle this program */
    protected final ResourcePool mResourcePool = new ResourcePool();

    /**
     * Dirty flag, true means need load all current preset args.
     * It is set when the program is unlinked or the current preset title
     * changes, so the current preset args are uploaded again on the next run.
     */
    private final AtomicBoolean mIsPresentDirty = new AtomicBoolean(true);

    /**
     * Assemble the program through two shaders.
     *
     * @param vertexShader
     *            vertex shader
     * @param fragmentShader
     *            fragment shader
     * @return {@code true} only when {@code vertexShader} and
     *         {@code fragmentShader} are all been setup correctly, otherwise
     *         return {@code false}
     */
    public boolean assemble(VertexShader vertexShader, FragmentShader fragmentShader) {
        // On rejection, the previously assembled shaders are kept.
        if (vertexShader == null || !vertexShader.hasSource()) {
            return false;
        }

        if (fragmentShader == null || !fragmentShader.hasSource()) {
            return false;
        }

        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;

        return true;
    }

    /**
     * Link the program ({@link #mVertexShader} and {@link #mFragmentShader}).
     * Link program action will compile shaders internal and make sure they
     * be compiled.
     *
     * @return {@code true} only when the program linked successfully, otherwise
     *         return {@code false}
     * @see #unLink()
     */
    public boolean link() {
        if (isRecycled()) {
            throw new RuntimeException("Don't call link() on a recycle()'d program.");
        }

        // A linked program is never rebuilt here; call unLink first to rebuild it.
        if (isLinked()) {
            return isLinked();
        }

        if (isRecycled()) {
            return isLinked();
        }

        // Make sure all shader compiled
        if (!(mVertexShader.isCompile() && mFragmentShader.isCompile())
                && !(mVertexShader.compile() && mFragmentShader.compile())) {
            // This is reached when a shader failed to compile. mProgramHandle stays 0, so false is
            // returned and run() tries again on its next call.
            return isLinked();
        }

        // Start link program
        int program = GLES20.glCreateProgram();
        int vertexShaderHandle = mVertexShader.getShaderHandle();
        int fragmentShaderHandle = mFragmentShader.getShaderHandle();

        // link step
        GLES20.glAttachShader(program, vertexShaderHandle);
        GLES20.glAttachShader(program, fragmentShaderHandle);
        GLES20.glLinkProgram(program);

        // Check the result
        int[] success = IdPool.getStateId();
        // The state array is borrowed from IdPool and handed back after the check on both paths.
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, success, 0);
        if (success[0] != GLES20.GL_TRUE) {
            Debugger.e(TAG, "link: Link program failed");
            Debugger.e(TAG, GLES20.glGetProgramInfoLog(program));
            // The failed program is deleted and both shaders uncompiled, so the next link compiles
            // again from source.
            GLES20.glDeleteProgram(program);
            mVertexShader.unCompile();
            mFragmentShader.unCompile();
            mProgramHandle = 0;
        } else {
            Debugger.d(TAG, "link: Link program successful");
            mProgramHandle = program;
            // This is called after mProgramHandle is set, so overrides see isLinked() as true and
            // can look up handles.
            onLinked(mProgramHandle, vertexShaderHandle, fragmentShaderHandle);
        }

        IdPool.recycleId(success);
        return isLinked();
    }

    /**
     * Un-link the program.
     * <p>
     * Use this program must link it again.
     */
    public void unLink() {
        if (isLinked()) {
            // A new program object starts without the old uniform values, so the current preset
            // must be sent again after relinking.
            mIsPresentDirty.set(true);

            mResourcePool.release();
            // These locations belong to the program deleted below and are looked up again after
            // the next link.
            mArgsHandleMap.clear();

            mVertexShader.unCompile();
            mFragmentShader.unCompile();
            GLES20.glDeleteProgram(mProgramHandle);
            mProgramHandle = 0;
            // This is called after the handle is zeroed, so overrides see isLinked() as false.
            onUnLinked();

            Debugger.d(TAG, "unLink: success");
        } else {
            Debugger.d(TAG, "unLink: fail, plz link program first");
        }
    }

    /**
     * Add program argument type
     * <p>
     * Having you save the type of program arguments, the program can
     * distinguish the data correctly. The {@code name} must be one of
     * GLSL argument name in string.
     *
     * @param name
     *            host name of argument
     * @param type
     *            host type of argument
     * @param format
     *            host format of argument
     */
    public void addProgramArgument(String name, int type, int format) {
        // A zero type or format counts as unset. A repeated name replaces the earlier entry.
        if (name == null
                || type == 0
                || format == 0) {
            return;
        }

        mProgramArgMap.put(name, new Pair<>(type, format));
    }

    /**
     * Add preset argument, use for all of the same name of argument need
     * to be load together. The preset title need use for lookup for the
     * stored present.
     *
     * @param title
     *            preset title
     * @param name
     *            name of argument
     * @param value
     *            value array of argument
     */
    public void addPresentArgument(String title, String name, Float[] value) {
        BaseArgument argument = null;
        // Precondition: the name must have been registered with addProgramArgument, otherwise
        // get() returns null and this throws NullPointerException. Formats 1001, 1002 and 1003
        // give float, int and matrix arguments; any other format adds nothing.
        int type = mProgramArgMap.get(name).first;

        switch (mProgramArgMap.get(name).second) {
            case 1001:
                argument = new FloatArgument(name, type, value);
                break;
            case 1002:
                argument = new IntArgument(name, value);
                break;
            case 1003:
                argument = new MatrixArgument(name, value);
                break;
        }

        if (argument != null) {
            mResourcePool.addPresentArgument(title, argument);
        }
    }

    /**
     * Add texture which can automatic dispose, just assign all of texture
     * sources and texture type.
     * Only {@link Texture2D} and {@link TextureCube} will be handled
     * automatically by the program, the function will create different texture
     * by the type argument.
     * For a 2D sampler type a {@link Texture2D} is created from the first
     * element of {@code source}; for a cube sampler type a
     * {@link TextureCube} is created from all elements, which stand for faces
     * of the cube.
     *
     * @param texName
     *            texture's argument name
     * @param source
     *            not null {@link Bitmap} array of source
     * @param type
     *            sampler type, {@code GL_SAMPLER_2D} or {@code GL_SAMPLER_CUBE}
     */
    public void addTexture(String texName, Bitmap[] source, int type) {
        // always need source, otherwise create with null bitmap is unreliable.
        if (source.length <= 0) {
            // source must not be null, or reading its length throws. An empty array adds nothing.
            return;
        }

        BaseTexture texture = null;

        switch (type) {
            case GLES20.GL_SAMPLER_2D:
                // Only the first bitmap is used for a 2D sampler.
                texture = new Texture2D(texName, source[0]);
                break;
            case GLES20.GL_SAMPLER_CUBE:
                texture = new TextureCube(texName, source);
                break;
        }

        // Sampler types other than 2D and cube are ignored.
        if (texture == null) {
            return;
        }

        mResourcePool.addTexture(texName, texture);
    }

    /**
     * If the program not ready, it will automatic link and process all
     * lookup, setup new resources.
     */
    public void run() {
        if (isRecycled()) {
            throw new RuntimeException("Don't call run() on a recycle()'d program.");
        }

        // This also relinks when GL no longer reports the handle as a program object, even though
        // the stored value is still above 0. unLink clears the stale handles and resources first.
        if (!isLinked() || !GLES20.glIsProgram(mProgramHandle)) {
            unLink();
            link();
        }

        // glUniform calls apply to the program in use, so the program is made current before
        // anything is uploaded.
        GLES20.glUseProgram(mProgramHandle);
        uploadResources();
        bindResource();

        Debugger.d(TAG, "run:");
    }

    /**
     * Set current present by the {@code title} which mean just activate the
     * {@code title} preset. A new preset will lead to upload again.
     *
     * @param title
     *            title of preset
     */
    public void setCurrentPresentTitle(String title) {
        mCurrentPresentTitle = title;
        // The flag is set even for the same title, so the preset uploads again on the next run.
        mIsPresentDirty.set(true);
    }

    /**
     * Find uniform handle by name
     *
     * @param name
     *            name as id
     * @return handle with {@code name} from the given program, -1 if not linked
     */
    public int findUniform(String name) {
        if (!isLinked()) {
            return -1;
        }

        // Only found locations are cached. A name that GL reports as -1 is queried again on every
        // call, and -1 is returned.
        Integer handle = mArgsHandleMap.get(name);
        if (handle == null) {
            handle = GLES20.glGetUniformLocation(mProgramHandle, name);
            checkError();
            if (handle > -1) {
                mArgsHandleMap.put(name, handle);
            }
        }

        return handle;
    }

    /**
     * Find attribute handle by name
     *
     * @param name
     *            name as id
     * @return handle with {@code name} from the given program, -1 if not linked
     */
    public int findAttribute(String name) {
        if (!isLinked()) {
            return -1;
        }

        Integer handle = mArgsHandleMap.get(name);
        if (handle == null) {
            handle = GLES20.glGetAttribLocation(mProgramHandle, name);
            checkError();
            if (handle > -1) {
                mArgsHandleMap.put(name, handle);
            }
        }

        return handle;
    }

    /**
     * Add or update an unified array
     * <p>
     * The data will be upload automatic before render of {@code run}.
     * Attribute name {@code aPosition} will be recognized as the render
     * object vertex description, its vertex count is {@code stride / size}.
     *
     * @param name
     *            host name of attribute argument
     * @param size
     *            Specifies the number of components per generic vertex
     *            attribute.
     * @param type
     *            Specifies the data type of each component in the array.
     * @param normalized
     *            Specifies whether fixed-point data values should be normalized
     *            (GL_TRUE) or converted directly as fixed-point values
     *            (GL_FALSE) when they are accessed.
     * @param stride
     *            stride value passed to the mesh buffer
     * @param array
     *            Specifies a pointer to the first component of the all vertex
     *            of an object be rendered.
     * @see #setAttribute(int, Float...)
     */
    public final void setAttribute(String name, int size, int type, boolean normalized, int stride, FloatBuffer array) {
        if (array == null) {
            return;
        }

        MeshBuffer meshBuffer = new MeshBuffer(name, array, size, type, normalized, stride);
        mResourcePool.addMeshBuffer(name, meshBuffer);
        if ("aPosition".equals(name)) {
            // The vertex count is stride divided by size, using integer division. For example,
            // stride 8 and size 2 give 4. Only the aPosition attribute sets it.
            mVertexCount = stride / size;
        }
    }

    /**
     * Add or update an unified array
     * <p>
     * Function semantics is the same as
     * {@link #setAttribute(String, int, int, boolean, int, FloatBuffer)},
     * it pass by handle rather than name, so that, the
     * argument should been found out first.
     *
     * @param location
     *            host attribute arguments location be used to index the
     *            argument in {@code mArgsHandleMap}
     * @param size
     *            Specifies the number of components per generic vertex
     *            attribute.
     * @param type
     *            Specifies the data type of each component in the array.
     * @param normalized
     *            Specifies whether fixed-point data values should be normalized
     *            (GL_TRUE) or converted directly as fixed-point values
     *            (GL_FALSE) when they are accessed.
     * @param stride
     *            stride value passed to the mesh buffer
     * @param array
     *            Specifies a pointer to the first component of the all vertex
     *            of an object be rendered.
     * @see #setAttribute(String, int, int, boolean, int, FloatBuffer)
     */
    public final void setAttribute(int location, int size, int type, boolean normalized, int stride, FloatBuffer array) {
        if (array == null || !isLinked()) {
            return;
        }

        String name = getArgumentNameByHandle(location);
        if (name != null) {
            setAttribute(name, size, type, normalized, stride, array);
        }
    }

    /**
     * Add or update an unified float array by handle
     *
     * @param location
     *            host attribute arguments location be used to index the
     *            argument in {@code mArgsHandleMap}
     * @param args
     *            Specifies a several of components of attribute arguments.
     * @see #setAttribute(String, Float...)
     */
    public final void setAttribute(int location, Float... args) {
        if (args == null || !isLinked()) {
            return;
        }

        String name = getArgumentNameByHandle(location);

        if (name != null) {
            setAttribute(name, args);
        }
    }

    /**
     * Add or update an unified float array
     * <p>
     * The function pass by name, and you don't need find program handle.
     *
     * @param name
     *            host attribute argument name
     * @param args
     *            Specifies a several of components of attribute arguments.
     * @see #setAttribute(int, Float...)
     */
    public final void setAttribute(String name, Float... args) {
        if (args == null) {
            return;
        }

        // Kind 101 marks an attribute and 100 a uniform, the same codes that
        // uploadProgramArguments checks.
        FloatArgument userArgument = new FloatArgument(name,
                101, args);
        // This replaces any earlier value with the same name, and the latest value is uploaded on
        // every run.
        mCacheArgsMap.put(name, userArgument);
    }

    /**
     * Add or update an unified float array by handle
     * <p>
     * See {@link #setUniform(String, Float...)} to get more detail of uniform
     * pass pattern. The function pass by handle rather than name.
     *
     * @param location
     *            host uniform argument handle
     * @param args
     *             Specifies a several of float values of uniform arguments.
     * @see #setUniform(String, Float...)
     */
    public final void setUniform(int location, Float... args) {
        if (args == null || !isLinked()) {
            return;
        }

        String name = getArgumentNameByHandle(location);
        if (name != null) {
            setUniform(name, args);
        }
    }

    /**
     * Add or update an unified float array
     * <p>
     * The function pass by name, and you don't need find program handle.
     *
     * @param name
     *            host uniform argument name
     * @param value
     *            Specifies a several of float values of uniform arguments
     * @see #setUniform(int, Float...)
     */
    public final void setUniform(String name, Float... value) {
        if (value == null) {
            return;
        }

        FloatArgument userArgument = new FloatArgument(name,
                100, value);
        mCacheArgsMap.put(name, userArgument);
    }

    /**
     * Add or update an unified int array by handle
     * <p>
     * See {@link #setUniform(String, Integer...)} to get more detail of
     * uniform pass pattern. The function pass by handle rather than name.
     *
     * @param location
     *            host uniform argument handle
     * @param value
     *            Specifies a several of integer values of uniform arguments
     * @see #setUniform(String, Integer...)
     */
    public final void setUniform(int location, Integer... value) {
        if (value == null || !isLinked()) {
            return;
        }

        String name = getArgumentNameByHandle(location);
        if (name != null) {
            setUniform(name, value);
        }
    }

    /**
     * Add or update an unified int array
     * <p>
     * See {@link #setUniform(String, Float...)}, the function pass by name, and
     * you don't need find program handle.
     *
     * @param name
     *            host uniform argument name
     * @param value
     *            Specifies a several of int values of uniform arguments
     * @see #setUniform(int, Integer...)
     */
    public final void setUniform(String name, Integer... value) {
        if (value == null) {
            return;
        }

        IntArgument userArgument = new IntArgument(name, value);
        mCacheArgsMap.put(name, userArgument);
    }

    /**
     * Add or update an unified matrix array by handle
     *
     * @param location
     *            host uniform argument handle
     * @param values
     *            a matrix
     * @see #setUniform(String, Float...)
     * @see #setUniformMatrix(String, Float...)
     */
    public final void setUniformMatrix(int location, Float... values) {
        if (values == null || !isLinked()) {
            return;
        }

        String name = getArgumentNameByHandle(location);
        if (name != null) {
            setUniformMatrix(name, values);
        }
    }

    /**
     * Set uniform matrix
     * <p>
     * See {@link #setUniformMatrix(int, Float...)} same as it, but pass by
     * name.
     *
     * @param name
     *            host uniform argument name
     * @param values
     *            a matrix
     * @see #setUniform(String, Float...)
     * @see #setUniformMatrix(int, Float...)
     */
    public final void setUniformMatrix(String name, Float... values) {
        if (values == null) {
            return;
        }

        MatrixArgument userArgument = new MatrixArgument(name, values);
        mCacheArgsMap.put(name, userArgument);
    }

    /**
     * Notify program linked
     *
     * @param programHandle
     *            host program
     * @param vertexShaderHandle
     *            host vertex handle
     * @param fragmentShaderHandle
     *            host fragment handle
     */
    protected void onLinked(int programHandle, int vertexShaderHandle, int fragmentShaderHandle) {
        // Nothing need handle on default
        Debugger.d(TAG, "onLinked:");
    }

    /**
     * Notify program un linked
     */
    protected abstract void onUnLinked();

    /**
     * Get program linked state
     *
     * @return {@code true} only if program already linked, otherwise false
     */
    public boolean isLinked() {
        // 0 means not linked; both a failed link and unLink reset the handle to 0.
        return mProgramHandle > 0;
    }

    /**
     * Recycle the program.
     * Calling recycle() will release all the memory and references on this
     * object and all shader program.
     *
     * @see #unLink()
     * @see #link()
     * @see #run()
     */
    public synchronized void recycle() {
        // unLink comes first, while the program handle is still valid. Once the flag is set,
        // link() and run() throw.
        unLink();
        recycleResource();
        mIsRecycled = true;
        Debugger.d(TAG, "recycle:");
    }

    /**
     * Get recycle state.
     *
     * @return true only if program already recycled, otherwise false
     */
    public synchronized boolean isRecycled() {
        return mIsRecycled;
    }

    /**
     * Get vertex numbers
     *
     * @return vertex numbers be drawn
     */
    public int getVertexCount() {
        return mVertexCount;
    }

    /**
     * Get all presets by title
     *
     * @return all preset of arguments
     */
    public Map<String, ArrayList<BaseArgument>> getAllPresents() {
        return mResourcePool.getAllPresents();
    }

    /**
     * Get all titles of presets
     *
     * @return all prepared present titles
     */
    public String[] getAllPresentTitles() {
        return mResourcePool.getAllPresentTitles();
    }

    /**
     * Set precision of drawing on the fragment shader
     */
    public void setDrawPrecision(int precision) {
        if (mFragmentShader != null) {
            mFragmentShader.setShaderPrecision(precision);
        }
    }

    /**
     * Get precision of drawing
     *
     * @return precision mode of the fragment shader, 1 if there is none
     */
    protected int getDrawPrecision() {
        if (mFragmentShader != null) {
            return mFragmentShader.getPrecisionMode();
        }

        // Mode 1 is reported when no fragment shader is assembled.
        return FragmentShader.HIGH_PRECISION;
    }

    /**
     * Upload all cache, it will be triggered during {@link #run()}
     */
    protected void uploadResources() {
        // Order matters here. Handles are looked up first so the uploads after it find them in the
        // handle cache. Cached values go last, so a value set directly overrides a preset value
        // with the same name.
        uploadProgramArguments();
        uploadPresent();
        uploadMesh();
        uploadTexture();
        for (Map.Entry<String, BaseArgument> argument : mCacheArgsMap.entrySet()) {
            // Names without a cached handle are skipped. A value only reaches the shader once its
            // name has been registered with addProgramArgument or looked up with findUniform or
            // findAttribute.
            uploadSingle(argument.getValue(), mArgsHandleMap.get(argument.getKey()));
        }
    }

    private void uploadProgramArguments() {
        for (Map.Entry<String, Pair<Integer, Integer>> config : mProgramArgMap.entrySet()) {
            // Kind 100 is looked up as a uniform and 101 as an attribute. Other kinds are never
            // looked up, so their values are skipped at upload.
            Pair<Integer, Integer> pair = config.getValue();
            // Cache program arguments
            if (pair.first == 100) {
                findUniform(config.getKey());
            } else if (pair.first == 101) {
                findAttribute(config.getKey());
            }
        }
    }

    private void uploadPresent() {
        // process current present
        if (mIsPresentDirty.get()) {
            // The flag is cleared before uploading. A preset is therefore sent once after each
            // title change or relink, while cached values are sent on every run.
            mIsPresentDirty.set(false);
            List<BaseArgument> arguments = mResourcePool.getCurrentPresent(mCurrentPresentTitle);
            if (arguments != null && !arguments.isEmpty()) {
                for (BaseArgument argument : arguments) {
                    uploadSingle(argument, mArgsHandleMap.get(argument.getName()));
                }
            }
        }
    }

    private void uploadMesh() {
        Collection<MeshBuffer> meshBuffers = mResourcePool.getMeshBuffers();
        if (meshBuffers != null && !meshBuffers.isEmpty()) {
            for (MeshBuffer meshBuffer : meshBuffers) {
                uploadSingle(meshBuffer, mArgsHandleMap.get(meshBuffer.getName()));
            }
        }
    }

    private void uploadTexture() {
        Collection<BaseTexture> textures = mResourcePool.getTextures();
        if (textures != null && !textures.isEmpty()) {
            for (BaseTexture texture : textures) {
                uploadSingle(texture, mArgsHandleMap.get(texture.getName()));
            }
        }
    }

    private void bindResource() {
        bindMesh();
        bindTexture();
    }

    private void bindMesh() {
        Collection<MeshBuffer> meshBuffers = mResourcePool.getMeshBuffers();
        if (meshBuffers != null && !meshBuffers.isEmpty()) {
            for (MeshBuffer meshBuffer : meshBuffers) {
                Integer handle = mArgsHandleMap.get(meshBuffer.getName());
                if (handle != null) {
                    meshBuffer.bind(handle, 0);
                }
            }
        }
    }

    private void bindTexture() {
        // Texture units are numbered in iteration order, counting only textures that have a
        // handle.
        int unit = 0;
        Collection<BaseTexture> textures = mResourcePool.getTextures();
        if (textures != null && !textures.isEmpty()) {
            for (BaseTexture texture : textures) {
                Integer handle = mArgsHandleMap.get(texture.getName());
                if (handle != null) {
                    texture.bind(handle, unit);
                    unit++;
                }
            }
        }
    }

    private String getArgumentNameByHandle(int location) {
        String name = null;

        // This is a linear search over cached handles. A location never looked up by name gives
        // null, so the handle-based setters do nothing until then. Uniform and attribute locations
        // share this map, so when two names hold the same value, the first one met in iteration is
        // used.
        for (Map.Entry<String, Integer> config : mArgsHandleMap.entrySet()) {
            if (location == config.getValue()) {
                name = config.getKey();
                break;
            }
        }

        return name;
    }

    private void recycleResource() {
        mResourcePool.recycle();
        mProgramArgMap.clear();
        mCacheArgsMap.clear();
        mCurrentPresentTitle = null;
        mVertexCount = 0;
    }

    protected void uploadSingle(Uploadable uploadable, Integer handle) {
        if (handle == null) {
            return;
        }

        uploadable.upload(handle);
    }

    public static void checkError() {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            // The Throwable is only built to log the call stack. Nothing is thrown and rendering
            // goes on.
            final Throwable throwable = new Throwable();
            Debugger.e(TAG, "GL error: " + GLU.gluErrorString(error), throwable);
        }
    }
}
