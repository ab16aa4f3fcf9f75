/*
 * Queues each SDK call onto the UI thread through noxGameAct.RunOnUIThread and reports results
 * through four callback objects whose handlers post a native method to the render thread. init
 * stores the ids and asks DorvaFen for ad parameters, and initCallback then initialises DorvaFen
 * and AppsFlyer and sets mIsInitFinished. login reads that flag: before init has finished, it asks
 * for parameters again instead of starting a login. pay saves its price so that the pay callback
 * can report it to AppsFlyer as a purchase event.
 */
package com.sysatia.ldqktw;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AppEventsLogger;
import com.dorvafen.sdk.IAdSts;
import com.dorvafen.sdk.ILogin;
import com.dorvafen.sdk.ILogout;
import com.dorvafen.sdk.IDorvaFenPay;
import com.dorvafen.sdk.DorvaFen;

/**
 * Bridges native code to the DorvaFen, AppsFlyer and Facebook SDKs. SDK calls run on the UI thread,
 * and results go back to native code on the render thread with mNative.
 */
public class noxDorvaFenSdk {
	private static Activity mActivity = null;
	/**
	 * Handle from native code, passed back unchanged as the first argument of each of the four
	 * native callbacks.
	 */
	private int mNative = 0;
	/**
	 * Written only by initCallback: true after a non-empty parameter string, false after an empty
	 * one.
	 */
	private boolean mIsInitFinished = false;
	private String mCpId = "";
	private String mGameKey = "";
	private String mFacebookId = "";
	private String mAppsFlyekey = "";
	/**
	 * Holds the last price given to pay, so a second pay before the first callback makes the
	 * purchase event report the newer price.
	 */
	private String mDealPrice = "";
	public Context mContext;
	public noxDorvaFenSdk(int thisNative, Activity activity) {
		mNative = thisNative;
		mActivity = activity;
		mContext = activity;
	}
	
	/**
	 * The ids are kept so that login can repeat the parameter request, and the answer arrives at
	 * initCallback.
	 */
	public void init(String cpId, String facebookId, String appsFlyekey) {
		mCpId = cpId;
		mFacebookId = facebookId;
		mAppsFlyekey = appsFlyekey;
		noxGameAct.RunOnUIThread(new Runnable() {
			public void run() {
				DorvaFen.parameterAdStatistic(mContext, facebookId, appsFlyekey, initCallback);
			}
		});
	}
	
	public void login() {
		noxGameAct.RunOnUIThread(new Runnable() {
			public void run() {
				// Until a non-empty parameter string has arrived, this call repeats the parameter
				// request instead, so native code gets onInitBackC rather than a login result.
				if (mIsInitFinished) {
					DorvaFen.startLogin(mContext, loginCallback);
				} else {
					DorvaFen.parameterAdStatistic(mContext, mFacebookId, mAppsFlyekey, initCallback);
				}
			}
		});
	}
	
	public void pay(final String productId, final String productName, final String dealPrice, final String desc) {
		mDealPrice = dealPrice;
		noxGameAct.RunOnUIThread(new Runnable() {
			public void run() {
    			DorvaFen.startPay(mContext, productId, productName, 
	                    dealPrice,
	                    desc, payCallback);
			}
		});
	}
	
	public void logout() {
		noxGameAct.RunOnUIThread(new Runnable() {
			public void run() {
				DorvaFen.Logout(mContext, logoutCallback);
			}
		});
	}
	
	/**
	 * Forwards an AppsFlyer event name and value unchanged.
	 */
	public void submitDataWithEvent(final String eventStr, final String valueStr) {
		noxGameAct.RunOnUIThread(new Runnable() {
			public void run() {
				AppsFlyerLib.sendTrackingWithEvent(mContext, eventStr, valueStr);
			}
		});
	}
	
	public void submitData(final int dataType, final String facebookId) {
		noxGameAct.RunOnUIThread(new Runnable() {
			public void run() {
				// Only type 2 is logged, as the Facebook tutorial-completion event, and any other
				// type does nothing.
				if (2 == dataType) {
					 AppEventsLogger.newLogger(mContext, facebookId).logEvent("fb_mobile_tutorial_completion");
				}
			}
		});
	}
	
	/**
	 * Marks the app active in Facebook app events for the given id, and deactivate does the
	 * reverse.
	 */
	public void activate(final String facebookId) {
		noxGameAct.RunOnUIThread(new Runnable() {
			public void run() {
				AppEventsLogger.activateApp(mContext, facebookId);
			}
		});
	}
	
	public void deactivate(final String facebookId) {
		noxGameAct.RunOnUIThread(new Runnable() {
			public void run() {
				AppEventsLogger.deactivateApp(mContext, facebookId);
			}
		});
	}
	
	/**
	 * On a non-empty string, DorvaFen is initialised with the stored cp id and AppsFlyer tracking
	 * is sent. Native code is called either way, and onInitBackC carries no success flag.
	 */
	public IAdSts initCallback = new IAdSts()
    {
        public void onAdSParam(String jsonStr)
        {
        	// an empty parameter string means the SDK is not ready yet
        	if (jsonStr.equals("") || jsonStr == "") {
        		mIsInitFinished = false;
        	} else {
        		DorvaFen.Init(mContext, mCpId);
        		AppsFlyerLib.sendTracking(mContext);
        		mIsInitFinished = true;
        	}
        	
        	noxGameAct.RunOnRenderThread(new Runnable() {
                public void run() {
	                onInitBackC(mNative);
                }
           });
        }
    };
    public ILogin loginCallback = new ILogin()
    {
    	public void onLoginSuccess(final String jsonStr)
        {
            // Every successful login also logs the Facebook registration event with the id stored
            // by init.
            AppEventsLogger.newLogger(mContext, mFacebookId).logEvent("fb_mobile_complete_registration");
            noxGameAct.RunOnRenderThread( new Runnable() {
              public void run() {
                onLoginBackC(mNative, jsonStr);
              }
		    });          
        }
    };
    public IDorvaFenPay payCallback = new IDorvaFenPay() {

        @Override
        public void onDorvafenPay(final String jsonStr)
        {
        	// The purchase event is sent on every pay callback, whatever its JSON holds, with the
        	// price saved by pay.
        	AppsFlyerLib.sendTrackingWithEvent(mContext, "purchase", mDealPrice);
        	noxGameAct.RunOnRenderThread(new Runnable() {
                 public void run() {
                 	onPayBackC(mNative, jsonStr);
                 }
            });
        }
    };
    public ILogout logoutCallback = new ILogout()
    {
        @Override
        public void onLogout()
        {
        	noxGameAct.RunOnRenderThread(new Runnable() {
                public void run() {
                	onLogoutBackC(mNative);
                }
            });
        }
    };
    
    /**
     * Implemented in native code, and each receives the handle from mNative.
     */
    public native void onInitBackC(int mNative);
	public native void onLoginBackC(int mNative, String info);
	public native void onPayBackC(int mNative, String info); 
    public native void onLogoutBackC(int mNative);
}
