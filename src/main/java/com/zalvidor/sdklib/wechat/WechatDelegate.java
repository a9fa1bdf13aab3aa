/*
 * Wraps the WeChat open SDK and the IpaynowPlugin for one Android activity, covering payment,
 * sharing and sign-in. init creates and registers the shared IWXAPI handle and the plugin, and the
 * pay, share and sign-in methods then use them. Payment methods take URL-encoded "key=value&..."
 * strings, decode them as UTF-8, split them into maps and copy named fields into SDK requests.
 * Share methods build a WXMediaMessage holding text, an image or a webpage, and send it to the
 * chat or timeline scene picked by shareType 1 or 2. Results that arrive later as Bundles are
 * turned into string maps by onAuthResponse and onPayResponse.
 */
package com.zalvidor.sdklib.wechat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalvidor.sdklib.utils.SDKLogPrinter;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 微信SDK接口
 */
public class WechatDelegate {
    /**
     * Set in init. It stays null if SDK creation throws, and then isWXAppInstalled returns false
     * and pay skips sending.
     */
    private IWXAPI wxApi;
    /**
     * Source of the resources for the webpage share thumbnail; only init sets it.
     */
    private Activity mActivity;

    // 缩略图边长(像素)
    private final int THUMB_SIZE = 100;
    // 要分享的图片最大size
    private final int IMAGE_SIZE = 32 * 1024;

    /**
     * Stays "" until init runs, so every share method returns early before init.
     */
    private String appID = "";

    /**IpaynowPlugin 支付接口*/
    private IpaynowPlugin payNowPlugin;
    /**
     * Registered with payNowPlugin before each nowWapPay call; init replaces it with a new
     * instance.
     */
    private IPayNowPayResult iPayNowPayResult;

    public WechatDelegate() {
    }

    /**
     * appID and the pay result receiver are set before the try block, so they hold their values
     * even when SDK creation below throws.
     */
    public void init(Activity activity, String appId) {
        mActivity = activity;
        appID = appId == null ? "" : appId;
        iPayNowPayResult = new IPayNowPayResult();

        SDKLogPrinter.print("wx appId = " + appId);
        try {
            // The third argument asks the SDK to check the app signature.
            wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
            wxApi.registerApp(appId);
            // If createWXAPI or registerApp throws, this line is skipped and payNowPlugin stays
            // null.
            payNowPlugin = IpaynowPlugin.getInstance().init(activity);
        } catch (Exception e) {
            SDKLogPrinter.print("init wx failure:" + e.toString());
        }
    }

    /**
     * 检查是否安装了微信
     */
    public boolean isWXAppInstalled() {
        if (wxApi != null) {
            return wxApi.isWXAppInstalled();
        } else {
            return false;
        }
    }
    /**
     * 微信支付
     */
    public void pay(String payInfo) {
        if (payInfo == null || payInfo.equals("")) {
            return;
        }

        String orderInfo = "";
        try {
            // The whole string is decoded before splitting, so "appid%3Dwx1%26sign%3Dab" becomes
            // "appid=wx1&sign=ab" and then the map {appid=wx1, sign=ab}.
            orderInfo = URLDecoder.decode(payInfo, "UTF-8");
        } catch (Exception e) {
            SDKLogPrinter.printExceptionInfo(e);
            return;
        }

        if (orderInfo == null || orderInfo.equals("")) {
            return;
        }

        final PayReq req = new PayReq();
        String [] subString = orderInfo.split("&");
        Map<String, String> orderInfoMap = new HashMap<String, String>();
        for (String item : subString) {
            // The key is the text before the first "=" and the value is everything after it, so
            // "sign=ab==" keeps the value "ab==". A repeated key overwrites the earlier value.
            int i = item.indexOf("=");
            String key = item.substring(0, i);
            String value = item.substring(i + 1, item.length());
            SDKLogPrinter.print("key = " + key + " value = " + value);

            orderInfoMap.put(key, value);
        }

        // A key that the order string lacks leaves the matching PayReq field null.
        req.appId = orderInfoMap.get("appid");
        req.partnerId = orderInfoMap.get("partnerid");
        req.packageValue = orderInfoMap.get("package");
        req.timeStamp = orderInfoMap.get("timestamp");
        req.prepayId = orderInfoMap.get("prepayid");
        req.nonceStr = orderInfoMap.get("noncestr");
        req.sign = orderInfoMap.get("sign");

        if (wxApi != null) {
            // Registers the appid taken from the order before sending, so the request goes out
            // under that id rather than the one given to init.
            wxApi.registerApp(req.appId);
            wxApi.sendReq(req);
        }

    }

    /**
     * Returns "" when decoding throws, including on null input, so callers only need to compare
     * against "".
     */
    private String urlDecodeString(String urlString) {
        String resultString = "";
        try {
            resultString = URLDecoder.decode(urlString, "UTF-8");
        } catch (Exception e) {
            SDKLogPrinter.printExceptionInfo(e);
        }

        if (resultString == null) {
            return "";
        }

        return resultString;
    }

    /**
     * 微信小程序支付
     */
    public void miniProgramPay(String payInfo, Activity activity){
        String orderInfo = urlDecodeString(payInfo);
        if (orderInfo.equals("")) {
            return;
        }

        String [] subString = orderInfo.split("&");
        Map<String, String> payInfoMap = new HashMap<String, String>();
        for (String item : subString) {
            int i = item.indexOf("=");
            String key = item.substring(0, i);
            String value = item.substring(i + 1, item.length());
            payInfoMap.put(key, value);
        }

        // Creates a separate handle bound to the order's appid instead of using wxApi, and sends
        // through it without registering it.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(activity,payInfoMap.get("appid"));
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName =payInfoMap.get("mini_programid");
        // With orderid=42 and rechargeamount=600 the path is
        // "pages/pay/index?orderid=42&rechargeamount=600". A missing key is inserted as the text
        // "null".
        req.path = "pages/pay/index?orderid=" + payInfoMap.get("orderid") + "&rechargeamount=" + payInfoMap.get("rechargeamount");
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

        wxapi.sendReq(req);
    }

    /**威富通微信支付*/
    public void wftPay(final String orderUrl, Activity activity){
        // The work is posted to the UI thread, so this method returns before the order is parsed.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (orderUrl == null || orderUrl.equals("")) {
                    return;
                }

               String orderInfo = "";
                try {
                    orderInfo = URLDecoder.decode(orderUrl, "UTF-8");
                } catch (Exception e) {
                    SDKLogPrinter.printExceptionInfo(e);
                    return;
                }

                if (orderInfo == null || orderInfo.equals("")) {
                    return;
                }

                SDKLogPrinter.print("orderinfo = " + orderInfo);

                String [] infoItems = orderInfo.split("&");
                int i;
                Map<String, String> orderInfoMap = new HashMap<String, String>();
                for (String item : infoItems) {

                    i = item.indexOf("=");

                    // An item with no "=" (index -1) or starting with "=" (index 0) stops the
                    // whole parse with a log line, and no map is produced.
                    if (i <= 0 || i >= item.length()) {
                        SDKLogPrinter.print("orderinfo error  i <= 0");
                        return;
                    }

                    String key = item.substring(0, i);
                    String value = item.substring(i + 1, item.length());
                    SDKLogPrinter.print("key = " + key + " value = " + value);

                    orderInfoMap.put(key, value);
                }

                String tokenId = orderInfoMap.get("token_id");
            }
        });
    }


    /**威富通微信小程序支付*/
    public void wftMiniProgramPay(final String orderUrl, Activity activity){
        // Runs on the UI thread and parses like wftPay, rejecting the order on the first item
        // without a usable "=". It then reads token_id, appid and mini_programid.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (orderUrl == null || orderUrl.equals("")) {
                    return;
                }

                String orderInfo = "";
                try {
                    orderInfo = URLDecoder.decode(orderUrl, "UTF-8");
                } catch (Exception e) {
                    SDKLogPrinter.printExceptionInfo(e);
                    return;
                }

                if (orderInfo == null || orderInfo.equals("")) {
                    return;
                }

                SDKLogPrinter.print("orderinfo = " + orderInfo);

                String [] infoItems = orderInfo.split("&");
                int i;
                Map<String, String> orderInfoMap = new HashMap<String, String>();
                for (String item : infoItems) {
                    i = item.indexOf("=");
                    if (i <= 0 || i >= item.length()) {
                        SDKLogPrinter.print("orderinfo error  i <= 0");
                        return;
                    }

                    String key = item.substring(0, i);
                    String value = item.substring(i + 1, item.length());
                    orderInfoMap.put(key, value);
                    SDKLogPrinter.print("key = " + key + " value = " + value);
                }

                String tokenId = orderInfoMap.get("token_id");
                String appId = orderInfoMap.get("appid");
                String miniProgramId = orderInfoMap.get("mini_programid");
            }
        });
    }

    //IpaynowPlugin 支付
    public void nowWapPay(final String orderUrl, Activity activity){
        // Unlike the other pay methods, this passes the decoded string to the plugin whole,
        // without splitting it into fields.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (orderUrl == null || orderUrl.equals("")) {
                    return;
                }

                String orderInfo = "";
                try {
                    orderInfo = URLDecoder.decode(orderUrl, "UTF-8");
                } catch (Exception e) {
                    SDKLogPrinter.printExceptionInfo(e);
                    return;
                }

                if (orderInfo == null || orderInfo.equals("")) {
                    return;
                }

                SDKLogPrinter.print("orderinfo = " + orderInfo);
                // The receiver is set before pay so the plugin's result reaches iPayNowPayResult.
                // payNowPlugin exists only if init succeeded.
                payNowPlugin.setCallResultReceiver(iPayNowPayResult);
                payNowPlugin.pay(orderInfo);
            }
        });
    }

    /**
     * 分享文字给微信好友或朋友圈
     */
    public void shareText(int shareType, String text) {
        if (appID == null || appID.isEmpty()) {
            return;
        }

        // 初始化一个WXTextObject对象，填写待分享的文字
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        // 用WXTextObject对象初始化WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the text plus the current milliseconds, e.g. "hi" at 5000 ms gives
        // "hi5000".
        req.transaction = buildTransaction(text);
        req.message = msg;

        /**
         * 发送给好友或朋友圈
         */
        if (shareType == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (shareType == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        // 调用api接口发送数据到微信
        wxApi.sendReq(req);
    }

    /**
     * 分享截屏图片给微信好友或朋友圈
     */
    public void shareCapture( int shareType, String path) {
        if (appID == null || appID.isEmpty()) {
            return;
        }

        SDKLogPrinter.print("path = " + path);
        // Decodes at half width and height in RGB_565 at 2 bytes per pixel, so a 1080x1920 capture
        // becomes 540x960 = 1,036,800 bytes, logged as "1012K".
        Bitmap fileBmp = getRGB565Bitmap(path);

        SDKLogPrinter.print("after compress = " + String.valueOf(fileBmp.getByteCount()/1024 )+"K");

        WXImageObject imgObj = new WXImageObject(fileBmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The thumbnail is scaled from fileBmp before fileBmp is recycled on the next line,
        // because a recycled bitmap can no longer be read.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(fileBmp, THUMB_SIZE, THUMB_SIZE, true);

        fileBmp.recycle();

        // Passing true makes bmpToByteArray recycle thumbBmp once its JPEG bytes are taken.
        msg.thumbData = bmpToByteArray(thumbBmp, true);
        SDKLogPrinter.print("thumbBmp data = " + String.valueOf(msg.thumbData.length/1024)+"K");

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;

        if (shareType == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (shareType == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        // sendReq's boolean result is only logged; nothing is retried.
        if (wxApi.sendReq(req)) {
            SDKLogPrinter.print("share capture success");
        } else {
            SDKLogPrinter.print("share capture false");
        }
    }

    /**
     * An imgId of 0 means no thumbnail is attached. Any other id is decoded from mActivity's
     * resources, so init must have run.
     */
    public void shareWebpage(int shareType, String url, String title, String description, int imgId) {
        if (appID == null || appID.isEmpty()) {
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // 分享缩略图
        if (imgId != 0) {
            Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), imgId);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            bmp.recycle();
            msg.thumbData = bmpToByteArray(thumbBmp, true);
        }

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;

        /**
         * 发送给好友或朋友圈
         */
        if (shareType == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (shareType == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        wxApi.sendReq(req);
    }

    // 将 Bitmap 压缩为 JPEG 字节数组
    public static byte[] bmpToByteArray(final Bitmap bmp ,  boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);

        if( needRecycle ){
            bmp.recycle();
        }

        byte[] result = output.toByteArray();

        try {
            output.close();
        } catch (Exception e) {
            SDKLogPrinter.printExceptionInfo(e);
        }


        return result;
    }

    //通过路径获取RGB565 bitmap
    public static Bitmap getRGB565Bitmap(final String fileName){
        // inSampleSize 2 halves each dimension and so keeps a quarter of the pixels, and RGB_565
        // drops alpha to use 2 bytes per pixel. BitmapFactory.decodeFile returns null when the
        // file cannot be decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;

        options.inSampleSize = 2;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        return BitmapFactory.decodeFile(fileName, options);
    }
    /**
     * A null type gives the milliseconds alone, as in "5000". Otherwise the type is prefixed, so
     * "img" gives "img5000".
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * 微信登录
     */
    public void signIn() {
        // Asks for both the base and userinfo scopes with a fixed state value. The reply is read
        // later through onAuthResponse.
        SendAuth.Req req = new SendAuth.Req();
        req.state = "appstate";
        req.scope = "snsapi_base,snsapi_userinfo";
        wxApi.sendReq(req);
    }


    /**
     * User cancel maps to CANCEL, any other non-OK errCode to FAILURE, and OK to SUCCESS. "auth"
     * is always present and holds the authorization code only on success, "" otherwise.
     */
    public Map<String, String> onAuthResponse(Bundle bundle) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.fromBundle(bundle);
        Map<String, String> map = new HashMap<>(2);

        SDKLogPrinter.print("wx auth code = " + resp.code);

        if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            map.put("code", String.valueOf(WXAuthCode.CANCEL.value()));
            map.put("auth", "");
        } else if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            map.put("code", String.valueOf(WXAuthCode.FAILURE.value()));
            map.put("auth", "");
        } else {
            map.put("code", String.valueOf(WXAuthCode.SUCCESS.value()));
            map.put("auth", resp.code);
        }
        return map;
    }

    /**
     * The map always has the keys code, receipt and success. Code "1" means paid, "3" means
     * cancelled, and "2" covers ERR_COMM and every other errCode. receipt holds returnKey only on
     * success.
     */
    public Map<String, String> onPayResponse(Bundle bundle) {
        PayResp resp = new PayResp();
        resp.fromBundle(bundle);

        Map<String, String> map = new HashMap<>(3);
        SDKLogPrinter.print("wx pay code = " + resp.errCode);

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                SDKLogPrinter.print("wechat pay success");
                map.put("code", "1");
                map.put("receipt", resp.returnKey);
                map.put("success", "1");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                SDKLogPrinter.print("wechat pay cancel");
                map.put("code", "3");
                map.put("receipt", "");
                map.put("success", "0");
                break;
            case BaseResp.ErrCode.ERR_COMM:
            default:
                SDKLogPrinter.print("wechat pay failure");
                map.put("code", "2");
                map.put("receipt", "");
                map.put("success", "0");
                break;
        }

        return map;
    }


}
