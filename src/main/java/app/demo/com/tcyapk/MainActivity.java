/*
 * Shows a web page in one XWalkView and exposes a JSService to its script under the name android,
 * then feeds that object from Android callbacks. GPS fixes are written into its current_lon and
 * current_lat strings, and a picked photo's URI goes to its getPhotoResult with the callback name
 * and params it holds. The back key and destruction are also passed on to it.
 */
package app.demo.com.tcyapk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import me.iwf.photopicker.PhotoPicker;

import org.xwalk.core.XWalkView;

public class MainActivity extends Activity implements LocationListener {
    XWalkView webView;
    JSService jsService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new XWalkView(this);
        setContentView(webView);
        jsService = new JSService(this, this, webView);
        webView.addJavascriptInterface(jsService, "android");
        webView.load(Util.url, null);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Updates start only once ACCESS_FINE_LOCATION is granted, every 1000 ms with no minimum
        // distance, with this activity as the listener.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        jsService.current_lon = String.valueOf(location.getLongitude());
        jsService.current_lat = String.valueOf(location.getLatitude());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PhotoPicker.REQUEST_CODE && resultCode == RESULT_OK) {
            jsService.getPhotoResult(jsService.getPhotoCallFunName, data.getData().toString(), jsService.getPhotoParams);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not close the activity; the JSService decides what
        // happens.
        jsService.appBackListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        jsService.onDestroy();
    }
}
