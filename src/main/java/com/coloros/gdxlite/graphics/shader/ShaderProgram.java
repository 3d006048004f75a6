/*
 * Wraps one linked GL program and caches the locations of its uniforms and attributes by name. The
 * constructor compiles the vertex shader, then the fragment shader, then links them. Any failure
 * calls dispose before throwing, so the GL objects made so far are deleted. The setters that take
 * a name look up the location through the cache, then pass it to the location-based setters or
 * call glUniform directly.
 */
package com.coloros.gdxlite.graphics.shader;

import android.opengl.GLES20;

import com.coloros.gdxlite.math.Vector2;
import com.coloros.gdxlite.math.Vector3;
import com.coloros.gdxlite.utils.Disposable;
import com.coloros.gdxlite.utils.GdxAssets;
import com.coloros.gdxlite.utils.GdxRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * A GL program built from a vertex and a fragment shader read from the assets. It compiles and
 * links in the constructor, so it must be made on the GL thread. Uniforms are set by name (the
 * location is looked up once) or by a location from getUniformLocation, between begin and end.
 */
public class ShaderProgram implements Disposable {

    /**
     * These caches are filled on the first lookup of each name. A name the program lacks is cached
     * as -1 too, so GL is queried only once per name; dispose empties both caches.
     */
    private final Map<String, Integer> uniformLocations = new HashMap<>();
    private final Map<String, Integer> attributeLocations = new HashMap<>();
    private int program;
    private int vertexShader;
    private int fragmentShader;

    public ShaderProgram(String vertexPath, String fragmentPath) {
        // If this compile fails, no handle field is set yet. If the fragment compile fails, the
        // dispose it triggers deletes the vertex shader already stored here.
        vertexShader = compile(GLES20.GL_VERTEX_SHADER, vertexPath);
        fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, fragmentPath);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A status of 0 means the link failed. The info log is read before dispose because
        // deleting the program makes its log unreadable.
        if (status[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(program);
            dispose();
            throw new GdxRuntimeException("Cannot link " + vertexPath + " + " + fragmentPath + ": " + log);
        }
    }

    private int compile(int type, String path) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, GdxAssets.readString(path));
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            // The failed shader is deleted here because its handle is not yet stored in a field,
            // so dispose would not reach it.
            GLES20.glDeleteShader(shader);
            dispose();
            throw new GdxRuntimeException("Cannot compile " + path + ": " + log);
        }
        return shader;
    }

    public void begin() {
        GLES20.glUseProgram(program);
    }

    public void end() {
        GLES20.glUseProgram(0);
    }

    public int getUniformLocation(String name) {
        Integer location = uniformLocations.get(name);
        if (location == null) {
            location = GLES20.glGetUniformLocation(program, name);
            uniformLocations.put(name, location);
        }
        return location;
    }

    /**
     * @return the attribute's location, or -1 when the program does not use it
     */
    public int getAttributeLocation(String name) {
        // Caches the same way as uniforms: a missing attribute is stored as -1, and later calls
        // return that -1 without asking GL again.
        Integer location = attributeLocations.get(name);
        if (location == null) {
            location = GLES20.glGetAttribLocation(program, name);
            attributeLocations.put(name, location);
        }
        return location;
    }

    public void setUniform(String name, int value) {
        setUniform(getUniformLocation(name), value);
    }

    public void setUniform(String name, float value) {
        setUniform(getUniformLocation(name), value);
    }

    public void setUniform(String name, float x, float y) {
        GLES20.glUniform2f(getUniformLocation(name), x, y);
    }

    public void setUniform(String name, float x, float y, float z) {
        GLES20.glUniform3f(getUniformLocation(name), x, y, z);
    }

    public void setUniform(String name, float x, float y, float z, float w) {
        GLES20.glUniform4f(getUniformLocation(name), x, y, z, w);
    }

    public void setUniform(String name, Vector2 value) {
        setUniform(getUniformLocation(name), value);
    }

    public void setUniform(String name, Vector3 value) {
        // Goes through the three-float setter, which does its own location lookup.
        setUniform(name, value.x, value.y, value.z);
    }

    /**
     * Sets a float array uniform from length values of values, starting at offset.
     */
    public void setUniform(String name, float[] values, int offset, int length) {
        // length is the number of array elements set, read from values starting at index offset.
        // For example, offset 2 and length 3 sends values[2] to values[4].
        GLES20.glUniform1fv(getUniformLocation(name), length, values, offset);
    }

    public void setUniform(int location, int value) {
        GLES20.glUniform1i(location, value);
    }

    public void setUniform(int location, float value) {
        GLES20.glUniform1f(location, value);
    }

    public void setUniform(int location, Vector2 value) {
        GLES20.glUniform2f(location, value.x, value.y);
    }

    /**
     * Deletes the program and its shaders; a second call does nothing.
     */
    @Override
    public void dispose() {
        // Each handle is zeroed after deletion. A second call then skips it, and the constructor's
        // failure paths can call this while some handles are still 0.
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        if (vertexShader != 0) {
            GLES20.glDeleteShader(vertexShader);
            vertexShader = 0;
        }
        if (fragmentShader != 0) {
            GLES20.glDeleteShader(fragmentShader);
            fragmentShader = 0;
        }
        // The cached locations belonged to the deleted program, so they are dropped with it.
        uniformLocations.clear();
        attributeLocations.clear();
    }
}
