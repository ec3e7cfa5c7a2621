/*
 * Shows the song, album, artist and any stored cover image passed in the intent, while a
 * background task asks the streaming REST client for session, full-track and slf values for this
 * user and song. The returned session decides the next screen. A session of "0" shows an error and
 * returns to MainSwitch. Any other session opens SongDetail with a stream URL and the song extras,
 * then closes this screen. The three session fields are written on the background thread and read
 * only after the task completes.
 */
package com.lorvidor.http;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidor.streaming.ClientRest;
import com.lorvidor.util.LogWrapper;
import com.ixroto.melon.Melon;
import com.ixroto.melon.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StreamingDummy extends BaseActivity {

	/**
	 * These start empty and are filled by StreamingTask, so the log in onCreate prints them before
	 * the request has run.
	 */
	private String SessionID = "";
	private String FullTrack = "";
	private String SlfFile = "";
	private int position;
	private int songId;
	private String songName, albumName, artistName;
	private TextView song, artist, album;
	private int userId;
	private ImageView coverAlbum;
	private int albumId;
	private Button buttonShuffle, buttonRepeat;
	private int restart;
	private SharedPreferences pref;
	
	private static final String TAG = "StreamingDummy";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Melon.startStopwatch();
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.playsong2streaming);
		Bundle extra = getIntent().getExtras();
		// The launching intent must carry extras. Missing int keys read as 0, and the values are
		// passed on unchanged to SongDetail.
		position = extra.getInt("pos");
		songId = extra.getInt("songId");
		songName = extra.getString("songName");
		albumName = extra.getString("albumName");
		artistName = extra.getString("artistName");
		albumId = extra.getInt("albumID");
		restart = extra.getInt("restart");
		pref = getSharedPreferences("login", MODE_PRIVATE);
		// Falls back to user 0 when no login is stored.
		userId = pref.getInt("userId", 0);
		LogWrapper.d(TAG, "SongId = " + songId + " UserId = " + userId);
		LogWrapper.d(TAG, "SessionId = " + SessionID + " - FullTrack = "
				+ FullTrack + " - SlfFile = " + SlfFile);
		
		// The task reads the fields rather than these parameters. Its onPostExecute runs on the
		// main thread only after onCreate returns, so the views below are set up first.
		StreamingTask task = new StreamingTask();
		task.execute(songId,userId);
		
		artist = (TextView)findViewById(R.id.artist);
		song =(TextView)findViewById(R.id.song);
		album=(TextView)findViewById(R.id.album);
		coverAlbum = (ImageView)findViewById(R.id.cover);
		buttonShuffle = (Button)findViewById(R.id.shuffle);
		buttonRepeat = (Button)findViewById(R.id.repeat);
		
		// This local variable shadows the field and reads the separate "player" preferences file.
		SharedPreferences pref = getSharedPreferences("player", MODE_PRIVATE);
		int shuffleStat = pref.getInt("shuffle", 0);
		// Repeat defaults to 2, which shows the repeat-all image. Values outside 0 to 2 leave the
		// layout's own background.
		int repeatStat = pref.getInt("repeat",2);
		
		if (shuffleStat == 0) {
			buttonShuffle.setBackgroundResource(R.drawable.btn_shuffle_off);
		} else if (shuffleStat == 1) {
			buttonShuffle.setBackgroundResource(R.drawable.btn_shuffle_on);
		}
		
		if(repeatStat == 0){buttonRepeat.setBackgroundResource(R.drawable.btn_repeat);}
		else if(repeatStat == 1){buttonRepeat.setBackgroundResource(R.drawable.btn_repeat_one);}
		else if(repeatStat == 2){buttonRepeat.setBackgroundResource(R.drawable.btn_repeat_all);}
		
		// The cover is only replaced when a matching file exists; otherwise the layout's image
		// stays.
		if(checkAlbumCover(albumId)){
			try {
			Drawable d = Drawable.createFromPath(Environment.getExternalStorageDirectory().getAbsolutePath()+"/download/ixroto/album/"+albumId+".png");
  			coverAlbum.setImageDrawable(d);
  			} catch(Exception e) {coverAlbum.setImageResource(R.drawable.melon);}
		}
		artist.setText(artistName);
		song.setText(songName);
		album.setText(albumName);
		
		ImageButton buttonPlaying = (ImageButton) findViewById(R.id.tab_playing_melon);
		buttonPlaying.setSelected(true);
	}
	
	/**
	 * Returns true only when the album folder holds a regular file named albumID plus ".png", for
	 * example "42.png" for album 42. A missing folder is created and gives false, and any
	 * exception gives false.
	 */
	public boolean checkAlbumCover(int albumID){
		List<File> theList = null;
		List<String> namesList = new ArrayList<String>();
		boolean status = false;
		try {
		File theFile = new File(Environment.getExternalStorageDirectory() + "/download/ixroto/album");
	    // mkdir creates only the last folder level, so this fails when a parent folder is missing.
	    if(!theFile.exists()) {theFile.mkdir(); return false;}
	    theList = Arrays.asList(theFile.listFiles());
	    
	    if(theList != null && !theList.isEmpty()) { 
			for(int i=0; i < theList.size(); i++) { 
			if(theList.get(i).isFile()) {
			namesList.add(theList.get(i).getName());
			}
			}
			
			status = namesList.contains(albumID+".png");
	    } else {
	        status = false; 
	    }  
		} catch(Exception e){
			return status;
		}

	    return status;
	    
	}
	
	// stream file
	private class StreamingTask extends AsyncTask<Integer, Void, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Integer... params) {
			// clientStreaming must run before the getters, which return what that call stored.
			ClientRest cr = new ClientRest();
			cr.clientStreaming(userId, songId);
			SessionID = cr.getSessionID();
			FullTrack = cr.getFullTrack();
			SlfFile = cr.getSlfFile();

			return SessionID;
		}

		@Override
		protected void onPostExecute(String result) {
			// The user left with Back before the answer came: open no screen over the one below.
			if (isFinishing())
				return;
			// The constant comes first so a null session does not throw here.
			if ("0".equals(SessionID)) {
				Toast.makeText(StreamingDummy.this,
						R.string.streaming_error, Toast.LENGTH_LONG).show();
				Bundle bundle = new Bundle();
				bundle.putInt("logClose", 1);
				Intent myIntent = new Intent(StreamingDummy.this,
						MainSwitch.class);
				myIntent.putExtras(bundle);
				// CLEAR_TOP returns to an existing MainSwitch and closes the screens above it,
				// including this one.
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
			} else {
				// This Handler is created on the main thread, so the runnable runs there after the
				// current message finishes.
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {				

					@Override
					public void run() {
						Bundle bundle = new Bundle();
						bundle.putInt("pos", position);
						bundle.putInt("songId", songId);
						bundle.putInt("albumID", albumId);
						bundle.putInt("restart", restart);
						// The mime type is URL-encoded, so "audio/mp4" is sent as "audio%2Fmp4".
						bundle.putString(
								"fileName",
								"http://dn.streaming.example:8100/drm/download/streaming_android.jsp?sessionId="
										+ SessionID + "&mimeType="
										+ URLEncoder.encode("audio/mp4"));
						bundle.putString("songName", songName);
						bundle.putString("albumName", albumName);
						bundle.putString("artistName", artistName);
						bundle.putString("sessionId", SessionID);
						bundle.putString("slfFile", SlfFile);
						bundle.putString("fullTrack", FullTrack);
						
						Intent myIntent = new Intent(StreamingDummy.this,
								SongDetail.class);
						myIntent.putExtras(bundle);
						myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(myIntent);
						// NO_ANIMATION and the zero transition after finish suppress both
						// animations, so SongDetail appears to replace this screen in place.
						finish();
						overridePendingTransition(0, 0);
					}
				};
				handler.post(runnable);
			}
		}

	}
}
