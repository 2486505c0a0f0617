// Stand-in for the AppCompat library's ACToolbarLightWrapper, over android.widget.Toolbar.
package de.amberhome.objects.appcompat;

import android.content.Context;
import android.widget.Toolbar;

import anywheresoftware.b4a.objects.ViewWrapper;

public class ACToolbarLightWrapper extends ViewWrapper<Toolbar> {
    protected Toolbar newView(Context context) {
        return new Toolbar(context);
    }

    public void setTitle(CharSequence title) {
        getObject().setTitle(title);
    }
}
