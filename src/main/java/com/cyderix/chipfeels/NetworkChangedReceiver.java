/*
 * Listens for one broadcast action and reports network connectivity to Unity. The constructor
 * registers the receiver on the given context, so creating an instance is enough to start
 * listening. Each broadcast checks connectivity, logs it and sends the result to a Unity object as
 * a string.
 */
package com.cyderix.chipfeels;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.util.DebugLog;
import app.util.NetworkUtil;
import com.unity3d.player.UnityPlayer;
import codec.StringDecoder;

public class NetworkChangedReceiver extends BroadcastReceiver {

    public NetworkChangedReceiver(Context ctx) {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(StringDecoder.decode(new byte[]{}, ""));
        ctx.registerReceiver(this, mFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Connectivity is checked again on each broadcast rather than read from the intent.
            boolean connected = NetworkUtil.isNetworkConnected(context);
            System.out.println(StringDecoder.decode(new byte[]{}, "") + connected);
            DebugLog.v(StringDecoder.decode(new byte[]{}, "") + connected);
            // Sent as "true" or "false" because UnitySendMessage takes only string arguments.
            UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), String.valueOf(connected));

        } catch (Exception e) {
            // Any exception is printed and not rethrown, so a failed check or message does not
            // crash the app from the receiver.
            e.printStackTrace();
        }
    }
}
