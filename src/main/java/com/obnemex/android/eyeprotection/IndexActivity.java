/*
 * Settings screen for the screen tint. It starts and binds ScreenFilterService, drives it through
 * the binder's direct reference, and mirrors each choice into default shared preferences. It
 * shares two keys with the service: preference_alpha, a percentage, and preference_color_radio, a
 * code where -1 is default, 0 black, 1 green, 2 yellow and 3 reddish brown. Each colour button
 * sets the service's alpha and colour, repaints, moves the seek bar and saves both keys. The seek
 * bar changes alpha live and saves the percentage when a drag ends.
 */
package com.obnemex.android.eyeprotection;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obnemex.android.eyeprotection.util.LogUtil;

import java.util.Calendar;

public class IndexActivity extends Activity implements View.OnClickListener {

    private static final String TAG = IndexActivity.class.getSimpleName();

    /**
     * Set from the binder in onServiceConnected and cleared on disconnect and in onDestroy; the
     * seek bar and button handlers check it for null and skip the service until it connects.
     */
    private ScreenFilterService screenService;
    private TextView sleepPromptText;
    private TextView blackEffectText;
    private TextView whiteEffectText;
    private TextView copyrightText;
    private RadioGroup colorGroup;
    private RadioButton defaultColorButton;
    private RadioButton greenColorButton;
    private RadioButton blackColorButton;
    private RadioButton yellowColorButton;
    private RadioButton reddishBrownButton;
    private SeekBar lightSeekBar;
    private TextView moreText, alphaText;
    private CloseReceiver closeReceiver;

    /**
     * Binding completes asynchronously after bindService in onCreate, so screenService stays null
     * until this callback runs.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.debug(TAG, "--- onServiceDisconnected");
            screenService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.debug(TAG, "--- onServiceConnected");
            ScreenFilterService.LocalBinder binder = (ScreenFilterService.LocalBinder) service;
            screenService = binder.getService();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Only alpha is reapplied here; the colour was already restored by the service's own
            // onCreate. Stored values above 90 become 85, so 30 gives 255 * 30 / 100 = 76 and 95
            // gives 216.
            int alpha = preferences.getInt("preference_alpha", 30);
            alpha = alpha > 90 ? 85 : alpha;
            // percentage to 0..255 alpha
            int value = 255 * alpha / 100;
            screenService.setAlpha(value);
            screenService.refreshOverlay();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);

        sleepPromptText = (TextView) findViewById(R.id.tlt_sleep_prompt);
        blackEffectText = (TextView) findViewById(R.id.tlt_effect_black_txt);
        whiteEffectText = (TextView) findViewById(R.id.tlt_effect_white_txt);
        copyrightText = (TextView) findViewById(R.id.copyright);

        colorGroup = (RadioGroup) findViewById(R.id.radiogroup_colors);
        defaultColorButton = (RadioButton) findViewById(R.id.radiobtn_color_default);
        greenColorButton = (RadioButton) findViewById(R.id.radiobtn_color_green);
        blackColorButton = (RadioButton) findViewById(R.id.radiobtn_color_black);
        yellowColorButton = (RadioButton) findViewById(R.id.radiobtn_color_yellow);
        reddishBrownButton = (RadioButton) findViewById(R.id.radiobtn_reddish_brown);
        moreText = (TextView) findViewById(R.id.tlt_more);
        alphaText = (TextView) findViewById(R.id.tlt_alpha);
        lightSeekBar = (SeekBar) findViewById(R.id.seekBar_light);
        moreText.setOnClickListener(this);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Same clamp as the service uses, so the bar and label match the overlay. The seek bar
        // listener is attached further down, so this setProgress never reaches the service.
        int alpha = preferences.getInt("preference_alpha", 30);
        alpha = alpha > 90 ? 85 : alpha;
        lightSeekBar.setProgress(alpha);
        alphaText.setText(alpha + "%");

        // A default of 0 selects black when nothing has been saved, matching the service's
        // fallback; an unknown code leaves every button unchecked.
        int colorValueChecked = preferences.getInt("preference_color_radio", 0);
        switch (colorValueChecked) {
            case -1:
                defaultColorButton.setChecked(true);
                break;
            case 0:
                blackColorButton.setChecked(true);
                break;
            case 1:
                greenColorButton.setChecked(true);
                break;
            case 2:
                yellowColorButton.setChecked(true);
                break;
            case 3:
                reddishBrownButton.setChecked(true);
                break;
        }

        copyrightText.setOnClickListener(this);
        defaultColorButton.setOnClickListener(this);
        blackColorButton.setOnClickListener(this);
        greenColorButton.setOnClickListener(this);
        yellowColorButton.setOnClickListener(this);
        reddishBrownButton.setOnClickListener(this);

        // Starting the service keeps it running apart from this binding, and BIND_AUTO_CREATE
        // creates it if it does not exist yet; the reference arrives in serviceConnection.
        Intent intent = new Intent(getApplicationContext(), ScreenFilterService.class);
        startService(intent);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);

        // The service acts on the close action itself; this listener is empty, and the
        // registration is paired with unregisterReceiver in onDestroy.
        closeReceiver = new CloseReceiver(new CloseReceiver.CloseListener() {
            @Override
            public void onClose(Context context, Intent intent) {
            }
        });


        IntentFilter filter = new IntentFilter("com.example.protecteye.INTENT_ACTION_CLOSE");
        registerReceiver(closeReceiver, filter);

        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("preference_alpha", seekBar.getProgress());
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtil.debug(TAG, "--- onProgressChanged :" + progress);
                int value = 255 * progress / 100;
                if (screenService != null) {
                    screenService.setAlpha(value);
                    screenService.refreshOverlay();
                    alphaText.setText(progress + "%");
                }
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        Calendar calendar = Calendar.getInstance();
        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        LogUtil.info(TAG, "hour : " + nowHour);
        if (nowHour < 5 || nowHour >= 23) {
            sleepPromptText.setVisibility(View.VISIBLE);
        } else {
            sleepPromptText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.info(TAG, "--- onDestroy --");
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            screenService = null;
            unregisterReceiver(closeReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        SharedPreferences mPreferences;
        switch (v.getId()) {
            case R.id.copyright:
                Intent copyRightIntent = new Intent(this, CopyRightActivity.class);
                startActivity(copyRightIntent);
                break;
            case R.id.radiobtn_color_default:
                // disable() makes the overlay transparent and drops the notification. Saving code
                // -1 with alpha 0 keeps the next start untinted, and setProgress(0) passes through
                // onProgressChanged, which sets alpha 0 again.
                if (screenService != null) {
                    screenService.disable();
                    lightSeekBar.setProgress(0);
                    mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = mPreferences.edit();
                    editor.putInt("preference_color_radio", -1);
                    editor.putInt("preference_alpha", 0);
                    editor.commit();
                }
                // Runs whether or not screenService is set; a service that is still bound is only
                // marked stopped, and it is destroyed after the unbind in onDestroy.
                Intent stopServiceIntent = new Intent(getApplicationContext(), ScreenFilterService.class);
                stopService(stopServiceIntent);
                break;
            case R.id.radiobtn_color_black:
                if (screenService != null) {
                    screenService.setAlpha(153);//60%
                    screenService.setColor(0, 0, 0);
                    screenService.refreshOverlay();
                    lightSeekBar.setProgress(60);
                    mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor2 = mPreferences.edit();
                    editor2.putInt("preference_color_radio", 0);
                    editor2.putInt("preference_alpha", 60);
                    editor2.commit();
                }
                break;
            case R.id.radiobtn_color_green:
                // Green, yellow and reddish brown all use 30% alpha and differ only in RGB and the
                // saved code, which must match the service's onCreate switch.
                if (screenService != null) {
                    screenService.setAlpha(76);//30%
                    screenService.setColor(127, 255, 0);
                    screenService.refreshOverlay();
                    lightSeekBar.setProgress(30);
                    mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor3 = mPreferences.edit();
                    editor3.putInt("preference_color_radio", 1);
                    editor3.putInt("preference_alpha", 30);
                    editor3.commit();
                }
                break;
            case R.id.radiobtn_color_yellow:
                if (screenService != null) {
                    screenService.setAlpha(76);//30%
                    screenService.setColor(255, 255, 0);
                    screenService.refreshOverlay();
                    lightSeekBar.setProgress(30);
                    mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor4 = mPreferences.edit();
                    editor4.putInt("preference_color_radio", 2);
                    editor4.putInt("preference_alpha", 30);
                    editor4.commit();
                }
                break;
            case R.id.radiobtn_reddish_brown:
                if (screenService != null) {
                    screenService.setAlpha(76);//30%
                    screenService.setColor(207, 149, 127);
                    screenService.refreshOverlay();
                    lightSeekBar.setProgress(30);
                    mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor5 = mPreferences.edit();
                    editor5.putInt("preference_color_radio", 3);
                    editor5.putInt("preference_alpha", 30);
                    editor5.commit();
                }
                break;
            case R.id.tlt_more:
                Intent lookFarIntent = new Intent(getApplicationContext(), LookfarActivity.class);
                startActivity(lookFarIntent);
            // The more-text case reaches here and ends with this break.
            default:
                break;
        }
    }
}
