/*
 * Checks the start screen MainActivity and the ImageLoader and JSONfunctions helpers, with
 * serveAssets run before each test. Picking a photo must forward its Uri to EraserActivity. The ad
 * grid must load thumbnails and open a store link on click. Downloads are checked for caching, for
 * a cache fallback and for a null result when a fetch fails.
 */
package com.zentenia.doodle.movie.effect.photo.editor;

import static com.zentenia.doodle.movie.effect.photo.editor.AppTestSupport.serveAssets;
import static com.zentenia.doodle.movie.effect.photo.editor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Every image URL in these tests is built on this prefix, the same host the asset lists point
     * at.
     */
    static final String IMAGES = "http://assets-server.example/movie_effect/images/";

    @Before
    public void setUp() throws Exception {
        serveAssets();
    }

    @Test
    public void pickedPhotoGoesToEraser() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.pick).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The pick button must start an activity for a result: an ACTION_PICK limited to images.
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("image/*", picker.getType());

        Uri photo = Uri.fromFile(new File("photo.png"));
        // receiveResult delivers the result as the gallery would. photo.png need not exist,
        // because the test only follows its Uri, which must reach EraserActivity unchanged as the
        // ImageUri string extra.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        Intent eraser = shadowOf(activity).getNextStartedActivity();
        assertEquals(EraserActivity.class.getName(), eraser.getComponent().getClassName());
        assertEquals(photo.toString(), eraser.getStringExtra("ImageUri"));
    }

    @Test
    public void adTilesShowThumbnailsAndOpenTheirLink() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final GridView grid = activity.findViewById(R.id.adgrid);
        // The grid must show two tiles. The second counts as loaded only once its ImageView holds
        // a BitmapDrawable, so the wait covers the background download.
        waitFor(() -> grid.getChildCount() == 2
                && ((ImageView) grid.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
        Bitmap thumb = ((BitmapDrawable) ((ImageView) grid.getChildAt(1)).getDrawable()).getBitmap();
        // The check is for an exact colour, which a default or placeholder drawable would not
        // have.
        assertEquals(0xFFD81B60, thumb.getPixel(2, 2));

        grid.getChildAt(1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=app_two", open.getDataString());
    }

    @Test
    public void downloadsFallBackToCacheAndFailWithNull() throws Exception {
        ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
        String url = IMAGES + "stickers_list/sticker_1.png";
        assertNotNull(loader.getBitmap(url));
        // A successful download is also written to the cache dir under the URL's hashCode as the
        // file name.
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), String.valueOf(url.hashCode())).isFile());

        // A picture the server lacks comes from the file cache when DisplayImage fetched it before.
        String missing = IMAGES + "stickers_list/gone.png";
        // The server has no such file and nothing is cached under its name yet, so the result is
        // null.
        assertNull(loader.getBitmap(missing));
        Bitmap cached = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(
                new File(RuntimeEnvironment.getApplication().getCacheDir(), String.valueOf(missing.hashCode())))) {
            cached.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Once a 3×3 PNG is written under the same hashCode name, the same missing URL yields that
        // cached image.
        assertEquals(3, loader.getBitmap(missing).getWidth());

        // For a list folder that does not exist the server answers 404, and the helper must return
        // null rather than throw.
        assertNull(JSONfunctions.getJSONfromURL("http://assets-server.example/movie_effect/api/no_such_list.php"));
    }
}
