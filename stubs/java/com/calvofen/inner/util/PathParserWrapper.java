package com.calvofen.inner.util;

import android.graphics.Path;
import android.util.PathParser;

/**
 * Stand-in for the maker's platform wrapper over the framework's hidden android.util.PathParser.
 */
public class PathParserWrapper {

    private PathParserWrapper() {
    }

    public static Path createPathFromPathData(String pathData) {
        return PathParser.createPathFromPathData(pathData);
    }
}
