// Stand-in for the WebViewExtras library's DefaultWebViewClient: raises <event>_pagefinished and _receivederror.
package uk.co.martinpearman.b4a.webkit;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class DefaultWebViewClient extends AbsObjectWrapper<WebViewClient> {
    public void Initialize(BA ba, String eventName) {
        String event = eventName.toLowerCase(BA.cul);
        setObject(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                ba.raiseEvent(view, event + "_pagefinished", url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                ba.raiseEvent(view, event + "_receivederror", errorCode, description, failingUrl);
            }
        });
    }
}
