package com.coloros.gdxlite.testing;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowGLES20;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Test shadow of GLES20 (GLES30 extends it) that records what the code hands to GL: uniform values
 * by name, viewports, frame buffer binds and draw calls. Each uniform name gets its own location.
 * Use with {@code @Config(shadows = GlRecorder.class)}.
 */
@Implements(GLES20.class)
public class GlRecorder extends ShadowGLES20 {

    private static final Map<String, Integer> LOCATIONS = new HashMap<>();
    private static final Map<Integer, String> NAMES = new HashMap<>();
    private static final Map<String, List<float[]>> UNIFORMS = new HashMap<>();
    private static final List<int[]> VIEWPORTS = new ArrayList<>();
    private static final List<Integer> FRAMEBUFFERS = new ArrayList<>();
    private static int drawCount;
    private static final Set<Integer> PROGRAMS = new HashSet<>();
    private static final List<Integer> USED_PROGRAMS = new ArrayList<>();
    private static final List<int[]> TEXTURE_BINDS = new ArrayList<>();

    @Resetter
    public static void reset() {
        LOCATIONS.clear();
        NAMES.clear();
        UNIFORMS.clear();
        VIEWPORTS.clear();
        FRAMEBUFFERS.clear();
        drawCount = 0;
        PROGRAMS.clear();
        USED_PROGRAMS.clear();
        TEXTURE_BINDS.clear();
    }

    /** Every value set for the uniform, oldest first; empty when it was never set. */
    public static List<float[]> uniformValues(String name) {
        List<float[]> values = UNIFORMS.get(name);
        return values == null ? new ArrayList<>() : values;
    }

    /** The last value set for the uniform, or null. */
    public static float[] lastUniform(String name) {
        List<float[]> values = uniformValues(name);
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    public static List<int[]> viewports() {
        return VIEWPORTS;
    }

    public static List<Integer> framebufferBinds() {
        return FRAMEBUFFERS;
    }

    public static int drawCount() {
        return drawCount;
    }

    /** Programs made current by glUseProgram, oldest first. */
    public static List<Integer> usedPrograms() {
        return USED_PROGRAMS;
    }

    /** glBindTexture calls as {target, texture}, oldest first. */
    public static List<int[]> textureBinds() {
        return TEXTURE_BINDS;
    }

    /** glIsProgram is true from glCreateProgram until glDeleteProgram. */
    @Implementation
    protected static int glCreateProgram() {
        int program = ShadowGLES20.glCreateProgram();
        PROGRAMS.add(program);
        return program;
    }

    @Implementation
    protected static void glDeleteProgram(int program) {
        PROGRAMS.remove(program);
    }

    @Implementation
    protected static boolean glIsProgram(int program) {
        return PROGRAMS.contains(program);
    }

    @Implementation
    protected static void glUseProgram(int program) {
        USED_PROGRAMS.add(program);
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        TEXTURE_BINDS.add(new int[] {target, texture});
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        Integer location = LOCATIONS.get(name);
        if (location == null) {
            location = LOCATIONS.size() + 1;
            LOCATIONS.put(name, location);
            NAMES.put(location, name);
        }
        return location;
    }

    private static void record(int location, float... values) {
        String name = NAMES.get(location);
        if (name != null) {
            UNIFORMS.computeIfAbsent(name, k -> new ArrayList<>()).add(values);
        }
    }

    private static float[] floats(float[] v, int offset, int length) {
        float[] out = new float[length];
        System.arraycopy(v, offset, out, 0, length);
        return out;
    }

    private static float[] floats(int[] v, int offset, int length) {
        float[] out = new float[length];
        for (int i = 0; i < length; i++) {
            out[i] = v[offset + i];
        }
        return out;
    }

    @Implementation
    protected static void glUniform1i(int location, int x) {
        record(location, x);
    }

    @Implementation
    protected static void glUniform2i(int location, int x, int y) {
        record(location, x, y);
    }

    @Implementation
    protected static void glUniform1f(int location, float x) {
        record(location, x);
    }

    @Implementation
    protected static void glUniform2f(int location, float x, float y) {
        record(location, x, y);
    }

    @Implementation
    protected static void glUniform3f(int location, float x, float y, float z) {
        record(location, x, y, z);
    }

    @Implementation
    protected static void glUniform4f(int location, float x, float y, float z, float w) {
        record(location, x, y, z, w);
    }

    @Implementation
    protected static void glUniform1fv(int location, int count, float[] v, int offset) {
        record(location, floats(v, offset, count));
    }

    @Implementation
    protected static void glUniform2fv(int location, int count, float[] v, int offset) {
        record(location, floats(v, offset, 2 * count));
    }

    @Implementation
    protected static void glUniform3fv(int location, int count, float[] v, int offset) {
        record(location, floats(v, offset, 3 * count));
    }

    @Implementation
    protected static void glUniform4fv(int location, int count, float[] v, int offset) {
        record(location, floats(v, offset, 4 * count));
    }

    @Implementation
    protected static void glUniform1iv(int location, int count, int[] v, int offset) {
        record(location, floats(v, offset, count));
    }

    @Implementation
    protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] v, int offset) {
        record(location, floats(v, offset, 16 * count));
    }

    @Implementation
    protected static void glViewport(int x, int y, int width, int height) {
        VIEWPORTS.add(new int[] {x, y, width, height});
    }

    @Implementation
    protected static void glBindFramebuffer(int target, int framebuffer) {
        FRAMEBUFFERS.add(framebuffer);
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        drawCount++;
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, int offset) {
        drawCount++;
    }

    private static int activeTexture = GLES20.GL_TEXTURE0;

    /** The unit last made active by glActiveTexture, as GL_TEXTURE0 + n. */
    public static int activeTexture() {
        return activeTexture;
    }

    @Implementation
    protected static void glActiveTexture(int texture) {
        activeTexture = texture;
    }
}
