package com.calvofen.inner.graphics;

import android.graphics.BitmapFactory;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the maker's platform wrapper over BitmapFactory. The maker's Options carry an
 * inPostProc flag (post-process the decoded bitmap) that the framework's Options lack; this keeps
 * the flag for each Options it is given, off until set.
 */
public class BitmapFactoryWrapper {

    private BitmapFactoryWrapper() {
    }

    public static class OptionsWrapper {
        private static final Map<BitmapFactory.Options, Boolean> sInPostProc = new WeakHashMap<>();

        private OptionsWrapper() {
        }

        public static synchronized boolean getInPostProc(BitmapFactory.Options options) {
            return Boolean.TRUE.equals(sInPostProc.get(options));
        }

        public static synchronized void setInPostProc(BitmapFactory.Options options, boolean inPostProc) {
            sInPostProc.put(options, inPostProc);
        }
    }
}
