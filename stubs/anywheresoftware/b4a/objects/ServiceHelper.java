// Stand-in for the B4A runtime's ServiceHelper: starts the starter service before the first activity goes on.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
    public ServiceHelper(Service service) {
    }

    public static void init() {
    }

    public static class StarterHelper {
        private static final ArrayList<Runnable> waiting = new ArrayList<>();

        /** True when the starter already runs; else starts it and keeps the runnable until it is created. */
        public static boolean startFromActivity(Activity activity, BA processBA, Runnable waitForLayout,
                                                boolean always) {
            Class<?> starter;
            try {
                starter = Class.forName(BA.packageName + ".starter");
                if (starter.getField("processBA").get(null) != null) return true;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            waiting.add(waitForLayout);
            activity.startService(new Intent(activity, starter));
            return false;
        }

        public static void runWaitForLayouts() {
            for (Runnable r : waiting) BA.handler.post(r);
            waiting.clear();
        }

        public static void addWaitForLayout(Runnable r) {
            waiting.add(r);
        }

        public static void removeWaitForLayout() {
        }

        /** The starter is created before any start command, so the start runs at once. */
        public static boolean onStartCommand(BA processBA, Runnable handleStart) {
            handleStart.run();
            return true;
        }

        public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper service, BA processBA) {
            IntentWrapper in = new IntentWrapper();
            in.setObject(intent);
            return in;
        }

        public static void startServiceFromReceiver(Context context, Intent intent, boolean foreground, Class<?> ba) {
            // This stub ignores foreground and always calls startService, unlike the B4A runtime,
            // which can start the service as a foreground service.
            context.startService(intent);
        }
    }
}
