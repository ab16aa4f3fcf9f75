/*
 * Text box that handles keys but not touches: onTouchEvent returns false without calling super. On
 * Back it moves focus to the GL view.
 */
package com.sysatia.ldqktw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

public class noxEditText extends EditText {
	
	private noxGLView mGLView;
	
	public noxEditText(Context context) {
		super(context);
	}
	
	public noxEditText(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}
	
	public noxEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setGLView(noxGLView view) {
	    mGLView = view;
	}
	
	/**
	 * The EditText handling runs first, and true is then returned for every key, so key events
	 * stop at this view.
	 */
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent){
	    super.onKeyDown(pKeyCode, pKeyEvent);
	    if (pKeyCode == KeyEvent.KEYCODE_BACK) {
	        // StartApp hands the GL view over through setGLView.
	        mGLView.requestFocus();
        }
        return true;
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
