/*
 * Countdown timer whose finish is handled in native code, with ticks ignored. It carries one int
 * that callers set and read, and Start and Stop wrap start and cancel.
 */
package com.sysatia.ldqktw;

import android.os.CountDownTimer;

public class noxTimerTask extends CountDownTimer {
   /**
    * Opaque value for callers, which the timer itself never reads.
    */
   private int mData = 0;
   
   public noxTimerTask(long millisInFuture, long countDownInterval) {
	   super(millisInFuture, countDownInterval); 
   }
   public native void onFinish();

@Override
public void onTick(long millisUntilFinished) {
	
}

public void SetData(int data) {
	   mData = data;
}
public int GetData() {
	return mData;
}
public void Start() {
	this.start();
}
public void Stop() {
	this.cancel();
}
};
