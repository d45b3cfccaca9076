/*
 * Holds the setup shared by the Robolectric tests and the start run. This covers the default
 * shared preferences, the two broadcast action strings, binding the real service into the shadow
 * application, and draining the main looper. It also gives access to the overlay window and the
 * notification with id 1, whose RemoteViews are inflated to read the title. setHour shifts the JVM
 * default time zone so code that reads the clock sees a chosen hour. The @After hook puts the
 * captured zone back after each test.
 */
package com.obnemex.android.eyeprotection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * What the tests and the start share: the stored settings, the bound service, the overlay window, the
 * notification, the hour and the broadcast actions.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String CLOSE = "com.example.protecteye.INTENT_ACTION_CLOSE";
    static final String ALPHA_CONTROL = "com.example.protecteye.INTENT_ACTION_ALPHA_CONTROL";

    /**
     * Captured when the instance is built, before any test calls setHour, so the original zone can
     * be restored.
     */
    private final TimeZone zone = TimeZone.getDefault();
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    @After
    public void restoreZone() {
        // setHour changes the default zone for the whole JVM, so without this, later tests would
        // inherit a shifted clock.
        TimeZone.setDefault(zone);
    }

    /** Picks the default zone in which the real time now falls in the given hour. */
    static void setHour(int hour) {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Maps the hour difference into an offset from -12 to +11. For example, hour 2 at 20 UTC
        // gives (-18 + 36) % 24 - 12 = 6, so GMT+06:00, and 20 + 6 wraps to 2.
        int offset = ((hour - utc) % 24 + 36) % 24 - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    /** Creates the filter service and hands its binder to bindService, as Android would. */
    ScreenFilterService bindFilterService() {
        ScreenFilterService service = Robolectric.setupService(ScreenFilterService.class);
        // Registers this binder for the service's component, so a later bindService call on the
        // application connects to it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ScreenFilterService.class), service.onBind(new Intent(app, ScreenFilterService.class)));
        return service;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    int overlayColor() {
        // Assumes the first added window is the overlay and that its background is a
        // ColorDrawable.
        return ((ColorDrawable) windows().get(0).getBackground()).getColor();
    }

    Notification notification() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
    }

    View notificationView() {
        return notification().contentView.apply(app, null);
    }

    String title() {
        return ((TextView) notificationView().findViewById(R.id.txtView_title)).getText().toString();
    }
}
