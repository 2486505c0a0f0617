// Stand-in for the B4A runtime's PanelWrapper: a BALayout that holds views by margins and raises <event>_touch.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class PanelWrapper extends ViewWrapper<ViewGroup> {
    public static final int ACTION_UP = MotionEvent.ACTION_UP, ACTION_MOVE = MotionEvent.ACTION_MOVE;

    protected ViewGroup newView(Context context) {
        return new BALayout(context);
    }

    @Override
    public void hook(BA ba, String event) {
        super.hook(ba, event);
        if (ba.subExists(event + "_touch")) getObject().setOnTouchListener((v, e) -> {
            ba.raiseEvent(v, event + "_touch", e.getAction(), e.getX(), e.getY());
            return true;
        });
    }

    public void AddView(View view, int left, int top, int width, int height) {
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(width, height);
        p.leftMargin = left;
        p.topMargin = top;
        getObject().addView(view, p);
    }

    public void RemoveAllViews() {
        getObject().removeAllViews();
    }
}
