/*
 * Holds a program's textures, mesh buffers and presents (named lists of arguments), each in a map
 * keyed by string. Presents keep their insertion order, which is what the fallback in
 * getCurrentPresent relies on. release() frees the GL side of the textures and meshes but keeps
 * the maps, while recycle() recycles every texture and mesh buffer and then empties all three
 * maps.
 */
package com.coloros.graphiceffects;

import android.util.ArrayMap;

import com.coloros.graphiceffects.entity.MeshBuffer;
import com.coloros.graphiceffects.entity.arguments.BaseArgument;
import com.coloros.graphiceffects.entity.texture.BaseTexture;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ResourcePool {
    /**
     * A LinkedHashMap, so iteration order is the order in which titles were first added.
     */
    private final Map<String, ArrayList<BaseArgument>> mPresentMap = new LinkedHashMap<>();
    private final Map<String, BaseTexture> mTextureMap = new ArrayMap<>();
    private final Map<String, MeshBuffer> mMeshMap = new ArrayMap<>();

    /**
     * Adding with an existing key replaces the stored entry.
     */
    public void addMeshBuffer(String key, MeshBuffer meshBuffer) {
        mMeshMap.put(key, meshBuffer);
    }

    public void addTexture(String key, BaseTexture baseTexture) {
        mTextureMap.put(key, baseTexture);
    }

    public void addPresent(String title, ArrayList<BaseArgument> argumentsList) {
        mPresentMap.put(title, argumentsList);
    }

    /**
     * The list for a title is created on its first argument, and later arguments are appended to
     * it.
     */
    public void addPresentArgument(String title, BaseArgument baseArgument) {
        ArrayList<BaseArgument> arguments;
        if ((arguments = mPresentMap.get(title)) == null) {
            arguments = new ArrayList<>();
        }
        arguments.add(baseArgument);
        mPresentMap.put(title, arguments);
    }

    /**
     * Returns the stored list itself, not a copy, and returns null when there are no presents. An
     * unknown title yields the earliest-added present.
     */
    public List<BaseArgument> getCurrentPresent(String title) {
        if (!mPresentMap.isEmpty()) {
            List<BaseArgument> arguments = mPresentMap.get(title);
            if (arguments != null) {
                return arguments;
            } else {
                // Unknown title: fall back to the first present.
                return mPresentMap.entrySet().iterator().next().getValue();
            }
        }
        return null;
    }

    /**
     * Each list is cloned shallowly: callers may reorder or resize the copies freely, but the
     * argument objects are shared with the pool.
     */
    public Map<String, ArrayList<BaseArgument>> getAllPresents() {
        Map<String, ArrayList<BaseArgument>> presentMap = new ArrayMap<>();
        if (!mPresentMap.isEmpty()) {
            for (Map.Entry<String, ArrayList<BaseArgument>> entry : mPresentMap.entrySet()) {
                presentMap.put(entry.getKey(), (ArrayList<BaseArgument>) entry.getValue().clone());
            }
        }
        return presentMap;
    }

    public String[] getAllPresentTitles() {
        return mPresentMap.keySet().toArray(new String[0]);
    }

    /**
     * Map.values() is a live view, so later additions and clears show through it.
     */
    public final Collection<MeshBuffer> getMeshBuffers() {
        return mMeshMap.values();
    }

    public final Collection<BaseTexture> getTextures() {
        return mTextureMap.values();
    }

    public void release() {
        for (Map.Entry<String, BaseTexture> entry : mTextureMap.entrySet()) {
            entry.getValue().releaseGL();
        }
        for (Map.Entry<String, MeshBuffer> entry : mMeshMap.entrySet()) {
            entry.getValue().releaseGL();
        }
    }

    public void recycle() {
        mPresentMap.clear();

        for (Map.Entry<String, BaseTexture> entry : mTextureMap.entrySet()) {
            entry.getValue().recycle();
        }
        mTextureMap.clear();

        for (Map.Entry<String, MeshBuffer> entry : mMeshMap.entrySet()) {
            entry.getValue().recycle();
        }
        mMeshMap.clear();
    }
}
