package com.coloros.gdxlite.utils;

/**
 * A resource that holds GL or native objects and releases them in dispose().
 */
public interface Disposable {

    void dispose();
}
