package com.sysatia.ldqktw;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dorvafen.backend.PollingService;
import com.dorvafen.sdk.util.Config;
import com.dorvafen.server.SdkServer;

import java.lang.reflect.Method;
import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The game with the SDK initialised through noxDorvaFenSdk, against the server stand-in.
 */
public abstract class SdkTest extends GameTest {
	protected SdkServer server;
	protected noxDorvaFenSdk sdk;

	@Before
	public void startServer() throws Exception {
		// Listens on the port from Config.SERVER, so the server and the SDK's URLs agree.
		server = SdkServer.start(URI.create(Config.SERVER).getPort());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected void init() throws Exception {
		launch();
		sdk = new noxDorvaFenSdk(7, act);
		sdk.init("cp1", "fb1", "af1");
		idle();
		awaitEngine("onInitBackC(7)");
	}

	/** Runs PollingService as Android would start it, and waits for its order id. */
	protected String fetchOrderId() throws Exception {
		// Cleared so the loop waits for this run's id, not one left by an earlier test.
		PollingService.orderId = null;
		// No flags, start id 1.
		Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
		// The id arrives asynchronously, so this waits up to five seconds.
		for (int i = 0; i < 100 && PollingService.orderId == null; i++)
			Thread.sleep(50);
		assertNotNull(PollingService.orderId);
		return PollingService.orderId;
	}

	/** Builds the activity that the SDK started last. */
	protected static <T extends Activity> T started(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Fails with the intent in the message when the last start was another activity.
		assertTrue(String.valueOf(intent), intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static WebView webView(Activity activity) {
		return (WebView) activity.findViewById(activity.getResources().getIdentifier("web_view", "id",
				activity.getPackageName()));
	}

	/** Plays the page's part: calls the JS object named Dorvafen that the activity gave its WebView. */
	protected static void page(Activity activity, String method, String argument) throws Exception {
		Object js = shadowOf(webView(activity)).getJavascriptInterface("Dorvafen");
		Method call = js.getClass().getMethod(method, String.class);
		// The JS object is a private inner class, so even its public method needs setAccessible to
		// be invoked reflectively.
		call.setAccessible(true);
		call.invoke(js, argument);
	}

	protected static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
	}
}
