/*
 * Bridges JavaScript in an XWalkView to native features: photo picking, dialing, a stored GPS
 * string, Alipay and WeChat payment, back-button hooks and exiting the app. Each asynchronous call
 * from the page stores a JS callback name and an opaque params string in fields, and the result is
 * later sent back by loading a "javascript:fn('result','params')" URL with both arguments escaped.
 * Alipay results travel from a worker thread through mHandler, while WeChat results arrive as
 * MessageEvent over EventBus on the main thread. The constructor registers with EventBus, and
 * onDestroy must be called to unregister. Each callback field holds one name, so a second request
 * overwrites the first.
 */
package app.demo.com.tcyapk;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.Toast;

import app.demo.com.tcyapk.wxapi.MessageEvent;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import net.sf.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

public class JSService {
    /**
     * Created again on every pay_wx call.
     */
    private IWXAPI msgApi;
    MainActivity self = null;
    /**
     * Passed to the picker as the preselected list; nothing in this class adds to it.
     */
    public ArrayList<String> carcardphoto = new ArrayList<String>();
    Context context;
    XWalkView webView;
    /**
     * getPhotoResult takes its function name as an argument instead of reading this field.
     */
    String getPhotoCallFunName = null;
    String getPhotoParams = "";
    /**
     * Nothing in this class assigns these, so getGPS returns "" until both are set.
     */
    String current_lon = null;
    String current_lat = null;
    /**
     * Read by mHandler when the Alipay result arrives.
     */
    String payAliCallFunName = null;
    String payAliParams = null;
    /**
     * Read by onEvent when the WeChat result arrives.
     */
    String payWxCallFunName = null;
    String payWxParams = null;
    String backCallFunName = null;

    /**
     * Registering here lets onEvent receive MessageEvents; onDestroy undoes it.
     */
    public JSService(MainActivity self, Context context, XWalkView webView) {
        this.self = self;
        this.context = context;
        this.webView = webView;
        EventBus.getDefault().register(this);
    }

    /**
     * Returns at once after launching a single-photo picker with camera and no preview; the page
     * hears back only when getPhotoResult is called.
     */
    @JavascriptInterface
    public void getPhoto(String funname, String params) {
        this.getPhotoCallFunName = funname;
        this.getPhotoParams = params;
        PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setPreviewEnabled(false)
                .setSelected(carcardphoto)
                .start(self);
    }

    /**
     * If loading fails, the exception message is shown in a dialog instead of reaching the page.
     */
    public void getPhotoResult(String functionName, String photo, String params) {
        try {
            webView.load("javascript:" + functionName + "('" + escapeJsString(photo) + "','" + escapeJsString(params) + "')", null);
        } catch (Exception e) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);//定义个弹出框
            dialog.setTitle("警告框");
            dialog.setMessage(e.getMessage().toString());
            dialog.show();
        }
    }

    @JavascriptInterface
    public void callTel(String url) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            context.startActivity(
                    new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel://" + url)));
        }
    }

    /**
     * Joins longitude first, e.g. "120.1,30.2"; returns "" if either part is missing.
     */
    @JavascriptInterface
    public String getGPS() {
        if (current_lon != null && current_lat != null) {
            return current_lon + "," + current_lat;
        } else {
            return "";
        }
    }

    /**
     * Empty or null payInfo returns without storing callbacks. payV2 blocks, so it runs on a new
     * thread and posts its result map to mHandler as an SDK_PAY_FLAG message.
     */
    @JavascriptInterface
    public void pay_ali(String functionName, final String payInfo, String params) {
        if (!TextUtils.isEmpty(payInfo)) {
            this.payAliCallFunName = functionName;
            this.payAliParams = params;
            final Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(self);
                    Map<String, String> result = alipay.payV2(payInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    public void pay_aliResult(String functionName, String result, String params) {
        webView.load("javascript:" + functionName + "('" + escapeJsString(result) + "','" + escapeJsString(params) + "')", null);
    }

    /**
     * Makes a value fit inside a single-quoted JavaScript literal in a javascript: URL;
     * String.valueOf turns null into "null".
     */
    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c < 0x20 || c == '%' || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * If the app isn't installed, only a toast is shown and no callback is stored. reqStr must be
     * JSON with appid, partnerid, prepayid, noncestr, timestamp and sign; the result comes back
     * later through onEvent.
     */
    @JavascriptInterface
    public void pay_wx(String functionName, String reqStr, String params) {
        msgApi = WXAPIFactory.createWXAPI(self, null);
        msgApi.registerApp(Util.wx_appid);
        if (!msgApi.isWXAppInstalled()) {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
        } else {
            this.payWxCallFunName = functionName;
            this.payWxParams = params;
            JSONObject payObject = JSONObject.fromObject(reqStr);
            PayReq request = new PayReq();
            //微信appid
            request.appId = payObject.getString("appid");
            request.partnerId = payObject.getString("partnerid");
            request.prepayId = payObject.getString("prepayid");
            // Fixed package value; it is not read from reqStr.
            request.packageValue = "Sign=WXPay";
            request.nonceStr = payObject.getString("noncestr");
            request.timeStamp = payObject.getString("timestamp");
            //签名
            request.sign = payObject.getString("sign");
            msgApi.sendReq(request);
        }
    }

    /**
     * Runs on the main thread, serializes the event map to JSON and calls the page with the
     * callback stored by pay_wx.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        Map<String, Object> mm = messageEvent.getMessage();
        pay_wxResult(payWxCallFunName, JSONObject.fromObject(mm).toString(), payWxParams);
    }


    public void pay_wxResult(String functionName, String result, String params) {
        webView.load("javascript:" + functionName + "('" + escapeJsString(result) + "','" + escapeJsString(params) + "')", null);
    }

    /**
     * Calls the registered JS function with no arguments; does nothing if none is registered or it
     * is empty.
     */
    public void appBackListener() {
        if (backCallFunName != null && !backCallFunName.equals("")) {
            webView.load("javascript:" + backCallFunName + "()", null);
        }
    }

    /**
     * Replaces any earlier handler; passing "" turns the back hook off.
     */
    @JavascriptInterface
    public void registerBackHand(String functionName) {
        backCallFunName = functionName;
    }

    @JavascriptInterface
    public void exitActivity() {
        // Ends the whole process, not just this activity.
        System.exit(0);
    }

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created without a Looper, so it binds to the thread that constructs JSService and runs
     * pay_aliResult there.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Uses the same error/msg/code keys as MessageEvent, so the page gets one
                    // result shape for both payment paths.
                    Map<String, Object> mm = new HashMap<String, Object>();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        mm.put("error", 0);
                        mm.put("msg", "支付成功");
                        mm.put("code", resultStatus);
                        pay_aliResult(payAliCallFunName, JSONObject.fromObject(mm).toString(), payAliParams);
                    } else {
                        // Any other status reports error 1 with the SDK's result text as msg.
                        mm.put("error", 1);
                        mm.put("msg", resultInfo);
                        mm.put("code", resultStatus);
                        pay_aliResult(payAliCallFunName, JSONObject.fromObject(mm).toString(), payAliParams);
                    }
                    break;
                }
            }
        }
    };

    public void onDestroy() {
        // The check makes a repeated call do nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
