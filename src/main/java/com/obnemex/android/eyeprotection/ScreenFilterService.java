/*
 * Foreground service that tints the whole screen by laying a translucent coloured view over other
 * windows. onCreate registers receivers for the close and alpha-control broadcasts, posts the
 * ongoing notification whose buttons send them, attaches the overlay, and restores alpha and
 * colour from the keys IndexActivity writes. setAlpha and setColor only store values, and
 * refreshOverlay paints them, so callers set the values first and refresh after. A Handler
 * rebuilds the notification shortly after start and again at the next 05:00 or 23:00 switch.
 */
package com.obnemex.android.eyeprotection;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.obnemex.android.eyeprotection.util.LogUtil;
import com.obnemex.android.eyeprotection.util.ScreenUtil;

import java.util.Calendar;

public class ScreenFilterService extends Service {

    private static final String TAG = ScreenFilterService.class.getSimpleName();

    /**
     * Returned from onBind, so same-process clients such as IndexActivity call this service's
     * methods directly.
     */
    private final IBinder binder = new LocalBinder();

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams = null;
    private LayoutInflater layoutInflater;
    /**
     * Created in addOverlayView during onCreate; refreshOverlay and onDestroy use it, so neither
     * can run before that.
     */
    private View overlayView;
    /**
     * Opacity in 0..255 as Color.argb takes it; the alpha-control receiver clamps it to 0..242.
     */
    private int alphaValue;
    private int red = 0;
    private int green = 0;
    private int blue = 0;
    /**
     * Set by disable(). Without it, onDestroy also sends the destroy broadcast.
     */
    private boolean disabled = false;

    private CloseReceiver closeReceiver;
    private AlphaControlReceiver alphaControlReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.info(TAG, "--- onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        LogUtil.info(TAG, "--- onCreate ---");
        super.onCreate();
        // A close broadcast from the notification button makes the overlay transparent, drops the
        // notification and stops the service; disable() runs first, so onDestroy skips its
        // broadcast.
        closeReceiver = new CloseReceiver(new CloseReceiver.CloseListener() {
            @Override
            public void onClose(Context context, Intent intent) {
                disable();
                ScreenFilterService.this.stopSelf();
            }
        });
        IntentFilter filter = new IntentFilter("com.example.protecteye.INTENT_ACTION_CLOSE");
        registerReceiver(closeReceiver, filter);

        alphaControlReceiver = new AlphaControlReceiver(new AlphaControlReceiver.AlphaControlListener() {

            @Override
            public void onAlphaControl(Context context, Intent intent) {
                LogUtil.info(TAG, "--- onReceive :" + intent);
                // The buttons send +5 or -5, and a missing extra counts as 0. 255 * 5 / 100 = 12,
                // and integer division gives -12 for -5, so each tap moves alpha by 12.
                int spanPercent = intent.getIntExtra("com.example.protecteye.INTENT_EXTRA_ALPHA_SPAN", 0);
                LogUtil.info(TAG, "spanPercent :" + spanPercent);
                // span is a percentage, alpha runs 0..255
                int span = 255 * spanPercent / 100;
                alphaValue = alphaValue + span;
                // At the 242 ceiling the overlay is about 95% opaque.
                if (alphaValue > 242) {
                    alphaValue = 242;
                }
                if (alphaValue < 0) {
                    alphaValue = 0;
                }
                setAlpha(alphaValue);
                refreshOverlay();
                // Converted back to a truncated percentage for the seek bar: alpha 88 gives 34.5,
                // stored as 34.
                int alphaProgress = (int) (alphaValue / 255f * 100f);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("preference_alpha", alphaProgress);
                editor.commit();
            }
        });
        IntentFilter alphaControlFilter = new IntentFilter("com.example.protecteye.INTENT_ACTION_ALPHA_CONTROL");
        registerReceiver(alphaControlReceiver, alphaControlFilter);

        // addOverlayView must come before the first refreshOverlay because it creates overlayView.
        startForegroundNotification();
        addOverlayView();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int alpha = preferences.getInt("preference_alpha", 30);
        int value = 255 * (alpha > 90 ? 85 : alpha) / 100;
        setAlpha(value);
        // Codes match IndexActivity's buttons. For -1 or an unknown code, the colour stays at the
        // fields' initial black; after the default button, the saved alpha 0 leaves the overlay
        // transparent.
        int color = preferences.getInt("preference_color_radio", 0);
        switch (color) {
            case -1:
                break;
            case 0:
                setColor(0, 0, 0);
                break;
            case 1:
                setColor(127, 255, 0);
                break;
            case 2:
                setColor(255, 255, 0);
                break;
            case 3:
                setColor(207, 149, 127);
                break;
        }

        refreshOverlay();
        handler.sendEmptyMessageDelayed(11, 2000L);

        // Refresh the notification again at the next switch between 5:00 and 23:00
        Calendar calendar = Calendar.getInstance();
        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowMinute = calendar.get(Calendar.MINUTE);
        int nowSecond = calendar.get(Calendar.SECOND);
        LogUtil.info(TAG, "-- nowHour : " + nowHour);
        // In the night window, elapsed counts from 23:00, and an hour before 5 counts as hour + 1
        // hours past it. So 02:30 gives 3.5 h and 6 − 3.5 = 2.5 h until 05:00. During the day the
        // target is 23:00, so 14:00 leaves 9 h; the largest product, 23 h = 82,800,000 ms, fits in
        // int.
        if (nowHour < 5 || nowHour >= 23) {
            long elapsed;
            if (23 == nowHour) {
                elapsed = nowSecond * 1000 + nowMinute * 60 * 1000;
            } else {
                elapsed = nowSecond * 1000 + ((nowHour + 1) * 60 * 60 * 1000 + nowMinute * 60 * 1000);
            }
            long timeLeft = (6 * 60 * 60 * 1000) - elapsed;
            LogUtil.info(TAG, "-- timeLeft " + timeLeft);
            handler.sendEmptyMessageDelayed(11, timeLeft);
        } else {
            long timeLeft = (23 * 60 * 60 * 1000) - (nowSecond * 1000 + (nowHour * 60 * 60 * 1000 + nowMinute * 60 * 1000));
            LogUtil.info(TAG, "-- timeLeft " + timeLeft);
            handler.sendEmptyMessageDelayed(11, timeLeft);
        }
    }

    public class LocalBinder extends Binder {
        public ScreenFilterService getService() {
            return ScreenFilterService.this;
        }
    }

    /**
     * Hides the tint by setting alpha 0, but the view stays attached. The method cancels
     * notification id 1, the id startForeground uses, and leaves the foreground state.
     */
    public void disable() {
        LogUtil.warn(TAG, "--- disable ");
        setAlpha(0);
        refreshOverlay();
        final NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        int notifyId = 1;
        mNotificationManager.cancel(notifyId);
        stopForeground(true);
        disabled = true;
    }

    public void setColor(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * Paints the stored values, so alpha 76 with 127,255,0 gives a green tint at about 30%;
     * overlayView must already exist.
     */
    public void refreshOverlay() {
        overlayView.setBackgroundColor(Color.argb(alphaValue, red, green, blue));
    }

    public void setAlpha(int alpha) {
        alphaValue = alpha;
    }

    @Override
    public void onDestroy() {
        LogUtil.info(TAG, "--- onDestroy ---");
        // Receivers, the overlay and pending refreshes are torn down whether or not disable() has run.
        unregisterReceiver(closeReceiver);
        unregisterReceiver(alphaControlReceiver);
        windowManager.removeViewImmediate(overlayView);
        // Dropping what 11 stops a pending rebuild from reposting the notification after the
        // service is gone.
        if (handler != null) {
            handler.removeMessages(11);
        }
        // Sent only when the service stops without disable() having run.
        if (!disabled) {
            sendBroadcast(new Intent("com.dbjtech.waiqin.destroy"));
        }
        super.onDestroy();
    }

    private void addOverlayView() {
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutInflater = LayoutInflater.from(getApplicationContext());
        overlayView = layoutInflater.inflate(R.layout.shut_down, null);

        @SuppressWarnings("deprecation")
        Display screen = windowManager.getDefaultDisplay();

        layoutParams = new WindowManager.LayoutParams();
        // TYPE_SYSTEM_OVERLAY lays the view above other windows, and RGBA_8888 keeps the per-pixel
        // alpha that the translucent background needs.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        layoutParams.format = PixelFormat.RGBA_8888;
        // TOP and LEFT are separate gravity bits, so adding them equals OR-ing them; with x and y
        // at 0 the view sits at the top-left corner.
        int gravityValue = Gravity.TOP + Gravity.LEFT;
        LogUtil.info(TAG, "--- gravityValue" + gravityValue);
        layoutParams.gravity = gravityValue;
        layoutParams.x = 0;
        layoutParams.y = 0;
        int flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        LogUtil.debug(TAG, "--- flags :" + flags);
        layoutParams.flags = flags;
        // square overlay so it covers the screen in either orientation
        int length = Math.max(ScreenUtil.getScreenHeight(getApplicationContext()), ScreenUtil.getScreenWidth(getApplicationContext()));
        // For example, a 1080 × 1920 screen gets a 1920 × 1920 window.
        layoutParams.width = length;
        layoutParams.height = length;

        windowManager.addView(overlayView, layoutParams);
    }

    @SuppressWarnings("deprecation")
    private void startForegroundNotification() {
        // Tapping the notification body reopens IndexActivity; FLAG_CANCEL_CURRENT replaces any
        // earlier PendingIntent for it.
        Intent backIntent = new Intent(this, IndexActivity.class);
        PendingIntent backPendingIntent = PendingIntent.getActivity(getApplicationContext(), 1,
                backIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent closeIntent = new Intent().setAction("com.example.protecteye.INTENT_ACTION_CLOSE");
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, closeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews notificationContent = new RemoteViews(getPackageName(), R.layout.notification);
        notificationContent.setOnClickPendingIntent(R.id.imgView_close, closePendingIntent);

        Intent plusIntent = new Intent().setAction("com.example.protecteye.INTENT_ACTION_ALPHA_CONTROL");
        plusIntent.putExtra("com.example.protecteye.INTENT_EXTRA_ALPHA_SPAN", 5);
        // Plus and minus share an action and differ only in the extra. PendingIntent matching
        // ignores extras, so the distinct request codes 1 and 2 keep them apart. Without them,
        // FLAG_UPDATE_CURRENT would give both buttons the last span.
        PendingIntent plusPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, plusIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notificationContent.setOnClickPendingIntent(R.id.imgView_plus, plusPendingIntent);

        Intent minusIntent = new Intent().setAction("com.example.protecteye.INTENT_ACTION_ALPHA_CONTROL");
        minusIntent.putExtra("com.example.protecteye.INTENT_EXTRA_ALPHA_SPAN", -5);
        PendingIntent minusPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 2, minusIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notificationContent.setOnClickPendingIntent(R.id.imgView_minus, minusPendingIntent);

        Resources res = getResources();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setContent(notificationContent)
                .setSmallIcon(R.drawable.ic_launcher_white)
                .setContentText(res.getString(R.string.click_to_set)).setOngoing(true).setAutoCancel(true)
                .setContentIntent(backPendingIntent);

        Calendar calendar = Calendar.getInstance();
        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        LogUtil.info(TAG, "hour : " + nowHour);
        // Uses the same 23:00–04:59 window as IndexActivity; the handler's rebuilds let the title
        // follow the clock.
        if (nowHour < 5 || nowHour >= 23) {
            notificationContent.setTextViewText(R.id.txtView_title, res.getString(R.string.prompt_to_sleep));
        } else {
            notificationContent.setTextViewText(R.id.txtView_title, res.getString(R.string.eye_protector_is_protecting));
        }

        Notification notification = builder.build();
        // Id 1 makes each rebuild replace the existing notification; disable() cancels the same
        // id.
        startForeground(1, notification);
    }

    /**
     * Handles only message 11, which rebuilds the notification; the handler is created with the
     * service on the main thread, so it runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    startForegroundNotification();
                    break;
                default:
                    break;
            }
        }
    };
}
