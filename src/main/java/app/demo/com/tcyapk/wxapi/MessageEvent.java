/*
 * Carries a payment result as a map with keys error, msg and code, the same shape JSService builds
 * for Alipay, and JSService.onEvent turns it into JSON for the page.
 */
package app.demo.com.tcyapk.wxapi;

import java.util.HashMap;
import java.util.Map;

public class MessageEvent {

    private Map<String, Object> map = new HashMap<String, Object>();

    public MessageEvent(int error, String msg, String code) {
        map.put("error", error);
        map.put("msg", msg);
        map.put("code", code);
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, Object> getMessage() {
        return map;
    }

    public void setMessage(int error, String msg, String code) {
        // A new map is made, so a map already returned by getMessage keeps its old values.
        map = new HashMap<String, Object>();
        map.put("error", error);
        map.put("msg", msg);
        map.put("code", code);
    }
}
