package com.lorvidor.bean;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroto.melon.Melon;
import com.ixroto.melon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the payment products with a radio button each, one of which can be chosen. A click on a
 * row checks its product and clears the others; the screens then read the checked product from
 * mItems. The list is held by reference.
 */
public class ProductAdapter extends BaseAdapter { 
	
	private Context mContext; 

	/** Read by the screens to find the checked product. */
	public List<ProductList> mItems = new ArrayList<ProductList>(); 

	/**
	 * Takes over the item clicks of listView, which shows this adapter.
	 */
	public ProductAdapter(Context context, ArrayList<ProductList> items, ListView listView) { 
		mContext = context; 
		mItems = items; 
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (int i = 0; i < mItems.size(); i++) {
					mItems.get(i).setChecked(i == position);
				}
				notifyDataSetChanged();
			}
		});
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
		final ProductList product = mItems.get(position); 
		RelativeLayout row = null;
		if (convertView == null) {
			final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = (RelativeLayout) inflater.inflate(R.layout.topup_product_item, parent, false);
		} else {
			// A reused row has its name, text and radio button set again below.
			row = (RelativeLayout) convertView; 
		}
		RadioButton radio = (RadioButton) row.findViewById(R.id.radioButton1);
		TextView name = (TextView) row.findViewById(R.id.productName);
		TextView detail = (TextView) row.findViewById(R.id.detail);

		radio.setChecked(product.isChecked());
		name.setText(product.getPaymentProdName());
		if (TextUtils.isEmpty(product.getIntro())) {
			detail.setVisibility(View.GONE);
		} else {
			detail.setText(product.getIntro());
			detail.setVisibility(View.VISIBLE);
		}

		// Even positions get list_even and odd positions list_odd.
		if(position % 2 == 0)
			row.setBackgroundColor(  Melon.getInstance().getResources().getColor( R.color.list_even) );
		else 
			row.setBackgroundColor( Melon.getInstance().getResources().getColor( R.color.list_odd) );

		return row; 
	} 
}
