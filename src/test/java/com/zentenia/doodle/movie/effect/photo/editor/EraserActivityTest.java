/*
 * Drives EraserActivity on a 200×200 solid red picture and checks the pixels of its erasing view.
 * open writes the picture to the cache dir, starts the activity with its file uri, waits for
 * layout and takes mlayout's second child as that view. alphaAt renders the view and reads one
 * pixel's alpha: 0 means erased, 255 untouched.
 */
package com.zentenia.doodle.movie.effect.photo.editor;

import static com.zentenia.doodle.movie.effect.photo.editor.AppTestSupport.render;
import static com.zentenia.doodle.movie.effect.photo.editor.AppTestSupport.swipe;
import static com.zentenia.doodle.movie.effect.photo.editor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EraserActivityTest {
    EraserActivity activity;
    View pv;
    float cx, cy;

    @Before
    public void launch() throws Exception {
        open(Environment.MEDIA_MOUNTED);
    }

    /**
     * The storage state is set before launch so the activity sees it while it loads the picture.
     */
    void open(String storage) throws Exception {
        ShadowEnvironment.setExternalStorageState(storage);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap red = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EraserActivity.class)
                .putExtra("ImageUri", Uri.fromFile(photo).toString());
        activity = Robolectric.buildActivity(EraserActivity.class, intent).setup().get();
        final RelativeLayout mlayout = activity.findViewById(R.id.mlayout);
        // cx and cy come from this child's size, so the wait lasts until it has been laid out.
        waitFor(() -> mlayout.getChildAt(1).getWidth() > 0);
        pv = mlayout.getChildAt(1);
        cx = pv.getWidth() / 2f;
        cy = pv.getHeight() / 2f;
    }

    int alphaAt(float x, float y) {
        return Color.alpha(render(pv).getPixel((int) x, (int) y));
    }

    @Test
    public void opensThePictureWithoutExternalStorage() throws Exception {
        // Opens a second activity with storage unmounted; the picture must still load from the
        // cache file.
        open(Environment.MEDIA_UNMOUNTED);
        assertEquals(Color.RED, render(pv).getPixel((int) cx, (int) cy));
    }

    @Test
    public void strokeErasesAsWideAsTheBarSays() {
        activity.findViewById(R.id.size).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.skbarlayout).getVisibility());
        ((SeekBar) activity.findViewById(R.id.brush_size)).setProgress(10);
        // A 120 px horizontal stroke through the centre; its ends lie 60 px on either side.
        swipe(pv, cx - 60, cy, cx + 60, cy);
        assertEquals(0, alphaAt(cx, cy));
        // Pixels 20 px above and below stay opaque, so progress 10 gives a brush narrower than 40
        // px on screen.
        assertEquals(255, alphaAt(cx, cy + 20));
        assertEquals(255, alphaAt(cx, cy - 20));
        // 100 px right lies past the stroke's end at 60 px, beyond the reach of its round cap.
        assertEquals(255, alphaAt(cx + 100, cy));

        // The eraser button goes back to the plain eraser at the bar's size.
        activity.findViewById(R.id.blur).performClick();
        ((SeekBar) activity.findViewById(R.id.brush_size)).setProgress(40);
        // Blur is chosen first and the size changed, so pressing eraser must both leave blur and
        // take the bar's current size of 40.
        activity.findViewById(R.id.eraser).performClick();
        swipe(pv, cx - 60, cy + 60, cx + 60, cy + 60);
        // 25 px below the stroke the wider brush has erased; 45 px below it has not.
        assertEquals(0, alphaAt(cx, cy + 60 + 25));
        assertEquals(255, alphaAt(cx, cy + 60 + 45));
    }

    @Test
    public void blurBrushLeavesSoftEdges() {
        activity.findViewById(R.id.blur).performClick();
        swipe(pv, cx - 60, cy, cx + 60, cy);
        int soft = 0;
        // Counts half-transparent pixels in a 100-pixel column across the stroke; a blurred edge
        // gives several, a hard edge few.
        for (int y = (int) cy - 50; y < cy + 50; y++) {
            int alpha = alphaAt(cx, y);
            soft += alpha > 0 && alpha < 255 ? 1 : 0;
        }
        assertTrue(soft >= 8);
        assertTrue(alphaAt(cx, cy) < 60);
    }

    @Test
    public void moveModeMovesWithoutErasing() {
        activity.findViewById(R.id.move).performClick();
        swipe(pv, cx, cy, cx + 40, cy);
        // After the 40 px drag right, x 20 shows nothing because the picture's left edge has moved
        // past it, and the centre stays opaque, so nothing was erased.
        assertEquals(0, alphaAt(20, cy));
        assertEquals(255, alphaAt(cx, cy));
        swipe(pv, cx + 40, cy, cx, cy);
        assertEquals(255, alphaAt(20, cy));
        assertEquals(255, alphaAt(cx + 20, cy));
    }

    @Test
    public void undoRestoresAndRedoErasesAgain() {
        swipe(pv, cx - 60, cy, cx + 60, cy);
        activity.findViewById(R.id.undo).performClick();
        assertEquals(255, alphaAt(cx, cy));
        activity.findViewById(R.id.redo).performClick();
        assertEquals(0, alphaAt(cx, cy));
    }

    @Test
    public void nextSendsTheErasedPictureToTools() {
        swipe(pv, cx - 60, cy, cx + 60, cy);
        activity.findViewById(R.id.next).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ToolActivity.class.getName(), next.getComponent().getClassName());
        byte[] b = next.getByteArrayExtra("picture");
        Bitmap picture = BitmapFactory.decodeByteArray(b, 0, b.length);
        // The stroke's centre is transparent in the sent bytes; the red check uses > 200 rather
        // than 255 to allow for lossy encoding.
        assertEquals(0, Color.alpha(picture.getPixel((int) cx, (int) cy)));
        assertTrue(Color.red(picture.getPixel((int) cx, (int) cy + 50)) > 200);
    }

    @Test
    public void backLeavesAndBackKeyAsksToRate() {
        activity.onBackPressed();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog click before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        // The on-screen previous button, unlike the back key, finishes without asking.
        activity.findViewById(R.id.previous).performClick();
        assertTrue(activity.isFinishing());
    }
}
