package com.lorvidor.http;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvidor.bean.ErrorMapi;
import com.lorvidor.bean.ProductList;
import com.lorvidor.bean.ProductListParcelable;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.lib.Base64;
import com.lorvidor.lib.TaskListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.network.MelonRequestManager;
import com.lorvidor.network.RequestErrorHelper;
import com.lorvidor.network.RequestManager;
import com.lorvidor.network.result.DataList;
import com.lorvidor.network.result.Success;
import com.lorvidor.task.InternetChecking;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Utils;
import com.ixroto.melon.Melon;
import com.ixroto.melon.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements TaskListener so that a completion callback always leaves the screen through
 * onBackPressed.
 */
public class TopupKupon extends BaseActivity implements TaskListener {

	private static final String TAG = "TopupKupon";
	
	
	private EditText txtKupon,txtSn;
	private TextView lblSn;
	private Button btnTopup,btnCancel;
	private Spinner spinner;
	private MenuFunction menuFunction;
	
	/**
	 * Holds only the most recently created dialog; every builder overwrites it, and each OK
	 * handler dismisses whatever dialog it then refers to.
	 */
	private AlertDialog alert;
	private Login login;
	/**
	 * Serial and coupon code captured at click time on the serial path, then put into the bundle
	 * sent to TopupProduct.
	 */
	private String vsn,hrn;
	
	/**
	 * Spinner label read on each Topup click and consulted later by the TopupTask and Volley
	 * callbacks and the statistics call.
	 */
	private String voucherType;
	
	private ArrayList<ProductList> productList;
	
    private InternetChecking checkInternet;
	private SharedPreferences pref;
	/**
	 * Both values come from the "login" preferences and default to 0 when the key is absent.
	 */
	private int userId;
	private int logStatus;
	
	private TodoDbAdapter dbHelper;
	
	private final String REQUEST_TAG_TOPUPCOUPON_MELON = "melon.topup.coupon.melon";
	/**
	 * Used only by the Volley path through showProgress; TopupTask and LoginTask create their own
	 * dialogs.
	 */
	private ProgressDialog progressDialog = null;
	
	 @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
    	setContentView(R.layout.topup_kupon);
    	
    	dbHelper=new TodoDbAdapter(this);
		
        progressDialog = new ProgressDialog(this);
        
        btnTopup=(Button) findViewById(R.id.btnTopup);
        btnCancel=(Button) findViewById(R.id.btnCancel);
        txtKupon=(EditText) findViewById(R.id.txtKupon);
        txtSn=(EditText) findViewById(R.id.txtSn);
        lblSn=(TextView) findViewById(R.id.lblSn);
          
     	// Preferences are read once here, so a change of login while this screen is open is not
     	// seen until it is recreated.
     	pref = this.getSharedPreferences("login", MODE_PRIVATE);
		userId = pref.getInt("userId", 0);
		logStatus = pref.getInt("logStatus", 0);
		
		spinner = (Spinner) findViewById(R.id.spinner1);
		
		// Spinner labels come from the voucher_array resource; the code later compares the
		// selected label case-insensitively with a literal, so the two must stay in step.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
		        R.array.voucher_array, android.R.layout.simple_spinner_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
		checkInternet= new InternetChecking(this);
        
        menuFunction= new MenuFunction(this, TopupKupon.this, userId, logStatus);        
        
        clickListener cl = new clickListener(getApplicationContext(),TopupKupon.this);
        cl.setUserLog(pref.getInt("userId", 0), logStatus);
        
        ImageButton buttonHome = (ImageButton) findViewById(R.id.tab_home_melon);
        buttonHome.setOnClickListener(cl);
        ImageButton buttonLibrary = (ImageButton)findViewById(R.id.tab_library_melon);
        buttonLibrary.setOnClickListener(cl);
        ImageButton buttonPlayList = (ImageButton)findViewById(R.id.tab_playlist_melon);
        buttonPlayList.setOnClickListener(cl);    
        ImageButton buttonPlaying = (ImageButton)findViewById(R.id.tab_playing_melon);
        buttonPlaying.setOnClickListener(cl);
        
        ImageButton buttonSearch = (ImageButton) findViewById(R.id.tab_search_melon);
        buttonSearch.setOnClickListener(cl);
		
		// Serial input starts hidden and is shown only when the serial voucher type is selected.
		txtSn.setVisibility(View.GONE);
		lblSn.setVisibility(View.GONE);
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
			
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
					int position, long id) {
				String item = parentView.getItemAtPosition(position).toString();
				// Selecting the serial type shows the serial field and moves focus to it; any
				// other type hides it again.
				if(item.equalsIgnoreCase("Telkom Voucher")){
					txtSn.setVisibility(View.VISIBLE);
					lblSn.setVisibility(View.VISIBLE);	
					txtSn.requestFocus();
				}else{
					txtSn.setVisibility(View.GONE);
					lblSn.setVisibility(View.GONE);	
				}
			}
		});
	        
	    btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				onBackPressed();
				
			}
		});
	    
	    
	    
	    // Keeps a reference to the activity, because inside the anonymous listener below `this` is
	    // the listener, and TopupTask needs the activity.
	    final TopupKupon kupon = this;
	    btnTopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				
				voucherType = spinner.getItemAtPosition(spinner.getSelectedItemPosition()).toString();
				
				// Length is measured on the untrimmed text while the values sent are trimmed; a
				// 16-character code passes, while a 13- or 21-character code gets the invalid-code
				// error.
				if(txtKupon.getText().toString().length()>=14 && txtKupon.getText().toString().length()<=20){
					// The serial is checked after trimming and must be exactly 12 characters, so "
					// 123456789012 " passes and an 11-character serial fails.
					if(voucherType.equalsIgnoreCase("Telkom Voucher") && txtSn.getText().toString().trim().length()!=12){
						txtSn.setError(getString(R.string.invalid_serial_num));
						txtSn.requestFocus();
					}else{
						if(voucherType.equalsIgnoreCase("Telkom Voucher")){
							// On this route the server returns a product list rather than applying
							// the coupon; the result reaches TopupTask.onPostExecute.
							final String url = "http://api.example:8000/mapi/scoupon/voucher/flexi/get/available/product";
							LogWrapper.d(TAG, url);
							TopupTask kt= new TopupTask(kupon);
							vsn = txtSn.getText().toString().trim();
							hrn = txtKupon.getText().toString().trim();
							// Argument order matters: the URL comes first, then the code, user id,
							// serial and voucher type, which doInBackground shifts into a
							// four-element array.
							kt.execute(url,
									txtKupon.getText().toString().trim(),String.valueOf(userId),txtSn.getText().toString().trim(),voucherType).toString();
						}else{
							// The progress dialog shown here is dismissed by whichever of the
							// success or error listeners fires.
							showProgress(true);
							MelonRequestManager.getInstance().topupCouponMelon(successCouponMelonListener(), errorCouponMelonListener(), 
									txtKupon.getText().toString().trim(), userId, REQUEST_TAG_TOPUPCOUPON_MELON);
						}
						
						
					}
				}else{
					txtKupon.setError(getString(R.string.invalid_coupon_code));
				}
				
				

				
			}
		});
	    
	   
	    
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main_menu, menu);
	    return true;
	}
	
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides the song, playlist, sleep and scan entries of the shared main menu, which have no
		// use on this screen.
		Utils.removeMenuItem(menu, R.id.menu_add_song, R.id.menu_create_playlist, R.id.menu_sleep,R.id.menu_scan_sd);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.menu_home:
	        	menuFunction.doMenuMelon(); 
	            return true;
	        case R.id.menu_setting:
	        	menuFunction.doMenuSetting();
	            return true;
	        case R.id.menu_about:
	        	menuFunction.doMenuAbout();
	            return true;
	        case R.id.menu_close:
	        	menuFunction.doMenuClose();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	public void onBackPressed(){
		// Every exit from this screen goes here: the cancel button, onTaskCompleted and most
		// dialog OK handlers. CLEAR_TOP removes activities above MyPage, and finish closes this
		// one.
		Intent home = new Intent(TopupKupon.this,MyPage.class);
		home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(home);
		finish();
	}
	
	/**
	 * AsyncTask for the serial-voucher route: it shows a blocking dialog, posts on a background
	 * thread, then interprets a result table keyed by "code" and "message".
	 */
	private class TopupTask extends AsyncTask<String, Void, Hashtable<String, String>> {
		private final String TAG = TopupTask.class.getName();
		private ProgressDialog dialog;
		private TopupKupon topupKupon;
		
		
		public TopupTask(TopupKupon activity) {
			topupKupon = activity;
		}

		@Override
		protected void onPreExecute() {
	        if (!checkInternet.isInternetOn()) {
	        	LogWrapper.w(TAG, "Internet Connection not Available!");
	        	// cancel(true) before doInBackground means AsyncTask skips both doInBackground and
	        	// onPostExecute, so only the toast is shown.
	        	cancel(true);
	            Toast.makeText(topupKupon, R.string.no_internet_conn,
	                    Toast.LENGTH_SHORT).show();
	        }
	        else {
	        	dialog = new ProgressDialog(topupKupon);
	        	dialog.setCancelable(false);
	        	dialog.setMessage(getString(R.string.retrieving_data));
	        	dialog.show();			
	        }
		}
		
		@Override
		protected Hashtable<String, String> doInBackground(String... urls) {
			String [] s = new String[4];
			// Copies urls[1..4] into s[0..3]; with the five arguments from the click handler, s
			// becomes {code, userId, serial, voucherType}. Fewer arguments leave trailing nulls.
			for(int i = 1; i < urls.length; i++){
				s[i-1]=urls[i];
			}
			LogWrapper.d(TAG, "Login - Authenticate done!");
			LogWrapper.d(TAG, "URLmapi : "+urls[0]);
			// The post goes through the static connection object held by Splash; its table must
			// carry "code" and "message" for onPostExecute.
			Hashtable<String, String> ins= Splash.conn.httpMelonTopupPost(urls[0], s);
			return ins;
		}
		
		@Override
		protected void onPostExecute(Hashtable<String,String> result) { 
					
		
			if (dialog.isShowing()) {
				dialog.dismiss();
		    }
			
			// A null or empty table shows the generic processing error instead of reading code and
			// message.
			if(result!=null && result.size()>0){	
				String codeResp = result.get("code");
				String message = result.get("message");
				LogWrapper.d(TAG, "Message : "+message);
				LogWrapper.d(TAG, "CodeResp : "+codeResp);
				// Code "-1" shows the server message text directly, without JSON parsing.
				if(codeResp.equals("-1")){
					AlertDialog.Builder pesan = new AlertDialog.Builder(topupKupon);
					pesan.setMessage(message)
						.setCancelable(false)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								alert.dismiss();
							}
						});
					alert = pesan.create();
					alert.show();
				}else if(codeResp.equals("200")){		
					// On code 200, non-serial types expect message to be an ErrorMapi JSON object,
					// and the serial type expects a JSON array of products.
					if(!voucherType.trim().equalsIgnoreCase("Telkom Voucher")){
						String alertMessage;
						Gson gson=new Gson();
						try{
							// A parse failure or any other exception falls back to the localized
							// unknown-error text, so a dialog is still shown.
							ErrorMapi objs=gson.fromJson(message,ErrorMapi.class);
							alertMessage=objs.getMessage();
						}catch(Exception e){
							LogWrapper.e(TAG, "Exception Occurred : "+e.getMessage(), e);
							alertMessage=getString(R.string.unknown_error);
						}
						final String messageResp = alertMessage;
						
						AlertDialog.Builder pesan = new AlertDialog.Builder(topupKupon);
						pesan.setMessage(alertMessage)
							.setCancelable(false)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// Success is decided only by this exact text, compared
									// case-insensitively; any other message just closes the
									// dialog.
									if(messageResp.equalsIgnoreCase("Complete Successfully.")){
										
										Melon.getInstance().submitCouponStatistic(txtKupon.getText().toString(), txtSn.getText().toString().trim() , voucherType);
										
										dbHelper.open();
										// getUser row layout as used here: column 1 is the user
										// name, column 2 the stored credential, column 7 the
										// auto-login flag. Below API 11 the cursor is handed to
										// the activity to manage.
										Cursor c = dbHelper.getUser();  
										if (Build.VERSION.SDK_INT < 11) {
											startManagingCursor(c);
										}
										if(c.moveToFirst()) {									
											final String user = c.getString(1);
											final String toEnc = c.getString(2);
											int autoLogin = c.getInt(7);
											LogWrapper.d(TAG, "Auto Login : "+c.getInt(7));
											LoginTask task = new LoginTask(user,toEnc,autoLogin);
											task.execute("http://api.example:8000/mapi/authentication/user");												
										}
										else{
											// No stored user row means the user cannot be
											// re-authenticated, so the screen is left instead.
											dbHelper.close();
											topupKupon.onBackPressed();
										}
										// LoginTask already holds copies of the strings it needs,
										// so closing the database here does not affect it.
										dbHelper.close();
										
									}else{
										alert.dismiss();
									}
								}
							});
						alert = pesan.create();
						alert.show();
					}else{
						try {
							// An empty array shows the no-products dialog; malformed JSON is only
							// logged and shows nothing.
							JSONArray jArray = new JSONArray(message);
							if(jArray.length()>0){
								productList = new ArrayList<ProductList>();
								productList.clear();
								Gson gson=new Gson();
								Type listType = new TypeToken<ArrayList<ProductList>>(){}.getType();
								// Gson replaces the list just created, so the earlier allocation
								// and clear have no lasting effect.
								productList = gson.fromJson(message, listType);
								
								// TopupProduct receives the serial, the code and the products
								// wrapped in ProductListParcelable; this activity is not finished
								// here.
								Bundle b = new Bundle();
								b.putString("vsn", vsn);
								b.putString("hrn", hrn);
								ProductListParcelable pl=new ProductListParcelable();
								for(int i=0;i<productList.size();i++){
									pl.add(productList.get(i));
								}
								b.putParcelable("productList", pl);
								Intent i = new Intent(getBaseContext(),TopupProduct.class);
								i.putExtras(b);
								startActivity(i);
									
							}else{
								AlertDialog.Builder pesan = new AlertDialog.Builder(topupKupon);
								pesan.setMessage(R.string.no_prod_avail_voucher)
									.setCancelable(false)
									.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											alert.dismiss();
										}
									});
								alert = pesan.create();
								alert.show();
							}
						} catch (JSONException e) {
							LogWrapper.e(TAG, "Exception Occurred : "+e.getMessage(), e);
						}
												
					}
				}else{
					// Other codes try the ErrorMapi message and otherwise fall back to the literal
					// "Unknown Error" instead of the string resource.
					String alertMessage;
					Gson gson=new Gson();
					try{
						ErrorMapi objs=gson.fromJson(message,ErrorMapi.class);
						alertMessage=objs.getMessage();
					}catch(Exception e){
						LogWrapper.e(TAG, "Exception Occured : "+e.getMessage(), e);
						alertMessage="Unknown Error";
					} 
					
					AlertDialog.Builder pesan = new AlertDialog.Builder(topupKupon);
					pesan.setMessage(alertMessage)
						.setCancelable(false)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								alert.dismiss();
							}
						});
					alert = pesan.create();
					alert.show();
				}
			}else{
				AlertDialog.Builder pesan = new AlertDialog.Builder(topupKupon);
				pesan.setMessage(R.string.error_processing_req)
					.setCancelable(false)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							alert.dismiss();
						}
					});
				alert = pesan.create();
				alert.show();
			}
		}
	}
	
	@Override
	public void onTaskCompleted(Object response,int flag) {
		// The response and flag are ignored; any completion returns to MyPage.
		onBackPressed();
		
	}

	/**
	 * AsyncTask that logs in again with the stored credentials after a successful coupon, then
	 * copies the account fields into Melon.userBean.
	 */
	private class LoginTask extends AsyncTask<String, Void, Hashtable<String, String>> {

		private final String TAG = LoginTask.class.getName();
		/**
		 * Created when the task is constructed, so the task must be built on the UI thread, as it
		 * is from the dialog click handler.
		 */
		private final ProgressDialog dialog = new ProgressDialog(TopupKupon.this);
		private String username;
		private String password;
		private int autologin;
		
		
		public LoginTask(String username, String password, int autologin){
			this.username = username;
			this.password = password;
			this.autologin = autologin;
			
		}
		
		@Override
		protected void onPreExecute() {
			
			dialog.setMessage(getString(R.string.retrieving_data));
			dialog.setCancelable(false);
			dialog.show();		
			
		}
		@Override
		protected Hashtable<String, String> doInBackground(String... urls) {
			// The stored credential is Base64-encoded from its default-charset bytes before
			// posting; the same encoding is saved into userBean below.
			String [] s = {username,Base64.encodeBytes(password.getBytes())};
			LogWrapper.d(TAG, "Login - Authenticate done!");
			LogWrapper.d(TAG, "URLmapi : "+urls[0]);
			Hashtable<String, String> ins= Splash.conn.httpMelonLoginPost(urls[0], s);
			
			return ins;
		}
		
		@Override
		protected void onPostExecute(Hashtable<String,String> ins) {
			
			if (dialog.isShowing()) { 						
		        dialog.dismiss();
		    }
			if(ins!=null && ins.size()>0){	
				String codeResp = ins.get("code");
				String message = ins.get("message");
				LogWrapper.d(TAG, "Message : "+message);
				LogWrapper.d(TAG, "CodeResp : "+codeResp);
				// Every failure branch below leaves the screen from its dialog OK button; only the
				// success branch stays on the screen without a dialog.
				if(codeResp.equals("-1")){		
					AlertDialog.Builder pesan = new AlertDialog.Builder(TopupKupon.this);
					pesan.setMessage(message)
						.setCancelable(false)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								onBackPressed();
							}
						});
					alert = pesan.create();
					alert.show();
				}else if(codeResp.equals("200")){
					Gson gson=new Gson();
					DataList objs =  gson.fromJson(message, DataList.class);
					
					// Only status "A" counts as active; anything else shows the inactive-user
					// dialog.
					if(objs.getStatus().equals("A")){
						userId=objs.getUserId();
							
						// The returned user id also overwrites the userId field; a value of 0 or
						// less is treated as a credential mismatch.
						if(userId>0){
							
							Melon.userBean.setUsrEmail(objs.getEmail());
							Melon.userBean.setUsrGender(objs.getGender());
							Melon.userBean.setUsrNickname(objs.getNickname());
							Melon.userBean.setUsrStatus(objs.getStatus());
							Melon.userBean.setUsrUserID(objs.getUserId());
							Melon.userBean.setUsrPassword(Base64.encodeBytes(password.getBytes()));
							
						}else{
							AlertDialog.Builder pesan = new AlertDialog.Builder(TopupKupon.this);
							pesan.setMessage(R.string.uname_pass_not_match)
								.setCancelable(false)
								.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										
										onBackPressed();
									}
								});
							alert = pesan.create();
							alert.show();
						}
					}else{
						AlertDialog.Builder pesan = new AlertDialog.Builder(TopupKupon.this);
						pesan.setMessage(R.string.inactive_user)
							.setCancelable(false)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									onBackPressed();
								}
							});
						alert = pesan.create();
						alert.show();
					}
				}else{
					String alertMessage;
					Gson gson=new Gson();
					try{
						ErrorMapi objs=gson.fromJson(message,ErrorMapi.class);
						alertMessage=objs.getMessage();
					}catch(Exception e){
						LogWrapper.e(TAG, "JSON Error Occurred : "+e.getMessage(), e);
						alertMessage=getString(R.string.unknown_error);
					}
					
					AlertDialog.Builder pesan = new AlertDialog.Builder(TopupKupon.this);
					pesan.setMessage(alertMessage)
						.setCancelable(false)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								onBackPressed();
							}
						});
					alert = pesan.create();
					alert.show();
				}
			}else{
				AlertDialog.Builder pesan = new AlertDialog.Builder(TopupKupon.this);
				pesan.setMessage(R.string.error_processing_req)
					.setCancelable(false)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							onBackPressed();
						}
					});
				alert = pesan.create();
				alert.show();
			}
		}

		

	}
	
	
	@Override
	protected void onDestroy() {
		// Dismisses the shared progress dialog if it is visible, then cancels queued requests
		// carrying the coupon tag, so no listener fires after destruction.
		if(progressDialog.isShowing() && progressDialog!= null){
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_TOPUPCOUPON_MELON);
		
		super.onDestroy();
	}
	
	
	
	/**
	 * Resets the message and cancelable flag on every call; true shows the dialog, and false
	 * dismisses it only if it is showing.
	 */
	private void showProgress(boolean create){
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getApplicationContext().getString(R.string.retrieving_data));
		
		if(create){
			progressDialog.show();
		}else{
			if(progressDialog.isShowing() && progressDialog!= null){
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * Volley success callback for non-serial coupons. It hides the progress dialog and shows the
	 * server message, and on the exact success text it records statistics and re-authenticates.
	 */
	private Response.Listener<Success> successCouponMelonListener(){
		return new Response.Listener<Success>() {

			@Override
			public void onResponse(Success response) {
				showProgress(false);
				if(response!=null)
				{
					
					final String msg = response.message;
					AlertDialog.Builder pesan = new AlertDialog.Builder(TopupKupon.this);
					pesan.setMessage(msg)
						.setCancelable(false)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Uses the same case-insensitive exact-text check as TopupTask to
								// decide whether the coupon was applied.
								if(msg.equalsIgnoreCase("Complete Successfully.")){
									Melon.getInstance().submitCouponStatistic(txtKupon.getText().toString(), txtSn.getText().toString().trim() , voucherType);
									
									dbHelper.open();
									Cursor c = dbHelper.getUser();  
									if (Build.VERSION.SDK_INT < 11) {
										startManagingCursor(c);
									}
									if(c.moveToFirst()) {									
										final String user = c.getString(1);
										final String toEnc = c.getString(2);
										int autoLogin = c.getInt(7);
										LogWrapper.d(TAG, "Auto Login : "+c.getInt(7));
										
										// With auto-login flag 1, the stored credential goes
										// straight to authUser through the Login helper's
										// listeners, unlike LoginTask, which Base64-encodes it;
										// otherwise the Login dialog asks the user.
										if(autoLogin==1){
											login=new Login(TopupKupon.this, TopupKupon.this,TopupKupon.this.getClass(),0,null);								
											MelonRequestManager.getInstance().authUser(login.successLoginListener(), login.errorLoginListener(), 
													user, toEnc, "melon.auth.user");
										}else{
											login=new Login(TopupKupon.this, TopupKupon.this,TopupKupon.this.getClass(),0,null);								
											login.show();
										}
									}
									else{
										dbHelper.close();
										onBackPressed();
									}
									dbHelper.close();
								}else{
									alert.dismiss();
								}
							}
						});
					alert = pesan.create();
					alert.show();		
					
					
				}
				else
				{

					// A null response shows the no-products message rather than an error.
					AlertDialog.Builder pesan = new AlertDialog.Builder(TopupKupon.this);
	    			pesan.setMessage(R.string.no_prod_avail_voucher)
	    				.setCancelable(false)
	    				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	    					public void onClick(DialogInterface dialog, int id) {
	    						alert.dismiss();
	    					}
	    				});
	    			alert = pesan.create();
	    			alert.show();
				}
				
				
				
			}
			
		};
	}
	
	/**
	 * Volley error callback: it hides the progress dialog and shows the text RequestErrorHelper
	 * derives from the error; the OK button only closes the dialog, so the user stays on this
	 * screen and can retry.
	 */
	private Response.ErrorListener errorCouponMelonListener(){
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(false);
				
				String errorMsg = RequestErrorHelper.getMessage(error, TopupKupon.this);
				AlertDialog.Builder pesan = new AlertDialog.Builder(TopupKupon.this);
				pesan.setMessage(errorMsg)
						.setCancelable(false)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								alert.dismiss();
							}
						});
				alert = pesan.create();
				alert.show();
				
			}
			
		};
	}
	
}
