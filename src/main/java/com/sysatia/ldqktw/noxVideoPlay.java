/*
 * Full-screen activity that plays the video at the static path on a SurfaceView. When it is
 * destroyed, it notifies native code on the render thread. Playback follows the surface:
 * surfaceCreated prepares and starts the player, surfaceDestroyed saves the position and stops it,
 * and onPrepared seeks back to that position. Completion, a skip touch and a playback error each
 * finish the activity, and onDestroy is the one place where the player is released and native code
 * is told.
 */
package com.sysatia.ldqktw;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class noxVideoPlay extends Activity implements  SurfaceHolder.Callback {
	public MediaPlayer mVideoPlayer;
	public SurfaceView mVideoView;
	public int mVideoPosition;
	/**
	 * These are static, so they are read in onCreate and surfaceCreated rather than from the
	 * launching intent.
	 */
	public static String mVideoPathName;
	/**
	 * A value of 0 means no native observer is notified.
	 */
	public static int mObserverNative;
	public static boolean mIsClickSkip;
	/**
	 * Set only in the onDestroy runnable, and it stops a second native notice.
	 */
	public boolean mVideoIsFinished = false;
	public boolean mVideoViewCreated = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVideoView = new SurfaceView(noxVideoPlay.this);
		setContentView(mVideoView);
		android.view.SurfaceHolder surfaceHolder = mVideoView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setKeepScreenOn(true);        
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // A touch anywhere finishes the activity, which leads to the same native notice as
        // completion.
        if (mIsClickSkip) {
        	mVideoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                	noxVideoPlay.this.finish();
                	return true;
                }
            });
        }
        mVideoIsFinished = false;
        mVideoPosition = 0;
		mVideoPlayer = new MediaPlayer();
		mVideoPlayer.setScreenOnWhilePlaying(true);
		mVideoPlayer.setOnCompletionListener(
				new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) { 
            	noxVideoPlay.this.finish();
            }
        });
		if (mVideoViewCreated) {
			surfaceCreated(mVideoView.getHolder());
		}
		mVideoView.requestFocus();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, 
			int format, int width, int height) {	
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mVideoViewCreated = true;
 	    // reset returns the player to its idle state, which setDataSource needs, including after
 	    // surfaceDestroyed has stopped it.
 	    if (mVideoPlayer != null && !mVideoIsFinished) {
 	    	try {
 	    		mVideoPlayer.reset();
 	    		mVideoPlayer.setDataSource(mVideoPathName);
 	    		mVideoPlayer.setDisplay(mVideoView.getHolder());
 	    		mVideoPlayer.setLooping(false);
 	    		// This call blocks, and a bad path or format throws here and goes to the catch.
 	    		mVideoPlayer.prepare();
 	    		mVideoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
 	    		    @Override
 	    		    public void onPrepared(MediaPlayer mp) {
 	    		    	if (mVideoViewCreated) {
 							// Resumes where surfaceDestroyed stopped, while a first play starts at
 							// zero. For example, a surface lost at 4200 ms gives seekTo(4200) and
 							// then start.
 							if (mVideoPosition > 0) {
 								mVideoPlayer.seekTo(mVideoPosition);
 							}
							mVideoPlayer.start();
						}
 	    		    }
 	    		});
 	    	} catch (Exception e) {
 	    		e.printStackTrace();
 	    		// A video that can't be played ends at once, so native code is told.
 	    		finish();
 	    	}	    	
 	    }
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mVideoViewCreated = false;
		if (mVideoPlayer != null && !mVideoIsFinished) {
			// The position is read before stop, so a recreated surface can resume from it.
			mVideoPosition = mVideoPlayer.getCurrentPosition();
 	    	mVideoPlayer.stop();
 	    }
	}
	
	@Override
	protected void onDestroy() {
		// The display is cleared before release, and the field is set to null so later surface
		// callbacks skip the player.
		if (mVideoPlayer != null) {
			mVideoPlayer.setDisplay(null);
			mVideoPlayer.release();
			mVideoPlayer = null;
		}
		super.onDestroy();
		// The notice is posted to the render thread, as the native callbacks in noxDorvaFenSdk
		// are.
		noxGameAct.RunOnRenderThread(new Runnable() {
    		public void run() {
    			if (mVideoIsFinished == false) {
    				mVideoIsFinished = true;
    				if (mObserverNative != 0) {
        				noxGameAct.gInstance.OnVideoPlayCompletedC(mObserverNative);
        			}
    			}    			
    		}
    	});
	}
}
