/*
 * Runs each third-party pay from the pay page's onCallThreeParty with the key alipay, google,
 * amazon or an unknown one. It checks the pay callback, the logged requests and the Google queue
 * in backend_data. It also checks AmazonPurchase and helpers of ServiceUtil and PollingService
 * directly.
 */
package com.sysatia.ldqktw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;

import com.alipay.sdk.app.PayTask;
import com.dorvafen.backend.AmazonPurchase;
import com.dorvafen.backend.PollingService;
import com.dorvafen.backend.ServiceUtil;
import com.dorvafen.sdk.util.Config;
import com.dorvafen.sdk.view.PayActivity;
import com.dorvafen.threepart.util.BridgeCode;
import com.google.billing.utils.IabHelper;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;

public class ThreePartPayTest extends SdkTest {

	/**
	 * PayTask.paid and IabHelper.paid are static and decide whether a pay succeeds, so resetting
	 * them keeps a paid test from making the next one pay.
	 */
	@After
	public void unpaid() {
		PayTask.paid = false;
		IabHelper.paid = false;
	}

	/**
	 * PollingService runs first, so its order id is fetched before the pay; the page opens for one
	 * gold100 at the given price.
	 */
	private PayActivity payPage(String price) throws Exception {
		init();
		fetchOrderId();
		sdk.pay("gold100", "Gold", price, "ext1");
		idle();
		return started(PayActivity.class);
	}

	@Test
	public void alipayUnpaidGivesMinusOneAndReloadsThePayOverPage() throws Exception {
		PayActivity page = payPage("1.99");
		page(page, "onCallThreeParty", "alipay");
		// An unpaid Alipay gives code -1 with BridgeCode.order, and the open page reloads the
		// pay-over URL.
		awaitEngine("onPayBackC(7, {\"code\":-1,\"errorMsg\":\"\",\"orderId\":\"" + BridgeCode.order + "\"})");
		assertEquals(Config.threepart_payover_url + "?devicetype=0", shadowOf(webView(page)).getLastLoadedUrl());
		// The logged order string carries a total_fee of 11.94 for the price 1.99, six times the
		// price, just as 15.00 is for 2.5 below. The notify URL comes from Config.
		assertTrue(logged("PayTask", "&total_fee=\"11.94\"&notify_url=\"" + Config.ALI_NOTIFY_URL + "\""));
		// The body is what Functions.getPayJson builds: the current order's dealPrice and
		// productNum.
		assertTrue(logged("PayTask", "&body=\"{\"dealPrice\":\"1.99\",\"productNum\":\"1\"}\""));
		// The sign is empty, which is what SignUtils.sign returns when signing throws.
		assertTrue(logged("PayTask", "&sign=\"\"&sign_type=\"RSA\""));
	}

	@Test
	public void alipayPaidGivesCodeZeroWithTheOrderId() throws Exception {
		PayActivity page = payPage("2.5");
		PayTask.paid = true;
		page(page, "onCallThreeParty", "alipay");
		awaitEngine("onPayBackC(7, {\"code\":0,\"errorMsg\":\"\",\"orderId\":\"" + BridgeCode.order + "\"})");
		assertTrue(logged("PayTask", "&total_fee=\"15.00\""));
	}

	@Test
	public void googlePurchaseIsQueuedPostedAndAnsweredByTheBackend() throws Exception {
		PayActivity page = payPage("1.99");
		IabHelper.paid = true;
		page(page, "onCallThreeParty", "google");
		// Unlike the Alipay answer, the backend's reply nests the orderId under data.
		awaitEngine("onPayBackC(7, {\"code\":0,\"errorMsg\":\"\",\"data\":{\"orderId\":\"" + BridgeCode.order + "\"}})");
		// The purchase waits under the key google in backend_data until it is posted, and the loop
		// gives it up to five seconds to be removed.
		for (int i = 0; i < 100 && act.getSharedPreferences("backend_data", Context.MODE_PRIVATE).contains("google"); i++)
			Thread.sleep(50);
		assertFalse(act.getSharedPreferences("backend_data", Context.MODE_PRIVATE).contains("google"));
	}

	@Test
	public void googleUnpaidQueuesNothing() throws Exception {
		PayActivity page = payPage("1.99");
		page(page, "onCallThreeParty", "google");
		// The purchase flow was launched for gold100, but the unpaid result stopped GooglePay
		// before putGoogleData.
		assertTrue(logged("IabHelper", "launchPurchaseFlow gold100"));
		assertFalse(act.getSharedPreferences("backend_data", Context.MODE_PRIVATE).contains("google"));
	}

	@Test
	public void amazonAsksForTheSku() throws Exception {
		PayActivity page = payPage("1.99");
		page(page, "onCallThreeParty", "amazon");
		// Amazon first asks for the product data of gold100, then buys it.
		assertTrue(logged("PurchasingService", "getProductData [gold100]"));
		assertTrue(logged("PurchasingService", "purchase gold100"));
	}

	@Test
	public void aKeyThatIsNoPaysDoesNothing() throws Exception {
		PayActivity page = payPage("1.99");
		page(page, "onCallThreeParty", "paypal");
		// Every message contains the empty string, so logged(tag, "") is true for any entry, and
		// false here means nothing at all was logged under the tag.
		assertFalse(logged("SignUtils", ""));
		assertFalse(logged("IabHelper", ""));
		assertFalse(logged("PurchasingService", ""));
	}

	@Test
	public void amazonPurchaseReadsAReceipt() {
		// A receipt without cancelDate reads that field as 0.
		AmazonPurchase purchase = new AmazonPurchase("{\"receiptId\":\"r1\",\"productType\":\"CONSUMABLE\","
				+ "\"productId\":\"gold100\",\"purchaseDate\":1700000000000,\"testTransaction\":true}");
		assertEquals("r1", purchase.getReceiptId());
		assertEquals("CONSUMABLE", purchase.getProductType());
		assertEquals("gold100", purchase.getProductId());
		assertEquals(1700000000000L, purchase.getPurchaseDate());
		assertEquals(0, purchase.getCancelDate());
		assertTrue(purchase.isTestTransaction());
	}

	@Test
	public void utilitiesAnswer() throws Exception {
		launch();
		ActivityManager manager = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);
		// isServiceRunning looks for the class name among the ActivityManager's running services,
		// and the shadow's list starts empty.
		assertFalse(ServiceUtil.isServiceRunning(act, PollingService.class.getName()));
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(act, PollingService.class);
		shadowOf(manager).setServices(Collections.singletonList(running));
		assertTrue(ServiceUtil.isServiceRunning(act, PollingService.class.getName()));
		assertFalse(ServiceUtil.isServiceRunning(act, "other.Service"));
		assertTrue(PollingService.isNetworkAvailable(act));
		// A null active network makes isNetworkAvailable false.
		shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(PollingService.isNetworkAvailable(act));
		// readPublicKey returns the asset's base64 body, starting with MII, or an empty string
		// when the asset is missing.
		assertTrue(PollingService.readPublicKey(act, "pubkey.pem").matches("MII[A-Za-z0-9+/=]+"));
		assertEquals("", PollingService.readPublicKey(act, "missing.pem"));
		// randomNumber(12) gives 12 lowercase letters or digits and also stores them in
		// randomString.
		String random = PollingService.randomNumber(12);
		assertTrue(random.matches("[a-z0-9]{12}"));
		assertEquals(random, PollingService.randomString);
	}
}
