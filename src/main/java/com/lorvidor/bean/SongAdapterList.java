package com.lorvidor.bean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorvidor.network.result.DataList;

import java.util.ArrayList;

/**
 * Shows stored songs (library, playlists on the device, the add-to-playlist dialog) in the
 * list_item rows of SongAdapter, numbered from 1, with the file type and lyric icons. The check
 * box shows the item's checkBefore flag, or is checked on every row when selectAll is true.
 */
public class SongAdapterList extends SongAdapter { 

	/**
	 * The last flag is passed as false by every caller and is not read.
	 */
	public SongAdapterList(Context context, ArrayList<DataList> items, boolean selectAll, boolean unused) { 
		super(context, items, selectAll, false);
	} 

	public View getView(int position, View convertView, ViewGroup parent) { 
		RelativeLayout row = (RelativeLayout) super.getView(position, convertView, parent);
		bindLocalIcons(row, (DataList) getItem(position));
		return row; 
	} 
}
