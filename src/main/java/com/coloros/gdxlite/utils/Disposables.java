package com.coloros.gdxlite.utils;

/**
 * Releases resources that may be null; each Disposable makes a second dispose harmless.
 */
public final class Disposables {

    private Disposables() {
    }

    public static void dispose(Disposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
