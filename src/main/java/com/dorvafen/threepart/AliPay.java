/*
 * Builds an Alipay order string, signs it with RSA through SignUtils and runs PayTask on a new
 * thread. Status "9000" maps to ResultBean code 0 and any other status to -1. PayActivity is then
 * told the flow is over, and the result JSON is broadcast under a package-specific action.
 * onCallThreeParty is the entry point and reads the order fields from BridgeCode.payMap.
 */
package com.dorvafen.threepart;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dorvafen.backend.MsgReceiver;
import com.dorvafen.sdk.IThreePartPay;
import com.dorvafen.sdk.util.Config;
import com.dorvafen.sdk.view.PayActivity;
import com.dorvafen.threepart.util.BridgeCode;
import com.dorvafen.threepart.util.Functions;
import com.dorvafen.threepart.util.PayResult;
import com.dorvafen.threepart.util.ResultBean;
import com.dorvafen.threepart.util.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

public class AliPay implements IThreePartPay {

	/**
	 * sdk支付方法
	 * 
	 * @param orderId
	 *            订单号
	 * @param subject
	 *            标题（比如充值金币）
	 * @param body
	 *            价格与购买数量的具体内容
	 * @param price
	 *            价格
	 */

	public void pay(final Activity activity, final String orderId,
			String subject, String body, String price) {
		// price按人民币转换汇率计算,美元兑人民币汇率为1：6
		DecimalFormat df = new DecimalFormat("#.00");
		// For example, "9.99" becomes 59.94 and is formatted as "59.94". A non-numeric price
		// throws NumberFormatException before any order is built.
		double priceDou = Double.parseDouble(price) * 6;
		price = df.format(priceDou);
		// 订单
		String orderInfo = getOrderInfo(orderId, subject, body, price);

		// 对订单做RSA 签名
		String sign = sign(orderInfo);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();

		// PayTask.pay blocks until the user finishes in the Alipay flow, so it runs off the
		// calling thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				PayResult payResult = new PayResult(result);
				String resultStatus = payResult.getResultStatus();
				ResultBean resultBean = new ResultBean();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					resultBean.setCode(0);
					resultBean.setErrorMsg("");
					resultBean.setOrderId(orderId);
				} else {
					resultBean.setCode(-1);
					resultBean.setErrorMsg("");
					resultBean.setOrderId(orderId);
				}

				// Both broadcasts are sent from the worker thread whatever the status, so the page
				// reloads on failure as well.
				PayActivity.sendOverBroadcast(activity);

				MsgReceiver.sendBroadcast(activity, Config.PACKAGE_NAME+"_DORVAFEN_PAY",
						resultBean.toJson());

			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String orderId, String subject, String body,
			String price) {

		// Each field is written as key="value" and joined with "&". Values are inserted as given.
		String orderInfo = "partner=" + "\"" + "YOUR_PARTNER_ID" + "\"";
		orderInfo += "&seller_id=" + "\"" + "YOUR_PARTNER_ID" + "\"";
		// 金流交易單號 (database交易單號)
		orderInfo += "&out_trade_no=" + "\"" + orderId + "\"";

		// 物品名稱
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 此項是物件描述
		orderInfo += "&body=" + "\"" + body + "\"";

		// 金額
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 回應資料，這邊要設為當對方處理完後要"回傳API"的位置
		orderInfo += "&notify_url=" + "\"" + Config.ALI_NOTIFY_URL + "\"";
		// These fixed fields follow the caller's values and are part of the string that gets
		// signed.
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";
		orderInfo += "&return_url=\"m.alipay.com\"";
		return orderInfo;
	}

	/**
	 * sign the order info. 對訂單信息進行簽名
	 * 
	 * @param content
	 *            待簽名的訂單信息
	 */
	public String sign(String content) {

		//支付宝私钥
		String privateKey = "YOUR_RSA_PRIVATE_KEY";
		return SignUtils.sign(content, privateKey);
	}

	/**
	 * get the sign type we use. 獲取簽名方式
	 * 
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	@Override
	public void onCallThreeParty(Activity activity, String thirdPayKey) {
		// A null key throws NullPointerException here.
		if (thirdPayKey.equals("alipay")) {
			String orderId = BridgeCode.payMap.get("orderId");
			String subject = BridgeCode.payMap.get("productId");
			String body = Functions.getPayJson();
			// The total is unit price times quantity, for example 9.99 × 3 ≈ 29.97. pay then
			// multiplies it by 6, giving "179.82".
			double price = Double
					.parseDouble(BridgeCode.payMap.get("dealPrice"))
					* Double.parseDouble(BridgeCode.payMap.get("productNum"));
			pay(activity, orderId, subject, body, price + "");

		}

	}

}
