/*
 * Looks up a version code by reflection on a platform build class and returns it, falling back to
 * UNKNOWN (0) when the class, the method or the call is unavailable.
 */
package com.android.wallpaper.livepicker.util;

import android.util.Log;

import java.lang.reflect.Method;

public class RomVersionUtil {
    public final static int UNKNOWN    = 0;
    public final static int ColorOS_1_0 = 1;
    public final static int ColorOS_1_2 = 2;
    public final static int ColorOS_1_4 = 3;
    public final static int ColorOS_2_0 = 4;
    public final static int ColorOS_2_1 = 5;
    public final static int ColorOS_3_0 = 6;
    
    public static int getRomVersionCode(){
        int version = UNKNOWN;
        try{
            Class<?> buildVersionclass = Class.forName("com.calvofen.os.ColorBuild");
            if(buildVersionclass == null) return version;
            Method getVersionMethod = buildVersionclass.getDeclaredMethod("getColorOSVERSION");
            // A null or non-Integer result throws during the cast or unboxing, and like any other
            // failure it leaves version at UNKNOWN through the catch.
            version = (Integer) getVersionMethod.invoke(buildVersionclass);
        }catch(Exception e){
            Log.e("RomVersionUtil","getRomVersionCode failed. error = "+ e.getMessage());
        }
        return version;
    }
}
