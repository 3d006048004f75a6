/*
 * Declares an abstract wallpaper service that adds nothing to its base.
 */
package com.coloros.lwpcore.core;

public abstract class UnlockVideoWallpaperService extends BaseWallpaperService {
}
