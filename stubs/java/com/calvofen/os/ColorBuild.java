package com.calvofen.os;

import android.os.SystemProperties;

/**
 * Stand-in for the maker's platform build information (com.calvofen.os.ColorBuild): the ROM
 * version code is read from the system property ro.build.version.calvofen.code (0, unknown, when
 * unset).
 */
public class ColorBuild {

    private ColorBuild() {
    }

    public static int getColorOSVERSION() {
        return SystemProperties.getInt("ro.build.version.calvofen.code", 0);
    }
}
