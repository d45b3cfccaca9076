/*
 * Tests ScreenFilterService on its own. Creating it adds a tinted square overlay window and a
 * foreground notification with close, plus and minus buttons. Broadcasts move the alpha and stop
 * the service, and destroy removes the receivers, the window and the pending timer. The
 * notification title switches between its two texts at fixed hours, driven by a timer on the main
 * looper. The time zone trick from AppTest makes the real clock read a chosen hour.
 */
package com.obnemex.android.eyeprotection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Calendar;

public class ScreenFilterServiceTest extends AppTest {

    /**
     * Extra carrying the step sign for the alpha-control broadcast. A positive value raises the
     * alpha, a negative value lowers it, and with no extra the alpha stays put.
     */
    private static final String SPAN = "com.example.protecteye.INTENT_EXTRA_ALPHA_SPAN";

    /**
     * Sets the starting alpha directly, then sends the broadcast, and idles so the registered
     * receiver runs before the assertions.
     */
    private void control(ScreenFilterService service, int alpha, Intent intent) {
        service.setAlpha(alpha);
        app.sendBroadcast(intent);
        idle();
    }

    @Test
    public void createAddsTheTintedSquareOverlayAndTheForegroundNotification() {
        preferences.edit().putInt("preference_alpha", 30).putInt("preference_color_radio", 3).commit();
        ScreenFilterService service = Robolectric.setupService(ScreenFilterService.class);

        assertEquals(Color.argb(76, 207, 149, 127), overlayColor());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) windows().get(0).getLayoutParams();
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // The window is a square whose side is the longer display dimension.
        assertEquals(Math.max(metrics.widthPixels, metrics.heightPixels), params.width);
        assertEquals(params.width, params.height);
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        View content = notificationView();
        assertTrue(content.findViewById(R.id.imgView_close).hasOnClickListeners());
        assertTrue(content.findViewById(R.id.imgView_plus).hasOnClickListeners());
        assertTrue(content.findViewById(R.id.imgView_minus).hasOnClickListeners());
    }

    @Test
    public void defaultCodeKeepsBlackWithTheStoredAlpha() {
        preferences.edit().putInt("preference_alpha", 0).putInt("preference_color_radio", -1).commit();
        Robolectric.setupService(ScreenFilterService.class);
        assertEquals(Color.argb(0, 0, 0, 0), overlayColor());
    }

    @Test
    public void plusAndMinusMoveAlphaBy12WithinItsBoundsAndStoreIt() {
        ScreenFilterService service = Robolectric.setupService(ScreenFilterService.class);
        // Each row holds the start alpha, the span, the expected alpha and the stored percent.
        // 76+12 and 100-12 give 88, stored as 34. 240+12 is capped at 242, stored as 94. 5-12 is
        // floored at 0. The stored values equal alpha * 100 / 255 rounded down.
        int[][] cases = {{76, 5, 88, 34}, {100, -5, 88, 34}, {240, 5, 242, 94}, {5, -5, 0, 0}};
        for (int[] c : cases) {
            control(service, c[0], new Intent(ALPHA_CONTROL).putExtra(SPAN, c[1]));
            assertEquals(c[2], Color.alpha(overlayColor()));
            assertEquals(c[3], preferences.getInt("preference_alpha", -1));
        }
        preferences.edit().putInt("preference_alpha", 3).commit();
        // Without the span extra the alpha stays at 100, and the old stored 3 is overwritten with
        // 100 * 100 / 255 = 39.
        control(service, 100, new Intent(ALPHA_CONTROL));
        assertEquals(100, Color.alpha(overlayColor()));
        assertEquals(39, preferences.getInt("preference_alpha", -1));
    }

    @Test
    public void closeDisablesAndStopsAndDestroyThenRemovesEverything() {
        // Built and created but not destroyed, so the test can see what CLOSE does before
        // onDestroy runs.
        ServiceController<ScreenFilterService> controller = Robolectric.buildService(ScreenFilterService.class).create();
        app.sendBroadcast(new Intent(CLOSE));
        idle();

        assertEquals(0, Color.alpha(overlayColor()));
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertNull(notification());
        controller.destroy();
        assertEverythingRemoved();
    }

    @Test
    public void destroyWithoutCloseStillRemovesEverything() {
        Robolectric.buildService(ScreenFilterService.class).create().destroy();
        assertEverythingRemoved();
    }

    private void assertEverythingRemoved() {
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
        assertTrue(windows().isEmpty());
        // A zero next-task time means nothing is left scheduled on the main looper, so the title
        // timer was cancelled.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void notificationButtonsControlTheFilterAndItsTapOpensTheSettings() throws Exception {
        ScreenFilterService service = Robolectric.setupService(ScreenFilterService.class);
        notificationView().findViewById(R.id.imgView_plus).performClick();
        idle();
        // With nothing stored, the overlay starts at alpha 76. Plus raises it by 12, and minus
        // brings it back.
        assertEquals(88, Color.alpha(overlayColor()));
        notificationView().findViewById(R.id.imgView_minus).performClick();
        idle();
        assertEquals(76, Color.alpha(overlayColor()));

        notification().contentIntent.send();
        assertEquals(IndexActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        notificationView().findViewById(R.id.imgView_close).performClick();
        idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Creates the service at the given hour and checks that the title is rebuilt at the boundary. */
    private void assertTitleRebuiltAt(int hour, int boundary, int title) {
        setHour(hour);
        Robolectric.setupService(ScreenFilterService.class);
        Calendar now = Calendar.getInstance();
        assertEquals(app.getString(title), title());

        Calendar next = (Calendar) now.clone();
        next.set(Calendar.HOUR_OF_DAY, boundary);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        if (next.before(now)) {
            next.add(Calendar.DATE, 1);
        }
        long left = next.getTimeInMillis() - now.getTimeInMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        setHour(boundary);
        // Total elapsed time is now left minus 3 seconds, which is still before the scheduled
        // rebuild.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(left - 6000));
        assertEquals(app.getString(title), title());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNotEquals(app.getString(title), title());
    }

    @Test
    public void byDayTheTitleProtectsUntil23() {
        assertTitleRebuiltAt(12, 23, R.string.eye_protector_is_protecting);
    }

    @Test
    public void afterMidnightTheTitlePromptsSleepUntil5() {
        assertTitleRebuiltAt(2, 5, R.string.prompt_to_sleep);
    }

    @Test
    public void at23TheTitlePromptsSleepUntil5() {
        // At 23 the sleep prompt is already showing, and the next boundary, 5, falls on the
        // following day.
        assertTitleRebuiltAt(23, 5, R.string.prompt_to_sleep);
    }
}
