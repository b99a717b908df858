/*
 * Runs the game under Robolectric from main. The arguments are joined into a system property
 * because JUnitCore creates the test class itself. run() replays them against a freshly set-up
 * PTPlayer, and the process exits with 0 only if the run passed. Between steps, the main looper
 * idles for two seconds of fake time, so posted UI work finishes before the next step and before
 * the screenshot.
 */
package com.elvator.labuburun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the game under Robolectric and plays the device and its tester. Each argument
 * is "swipe" (an upward finger swipe) or a command, sent as am broadcast sends it. Afterwards the
 * screen is written to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {
    private static final String ARGS = "device.args";

    public static void main(String[] args) {
        // The arguments are joined with newlines and split back in run(). With no arguments the
        // property is empty, and its single empty step is skipped; an argument that itself
        // contains a newline becomes two steps.
        System.setProperty(ARGS, String.join("\n", args));
        Result result = JUnitCore.runClasses(Device.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to stdout, so the log lines of PTPlayer and the receiver
        // appear between the step markers.
        ShadowLog.stream = System.out;
        // setup() drives the activity through create, start and resume, so sInstance is set before
        // any broadcast is sent.
        Activity activity = Robolectric.buildActivity(PTPlayer.class).setup().get();
        for (String step : System.getProperty(ARGS, "").split("\n")) {
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("--- " + step);
            if (step.equals("swipe")) {
                swipe(activity, 200);
            } else {
                // The action and the "command" extra are what the receiver reads; TutorialJobsTest
                // sends them the same way.
                activity.sendBroadcast(new Intent("com.elvator.labuburun.TUTORIAL_ACTION")
                        .putExtra("command", step));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }

    /** A swipe of distance px upward (downward if negative) in 100 ms, from low in the middle of the window. */
    static void swipe(Activity activity, float distance) {
        View window = activity.getWindow().getDecorView();
        float x = window.getWidth() / 2f;
        // For a window 800 px high and a distance of 200, the finger goes down at y 600, moves to
        // 500 at 50 ms and lifts at 400 at 100 ms; a distance of -200 ends at 800 instead.
        float y = window.getHeight() * 0.75f;
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x, y - distance / 2, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, y - distance, 0));
    }
}
