/*
 * Shows a confirmation dialog for one package, picked by the type passed to the constructor. On OK
 * it sends that package's registration command by SMS to the single melon_isat_shortcode. regType
 * is the state shared by the constructor and onClick: it chooses both the disclaimer wording and
 * the command sent. An unknown value leaves the layout's own text in place and makes OK only
 * dismiss. After a send, a Splash caller has its login state reset and is replaced by MainSwitch;
 * cancel and back go through onBackPressed.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidor.util.LogWrapper;
import com.ixroto.melon.Melon;
import com.ixroto.melon.R;

// SMS registration confirmation dialog for Indosat subscription packages
public class SMSRegisDisclaimerIndosat extends Dialog implements View.OnClickListener{
	/**
	 * This log tag is the same as SMSRegisDisclaimer's, so log lines from both dialogs carry the
	 * same tag.
	 */
	private static final String TAG = "SMSRegisDisclaimer";
	/**
	 * -1 matches none of the type constants, so the switches fall through to no package branch
	 * unless the constructor sets a valid type.
	 */
	private int regType=-1;
	
	/**
	 * These are the package codes accepted as the constructor's type argument. They are only
	 * compared in the switches and are never sent.
	 */
	public static final int HARIAN_TYPE = 0;
	public static final int HARIAN2_TYPE = 1;
	public static final int MINGGUAN_TYPE = 2;
	public static final int MINGGUAN2_TYPE = 3;
	public static final int BULANAN_TYPE = 4;
	public static final int ALACARTE_TYPE = 5;
	
	/**
	 * type should be one of the *_TYPE constants. Any other value still builds the dialog, but
	 * both switches then skip every package branch.
	 */
	public SMSRegisDisclaimerIndosat(Activity activity, Context context, int type){
		super(context);
		this.callerActivity=activity;
		this.ctx=context;
		this.regType=type;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.regis_sms_disclaimer);
		setCancelable(true);
		WindowManager.LayoutParams params=getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		disclaimerTxt = (TextView)findViewById(R.id.txtDisclaimer);
		// The note view is looked up but not changed afterwards, so it keeps the layout's text and
		// gets no link handling here.
		noteDisclaimerTxt = (TextView)findViewById(R.id.txtNoteDisclaimer);
		
		// registration_disclaimer is a format string. The first five types insert their own name
		// string into it; for example, HARIAN_TYPE fills it with musik_gaul_harian.
		String disclaimer = ctx.getString(R.string.registration_disclaimer);
		// There is no default case, so an unknown type leaves txtDisclaimer showing whatever the
		// layout defines.
		switch (regType) {
		case HARIAN_TYPE :
			disclaimerTxt.setText(String.format(disclaimer, ctx.getString(R.string.musik_gaul_harian)));
			break;
		case HARIAN2_TYPE :			
			disclaimerTxt.setText(String.format(disclaimer, ctx.getString(R.string.musik_gaul_4harian)));
			break;
		case MINGGUAN_TYPE :			
			disclaimerTxt.setText(String.format(disclaimer, ctx.getString(R.string.musik_gaul_mingguan)));
			break;
		case MINGGUAN2_TYPE :			
			disclaimerTxt.setText(String.format(disclaimer, ctx.getString(R.string.musik_gaul_2mingguan)));
			break;
		case BULANAN_TYPE :		
			disclaimerTxt.setText(String.format(disclaimer, ctx.getString(R.string.musik_gaul_bulanan)));
			break;
		case ALACARTE_TYPE :			
			// ALACARTE_TYPE sets its own complete text instead of using the shared format.
			disclaimerTxt.setText(R.string.pkt_alacarte_disclaimer);
			break;
		}
		
		btnOk=(Button)findViewById(R.id.btnOK);
		btnCancel=(Button)findViewById(R.id.btnCancel);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}
	private Button btnOk;
	private Button btnCancel;
	private TextView disclaimerTxt;
	private Activity callerActivity;
	private Context ctx;
	private TextView noteDisclaimerTxt;
	
	@Override
	public void onClick(View view) {
		// OK
		if (view==btnOk)
		{		
			// Every package goes to the same shortcode; only the command text changes with
			// regType.
			String shortcode = Melon.getInstance().getResources().getString(R.string.melon_isat_shortcode);
			switch (regType) {
			// Each case follows the same order: send the command, show the same fixed toast,
			// dismiss, then apply the Splash reset. The toast appears as soon as sendSMS returns,
			// not after delivery.
			case HARIAN_TYPE:
				sendSMS(shortcode, Melon.getInstance().getResources().getString(R.string.pkt_harian_reg));
				Toast.makeText(Melon.getInstance().getApplicationContext(), "Permintaan Anda sedang diproses. Anda akan menerima SMS balasan berupa username dan password.", Toast.LENGTH_LONG).show();
				dismiss();
				if (callerActivity.getClass().equals(Splash.class)){
					Bundle bundle=new Bundle();
					// Synchronously zeroes userId and logStatus in the login preferences.
					// MainSwitch is then started with logClose=1 and CLEAR_TOP, which removes any
					// activities above an existing MainSwitch in the task, and Splash is finished.
					ctx.getSharedPreferences("login", 0).edit().putInt("userId", 0).putInt("logStatus", 0).commit();
					bundle.putInt("logClose", 1);	
					Intent myIntent=new Intent(ctx,MainSwitch.class);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myIntent.putExtras(bundle);
					callerActivity.startActivityForResult(myIntent, 0);
					callerActivity.finish();
				}
				break;
			case HARIAN2_TYPE :
				sendSMS(shortcode, Melon.getInstance().getResources().getString(R.string.pkt_4harian_reg));
				Toast.makeText(Melon.getInstance().getApplicationContext(), "Permintaan Anda sedang diproses. Anda akan menerima SMS balasan berupa username dan password.", Toast.LENGTH_LONG).show();
				dismiss();
				if (callerActivity.getClass().equals(Splash.class)){
					Bundle bundle=new Bundle();
					ctx.getSharedPreferences("login", 0).edit().putInt("userId", 0).putInt("logStatus", 0).commit();
					bundle.putInt("logClose", 1);	
					Intent myIntent=new Intent(ctx,MainSwitch.class);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myIntent.putExtras(bundle);
					callerActivity.startActivityForResult(myIntent, 0);
					callerActivity.finish();
				}
				break;
			case MINGGUAN_TYPE :
				sendSMS(shortcode, Melon.getInstance().getResources().getString(R.string.pkt_mingguan_reg));
				Toast.makeText(Melon.getInstance().getApplicationContext(), "Permintaan Anda sedang diproses. Anda akan menerima SMS balasan berupa username dan password.", Toast.LENGTH_LONG).show();
				dismiss();
				if (callerActivity.getClass().equals(Splash.class)){
					Bundle bundle=new Bundle();
					ctx.getSharedPreferences("login", 0).edit().putInt("userId", 0).putInt("logStatus", 0).commit();
					bundle.putInt("logClose", 1);	
					Intent myIntent=new Intent(ctx,MainSwitch.class);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myIntent.putExtras(bundle);
					callerActivity.startActivityForResult(myIntent, 0);
					callerActivity.finish();
				}
				break;
			case MINGGUAN2_TYPE :			
				sendSMS(shortcode, Melon.getInstance().getResources().getString(R.string.pkt_2mingguan_reg));
				Toast.makeText(Melon.getInstance().getApplicationContext(), "Permintaan Anda sedang diproses. Anda akan menerima SMS balasan berupa username dan password.", Toast.LENGTH_LONG).show();
				dismiss();
				if (callerActivity.getClass().equals(Splash.class)){
					Bundle bundle=new Bundle();
					ctx.getSharedPreferences("login", 0).edit().putInt("userId", 0).putInt("logStatus", 0).commit();
					bundle.putInt("logClose", 1);	
					Intent myIntent=new Intent(ctx,MainSwitch.class);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myIntent.putExtras(bundle);
					callerActivity.startActivityForResult(myIntent, 0);
					callerActivity.finish();
				}
				break;
			case BULANAN_TYPE :		
				sendSMS(shortcode, Melon.getInstance().getResources().getString(R.string.pkt_bulanan_reg));
				Toast.makeText(Melon.getInstance().getApplicationContext(), "Permintaan Anda sedang diproses. Anda akan menerima SMS balasan berupa username dan password.", Toast.LENGTH_LONG).show();
				dismiss();
				if (callerActivity.getClass().equals(Splash.class)){
					Bundle bundle=new Bundle();
					ctx.getSharedPreferences("login", 0).edit().putInt("userId", 0).putInt("logStatus", 0).commit();
					bundle.putInt("logClose", 1);	
					Intent myIntent=new Intent(ctx,MainSwitch.class);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myIntent.putExtras(bundle);
					callerActivity.startActivityForResult(myIntent, 0);
					callerActivity.finish();
				}
				break;
			case ALACARTE_TYPE :			
				sendSMS(shortcode, Melon.getInstance().getResources().getString(R.string.pkt_alacarte_reg));
				Toast.makeText(Melon.getInstance().getApplicationContext(), "Permintaan Anda sedang diproses. Anda akan menerima SMS balasan berupa username dan password.", Toast.LENGTH_LONG).show();
				dismiss();
				if (callerActivity.getClass().equals(Splash.class)){
					Bundle bundle=new Bundle();
					ctx.getSharedPreferences("login", 0).edit().putInt("userId", 0).putInt("logStatus", 0).commit();
					bundle.putInt("logClose", 1);	
					Intent myIntent=new Intent(ctx,MainSwitch.class);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myIntent.putExtras(bundle);
					callerActivity.startActivityForResult(myIntent, 0);
					callerActivity.finish();
				}
				break;
			// For an unknown regType, nothing is sent and no navigation or preference change
			// happens.
			default:
				dismiss();
			}
		}
		// Cancel
		else if (view==btnCancel)
		{
			// Cancel takes the same route as the back key.
			onBackPressed();
		}
	}
	@Override
	public void onBackPressed(){
		// Unlike the OK path, this reroutes a Splash caller even though no SMS was sent. It starts
		// MainSwitch through ctx with startActivity rather than startActivityForResult.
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
			// DownloadHistory and MyPlayList callers are closed as well; any other caller remains
			// open.
			callerActivity.finish();
		}
	}
	
	/**
	 * The message goes to the default SmsManager with SMS_SENT and SMS_DELIVERED broadcast
	 * PendingIntents, and the method returns without waiting for either report.
	 */
	private void sendSMS(String phoneNumber, String message) {
		// Logs the full destination number and command text at info level before sending.
		LogWrapper.i(TAG, "PhoneNumber : " + phoneNumber + " , Message : " + message);
		PendingIntent sentPI = PendingIntent.getBroadcast(Melon.getInstance().getApplicationContext(), 0,new Intent("SMS_SENT"), 0);
		/* To show if The number is delivered */
		PendingIntent deliveredPI = PendingIntent.getBroadcast(Melon.getInstance().getApplicationContext(), 0,new Intent("SMS_DELIVERED"), 0);
		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
	}

}
