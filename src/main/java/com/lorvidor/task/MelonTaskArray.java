/*
 * Fetches a JSON list from the server in the background and fills a ListView with genre
 * categories, subgenres or playlists, depending on the logTask string. doInBackground returns the
 * raw stream, or null when offline or on failure. onPostExecute parses the stream into the shared
 * names list, chooses an adapter and, for genre lists, writes the rows to the local database
 * through saveDB. When the result is null, genre lists are read back from that database instead. A
 * response that contains "statusCode" is treated as a login problem: cekUser either logs in again
 * with stored credentials through LoginTask or shows the Login dialog.
 */
package com.lorvidor.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lorvidor.bean.ErrorMapi;
import com.lorvidor.bean.GenreListAdapter;
import com.lorvidor.bean.PlayListAdapter;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.http.Login;
import com.lorvidor.http.Splash;
import com.lorvidor.lib.Base64;
import com.lorvidor.lib.TaskListener;
import com.lorvidor.network.result.DataList;
import com.lorvidor.util.LogWrapper;
import com.ixroto.melon.Melon;
import com.ixroto.melon.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The AsyncTask parameters are URL, method name, client type and an optional genre id string, in
 * that order. onTaskCompleted, from TaskListener, relaunches the activity once a login has
 * finished.
 */
public class MelonTaskArray extends AsyncTask<Object, Void, InputStream> implements TaskListener{
	
	private ListView lv;
	private Context context;
	private Activity activity;
	private final ProgressDialog dialog;
	private static final String TAG = "MelonTaskArray";
	private String logTask;
	/**
	 * The caller's own list object; it is cleared and refilled in place and then handed to
	 * whichever adapter is built, so the caller sees the new contents.
	 */
	private ArrayList<DataList> names;
	private InternetChecking checkInternet;
	/**
	 * Set only when a fourth parameter is passed, otherwise 0; the Genre cache read and saveDB
	 * both use it as the parent genre key.
	 */
	private int genreId;
	private Login login;
	private TodoDbAdapter dbHelper;
	/**
	 * Written by LoginTask after a successful login and read later by onTaskCompleted, which
	 * stores it in preferences.
	 */
	private int userId;


	public MelonTaskArray(Context context, Activity activity, ListView lv, ArrayList<DataList> name, String logTask) {
		this.activity = activity;
		this.context=context;
		this.lv = lv;
		names = name;
		this.logTask = logTask;
		dialog = new ProgressDialog(context);
		checkInternet = new InternetChecking(activity);
		dbHelper = new TodoDbAdapter(context);
	}

	@Override
	protected void onPreExecute() {
		this.dialog.setMessage(Melon.getInstance().getString(R.string.retrieving_data));
		this.dialog.show();
	}

	@Override
	protected InputStream doInBackground(Object... params) {
		InputStream response = null;
		
		if (params.length > 3) {
			// This parse happens before the try block, so a non-numeric fourth parameter is not
			// caught by the handler below.
			genreId = Integer.parseInt((String) params[3]);
			LogWrapper.d(TAG, "Genre ID created");
		}
		// When there is no connection, response stays null, and onPostExecute then falls back to
		// the cached rows.
		if (checkInternet.isInternetOn()) {
			try {				
				InputStream fis = new ByteArrayInputStream("test".getBytes());

				String URLmapi = (String) params[0]; 
				String method = (String) params[1];
				Melon.ClientType clientType = (Melon.ClientType) params[2];

				LogWrapper.d(TAG,"Authenticate done!");

				response = Splash.conn.httpMelonGet(URLmapi, clientType, method);				
			} catch (final Exception e) {
				response = null;
				LogWrapper.e(TAG, "Exception Occurred : " + e.getMessage(), e);
			}
		}	
		return response;
	}
	

	@Override
	protected void onPostExecute(InputStream result) {		
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
			
		if(result!=null){
			BufferedReader buffer = new BufferedReader(new InputStreamReader(result));//Converting the response into a buffered stream
			String line="";
			String response="";

			//Reading the response line by line
			try {
				// Lines are joined without separators; this is harmless for JSON, where line
				// breaks carry no meaning.
				while((line = buffer.readLine()) != null){
					response+=line;
				}
			} catch (IOException e) {
				LogWrapper.e(TAG, "IOException Occurred : " + e.getMessage(), e);
			}

			LogWrapper.d(TAG,"Response = "+response);
			// Cleared before parsing, so a parse error or a statusCode response leaves the list
			// empty rather than stale.
			names.clear();
			
			try {
				// Any body containing the text "statusCode" is taken as an authentication reply:
				// no list is built and the login flow starts instead.
				if(response.contains("statusCode")){
					cekUser();
				}else{
					JSONArray arrayJson = new JSONArray(response);

					for(int i=0;i<arrayJson.length();i++){
						// logTask decides which JSON fields are read; an unrecognised value adds
						// nothing, and the list stays empty.
						if(logTask.equalsIgnoreCase("Categories")){	
							// Categories skips the entry whose genreId is 30; Genre keeps every
							// entry.
							if(arrayJson.getJSONObject(i).getInt("genreId")!=30){
								DataList dl=new DataList();
								dl.setGenreId(arrayJson.getJSONObject(i).getInt("genreId"));
								dl.setGenreName(arrayJson.getJSONObject(i).getString("genreName"));
								
								names.add(dl);	
							}
						}else if(logTask.equalsIgnoreCase("Genre")){
							DataList dl=new DataList();
							dl.setGenreId(arrayJson.getJSONObject(i).getInt("genreId"));
							dl.setGenreName(arrayJson.getJSONObject(i).getString("genreName"));
							
							names.add(dl);
						}else if(logTask.equalsIgnoreCase("Playlist")){
							DataList dl=new DataList();
							dl.setPlaylistName(arrayJson.getJSONObject(i).getString("playlistName"));
							dl.setPlaylistId(arrayJson.getJSONObject(i).getInt("playlistId"));
							// Playlist rows get the shared icon and NewPlaylist rows the my icon,
							// so the adapter can tell the two kinds of list apart.
							dl.setImagelist(R.drawable.shared);
							
							names.add(dl);
						}else if(logTask.equalsIgnoreCase("NewPlaylist")){
							DataList dl=new DataList();
							dl.setPlaylistName(arrayJson.getJSONObject(i).getString("playlistName"));
							dl.setPlaylistId(arrayJson.getJSONObject(i).getInt("playlistId"));
							dl.setScrapPlaylistYN(arrayJson.getJSONObject(i).getString("scrapPlaylistYN"));
							dl.setSharedPlaylistYN(arrayJson.getJSONObject(i).getString("sharedPlaylistYN"));
							dl.setImagelist(R.drawable.my);
							
							names.add(dl);
						}						
					}
				}				
			} catch (JSONException e) {
				LogWrapper.e(TAG, "JSONException Occurred : " + e.getMessage(), e);
			}
			
			
			// Genre lists are shown and also written to the cache so they can be shown offline.
			// The playlist branch below runs even after a statusCode response, and then it shows
			// an empty list.
			if(!response.contains("statusCode") && (logTask.equalsIgnoreCase("Categories") || logTask.equalsIgnoreCase("Genre"))){
				GenreListAdapter glist=new GenreListAdapter(context, names);
				lv.setAdapter(glist);
				
				saveDB(names);
			}else if(logTask.equalsIgnoreCase("Playlist") || logTask.equalsIgnoreCase("NewPlaylist")){
				PlayListAdapter plist=new PlayListAdapter(context, names);
				lv.setAdapter(plist);
			}
			
			
		}else{
			// Only Categories and Genre have a cache; a null result for any other logTask shows an
			// error dialog whose OK button closes the activity.
			if(logTask.equalsIgnoreCase("Categories") || logTask.equalsIgnoreCase("Genre")){
				Cursor cur = null;
				dbHelper.open();
				
				if(logTask.equalsIgnoreCase("Categories")){
					cur = dbHelper.getCategory();
				}else if(logTask.equalsIgnoreCase("Genre")){
					// Subgenre rows are looked up by the genreId captured in doInBackground, so
					// the same fourth parameter must be passed offline as well.
					cur = dbHelper.getCategoryDetail(genreId);
				}
				
				// Below API 11 the activity takes over the cursor's lifecycle; newer versions skip
				// this.
				if (android.os.Build.VERSION.SDK_INT < 11) {
					activity.startManagingCursor(cur);
				}
				
				if(cur.moveToFirst()){
					names.clear();
					do{
						DataList dl=new DataList();
						
						if(logTask.equalsIgnoreCase("Categories")){
							// The two tables differ in layout: category rows hold id and name in
							// columns 0 and 1, and detail rows hold them in columns 1 and 2.
							dl.setGenreId(cur.getInt(0));
							dl.setGenreName(cur.getString(1));
						}else if(logTask.equalsIgnoreCase("Genre")){
							dl.setGenreId(cur.getInt(1));
							dl.setGenreName(cur.getString(2));
						}
						
						names.add(dl);
					}while(cur.moveToNext());	
					
					GenreListAdapter genreAdapter=new GenreListAdapter(context, names);
					lv.setAdapter(genreAdapter);
				}else{
					AlertDialog.Builder pesan=new AlertDialog.Builder(context);
			    	pesan.setMessage(R.string.please_check_net_conn).setCancelable(false)
			    	.setPositiveButton(R.string.ok,
			    	new DialogInterface.OnClickListener(){
			    		public void onClick(DialogInterface dialog,
			    		int which) {
			    			activity.finish();
			    		}
			    	});
			    	AlertDialog alert = pesan.create();
			    	alert.show();
				}
				
				dbHelper.close();
			}else{
		    	AlertDialog.Builder pesan=new AlertDialog.Builder(context);
		    	pesan.setMessage(R.string.err_retrieving_data).setCancelable(false)
		    	.setPositiveButton(R.string.ok,
		    	new DialogInterface.OnClickListener(){
		    		public void onClick(DialogInterface dialog,
		    		int which) {
		    			activity.finish();
		    		}
		    	});
		    	AlertDialog alert = pesan.create();
		    	alert.show();
			}
		}
	}

	/**
	 * Reads the first stored user row: column 1 is the username, 2 the stored password, 7 the
	 * auto-login flag. A flag of 1 starts LoginTask with those values; any other value, or no row
	 * at all, opens the Login dialog.
	 */
	public void cekUser() {
		dbHelper.open();
		Cursor cursor=dbHelper.getUser();

		if (android.os.Build.VERSION.SDK_INT < 11) {
			activity.startManagingCursor(cursor);
		}

		String user=null, toEnc = null;
		int autoLogin=0;
		if(cursor.moveToFirst()){
			user = cursor.getString(1);
			toEnc = cursor.getString(2);
			autoLogin = cursor.getInt(7);

			LogWrapper.d(TAG,"Auto Login : "+cursor.getInt(7));
			if(autoLogin==1){				
				LoginTask alogin = new LoginTask(user, toEnc, autoLogin);
				alogin.execute("http://api3.service.example:8000/mapi/authentication/user");							
			}else{
				login = new Login(activity, activity, activity.getClass(), 0, null);
				login.show();
			}
		}else{
			login = new Login(activity, activity, activity.getClass(), 0, null);
			login.show();
		}
		dbHelper.close();
	}

	/**
	 * Posts the stored credentials and acts on the code/message map that httpMelonLoginPost
	 * returns. Each outcome shows a dialog, except a successful login, which only fills
	 * Melon.userBean.
	 */
	private class LoginTask extends AsyncTask<String, Void, Hashtable<String, String>> {
		private final String TAG = LoginTask.class.getName();
		private final ProgressDialog dialog = new ProgressDialog(context);
		private String username;
		private String password;
		private int autologin;
		private AlertDialog alert;

		public LoginTask(String username, String password, int autologin) {
			this.username=username;
			this.password = password;
			this.autologin = autologin;
		}

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage(Melon.getInstance().getString(R.string.retrieving_data));
			dialog.setCancelable(false);
			this.dialog.show();
		}

		@Override
		protected Hashtable<String, String> doInBackground(String... urls) {
			Hashtable<String, String> result = null;

			// The password is sent Base64-encoded, and the same encoding is kept in Melon.userBean
			// on success.
			String[] params = { username, Base64.encodeBytes(password.getBytes()) };

			LogWrapper.d(TAG, "Login - Authenticate done!");			
			LogWrapper.d(TAG,"URLmapi : "+urls[0]);

			result = Splash.conn.httpMelonLoginPost(urls[0], params);

			return result;
		}

		@Override
		protected void onPostExecute(Hashtable<String, String> result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// A null or empty map counts as a failed request; its dialog finishes the activity.
			if (result != null && result.size() > 0) {
				String codeResp = result.get("code");
				String message2 = result.get("message");
				LogWrapper.d(TAG, "Message : "+message2);
				LogWrapper.d(TAG, "CodeResp : "+codeResp);				

				// Code "-1" shows the server message as it is and leaves the activity open.
				if (codeResp.equals("-1")) {
					AlertDialog.Builder pesan=new AlertDialog.Builder(context);
					pesan.setMessage(message2).setCancelable(false)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,
								int which) {
						}
					});
					alert = pesan.create();
					alert.show();
				} else if(codeResp.equals("200")) {					
					Gson gson = new Gson();
					final DataList objs = gson.fromJson(message2, DataList.class);

					if(objs.getStatus().equals("A")){ //Check apakah user status active atau inactive
						userId = objs.getUserId();

						if(userId>0){ //Check apakah username dan password sesuai
							Melon.userBean.setUsrEmail(objs.getEmail());
							Melon.userBean.setUsrGender(objs.getGender());
							Melon.userBean.setUsrNickname(objs.getNickname());
							Melon.userBean.setUsrStatus(objs.getStatus());
							Melon.userBean.setUsrUserID(objs.getUserId());
							Melon.userBean.setUsrPassword(Base64.encodeBytes(password.getBytes()));
						}else{		
							AlertDialog.Builder pesan=new AlertDialog.Builder(context);
							pesan.setMessage(R.string.uname_pass_not_match).setCancelable(false)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
							alert = pesan.create();
							alert.show();
						}

					}else{	//Status-nya inactive
						AlertDialog.Builder pesan=new AlertDialog.Builder(context);
						pesan.setMessage(R.string.inactive_user).setCancelable(false)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog,
									int which) {
								activity.finish();
							}
						});
						alert = pesan.create();
						alert.show();
					}
				} else{		    		    		    				
					// Any other code carries an error JSON; if it can't be parsed, the generic
					// unknown_error text is shown instead.
					String alertMessage;

					try{
						Gson gson = new Gson();
						ErrorMapi msg = gson.fromJson(message2, ErrorMapi.class);
						alertMessage = msg.getMessage();
					}catch(Exception ex){
						LogWrapper.e(TAG, "JSON Error Occurred : " + ex.getMessage(), ex);
						alertMessage = Melon.getInstance().getString(R.string.unknown_error);
					}

					AlertDialog.Builder pesan=new AlertDialog.Builder(context);
					pesan.setMessage(alertMessage).setCancelable(false)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,
								int which) {
						}
					});
					alert = pesan.create();
					alert.show();
				}
			}else{
				AlertDialog.Builder pesan=new AlertDialog.Builder(context);
				pesan.setMessage(R.string.error_processing_req).setCancelable(false)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,
							int which) {
						activity.finish();
					}
				});
				alert = pesan.create();
				alert.show();
			}
		}		
	}

	/**
	 * Replaces the cached rows with genreArray. Categories clears the whole category table first.
	 * Genre clears only the detail rows of the current genreId, so with genreId 5 and three
	 * subgenres, the old rows under 5 are deleted and three rows (subId, 5, name) are inserted.
	 */
	public void saveDB(ArrayList<DataList> genreArray){			
		dbHelper.open();
		if(logTask.equalsIgnoreCase("Categories")){	
			dbHelper.deleteCategory();

			for(int i=0;i<genreArray.size();i++){
				dbHelper.createCategory(genreArray.get(i).getGenreId(), genreArray.get(i).getGenreName());
			}
			LogWrapper.d(TAG,"tb_song_cat added");
		}else if(logTask.equalsIgnoreCase("Genre")){
			dbHelper.deleteCategoryDetail(genreId);
			
			for(int i=0;i<genreArray.size();i++){
				dbHelper.createCategoryDetail(genreArray.get(i).getGenreId(), genreId, genreArray.get(i).getGenreName());	
			}
			LogWrapper.d(TAG,"tb_song_cat_detail added; genreId : "+genreId);
		}			
		dbHelper.close();
	}

	/**
	 * Marks the user as logged in under the "login" preferences, then starts the same activity
	 * class again with logClose=1 and finishes this instance.
	 */
	@Override
	public void onTaskCompleted(Object obj, int action) {
		Bundle bundle = new Bundle();

		SharedPreferences preferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		preferences.edit().putInt("userId", userId)
		.putInt("logStatus", 1).commit();

		bundle.putInt("logClose", 1);				
		// The ProgressDialog was built from the constructor's context, so its context is used to
		// build the intent.
		Intent myIntent = new Intent(dialog.getContext(), activity.getClass());
		myIntent.putExtras(bundle);
		activity.startActivityForResult(myIntent, 0);
		activity.finish();
	}
}
