package com.calvofen.inner.os;

import java.io.File;

/**
 * Stand-in for the maker's platform API that names the product and custom partition roots.
 * Here the Java system properties calvofen.product.dir and calvofen.custom.dir point them at
 * folders of this machine; unset, there is no such partition (null).
 */
public class EnvironmentWrapper {

    private EnvironmentWrapper() {
    }

    public static File getOppoProductDirectory() {
        return directory("calvofen.product.dir");
    }

    public static File getOppoCustomDirectory() {
        return directory("calvofen.custom.dir");
    }

    private static File directory(String key) {
        String path = System.getProperty(key);
        return path == null || path.isEmpty() ? null : new File(path);
    }
}
