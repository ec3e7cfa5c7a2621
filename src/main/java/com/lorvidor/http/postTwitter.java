/*
 * Shows a non-cancelable dialog prefilled with a tweet built from title, artist and link, which
 * the user may edit. On Post, if TwitterUtils finds stored credentials in the default preferences,
 * the tweet is sent on a background thread and a toast is posted back; otherwise
 * PrepareRequestTokenActivity is started with the edited text under "tweet_msg" and the dialog
 * closes. As in the Facebook dialog, hostContext is static and shared with the static toast
 * Runnable.
 */
package com.lorvidor.http;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvidor.util.LogWrapper;
import com.ixroto.melon.R;
import com.twitter.android.PrepareRequestTokenActivity;
import com.twitter.android.TwitterUtils;

public class postTwitter extends Dialog implements View.OnClickListener {

	private static final String TAG = "postTwitter";
	
	private EditText tweet;
	private Button post;
	private Button cancel;

	private static Context hostContext;
	private SharedPreferences prefs;

	private final Handler mTwitterHandler = new Handler();

	public static final Runnable mUpdateTwitterNotification = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(hostContext, R.string.tweet_sent, Toast.LENGTH_LONG)
					.show();
		}
	};

	public postTwitter(Context context, String artist, String title, String link) {

		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		setContentView(R.layout.post_twitter);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(lp);

		hostContext = context;
		// The default preferences are what isAuthenticated and sendTweet read for credentials.
		prefs = PreferenceManager.getDefaultSharedPreferences(hostContext);

		tweet = (EditText) findViewById(R.id.tweet);
		post = (Button) findViewById(R.id.postTweet);
		cancel = (Button) findViewById(R.id.cancelTweet);

		// The format string receives title, artist and link, in that order.
		String msgTweet = String.format(getContext().getString(
				R.string.tweet_text_post), title, artist, link);
		tweet.setText(msgTweet);

		this.post.setOnClickListener(this);
		this.cancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v == post) {
			// When authenticated the dialog stays open; sendTweet dismisses it only after a
			// successful send.
			if (TwitterUtils.isAuthenticated(prefs)) {
				sendTweet();
			} else {
				Intent i = new Intent(hostContext,
						PrepareRequestTokenActivity.class);
				// The text is captured now because the dialog is dismissed right after.
				i.putExtra("tweet_msg", getTweetMsg());
				hostContext.startActivity(i);
				dismiss();
			}
		} else if (v == cancel) {
			dismiss();
		}
	}

	private String getTweetMsg() {
		return tweet.getText().toString();
	}

	public void sendTweet() {
		// The network call runs off the calling thread; the toast is posted through
		// mTwitterHandler so it runs on the thread that created the dialog.
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					TwitterUtils.sendTweet(prefs, getTweetMsg());
					mTwitterHandler.post(mUpdateTwitterNotification);
					// Dialog.dismiss may be called from any thread; it runs only after the send
					// returned without throwing.
					dismiss();
				} catch (Exception ex) {
					LogWrapper.e(TAG,
							"Exception Occurred : " + ex.getMessage(), ex);
				}
			}
		};

		t.start();
	}

}
