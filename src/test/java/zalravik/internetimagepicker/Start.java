/*
 * Test helper and runnable demo: launch resets the statics of main and starter as a new process
 * has them, gives the package a fixed signature and builds main through its lifecycle, then
 * afterStarter starts the service main asked for and waits for main's first layout. start() prints
 * the toolbar title, menu items, view tree, latest toast and finishing state, and writes a
 * screenshot to target/screen.png.
 */
package zalravik.internetimagepicker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as Android would and prints what its screen shows: `mvn test -Dtest=Start`. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Launches main in a new process: the generated code's statics start as a new process has them. */
    public static main launch(Intent intent) throws Exception {
        // Statics outlive an activity, so without this reset a second launch in the same JVM would
        // begin from the first one's state; processGlobalsRun is private and is reset by
        // reflection.
        main.processBA = null;
        main.mostCurrent = null;
        main.isFirst = true;
        main.afterFirstLayout = false;
        java.lang.reflect.Field globals = main.class.getDeclaredField("processGlobalsRun");
        globals.setAccessible(true);
        globals.set(null, false);
        starter.processBA = null;
        // LaunchTest digests these same bytes to build its expected fingerprint.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[]{new Signature("3082010a0282010100c0ffee")};
        main activity = Robolectric.buildActivity(main.class, intent).setup().get();
        return afterStarter(activity);
    }

    /** Creates the starter that main asked for, delivers its start and waits until main's layout is done. */
    public static main afterStarter(main activity) {
        // getNextStartedService yields the intent main sent, or null when none; the service is
        // then created and handed that start.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null) Robolectric.buildService(starter.class, service).create().startCommand(0, 1);
        // Up to 200 rounds of 5 ms, one second of looper time, waiting for afterFirstLayout; the
        // last idle then runs anything still posted, and main is returned either way.
        for (int i = 0; i < 200 && !main.afterFirstLayout; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void start() throws Exception {
        main activity = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        System.out.println("title: " + activity._actoolbarlight1.getObject().getTitle());
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++)
            System.out.println("menu item: " + activity.menuItems.get(i).eventName + " " + menu.getItem(i).getTitle());
        print(activity.layout, "");
        if (ShadowToast.shownToastCount() > 0) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("main finishing: " + activity.isFinishing());
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Prints one line per view, indented two spaces per level: class name, tag, quoted text of a
     * TextView and "(hidden)" when not visible.
     */
    private static void print(View v, String indent) {
        System.out.println(indent + v.getClass().getSimpleName() + (v.getTag() == null ? "" : " " + v.getTag())
                + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "")
                + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        // A Toolbar's children are not listed; start() prints the title on its own.
        if (v instanceof ViewGroup && !(v instanceof Toolbar))
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
