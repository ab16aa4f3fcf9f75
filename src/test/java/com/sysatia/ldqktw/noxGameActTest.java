/*
 * Robolectric tests that drive the game activity's Java side and check what it passes to the
 * native engine and to Android. Each test calls launch() and then acts on the activity through
 * act: touch, key, text, dialog, sensor, media, network and storage calls. Engine-bound calls are
 * checked against the text that engine() returns, one call per line such as "OnPauseC()".
 * awaitEngine waits for text that may arrive from another thread, forgetEngine starts a fresh
 * record, and idle runs posted work before a view or dialog is inspected. The crash-dump test also
 * runs a loopback HTTP server to receive the upload.
 */
package com.sysatia.ldqktw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;

public class noxGameActTest extends GameTest {

	@Test
	public void launchStartsTheEngineFullscreenWithTheGLViewOnTop() throws Exception {
		launch();
		// The engine's start call gets the app's files directory and the APK path, in that order.
		assertTrue(engine(), engine().contains("MainC(" + act.getFilesDir().getAbsolutePath() + ", "
				+ act.getPackageCodePath() + ")\n"));
		// Child 0 is drawn first, so the hidden edit box sits under the GL view at child 1.
		assertEquals(2, act.mFrameLayout.getChildCount());
		assertSame(act.mEditText, act.mFrameLayout.getChildAt(0));
		assertEquals(View.INVISIBLE, act.mEditText.getVisibility());
		assertSame(act.mView, act.mFrameLayout.getChildAt(1));
		assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void lifecycleAndRendererReachTheEngine() throws Exception {
		launch();
		// Resume is awaited before pausing so the pause record cannot come ahead of the resume
		// record.
		awaitEngine("OnResumeC()");
		game.pause();
		awaitEngine("OnPauseC()");
		// Clearing the record lets the next assertion compare the exact text of the three renderer
		// calls alone.
		forgetEngine();
		// The renderer callbacks are called directly with null GL arguments; only their order and
		// the 800x480 size must reach the engine.
		act.mView.onSurfaceCreated(null, null);
		act.mView.onSurfaceChanged(null, 800, 480);
		act.mView.onDrawFrame(null);
		assertEquals("onSurfaceCreatedC()\nonSurfaceChangedC(800, 480)\nonDrawFrameC()\n", engine());
	}

	/**
	 * Builds a MotionEvent with one pointer per (x, y) pair in xy; an odd trailing value is
	 * dropped by the integer division. Pointer ids start at 5, not 0, so the asserts can tell an
	 * id apart from a pointer index.
	 */
	private static MotionEvent touch(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = 5 + i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void everyTouchActionReachesTheEngineWithPointerIdAndPosition() throws Exception {
		launch();
		// Puts pointer index 1 into the action's index bits, so POINTER_DOWN and POINTER_UP refer
		// to the second pointer, whose id is 6.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		act.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		act.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 10, 20, 30, 40));
		act.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
		act.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 11, 21, 31, 41));
		act.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 12, 22));
		act.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 1, 2, 3, 4));
		// One engine call per affected pointer, as (action, id, x, y) with DOWN=0, UP=1, MOVE=2,
		// CANCEL=3. POINTER_DOWN is reported as 0 for id 6 only, MOVE and CANCEL as one call for
		// each pointer, and POINTER_UP as 1 for id 6 at its last position.
		awaitEngine("DispatchTouchEventC(0, 5, 10, 20)\nDispatchTouchEventC(0, 6, 30, 40)\n"
				+ "DispatchTouchEventC(2, 5, 11, 21)\nDispatchTouchEventC(2, 6, 31, 41)\n"
				+ "DispatchTouchEventC(1, 6, 31, 41)\nDispatchTouchEventC(1, 5, 12, 22)\n"
				+ "DispatchTouchEventC(3, 5, 1, 2)\nDispatchTouchEventC(3, 6, 3, 4)\n");
	}

	@Test
	public void backAndMenuAreConsumedByTheEngineOtherKeysAreNot() throws Exception {
		launch();
		forgetEngine();
		// Back and Menu return true, so the activity neither finishes nor passes them on.
		assertTrue(act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// Each call is (action, key code, third value) with KEYCODE_BACK=4 and KEYCODE_MENU=82.
		awaitEngine("DispatchKeyEventC(0, 4, 0)\nDispatchKeyEventC(1, 82, 0)\n");
		// Volume Up (key code 24) is checked only after idle, so a late posted call would still be
		// seen.
		idle();
		assertFalse(engine().contains("DispatchKeyEventC(0, 24"));
		assertFalse(act.isFinishing());
	}

	@Test
	public void theVisibleFrameReachesTheEngine() throws Exception {
		launch();
		Rect frame = new Rect();
		act.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The window's visible frame goes to the engine with false as the first argument and left,
		// top, right, bottom after it.
		awaitEngine("OnKeyboardChangedC(false, " + frame.left + ", " + frame.top + ", " + frame.right
				+ ", " + frame.bottom + ")\n");
	}

	@Test
	public void textEntryShowsTheBoxAndTypingReachesTheEngine() throws Exception {
		launch();
		// Shows the box holding "abc" with characters 1 to 2 selected; the input type, IME action
		// and last argument go along with it.
		act.ShowTextEntryDialog("abc", 1, 2, InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_DONE, 5);
		idle();
		noxEditText box = (noxEditText) act.mEditText;
		assertEquals(View.VISIBLE, box.getVisibility());
		assertTrue(box.isFocused());
		assertEquals("abc", box.getText().toString());
		assertEquals(1, box.getSelectionStart());
		assertEquals(2, box.getSelectionEnd());
		box.append("de");
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Appending "de" to "abc" gives start 3, 0 replaced and 2 added in both change calls. The
		// editor action reaches the engine as IME_ACTION_DONE, which is 6.
		awaitEngine("OnBeforeTextChangedC(abc, 3, 0, 2)\nOnTextChangedC(abcde, 3, 0, 2)\n"
				+ "OnAfterTextChangedC(abcde)\nOnEditorActionC(abcde, 6)\n");
		// Filling in the starting text must not itself be reported as an edit.
		assertFalse(engine().contains("OnTextChangedC(abc,"));
		act.UpdateTextEntryDialog("", 1, 3);
		// An end of 9 is past the five-character text, and the asserts below require the selection
		// to stay at 1 to 3 from the previous update.
		act.UpdateTextEntryDialog("", 0, 9);
		idle();
		assertEquals(1, box.getSelectionStart());
		assertEquals(3, box.getSelectionEnd());
		// Back in the edit box moves focus back to the GL view.
		box.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(act.mView.isFocused());
		act.HideTextEntryDialog();
		idle();
		assertEquals(View.INVISIBLE, box.getVisibility());
	}

	@Test
	public void messageBoxAnswersEitherButtonAndLeavesOutAnEmptyTitleOrNegative() throws Exception {
		launch();
		act.ShowMsgDlg("Quit?", "Game", "Yes", "No");
		// IsMsgDlgShowing is already true before idle, so the flag is set when the call is made,
		// not when the dialog appears.
		assertTrue(act.IsMsgDlgShowing());
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Game", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(act.IsMsgDlgShowing());
		// The negative button gives false.
		assertFalse(act.GetMsgDlgResult());
		// An empty title and an empty negative label leave the title blank and the negative button
		// hidden (GONE).
		act.ShowMsgDlg("Saved", "", "OK", "");
		idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("", shadowOf(dialog).getTitle().toString());
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(act.IsMsgDlgShowing());
		assertTrue(act.GetMsgDlgResult());
		act.ShowMsgDlg("Quit?", "Game", "Yes", "No");
		idle();
		// Cancelling without a button closes the box and also counts as false.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idle();
		assertFalse(act.IsMsgDlgShowing());
		assertFalse(act.GetMsgDlgResult());
	}

	@Test
	public void restoreDialogShowsAndHides() throws Exception {
		launch();
		act.ShowRestoreDlg();
		idle();
		// The latest dialog is cast to ProgressDialog, so the restore dialog must be one.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		act.HideRestoreDlg();
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void keepScreenOnSetsAndClearsTheFlag() throws Exception {
		launch();
		act.setKeepScreenOn(true);
		idle();
		assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		act.setKeepScreenOn(false);
		idle();
		assertEquals(0, act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void deviceQueriesAnswer() throws Exception {
		launch();
		// Before external storage is marked mounted, the answer is the fixed "/sdcard".
		assertEquals("/sdcard", act.GetSDPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String sd = act.GetSDPath();
		assertEquals(Environment.getExternalStorageDirectory().getPath(), sd);
		// The expansion path is <storage>/Android/obb/<package>/patch.<version>.<package>.obb,
		// where false picks the "patch" file.
		assertEquals(Environment.getExternalStorageDirectory() + "/Android/obb/com.sysatia.ldqktw/patch.3.com.sysatia.ldqktw.obb",
				act.GetApkExpansionPath(false, 3));
		// Registers 100 blocks with 10 available; free space is available blocks times BLOCK_SIZE,
		// divided by 1024.
		ShadowStatFs.registerStats(sd, 100, 20, 10);
		assertEquals(ShadowStatFs.BLOCK_SIZE * 10 / 1024, act.GetDirFreeSpace(sd));
		ActivityManager manager = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 123456789L;
		shadowOf(manager).setMemoryInfo(memory);
		assertEquals(123456789L, act.GetSystemAvaialbeMemorySize());
		// The process limit is the large memory class, not the standard one.
		assertEquals(manager.getLargeMemoryClass(), act.GetProcessMaxMemory());
		assertEquals("", act.GetProxyInfo());
		assertNotNull(act.GetIMEI());
		// Under Robolectric the activity must report an emulator.
		assertTrue(act.IsEmulator());
		assertEquals(android.os.Build.MODEL + " " + android.os.Build.FINGERPRINT, act.GetUserAgent());
		assertSame(act.mView, act.GetView());
	}

	@Test
	public void networkTypeIsWifiMobileOrNone() throws Exception {
		launch();
		ConnectivityManager manager = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		NetworkInfo wifiOff = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		shadowOf(manager).setActiveNetworkInfo(wifi);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		// The active network's type is mapped to wifi 1, mobile 2, and 3 when there is no active
		// network.
		assertEquals(1, act.GetNetworkConnectedType());
		assertTrue(act.isNetworkAvailable());
		shadowOf(manager).setActiveNetworkInfo(mobile);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiOff);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		assertEquals(2, act.GetNetworkConnectedType());
		// An active network that is disconnected does not count as available.
		shadowOf(manager).setActiveNetworkInfo(wifiOff);
		assertFalse(act.isNetworkAvailable());
		shadowOf(manager).setActiveNetworkInfo(null);
		assertEquals(3, act.GetNetworkConnectedType());
		assertFalse(act.isNetworkAvailable());
	}

	@Test
	public void installMarksAreKeptPerPlace() throws Exception {
		launch();
		// Marks are kept per boolean place; a place never set reads 0.
		act.SetInstallMark(true, 42);
		assertEquals(42, act.GetInstallMark(true));
		assertEquals(0, act.GetInstallMark(false));
	}

	@Test
	public void smsGoesToTheNumberOrToTheMessagingApp() throws Exception {
		launch();
		// With a number, the intent goes straight to smsto:<number> with the text in sms_body.
		act.SendSms("hello", "5551234", "");
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals("smsto:5551234", intent.getDataString());
		assertEquals("hello", intent.getStringExtra("sms_body"));
		// With an empty number, the messaging app is opened by MIME type with the text filled in.
		act.SendSms("hi", "", "");
		intent = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("vnd.android-dir/mms-sms", intent.getType());
		assertEquals("hi", intent.getStringExtra("sms_body"));
	}

	@Test
	public void accelerometerValuesReachTheEngineInG() throws Exception {
		launch();
		// Opening fails when the device has no accelerometer.
		assertFalse(act.SensorOpen());
		SensorManager manager = (SensorManager) act.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		assertTrue(act.SensorOpen());
		assertTrue(shadowOf(manager).hasListener(act));
		// Sends x=0, y=-g/2, z=g with g = GRAVITY_EARTH.
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(act.mSensor,
				new float[] { 0, -SensorManager.GRAVITY_EARTH / 2, SensorManager.GRAVITY_EARTH }).build());
		// Values are divided by GRAVITY_EARTH, so 0, -g/2 and g reach the engine as 0, -0.5 and 1.
		assertTrue(engine(), engine().contains("OnSensorChangedC(0, -0.5, 1)"));
		act.SensorClose();
		assertFalse(shadowOf(manager).hasListener(act));
	}

	@Test
	public void vibratorStartsAndStops() throws Exception {
		launch();
		Vibrator vibrator = (Vibrator) act.getSystemService(Context.VIBRATOR_SERVICE);
		act.VibratorStart(300);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
		act.VibratorStop();
		assertTrue(shadowOf(vibrator).isCancelled());
	}

	@Test
	public void musicPlaysPausesResumesAndStops() throws Exception {
		launch();
		// Robolectric's MediaPlayer needs a media info for every source it loads; this one gives
		// each source 5000 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		File music = new File(act.getFilesDir(), "music.ogg");
		new FileWriter(music).append("ogg").close();
		assertTrue(act.MediaPlayerOpen());
		// Loading a file that does not exist returns false instead of throwing.
		assertFalse(act.MediaPlayerLoad(music.getPath() + ".missing"));
		// A path with backslashes must still load, and a newly loaded track loops until
		// MediaPlayerSetRepeat(false) is called.
		assertTrue(act.MediaPlayerLoad(music.getPath().replace('/', '\\')));
		assertTrue(act.mMediaPlayer.isLooping());
		act.MediaPlayerSetRepeat(false);
		assertFalse(act.mMediaPlayer.isLooping());
		act.MediaPlayerPlay();
		assertTrue(act.MediaPlayerIsPlaying());
		act.MediaPlayerPause();
		assertFalse(act.MediaPlayerIsPlaying());
		act.MediaPlayerResume();
		assertTrue(act.MediaPlayerIsPlaying());
		act.MediaPlayerStop();
		assertFalse(act.MediaPlayerIsPlaying());
		act.MediaPlayerUnload();
		act.MediaPlayerClose();
		assertFalse(act.MediaPlayerIsPlaying());
	}

	@Test
	public void videoPlaysSkipsOnTouchAndTellsTheEngineOnce() throws Exception {
		launch();
		// The backslash path is stored with forward slashes in the static path that the video
		// activity reads.
		assertTrue(act.VideoPlay("movies\\intro.mp4", true, 77));
		idle();
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(noxVideoPlay.class.getName(), intent.getComponent().getClassName());
		assertEquals("movies/intro.mp4", noxVideoPlay.mVideoPathName);
		ActivityController<noxVideoPlay> video = Robolectric.buildActivity(noxVideoPlay.class, intent).setup();
		// Touching the video finishes its activity, so a tap skips the video.
		video.get().mVideoView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 1));
		assertTrue(video.get().isFinishing());
		video.pause().stop().destroy();
		awaitEngine("OnVideoPlayCompletedC(77)");
		// Splitting with limit -1 keeps trailing empty parts, so length - 1 is the number of
		// occurrences; the engine must be told exactly once.
		assertEquals(1, engine().split("OnVideoPlayCompletedC", -1).length - 1);
	}

	@Test
	public void timerEndReachesTheEngineUnlessStopped() throws Exception {
		launch();
		// A task stopped right after Start must not report onFinish after the wait.
		noxTimerTask stopped = new noxTimerTask(100, 50);
		stopped.Start();
		stopped.Stop();
		idle();
		SystemClock.sleep(200);
		idle();
		assertFalse(engine().contains("onFinish()"));
		new noxTimerTask(100, 50).Start();
		SystemClock.sleep(200);
		idle();
		assertTrue(engine().contains("onFinish()"));
	}

	@Test
	public void crashDumpsAreUploadedWithALogAndDeleted() throws Exception {
		StringBuffer received = new StringBuffer();
		// Port 0 lets the system pick a free loopback port, which is then put in crash.report.url.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/crash", exchange -> {
			received.append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		// The upload goes to the URL in this system property, so it must be set before launch()
		// and cleared afterwards.
		System.setProperty("crash.report.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/crash");
		try {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			// An activity that is only built, not launched, gives the dump directory, so the dump
			// is in place before launch() starts the upload.
			File dir = new File(Robolectric.buildActivity(noxGameAct.class).get().GetCrashDumpFileDir());
			File dump = new File(dir, "a.dmp");
			new FileWriter(dump).append("MDMP-dump").close();
			launch();
			// Polls up to 100 times at 50 ms, about 5 seconds, for the upload to remove the dump.
			for (int i = 0; i < 100 && dir.list().length > 0; i++)
				Thread.sleep(50);
			assertEquals(0, dir.list().length);
			String body = received.toString();
			// The upload is a multipart body with the dump as attachment0 under its file name and
			// a log part.
			assertTrue(body, body.contains("name=\"attachment0\"; filename=\"a.dmp\""));
			assertTrue(body, body.contains("MDMP-dump"));
			assertTrue(body, body.contains("name=\"log\"; filename=\""));
			assertTrue(body, body.contains("MinidumpContainer"));
		} finally {
			System.clearProperty("crash.report.url");
			server.stop(0);
		}
	}

	@Test
	public void activityResultsReachTheObserver() throws Exception {
		launch();
		final Object[] got = new Object[3];
		// The observer is static, so it is set for the whole class and gets request code, result
		// code and data unchanged.
		noxGameAct.SetResultObserver((requestCode, resultCode, data) -> {
			got[0] = requestCode;
			got[1] = resultCode;
			got[2] = data;
		});
		Intent request = new Intent(Intent.ACTION_PICK);
		act.startActivityForResult(request, 9);
		Intent data = new Intent();
		shadowOf(act).receiveResult(request, Activity.RESULT_OK, data);
		assertArrayEquals(new Object[] { 9, Activity.RESULT_OK, data }, got);
	}
}
