/*
 * Adapts a list of DataList entries into rows of list_genre2. Each row shows the genre name and
 * the item's icon drawable and has no striped background, so a row looks the same whatever its
 * position.
 */
package com.lorvidor.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.network.result.DataList;
import com.ixroto.melon.R;

import java.util.ArrayList;
import java.util.List;

public class GenreAdapterAll2 extends BaseAdapter { 
	
	private Context mContext; 

	private List<DataList> mItems = new ArrayList<DataList>(); 

	public GenreAdapterAll2(Context context, ArrayList<DataList> items) { 
		mContext = context; 
		// The caller's list is kept by reference rather than copied.
		mItems = items; 
	} 

	public int getCount() { 
		return mItems.size(); 
	} 

	public Object getItem(int position) { 
		return mItems.get(position); 
	} 

	public long getItemId(int position) { 
		// Positions double as ids.
		return position; 
	} 

	public View getView(int position, View convertView, ViewGroup parent) { 
		final DataList data = mItems.get(position); 
		LinearLayout twoLine = null;
		// Inflation happens only when no view is recycled; the cast assumes list_genre2 has a
		// LinearLayout root.
		if (convertView == null) {
			final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			twoLine = (LinearLayout) inflater.inflate(R.layout.list_genre2, parent, false);
		} else {
			twoLine = (LinearLayout) convertView; 
		}
		TextView songName = (TextView) twoLine.findViewById(R.id.label);
		ImageView imag = (ImageView) twoLine.findViewById(R.id.img_genre_all);

		songName.setText(data.getGenreName());
		// The int from getImagelist is used as a drawable resource id.
		imag.setImageResource(data.getImagelist());

		return twoLine; 
	} 
}
