/*
 * Fills a sticker picker list from maps keyed by Stickers_Activity.FLAG, showing each entry's
 * image through ImageLoader. Tapping a row makes the StickerView passed in visible and adds that
 * image to it as a new sticker, so repeated taps add more stickers rather than replacing one.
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

public class mainStickerViewAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	LayoutInflater inflaterr;
	ImageLoader imageLoader;
	ArrayList<HashMap<String, String>> data;
	HashMap<String, String> resultp = new HashMap<String, String>();
    ImageView flag;
	StickerView selectedImageView;
	Bitmap bitmap;
	Bitmap frameBitmap;
	byte[] imageAsBytes;

	public mainStickerViewAdapter(Context context,
								  ArrayList<HashMap<String, String>> arraylist,StickerView iv) {
		this.context = context;
		data = arraylist;
		imageLoader = new ImageLoader(context);
		selectedImageView = iv;

	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Inflates a new row on every call without reusing convertView. The final position is captured
	 * by the click listener, which reads its map again at click time because resultp and flag are
	 * shared fields overwritten by each call.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View itemView = inflater.inflate(R.layout.listview_item, parent, false);
		resultp = data.get(position);
		flag = itemView.findViewById(R.id.flag);
		imageLoader.DisplayImage(resultp.get(Stickers_Activity.FLAG), flag);
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                selectedImageView.setVisibility(View.VISIBLE);
                resultp = data.get(position);

                // Wraps the loader's bitmap for this entry in a BitmapDrawable built with the
                // context's resources, so it takes the screen density, and hands it to addSticker
                // as a new sticker.
                Drawable d = new BitmapDrawable(context.getResources(), imageLoader.getBitmap(resultp.get(Stickers_Activity.FLAG)));
                selectedImageView.addSticker(d);
                Log.e("FLAG", "1");
            }
        });
		return itemView;

	}


}
