package com.lorvidor.menu;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.android.volley.toolbox.RequestFuture;
import com.ixroto.melon.R;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.network.MelonRequestManager;
import com.lorvidor.network.result.DataList;
import com.lorvidor.util.LogWrapper;

/**
 * Scans the download folder for "<songId>-<name>.mp3|.dcf" files and brings the song table in line
 * with the files found: rows without a file are removed, files without a row are added.
 */
public class ScanSDCard {

	private static final String TAG = "ScanSDCard";
	private final String PATH = Environment.getExternalStorageDirectory() + "/download/ixroto/";
	private Context context;
	private Activity activity;

	public ScanSDCard(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	public void startScan() {
		Toast.makeText(context, R.string.checking_sdcard, Toast.LENGTH_SHORT).show();
		new ScanTask().execute();
	}

	private class ScanTask extends AsyncTask<Void, Void, Integer> {
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(activity, "", context.getString(R.string.perform_sd_card_scanning), true);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			Map<Integer, File> found = new HashMap<Integer, File>();
			File[] files = new File(PATH).listFiles();
			if (files != null) {
				for (File f : files) {
					String name = f.getName();
					String lower = name.toLowerCase();
					int dash = name.indexOf('-');
					if (!f.isFile() || f.length() == 0 || dash < 1 || !(lower.endsWith(".mp3") || lower.endsWith(".dcf"))) {
						continue;
					}
					try {
						found.put(Integer.parseInt(name.substring(0, dash)), f);
					} catch (NumberFormatException e) {
						LogWrapper.d(TAG, "Not a song file : " + name);
					}
				}
			}
			TodoDbAdapter db = new TodoDbAdapter(context);
			db.open();
			Cursor cursor = db.fetchAllSong();
			while (cursor.moveToNext()) {
				int songId = cursor.getInt(0);
				if (found.remove(songId) == null) {
					db.deleteSong(songId);
				}
			}
			cursor.close();
			dbFunct types = new dbFunct(context);
			for (Map.Entry<Integer, File> e : found.entrySet()) {
				String name = e.getValue().getName();
				String title = name.substring(name.indexOf('-') + 1, name.length() - 4);
				String ext = name.substring(name.length() - 4).toLowerCase();
				// The song's detail fills artist, album and genre; offline the row keeps only the file.
				RequestFuture<DataList> detail = RequestFuture.newFuture();
				MelonRequestManager.getInstance().getDetailSong2(detail, detail, e.getKey(), TAG);
				try {
					DataList d = detail.get(20, TimeUnit.SECONDS);
					db.addSong(e.getKey(), title, d.getArtistId(), d.getArtistName(), d.getGenreId(), "", d.getAlbumId(),
							d.getAlbumName(), d.getPlaytime(), 1, d.getSlfLyricYN(), 0);
				} catch (Exception ex) {
					LogWrapper.d(TAG, "No detail for " + name + " : " + ex.getMessage());
					db.addSong(e.getKey(), title, 0, "", 0, name, 0, "", 0, 1, "N", 0);
				}
				types.insertType(Integer.toString(e.getKey()), ext);
			}
			db.close();
			return found.size();
		}

		@Override
		protected void onPostExecute(Integer added) {
			dialog.dismiss();
			LogWrapper.i(TAG, context.getString(R.string.finish_scanning) + " : " + added);
			Toast.makeText(context, added > 0 ? R.string.scan_complete : R.string.scan_complete_song_not_found,
					Toast.LENGTH_LONG).show();
			// The caller reads its list when it starts (the app's screens restart themselves to
			// show changes), so it is started again with its own intent.
			activity.startActivity(activity.getIntent());
			activity.finish();
		}
	}
}
