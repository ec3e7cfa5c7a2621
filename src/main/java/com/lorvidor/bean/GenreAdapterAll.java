/*
 * Adapts a list of DataList entries into genre rows that show an icon beside the name. getView
 * reuses the offered convertView or inflates list_genre, then fills the label with the genre name
 * and the img_genre_all image with the item's drawable, and stripes layout1 by position.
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
import com.ixroto.melon.Melon;
import com.ixroto.melon.R;

import java.util.ArrayList;
import java.util.List;

public class GenreAdapterAll extends BaseAdapter { 
	
	private Context mContext; 

	private List<DataList> mItems = new ArrayList<DataList>(); 

	public GenreAdapterAll(Context context, ArrayList<DataList> items) { 
		mContext = context; 
		// The list is held by reference, so the adapter always reads the caller's current
		// contents.
		mItems = items; 
	} 

	public int getCount() { 
		return mItems.size(); 
	} 

	public Object getItem(int position) { 
		return mItems.get(position); 
	} 

	public long getItemId(int position) { 
		// Ids are simply positions, so they do not stay with an item when the list changes.
		return position; 
	} 

	public View getView(int position, View convertView, ViewGroup parent) { 
		final DataList data = mItems.get(position); 
		LinearLayout twoLine = null;
		if (convertView == null) {
			final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			twoLine = (LinearLayout) inflater.inflate(R.layout.list_genre, parent, false);
		} else {
			twoLine = (LinearLayout) convertView; 
		}
		LinearLayout layout1 = (LinearLayout) twoLine.findViewById(R.id.layout1);
		TextView songName = (TextView) twoLine.findViewById(R.id.label);
		ImageView imag = (ImageView) twoLine.findViewById(R.id.img_genre_all);

		songName.setText(data.getGenreName());
		// getImagelist is passed to setImageResource, so it has to return a drawable resource id.
		imag.setImageResource(data.getImagelist());

		// Striping follows adapter position: 0 is list_even, 1 is list_odd, and so on. It is
		// reapplied on every call because the view may be recycled.
		if(position % 2 == 0)
			layout1.setBackgroundColor(  Melon.getInstance().getResources().getColor( R.color.list_even) );
		else 
			layout1.setBackgroundColor( Melon.getInstance().getResources().getColor( R.color.list_odd) );

		return twoLine; 
	} 
}
