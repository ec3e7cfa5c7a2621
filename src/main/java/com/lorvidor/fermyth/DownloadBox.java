/*
 * Lets the user confirm a batch of selected songs and pick a file format, then runs a chain of
 * network calls for each song before handing off to the download queue. The constructor reads a
 * stored setting and the allowed formats, then shows a dialog. Pressing OK starts a worker thread
 * that walks the selection, requesting lyric info for each song and waiting on a Volley
 * RequestFuture. Lyric success leads to a purchase request, purchase success to a song-detail
 * request, and detail success stores the song in the local database. The last song's detail
 * success, or an error that ends the batch, reaches download(), which closes the database, hides
 * the progress dialog and reports the outcome. The shared futures, slfFilePath, logError and
 * lyricFailed are read and written by both the worker threads and the listeners.
 */
package com.lorvidor.fermyth;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.lorvidor.bean.Song;
import com.lorvidor.bean.SongParcelable;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.http.DownloadQue;
import com.lorvidor.network.MelonRequestManager;
import com.lorvidor.network.request.PurchaseRequest;
import com.lorvidor.network.result.DataList;
import com.lorvidor.task.InternetChecking;
import com.lorvidor.util.LogWrapper;
import com.ixroto.melon.Melon;
import com.ixroto.melon.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * Acts as its own click listener for the dialog's OK, cancel and format radio buttons. The dialog
 * is shown as soon as an instance is constructed.
 */
public class DownloadBox implements View.OnClickListener{
	private final static String TAG = "DownloadBox";
	/**
	 * Return value of insertDB, reset to false at the start of each call.
	 */
	private boolean result;
	private RadioButton dcf;
	private RadioButton mp3;
	private Button ok;
	private Button cancel;
	private Dialog choiceDialog;
	/**
	 * Set from column 1 of the first settings row as a decimal string, and stays null if the
	 * settings cursor has no rows.
	 */
	private String bit;
	/**
	 * Static so Notif can post without an instance; both fields are refreshed on every Notif call.
	 */
	private static NotificationManager mNotificationManager;
	private static String notificationService;
	/**
	 * Sent with each purchase request. "D" pairs with the .dcf content type and "N" with .mp3, and
	 * every assignment here changes the two together.
	 */
	private String drmType;
	private String contentType;
	private ArrayList<DataList> dataSelected;
	/**
	 * Collects one Song per selected item in selection order. Entries are added before any
	 * purchase happens and are not removed.
	 */
	private SongParcelable dataParcer = new SongParcelable();
	private DownloadFunction downFunc;
	/**
	 * Static because Notif uses it; each new instance overwrites it, so Notif posts through the
	 * context of the most recently built box.
	 */
	private static Context context;
    private TodoDbAdapter dbHelper;
    private InternetChecking checkInternet;
    /**
     * Set to 1 when a purchase returns status 420 and back to 0 on a purchase success or at the
     * start of each song. download and InsertDBTask show the download-limit toast when it is 1.
     */
    int logError = 0;
    /**
     * Written by the lyric error listener and read by the worker loop on another thread, hence
     * volatile. Once it is true, the loop stops before its next song.
     */
    private volatile boolean lyricFailed = false;
    private ProgressDialog progressDialog = null;
    
    int userId;
    private final String REQUEST_TAG_SONGLYRIC = "melon.song.lyric";
    private final String REQUEST_TAG_SONGPURCHASE = "melon.song.purchase";
    private final String REQUEST_TAG_SONGDETAIL = "melon.song.detail";
    
    /**
     * Holds the future of the request in flight for each stage. Each new request overwrites its
     * field, and the listeners complete or fail whichever future that field holds when they run.
     */
    private RequestFuture<DataList> mFutureLyric;
    private RequestFuture<DataList> mFuturePurchase;
    private RequestFuture<DataList> mFutureDetailSong;
    
    private Activity activity;
    /**
     * Each song's file path is PATH + songId + contentType. For example, song 123 as MP3 becomes
     * ".../download/ixroto/123.mp3".
     */
    private String PATH = Environment.getExternalStorageDirectory()+"/download/ixroto/";
    /**
     * Lyric file path for the song being processed. It is reset to an empty string at the start of
     * each song in the loop and passed on to the purchase step.
     */
    private String slfFilePath;
	
	/**
	 * Loads the stored setting and the allowed formats, wires the dialog and shows it at once. The
	 * format defaults to D/.dcf until a branch below or a radio click changes it.
	 */
	public DownloadBox(ArrayList<DataList> dataSelected, Context context, Activity activity, int userId) {
		super();
		this.dataSelected = dataSelected;
		DownloadBox.context = context;
		this.activity = activity;
		checkInternet = new InternetChecking(activity);
		dbHelper = new TodoDbAdapter(context);
		downFunc = new DownloadFunction(context, activity, userId);
		drmType = "D";
    	contentType = ".dcf";
    	
    	// Created once here and reused by showProgress both to show and to hide.
    	progressDialog = new ProgressDialog(context);
		
		dbHelper.open();
		
		Cursor cur;
		cur = dbHelper.getSetting();
		// Below API level 11 the activity is asked to manage the cursor's lifecycle; later
		// versions skip this.
		if (Build.VERSION.SDK_INT < 11) {
			activity.startManagingCursor(cur);
		}
		if(cur.moveToFirst()){
			bit = Integer.toString(cur.getInt(1));
		}
		// Closed right after the read; onClick opens it again when work starts.
		dbHelper.close();
		
		this.userId = userId;
		
		choiceDialog = new Dialog(context);
		choiceDialog.setTitle(R.string.download_confirmation);
		choiceDialog.setContentView(R.layout.download_dialog);
		TextView tvs = (TextView) choiceDialog.findViewById(R.id.NumberSelection);
		int size = dataSelected.size();
		// The plural form is picked by size, so the text matches one song versus several. The
		// number is prefixed directly, e.g. 3 followed by the plural string.
		String songSelected = Melon.getInstance().getResources().getQuantityString(R.plurals.song_selected, size);
		tvs.setText(size + songSelected);
		
		ok = (Button) choiceDialog.findViewById(R.id.OK);
		ok.setOnClickListener(this);
		cancel = (Button) choiceDialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		
		// The first entry gates the dcf option and the second the mp3 option, with 1 meaning
		// allowed. If both are allowed, nothing is pre-checked and the radios get click handlers,
		// so D/.dcf stays if OK is pressed without a choice. If only one is allowed, it is checked
		// and fixed and the other is disabled. If neither is allowed, OK is disabled too. Any
		// other pair matches no branch and leaves the layout's state.
		int[] nilai = new dbFunct(context).checkDrmType(userId);
		dcf = (RadioButton) choiceDialog.findViewById(R.id.dcf);
		mp3 = (RadioButton) choiceDialog.findViewById(R.id.mp3);
		if(nilai[0] == 1 && nilai[1] == 1){
			dcf.setChecked(false);
	    	mp3.setChecked(false);
	    	dcf.setOnClickListener(this);
	    	mp3.setOnClickListener(this);
		}else if(nilai[0] == 0 && nilai[1] == 1){
			dcf.setChecked(false);
	    	drmType = "N";
	    	contentType = ".mp3";
			dcf.setEnabled(false);
			mp3.setChecked(true);
		}else if(nilai[0] == 1 && nilai[1] == 0){
			mp3.setChecked(false);
	    	drmType = "D";
	    	contentType = ".dcf";
			mp3.setEnabled(false);
			dcf.setChecked(true);
		}else if(nilai[0] == 0 && nilai[1] == 0){
			dcf.setChecked(false);
			mp3.setChecked(false);
			dcf.setEnabled(false);
			mp3.setEnabled(false);
			ok.setEnabled(false);
		}

		choiceDialog.show();
	}

	/**
	 * OK with a non-empty selection and a connection starts the batch; with no selection the
	 * dialog just closes. The mp3 and dcf branches fire only when the constructor registered the
	 * radios.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.OK)
		{
			if(dataSelected.size() > 0)
			{
				if(checkInternet.isInternetOn()){

					// Stays up until download() hides it, on the last song's detail success or on
					// an error that ends the batch.
					showProgress(true);
					
					// Opened for the batch; download() closes it.
					dbHelper.open();

					// Create an new Threads for processing
					new Thread(new Runnable() {
						
						// Runs on a worker thread because each iteration blocks on
						// mFutureLyric.get() until that song's lyric step completes or fails.
						// Songs therefore start one after another.
						public void run() {
							
							for (int i = 0; i < dataSelected.size(); i++) {
								// Set by the lyric error listener, so one lyric failure keeps any
								// later songs from starting.
								if (lyricFailed) break;

								// Per-song state is reset so a lyric path or limit flag from the
								// previous song does not carry over.
								slfFilePath = "";
								logError = 0;
								final DataList buyItem = dataSelected.get(i);
								
								LogWrapper.d(TAG, Integer.toString(buyItem.getGenreId())+"-"+i);
								
								// The file path uses the contentType chosen in the dialog at the
								// moment the loop reaches this item.
								Song s = new Song(buyItem.getSongId(),
										buyItem.getSongName(), buyItem.getArtistName(),
										buyItem.getAlbumName(), PATH + buyItem.getSongId()+contentType, 
										buyItem.getAlbumId(), buyItem.getPlaytime(), buyItem.getGenreId(), 
										buyItem.getSlfLyricYN());
								dataParcer.add(s);
								
								// Call Check Lyric Service
								RequestFuture<DataList> requestFutureLyric = RequestFuture.newFuture();
								// The future is passed as both the success and the error listener,
								// so it completes when this first request returns.
								MelonRequestManager.getInstance().getSongLyric2(requestFutureLyric, requestFutureLyric, buyItem.getSongId(), REQUEST_TAG_SONGLYRIC);
								
								try {
									
									mFutureLyric = requestFutureLyric;
									
									// The callback request that drives purchase and detail is sent
									// only if the first request has not finished by this check.
									if(!mFutureLyric.isDone()) {

										// If not done yet, send the request again with callback listeners
										LogWrapper.d(TAG, "Lyric not Done  - "+i);
										MelonRequestManager.getInstance().getSongLyric2(
												successCheckLyricListener(buyItem, i),
												errorCheckLyricListener(buyItem, i),
												buyItem.getSongId(), REQUEST_TAG_SONGLYRIC);
									}
									
									LogWrapper.d(TAG, "Block with requestFutureLyric  - "+i);
									// Waits for a response or error from either request.
									// InterruptedException and ExecutionException, the latter
									// raised when the future received an error, are only printed
									// before the loop continues.
									mFutureLyric.get();

								} catch (InterruptedException e) {
									e.printStackTrace();
								} catch (ExecutionException e) {
									e.printStackTrace();
								}
								
							}
						}
					}).start();
				}else{
					Toast.makeText(context, R.string.no_internet_conn, Toast.LENGTH_SHORT).show();
				}
			}
			// The choice dialog closes whether or not work was started.
			choiceDialog.dismiss();
		}else if(v.getId() == R.id.cancel){
			choiceDialog.dismiss();
		}else if(v.getId() == R.id.mp3){
			mp3.setChecked(true);
			dcf.setChecked(false);
			drmType = "N";
			contentType = ".mp3";
		}else if(v.getId() == R.id.dcf){
			mp3.setChecked(false);
			dcf.setChecked(true);
			drmType = "D";
			contentType = ".dcf";
		}
	}
	
	/**
	 * Posts the download notification; tapping it opens DownloadQue. The fixed id 285 makes each
	 * call replace the same notification rather than add one. It relies on the static context, so
	 * a DownloadBox must have been constructed first.
	 */
	public static void Notif(String tulisan, int pos){
		notificationService = Context.NOTIFICATION_SERVICE;
		mNotificationManager = (NotificationManager)context.getSystemService(notificationService);
		
		
	    int icon = R.drawable.download_icon;
	    CharSequence tickerText = Melon.getInstance().getString(R.string.melon_notification);
	    long when = System.currentTimeMillis();
	    
	    Notification notification = new Notification(icon, tickerText, when);
	    
	    CharSequence contentTitle = Melon.getInstance().getString(R.string.melon_download);
	    CharSequence contentText = tulisan;
	    
	    Intent notificationIntent = new Intent(Melon.getInstance().getApplicationContext(),DownloadQue.class);
	    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
	    
	    notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
	    mNotificationManager.notify(285, notification); 
	}
	
	/**
	 * Builds a Song for each selected item into dataParcer using the current contentType, with no
	 * network calls. It returns the result field, which is set to false before the loop and not
	 * changed inside it.
	 */
	private boolean insertDB(){
		
		dbHelper.open();
		
		result = false;
		
		for (int i = 0; i < dataSelected.size(); i++) {
		
			slfFilePath = "";
			DataList buyItem = dataSelected.get(i);
			
			LogWrapper.d(TAG, Integer.toString(buyItem.genreId));
			
			Song s = new Song(buyItem.songId, buyItem.songName, buyItem.artistName, buyItem.albumName, PATH+buyItem.songId+contentType, buyItem.albumId, buyItem.playtime, buyItem.genreId, buyItem.slfLyricYN);
			dataParcer.add(s);

		}
		
		return result;
	}
	
	/**
	 * Makes the dialog non-cancelable and sets the wait message on every call. true shows it;
	 * false dismisses it only if it is showing.
	 */
	private void showProgress(boolean show) {
		progressDialog.setCancelable(false);
		progressDialog.setMessage(context.getApplicationContext().getString(R.string.please_wait));
    	if(show){
    		progressDialog.show();
    	}else{
    		if(progressDialog.isShowing() && progressDialog != null){
    			progressDialog.dismiss();
    		}
    	} 
    }
	
	/**
	 * Runs the purchase for one song on its own thread, using the same future-then-callback
	 * pattern as the lyric step. slfFilePath is passed through to the listeners and is null when
	 * the lyric step reported no lyric.
	 */
	private void futurePurchase(final DataList buyItem, final int position, final String slfFilePath) {
		LogWrapper.d(TAG,"futurePurchase");
		
		// drmType is read when the request is built, so it reflects the format chosen in the
		// dialog.
		final PurchaseRequest request = new PurchaseRequest.Builder(userId, buyItem.songId, drmType, 0).setOtaDownYN("Y").build();
		
		// Create an new Threads for processing
		new Thread(new Runnable() {

				public void run() {
		
					RequestFuture<DataList> requestFuturePurchase = RequestFuture.newFuture();
					MelonRequestManager.getInstance().purchaseSong2(requestFuturePurchase, requestFuturePurchase, request, REQUEST_TAG_SONGPURCHASE);
		
					try {
						
						// Overwrites the shared field, so the purchase listeners complete
						// whichever purchase future was stored most recently.
						mFuturePurchase = requestFuturePurchase;
						
						if(!mFuturePurchase.isDone()) {

							// If not done yet, send the request again with callback listeners
							LogWrapper.d(TAG, "Purchase not Done  - "+position);
							MelonRequestManager.getInstance().purchaseSong2(
									successPurchaseListener(buyItem, position, slfFilePath),
									errorPurchaseListener(buyItem, position, slfFilePath),
									request, REQUEST_TAG_SONGPURCHASE);
						}
						
						LogWrapper.d(TAG, "Block with requestFuturePurchase  - "+position);
						// Blocks only this purchase thread. An error stored in the future surfaces
						// here as an ExecutionException, which is printed.
						mFuturePurchase.get();
		
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				}
		}).start();
	}
	
	/**
	 * Fetches details for one purchased song on its own thread with the same future-then-callback
	 * pattern; only the song id is sent.
	 */
	private void futureSongDetail(final DataList buyItem, final int position) {
		LogWrapper.d(TAG,"futureSongDetail");
		
		final int songId = buyItem.songId;
		
		// Create an new Threads for processing
		new Thread(new Runnable() {

			public void run() {
	
				RequestFuture<DataList> requestFutureDetailSong = RequestFuture.newFuture();
				MelonRequestManager.getInstance().getDetailSong2(requestFutureDetailSong, requestFutureDetailSong, songId, REQUEST_TAG_SONGDETAIL);
	
				try {
					
					mFutureDetailSong = requestFutureDetailSong;
					
					if(!mFutureDetailSong.isDone()) {

						// If not done yet, send the request again with callback listeners
						LogWrapper.d(TAG, "DetailSong not Done  - "+position);
						MelonRequestManager.getInstance().getDetailSong2(
								successSongDetailListener(buyItem, position),
								errorSongDetailListener(position),
								songId, REQUEST_TAG_SONGDETAIL);
					}
					
					LogWrapper.d(TAG, "Block with requestFutureDetailSong  - "+position);
					mFutureDetailSong.get();
	
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Ends a batch by closing the database and hiding the progress dialog, then either queues the
	 * work or reports failure. On success it opens DownloadQue and finishes the current activity
	 * if it already is one, so the queue screen is not stacked twice. On failure, logError 1
	 * selects the download-limit message and any other value the timeout message.
	 */
	private void download(boolean result){

		dbHelper.close();
		showProgress(false);
		
		if (result) {

			if (logError == 1) {
				Toast.makeText(context, R.string.download_limit_over, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.prepare_download_start, Toast.LENGTH_SHORT).show();
			}

			Intent myIntent = new Intent(context, DownloadQue.class);

			activity.startActivity(myIntent);
			if (activity.getClass().equals(DownloadQue.class)) {
				activity.finish();
			}

			// Mode 0 is private mode. A missing "status" key reads as 0, which lets the download
			// start.
			SharedPreferences mSettings = context.getSharedPreferences("download",0);
			int isDownloading = mSettings.getInt("status", 0);

			if (isDownloading == 0) {

				try {
					SharedPreferences prefs = context.getSharedPreferences("download", 0);
					// commit() writes synchronously, so the reset percent is stored before
					// downFunc.download() begins.
					prefs.edit().putString("percent", "0").commit();

					downFunc.download();
				} catch (Exception e) {
					LogWrapper.e(TAG, "Exception Occurred : " + e.getMessage(), e);
				}
			}

		} else {
			LogWrapper.w(TAG, "Download Error : " + result);
			if (logError == 1) {
				Toast.makeText(context, R.string.download_limit_over, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.download_timeout, Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	/**
	 * For a non-null response, keeps the lyric path, completes the lyric future so the worker loop
	 * can move on, and starts the purchase. A null response does nothing, so this listener
	 * advances neither the future nor the purchase.
	 */
	private Response.Listener<DataList> successCheckLyricListener(final DataList buyItem, final int position) {
		return new Response.Listener<DataList>() {

			public void onResponse(DataList response) {
				
				if (response != null) {
					// Only paths longer than 10 characters replace the value. A path of 10
					// characters or fewer, or null, leaves the empty string set for this song.
					if(response.slfLyricFilePath != null && response.slfLyricFilePath.length() > 10){
						slfFilePath = response.slfLyricFilePath;
					}
					
					LogWrapper.i(REQUEST_TAG_SONGLYRIC, "Success Lyric: " + response.slfLyricFilePath);
					
					mFutureLyric.onResponse(response);
					
					// Call future Purchase
					futurePurchase(buyItem, position, slfFilePath);
				}
			}

		};
	}
	
	/**
	 * HTTP 420 means the song has no lyric, so the purchase goes ahead with a null path. Any other
	 * status, or an error with no network response such as a timeout, sets lyricFailed and ends
	 * the batch through download(false).
	 */
	private Response.ErrorListener errorCheckLyricListener(final DataList buyItem, final int position) {
		return new Response.ErrorListener() {
			
			public void onErrorResponse(VolleyError error) {
				LogWrapper.i(REQUEST_TAG_SONGLYRIC, "Error Lyric " + position);
				
				// Cancel the future and pass the error on to release the waiting thread
				mFutureLyric.cancel(true);

				// Stores the error in the future, so the blocked get() in the worker loop returns
				// by throwing ExecutionException.
				mFutureLyric.onErrorResponse(error);

				if (error.networkResponse != null) {
					
					if(error.networkResponse.statusCode == 420){
						LogWrapper.w(TAG, "Doesnt have Lyric");
						
						// Purchase without a lyric file
						futurePurchase(buyItem, position, null);
						
					}else{
						lyricFailed = true;
						download(false);
					}
					
				}else{
					LogWrapper.w(TAG, "networkResponse null");
					lyricFailed = true;
					download(false);
				}
			}
			
		};	
	}
	
	/**
	 * Marks the item as purchased by clearing logError, setting the progress flag, copying the
	 * server message and recording the lyric path, which may be null. It then starts the detail
	 * request for the same position.
	 */
	private Response.Listener<DataList> successPurchaseListener(final DataList buyItem, final int position, final String slfFilePath) {
		return new Response.Listener<DataList>() {

			public void onResponse(DataList response) {
				
				if (response != null) {

					logError = 0;

					buyItem.setBolProgress(true);
					buyItem.setMessage(response.message);
					buyItem.setSlfLyricFilePath(slfFilePath);

					LogWrapper.i(REQUEST_TAG_SONGPURCHASE, "Success");

					mFuturePurchase.onResponse(response);

					// Call Detail Song Request
					futureSongDetail(buyItem, position);
					
				}
			}

		};
	}
	
	/**
	 * Status 500 starts a new futurePurchase with the same arguments. Status 420 sets logError and
	 * ends the batch: at position 0 nothing was bought, so download(false), while later positions
	 * call download(true) so the queue still opens. Status 403 ends with download(false). Any
	 * other status, or no network response, only releases the waiting thread.
	 */
	private Response.ErrorListener errorPurchaseListener(final DataList buyItem, final int position, final String slfFilePath) {
		return new Response.ErrorListener() {
			
			public void onErrorResponse(VolleyError error) {
				LogWrapper.i(REQUEST_TAG_SONGPURCHASE, "Error Purchase" + position);
				
				// Cancel the future and pass the error on to release the waiting thread
				mFuturePurchase.cancel(true);

				mFuturePurchase.onErrorResponse(error);

				if (error.networkResponse != null) {
					
					if(error.networkResponse.statusCode == 500){
						
						// Retry the purchase
						futurePurchase(buyItem, position, slfFilePath);
						
					} else	if(error.networkResponse.statusCode == 420){
						LogWrapper.w(TAG, "Download limit is over");
						logError = 1;
						if(position == 0){
							// No song purchased yet
							download(false);
						}else{
							// Some songs already purchased
							download(true);
						}
						
					}else if (error.networkResponse.statusCode == 403) {
						LogWrapper.w(TAG, "Failure to authenticate user");
						download(false);
					}
				}
				
			}
			
		};	
	}
	
	/**
	 * Copies genre, artist, album and playtime from the response onto the item and writes it back
	 * into dataSelected. It then stores a download row and records the content type by song id.
	 * With 3 songs, only the success for position 2 calls download(true).
	 */
	private Response.Listener<DataList> successSongDetailListener(final DataList buyItem, final int position) {
		return new Response.Listener<DataList>() {

			public void onResponse(DataList response) {
				
				if (response != null) {
					
					buyItem.setGenreId(response.genreId);
					LogWrapper.d(TAG, "Download GenreId = "+response.genreId);
					buyItem.setArtistId(response.artistId);
					buyItem.setAlbumId(response.albumId);
					buyItem.setPlaytime(response.playtime);
					
					dataSelected.set(position, buyItem);

					// Opened and closed around this single insert.
					dbHelper.open();
					dbHelper.addSongDownload(
							buyItem.songId, buyItem.songName, buyItem.artistId,
							buyItem.artistName, buyItem.genreId, "", buyItem.albumId,
							buyItem.albumName, buyItem.playtime, 0,
							buyItem.slfLyricYN, userId, buyItem.slfLyricFilePath,
							buyItem.message);
					dbHelper.close();
					
					LogWrapper.d(TAG, "Content Type = "+contentType);
					new dbFunct(context).insertType(Integer.toString(buyItem.songId), contentType);
					
					LogWrapper.d(TAG,""+buyItem.songName);
					
					LogWrapper.i(REQUEST_TAG_SONGDETAIL, "Success");
					
					mFutureDetailSong.onResponse(response);
					
					if(position == dataSelected.size() - 1) download(true);
					
				}
			}

		};
	}
	
	/**
	 * Any detail error ends the batch with download(false), whatever its status.
	 */
	private Response.ErrorListener errorSongDetailListener(final int position) {
		return new Response.ErrorListener() {
			
			public void onErrorResponse(VolleyError error) {
				LogWrapper.i(REQUEST_TAG_SONGDETAIL, "Error " + position);
				
				// Cancel the future and pass the error on to release the waiting thread
				mFutureDetailSong.cancel(true);

				mFutureDetailSong.onErrorResponse(error);

				download(false);
				
			}
			
		};	
	}
	
	/**
	 * Runs insertDB off the UI thread behind its own progress dialog. onPostExecute reports with
	 * the same toasts, queue launch and download start as download(), but it neither closes the
	 * database nor touches the shared progress dialog.
	 */
	private class InsertDBTask extends AsyncTask<String, Void, Boolean> {
    	private final String TAG = InsertDBTask.class.getName();
        private ProgressDialog dialog = new ProgressDialog(context);

        @Override
        protected void onPreExecute() {
            dialog.setMessage(Melon.getInstance().getString(R.string.please_wait));
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(final String... urls) {
           // insertDB only fills dataParcer and sends no requests.
           return insertDB();
        }

        @Override
        protected void onPostExecute( final Boolean entity) {
            if (dialog.isShowing())
                dialog.dismiss();
            // entity is insertDB's return value. true opens DownloadQue and may start the
            // download; false picks a failure toast by logError.
            if (entity) {
				if (logError == 1) {
					Toast.makeText(context, R.string.download_limit_over, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, R.string.prepare_download_start, Toast.LENGTH_SHORT).show();
				}

				Intent myIntent = new Intent(context, DownloadQue.class);

				activity.startActivity(myIntent);
				if (activity.getClass().equals(DownloadQue.class)) {
					activity.finish();
				}

				SharedPreferences mSettings = context.getSharedPreferences("download",0);
				int isDownloading = mSettings.getInt("status", 0);

				// As in download(), the download starts only when the "status" preference is 0 or
				// missing.
				if (isDownloading == 0) {

					try {
						SharedPreferences prefs = context.getSharedPreferences("download", 0);
						prefs.edit().putString("percent", "0").commit();

						downFunc.download();
					} catch (Exception e) {
						LogWrapper.e(TAG, "Exception Occurred : " + e.getMessage(), e);
					}
				}

			} else {
				LogWrapper.w(TAG, "Download Error : " + entity);
				if (logError == 1) {
					Toast.makeText(context, R.string.download_limit_over, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, R.string.download_timeout, Toast.LENGTH_SHORT).show();
				}
			}
        }
    }
}
