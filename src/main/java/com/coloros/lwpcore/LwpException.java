package com.coloros.lwpcore;

/**
 * Basic exception of LWP
 */
public class LwpException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare or catch it.
     */
    public LwpException(String message) {
        super(message);
    }

}
