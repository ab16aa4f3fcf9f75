/*
 * Runs a native game inside one full-screen activity and acts as the Java half of a two-way
 * bridge. At startup it uploads leftover crash dump files, registers the push agent, builds a
 * layout that holds a hidden text field, and calls MainC with the app's files directory and APK
 * path. Native code then calls the public methods here for dialogs, text input, sensors,
 * vibration, media, video, storage paths, memory and network facts; most UI work is posted through
 * mHandler to the UI thread. In the other direction, touch, key, text and keyboard-layout events
 * go to the native side through mView.queueEvent on the GL render thread once StartApp has created
 * mView. Lifecycle events are queued the same way when mView exists and called directly otherwise,
 * and accelerometer readings are passed straight through. The static gInstance holds the single
 * activity so the static helpers can reach its handler and view.
 */
package com.sysatia.ldqktw;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.util.Date;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;

/*
 * Touch event notes
 * ACTION_POINTER_DOWN : The last pressed finger, not the first .
 * ACTION_POINTER_UP : The last raised finger,not the last one (yes, pretty confusing)
 * ACTION_UP : The last raised finger.
*/
public class noxGameAct extends Activity implements
		android.content.DialogInterface.OnDismissListener,android.content.DialogInterface.OnCancelListener,
		android.content.DialogInterface.OnKeyListener,  
		SensorEventListener,TextWatcher,TextView.OnEditorActionListener
{
	/**
	 * Must run before setContentView, because a window feature can no longer be requested once
	 * content has been added; onCreate calls it second for that reason.
	 */
	public void setFullscreen() {  
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
               WindowManager.LayoutParams.FLAG_FULLSCREEN);  
    }  	
	public void setKeepScreenOn(final boolean bOn)
	{
		// Posting to mHandler lets native code call this from any thread while the window flag is
		// changed on the UI thread; mHandler exists only after onCreate.
		mHandler.post(new Runnable() {			
			@Override
			public void run() {
				if(bOn) //保持屏幕常亮
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);			
				else //不保持屏幕常亮
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullscreen();
		
		// breakpad init
		UploadAllCrashDumpFiles();
		
		// The callback only prints the device token; nothing here stores it.
		final PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable(new IUmengRegisterCallback() {
            @Override
            public void onRegistered(String registrationId) {
            	System.out.println("++++++ DeviceToken: "+registrationId);
            }
        });
               
        // umeng push service init
        PushAgent.getInstance(this).onAppStart();

		// 初始化
		mHandler = new Handler();
		if (gInstance != null) {
			// 这种情况不知道能否发生
			// 而且即使发生, 也是错误, 彻底退出游戏
			System.out.println("程序不可预期地调用了onCreate");
			System.exit(0);
		} else {
			// gInstance is assigned only here in this class, and RunOnUIThread and
			// RunOnRenderThread both dereference it.
			gInstance = this;

			// 取得系统对象
			if (mActivityManager == null)
				mActivityManager = (android.app.ActivityManager) getSystemService(android.content.Context.ACTIVITY_SERVICE);
			if (mWifiManager == null)
				mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
	        		
			// 创建View显示
			mFrameLayout = new FrameLayout(this);
			mFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
			// The field stays invisible and unclickable until ShowTextEntryDialog reveals it;
			// editor actions such as Done reach onEditorAction.
			mEditText = new noxEditText(this); //输入框
			mEditText.setClickable(false);
			mEditText.setVisibility(View.INVISIBLE);
			mEditText.setOnEditorActionListener(this);
			mEditText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			mFrameLayout.addView(mEditText);
				
			// At this point the layout holds only the text field; StartApp adds the GL view later
			// as a second child, which draws above it.
			setContentView(mFrameLayout);
		
			String packageCodePath = getPackageCodePath();		
			String filesDir = getFilesDir().getAbsolutePath();		
			// The third argument is always null from this call site.
			MainC(filesDir, packageCodePath, null);
		}
	}
	
	// 取得GPRS接入点地址
	public String GetProxyInfo()
	{
		// The result is "host:port" from the preferred APN row only when the active network is
		// mobile and that row names a proxy, e.g. host "proxy" and port "80" give "proxy:80";
		// Wi-Fi, no network or an empty proxy column give "".
		String sResult = "";
		try
		{
			ConnectivityManager connectivity = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);			
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null)
			{	    		
	    		if (info.getType() == ConnectivityManager.TYPE_MOBILE)
	    		{
	    			Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn"); 
	    			Cursor cr = getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
		    		if(cr != null && cr.moveToNext())
		    		{
		    			String sServer = cr.getString(cr.getColumnIndex("proxy"));	    			
		    			String sPort = cr.getString(cr.getColumnIndex("port"));
		    			if (sServer!=null && sServer.length()>0)
		    			{
		    				sResult = sServer + ":" + sPort;
		    			}
		    		}			    		
		    		// Closed whether or not a row was read, so the cursor does not leak when the
		    		// table is empty.
		    		if (cr != null)
		    			cr.close();
	    		}
			}
		}
		catch(SecurityException e)
		{
			// Reached when reading the APN table is denied; the system default proxy is used
			// instead, and an empty host yields "" rather than ":port".
			String proHost = android.net.Proxy.getDefaultHost();
			int proPort = android.net.Proxy.getDefaultPort(); 
			
			if (proHost==null || proHost.length()==0)
				return "";
			
			sResult =  proHost+":"+proPort;
		}
		
		return sResult;
	}
	
	public void ShowRestoreDlg()
	{
		// Show and Hide both post to the same handler, so their runnables run in call order and a
		// Hide issued after a Show always finds the dialog in mRestoreDlg.
		mHandler.post(new Runnable() {			
			@Override
			public void run() {
		    	// Indeterminate and not cancelable, so the user cannot dismiss it; only
		    	// HideRestoreDlg removes it.
		    	mRestoreDlg = ProgressDialog.show(noxGameAct.this,"正在装载资源","装载...",true,false);			
			}
		});
	}
	
	public void HideRestoreDlg() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mRestoreDlg != null) {
					mRestoreDlg.dismiss();
					mRestoreDlg = null;
				}				
			}
		});
	}
	
	public void StartApp() {
		// Views are created and added directly rather than posted, so this must run on the UI
		// thread; it also sets mView, which every render-thread forwarder below needs.
		mView = new noxGLView(this);
		mFrameLayout.addView(mView);
		((noxEditText) mEditText).setGLView(mView);
				
		// 虚拟键盘检测
	    mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {	      
	        @Override
	        public void onGlobalLayout()
	        {
	        	// StopApp clears mView, and a layout pass may still arrive after that.
	        	if(mView==null)
	        		return;
	        	
	            // 可见区域
	            final Rect r = new Rect();
	    		View rootview= noxGameAct.this.getWindow().getDecorView();
	    		rootview.getWindowVisibleDisplayFrame(r);
	    		
	    		// The fullscreen-IME flag and the visible frame are read on the UI thread, then
	    		// captured as final values so the render thread sees a fixed snapshot; a soft
	    		// keyboard opening typically shrinks r.bottom.
	    		final boolean isFullScreenEdit = IsFullScreenEdit();
	    		mView.queueEvent(new Runnable()
	    		{
	    			public void run(){
	    				OnKeyboardChangedC(isFullScreenEdit, r.left, r.top, r.right, r.bottom);
	    			}
	    		});
    		}
	    });	
	}
	
	public void StopApp() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
		        // finish() followed by System.exit(0) ends the whole process, so no lifecycle code
		        // after this runnable can be relied on.
		        if (mView != null) {
		        	mFrameLayout.removeView(mView);
		        	mView = null;
		        }
		        noxGameAct.this.finish(); //关闭当前Activity对象
		        System.exit(0);
			}
		});
	}
	
	public View GetView()
	{
		return mView;
	}
	
	// 在UI线程中执行回调
	static void RunOnUIThread(Runnable runnable) {
		// Needs onCreate to have set gInstance and its handler.
		gInstance.mHandler.post(runnable);
	}
	
	// 在渲染线程中执行回调
	static void RunOnRenderThread(Runnable runnable) {
		// Needs StartApp to have created mView, or the call fails.
		gInstance.mView.queueEvent(runnable);
	}

	// MessageBox处理
	volatile boolean mDialogResult = false;
	/**
	 * Both flags are volatile because the UI thread writes them in button handlers while native
	 * code polls them from another thread.
	 */
	volatile boolean mDialogShowing = false;
	public void ShowMsgDlg(final String message, final String title,
			final String positiveButtonText, final String negativeButtonText) {
		// Set before posting, so a poll right after this call already sees true even though the
		// dialog appears later; callers wait for false and then read GetMsgDlgResult.
		mDialogShowing = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						noxGameAct.this);
				// An empty title leaves the dialog without a title line.
				if (title.length() > 0)
					builder.setTitle(title);

				builder.setMessage(message);

				builder.setPositiveButton(positiveButtonText,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mDialogResult = true;
								mDialogShowing = false;
								dialog.dismiss();
							}
						});

				// An empty negative label gives a single-button dialog; cancelling still reports
				// false through the cancel listener below.
				if (negativeButtonText.length() > 0)
					builder.setNegativeButton(negativeButtonText,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mDialogResult = false;
									mDialogShowing = false;
									dialog.dismiss();
								}
							});

				// Back or a touch outside answers as the negative button would.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mDialogResult = false;
						mDialogShowing = false;
					}
				});

				AlertDialog dlg = builder.create();
				dlg.show();
			}
		});
	}
	
	public boolean IsMsgDlgShowing() {
		return mDialogShowing;
	}
	
	// 获取MessageBox结果
	public boolean GetMsgDlgResult() {
		return mDialogResult;
	}

	// 读取Android安装平台
	public long GetInstallMark(boolean runningOnSdcard) {
		// getPreferences uses this activity's own private preferences file; the flag picks one of
		// two keys, and 0 comes back when that key was never written.
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		return settings.getLong(runningOnSdcard?"runningOnSdcardMark":"runningOnPhoneMark", 0);
	}
	
	// 设置Android安装平台
	public void SetInstallMark(boolean runningOnSdcard, long value) {
		SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
		editor.putLong(runningOnSdcard?"runningOnSdcardMark":"runningOnPhoneMark", value);
		// commit writes synchronously, so a GetInstallMark right after returns the new value.
		editor.commit();
	}	

	// 设置结果观察者
	public static void SetResultObserver(noxActivityResultObserver observer) {
		// Static, so the observer outlives any one instance; onActivityResult forwards every
		// result to it when set.
		mResultObserver = observer;
	}
	
	// 取得每个进程的最大可用内存
	public int GetProcessMaxMemory(){
		final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// The large memory class is reported in megabytes, e.g. 256 means about 256 MB of heap.
		int memoryClass = activityManager.getLargeMemoryClass();
	 	System.out.println("ProcessHeapSize: " + memoryClass);
	 	return memoryClass;
	}
	
    // 取得扩展存储SD路径. 不一定存在
	public String GetSDPath() { 
		boolean sdCardExist; String pathStr;
		
		// 可能有多个外置存储路径
		pathStr = System.getenv("SECONDARY_STORAGE");
		// An environment value holding several colon-joined paths is not a directory as one File,
		// so it fails this test and the next source is tried.
		if (pathStr != null && pathStr.length() != 0 && (new File(pathStr)).isDirectory()) {
			return pathStr; 
		}
		
		// 上面取不到时, 再试EXTERNAL_STORAGE
		pathStr = System.getenv("EXTERNAL_STORAGE");
		if (pathStr != null && pathStr.length() != 0 && (new File(pathStr)).isDirectory()) {
			return pathStr; 
		}		

		// 都取不到时, 用Environment的API
		sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			File sdDir = Environment.getExternalStorageDirectory(); 
			pathStr = sdDir.toString(); 
		} else {
			// Returned unchecked when storage is not mounted, so callers may receive a path that
			// does not exist.
			pathStr = "/sdcard";
		}
		return pathStr; 
	}
	
	// 取得APK扩展文件(obb)路径: <外部存储>/Android/obb/<包名>/(main|patch).<versionCode>.<包名>.obb
	public String GetApkExpansionPath(boolean isMain, int versionCode) { 
		String EXP_PATH = "/Android/obb/";
		String packageName = getPackageName();
		File root = Environment.getExternalStorageDirectory();
		File expPath = new File(root.toString() + EXP_PATH + packageName);
		// With versionCode 12 and isMain true this yields
		// <storage>/Android/obb/com.sysatia.ldqktw/main.12.com.sysatia.ldqktw.obb; false gives the
		// patch. name.
		return expPath + File.separator + (isMain ? "main." : "patch.") + versionCode + "." + packageName + ".obb"; 
	}
	
	// 取得扩展存储SD的剩余空间
	public long GetDirFreeSpace(String path) {
		long result = 0;
		try{
			android.os.StatFs statfs=new android.os.StatFs(path);
			
			long blockSize=statfs.getBlockSize(); //获取block大小；
			long availableBlocks=statfs.getAvailableBlocks(); //获取可用的block块；
			
			// Bytes are turned into KB, e.g. 4096-byte blocks times 1000 free blocks is 4,096,000
			// bytes, or 4000 KB; any failure, such as a bad path, leaves 0.
			result = blockSize*availableBlocks/1024; //KB
		}catch(Exception e){}
		return result;
	}
	
	// 取得IMEI
	public String GetIMEI() {
		TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		// A null device id falls back to the Wi-Fi MAC address, and a null MAC to "", so callers
		// never receive null.
		String imei = tm.getDeviceId();
		if(imei==null){
			WifiManager wifi= (WifiManager)this.getSystemService(Context.WIFI_SERVICE);
		    WifiInfo info = wifi.getConnectionInfo();
		    imei = info.getMacAddress();
		    if(imei==null)
		    	imei = "";
		}
		return imei;
	}
	
	// 取得UserAgent
	public String GetUserAgent() {
		// Model and build fingerprint joined by one space.
		return android.os.Build.MODEL+" "+android.os.Build.FINGERPRINT;
	}
	
	// 发送短信
	public void SendSms(String sms, String mobiles, String bodys){
		Intent intent = null;
		// With recipients the SMS app opens addressed to them; with an empty string only the body
		// is prefilled and the user picks recipients.
		if (mobiles.length()!=0){
			intent = new Intent(Intent.ACTION_SENDTO, Uri
					.parse("smsto:" + mobiles));
			intent.putExtra("sms_body", sms);
		} else{
		    intent = new Intent(Intent.ACTION_VIEW);
		    intent.putExtra("sms_body", sms);
		    intent.setType("vnd.android-dir/mms-sms");
		}	
		try {
		    // When no activity handles the intent, the exception is swallowed and nothing happens.
		    startActivity(intent);
		}catch (ActivityNotFoundException ex) {
			//sms error
		}
	}
	
	
	// 传感器控制(加速度计)
	SensorManager mSensorManager;
	/**
	 * Non-null only while this activity is registered as the accelerometer listener; SensorClose
	 * uses it as that flag.
	 */
	Sensor mSensor;

	public boolean SensorOpen()
	{
		if(null == mSensorManager)
			mSensorManager=(SensorManager)getSystemService(Context.SENSOR_SERVICE);
		// Returns false on devices without an accelerometer; otherwise readings arrive at game
		// rate in onSensorChanged.
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (mSensor != null)
		{
			mSensorManager.registerListener(this, mSensor,
					SensorManager.SENSOR_DELAY_GAME);
			return true;
		}
	    return false;
	}
	
	public void SensorClose()
	{
		if (mSensor != null)
		{
			// Unregisters this listener from every sensor, not only mSensor.
			mSensorManager.unregisterListener(this);
			mSensor = null;
		}
	}
	
	@Override
	public void onSensorChanged(SensorEvent e)
	{
		final float x = e.values[0];
		final float y = e.values[1];
		final float z = e.values[2];
		final float r = SensorManager.GRAVITY_EARTH;
		// Each axis is divided by standard gravity so native code gets units of g, e.g. a device
		// lying flat reads about (0, 0, 9.81) and sends about (0, 0, 1.0); the call is direct, not
		// queued to the render thread.
		OnSensorChangedC(x / r, y / r, z / r);
	}
	
	@Override
	public void onAccuracyChanged(Sensor s, int accuracy)
	{
	}	
	
	// 震动控制
	Vibrator mVibrator;
	
	public boolean VibratorOpen()
	{
		// Open and Close do nothing; the service is fetched lazily by Start and Stop instead.
		return true;
	}
	
	public void VibratorClose()
	{
	}
	
	public void VibratorStart(int ms)
	{
		if(null == mVibrator)
			mVibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		// Vibrates for ms milliseconds; the service is fetched once and then reused.
		mVibrator.vibrate(ms);
	}
	
	public void VibratorStop()
	{
		if(null == mVibrator)
			mVibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		mVibrator.cancel();
	}
	
	// 播放视频 observerNative: Native端Observer对象指针
	public boolean VideoPlay(String pathname, boolean isClickSkip, int observerNative)
	{
		// Backslashes become forward slashes, e.g. "movie\\intro.mp4" becomes "movie/intro.mp4".
		final String pathname2 = pathname.replace('\\', '/');
		
		// 将播放对象放到UI线程中去运行
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				// 设置播放参数
				noxVideoPlay.mVideoPathName = pathname2;
				// The parameters are handed over through static fields of noxVideoPlay, set just
				// before its activity is started on the UI thread.
				noxVideoPlay.mObserverNative = observerNative;
				noxVideoPlay.mIsClickSkip = isClickSkip;
				
				Intent intent = new Intent(noxGameAct.this, noxVideoPlay.class); 
				startActivity(intent);
			}
		});		
		
		// Always true; the activity starts later on the UI thread, so launch failures are not
		// reported here.
		return true;
	}
	
	// 音效播放器
	MediaPlayer mMediaPlayer;
	public boolean MediaPlayerOpen(){
		// Every other MediaPlayer method dereferences mMediaPlayer, so Open must come first and
		// nothing may follow Close except IsPlaying.
		mMediaPlayer = new MediaPlayer();
		return true;
	}
	public void MediaPlayerClose(){
		mMediaPlayer.release();
		mMediaPlayer = null;
	}
	
	public boolean MediaPlayerLoad(String pathname){
		System.out.println("++++ MediaPlayerLoad "+pathname);
		try{
			// Looping is switched on for each load; MediaPlayerSetRepeat can turn it off
			// afterwards.
			pathname = pathname.replace('\\', '/');
			File f = new File(pathname);
			FileInputStream fis = new FileInputStream(f);
			FileDescriptor fd = fis.getFD();

			mMediaPlayer.setLooping(true);
			try {
				mMediaPlayer.setDataSource(fd);
			} finally {
				// The stream is closed in finally even when setDataSource throws, and any failure
				// up to prepare makes the method return false.
				fis.close();
			}
			// Preparation is synchronous, so Play can start right after a successful Load.
			mMediaPlayer.prepare();    
		} catch (Exception e) {
			System.out.println("MediaPlayerLoad " + pathname + " Exceition: " + e.getMessage());     
			return false;
		}
		return true;
	}
	public void MediaPlayerUnload(){			
		System.out.println("++++ MediaPlayerUnload");
		// reset returns the player to its idle state, so a new Load can follow.
		mMediaPlayer.reset();
	}
	public boolean MediaPlayerPlay(){
		System.out.println("++++ MediaPlayerPlay");
		// Play always rewinds first, so it restarts from the beginning even after Stop or Pause;
		// Resume continues from the paused position.
		mMediaPlayer.seekTo(0);
		mMediaPlayer.start();
		return true;
	}
	public void MediaPlayerStop(){
		System.out.println("++++ MediaPlayerStop");
		// Stop and Pause both only pause; the difference shows up solely in whether the caller
		// next uses Play or Resume.
		mMediaPlayer.pause();
	}
	public void MediaPlayerPause(){
		System.out.println("++++ MediaPlayerPause");
		mMediaPlayer.pause();
	}
	public void MediaPlayerResume(){
		System.out.println("++++ MediaPlayerResume");
		mMediaPlayer.start();
	}
	public void MediaPlayerSetRepeat(boolean repeat){
		System.out.println("++++ MediaPlayerSetRepeat");
		mMediaPlayer.setLooping(repeat);
	}
	public boolean MediaPlayerIsPlaying(){
		// Null-safe, so it is false before Open and after Close.
		return (mMediaPlayer!=null && mMediaPlayer.isPlaying());
	}

	// 取得当前系统可用内存
	public long GetSystemAvaialbeMemorySize(){
		long result = 0;
		if(mActivityManager!=null){
			android.app.ActivityManager.MemoryInfo memoryInfo = new android.app.ActivityManager.MemoryInfo();
			mActivityManager.getMemoryInfo(memoryInfo);
			// Available system memory in bytes; stays 0 when mActivityManager was not obtained.
			result = memoryInfo.availMem;
		}
		return result;
	}
	
	// 取得当前进程使用Size
	public long GetProcessMemoryUsed(){
		long result = 0;
		if(mActivityManager!=null){
			int[] myMempid = new int[] { android.os.Process.myPid() };
			mActivityManager.getProcessMemoryInfo(myMempid);
			android.os.Debug.MemoryInfo[] memoryInfo = mActivityManager.getProcessMemoryInfo(myMempid);
			result += memoryInfo[0].getTotalPrivateDirty();
			result += memoryInfo[0].getTotalPss();
			result += memoryInfo[0].getTotalSharedDirty();
			// The three per-process figures are in KB and summed, then multiplied by 1024 to give
			// bytes, e.g. 10000 + 20000 + 5000 KB becomes 35,840,000.
			result*=1024;
		}
		return result;
	}

	
	//==== 取得网络连接状况: 1 wifi, 2 移动网络, 3 未连接
	public int GetNetworkConnectedType()
	{
	    ConnectivityManager connManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
	    // No active network, or one not available, gives 3 before either interface is checked.
	    if (networkInfo == null) return 3;

	    boolean isNetworkAvailable = networkInfo.isAvailable();
	    if (!isNetworkAvailable) return 3;
	    
	    NetworkInfo.State state;
	    // Wi-Fi is checked first, so when both Wi-Fi and mobile report CONNECTED the result is 1.
	    state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState(); //wifi
	    if (NetworkInfo.State.CONNECTED == state) return 1;
	    
	    state = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();	
	    if (NetworkInfo.State.CONNECTED == state) return 2;

	    return 3;
	  }
  
	//==== 是否模拟器
	public boolean IsEmulator()
	{
	    String deviceId = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	    // True for a missing or empty device id, or for one of the listed id or product values.
	    return deviceId == null 
	    			|| deviceId.length() == 0
	    			|| deviceId.equals("000000000000000")  
	    			|| android.os.Build.PRODUCT.equals("sdk")
	    			|| android.os.Build.PRODUCT.equals("google_sdk")
	    			|| android.os.Build.PRODUCT.equals("generic_x86");	    
	}

	//==== 全屏输入检测
	private boolean IsFullScreenEdit() {  
	    InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
	    // Asked through the text field's context so the answer concerns the IME attached to this
	    // window.
	    return imm.isFullscreenMode();  
	}	
	
	//==== 键盘输入处理
	public void ShowTextEntryDialog(final String text, final int begin, final int end, final int inputType, final int inputOptions, final int maxLength) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Only mEditText is shown and focused; if focus is refused it is hidden again and
				// no keyboard is requested.
				if (mEditText == null) return;
				mEditText.setVisibility(View.VISIBLE);
				if(!mEditText.requestFocus())
				{
					mEditText.setVisibility(View.INVISIBLE);
					return;
				}
				// The watcher is detached while the text is replaced, so setText and append do not
				// send the old content to native code; it is re-attached once the field is set up.
				mEditText.removeTextChangedListener(noxGameAct.this);
				mEditText.setInputType(inputType);
				mEditText.setText("");
				mEditText.append(text);
				mEditText.setSelection(begin, end);
				// The given options are OR-ed onto the current ones, so options from earlier calls
				// stay set.
				mEditText.setImeOptions(mEditText.getImeOptions()|inputOptions);
				InputFilter[] FilterArray = new InputFilter[1];  
				// The new array replaces any earlier filters, so only this length limit applies,
				// e.g. maxLength 10 caps input at 10 characters.
				FilterArray[0] = new InputFilter.LengthFilter(maxLength);  
				mEditText.setFilters(FilterArray);
				mEditText.addTextChangedListener(noxGameAct.this);
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEditText, 0);
			}
		});
	}
	
	public void UpdateTextEntryDialog(final String text, final int begin, final int end) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Out-of-range selections are ignored, e.g. with text of length 5 a request for
				// (2, 7) is skipped because 7 exceeds 5.
				if (mEditText!=null && mEditText.isFocused() && begin>=0 && end>=0 && begin<=mEditText.getText().length()  && end<=mEditText.getText().length())
				{
					mEditText.setSelection(begin, end);
				}
			}
		});			
	}
	
	public void HideTextEntryDialog() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mEditText != null) {
					mEditText.setVisibility(View.INVISIBLE);
					mEditText.removeTextChangedListener(noxGameAct.this);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
					// Focus goes back to the GL view so key events stop reaching the hidden field.
					if (mEditText.isFocused())
						mView.requestFocus();
				}
			}
		});
	}				

	@Override
	public void afterTextChanged(final Editable s) {
		if(mView != null)
		{
			// The text is copied to a String on the UI thread, because the Editable keeps changing
			// before the render thread runs the queued call.
			final String content = s.toString();
			mView.queueEvent(new Runnable(){
				public void run(){
					OnAfterTextChangedC(content);
				}
			});
		}				
	}

	@Override
	public void beforeTextChanged(final CharSequence pCharSequence, final int start, final int count,
			final int after) {
		if(mView != null)
		{
			final String content = pCharSequence.toString();
			mView.queueEvent(new Runnable(){
				public void run(){
					OnBeforeTextChangedC(content, start, count, after);
				}
			});
		}
	}

	@Override
	public void onTextChanged(final CharSequence pCharSequence, final int start, final int before,
			final int count) {
			
		if(mView != null)
		{
			final String content = pCharSequence.toString();
			mView.queueEvent(new Runnable(){
				public void run(){    
					OnTextChangedC(content, start, before, count);
				}
			});
		}		
	}

	@Override
	public boolean onEditorAction(final TextView pTextView, final int pActionID, final KeyEvent pKeyEvent) {		
		if(mView != null)
		{
			final String content = pTextView.getText().toString(); 
			mView.queueEvent(new Runnable(){
				public void run(){
					OnEditorActionC(content, pActionID);
				}
			});
		}		
		// Returning false leaves the action unconsumed, so the field's default editor-action
		// handling still runs.
		return false;
	}	
	
	@Override
	public void onDismiss(final DialogInterface dialog) {
        // Only clears the static dialog fields; nothing else is released.
        mTextEntryDialog     = null;
        mNameEditText        = null;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		// Only a Back key press cancels mTextEntryDialog and is consumed; other keys keep their
		// default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			mTextEntryDialog.cancel();
			return true;
		}
		return false;
	}
	

	@Override
	public void onResume() {
		// With a GL view the native resume runs on the render thread; before StartApp it runs
		// directly on the UI thread.
		if (mView != null) {
			mView.queueEvent(new Runnable() {
				public void run() {
					OnResumeC();
				}
			});
			mView.onResume();
		} else {
			OnResumeC();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Same split as onResume: queued to the render thread when the view exists, called
		// directly otherwise.
		if (mView != null) {
			mView.queueEvent(new Runnable() {
				public void run() {
					OnPauseC();
				}
			});
			mView.onPause();
		} else {
			OnPauseC();
		}
		super.onPause();
	}

	// 转发KEY事件到游戏
	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		if (mView != null) {
			final int keyAction = event.getAction();
			final int keyCode = event.getKeyCode();
			final int repeatCount = event.getRepeatCount();
			// Only Back and Menu are forwarded, both down and up, and consumed by returning true;
			// every other key follows normal dispatch.
			if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
				mView.queueEvent(new Runnable() {
					public void run() {
						DispatchKeyEventC(keyAction, keyCode, repeatCount);
					}
				});
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	// 转发TOUCH事件到游戏
	@Override
	public boolean dispatchTouchEvent(final MotionEvent event) {
		if (mView != null) {
			// Actions sent to native code are 0 down, 1 up, 2 move and 3 cancel; the mask strips
			// the pointer index bits so secondary fingers map to the POINTER cases.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
			{
				final int pointerId = event.getPointerId(0);
				final float touchX = event.getX(0);
				final float touchY = event.getY(0);
				final int action = 0; // DOWN
				mView.queueEvent(new Runnable() {
					public void run() {
						DispatchTouchEventC(action, pointerId, touchX, touchY);
					}
				});
			}
				break;
			case MotionEvent.ACTION_UP:
			{
				final int pointerId = event.getPointerId(0);
				final float touchX = event.getX(0);
				final float touchY = event.getY(0);
				final int action = 1; // UP
				mView.queueEvent(new Runnable() {
					public void run() {
						DispatchTouchEventC(action, pointerId, touchX, touchY);
					}
				});
			}
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
			{
				// The index sits above the action bits, e.g. action 0x0105 masks to POINTER_DOWN
				// and shifts to index 1, the second finger.
				final int index = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				final int pointerId = event.getPointerId(index);
				final float touchX = event.getX(index);
				final float touchY = event.getY(index);
				final int action = 0; // DOWN
				mView.queueEvent(new Runnable() {
					public void run() {
						DispatchTouchEventC(action, pointerId, touchX, touchY);
					}
				});
			}
				break;
			case MotionEvent.ACTION_POINTER_UP:
			{
				final int index = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				final int pointerId = event.getPointerId(index);
				final float touchX = event.getX(index);
				final float touchY = event.getY(index);
				final int action = 1; // UP
				mView.queueEvent(new Runnable() {
					public void run() {
						DispatchTouchEventC(action, pointerId, touchX, touchY);
					}
				});
			}
				break;

			case MotionEvent.ACTION_MOVE:
				// A move event carries every active pointer, so one queued call is made per finger
				// with its own id and position.
				for (int index = 0; index < event.getPointerCount(); index++) {
					final int pointerId = event.getPointerId(index);
					final float touchX = event.getX(index);
					final float touchY = event.getY(index);
					final int action = 2; // MOVE
					mView.queueEvent(new Runnable() {
						public void run() {
							DispatchTouchEventC(action, pointerId, touchX, touchY);
						}
					});
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				for (int index = 0; index < event.getPointerCount(); index++) {
					final int pointerId = event.getPointerId(index);
					final float touchX = event.getX(index);
					final float touchY = event.getY(index);
					final int action = 3; // CANCEL
					mView.queueEvent(new Runnable() {
						public void run() {
							DispatchTouchEventC(action, pointerId, touchX, touchY);
						}
					});
				}
				break;
			}
		}
		// Touches are still handed to normal dispatch after forwarding, so views such as the
		// visible text field keep receiving them.
		return super.dispatchTouchEvent(event);
	}

	@SuppressWarnings("deprecation")
	public boolean isNetworkAvailable()  
	{  
	    // The result starts true and is cleared only when no manager exists or neither Wi-Fi nor
	    // mobile becomes connected.
	    boolean a_nRet = true;  
	    ConnectivityManager l_pConnectivityManager =   
	        (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);  
	    if (l_pConnectivityManager != null)  
	    {  
	        NetworkInfo activeNetInfo = l_pConnectivityManager.getActiveNetworkInfo();   
	        if (activeNetInfo == null)
	            return false;
	        System.out.println(activeNetInfo.getTypeName());   
	        System.out.println(activeNetInfo.getSubtypeName());   
	        System.out.println(activeNetInfo.getExtraInfo());   
	        System.out.println("\n");   
	       
	        // When the active network is not connected, Wi-Fi is requested first and mobile only
	        // if Wi-Fi did not connect; the active network is re-read after each request.
	        if(!activeNetInfo.isConnected())  
	        {  
	            // 先尝试wifi, 再尝试移动网络
	            l_pConnectivityManager.startUsingNetworkFeature(ConnectivityManager.TYPE_WIFI, "");   
	            activeNetInfo = l_pConnectivityManager.getActiveNetworkInfo();   
	            if (activeNetInfo == null || !activeNetInfo.isConnected())  
	            {  
	                l_pConnectivityManager.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "");   
	                activeNetInfo = l_pConnectivityManager.getActiveNetworkInfo();   
	                if (activeNetInfo == null || !activeNetInfo.isConnected())  
	                {  
	                    a_nRet = false;  
	                }  
	            }  
	           
	        }  
	    }  
	    else  
	    {  
	        a_nRet = false;  
	    }  
	       
	    return a_nRet;  
	}  
	
    /**
     * Breakpad upload url
     */
    String mBreakpadUploadUrl;

    /**
     * Uploads all crash files stored on this device to the breakpad server.
     */
    public void UploadAllCrashDumpFiles()
    {
        // The upload URL comes from native code, so the native library loaded by the static block
        // must already be available here.
        mBreakpadUploadUrl = GetCrashReportUrlC();

        String[] files = SearchForAllCrashDumpFiles();
        for (String dumpFilename : files)
        {
            // Each dump gets its own fresh log file; when that file cannot be written the dump is
            // skipped and stays on disk for a later launch.
            String logFilename = CreateCrashLogFile();
            if (null == logFilename)
            {
                continue;
            }
            UploadCrashDumpFile(dumpFilename, logFilename);
        }
    }

    /**
     * @return Returns the directory where crash dump files are stored, creating it if needed.
     */
    public String GetCrashDumpFileDir()
    {
    	// The directory is the SD path plus the package name, and mkdir creates it when missing,
    	// so repeated calls return the same path.
    	String dir = GetSDPath() + "/" + getPackageName();
    	File file = new File(dir);
    	file.mkdir();
    	return dir;
    }

    // ==========================================================================================
    // Breakpad functions
    // ==========================================================================================

    /**
     * @return Returns a listing of all *.dmp files stored on the device.
     */
    private String[] SearchForAllCrashDumpFiles()
    {

        if (GetCrashDumpFileDir() != null)
        {
            File dir = new File(GetCrashDumpFileDir() + "/");
            boolean mkdir = dir.mkdir();

            // mkdir returns false when the folder already exists, so only a folder that is both
            // uncreated and absent yields an empty list.
            if (!mkdir && !dir.exists())
            {
                return new String[0];
            }

            // Create a new filter which filters all *.dmp files and return its filenames.
            FilenameFilter filter = new FilenameFilter()
            {
            	public boolean accept(File dir, String name)
            	{
            		// Only .dmp names match, so the .faketrace log files written beside them are
            		// never treated as dumps.
            		return name.endsWith(".dmp");
            	}
            };

            return dir.list(filter);
        }
        else
        {
            Log.d("Breakpad", "Can't search for exception as file path is null.");
            return new String[0];
        }
    }

    /**
     * @return Returns a new filename for the current exception.
     */
    public String CreateCrashLogFile()
    {
        Date now = new Date();

        try
        {
            // A random UUID keeps each log name unique; only the bare name is returned because
            // upload and delete resolve it against GetCrashDumpFileDir.
            String filename = UUID.randomUUID().toString() + ".faketrace";
            String path = GetCrashDumpFileDir() + "/" + filename;

            Log.d("Breakpad", "Writing unhandled exception to: " + path);

            BufferedWriter write = new BufferedWriter(new FileWriter(path));
            write.write("Android: " + android.os.Build.VERSION.SDK + "\n");
            write.write("Manufacturer: " + android.os.Build.MANUFACTURER + "\n");
            write.write("Model: " + android.os.Build.MODEL + "\n");
            write.write("Date: " + now + "\n");
            write.write("\n");
            write.write("MinidumpContainer");

            write.flush();
            write.close();

            return filename;
        }
        catch (Exception e)
        {
            // Any write failure returns null, which UploadAllCrashDumpFiles treats as skip this
            // dump.
            return null;
        }
    }

    /**
     * Uploads the given dump file and log file to the server. It uses multipart form encoding for
     * the upload via HttpClient. Afterwards both files are deleted from the device.
     * @param fullFileName The dump filename.
     * @param logFileName The log filename.
     */
    public void UploadCrashDumpFile(final String fullFileName, final String logFileName)
    {
        // Each dump is uploaded on its own new thread, so onCreate is not blocked; threads for
        // several dumps run concurrently.
        new Thread()
        {
            public void run()
            {
            	System.out.println("=> uploadCrashFile Start ->  dumpFilename: "+fullFileName+" logFilename: "+logFileName);
            	try
            	{
		            // Upload
		            DefaultHttpClient httpClient = new DefaultHttpClient();
		            HttpPost httpPost = new HttpPost(mBreakpadUploadUrl);

                    MultipartEntity entity = new MultipartEntity();
                    // Add dump file
                    File dumpFile = new File(GetCrashDumpFileDir(), fullFileName);
                    ContentBody dump = new FileBody(dumpFile);
                    // The form sends the dump under the part name attachment0 and the log under
                    // log.
                    entity.addPart("attachment0", dump);

                    // Add log file
                    File logFile = new File(GetCrashDumpFileDir(), logFileName);
                    ContentBody log = new FileBody(logFile);
                    entity.addPart("log", log);  
                    httpPost.setEntity(entity);

		            httpClient.execute(httpPost);
		            httpClient.getConnectionManager().shutdown();
		            
		        	System.out.println("=> uploadCrashFile Done ->  dumpFilename: "+fullFileName+" logFilename: "+logFileName);
                } 
                catch (Exception e)
                {
                	e.printStackTrace();
                	System.out.println("=> uploadCrashFile Exception ->  dumpFilename: "+fullFileName+" logFilename: "+logFileName);
                }
                finally{
		            // Delete
		            new File(GetCrashDumpFileDir(), fullFileName).delete();  
		            new File(GetCrashDumpFileDir(), logFileName).delete();
                }
            }
        }.start();
    }	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
		// Exceptions from the default handling are swallowed, so a configuration change never
		// crashes the activity here.
		try {
			super.onConfigurationChanged(newConfig);
	 	} catch (Exception e){
	 	}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data); 
	    if (mResultObserver != null)
	    	mResultObserver.OnActivityResult(requestCode, resultCode, data);
    }	
	static 
	{
		try
		{
			// Loaded when the class initializes, before onCreate, so every native method below can
			// be called from onCreate on; only SecurityException is caught.
			System.loadLibrary("gamemorefunldqktwClient");
		}
		catch(SecurityException e)
		{
		}
	}

	public native void MainC(String filesDir, String codePath, Object ex);
	
	public native boolean DispatchKeyEventC(int action, int keyCode, int repeatCount);
	/**
	 * action takes the 0 to 3 codes chosen in dispatchTouchEvent; pointerId stays stable for one
	 * finger across events.
	 */
	public native boolean DispatchTouchEventC(int action, int pointerId, float touchX, float touchY);

	public native void OnKeyboardChangedC(boolean fullscreen, int left, int top, int right, int bottom);
	public native void OnResumeC();
	public native void OnPauseC();
	/**
	 * Receives acceleration in units of g, already divided by standard gravity.
	 */
	public native void OnSensorChangedC(float x, float y, float z);
	public native void OnVideoPlayCompletedC(int observer_native); // observerNative: Native端Observer对象指针
	
	public native void OnAfterTextChangedC(String text);
	public native void OnBeforeTextChangedC(String text, int start, int count, int after);
	public native void OnTextChangedC(String text, int start, int before, int count);
	public native void OnEditorActionC(String text, int pActionID);
	
	// NDK Breakpad方案
	public native String GetCrashReportUrlC();

	static AssetManager mAM;	
	/**
	 * Null until StartApp and again after StopApp; the forwarders check it before queueing to the
	 * render thread.
	 */
	noxGLView mView;
	FrameLayout mFrameLayout;	
	static Dialog mTextEntryDialog;
	static EditText mNameEditText;
	EditText mEditText;
	static noxActivityResultObserver mResultObserver = null; 
	/**
	 * The single live activity, used by the static helpers to reach mHandler and mView.
	 */
	static noxGameAct gInstance = null;
	ActivityManager mActivityManager;
	WifiManager mWifiManager;
	/**
	 * Created in onCreate on the UI thread, so every runnable posted to it runs on that thread in
	 * posting order.
	 */
	Handler mHandler;
	ProgressDialog mRestoreDlg;
}
