/*
 * Loads a picture handed over as bytes into a sticker view and lets the user layer backgrounds,
 * stickers, frames and dispersion overlays chosen from remote JSON lists, then saves the composed
 * layout or passes it on. onCreate binds and scales the views, puts the picture into the sticker
 * view and picks the temp file location that saveas writes to first. Each option handler sets the
 * static TAG, id, jsonimage and jsonthumbnails fields before starting DownloadJSON. The background
 * task reads those fields to fetch and parse the list, and onPostExecute uses TAG to choose which
 * adapter fills the shared grid. Saving and "next" both render mlayout through its drawing cache.
 */
package com.zentenia.doodle.movie.effect.photo.editor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sticker.StickerView;

public class ToolActivity extends AppCompatActivity {
    ProgressDialog mProgressDialog;
    ListViewAdapter adapter;
    PixelViewAdapter pxadapter;

    /**
     * Selects the adapter built in onPostExecute: 1 background, 2 sticker, 3 frame, 4 dispersion;
     * any other value leaves the grid's adapter unchanged.
     */
    static int TAG;
    StickerViewAdapter stadapter;

    /**
     * Rebuilt by each DownloadJSON run; every map holds the keys "Backgroundid", "backgroundimage"
     * and "thumbbackground", the same strings as RANK, FLAG and THUMB_FLAG below.
     */
    ArrayList<HashMap<String, String>> arraylist;

    /**
     * These statics are read by DownloadJSON while it runs: id becomes part of the request path,
     * and jsonimage and jsonthumbnails name the per-item JSON fields to read.
     */
    static String id;
    static String jsonimage;
    static String jsonthumbnails;
    frameViewAdapter frameadapter;
    JSONObject jsonobject;
    JSONArray jsonarray;
    ListView listview;
    static String RANK = "Backgroundid";
    static String FLAG = "backgroundimage";
    static String THUMB_FLAG = "thumbbackground";
    public static String TEMP_PHOTO_FILE_NAME = "funny_faces.jpg";
    /**
     * Prefix of the output file name; next() and saveas() each assign it before use.
     */
    public static String TEMP_PHOTO_FILE_NAME1;
    Bitmap bitmap;
    Bitmap frameBitmap;

    GridView coverpagegridView;
    ImageButton previous;
    ImageButton next;
    ImageButton save;
    ImageButton sticker;
    ImageButton frame;
    ImageButton pixel;

    ImageButton background;
    ImageView framee;
    ImageView pixell;
    public File imageFile;
    /**
     * Set by createAppDir; saveas writes the JPEG here first and then copies it to the numbered
     * output file.
     */
    File mFileTemp1;
    StickerView selectedImageView;
    ImageView mainImage;
    public File imageSaveFile = null;
    private boolean issaved = false;
    private ImageLoader imageLoader;
    SeekBar brush_size;
    ImageView flagg;
    RelativeLayout mlayout;
    Gallery simpleGallery1;
    RelativeLayout title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool);

        imageLoader = new ImageLoader(this);
        flagg = findViewById(R.id.flagg);
        framee = findViewById(R.id.framee);
        pixell = findViewById(R.id.pixell);
        // Runs after setContentView so the window is already set up when the full-screen flag is
        // applied.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Called for its side effect only: when offline it shows the settings dialog, and the
        // returned flag is ignored here.
        checkInternetConnection();
        screen();
        // onCrt looks up selectedImageView itself, so it does not depend on screen(); mlayout is
        // bound afterwards and must be set before next() or saveas() run.
        onCrt();
        mlayout = findViewById(R.id.mlayout);
        //Create App Folder
        createAppDir();
    }


    /* Check if there is any connectivity */
    private boolean checkInternetConnection() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isInternetPresent = false;
        // All three checks must pass: an active network must exist, be available and be connected;
        // otherwise the dialog is shown and false is returned.
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            showNetworkDialog();
        }

        return isInternetPresent;
    }

    /* Alert to ask user to turn on network */
    private void showNetworkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ToolActivity.this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.dialog_message));
        String positiveText = getString(android.R.string.ok);
        // OK opens the system settings screen with request code 0; Cancel only dismisses the
        // dialog.
        builder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                Settings.ACTION_SETTINGS);
                        startActivityForResult(intent, 0);
                    }
                });

        String negativeText = getString(android.R.string.cancel);
        builder.setNegativeButton(negativeText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    //Bind the views and scale the layout to the screen size
    public void screen() {

        coverpagegridView = findViewById(R.id.coverpagegridView);
        previous = findViewById(R.id.previous);
        next = findViewById(R.id.next);
        save = findViewById(R.id.save);
        sticker = findViewById(R.id.sticker);
        pixel = findViewById(R.id.pixel);
        background = findViewById(R.id.background);
        frame = findViewById(R.id.frame);
        mainImage = findViewById(R.id.mainImage);
        title = findViewById(R.id.title);

        //Finding out the width and height of screen
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Raw pixel size of the display; every size below scales a 480x800 reference value by
        // these numbers.
        int w1 = dm.widthPixels;
        int h1 = dm.heightPixels;

        //Reference sizes on a 480x800 screen
        int max_Button_Height = 74;
        int max_Button_Width = 74;
        int max_Text_Height = 80;
        int max_Text_Width = 90;
        int max_Img_Height = 60;
        int max_Img_Width = 45;
        int scaled_spaceBtw = 0;

        int max_Width1 = 480;
        int max_Height1 = 800;

        // Integer scaling, e.g. on a 1080x1920 screen: title height 74*1920/800 = 177 and button
        // width 74*1080/480 = 166. Widths follow the screen width and heights follow the screen
        // height, so the aspect ratio changes on screens that are not 3:5.
        int tit_Height = (max_Button_Height * h1) / max_Height1;

        int img_Button_Width = (max_Button_Width * w1) / max_Width1;
        int img_Button_Height = (max_Button_Height * h1) / max_Height1;
        int img_Text_Width = (max_Text_Width * w1) / max_Width1;
        int img_Text_Height = (max_Text_Height * h1) / max_Height1;
        int img_Img_Width = (max_Img_Width * w1) / max_Width1;
        int img_Img_Height = (max_Img_Height * h1) / max_Height1;

        // scaled_spaceBtw is 0, so this left margin is always 0.
        int spaceBtw2 = (scaled_spaceBtw * w1) / max_Width1;

        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(w1, tit_Height);
        tlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        title.setLayoutParams(tlp);

        //			previous / next
        RelativeLayout.LayoutParams tl = new RelativeLayout.LayoutParams(img_Button_Width, img_Button_Height);
        tl.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        RelativeLayout.LayoutParams t = new RelativeLayout.LayoutParams(img_Button_Width, img_Button_Height);
        t.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);


        //Effects
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(img_Text_Width, img_Text_Height);
        // One LayoutParams instance is shared by all the option buttons, so they all get the same
        // scaled size.
        blp.setMargins(spaceBtw2, 0, 0, 0);
//			grid
        RelativeLayout.LayoutParams glp = new RelativeLayout.LayoutParams(img_Img_Width, img_Img_Height);

        previous.setLayoutParams(tl);
        next.setLayoutParams(t);

        background.setLayoutParams(blp);
        sticker.setLayoutParams(blp);
        pixel.setLayoutParams(blp);
        frame.setLayoutParams(blp);
        sticker.setLayoutParams(blp);
        save.setLayoutParams(blp);

    }

    public void onCrt() {
        // The launching intent must carry a byte array under "picture", the same key next() uses
        // when it hands the image on.
        byte[] b = getIntent().getExtras().getByteArray("picture");
        Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
        Drawable d = new BitmapDrawable(getResources(), bmp);
        selectedImageView = findViewById(R.id.selectedImageView);
        // The picture is added as a sticker, so the user can move and resize it like any other
        // sticker.
        selectedImageView.addSticker(d);
    }

    //Pass the composed image on to the sticker screen
    public void next(View v) {
        TEMP_PHOTO_FILE_NAME1 = "Movie_effect";
        mlayout.setDrawingCacheEnabled(true);
        // Renders the current contents of mlayout. The bitmap is compressed to WEBP at quality 50,
        // and the bytes go to the next screen under the "picture" key.
        Bitmap bitmapImage = mlayout.getDrawingCache(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmapImage.compress(Bitmap.CompressFormat.WEBP, 50, out);
        byte[] b = out.toByteArray();

        Intent shareActivity = new Intent(ToolActivity.this, Stickers_Activity.class);
        shareActivity.putExtra("picture", b);
        startActivity(shareActivity);

        // The byte array has already been copied out, so freeing the cached bitmap after starting
        // the next screen is harmless.
        mlayout.destroyDrawingCache();
    }

    //Go back
    public void back(View v) {
        // Calls the superclass handler directly instead of the onBackPressed override below; both
        // end this screen.
        super.onBackPressed();
    }

    //Back Ground option
    public void background(View v) {
        // The statics must be set before DownloadJSON starts, since doInBackground reads them. A
        // tap while the grid is visible hides it and starts a fetch; a tap while it is hidden only
        // shows it again.
        TAG = 1;
        id = "background_list";
        jsonimage = "main_image";
        jsonthumbnails = "thumbnail";
        if (coverpagegridView.getVisibility() == View.VISIBLE) {
            coverpagegridView.setVisibility(View.GONE);
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
                new DownloadJSON().execute();
            } else {
                showNetworkDialog();
            }
        } else {
            coverpagegridView.setVisibility(View.VISIBLE);
        }
        // The main image is hidden in both branches.
        mainImage.setVisibility(View.INVISIBLE);
    }

    //Sticker Option
    public void sticker(View v) {
        TAG = 2;
        id = "stickers_list";
        // Sticker items use one JSON field for both the full image and the thumbnail.
        jsonimage = "stickers";
        jsonthumbnails = "stickers";
        if (coverpagegridView.getVisibility() == View.VISIBLE) {
            coverpagegridView.setVisibility(View.GONE);
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr.getActiveNetworkInfo() != null
                    && conMgr.getActiveNetworkInfo().isAvailable()
                    && conMgr.getActiveNetworkInfo().isConnected()) {
                new DownloadJSON().execute();
            } else {
                showNetworkDialog();
            }
        } else {
            coverpagegridView.setVisibility(View.VISIBLE);
        }

        mainImage.setVisibility(View.INVISIBLE);
    }

    // Frame Option
    public void frame(View v) {
        TAG = 3;
        id = "frame_list";
        jsonimage = "main_image";
        jsonthumbnails = "thumbnail";
        if (coverpagegridView.getVisibility() == View.VISIBLE) {
            coverpagegridView.setVisibility(View.GONE);
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr.getActiveNetworkInfo() != null
                    && conMgr.getActiveNetworkInfo().isAvailable()
                    && conMgr.getActiveNetworkInfo().isConnected()) {
                new DownloadJSON().execute();
            } else {
                showNetworkDialog();
            }
        } else {
            coverpagegridView.setVisibility(View.VISIBLE);
        }

        mainImage.setVisibility(View.INVISIBLE);
    }

    //Pixel Option
    public void pixel(View v) {
        TAG = 4;
        id = "dispersion_list";
        jsonimage = "dispersion";
        // Dispersion items also read the image and the thumbnail from one field.
        jsonthumbnails = "dispersion";
        if (coverpagegridView.getVisibility() == View.VISIBLE) {
            coverpagegridView.setVisibility(View.GONE);
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr.getActiveNetworkInfo() != null
                    && conMgr.getActiveNetworkInfo().isAvailable()
                    && conMgr.getActiveNetworkInfo().isConnected()) {
                new DownloadJSON().execute();
            } else {
                showNetworkDialog();
            }
        } else {
            coverpagegridView.setVisibility(View.VISIBLE);
        }

        mainImage.setVisibility(View.INVISIBLE);
    }

    //Save the image
    public void save(View v) {
        saveas();
    }

    /**
     * Download/extract Json and get ImageUrl from it,
     * AsyncTask has been used
     */
    private class DownloadJSON extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            mProgressDialog = new ProgressDialog(ToolActivity.this);
            // Set progressdialog title
            mProgressDialog.setTitle("Android JSON Parse Tutorial");
            // Set progressdialog message
            mProgressDialog.setMessage("Loading...");
            // The dialog is created but kept hidden; onPostExecute dismisses it only in the four
            // TAG branches.
            mProgressDialog.setIndeterminate(false);
            // Keep the progressdialog hidden
            mProgressDialog.hide();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Create an array
            arraylist = new ArrayList<HashMap<String, String>>();
            // Retrieve JSON Objects from the given URL address
            jsonobject = JSONfunctions.getJSONfromURL("http://assets-server.example/movie_effect/api/" + id + ".php");
            try {
                // Locate the array name in JSON
                jsonarray = jsonobject.getJSONArray("data");

                for (int i = 0; i < jsonarray.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Reuses the field that held the whole response to hold each array element.
                    jsonobject = jsonarray.getJSONObject(i);
                    // Retrive JSON Objects
                    map.put("Backgroundid", jsonobject.getString("id"));
                    map.put("backgroundimage", jsonobject.getString(jsonimage));
                    map.put("thumbbackground", jsonobject.getString(jsonthumbnails));
                    arraylist.add(map);
                }
            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            // Each adapter gets the view it draws into: flagg for backgrounds, the sticker view
            // for stickers, framee for frames and pixell for dispersion.
            if (TAG == 1) {
                adapter = new ListViewAdapter(ToolActivity.this, arraylist, flagg);
                coverpagegridView.setAdapter(adapter);
                mProgressDialog.dismiss();
            }
            if (TAG == 2) {
                stadapter = new StickerViewAdapter(ToolActivity.this, arraylist, selectedImageView);
                coverpagegridView.setAdapter(stadapter);
                mProgressDialog.dismiss();
            }

            if (TAG == 3) {
                frameadapter = new frameViewAdapter(ToolActivity.this, arraylist, framee);
                coverpagegridView.setAdapter(frameadapter);
                mProgressDialog.dismiss();
            }

            if (TAG == 4) {
                pxadapter = new PixelViewAdapter(ToolActivity.this, arraylist, pixell);
                coverpagegridView.setAdapter(pxadapter);
                mProgressDialog.dismiss();
            }
        }
    }

    private void createAppDir() {
        // Find the dir to save cached images
        String root = Environment.getExternalStorageDirectory().toString();
        // The folder <external root>/<app name>/temp is created before the mount check, so its
        // creation is attempted even when external storage is absent.
        String sdCardDirectory = root + "/" + getString(R.string.app_name) + "/" + "temp";
        File sdCardFile = new File(sdCardDirectory);
        sdCardFile.mkdirs();
        String ext_storage_state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(ext_storage_state)) {
            // With external storage mounted the temp JPEG goes in that folder; otherwise it goes
            // in the app's internal files directory.
            mFileTemp1 = new File(root + "/" + getString(R.string.app_name) + "/" + "temp" + "/", TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp1 = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
    }

    /**
     * Saving of file started
     */
    public void saveas() {
        issaved = true;
        TEMP_PHOTO_FILE_NAME1 = "Fire Effect Movie Editor";
        mlayout.setDrawingCacheEnabled(true);
        int wt = mlayout.getMeasuredWidth();
        int ht = mlayout.getMeasuredHeight();
        // Lays mlayout out at its measured size at the origin so that the drawing cache matches
        // that size; its layout params are rebuilt further down.
        mlayout.layout(0, 0, wt, ht);

        Bitmap bitmapImage = mlayout.getDrawingCache(true);
        FileOutputStream out1 = null;
        boolean saved = false;
        try {
            out1 = new FileOutputStream(mFileTemp1);
            // saved holds the result of compress (JPEG, quality 90); an IOException while writing
            // or closing also leaves it false.
            saved = bitmapImage.compress(Bitmap.CompressFormat.JPEG, 90, out1);
            out1.close();
        } catch (IOException e) {
            saved = false;
            e.printStackTrace();
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The counter is kept in the default shared preferences under "count" and is incremented
        // before use, so the first save gets 1, e.g. "Fire Effect Movie Editor1.JPEG". It is
        // incremented even when the temp write failed.
        int counter = prefs.getInt("count", 0);

        SharedPreferences.Editor editor = prefs.edit();
        counter++;
        editor.putInt("count", counter);
        editor.commit();

        String root = Environment.getExternalStorageDirectory().toString();
        // Creates a nested folder <root>/<app>/<app>; the output file itself goes one level up, in
        // <root>/<app>.
        File myDir2 = new File(root + "/" + getString(R.string.app_name) + "/" + getString(R.string.app_name));
        myDir2.mkdirs();
        String ext_storage_state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(ext_storage_state)) {
            imageSaveFile = new File(root + "/" + getString(R.string.app_name) + "/" + TEMP_PHOTO_FILE_NAME1 + counter + ".JPEG");
            FileOutputStream fos = null;
            try {
                // Opening and closing the stream creates the destination, or truncates it to
                // empty, before the copy.
                fos = new FileOutputStream(imageSaveFile);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // The internal-storage fallback uses the bare prefix with no counter, so each save
            // there targets the same file.
            imageSaveFile = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME1);
        }

        try {
            // The copy runs only when the temp write succeeded, and a failed copy turns the result
            // into failure.
            if (saved) {
                copyFile(mFileTemp1, imageSaveFile);
            }
        } catch (IOException e1) {
            saved = false;
            e1.printStackTrace();
        }


        //Put the layout back below the title with its margins
        RelativeLayout.LayoutParams newLayout = new RelativeLayout.LayoutParams(mlayout.getWidth(), mlayout.getHeight());
        int h1 = getResources().getDisplayMetrics().heightPixels;
        int max_Height1 = 800;
        int margintop = 10;
        int marginleft = 0;
        int marginright = 0;
        int marginbottom = 117;
        int margin_top = (margintop * h1) / max_Height1;
        int margin_bottom = (marginbottom * h1) / max_Height1;
        newLayout.addRule(RelativeLayout.BELOW, R.id.title);
        newLayout.setMargins(marginleft, margin_top, marginright, margin_bottom);
        mlayout.setLayoutParams(newLayout);

        mlayout.setDrawingCacheEnabled(false);


        // Shows the absolute output path on success, or a failure message.
        Toast.makeText(ToolActivity.this, saved ? "Save to : " + imageSaveFile.getAbsolutePath()
                : "Could not save the image", Toast.LENGTH_SHORT).show();
        // Notify Gallery App that new image is created
        try {
            // Asks the media scanner to index the output file and also broadcasts a media-mounted
            // intent for the external root. The scan callback does nothing, and any exception from
            // these calls is swallowed.
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{imageSaveFile.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        } catch (Exception e) {

        }

    }


    /**
     * Copies in 1 KB chunks until read returns -1, replacing any existing destination contents.
     * Try-with-resources closes both streams even when a read or write throws, and the IOException
     * then propagates to the caller.
     */
    public void copyFile(File sourceFile, File destFile) throws IOException {
        try (InputStream in = new FileInputStream(sourceFile);
             OutputStream out = new FileOutputStream(destFile)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Ends the activity directly with finish().
        finish();
    }
}
