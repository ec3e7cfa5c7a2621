/*
 * Lists payment products as rows of list_service, each showing the product name, a usage-period
 * text and an end-date text. Both texts come from format resources filled with day, month and year
 * values that Utils extracts from the item's start and end date strings. getCount and getItem read
 * straight from the constructor's list, and ids are positions.
 */
package com.lorvidor.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidor.util.Utils;
import com.ixroto.melon.Melon;
import com.ixroto.melon.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdapter extends BaseAdapter { 
	
	private Context mContext; 

	private List<DataList> mItems = new ArrayList<DataList>(); 

	public ServiceAdapter(Context context, ArrayList<DataList> items) { 
		mContext = context; 
		// The caller's list is held by reference.
		mItems = items; 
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
		RelativeLayout twoLine = null;
		// A new row is inflated only when nothing is recycled; the cast expects list_service to
		// have a RelativeLayout root.
		if (convertView == null) {
			final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			twoLine = (RelativeLayout) inflater.inflate(R.layout.list_service, parent, false);
		} else {
			twoLine = (RelativeLayout) convertView; 
		}
		RelativeLayout layout1 = (RelativeLayout) twoLine.findViewById(R.id.layout3);
		TextView songName = (TextView) twoLine.findViewById(R.id.labelService);
		TextView explanation = (TextView) twoLine.findViewById(R.id.explanation);
		TextView endPeriod = (TextView) twoLine.findViewById(R.id.endPeriod);

		songName.setText(data.getPaymentProdName());
		String startPeriod = data.getUseStartDate();
		String end_Period = data.getUseEndDate();
		// service_product_period receives six arguments in order: start day, month and year, then
		// end day, month and year. The format string decides how they are arranged.
		String period = String.format( Melon.getInstance().getString( R.string.service_product_period),
				Utils.getDayFromDateString( startPeriod ),
				Utils.getMonthFromDateString( startPeriod ),
				Utils.getYearFromDateString( startPeriod ),
				Utils.getDayFromDateString( end_Period ),
				Utils.getMonthFromDateString( end_Period ),
				Utils.getYearFromDateString( end_Period ));
		explanation.setText( period );
		// service_end_period receives only the end date's day, month and year.
		String periodEnd = String.format( Melon.getInstance().getString( R.string.service_end_period ),
				Utils.getDayFromDateString( end_Period ),
				Utils.getMonthFromDateString( end_Period ),
				Utils.getYearFromDateString( end_Period ));
		endPeriod.setText( periodEnd );
		
		return twoLine; 
	} 
}
