// Stand-in for the B4A runtime's Common: the keywords the generated code calls.
package anywheresoftware.b4a.keywords;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Random;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final String CRLF = "\n";
    public static float Density = 1;
    public static final File File = new File();
    public static final TypefaceWrapper Typeface = new TypefaceWrapper();
    public static final ApplicationWrapper Application = new ApplicationWrapper();
    private static final Random random = new Random();
    private static ProgressDialog progress;

    public static class ApplicationWrapper {
        public String getLabelName() {
            ApplicationInfo info = BA.applicationContext.getApplicationInfo();
            return String.valueOf(BA.applicationContext.getPackageManager().getApplicationLabel(info));
        }

        public String getPackageName() {
            return BA.packageName;
        }
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static int Rnd(int min, int max) {
        return min + random.nextInt(max - min);
    }

    public static int DipToCurrent(int dip) {
        return Math.round(dip * Density);
    }

    public static int PerXToCurrent(float percent, BA ba) {
        return Math.round(percent / 100 * ba.vg.getWidth());
    }

    public static int PerYToCurrent(float percent, BA ba) {
        return Math.round(percent / 100 * ba.vg.getHeight());
    }

    public static void LogImpl(String id, String text, int color) {
        Log.i("B4A", text);
    }

    public static B4AException LastException(BA ba) {
        B4AException e = new B4AException();
        e.setObject(ba.getLastException());
        return e;
    }

    public static void ToastMessageShow(CharSequence text, boolean longDuration) {
        Toast.makeText(BA.applicationContext, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** The activity that shows dialogs and starts others: the component's own, else the one on screen. */
    private static Context ui(BA ba) {
        WeakReference<BA> shown = ba.sharedProcessBA.activityBA;
        return ba.activity != null ? ba.activity
                : shown != null && shown.get() != null ? shown.get().activity : BA.applicationContext;
    }

    public static void MsgboxAsync(CharSequence message, CharSequence title, BA ba) {
        Msgbox2Async(message, title, "OK", "", "", null, ba, true);
    }

    /** Shows a button for each non-empty text; a click raises msgbox_result with the DialogResponse. */
    public static Object Msgbox2Async(CharSequence message, CharSequence title, String positive, String cancel,
                                      String negative, CanvasWrapper.BitmapWrapper icon, BA ba, boolean cancelable) {
        AlertDialog[] dialog = new AlertDialog[1];
        // Only a button click raises msgbox_result in this stub, so a cancelable dialog closed
        // with the back key or a touch outside it raises nothing, unlike the B4A runtime, which
        // then raises msgbox_result with DialogResponse.CANCEL.
        DialogInterface.OnClickListener click = (d, which) -> ba.raiseEvent(dialog[0], "msgbox_result", which);
        AlertDialog.Builder b = new AlertDialog.Builder(ui(ba)).setTitle(title).setMessage(message)
                .setCancelable(cancelable);
        if (!positive.isEmpty()) b.setPositiveButton(positive, click);
        if (!cancel.isEmpty()) b.setNeutralButton(cancel, click);
        if (!negative.isEmpty()) b.setNegativeButton(negative, click);
        if (icon != null && icon.IsInitialized()) b.setIcon(new android.graphics.drawable.BitmapDrawable(icon.getObject()));
        dialog[0] = b.show();
        Msgbox.shown = dialog[0];
        return dialog[0];
    }

    public static void ProgressDialogShow(BA ba, CharSequence text) {
        ProgressDialogHide();
        progress = ProgressDialog.show(ui(ba), "", text);
    }

    public static void ProgressDialogHide() {
        if (progress != null) progress.dismiss();
        progress = null;
    }

    public static void StartActivity(BA ba, Object intent) {
        Context c = ui(ba);
        Intent i = (Intent) intent;
        if (c == BA.applicationContext) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(i);
    }

    /** Calls a sub of a component: a Class is reached through its static processBA, a class module through its BA. */
    public static Object CallSubNew2(BA ba, Object component, String sub, Object arg) throws Exception {
        BA target = component instanceof B4AClass ? ((B4AClass) component).getBA()
                : (BA) ((Class<?>) component).getField("processBA").get(null);
        return target.raiseEvent(null, sub, arg);
    }

    public static void CallSubDelayed2(BA ba, Object component, String sub, Object arg) {
        // This stub posts the call without checking the target, unlike the B4A runtime, which
        // first starts a service that is not running or waits until a paused activity resumes.
        BA.handler.post(() -> {
            try {
                CallSubNew2(ba, component, sub, arg);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    public static void WaitFor(String event, BA ba, BA.ResumableSub sub, Object senderFilter) {
        ba.waitFor(event, sub, senderFilter);
    }

    public static Object Sender(BA ba) {
        return BA.senderHolder.get();
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) throws Exception {
        return LoadBitmapResize(dir, fileName, 0, 0, true);
    }

    /** Loads a picture; a width and height above 0 scale it to fit them, keeping its shape if asked. */
    public static CanvasWrapper.BitmapWrapper LoadBitmapResize(String dir, String fileName, int width, int height,
                                                               boolean keepAspectRatio) throws Exception {
        Bitmap b;
        try (InputStream in = File.OpenInput(dir, fileName)) {
            b = BitmapFactory.decodeStream(in);
        }
        if (b == null) throw new java.io.IOException("Not a picture: " + fileName);
        if (width > 0 && height > 0) {
            float scale = Math.min((float) width / b.getWidth(), (float) height / b.getHeight());
            b = keepAspectRatio ? Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * scale)),
                    Math.max(1, Math.round(b.getHeight() * scale)), true) : Bitmap.createScaledBitmap(b, width, height, true);
        }
        CanvasWrapper.BitmapWrapper w = new CanvasWrapper.BitmapWrapper();
        w.setObject(b);
        return w;
    }

    public static void ExitApplication() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
