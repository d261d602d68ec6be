/*
 * Static settings: the WeChat app ID and the page the activity loads.
 */
package app.demo.com.tcyapk;

public class Util {
    // 微信AppID
    public static String wx_appid = "wx0000000000000000";
    // 页面地址
    public static String url = "https://example.com/";
}
