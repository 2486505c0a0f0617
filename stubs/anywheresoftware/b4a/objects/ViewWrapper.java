// Stand-in for the B4A runtime's ViewWrapper: a view placed by margins, raising <event>_click and _longclick.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public abstract class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
    public static int lastId;

    protected abstract T newView(Context context);

    public void Initialize(BA ba, String eventName) {
        setObject(newView(ba.context));
        hook(ba, eventName.toLowerCase(BA.cul));
    }

    /** Hooks the events whose subs exist; the view itself is the sender. */
    public void hook(BA ba, String event) {
        View v = getObject();
        if (ba.subExists(event + "_click")) v.setOnClickListener(x -> ba.raiseEvent(x, event + "_click"));
        if (ba.subExists(event + "_longclick")) v.setOnLongClickListener(x -> {
            ba.raiseEvent(x, event + "_longclick");
            return true;
        });
    }

    /**
     * Left and top are kept as margins of FrameLayout layout params here, whereas B4A's
     * ViewWrapper keeps them as left and top fields of its own BALayout layout params.
     */
    private ViewGroup.MarginLayoutParams lp() {
        ViewGroup.LayoutParams p = getObject().getLayoutParams();
        if (!(p instanceof ViewGroup.MarginLayoutParams)) {
            p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getObject().setLayoutParams(p);
        }
        return (ViewGroup.MarginLayoutParams) p;
    }

    private void apply(ViewGroup.MarginLayoutParams p) {
        getObject().setLayoutParams(p);
    }

    public int getLeft() {
        return lp().leftMargin;
    }

    public void setLeft(int left) {
        ViewGroup.MarginLayoutParams p = lp();
        p.leftMargin = left;
        apply(p);
    }

    public int getTop() {
        return lp().topMargin;
    }

    public void setTop(int top) {
        ViewGroup.MarginLayoutParams p = lp();
        p.topMargin = top;
        apply(p);
    }

    public int getWidth() {
        int w = lp().width;
        return w >= 0 ? w : getObject().getWidth();
    }

    public void setWidth(int width) {
        ViewGroup.MarginLayoutParams p = lp();
        p.width = width;
        apply(p);
    }

    public int getHeight() {
        int h = lp().height;
        return h >= 0 ? h : getObject().getHeight();
    }

    public void setHeight(int height) {
        ViewGroup.MarginLayoutParams p = lp();
        p.height = height;
        apply(p);
    }

    /** Moves the view to its new bounds at once; the duration is not animated. */
    public void SetLayoutAnimated(int duration, int left, int top, int width, int height) {
        setLeft(left);
        setTop(top);
        setWidth(width);
        setHeight(height);
    }

    public boolean getVisible() {
        return getObject().getVisibility() == View.VISIBLE;
    }

    public void setVisible(boolean visible) {
        getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setColor(int color) {
        getObject().setBackgroundColor(color);
    }

    public Object getTag() {
        return getObject().getTag();
    }

    public void setTag(Object tag) {
        getObject().setTag(tag);
    }

    public void RemoveView() {
        if (getObject().getParent() instanceof ViewGroup) ((ViewGroup) getObject().getParent()).removeView(getObject());
    }

    public void BringToFront() {
        getObject().bringToFront();
    }

    public void RequestFocus() {
        getObject().requestFocus();
    }
}
