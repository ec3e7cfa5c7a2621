/*
 * Dialog that asks the user to update the app and offers two download routes through radio
 * buttons: the store link in Defines.ANDROID_APP_LINK, or the updateUrl passed in. The constructor
 * builds a full-width layout and checks whether any activity can handle the store link. If none
 * can, it forces the other option and turns taps on the store option into a toast. Pressing Yes
 * starts the matching view intent from the owning activity, and either button closes the dialog.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidor.util.Defines;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Utils;
import com.ixroto.melon.Melon;
import com.ixroto.melon.R;

public class UpdatePopup extends Dialog implements View.OnClickListener {

	private static final String TAG = "UpdatePopup";
	private Activity activity;
	private String updateUrl;

	private Button btnYes, btnNo;
	private RadioButton rbPlay, rbMelon;
	private RadioGroup rg;
	private TextView updateMsgTxtView;

	public UpdatePopup(Activity activity, String updateUrl) {
		super(activity);
		this.activity = activity;
		this.updateUrl = updateUrl;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_popup);
		setCancelable(true);

		// this is for resizing dialog
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Height follows the content while the width spans the screen.
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(params);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Set update message
		String updateMessage = String.format(Melon.getInstance().getString(R.string.update_msg), Melon.getInstance().getString(R.string.app_name));
		updateMsgTxtView = (TextView) findViewById(R.id.updateMsg);
		updateMsgTxtView.setText(updateMessage);
		
		rbPlay = (RadioButton) findViewById(R.id.play);
		Spanned playTxt = Html.fromHtml(getContext().getString(R.string.download_via_play));
		rbPlay.setText(playTxt);
		rbMelon = (RadioButton) findViewById(R.id.melon);

		LogWrapper.i(TAG, "Package Name : " + Melon.getInstance().getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW)
		.setData(Uri.parse(Defines.ANDROID_APP_LINK));

		boolean marketAvailable = Utils.isIntentAvailable(Melon.getInstance(), goToMarket);
		LogWrapper.i(TAG, "Market Available : " + marketAvailable);
		if (!marketAvailable) {
			rbPlay.setChecked(false);
			rbMelon.setChecked(true);
			// Tapping the store option while no handler exists flips the selection back and
			// explains why.
			rbPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rbPlay.setChecked(false);
					rbMelon.setChecked(true);
					Toast.makeText(Melon.getInstance(), R.string.play_not_available, Toast.LENGTH_SHORT).show();
				}
			});
		}

		btnYes = (Button) findViewById(R.id.btnYes);
		btnNo = (Button) findViewById(R.id.btnNo);
		rg = (RadioGroup) findViewById(R.id.choice);

		btnYes.setOnClickListener(this);
		btnNo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnYes) {
			// If neither radio button is checked, no case matches and the dialog just closes.
			switch (rg.getCheckedRadioButtonId()) {
			case R.id.melon:
				Intent gotoUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
				activity.startActivity(gotoUrl);
				break;
			case R.id.play:
				Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(Defines.ANDROID_APP_LINK));
				try {
					// Starting the activity can still throw ActivityNotFoundException, which is
					// caught and logged here rather than crashing the dialog.
					activity.startActivity(goToMarket);
				} catch (ActivityNotFoundException anfe) {
					LogWrapper.e(TAG, "ActivityNotFoundException Occurred : " + anfe.getMessage(), anfe);
					goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(Defines.ANDROID_APP_LINK_PLAY));
				}	
				break;
			}
			dismiss();
		} else if (v == btnNo) {
			dismiss();
		}
	}

}
