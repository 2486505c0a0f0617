/*
 * Runs the app's main screen as an Android activity bound to the B4A runtime. The lifecycle, key,
 * menu and permission overrides forward into the static processBA, which raises the lowercase
 * static subs such as _activity_create and _activity_resume. onCreate installs a BALayout and
 * polls with WaitForLayout until it has a width; afterFirstLayout then builds activityBA, runs the
 * process and activity globals, and raises activity_create followed by activity_resume. Each
 * resume reads the starting intent to set pickMode or import a shared image, then rebuilds the
 * gallery from the image directory, and a thumbnail tap either returns that file to the caller or
 * opens a viewer. The static subs reach the live views only through mostCurrent.
 */
package zalravik.internetimagepicker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.AutoCompleteEditTextWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CSBuilder;
import anywheresoftware.b4a.objects.IME;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4j.object.JavaObject;

import de.amberhome.objects.appcompat.ACToolbarLightWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class main extends AppCompatActivity implements B4AActivity{
	/**
	 * The instance in the foreground. It is set in onCreate and onResume and cleared in onPause
	 * unless dontPause is set, and every static sub reads its views through it.
	 */
	public static main mostCurrent;
	/**
	 * Reset to false by each onCreate and set once WaitForLayout sees a measured layout, so
	 * afterFirstLayout runs once per created instance.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create of the process, which receives it as _firsttime and
	 * then clears it.
	 */
	static boolean isFirst = true;
    /**
     * Makes initializeProcessGlobals run its body once per process, even when the activity is
     * recreated.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide runtime object, created by the first onCreate and kept across activity
	 * instances because it is static.
	 */
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak reference to an instance paused without finishing; a later onCreate finishes it so that
     * two instances do not coexist.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but neither marks the process paused nor
     * clears mostCurrent.
     */
    public static boolean dontPause;

    /**
     * Set from the starting intent's action in resume; _gallery_onclick reads it to decide between
     * returning a result and opening a viewer.
     */
    public static boolean pickMode = false;
    /**
     * The last starting intent that resume acted on. Resume runs repeatedly, for example after
     * every save or delete, and comparing against this keeps one intent from being handled twice.
     */
    public static IntentWrapper lastStartIntent = null;
public Common __c = null;
public clscustomgallery _gallery = null;
public ButtonWrapper _butsearch = null;
public imageinternetchooser _imagechooser = null;
public PanelWrapper _pnliic = null;
public AutoCompleteEditTextWrapper _atxtsearch = null;
public IME _keyboard = null;
public LabelWrapper _lblclear = null;
public List _filelist = null;
public ACToolbarLightWrapper _actoolbarlight1 = null;
public zalravik.internetimagepicker.filepicker _filepicker = null;
public zalravik.internetimagepicker.starter _starter = null;
public zalravik.internetimagepicker.others _others = null;
public zalravik.internetimagepicker.dbutils _dbutils = null;

/**
 * Runs the _process_globals of this module and the four others once. Checked exceptions are
 * wrapped as RuntimeException because its caller, afterFirstLayout, declares none.
 */
public static void initializeProcessGlobals() {
    if (!processGlobalsRun) {
        processGlobalsRun = true;
        try {
            _process_globals();
            filepicker._process_globals();
            starter._process_globals();
            others._process_globals();
            dbutils._process_globals();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
public static Class<?> getObject() {
    return main.class;
}
public static String  _process_globals() throws Exception{
pickMode = false;
// Gives resume an initialized wrapper to compare the first real starting intent against.
lastStartIntent = new IntentWrapper();
return "";
}
/**
 * Reached from the menu listener as "about_click", the item's event name lowercased plus "_click".
 * Builds a three-line message and a title in the icon font with CSBuilder; PopAll closes the open
 * typeface span. The async message box returns at once.
 */
public static String  _about_click() throws Exception{
CSBuilder _msg = null;
CSBuilder _title = null;
_msg = new CSBuilder();
_title = new CSBuilder();
_msg.Initialize().Typeface(Common.Typeface.getFONTAWESOME()).Append(BA.ObjectToCharSequence(("1."+BA.ObjectToString(Common.Chr(61771))+" + "+BA.ObjectToString(Common.Chr(61442))+" = "+BA.ObjectToString(Common.Chr(61502))+BA.ObjectToString(Common.Chr(61502))+BA.ObjectToString(Common.Chr(61502))))).Append(BA.ObjectToCharSequence(("..."+Common.CRLF+Common.CRLF)));
_msg.Append(BA.ObjectToCharSequence(("2."+BA.ObjectToString(Common.Chr(61502))+BA.ObjectToString(Common.Chr(61502))+BA.ObjectToString(Common.Chr(61502))+"... + "+BA.ObjectToString(Common.Chr(62024))+" = "+BA.ObjectToString(Common.Chr(61502))))).Append(BA.ObjectToCharSequence((Common.CRLF+Common.CRLF)));
_msg.Append(BA.ObjectToCharSequence(("3."+BA.ObjectToString(Common.Chr(61502))+" + "+BA.ObjectToString(Common.Chr(61606))+" = "+BA.ObjectToString(Common.Chr(61920))))).PopAll();
_title.Initialize().Typeface(Common.Typeface.getFONTAWESOME()).Append(BA.ObjectToCharSequence(Common.Chr(61643))).Pop().Append(BA.ObjectToCharSequence(":")).PopAll();
Common.MsgboxAsync(BA.ObjectToCharSequence(_msg.getObject()), BA.ObjectToCharSequence(_title.getObject()), processBA);
return "";
}
/**
 * Loads layout "1" before reading _butsearch's top and height, which position the gallery. Menu
 * items added here are collected by addMenuItem and shown once afterFirstLayout invalidates the
 * options menu. The Donate item appears only when starter._wordcount exceeds 3, so at 4 but not at
 * 3.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
CSBuilder _sb = null;
int _tpos = 0;
_enableslowwebviewdraw();
mostCurrent._activity.LoadLayout("1",mostCurrent.activityBA);
mostCurrent._actoolbarlight1.setTitle(BA.ObjectToCharSequence(Common.Application.getLabelName()));
_sb = new CSBuilder();
mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence(_sb.Initialize().Typeface(Common.Typeface.getFONTAWESOME()).Append(BA.ObjectToCharSequence(Common.Chr(61485))).PopAll().getObject()),"About",null,false);
if (starter._wordcount>3) { 
mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence(_sb.Initialize().Typeface(Common.Typeface.getFONTAWESOME()).Append(BA.ObjectToCharSequence(Common.Chr(61575))).PopAll().getObject()),"Donate",null,false);
 };
_sb.Initialize().Typeface(Common.Typeface.getFONTAWESOME()).Append(BA.ObjectToCharSequence(Common.Chr(61442))).PopAll();
mostCurrent._butsearch.setText(BA.ObjectToCharSequence(_sb.getObject()));
// the gallery starts just below the search button
_tpos = (int) (mostCurrent._butsearch.getTop()+mostCurrent._butsearch.getHeight()+Common.DipToCurrent(10));
// The gallery spans the full width and the rest of the height below _tpos; with a 1000 px tall
// screen and _tpos of 100 it is 900 px tall. Clicks and long clicks come back to _gallery_onclick
// and _gallery_onlongclick on this module.
mostCurrent._gallery._initialize(mostCurrent.activityBA,AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(), mostCurrent._activity.getObject()),0,_tpos,Common.PerXToCurrent(100,mostCurrent.activityBA),Common.PerYToCurrent(100,mostCurrent.activityBA)-_tpos,7,main.getObject(),"","Gallery_OnClick","Gallery_OnLongClick","");
// Truncates to an int, so a 1080 px wide screen gives 490 px thumbnails (1080 / 2.2 = 490.9),
// leaving room for two per row.
mostCurrent._gallery._thumbwidth = (int) (Common.PerXToCurrent(100,mostCurrent.activityBA)/2.2);
// The chooser receives a search URL prefix and the panel it draws in; the query itself is passed
// later by _butsearch_click.
mostCurrent._imagechooser._initialize(mostCurrent.activityBA,main.getObject(),"https://yandex.ru/images/search?isize=small&text=",mostCurrent._pnliic);
mostCurrent._keyboard.Initialize("");
if (_firsttime) { 
Common.ToastMessageShow(BA.ObjectToCharSequence("Collect pictures from Internet and share"),Common.True);
 };
// Starts each instance with an empty list; resume replaces it with the directory listing when that
// listing is non-empty.
mostCurrent._filelist.Initialize();
return "";
}
/**
 * On back, a GET_CONTENT intent is set with RESULT_CANCELED so a caller that started the app to
 * pick an image gets a cancel.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
IntentWrapper _it = null;
if (_keycode==KeyCodes.KEYCODE_BACK) { 
_it = new IntentWrapper();
_it.Initialize("android.intent.action.GET_CONTENT","");
mostCurrent._activity.SetActivityResult(Activity.RESULT_CANCELED,_it);
 };
// returning False lets the back key close the activity
return false;
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
/**
 * Each call starts a new resumable sub with a null parent, since the steps use only statics. The
 * call returns at the first WaitFor, and the rest runs when the "complete" event arrives.
 */
public static void  _activity_resume() throws Exception{
new ResumableSub_Activity_Resume(null).resume(processBA, null);
}
/**
 * Step-by-step form of the resume logic. state names the next case; a break leaves the loop to
 * wait or finish. While catchState is non-zero, an exception jumps to that case instead of
 * propagating.
 */
public static class ResumableSub_Activity_Resume extends BA.ResumableSub {
public ResumableSub_Activity_Resume(zalravik.internetimagepicker.main parent) {
this.parent = parent;
}
zalravik.internetimagepicker.main parent;
int limit6;
int step6;
IntentWrapper _in = null;
JavaObject _in2 = null;
String _uri = "";
CanvasWrapper.BitmapWrapper _bmp = null;
String _dir = "";
boolean _success = false;
List _files = null;
int _i = 0;
String _f = "";

@Override
public void resume(BA processBA, Object[] result) throws Exception{

    // The outer loop re-enters the switch after a caught exception, with state moved to
    // catchState; when catchState is 0 the exception is rethrown.
    while (true) {
        try {
            while (true) {
            switch (state) {
case -1:
break;

case 0:
this.state = 1;
continue;

case 1:
this.state = 4;
// leave the app when the check value no longer matches the cached one
if (!others._getsignaturesha1(main.mostCurrent.activityBA).equals(others.cachedText)) { 
this.state = 3;
}
continue;

case 3:
this.state = 4;
// Ends the activity and the process; the break then leaves the switch and the sub returns.
main.mostCurrent._activity.Finish();
Common.ExitApplication();
break;

case 4:
this.state = 5;
_in = main.mostCurrent._activity.GetStartingIntent();
continue;

case 5:
this.state = 23;
// Only an initialized intent that differs from lastStartIntent is processed. Otherwise this goes
// straight to state 23, so a resume after deleting an image just rebuilds the gallery.
if (_in.IsInitialized() && _in.equals(main.lastStartIntent) == false) { 
this.state = 7;
}
continue;

case 7:
this.state = 8;
// Recorded before the intent is acted on, so the nested resume started by _iic_chosenpicture sees
// this intent as already handled and does not import it again.
main.lastStartIntent = _in;
continue;

case 8:
this.state = 13;
if (_in.getAction().equals("android.intent.action.GET_CONTENT")) { 
this.state = 10;
}else {
this.state = 12;
}
continue;

case 10:
this.state = 13;
main.pickMode = true;
continue;

case 12:
this.state = 13;
main.pickMode = false;
continue;

case 13:
this.state = 22;
if (_in.getAction().equals("android.intent.action.SEND")) { 
this.state = 15;
}
continue;

case 15:
this.state = 16;
_in2 = AbsObjectWrapper.ConvertToWrapper(new JavaObject(), main.mostCurrent._activity.GetStartingIntent().getObject());
// Reads the shared stream extra by reflection and keeps its string form for LoadBitmap.
_uri = BA.ObjectToString(_in2.RunMethod("getParcelableExtra",new Object[]{"android.intent.extra.STREAM"}));
continue;

case 16:
this.state = 21;
// Protects the image load: if it throws, case 20 logs the exception and the flow carries on to the
// gallery rebuild.
this.catchState = 20;
this.state = 18;
continue;

case 18:
this.state = 21;
this.catchState = 20;
_bmp = Common.LoadBitmap("ContentDir",_uri);
// The empty tag becomes the saved record's text, since a shared image has no search query.
main.mostCurrent._atxtsearch.setTag("");
// _iic_chosenpicture saves the image and starts a fresh resume that rebuilds the gallery, so this
// instance stops here with break.
main._iic_chosenpicture(_bmp);
break;

case 20:
this.state = 21;
this.catchState = 0;
Common.LogImpl("",BA.ObjectToString(Common.LastException(main.mostCurrent.activityBA)),0);
continue;

case 21:
this.state = 22;
this.catchState = 0;
continue;

case 22:
this.state = 23;
continue;

case 23:
this.state = 24;
main.mostCurrent._gallery._clear();
_dir = starter._fileprovider._imagedir;
// Clears the gallery first, then suspends until the directory listing raises "complete"; case 40
// picks up the success flag and the list from result.
Common.WaitFor("complete",main.processBA,this,File.ListFilesAsync(main.processBA,_dir));
this.state = 40;
break;

case 40:
this.state = 24;
_success = (Boolean) result[0];
_files = (List) result[1];
continue;

case 24:
this.state = 39;
// With an empty directory, the gallery stays cleared and _filelist keeps its previous value.
if (_files.getSize()>0) { 
this.state = 26;
}
continue;

case 26:
this.state = 27;
main.mostCurrent._filelist = _files;
continue;

case 27:
this.state = 38;
// Counted loop over the list: case 41 tests the bound and case 42 adds the step, so three files
// give _i = 0, 1 and 2.
step6 = 1;
limit6 = _files.getSize()-1;
_i = 0;
this.state = 41;
continue;

case 41:
this.state = 38;
if ((step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6)) this.state = 29;
continue;

case 42:
this.state = 41;
_i = ((int)(0 + _i + step6)) ;
continue;

case 29:
this.state = 30;
_f = BA.ObjectToString(_files.Get(_i));
continue;

case 30:
this.state = 37;
if (File.IsDirectory("",_f) == false) { 
this.state = 32;
}
continue;

case 32:
this.state = 33;
continue;

case 33:
this.state = 36;
// The test is case-insensitive on the extension, so "A.JPG" is added and "a.png" is skipped.
if (_f.toLowerCase().endsWith(".gif") || _f.toLowerCase().endsWith(".jpg") || _f.toLowerCase().endsWith(".jpeg")) { 
this.state = 35;
}
continue;

case 35:
this.state = 36;
// Decoded to fit within half the screen width in both dimensions, keeping the aspect ratio. The
// file name becomes the thumbnail's tag, which the click handlers use to find the file.
main.mostCurrent._gallery._addimage(Common.LoadBitmapResize(_dir,_f,Common.PerXToCurrent(100,main.mostCurrent.activityBA)/2,Common.PerXToCurrent(100,main.mostCurrent.activityBA)/2,Common.True),_f);
continue;

case 36:
this.state = 37;
continue;

case 37:
this.state = 42;
continue;

case 38:
this.state = 39;
continue;

case 39:
this.state = -1;
continue;

default:
continue;
            }
            return;
            }
        } 
        catch (Exception e) {
            if (catchState == 0)
                throw e;
            state = catchState;
            main.processBA.setLastException(e);
        }
    }
}
}
/**
 * Empty target for the "complete" event; the listing is consumed by the resumable sub waiting on
 * it.
 */
public static void  _complete(boolean _success,List _newfiles) throws Exception{
return;
}
/**
 * A query needs more than three characters: "cats" starts a search, while "cat" clears the field
 * and refocuses it. The query is stored in the tag so that _iic_chosenpicture can save it with the
 * chosen picture.
 */
public static String  _butsearch_click() throws Exception{
if (mostCurrent._atxtsearch.getText().length()>3) { 
mostCurrent._keyboard.HideKeyboard(mostCurrent.activityBA);
mostCurrent._atxtsearch.setTag(mostCurrent._atxtsearch.getText());
mostCurrent._imagechooser._search_image(mostCurrent._atxtsearch.getText());
 }else {
mostCurrent._atxtsearch.setText(BA.ObjectToCharSequence(""));
mostCurrent._atxtsearch.RequestFocus();
 };
return "";
}
/**
 * Opens the page in a browser through a separate activity.
 */
public static String  _donate_click() throws Exception{
Phone.PhoneIntents _in = new Phone.PhoneIntents();
Common.StartActivity(processBA,_in.OpenBrowser("http://donate.example/software/donate.html"));
return "";
}
/**
 * Called first in activity_create, before any layout is loaded.
 */
public static String  _enableslowwebviewdraw() throws Exception{
Phone _phone = null;
_phone = new Phone();
// lets a WebView draw its whole document (needed for capturing full pages on API 21+)
if (_phone.getSdkVersion()>=Build.VERSION_CODES.LOLLIPOP) { 
new JavaObject().InitializeStatic("android.webkit.WebView").RunMethod("enableSlowWholeDocumentDraw",(Object[])(Common.Null));
 };
return "";
}
public static String  _gallery_onclick(PanelWrapper _thumbnail) throws Exception{
IntentWrapper _in = null;
if (pickMode) { 
// return the chosen picture to the calling app
_in = new IntentWrapper();
_in.Initialize("android.intent.action.GET_CONTENT","");
starter._fileprovider.AttachFileToIntent(_in,BA.ObjectToString(_thumbnail.getTag()));
_in.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
mostCurrent._activity.SetActivityResult(Activity.RESULT_OK,_in);
mostCurrent._activity.Finish();
 }else {
_in = new IntentWrapper();
_in.Initialize("android.intent.action.VIEW","");
starter._fileprovider.AttachFileToIntent(_in,BA.ObjectToString(_thumbnail.getTag()));
_in.SetType("image/*");
_in.WrapAsIntentChooser(BA.ObjectToString(_thumbnail.getTag()));
Common.StartActivity(processBA,_in.getObject());
 };
return "";
}
/**
 * Runs the delete dialog as a resumable sub, so this handler returns immediately.
 */
public static void  _gallery_onlongclick(PanelWrapper _thumbnail) throws Exception{
new ResumableSub_Gallery_OnLongClick(null,_thumbnail).resume(processBA, null);
}
/**
 * Asks Yes/No only when the tapped file still exists, waits for "msgbox_result" in case 9, and on
 * POSITIVE deletes the file and calls _activity_resume to rebuild the gallery. No, or a missing
 * file, ends at state 8. There is no try here, so exceptions propagate.
 */
public static class ResumableSub_Gallery_OnLongClick extends BA.ResumableSub {
public ResumableSub_Gallery_OnLongClick(zalravik.internetimagepicker.main parent,PanelWrapper _thumbnail) {
this.parent = parent;
this._thumbnail = _thumbnail;
}
zalravik.internetimagepicker.main parent;
PanelWrapper _thumbnail;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
            switch (state) {
case -1:
break;

case 0:
this.state = 1;
continue;

case 1:
this.state = 8;
if (File.Exists(starter._fileprovider._imagedir,BA.ObjectToString(_thumbnail.getTag()))) { 
this.state = 3;
}
continue;

case 3:
this.state = 4;
Common.Msgbox2Async(BA.ObjectToCharSequence(""),BA.ObjectToCharSequence(""),"Yes","","No",new CanvasWrapper.BitmapWrapper(),main.processBA,false);
Common.WaitFor("msgbox_result", main.processBA, this, null);
this.state = 9;
break;

case 9:
this.state = 4;
_result = (Integer) result[0];
continue;

case 4:
this.state = 7;
if (_result==DialogResponse.POSITIVE) { 
this.state = 6;
}
continue;

case 6:
this.state = 7;
File.Delete(starter._fileprovider._imagedir,BA.ObjectToString(_thumbnail.getTag()));
main._activity_resume();
continue;

case 7:
this.state = 8;
continue;

case 8:
this.state = -1;
continue;

default:
continue;
            }
            return;
    }
}
}
/**
 * Empty target for the "msgbox_result" event awaited by the long-click sub.
 */
public static void  _msgbox_result(int _result) throws Exception{
return;
}
public static String  _gallery_onscroll(int _firstvisibleindex,int _lastvisibleindex) throws Exception{
return "";
}
public static String  _gallery_ontouch(PanelWrapper _thumbnail,int _action) throws Exception{
return "";
}
/**
 * Raised as "globals" by initializeGlobals for each new instance, before activity_create, so every
 * instance gets fresh view and helper wrappers.
 */
public static String  _globals() throws Exception{
mostCurrent._gallery = new zalravik.internetimagepicker.clscustomgallery();
mostCurrent._butsearch = new ButtonWrapper();
mostCurrent._imagechooser = new zalravik.internetimagepicker.imageinternetchooser();
mostCurrent._pnliic = new PanelWrapper();
mostCurrent._atxtsearch = new AutoCompleteEditTextWrapper();
mostCurrent._keyboard = new IME();
mostCurrent._lblclear = new LabelWrapper();
mostCurrent._filelist = new List();
mostCurrent._actoolbarlight1 = new ACToolbarLightWrapper();
return "";
}
/**
 * The file name joins a generated UUID, "__", the current time in ticks and ".jpg", so two saves
 * in the same millisecond still differ. After the JPEG is written, a record for the "words" table
 * is stored with the time, file name and search text. _activity_resume then rebuilds the gallery.
 */
public static String  _iic_chosenpicture(CanvasWrapper.BitmapWrapper _b) throws Exception{
String _f = "";
Map _rec = null;
_f = others._generateuuid(mostCurrent.activityBA)+"__"+BA.NumberToString(DateTime.getNow())+".jpg";
others._save_picture_jpg(mostCurrent.activityBA,starter._fileprovider._imagedir,_f,_b);
_rec = new Map();
_rec.Initialize();
_rec.Put("",-1);
_rec.Put("table","words");
_rec.Put("time",DateTime.getNow());
_rec.Put("filename",_f);
_rec.Put("text",mostCurrent._atxtsearch.getTag());
others._save_record(mostCurrent.activityBA,_rec);
// refreshes the gallery
_activity_resume();
return "";
}
/**
 * Empties the search field and hides the keyboard without starting a search.
 */
public static String  _lblclear_click() throws Exception{
mostCurrent._atxtsearch.setText(BA.ObjectToCharSequence(""));
mostCurrent._keyboard.HideKeyboard(mostCurrent.activityBA);
return "";
}

/**
 * Set on the first key event and then cached for the instance: whether activity_keypress and
 * activity_keyup subs exist.
 */
private Boolean onKeySubExist = null;
private Boolean onKeyUpSubExist = null;
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
		return true;
	if (onKeySubExist == null)
		onKeySubExist = processBA.subExists("activity_keypress");
	if (onKeySubExist) {
		if (keyCode == KeyCodes.KEYCODE_BACK &&
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			HandleKeyDelayed hk = new HandleKeyDelayed();
			hk.kc = keyCode;
			BA.handler.post(hk);
			return true;
		}
		else {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true)
                return true;
            else if (keyCode == KeyCodes.KEYCODE_BACK) {
                finish();
                return true;
            }

		}
	}
		return super.onKeyDown(keyCode, event);
}
@Override
public boolean onKeyUp(int keyCode, KeyEvent event) {
	if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
		return true;
	if (onKeyUpSubExist == null)
		onKeyUpSubExist = processBA.subExists("activity_keyup");
	if (onKeyUpSubExist) {
		Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
		if (res == null || res == true)
			return true;
	}
	return super.onKeyUp(keyCode, event);
}
@Override
public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
	this.setIntent(intent);
    processBA.runHook("onnewintent", this, new Object[] {intent});
}
@Override 
public void onPause() {
	super.onPause();
	if (_activity == null)
		return;
	if (this != mostCurrent)
		return;
	Msgbox.dismiss(true);
    if (!dontPause)
        BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
    else
        BA.LogInfo("** Activity (main) Pause event (activity is not paused). **");
    if (mostCurrent != null)
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
    if (!dontPause) {
        processBA.setActivityPaused(true);
        mostCurrent = null;
    }

    if (!activityBA.activity.isFinishing())
        previousOne = new WeakReference<Activity>(this);
    Msgbox.isDismissing = false;
    processBA.runHook("onpause", this, null);
}
@Override 
public void onDestroy() {
    // Drops the reference so that a later onCreate does not try to finish a destroyed instance.
    super.onDestroy();
	previousOne = null;
    processBA.runHook("ondestroy", this, null);
}
@Override 
public void onResume() {
    super.onResume();
    mostCurrent = this;
    Msgbox.isDismissing = false;
	if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
    	ResumeMessage rm = new ResumeMessage(mostCurrent);
    	BA.handler.post(rm);
    }
    processBA.runHook("onresume", this, null);
}
/**
 * Holds the activity weakly and, when run, raises activity_resume only if that same instance is
 * still mostCurrent. A pause or a newer instance in between cancels it.
 */
private static class ResumeMessage implements Runnable {
	private final WeakReference<Activity> activity;
	public ResumeMessage(Activity activity) {
		this.activity = new WeakReference<Activity>(activity);
	}
	public void run() {
		main mc = mostCurrent;
		if (mc == null || mc != activity.get())
			return;
		processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
		if (mc != mostCurrent)
			return;
	    processBA.raiseEvent(mc._activity, "activity_resume", (Object[])null);
	}
}
    @Override
	protected void onStart() {
		super.onStart();
		processBA.runHook("onstart", this, null);
	}
    @Override
	protected void onStop() {
		super.onStop();
		processBA.runHook("onstop", this, null);
	}
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
    	   processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Replays a deferred key with the same rules as the synchronous path in onKeyDown; when run
	 * from the handler, its return value is discarded.
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
        public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == KeyCodes.KEYCODE_BACK) {
				finish();
                return true;
            }
            return false;
        }
		
	}
    @Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		for (int i = 0;i < permissions.length;i++) {
			Object[] o = new Object[] {permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED};
			processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
		}
			
	}

 /**
  * True when this activity or filepicker has a current instance.
  */
 public static boolean isAnyActivityVisible() {
     boolean vis = false;
vis = vis | (main.mostCurrent != null);
vis = vis | (filepicker.mostCurrent != null);
return vis;}
private static byte[][] keyParts;

// Decodes bytes in place by XOR with the package name, version name, version code and a value derived from offset.
public static String _xorwithpackagekey(byte[] bytes, int offset) throws Exception {
    // Offsets 0 to 3 share a seed and 4 to 7 the next. Only keyParts[3] changes per call; the
    // other parts are cached after the first call, and the version code keeps just its low byte.
    int seed = offset / 4 + 976298;
    if (keyParts == null) {
        keyParts = new byte[4][];
        keyParts[0] = BA.packageName.getBytes("UTF8");
        keyParts[1] =  BA.applicationContext.getPackageManager().getPackageInfo(BA.packageName, 0).versionName.getBytes("UTF8");
        if(keyParts[1].length == 0) keyParts[1] = "".getBytes("UTF8");
        keyParts[2] = new byte[]{(byte) BA.applicationContext.getPackageManager().getPackageInfo(BA.packageName, 0).versionCode};
    }
    keyParts[3] = new byte[]{(byte) (seed >>> 24), (byte) (seed >>> 16), (byte) (seed >>> 8), (byte) seed};
    for(int i = 0; i < 4; i++) {
        try {
            // Each key part is cycled over the whole array, so with a 10-byte package name byte 12
            // is XORed with keyParts[0][2].
            for(int keyIndex = 0;keyIndex<bytes.length;keyIndex++) {
                bytes[keyIndex] ^= keyParts[i][keyIndex % keyParts[i].length];
            }
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    return new String(bytes, "UTF8");
}

/**
 * Raises the item's event name plus "_click", with the item title as the sender, and returns true
 * to consume the click.
 */
private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
    private final String eventName;
    public B4AMenuItemsClickListener(String eventName) {
        this.eventName = eventName;
    }
    public boolean onMenuItemClick(MenuItem item) {
        processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
        return true;
    }
}

@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Only the home button is handled here; when an activity_actionbarhomeclick sub exists,
    	// onCreateOptionsMenu enables it.
    	if (item.getItemId() == android.R.id.home) {
    		processBA.raiseEvent(null, "activity_actionbarhomeclick");
    		return true;
    	}
    	else
    		return super.onOptionsItemSelected(item);
    }
 @Override
        public void addMenuItem(B4AMenuItem item) {
            if (menuItems == null)
                menuItems = new ArrayList<B4AMenuItem>();
            menuItems.add(item);
        }
    
       @Override
        public boolean onCreateOptionsMenu(Menu menu) {
               super.onCreateOptionsMenu(menu);
        	try {
        		if (processBA.subExists("activity_actionbarhomeclick")) {
    				Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
    						getClass().getMethod("getActionBar").invoke(this), true);
        		}

    		} catch (Exception e) {
    			e.printStackTrace();
    		} 
                if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
                    return true;    		
    		if (menuItems == null)
    			return false;
    		for (B4AMenuItem bmi : menuItems) {
    			MenuItem mi = menu.add(bmi.title);
        if (bmi.drawable != null) {
            mi.setIcon(bmi.drawable);                
        }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        if (bmi.addToBar) {
				               Class.forName("android.view.MenuItem").getMethod("setShowAsAction", int.class).invoke(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
    			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
    		}
    		
    		return true;
        }   
 @Override
 public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 @Override
 protected void onActivityResult(int requestCode, int resultCode, 
      Intent data) {
    processBA.onActivityResult(requestCode, resultCode, data);
    processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
    }
private static void initializeGlobals() {
    // Leads to _globals, which creates this instance's wrappers.
    processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
}

/**
 * Reposts itself every 5 ms until the layout has a width, then fixes the layout params to the
 * measured size and runs afterFirstLayout once.
 */
static class WaitForLayout implements Runnable {
	public void run() {
		if (afterFirstLayout)
			return;
		if (mostCurrent == null)
			return;
		if (mostCurrent.layout.getWidth() == 0) {
			BA.handler.postDelayed(this, 5);
			return;
		}
		mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
		mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
		afterFirstLayout = true;
		mostCurrent.afterFirstLayout();
	}
}

/**
 * The order matters: activityBA must exist before _activity, process globals before activity
 * globals, and both before activity_create. Resume is raised directly here, because onResume did
 * not post it while activityBA was null. The options menu is then invalidated so that items added
 * during create appear.
 */
private void afterFirstLayout() {
    if (this != mostCurrent)
		return;
	activityBA = new BA(this, layout, processBA, "zalravik.internetimagepicker", "zalravik.internetimagepicker.main");
	processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
	ViewWrapper.lastId = 0;
	_activity = new ActivityWrapper(activityBA, "activity");
	Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "zalravik.internetimagepicker.main", processBA, activityBA, _activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        initializeProcessGlobals();		
        initializeGlobals();
        
    BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
    processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
	isFirst = false;
	if (this != main.mostCurrent)
		return;
    processBA.setActivityPaused(false);
    BA.LogInfo("** Activity (main) Resume **");
    processBA.raiseEvent(null, "activity_resume");
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		try {
			android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mostCurrent = this;
	if (processBA == null) {
		processBA = new BA(this.getApplicationContext(), null, null, "zalravik.internetimagepicker", "zalravik.internetimagepicker.main");
		processBA.loadHtSubs(this.getClass());
		BALayout.setDeviceScale(this.getApplicationContext().getResources().getDisplayMetrics().density);
	}
	else if (previousOne != null) {
		Activity p = previousOne.get();
		if (p != null && p != this) {
            BA.LogInfo("Killing previous instance (main).");
			p.finish();
		}
	}    
processBA.setActivityPaused(true);
processBA.runHook("oncreate", this, null);
processBA.sharedProcessBA.activityBA = null;
layout = new BALayout(this);
setContentView(layout);
afterFirstLayout = false;
WaitForLayout wl = new WaitForLayout();
if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
    BA.handler.postDelayed(wl, 5);
}

}
