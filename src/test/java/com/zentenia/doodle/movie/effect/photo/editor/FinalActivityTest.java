/*
 * Drives finalActivity, the text-editing screen, under Robolectric, launched with a 200×200 blue
 * picture in its intent. The tests check that the text dialog adds TextViews to mlayout, that
 * touches drag a text and a confirmed double tap removes it, and that the colour, font, size and
 * rotation controls act on the newest text. They also check that save writes a JPEG and offers it
 * for sharing, or reports a failure. Helpers open each dialog through the screen's own buttons and
 * fill it in as a user would, and each test starts from the fresh activity built in launch.
 */
package com.zentenia.doodle.movie.effect.photo.editor;

import static com.zentenia.doodle.movie.effect.photo.editor.AppTestSupport.picture;
import static com.zentenia.doodle.movie.effect.photo.editor.AppTestSupport.touch;
import static com.zentenia.doodle.movie.effect.photo.editor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FinalActivityTest {
    /**
     * Both fields are set again by launch before every test, so no text or dialog carries over
     * from one test to the next.
     */
    finalActivity activity;
    RelativeLayout mlayout;

    @Before
    public void launch() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), finalActivity.class)
                .putExtra("picture", picture(Color.BLUE, 200, 200));
        // setup() takes the activity through create, start and resume, so its views and listeners
        // exist before any click.
        activity = Robolectric.buildActivity(finalActivity.class, intent).setup().get();
        mlayout = activity.findViewById(R.id.mlayout);
        // Tests read child positions and sizes inside mlayout, so setup does not return until
        // mlayout has a nonzero width.
        waitFor(() -> mlayout.getWidth() > 0);
    }

    /**
     * getLatestDialog returns whichever dialog was shown last, so this relies on the textinput
     * click opening the text dialog with nothing shown after it.
     */
    Dialog textDialog() {
        activity.findViewById(R.id.textinput).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The newest child of mlayout is taken to be the added text once it has a width, so the cast
     * fails if done appends some other view last.
     */
    TextView addText(String text) throws Exception {
        Dialog dialog = textDialog();
        ((EditText) dialog.findViewById(R.id.edit_txt)).setText(text);
        dialog.findViewById(R.id.done).performClick();
        waitFor(() -> mlayout.getChildAt(mlayout.getChildCount() - 1).getWidth() > 0);
        return (TextView) mlayout.getChildAt(mlayout.getChildCount() - 1);
    }

    @Test
    public void doneAddsTheTextAndCancelAddsNothing() throws Exception {
        assertEquals("Hi", addText("Hi").getText().toString());
        // A count of 2 after one addition means mlayout holds one view besides the new text.
        assertEquals(2, mlayout.getChildCount());
        // After done, the latest dialog is no longer the text dialog but a notice, whose standard
        // message view holds the hint.
        Dialog note = ShadowDialog.getLatestDialog();
        assertEquals("Double tap on the text to delete",
                ((TextView) note.findViewById(android.R.id.message)).getText().toString());

        // Cancel on a fresh text dialog must leave the count at 2.
        textDialog().findViewById(R.id.cancel).performClick();
        assertEquals(2, mlayout.getChildCount());
    }

    @Test
    public void textDragsAndDoubleTapDeletesIt() throws Exception {
        final TextView text = addText("Hi");
        touch(text, MotionEvent.ACTION_DOWN, 10, 10);
        touch(text, MotionEvent.ACTION_MOVE, 60, 80);
        // A press at (10,10) moved to (60,80) is a travel of 50 and 70, and the text is expected
        // to end at exactly x=50, y=70.
        waitFor(() -> text.getX() == 50 && text.getY() == 70);

        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN};
        for (int i = 0; i < 3; i++) {
            // For i=0 this is a DOWN at t, for i=1 an UP at t+50 sharing downTime t, and for i=2 a
            // new DOWN whose downTime and eventTime are both t+100. That is a tap followed 100 ms
            // later by a second press, which the screen should treat as a double tap.
            text.dispatchTouchEvent(MotionEvent.obtain(t + (i == 2 ? 100 : 0), t + i * 50, actions[i], 60, 80, 0));
        }
        // The double tap asks for confirmation first. The looper is idled after the positive click
        // so any removal it posts runs before indexOfChild reports -1, which means not a child.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, mlayout.indexOfChild(text));
    }

    /**
     * SeekBar.setProgress notifies the bar's change listener even though no user touched it, which
     * is how these 0-255 values reach the picker before OK.
     */
    void pickColor(int red, int green, int blue) {
        activity.findViewById(R.id.color).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((SeekBar) picker.findViewById(R.id.redSeekBar)).setProgress(red);
        ((SeekBar) picker.findViewById(R.id.greenSeekBar)).setProgress(green);
        ((SeekBar) picker.findViewById(R.id.blueSeekBar)).setProgress(blue);
        picker.findViewById(R.id.okColorButton).performClick();
    }

    @Test
    public void colorPickerColoursTheNewestText() throws Exception {
        TextView first = addText("one");
        TextView newest = addText("two");
        pickColor(0, 255, 0);
        // Only the newest text takes the colour. The older one keeps white, its expected starting
        // colour.
        assertEquals(Color.GREEN, newest.getCurrentTextColor());
        assertEquals(Color.WHITE, first.getCurrentTextColor());
    }

    void chooseFont(int position) {
        activity.findViewById(R.id.font).performClick();
        ListView fonts = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        // The font list must hold exactly three entries. performItemClick with a null view still
        // fires the list's item listener for that position.
        assertEquals(3, fonts.getAdapter().getCount());
        fonts.performItemClick(null, position, 0);
    }

    @Test
    public void fontSetsTheNewestTextOrAsksForTextFirst() throws Exception {
        chooseFont(1);
        // With no text yet, choosing a font shows a toast and opens the text dialog instead, which
        // is recognised by its edit_txt field.
        assertEquals("Add Text First", ShadowToast.getTextOfLatestToast());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edit_txt));

        TextView text = addText("Hi");
        Typeface before = text.getTypeface();
        chooseFont(1);
        // assertNotSame compares references, so any new Typeface object passes, even one that
        // looks the same.
        assertNotSame(before, text.getTypeface());
    }

    @Test
    public void barsSizeAndRotateTheNewestText() throws Exception {
        TextView text = addText("Hi");
        activity.findViewById(R.id.size).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.skbr).getVisibility());
        // The size button shows the skbr bar and hides the rotation bar.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rotatee).getVisibility());
        ((SeekBar) activity.findViewById(R.id.sizee)).setProgress(40);
        // Progress maps one to one onto the text size in pixels (getTextSize is in px), so 40
        // gives 40.
        assertEquals(40f, text.getTextSize(), 0.01);

        activity.findViewById(R.id.roatate).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.sizee).getVisibility());
        ((SeekBar) activity.findViewById(R.id.rotatee)).setProgress(90);
        // Rotation also maps one to one: progress 90 gives 90 degrees.
        assertEquals(90f, text.getRotation(), 0.01);
    }

    @Test
    public void saveWritesTheTextedPictureAndShares() throws Exception {
        // Save is expected to check for mounted storage before writing anything.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TextView text = addText("WWWW");
        pickColor(0, 255, 0);
        activity.findViewById(R.id.save).performClick();

        File saved = new File(Environment.getExternalStorageDirectory(),
                activity.getString(R.string.app_name) + "/Movie effect1.JPEG");
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        boolean green = false;
        // The scan uses the text's bounds in mlayout coordinates, so it relies on the saved image
        // sharing those coordinates. The thresholds are loose because JPEG compression shifts
        // colours, and one strongly green pixel is enough.
        for (int x = text.getLeft(); x < text.getRight(); x++) {
            for (int y = text.getTop(); y < text.getBottom(); y++) {
                int pixel = jpeg.getPixel(x, y);
                green |= Color.green(pixel) > 200 && Color.red(pixel) < 80 && Color.blue(pixel) < 80;
            }
        }
        assertTrue(green);
        // The image centre still shows the blue launch picture under the text.
        assertTrue(Color.blue(jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2)) > 200);

        // Sharing goes through a chooser that wraps an ACTION_SEND of any image type, with the
        // saved file's Uri as the stream.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.prcv).performClick();
        // prcv is expected to close the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveThatCannotWriteSaysSoAndSharesNothing() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File notAFolder = new File(activity.getCacheDir(), "storage");
        notAFolder.createNewFile();
        // With external storage pointed at an ordinary file, no folder can be made beneath it, so
        // writing the image must fail.
        ShadowEnvironment.setExternalStorageDirectory(notAFolder.toPath());
        activity.findViewById(R.id.save).performClick();
        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
        // A failed save must start no share chooser.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
