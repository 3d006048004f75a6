/*
 * Reads a zipped effect packet into an AnimatedProgram whose shaders are not yet compiled or
 * linked. The single shared loader first walks the zip entries and keeps the JSON text, the shader
 * sources (plain, or passed through ShaderCoder.decode) and the decoded PNG bitmaps in its fields.
 * Gson then turns the JSON into a PacketEntity, and reflection creates the program class it names
 * from the vertex and fragment sources. Arguments, mesh buffers, presents and textures are then
 * copied onto that program. recycle() clears the fields at the end of every decode, and the public
 * decode methods are synchronized so that data from one packet cannot mix with another's.
 */
package com.coloros.graphiceffects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.coloros.graphiceffects.entity.PacketEntity;
import com.coloros.graphiceffects.program.AnimatedProgram;
import com.coloros.graphiceffects.program.BaseProgram;
import com.coloros.graphiceffects.shader.VertexShader;
import com.coloros.graphiceffects.utils.Debugger;
import com.coloros.graphiceffects.utils.ShaderCoder;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The parser for loading AnimatedProgram model.
 */
public class ProgramLoader {
    /**
     * Suffixes are matched with contains(), not endsWith(), so ".vs" also matches a name ending in
     * ".vsr" and ".json" matches anywhere in a name.
     */
    private static final String FRAGMENT_SHADER_CODE_SUFFIX = ".fs";
    private static final String FRAGMENT_SHADER_CIPHER_SUFFIX = ".fsr";
    private static final String VERTEX_SHADER_CODE_SUFFIX = ".vs";
    private static final String VERTEX_SHADER_CIPHER_SUFFIX = ".vsr";

    private static final String JSON_FILE_SUFFIX = ".json";
    private static final String TEXTURE_SUFFIX = ".png";
    private static final String JAR_SUFFIX = ".jar";

    // shader code data types
    private static final String FLOAT = "float";
    private static final String INTEGER = "int";
    private static final String MATRIX = "matrix";
    private static final String SAMPLER_2D = "sampler_2D";
    private static final String SAMPLER_CUBE = "sampler_cube";

    // group names
    private static final String UNIFORM = "uniform";
    private static final String ATTRIBUTE = "attribute";

    private static final String TAG = "ProgramLoader";
    /**
     * This field is written only once, inside the lock in getLoaderInstance. Being volatile, it
     * lets the unsynchronized first check see a fully built instance.
     */
    private static volatile ProgramLoader sLoaderInstance;

    /**
     * These three fields are filled by detectProgramPacket and read by the parse steps, and they
     * are valid only during one decode call. Both maps are keyed by the full zip entry name, which
     * the references in the JSON must match exactly.
     */
    private String mJsonData = null;
    private final Map<String, String> mShaderSourceMap = new ArrayMap<>();
    private final Map<String, Bitmap> mBitmapMap = new ArrayMap<>();

    /**
     * Creates the shared loader lazily with double-checked locking. The second null check inside
     * the lock stops two threads that both saw null from each building a loader.
     */
    public static ProgramLoader getLoaderInstance() {
        if (sLoaderInstance == null) {
            synchronized (ProgramLoader.class) {
                if (sLoaderInstance == null) {
                    sLoaderInstance = new ProgramLoader();
                }
            }
        }
        return sLoaderInstance;
    }

    private ProgramLoader() {

    }

    /**
     * The animated program which is described in the file will be established,
     * but the shaders in returned program are not compiled or linked yet.
     *
     * @param filePath the file path.
     * @return the animated program.
     */
    public synchronized AnimatedProgram decodeFromFile(String filePath) {
        AnimatedProgram program = null;
        File programFile = new File(filePath);
        // A missing file is not reported. The method returns null, as it also does when the stream
        // cannot be opened or decoding fails.
        if (programFile.exists()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(programFile);
                // Delegates to the stream overload, which closes the stream through its
                // ZipInputStream wrapper.
                program = decodeFromFile(fileInputStream);
            } catch (FileNotFoundException e) {
                Debugger.e(TAG, "decodeFromFile: ", e);
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        Debugger.e(TAG, "decodeFromFile: ", e);
                    }
                }
            }
        }
        return program;
    }

    /**
     * The animated program which is described in the input stream will be established,
     * but the shaders in returned program are not compiled or linked yet.
     *
     * @param fileInputStream The input stream for the animated program file.
     * @return animated program which is set in decoding data from input stream.
     */
    public synchronized AnimatedProgram decodeFromFile(InputStream fileInputStream) {

        // verify the packet and parse the files
        if (!detectProgramPacket(fileInputStream)) {
            // Fails when the packet held no JSON entry. recycle() still runs, so the shaders and
            // bitmaps read from the rejected packet are dropped.
            Debugger.e(TAG, "decodeFromFile: the packet verify failed");
            recycle();
            return null;
        }

        // mJsonData is set here, because detection succeeds only after a JSON entry has been read.
        PacketEntity entity = decodeJson(mJsonData);
        if (entity == null) {
            Debugger.e(TAG, "decodeFromFile: the json entry is empty or malformed");
            recycle();
            return null;
        }
        Debugger.d(TAG, "Json data: " + entity.toString());

        // Gives null when implement or program is missing, when exactly two usable shader sources
        // are not found, or when reflection fails. In that case every parse step is skipped.
        AnimatedProgram program = assembleProgram(entity);

        if (program != null) {
            parseProgramArguments(entity, program);
            parseMesh(entity, program);
            parsePresents(entity, program);
            // parseTexture reads mBitmapMap, so it must run before recycle() clears it.
            parseTexture(entity, program);
        }
        recycle();
        return program;
    }

    /**
     * Reads every entry of the zip in one pass and dispatches on its name, checking for JSON text,
     * then shader code, then PNG bitmaps, then jar entries. Returns true once any JSON entry has
     * been read, even if a later entry throws IOException. If several names contain ".json", the
     * last one read wins.
     */
    private boolean detectProgramPacket(InputStream programInputStream) {
        boolean isFailed = true;
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(programInputStream);
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String filename = zipEntry.getName();
                // detect the path error and directory
                if (filename.contains("../") || zipEntry.isDirectory()) {
                    // A skipped entry is never read; getNextEntry moves past its data.
                    continue;
                }
                Debugger.d(TAG, "file name: " + filename);
                if (filename.contains(JSON_FILE_SUFFIX)) {
                    mJsonData = readStringFromStream(zipInputStream);
                    Debugger.d(TAG, "json string: " + mJsonData);
                    isFailed = false;
                } else if (isShaderFile(filename)) {
                    loadShaderCode(filename, zipInputStream);
                    Debugger.d(TAG, "shader code: " + mShaderSourceMap.get(filename));
                } else if (filename.contains(TEXTURE_SUFFIX)) {
                    // An entry that BitmapFactory cannot decode yields null and is left out of the
                    // map, so a texture reference to it later resolves to null.
                    Bitmap textureBitmap = decodeTextures(zipInputStream);
                    if (textureBitmap != null) {
                        mBitmapMap.put(filename, textureBitmap);
                    }
                } else if (filename.contains(JAR_SUFFIX)) {
                    loadExternalJar();
                }
                zipInputStream.closeEntry();
            }

        } catch (IOException e) {
            Debugger.e(TAG, "detectProgramPacket: ", e);
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                    Debugger.e(TAG, "detectProgramPacket: ", e);
                }
            }
        }
        return !isFailed;
    }

    /**
     * Maps the JSON onto PacketEntity. Malformed text is logged and returned as null, which
     * decodeFromFile treats as failure.
     */
    private PacketEntity decodeJson(String jsonData) {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, PacketEntity.class);
        } catch (JsonParseException e) {
            Debugger.e(TAG, "decodeJson: ", e);
            return null;
        }
    }

    private Bitmap decodeTextures(InputStream textureInputStream) {
        return BitmapFactory.decodeStream(textureInputStream);
    }

    /**
     * Each name/value pair of every present is forwarded in list order, together with the title of
     * its present.
     */
    private void parsePresents(PacketEntity entity, AnimatedProgram program) {
        List<PacketEntity.Present> presentList = entity.getPresentList();
        if (presentList == null || presentList.isEmpty()) {
            return;
        }
        for (PacketEntity.Present present : presentList) {
            String title = present.getTitle();
            for (PacketEntity.PresentArgument presentArgument : present.getArgumentList()) {
                program.addPresentArgument(title, presentArgument.getName(), presentArgument.getValue());
            }
        }
    }

    /**
     * Maps the access and type strings of each argument to integer codes before registering it.
     * uniform becomes 100 and attribute becomes 101; matrix, float and int become 1003, 1001 and
     * 1002; the two sampler types use the GL constants. For example, access "uniform" with type
     * "float" is added as (name, 100, 1001).
     */
    private void parseProgramArguments(PacketEntity entity, AnimatedProgram program) {
        List<PacketEntity.ProgramArgument> arguments = entity.getProgram().getArguments();
        if (arguments == null) {
            return;
        }
        for (PacketEntity.ProgramArgument argument : arguments) {
            int accessType;
            if (TextUtils.equals(argument.getAccess(), UNIFORM)) {
                accessType = 100;
            } else if (TextUtils.equals(argument.getAccess(), ATTRIBUTE)) {
                accessType = 101;
            } else {
                return;
            }
            int variableType;
            if (TextUtils.equals(argument.getType(), MATRIX)) {
                variableType = 1003;
            } else if (TextUtils.equals(argument.getType(), FLOAT)) {
                variableType = 1001;
            } else if (TextUtils.equals(argument.getType(), INTEGER)) {
                variableType = 1002;
            } else if (TextUtils.equals(argument.getType(), SAMPLER_2D)) {
                variableType = GLES20.GL_SAMPLER_2D;
            } else if (TextUtils.equals(argument.getType(), SAMPLER_CUBE)) {
                variableType = GLES20.GL_SAMPLER_CUBE;
            } else {
                // An argument with an unrecognised type is skipped, and the loop goes on with the
                // next one.
                continue;
            }
            program.addProgramArgument(argument.getName(), accessType, variableType);
        }
    }

    /**
     * Each of the three optional streams (position, normal and texture coordinate) is copied into
     * a direct, native-order FloatBuffer, the form that GLES20 vertex attribute calls read from.
     */
    private void parseMesh(PacketEntity entity, AnimatedProgram program) {
        PacketEntity.Mesh mesh = entity.getMesh();
        if (mesh == null) {
            return;
        }
        PacketEntity.Vertex vertex = mesh.getVertex();
        if (vertex != null) {
            // Four bytes per float: a value array of 12 floats gives a 48-byte buffer.
            FloatBuffer position = ByteBuffer
                    .allocateDirect(vertex.getValue().length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer()
                    .put(vertex.getValue());
            // put() leaves the position at the end of the data, so it is rewound; without this, a
            // reader would start past every value.
            position.position(0);
            program.setAttribute(vertex.getName(), vertex.getSize(), GLES20.GL_FLOAT,
                    vertex.isNormalized(), vertex.getStride(), position);
        }
        PacketEntity.Vertex normal = mesh.getNormal();
        if (normal != null) {
            FloatBuffer normals = ByteBuffer
                    .allocateDirect(normal.getValue().length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer()
                    .put(normal.getValue());
            normals.position(0);
            program.setAttribute(normal.getName(), normal.getSize(), GLES20.GL_FLOAT,
                    normal.isNormalized(), normal.getStride(), normals);
        }
        PacketEntity.Vertex coordinate = mesh.getCoordinate();
        if (coordinate != null) {
            FloatBuffer coordinates = ByteBuffer
                    .allocateDirect(coordinate.getValue().length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer()
                    .put(coordinate.getValue());
            coordinates.position(0);
            program.setAttribute(coordinate.getName(), coordinate.getSize(), GLES20.GL_FLOAT,
                    coordinate.isNormalized(), coordinate.getStride(), coordinates);
        }
    }

    /**
     * Builds one Bitmap array per texture by looking up each reference among the bitmaps read from
     * the packet. A reference with no decoded bitmap leaves a null slot. For example, references
     * {"a.png", "b.png"} give an array of length two in that order. A texture with no references
     * or an unrecognised type is skipped, and type 0 serves only as that skip marker.
     */
    private void parseTexture(PacketEntity entity, AnimatedProgram program) {
        List<PacketEntity.Texture> textureList = entity.getProgram().getTextures();
        if (textureList == null || textureList.isEmpty()) {
            return;
        }
        for (PacketEntity.Texture texture : textureList) {
            int size = texture.getReferences().length;
            int type;
            if (TextUtils.equals(texture.getType(), SAMPLER_2D)) {
                type = GLES20.GL_SAMPLER_2D;
            } else if (TextUtils.equals(texture.getType(), SAMPLER_CUBE)) {
                type = GLES20.GL_SAMPLER_CUBE;
            } else {
                type = 0;
            }
            if (size == 0 || type == 0) {
                continue;
            }

            Bitmap[] textures = new Bitmap[size];
            for (int i = 0; i < size; i++) {
                textures[i] = mBitmapMap.get(texture.getReferences()[i]);
            }
            program.addTexture(texture.getName(), textures, type);
        }
    }

    /**
     * Instantiates the class named by implement from the package that holds BaseProgram, passing
     * the vertex source first and the fragment source second to its (String, String) constructor.
     */
    private AnimatedProgram assembleProgram(PacketEntity entity) {
        if (entity.getImplement() == null || entity.getProgram() == null) {
            return null;
        }
        AnimatedProgram programInstance = null;
        List<PacketEntity.Shader> shaders = entity.getProgram().getShaders();
        // At least two shader entries are required, and after filtering exactly two sources must
        // remain; any other count leaves the result null.
        if (shaders != null && shaders.size() >= 2) {
            try {
                List<String> sources = new ArrayList<>();
                for (PacketEntity.Shader shader : shaders) {
                    // A shader counts only when its source and reference are both set and the
                    // referenced entry was loaded from the packet. If its source is then empty,
                    // the packet's code is used; otherwise the source is used as written.
                    if (shader.getSource() == null || shader.getReference() == null
                            || mShaderSourceMap.get(shader.getReference()) == null) {
                        continue;
                    }
                    String source;
                    if (shader.getSource() == null || shader.getSource().isEmpty()) {
                        source = mShaderSourceMap.get(shader.getReference());
                    } else {
                        source = shader.getSource();
                    }
                    // the vertex shader source always goes first
                    if (TextUtils.equals(shader.getType(), VertexShader.class.getSimpleName())) {
                        sources.add(0, source);
                    } else {
                        sources.add(source);
                    }
                }
                if (sources.size() == 2) {
                    // Removing the simple name from the qualified name leaves the package with a
                    // trailing dot, so implement "Foo" resolves to
                    // com.coloros.graphiceffects.program.Foo.
                    String packageName = BaseProgram.class.getName()
                            .replace(BaseProgram.class.getSimpleName(), "");
                    Class<?> programClass = Class
                            .forName(packageName + entity.getImplement());
                    Debugger.d(TAG, "program class name: " + packageName + entity.getImplement());
                    // The named class must have a public (String, String) constructor and be an
                    // AnimatedProgram. Reflection failures are logged, and the result stays null.
                    programInstance = (AnimatedProgram) programClass
                            .getConstructor(String.class, String.class)
                            .newInstance(sources.get(0), sources.get(1));
                }
            } catch (InstantiationException | IllegalAccessException | ClassNotFoundException
                    | NoSuchMethodException | InvocationTargetException e) {
                Debugger.e(TAG, "assembleProgram: ", e);
            }
        }
        return programInstance;
    }

    /**
     * Encoded shaders (.vsr, .fsr) are read as raw bytes and passed to ShaderCoder.decode, and
     * nothing is stored when that gives null. Plain shaders are read as text. The cipher suffixes
     * are tested first, because a ".vsr" name also contains ".vs". Decoded bytes become a String
     * in the platform default charset.
     */
    private void loadShaderCode(String filename, InputStream shaderInputStream) throws IOException {
        String shaderCode = null;
        if (filename.contains(VERTEX_SHADER_CIPHER_SUFFIX)
                || filename.contains(FRAGMENT_SHADER_CIPHER_SUFFIX)) {
            byte[] shaderBytes = ShaderCoder.decode(readByteFromStream(shaderInputStream));
            if (shaderBytes != null) {
                shaderCode = new String(shaderBytes);
            }
        } else if (filename.contains(VERTEX_SHADER_CODE_SUFFIX)
                || filename.contains(FRAGMENT_SHADER_CODE_SUFFIX)) {
            shaderCode = readStringFromStream(shaderInputStream);
        }
        if (shaderCode != null) {
            mShaderSourceMap.put(filename, shaderCode);
        }
    }

    private boolean isShaderFile(String filename) {
        return filename.contains(VERTEX_SHADER_CODE_SUFFIX)
                || filename.contains(FRAGMENT_SHADER_CODE_SUFFIX)
                || filename.contains(VERTEX_SHADER_CIPHER_SUFFIX)
                || filename.contains(FRAGMENT_SHADER_CIPHER_SUFFIX);
    }

    /**
     * Appends '\n' after every line, so "\r\n" endings become "\n" and a last line without a
     * newline gains one. The reader is not closed, since closing it would also close the zip
     * stream that the caller is still iterating.
     */
    private String readStringFromStream(InputStream stringInputStream) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stringInputStream));
        String readLine;
        while ((readLine = bufferedReader.readLine()) != null) {
            stringBuilder.append(readLine).append('\n');
        }
        return stringBuilder.toString();
    }

    private byte[] readByteFromStream(InputStream byteInputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int bufferSize = 1024 * 16;
        byte[] buffer = new byte[bufferSize];
        int readLength;
        // Loops until read returns -1 at the end of the current zip entry. A read of 0 bytes
        // simply loops again.
        while ((readLength = byteInputStream.read(buffer)) >= 0) {
            outputStream.write(buffer, 0, readLength);
        }
        byte[] bytes = outputStream.toByteArray();
        outputStream.close();
        return bytes;
    }

    /**
     * Only the maps and the JSON text are cleared. The Bitmap objects are not recycled, so the
     * arrays handed to the program keep them.
     */
    private void recycle() {
        mShaderSourceMap.clear();
        mJsonData = null;
        mBitmapMap.clear();
    }

    private void loadExternalJar() {
        // TODO: Load external jar file.
    }
}
