/*
 * Checked exception for an unsupported API version; each of the four constructors passes message
 * and cause unchanged to Exception.
 */
package com.calvofen.util;

public class UnSupportedApiVersionException extends Exception {
    public UnSupportedApiVersionException() {
        super();
    }

    public UnSupportedApiVersionException(String message) {
        super(message);
    }

    public UnSupportedApiVersionException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnSupportedApiVersionException(Throwable cause) {
        super(cause);
    }
}
