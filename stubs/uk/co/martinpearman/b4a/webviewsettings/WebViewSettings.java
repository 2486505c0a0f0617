// Stand-in for the WebViewSettings library.
package uk.co.martinpearman.b4a.webviewsettings;

import android.webkit.WebView;

public class WebViewSettings {
    public static void setUseWideViewPort(WebView webView, boolean enabled) {
        webView.getSettings().setUseWideViewPort(enabled);
    }

    public static void setDisplayZoomControls(WebView webView, boolean enabled) {
        webView.getSettings().setDisplayZoomControls(enabled);
    }

    public static void setSupportZoom(WebView webView, boolean enabled) {
        webView.getSettings().setSupportZoom(enabled);
    }

    public static void setLoadsImagesAutomatically(WebView webView, boolean enabled) {
        webView.getSettings().setLoadsImagesAutomatically(enabled);
    }
}
