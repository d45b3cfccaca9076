package com.obnemex.android.eyeprotection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class IndexActivityTest extends AppTest {

    private ActivityController<IndexActivity> open() {
        // The binding must exist before setup, because the activity binds during creation. idle
        // then delivers the connection callback.
        bindFilterService();
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        idle();
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean checked(Activity activity, int id) {
        return ((RadioButton) activity.findViewById(id)).isChecked();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Touches the exact centre of the view with no meta state. On the slider this puts
        // progress at 50.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    @Test
    public void openRestoresTheStoredSettingsAndStartsAndBindsTheFilter() {
        // Given stored alpha 95 and colour code 2, the test expects the slider and label at 85,
        // yellow checked, and overlay alpha 216.
        preferences.edit().putInt("preference_alpha", 95).putInt("preference_color_radio", 2).commit();
        IndexActivity activity = open().get();

        assertEquals(85, ((SeekBar) activity.findViewById(R.id.seekBar_light)).getProgress());
        assertEquals("85%", text(activity, R.id.tlt_alpha));
        assertTrue(checked(activity, R.id.radiobtn_color_yellow));
        assertEquals(ScreenFilterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Color.argb(216, 255, 255, 0), overlayColor());
    }

    @Test
    public void eachStoredCodeChecksItsButton() {
        // With nothing stored, black is the checked button.
        assertTrue(checked(open().get(), R.id.radiobtn_color_black));
        int[] buttons = {R.id.radiobtn_color_default, R.id.radiobtn_color_black, R.id.radiobtn_color_green,
                R.id.radiobtn_color_yellow, R.id.radiobtn_reddish_brown};
        // Codes -1 to 3 select buttons[code + 1], so -1 maps to default and 3 maps to reddish
        // brown.
        for (int code = -1; code <= 3; code++) {
            preferences.edit().putInt("preference_color_radio", code).commit();
            // No service is bound here, so only the restored radio state is checked.
            assertTrue(checked(Robolectric.buildActivity(IndexActivity.class).setup().get(), buttons[code + 1]));
        }
    }

    @Test
    public void sliderTintsLiveAndIsStoredWhenTheDragEnds() {
        IndexActivity activity = open().get();
        SeekBar seekBar = activity.findViewById(R.id.seekBar_light);
        touch(seekBar, MotionEvent.ACTION_DOWN);
        int progress = seekBar.getProgress();

        assertEquals(50, progress);
        // With progress 50, the expected alpha is 255 * 50 / 100 = 127 in integer arithmetic.
        assertEquals(Color.argb(255 * progress / 100, 0, 0, 0), overlayColor());
        assertEquals(progress + "%", text(activity, R.id.tlt_alpha));
        // While the finger is still down, the value is shown but not yet written to the
        // preferences.
        assertFalse(preferences.contains("preference_alpha"));
        touch(seekBar, MotionEvent.ACTION_UP);
        assertEquals(progress, preferences.getInt("preference_alpha", -1));
    }

    @Test
    public void eachTintSetsItsColourAndStrengthAndStoresThem() {
        IndexActivity activity = open().get();
        // Each row holds the button, the expected overlay colour, the slider progress and alpha,
        // and the stored colour code. Black at 60 gives alpha 255 * 60 / 100 = 153, and the others
        // at 30 give 76.
        int[][] tints = {
                {R.id.radiobtn_color_black, Color.argb(153, 0, 0, 0), 60, 0},
                {R.id.radiobtn_color_green, Color.argb(76, 127, 255, 0), 30, 1},
                {R.id.radiobtn_color_yellow, Color.argb(76, 255, 255, 0), 30, 2},
                {R.id.radiobtn_reddish_brown, Color.argb(76, 207, 149, 127), 30, 3}};
        for (int[] tint : tints) {
            activity.findViewById(tint[0]).performClick();
            assertEquals(tint[1], overlayColor());
            assertEquals(tint[2], ((SeekBar) activity.findViewById(R.id.seekBar_light)).getProgress());
            assertEquals(tint[2], preferences.getInt("preference_alpha", -1));
            assertEquals(tint[3], preferences.getInt("preference_color_radio", -2));
        }
    }

    @Test
    public void defaultTurnsTheFilterOff() {
        IndexActivity activity = open().get();
        activity.findViewById(R.id.radiobtn_color_default).performClick();

        // Default leaves a fully transparent overlay, removes the notification, stores code -1 and
        // alpha 0, and stops the service.
        assertEquals(0, Color.alpha(overlayColor()));
        assertNull(notification());
        assertEquals(-1, preferences.getInt("preference_color_radio", -2));
        assertEquals(0, preferences.getInt("preference_alpha", -1));
        assertEquals(ScreenFilterService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void sleepPromptShowsOnlyAtNight() {
        setHour(2);
        ActivityController<IndexActivity> controller = open();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.tlt_sleep_prompt).getVisibility());
        setHour(12);
        // Pausing and resuming makes the activity read the clock again after the zone moves from 2
        // o'clock to noon.
        controller.pause().resume();
        assertEquals(View.GONE, controller.get().findViewById(R.id.tlt_sleep_prompt).getVisibility());
    }

    @Test
    public void copyrightAndLookFarOpenTheirScreens() {
        IndexActivity activity = open().get();
        activity.findViewById(R.id.copyright).performClick();
        assertOpens(CopyRightActivity.class);
        activity.findViewById(R.id.tlt_more).performClick();
        assertOpens(LookfarActivity.class);
    }

    /**
     * Takes the next started activity intent, checks its target class, and launches it with that
     * intent. Exactly one child under android.R.id.content shows its layout was set.
     */
    private void assertOpens(Class<? extends Activity> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }
}
