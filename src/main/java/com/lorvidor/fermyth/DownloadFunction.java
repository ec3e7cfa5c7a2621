/*
 * Downloads the first song waiting in the local progress queue, plus an optional companion .SLF
 * file, into the external download folder, and moves the song into the library when it succeeds.
 * download() copies the queued row into instance fields, builds the request URLs and hands them to
 * DownloadTask, which streams the bytes on a background thread. Progress and state are published
 * through DownloadBox.Notif and the "download" shared preferences ("status" and "percent"). When
 * the task ends it records the outcome in the database. While rows remain queued it calls
 * download() again after one second, so the queue is worked through one song at a time.
 */
package com.lorvidor.fermyth;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.http.Splash;
import com.lorvidor.util.FilenameFilterManager;
import com.lorvidor.util.LogWrapper;
import com.ixroto.melon.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.ByteArrayBuffer;

public class DownloadFunction { 
    private static final String TAG = "DownloadFunction";
    private Context context;
    private int userId;
    private Activity activity;
    
    /**
     * Destination folder for songs. The task creates it, and a lyrics/ subfolder under it, on
     * demand.
     */
    private String PATH = Environment.getExternalStorageDirectory()+"/download/ixroto/";
    private Cursor cur;
    private TodoDbAdapter db;
	/**
	 * Holds the companion file in memory before it is written. It starts at capacity 50, grows as
	 * bytes are appended, and is cleared after every use so the next task starts empty.
	 */
	private ByteArrayBuffer baf = new ByteArrayBuffer(50);
    
	/**
	 * The song fields below are filled by download() from the queue row and read later by
	 * DownloadTask and onPostExecute. Because they are shared instance fields, a second download()
	 * call made before a task finishes replaces the values that task reports and stores.
	 */
	private int songId;	
	private String songName;
	private int artistId;
	private String artistName;
	private int albumId;
	private String albumName;
	private String slfPath;
	private String textLyric;
	private int playTime;
	private int genreId;
	private String message;	
	
	/**
	 * Appended straight after the song name to form the saved file name. For example, song 7 named
	 * "Rain" is saved as "7-Rain" followed by contentType.
	 */
	private String contentType;
	private NotificationManager mNotificationManager;
	
    public DownloadFunction(Context context, Activity activity, int userId) {
        this.context = context;
        this.activity = activity;
        this.userId = userId;
        
        db = new TodoDbAdapter(context);
        
        String ns = Context.NOTIFICATION_SERVICE;
    	mNotificationManager = (NotificationManager)context.getSystemService(ns);      
    }    
    
    /**
     * Setting status 1 marks a download as running. Every exit path below, and the task's
     * completion, writes status 0 again.
     */
    public void download(){
    	context.getSharedPreferences("download", 0).edit().putInt("status", 1).commit();
    	db.open();
        // Columns are read by fixed position, so the column order of fetchAllSongProgress must
        // stay as it is. If the queue is empty, the fields keep their values from the previous
        // call, or Java defaults on a new object.
        cur = db.fetchAllSongProgress();       
        // Below API 11 the activity is left to manage the cursor's lifecycle.
        if (Build.VERSION.SDK_INT < 11)
        	activity.startManagingCursor(cur);
        if(cur.moveToFirst()) {
        	songId = cur.getInt(0);
        	songName = cur.getString(1);
        	artistId = cur.getInt(2);
        	artistName = cur.getString(3);
        	genreId = cur.getInt(4);
        	albumId = cur.getInt(6);
        	albumName = cur.getString(7);
        	
        	playTime = cur.getInt(8);
        	textLyric = cur.getString(11);
        	slfPath = cur.getString(13);
        	message = cur.getString(14);
        }
        
        db.close();
        
        // Content type is looked up by the song id passed as a string.
        contentType = new dbFunct(context).getContentType(Integer.toString(songId));
        DownloadBox.Notif("waiting request for "+songName,0);
        context.getSharedPreferences("download", 0).edit().putString("percent", "0").commit();

        DownloadTask task = new DownloadTask();
        
        LogWrapper.d(TAG, "Message : "+message);
        
        // With no slfPath only the song is fetched. The empty third parameter is what makes the
        // task skip the companion download.
        if  (slfPath == null || slfPath.equalsIgnoreCase("")) {
        	try {	        	
        		// url[0] is the request carrying message as downId; url[1] is the local file name
        		// for the song.
        		task.execute("http://ri.musicstore.example:8200/drm/ri/downloadProc.jsp?downId="+message+"&userId="+userId+"&songId="+songId, songId+"-"+songName+contentType, "");
        	} catch (Exception e) {
        		LogWrapper.e(TAG, "Exception Occurred : "+e.getMessage(), e);
        		
        		// Shared failure cleanup: cancel notification 285, clear the running status, and
        		// set percent to "RTO".
        		mNotificationManager.cancel(285);
            	context.getSharedPreferences("download", 0).edit().putInt("status", 0).commit();
            	context.getSharedPreferences("download", 0).edit().putString("percent", "RTO").commit();
            	Toast.makeText(context, message, Toast.LENGTH_LONG).show();            	
            }
        } else {
        	String jawaban = message;
        	try {  
	        	if(jawaban == null) {
	        		Toast.makeText(context, R.string.download_failed, Toast.LENGTH_LONG).show();
	        		
		        	mNotificationManager.cancel(285);
		        	context.getSharedPreferences("download", 0).edit().putInt("status", 0).commit();
		        	context.getSharedPreferences("download", 0).edit().putString("percent", "RTO").commit();
		        	LogWrapper.w(TAG, "User Expired");
	            } else {	            	
	            	// parseInt throws NumberFormatException for non-numeric text. The catch below
	            	// then shows that text in a toast.
	            	int test = Integer.parseInt(jawaban);
	                
		            // Adds url[2], the companion file request keyed by slfPath, and url[3], its
		            // local name "songId-songName.SLF". Only this path passes four parameters,
		            // which the task reads when url[2] is non-empty.
		            task.execute("http://ri.musicstore.example:8200/drm/ri/downloadProc.jsp?downId="+test+"&userId="+userId+"&songId="+songId, songId+"-"+songName+contentType, "http://musicstore.example/file.do?fileuid="+slfPath, songId+"-"+songName+".SLF");
		                        
	            }
			} catch (Exception e) {
	            LogWrapper.e(TAG, "Exception Occurred : "+e.getMessage(), e);
	            
	            mNotificationManager.cancel(285);
	        	context.getSharedPreferences("download", 0).edit().putInt("status", 0).commit();
	        	context.getSharedPreferences("download", 0).edit().putString("percent", "RTO").commit();
	        	Toast.makeText(context, jawaban, Toast.LENGTH_LONG).show();
	        }
        }
    }
    
    /**
     * Returns "1" on success and "0" on any caught failure. onPostExecute branches on that string
     * on the UI thread.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {		    	
    	private final String TAG = DownloadTask.class.getName();
    	
    	@Override
    	protected void onPreExecute() {       	
    	}
    	
    	@Override
    	protected String doInBackground(String... url) {
    		
    		String strSuccess = "1";
    		
            try{
    	        	File file = new File(PATH);
    	            
    	        	if(!file.exists()){
    	        		file.mkdirs();
    	        	}
    	        	
    	            // The file name is cleaned through FilenameFilterManager, and any existing
    	            // file with that name is removed first.
    	            File outputFile = new File(Environment.getExternalStorageDirectory()+"/download/ixroto/"+FilenameFilterManager.getCleanFileName(url[1],false));
    	            if(outputFile.exists()){
    	            	outputFile.delete();
    	            }
    	            
    	            LogWrapper.d(TAG, "URL DOWNLOAD : "+url[0]);
    	            
    	            Splash.conn.setContext(context);
    	            InputStream ins = Splash.conn.httpMelonDownload(url[0], true);
    	            
    	            if(ins == null) {
    	            	db.open();
    	            	db.updateDownload(songId, 2);
    	            	db.close();
    	            }
    	        	
    	            BufferedInputStream bis = new BufferedInputStream(ins);
    	            int current=0, nilai=0;
    	            // The expected length is read from Splash.conn after the request above has
    	            // been made. It is the divisor for the percentage.
    	            long conLength = Splash.conn.length;

    	            FileOutputStream fos = new FileOutputStream(outputFile);
    	            try{
	    	            // Copies one byte at a time and updates progress every 100000 bytes. For
	    	            // example, at 300000 bytes of a 1200000 byte response, 300000*100/1200000
	    	            // gives 25, so the notification shows "25% - " plus the song name.
	    	            while((current = bis.read()) != -1){
	    	            	fos.write(current); 
	    	                nilai++;
	    	                
	    	                if((nilai % 100000) == 0){   	                	
	    	                	DownloadBox.Notif(Long.toString(((nilai * 100) / conLength)) + "% - " + songName,0);
	    	                	context.getSharedPreferences("download", 0).edit().putString("percent", Long.toString(((nilai * 100) / conLength))).commit();
	    	                	LogWrapper.d(TAG, "doInBackground Song Download Process : "+Long.toString(((nilai * 100) / conLength))+"%");
	    	                	fos.flush(); 
	    	                }
	    	            }
    	            } catch (OutOfMemoryError oome) {
                        LogWrapper.e(TAG, "OutOfMemoryError Occurred : "+oome.getMessage(), oome);
                        
    					context.getSharedPreferences("download", 0).edit().putString("percent", "RTO").commit();
    					context.getSharedPreferences("download", 0).edit().putInt("status", 0).commit();
    	            	strSuccess = "0";
    					DownloadBox.Notif("Download failed. Please try again.",0);
    				}catch (Exception e){
                		LogWrapper.e(TAG, "Exception Occurred : "+e.getMessage(), e);
                		
						context.getSharedPreferences("download", 0).edit().putString("percent", "RTO").commit();
						context.getSharedPreferences("download", 0).edit().putInt("status", 0).commit();
						strSuccess = "0";
						DownloadBox.Notif("Download failed. Please try again.",0);
    				}finally{
						context.getSharedPreferences("download", 0).edit().putString("percent", "OK").commit();
    	            	context.getSharedPreferences("download", 0).edit().putInt("status", 0).commit();
    								
    					fos.close();
    					bis.close();
    					baf.clear();
    				}
	    	            
    	            // The companion download runs only when url[2] is non-empty, so url[3] is
    	            // never touched on the three-parameter path.
    	            if (!url[2].equalsIgnoreCase("")) {
    	            	int item=0;
    	            	File dir = new File(PATH+"lyrics/"); 
    	            	if(!dir.exists()) {
	    	            	// dir.mkdirs() is evaluated while building this log message, so this
	    	            	// line is what creates the lyrics folder. Removing the log call would
	    	            	// stop the folder from being created.
	    	            	LogWrapper.d(TAG, "Path lyrics created : "+dir.getAbsolutePath()+" : "+dir.mkdirs()+", "+new File(PATH).exists());
    	            	}
    	            	
    	            	outputFile = new File(PATH+"lyrics/"+FilenameFilterManager.getCleanFileName(url[3],false));
    	            	// A companion file already on disk is not downloaded again.
    	            	if(!outputFile.exists()){    	            
    	            		LogWrapper.d(TAG, "URL DOWNLOAD : "+url[2]);
    	            		
    	            		ins = Splash.conn.httpMelonDownload(url[2], false);
	    	        	
    		    	        bis = new BufferedInputStream(ins);
    		    	                        
    		    	        // The whole file is collected in baf and written in a single call. The
    		    	        // item counter only throttles logging to once per 10000 bytes.
    		    	        while ((current = bis.read()) != -1) {
    		    	        	baf.append((byte) current);                    	
    		    	        	item++;
    		    	        	
    		    	        	if(item == 10000) { 
    		    	        		LogWrapper.d(TAG, "doInBackground Lyric Download Process : "+item);
    		    	        		item = 0;
    		    	        	}
    	    	        	}
    	    	        	
    		    	        fos = new FileOutputStream(outputFile);
    		    	                    
    		    	        fos.write(baf.toByteArray());
    		    	        fos.close();
    		    	        bis.close();
    		    	        baf.clear();
    		    	        
    		    	        context.getSharedPreferences("download", 0).edit().putString("percent", "OK").commit();
        	            	context.getSharedPreferences("download", 0).edit().putInt("status", 0).commit();    		    	        
    	            	}
    	            }
    	        	
    		 }catch (ClientProtocolException e){
    			 // Each of these handlers turns any failure into the result "0".
    			 LogWrapper.e(TAG, "ClientProtocolException Occurred : "+e.getMessage(), e);
    			 strSuccess = "0";
    		 }catch (IOException e){
    			 LogWrapper.e(TAG, "IOException Occurred : "+e.getMessage(), e);
    			 strSuccess = "0";
    		 } catch(Exception e) {
    			 LogWrapper.e(TAG, "Exception Occurred : "+e.getMessage(), e);
    			 strSuccess = "0";
    		 }
    		 return strSuccess;
    	}
    	
    	@Override
    	protected void onPostExecute(String result) {
    		    		
    		// On failure the queue row stays in place with download state 2.
    		if(result.equalsIgnoreCase("0")) {
    			db.open();
        	    db.updateDownload(songId, 2);
        	    db.close();
        	    
        	    context.getSharedPreferences("download", 0).edit().putString("percent", "RTO").commit();
            	context.getSharedPreferences("download", 0).edit().putInt("status", 0).commit();
    		} else {
    			db.open();
        	    // On success the song is copied into the library with the values read by
        	    // download().
        	    db.addSong(songId, songName, artistId, artistName, genreId, "", albumId, albumName, playTime, 1, textLyric, userId);
        	    // Deleting the queue row is what lets the next fetchAllSongProgress return a
        	    // different song. Without it, the same song would be downloaded again.
        	    db.deleteSongDownload(songId);
        	    db.close();
        	    
        	    LogWrapper.d(TAG, "Download Finish");
        	    
        	    mNotificationManager.cancel(285);
        	    
        	    context.getSharedPreferences("download", 0).edit().putString("percent", "OK").commit();
            	context.getSharedPreferences("download", 0).edit().putInt("status", 0).commit();
    		}
    		
    		db.open();
        	Cursor cursor = db.fetchAllSongProgress();       
            if (Build.VERSION.SDK_INT < 11)
            	activity.startManagingCursor(cursor);
            
            // more songs queued: start the next download after a short delay
            if(cursor.moveToFirst()) {
            	// The Handler is created in onPostExecute, which runs on the UI thread, so
            	// download() and the next AsyncTask start from the main thread one second later.
            	Handler handler = new Handler();
        		handler.postDelayed(new Runnable() {
        			@Override
        			public void run() {
        				download();
        			}
        		}, 1000);
            } else {
            	context.getSharedPreferences("download", 0).edit().putInt("status", 0).commit();
            }
        	
    		db.close();
    	}
    }       
}
