/*
 * Checks noxDorvaFenSdk's calls on the game against the local server. It covers init's statistics,
 * saved settings and PollingService start, login through the page or automatically from the saved
 * account, logout, the data events, and WebProgressDialog. Most tests launch the game, init with
 * appid cp1, and wait on the engine record for callbacks tagged with id 7.
 */
package com.sysatia.ldqktw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.widget.TextView;

import com.dorvafen.backend.PollingService;
import com.dorvafen.sdk.util.Config;
import com.dorvafen.sdk.view.WebProgressDialog;
import com.dorvafen.server.SdkServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class noxDorvaFenSdkTest extends SdkTest {

	/**
	 * The info preferences hold the appid, loginUrl and the account, password, uid and token.
	 */
	private SharedPreferences info() {
		return act.getSharedPreferences("info", Context.MODE_PRIVATE);
	}

	/**
	 * Committed synchronously so the next login already sees the account.
	 */
	private void saveAccount(String account, String password) {
		info().edit().putString("account", account).putString("password", password).commit();
	}

	/**
	 * The latest toast's custom view shows the uid in tx_welcome_uid.
	 */
	private String welcome() {
		TextView uid = (TextView) ShadowToast.getLatestToast().getView().findViewById(
				act.getResources().getIdentifier("tx_welcome_uid", "id", act.getPackageName()));
		return uid.getText().toString();
	}

	@Test
	public void initSendsAdStatisticsStartsPollingAndTellsTheEngine() throws Exception {
		init();
		// fb1 and af1 from init show up as the app ids in the logged statistics calls.
		assertTrue(logged("AppEventsLogger", "activateApp com.sysatia.ldqktw app=fb1"));
		assertTrue(logged("AppEventsLogger", "logEvent fb_mobile_activate_app app=fb1"));
		assertTrue(logged("AppsFlyerLib", "sendTracking com.sysatia.ldqktw key=af1"));
		assertEquals("cp1", info().getString("appid", ""));
		assertEquals(Config.loginUrl, info().getString("loginUrl", ""));
		// Init started PollingService. fetchOrderId then runs it and waits for its order id, after
		// which the language is en and randomString has 8 characters.
		Intent service = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PollingService.class.getName(), service.getComponent().getClassName());
		fetchOrderId();
		assertEquals("en", PollingService.currentLanguage);
		assertTrue(PollingService.randomString.matches("[a-z0-9]{8}"));
	}

	@Test
	public void pollingShowsTheNetworkToastWhenTheServerIsDown() throws Exception {
		init();
		// With the server stopped, the polling service shows the network toast, and the loop waits
		// up to five seconds for it.
		server.stop();
		Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			idle();
		}
		assertEquals("网络不可用，请重连...", ShadowToast.getTextOfLatestToast());
		// Restarted on the same port so that stopServer after the test finds a running server.
		server = SdkServer.start(server.port());
	}

	@Test
	public void loginWithoutASavedAccountOpensTheLoginPage() throws Exception {
		init();
		sdk.login();
		idle();
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals("com.dorvafen.sdk.view.LoginActivity", intent.getComponent().getClassName());
		String url = intent.getStringExtra("url");
		// With nothing saved, account and password are empty in the login URL, which also carries
		// the language and a random value.
		assertTrue(url, url.startsWith(Config.loginUrl + "?appid=cp1&account=&password=&devicetype=0&uid="));
		assertTrue(url, url.contains("&language=" + PollingService.currentLanguage + "&ran="));
	}

	@Test
	public void loginWithASavedAccountLogsInAutomatically() throws Exception {
		init();
		saveAccount("ann", "secret");
		sdk.login();
		idle();
		// The automatic login shows a WebProgressDialog, which is gone once the engine has the
		// result.
		assertTrue(ShadowDialog.getLatestDialog() instanceof WebProgressDialog);
		awaitEngine("onLoginBackC(7, {\"code\":\"0\",\"uid\":\"");
		String uid = info().getString("uid", "");
		assertFalse(uid.isEmpty());
		assertFalse(info().getString("token", "").isEmpty());
		// The uid saved to info is the same one the engine got.
		assertTrue(engine().contains("\"uid\":\"" + uid + "\""));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Welcome " + uid, welcome());
		// A completed automatic login also logs a registration event.
		assertTrue(logged("AppEventsLogger", "logEvent fb_mobile_complete_registration"));
	}

	@Test
	public void autoLoginRefusedByTheServerReachesTheGameAsAFailure() throws Exception {
		init();
		// An empty password gets a refusal: the engine gets code -1 with the server's JSON inside
		// the message, no uid is saved and no welcome toast appears.
		saveAccount("ann", "");
		sdk.login();
		awaitEngine("onLoginBackC(7, {\"code\":\"-1\",\"erroeMsg\":\"{\\\"code\\\":-1,");
		assertEquals("", info().getString("uid", ""));
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void loginBeforeInitRetriesInit() throws Exception {
		launch();
		sdk = new noxDorvaFenSdk(7, act);
		// Login without init runs init instead, so the engine gets onInitBackC and no login page
		// opens.
		sdk.login();
		idle();
		awaitEngine("onInitBackC(7)");
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void logoutClearsTheAccount() throws Exception {
		init();
		saveAccount("ann", "secret");
		sdk.logout();
		idle();
		awaitEngine("onLogoutBackC(7)");
		// The default x tells a removed key apart from an emptied one, and these asserts show that
		// logout stores empty strings.
		assertEquals("", info().getString("account", "x"));
		assertEquals("", info().getString("password", "x"));
	}

	@Test
	public void dataCallsReachAppsFlyerAndFacebook() throws Exception {
		launch();
		sdk = new noxDorvaFenSdk(7, act);
		sdk.submitDataWithEvent("level", "5");
		// submitData with 2 logs a tutorial-completion event, while 3 logs nothing for its app id.
		sdk.submitData(2, "fb2");
		sdk.submitData(3, "fb3");
		sdk.activate("fb4");
		sdk.deactivate("fb5");
		idle();
		assertTrue(logged("AppsFlyerLib", "event=level value=5"));
		assertTrue(logged("AppEventsLogger", "logEvent fb_mobile_tutorial_completion app=fb2"));
		assertFalse(logged("AppEventsLogger", "app=fb3"));
		assertTrue(logged("AppEventsLogger", "activateApp com.sysatia.ldqktw app=fb4"));
		assertTrue(logged("AppEventsLogger", "deactivateApp com.sysatia.ldqktw app=fb5"));
	}

	@Test
	public void webProgressDialogTurnsAndShowsItsMessage() throws Exception {
		launch();
		WebProgressDialog dialog = WebProgressDialog.createDialog(act);
		dialog.show();
		// After show and window focus the spinner's animation runs, and setMessage fills
		// id_tv_loadingmsg.
		dialog.onWindowFocusChanged(true);
		dialog.setMessage("Loading");
		AnimationDrawable spinner = (AnimationDrawable) dialog.findViewById(
				act.getResources().getIdentifier("loadingImageView", "id", act.getPackageName())).getBackground();
		assertTrue(spinner.isRunning());
		TextView message = (TextView) dialog.findViewById(
				act.getResources().getIdentifier("id_tv_loadingmsg", "id", act.getPackageName()));
		assertEquals("Loading", message.getText().toString());
	}
}
