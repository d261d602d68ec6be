/*
 * Takes the WeChat pay answer: the launching intent goes to the WeChat API, whose onResp callback
 * posts a MessageEvent on the default EventBus and then closes this activity.
 */
package app.demo.com.tcyapk.wxapi;

import android.app.Activity;
import android.os.Bundle;

import app.demo.com.tcyapk.Util;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, Util.wx_appid).handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode 0 gives 0, 支付成功 and "0"; any other code, say -2, gives 1, errStr and "-2".
        EventBus.getDefault().post(resp.errCode == 0 ? new MessageEvent(0, "支付成功", "0")
                : new MessageEvent(1, resp.errStr, String.valueOf(resp.errCode)));
        finish();
    }
}
