package com.coloros.gdxlite.utils;

/**
 * Unchecked error of the gdxlite library: bad arguments, missing assets, GL failures.
 */
public class GdxRuntimeException extends RuntimeException {

    public GdxRuntimeException(String message) {
        super(message);
    }

    public GdxRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
