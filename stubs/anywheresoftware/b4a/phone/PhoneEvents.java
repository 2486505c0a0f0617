// Stand-in for the B4A Phone library's PhoneEvents: raises <event>_connectivitychanged(type, state, intent).
package anywheresoftware.b4a.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.IntentWrapper;

public class PhoneEvents {
    private BroadcastReceiver receiver;

    /** Listens for connectivity changes; Android hands the last one (a sticky broadcast) on at once. */
    public void Initialize(BA ba, String eventName) {
        String event = eventName.toLowerCase(BA.cul) + "_connectivitychanged";
        if (receiver != null) BA.applicationContext.unregisterReceiver(receiver);
        // Only the connectivity broadcast is registered, unlike B4A's PhoneEvents, which also
        // raises other events such as battery and screen changes.
        receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                IntentWrapper in = new IntentWrapper();
                in.setObject(intent);
                ba.raiseEventFromUI(this, event, info == null ? "" : info.getTypeName(),
                        info == null ? "DISCONNECTED" : info.getState().name(), in);
            }
        };
        BA.applicationContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
