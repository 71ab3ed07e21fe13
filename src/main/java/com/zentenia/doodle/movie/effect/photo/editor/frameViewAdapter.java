/*
 * Backs a list of frame thumbnails. Each row shows the THUMB_FLAG image of its map through
 * ImageLoader, and tapping a row makes the frame ImageView passed in visible and loads that
 * entry's FLAG image into it, replacing any earlier frame.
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

public class frameViewAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	LayoutInflater inflaterr;
	ImageLoader imageLoader;
	ArrayList<HashMap<String, String>> data;
	HashMap<String, String> resultp = new HashMap<String, String>();
	ImageView framee ;
	public frameViewAdapter(Context context,
									ArrayList<HashMap<String, String>> arraylist,ImageView iv) {
		this.context = context;
		data = arraylist;
		imageLoader = new ImageLoader(context);
		framee = iv;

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
	 * convertView is ignored, so each call inflates a new row. resultp is overwritten on every
	 * call, which is why the click handler reads data again at its own captured position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View itemView = inflater.inflate(R.layout.listview_item, parent, false);
		resultp = data.get(position);
		ImageView flag = itemView.findViewById(R.id.flag);
		imageLoader.DisplayImage(resultp.get(ToolActivity.THUMB_FLAG), flag);
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				framee.setVisibility(View.VISIBLE);
				resultp = data.get(position);
				imageLoader.DisplayImage(resultp.get(ToolActivity.FLAG), framee);
			}
		});
		return itemView;

	}

}
