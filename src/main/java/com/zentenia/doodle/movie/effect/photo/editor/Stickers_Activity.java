/*
 * Second editing screen: it decodes the picture passed under the "picture" extra into mainImage,
 * downloads the sticker list, and gives the grid a mainStickerViewAdapter bound to the
 * StickerView. next flattens the whole mlayout into one bitmap and sends it WEBP-encoded to
 * finalActivity under the same extra name. back just closes the screen.
 */
package com.zentenia.doodle.movie.effect.photo.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import sticker.StickerView;

/**
 * Puts more stickers on the picture from ToolActivity, then passes it on to finalActivity.
 */
public class Stickers_Activity extends AppCompatActivity {
    // Row key of a sticker's image URL, read by mainStickerViewAdapter for the tile and the sticker.
    static String FLAG = "stickerimage";
    ArrayList<HashMap<String, String>> arraylist;
    GridView gridView;
    ImageView mainImage;
    StickerView selectedImageView;
    RelativeLayout mlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickers);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        gridView = findViewById(R.id.gridView);
        mainImage = findViewById(R.id.mainImage);
        selectedImageView = findViewById(R.id.selectedImageView);
        mlayout = findViewById(R.id.mlayout);
        // Requires the "picture" byte array extra; there is no fallback when it is absent.
        byte[] b = getIntent().getExtras().getByteArray("picture");
        mainImage.setImageBitmap(BitmapFactory.decodeByteArray(b, 0, b.length));
        new DownloadJSON().execute();
    }

    //Pass the picture with its stickers on to the text screen
    public void next(View v) {
        mlayout.setDrawingCacheEnabled(true);
        // The drawing cache captures mlayout as it is shown, so every visible child of it lands in
        // one flattened bitmap.
        Bitmap bitmapImage = mlayout.getDrawingCache(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // WEBP at quality 50 is lossy, so colours may shift slightly each time the picture passes
        // through this step.
        bitmapImage.compress(Bitmap.CompressFormat.WEBP, 50, out);
        Intent shareActivity = new Intent(Stickers_Activity.this, finalActivity.class);
        shareActivity.putExtra("picture", out.toByteArray());
        startActivity(shareActivity);
        // Runs after the bytes are already copied into out, so dropping the cached bitmap cannot
        // affect the extra that was sent.
        mlayout.destroyDrawingCache();
    }

    public void back(View v) {
        finish();
    }

    private class DownloadJSON extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Each row holds the JSON "stickers" field under FLAG; a failed download gives an
            // empty grid rather than a null list.
            arraylist = JSONfunctions.getRows("http://assets-server.example/movie_effect/api/stickers_list.php",
                    new String[]{FLAG}, new String[]{"stickers"});
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            gridView.setAdapter(new mainStickerViewAdapter(Stickers_Activity.this, arraylist, selectedImageView));
        }
    }
}
