/*
 * Fetches one page of playlists, albums or artists over HTTP on a background thread, then parses
 * the JSON reply on the UI thread into the caller's names list, picks a list adapter and toggles
 * the previous and next buttons. The logTask string chooses both the JSON fields that are read and
 * the adapter that is used. Any value other than NewPlaylist, Top20, MyPlaylist, SearchAlbum or
 * SearchArtist gets an emptied list and no new adapter. A 403 or 420 status code leads to cekUser,
 * which either logs in again through the inner LoginTask or shows the Login dialog.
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
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lorvidor.bean.ErrorMapi;
import com.lorvidor.bean.GenreAdapterAll;
import com.lorvidor.bean.PlayListAdapter;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.http.Login;
import com.lorvidor.http.SearchByAlbum;
import com.lorvidor.http.SearchByArtist;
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
import org.json.JSONObject;

public class MelonTaskArray2 extends AsyncTask<Object, Void, InputStream> implements TaskListener {
	private static final String TAG = "MelonTaskArray2";
	private final ProgressDialog dialog;
	private Context context;
	private ListView lv;
	private Activity activity;
	private InternetChecking checkInternet;
	private ArrayList<DataList> names;
	/**
	 * offset and limit come from the caller's offlim array, and totalSize stays 0 until a paged
	 * reply is parsed; userId is written by LoginTask and read by onTaskCompleted.
	 */
	private int offset, userId, limit, totalSize = 0;
	private Button prev, next;
	private TodoDbAdapter dbHelper;
	private Login login;
	private String logTask;

	/**
	 * prevnext must hold the previous button at index 0 and the next button at index 1, and offlim
	 * must hold the offset at 0 and the page size at 1. names is kept by reference and refilled in
	 * onPostExecute, so the caller's own list receives the new rows.
	 */
	public MelonTaskArray2(Context context, Activity activity, ListView lv,
			ArrayList<DataList> names, String logTask,
			Button prevnext[], int offlim[]) {
		this.activity = activity;
		this.context = context;
		this.lv = lv;
		this.names = names;

		this.logTask = logTask;

		//--Previous and Next Button
		this.offset = offlim[0];
		this.limit = offlim[1];

		this.prev = prevnext[0];
		this.next = prevnext[1];

		dialog = new ProgressDialog(context);

		checkInternet = new InternetChecking(activity);
		dbHelper = new TodoDbAdapter(context);
	}

	@Override
	protected void onPreExecute() {
		dialog.setMessage(Melon.getInstance().getString(R.string.retrieving_data));

		dialog.show();
	}

	@Override
	protected InputStream doInBackground(final Object... obj) {
		InputStream ins = null;

		// Without a connection, or when the request throws, null is returned, which onPostExecute
		// turns into the retrieval-error alert.
		if (checkInternet.isInternetOn()) {
			ByteArrayInputStream bA = new ByteArrayInputStream("test"
					.getBytes());

			try {
				// Start request
				String url = (String) obj[0];
				String param = (String) obj[1];
				Melon.ClientType clientType = (Melon.ClientType) obj[2];

				LogWrapper.d(TAG, "Authenticate done!");
				ins = Splash.conn.httpMelonGet(url, clientType, param);
			} catch (Exception e) {
				LogWrapper.e(TAG, "Exception Occurred :  " + e.getMessage(), e);
			}

			return ins;
		} else
			return ins;
	}

	@Override
	protected void onPostExecute(final InputStream entity) {

		String response = "";

		//--Dismiss the dialog
		if (dialog.isShowing()) {
			dialog.dismiss();
		}

		if (entity != null) {
			BufferedReader buffer = new BufferedReader(new InputStreamReader(
					entity));

			String s = "";
			try {
				// Lines are joined without separators, which still parses as JSON because line
				// breaks there are only whitespace.
				while ((s = buffer.readLine()) != null) {
					response += s;
				}
			} catch (IOException e) {
				LogWrapper.e(TAG, "IOException Occurred : " + e.getMessage(), e);
			}

			LogWrapper.d(TAG, "Response = " + response);
			// The list is emptied before parsing, so a reply that fails to parse or carries a
			// status code leaves the caller with an empty list.
			names.clear();
			try {
				JSONObject json = new JSONObject(response);
				// Replies with a statusCode field are handled as errors; only 403 and 420 lead
				// anywhere, and other codes fall through with no message.
				if (json.has("statusCode")) {
					if (json.getInt("statusCode") == 403
							|| json.getInt("statusCode") == 420) {
						cekUser();
					}
				}

				else {
					if (json.getInt("size") > 0) {
						JSONArray jsr = (JSONArray) json.getJSONArray("dataList");
						// Top20 has no paging, so its buttons and totalSize are left untouched.
						if(!logTask.equalsIgnoreCase("Top20")) {
							totalSize = json.getInt("totalSize");
							// For example, offset 20, limit 10 and totalSize 30 give 30 >= 30, so
							// next is hidden, while 20 - 10 = 10 is not negative, so prev stays
							// visible. At offset 0, prev is hidden because 0 - 10 < 0.
							if (offset + limit >= totalSize) {
								next.setVisibility(View.GONE);
							} else {
								next.setVisibility(View.VISIBLE);
							}

							if (offset - limit < 0) {
								prev.setVisibility(View.GONE);
							} else {
								prev.setVisibility(View.VISIBLE);
							}
						}

						for (int i = 0; i < jsr.length(); i++) {
							if (logTask.equalsIgnoreCase("NewPlaylist")
									|| logTask.equalsIgnoreCase("Top20")
									|| logTask.equalsIgnoreCase("MyPlaylist")) {
								DataList dl = new DataList();
								dl.setPlaylistName(jsr.getJSONObject(i).getString(
										"playlistName"));
								dl.setPlaylistId(jsr.getJSONObject(i).getInt(
										"playlistId"));
								dl.setScrapPlaylistYN(jsr.getJSONObject(i).getString(
										"scrapPlaylistYN"));
								dl.setSharedPlaylistYN(jsr.getJSONObject(i).getString(
										"sharedPlaylistYN"));
								dl.setImagelist(R.drawable.my);
								names.add(dl);
							} else {
								// Album and artist searches reuse DataList's genre name and id
								// setters to hold the album or artist name and id.
								if (logTask.equalsIgnoreCase("SearchAlbum")) {
									DataList dl = new DataList();
									dl.setGenreName(jsr.getJSONObject(i).getString(
											"albumName"));
									dl.setGenreId(jsr.getJSONObject(i)
											.getInt("albumId"));

									dl.setImagelist(R.drawable.albums);
									names.add(dl);
								} else if (logTask.equalsIgnoreCase("SearchArtist")) {
									DataList dl = new DataList();
									dl.setGenreName(jsr.getJSONObject(i).getString(
											"artistName"));
									dl.setGenreId(jsr.getJSONObject(i).getInt(
											"artistId"));

									dl.setImagelist(R.drawable.artists);
									names.add(dl);
								}
							}
						}

						if (logTask.equalsIgnoreCase("NewPlaylist")
								|| logTask.equalsIgnoreCase("Top20")
								|| logTask.equalsIgnoreCase("MyPlaylist")) {
							PlayListAdapter adapter = new PlayListAdapter(context, names);
							lv.setAdapter(adapter);
						}
						else {
							if(logTask.equalsIgnoreCase("SearchAlbum")
									|| logTask.equalsIgnoreCase("SearchArtist")) {
								GenreAdapterAll adapter = new GenreAdapterAll(context,
										names);
								adapter.notifyDataSetChanged();
								lv.setAdapter(adapter);
							}
						}
					}
					else {
						// A size of zero still installs an adapter over the now empty list so the
						// old rows disappear, then shows a not-found alert whose OK button does
						// nothing.
						GenreAdapterAll adapter = new GenreAdapterAll(context,
								names);
						adapter.notifyDataSetChanged();
						lv.setAdapter(adapter);

						AlertDialog.Builder pesan = new AlertDialog.Builder(context);
						pesan.setMessage(R.string.data_not_found)
						.setCancelable(false)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									final int id) {
							}
						});
						AlertDialog alert = pesan.create();
						alert.show();
					}
				}
			} catch (Exception e) {
				// JSON errors end here after logging, including a missing size, totalSize or
				// dataList field, with names already cleared.
				LogWrapper.e(TAG, "Exception Occurred : " + e.getMessage(), e);
			}

		} else {
			AlertDialog.Builder pesan = new AlertDialog.Builder(context);
			pesan.setMessage(R.string.err_retrieving_data)
					.setCancelable(false)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										final DialogInterface dialog,
										final int id) {
									// OK finishes the activity unless it is one of the album or
									// artist search screens, which stay open.
									if(!activity.getClass().equals(SearchByAlbum.class)
										&& !activity.getClass().equals(SearchByArtist.class)) {
										activity.finish();
									}
								}
							});
			AlertDialog alert = pesan.create();
			alert.show();
		}
	}

	/**
	 * Returns 0 until a paged reply has been parsed on the UI thread, and Top20 replies never set
	 * it.
	 */
	public int getTotalSize() {
		return totalSize;
	}

	/**
	 * Reads the stored user row, where column 1 is the user name, column 2 the password and column
	 * 7 the auto-login flag. Only a flag of 1 logs in again in the background. Any other flag, or
	 * no stored row, shows the Login dialog for the current activity class.
	 */
	public void cekUser() {
		dbHelper.open();

		int BUsr = 0;
		String user = "", pass = "";
		Cursor cursor = dbHelper.getUser();
		// Below API 11 the activity is asked to manage the cursor's lifecycle.
		if (Build.VERSION.SDK_INT < 11) {
			activity.startManagingCursor(cursor);
		}

		if (cursor.moveToFirst()) {
			user = cursor.getString(1);
			pass = cursor.getString(2);
			BUsr = cursor.getInt(7);
			LogWrapper.d(TAG, "Auto Login : " + cursor.getInt(7));
			if (BUsr == 1) {
				LoginTask task = new LoginTask(user, pass, BUsr);
				task.execute("http://api.music.example:8000/mapi/authentication/user");
			} else {
				login = new Login(activity, activity, activity.getClass(), 0, null);
				login.show();
			}
		} else {
			login = new Login(activity, activity, activity.getClass(), 0, null);
			
			login.show();
		}

		dbHelper.close();
	}

	@Override
	public void onTaskCompleted(Object response, int code) {
		Bundle bundle = new Bundle();
		SharedPreferences.Editor editor = context.getSharedPreferences("login",
				Context.MODE_PRIVATE).edit();
		editor.putInt("userId", userId).putInt("logStatus", 1).commit();
		bundle.putInt("logClose", 1);
		
		Intent myIntent = new Intent(dialog.getContext(), activity.getClass());
		myIntent.putExtras(bundle);
		activity.startActivityForResult(myIntent, 0);
		activity.finish();
	}

	/**
	 * Logs in again with the stored credentials. Its own progress dialog field hides the outer
	 * dialog. On success it copies the profile into Melon.userBean and the outer userId.
	 */
	private class LoginTask extends AsyncTask<String, Void, Hashtable<String, String>> {

		private AlertDialog alert;
		private final String TAG = LoginTask.class.getName();
		private String username, password;
		private int autologin;
		private final ProgressDialog dialog = new ProgressDialog(context);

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
		protected Hashtable<String, String> doInBackground(
				String... urls) {
			Hashtable<String, String> outStrHash = null;

			// The password is sent Base64-encoded, the same form later stored in Melon.userBean.
			String[] val = { username,
					Base64.encodeBytes(password.getBytes()) };
			LogWrapper.d(TAG, "Login - Authenticate done!");
			LogWrapper.d(TAG, "URLmapi : " + urls[0]);
			outStrHash = Splash.conn.httpMelonLoginPost(urls[0], val);

			return outStrHash;
		}

		@Override
		protected void onPostExecute(
				final Hashtable<String, String> ins) {
			Gson gson = new Gson();

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// A null or empty map means the request produced nothing, and this alert's OK button
			// finishes the activity.
			if (ins != null && ins.size() > 0) {
				String codeResp, message;
				codeResp = ins.get("code");
				message = ins.get("message");

				LogWrapper.d(TAG, "Message : " + message);
				LogWrapper.d(TAG, "CodeResp : " + codeResp);

				// The map carries a "code" string and a JSON "message". A code of -1 shows the
				// message as it is, 200 holds a user profile, and any other code holds an error
				// object.
				if (codeResp.equals("-1")) {
					AlertDialog.Builder pesan = new AlertDialog.Builder(
							context);
					pesan.setMessage(message).setCancelable(false)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												final DialogInterface dialog,
												final int id) {
										}
									});
					alert = pesan.create();
					alert.show();
				} else if (codeResp.equals("200")) {
					DataList objs;
					objs = gson.fromJson(message, DataList.class);

					// Only status "A" counts as active, and a user id of zero or less is reported
					// as a name and password mismatch.
					if (objs.getStatus().equals("A")) {
						userId = objs.getUserId();
						if(userId > 0) {
							Melon.userBean.setUsrEmail(objs.getEmail());
							Melon.userBean.setUsrGender(objs.getGender());
							Melon.userBean.setUsrNickname(objs.getNickname());
							Melon.userBean.setUsrStatus(objs.getStatus());
							Melon.userBean.setUsrUserID(objs.getUserId());
							Melon.userBean.setUsrPassword(Base64.encodeBytes(password.getBytes()));
						}
						else {
							AlertDialog.Builder pesan = new AlertDialog.Builder(
									context);
							pesan.setMessage(
									R.string.uname_pass_not_match)
									.setCancelable(false)
									.setPositiveButton(
											R.string.ok,
											new DialogInterface.OnClickListener() {
												public void onClick(
														final DialogInterface dialog,
														final int id) {
												}
											});
							alert = pesan.create();
							alert.show();
						}
					} else {
						AlertDialog.Builder pesan = new AlertDialog.Builder(
								context);
						pesan.setMessage(R.string.inactive_user)
								.setCancelable(false)
								.setPositiveButton(
										R.string.ok,
										new DialogInterface.OnClickListener() {
											public void onClick(
													final DialogInterface dialog,
													final int id) {
												activity.finish();
											}
										});
						alert = pesan.create();
						alert.show();
					}

				} else {
					String alertMessage;
					try {
						// If the message is not ErrorMapi JSON, the generic unknown-error text is
						// shown instead.
						ErrorMapi msg = gson.fromJson(message,
								ErrorMapi.class);
						alertMessage = msg.getMessage();
					} catch (Exception e) {
						LogWrapper.e(TAG, "JSON Error Occurred : " + e.getMessage(), e);
						alertMessage = Melon.getInstance().getString(R.string.unknown_error);
					}

					AlertDialog.Builder pesan = new AlertDialog.Builder(
							context);
					pesan.setMessage(alertMessage).setCancelable(false)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												final DialogInterface dialog,
												final int id) {
										}
									});
					alert = pesan.create();
					alert.show();
				}

			} else {
				AlertDialog.Builder pesan = new AlertDialog.Builder(context);
				pesan.setMessage(R.string.error_processing_req)
						.setCancelable(false)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										activity.finish();
									}
								});
				alert = pesan.create();
				alert.show();
			}
		}
	}
}
