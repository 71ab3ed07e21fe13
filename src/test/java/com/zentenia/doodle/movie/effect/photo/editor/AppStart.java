/*
 * Renders the start screen to target/start-screen.png once its ads are shown. It starts the local
 * asset server so the ad list and thumbnails can download, launches MainActivity, and runs the
 * main looper until the grid has tiles and its last tile has a drawable. Then it draws the
 * window's decor view into a bitmap and writes it as PNG.
 */
package com.zentenia.doodle.movie.effect.photo.editor;

import static com.zentenia.doodle.movie.effect.photo.editor.AppTestSupport.render;
import static com.zentenia.doodle.movie.effect.photo.editor.AppTestSupport.serveAssets;
import static com.zentenia.doodle.movie.effect.photo.editor.AppTestSupport.waitFor;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/** The start (README): the host's part, launching the app and writing its start screen to a PNG. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        serveAssets();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final GridView grid = activity.findViewById(R.id.adgrid);
        // The cast expects every grid child to be an ImageView.
        waitFor(() -> grid.getChildCount() > 0
                && ((ImageView) grid.getChildAt(grid.getChildCount() - 1)).getDrawable() != null);
        View screen = activity.getWindow().getDecorView();
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            render(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
