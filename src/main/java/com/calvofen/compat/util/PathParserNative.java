/*
 * Delegates path-data parsing to PathParserWrapper; any Throwable is logged and becomes a null
 * return, so callers must handle null.
 */
package com.calvofen.compat.util;

import android.graphics.Path;
import android.util.Log;

import com.calvofen.inner.util.PathParserWrapper;

public class PathParserNative {
    private static final String TAG = "PathParserNative";

    private PathParserNative(){

    }

    public static Path createPathFromPathData(String pathData){
        try{
            return PathParserWrapper.createPathFromPathData(pathData);
        }catch (Throwable tr){
            Log.e(TAG, tr.toString());
        }
        return null;
    }
}
