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

import java.util.ArrayList;
import java.util.Hashtable;

public class TopupProduct extends BaseActivity implements TaskListener{

	private static final String TAG = "TopupProduct";
	/**
	 * Static, so the values from the latest launching intent are shared by every instance. They
	 * are set in onCreate and read both by the register request and by the success handler that
	 * submits the coupon statistic.
	 */
	private static String vsn = "";
	private static String hrn = "";
	/**
	 * Stays empty until the register button finds a checked item, and the empty string is what
	 * triggers the choose-a-product alert.
	 */
	private String paymentProdId = "";

	/**
	 * Read from the "login" preferences with 0 when absent, and overwritten by LoginTask with the
	 * id the server returns.
	 */
	private int userId;
	private int logStatus;
	private SharedPreferences pref;
	/**
	 * Every OK handler dismisses through this field rather than its own dialog argument, so it
	 * must be assigned to the dialog just created before that dialog is shown.
	 */
	private AlertDialog alert;
	private ArrayList<ProductList> productList;
	private ListView lv;
	private ProductAdapter pd;
	private InternetChecking checkInternet;

	private TodoDbAdapter dbHelper;
	private MenuFunction menuFunction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which the framework enforces.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.topup_product);

		dbHelper = new TodoDbAdapter(this);

		pref = getSharedPreferences("login", Context.MODE_PRIVATE);
		userId = pref.getInt("userId", 0);
		logStatus = pref.getInt("logStatus", 0);
		checkInternet = new InternetChecking(this);

		menuFunction = new MenuFunction(this, this, userId, logStatus);

		clickListener cl = new clickListener(this.getApplicationContext(), this);
		// The click listener shared by the five tab buttons gets the same user id and login status
		// read from preferences.
		cl.setUserLog(pref.getInt("userId", 0), logStatus);

		/** Setting button tab_melon menu */
		ImageButton buttonHome = (ImageButton) this.findViewById(R.id.tab_home_melon);
		buttonHome.setOnClickListener(cl);

		ImageButton buttonLibrary = (ImageButton) this.findViewById(R.id.tab_library_melon);
		buttonLibrary.setOnClickListener(cl);

		ImageButton buttonPlayList = (ImageButton) this.findViewById(R.id.tab_playlist_melon);
		buttonPlayList.setOnClickListener(cl);

		ImageButton buttonPlaying = (ImageButton) this.findViewById(R.id.tab_playing_melon);
		buttonPlaying.setOnClickListener(cl);

		ImageButton buttonSearch = (ImageButton) this.findViewById(R.id.tab_search_melon);
		buttonSearch.setOnClickListener(cl);

		productList = new ArrayList<ProductList>();
		// The launching intent must carry a "productList" extra, because the loop below calls
		// pl.size() directly.
		final ProductListParcelable pl = (ProductListParcelable) getIntent().getParcelableExtra("productList");
		for (int i = 0; i < pl.size(); i++) {
			productList.add(pl.get(i));
		}
		LogWrapper.i(TAG, "List Size : " + productList.size());
		vsn = getIntent().getStringExtra("vsn");
		hrn = getIntent().getStringExtra("hrn");

		lv = (ListView) findViewById(R.id.listProduct);

		// The adapter keeps its own item list, mItems, which the register handler reads back to
		// find the checked product.
		pd = new ProductAdapter(this, productList, lv);
		lv.setAdapter(pd);

		Button btnCancel = (Button) findViewById(R.id.cancel);
		Button btnRegis = (Button) findViewById(R.id.regis);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});

		final TopupProduct product = this;
		btnRegis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first checked entry wins and the loop stops there, so if several items are
				// checked only the earliest counts.
				for (int i = 0; i < pd.mItems.size(); i++) {
					if (pd.mItems.get(i).isChecked()) {
						paymentProdId = pd.mItems.get(i).getPaymentProdId();
						LogWrapper.i(TAG, "Payment Prod Id : " + paymentProdId);
						break;
					}
				}

				if (!paymentProdId.equalsIgnoreCase("")) {

					String url = "http://api.backend.example:8000/mapi/scoupon/voucher/flexi/accept/sms";
					LogWrapper.d(TAG, url);
					TopupTask kt = new TopupTask(product);
					// The arguments are positional: index 0 is the URL, and indexes 1 to 4 become
					// the four-element request array in doInBackground, in the order hrn, user id,
					// vsn, product id.
					kt.execute(url, hrn, String.valueOf(userId), vsn, paymentProdId).toString();
				} else {
					AlertDialog.Builder pesan = new AlertDialog.Builder(product);
					pesan.setMessage(R.string.req_choose_prod).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							alert.dismiss();
						}
					});
					alert = pesan.create();
					alert.show();
				}
			}
		});
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings an existing MyPage forward and clears the activities stacked
	 * above it. finish() also closes this screen in case it was not in that stack.
	 */
	public void backToMyPage() {
		Intent intent = new Intent(this, MyPage.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Remove the Menu Item of Add Song, Create Playlist, Sleep and Scan from SD
		Utils.removeMenuItem(menu, R.id.menu_add_song, R.id.menu_create_playlist,
				R.id.menu_sleep, R.id.menu_scan_sd);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only the four menu ids handled here count as consumed, and any other item is passed to
		// the superclass.
		boolean result = true;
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
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Re-authenticates with credentials taken from the local user table after a successful top-up.
	 * A -1 code shows the server message, and 200 parses a DataList and needs status "A" and a
	 * positive user id before it fills Melon.userBean. Any other code reads the error text from an
	 * ErrorMapi. Every failure alert returns to MyPage when OK is pressed.
	 */
	private class LoginTask extends AsyncTask<String, Void, Hashtable<String, String>> {
		private final String TAG = LoginTask.class.getName();
		private String username;
		private String password;
		private int autologin;
		private final ProgressDialog dialog = new ProgressDialog(TopupProduct.this);

		public LoginTask(String username, String password, int autologin) {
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
			// The password is sent as Base64 of its bytes in the platform default charset, not as
			// plain text.
			String[] s = new String[]{username, Base64.encodeBytes(password.getBytes())};

			//			 Do authenticate
			LogWrapper.d(TAG, "Login - Authenticate done!");
			LogWrapper.d(TAG, "URLmapi : "+ urls[0]);

			// The returned table is expected to carry "code" and "message" keys, which
			// onPostExecute reads.
			return Splash.conn.httpMelonLoginPost(urls[0], s);
		}

		@Override
		protected void onPostExecute(Hashtable<String, String> ins) {
			if (dialog.isShowing())
				dialog.dismiss();

			// If get the hashtable
			if(ins != null && ins.size() > 0) {
				String codeResp = ins.get("code");
				String message = ins.get("message");
				LogWrapper.d(TAG, "Message : "+ message);
				LogWrapper.d(TAG, "CodeResp : "+ codeResp);

				// If the response code is -1 meaning there is no internet access / no connection at all
				if (codeResp.equals("-1")) {
					final AlertDialog.Builder pesan = new AlertDialog.Builder(TopupProduct.this);
					pesan.setMessage(message).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							backToMyPage();
						}
					});
					alert = pesan.create();
					alert.show();
				}
				// Otherwise if response code = 200, meaning the connection is OK and got the result
				else if (codeResp.equals("200")) {
					Gson gson = new Gson();
					// On a 200 response, message holds the JSON body describing the user.
					DataList objs = gson.fromJson(message, DataList.class);
					// Any status other than "A" is reported as an inactive user.
					if (objs.getStatus().equals("A")) {
						userId = objs.getUserId();
						// A zero or negative id is reported as a username and password mismatch.
						if (userId > 0) {
							// set data of user login from MAPI
							Melon.userBean.setUsrEmail(objs.getEmail());
							Melon.userBean.setUsrGender(objs.getGender());
							Melon.userBean.setUsrNickname(objs.getNickname());
							Melon.userBean.setUsrStatus(objs.getStatus());
							Melon.userBean.setUsrUserID(objs.getUserId());
							// The same Base64 form that was sent to the server is kept in the user
							// bean.
							Melon.userBean.setUsrPassword(Base64.encodeBytes(password.getBytes()));

							// Start Post Login Task
							PostLoginTask task = new PostLoginTask(TopupProduct.this, username, password,
									autologin, TopupProduct.this, objs, dbHelper, new ProgressDialog(TopupProduct.this));
							// PostLoginTask gets its own progress dialog and the DataList just
							// parsed.
							task.execute();
						} else {
							final AlertDialog.Builder pesan = new AlertDialog.Builder(TopupProduct.this);
							pesan.setMessage(R.string.uname_pass_not_match).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									backToMyPage();
								}
							});
							alert = pesan.create();
							alert.show();
						}
					} else {
						final AlertDialog.Builder pesan = new AlertDialog.Builder(TopupProduct.this);
						pesan.setMessage(R.string.inactive_user).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								backToMyPage();
							}
						});
						alert = pesan.create();
						alert.show();
					}
				} else {
					// if other response code like make error
					Gson gson = new Gson();
					// If the body is not valid ErrorMapi JSON, the generic unknown-error string is
					// shown instead.
					String alertMessage = "";
					try {
						ErrorMapi objs = gson.fromJson(message, ErrorMapi.class);
						alertMessage = objs.getMessage();
					} catch (Exception e) {
						LogWrapper.e(TAG, "JSON Error Occurred : "+ e.getMessage(), e);
						alertMessage = getString(R.string.unknown_error);
					}

					final AlertDialog.Builder pesan = new AlertDialog.Builder(TopupProduct.this);
					pesan.setMessage(alertMessage).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							backToMyPage();
						}
					});
					alert = pesan.create();
					alert.show();
				}
			} else {
				// A null or empty table from the connection means no response could be processed.
				final AlertDialog.Builder pesan = new AlertDialog.Builder(TopupProduct.this);
				pesan.setMessage(R.string.error_processing_req).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						backToMyPage();
					}
				});
				alert = pesan.create();
				alert.show();
			}
		}
	}

	/**
	 * Posts the selected product for top-up. Unlike LoginTask, its failure alerts only dismiss, so
	 * the user stays on the product list and can try again.
	 */
	private class TopupTask extends AsyncTask<String, Void, Hashtable<String, String>> {
		private final String TAG = "TopupProduct." + TopupTask.class.getName();
		private ProgressDialog dialog;
		/**
		 * This is the enclosing activity, used as the context for dialogs and toasts and for
		 * returning to MyPage.
		 */
		private TopupProduct topupProduct;

		public TopupTask(TopupProduct topupProduct) {
			this.topupProduct = topupProduct;
		}

		@Override
		protected void onPreExecute() {
			// If there is no internet connection
			if (!checkInternet.isInternetOn()) {
				LogWrapper.w(TAG, "Internet Connection not Available!");
				cancel(true);
				Toast.makeText(topupProduct, R.string.no_internet_conn, Toast.LENGTH_SHORT).show();
			} else {
				dialog = new ProgressDialog(topupProduct);
				dialog.setCancelable(false);
				dialog.setMessage(getString(R.string.retrieving_data));
				dialog.show();
			}
		}

		@Override
		protected Hashtable<String, String> doInBackground(String... urls) {
			// Copies urls[1..4] into s[0..3], so the five arguments from the register button give
			// {hrn, userId, vsn, paymentProdId}. Callers must pass no more than five arguments,
			// because the array has four slots.
			String[] s = new String[4];
			for(int i =1;i<urls.length;i++) {
				s[i-1] = urls[i];
			}
			//				 Do authenticate
			LogWrapper.d(TAG, "Login - Authenticate done!");
			LogWrapper.d(TAG, "URLmapi : "+ urls[0]);

			return Splash.conn.httpMelonTopupTelkomPost(urls[0], s);
		}

		@Override
		protected void onPostExecute(Hashtable<String, String> result) {
			if (dialog.isShowing())
				dialog.dismiss();

			// If get the hashtable
			if (result != null && result.size() > 0) {
				String codeResp = result.get("code");
				String message  = result.get("message");
				LogWrapper.d(TAG, "Message : "+ message);
				LogWrapper.d(TAG, "CodeResp : "+ codeResp);

				// If the response code is -1, meaning there is no connection
				if (codeResp.equals("-1")) {
					final AlertDialog.Builder pesan = new AlertDialog.Builder(topupProduct);
					pesan.setMessage(message).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							alert.dismiss();
						}
					});
					alert = pesan.create();
					alert.show();
				}
				// Otherwise if response code = 200, meaning the connection is OK and got the result
				else if (codeResp.equals("200")) {
					Gson gson = new Gson();
					String alertMessage = "";
					try {
						ErrorMapi objs = gson.fromJson(message, ErrorMapi.class);
						alertMessage = objs.getMessage();
					} catch (Exception e) {
						LogWrapper.e(TAG, "Exception Occurred : "+ e.getMessage(), e);
						alertMessage = getString(R.string.unknown_error);
					}

					final String messageResp = alertMessage;
					final AlertDialog.Builder pesan = new AlertDialog.Builder(topupProduct);
					pesan.setMessage(alertMessage).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Success is recognised only by the text "Complete Successfully.",
							// ignoring case; any other 200 message just closes the alert.
							if (messageResp.equalsIgnoreCase("Complete Successfully.")) {
								Melon.getInstance().submitCouponStatistic(hrn, vsn, "Telkom Voucher");
								dbHelper.open();
								Cursor c = dbHelper.getUser();
								// Below API level 11, the activity is asked to manage the cursor's
								// lifecycle.
								if (Build.VERSION.SDK_INT < 11)
									startManagingCursor(c);

								if (c.moveToFirst()) {
									// Columns 1, 2 and 7 of the first user row are passed to
									// LoginTask as username, password and auto-login flag.
									String user = c.getString(1);
									String toEnc = c.getString(2);
									int autoLogin = c.getInt(7);
									LogWrapper.d(TAG, "Auto Login : "+ c.getInt(7));
									LoginTask task = new LoginTask(user, toEnc, autoLogin);
									task.execute("http://api.backend.example:8000/mapi/authentication/user");
								} else {
									// With no stored user there is nothing to log in with, so the
									// flow goes straight back to MyPage.
									dbHelper.close();
									topupProduct.backToMyPage();
								}
								dbHelper.close();
							} else {
								alert.dismiss();
							}
						}
					});

					alert = pesan.create();
					alert.show();
				} else {
					//					 if other response code like make error
					Gson gson = new Gson();
					String alertMessage = "";
					try {
						ErrorMapi msg = gson.fromJson(message, ErrorMapi.class);

						// Error code EA999 is shown as the local connection-problem string instead
						// of the server's own text.
						if (msg.getCode().equalsIgnoreCase("EA999")) {
							alertMessage = getString(R.string.err_con_problem);
						} else {
							alertMessage = msg.getMessage();
						}
					} catch (Exception e) {
						LogWrapper.e(TAG, "Exception Occured : "+ e.getMessage(), e);
						alertMessage = getString(R.string.unknown_error);
					}

					final AlertDialog.Builder pesan = new AlertDialog.Builder(topupProduct);
					pesan.setMessage(alertMessage).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							alert.dismiss();
						}
					});
					alert = pesan.create();
					alert.show();
				}
			} else {
				final AlertDialog.Builder pesan = new AlertDialog.Builder(topupProduct);
				pesan.setMessage(R.string.error_processing_req).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						alert.dismiss();
					}
				});
				alert = pesan.create();
				alert.show();
			}
		}
	}

	//response from TaskListener interface
	@Override
	public void onTaskCompleted(Object response, int taskId) {
		// The response and task id are ignored, and any completion reported to this listener
		// returns to MyPage.
		backToMyPage();		
	}
}
