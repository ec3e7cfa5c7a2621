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
 * Shows one page of the download history in the list_item rows of SongAdapter. Rows are numbered
 * from offset + 1, so numbering goes on across pages. The check box shows the item's checkBefore
 * flag, or is checked on every row when selectAll is true.
 */
public class SongAdapterHistory extends BaseAdapter { 
	
	private Context mContext; 

	private List<DataList> mItems = new ArrayList<DataList>(); 
	private boolean selectAll;
	private int offset;

	public SongAdapterHistory(Context context, ArrayList<DataList> items, boolean selectAll, int offset) { 
		mContext = context; 
		mItems = items; 
		this.selectAll = selectAll;
		this.offset = offset;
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
		SongAdapter.bindSong(row, data, offset + position + 1, selectAll || data.getCheckBefore(), position);
		row.findViewById(R.id.checkbox1).setVisibility(View.VISIBLE);
		row.findViewById(R.id.percentProgress).setVisibility(View.GONE);
		row.findViewById(R.id.progressBar).setVisibility(View.GONE);
		return row; 
	} 
}
