package com.lorvidor.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorvidor.bean.DataList;
import com.lorvidor.bean.DataLists;
import com.lorvidor.bean.ErrorMapi;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.http.DownloadHistory;
import com.lorvidor.http.Login;
import com.lorvidor.http.RealTime;
import com.lorvidor.http.Search;
import com.lorvidor.http.SongByGenre;
import com.lorvidor.http.SongByGenreNew;
import com.lorvidor.http.Splash;
import com.lorvidor.http.Top100;
import com.lorvidor.lib.Base64;
import com.lorvidor.lib.TaskListener;
import com.lorvidor.util.LogWrapper;
import com.ixroto.melon.Melon;
import com.ixroto.melon.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Hashtable;

public class MelonTask extends AsyncTask<Object, Void, InputStream> implements TaskListener {
	
	/**
	 * Created in the constructor from the caller's context; onTaskCompleted also takes the restart
	 * Intent's context from it.
	 */
	private final ProgressDialog dialog;
	private Context context;
	private Activity activity;
	private ListView lv;
	/**
	 * offset and limit come from the caller's offlim array. totalSize is the server's total count
	 * and stays 0 until a page parses. genreId arrives as the fourth execute argument, and
	 * LoginTask fills userId.
	 */
	private int offset, limit, totalSize = 0, genreId, userId;
	private Button next, prev;
	private ArrayList<DataList> dataSelected;
	private static final String TAG = "MelonTask";
	/**
	 * Shared with the caller; onPostExecute clears and refills it in place.
	 */
	private ArrayList<DataList> names;
	private InternetChecking checkInternet;
	private TodoDbAdapter db;
	private Login login;
	

	/**
	 * prevnext must hold {prev, next} and offlim must hold {offset, limit}; shorter arrays throw
	 * ArrayIndexOutOfBoundsException here.
	 */
	public MelonTask(Context context, Activity activity, ListView lv, ArrayList<DataList> names, ArrayList<DataList> dataSelected, Button[] prevnext, int[] offlim) {
		this.context = context;
		this.activity = activity;
		this.lv = lv;
		offset = offlim[0];
		limit = offlim[1];
		this.names = names;
		this.dataSelected = dataSelected;
		prev = prevnext[0];
		next = prevnext[1];
		dialog = new ProgressDialog(context);
		checkInternet = new InternetChecking(activity);
		db = new TodoDbAdapter(context);
	}
	
	
	@Override
	protected void onPreExecute() {
		this.dialog.setMessage(Melon.getInstance().getString(R.string.retrieving_data));
        this.dialog.show();
	}	
	
	@Override
	protected InputStream doInBackground(Object... obj) {
		// The arguments are url, query string, Melon.ClientType and an optional genre id string.
		// The genre id is parsed before the connectivity check, so the offline cache lookup in
		// onPostExecute still has it.
		if(obj.length>3)
			genreId = Integer.parseInt((String) obj[3]);
		InputStream ins = null;
		// When offline, or after any exception, ins is null, and that sends onPostExecute down the
		// cache path.
		if(checkInternet.isInternetOn()){
		    try {
		    	String url = (String) obj[0];
		    	String queryString = (String) obj[1];
		    	Melon.ClientType clientType = (Melon.ClientType) obj[2];
		    	ins = new ByteArrayInputStream("test".getBytes());
		        LogWrapper.d(TAG, "MelonTask ins = "+ins.toString());
		        LogWrapper.d(TAG, "MelonTask - Authenticate done!");
		        // The stream from the static Splash.conn connection is the one that onPostExecute
		        // parses.
		        ins = Splash.conn.httpMelonGet(url, clientType, queryString);
			} catch (Exception e) {
				ins = null;
				LogWrapper.e(TAG, "Exception Occurred : " + e.getMessage(), e);
			}
		}
		return ins;
    }
	
    @Override
    protected void onPostExecute(InputStream ins) {        
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if(ins!=null){
            Gson gson = new Gson();             
            Reader r = new InputStreamReader(ins);               
            try {
                // Parse errors and null results here fall into the catch below, which shows the
                // exception text in a Toast.
                DataLists objs = gson.fromJson(r,  DataLists.class);
                names.clear();
                // A reply without a data list is handled as a login problem and passed to cekUser.
                if(objs.getDataList()!=null){
                    totalSize = objs.getTotalSize();
                    // Paging example with limit 20 and totalSize 45: at offset 0, next shows (20 <
                    // 45) and prev hides (-20 < 0); at offset 40, next hides (60 >= 45) and prev
                    // shows.
                    if((offset+limit) >= totalSize){
                        next.setVisibility(View.GONE);
                    }
                    else{
                        next.setVisibility(View.VISIBLE);
                    }
                    
                    if((offset - limit) < 0)
                        prev.setVisibility(View.GONE);
                    else
                        prev.setVisibility(View.VISIBLE);
                    // An empty result shows a notice. Only the genre activities close on OK; other
                    // screens stay open with the cleared list.
                    if(totalSize == 0){
                        AlertDialog.Builder pesan = new AlertDialog.Builder(context);
                        pesan.setMessage(R.string.data_not_found)
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if(activity.getClass().equals(SongByGenre.class) || activity.getClass().equals(SongByGenreNew.class)){
                                        activity.finish();
                                    }
                                }
                            });
                        AlertDialog alert = pesan.create();
                        alert.show();
                    }else{
                        for(DataList tr : objs.getDataList()){
                            // Items whose song id is already in dataSelected are flagged, so
                            // earlier selections stay checked across pages.
                            for(int i = 0;i<dataSelected.size();i++) {
                                if(dataSelected.get(i).getSongId() == tr.getSongId()){
                                    tr.setCheckBefore(true);
                                }
                            }

                            names.add(tr);	                       
                        }
                    }	                   
                    // DownloadHistory results are never cached; for other screens saveDB writes
                    // only when offset is 0.
                    if(!activity.getClass().equals(DownloadHistory.class)){
                        saveDB(names);
                    }   
                }
                else{
                    cekUser();
                }
            } catch (Exception e) {
                LogWrapper.e(TAG, "Exception Occurred : " + e.getMessage(), e);
                Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
            }
        }	        
        else{
            // Only these four activities have cache tables; any other screen gets a plain error
            // dialog.
            if(activity.getClass().equals(RealTime.class) || activity.getClass().equals(Top100.class) || activity.getClass().equals(SongByGenre.class) || activity.getClass().equals(SongByGenreNew.class)){
                Cursor cur = null;
                db.open();
                if(activity.getClass().equals(RealTime.class))
                    cur = db.getFavorite();
                else if(activity.getClass().equals(Top100.class))
                    cur = db.getTop100();
                else if(activity.getClass().equals(SongByGenre.class))
                    cur = db.getGenre(genreId);
                else if(activity.getClass().equals(SongByGenreNew.class))
                    cur = db.getGenreNew(genreId);
                // Below API 11 the activity is given the cursor so that it manages the cursor's
                // lifecycle.
                if(Build.VERSION.SDK_INT<11)
                    activity.startManagingCursor(cur);
                if(cur.moveToFirst()){
                    DataList dl;
                    names.clear();
                    do{
                        dl = new DataList();
                        dl.setSongId(cur.getInt(0));
                        dl.setSongName(cur.getString(1));
                        dl.setArtistName(cur.getString(2));
                        dl.setAlbumName(cur.getString(3));
                        // Playtime is read from column 5 for the genre tables and from column 4
                        // otherwise, in line with createGenre and createGenreNew storing genreId
                        // before playtime.
                        if(activity.getClass().equals(SongByGenre.class) || activity.getClass().equals(SongByGenreNew.class))
                            dl.setPlaytime(cur.getInt(5));
                        else
                            dl.setPlaytime(cur.getInt(4));   
                        names.add(dl);
                    }while(cur.moveToNext());
                    // The cache holds only the first page, so prev is hidden; next keeps whatever
                    // visibility it had before.
                    prev.setVisibility(View.GONE);
                }else{
                    // With no cached rows either, the user is asked to check the connection and
                    // the activity closes on OK.
                    AlertDialog.Builder pesan = new AlertDialog.Builder(context);
                    pesan.setMessage(R.string.please_check_net_conn)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                activity.finish();
                            }
                        });
                    AlertDialog alert = pesan.create();
                    alert.show();
                }
                db.close();
            }
            else{
                AlertDialog.Builder pesan = new AlertDialog.Builder(context);
                pesan.setMessage(R.string.err_retrieving_data)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The Search screen stays open on OK; every other screen closes.
                            if(!activity.getClass().equals(Search.class))                                    
                                activity.finish();
                        }
                    });
                AlertDialog alert = pesan.create();
                alert.show();
            }
        }
    }
    
    public int getTotalSize(){
    	return this.totalSize;
    }

    /**
     * Posts the stored user name and password and interprets the returned code/message pair. It
     * reads and writes MelonTask fields (context, activity, db, userId), which is why it is an
     * inner class.
     */
    private class LoginTask extends AsyncTask<String, Void, Hashtable<String, String>> {
		
		private final String TAG = LoginTask.class.getName();
		private final ProgressDialog dialog = new ProgressDialog(context);
		private AlertDialog alert;
		private String username, password;
		private int autologin;
		
		public LoginTask(String username, String password, int autologin) {
			this.username = username;
			this.password = password;
			this.autologin = autologin;
		}
		
    	@Override
        protected void onPreExecute() {
    		dialog.setMessage(Melon.getInstance().getString(R.string.retrieving_data));
    		dialog.setCancelable(false);
    		dialog.show();
        }
    	
        @Override
        protected Hashtable<String, String> doInBackground(String... urls) {
        	// The password is sent Base64-encoded, and Melon.userBean gets the same encoding after
        	// a successful login.
        	String[] s = {username, Base64.encodeBytes(password.getBytes())};
        	LogWrapper.d(TAG, "Login - Authenticate done!");
            LogWrapper.d(TAG, "URLmapi : "+urls[0]);
	        // The table is expected to hold "code" and "message"; null or empty means the request
	        // itself failed.
	        Hashtable<String, String> ins = Splash.conn.httpMelonLoginPost(urls[0], s);
	        return ins;
        }       

        @Override
        protected void onPostExecute(Hashtable<String, String> ins) {         
        	if (dialog.isShowing()) {
                dialog.dismiss();
            } 
        	if(ins!=null && ins.size()>0){
        		String codeResp = ins.get("code");
        		String message = ins.get("message");
                LogWrapper.d(TAG, "Message : "+message);
                LogWrapper.d(TAG, "CodeResp : "+codeResp);
                // codeResp is read as present whenever the table is non-empty. "-1" shows the
                // server message as it is, "200" carries a JSON user record, and any other code
                // carries a JSON error body.
                if(codeResp.equals("-1")){
                    AlertDialog.Builder pesan = new AlertDialog.Builder(context);
                    pesan.setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                    alert = pesan.create();
                    alert.show();
                }
                else if(codeResp.equals("200")){
                	Gson gson = new Gson();
                	DataList objs = gson.fromJson(message,  DataList.class);
                	// Only status "A" together with a positive user id counts as success. Any
                	// other status shows the inactive-user notice, and "A" with userId <= 0 shows
                	// the name/password mismatch notice.
                	if(objs.getStatus().equals("A")){
                		// Stored on the outer task so that onTaskCompleted can write it to
                		// preferences after PostLoginTask finishes.
                		userId = objs.getUserId();
						if(userId > 0){
							Melon.userBean.setUsrEmail(objs.getEmail());
							Melon.userBean.setUsrGender(objs.getGender());
							Melon.userBean.setUsrNickname(objs.getNickname());
							Melon.userBean.setUsrStatus(objs.getStatus());
							Melon.userBean.setUsrUserID(objs.getUserId());
							Melon.userBean.setUsrPassword(Base64.encodeBytes(password.getBytes()));
							// PostLoginTask gets MelonTask.this as its listener, so its completion
							// reaches onTaskCompleted below.
							PostLoginTask task = new PostLoginTask(MelonTask.this, username, password, autologin, activity, objs, db, new ProgressDialog(context));
							task.execute();
	                    }
						else{
							AlertDialog.Builder pesan = new AlertDialog.Builder(context);
                            pesan.setMessage(R.string.uname_pass_not_match)
                                .setCancelable(false)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                            alert = pesan.create();
                            alert.show();
	                    }
                	}
                	else{
               			AlertDialog.Builder pesan = new AlertDialog.Builder(context);
                        pesan.setMessage(R.string.inactive_user)
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                        alert = pesan.create();
                        alert.show();
                	}
                }
        		else{
        			String alertMessage;
        			Gson gson = new Gson();
                    try{
                        // An error body that is not valid JSON falls back to the generic
                        // unknown-error text.
                        ErrorMapi objs = gson.fromJson(message, ErrorMapi.class);
                        alertMessage = objs.getMessage();
                    }catch(Exception e){
                        LogWrapper.e(TAG, "JSON Error Occurred : " + e.getMessage(), e);
                        alertMessage = Melon.getInstance().getString(R.string.unknown_error);
                    }
	        		AlertDialog.Builder pesan = new AlertDialog.Builder(context);
	                pesan.setMessage(alertMessage)
	                    .setCancelable(false)
	                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int id) {
	                        }
	                    });
	                alert = pesan.create();
	                alert.show();
        		}
    		}else{
        		AlertDialog.Builder pesan = new AlertDialog.Builder(context);
                pesan.setMessage(R.string.error_processing_req)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // A failed request closes the whole activity once the user
                            // acknowledges it.
                            activity.finish();
                        }
                    });
                alert = pesan.create();
                alert.show();
        	}
        }
    }
    
    /**
     * Reads the first stored user row: column 1 as the name, column 2 as the password and column 7
     * as the auto-login flag. A flag of 1 logs in again in the background; any other flag, or no
     * row, shows the Login dialog for the current activity class.
     */
    public void cekUser(){
        db.open();
        Cursor cursor = db.getUser();
        if (Build.VERSION.SDK_INT < 11) {
            activity.startManagingCursor(cursor);
        }
        if(cursor.moveToFirst()){
            String user = cursor.getString(1);
            String toEnc = cursor.getString(2);
            int autoLogin = cursor.getInt(7);
            LogWrapper.d(TAG, "Auto Login : "+cursor.getInt(7));
            if(autoLogin==1){
            	LoginTask task = new LoginTask(user, toEnc, autoLogin);
            	task.execute("http://mapi3.streaming.example:8000/mapi/authentication/user");                	                	
            }
            else{
                login = new Login(activity, activity, activity.getClass(), 0, null);
                login.show();
            }
        }
        else{
            login = new Login(activity, activity, activity.getClass(), 0, null);
            login.show();
        }
        db.close();
    }
    
    /**
     * Only the first page (offset 0) replaces cached rows. Each table is cleared before the
     * inserts, so the cache always matches the latest first page, and genre screens replace only
     * the rows for the current genreId.
     */
    public void saveDB(ArrayList<DataList> data){
        if(offset == 0){
            db.open();
            if(activity.getClass().equals(Top100.class)){
                db.deleteTop100();
                int j=0;
                for(j=0;j<data.size();j++)
                    db.createTop100(data.get(j).getSongId(), data.get(j).getSongName(), data.get(j).getArtistName(), data.get(j).getAlbumName(), data.get(j).getPlaytime());                                
                LogWrapper.d(TAG, "tb_song_top100 added");
            }
            else if(activity.getClass().equals(RealTime.class)){
                db.deleteFavorite();
                for(int j=0;j<data.size();j++)
                    db.createFavorite(data.get(j).getSongId(), data.get(j).getSongName(), data.get(j).getArtistName(), data.get(j).getAlbumName(), data.get(j).getPlaytime());
                LogWrapper.d(TAG, "tb_song_favorite added");
            }
            else if(activity.getClass().equals(SongByGenre.class)){
                db.deleteGenre(genreId);
                for(int j=0;j<data.size();j++)
                    db.createGenre(data.get(j).getSongId(), data.get(j).getSongName(), data.get(j).getArtistName(), data.get(j).getAlbumName(), genreId , data.get(j).getPlaytime());                                
                LogWrapper.d(TAG, "tb_song_genre added; genre : "+genreId);
            }
            else if(activity.getClass().equals(SongByGenreNew.class)){
                db.deleteGenreNew(genreId);
                for(int j=0;j<data.size();j++)
                    db.createGenreNew(data.get(j).getSongId(), data.get(j).getSongName(), data.get(j).getArtistName(), data.get(j).getAlbumName(), genreId , data.get(j).getPlaytime());                                
                LogWrapper.d(TAG, "tb_song_genre_new added; genre : "+genreId);
            }
            db.close();
        }
    }

	/**
	 * Marks the user as logged in in the "login" preferences; commit writes them before the
	 * restart. It then starts the same activity class again with logClose=1 and finishes the
	 * current one, so the page reloads under the new session.
	 */
	public void onTaskCompleted(Object response, int taskId) {
    	Bundle bundle = new Bundle();
        context.getSharedPreferences("login", 0).edit()
        .putInt("userId", userId)
        .putInt("logStatus", 1).commit();
        bundle.putInt("logClose", 1);
        Intent myIntent = new Intent(dialog.getContext(), activity.getClass());
        myIntent.putExtras(bundle);
        activity.startActivityForResult(myIntent, 0);                	
        activity.finish();
		
	}
    
}
