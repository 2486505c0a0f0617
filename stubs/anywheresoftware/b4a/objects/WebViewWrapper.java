// Stand-in for the B4A runtime's WebViewWrapper.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebView;

import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

public class WebViewWrapper extends ViewWrapper<WebView> {
    protected WebView newView(Context context) {
        return new WebView(context);
    }

    public void setZoomEnabled(boolean enabled) {
        getObject().getSettings().setBuiltInZoomControls(enabled);
    }

    public void setJavaScriptEnabled(boolean enabled) {
        getObject().getSettings().setJavaScriptEnabled(enabled);
    }

    public void LoadUrl(String url) {
        getObject().loadUrl(url);
    }

    /** Draws the whole page, not only its visible part, into a new bitmap. */
    public CanvasWrapper.BitmapWrapper CaptureBitmap() {
        WebView wv = getObject();
        int height = Math.max(wv.getHeight(), Math.round(wv.getContentHeight() * wv.getResources().getDisplayMetrics().density));
        Bitmap b = Bitmap.createBitmap(Math.max(1, wv.getWidth()), Math.max(1, height), Bitmap.Config.ARGB_8888);
        wv.draw(new Canvas(b));
        CanvasWrapper.BitmapWrapper w = new CanvasWrapper.BitmapWrapper();
        w.setObject(b);
        return w;
    }
}
