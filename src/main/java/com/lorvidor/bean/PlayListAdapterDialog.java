/*
 * Fills rows of list_playlist with a playlist's name and icon, for display in a dialog list. The
 * icon depends on the scrap and shared flags, and the background alternates by position. getCount
 * and getItem read straight from the list passed to the constructor, and getView reuses a recycled
 * row when one is offered.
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

public class PlayListAdapterDialog extends BaseAdapter { 
	
	private Context mContext; 

	private List<DataList> mItems = new ArrayList<DataList>(); 

	public PlayListAdapterDialog(Context context, ArrayList<DataList> items) { 
		mContext = context; 
		// The list is referenced, not copied.
		mItems = items; 
	} 

	public int getCount() { 
		return mItems.size(); 
	} 

	public Object getItem(int position) { 
		return mItems.get(position); 
	} 

	public long getItemId(int position) { 
		// The id is just the row position.
		return position; 
	} 

	public View getView(int position, View convertView, ViewGroup parent) { 
		final DataList dataList = mItems.get(position); 
		LinearLayout twoLine = null;
		if (convertView == null) {
			final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The cast assumes list_playlist has a LinearLayout root containing layout1, label and
			// img_genre_all.
			twoLine = (LinearLayout) inflater.inflate(R.layout.list_playlist, parent, false);
		} else {
			twoLine = (LinearLayout) convertView; 
		}
		LinearLayout layout1 = (LinearLayout) twoLine.findViewById(R.id.layout1);
		TextView songName = (TextView) twoLine.findViewById(R.id.label);
		ImageView imag = (ImageView) twoLine.findViewById(R.id.img_genre_all);
		
		songName.setText(dataList.getPlaylistName());
		
		// A null scrap flag, or any pair other than Y/N or N/Y, uses the item's own image
		// resource. Scrap Y with shared N picks scrap, and scrap N with shared Y picks shared. The
		// case of the letters does not matter.
		if(dataList.getScrapPlaylistYN() != null){
			if(dataList.getScrapPlaylistYN().equalsIgnoreCase("y") && dataList.getSharedPlaylistYN().equalsIgnoreCase("n"))
				imag.setImageResource(R.drawable.scrap);
			else if(dataList.getScrapPlaylistYN().equalsIgnoreCase("n") && dataList.getSharedPlaylistYN().equalsIgnoreCase("y"))
				imag.setImageResource(R.drawable.shared);
			else
				imag.setImageResource(dataList.getImagelist());
		}else imag.setImageResource(dataList.getImagelist());

		// Even indices take list_even and odd ones list_odd, and every call sets one so a recycled
		// row is recoloured.
		if(position % 2 == 0)
			layout1.setBackgroundColor(  Melon.getInstance().getResources().getColor( R.color.list_even) );
		else 
			layout1.setBackgroundColor( Melon.getInstance().getResources().getColor( R.color.list_odd) );

		return twoLine; 
	} 
	
}
