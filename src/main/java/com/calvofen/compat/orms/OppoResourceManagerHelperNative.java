/*
 * Gives callers one shared wrapper around an object that a class loaded by name hands back from
 * its static getInstance, plus a static lookup of a signature string. It also publishes int
 * constants grouped as scenes, actions, burst types and timers. Both entry points first require
 * VersionUtils.isQ() to be true, then load the class and call a static no-argument method on it.
 * Any failure in loading, lookup, invocation or inside the target comes back as
 * UnSupportedApiVersionException, so callers handle a single checked type.
 */
package com.calvofen.compat.orms;

import com.calvofen.util.UnSupportedApiVersionException;
import com.calvofen.util.VersionUtils;

import java.lang.reflect.Method;

public class OppoResourceManagerHelperNative {

    /**
     * Created lazily by getInstanceInternal and reused afterwards; it is only written while the
     * synchronized getInstance holds the class lock.
     */
    private static OppoResourceManagerHelperNative sInstance;

    /**
     * Holds whatever the loaded class's static getInstance returned, typed as Object because that
     * class is only reachable by name.
     */
    private Object mOppoResourceManagerHelper;

    private OppoResourceManagerHelperNative(Object obj) {
        mOppoResourceManagerHelper = obj;
    }

    public static Boolean ORMS_STATICS_ON = false;
    /*
     * scene define
     */
    public static int SCENE_NORMAL = 0;

    public static int SCENE_MUSIC = 1;

    public static int SCENE_CAMERA = 2;

    public static int SCENE_BROWSER = 3;

    public static int SCENE_LIGHT_GAME = 4;

    public static int SCENE_HEAVY_GAME = 5;

    public static int SCENE_BENCHMARK = 6;

    public static int SCENE_VIDEO = 7;

    public static int SCENE_LISTVIEW = 8;

    public static int SCENE_GALLERY = 9;

    public static int SCENE_NAVIGATION = 10;

    public static int SCENE_EBOOK = 11;

    public static int SCENE_LAUNCHER = 12;

    public static int SCENE_BOOT = 13;

    public static int SCENE_IO = 14;

    public static int SCENE_SUPERAPP = 15;

    public static int SCENE_POWERSAVE = 16;

    public static int SCENE_ORIGINAL = 17;

    public static int SCENE_SUPERGAME = 18;

    public static int SCENE_OPTIMGAME = 19;

    public static int SCENE_HEAVY_GPU = 20;

    public static int SCENE_BEAUTY_CAMERA = 21;

    /*
     * action define
     */
    public static int ACTION_NONE = 1;

    public static int ACTION_AUDIO_PLAYBACK = 2;

    public static int ACTION_DOWNLOAD = 3;

    public static int ACTION_VIDEO_PLAYBACK = 4;

    public static int ACTION_PREVIEW = 5;

    public static int ACTION_VIDEO_ENCODING = 6;

    public static int ACTION_SCROLLING_V = 7;

    public static int ACTION_SCROLLING_H = 8;

    public static int ACTION_RESUME = 9;

    public static int ACTION_PRE_LAUNCH = 10;

    public static int ACTION_ANIMATION = 11;
    
    public static int ACTION_IO = 12;

    public static int ACTION_LAUNCH = 13;

    public static int ACTION_SNAPSHOT = 14;
    
    public static int ACTION_INSTALLATION = 15;

    public static int ACTION_AGAINST_IDLE = 16;

    public static int ACTION_BURST_GC = 17;

    public static int ACTION_BURST_LM = 18;

    public static int ACTION_BURST_ANR = 19;

    public static int ACTION_BURST_BM = 20;

    public static int ACTION_IDLE = 0;

    public static int ACTION_REG_NETWORK = 26;

    public static int ACTION_LAUNCH_GPU_CPU = 27;

    public static int ACTION_INSTALLATION_PRO = 28;

    public static int ACTION_LAUNCH_PRO = 29;

    /*
     * LAUNCH action define
     */
    public static int ACTION_LAUNCH1 = 22;

    /*
     * burst define
     */
    public static int BURST_TYPE_GC = 1;

    public static int BURST_TYPE_LM = 2;

    /*
     * timer define
     */
    public static int TIME_LAUNCH = 2000;

    public static int TIME_PRE_LAUNCH = 150;

    public static int TIME_ANIMATION = 600;

    public static int TIME_ANIMATION_100 = 100;
    public static int TIME_ANIMATION_300 = 300;
    public static int TIME_ANIMATION_500 = 500;
    
    public static int TIME_INSTALLATION = 30000;

    public static int TIME_MAX = 600000;

    public static int TIME_DEX2OAT = 20000;

    public static int TIME_BURST = 199;

    public static int TIME_BM = 50;

    public static int TIME_SERVICE_DELAY = 100000;

    public static String VERSION = "V1_0";

    /**
     * The version gate runs before the cache is checked, so no instance is created or returned
     * when VersionUtils.isQ() is false. The synchronized modifier keeps two threads from both
     * seeing a null sInstance and building separate wrappers.
     */
    public static synchronized OppoResourceManagerHelperNative getInstance()
            throws UnSupportedApiVersionException {
        if (!VersionUtils.isQ()) {
            throw new UnSupportedApiVersionException("Not supported before Q");
        }
        return getInstanceInternal();
    }

    /**
     * Relies on the caller holding the class lock. Passing null as the receiver to invoke is how
     * reflection calls a static method. If any step throws, sInstance stays null, so a later call
     * retries the whole lookup instead of caching the failure.
     */
    private static OppoResourceManagerHelperNative getInstanceInternal()
            throws UnSupportedApiVersionException {
        try {
            if (sInstance == null) {
                Class<?> clazz = Class.forName(
                        "com.oppo.orms.OppoResourceManagerHelper");
                Method method = clazz.getMethod("getInstance");
                sInstance = new OppoResourceManagerHelperNative(
                        method.invoke(null));
            }
            return sInstance;
        } catch (Throwable e) {
            throw new UnSupportedApiVersionException(e);
        }
    }

    /**
     * Unlike getInstance, this caches nothing: each call reloads the class and resolves the static
     * getLocalSignature again. A non-String result raises ClassCastException, which the catch
     * wraps too; a null result passes the cast and is returned as null.
     */
    public static String getLocalSignature()
            throws UnSupportedApiVersionException {
        String local_signature = null;
        if (!VersionUtils.isQ()) {
            throw new UnSupportedApiVersionException("Not supported before Q");
        }
        try {
            Class<?> clazz = Class.forName(
                    "com.oppo.orms.OppoResourceManagerHelper");
            Method method = clazz.getMethod("getLocalSignature");
            local_signature = (String) method.invoke(null);
        } catch (Throwable e) {
            throw new UnSupportedApiVersionException(e);
        }
        return local_signature;
    }
}
