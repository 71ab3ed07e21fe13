/*
 * Shows a list of sticker thumbnails, each row loading the image under ToolActivity.THUMB_FLAG
 * through ImageLoader. Tapping a row makes the shared StickerView visible and fetches a bitmap for
 * the string under ToolActivity.FLAG with imageLoader.getBitmap. It then wraps that bitmap in a
 * BitmapDrawable with the context's resources and passes it to addSticker. Each tap calls
 * addSticker once, so tapping one row twice passes the same image twice.
 */
package com.zentenia.doodle.movie.effect.photo.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

import sticker.StickerView;

public class StickerViewAdapter extends BaseAdapter {
    // Declare Variable
    Context context;
    ArrayList<HashMap<String, String>> data;
    /**
     * resultp is shared by all rows and overwritten on every getView and click.
     */
    HashMap<String, String> resultp = new HashMap<String, String>();
    LayoutInflater inflater;
    LayoutInflater inflaterr;
    byte[] imageAsBytes;
    Bitmap frameBitmap,bitmap;
    // Declare ImageLoader Class
    ImageLoader imageLoader;
    /**
     * The view that receives each tapped sticker. It is shared by every row.
     */
    StickerView selectedImageView;

    public StickerViewAdapter(Context context,
                            ArrayList<HashMap<String, String>> arraylist,StickerView view) {
        this.context = context;
        data = arraylist;
        imageLoader = new ImageLoader(context);
        selectedImageView = view;
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position yields a null item and id 0, so callers must read data directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated for each call, and convertView is ignored.
        View itemView = inflater.inflate(R.layout.listview_item, parent, false);

        resultp = data.get(position);
        ImageView flag_image = itemView.findViewById(R.id.flag);

        imageLoader.DisplayImage(resultp.get(ToolActivity.THUMB_FLAG), flag_image);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectedImageView.setVisibility(View.VISIBLE);

                // The map is looked up again by the captured position, because resultp may hold
                // another row by the time of the click.
                resultp = data.get(position);

                // getBitmap runs here inside the click handler, and its result is wrapped as
                // given.
                Drawable d = new BitmapDrawable(context.getResources(), imageLoader.getBitmap(resultp.get(ToolActivity.FLAG)));
                selectedImageView.addSticker(d);
                // Logs under the tag "FLAG" with the fixed message "1" on every tap.
                Log.e("FLAG","1");
            }
        });
        return itemView;
    }
}
