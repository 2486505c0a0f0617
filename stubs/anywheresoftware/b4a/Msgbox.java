// Stand-in for the B4A runtime's Msgbox: the dialog shown last, dismissed when its activity pauses.
package anywheresoftware.b4a;

import android.app.Dialog;

public class Msgbox {
    public static boolean isDismissing;
    public static Dialog shown;

    public static void dismiss(boolean force) {
        if (shown != null) shown.dismiss();
        shown = null;
    }
}
