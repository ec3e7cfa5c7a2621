package com.lorvidor.bean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorvidor.network.result.DataList;
import com.ixroto.melon.R;

import java.util.ArrayList;

/**
 * Shows the stored songs of My Song, where a row click plays the song. Rows are numbered from 1
 * and show the file type and lyric icons. The check box appears, checked, only when selectAll is
 * true.
 */
public class SongAdapterMySong extends SongAdapter { 

	public SongAdapterMySong(Context context, ArrayList<DataList> items, boolean selectAll) { 
		super(context, items, selectAll, false);
	} 

	public View getView(int position, View convertView, ViewGroup parent) { 
		final DataList data = (DataList) getItem(position); 
		// A reused row has all its views set again below.
		RelativeLayout row = row(convertView, parent, R.layout.list_item_mysong);
		bindSong(row, data, position + 1, selectAll, position);
		bindLocalIcons(row, data);
		row.findViewById(R.id.checkbox1).setVisibility(selectAll ? View.VISIBLE : View.GONE);
		return row; 
	} 
}
