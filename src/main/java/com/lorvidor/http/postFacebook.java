/*
 * Shows a non-cancelable dialog that previews a Facebook post for a song, with the album cover
 * when a matching file exists on external storage. Pressing Post packs the user's comment, a link,
 * a picture, a name and the caption into a Bundle, starts the Main activity with it, and closes
 * the dialog. The class is also a TaskListener: when task 11 finishes with a JSON string, it reads
 * the "id" field, posts a toast and stores the id in the "login" preferences. The static
 * hostContext is shared by every instance and by the static toast Runnable, so the toast uses the
 * context of the most recently built dialog.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aman.samples.fbupdate.Main;
import com.lorvidor.lib.TaskListener;
import com.lorvidor.util.LogWrapper;
import com.ixroto.melon.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class postFacebook extends Dialog implements View.OnClickListener, TaskListener {

	
	private static final String TAG = "postFacebook";
	
	private TextView textFB;
	private EditText comment;
	private Button post;
	private Button cancel;
	private ImageView albumImg;

	private int songId;
	private int albumId;
	private String artist;
	private String title;

	/**
	 * Static so the static Runnable can reach it; each constructor call overwrites it.
	 */
	private static Context hostContext;

	private final Handler mFacebookHandler = new Handler();

	/**
	 * Reads hostContext only when it runs, so a postFacebook must have been constructed before
	 * this is posted.
	 */
	public static final Runnable mUpdateFacebookNotification = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(hostContext, R.string.post_sent, Toast.LENGTH_LONG)
					.show();
		}
	};

	public postFacebook(Context context, Activity host, String artist,
			String title, int songId, int albumId) {

		super(context);
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		setContentView(R.layout.post_fb);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(lp);

		hostContext = context;
		this.artist = artist;
		this.title = title;
		this.songId = songId;
		this.albumId = albumId;

		comment = (EditText) findViewById(R.id.msgFb);
		textFB = (TextView) findViewById(R.id.textPostFB);
		post = (Button) findViewById(R.id.postFb);
		cancel = (Button) findViewById(R.id.cancelFb);
		albumImg = (ImageView) findViewById(R.id.fb_album_img);

		// The cover is loaded only for a nonzero albumId whose file exists, e.g. albumId 42 loads
		// album/42.png; otherwise the layout's default image stays.
		if (albumId != 0 && checkAlbumCover(albumId)) {
			try {
				/* load cover album Image from file */
				Drawable cover = Drawable.createFromPath(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/download/ixroto/album/" + albumId + ".png");
				albumImg.setImageDrawable(cover);
			} catch (Exception e) {
				// Falls back to the bundled melon drawable if loading the cover throws.
				albumImg.setImageResource(R.drawable.melon);
			}
		}

		// The format string receives artist first, then title.
		String postTxt = String.format(getContext().getString(
				R.string.fb_text_post), artist, title);
		textFB.setText(postTxt);

		this.post.setOnClickListener(this);
		this.cancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v == post) {
			Intent fb = new Intent(hostContext, Main.class);
			Bundle bunParam = new Bundle();

			bunParam.putString("message", comment.getText().toString());

			// An albumId of 0 selects the generic portal link and picture; any other value selects
			// song-specific ones built from songId, not albumId.
			if (albumId == 0) {
				bunParam.putString("link", "http://music-portal.example/");
				bunParam.putString("picture", "http://m.music-portal.example/images/landing_wap.jpg");
			} else {
				bunParam.putString("link", "http://music-portal.example/song/player.do?songId="
						+ songId);
				bunParam.putString("picture",
						"http://www.music-portal.example/imageSong.do?songId=" + songId);
			}

			bunParam.putString("name", artist + " - " + title);
			// The caption is the formatted preview text, while "message" above holds what the user
			// typed.
			bunParam.putString("caption", textFB.getText().toString());

			fb.putExtras(bunParam);
			// If Main is already in the task, the activities above it are closed and it receives
			// this intent.
			fb.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getContext().startActivity(fb);
			dismiss();
		} else if (v == cancel) {
			dismiss();
		}
	}

	@Override
	public void onTaskCompleted(Object results, int taskId) {
		String userResult = null;
		JSONObject userObject = null;
		switch (taskId) {
		case 11:
			if (results == null || !(results instanceof String))
				return;
			try {
				userResult = (String) results;
				// nextValue returns the top-level JSON value, which the cast requires to be an
				// object.
				userObject = (JSONObject) new JSONTokener(userResult)
						.nextValue();
				// getString throws JSONException when "id" is absent, so in that case no toast is
				// shown and nothing is saved.
				String id = userObject.getString("id");
				LogWrapper.i(TAG, "FACEBOOK ID : " + id);
				// The handler belongs to the thread that built the dialog, so the toast runs there
				// whichever thread delivers this callback.
				mFacebookHandler.post(mUpdateFacebookNotification);

				// Save Facebook id
				Context context = hostContext;
				// Mode 0 is MODE_PRIVATE.
				SharedPreferences settings = context.getSharedPreferences(
						"login", 0);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("7cc11c6243c3b8d89d6e56b881f311cd", id);
				// commit writes the preference synchronously before returning.
				editor.commit();

			} catch (JSONException ex) {
				LogWrapper.e(TAG,
						"JSONException Occurred : " + ex.getMessage(), ex);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only when a regular file named albumID + ".png" is listed in the album folder;
	 * a missing folder is created and yields false, and any exception also yields false.
	 */
	public boolean checkAlbumCover(int albumID) {
		List<String> filename = new ArrayList<String>();

		try {
			/* get content from directory */
			File directoryPath = new File(Environment
					.getExternalStorageDirectory()
					+ "/download/ixroto/album");

			if (!(directoryPath.exists())) {
				directoryPath.mkdir();
				return false;
			}

			File[] file = directoryPath.listFiles();

			// listFiles returns null when the path is not a directory or cannot be read.
			if (file == null)
				return false;

			for (int i = 0; i < file.length; i++) {
				if (file[i].isFile())
					filename.add(file[i].getName());
			}

		} catch (Exception e) {
			return false;
		}

		return filename.contains(albumID + ".png");
	}

}
