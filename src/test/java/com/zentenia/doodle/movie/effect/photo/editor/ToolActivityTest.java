/*
 * Exercises ToolActivity, the composition screen launched with a 100×100 green picture, and the
 * Stickers_Activity screen it leads to, with serveAssets run before each test. Option tests tap
 * background, sticker, frame or dispersion, choose the first tile, and read a pixel from the view
 * that option fills. Other tests drag and pinch the picture inside selectedImageView, check the
 * offline alerts, the numbered JPEG save and its failure toast, and follow next and previous
 * between screens. Pixels come either from an ImageView's own bitmap (shown) or from a rendered
 * Bitmap of a whole view (centre).
 */
package com.zentenia.doodle.movie.effect.photo.editor;

import static com.zentenia.doodle.movie.effect.photo.editor.AppTestSupport.picture;
import static com.zentenia.doodle.movie.effect.photo.editor.AppTestSupport.render;
import static com.zentenia.doodle.movie.effect.photo.editor.AppTestSupport.serveAssets;
import static com.zentenia.doodle.movie.effect.photo.editor.AppTestSupport.swipe;
import static com.zentenia.doodle.movie.effect.photo.editor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ToolActivityTest {
    ToolActivity activity;
    View stickers;

    @Before
    public void setUp() throws Exception {
        serveAssets();
    }

    void launch() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToolActivity.class)
                .putExtra("picture", picture(Color.GREEN, 100, 100));
        activity = Robolectric.buildActivity(ToolActivity.class, intent).setup().get();
        stickers = activity.findViewById(R.id.selectedImageView);
        // Drags and renders need selectedImageView laid out, so this waits until it has a width.
        waitFor(() -> stickers.getWidth() > 0);
    }

    /** Taps an option twice (fetch, then show) and then its first tile. */
    void tapFirstTile(int option) throws Exception {
        launch();
        final GridView grid = activity.findViewById(R.id.coverpagegridView);
        activity.findViewById(option).performClick();
        // After the first tap the grid is still GONE, while its adapter fills with the two entries
        // the server lists.
        assertEquals(View.GONE, grid.getVisibility());
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        activity.findViewById(option).performClick();
        // After the second tap the grid has two child tiles, and the first must show a thumbnail
        // before it can be clicked.
        waitFor(() -> grid.getChildCount() == 2 && ((ImageView) grid.getChildAt(0)).getDrawable() != null);
        grid.getChildAt(0).performClick();
        // Idling runs anything the tile click posted to the main looper before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * x and y are bitmap coordinates, not view coordinates. The cast fails if the option set
     * anything other than a BitmapDrawable.
     */
    int shown(int id, int x, int y) {
        ImageView view = activity.findViewById(id);
        assertEquals(View.VISIBLE, view.getVisibility());
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(x, y);
    }

    int centre(View view) {
        return render(view).getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void backgroundTileShowsBehindThePicture() throws Exception {
        tapFirstTile(R.id.background);
        // The background tile's image must appear in flagg.
        assertEquals(0xFF1E88E5, shown(R.id.flagg, 10, 10));
    }

    @Test
    public void stickerTileAddsASticker() throws Exception {
        tapFirstTile(R.id.sticker);
        // The sticker is drawn into selectedImageView, so its colour shows at the view's centre.
        assertEquals(0xFFE53935, centre(stickers));
    }

    @Test
    public void frameTileShowsTheFrameOverThePicture() throws Exception {
        tapFirstTile(R.id.frame);
        // The frame is opaque at its corner but fully transparent (0) at (120,160), where the
        // picture beneath shows through.
        assertEquals(0xFFFFB300, shown(R.id.framee, 5, 5));
        assertEquals(0, shown(R.id.framee, 120, 160));
    }

    @Test
    public void dispersionTileShowsTheOverlay() throws Exception {
        tapFirstTile(R.id.pixel);
        // The dispersion tile's image must appear in pixell.
        assertEquals(0xFF8E24AA, shown(R.id.pixell, 120, 160));
    }

    /**
     * Pointer i gets id i and the coordinates xy[2i] and xy[2i+1], so (a,b,c,d) gives two pointers
     * at (a,b) and (c,d). The long obtain overload is used because it takes several pointers. Its
     * trailing arguments set meta state, buttons, device, edge flags, source and flags to 0 and
     * the x/y precision to 1.
     */
    static MotionEvent fingers(int action, float... xy) {
        // An odd-length array drops its last value.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pictureIsTheFirstStickerAndFingersDragAndScaleIt() throws Exception {
        launch();
        float cx = stickers.getWidth() / 2f;
        float cy = stickers.getHeight() / 2f;
        // The launch picture is the first thing drawn, centred in the view.
        assertTrue(Color.green(centre(stickers)) > 200);
        swipe(stickers, cx, cy, cx + 50, cy);
        // If the picture is drawn 100 px wide, it spans cx-50 to cx+50 at first and cx to cx+100
        // after the 50 px swipe. That is why cx+80 must be green and cx-20 clear.
        assertTrue(Color.green(render(stickers).getPixel((int) cx + 80, (int) cy)) > 200);
        assertEquals(0, Color.alpha(render(stickers).getPixel((int) cx - 20, (int) cy)));

        float mid = cx + 50;
        stickers.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, mid - 20, cy));
        // The pointer index is packed into the action: 1 << ACTION_POINTER_INDEX_SHIFT marks
        // pointer 1 as the one going down.
        stickers.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, mid - 20, cy, mid + 20, cy));
        // The fingers spread from 40 px apart to 80 px around mid = cx+50, doubling their
        // distance. A picture 200 px wide centred there would span cx-50 to cx+150, so cx+140 and
        // cx-40 must now be green.
        stickers.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, mid - 40, cy, mid + 40, cy));
        assertTrue(Color.green(render(stickers).getPixel((int) cx + 140, (int) cy)) > 200);
        assertTrue(Color.green(render(stickers).getPixel((int) cx - 40, (int) cy)) > 200);
    }

    @Test
    public void offlineOptionsAskToTurnOnTheNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        launch();
        AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(atStart);
        activity.findViewById(R.id.sticker).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // One alert already shows on launch, and tapping sticker while offline must show a second,
        // different one.
        assertNotEquals(atStart, dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Its positive button must open the system settings screen.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void saveWritesTheNextNumberedJpeg() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("count", 4).commit();
        launch();
        activity.findViewById(R.id.save).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(),
                activity.getString(R.string.app_name) + "/Fire Effect Movie Editor5.JPEG");
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
        assertEquals("Save to : " + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // The saved path must have been passed to the media scanner as well as shown in the toast.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
    }

    @Test
    public void saveThatCannotWriteSaysSo() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File notAFolder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "storage");
        notAFolder.createNewFile();
        // With external storage pointed at an ordinary file, no folder can be made beneath it, so
        // the save must fail.
        ShadowEnvironment.setExternalStorageDirectory(notAFolder.toPath());
        launch();
        activity.findViewById(R.id.save).performClick();
        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Works on either screen. The picture extra must decode as an image, and the intent is
     * returned so the next screen can be built from it.
     */
    Intent next(android.app.Activity from, Class<?> to) {
        from.findViewById(R.id.next).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
        byte[] b = next.getByteArrayExtra("picture");
        assertNotNull(BitmapFactory.decodeByteArray(b, 0, b.length));
        return next;
    }

    @Test
    public void nextSendsTheCompositionToStickersAndBackLeaves() throws Exception {
        launch();
        next(activity, Stickers_Activity.class);
        activity.findViewById(R.id.previous).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stickersScreenAddsStickersAndGoesOnToText() throws Exception {
        launch();
        Stickers_Activity screen = Robolectric.buildActivity(Stickers_Activity.class,
                next(activity, Stickers_Activity.class)).setup().get();
        final GridView grid = screen.findViewById(R.id.gridView);
        // The second tile counts as ready only once its thumbnail drawable is set.
        waitFor(() -> grid.getChildCount() == 2 && ((ImageView) grid.getChildAt(1)).getDrawable() != null);
        View view = screen.findViewById(R.id.selectedImageView);
        grid.getChildAt(1).performClick();
        // Clicking the tile must add its sticker to selectedImageView, sampled 20 px below the
        // centre.
        assertEquals(0xFFFDD835, render(view).getPixel(view.getWidth() / 2, view.getHeight() / 2 + 20));
        next(screen, finalActivity.class);
        screen.findViewById(R.id.previous).performClick();
        assertTrue(screen.isFinishing());
    }
}
