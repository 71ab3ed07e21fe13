/*
 * Opens the image named by the "ImageUri" extra for editing. onCrt copies that image into a temp
 * file, decodes it and builds a PaintingView around the bitmap. screen then sizes the toolbar and
 * adds that view to mlayout, which is why onCrt runs first. The toolbar buttons switch the
 * PaintingView between move, erase and blur modes, set brush size from a seek bar, and undo or
 * redo. next snapshots mlayout as WEBP bytes and hands them to ToolActivity under "picture". Back
 * asks the user to rate the app or exit.
 */
package com.zentenia.doodle.movie.effect.photo.editor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.zentenia.doodle.movie.effect.photo.editor.util.PaintingView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class EraserActivity extends AppCompatActivity implements View.OnClickListener {
    public File imageFile;
    public static final String TEMP_PHOTO_FILE_NAME = "Movie effect.jpg";
     public static String TEMP_PHOTO_FILE_NAME1;
    Bitmap bitmap;
    ImageView mainImage;
    RelativeLayout mlayout,skbarlayout,title;
    PaintingView pv ;
    ImageButton move,size,previous,next,eraser,blur,undo,redo;
    SeekBar brush_size;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
        // The window is made fullscreen after the layout is set, so the status bar is hidden while
        // editing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // onCrt must run before screen(), because it creates pv and screen() adds pv to mlayout.
        onCrt();
        screen();
    }
    /**
     * Sizes the controls from a 480x800 reference, using truncating integer math. On a 1080x1920
     * screen, btn_w = 1080*74/480 = 166, btn_h = 1920*74/800 = 177, btn_wid = 1080*80/480 = 180
     * and btn_hei = 1920*80/800 = 192.
     */
    @SuppressWarnings("deprecation")
    public void screen(){
        title = findViewById(R.id.title);
        brush_size = findViewById(R.id.brush_size);
        skbarlayout = findViewById(R.id.skbarlayout);
        mlayout = findViewById(R.id.mlayout);
        mainImage = findViewById(R.id.mainImage);
        move = findViewById(R.id.move);
        size = findViewById(R.id.size);
        previous = findViewById(R.id.previous);
        eraser = findViewById(R.id.eraser);
        blur = findViewById(R.id.blur);
        undo = findViewById(R.id.undo);
        redo= findViewById(R.id.redo);
        next = findViewById(R.id.next);
        // Six tool buttons are routed to onClick. previous and next get no listener here.
        redo.setOnClickListener(this);
        undo.setOnClickListener(this);
        move.setOnClickListener(this);
        size.setOnClickListener(this);
        eraser.setOnClickListener(this);
        blur.setOnClickListener(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int wid = dm.widthPixels;
        int hei = dm.heightPixels;
        int btn_w = (wid*74/480);
        int btn_h = (hei*74/800);
        int title_hei = (hei*74/800);
        int btn_wid =(wid*80/480);
        int btn_hei =(hei*80/800);
        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(wid, title_hei);
        tlp.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        title.setLayoutParams(tlp);
        RelativeLayout.LayoutParams tl = new RelativeLayout.LayoutParams(btn_w, btn_h);
        tl.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        previous.setLayoutParams(tl);
        RelativeLayout.LayoutParams t = new RelativeLayout.LayoutParams(btn_w, btn_h);
        t.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        next.setLayoutParams(t);

        // All six tool buttons share one LayoutParams instance, so they always get the same size.
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(btn_wid,btn_hei);
        move.setLayoutParams(blp);
        eraser.setLayoutParams(blp);
        blur.setLayoutParams(blp);
        undo.setLayoutParams(blp);
        redo.setLayoutParams(blp);
        size.setLayoutParams(blp);
        // pv is added last, so it must already have been created by onCrt.
        mlayout.addView(pv);
    }


    @Override
    public void onClick(View v) {

        if (v==redo){
            pv.setMove(false);
            pv.onClickRedo();
            pv.invalidate();
            skbarlayout.setVisibility(View.GONE);
        }
        if(v==undo){
            pv.setMove(false);
            pv.onClickUndo();
            pv.invalidate();
            skbarlayout.setVisibility(View.GONE);
        }
        if(v==move){
            // Blur is cleared before move is turned on, so dragging never paints with the blur
            // brush.
            pv.setBlurBrush(false);
            pv.setMove(true);
            pv.invalidate();
            skbarlayout.setVisibility(View.GONE);
        }
        if(v==size) {
            pv.setMove(false);
            // Pressing size toggles the seek bar open or shut.
            if (skbarlayout.getVisibility()==View.VISIBLE) {
                skbarlayout.setVisibility(View.GONE);

            }
            else{skbarlayout.setVisibility(View.VISIBLE);}

            // A new listener replaces the old one on each size press. Each progress value goes
            // straight to pv as the brush size, so a progress of 30 gives setBrushSize(30).
            brush_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            pv.setBrushSize(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            pv.invalidate();
        }
        if(v==eraser){
            pv.setMove(false);
            pv.setBlurBrush(false);
            pv.invalidate();
            // The slider's current value is reapplied, so the eraser uses it even if size was
            // never pressed and no listener is attached.
            pv.setBrushSize(brush_size.getProgress());
            skbarlayout.setVisibility(View.GONE);
        }
        if(v==blur){
            pv.setBlurBrush(true);
            pv.setMove(false);
            pv.invalidate();
            skbarlayout.setVisibility(View.GONE);
        }
    }


    /**
     * Copies the image behind the "ImageUri" extra into a file under <external storage>/<app
     * name>/temp, or the app's files directory when that storage is not mounted, then decodes it
     * as pv's picture.
     */
    public void onCrt() {
        mainImage = findViewById(R.id.mainImage);
        String state;
        //create folder
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/" + getString(R.string.app_name) + "/temp");
        // The directory is created before the storage state is checked, and the boolean result is
        // ignored.
        myDir.mkdirs();

        state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            imageFile = new File(root + "/" + getString(R.string.app_name)
                    + "/temp/", "TEMP_PHOTO_FILE_NAME1");
        } else {
            imageFile = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }

        // Opening and closing a stream creates the file, or empties one that already exists,
        // before the copy.
        try {
            FileOutputStream out = new FileOutputStream(imageFile);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The activity needs an "ImageUri" extra. With no extras at all, getExtras() returns null
        // and this line throws.
        String strDt = getIntent().getExtras().getString("ImageUri");

        Uri imgUri = Uri.parse(strDt);
        // Both streams close automatically. A failed open or copy is only logged, so the file may
        // stay empty and decodeFile may then return null.
        try (InputStream inputStream = getContentResolver().openInputStream(imgUri);
             FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
            MainActivity.copyStream(inputStream, fileOutputStream);
        } catch (Exception e) {
            Log.e("TAG", "Error while creating temp file", e);
        }
        if(imageFile!=null){
            bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            // pv is built with the application context and the decoded bitmap, which may be null.
            pv = new PaintingView(getApplicationContext(),bitmap);
        }else {
            imageFile = new File(this.getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
    }
    public void back(View v){
        // Calls the superclass directly, so this exit skips the rating dialog in onBackPressed.
        super.onBackPressed();

    }
    public void next(View v){
        TEMP_PHOTO_FILE_NAME1 = "movie effect";
        // The drawing cache captures mlayout with pv's strokes, as currently rendered.
        mlayout.setDrawingCacheEnabled(true);
        Bitmap bitmapImage = mlayout.getDrawingCache(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // WEBP at quality 50 keeps the byte array small, because the whole array travels inside
        // the Intent extra.
        bitmapImage.compress(Bitmap.CompressFormat.WEBP, 50, out);
        byte[] b = out.toByteArray();
        Intent shareActivity = new Intent(EraserActivity.this, ToolActivity.class);
        shareActivity.putExtra("picture", b);
        startActivity(shareActivity);
        // The cache can be destroyed right after startActivity, because the bytes were already
        // copied into b.
        mlayout.destroyDrawingCache();
    }

    @Override
    public void onBackPressed() {
        AlertDialog alertDialog = new AlertDialog.Builder(EraserActivity.this)
                .setTitle(getString(R.string.app_name))
                .setMessage("Rate us and help us to improve the Experience")
                .setPositiveButton("Rate us!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    }
                }).setNegativeButton("Exit!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                })
                .setIcon(R.mipmap.ic_launcher).show();
    }
}
