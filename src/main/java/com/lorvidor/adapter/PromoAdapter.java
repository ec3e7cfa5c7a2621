/*
 * Binds rows of a promo cursor to list items. newView inflates a row once, caches its child views
 * and an unread badge in a ViewHolder set as the view's tag, and bindView then fills those views
 * for each row from the title, inserted, img_url and read_flag columns. Thumbnails load
 * asynchronously through the shared ImageLoader, using one set of display options built in the
 * constructor. Row backgrounds alternate by cursor position.
 */
package com.lorvidor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidor.lib.ui.BadgeView;
import com.lorvidor.util.Utils;
import com.ixroto.melon.Melon;
import com.ixroto.melon.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PromoAdapter extends CursorAdapter{
	
	private static final String TAG = "PromoAdapter";
	
	private LayoutInflater inflater;
	
	private DisplayImageOptions options;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Holds the child views found in newView so that bindView can reach them without searching
	 * again.
	 */
	static class ViewHolder{
		View container;
		ImageView image;
		TextView title;
		TextView date;
		BadgeView badge;
	}
	
	public PromoAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		
		this.inflater = LayoutInflater.from(context);
		
		// Built once and reused for every row: the stub, empty-URI and failure drawables fill the
		// thumbnail while it loads or when it cannot load, and loaded images are cached in memory
		// and on disc.
		options = new DisplayImageOptions.Builder()
		.showStubImage( R.drawable.ic_stub )
		.showImageForEmptyUri( R.drawable.ic_empty )
		.showImageOnFail( R.drawable.ic_error )
		.cacheInMemory( true )
		.cacheOnDisc( true )
		.build();
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = inflater.inflate( R.layout.promo_row, parent, false );
		
		ViewHolder holder = new ViewHolder();
		holder.image = (ImageView) view.findViewById( R.id.promoThumb );
		holder.title = (TextView) view.findViewById( R.id.title );
		holder.date = (TextView) view.findViewById( R.id.date );
		
		// The badge is created against the thumbnail's parent view rather than against the row
		// itself.
		holder.container = (View) holder.image.getParent();
		
		holder.badge = new BadgeView( context, holder.container );
		holder.badge.setBackgroundResource( R.drawable.ic_notif_unread );
		holder.badge.setText( "" );
		
		// bindView casts this tag back to ViewHolder, so it only works on rows created here.
		view.setTag(holder);
		
		return view;
	}
	

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();
		
		String titleTxt = cursor.getString(cursor.getColumnIndexOrThrow( "title" ));
		String millisStr = cursor.getString(cursor.getColumnIndexOrThrow( "inserted" ));
		String imgUrl = cursor.getString(cursor.getColumnIndexOrThrow( "img_url" ));
		// Only a stored value of exactly 1 counts as read; 0 or any other number shows the badge.
		boolean readFlag = (cursor.getInt(cursor.getColumnIndexOrThrow( "read_flag" )) == 1);
		
		holder.title.setText( titleTxt );
		holder.date.setText( Utils.formatDate(millisStr) );
		
		imageLoader.displayImage( imgUrl, holder.image, options );
		
		// Both branches set the badge state because a recycled row still carries the previous
		// row's badge visibility.
		if( readFlag ){
			holder.badge.hide();
		}else{
			holder.badge.setText( "" );
			holder.badge.show();
		}
		
		int pos = cursor.getPosition();
		// Position 0 gets list_even, 1 gets list_odd, 2 gets list_even again, which stripes the
		// list in cursor order.
		if( pos%2 == 0 ){
			view.setBackgroundColor( Melon.getInstance().getResources().getColor( R.color.list_even) );
		}else{
			view.setBackgroundColor( Melon.getInstance().getResources().getColor( R.color.list_odd) );
		}
	}
	
	/**
	 * Reads from whatever row the adapter's cursor was last moved to, so the caller must position
	 * the cursor first.
	 */
	public String getImageUrl(){
		return getCursor().getString( getCursor().getColumnIndexOrThrow( "img_url" ) );
	}
	
}
