package com.lorvidor.bean;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidor.network.result.DataList;
import com.ixroto.melon.Melon;
import com.ixroto.melon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows online songs with their number, title, artist, length and a check box. The rows are
 * RelativeLayouts holding checkbox1; the screens toggle that box themselves on a row click, so it
 * is neither focusable nor clickable. The box shows the item's checkBefore flag, or is checked
 * on every row when selectAll is true.
 * In queue mode (the download queue) the box is hidden and each row shows its download state
 * instead: the item's percent text, or the failed notice when its status (playlistId) is 2.
 */
public class SongAdapter extends BaseAdapter { 
	
	private Context mContext; 

	private List<DataList> mItems = new ArrayList<DataList>(); 
	/** Read by the subclasses, which show the same rows. */
	final boolean selectAll;
	private boolean queueMode;
	/** Number of the first row minus one, i.e. the start of the page. */
	private int offset;
	/** Progress shown on the first queue row until its percent is a number. */
	private String mProgress;

	public SongAdapter(Context context, ArrayList<DataList> items, boolean selectAll, boolean queueMode) { 
		this(context, items, selectAll, queueMode, 0);
	} 

	public SongAdapter(Context context, ArrayList<DataList> items, boolean selectAll, boolean queueMode, int offset) { 
		mContext = context; 
		mItems = items; 
		this.selectAll = selectAll;
		this.queueMode = queueMode;
		this.offset = offset;
	} 

	/**
	 * Sets the progress of the song being downloaded, the first row in queue mode, e.g. "0" when
	 * the queue is reloaded. A number in that row's own percent text takes precedence.
	 */
	public void setProgress(String progress) {
		mProgress = progress;
		notifyDataSetChanged();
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
		// Every view of a reused row is set again below, including the queue-only views.
		RelativeLayout row = row(convertView, parent, R.layout.list_item);
		bindSong(row, data, offset + position + 1, selectAll || data.getCheckBefore(), position);

		TextView percentText = (TextView) row.findViewById(R.id.percentProgress);
		ProgressBar progressBar = (ProgressBar) row.findViewById(R.id.progressBar);
		CheckBox checkbox = (CheckBox) row.findViewById(R.id.checkbox1);
		if (queueMode) {
			checkbox.setVisibility(View.GONE);
			percentText.setVisibility(View.VISIBLE);
			percentText.setTextColor(Melon.getInstance().getResources().getColor(R.color.song_singer));
			String percent = data.getPercent();
			if (position == 0 && toPercent(percent) < 0 && mProgress != null)
				percent = mProgress;
			int value = toPercent(percent);
			if (data.getPlaylistId() == 2) {
				// Status 2: the download of this song failed.
				percentText.setText(R.string.download_failed);
				progressBar.setVisibility(View.GONE);
			} else if (value >= 0) {
				percentText.setText(value + "%");
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(value);
			} else {
				// Waiting in the queue: the placeholder text as given, e.g. "....".
				percentText.setText(percent == null ? "" : percent);
				progressBar.setVisibility(View.GONE);
			}
		} else {
			checkbox.setVisibility(View.VISIBLE);
			percentText.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
		return row; 
	} 

	/** The reused row, or a new one of the given layout when there is none to reuse. */
	RelativeLayout row(View convertView, ViewGroup parent, int layout) {
		if (convertView != null)
			return (RelativeLayout) convertView;
		final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return (RelativeLayout) inflater.inflate(layout, parent, false);
	}

	/**
	 * The percent 0 to 100 written in text, or -1 when text is not a whole number.
	 */
	private static int toPercent(String text) {
		if (text == null)
			return -1;
		try {
			int value = Integer.parseInt(text.trim());
			return Math.max(0, Math.min(100, value));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Fills the views a song row of list_item or list_item_mysong has in common: number, title,
	 * artist, length, the check box when the row has one, and the even/odd background. The
	 * type and lyric icons are hidden; the local lists show them afterwards.
	 */
	static void bindSong(RelativeLayout row, DataList data, int number, boolean checked, int position) {
		Resources res = Melon.getInstance().getResources();
		TextView numberText = (TextView) row.findViewById(R.id.number);
		TextView songName = (TextView) row.findViewById(R.id.song);
		TextView artistName = (TextView) row.findViewById(R.id.artist);
		TextView duration = (TextView) row.findViewById(R.id.duration);
		CheckBox checkbox = (CheckBox) row.findViewById(R.id.checkbox1);

		numberText.setText(String.valueOf(number));
		numberText.setTextColor(res.getColor(R.color.song_title));
		songName.setText(data.getSongName());
		songName.setTextColor(res.getColor(R.color.song_title));
		artistName.setText(data.getArtistName());
		artistName.setTextColor(res.getColor(R.color.song_singer));
		// The play time is in seconds, e.g. 245 reads "4:05". Unknown lengths show nothing.
		int seconds = data.getPlaytime();
		duration.setText(seconds > 0 ? String.format("%d:%02d", seconds / 60, seconds % 60) : "");
		duration.setTextColor(res.getColor(R.color.song_singer));
		if (checkbox != null)
			checkbox.setChecked(checked);
		row.findViewById(R.id.numberimg).setVisibility(View.GONE);
		row.findViewById(R.id.statusL).setVisibility(View.GONE);

		// Even positions get list_even and odd positions list_odd.
		if(position % 2 == 0)
			row.setBackgroundColor( res.getColor( R.color.list_even) );
		else 
			row.setBackgroundColor( res.getColor( R.color.list_odd) );
	}

	/**
	 * Shows the icons of a stored song: its file type (".dcf" or ".mp3"; none when unknown) and
	 * whether it has a lyric (slfLyricYN "Y").
	 */
	static void bindLocalIcons(RelativeLayout row, DataList data) {
		ImageView typeIcon = (ImageView) row.findViewById(R.id.numberimg);
		ImageView lyricIcon = (ImageView) row.findViewById(R.id.statusL);
		String drmType = data.getDrmType();
		if (".dcf".equalsIgnoreCase(drmType)) {
			typeIcon.setImageResource(R.drawable.icon_melon_down_song_dcf);
			typeIcon.setVisibility(View.VISIBLE);
		} else if (".mp3".equalsIgnoreCase(drmType)) {
			typeIcon.setImageResource(R.drawable.icon_melon_down_song_mp3);
			typeIcon.setVisibility(View.VISIBLE);
		} else {
			typeIcon.setVisibility(View.GONE);
		}
		lyricIcon.setImageResource("Y".equalsIgnoreCase(data.getSlfLyricYN()) ? R.drawable.icon_lyric : R.drawable.icon_no_lyric);
		lyricIcon.setVisibility(View.VISIBLE);
	}
}
