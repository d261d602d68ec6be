// Stand-in for WeChat Pay (billing): every payment answers cancelled (-2) to the app's WXPayEntryActivity.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {
    /**
     * appId is ignored here, while the SDK binds the returned API to it.
     */
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            // Returns true without registering anything, unlike the SDK, which registers the app
            // with WeChat.
            public boolean registerApp(String appId) {
                return true;
            }

            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            public boolean sendReq(BaseReq req) {
                // Ignores req and directly starts the app's own WXPayEntryActivity. The SDK
                // instead hands the request to the WeChat app, which later opens that activity
                // with the real outcome.
                context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity"));
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp = new BaseResp();
                // Ignores the intent and always answers errCode -2 with a null errStr, whereas the
                // SDK reads the response from the intent.
                resp.errCode = -2;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
