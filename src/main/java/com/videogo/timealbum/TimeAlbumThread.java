/*
 * Draws one bitmap onto a SurfaceHolder with EGL and GL10 on its own thread. run sets up the
 * display, a 5-6-5 colour config with 16-bit depth, a window surface and a context, then
 * repeatedly draws through TimeAlbumDraw at the surface frame size and swaps buffers. This
 * continues until requestExitAndWait sets done, after which it frees the draw object and tears EGL
 * down. Each instance shows a single image, so TimeAlbumManager replaces the thread to change
 * images.
 */
package com.videogo.timealbum;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.videogo.util.LogUtil;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class TimeAlbumThread extends Thread {
	/**
	 * Volatile because requestExitAndWait sets it from another thread while run polls it.
	 */
	private volatile boolean done = false;
	private EGL10 egl;
	private EGLDisplay display;
	private EGLContext glc;
	private EGLSurface surface;
	private GL10 gl;
	private SurfaceHolder holder;
	private Bitmap timeAlbumImage = null;
	
	public TimeAlbumThread(SurfaceHolder _holder, 
					Bitmap _timeAlbumImage) {
		holder = _holder;
		timeAlbumImage = _timeAlbumImage;
	}
	
	private void init_gl() {
		egl = (EGL10) EGLContext.getEGL();

		display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

		int[] version = new int[2];
		egl.eglInitialize(display, version);

		int[] attribList = new int[]{
				EGL10.EGL_RED_SIZE, 5,
				EGL10.EGL_GREEN_SIZE, 6,
				EGL10.EGL_BLUE_SIZE, 5,
				EGL10.EGL_DEPTH_SIZE, 16,
				EGL10.EGL_NONE
		};

		EGLConfig config = null;
		int[] numConfigs = new int[1];
		// The first call only counts matching configs; the second fills the array, and config
		// stays null when nothing matches.
		egl.eglChooseConfig(display, attribList, null, 0,numConfigs);
		int configSize = numConfigs[0];
		if (configSize != 0) {
			EGLConfig[] terminalConfigs = new EGLConfig[configSize];
			egl.eglChooseConfig(display, attribList,terminalConfigs, configSize, numConfigs);
			config = terminalConfigs[0];
		}
		
		surface = egl.eglCreateWindowSurface(display, config, (Object) holder, null);
		// Errors are only logged, and setup continues with whatever EGL returned.
		if (surface == EGL10.EGL_NO_SURFACE) {
			LogUtil.debugLog("ERROR:", "EGL_NO_SURFACE");
			int i = egl.eglGetError();

			if (i == EGL10.EGL_BAD_DISPLAY)
				LogUtil.debugLog("ERROR:", "EGL_BAD_DISPLAY");
			if (i == EGL10.EGL_BAD_DISPLAY)
				LogUtil.debugLog("ERROR:", "EGL_BAD_DISPLAY");
			if (i == EGL10.EGL_NOT_INITIALIZED)
				LogUtil.debugLog("ERROR:", "EGL_NOT_INITIALIZED");
			if (i == EGL10.EGL_BAD_CONFIG)
				LogUtil.debugLog("ERROR:", "EGL_BAD_CONFIG");
			if (i == EGL10.EGL_BAD_ATTRIBUTE)
				LogUtil.debugLog("ERROR:", "EGL_BAD_ATTRIBUTE");
			if (i == EGL10.EGL_BAD_ALLOC)
				LogUtil.debugLog("ERROR:", "EGL_BAD_ALLOC");
			if (i == EGL10.EGL_BAD_MATCH)
				LogUtil.debugLog("ERROR:", "EGL_BAD_MATCH");
		}
		
		glc = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);

		if (glc == EGL10.EGL_NO_CONTEXT) {
			LogUtil.debugLog("ERROR:", "no CONTEXT");
		}

		if (!egl.eglMakeCurrent(display, surface, surface, glc)) {
			LogUtil.debugLog("ERROR:", "bind failed ECODE:" + egl.eglGetError());
		}

		gl = (GL10) glc.getGL();
	}
	

	private void exit_gl() {
		// Unbinds the context before the surface and context are destroyed.
		egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE,EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
		egl.eglDestroySurface(display, surface);
		egl.eglDestroyContext(display, glc);
		egl.eglTerminate(display);
	}

	private void endframe() {
		egl.eglSwapBuffers(display, surface);
	}

	public void run() {
		LogUtil.infoLog("AdThread", "run");
		try {
			init_gl();
		} catch (Exception e) {
			e.printStackTrace();
			// On a setup failure it releases whatever was created and returns without drawing.
			try {
				exit_gl();
			} catch (Exception e2) {
			}
			return;
		}
		
		TimeAlbumDraw timeAlbumDraw = new TimeAlbumDraw(gl, timeAlbumImage);
		// Redraws continuously with no sleep, so the frame follows surface size changes until done
		// is set.
		while (!done) {
			Rect rect = holder.getSurfaceFrame();
			timeAlbumDraw.drawframe(gl, rect.width(), rect.height());
			endframe();
		}
		// The draw object's GL resources are freed while the context is still current.
		timeAlbumDraw.delete(gl);
		
		try {
			exit_gl();
		} catch (Exception e) {
		}
		LogUtil.infoLog("AdThread", "exit_gl");
	}

	public void requestExitAndWait() {
		done = true;
		try {
			// Blocks the caller, the play thread, until run has finished tearing down EGL.
			join();
		} catch (InterruptedException ex) {
		}
		if (timeAlbumImage != null) {
			timeAlbumImage = null;
		}
		LogUtil.infoLog("AdThread", "exit");
	}
}
