// Stand-in for the device's EGL (the framework's EGLImpl, whose natives can't run on the JVM). javax.* classes load
// outside Robolectric's sandbox, so EGLContext.getEGL() builds this class from the test class path, ahead of
// android-all. It offers one config and answers every other call as done; no surface is ever made.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
    private static final EGLConfig CONFIG = new EGLConfig() {
    };
    private static final EGLContext CONTEXT = new EGLContextImpl(1);

    /**
     * The attribute list is ignored, so the one config comes back whatever is asked, where a
     * device's EGL returns only the configs that match.
     */
    public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
        return eglGetConfigs(display, configs, configSize, numConfig);
    }

    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig) {
        if (configs != null && configSize > 0) {
            configs[0] = CONFIG;
        }
        numConfig[0] = 1;
        return true;
    }

    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        return false;
    }

    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList) {
        return CONTEXT;
    }

    public EGLContext eglGetCurrentContext() {
        return CONTEXT;
    }

    /**
     * Gives EGL_NO_DISPLAY, which a device's EGL returns only when no display can be had; every
     * call here takes it anyway.
     */
    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return EGL_NO_DISPLAY;
    }

    public EGLDisplay eglGetCurrentDisplay() {
        return EGL_NO_DISPLAY;
    }

    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribList) {
        return EGL_NO_SURFACE;
    }

    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribList) {
        return EGL_NO_SURFACE;
    }

    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribList) {
        return EGL_NO_SURFACE;
    }

    public EGLSurface eglGetCurrentSurface(int readdraw) {
        return EGL_NO_SURFACE;
    }

    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) {
        return true;
    }

    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return true;
    }

    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    /**
     * Always EGL_SUCCESS, even after a surface call that gave EGL_NO_SURFACE, where a device's EGL
     * would report an error.
     */
    public int eglGetError() {
        return EGL_SUCCESS;
    }

    public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
        return true;
    }

    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        return true;
    }

    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        return false;
    }

    public String eglQueryString(EGLDisplay display, int name) {
        return "";
    }

    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        return false;
    }

    public boolean eglReleaseThread() {
        return true;
    }

    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    public boolean eglTerminate(EGLDisplay display) {
        return true;
    }

    public boolean eglWaitGL() {
        return true;
    }

    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }
}
