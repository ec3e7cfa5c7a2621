package com.lorvidor.bean;

import android.content.Context;

import com.lorvidor.network.result.DataList;

import java.util.ArrayList;

/**
 * Shows one page of the download history in the list_item rows of SongAdapter. Rows are numbered
 * from offset + 1, so numbering goes on across pages. The check box shows the item's checkBefore
 * flag, or is checked on every row when selectAll is true.
 */
public class SongAdapterHistory extends SongAdapter { 

	public SongAdapterHistory(Context context, ArrayList<DataList> items, boolean selectAll, int offset) { 
		super(context, items, selectAll, false, offset);
	} 
}
