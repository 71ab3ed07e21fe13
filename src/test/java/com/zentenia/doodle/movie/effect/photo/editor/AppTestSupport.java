/*
 * Helpers shared by the app's Robolectric tests. serveAssets starts the asset server once per run,
 * waitFor alternates looper time with real time so background loads can finish, and the rest build
 * input pictures and touches and read back pixels.
 */
package com.zentenia.doodle.movie.effect.photo.editor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import assetserver.AssetServer;

/** What the tests share: the asset server stand-in, waiting on the main looper, touches and pixels. */
final class AppTestSupport {
    private static boolean serving;

    /**
     * The flag is read and set under the class lock, so a second test class does not start the
     * server again.
     */
    static synchronized void serveAssets() throws Exception {
        if (!serving) {
            AssetServer.start(new File("stubs/assets-server"));
            serving = true;
        }
    }

    /** Runs the main looper, frames included, until the condition holds (10 s at most). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            // Runs the main-looper tasks due within the next 20 ms of looper time; the sleep below
            // gives real threads, such as the image executor and AsyncTask workers, time to post
            // their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // A last check, so a condition met during the final sleep still passes; otherwise it fails
        // with "timed out".
        assertTrue("timed out", condition.call());
    }

    /** A picture of one colour, sent as EraserActivity sends it. */
    static byte[] picture(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // WEBP at quality 50 is lossy, so decoded pixels may differ slightly from color.
        bitmap.compress(Bitmap.CompressFormat.WEBP, 50, out);
        return out.toByteArray();
    }

    static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void swipe(View view, float x1, float y1, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 10; i++) {
            // Ten evenly spaced moves: from x 0 to 100 they land at 10, 20, … 100, then the up
            // comes at the end point.
            touch(view, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
        }
        touch(view, MotionEvent.ACTION_UP, x2, y2);
    }

    private AppTestSupport() {
    }
}
