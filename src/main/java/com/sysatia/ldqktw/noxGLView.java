/*
 * OpenGL ES 2.0 surface that is its own renderer. The surface-created, size-changed and per-frame
 * calls are forwarded to native methods, with width and height passed through. The view reports
 * that it is not a text editor, while onCreateInputConnection is native, so native code supplies
 * any input connection.
 */
package com.sysatia.ldqktw;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class noxGLView extends GLSurfaceView implements GLSurfaceView.Renderer {
	
    public noxGLView(Context context){
        super(context);
        
        // GLSurfaceView needs the client version set before setRenderer is called.
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Focus comes back here from the edit box (Back, HideTextEntryDialog).
        setFocusableInTouchMode(true);
    }
    
    public native InputConnection onCreateInputConnection(EditorInfo outAttrs);
    
    public boolean onCheckIsTextEditor(){
		return false;
	}
    
    /**
     * These run on GLSurfaceView's render thread, not the UI thread.
     */
    public native void onSurfaceCreatedC();
	public native void onSurfaceChangedC(int width, int height);
	public native void       onDrawFrameC();	
    
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    	onSurfaceCreatedC();
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	onSurfaceChangedC(width, height);
    }

    public void onDrawFrame(GL10 gl) {
    	onDrawFrameC();
    }
}
