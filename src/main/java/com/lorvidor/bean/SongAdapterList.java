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
 * Shows stored songs (library, playlists on the device, the add-to-playlist dialog) in the
 * list_item rows of SongAdapter, numbered from 1, with the file type and lyric icons. The check
 * box shows the item's checkBefore flag, or is checked on every row when selectAll is true.
 */
public class SongAdapterList extends BaseAdapter { 
	
	private Context mContext; 

	private List<DataList> mItems = new ArrayList<DataList>(); 
	private boolean selectAll;

	/**
	 * The last flag is passed as false by every caller and is not read.
	 */
	public SongAdapterList(Context context, ArrayList<DataList> items, boolean selectAll, boolean unused) { 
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
			row = (RelativeLayout) inflater.inflate(R.layout.list_item, parent, false);
		} else {
			// A reused row has all its views set again below.
			row = (RelativeLayout) convertView; 
		}
		SongAdapter.bindSong(row, data, position + 1, selectAll || data.getCheckBefore(), position);
		SongAdapter.bindLocalIcons(row, data);
		row.findViewById(R.id.checkbox1).setVisibility(View.VISIBLE);
		row.findViewById(R.id.percentProgress).setVisibility(View.GONE);
		row.findViewById(R.id.progressBar).setVisibility(View.GONE);
		return row; 
	} 
}
