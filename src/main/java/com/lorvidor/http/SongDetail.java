/*
 * Plays the tracks of a now-playing list stored in the local database, one screen per track, with
 * play/pause, seek, shuffle, repeat, synchronized lyrics and album covers. onCreate reads the list
 * position from the intent, and setSongDetail resolves that row into a file path, a lyrics path
 * and the LogPlaying mode. initMediaPlayer then either streams an http URL through
 * StreamingPlayerTask or plays a local MP3 or DRM-wrapped file through a local DRM server session.
 * While a track plays, startPlayProgressUpdater ticks once a second and the SLF manager pulls the
 * position through GetCurrentTime. At the end of a track, or on forward/back, songPos moves by the
 * shuffle and repeat rules: local MP3s continue on this screen, while DRM and streamed tracks are
 * relaunched through preparePage. One static MediaPlayer, reached through getInstance, is shared
 * by every instance.
 */
package com.lorvidor.http;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.markany.drm.xsync.DRMServer;
import com.markany.drm.xsync.DRMSession;
import com.markany.drm.xsync.DRMSessionCallBack;
import com.markany.drm.xsync.LicenseData;
import com.markany.drm.xsync.LicenseResult;
import com.markany.omav1.License;
import com.renlavia.slfandroid.LyricsChangeInterface;
import com.renlavia.slfandroid.MediaTimeInterface;
import com.renlavia.slfandroid.SLFMgr;
import com.lorvidor.bean.DataList;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.lib.Base64;
import com.lorvidor.lib.TaskListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.omav1.DCFParser;
import com.lorvidor.omav1.DcfHeader;
import com.lorvidor.task.InternetChecking;
import com.lorvidor.task.UrlShorteningTask;
import com.lorvidor.util.BitlyAndroid.BitlyReply;
import com.lorvidor.util.FilenameFilterManager;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Utils;
import com.ixroto.melon.Melon;
import com.ixroto.melon.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The SLF lyrics manager calls back into GetCurrentTime and OnLyricsChange. UrlShorteningTask and
 * other tasks report through onTaskCompleted, and the streaming path receives onPrepared.
 */
public class SongDetail extends BaseActivity implements MediaTimeInterface,LyricsChangeInterface,TaskListener, OnPreparedListener, OnSeekBarChangeListener{
	
	private static final String TAG = "SongDetail";
	/**
	 * Message code handled by mHandler. OnLyricsChange posts it so the two lyric TextViews are
	 * updated from mHandler's thread.
	 */
	private static final int SET_LYRICS = 0;
	private SharedPreferences pref;
	private TextView curTime, artist, song, album, playTime, lyric, lyric2;
	/**
	 * songId and albumID come from the current now-playing row in setSongDetail. An albumID of 0
	 * means the track has no album cover and uses the plain file layout.
	 */
	private int songId = 0,albumID;
	private ToggleButton toggleButtonplaypause;
	private Button buttonForward, buttonBackward, buttonShuffle, buttonRepeat, buttonStop;
	private SeekBar seekBar;
	/**
	 * Zero-based index into the now-playing table. The forward, back and completion handlers move
	 * it, and setSongDetail overwrites it with the row's own position column.
	 */
	private int songPos = 0;
	private ImageView coverAlbum,sleepicon;
	private String songName,artistName,albumName,fileName = "";
	/**
	 * playTimeInt is the track length in seconds from the database. currentTime is the elapsed
	 * playback in whole seconds, refreshed by setCurTime on every progress tick.
	 */
	private int playTimeInt,currentTime = 0;
	private postFacebook postFacebook;
	private postTwitter postTwitter;
	private TodoDbAdapter dbHelper;
	private InternetChecking checkInternet;
	/**
	 * For streamed tracks, taken from the intent extra "fullTrack". The value "N" makes
	 * startPlayProgressUpdater cut playback after 60 seconds and move on.
	 */
	private String FullTrackStreaming ="";
	/**
	 * Streaming session identifier from the intent, sent with every streaming notification in
	 * sendNotify.
	 */
	private String SessionID ="";
	private String lyricPath = "";
	/**
	 * Read from column 13 of the song row for local tracks and handed to the DRM server as its
	 * user ID in runServer.
	 */
	private int drmUserId = 0;
	
	/**
	 * Both are static, so the phone-state listener is built once per process and kept across
	 * screens. onCreate still calls listen on every create.
	 */
	private static TelephonyManager m_telephonyManager; 
	private static PhoneStateListener listener;
	
	/**
	 * The single player shared by all screens. cleanUp and cleanUp2 set it to null so that the
	 * next getInstance call builds a fresh one.
	 */
	private static MediaPlayer mediaPlayer = null;
	/**
	 * Tracks this screen's view of the player. The play/pause handler switches on it, and the
	 * phone listener checks it before pausing.
	 */
	private MPStates mState = MPStates.ERROR; // Make a Media Player States
	
	/**
	 * Static, so the screen that starts playing drops the progress loop of the one it replaces.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private String fileStreaming,slffiletask;
	private MenuFunction menuFunction;
	private int userId = 0, logStatus = 0, playCount, shuffleStat, repeatStat;
	/**
	 * Set to true at the start of each initMediaPlayer and to false on license-problem paths. The
	 * local completion listener starts the next track only while it is true.
	 */
	private static boolean lanjut = true;
	private int LogPlaying = 0;
	/**
	 * stopSong ends the progress loop and makes GetCurrentTime report 0. Every stop path sets
	 * stopTime together with it.
	 */
	private boolean stopSong = false, stopTime = false;
	
	private static final int SHORTENING_URL_TASK = 1;
	
	// SLF
	private boolean slfLyric = false;
	/**
	 * Synchronized-lyrics engine. It reads the play position through GetCurrentTime and reports
	 * line changes through OnLyricsChange. RunSLF and StopSLF follow play and pause.
	 */
	private SLFMgr		m_slfMgr = null;
	private String m_strLyrics = "", m_strLyrics2 = "";
	/**
	 * Lyrics files are named <songId>-<name>.SLF under PATH_LYRICS. Audio files live directly
	 * under PATH.
	 */
	private String PATH_LYRICS = Environment.getExternalStorageDirectory() + "/download/ixroto/lyrics/";
	private String PATH = Environment.getExternalStorageDirectory() + "/download/ixroto/";
	
	/**
	 * This Handler is built with no looper argument while the activity is constructed, so it
	 * delivers on that thread. OnLyricsChange sends to it instead of touching the views directly.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what){
			case SET_LYRICS:	
				lyric.setText(m_strLyrics);
				lyric2.setText(m_strLyrics2);
				break;
			}
		}
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The portrait lock and title removal must come before setContentView, because
		// requestWindowFeature fails once content is set.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.playsong);
		
		findViewById(R.id.melonpowered).setVisibility(View.GONE);
		
		ImageView menuLogo = (ImageView)findViewById(R.id.menulogo);
		menuLogo.setImageResource(R.drawable.logo_header_player);
		menuLogo.setVisibility(View.VISIBLE);
		
		TextView menuLabel = (TextView)findViewById(R.id.menulabel);
		menuLabel.setText("Song Player");
		menuLabel.setVisibility(View.VISIBLE);

		
		// Reuses the player left by a previous screen if one exists, so playback can carry over
		// between screens.
		SongDetail.mediaPlayer = getInstance();
		
		if (m_telephonyManager == null) m_telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE); 
		// Replaces the field's initial deviceKey with the phone's device ID. runServer later
		// passes it to the DRM server.
		deviceKey = m_telephonyManager.getDeviceId(); 
		
		SharedPreferences playingPref = getSharedPreferences("playing", MODE_PRIVATE);
	    Editor ed = playingPref.edit();
	    // Marks in the "playing" preferences that a player screen is active. onBackPressed writes
	    // "false" when leaving while stopped.
	    ed.putString("status", "true");
	    ed.commit();
	    
		checkInternet = new InternetChecking(this);
		
		dbHelper = new TodoDbAdapter(this);
		
		// SLF
		m_slfMgr = new SLFMgr();	
		m_slfMgr.SetMediaTimeInterface(this);
		m_slfMgr.SetLyricsChangeInterface(this);
		
		final Bundle bundle = getIntent().getExtras();
		// preparePage sets restart to 1 when relaunching for DRM or streamed tracks. The old
		// player and DRM server are torn down here before the new track is loaded.
		if(bundle.getInt("restart") == 1){
			try{
				stopTime = true;
				cleanUp();
			} catch(Exception e) {
				LogWrapper.e(TAG,"Exception Occurred : " + e.getMessage(), e);
			}
		} 
		
		songPos = bundle.getInt("pos");
		fileName = bundle.getString("fileName");
		// This must run before the views are filled below, because it sets songName, artistName,
		// albumName, playTimeInt, fileName, lyricPath and LogPlaying.
		setSongDetail(songPos);
		
		pref = getSharedPreferences("login", MODE_PRIVATE);
		userId = pref.getInt("userId", 0);
		logStatus = pref.getInt("logStatus", 0);
		
		toggleButtonplaypause = (ToggleButton) findViewById(R.id.playpause);
		seekBar = (SeekBar) findViewById(R.id.SeekBar01);
		buttonForward = (Button) findViewById(R.id.forward);
		buttonBackward = (Button) findViewById(R.id.backward);
		buttonShuffle = (Button) findViewById(R.id.shuffle);
		buttonRepeat = (Button) findViewById(R.id.repeat);
		coverAlbum = (ImageView) findViewById(R.id.cover);
		buttonRepeat.setBackgroundResource(R.drawable.btn_repeat_all);
		sleepicon = (ImageView) findViewById(R.id.iconsleep);
		sleepicon.setVisibility(View.INVISIBLE);
		artist = (TextView) findViewById(R.id.artist);
		song = (TextView) findViewById(R.id.song);
		album = (TextView) findViewById(R.id.album);
		playTime = (TextView) findViewById(R.id.playtime);
		curTime = (TextView) findViewById(R.id.currenttime);
		lyric = (TextView) findViewById(R.id.lyric);
		lyric.setText("");
		lyric2 = (TextView) findViewById(R.id.lyric2);
		lyric2.setText("");
		
		millisTaken =0L;
		
		artist.setText(artistName);
		song.setText(songName);
		album.setText(albumName);
		playTime(playTimeInt);
		curTime.setVisibility(View.VISIBLE);
		curTime.setText("00:00");
				
		pref = getSharedPreferences("player", MODE_PRIVATE);
		shuffleStat = pref.getInt("shuffle", 0);
		// Streaming defaults to repeat off (0) and local playback defaults to repeat-all (2) when
		// the user has never chosen. A stored choice wins in both cases.
		if(LogPlaying == 1) {
			repeatStat = pref.getInt("repeat", 0);
		}
		else {
			repeatStat = pref.getInt("repeat", 2);
		}
		// buttonShuffle
		if(shuffleStat == 0) {
			buttonShuffle.setBackgroundResource(R.drawable.btn_shuffle_off);
		} else if(shuffleStat == 1) {
			buttonShuffle.setBackgroundResource(R.drawable.btn_shuffle_on);
		}
		
		// buttonRepeat
		if(repeatStat == 0) {
			buttonRepeat.setBackgroundResource(R.drawable.btn_repeat);
		} else if(repeatStat == 1) {
			buttonRepeat.setBackgroundResource(R.drawable.btn_repeat_one);
		} else if(repeatStat == 2) {
			buttonRepeat.setBackgroundResource(R.drawable.btn_repeat_all);
		}
		
		menuFunction = new MenuFunction(this, this, userId, logStatus);
		
		// The cover is loaded from the cached PNG when checkAlbumCover finds it. Otherwise a
		// background thread asks the album API for the image path and DownloadFromUrl saves and
		// shows it.
		if(albumID != 0){
			final Thread coverThread = new Thread(new Runnable(){
				public void run(){
					String albumImg = getAlbumCoverPath(albumID);
					DownloadFromUrl(albumImg, Integer.toString(albumID));
				}
			});
			boolean filecek = checkAlbumCover(albumID);
			
			if(filecek == true) {
				runOnUiThread(new Runnable() {
					public void run() {
						try{
						    	String pathCover = Environment.getExternalStorageDirectory().getAbsolutePath()+"/download/ixroto/album/"+albumID+".png";
						    	
						    	File finput = new File(pathCover);
						    	// A zero-length cached file counts as a failed download. It is
						    	// deleted so the next check fetches it again, and the default
						    	// image is shown meanwhile.
						    	if(finput.length()>0){
						    		Drawable cover = Drawable.createFromPath(pathCover);		
						    		coverAlbum.setImageDrawable(cover);
						    	}else{
						    		finput.delete();
						    		coverAlbum.setImageResource(R.drawable.melon);
						    	}
								LogWrapper.d(TAG, "Cover Album loaded");
							} catch(Exception e) {
								LogWrapper.e(TAG, "Exception Occured : " + e.getMessage(), e);
								coverAlbum.setImageResource(R.drawable.melon);
							}
					}
				});
				LogWrapper.d(TAG, "Image from SD Card");
			} else {
				LogWrapper.d(TAG, "Image from MAPI");
				coverThread.start();
			}
		}
		
		// facebook	share
		final ImageButton buttonFacebook= (ImageButton) findViewById(R.id.facebook);
		buttonFacebook.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				postFacebook = new postFacebook(SongDetail.this, SongDetail.this, artistName,
						songName, songId, albumID);
				postFacebook.show();
			}
		});

		// twitter share
		final ImageButton buttonTwitter= (ImageButton) findViewById(R.id.twitter);
		buttonTwitter.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {				
				// album pages are shared through a shortened url
				if(albumID != 0){
					String longUrl = "http://www.songstore.example/album/detail.do?albumId=" + albumID;

					// The shortened URL comes back asynchronously in onTaskCompleted under
					// SHORTENING_URL_TASK, where the share dialog is opened.
					UrlShorteningTask shortenerTask = new UrlShorteningTask(SongDetail.this, SHORTENING_URL_TASK, new ProgressDialog(SongDetail.this));
					shortenerTask.execute(new String[] {longUrl});
				}else{
					// Tracks without an album skip shortening and share a fixed short link.
					postTwitter = new postTwitter(SongDetail.this, artistName, songName,
							"http://bit.ly/S0caa7");
					postTwitter.show();
				}
			}
		});
		
		final LinearLayout tabMenuLayout = (LinearLayout) findViewById(R.id.tab_menu);
		
		final Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
		slideInAnimation.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) { }
			public void onAnimationRepeat(Animation animation) { }
			public void onAnimationEnd(Animation animation) {
				tabMenuLayout.setVisibility(View.VISIBLE);
				tabMenuLayout.clearAnimation();
			}
		});
		
		final Animation slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
		slideOutAnimation.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) { }
			public void onAnimationRepeat(Animation animation) {  }
			public void onAnimationEnd(Animation animation) {
				tabMenuLayout.setVisibility(View.INVISIBLE);
				tabMenuLayout.clearAnimation();
			}
		});
		
		ToggleButton tabToggle = (ToggleButton)findViewById(R.id.tabmenu_toggle);
		// The tab bar's visibility is set only in onAnimationEnd, so it stays in its old state
		// while the slide animation runs.
		tabToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					tabMenuLayout.startAnimation(slideInAnimation);
				} else {
					tabMenuLayout.startAnimation(slideOutAnimation);
				}
			}
		});
		
		clickListener cl = new clickListener(getApplicationContext(), this);
		cl.setUserLog(userId,logStatus);
		((ImageButton)findViewById(R.id.tab_home_melon)).setOnClickListener(cl);
		((ImageButton)findViewById(R.id.tab_library_melon)).setOnClickListener(cl);
		((ImageButton)findViewById(R.id.tab_playlist_melon)).setOnClickListener(cl);
		// The now-playing tab is only marked selected and gets no click listener, since this
		// screen already is that tab.
		ImageButton buttonPlaying = (ImageButton)findViewById(R.id.tab_playing_melon);
		buttonPlaying.setSelected(true);
		((ImageButton)findViewById(R.id.tab_search_melon)).setOnClickListener(cl);
		
		
		toggleButtonplaypause.setOnClickListener(buttonPlayPauseOnClickListener);
		buttonShuffle.setOnClickListener(buttonShuffleOnClickListener);
		buttonRepeat.setOnClickListener(buttonRepeatOnClickListener);
		buttonForward.setOnClickListener(buttonForwardOnClickListener);
		buttonBackward.setOnClickListener(buttonBackwardOnClickListener);
		seekBar.setOnSeekBarChangeListener(this);
		
		LogWrapper.d(TAG, "FileName Oncreate = "+ fileName+" - Lyric = "+lyricPath);
		
		// For streams, playCount is passed as 0, but initMediaPlayer only writes the play count
		// for local tracks. Local tracks record one more play than the stored count.
		if(LogPlaying == 1){
			initMediaPlayer(fileName, lyricPath ,false,0);
		}
		else{
			try{
				// SLF
				initMediaPlayer(fileName, lyricPath,false,playCount+1);
			}catch(Exception e){
				LogWrapper.e(TAG,"Exception Occurred : " + e.getMessage(), e);
				Toast.makeText(this, getString(R.string.media_player_error) + e.toString(), Toast.LENGTH_SHORT).show();
			}
		}
		
		/*interface untuk pause when call / ringing*/
		if(listener == null){
			// Pauses playback when a call rings or is taken, and does nothing when the call ends,
			// so the user resumes by hand.
			listener = new PhoneStateListener(){
				@Override
				public void onCallStateChanged(int state, String incomingNumber) {
					LogWrapper.i(TAG, "MediaPlayer state : "+mState);
					switch(state){
					case TelephonyManager.CALL_STATE_IDLE:
						LogWrapper.d(TAG, "IDLE : Hang Up / End Call");
						LogWrapper.d(TAG, "Do Nothing");
						break;
					// This case has no break and falls into OFFHOOK, so a ringing call and an
					// active call both pause.
					case TelephonyManager.CALL_STATE_RINGING:
						LogWrapper.d(TAG, "Incoming call");
					case TelephonyManager.CALL_STATE_OFFHOOK:
						LogWrapper.d(TAG, "A call is dialing, active or on hold");
						// Checks both mState and isPlaying, so it still pauses if the two
						// disagree. The toggle's checked state shows the paused (play) icon.
						if(getInstance() != null && (mState == MPStates.PLAYING || getInstance().isPlaying())){
							LogWrapper.d(TAG, "Pausing after A call is Ringing, dialing, active or on hold");
							getInstance().pause();
							m_slfMgr.StopSLF();
							toggleButtonplaypause.setChecked(true);		
							mState = MPStates.PAUSED;
						}
						break;
					}
				}
			};
		}
		// Registering again on each create is harmless for the same listener object. It keeps call
		// pausing active after screens are replaced.
		if(m_telephonyManager != null && listener != null) m_telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	@Override
	protected void onDestroy(){
		// The shared player and DRM server are left running. In this class, cleanUp runs only on
		// restart, on back while stopped, and on license failures.
		LogWrapper.d(TAG, "State Media Player Before Destroy : "+mState);
    	LogWrapper.i(TAG, "onDestroy");
    	super.onDestroy();
	}
	
	@Override	
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The player screen's menu hides the items for adding songs, creating playlists and
		// scanning the SD card.
		Utils.removeMenuItem(menu, R.id.menu_add_song, R.id.menu_create_playlist, R.id.menu_scan_sd);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		switch (item.getItemId()) {
		case R.id.menu_home:
			menuFunction.doMenuMelon();
			break;
		case R.id.menu_setting:
			menuFunction.doMenuSetting();
			break;
		case R.id.menu_about:
			menuFunction.doMenuAbout();
			break;
		case R.id.menu_close:
			menuFunction.doMenuClose();
			break;
		case R.id.menu_sleep:
			menuFunction.doMenuSleep();
			break;
		
		default:
			retval = super.onOptionsItemSelected(item);
			break;
		}
		return retval;
	}
	
	// Streaming lyrics arrive as a Base64 string, local lyrics as a file path
public boolean SLFLoadData(String lyricsPath){
	boolean bGet = false;
	if(LogPlaying == 1){
		byte[] pBuf = SongDetail.this.getTestBufferFromBase64Str(lyricsPath);
		
		if(pBuf == null) return false;
		
		bGet = m_slfMgr.setLyricsFromBuffer(pBuf, pBuf.length);
		pBuf =null;
	}
	else{
		String slfpath=getSLFilePath(lyricsPath);
		if(slfpath.equals("")) {
			return false;
		}
		
		LogWrapper.d(TAG, "SLF Path : " + slfpath);
		 
		bGet = m_slfMgr.setLyricsFromFile(slfpath);
	}
	
	if(bGet){
		return true;
	} else {
		return false;
	}
}

	/**
	 * Decodes the Base64 text and returns the result as UTF-8 bytes for setLyricsFromBuffer. It
	 * returns null if decoding throws IOException.
	 */
	private byte[] getTestBufferFromBase64Str(String sBase64str) {
		byte[] pBuf = null;
		
		byte[] base64decoded;
		String base64Str = sBase64str;
		LogWrapper.d(TAG, "Base64 Slf = "+base64Str);
		try {
			base64decoded = Base64.decode(base64Str);
		} catch (IOException e) {
			return pBuf;
		}
		// The decoded bytes go through the platform default charset before being re-encoded as
		// UTF-8. The bytes only pass through unchanged when that default is UTF-8.
		String lyricsStr = new String(base64decoded);
		LogWrapper.d(TAG,"String Slf = "+lyricsStr);
		pBuf = EncodingUtils.getBytes(lyricsStr, "UTF-8");
		
		return pBuf;
	}
	
	/**
	 * Loads fName into the shared player and starts it. reset must be true when the player already
	 * holds a source, because setDataSource is illegal on a used player. playCount is the new play
	 * total written for local tracks.
	 */
	private void initMediaPlayer(String fName, String songLyric, boolean reset, int playCount) {
		lanjut = true;
		slffiletask = songLyric;
		// For local tracks, the play count is saved and the now-playing entry is replaced before
		// playback begins.
		if(LogPlaying != 1){
			dbHelper.open();
			dbHelper.updatePlayCount(songId, playCount);
			dbHelper.deleteNowPlaying();
			dbHelper.addNowPLaying(songId, songName, 0, artistName, 0, "", albumID, albumName, playTimeInt, 1, "", this.userId);
			dbHelper.close();
			
			// Local names without a known extension get the content type stored for the song (for
			// example ".dcf") appended. This extension decides between direct MP3 playback and the
			// DRM path below.
			if(!fName.toLowerCase().endsWith(".mp3") && !fName.toLowerCase().endsWith(".dcf")){
				String typenya = new dbFunct(getApplicationContext()).getContentType(Integer.toString(songId));
				
				fName += typenya;
			}
			LogWrapper.d(TAG, "abis db : "+fName);
		} else {
			dbHelper.open();
			dbHelper.deleteNowPlaying();
			// Streamed tracks keep their URL, and the last column holds lyricPath and
			// FullTrackStreaming joined by a colon.
			dbHelper.addNowPLaying(songId, songName, 0, artistName, 0, fName, albumID, albumName, playTimeInt, 1, lyricPath+":"+FullTrackStreaming, this.userId);
			dbHelper.close();	
		}
		
		if (reset)
			getInstance().reset();
				
		/* STREAMING */
		if (fName.toLowerCase().startsWith("http://")){
			SharedPreferences pref = getSharedPreferences("playing", MODE_PRIVATE);
		    Editor ed = pref.edit();
		    // StreamingPlayerTask reads this value to pick its prepare branch. "streaming" makes
		    // it register onPrepared.
		    ed.putString("typeplayer", "streaming");
		    ed.commit();
		    
			fileStreaming = fName;
			LogWrapper.d(TAG, "Setdatasource Streaming : " + fileStreaming);
			StreamingPlayerTask task = new StreamingPlayerTask();
			task.execute(fileStreaming);
		} else {	/* HARD DISK */
			SharedPreferences playingPref = getSharedPreferences("playing", MODE_PRIVATE);
		    Editor ed = playingPref.edit();
		    ed.putString("typeplayer", "mysong");
		    ed.commit();
			try {
				File file = new File(fName);
				if(file.exists()){
					LogWrapper.d(TAG, "fname = " + fName);
					// Only .mp3 files are given to the player directly. Any other existing file
					// goes through the DRM server.
					if(fName.toLowerCase().endsWith(".mp3")){
						getInstance().setDataSource(fName);	
					} else {
						LogWrapper.d(TAG,"DRM -- XSync Mode Enabled --");
						
						// On failure the method returns before prepare and start, so nothing plays
						// and the completion listener is not set.
						boolean retSrvRun = startServerByState();
						LogWrapper.d(TAG,"DrmServer instance : " + drmServer);
						if(!retSrvRun){
							LogWrapper.e(TAG, "DRM Server Start failed");
							return;
						}
						else {
							// A session left over from the previous track is closed and freed
							// before a new one is opened, so each file has one open session.
							if (drmSession != null){
								drmServer.CloseSession(drmSession);
								drmSession.delete();
								drmSession = null;
							}
							
							DcfHeader dcfHeader = DCFParser.getHeader(fName);
							if(dcfHeader != null && dcfHeader.getContentType() != null) {
								LogWrapper.d(TAG, "DCF Cont Type : " + dcfHeader.getContentType());
								// DCF files whose inner content is AAC are served as audio/mp4
								// instead of the audio/mpeg mapping set in runServer.
								if(dcfHeader.getContentType().equalsIgnoreCase("audio/aac")){
									drmServer.SetMimeType(".dcf", "audio/mp4");
								}
							}
							
							// The session wraps the local file and later exposes it at a URL that
							// the MediaPlayer reads from.
							drmSession = drmServer.OpenSession("Default","file://"+fName);
							LogWrapper.d(TAG, "Content real path: " + "file://"+fName);
							if (drmSession == null){
								LogWrapper.e(TAG, "DRMSession Creation Failed : " + drmServer.GetLastErrorString());
								return;
							} else {
								if (drmSession.GetCallBack() == null){
									LogWrapper.d(TAG, "DrmSession GetCallBack is null set new CallBack");
									drmSession.SetCallBack(new onSessionEventHandler());
								}
									
								if (licenseData == null)
									licenseData = new LicenseData();
								
								LogWrapper.d(TAG,"DRM -- Check license --");
								// License checks run only for files the session recognizes as DRM.
								// Other files go straight to playback through the session URL.
								if (drmSession.IsDRMFile()){
									int dataSize = drmSession.GetCustomDataLength();					
									
									if (dataSize > 0){
										byte[] buffer = new byte[dataSize];					
										drmSession.GetCustomData(buffer);					
									}
									int lRet = drmSession.GetLicense(licenseData);
									LogWrapper.d(TAG,"DRM GetLicense Result : " + lRet);
									pref = getSharedPreferences("login", MODE_PRIVATE);
									int userId = pref.getInt("userId", 0);
									LogWrapper.d(TAG, "User ID : " + userId);
									// -1 is kept if the license URL has no userId parameter, so it
									// never matches a real user ID. For example, a URL ending in
									// ?userId=57 gives dcfUID 57.
									int dcfUID = -1;
									String roUrl = licenseData.getLAURL();
									List <NameValuePair> params = URLEncodedUtils.parse(new URI(roUrl), "UTF-8");
									for (NameValuePair param : params) {
										if (param.getName().equalsIgnoreCase("userId"))
											dcfUID = Integer.parseInt(param.getValue());
										LogWrapper.d(TAG, "DCF User ID :: [" + dcfUID + "]");
									}
									boolean userLoggedIn = false, userMatchId = false;
									// A user counts as logged in when the stored userId is
									// positive. The match test compares it with the owner ID taken
									// from the license URL.
									userLoggedIn = userId > 0 ? true : false;
									LogWrapper.d(TAG, "User Logged In : " + userLoggedIn);
									userMatchId = userId == dcfUID ? true : false;
									LogWrapper.d(TAG, "Match User ID : " + userMatchId);
									// Playable types (term, unlimited) fall through to playback.
									// Fixable types require a logged-in, matching user and then a
									// successful installLicense, and otherwise call cleanUp and
									// return. Domain and version problems always clean up and
									// return.
									switch(licenseData.getLicenseType()){
										case LICENSE_TERM:			LogWrapper.d(TAG,"DRM - LICENSE_TERM");
																	LogWrapper.d(TAG,"DRM - Start Date : " + licenseData.getStartDate());
																	LogWrapper.d(TAG,"DRM - End Date : " + licenseData.getEndDate());
																	break;
										case LICENSE_UNLIMITED:		LogWrapper.d(TAG,"DRM - LICENSE_UNLIMITED");
																	break;
										case LICENSE_IS_NOT_DRM_FILE:		Toast.makeText(this, R.string.drm_invalid_file, Toast.LENGTH_LONG).show();
																			LogWrapper.d(TAG,"DRM - LICENSE_IS_NOT_DRM_FILE");
																			break;
										// From here on, lanjut is set to false, so even after a
										// successful install the local completion listener will
										// not auto-start the next track.
										case LICENSE_NO:			LogWrapper.d(TAG,"DRM - LICENSE_NO");
																	lanjut = false;
																	if(!userLoggedIn){
																		Toast.makeText(this, R.string.drm_login_required, Toast.LENGTH_LONG).show();								
																		cleanUp();
																		return;
																	}
																	
																	if(!userMatchId){
																		Toast.makeText(this, R.string.drm_not_allowed, Toast.LENGTH_LONG).show();
																		cleanUp();
																		return;
																	}
																	
																	// installLicense returns 0 on success. Any other
																	// value shows the no-license message and tears down
																	// the player and DRM server.
																	int installResult = installLicense();
																	
																	LogWrapper.d(TAG, "DRM install lisence return code : "+installResult);
																	
																	LogWrapper.d(TAG, "lRet : " + installResult);
																	if(installResult != 0){
																		Toast.makeText(this, R.string.drm_no_license, Toast.LENGTH_LONG).show();
																		cleanUp();
																		return;
																	}
																	break;
										case LICENSE_EXPIRED:		LogWrapper.d(TAG,"DRM - LICENSE_EXPIRED");
																	lanjut = false;
																	if(!userLoggedIn){
																		Toast.makeText(this, R.string.drm_login_required, Toast.LENGTH_LONG).show();								
																		cleanUp();
																		return;
																	}
																	
																	if(!userMatchId){
																		Toast.makeText(this, R.string.drm_not_allowed, Toast.LENGTH_LONG).show();
																		cleanUp();
																		return;
																	}
																	if(installLicense() != 0){
																		Toast.makeText(this, R.string.drm_license_expired, Toast.LENGTH_LONG).show();
																		cleanUp();
																		return;
																	}
																	
																	break;
										// Unlike most neighbouring cases, this one leaves lanjut
										// unchanged, and a failed install ends without a toast.
										case LICENSE_ROLLBACK:		LogWrapper.d(TAG,"DRM - Start Date : " + licenseData.getStartDate());
																	LogWrapper.d(TAG,"DRM End Date : " + licenseData.getEndDate());
																	if(!userLoggedIn){
																		Toast.makeText(this, R.string.drm_login_required, Toast.LENGTH_LONG).show();								
																		cleanUp();
																		return;
																	}
																	if(!userMatchId){
																		Toast.makeText(this, R.string.drm_not_allowed, Toast.LENGTH_LONG).show();
																		cleanUp();
																		return;
																	}
																	if(installLicense() != 0){
																		LogWrapper.d(TAG,"DRM - LICENSE_ROLLBACK");
																		cleanUp();
																		return;
																	}	
																	break;
										case LICENSE_INVALID_UID:	LogWrapper.d(TAG,"DRM - LICENSE_INVALID_UID");
																	lanjut = false;
																	if(!userLoggedIn){
																		Toast.makeText(this, R.string.drm_login_required, Toast.LENGTH_LONG).show();								
																		cleanUp();
																		return;
																	}
																	if(!userMatchId){
																		Toast.makeText(this, R.string.drm_not_allowed, Toast.LENGTH_LONG).show();
																		cleanUp();
																		return;
																	}
																
																	if(installLicense() != 0){
																		Toast.makeText(this, R.string.drm_invalid_uid, Toast.LENGTH_LONG).show();
																		cleanUp();
																		return;
																	}
																	break;
										case LICENSE_INVALID_DEVICE_KEY:	LogWrapper.d(TAG,"DRM - LICENSE_INVALID_DEVICE_KEY");
																			if(!userLoggedIn){
																				Toast.makeText(this, R.string.drm_login_required, Toast.LENGTH_LONG).show();								
																				cleanUp();
																				return;
																			}
																			if(!userMatchId){
																				Toast.makeText(this, R.string.drm_not_allowed, Toast.LENGTH_LONG).show();
																				cleanUp();
																				return;
																			}
																			
																			if(installLicense() != 0){
																				Toast.makeText(this, R.string.drm_invalid_device_key, Toast.LENGTH_LONG).show();
																				cleanUp();
																				return;
																			}
																			break;
										case LICENSE_INVALID_TERM:	LogWrapper.d(TAG,"DRM - LICENSE_INVALID_TERM");
																	if(!userLoggedIn){
																		Toast.makeText(this, R.string.drm_login_required, Toast.LENGTH_LONG).show();								
																		cleanUp();
																		return;
																	}
																	if(!userMatchId){
																		Toast.makeText(this, R.string.drm_not_allowed, Toast.LENGTH_LONG).show();
																		cleanUp();
																		return;
																	}
																	
																	if(installLicense() != 0){
																		Toast.makeText(this, R.string.drm_invalid_term, Toast.LENGTH_LONG).show();
																		cleanUp();
																		return;
																	}
																	break;
										case LICENSE_INVALID_DOMAIN:Toast.makeText(this, R.string.drm_invalid_license_domain, Toast.LENGTH_LONG).show();
																	LogWrapper.d(TAG,"DRM - LICENSE_INVALID_DOMAIN");
																	lanjut = false;
																	cleanUp();
																	return;
										case LICENSE_INVALID_VERSION:	lanjut = false;
																		Toast.makeText(this, R.string.drm_invalid_license_ver, Toast.LENGTH_LONG).show();
																		LogWrapper.d(TAG,"DRM - LICENSE_INVALID_VERSION");
																		cleanUp();
																		return;
										// Unrecognized license types show a message and return
										// without cleanUp, so the session and server stay open.
										default:					Toast.makeText(this, R.string.drm_license_not_match, Toast.LENGTH_LONG).show();
																	LogWrapper.d(TAG,"DRM - LICENSE_NONE_MATCHED");
																	return;
									}
								} else {
									LogWrapper.d(TAG,"DRM - Session said Content is not a XSync2.5 DRM File");
								}
								// The local URL at which the DRM server serves this session's
								// audio. The player reads from it like a network stream.
								String url = drmSession.GetUrl();
								LogWrapper.d(TAG,"DRM ---- > Local Streaming Url: " + url);
						
								getInstance().setDataSource(url);	
								getInstance().setAudioStreamType(AudioManager.STREAM_MUSIC);
							}
						}
					}
					
					// prepare runs synchronously on the UI thread for local files. The DRM path
					// reaches it only when no license case returned early.
					getInstance().prepare();
				} else {
					// lanjut is set to false here as well, so a missing file does not chain into
					// automatic playback of the next track.
					lanjut = false;
					Toast.makeText(this, R.string.file_not_found, Toast.LENGTH_SHORT).show();
				}
			} catch (IllegalArgumentException e) {
				LogWrapper.e(TAG,"IllegalArgumentException Occurred : " + e.getMessage(), e);
				mState = MPStates.ERROR;
			} catch (IllegalStateException e) {
				LogWrapper.e(TAG, "IllegalStateException Occurred : " + e.getMessage(), e);
				mState = MPStates.ERROR;
			} catch (IOException e) {
				LogWrapper.e(TAG,"IOException Occurred : " + e.getMessage(), e);
				mState = MPStates.ERROR;
			} catch (Exception e) {
				LogWrapper.e(TAG, "Exception Occurred : " + e.getMessage(), e);
			}
			
			// Runs even after a caught exception above. The seek bar's maximum is the duration in
			// milliseconds, matching getCurrentPosition in the progress loop.
			seekBar.setMax(getInstance().getDuration());
			getInstance().start();

			// SLF
			if(SLFLoadData(songLyric) == true) {
				slfLyric = true;
				m_slfMgr.RunSLF();
			}
			
			startPlayProgressUpdater();
			
			LogWrapper.d(TAG,"Play 1 ="+songId);
			
			// An unchecked toggle shows the pause icon. Every stop and pause path sets it to
			// checked.
			toggleButtonplaypause.setChecked(false);
			mState = MPStates.PLAYING;
			//when playback is completed , data source will be changed to next pos
			getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				public void onCompletion(MediaPlayer arg0) {
					// Repeat-one (1) keeps songPos unchanged so the same track replays. Otherwise
					// shuffle picks a random index and sequential play adds 1.
					if(repeatStat != 1) {
						if(shuffleStat == 0) {
							songPos++;
						} else {
							songPos = randomPos();
						}
					}
					// With repeat off and shuffle off, passing the last index does nothing, so
					// playback simply ends after the final track.
					if(repeatStat == 0 && shuffleStat == 0 && songPos >= getSongPlayingSize()) {
						
					} else {
						// Repeat-all wraps to the first track. With five tracks, songPos 5 becomes
						// 0.
						if(songPos >= getSongPlayingSize() && repeatStat == 2) {
							songPos = 0;
						}
						setSongDetail(songPos);
						// fileName here is the next track's, set by setSongDetail. DRM and
						// streamed tracks are relaunched on a new screen, and plain files are
						// reloaded in place.
						if(fileName.endsWith(".dcf") || LogPlaying == 1){
							LogWrapper.d(TAG, "This is DRM file");
							stopTime = true;
							stopSong = true;
							preparePage(songPos, songId, fileName, songName, albumName, artistName, albumID);
						}else{
							// SLF
							if(slfLyric == true) {
								m_slfMgr.StopSLF();
								lyric.setText("");
								lyric2.setText("");
								slfLyric = false;
							}
							setDetail();
							
							boolean filecek = checkAlbumCover(albumID);
							
							if(filecek == true) {
								runOnUiThread(new Runnable() {
									public void run() {
										String pathCover = Environment.getExternalStorageDirectory().getAbsolutePath()+
												"/download/ixroto/album/"+albumID+".png";
										File finput = new File(pathCover);
										if(finput.length()>0){
											Drawable cover = Drawable.createFromPath(pathCover);
											coverAlbum.setImageDrawable(cover);
										}else{
											finput.delete();
								    		coverAlbum.setImageResource(R.drawable.melon);
								    	}
										LogWrapper.d(TAG, "Cover Album loaded");
									}
								});
								LogWrapper.d(TAG, "image from SD Card");
							} else {
								coverAlbum.setImageResource(R.drawable.melon);
								LogWrapper.d(TAG, "Image from MAPI");
								Thread coverThread = new Thread(new Runnable(){
									public void run(){
										String albumImg = getAlbumCoverPath(albumID);
										DownloadFromUrl(albumImg, Integer.toString(albumID));
									}
								});
								coverThread.start();
							}
							seekBar.setProgress(0);
							stopSong = false;
							stopTime = false;
							playTime(playTimeInt);
							// The lyrics path built here uses the raw songName, while
							// setSongDetail builds lyricPath with the cleaned file name.
							if(lanjut == true) initMediaPlayer(fileName, PATH_LYRICS+songId+"-"+songName+".SLF",true,playCount+1);
						}
					}
				}
			});
		}
	}

	private void seekChange(View v){
		// Seeks only while playing. While paused or stopped, the bar position is ignored.
		if(getInstance().isPlaying()){
			SeekBar sb = (SeekBar)v;
			getInstance().seekTo(sb.getProgress());
		}
	}
	
	/**
	 * Runs once and reposts itself every 1000 ms while the player plays and stopSong is false.
	 * Each call first drops any pending post, so one loop runs: the latest screen's.
	 */
	public void startPlayProgressUpdater() {
		// Runs before the stopSong check, so a call made after a stop still cancels any queued
		// tick.
		handler.removeCallbacksAndMessages(null);
		if(!stopSong){
			seekBar.setProgress(getInstance().getCurrentPosition());
			setCurTime();
			// Each tick with the sleep timer enabled calls sleep, which counts sleeptime down by
			// one. The timer is therefore measured in progress ticks of about one second.
			SharedPreferences pref = getSharedPreferences("sleep", MODE_PRIVATE);
			int sleepStat = pref.getInt("sleepStat", 0);
			if(sleepStat == 1){
				sleep();
			}else{
				sleepicon.setVisibility(View.GONE);
			}
			
			// For local tracks, each tick adds 1 to a stored running total in the database. A
			// missing row is created with value 1.
			if(LogPlaying != 1) {
				TodoDbAdapter db = new TodoDbAdapter(SongDetail.this);
				db.open();
				Cursor cursortotal = db.fetchTotalTime();
				if(android.os.Build.VERSION.SDK_INT < 11) startManagingCursor(cursortotal);
				if (cursortotal.moveToFirst()){
					int timetotal = cursortotal.getInt(0);
					int newtimetotal = timetotal+1;						
					db.updateTotalPlaytime(timetotal, newtimetotal);
				} else {
					int newtimetotal = 1;
					db.addTotalPlaytime(newtimetotal);
				}
				cursortotal.close();
				db.close();
			}
		}
				
		if (getInstance().isPlaying()) {
			
			// Preview streams (FullTrackStreaming "N") stop at 60 seconds of elapsed time, taken
			// from currentTime as refreshed by setCurTime on this tick. The listening report is
			// sent first.
			if(FullTrackStreaming.equalsIgnoreCase("N") && currentTime>= 60 && LogPlaying == 1) {
				LogWrapper.i(TAG, "Streaming preview end");
				sendNotify(getInstance().getDuration(), getInstance().getCurrentPosition());
				
				if(repeatStat != 1) {
					if(shuffleStat == 0) {
						songPos ++;
					} else {
						songPos = randomPos();
					}
				}
				if(repeatStat == 0 && shuffleStat == 0 && songPos >= getSongPlayingSize()) {
					LogWrapper.i(TAG, "Force stopping streaming preview");
					getInstance().pause();
					getInstance().seekTo(0);
					// Undoes the advance made just above, so songPos stays on the last track after
					// the forced stop.
					songPos--;
					stopSong = true;
					stopTime = true;
					curTime.setText("00:00");
					m_slfMgr.StopSLF();
					slfLyric = false;
					lyric.setText("");
					lyric2.setText("");
					seekBar.setProgress(0);
					
					toggleButtonplaypause.setChecked(true);
					mState = MPStates.STOPPED;
				} else {
					LogWrapper.i(TAG, "Force stop streaming preview, go to next Song");
					if(songPos >= getSongPlayingSize() && repeatStat == 2) {
						songPos = 0;
					}
					setSongDetail(songPos);
					stopTime = true;
					stopSong = true;
					// Moving on from a preview always goes through preparePage, because streamed
					// tracks are played by a relaunched screen.
					preparePage(songPos, songId, fileName, songName, albumName, artistName, albumID);
				}
			} else {
				// The next tick is queued only here. Paused, stopped and preview-ended states let
				// the loop lapse, and resuming calls this method again.
				Runnable notification = new Runnable() {
					public void run() {
						if(!stopSong){
							curTime.setVisibility(View.VISIBLE);
							startPlayProgressUpdater();
						}
					}
				};
				handler.postDelayed(notification, 1000);
			}
		} else {
			// Reached when the player is not playing, so the toggle is set to show the play icon.
			getInstance().pause();
			m_slfMgr.RunSLF();
			toggleButtonplaypause.setChecked(true);
		}
	}
	
	View.OnClickListener buttonPlayPauseOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// ERROR has no case, so a tap does nothing until a track loads successfully.
			switch (mState) {
				case PLAYING:
					getInstance().pause();
					m_slfMgr.StopSLF();
					toggleButtonplaypause.setChecked(true);		
					mState = MPStates.PAUSED;
					break;
					
				case PAUSED:
					getInstance().start(); 
					m_slfMgr.RunSLF();
					// Resuming must restart the progress loop, because it stops re-posting while
					// paused.
					startPlayProgressUpdater();
			        toggleButtonplaypause.setChecked(false);
			        mState = MPStates.PLAYING;
					break;
					
				case STOPPED:
					dbFunct db = new dbFunct(getApplicationContext());
					String x = db.getContentType(Integer.toString(songId));
					// DRM files and streams cannot be restarted in place after a stop. They
					// relaunch the screen for the same songPos.
					if(x.equalsIgnoreCase(".dcf") || LogPlaying == 1){
						LogWrapper.d(TAG, "This is DRM file");
						if(getInstance().isPlaying()){
							getInstance().pause();
							getInstance().seekTo(0);
							stopTime = true;
							stopSong = true;
						}
						preparePage(songPos, songId, fileName, songName, albumName, artistName, albumID);
					}else{
						toggleButtonplaypause.setChecked(false);
						mState = MPStates.PLAYING;
						
						stopSong = false;
						stopTime = false;
						getInstance().start();
						// Plain files are reloaded from scratch with reset, which re-prepares the
						// source, reloads lyrics and writes the play count again.
						initMediaPlayer(fileName, PATH_LYRICS+ songId +"-" + songName +".SLF" ,true,playCount+1);
				        LogWrapper.d(TAG, "After init SongId = " + songId);						
					}
			}				
			Log.i(TAG, "State Media Player : "+mState);
		}
	};
	
	View.OnClickListener buttonStopOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Stops by pausing and seeking to 0 rather than calling stop, so the player stays
			// prepared and can start again. Streams report their listening time first.
			if(mState != MPStates.STOPPED) {
				if(LogPlaying == 1) sendNotify(getInstance().getDuration(), getInstance().getCurrentPosition());
				getInstance().pause();
				getInstance().seekTo(0);
				stopSong = true;
				stopTime = true;
				curTime.setText("00:00");
				m_slfMgr.StopSLF();
				slfLyric = false;
				lyric.setText("");
				lyric2.setText("");
				seekBar.setProgress(0);
				toggleButtonplaypause.setChecked(true);
				mState = MPStates.STOPPED;
			}
		}
	};
		
	/**
	 * Flips between 0 (off) and 1 (on) and saves the choice under "player", where onCreate reads
	 * it back.
	 */
	View.OnClickListener buttonShuffleOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(shuffleStat == 0) {
				shuffleStat = 1;
				buttonShuffle.setBackgroundResource(R.drawable.btn_shuffle_on);
				
				SharedPreferences preferences = getSharedPreferences("player", MODE_PRIVATE);
				Editor edit = preferences.edit();
				edit.putInt("shuffle", 1);
				edit.commit();
			} else {
				shuffleStat = 0;
				buttonShuffle.setBackgroundResource(R.drawable.btn_shuffle_off);
				
				SharedPreferences preferences = getSharedPreferences("player", MODE_PRIVATE);
				Editor edit = preferences.edit();
				edit.putInt("shuffle", 0);
				edit.commit();
			}
		}
	};
	
	/**
	 * Cycles 0 (off) → 1 (repeat one) → 2 (repeat all) → 0, saving each step so the next screen
	 * shows the same mode.
	 */
	View.OnClickListener buttonRepeatOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			SharedPreferences preferences = getSharedPreferences("player", MODE_PRIVATE);
			Editor edit = preferences.edit();
			if(repeatStat == 0) {
				repeatStat = 1;
				buttonRepeat.setBackgroundResource(R.drawable.btn_repeat_one);
				edit.putInt("repeat", 1);
				edit.commit();
			} else if(repeatStat == 1) {
				repeatStat = 2;
				buttonRepeat.setBackgroundResource(R.drawable.btn_repeat_all);
				edit.putInt("repeat", 2);
				edit.commit();
			} else {
				repeatStat = 0;
				buttonRepeat.setBackgroundResource(R.drawable.btn_repeat);
				edit.putInt("repeat", 0);
				edit.commit();
			}
		}
	};
	
	View.OnClickListener buttonForwardOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(repeatStat != 1) {
				if(shuffleStat == 0) {
					songPos ++;
				} else {
					songPos = randomPos();
				}
			}
			LogWrapper.d(TAG, "MP next songpos : "+songPos);
			// With repeat off, going past the end pins songPos to the last index and leaves the
			// current track playing. With three tracks, index 3 becomes 2.
			if(repeatStat == 0 && songPos >= getSongPlayingSize()) {
				songPos = getSongPlayingSize()-1;
			} else {
				// Repeat-all wraps past the end to index 0. Shuffle indices are always in range,
				// so they never wrap.
				if(songPos >= getSongPlayingSize() && repeatStat == 2) {
					songPos = 0;
				}
				setSongDetail(songPos);
				dbFunct abc= new dbFunct(getApplicationContext());
				String x = abc.getContentType(Integer.toString(songId));
				// The content type is looked up again here because the next track may be DRM even
				// if the current one is not.
				if(x.equalsIgnoreCase(".dcf") || LogPlaying == 1){
					LogWrapper.d(TAG, "This is DRM file");
					if(getInstance().isPlaying()){
						if(LogPlaying ==1) sendNotify(getInstance().getDuration(),getInstance().getCurrentPosition());
						getInstance().pause();
						stopTime = true;
						stopSong = true;
					}
					preparePage(songPos, songId, fileName, songName, albumName, artistName, albumID);
				}else{
					LogWrapper.d(TAG, "This is MP3 file");
					// SLF
					if(slfLyric == true) {
						m_slfMgr.StopSLF();
						lyric.setText("");
						lyric2.setText("");
						slfLyric = false;
					}
					setDetail();
					
					boolean filecek = checkAlbumCover(albumID);
					
					if(filecek == true) {
						runOnUiThread(new Runnable() {
							public void run() {
								String pathCover = Environment.getExternalStorageDirectory().getAbsolutePath()+
										"/download/ixroto/album/"+albumID+".png";
								
								File finput = new File(pathCover);
					    	    if(finput.length()>0){
									Drawable cover = Drawable.createFromPath(pathCover);
									coverAlbum.setImageDrawable(cover);
								}else{
									finput.delete();
						    		coverAlbum.setImageResource(R.drawable.melon);
						    	}
								LogWrapper.d(TAG, "Cover Album loaded");
							}
						});
						LogWrapper.d(TAG, "image from SD Card");
					} else {
						coverAlbum.setImageResource(R.drawable.melon);
						LogWrapper.d(TAG, "Image from MAPI");
						Thread coverThread = new Thread(new Runnable(){
							public void run(){
								String albumImg = getAlbumCoverPath(albumID);
								DownloadFromUrl(albumImg, Integer.toString(albumID));
							}
						});
						coverThread.start();
					}
					seekBar.setProgress(0);
					stopSong = false;
					stopTime = false;
					playTime(playTimeInt);
					initMediaPlayer(fileName, PATH_LYRICS+songId+"-"+songName+".SLF",true,playCount+1);
				}
			}
		}
	};
	
	View.OnClickListener buttonBackwardOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(repeatStat != 1) {
				if(shuffleStat == 0) {
					songPos --;
				} else {
					songPos = randomPos();
				}
			}
			LogWrapper.d(TAG, "MP prev songpos : "+songPos);
			// With repeat off, stepping back from the first track keeps index 0 and nothing
			// reloads.
			if(repeatStat == 0 && songPos < 0) {				
				songPos = 0;
			} else {
				// Repeat-all wraps before the start to the last index. With four tracks, -1
				// becomes 3.
				if(songPos < 0 && repeatStat == 2) {
					songPos = getSongPlayingSize()-1;
				}				
				setSongDetail(songPos);
				dbFunct abc= new dbFunct(getApplicationContext());
				String x = abc.getContentType(Integer.toString(songId));
				if(x.equalsIgnoreCase(".dcf") || LogPlaying == 1){
					if(getInstance().isPlaying()){
						if(LogPlaying ==1) sendNotify(getInstance().getDuration(),getInstance().getCurrentPosition());
						getInstance().pause();
						stopTime = true;
						stopSong = true;
					}
					preparePage(songPos, songId, fileName, songName, albumName, artistName, albumID);
				}else{
					// SLF
					if(slfLyric == true) {
						m_slfMgr.StopSLF();
						lyric.setText("");
						lyric2.setText("");
						slfLyric = false;
					}
					setDetail();
					
					boolean filecek = checkAlbumCover(albumID);
					
					if(filecek == true) {
						runOnUiThread(new Runnable() {
							public void run() {
								String pathCover = Environment.getExternalStorageDirectory().getAbsolutePath()+
										"/download/ixroto/album/"+albumID+".png";
								
								File finput = new File(pathCover);
					    	    if(finput.length()>0){
									Drawable cover = Drawable.createFromPath(pathCover);
									coverAlbum.setImageDrawable(cover);
								}else{
									finput.delete();
						    		coverAlbum.setImageResource(R.drawable.melon);
						    	}
								LogWrapper.d(TAG, "Cover Album loaded");
							}
						});
						LogWrapper.d(TAG, "Image from SD Card");
					} else {
						coverAlbum.setImageResource(R.drawable.melon);
						LogWrapper.d(TAG, "Image from MAPI");
						Thread coverThread = new Thread(new Runnable(){
							public void run(){
								String albumImg = getAlbumCoverPath(albumID);
								DownloadFromUrl(albumImg, Integer.toString(albumID));
							}
						});
						coverThread.start();
					}
					seekBar.setProgress(0);
					stopSong = false;
					stopTime = false;
					playTime(playTimeInt);
					initMediaPlayer(fileName, PATH_LYRICS + songId+"-"+songName+".SLF",true,playCount+1);
				}
			}
		}
	};
	
	/**
	 * Returns the path unchanged if a file exists there, and "" otherwise. SLFLoadData treats ""
	 * as no lyrics.
	 */
	public String getSLFilePath(String songLyric)
	{
	    File file=new File(songLyric);
	    if(file.exists()==false)
	    {
	        return "";
	    }
	    return songLyric;
	}
	
	/**
	 * Index of the lyric line last shown. -1 guarantees that the first reported line is displayed.
	 */
	private int m_nCurLineIndex = -1;
	/**
	 * Ignores repeat reports for the same line. For a new line it keeps only the latest pending
	 * update by removing older SET_LYRICS messages before sending. The return value is always 0.
	 */
	public int OnLyricsChange(int nCurLineIndex, String lrcFirst, String lrcSecond) {
		if(m_nCurLineIndex != nCurLineIndex)
		{
			m_nCurLineIndex = nCurLineIndex;
			m_strLyrics = lrcFirst;
			m_strLyrics2 = lrcSecond;
			Message message = mHandler.obtainMessage(SET_LYRICS);
			mHandler.removeMessages(SET_LYRICS);
			mHandler.sendMessage(message);
		}
		return 0;
	}
	
	/**
	 * Position source for the lyrics manager, in milliseconds. It returns 0 when there is no
	 * player, after a stop, or if reading the position throws.
	 */
	public int GetCurrentTime() {
		int nPlayerPos = 0;
		if (mediaPlayer != null && !stopSong)
		{
			try{
				nPlayerPos = mediaPlayer.getCurrentPosition();
			}catch(Exception e) {
				LogWrapper.e(TAG, "Exception Occurred : " + e.getMessage(), e);
				nPlayerPos = 0;
			}
		}
		return nPlayerPos;
	}	
	
	/**
	 * Overwritten in onCreate with the phone's device ID before any DRM server is configured.
	 */
	private String deviceKey = "MADEV12345";
	protected DRMServer drmServer = null;
	protected DRMSession drmSession = null;
	protected LicenseData licenseData = null;
	private final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Never cleared in this class, so every runServer call reconfigures the server.
	 */
	private boolean userInfoChanged = true;
	
	static {
		// The native library must be loaded before any DRM server, session or license object is
		// used. A static block does this once, when the class loads.
		System.loadLibrary("maoma_server");	
		LogWrapper.d(TAG,"Loaded Xsync Native Lib - PlayerMain");
	}
	
	/**
	 * Returns true when a server is already running, or when one was started. A null server is
	 * detected by the NullPointerException from GetState and triggers runServer. States other than
	 * Running and Stopped give false.
	 */
	private boolean startServerByState() throws Exception {
		boolean res = false;
		try {
			switch (drmServer.GetState()) {
				case Running :
					LogWrapper.d(TAG,"-- DRM Server is Running --");
						res = true;
					break;
				case Stopped :
					LogWrapper.d(TAG,"-- DRM Server Stopped --");
					res = runServer();
					break;
				default :
					break;
			}
		} catch (NullPointerException e) {
			// no server instance yet
			LogWrapper.e(TAG, "Exception Occurred : " + e.getMessage(), e);
			LogWrapper.d(TAG, "-- There is no DRM Server --");
			res = runServer();
		}
		
		return res;
	}
	
	
	/**
	 * Creates the server on first use, then sets device key, user ID, time server and the default
	 * dcf MIME type before starting it. It returns the result of Start, or false if there is no
	 * server.
	 */
	private boolean runServer() throws Exception {
		boolean retval = false;
		LogWrapper.d(TAG, "DRM - \n___ RUN SERVER ___\n");
		
		// userInfoChanged
		if (userInfoChanged) {
			if (drmServer == null) {
				drmServer = new DRMServer("/", externalStoragePath);
			}
			LogWrapper.d(TAG, "DRM - DRM Server Last Error String : "+drmServer.GetLastErrorString());
			
			// The device key and user ID set here must be set before Start, because sessions
			// opened later use them when checking licenses.
			drmServer.SetDeviceKey(deviceKey);
			drmServer.SetUserID(""+drmUserId);
			drmServer.SetTimeServer("http://www.csafer.net/XSync/RTCTimer/RTCTimer.asp");
			drmServer.SetMimeType("dcf", "audio/mpeg");
			
			LogWrapper.d(TAG, "DRM - Set time server information for DRM Server\n"+
					"Time Server URL: http://www.csafer.net/XSync/RTCTimer/RTCTimer.asp");
			LogWrapper.d(TAG,"DRM - Set user information for DRM Server\n"+
					"UserID: " + drmUserId);
		}
			
		if (drmServer != null)
			retval = drmServer.Start(30000, 31000);
		LogWrapper.d(TAG, "DRM --- RUN SERVER END --- state: " + String.valueOf(retval) + "\n");
		return retval;
	}
	
	/**
	 * Reads the license data of the open drmSession and installs it on drmServer. Both must
	 * already exist, so it is only called after a session opens. It returns the install code,
	 * where 0 is success.
	 */
	private int installLicense() {
		Toast.makeText(this, R.string.drm_installing_license, Toast.LENGTH_LONG).show();
		LogWrapper.d(TAG, "DRM -- Install License --");
		
		LicenseResult lr = new LicenseResult();
		LicenseData ld = new LicenseData();
		drmSession.GetLicense(ld);
		int lRet = License.InstallLicense(drmServer, ld);
		
		if(lRet != 0) {
			LogWrapper.d(TAG, "DRM - Install License Failed : 0x" + Integer.toHexString(lRet));
			LogWrapper.d(TAG, "DRM - LIC Result Container ret : " + lr.getResult());
			LogWrapper.d(TAG, "DRM - LIC Result Container description:\n" + lr.getDescription());
		} else {
			drmSession.GetLicense(ld);
			ld.delete();
		}
		
		lr.delete();
		
		return lRet;
	}
	
	/**
	 * Teardown order matters: the player is stopped and released, then the license data is freed,
	 * and the session is closed before the server is stopped and deleted. Afterwards getInstance
	 * and startServerByState both build fresh objects.
	 */
	public void cleanUp() throws Exception {
		LogWrapper.d(TAG, "DRM -- do clean up --");
		while (getInstance().isPlaying()) {
			getInstance().stop();
		}
		
		try {
			getInstance().release();
		} catch (Exception e) {
			LogWrapper.e(TAG, "Exception Occurred : " + e.getMessage(), e);
		}
		// Clears the static reference even if release threw, so no screen reuses a released
		// player.
		mediaPlayer = null;
		
		if (licenseData != null) {
			licenseData.delete();
			licenseData = null;
		}
		
		if (drmServer != null) {
			if(drmSession != null) {
				drmServer.CloseSession(drmSession);
				drmSession.delete();
				drmSession = null;
			}
			drmServer.Stop();
			drmServer.delete();
			drmServer = null;
		}
	}
	
	/**
	 * Like cleanUp, but pauses instead of releasing. The static reference is dropped while the old
	 * player object is left alive.
	 */
	public void cleanUp2() throws Exception {
		LogWrapper.d(TAG, "DRM -- do clean up --");
		while (getInstance().isPlaying()) {
			getInstance().seekTo(0);
		}
		
		getInstance().pause();
		mediaPlayer = null;
		
		if (licenseData != null) {
			licenseData.delete();
			licenseData = null;
		}
		
		if (drmServer != null) {
			if(drmSession != null) {
				drmServer.CloseSession(drmSession);
				drmSession.delete();
				drmSession = null;
			}
			drmServer.Stop();
			drmServer.delete();
			drmServer = null;
		}
	}
	
	/**
	 * Player state as tracked by this screen. The toString overrides exist so that log lines show
	 * readable state names.
	 */
	static public enum MPStates {
		ERROR{
			@Override
			public String toString() {
				return "Media Player ERROR State";
			}
		}, PLAYING{
			@Override
			public String toString() {
				return "Media Player PLAYING State";
			}
		}, PAUSED{
			@Override
			public String toString() {
				return "Media Player PAUSED State";
			}
		}, STOPPED{
			@Override
			public String toString() {
				return "Media Player STOPPED State";
			}
		}
	}	

	/**
	 * Receives background task results by task ID. SHORTENING_URL_TASK opens the share dialog with
	 * the shortened URL, or with the fixed fallback link when shortening failed.
	 */
	public void onTaskCompleted(Object item, int taskId) {
		switch (taskId) {
			case SHORTENING_URL_TASK : 
				
				if (item != null && item instanceof BitlyReply) {
					LogWrapper.i(TAG, "onTaskCompleted");
					BitlyReply reply = (BitlyReply) item;
					
					// Shortening counts as successful only when errorCode is 0 and statusCode is
					// "OK". Any other reply falls back to the fixed link.
					if (reply.errorCode == 0 && reply.statusCode.equalsIgnoreCase("OK")) {
						postTwitter = new postTwitter(SongDetail.this, artistName, songName,
								reply.result.shortUrl);
						postTwitter.show();
		            }else{
		            	postTwitter = new postTwitter(SongDetail.this, artistName, songName,
								"http://bit.ly/S0caa7");
						postTwitter.show();
		            }
				}
				
				
				break;
		
			case 11 :
				// Facebook user id response
				String jsonUser = null;
				
				// The response must be a JSON object with an "id" field. Malformed JSON is logged
				// and nothing is stored.
				if (item != null && item instanceof String){
					try {
						jsonUser = item.toString();
						JSONObject json = (JSONObject) new JSONTokener(jsonUser).nextValue();
						LogWrapper.d(TAG, "FACEBOOK ID ; " + json.getString("id"));
						
						SharedPreferences pref = getSharedPreferences("login", MODE_PRIVATE);
						
						// Stores the returned id in the "login" preferences under a fixed key, for
						// other screens to read.
						pref.edit().putString("7cc11c6243c3b8d89d6e56b881f311cd",json.getString("id")).commit();
						
					} catch (JSONException e) {
						LogWrapper.e(TAG, "JSONException Occurred : " + e.getMessage(), e);
					}
				}
				break;
		}
	}

	/**
	 * Lazily creates the shared player, and is synchronized so two threads cannot both create one.
	 * StreamingPlayerTask calls it from its background thread.
	 */
	public static synchronized MediaPlayer getInstance() {
		if (SongDetail.mediaPlayer == null){
			LogWrapper.d(TAG, "MP MAKE SIMPLEPLAYER INSTANCE");
			SongDetail.mediaPlayer = new MediaPlayer();
		}
		return SongDetail.mediaPlayer;
	}
	
	/**
	 * Returns the large album-image path from the album API, or the string "false" when offline,
	 * when the request fails, or on a 403 response. Callers pass the result straight to
	 * DownloadFromUrl.
	 */
	private String getAlbumCoverPath(int albumId) {
		String albumCover = "";
		
		if (checkInternet.isInternetOn()){
			// making HTTP request
			String response = Splash.conn.httpMelonGetString("http://api.songstore.example:8000/mapi/albums/" + Integer.toString(albumId), Melon.ClientType.C, "");			
			if(!response.equalsIgnoreCase("false")){
				if(response.equals("403")) {
					albumCover = "false";
				} else {
					Gson gson = new Gson();
					
					DataList dataList = gson.fromJson(response, DataList.class);
					albumCover = dataList.getAlbumLImgPath(); 
				}
			}
			else {
				LogWrapper.e(TAG, "getAlbumCoverPath failed!");
				albumCover = "false";
			}
		} else albumCover = "false";
		
		return albumCover;
	}
	
	/**
	 * Formats a length in seconds as m:ss with unpadded minutes. For example, 215 gives
	 * floor(215/60) = 3 and 215 % 60 = 35, so "3:35". 65 gives "1:05", and 0 or negative gives
	 * "00:00".
	 */
	public void playTime(int playTime){
		String second;
		// playTime / 60 is integer division, so Math.floor receives an already truncated value.
		double mins = Math.floor(playTime / 60);
		   
		int secs = playTime % 60;
		if (secs < 10) second = "0" + secs;
		else second = "" + secs;
		
		if(playTime > 0) {
			this.playTime.setText((int) mins +  ":" + second);
		} else {
			this.playTime.setText("00:00");
		}
		dbHelper.close();
	}
	
	/**
	 * Reports whether <albumId>.png exists in the album cache folder, for example 1234.png for
	 * album 1234. It creates the folder if missing and returns false when it cannot be listed.
	 */
	public boolean checkAlbumCover(int albumId){
		List<String> albumids = new ArrayList<String>();
		boolean domething = false;
		try{
			File f = new File(Environment.getExternalStorageDirectory()+"/download/ixroto/album");
			if(!f.exists()){
				f.mkdirs();
				return false;
			}
			File[] file = f.listFiles();
			if(file == null) return false;
			for (int i=0; i<file.length; i++)
			{
				if (file[i].isFile()) {
					albumids.add(file[i].getName());
				}
			}
		} catch (Exception e) { return false; }
		
		// Checks names only, so a zero-length leftover file still counts as cached. The loaders
		// then delete it when they find it empty.
		domething = albumids.contains(albumId+".png") ? true : false;
		
		return domething;
	}
	
	/**
	 * Updates currentTime in whole seconds and shows it as zero-padded mm:ss.
	 */
	public void setCurTime() {
		String min = "0";
		String sec = "0";
		int mins = Integer.parseInt(min);
		int secs = Integer.parseInt(sec);
		
		// 75400 ms becomes 75 s, giving 1 minute and 15 seconds, shown as "01:15". After a stop,
		// GetCurrentTime returns 0, which shows "00:00".
		currentTime = GetCurrentTime()/1000;

		// Values outside 0 to 900000 seconds show "00:00" instead of a computed time.
		if(currentTime >= 0 && currentTime <= 900000) {
			mins = (int)Math.floor(currentTime / 60);
			   
			secs = currentTime % 60;
			if (secs < 10) sec = "0" + secs;
			else sec = "" + secs;
			
			if (mins < 10) min = "0" + mins;
			else min = "" + mins;
					
			this.curTime.setText(min + ":" + sec);
		} else {
			this.curTime.setText("00:00");
		}
		
		
	}
		
	/**
	 * Back while stopped ends the session: the "playing" status is cleared, the player and DRM
	 * server are torn down, and the screen finishes. In any other state the default back behaviour
	 * runs and the player and server are left as they are.
	 */
	@Override
	public void onBackPressed() {
		if(mState == MPStates.STOPPED){
			try{
				SharedPreferences pref = getSharedPreferences("playing", MODE_PRIVATE);
			    Editor ed = pref.edit();
			    ed.putString("status", "false");
			    ed.commit();
				cleanUp();
				finish();
			}catch(Exception e){
				LogWrapper.e(TAG, "Exception Occurred : " + e.getMessage(), e);
			}
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * Runs on a background thread. It downloads the cover for the given file UID to <fileName>.png
	 * in the album cache, reading the whole body into memory before writing.
	 */
	public void DownloadFromUrl(String imageURL, String fileName) {  //this is the downloader method
	        String PATH = Environment.getExternalStorageDirectory()+"/download/ixroto/album/";

			try {
	            URL url = new URL("http://www.songstore.example/file.do?fileuid=" + imageURL);
	            File file = new File(PATH + fileName+".png");
	            long startTime = System.currentTimeMillis();
	            LogWrapper.d(TAG, "Cover download begining");
	            LogWrapper.d(TAG, "Cover download url : " + url);
	            LogWrapper.d(TAG, "Cover downloaded file name : " + fileName);
	             
	            /* Open a connection to that URL. */
	            URLConnection ucon = url.openConnection();
	 
	            /*
	             * Define InputStreams to read from the URLConnection.
	             */
	            InputStream is = ucon.getInputStream();
	            BufferedInputStream bis = new BufferedInputStream(is);
	 
	            /*
	             * Read bytes to the Buffer until there is nothing more to read(-1).
	             */
                ByteArrayBuffer baf = new ByteArrayBuffer(50);
                int current = 0;
                // Reads one byte at a time through the buffered stream until read returns -1 at
                // end of stream.
                while ((current = bis.read()) != -1) {
                        baf.append((byte) current);
                }
	 
            /* Write the bytes read to the cover file. */
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baf.toByteArray());
            fos.close();
            LogWrapper.d(TAG, "Download ready in "
                                + ((System.currentTimeMillis() - startTime) / 1000)
                                + " sec");
	        } catch (Exception e) {
	        	LogWrapper.e(TAG, "Exception Occurred : " + e.getMessage(), e);
	        } finally{
	        	// The finally block always refreshes the cover on the UI thread. On a failed
	        	// download this shows the default image, and a zero-length file left behind is
	        	// deleted.
	        	runOnUiThread(new Runnable() {
					public void run() {
						try{
							String pathCover = Environment.getExternalStorageDirectory().getAbsolutePath()+"/download/ixroto/album/"+albumID+".png";
					    	
							File finput = new File(pathCover);
				    	    if(finput.length()>0){
								Drawable cover = Drawable.createFromPath(pathCover);
								coverAlbum.setImageDrawable(cover);
							}else{
								finput.delete();
					    		coverAlbum.setImageResource(R.drawable.melon);
					    	}
				    	    
							LogWrapper.d(TAG, "Cover Album loaded");
						} catch(Exception e) {
							LogWrapper.e(TAG, "Exception Occurred : " + e.getMessage(), e);
							coverAlbum.setImageResource(R.drawable.melon);
						}
					}
				});
	        }
	}
	
	/**
	 * Called on each progress tick while the sleep timer is on. A positive sleeptime is
	 * decremented and saved. At 0 playback stops like the stop button and sleepStat is reset to 0,
	 * which turns the timer off. For example, a sleeptime of 3 stops on the fourth tick.
	 */
	public void sleep(){
		SharedPreferences pref = getSharedPreferences("sleep", MODE_PRIVATE);
		ImageView sleepicon = (ImageView)findViewById(R.id.iconsleep);
		int sleep = 0;
		sleep = pref.getInt("sleeptime", sleep);		
		LogWrapper.d(TAG, "Time Sleep = "+sleep);
		
		if(sleep > 0) {
			sleepicon.setVisibility(View.VISIBLE);
			sleep--;
			getSharedPreferences("sleep", MODE_PRIVATE).edit().putInt("sleeptime", sleep).commit();
		}else {
			getInstance().pause();
			getInstance().seekTo(0);
			stopSong = true;
			stopTime = true;
			curTime.setText("00:00");
			m_slfMgr.StopSLF();
			slfLyric = false;
			lyric.setText("");
			lyric2.setText("");
			seekBar.setProgress(0);
			
			toggleButtonplaypause.setChecked(true);
			mState = MPStates.STOPPED;
			sleepicon.setVisibility(View.INVISIBLE);
			SharedPreferences preferences = getSharedPreferences("sleep", MODE_PRIVATE);
			Editor edit = preferences.edit();
			edit.putInt("sleepStat", 0);
			edit.commit();
		}
	}
	
	/**
	 * Loads the now-playing row at songPos into the song fields. It derives fileName and lyricPath
	 * from the row, and for local tracks reads playCount and drmUserId from the song table. If no
	 * row exists at that index, the fields keep their previous values.
	 */
	public void setSongDetail(int songPos) {
		dbHelper.open();
		Cursor cur = dbHelper.fetchPlaying(songPos);
		if(android.os.Build.VERSION.SDK_INT < 11) startManagingCursor(cur);
		if(cur.moveToFirst()) {
			songId = cur.getInt(0);
			songName = cur.getString(1);
			artistName  = cur.getString(3);
			albumName = cur.getString(7);
			albumID = cur.getInt(6);
			playTimeInt = cur.getInt(8);
			// The row's own position column replaces the argument, so songPos stays tied to the
			// row that was actually loaded.
			this.songPos = cur.getInt(11);
			
			dbFunct abc= new dbFunct(this);
			String x = abc.getContentType(Integer.toString(songId));
						
			Bundle bundle = getIntent().getExtras();
			
			// Streaming is detected from the previous fileName. For streams, every path and flag
			// comes from the intent extras rather than the database.
			if(fileName.startsWith("http://")) {
				lyricPath = bundle.getString("slfFile");
				FullTrackStreaming = bundle.getString("fullTrack");
				fileName = bundle.getString("fileName");
				SessionID = bundle.getString("sessionId");	
				LogPlaying = 1;
			} else if(albumID == 0) {
				if(x.equalsIgnoreCase(".mp3")){
					fileName = PATH +FilenameFilterManager.getCleanFileName(songName, false)+ x;
					lyricPath = PATH_LYRICS+FilenameFilterManager.getCleanFileName(songName, false)+".SLF";
				} else {
					Cursor cur2 = dbHelper.fetchSong(songId);
					if(android.os.Build.VERSION.SDK_INT < 11) startManagingCursor(cur2);
					String file = cur2.getString(5);
					LogWrapper.d(TAG, "File = " + file);
					fileName = PATH +FilenameFilterManager.getCleanFileName(file, false);
					lyricPath = PATH_LYRICS + FilenameFilterManager.getCleanFileName(file.substring(0,file.lastIndexOf(".")),false)+".SLF";
				}
				LogPlaying = 0;
			}
			else {
				// Album tracks are named <songId>-<cleaned name><type>. For songId 42, cleaned
				// name N and type .dcf, this gives PATH + "42-N.dcf".
				fileName = PATH +songId+"-"+FilenameFilterManager.getCleanFileName(songName, false)+x;
				lyricPath = PATH_LYRICS + songId +"-" + FilenameFilterManager.getCleanFileName(songName, false)+".SLF";
				LogPlaying = 0;
			}
			
			LogWrapper.d(TAG, "File Name = " + fileName);
		}
		
		dbHelper.close();
		
		// Streams are not in the local song table, so the play count and DRM user ID are read only
		// for local tracks.
		if(LogPlaying != 1) {
			dbHelper.open();
			Cursor cursor = dbHelper.fetchSong(songId);
			if(android.os.Build.VERSION.SDK_INT < 11) startManagingCursor(cursor);
			if(cursor.moveToFirst()){
				playCount = cursor.getInt(11);
				drmUserId = cursor.getInt(13);
			}
			dbHelper.close();
		}
	}
	
	/**
	 * Counts the rows in the now-playing table, opening and closing the database on each call. The
	 * navigation code calls it several times per skip.
	 */
	public int getSongPlayingSize() {
		dbHelper.open();
		Cursor c = dbHelper.fetchAllPlaying();
		if(android.os.Build.VERSION.SDK_INT < 11) startManagingCursor(c);
		
		int size = c.getCount();
		dbHelper.close();
		LogWrapper.d(TAG, "Playing size : "+size);
		return size;
	}
	
	/**
	 * Returns a uniform index from 0 to size-1. It can return the current position again, and an
	 * empty list makes Random.nextInt throw IllegalArgumentException.
	 */
	public int randomPos() {
		Random randInt = new Random();
		int pos = randInt.nextInt(getSongPlayingSize());
		return pos;
	}
	
	/**
	 * Refreshes the three title fields after setSongDetail has changed the track on this screen.
	 */
	public void setDetail() {
		artist.setText(artistName);
		song.setText(songName);
		album.setText(albumName);
	}
	
	/**
	 * Relaunches playback on a fresh screen carrying the track's position and details.
	 * StreamingDummy is used for streams and SongDetailDummy for local tracks.
	 */
	public void preparePage(int songPos, int songIdS, String fileNameS, String songNameS, String albumNameS, String artistNameS, int albumId) {
		LogWrapper.d(TAG, "Prepare");
		
		Bundle bundle = new Bundle();
		bundle.putInt("pos", songPos);
		bundle.putInt("songId", songIdS);
		bundle.putString("fileName", fileNameS);
		bundle.putString("songName", songNameS);
		bundle.putString("albumName", albumNameS);
		bundle.putString("artistName", artistNameS);
		bundle.putInt("albumID", albumId);
		// restart = 1 makes the next SongDetail.onCreate run cleanUp first, releasing the old
		// player and DRM server.
		bundle.putInt("restart", 1);
		Class<?> cls = null;
		if(LogPlaying == 1){
			
			cls = StreamingDummy.class;
		}
		else {
			
			cls = SongDetailDummy.class;
		}
		Intent myIntent = new Intent(this, cls);

		myIntent.putExtras(bundle);
		// No-animation flags on the intent, together with overridePendingTransition(0, 0) after
		// finish, make the screen swap look like an in-place track change.
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(myIntent);
		finish();
		overridePendingTransition(0, 0);
	}
	
	/**
	 * Sets the stream URL and prepares it off the UI thread behind a buffering dialog that cannot
	 * be cancelled. Successful preparation starts playback through onPrepared.
	 */
	private class StreamingPlayerTask extends AsyncTask<String, Void, String> {
		private final String TAG = StreamingPlayerTask.class.getName();
		private ProgressDialog dialog = new ProgressDialog(SongDetail.this);
		private int stateError =0;
		
		@Override
		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.buffering));
			dialog.setCancelable(false);
			dialog.show();
			LogWrapper.d(TAG, "StreamingPlayertask onPreExecute");
		}

		
		@Override
		protected String doInBackground(String... params) {
			try {
				LogWrapper.d(TAG, "StreamingPlayertask doInBackground");
				
				SharedPreferences pref = getSharedPreferences("playing", MODE_PRIVATE);
				// initMediaPlayer writes "streaming" just before running this task, which selects
				// the branch that registers onPrepared.
				if (pref.getString("typeplayer", "").equalsIgnoreCase("mysong")){
				getInstance().setDataSource(fileStreaming);
				getInstance().prepare();
				} else {
				getInstance().setDataSource(fileStreaming);
				getInstance().setOnPreparedListener(SongDetail.this);
				getInstance().prepare();
				}
			} catch (IllegalArgumentException e) {
				LogWrapper.e(TAG,"IllegalArgumentException Occurred : " + e.getMessage(), e);
				mState = MPStates.ERROR;
			} catch (IllegalStateException e) {
				LogWrapper.e(TAG,"IllegalStateException Occurred : " + e.getMessage(), e);
				mState = MPStates.ERROR;
				
				// stateError is set only for IllegalStateException. onPostExecute uses it to start
				// playback directly, without onPrepared.
				stateError =1;
			} catch (IOException e) {
				LogWrapper.e(TAG,"IOException Occurred : " + e.getMessage(), e);
				mState = MPStates.ERROR;
			} catch (Exception e) {
				LogWrapper.e(TAG,"Exception Occurred : " + e.getMessage(), e);
				mState = MPStates.ERROR;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String entity) {
			if (dialog.isShowing()) {
				LogWrapper.d(TAG, "StreamingPlayertask onPostExecute");
				dialog.dismiss();
			}
			
			if(stateError ==1){
				LogWrapper.d(TAG, "onPrepared Run");
				
				seekBar.setMax(getInstance().getDuration());
				LogWrapper.d(TAG,"Streaming Before Start");
				getInstance().start(); 
				LogWrapper.d(TAG,"Streaming After Start");
				// SLF
				if(SLFLoadData(slffiletask) == true) {
					slfLyric = true;
					m_slfMgr.RunSLF();
				}
				
				startPlayProgressUpdater();
				
				LogWrapper.d(TAG,"Play 1 SongId = "+songId);
				
				toggleButtonplaypause.setChecked(false);
				mState = MPStates.PLAYING;
			}
		}
	}

	/**
	 * Session callback installed when a new session has none. It logs errors before the default
	 * handling and accepts every new connection, so the player can connect to the session URL.
	 */
	private class onSessionEventHandler extends DRMSessionCallBack{
		private final String TAG = onSessionEventHandler.class.getName();
		@Override
		public boolean OnError(int error, String msg) {
			LogWrapper.e(TAG,"OnError errCode: " + error + " -  errStr: " + msg);
			return super.OnError(error, msg);
		}
		@Override
		public boolean OnNewConnection(DRMSession session) {
			return true;
		}
		
	}

	/**
	 * Starts a prepared stream, and for streams stands in for the start steps of initMediaPlayer.
	 * It also installs a completion listener that always reports listening time and moves on by
	 * relaunching through preparePage.
	 */
	public void onPrepared(MediaPlayer mp) {
		LogWrapper.d(TAG,"onPrepared");
		
		seekBar.setMax(getInstance().getDuration());
		LogWrapper.d(TAG,"Streaming before start");
		getInstance().start(); 
		// The stopwatch value is sent with every later streaming notification from this screen.
		millisTaken = Melon.stopStopwatch();
		LogWrapper.d(TAG,"Streaming after start");
		// SLF
		if(SLFLoadData(slffiletask) == true) {
			slfLyric = true;
			m_slfMgr.RunSLF();
		}
		
		startPlayProgressUpdater();
		
		LogWrapper.d(TAG,"Play 1 = "+songId);
		
		toggleButtonplaypause.setChecked(false);
		mState = MPStates.PLAYING;
		
		getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			public void onCompletion(MediaPlayer arg0) {
				sendNotify(arg0.getDuration(), arg0.getCurrentPosition());
				if(repeatStat != 1) {
					if(shuffleStat == 0) {
						songPos++;
					} else {
						songPos = randomPos();
					}
				}
				// As with local playback, repeat off with shuffle off ends after the last track.
				// The report is still sent first.
				if(repeatStat == 0 && shuffleStat == 0 && songPos >= getSongPlayingSize()) {
					
				} else {
					if(songPos >= getSongPlayingSize() && repeatStat == 2) {
						songPos = 0;
					}
					setSongDetail(songPos);
					
					LogWrapper.d(TAG,"This is DRM File");
					stopTime = true;
					stopSong = true;
					preparePage(songPos, songId, fileName, songName, albumName, artistName, albumID);
					
				}
			}
		});
	}
	
	//Millisecond
	private long millisTaken = 0L;
	
	/**
	 * Reports a streaming listen with the session ID, current position, duration, the stored
	 * stopwatch value, and the connection type joined to the app version by "|". Position and
	 * duration are read again from the player, and the arguments are only logged.
	 */
	private void sendNotify(int duration, int currentPos){
		LogWrapper.d(TAG, "Get Duration : "+duration);
		LogWrapper.d(TAG, "Get Current Position : "+currentPos);
	    
		String appver="";
		
		try {
			// If the package lookup fails, the version part stays empty and the notification is
			// still sent.
			appver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			LogWrapper.e(TAG,"NameNotFoundException occurred : " + e1.getMessage(), e1);
		}
		Melon.getStreamNotify().SendStreamingNotify(SessionID, SongDetail.getInstance().getCurrentPosition(), SongDetail.getInstance().getDuration(), millisTaken, InternetChecking.checkNetConnectionType()+"|"+appver);
	}
	
	/**
	 * Only user drags seek. Programmatic progress updates from the progress loop also arrive here,
	 * and the fromUser test keeps them from seeking back into the track. Streams cannot be
	 * scrubbed at all.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
		if(fromUser && getInstance().isPlaying() && LogPlaying != 1) {
			getInstance().seekTo(progress);
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
}
