/*
 * Shows a list of thumbnails, each row taking the image under ToolActivity.THUMB_FLAG through
 * ImageLoader. Tapping a row makes the shared ImageView flagg visible and loads the image under
 * ToolActivity.FLAG into it, so the last tap decides what flagg shows.
 */
package com.zentenia.doodle.movie.effect.photo.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewAdapter extends BaseAdapter {
    // Declare Variable
    Context context;
    ArrayList<HashMap<String, String>> data;
    /**
     * resultp is shared across rows and is overwritten by every getView and every click.
     */
    HashMap<String, String> resultp = new HashMap<String, String>();
    LayoutInflater inflater;
    LayoutInflater inflaterr;

    // Declare ImageLoader Class
    ImageLoader imageLoader;
    /**
     * The single preview view that every row's tap writes into.
     */
    ImageView flagg;

    public ListViewAdapter(Context context,
                           ArrayList<HashMap<String, String>> arraylist,ImageView ff) {
        this.context = context;
        data = arraylist;
        imageLoader = new ImageLoader(context);
        flagg = ff;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Items and ids are not exposed; every position returns null and 0.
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
        // A fresh row is inflated per call, and convertView is not consulted.
        View itemView = inflater.inflate(R.layout.listview_item, parent, false);

        resultp = data.get(position);
        ImageView flag_image = itemView.findViewById(R.id.flag);

        imageLoader.DisplayImage(resultp.get(ToolActivity.THUMB_FLAG), flag_image);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                flagg.setVisibility(View.VISIBLE);

                // The map is looked up again by the captured position, because resultp may by now
                // hold a different row.
                resultp = data.get(position);

                imageLoader.DisplayImage(resultp.get(ToolActivity.FLAG), flagg);
            }
        });

        return itemView;
    }
}
