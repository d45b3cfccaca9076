/*
 * Launches the app the way the launcher would and reports what a person would see on the first
 * screen. It binds the filter service first, builds whichever activity the package's launch intent
 * names, and then lets queued work run. It then prints the visible texts, the checked colour, the
 * slider position, the overlay colour and the notification title. Finally it draws the whole
 * window into a PNG file.
 */
package com.obnemex.android.eyeprotection;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: Robolectric plays the device. It launches the app as Android would and prints what a
 * person would see. Run with: mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The binding has to be registered before the activity is built, so that the activity's
        // bindService call receives the service's binder.
        bindFilterService();
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs the tasks queued on the main looper during setup, such as the service connection
        // callback, so the overlay and notification exist before they are read.
        idle();

        View root = activity.getWindow().getDecorView();
        print(root);
        RadioGroup colors = activity.findViewById(R.id.radiogroup_colors);
        // When no button is checked, the group returns -1 as the id and the lookup gives null,
        // which is printed as "none".
        RadioButton checked = activity.findViewById(colors.getCheckedRadioButtonId());
        System.out.println("checked colour: " + (checked == null ? "none" : checked.getText()));
        System.out.println("slider: " + ((SeekBar) activity.findViewById(R.id.seekBar_light)).getProgress());
        System.out.printf("overlay colour: #%08X%n", overlayColor());
        System.out.println("notification title: " + title());

        // Ends running state animations on drawables so the captured image shows their final
        // state.
        root.jumpDrawablesToCurrentState();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen drawn to target/screen.png");
    }

    /**
     * Walks the view tree depth first and skips any view that is not VISIBLE, together with its
     * subtree. A TextView is printed only if its text is non-empty. The instanceof check on
     * TextView comes first, so only non-TextView groups are descended into.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
