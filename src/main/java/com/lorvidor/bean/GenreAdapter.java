/*
 * Shows a list of DataList entries as single-line genre rows. getCount and getItem index straight
 * into the list given to the constructor, and getView inflates list_genre only when no recycled
 * view is offered, then sets the genre name and a striped background.
 */
package com.lorvidor.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.network.result.DataList;
import com.ixroto.melon.Melon;
import com.ixroto.melon.R;

import java.util.ArrayList;
import java.util.List;

public class GenreAdapter extends BaseAdapter { 
	
	private Context mContext; 

	private List<DataList> mItems = new ArrayList<DataList>(); 

	public GenreAdapter(Context context, ArrayList<DataList> items) { 
		mContext = context; 
		// The caller's list is kept by reference, not copied, and replaces the empty list from the
		// field initialiser.
		mItems = items; 
	} 

	public int getCount() { 
		return mItems.size(); 
	} 

	public Object getItem(int position) { 
		return mItems.get(position); 
	} 

	public long getItemId(int position) { 
		// The position serves as the id, so the same id can refer to a different item after the
		// list changes.
		return position; 
	} 

	public View getView(int position, View convertView, ViewGroup parent) { 
		final DataList data = mItems.get(position); 
		LinearLayout twoLine = null;
		// A recycled convertView is assumed to have a LinearLayout root from the same layout.
		if (convertView == null) {
			final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			twoLine = (LinearLayout) inflater.inflate(R.layout.list_genre, parent, false);
		} else {
			twoLine = (LinearLayout) convertView; 
		}
		LinearLayout layout1 = (LinearLayout) twoLine.findViewById(R.id.layout1);
		TextView songName = (TextView) twoLine.findViewById(R.id.label);

		songName.setText(data.getGenreName());

		// Even positions use list_even and odd ones list_odd; the colour is set on every call
		// because a recycled row keeps its old colour.
		if(position % 2 == 0)
			layout1.setBackgroundColor(  Melon.getInstance().getResources().getColor( R.color.list_even) );
		else 
			layout1.setBackgroundColor( Melon.getInstance().getResources().getColor( R.color.list_odd) );

		return twoLine; 
	} 
}
