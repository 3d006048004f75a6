/*
 * Keeps a bounded, synchronized queue of reusable one-element int arrays. Each getter removes one
 * from the queue, or allocates one when the queue is empty, and presets slot 0. recycleId() puts
 * arrays back in the queue.
 */
package com.coloros.graphiceffects.utils;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Pool of single-element int arrays used as out parameters for OpenGL
 * Gen & Delete calls and state queries.
 *
 */
public class IdPool  {
    private static final int POOL_LIMIT = 1024;

    private static final Queue<int[]> ID_ARRAYS = new ArrayDeque<>();

    public static synchronized int[] getTextureId() {
        int[] id;
        if (ID_ARRAYS.isEmpty()) {
            id = new int[1];
        } else {
            id = ID_ARRAYS.remove();
        }
        // Texture ids start at 0, while the buffer and state getters preset -1.
        id[0] = 0;

        return id;
    }

    public static synchronized int[] getBufferId() {
        int[] id;
        if (ID_ARRAYS.isEmpty()) {
            id = new int[1];
        } else {
            id = ID_ARRAYS.remove();
        }
        id[0] = -1;

        return id;
    }

    public static synchronized int[] getStateId() {
        int[] id;
        if (ID_ARRAYS.isEmpty()) {
            id = new int[1];
        } else {
            id = ID_ARRAYS.remove();
        }
        id[0] = -1;

        return id;
    }

    public static synchronized void recycleId(int[] id) {
        // Null arrays, arrays whose length is not one and arrays beyond the 1024-entry limit are
        // dropped, so the queue never grows past 1024.
        if (id == null || id.length != 1 || ID_ARRAYS.size() >= POOL_LIMIT) {
            return;
        }

        ID_ARRAYS.offer(id);
    }

    /**
     * Arrays still held by callers can be recycled after this call.
     */
    public static synchronized void clean() {
        ID_ARRAYS.clear();
    }
}
