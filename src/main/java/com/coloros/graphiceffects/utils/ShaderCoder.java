/*
 * Holds static byte coding routines; all except decode(byte[]) are native.
 */
package com.coloros.graphiceffects.utils;

import android.content.res.AssetManager;

/**
 * Cypher&Decypher using native method and Java method.
 *
 */
public class ShaderCoder {

    public static native byte[] encodeByteArray(byte[] bytes);

    public static native byte[] encode(String string);

    public static native byte[] decodeByteArray(byte[] data);

    public static byte[] decode(byte[] data) {
        if (data == null || data.length <= 0) {
            return null;
        }
        final int length = data.length;
        final byte[] decoded = new byte[length];

        for (int i = 0; i < length; i++) {
            // Each byte is lowered by the truncated value of 10·sin(0.1·i); for example, i = 16
            // gives sin(1.6) ≈ 0.9996, which yields 9.
            int shift = (int) (10 * Math.sin(0.1F * i));
            // The subtraction wraps within byte range.
            decoded[i] = (byte) (data[i]  - shift);
        }

        return decoded;
    }

    public static native String decode(AssetManager assetManager, String name);
}
