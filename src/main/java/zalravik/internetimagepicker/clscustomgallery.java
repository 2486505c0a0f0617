/*
 * Lays thumbnails out in a grid on a panel inside a vertical ScrollView, raising the panel's
 * height with each one so the view can scroll to it. _initialize must run before _addimage or
 * _clear, since it makes the BA, the scroll view and the inner panel they use; _clear resets the
 * count so the next thumbnail goes back to the first cell. Clicks arrive at _thumb_click or
 * _thumb_longclick, which hand the clicked panel to the caller's sub by name.
 */
package zalravik.internetimagepicker;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ScrollView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * A scrolling grid of thumbnails. A click or long click on one calls the callback's click or long
 * click sub with the thumbnail's panel, whose tag is the one given to _addimage.
 */
public class clscustomgallery extends B4AClass.ImplB4AClass {
    /**
     * Shared by all instances: filled from the class by reflection on the first _initialize and
     * passed to every later BA.
     */
    private static HashMap<String, Method> htSubs;
    public int _thumbwidth = 0;
    public int _spacing = 0;
    public Object _callback = null;
    public String _clicksub = "";
    public String _longclicksub = "";
    public ScrollView _scroll = null;
    public PanelWrapper _inner = null;
    public int _count = 0;

    public String _initialize(BA ba, PanelWrapper parent, int left, int top, int width, int height, int spacing,
                              Object callback, String touchSub, String clickSub, String longClickSub,
                              String scrollSub) throws Exception {
        this.ba = new BA(ba, this, htSubs, "zalravik.internetimagepicker.clscustomgallery");
        if (htSubs == null) {
            this.ba.loadHtSubs(getClass());
            htSubs = this.ba.htSubs;
        }
        _spacing = Common.DipToCurrent(spacing);
        // A thumbnail is square, half the given width on each side.
        _thumbwidth = width / 2;
        _callback = callback;
        _clicksub = clickSub;
        _longclicksub = longClickSub;
        _scroll = new ScrollView(ba.context);
        parent.AddView(_scroll, left, top, width, height);
        _inner = new PanelWrapper();
        _inner.Initialize(this.ba, "");
        // The inner panel starts 0 high; _addimage raises it to fit the last row.
        _scroll.addView(_inner.getObject(), width, 0);
        _count = 0;
        return "";
    }

    public String _clear() throws Exception {
        _inner.RemoveAllViews();
        _inner.setHeight(0);
        _count = 0;
        return "";
    }

    /** Places the thumbnail in the next cell, row by row, as many in a row as fit the width. */
    public String _addimage(CanvasWrapper.BitmapWrapper bitmap, String tag) throws Exception {
        // Example: width 400 and spacing 8 px give thumbnails 200 wide and columns = max(1, 392 /
        // 208) = 1, so the third image (count 2) goes to left 8, top 8 + 2 × 208 = 424, and the
        // panel becomes 424 + 200 + 8 = 632 high.
        int columns = Math.max(1, (_scroll.getLayoutParams().width - _spacing) / (_thumbwidth + _spacing));
        int left = _spacing + (_count % columns) * (_thumbwidth + _spacing);
        int top = _spacing + (_count / columns) * (_thumbwidth + _spacing);
        PanelWrapper thumb = new PanelWrapper();
        // The event prefix "thumb" routes this panel's click and long click to _thumb_click and
        // _thumb_longclick.
        thumb.Initialize(ba, "thumb");
        thumb.setTag(tag);
        thumb.getObject().setBackground(new BitmapDrawable(ba.context.getResources(), bitmap.getObject()));
        _inner.AddView(thumb.getObject(), left, top, _thumbwidth, _thumbwidth);
        _inner.setHeight(top + _thumbwidth + _spacing);
        _count = _count + 1;
        return "";
    }

    public String _thumb_click() throws Exception {
        Common.CallSubNew2(ba, _callback, _clicksub, sender());
        return "";
    }

    public String _thumb_longclick() throws Exception {
        Common.CallSubNew2(ba, _callback, _longclicksub, sender());
        return "";
    }

    private PanelWrapper sender() {
        // Sender gives the view whose event is running; wrapping it as a panel lets the callback
        // read its tag.
        return AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(), Common.Sender(ba));
    }
}
