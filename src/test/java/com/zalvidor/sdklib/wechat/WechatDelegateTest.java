/*
 * Robolectric tests that drive a WechatDelegate against a simulated WeChat install and check both
 * the requests it hands to the SDK and how it maps SDK responses. WeChatHost.install registers the
 * fake WeChat package and the recording comm provider. After that, each outgoing request appears
 * as the extras of the next started activity, which WeChatHost.nextRequest reads, while
 * mini-program launches land in RecordingProvider.CALLS instead. Tests that need WeChat call
 * install before building the delegate, because a delegate made without it is expected to report
 * WeChat as missing.
 */
package com.zalvidor.sdklib.wechat;

import static com.zalvidor.game.activity.STGameActivityTest.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zalvidor.shentu.RecordingProvider;
import com.zalvidor.shentu.WeChatHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WechatDelegateTest {
    /**
     * JUnit creates a new test instance for each test method, so every test gets its own set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Binds a new delegate to the shared activity with app ID "wx123", the same ID the pay
     * assertions expect to see echoed in the request.
     */
    private WechatDelegate wechat() {
        WechatDelegate wechat = new WechatDelegate();
        wechat.init(activity, "wx123");
        return wechat;
    }

    @Test
    public void isWXAppInstalledOnlyWithWeChat() {
        // Uses two fresh delegates, one made before the fake package is installed and one made
        // after.
        assertFalse(wechat().isWXAppInstalled());
        WeChatHost.install();
        assertTrue(wechat().isWXAppInstalled());
    }

    @Test
    public void payAndMiniProgramPaySendTheOrder() {
        WeChatHost.install();
        WechatDelegate wechat = wechat();
        // An empty order string sends nothing, so no activity is started and nextRequest gives
        // null.
        wechat.pay("");
        assertNull(WeChatHost.nextRequest());
        // Decoded once, this is appid=wx123&partnerid=p1&package=Sign=WXPay&...; the package item
        // holds a second '=', and the expected value Sign=WXPay shows the item is split only at
        // its first '='.
        wechat.pay("appid%3Dwx123%26partnerid%3Dp1%26package%3DSign%3DWXPay%26timestamp%3D100%26prepayid%3Dpp1%26noncestr%3Dn1%26sign%3Ds1");
        Bundle pay = WeChatHost.nextRequest();
        assertEquals(List.of("wx123", "p1", "Sign=WXPay", "100", "pp1", "n1", "s1"), List.of(
                pay.getString("_wxapi_payreq_appid"), pay.getString("_wxapi_payreq_partnerid"),
                pay.getString("_wxapi_payreq_packagevalue"), pay.getString("_wxapi_payreq_timestamp"),
                pay.getString("_wxapi_payreq_prepayid"), pay.getString("_wxapi_payreq_noncestr"), pay.getString("_wxapi_payreq_sign")));

        // Expected as a comm-provider query whose selection args are the app ID, the mini-program
        // ID gh_1, a pay page path built from orderid and rechargeamount, then 0 and an empty
        // string.
        wechat.miniProgramPay("appid%3Dwx123%26mini_programid%3Dgh_1%26orderid%3Do1%26rechargeamount%3D6", activity);
        assertTrue(RecordingProvider.CALLS.contains("launchWXMiniprogram [wx123, gh_1, pages/pay/index?orderid=o1&rechargeamount=6, 0, ]"));
    }

    @Test
    public void wftPayStopsAtAMalformedItem() {
        WechatDelegate wechat = wechat();
        // The first order decodes to token_id=t1&bad, where "bad" has no '='; the next one ends in
        // "=x", whose '=' is at index 0. Each is expected to log "orderinfo error  i <= 0" once.
        wechat.wftPay("token_id%3Dt1%26bad", activity);
        wechat.wftMiniProgramPay("appid%3Dwx9%26%3Dx", activity);
        // This well-formed order after the two failures is expected to still log its key and
        // value.
        wechat.wftPay("token_id%3Dt2", activity);
        // The log helper from STGameActivityTest returns the messages logged under the given tag.
        List<String> log = log("SDKLogPrinter");
        assertEquals(2, log.stream().filter("orderinfo error  i <= 0"::equals).count());
        assertTrue(log.contains("key = token_id value = t2"));
    }

    @Test
    public void shareAndSignInSendTheirRequests() throws Exception {
        WeChatHost.install();
        WechatDelegate wechat = wechat();
        // Game scene 1 is expected to become SDK scene 0, and scene 2 is expected to become scene
        // 1.
        wechat.shareText(1, "hello");
        Bundle text = WeChatHost.nextRequest();
        assertEquals("hello", text.getString("_wxtextobject_text"));
        assertEquals(0, text.getInt("_wxapi_sendmessagetowx_req_scene"));
        wechat.shareWebpage(2, "https://example.com/p", "title", "desc", 0);
        Bundle page = WeChatHost.nextRequest();
        assertEquals("https://example.com/p", page.getString("_wxwebpageobject_webpageUrl"));
        assertEquals(List.of("title", "desc"), List.of(page.getString("_wxobject_title"), page.getString("_wxobject_description")));
        assertEquals(1, page.getInt("_wxapi_sendmessagetowx_req_scene"));

        // Writes a 400x400 ARGB PNG to the cache dir so that shareCapture has a real file to read;
        // only a non-empty image payload is checked.
        File capture = new File(activity.getCacheDir(), "capture.png");
        try (FileOutputStream out = new FileOutputStream(capture)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        wechat.shareCapture(2, capture.getPath());
        Bundle image = WeChatHost.nextRequest();
        assertEquals(1, image.getInt("_wxapi_sendmessagetowx_req_scene"));
        assertTrue(image.getByteArray("_wximageobject_imageData").length > 0);

        wechat.signIn();
        Bundle auth = WeChatHost.nextRequest();
        assertEquals(List.of("snsapi_base,snsapi_userinfo", "appstate"),
                List.of(auth.getString("_wxapi_sendauth_req_scope"), auth.getString("_wxapi_sendauth_req_state")));
    }

    @Test
    public void responsesMapToGameCodes() {
        // No init call, because the response mappers are expected to work on a bare delegate.
        WechatDelegate wechat = new WechatDelegate();
        int[] errCodes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM};
        // Each entry joins code and auth (or code, receipt and success) with spaces. OK gives code
        // 1 with auth code c, user cancel gives 3, and a comm error gives 2. Only an OK payment
        // carries the returnKey k and success 1.
        String[] auth = {"1 c", "3 ", "2 "};
        String[] pay = {"1 k 1", "3  0", "2  0"};
        for (int i = 0; i < errCodes.length; i++) {
            SendAuth.Resp authResp = new SendAuth.Resp();
            authResp.errCode = errCodes[i];
            authResp.code = "c";
            Bundle bundle = new Bundle();
            authResp.toBundle(bundle);
            Map<String, String> map = wechat.onAuthResponse(bundle);
            assertEquals(auth[i], map.get("code") + " " + map.get("auth"));

            PayResp payResp = new PayResp();
            payResp.errCode = errCodes[i];
            payResp.returnKey = "k";
            payResp.toBundle(bundle);
            map = wechat.onPayResponse(bundle);
            assertEquals(pay[i], map.get("code") + " " + map.get("receipt") + " " + map.get("success"));
        }
        // ERR_SENT_FAILED is not among the three codes above and is expected to fall back to code
        // 2, like ERR_COMM.
        PayResp unknown = new PayResp();
        unknown.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        Bundle bundle = new Bundle();
        unknown.toBundle(bundle);
        assertEquals("2", wechat.onPayResponse(bundle).get("code"));
    }
}
