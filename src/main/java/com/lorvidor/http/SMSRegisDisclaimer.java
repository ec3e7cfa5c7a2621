/*
 * Shows a confirmation dialog that, on OK, sends a registration command by SMS to one of two
 * shortcodes, chosen by a carrier check in Utils, and then closes. Cancel and the back key share
 * one exit path. Both exits dismiss the dialog first. Then, depending on the concrete class of the
 * calling activity, they either reset the stored login state and route to MainSwitch, or just
 * finish the caller. onClick compares the clicked view by reference against the buttons bound in
 * the constructor.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Html;
import android.text.Spanned;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Utils;
import com.ixroto.melon.Melon;
import com.ixroto.melon.R;

// SMS registration confirmation dialog
public class SMSRegisDisclaimer extends Dialog implements View.OnClickListener{
	private static final String TAG = "SMSRegisDisclaimer";
	/**
	 * Builds the whole dialog up front. The window feature must be requested before
	 * setContentView, as Android requires. The window is stretched to full width, with its height
	 * fitting the content.
	 */
	public SMSRegisDisclaimer(Activity activity, Context context){
		super(context);
		this.callerActivity=activity;
		this.ctx=context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.regis_sms_disclaimer);
		setCancelable(true);
		WindowManager.LayoutParams params=getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		disclaimerTxt=(TextView)findViewById(R.id.txtDisclaimer);
		// The confirmation text is an HTML string resource, so its markup is rendered rather than
		// shown literally.
		Spanned disclaimer = Html.fromHtml(getContext().getString(R.string.regis_sms_conf));
		disclaimerTxt.setText(disclaimer);
		
		// Note 
		TextView noteTxt=(TextView)findViewById(R.id.txtNoteDisclaimer);
		noteTxt.setLinkTextColor(getContext().getResources().getColorStateList(R.color.link_text));
		// Linkify.ALL makes any web address, email, phone number or map address in the note
		// tappable, coloured by the link_text colour state list.
		Linkify.addLinks(noteTxt, Linkify.ALL);
		btnOk=(Button)findViewById(R.id.btnOK);
		btnCancel=(Button)findViewById(R.id.btnCancel);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}
	private Button btnOk;
	private Button btnCancel;
	private TextView disclaimerTxt;
	/**
	 * The caller's concrete class decides what happens after the dialog closes.
	 */
	private Activity callerActivity;
	private Context ctx;
	
	/**
	 * Fire-and-forget send: the two PendingIntents broadcast SMS_SENT and SMS_DELIVERED when the
	 * platform reports each outcome, but nothing here waits for them. sendTextMessage needs the
	 * SEND_SMS permission.
	 */
	private void sendSMS(String phoneNumber, String message) {
		LogWrapper.i(TAG, "PhoneNumber : " + phoneNumber + " , Message : " + message);
		PendingIntent sentPI = PendingIntent.getBroadcast(Melon.getInstance().getApplicationContext(), 0,new Intent("SMS_SENT"), 0);
		/* To show if The number is delivered */
		PendingIntent deliveredPI = PendingIntent.getBroadcast(Melon.getInstance().getApplicationContext(), 0,new Intent("SMS_DELIVERED"), 0);
		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
	}
	
	@Override
	public void onClick(View view) {
		// OK
		if (view==btnOk)
		{		
			// Both branches send the same melon_sms_reg_command text. Only the destination
			// shortcode and the toast message differ.
			if (Utils.isIndosat()) {
				LogWrapper.i(TAG, "Indosat Subscriber");
				sendSMS(getContext().getString(R.string.melon_isat_shortcode), Melon.getInstance().getResources().getString(R.string.melon_sms_reg_command));
				// The toast is shown as soon as sendSMS returns, before any sent or delivered
				// report arrives.
				Toast.makeText(Melon.getInstance().getApplicationContext(), R.string.notice_melon_success_sms_isat, Toast.LENGTH_LONG).show();	
			} else {
				LogWrapper.i(TAG, "Is Not Indosat Subscriber");
				sendSMS(getContext().getString(R.string.melon_shortcode), Melon.getInstance().getResources().getString(R.string.melon_sms_reg_command));
				Toast.makeText(Melon.getInstance().getApplicationContext(), R.string.notice_melon_success_sms, Toast.LENGTH_LONG).show();	
			}	
			// Dismissing before navigating keeps the dialog from staying attached to an activity
			// that is about to finish.
			dismiss();
			// Only a Splash caller is rerouted here. For any other caller the OK path just closes
			// the dialog, while cancel also finishes DownloadHistory and MyPlayList.
			if (callerActivity.getClass().equals(Splash.class)){
				Bundle bundle=new Bundle();
				// commit() writes synchronously, so userId and logStatus are stored as 0 before
				// MainSwitch starts and reads them.
				ctx.getSharedPreferences("login", 0).edit().putInt("userId", 0).putInt("logStatus", 0).commit();
				bundle.putInt("logClose", 1);	
				Intent myIntent=new Intent(ctx,MainSwitch.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				myIntent.putExtras(bundle);
				callerActivity.startActivityForResult(myIntent, 0);
				callerActivity.finish();
			}
		}
		// Cancel
		else if (view==btnCancel)
		{
			// Cancel reuses the back-key path so both exits behave the same.
			onBackPressed();
		}
	}
	
	@Override
	public void onBackPressed(){
		// This is the same Splash reset as the OK path, except MainSwitch is started with
		// startActivity on ctx rather than startActivityForResult on the caller.
		dismiss();
		if (callerActivity.getClass().equals(Splash.class)){
			Bundle bundle=new Bundle();
			ctx.getSharedPreferences("login", 0).edit().putInt("userId", 0).putInt("logStatus", 0).commit();
			bundle.putInt("logClose", 1);	
			Intent myIntent=new Intent(ctx,MainSwitch.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myIntent.putExtras(bundle);
			ctx.startActivity(myIntent);
			callerActivity.finish();
		}
		else if (callerActivity.getClass().equals(DownloadHistory.class)||
			(callerActivity.getClass().equals(MyPlayList.class))
		   ){
			// From DownloadHistory or MyPlayList, cancelling also closes the calling screen; any
			// other caller stays open.
			callerActivity.finish();
		}
	}
}
