/*
 * Passes broadcasts with the close action to its CloseListener and drops everything else. The
 * no-argument constructor leaves the listener null, so an instance built that way ignores every
 * broadcast.
 */
package com.obnemex.android.eyeprotection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CloseReceiver extends BroadcastReceiver {

    private static final String TAG = CloseReceiver.class.getSimpleName();

    private CloseListener listener;

    public CloseReceiver() {
    }

    public CloseReceiver(CloseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("com.example.protecteye.INTENT_ACTION_CLOSE") && listener != null) {
            listener.onClose(context, intent);
        }

    }

    public interface CloseListener {
        void onClose(Context context, Intent intent);
    }
}
