/*
 * Shows the activity_lookfar layout when the activity is created, and does nothing else.
 */
package com.obnemex.android.eyeprotection;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * A static screen for the activity_lookfar layout; it keeps no state.
 */
public class LookfarActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lookfar);
    }
}
