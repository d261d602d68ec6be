// Stand-in for Crosswalk, a web renderer: the page goes to a WebView.
package org.xwalk.core;

import android.content.Context;
import android.webkit.WebView;

public class XWalkView extends WebView {
    public XWalkView(Context context) {
        super(context);
    }

    public void load(String url, String content) {
        loadUrl(url);
    }
}
