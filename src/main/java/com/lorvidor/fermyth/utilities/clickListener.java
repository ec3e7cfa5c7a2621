package com.lorvidor.fermyth.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorvidor.http.Library;
import com.lorvidor.http.MainSwitch;
import com.lorvidor.http.PlayList;
import com.lorvidor.http.Search;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.util.LogWrapper;
import com.ixroto.melon.R;

/**
 * Handles the bottom tab bar shared by the screens. Home, Library, Playlist and Search open their
 * screen the way Setting does by hand: extras userId, logStatus and logClose = 1, CLEAR_TOP, then
 * the host is finished. Playing opens the now-playing screen through MenuFunction and keeps the
 * host, because the host may be the player itself.
 */
public class clickListener implements View.OnClickListener {

	private static final String TAG = "clickListener";

	private Context mContext;
	private Activity mActivity;
	private int userId;
	private int logStatus;

	/**
	 * @param appCtx the application context
	 * @param host the screen that shows the tab bar; activities are started through it
	 */
	public clickListener(Context appCtx, Activity host) {
		mContext = appCtx;
		mActivity = host;
	}

	/**
	 * Sets the login state passed on to the next screen. Without this call both are 0.
	 */
	public void setUserLog(int userId, int logStatus) {
		this.userId = userId;
		this.logStatus = logStatus;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_home_melon:
			pindahHalaman(MainSwitch.class);
			break;
		case R.id.tab_library_melon:
			pindahHalaman(Library.class);
			break;
		case R.id.tab_playlist_melon:
			pindahHalaman(PlayList.class);
			break;
		case R.id.tab_search_melon:
			// Search reads its extras without a null check; searchBy and keyword stay unset,
			// so it opens on the first search type with no search started.
			pindahHalaman(Search.class);
			break;
		case R.id.tab_playing_melon:
			LogWrapper.d(TAG, "Now playing");
			new MenuFunction(mContext, mActivity, userId, logStatus).doMenuNowPlaying();
			break;
		default:
			LogWrapper.w(TAG, "Unknown tab : " + v.getId());
		}
	}

	/**
	 * Starts cls with the login state and logClose = 1, clears the screens above it if it is
	 * already on the stack, and finishes the host.
	 */
	private void pindahHalaman(Class<?> cls) {
		Bundle bundle = new Bundle();
		bundle.putInt("userId", userId);
		bundle.putInt("logStatus", logStatus);
		bundle.putInt("logClose", 1);
		Intent myIntent = new Intent(mActivity, cls);
		myIntent.putExtras(bundle);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mActivity.startActivity(myIntent);
		mActivity.finish();
	}
}
