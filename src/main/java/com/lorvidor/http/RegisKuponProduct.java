/*
 * Shows a list of coupon products passed in by the caller and, once the user ticks one and presses
 * register, posts a voucher-registration request with the intent's hrn, vsn, email and password
 * through RegisTask. If the server reports success, RegisTask starts LoginTask with the same email
 * and password. On an active account with a positive id, LoginTask fills Melon.userBean and hands
 * off to PostLoginTask. Every outcome of the login path ends in backToMainSwitch, which reads the
 * userId field that LoginTask may have overwritten. Registration errors only dismiss their dialog
 * and leave the user on the list.
 */
package com.lorvidor.http;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorvidor.bean.DataList;
import com.lorvidor.bean.ErrorMapi;
import com.lorvidor.bean.ProductAdapter;
import com.lorvidor.bean.ProductList;
import com.lorvidor.bean.ProductListParcelable;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.lib.Base64;
import com.lorvidor.lib.TaskListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.task.InternetChecking;
import com.lorvidor.task.PostLoginTask;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Utils;
import com.ixroto.melon.Melon;
import com.ixroto.melon.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Implements TaskListener so that a task given this activity as listener can report back through
 * onTaskCompleted.
 */
public class RegisKuponProduct extends BaseActivity implements
		TaskListener {
	
	private static final String TAG = "RegisKuponProduct";
	private SharedPreferences pref;
	private ProductAdapter pd;
	private ArrayList<ProductList> productList;
	private ListView lv;
	/**
	 * These four values are filled from the launching intent in onCreate and are later read by
	 * RegisTask and LoginTask, both of which run after onCreate.
	 */
	private static String vsn = "";
	private static String hrn = "";
	private static String email = "";
	private static String password = "";
	/**
	 * An empty string means no product has been chosen; the register handler checks for this
	 * before starting RegisTask.
	 */
	private String paymentProdId = "";
	private InternetChecking checkInternet;
	private AlertDialog alert;
	/**
	 * Starts as the stored login id, which defaults to 0 when none is saved, and is overwritten by
	 * LoginTask with the id the server returns.
	 */
	private int userId;
	private int logStatus;
	private TodoDbAdapter dbHelper;
	private MenuFunction menuFunction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.topup_product);
		
		dbHelper = new TodoDbAdapter(this);
		pref = this.getSharedPreferences("login", Context.MODE_PRIVATE);
		userId = pref.getInt("userId", 0);
		logStatus = pref.getInt("logStatus", 0);
		checkInternet = new InternetChecking(this);
		
		// The menu helper gets the user state as it stands here, so later changes to userId are
		// not passed on to it.
		menuFunction = new MenuFunction(this, this, userId, logStatus);
		
		// Initialize Melon Footer
		clickListener cl = new clickListener(getApplicationContext(), this);
		// Reads userId from preferences again rather than using the field; both hold the same
		// value at this point.
		cl.setUserLog(pref.getInt("userId", 0), logStatus);
		ImageButton buttonHome = (ImageButton) findViewById(R.id.tab_home_melon);
		buttonHome.setOnClickListener(cl);

		ImageButton buttonLibrary = (ImageButton) findViewById(R.id.tab_library_melon);
		buttonLibrary.setOnClickListener(cl);

		ImageButton buttonPlayList = (ImageButton) findViewById(R.id.tab_playlist_melon);
		buttonPlayList.setOnClickListener(cl);

		ImageButton buttonPlaying = (ImageButton) findViewById(R.id.tab_playing_melon);
		buttonPlaying.setOnClickListener(cl);

		ImageButton buttonSearch = (ImageButton) findViewById(R.id.tab_search_melon);
		buttonSearch.setOnClickListener(cl);
		
		// The activity must be started with a "productList" parcelable extra, because its size is
		// read without a null check; the loop copies each item into a fresh list owned by this
		// activity.
		this.productList = new ArrayList<ProductList>();
		Intent i = getIntent();
		ProductListParcelable pl = (ProductListParcelable) i.getParcelableExtra("productList");
		for (int x = 0; x < pl.size(); x++) {
			this.productList.add(pl.get(x));
		}
		
		LogWrapper.i(TAG, "List Size : " + productList.size());

		vsn = getIntent().getStringExtra("vsn");
		hrn = getIntent().getStringExtra("hrn");
		email = getIntent().getStringExtra("email");
		password = getIntent().getStringExtra("password");

		lv = (ListView) findViewById(R.id.listProduct);
		// The adapter also receives the ListView and exposes mItems, which the register button
		// scans for the checked row.
		pd = new ProductAdapter(this, productList,lv);
		lv.setAdapter(pd);
		
		Button btnCancel = (Button) findViewById(R.id.cancel);
		Button btnRegis = (Button) findViewById(R.id.regis);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final RegisKuponProduct product = this;
		btnRegis.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Only the first checked item is used. For example, if rows 1 and 3 are both
				// checked, row 1's payment product id is taken and the loop stops.
				for (int i = 0; i < pd.mItems.size(); i++) {
					if (pd.mItems.get(i).isChecked()) {
						paymentProdId = pd.mItems.get(i)
								.getPaymentProdId();
						LogWrapper.i(TAG, "Payment Prod Id : " + paymentProdId);
						break;
					}
				}
				
				if (!paymentProdId.equalsIgnoreCase("")) {
					String url = "http://mapi3.musicstore.example:8000/mapi/scoupon/voucher/flexi/accept/new/users";
					LogWrapper.d(TAG, url);
					// The argument order matters: RegisTask treats index 0 as the URL and passes
					// the remaining five values, in this order, to the registration post.
					RegisTask kt = new RegisTask(product);
					kt.execute(url, hrn, vsn, email, paymentProdId, password)
							.toString();
				} else {
					// With no product chosen, a non-cancelable dialog asks for a selection, and
					// its OK button dismisses it through the shared alert field.
					AlertDialog.Builder pesan = new AlertDialog.Builder(product);
					pesan.setMessage(R.string.req_choose_prod)
					.setCancelable(false)
					.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
							alert.dismiss();
						}
					});
					alert = pesan.create();
					alert.show();
				}
			}
		});
 
		LogWrapper.d(TAG, "vsn: " + vsn + " | hrn : " + hrn
				+ " | email : " + email);
	}
	
	/**
	 * Returns to MainSwitch with a logClose flag of 1. Every button in LoginTask's result dialogs
	 * ends here, and so does onTaskCompleted.
	 */
	public void backToMainSwitch() {
		Bundle bundle = new Bundle();
		bundle.putInt("logClose", 1);

		// The login preferences are rewritten only for a positive id, so a failed login never
		// replaces a stored session with 0.
		if (userId > 0) {
			SharedPreferences pref = getSharedPreferences("login", Context.MODE_PRIVATE);
			pref.edit()
					.putInt("userId", userId)
					.putInt("logStatus", 1)
			        .commit();
		}

		Intent intent = new Intent(this, MainSwitch.class);
		intent.putExtras(bundle);
		// CLEAR_TOP brings an existing MainSwitch to the front and removes the activities stacked
		// above it. finish() then closes this one as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu inflated from main_menu is shared with other screens, so the items that do not
		// apply here are removed each time it is prepared.
		Utils.removeMenuItem(menu, R.id.menu_add_song, R.id.menu_create_playlist, R.id.menu_sleep, R.id.menu_scan_sd);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handled items return true. Anything else falls back to the superclass result.
		boolean retval = true;
		switch (item.getItemId()) {
		case R.id.menu_home:
			menuFunction.doMenuMelon();
			break;
		case R.id.menu_setting:
			menuFunction.doMenuSetting();
			break;
		case R.id.menu_about:
			menuFunction.doMenuAbout();
			break;
		case R.id.menu_close:
			menuFunction.doMenuClose();
			break;
		default:
			retval = super.onOptionsItemSelected(item);
			break;
		}
		return retval;
	}
	
	@Override
	public void onTaskCompleted(Object response, int taskId) {
		// The response and taskId are ignored, so any completion reported to this listener goes
		// straight back to MainSwitch.
		backToMainSwitch();
	}
	
	/**
	 * Runs the account login after a successful registration. Its username and password fields
	 * shadow the activity's static ones, so it only uses the values passed to its constructor.
	 */
	private class LoginTask extends AsyncTask<String, Void, Hashtable<String,String>>{
		private final String TAG = LoginTask.class.getName();
		private final ProgressDialog dialog = new ProgressDialog(
				RegisKuponProduct.this);
		private String username;
		private String password;
		private int autologin;
		
		public LoginTask(String username, String password, int autologin) {
			this.username = username;
			this.password = password;
			this.autologin = autologin;
		}
		
		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.retrieving_data));
			dialog.setCancelable(false);
			dialog.show();
		}

		/**
		 * Sends the pair { username, password } to the URL given as the first execute argument and
		 * returns the connection's code and message table.
		 */
		protected Hashtable<String, String> doInBackground(String... urls) {
			String[] s = { username, password };
			LogWrapper.d(TAG, "Login - Authenticate done!");
			LogWrapper.d(TAG, "URLmapi : " + urls[0]);
			return Splash.conn.httpMelonLoginPost(urls[0], s);
		}

		protected void onPostExecute(Hashtable<String,String> ins) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// A null or empty table is treated as a connection failure and handled by the final
			// else branch.
			if (ins != null && ins.size() > 0) {

				String codeResp = ins.get("code");
				String message = ins.get("message");

				LogWrapper.d(TAG, "Message : " + message);
				LogWrapper.d(TAG, "CodeResp : " + codeResp);

				// A code of "-1" carries a message that can be shown as is. On any other code the
				// message is read as JSON, either a DataList for "200" or an ErrorMapi otherwise.
				if (codeResp.equals("-1")) {
					AlertDialog.Builder pesan = new AlertDialog.Builder(
							RegisKuponProduct.this);
					pesan.setMessage(message)
							.setCancelable(false)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											backToMainSwitch();
										}
									});
					alert = pesan.create();
					alert.show();
				} else if (codeResp.equals("200")) {

					Gson gson = new Gson();
					DataList objs = gson
							.fromJson(message, DataList.class);

					// Login counts as accepted only when the status is "A" and the returned id is
					// positive. The id is stored in the activity's userId first, so
					// backToMainSwitch persists it on either outcome.
					if (objs.getStatus().equals("A")) {
						userId = objs.getUserId();
						if (userId > 0) {
							// LOGIN SUCCESS
							Melon.userBean.setUsrEmail(objs.getEmail());
							Melon.userBean.setUsrGender(objs.getGender());
							Melon.userBean.setUsrNickname(objs.getNickname());
							Melon.userBean.setUsrStatus(objs.getStatus());
							Melon.userBean.setUsrUserID(objs.getUserId());
							// Stores the password exactly as received from the intent, in encoded
							// form; only the copy given to PostLoginTask is decoded.
							Melon.userBean.setUsrPassword(password);
							
							try {
								// The password is Base64-encoded, and PostLoginTask gets the
								// decoded text. If decoding throws IOException, a login error
								// dialog is shown and the login is not continued.
								String plainPass = new String(Base64.decode(password.getBytes()));
								LogWrapper.i(this.getClass().getSimpleName(), "Password decoded for : " + username);
								// The activity is passed both as the context and as the listener
								// argument, which is how a completed PostLoginTask can reach
								// onTaskCompleted.
								PostLoginTask task = new PostLoginTask(RegisKuponProduct.this, username, plainPass, autologin, RegisKuponProduct.this, objs, dbHelper, new ProgressDialog(RegisKuponProduct.this));
								task.execute();
							} catch (IOException ioe) {
								LogWrapper.e(this.getClass().getSimpleName(), "IOException occurred when decoding password : " + ioe.getMessage(), ioe);
								AlertDialog.Builder pesan = new AlertDialog.Builder(RegisKuponProduct.this);
								pesan.setMessage(R.string.login_error).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										backToMainSwitch();
									}
								});
								alert = pesan.create();
								alert.show();
							}

						} else {
							AlertDialog.Builder pesan = new AlertDialog.Builder(
									RegisKuponProduct.this);
							pesan.setMessage(R.string.uname_pass_not_match)
									.setCancelable(false)
									.setPositiveButton(R.string.ok,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													backToMainSwitch();
												}
											});
							alert = pesan.create();
							alert.show();
						}
					} else {
						// LOGIN SUCCESS, BUT USER GOT PROBLEM (INACTIVE)
						AlertDialog.Builder pesan = new AlertDialog.Builder(
								RegisKuponProduct.this);
						pesan.setMessage(R.string.inactive_user)
								.setCancelable(false)
								.setPositiveButton(R.string.ok,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												backToMainSwitch();
											}
										});
						alert = pesan.create();
						alert.show();
					}
				} else {
					// Any parse failure, including a message that is not JSON, falls back to the
					// text "Unknown Error" so that a dialog is always shown.
					String alertMessage = "";
					Gson gson = new Gson();
					try {
						ErrorMapi objs = gson
								.fromJson(message, ErrorMapi.class);
						alertMessage = objs.getMessage();
					} catch (Exception e) {
						LogWrapper.e(TAG, "JSON Error Occurred : " + e.getMessage(), e);
						alertMessage = "Unknown Error";
					}
					AlertDialog.Builder pesan = new AlertDialog.Builder(
							RegisKuponProduct.this);
					pesan.setMessage(alertMessage)
							.setCancelable(false)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											
											backToMainSwitch();
										}
									});
					alert = pesan.create();
					alert.show();
				}
			} else {
				// HTTP CONNECTION PROBLEM / OTHER ERROR
				// TAMPILKAN NOTIF ERROR DI DIALOG
				AlertDialog.Builder pesan = new AlertDialog.Builder(
						RegisKuponProduct.this);
				pesan.setMessage(R.string.error_processing_req)
						.setCancelable(false)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										backToMainSwitch();
									}
								});
				alert = pesan.create();
				alert.show();
			}
		}
	}

	/**
	 * Posts the voucher registration. Unlike LoginTask, its dialogs leave the user on this screen,
	 * except when registration succeeds.
	 */
	private class RegisTask extends AsyncTask<String, Void, Hashtable<String,String>> {
		private final String TAG = "TopupProduct." + RegisTask.class.getName();
		private ProgressDialog dialog;
		private RegisKuponProduct regisKuponProduct;
		
		public RegisTask (RegisKuponProduct regisKuponProduct) {
			this.regisKuponProduct = regisKuponProduct;
		}
		
		protected void onPreExecute() {
			
			// Without internet the task is cancelled before it starts and no progress dialog is
			// created. A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the
			// dialog field is only used after it has been set.
			if (!checkInternet.isInternetOn()) {
				LogWrapper.w(TAG, "Internet Connection not Available!");
				cancel(true);
				Toast.makeText(this.regisKuponProduct, R.string.no_internet_conn, Toast.LENGTH_SHORT).show();
			} else {
			
				dialog = new ProgressDialog(regisKuponProduct);
				dialog.setCancelable(false); 
				dialog.setMessage(getString(R.string.retrieving_data));
				dialog.show();
			}
		}

		protected Hashtable<String,String> doInBackground(String... urls) {
			// The execute arguments are copied one slot to the left, dropping the URL. For six
			// arguments (url, hrn, vsn, email, paymentProdId, password), s becomes {hrn, vsn,
			// email, paymentProdId, password}.
			String[] s = new String[5];
			
			for (int i = 1; i < urls.length; i++) {
				s[i-1] = urls[i];
			}
			
			LogWrapper.d(TAG, "Login - Authenticate done!");
			LogWrapper.d(TAG, "URLmapi : " + urls[0]);
			
			return Splash.conn.httpMelonRegisTelkomPost(urls[0], s);
		}

		protected void onPostExecute(Hashtable<String,String> result) {
			
			// Only a task that passed the internet check reaches this point, so the dialog was
			// created in onPreExecute.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null && result.size()>0) {

				String codeResp = result.get("code");
				String message = result.get("message");

				LogWrapper.d(TAG, "Message : " + message);
				LogWrapper.d(TAG, "CodeResp : " + codeResp);

				// A "-1" code shows the connection's message and simply dismisses, leaving the
				// product list in place for another try.
				if (codeResp.equals("-1")) {
					AlertDialog.Builder pesan = new AlertDialog.Builder(
							this.regisKuponProduct);
					pesan.setMessage(message)
							.setCancelable(false)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											alert.dismiss();
										}
									});
					alert = pesan.create();
					alert.show();
				} else if (codeResp.equals("200")) {
					// A "200" code does not by itself mean success. The server's ErrorMapi message
					// decides what happens when the user presses OK.
					ErrorMapi objs;
					String alertMessage;
					Gson gson = new Gson();
					try {
						objs = gson.fromJson(message, ErrorMapi.class);
						alertMessage = objs.getMessage();
					} catch (Exception e) {
						LogWrapper.e(TAG, "Exception Occurred : " + e.getMessage(), e);
						alertMessage = "Unknown Error";
					}
					
					final String messageResp = alertMessage;
					
					AlertDialog.Builder pesan = new AlertDialog.Builder(
							this.regisKuponProduct);
					pesan.setMessage(messageResp)
							.setCancelable(false)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// Registration counts as done only when the message
											// matches this text, ignoring case. Any other 200
											// message just closes the dialog.
											if (messageResp.equalsIgnoreCase("Complete Successfully.")) {
												Melon.getInstance().submitCouponStatistic(hrn, vsn, "Telkom Voucher");
												dbHelper.open();
												
												Cursor c = dbHelper.getUser();
												
												// Only below API level 11 is the cursor handed to
												// the activity to manage.
												if (Build.VERSION.SDK_INT < 11) {
													startManagingCursor(c);
												}
												
												int autoLogin = 0;
												
												// With no stored user row, auto-login defaults to 0.
												// Otherwise the value is read from column index 7 of
												// the first row.
												if (c.moveToFirst()) {
													autoLogin = c.getInt(7);
													LogWrapper.d(TAG, "Record Exist Auto Login : " + autoLogin);
												} else {
													autoLogin = 0;
													LogWrapper.d(TAG, "Record not Exist Auto Login : " + autoLogin);
												}
												
												// Logs in with the email and password from the
												// launching intent, the same credentials that were
												// just registered.
												LoginTask task = new LoginTask(email, password, autoLogin);
												task.execute("http://mapi3.musicstore.example:8000/mapi/authentication/user");
												
												// The database is closed as soon as the auto-login
												// value has been read. The login itself carries on
												// asynchronously after this handler returns.
												dbHelper.close();
											} else {
												alert.dismiss();
											}
										}
									});
					alert = pesan.create();
					alert.show();
				} else {
					String alertMessage = "";
					ErrorMapi msg;
					Gson gson = new Gson();
					try {
						msg = gson.fromJson(message,ErrorMapi.class);
						// The error code EA999 is replaced with a generic connection message.
						// Other codes show the server's own text, and a parse failure shows
						// "Unknown Error".
						if (msg.getCode().equalsIgnoreCase("EA999")) {
							alertMessage = "There is connection problem, please try again.";
						}else {
							alertMessage = msg.getMessage();
						}
							
					} catch (Exception e) {
						LogWrapper.e(TAG, "Exception Occured : " + e.getMessage(), e);
						alertMessage = "Unknown Error";
					}
					AlertDialog.Builder pesan = new AlertDialog.Builder(
							this.regisKuponProduct);
					pesan.setMessage(alertMessage)
							.setCancelable(false)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											alert.dismiss();
										}
									});
					alert = pesan.create();
					alert.show();
				}
			} else {
				// A null or empty result shows the generic processing error. As with the other
				// registration failures, OK only dismisses the dialog.
				AlertDialog.Builder pesan = new AlertDialog.Builder(
						this.regisKuponProduct);
				pesan.setMessage(R.string.error_processing_req)
						.setCancelable(false)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										alert.dismiss();
									}
								});
				alert = pesan.create();
				alert.show();
			}
		}
	}
}
