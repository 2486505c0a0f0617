// Stand-in for the B4A runtime's ActivityWrapper: the activity's BALayout, its layouts, menu and result.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ActivityWrapper extends AbsObjectWrapper<BALayout> {
    private BA ba;

    public ActivityWrapper(BA ba, String eventName) {
        reinitializeForShell(ba, eventName);
    }

    public void reinitializeForShell(BA ba, String eventName) {
        this.ba = ba;
        setObject(ba.vg);
    }

    /** Inflates layout "layout" + name; each view tagged with a B4A name is set into the activity's field _name. */
    public void LoadLayout(String name, BA ba) throws Exception {
        int first = getObject().getChildCount();
        // This stub inflates an Android layout resource named "layout" plus the name, unlike the
        // B4A runtime, which reads the designer's .bal layout file from the assets.
        int id = ba.context.getResources().getIdentifier("layout" + name, "layout", BA.packageName);
        LayoutInflater.from(ba.context).inflate(id, getObject(), true);
        for (int i = first; i < getObject().getChildCount(); i++) bind(getObject().getChildAt(i), ba);
    }

    @SuppressWarnings("unchecked")
    private void bind(View v, BA ba) throws Exception {
        if (v.getTag() instanceof String) {
            String name = ((String) v.getTag()).toLowerCase(BA.cul);
            Field f = ba.activity.getClass().getField("_" + name);
            AbsObjectWrapper<View> w = (AbsObjectWrapper<View>) f.get(ba.activity);
            w.setObject(v);
            if (w instanceof ViewWrapper) ((ViewWrapper<?>) w).hook(ba, name);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) bind(((ViewGroup) v).getChildAt(i), ba);
    }

    public void AddMenuItem3(CharSequence title, String eventName, Bitmap bitmap, boolean addToBar) {
        ((B4AActivity) ba.activity).addMenuItem(new B4AMenuItem(title,
                bitmap == null ? null : new BitmapDrawable(ba.context.getResources(), bitmap), eventName, addToBar));
    }

    public void Finish() {
        ba.activity.finish();
    }

    public IntentWrapper GetStartingIntent() {
        IntentWrapper in = new IntentWrapper();
        in.setObject(ba.activity.getIntent());
        return in;
    }

    public void SetActivityResult(int resultCode, IntentWrapper intent) {
        ba.activity.setResult(resultCode, intent.getObject());
    }
}
