/*
 * Wraps the map a payment call returns and reads its resultStatus and result entries; an absent
 * key gives null.
 */
package app.demo.com.tcyapk;

import java.util.Map;

public class PayResult {
    private Map<String, String> rawResult;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    public String getResultStatus() {
        return rawResult.get("resultStatus");
    }

    public String getResult() {
        return rawResult.get("result");
    }
}
