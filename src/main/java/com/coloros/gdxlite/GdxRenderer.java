/*
 * Base type for GLSurfaceView renderers that own disposable resources.
 */
package com.coloros.gdxlite;

import android.opengl.GLSurfaceView;

import com.coloros.gdxlite.utils.Disposable;

public abstract class GdxRenderer implements GLSurfaceView.Renderer, Disposable {
}
