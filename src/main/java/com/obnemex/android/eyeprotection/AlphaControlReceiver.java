/*
 * Forwards broadcasts with the alpha-control action to the listener given at construction. Other
 * actions are ignored, and so is every broadcast when the listener is null. ScreenFilterService
 * registers one so the notification's plus and minus buttons can step the overlay's opacity.
 */
package com.obnemex.android.eyeprotection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlphaControlReceiver extends BroadcastReceiver {

    private static final String TAG = AlphaControlReceiver.class.getSimpleName();

    private AlphaControlListener listener;

    public AlphaControlReceiver(AlphaControlListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.example.protecteye.INTENT_ACTION_ALPHA_CONTROL") && listener != null) {
            listener.onAlphaControl(context, intent);
        }
    }

    public interface AlphaControlListener {
        void onAlphaControl(Context context, Intent intent);
    }
}
