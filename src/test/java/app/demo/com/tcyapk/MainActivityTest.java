/*
 * Robolectric tests drive MainActivity through the JSService it exposes. They read each result
 * from the last URL the web view loaded, because calls back into the page show up there as
 * javascript: URLs. Every test gets a fresh activity from the field initializers. Payment, photo
 * and WeChat flows run against the stub libraries, so their answers are fixed.
 */
package app.demo.com.tcyapk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import app.demo.com.tcyapk.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Scanner;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    /**
     * Takes the intent started by the permission request in onCreate off the queue, so later
     * started() calls see only intents the test itself caused.
     */
    Intent permissionRequest = started();

    String page() {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    /**
     * Pops the oldest intent the activity started; null when none is queued, which the tests use
     * to prove nothing was launched.
     */
    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Grants android.permission.<name> to the application, then builds a new activity so onCreate
     * and onResume run with it granted; that activity's own permission request intent is
     * discarded.
     */
    void grant(String permission) {
        shadowOf(activity.getApplication()).grantPermissions("android.permission." + permission);
        activity = Robolectric.setupActivity(MainActivity.class);
        started();
    }

    @Test
    public void start() {
        assertEquals(Util.url, page());
        assertSame(activity.jsService, shadowOf(activity.webView).getJavascriptInterface("android"));
    }

    @Test
    public void destroy() {
        // A set-up and destroyed activity must leave its JSService unregistered from the default
        // EventBus, which shows onDestroy reached it.
        assertFalse(EventBus.getDefault().isRegistered(Robolectric.buildActivity(MainActivity.class).setup().destroy().get().jsService));
    }

    @Test
    public void callTel() {
        activity.jsService.callTel("10086");
        assertNull(started());
        grant("CALL_PHONE");
        activity.jsService.callTel("10086");
        Intent call = started();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel://10086", call.getDataString());
    }

    @Test
    public void getGPS() {
        // Before any fix getGPS gives an empty string; after a simulated fix, idling the main
        // looper lets the listener run, and the result is longitude,latitude.
        assertEquals("", activity.jsService.getGPS());
        grant("ACCESS_FINE_LOCATION");
        Location location = new Location("gps");
        location.setLongitude(116.4);
        location.setLatitude(39.9);
        shadowOf(activity.getSystemService(android.location.LocationManager.class)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("116.4,39.9", activity.jsService.getGPS());
    }

    @Test
    public void back() {
        // Back calls the registered function name with no arguments.
        activity.jsService.registerBackHand("onBack");
        activity.onBackPressed();
        assertEquals("javascript:onBack()", page());
    }

    @Test
    public void provider() throws Exception {
        File file = new File(activity.getFilesDir(), "a.txt");
        Files.write(file.toPath(), "hello".getBytes());
        // Checks that the authority app.demo.com.tcyapk.provider serves a file written under
        // getFilesDir.
        Uri uri = FileProvider.getUriForFile(activity, "app.demo.com.tcyapk.provider", file);
        assertEquals("hello", new Scanner(activity.getContentResolver().openInputStream(uri)).next());
    }

    @Test
    public void getPhoto() {
        // A cancelled pick loads nothing, so the page stays at Util.url; an OK result calls
        // onPhoto with the URI and the params, the apostrophe escaped as \'.
        activity.jsService.getPhoto("onPhoto", "it's");
        Intent pick = started();
        shadowOf(activity).receiveResult(pick, MainActivity.RESULT_CANCELED, null);
        assertEquals(Util.url, page());
        shadowOf(activity).receiveResult(pick, MainActivity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        assertEquals("javascript:onPhoto('content://media/external/images/1','it\\'s')", page());
    }

    /**
     * Polls up to 50 times, 20 ms apart (about one second), idling the main looper until the page
     * URL changes, then returns the last loaded URL, which is unchanged if no callback came.
     */
    String payAli(String payInfo) throws Exception {
        String before = page();
        activity.jsService.pay_ali("onPay", payInfo, "p");
        for (int i = 0; i < 50 && page().equals(before); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page();
    }

    @Test
    public void payAli() throws Exception {
        // An empty order loads no callback. The stub's default 6001 gives error 1 with that code,
        // and 9000 gives error 0 with 支付成功. The last line restores 6001 because resultStatus is
        // static and shared by tests.
        assertEquals(Util.url, payAli(""));
        assertEquals("javascript:onPay('{\\\"msg\\\":\\\"\\\",\\\"code\\\":\\\"6001\\\",\\\"error\\\":1}','p')", payAli("order"));
        PayTask.resultStatus = "9000";
        assertEquals("javascript:onPay('{\\\"msg\\\":\\\"支付成功\\\",\\\"code\\\":\\\"9000\\\",\\\"error\\\":0}','p')", payAli("order"));
        PayTask.resultStatus = "6001";
    }

    @Test
    public void payWx() {
        // Without the com.tencent.mm package pay_wx shows a toast and starts nothing. Once it is
        // installed, the stub's sendReq starts WXPayEntryActivity, whose creation answers -2, so
        // the page gets error 1, code -2 and a null msg.
        activity.jsService.pay_wx("onPay", "{}", "p");
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        shadowOf(activity.getPackageManager()).addPackage("com.tencent.mm");
        activity.jsService.pay_wx("onPay", "{appid:'a',partnerid:'b',prepayid:'c',noncestr:'d',timestamp:'1',sign:'e'}", "p");
        Intent pay = started();
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, pay).create();
        assertEquals("javascript:onPay('{\\\"msg\\\":null,\\\"code\\\":\\\"-2\\\",\\\"error\\\":1}','p')", page());
    }
}
