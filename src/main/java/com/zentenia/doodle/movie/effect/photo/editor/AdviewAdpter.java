/*
 * Shows a list of ad thumbnails. Each row is inflated from ad_item, and ImageLoader puts the image
 * whose address is stored under MainActivity.THUMB_FLAG into it. Tapping a row opens the string
 * stored under MainActivity.FLAG as a URI through an ACTION_VIEW intent, so the system picks the
 * app that handles it.
 */
package com.zentenia.doodle.movie.effect.photo.editor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class AdviewAdpter extends BaseAdapter {
    // Declare Variable
    Context context;
    ArrayList<HashMap<String, String>> data;
    HashMap<String, String> resultp = new HashMap<String, String>();
    /**
     * Creating this activity with new gives a plain object that is never started. Only the static
     * keys THUMB_FLAG and FLAG of MainActivity are read below.
     */
    MainActivity mn = new MainActivity();
    LayoutInflater inflater;
    LayoutInflater inflaterr;
    ImageLoader imageLoader;
    ImageView ad;

    public AdviewAdpter(Context context, ArrayList<HashMap<String, String>> arraylist, ImageView adview) {
        this.context = context;
        data = arraylist;
        imageLoader = new ImageLoader(context);
        ad = adview;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position yields a null item and id 0, so callers must index data directly.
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
        // A new row is inflated on each call, and convertView is never consulted.
        View itemView = inflater.inflate(R.layout.ad_item, parent, false);

        resultp = data.get(position);

        ImageView flag_image = itemView.findViewById(R.id.flag);

        imageLoader.DisplayImage(resultp.get(MainActivity.THUMB_FLAG), flag_image);

        // Capture ListView item click

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Get the position
                resultp = data.get(position);

                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(resultp.get(MainActivity.FLAG))));

            }
        });
        return itemView;
    }
}
