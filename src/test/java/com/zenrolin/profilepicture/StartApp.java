/*
 * Starts the app's launcher activity as the manifest names it, then lets asynchronous image loads
 * settle. It prints every visible text on the screen and in a showing dialog, and saves a PNG of
 * both. The screen is drawn first. A showing dialog is then drawn at the bottom edge over a
 * translucent dark layer. Nothing is asserted; the test fails only if starting, drawing or writing
 * throws.
 */
package com.zenrolin.profilepicture;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a launcher would (AppImpl, then the manifest's launcher activity), prints the
 * texts on screen and saves a screenshot to target/screenshot.png. Run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Class.forName returns Class<?>, so narrowing it to an Activity class needs an unchecked
        // cast.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // lets Glide's background loads (the banner) reach the main thread
        for (int i = 0; i < 40; i++) {
            // 40 rounds of 50 ms give other threads about two seconds of real time, and each idle
            // then runs whatever they posted to the main looper.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + context.getApplicationInfo().className + " started " + launcher.getName());
        printTexts(screen);
        // This is null when no dialog has been shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }

        int width = screen.getWidth(), height = screen.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap starts fully transparent, so the white fill gives the screenshot
        // an opaque background.
        canvas.drawColor(Color.WHITE);
        screen.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            canvas.drawColor(0x66000000);
            // The dialog has its own window, so its decor view is not part of the screen's tree
            // and must be drawn separately.
            drawAtBottom(dialog.getWindow().getDecorView(), canvas, width, height);
        }
        // The path is relative to the working directory, and writing fails if the target folder
        // does not exist.
        File out = new File("target/screenshot.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== screenshot " + out.getAbsolutePath());
    }

    /**
     * Measures the view at the full width and at most the screen height, then lays it out at its
     * own height. It shifts the canvas so the view's bottom meets the canvas bottom: a 600-pixel
     * dialog on a 1920-pixel canvas is drawn from y 1320. save and restore undo the shift.
     */
    private static void drawAtBottom(View view, Canvas canvas, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, width, view.getMeasuredHeight());
        canvas.save();
        canvas.translate(0, height - view.getMeasuredHeight());
        view.draw(canvas);
        canvas.restore();
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE is skipped along with all its
     * children, and only TextViews with non-empty text are printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
