/*
 * Shows the picture passed in the launching intent and lets the user place draggable text labels
 * over it, then renders the editing area to a JPEG and shares it. onCreate sizes the toolbar from
 * screen proportions, decodes the image and picks the temp file location. After that, the toolbar
 * handlers (textt, color, font, size, rotate, save) drive the dialogs and seek bars. textDynamic
 * holds the most recently added label, and colour, font, size and rotation act only on it; with no
 * label yet, they open the add-text dialog instead. Touches on each label go through SnapDrag,
 * which moves the label and, on a double tap, offers to remove it from mlayout.
 */
package com.zentenia.doodle.movie.effect.photo.editor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.pes.androidmaterialcolorpickerdialog.ColorPicker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class finalActivity extends AppCompatActivity {

    Bitmap frameBitmap;
    /**
     * Rotation seek bar; it shares the skbr panel with skbar, and only one of the two is visible
     * at a time.
     */
    SeekBar skbaar;
    /**
     * Text most recently entered in the add-text dialog; it is overwritten on each Done.
     */
    String name;
    /**
     * Text size seek bar; its progress value is used directly as the label size in sp.
     */
    SeekBar skbar;
    Bitmap bitmap;
    RelativeLayout skbr;
    RelativeLayout mlayout,title;
    ImageButton prcv, inputtext,save,font,color,size,rotate;
    /**
     * Name of the intermediate JPEG that saveImage writes before copying it to the numbered output
     * file.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "Movie_effect.jpg";
    /**
     * Base name of the saved output, assigned again on every saveImage call; on mounted storage
     * the save counter and ".JPEG" are appended to it.
     */
    public static String TEMP_PHOTO_FILE_NAME1;
    private boolean issaved = false;
    private String[] fontface;
    /**
     * Only assigned here, so SnapDrag drags and consumes every touch on a label.
     */
    private boolean isTextMode = true;
    ColorPicker cp;
    ImageView mainImage;
    /**
     * Newest label only: each Done in the text dialog points this at a new TextView, so earlier
     * labels stay on mlayout but no longer receive colour, font, size or rotation changes.
     */
    private TextView textDynamic;
    /**
     * Intermediate JPEG target set by createAppDir: under external storage when it is mounted,
     * otherwise in the app's private files directory.
     */
    File mFileTemp1;
    public File imageFile;
    /**
     * Final output file set by saveImage; save() shares it by file URI.
     */
    public File imageSaveFile;
    private Tracker mTracker;
    /**
     * Single detector shared by every label's SnapDrag; its listener claims only double taps.
     */
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before every findViewById in screen() and onCrt(), and
        // createAppDir must set mFileTemp1 before any save can run.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        gestureDetector = new GestureDetector(this,
                new GestureListener());
        screen();
        onCrt();
        createAppDir();
        skbar = findViewById(R.id.sizee);
        skbr = findViewById(R.id.skbr);
        skbaar = findViewById(R.id.rotatee);
        mlayout  = findViewById(R.id.mlayout);
    }
    public void onCrt() {
        mlayout  = findViewById(R.id.mlayout);

        mainImage = findViewById(R.id.mainImage);
        // The launching intent must carry a "picture" byte array of encoded image data;
        // decodeByteArray returns null for bytes it cannot decode, which leaves the view empty.
        byte[] b = this.getIntent().getExtras().getByteArray("picture");
        Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
        mainImage.setImageBitmap(bmp);

    }
    /**
     * Scales the title bar and toolbar buttons from a 480x800 design. For example, on a 1080x1920
     * screen the title is 1920*74/800 = 177 px tall, and each bottom button is 1080*90/480 = 202
     * px wide by 1920*80/800 = 192 px tall.
     */
    public void screen() {
        // The picker starts at white (255, 255, 255), which matches the default label colour.
        cp = new ColorPicker(this, 255, 255, 255);
        prcv = findViewById(R.id.prcv);
        inputtext = findViewById(R.id.textinput);
        save = findViewById(R.id.save);
        color = findViewById(R.id.color);
        size = findViewById(R.id.size);
        font = findViewById(R.id.font);
        rotate = findViewById(R.id.roatate);
        mainImage = findViewById(R.id.mainImage);
        mlayout = findViewById(R.id.mlayout);
        title  = findViewById(R.id.title);


        DisplayMetrics dm = getResources().getDisplayMetrics();
        int wid = dm.widthPixels;
        int hei = dm.heightPixels;



        int title_hei = hei*74/800;


        int btn_wid = wid*90/480;
        int btn_hei = hei*80/800;

        int btn_wi = wid*80/480;

        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(wid,title_hei);
        tlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        title.setLayoutParams(tlp);

        // One params object shared by all five bottom buttons; integer division truncates, so
        // every size rounds down.
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(btn_wid,btn_hei);
        // The back and save buttons are wid*80/480 wide and as tall as the title bar, pinned to
        // its right and left edges respectively.
        RelativeLayout.LayoutParams tl = new RelativeLayout.LayoutParams(btn_wi,title_hei);
        tl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        RelativeLayout.LayoutParams tll = new RelativeLayout.LayoutParams(btn_wi,title_hei);
        tll.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        prcv.setLayoutParams(tll);

        save.setLayoutParams(tl);

        inputtext.setLayoutParams(blp);
        color.setLayoutParams(blp);
        size.setLayoutParams(blp);
        size.setLayoutParams(blp);
        font.setLayoutParams(blp);
        rotate.setLayoutParams(blp);

    }

    /**
     * Builds the add-text dialog, centred and sized to 400/480 of the screen width by 200/800 of
     * the height; Done turns the entered text into a new draggable label.
     */
    private void showtextdialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.text_dialog);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int wid = dm.widthPixels;
        int hei = dm.heightPixels;

        int grid_wid = wid*400/480;
        int grid_hei = hei*200/800;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(grid_wid,grid_hei);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        RelativeLayout tl = dialog.findViewById(R.id.tl);
        tl.setLayoutParams(lp);


        final EditText edt = dialog.findViewById(R.id.edit_txt);
        Button done = dialog.findViewById(R.id.done);
        Button cancel = dialog.findViewById(R.id.cancel);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onClick(View view) {
                name = edt.getText().toString();

                // A fresh TextView is created every time, so each Done adds another label rather
                // than editing the last one.
                textDynamic = new TextView(finalActivity.this);

                textDynamic.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textDynamic.setText(name);
                textDynamic.setTextColor(Color.WHITE);
                // Doubles the horizontal glyph scale so the text looks stretched wide; the size of
                // 20 is in sp.
                textDynamic.setTextScaleX(2);
                textDynamic.setGravity(Gravity.CENTER_HORIZONTAL);
                textDynamic.setTextSize(20);
                textDynamic.setPadding(10, 10, 10, 10);
                textDynamic.setText(name);

                // A newly created view is not attached yet, so it is added to mlayout here;
                // isAttachedToWindow needs API 19, hence the annotation. An empty entry still adds
                // a label with no text.
                if (!textDynamic.isAttachedToWindow()) {
                    mlayout.addView(textDynamic);
                }

                // Each text view gets its own SnapDrag, but all of them share the single
                // gestureDetector.
                textDynamic.setOnTouchListener(new SnapDrag());
                dialog.cancel();

                // The delete hint appears after every added label.
                AlertDialog.Builder alert = new AlertDialog.Builder(finalActivity.this);
                alert.setTitle(getString(R.string.app_name))
                        .setMessage("Double tap on the text to delete")
                        .setPositiveButton("Got it!", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        })
                        .setIcon(R.mipmap.ic_launcher)
                        .show();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.show();
    }
    /**
     * Only onDoubleTap returns true, and the other SimpleOnGestureListener callbacks keep their
     * false defaults. As a result, gestureDetector.onTouchEvent reports true only once a double
     * tap is recognised.
     */
    private class GestureListener extends
        GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

    }

    /**
     * Moves a label with the finger by keeping the offset between the view's position and the raw
     * touch point fixed during the gesture.
     */
    private class SnapDrag implements View.OnTouchListener {

        private float dX;
        private float dY;
        private boolean result;

        @Override
        public boolean onTouch(final View v, MotionEvent event) {

            // a double tap asks to delete the view
            result = gestureDetector.onTouchEvent(event);
            // The same event still falls through to the drag handling below after the dialog
            // opens.
            if (result) showDeleteDialog(v);


            if (isTextMode)
            {

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // The offset is taken on touch-down. For example, a view at x=100 touched
                        // at rawX=300 gives dX=-200, and a move to rawX=350 then puts the view at
                        // x=150, so it follows the finger without jumping under it.
                        dX = v.getX() - event.getRawX();
                        dY = v.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // A zero-duration animation moves the view at once; only the difference in
                        // raw coordinates matters, so screen versus parent coordinates do not
                        // matter here.
                        v.animate().x(event.getRawX() + dX).y(event.getRawY() + dY)
                                .setDuration(0).start();
                        break;
                    default:
                        break;
                }
                // Returning true for ACTION_DOWN is what keeps the later MOVE events of this
                // gesture coming to this listener.
                return true;
            } else
                return false;

            }
        }

    /**
     * Confirmation dialog for one label: Yes removes the given view from mlayout, and No only
     * dismisses the dialog.
     */
    private void showDeleteDialog(final View v)
    {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle("Delete");

        // set dialog message
        alertDialogBuilder
                .setMessage("Are you sure you want to delete")
                .setCancelable(true)
                .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // if this button is clicked, remove the view
                        mlayout.removeView(v);

                    }

                })
                .setNegativeButton("No",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.dismiss();

                    }
                });

        // create alert dialog
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Shows the colour picker and gives its OK button this listener, which applies the chosen
     * colour and must dismiss the picker itself.
     */
    public void showcolordialog(){
        cp.show();
        Button okColor =  cp.findViewById(R.id.okColorButton);
        okColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no label yet, OK opens the add-text dialog instead, and the chosen colour
                // is not kept.
                if (textDynamic!=null){
                textDynamic.setTextColor(cp.getColor());
                }
                else{
                    showtextdialog();
                }
                cp.dismiss();
            }
        });
    }
    /**
     * Creates <external storage>/<app name>/temp and points mFileTemp1 at Movie_effect.jpg inside
     * it when external storage is mounted; otherwise it points mFileTemp1 at the app's private
     * files directory.
     */
    private void createAppDir() {
        String fullPath = Environment.getExternalStorageDirectory().toString();
        File appDir = new File(fullPath + "/" + getString(R.string.app_name) + "/temp");
        appDir.mkdirs();
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {

            mFileTemp1 = new File(fullPath + "/" + getString(R.string.app_name)+"/temp/", TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp1 = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
    }


    /**
     * Renders mlayout into a bitmap, writes it to the temp file at JPEG quality 90, then copies it
     * to a numbered file and asks the media scanner to index it. Returns whether both writes
     * succeeded.
     */
    protected boolean saveImage() {

        TEMP_PHOTO_FILE_NAME1 = "Movie effect";
        // The drawing cache must be enabled before getDrawingCache; disabling it again after the
        // save releases the cached bitmap.
        mlayout.setDrawingCacheEnabled(true);
        int wt = mlayout.getMeasuredWidth();
        int ht = mlayout.getMeasuredHeight();
        // Lays mlayout out at 0,0 with its measured size so the cached bitmap matches the full
        // area; the layout params set further down place it back below the title bar.
        mlayout.layout( 0, 0, wt, ht);
        Bitmap bitmapImage =  mlayout.getDrawingCache(true);


        FileOutputStream out = null;
        boolean saved = false;
        try {
            out = new FileOutputStream(mFileTemp1);
            // compress returns false if encoding fails. That result, or an IOException, leaves
            // saved false, which skips the copy below.
            saved = bitmapImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            saved = false;
            e.printStackTrace();
        }

        // Save counter, used in the file name
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
        // The counter starts at 0, so the first save is "Movie effect1.JPEG" and the next is
        // "Movie effect2.JPEG". It is incremented and committed even when the JPEG write failed,
        // so numbers can skip.
        int counter = sharedPreferences.getInt("count", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        counter++;
        editor.putInt("count", counter);
        editor.commit();

        String fullPath = Environment.getExternalStorageDirectory().toString();
        // Creates <app name>/<app name> under external storage, while the output file itself is
        // placed one level up, in <app name>/.
        File appDir = new File(fullPath + "/" + getString(R.string.app_name)+ "/" + getString(R.string.app_name));
        appDir.mkdirs();
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            imageSaveFile = new File(fullPath + "/" + getString(R.string.app_name) + "/" +TEMP_PHOTO_FILE_NAME1+""+counter+".JPEG");
            FileOutputStream os;

            try {
                // Opening and closing the stream creates an empty file at the target, which
                // copyFile then overwrites.
                os = new FileOutputStream(imageSaveFile);
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Without mounted storage, the output is the private file "Movie effect" with no
            // counter or extension, so each save replaces the previous one.
            imageSaveFile = new File(getFilesDir(),TEMP_PHOTO_FILE_NAME1);
        }
                try {
            if (saved) {
                copyFile (mFileTemp1, imageSaveFile);
            }
        } catch (IOException e) {
            saved = false;
            e.printStackTrace();
        }


        // Puts mlayout back at mainImage's current size below the title bar, with top and bottom
        // margins of 10/800 and 117/800 of the screen height: 24 px and 280 px on a
        // 1920-pixel-tall screen.
        RelativeLayout.LayoutParams newLayout = new RelativeLayout.LayoutParams(mainImage.getWidth(),mainImage.getHeight());
        int margintop = getResources().getDisplayMetrics().heightPixels*10/800;
        int marginbottom = getResources().getDisplayMetrics().heightPixels*117/800;
        newLayout.addRule(RelativeLayout.BELOW, R.id.title);
        newLayout.setMargins(0,margintop,0,marginbottom);
        mlayout.setLayoutParams(newLayout);

        mlayout.setDrawingCacheEnabled(false);
        Toast.makeText(finalActivity.this, saved ? "Save to : "+imageSaveFile.getAbsolutePath() : "Could not save the image", Toast.LENGTH_SHORT).show();
        try {
                    // Asks the media scanner to index the saved file and broadcasts a rescan
                    // request. Any exception here is swallowed and does not change the returned
                    // result.
                    String[] strFileArray = new String[]{imageSaveFile.getAbsolutePath()};
                    MediaScannerConnection.scanFile(getApplicationContext(), strFileArray, null,new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) { }
                            });

                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));

                } catch (Exception e) { }
        return saved;
    }
    /**
     * Streams src into dst in 1 KB chunks, truncating dst first. Both streams close through
     * try-with-resources even when a read or write throws, and the IOException propagates to the
     * caller.
     */
    public void copyFile(File src, File dst) throws IOException {
        try (FileInputStream inStream = new FileInputStream(src);
             FileOutputStream outStream = new FileOutputStream(dst)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = inStream.read(buf)) > 0) {
                outStream.write(buf, 0, len);
            }
        }
    }

    /**
     * Font picker sized to 400/480 of the screen width by 600/800 of the height. Each row renders
     * the app name in one font file listed in R.array.FontFamily, and tapping a row applies that
     * font to textDynamic.
     */
    public  void list() {
        fontface = getResources().getStringArray(R.array.FontFamily);
        final Dialog dialog = new Dialog(finalActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fonts_layout);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int wid = dm.widthPixels;
        int hei = dm.heightPixels;

        int grid_wid = wid*400/480;
        int grid_hei = hei*600/800;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(grid_wid,grid_hei);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        ListView tl = dialog.findViewById(R.id.lv);
        tl.setLayoutParams(lp);
        tl.setAdapter(new BaseAdapter() {
            // The adapter keeps its own copy of the array, while the click handler indexes the
            // outer fontface field; both come from the same resource, so their positions line up.
            public  String[] fontface = getResources().getStringArray(R.array.FontFamily);
            public TextView text_View;
            public Typeface typeface;

            @Override
            public int getCount() {
                return fontface.length;
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                if (view == null) {
                    text_View = new TextView(getApplicationContext());
                } else {
                    text_View = (TextView) view;
                }
                // A Typeface is loaded from assets on every getView call, including for recycled
                // rows.
                typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), fontface[i]);
                text_View.setTypeface(typeface);
                text_View.setText(getString(R.string.app_name));
                text_View.setPadding(4, 4, 4, 4);
                text_View.setTextColor(Color.WHITE);
                text_View.setBackgroundColor(0x3d485a);
                text_View.setGravity(Gravity.CENTER);
                text_View.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);
                text_View.setWidth(70);
                text_View.setHeight(150);
                return text_View;
            }



        });
        tl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list position i indexes fontface directly, because rows are built in array
                // order.
                if (textDynamic!=null) {
                    textDynamic.setTypeface(Typeface.createFromAsset(getAssets(), fontface[i]));
                }
                else {
                    // With no label yet, the toast is shown and the add-text dialog opens, and the
                    // font list is still dismissed below.
                    Toast.makeText(getApplicationContext(), "Add Text First", Toast.LENGTH_SHORT).show();
                    showtextdialog();
                }
                dialog.dismiss();
                }

        });
        dialog.show();
    }





    /**
     * Text, colour, font and save hide the seek-bar panel skbr; size and rotate show it with only
     * their own bar visible.
     */
    public void textt(View v) {
        showtextdialog();
        skbr.setVisibility(View.INVISIBLE);

    }
    public void color(View v) {
        skbr.setVisibility(View.INVISIBLE);
        showcolordialog();
    }
    public void save(View v) {
        skbr.setVisibility(View.INVISIBLE);
        // Nothing is shared when saveImage reports a failed write or copy.
        if (!saveImage()) {
            return;
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        Uri uri = Uri.fromFile(imageSaveFile);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Hello, Download This App @ https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(shareIntent, "Send your image"));
    }
    public void font(View v) {
        skbr.setVisibility(View.INVISIBLE);
        list();
    }
    /**
     * Progress is used directly as the text size in sp, for example 40 gives 40 sp. The listener
     * is installed again on each tap, replacing the previous one.
     */
    public void size(View v) {
        skbr.setVisibility(View.VISIBLE);
        skbar.setVisibility(View.VISIBLE);
        skbaar.setVisibility(View.INVISIBLE);
        skbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                if (textDynamic!=null) {
                    textDynamic.setTextSize(i);
                }
                else {
                    Toast.makeText(getApplicationContext(), "Add Text First", Toast.LENGTH_SHORT).show();
                    showtextdialog();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    /**
     * Progress is applied as degrees about the label's default pivot at its centre, for example 90
     * gives a quarter turn clockwise; like size, it installs a new listener on each tap.
     */
    public void rotate(View v) {
        skbar.setVisibility(View.INVISIBLE);
        skbr.setVisibility(View.VISIBLE);
        skbaar.setVisibility(View.VISIBLE);
        skbaar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (textDynamic!=null) {
                    textDynamic.setRotation(i);
                }
                else {
                    Toast.makeText(getApplicationContext(), "Add Text First", Toast.LENGTH_SHORT).show();
                    showtextdialog();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }





    public void back(View v) {
        // Calls the superclass back handling directly, bypassing the onBackPressed override below.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    public void onStop() {
        super.onStop();
    }

    public void onDestroy() {
        super.onDestroy();
    }


}
