/*
 * Lets the user search the web in an embedded web view, mark a rectangle on the rendered page with
 * two crosshair corners, and receive the cropped bitmap through a callback. _initialize must run
 * first: it builds the web view, guide lines, button and timer, and takes over the caller's panel.
 * _search_image waits for a connectivity event, then loads the search URL; when the page finishes,
 * the panel is shown and the timer pulses the button once. Touches on a transparent overlay move a
 * red corner and then a blue one, and _flagpoint1_set and _selectionready track progress. The
 * final click captures the web view, crops it in _get_picture and posts the result to
 * iic_ChosenPicture, while a long click dismisses with no result.
 */
package zalravik.internetimagepicker;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.WebViewWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.phone.PhoneEvents;
import anywheresoftware.b4j.object.JavaObject;

import java.lang.reflect.Method;
import java.util.HashMap;

import uk.co.martinpearman.b4a.webkit.DefaultWebViewClient;
import uk.co.martinpearman.b4a.webkit.WebViewExtras;
import uk.co.martinpearman.b4a.webviewsettings.WebViewSettings;

public class imageinternetchooser extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * Static table of sub methods shared by every instance; the first instance fills it in
     * innerInitialize and later ones reuse it.
     */
    private static HashMap<String, Method> htSubs;
    public Common __c = null;
    public Object _callback = null;
    public String _searchurl = "";
    public StringUtils _su = null;
    public PhoneEvents _ph = null;
    public PanelWrapper _pnl = null;
    public WebViewExtras _wvextras = null;
    public WebViewWrapper _wv = null;
    public WebViewSettings _wvsettings = null;
    public DefaultWebViewClient _wvc = null;
    public String _nointernetmessage = "";
    public PanelWrapper _redvertical = null;
    public PanelWrapper _redhorizontal = null;
    public PanelWrapper _bluevertical = null;
    public PanelWrapper _bluehorizontal = null;
    /**
     * Thickness of each guide line in pixels (1 dip); the crop excludes this width on both sides
     * of each line.
     */
    public int _linewidth = 0;
    /**
     * Becomes true on the first finger lift that fixes the red corner; while true, drag moves go
     * to the blue lines instead.
     */
    public boolean _flagpoint1_set = false;
    /**
     * When true, the next button click crops and returns the image instead of restarting the
     * selection.
     */
    public boolean _selectionready = false;
    public ButtonWrapper _btn = null;
    /**
     * Transparent overlay covering the panel; it receives the touches and holds the four guide
     * lines.
     */
    public PanelWrapper _mtarget = null;
    public Timer _tim = null;
    public main _main = null;
    public filepicker _filepicker = null;
    public starter _starter = null;
    public others _others = null;
    public dbutils _dbutils = null;

    /**
     * Creates the BA once per instance, then runs class_globals to replace every field with a
     * fresh object, so it must come before _initialize assigns any field.
     */
    private void innerInitialize(BA ba) throws Exception {
        if (this.ba == null) {
            this.ba = new BA(ba, this, htSubs, "zalravik.internetimagepicker.imageinternetchooser");
            if (htSubs == null) {
                this.ba.loadHtSubs(getClass());
                htSubs = this.ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(this.ba)) {
            getClass().getMethod("_class_globals", imageinternetchooser.class).invoke(this, new Object[]{null});
        } else {
            this.ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

    /**
     * Two-phase button: without a ready selection it sets up the overlay and guide lines, and with
     * one it crops and delivers.
     */
    public String _btn_click() throws Exception {
        if (_selectionready) {
            // Both corners are set: crop the selected area and hand it to the callback
            _pnl.setVisible(false);
            _selectionready = false;
            _btn.RemoveView();
            // _get_picture reads the web view scroll and the line positions, so it runs before
            // those views are removed.
            CanvasWrapper.BitmapWrapper picture = _get_picture(_wv.CaptureBitmap());
            _mtarget.RemoveView();
            _wv.RemoveView();
            _pnl.RemoveAllViews();
            // Posted with CallSubDelayed2, so the callback runs after this click event has
            // finished.
            Common.CallSubDelayed2(ba, _callback, "iic_ChosenPicture", picture);
        } else {
            // Start selection: lay the touch target and the guide lines over the web view
            _btn.setText(BA.ObjectToCharSequence("Select red " + BA.ObjectToString(Common.Chr(61814))
                    + BA.ObjectToString(Common.Chr(61815))));
            // The overlay is detached from any earlier parent before it is added again, so
            // repeated clicks don't stack it.
            _mtarget.RemoveAllViews();
            _mtarget.RemoveView();
            _pnl.AddView(_mtarget.getObject(), 0, 0, _pnl.getWidth(), _pnl.getHeight());
            _mtarget.BringToFront();
            // Lines are added with zero size and given their real geometry below.
            _mtarget.AddView(_redvertical.getObject(), 0, 0, 0, 0);
            _mtarget.AddView(_bluevertical.getObject(), 0, 0, 0, 0);
            _mtarget.AddView(_redhorizontal.getObject(), 0, 0, 0, 0);
            _mtarget.AddView(_bluehorizontal.getObject(), 0, 0, 0, 0);
            _redvertical.setVisible(true);
            _redhorizontal.setVisible(true);
            _bluevertical.setVisible(false);
            _bluehorizontal.setVisible(false);
            // Red lines start 20 dip from the left and top, blue 30 dip; at 2x density with a 2 px
            // line this gives a crop 60-2-(40+2) = 16 px wide.
            _redvertical.setTop(0);
            _redvertical.setHeight(_pnl.getHeight());
            _redvertical.setLeft(Common.DipToCurrent(20));
            _redvertical.setWidth(_linewidth);
            _redhorizontal.setTop(Common.DipToCurrent(20));
            _redhorizontal.setHeight(_linewidth);
            _redhorizontal.setLeft(0);
            _redhorizontal.setWidth(_pnl.getWidth());
            _bluevertical.setTop(0);
            _bluevertical.setHeight(_pnl.getHeight());
            _bluevertical.setLeft(Common.DipToCurrent(30));
            _bluevertical.setWidth(_linewidth);
            _bluehorizontal.setTop(Common.DipToCurrent(30));
            _bluehorizontal.setHeight(_linewidth);
            _bluehorizontal.setLeft(0);
            _bluehorizontal.setWidth(_pnl.getWidth());
        }
        return "";
    }

    /**
     * Cancels the chooser: hides and empties the panel and never calls the callback.
     */
    public String _btn_longclick() throws Exception {
        _pnl.setVisible(false);
        _selectionready = false;
        _btn.RemoveView();
        _mtarget.RemoveView();
        _wv.RemoveView();
        _pnl.RemoveAllViews();
        return "";
    }

    /**
     * Default values, run from innerInitialize before _initialize overwrites the callback, URL and
     * panel.
     */
    public String _class_globals() throws Exception {
        _callback = new Object();
        _searchurl = "";
        _su = new StringUtils();
        _ph = new PhoneEvents();
        _pnl = new PanelWrapper();
        _wvextras = new WebViewExtras();
        _wv = new WebViewWrapper();
        _wvsettings = new WebViewSettings();
        _wvc = new DefaultWebViewClient();
        _nointernetmessage = "\u041f\u0440\u043e\u0432\u0435\u0440\u044c\u0442\u0435 Internet- \u0441\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u0435...";
        _redvertical = new PanelWrapper();
        _redhorizontal = new PanelWrapper();
        _bluevertical = new PanelWrapper();
        _bluehorizontal = new PanelWrapper();
        _linewidth = Common.DipToCurrent(1);
        _flagpoint1_set = false;
        _selectionready = false;
        _btn = new ButtonWrapper();
        _mtarget = new PanelWrapper();
        _tim = new Timer();
        return "";
    }

    /**
     * Crops the captured page to the area strictly between the red and blue lines. Example: red
     * left 100, blue left 300, line width 2 gives width 300-2-(100+2) = 196 and source x from 102
     * to 298. With red top 50, blue top 250 and scrollY 400, source rows run from 452 to 648, also
     * 196 high, so the destination is the same size and no scaling happens.
     */
    public CanvasWrapper.BitmapWrapper _get_picture(CanvasWrapper.BitmapWrapper source) throws Exception {
        // Wraps the native view in a JavaObject so that Android's View.getScrollY can be called on
        // it by reflection.
        JavaObject webView = AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _wv.getObject());
        int scrollY = (int) BA.ObjectToNumber(webView.RunMethod("getScrollY", (Object[]) Common.Null));
        Common.LogImpl("11703939", "H = " + BA.NumberToString(source.getHeight()), 0);
        Common.LogImpl("11703940", "ScrollY = " + BA.NumberToString(scrollY), 0);
        // Area between the inner edges of the red and blue lines
        CanvasWrapper.BitmapWrapper result = new CanvasWrapper.BitmapWrapper();
        // The clamp in _mtarget_touch keeps blue at least 2*linewidth+1 past red, so both sizes
        // are at least 1.
        result.InitializeMutable(_bluevertical.getLeft() - _linewidth - (_redvertical.getLeft() + _linewidth),
                _bluehorizontal.getTop() - _linewidth - (_redhorizontal.getTop() + _linewidth));
        CanvasWrapper canvas = new CanvasWrapper();
        canvas.Initialize2(result.getObject());
        CanvasWrapper.RectWrapper srcRect = new CanvasWrapper.RectWrapper();
        CanvasWrapper.RectWrapper destRect = new CanvasWrapper.RectWrapper();
        int realTop1 = _redhorizontal.getTop() + _linewidth;
        Common.LogImpl("11703949", "realTop1 = " + BA.NumberToString(realTop1), 0);
        // Adding scrollY turns overlay coordinates, which are relative to the visible area, into
        // bitmap rows counted from the top of the scrolled content.
        int realTop2 = realTop1 + scrollY;
        Common.LogImpl("11703951", "realTop2 = " + BA.NumberToString(realTop2), 0);
        srcRect.Initialize(_redvertical.getLeft() + _linewidth, realTop2, _bluevertical.getLeft() - _linewidth,
                scrollY + (_bluehorizontal.getTop() - _linewidth));
        destRect.Initialize(0, 0, result.getWidth(), result.getHeight());
        canvas.DrawBitmap(source.getObject(), srcRect.getObject(), destRect.getObject());
        return canvas.getBitmap();
    }

    /**
     * Must be called before _search_image; it prepares every view and binds the event prefixes wv,
     * wvc, btn, mTarget and tim.
     */
    public String _initialize(BA ba, Object callback, String searchUrl, PanelWrapper panel) throws Exception {
        innerInitialize(ba);
        _callback = callback;
        _searchurl = searchUrl;
        _pnl.Initialize(this.ba, "pnl");
        // All views go into the caller's panel, which replaces the panel initialized on the line
        // above.
        _pnl = panel;
        _wv.Initialize(this.ba, "wv");
        // Wide viewport with pinch zoom supported but no on-screen zoom buttons.
        WebViewSettings.setUseWideViewPort(_wv.getObject(), true);
        WebViewSettings.setDisplayZoomControls(_wv.getObject(), false);
        WebViewSettings.setSupportZoom(_wv.getObject(), true);
        WebViewSettings.setLoadsImagesAutomatically(_wv.getObject(), true);
        // A custom web view client is installed so that page-finished and error events arrive as
        // the wvc_ subs below.
        _wvextras.Initialize(_wv.getObject());
        _wvc.Initialize(this.ba, "wvc");
        _wvextras.SetWebViewClient(_wvc.getObject());
        // An empty event name means the guide lines raise no events of their own.
        _redvertical.Initialize(this.ba, "");
        _redhorizontal.Initialize(this.ba, "");
        _bluevertical.Initialize(this.ba, "");
        _bluehorizontal.Initialize(this.ba, "");
        _redvertical.setColor(Colors.Red);
        _redhorizontal.setColor(Colors.Red);
        _bluevertical.setColor(Colors.Blue);
        _bluehorizontal.setColor(Colors.Blue);
        _btn.Initialize(this.ba, "btn");
        // The Chr code points in the button texts are drawn with this icon typeface.
        _btn.setTypeface(TypefaceWrapper.getFONTAWESOME());
        _btn.setText(BA.ObjectToCharSequence("Tap to select " + BA.ObjectToString(Common.Chr(61814))
                + BA.ObjectToString(Common.Chr(61815))));
        _btn.setTextSize(8.0F);
        _btn.setColor(Colors.Red);
        _btn.setTextColor(Colors.Yellow);
        _btn.setWidth(Common.DipToCurrent(70));
        _btn.setHeight(Common.DipToCurrent(40));
        _mtarget.Initialize(this.ba, "mTarget");
        _mtarget.setColor(Colors.Transparent);
        // 500 ms timer, enabled only in _wvc_pagefinished and disabled on its first tick, so it
        // fires once per page load.
        _tim.Initialize(this.ba, "tim", 500L);
        return "";
    }

    /**
     * switchObjectToInt maps ACTION_MOVE to 0 and ACTION_UP to 1; other actions, such as the
     * initial down, fall to default and are ignored.
     */
    public String _mtarget_touch(int action, float x, float y) throws Exception {
        switch (BA.switchObjectToInt(action, PanelWrapper.ACTION_MOVE, PanelWrapper.ACTION_UP)) {
            case 0:
                if (!_flagpoint1_set) {
                    // Moving the first (red) corner
                    _bluevertical.setVisible(false);
                    _bluehorizontal.setVisible(false);
                    _btn.setText(BA.ObjectToCharSequence("Select red " + BA.ObjectToString(Common.Chr(61814))
                            + BA.ObjectToString(Common.Chr(61815))));
                    _redvertical.setTop(0);
                    _redvertical.setLeft((int) x);
                    _redhorizontal.setTop((int) y);
                    _redhorizontal.setLeft(0);
                    _redvertical.setVisible(true);
                    _redhorizontal.setVisible(true);
                    break;
                }
                // Moving the second (blue) corner, kept below and right of the red one
                _btn.setText(BA.ObjectToCharSequence("Select blue " + BA.ObjectToString(Common.Chr(61813))
                        + BA.ObjectToString(Common.Chr(61816))));
                _bluevertical.setTop(0);
                _bluevertical.setLeft((int) x);
                _bluehorizontal.setTop((int) y);
                _bluehorizontal.setLeft(0);
                _bluevertical.setVisible(true);
                _bluehorizontal.setVisible(true);
                // Clamp so blue never lies left of or above red, and the crop between the inner
                // edges of the lines keeps at least one pixel.
                if (_bluevertical.getLeft() < _redvertical.getLeft() + 2 * _linewidth + 1) {
                    _bluevertical.setLeft(_redvertical.getLeft() + 2 * _linewidth + 1);
                }
                if (_bluehorizontal.getTop() < _redhorizontal.getTop() + 2 * _linewidth + 1) {
                    _bluehorizontal.setTop(_redhorizontal.getTop() + 2 * _linewidth + 1);
                }
                break;
            case 1:
                // First lift fixes red and already allows cropping with blue where it currently is,
                // moved below and right of red by the same clamp when red was dragged past it.
                if (!_flagpoint1_set) {
                    _flagpoint1_set = true;
                    if (_bluevertical.getLeft() < _redvertical.getLeft() + 2 * _linewidth + 1) {
                        _bluevertical.setLeft(_redvertical.getLeft() + 2 * _linewidth + 1);
                    }
                    if (_bluehorizontal.getTop() < _redhorizontal.getTop() + 2 * _linewidth + 1) {
                        _bluehorizontal.setTop(_redhorizontal.getTop() + 2 * _linewidth + 1);
                    }
                    _bluevertical.setVisible(true);
                    _bluehorizontal.setVisible(true);
                    _selectionready = true;
                    _btn.setText(BA.ObjectToCharSequence("Select blue " + BA.ObjectToString(Common.Chr(61813))
                            + BA.ObjectToString(Common.Chr(61816))));
                    break;
                }
                _flagpoint1_set = false;
                _btn.setText(BA.ObjectToCharSequence("Save"));
                break;
            default:
                break;
        }
        return "";
    }

    /**
     * Starts the resumable sub and returns as soon as it reaches its WaitFor.
     */
    public void _search_image(String textToSearch) throws Exception {
        new ResumableSub_Search_Image(this, textToSearch).resume(ba, null);
    }

    /**
     * Has no body; the search flow receives this event through its WaitFor instead.
     */
    public void _ph_connectivitychanged(String networkType, String state, IntentWrapper intent) throws Exception {}

    /**
     * Stops the timer first so the pulse plays once, and saves the geometry so the second
     * animation restores it.
     */
    public String _tim_tick() throws Exception {
        _tim.setEnabled(false);
        int top = _btn.getTop();
        int width = _btn.getWidth();
        int height = _btn.getHeight();
        // Short pulse of the button to draw attention to it
        _btn.SetLayoutAnimated(150, _btn.getLeft(), (int) (_btn.getTop() / 2.0),
                _btn.getWidth() * 2, _btn.getHeight() * 2);
        _btn.SetLayoutAnimated(150, _btn.getLeft(), top, width, height);
        return "";
    }

    /**
     * Hides the progress dialog shown by the search, reveals the panel and starts the one-shot
     * pulse timer.
     */
    public String _wvc_pagefinished(String url) throws Exception {
        Common.ProgressDialogHide();
        _pnl.setVisible(true);
        _tim.setEnabled(true);
        return "";
    }

    /**
     * On a load error both the web view and the panel are hidden.
     */
    public String _wvc_receivederror(int errorCode, String description, String failingUrl) throws Exception {
        _wv.setVisible(false);
        _pnl.setVisible(false);
        return "";
    }

    /**
     * Records the sender and returns SubNotFound, leaving dispatch to the reflective table in
     * htSubs.
     */
    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }

    /**
     * State machine behind _search_image. State 0 hides the panel, starts listening for
     * connectivity and waits. When resumed with the event arguments, state 7 stores them, state 1
     * branches on CONNECTED, and states 3 and 5 log. State 6 builds and loads the page, then -1
     * ends the routine.
     */
    public static class ResumableSub_Search_Image extends BA.ResumableSub {
        String _networktype = "";
        String _state = "";
        IntentWrapper _intent = null;
        String _url = "";
        imageinternetchooser parent;
        String _texttosearch;

        public ResumableSub_Search_Image(imageinternetchooser parent, String textToSearch) {
            this.parent = parent;
            _texttosearch = textToSearch;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = 1;
                        parent._pnl.setVisible(false);
                        parent._ph.Initialize(ba, "ph");
                        // After WaitFor the machine returns with state 7, so the next resume
                        // starts by unpacking the event result.
                        Common.WaitFor("ph_connectivitychanged", ba, this, null);
                        state = 7;
                        break;
                    case 1:
                        state = 6;
                        if (_state.equals("CONNECTED")) {
                            state = 3;
                            continue;
                        }
                        state = 5;
                        continue;
                    case 3:
                        state = 6;
                        Common.LogImpl("11507333", "ph_ConnectivityChanged: CONNECTED," + _networktype, 0);
                        continue;
                    case 5:
                        state = 6;
                        Common.LogImpl("11507335", "ph_ConnectivityChanged: DISCONNECTED", 0);
                        Common.ToastMessageShow(BA.ObjectToCharSequence(parent._nointernetmessage), false);
                        // This break returns with state left at 6, so the page is not loaded in
                        // this call.
                        break;
                    case 6:
                        state = -1;
                        Common.ProgressDialogShow(ba, BA.ObjectToCharSequence(""));
                        // The search text is URL-encoded as UTF-8 and appended to the base URL, so
                        // spaces and non-ASCII characters are escaped.
                        _url = parent._searchurl + parent._su.EncodeUrl(_texttosearch, "UTF8");
                        parent._pnl.RemoveAllViews();
                        parent._wv.setZoomEnabled(true);
                        parent._wv.setJavaScriptEnabled(true);
                        // The web view fills the panel and the button is added after it at the
                        // bottom-left corner, so it sits above the page.
                        parent._pnl.AddView(parent._wv.getObject(), 0, 0,
                                parent._pnl.getWidth(), parent._pnl.getHeight());
                        parent._pnl.AddView(parent._btn.getObject(), 0,
                                parent._pnl.getHeight() - parent._btn.getHeight(),
                                parent._btn.getWidth(), parent._btn.getHeight());
                        parent._wv.LoadUrl(_url);
                        // Clears any selection left from a previous search, so the first button
                        // click starts fresh.
                        parent._flagpoint1_set = false;
                        parent._selectionready = false;
                        parent._btn.setText(BA.ObjectToCharSequence("Start selection"));
                        parent._pnl.BringToFront();
                        continue;
                    case 7:
                        // Result of the ph_connectivitychanged event
                        state = 1;
                        // Event arguments arrive in declaration order: network type, state,
                        // intent.
                        _networktype = (String) result[0];
                        _state = (String) result[1];
                        _intent = (IntentWrapper) result[2];
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }
}
