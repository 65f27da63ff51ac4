package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the phone's graphics driver under Robolectric (test scope), beside EGLContext's:
 * EGL10's constants make one of these, whose platform class starts OpenGL's native library, which
 * the JVM does not have. This context of no display has no GL.
 */
public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        // This context has no display and no native library, so there is no GL to return.
        return null;
    }
}
