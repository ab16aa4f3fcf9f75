/*
 * Static entry points a host game calls to set up the SDK, log in, log out, pay and start ad
 * tracking. Init stores the app id and endpoint URLs in the private "info" preferences file that
 * every later call reads, and starts PollingService, so it comes first. Login and payment mostly
 * open LoginActivity or PayActivity with a URL whose query is built from those preferences and
 * from PollingService's static fields. Results reach the game through the stored ILogin or
 * IDorvaFenPay, either via mHandler messages or directly from autoLogin. All state lives in static
 * fields, so the context and callbacks from the latest call are the ones used.
 */
package com.dorvafen.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AppEventsLogger;
import com.google.billing.utils.EntityValue;
import com.dorvafen.backend.MsgReceiver;
import com.dorvafen.backend.PollingService;
import com.dorvafen.net.AsynDeal;
import com.dorvafen.net.IAsynDealDo;
import com.dorvafen.net.IAsynDealRun;
import com.dorvafen.net.NetUtils;
import com.dorvafen.sdk.util.Config;
import com.dorvafen.sdk.util.MF_App_Info;
import com.dorvafen.sdk.view.LoginActivity;
import com.dorvafen.sdk.view.PayActivity;
import com.dorvafen.threepart.util.BridgeCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DorvaFen {
    public DorvaFen() {
    }

    /**
     * Overwritten by every entry point; mHandler's CHECKNET toast shows in whichever context was
     * stored last.
     */
    public static Context context;
    public static IDorvaFenPay iPay;
    private static final String TAG = "SampleIAPConsumablesApp";
    public static final int LOGIN = 1;
    public static final int DORVAFEN_PAY = 2;
    public static final int THREEPART = 3;
    public static final int CHECKNET = 4;
    public static TelephonyManager telephonyManager = null;
    /**
     * Filled by Init from TelephonyManager and put only into the login page URL, never into
     * preferences.
     */
    public static String deviceId;
    public static IAdSts iAdSts;
    public static String FB_ID = "";
    public static ILogin iLogin;
    /**
     * Sent as devicetype in the login, pay and third-party payover URLs, and stored by Init.
     */
    public static String deviceType = "0";
    public static String public_Key = "";
    public static String orderId;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first loads this
     * class. LOGIN and DORVAFEN_PAY cast msg.obj to String and need iLogin or iPay already set.
     * THREEPART has no case, so such messages are ignored.
     */
    public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGIN:
                    iLogin.onLoginSuccess((String) msg.obj);
                    break;
                case DORVAFEN_PAY:
                    iPay.onDorvafenPay((String) msg.obj);
                    break;
                case CHECKNET:
                    Toast.makeText(context, "网络不可用，请重连...", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };


    /**
     * 1.初始化
     *
     * @param appId
     */
    public static void Init(Context context, String appId) {
    	Config.PACKAGE_NAME=context.getPackageName();
        DorvaFen.context = context;

        //get config
        String loginUrl = Config.loginUrl;
        String payUrl = Config.payUrl;
        String threepart_payover_url = Config.threepart_payover_url;
        String autoLoginUrl = Config.autoLoginUrl;
        EntityValue.getInstance().setAppid(appId);


        //1. 获取安装来源包名
        try {
            // Only logs the installer package name; any exception is logged and Init carries on.
            PackageManager pkgManager = context.getPackageManager();
            String installerPackageName = pkgManager
                    .getInstallerPackageName(context.getPackageName());
            Log.e("installerPackageName", installerPackageName + ",");
        } catch (Exception e) {
            Log.e("installerPackageName e", e + ",");
        }

        // Each key is committed separately. startLogin, startPay, autoLogin and threepartPayover
        // read these keys back, so calling them before Init gives empty strings, apart from
        // devicetype, which defaults to deviceType.
        SharedPreferences info = context.getSharedPreferences("info", Context.MODE_PRIVATE);
        info.edit().putString("appid", appId).commit();
        info.edit().putString("devicetype", deviceType).commit();
        info.edit().putString("loginUrl", loginUrl).commit();
        info.edit().putString("payUrl", payUrl).commit();

        //1.1 添加第三方支付完成。

        info.edit().putString("threepart_payover_url", threepart_payover_url).commit();
        info.edit().putString("autoLoginUrl", autoLoginUrl).commit();

        //1.2 获取deviceId。
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the host app to hold the READ_PHONE_STATE permission.
        deviceId = telephonyManager.getDeviceId();

        //1.3 初始化网络post 请求轮询服务。（必项）
        BridgeCode.threepart_payover_url = threepart_payover_url;
        Log.e("初始化成功！！", "csh");
        //run service.
        Intent msgIntent = new Intent(context, PollingService.class);
        // Later calls read PollingService's static fields currentLanguage, orderId and
        // randomString when building URLs.
        context.startService(msgIntent);
    }



    /**
     * 2.游戏登陆
     */
    public static void startLogin(Context context, ILogin iLogin) {
        Log.e("老的登陆", "老的登陆");
        // The thread is never joined, so the ran value read below is whatever randomString holds
        // at that moment.
        new Thread(new PollingService.RandomStringThread()).start();

        DorvaFen.context = context;
        DorvaFen.iLogin = iLogin;


        SharedPreferences sp = context.getSharedPreferences("info", Context.MODE_PRIVATE);
        String account = sp.getString("account", "");
        String password = sp.getString("password", "");
        String uid = sp.getString("uid", "");
        MF_App_Info.getInstance().setUid(uid);
        String loginUrl = sp.getString("loginUrl", "");
        String appid = sp.getString("appid", "");
        String devicetype = sp.getString("devicetype", deviceType);
        EntityValue.getInstance().setAccount(account);
        //1 登陆界面加载
        if (!account.equals("")) {
            autoLogin(context,iLogin);
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            // Account is empty on this branch, so the page receives an empty account value; the
            // other values come from preferences, deviceId and PollingService.
            intent.putExtra("url", loginUrl + "?appid=" + appid + "&account=" + account + "&password=" + password + "&devicetype=" + devicetype + "&uid=" + uid + "&deviceId=" + deviceId + "&language=" + PollingService.currentLanguage + "&ran=" + PollingService.randomString);
            Log.e("FUCK", loginUrl + "?appid=" + appid + "&account=" + account + "&devicetype=" + devicetype + "&uid=" + uid + "&deviceId=" + deviceId + "&language=" + PollingService.currentLanguage + "&ran=" + PollingService.randomString);
            context.startActivity(intent);
        }
    }


    /**
     * 3.注销
     */
    public static void Logout(Context context, final ILogout iLogout) {
        DorvaFen.context = context;
        SharedPreferences sp = context.getSharedPreferences("info", Context.MODE_PRIVATE);
        // Only the credentials are cleared; appid, the URLs and token remain, and the next
        // startLogin takes the LoginActivity branch because account is empty.
        sp.edit().putString("account", "").commit();
        sp.edit().putString("password", "").commit();
        sp.edit().putString("uid", "").commit();
        iLogout.onLogout();
    }

    /**
     * 4.支付
     */
    public static void startPay(Context context, final String productId, String productName,
                                final String dealPrice, String extInfo, IDorvaFenPay ipay) {

        DorvaFen.context = context;

        //0 读取公钥pem
        public_Key = PollingService.readPublicKey(DorvaFen.context, "pubkey.pem");


        Log.e("public_Key", DorvaFen.context + ":" + public_Key + ",");

        // Neither thread is joined, so orderId and ran below are the values PollingService holds
        // when these lines run, possibly left from an earlier call.
        new Thread(new PollingService.OrderIdThread()).start();
        new Thread(new PollingService.RandomStringThread()).start();

        //1 建立paramter 未处理
        HashMap<String, String> parameter = new HashMap<String, String>();
        SharedPreferences sp = context.getSharedPreferences("info", Context.MODE_PRIVATE);
        sp.edit().putString("pub_key", public_Key).commit();
        String payUrl = sp.getString("payUrl", "");
        parameter.put("devicetype", deviceType);
        parameter.put("appid", sp.getString("appid", ""));
        parameter.put("account", sp.getString("account", ""));
        parameter.put("password", sp.getString("password", ""));
        parameter.put("uid", sp.getString("uid", ""));
        parameter.put("token", sp.getString("token", ""));
        parameter.put("orderId", PollingService.orderId);
        parameter.put("language", PollingService.currentLanguage);
        parameter.put("ran", PollingService.randomString);
        parameter.put("dealPrice", dealPrice);
        parameter.put("productId", productId);
        parameter.put("productNum", "1");
        parameter.put("productName", productName);
        parameter.put("extInfo", extInfo);

        EntityValue.getInstance().setProductName(productName);
        EntityValue.getInstance().setExtInfo(extInfo);
        EntityValue.getInstance().setAccount(sp.getString("account", ""));
        EntityValue.getInstance().setOrderId(PollingService.orderId);
        EntityValue.getInstance().setDealPrice(dealPrice);
        EntityValue.getInstance().setProductNum("1");


        MF_App_Info.getInstance().setMfBalance(dealPrice);
        //mf支付数据存储区
        BridgeCode.payMap = parameter;
        BridgeCode.order = PollingService.orderId;
        BridgeCode.desc = "dorvafen coin";
        BridgeCode.money = dealPrice;
        BridgeCode.uid = makeMolUid(parameter.get("uid"), parameter.get("account"), parameter.get("appid"), parameter.get("dealPrice"), parameter.get("productId"));
        BridgeCode.sku = productId;


        //2 拼接参数串
        String query = "";
        // HashMap order is unspecified, so the order of pairs in the query can vary. A null value,
        // such as an unset orderId, is written as the text null.
        Iterator it = parameter.keySet().iterator();
        String key;
        while (it.hasNext()) {
            key = (String) it.next();
            String value = parameter.get(key);
            query = query + "&" + key + "=" + value;
        }
        // Fourteen pairs are always added, so query starts with an & that this removes.
        query = query.substring(1);


        // mHandler's DORVAFEN_PAY case delivers to whichever iPay is stored here.
        iPay = ipay;
        Intent intent = new Intent(context, PayActivity.class);
        Log.e("DorvaFen Pay", payUrl);
        intent.putExtra("url", payUrl + "?" + query);
        context.startActivity(intent);
    }

    /**
     * 4.第三方支付结束
     */
    public static void threepartPayover(Context context) {
        DorvaFen.context = context;
        String threepart_payover_url;
        SharedPreferences sp = context.getSharedPreferences("info", Context.MODE_PRIVATE);
        threepart_payover_url = sp.getString("threepart_payover_url", "");
        Intent intent = new Intent(context, PayActivity.class);
        // Only devicetype is sent; no order details go with this URL.
        intent.putExtra("url", threepart_payover_url + "?devicetype=" + deviceType);
        context.startActivity(intent);
    }

    //自动登陆。
    public static void autoLogin(final Context context, ILogin iLogin) {
        DorvaFen.context = context;
        DorvaFen.iLogin = iLogin;
        SharedPreferences sp = context.getSharedPreferences("info", Context.MODE_PRIVATE);

        final String account = sp.getString("account", "");
        final String password = sp.getString("password", "");
        final String appid = sp.getString("appid", "");
        final String autoLoginUrl = sp.getString("autoLoginUrl", "");

        // run executes on the background thread; dealDo runs on the main thread after the dialog
        // closes. AsyncTask's execute must be called on the main thread, so autoLogin must be too.
        new AsynDeal(context, new IAsynDealRun() {
            @Override
            public Object run() {
                String jsonVaStr = "";


                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("account", account));
                params.add(new BasicNameValuePair("password", password));
                params.add(new BasicNameValuePair("appid", appid));
                String resultJson = NetUtils.httpPost(autoLoginUrl, params);
                Log.d("resultJson", resultJson + ",");
                try {
                    // A success reply needs code at the top level and uid and token under data.
                    // Any missing key or non-JSON text throws JSONException and takes the catch
                    // branch.
                    JSONObject jsonStr = new JSONObject(resultJson);
                    String uid = jsonStr.getJSONObject("data").getString("uid");
                    String code = jsonStr.getString("code");
                    String token = jsonStr.getJSONObject("data").getString("token");

                    // The game receives only code, uid, token and an empty erroeMsg, not the raw
                    // reply.
                    JSONObject jsonValue = new JSONObject();
                    jsonValue.put("code", code);
                    jsonValue.put("uid", uid);
                    jsonValue.put("token", token);
                    jsonValue.put("erroeMsg", "");
                    jsonVaStr = jsonValue.toString();
                    Log.e("jsonVaStr", jsonVaStr);

                    MF_App_Info.getInstance().setUid(uid);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A refused or unreadable answer reaches the game as a failure with the server's answer.
                    jsonVaStr = "{\"code\":\"-1\",\"erroeMsg\":" + JSONObject.quote(resultJson) + "}";
                }

                // Never null, because both branches assign a string, so AsynDeal always calls
                // dealDo.
                return jsonVaStr;
            }
        }, new IAsynDealDo() {
            @Override
            public void dealDo(Object result) {
                String resultJson = (String) result;
                Log.e("result:", result + "");

                String uid="";
                try {
                    SharedPreferences sp = context.getSharedPreferences("info", Context.MODE_PRIVATE);
                    // The failure string has no uid, so getString throws: nothing is stored, uid
                    // stays empty and no welcome message is shown, yet onLoginSuccess still
                    // receives the failure JSON.
                    JSONObject data = new JSONObject(resultJson);
                    //TODO 需要存储uid和token
                    uid = data.getString("uid");
                    sp.edit().putString("uid", uid).commit();
                    sp.edit().putString("token", data.getString("token")).commit();


                } catch (JSONException e) {
                }
                // This is the iLogin argument captured by the anonymous class, not the static
                // field.
                iLogin.onLoginSuccess(resultJson);
                //显示欢迎标示
                if (!uid.equals("")) {
                    MsgReceiver.showWelcomeMsg(context,uid);
                }
            }
        }).execute();
    }

    //拼接支付使用的uid
    private static String makeMolUid(String mfuid, String mfacount, String appid, String money, String productId) {
        // Example: appid 7, money 0.99, productId gem, uid 42 and account bob give
        // 7|0.99|gem|42|bob.
        return appid + "|" + money + "|" + productId + "|" + mfuid + "|" + mfacount;
    }


    /**
     * 5.广告统计接口
     * FB_ID,APP_Secret
     */
    public static void parameterAdStatistic(Context context, String FB_id, String APP_Secret, IAdSts iAdS) {
        // Both fields are set before tracking starts; FB_ID is the app id used for Facebook
        // activation and the fb_mobile_activate_app event.
        iAdSts = iAdS;
        FB_ID = FB_id;
        Log.e("FB_id", FB_id);

        //1 fb统计使用
        AppEventsLogger.activateApp(context, FB_ID);
        AppEventsLogger.newLogger(context, FB_ID).logEvent(
                "fb_mobile_activate_app");
        Log.d("newlogger:", "fb_mobile_activate_app");


        //2 appseyer使用
        AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
        AppsFlyerLib.setCurrencyCode("USD");
        // The key passed in as APP_Secret is set after the currency, before sendTracking.
        AppsFlyerLib.setAppsFlyerKey(APP_Secret);
        Log.d("APP_Secret", APP_Secret);


        AppsFlyerLib.sendTracking(context);

        //3 返回的广告参数。
        String adValue = FB_id + "|" + APP_Secret;
        iAdSts.onAdSParam(adValue);
    }
}
