package com.lorvidor.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.lorvidor.network.result.DataList;
import com.ixroto.melon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the stored songs of My Song, where a row click plays the song. Rows are numbered from 1
 * and show the file type and lyric icons. The check box appears, checked, only when selectAll is
 * true.
 */
public class SongAdapterMySong extends BaseAdapter { 
	
	private Context mContext; 

	private List<DataList> mItems = new ArrayList<DataList>(); 
	private boolean selectAll;

	public SongAdapterMySong(Context context, ArrayList<DataList> items, boolean selectAll) { 
		mContext = context; 
		mItems = items; 
		this.selectAll = selectAll;
	} 

	public int getCount() { 
		return mItems.size(); 
	} 

	public Object getItem(int position) { 
		return mItems.get(position); 
	} 

	public long getItemId(int position) { 
		return position; 
	} 

	public View getView(int position, View convertView, ViewGroup parent) { 
		final DataList data = mItems.get(position); 
		RelativeLayout row = null;
		if (convertView == null) {
			final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = (RelativeLayout) inflater.inflate(R.layout.list_item_mysong, parent, false);
		} else {
			// A reused row has all its views set again below.
			row = (RelativeLayout) convertView; 
		}
		SongAdapter.bindSong(row, data, position + 1, selectAll, position);
		SongAdapter.bindLocalIcons(row, data);
		row.findViewById(R.id.checkbox1).setVisibility(selectAll ? View.VISIBLE : View.GONE);
		return row; 
	} 
}
