/*
 * Drives the SDK's login and pay web pages and the select popup through the game. Each test opens
 * a page through the SDK, plays the page's part by calling its JavaScript object, and checks what
 * reaches the engine, the saved preferences, the loaded URLs and the broadcasts.
 */
package com.sysatia.ldqktw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorvafen.backend.MsgReceiver;
import com.dorvafen.sdk.DorvaFen;
import com.dorvafen.sdk.util.Config;
import com.dorvafen.sdk.view.LoginActivity;
import com.dorvafen.sdk.view.PayActivity;
import com.dorvafen.sdk.view.SelectPopupWindow;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SdkScreensTest extends SdkTest {
	/**
	 * The login page's result, holding all four keys that LoginActivity saves; uid 1001 reappears
	 * in the welcome toast.
	 */
	private static final String LOGIN = "{\"account\":\"bob\",\"password\":\"pw\",\"uid\":\"1001\",\"token\":\"t1\"}";

	/**
	 * Init, then login with no saved account, so the SDK starts LoginActivity. idle lets pending
	 * main-looper work run before started() looks for the started activity.
	 */
	private LoginActivity loginPage() throws Exception {
		init();
		sdk.login();
		idle();
		return started(LoginActivity.class);
	}

	@Test
	public void loginPageResultIsSavedAndReachesTheGameThenLoginIsAutomatic() throws Exception {
		LoginActivity page = loginPage();
		assertTrue(shadowOf(webView(page)).getLastLoadedUrl().startsWith(Config.loginUrl + "?appid=cp1"));
		// The page's call saves the four values, broadcasts the raw JSON and finishes the page.
		page(page, "onDorvafenLogin", LOGIN);
		idle();
		assertTrue(page.isFinishing());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast is addressed to the app's own package, and its receiver is not
		// exported.
		assertEquals(act.getPackageName(), sent.get(sent.size() - 1).getPackage());
		assertFalse(act.getPackageManager().getReceiverInfo(new ComponentName(act, MsgReceiver.class), 0).exported);
		assertEquals("bob", page.getSharedPreferences("info", Context.MODE_PRIVATE).getString("account", ""));
		// 7 is the id given to noxDorvaFenSdk in init, and the game gets the page's JSON
		// unchanged.
		awaitEngine("onLoginBackC(7, " + LOGIN + ")");
		assertTrue(ShadowToast.showedCustomToast("Welcome 1001", act.getResources().getIdentifier(
				"tx_welcome_uid", "id", act.getPackageName())));
		// A second login now finds the saved account, so no activity starts and the engine gets
		// code 0 from the automatic login.
		sdk.login();
		idle();
		assertNull(shadowOf(act).getNextStartedActivity());
		awaitEngine("onLoginBackC(7, {\"code\":\"0\"");
	}

	@Test
	public void loginPageCloseButtonClosesIt() throws Exception {
		LoginActivity page = loginPage();
		page.findViewById(page.getResources().getIdentifier("loginClose", "id", page.getPackageName())).performClick();
		assertTrue(page.isFinishing());
	}

	/**
	 * Pays 1.99 for one gold100 with extInfo ext1 and opens the pay page that the SDK started.
	 */
	private PayActivity payPage() throws Exception {
		init();
		sdk.pay("gold100", "Gold", "1.99", "ext1");
		idle();
		return started(PayActivity.class);
	}

	@Test
	public void payOpensThePayPageAndCodeZeroReachesTheGame() throws Exception {
		PayActivity page = payPage();
		String url = shadowOf(webView(page)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(Config.payUrl + "?"));
		for (String parameter : new String[] { "appid=cp1", "productId=gold100", "productName=Gold",
				"dealPrice=1.99", "productNum=1", "extInfo=ext1", "devicetype=0" })
			assertTrue(url, url.contains(parameter));
		// Only the third call should reach the game: the first is not JSON and the second has code
		// -1, so o1 must never appear in the engine's record.
		page(page, "onDorvafenPay", "not json");
		page(page, "onDorvafenPay", "{\"code\":\"-1\",\"errorMsg\":\"no\",\"data\":{\"orderId\":\"o1\"}}");
		page(page, "onDorvafenPay", "{\"code\":\"0\",\"errorMsg\":\"\",\"data\":{\"orderId\":\"o2\"}}");
		// Advances the main looper's clock by 500 ms so that work posted with a delay runs before
		// the wait on the engine.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		awaitEngine("onPayBackC(7, {\"code\":\"0\",\"eeroMsg\":\"\",\"orderId\":\"o2\"})");
		assertFalse(engine().contains("o1"));
		// A successful pay also logs a purchase event whose value is the price, 1.99.
		assertTrue(logged("AppsFlyerLib", "event=purchase value=1.99"));
	}

	@Test
	public void payPageCloseButtonDismissesTheProgressAndCloses() throws Exception {
		PayActivity page = payPage();
		// loadUrl in BaseWebActivity showed the progress dialog when the page opened. The
		// WebView's second sibling is then clicked as the close button.
		assertTrue(page.mProgressBar.isShowing());
		((ViewGroup) webView(page).getParent()).getChildAt(1).performClick();
		assertFalse(page.mProgressBar.isShowing());
		assertTrue(page.isFinishing());
	}

	@Test
	public void payOverOpensAndTheBroadcastReloadsThePayOverPage() throws Exception {
		PayActivity page = payPage();
		// Starts a new page on the pay-over URL with devicetype=0; the broadcast then makes the
		// already open page load that same URL.
		DorvaFen.threepartPayover(act);
		String payOver = Config.threepart_payover_url + "?devicetype=0";
		assertEquals(payOver, shadowOf(act).getNextStartedActivity().getStringExtra("url"));
		PayActivity.sendOverBroadcast(act);
		idle();
		assertEquals(payOver, shadowOf(webView(page)).getLastLoadedUrl());
	}

	@Test
	public void selectPopupWindowShowsAndCancelOrATouchAboveThePanelDismissesIt() throws Exception {
		launch();
		// Built with a null listener; showAtLocation at the bottom of the decor view shows it.
		SelectPopupWindow popup = new SelectPopupWindow(act, null);
		View content = popup.getContentView();
		View panel = content.findViewById(act.getResources().getIdentifier("pop_layout", "id", act.getPackageName()));
		popup.showAtLocation(act.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		assertTrue(popup.isShowing());
		content.findViewById(act.getResources().getIdentifier("btn_cancel", "id", act.getPackageName())).performClick();
		assertFalse(popup.isShowing());
		popup.showAtLocation(act.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		// An ACTION_UP one pixel below pop_layout's top lands on the panel and keeps the popup
		// open, while one pixel above it dismisses the popup.
		content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, panel.getTop() + 1, 0));
		assertTrue(popup.isShowing());
		content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, panel.getTop() - 1, 0));
		assertFalse(popup.isShowing());
	}
}
