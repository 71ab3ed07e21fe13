/*
 * Start screen that sends a picked gallery image on to EraserActivity and fills a grid with ad
 * tiles. onCreate binds the grid and the ad image view, then starts DownloadJSON, whose background
 * step fills arraylist through JSONfunctions.getRows and whose main-thread step hands those rows
 * to AdviewAdpter. The pick button opens the gallery under PICK_IMAGE, and onActivityResult
 * forwards the chosen image's uri as a string extra.
 */
package com.zentenia.doodle.movie.effect.photo.editor;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Start screen: picks the photo to edit and shows the ad tiles.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request code shared by pick and onActivityResult; a result carrying any other code is
     * ignored.
     */
    static final int PICK_IMAGE = 1;
    // Row keys of an ad's link and of its thumbnail URL, read by AdviewAdpter.
    static String FLAG = "link";
    static String THUMB_FLAG = "thumbnail";
    ArrayList<HashMap<String, String>> arraylist;
    GridView adgrid;
    ImageView adview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        adgrid = findViewById(R.id.adgrid);
        adview = findViewById(R.id.adview);
        new DownloadJSON().execute();
    }

    //Open the gallery
    public void pick(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a uri, falls through, so EraserActivity is never
        // started without an image.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent eraser = new Intent(MainActivity.this, EraserActivity.class);
            eraser.putExtra("ImageUri", data.getData().toString());
            startActivity(eraser);
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1 and leaves both streams open; ImageLoader and
     * JSONfunctions close theirs with try-with-resources.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int len;
        while ((len = input.read(buffer)) != -1) {
            output.write(buffer, 0, len);
        }
    }

    /**
     * Downloads the ad list into rows keyed FLAG / THUMB_FLAG and hands them to the grid.
     */
    private class DownloadJSON extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread. getRows returns an empty list rather than null when the
            // download fails, so the adapter always gets a list. The row keys and JSON field names
            // are the same words now, but changing FLAG renames only the row key.
            arraylist = JSONfunctions.getRows("http://assets-server.example/movie_effect/api/ads_list.php",
                    new String[]{FLAG, THUMB_FLAG}, new String[]{"link", "thumbnail"});
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            adgrid.setAdapter(new AdviewAdpter(MainActivity.this, arraylist, adview));
        }
    }
}
