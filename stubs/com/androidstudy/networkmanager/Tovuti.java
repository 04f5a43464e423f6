// Stand-in for the Tovuti network-monitor library: not served by any registry here. monitor()
// reports ConnectivityManager's state at once and again on every CONNECTIVITY_ACTION broadcast.
package com.androidstudy.networkmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Tovuti {

    private final Context context;

    private Tovuti(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Tovuti from(Context context) {
        return new Tovuti(context);
    }

    public void monitor(final Monitor.ConnectivityListener listener) {
        report(listener);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The last sticky broadcast is replayed on registering; it was reported above.
                if (!isInitialStickyBroadcast()) {
                    report(listener);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void report(Monitor.ConnectivityListener listener) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        int type = info == null ? -1 : info.getType();
        // Only the connection state is reported; a connected network counts as fast.
        listener.onConnectivityChanged(type, connected, connected);
    }
}
