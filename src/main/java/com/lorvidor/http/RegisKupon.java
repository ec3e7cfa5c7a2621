/*
 * Lets a user redeem a voucher coupon with an email, a password, a coupon code and, for one
 * voucher type, a 12-character serial number. The register button checks the fields in a fixed
 * order and then takes one of two network paths. For the voucher type matched by text, an
 * AsyncTask posts to a product-lookup endpoint through Splash.conn and, when the list is not
 * empty, opens RegisKuponProduct with the credentials and products. Every other type sends a
 * Volley request through MelonRequestManager that registers the coupon directly. Both paths end in
 * an AlertDialog kept in the shared alert field. When the message is "Complete Successfully.",
 * pressing OK closes the screen and submits a coupon statistic.
 */
package com.lorvidor.http;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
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
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.lib.Base64;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.network.MelonRequestManager;
import com.lorvidor.network.RequestErrorHelper;
import com.lorvidor.network.RequestManager;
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

public class RegisKupon extends BaseActivity
{
    
    private Button btnRegis;
    private Button btnCancel;
    private EditText txtEmail;
    private EditText txtPassword;
    private EditText txtKodeKupon;
    private EditText txtSn;
    private TextView lblSn;
    private MenuFunction menuFunction;
    private ArrayList<ProductList> productList;
    private Spinner spinner;
    /**
     * email, password, vsn and hrn are filled only on the serial-number path and later bundled for
     * RegisKuponProduct. On that path password holds the Base64 form of the trimmed text.
     */
    private String email;
    private String password;
    private String vsn;
    private String hrn;
    /**
     * Display text of the selected spinner entry, captured on each register click. The async
     * callbacks read it again later, so they see the value from the most recent click.
     */
    private String voucherType;
    /**
     * The most recently created result dialog. Every OK handler dismisses whatever this field
     * points to when the button is pressed.
     */
    private AlertDialog alert;
    private InternetChecking checkInternet;
    
    /**
     * The same tag is used when the Volley request is issued and in onDestroy to cancel it.
     */
    private final String REQUEST_TAG_REGISTERCOUPON_MELON = "melon.register.coupon.melon";
    /**
     * Used only by the Volley path through showProgress; KuponTask creates its own dialog.
     */
    private ProgressDialog progressDialog = null;
    
    private SharedPreferences pref;
    private int userId;
    private int logStatus;
    
    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        setContentView(R.layout.regis_kupon);
        
        // check if user login or not from sharedpreferences
        pref = getSharedPreferences("login", Context.MODE_PRIVATE);
        // Both values default to 0 when nothing is stored, the same values RegisChoice writes when
        // the user logs out.
        userId = pref.getInt("userId", 0);
        logStatus = pref.getInt("logStatus", 0);
        
        checkInternet = new InternetChecking(this);
        menuFunction = new MenuFunction(this, this, userId, logStatus);
        progressDialog = new ProgressDialog(this);
        
        btnRegis = (Button) findViewById(R.id.regis);
        btnCancel = (Button) findViewById(R.id.cancel);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtPassword = (EditText) findViewById(R.id.txtPasswd);
        txtKodeKupon = (EditText) findViewById(R.id.txtKodeKupon);
        txtSn = (EditText) findViewById(R.id.txtSn);
        lblSn = (TextView) findViewById(R.id.lblSn);
        spinner = (Spinner) findViewById(R.id.spinner1);
        
        txtEmail.requestFocus();
        // The serial-number input stays hidden until the spinner selects the voucher type that
        // needs it.
        txtSn.setVisibility(View.GONE);
        lblSn.setVisibility(View.GONE);
        
        // Entries come from R.array.voucher_array. Later code matches the selected entry by its
        // display text, case-insensitively.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.voucher_array,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        
        /*
         * Implementing ClickListener Here...
         */
        clickListener cl = new clickListener(getApplicationContext(), this);
        // A single listener instance, given the current login state, handles all five tab buttons
        // below.
        cl.setUserLog(userId, logStatus);
        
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
        
        btnCancel.setOnClickListener(new Button.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                // The input is shown or hidden by comparing label text. Renaming that entry in the
                // array resource changes this behaviour without any compile error.
                if (parentView.getItemAtPosition(position).toString().equalsIgnoreCase("telkom voucher"))
                {
                    txtSn.setVisibility(View.VISIBLE);
                    lblSn.setVisibility(View.VISIBLE);
                }
                else
                {
                    txtSn.setVisibility(View.GONE);
                    lblSn.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parentView)
            {
            }
            
        });
        
        btnRegis.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // voucherType is read first so the checks below and the later callbacks all see
                // the current choice.
                voucherType = spinner.getItemAtPosition(spinner.getSelectedItemPosition()).toString();
                // The checks run in order: email format; password 6 to 20 characters after
                // trimming; coupon code 14 to 20 characters without trimming; serial exactly 12
                // characters for the matched voucher type. The first failure marks its field and
                // stops. For example, a 13-character code with one trailing space counts as 14
                // here and passes.
                if (!(Utils.isValidEmail(txtEmail.getText().toString().trim())))
                {
                    txtEmail.setError(getString(R.string.wrong_email_format));
                    txtEmail.requestFocus();
                }
                else if ((txtPassword.getText().toString().trim().length() < 6)
                        || (txtPassword.getText().toString().trim().length() > 20))
                {
                    txtPassword.setError(getString(R.string.invalid_pass_length));
                    txtPassword.requestFocus();
                }
                else if ((txtKodeKupon.getText().toString().length() < 14)
                        || (txtKodeKupon.getText().toString().length() > 20))
                {
                    txtKodeKupon.setError(getString(R.string.invalid_coupon_code));
                    txtKodeKupon.requestFocus();
                }
                else if (voucherType.equalsIgnoreCase("telkom voucher")
                        && (txtSn.getText().toString().trim().length() != 12))
                {
                    txtSn.setError(getString(R.string.invalid_serial_num));
                    txtSn.requestFocus();
                }
                else if (voucherType.equalsIgnoreCase("telkom voucher"))
                {
                    vsn = txtSn.getText().toString().trim();
                    hrn = txtKodeKupon.getText().toString().trim();
                    email = txtEmail.getText().toString().trim();
                    // getBytes() with no argument uses the platform default charset before the
                    // Base64 encoding.
                    password = Base64.encodeBytes(txtPassword.getText().toString().trim().getBytes());
                    String url = "http://api.example:8000/mapi/scoupon/voucher/flexi/get/available/product";
                    KuponTask kt = new KuponTask(RegisKupon.this);
                    // The argument order is url, coupon code, email, encoded password, serial,
                    // voucher type. doInBackground depends on this order.
                    kt.execute(url, txtKodeKupon.getText().toString().trim(), txtEmail.getText().toString().trim(),
                            Base64.encodeBytes(txtPassword.getText().toString().trim().getBytes()),
                            txtSn.getText().toString().trim(), voucherType).toString();
                }
                else
                {
                    // Unlike the serial-number path, this request passes the password as trimmed
                    // plain text.
                    showProgress(true);
                    MelonRequestManager.getInstance().registerCouponMelon(successCouponMelonListener(),
                            errorCouponMelonListener(), txtKodeKupon.getText().toString().trim(),
                            txtEmail.getText().toString().trim(), txtPassword.getText().toString().trim(),
                            REQUEST_TAG_REGISTERCOUPON_MELON);
                }
            }
        });
        
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Removes the song, playlist, sleep and scan entries from the shared main menu before it
        // is displayed.
        Utils.removeMenuItem(menu, R.id.menu_add_song, R.id.menu_create_playlist, R.id.menu_sleep, R.id.menu_scan_sd);
        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Items not handled here fall through to the superclass, and its return value is passed
        // back.
        boolean handled = true;
        switch (item.getItemId())
        {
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
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
    
    @Override
    public void onBackPressed()
    {
        // Closes the screen without touching the stored login state. The success handlers also
        // call this to leave after a redemption.
        finish();
    }
    
    /**
     * Runs the product lookup off the main thread. It keeps the outer activity so it can build
     * dialogs and start the next screen in onPostExecute.
     */
    private class KuponTask extends AsyncTask<String, Void, Hashtable<String, String>>
    {
        private final String TAG = KuponTask.class.getName();
        
        private ProgressDialog dialog;
        private RegisKupon regisKupon;
        
        public KuponTask(RegisKupon regisKupon)
        {
            this.regisKupon = regisKupon;
        }
        
        @Override
        protected void onPreExecute()
        {
            // When offline, the task cancels itself before any work starts. A cancelled task skips
            // onPostExecute, so the unset dialog field is never reached there.
            if (!checkInternet.isInternetOn())
            {
                LogWrapper.w(TAG, "Internet Connection not Available!");
                cancel(true);
                Toast.makeText(regisKupon, R.string.no_internet_conn, Toast.LENGTH_SHORT).show();
            }
            else
            {
                // Not cancelable, so the user stays on this screen until the lookup returns.
                dialog = new ProgressDialog(regisKupon);
                dialog.setCancelable(false);
                dialog.setMessage(getString(R.string.retrieving_data));
                dialog.show();
            }
            
        }
        
        @Override
        protected Hashtable<String, String> doInBackground(String... urls)
        {
            // Expects the six arguments built in the click handler. urls[0] is the endpoint, and
            // urls[1] to urls[5] are copied into s[0] to s[4].
            String s[] = new String[5];
            for (int i = 1; i < urls.length; i++)
            {
                s[i - 1] = urls[i];
            }
            LogWrapper.i(TAG, "Authenticate done!");
            LogWrapper.i(TAG, "URLmapi : " + urls[0]);
            
            // The static conn field on Splash performs the post and returns a table whose "code"
            // and "message" entries are read below.
            return Splash.conn.httpMelonKuponPost(urls[0], s);
        }
        
        @SuppressWarnings("unused")
        @Override
        protected void onPostExecute(Hashtable<String, String> result)
        {
            // The progress dialog is removed before any result dialog is shown.
            if (dialog.isShowing())
            {
                dialog.dismiss();
            }
            // A null or empty table goes to the generic processing-error dialog at the end.
            if ((result != null) && (result.size() > 0))
            {
                String codeResp = result.get("code");
                String message = result.get("message");
                LogWrapper.i(TAG, "Message : " + message);
                LogWrapper.i(TAG, "CodeResp : " + codeResp);
                
                // The code is compared as a string. "-1" shows the server message as it is; "200"
                // is the success branch; any other code is parsed as an ErrorMapi.
                if (codeResp.equals("-1"))
                {
                    AlertDialog.Builder pesan = new AlertDialog.Builder(regisKupon);
                    pesan.setMessage(message).setCancelable(false)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    alert.dismiss();
                                }
                            });
                    alert = pesan.create();
                    alert.show();
                }
                else if (codeResp.equals("200"))
                {
                    // On the serial-number path the message must be a JSON array of products. For
                    // other types it is an ErrorMapi object whose message decides the outcome.
                    if (voucherType.equalsIgnoreCase("Telkom Voucher"))
                    {
                        try
                        {
                            // JSONArray is used only to test the length; Gson then parses the same
                            // text into ProductList objects. If the text is not an array, the
                            // exception is only logged and no alert appears.
                            JSONArray jsr = new JSONArray(message);
                            if (jsr.length() > 0)
                            {
                                
                                productList = new ArrayList<ProductList>();
                                productList.clear();
                                Gson gson = new Gson();
                                Type listType = new TypeToken<ArrayList<ProductList>>()
                                {
                                }.getType();
                                productList = gson.fromJson(message, listType);
                                
                                // Values captured at click time go with the products to
                                // RegisKuponProduct under these keys.
                                final Bundle b = new Bundle();
                                b.putString("email", email);
                                b.putString("password", password);
                                b.putString("vsn", vsn);
                                b.putString("hrn", hrn);
                                
                                // The list is copied into ProductListParcelable so it can travel
                                // in the Bundle as a single Parcelable.
                                ProductListParcelable pl = new ProductListParcelable();
                                
                                for (int i = 0; i < productList.size(); i++)
                                    pl.add(productList.get(i));
                                b.putParcelable("productList", pl);
                                
                                Intent i = new Intent(getBaseContext(), RegisKuponProduct.class);
                                i.putExtras(b);
                                // Started for a result with request code 0.
                                startActivityForResult(i, 0);
                            }
                            else
                            {
                                // An empty array means the voucher has no products, so only an
                                // explanatory alert is shown.
                                AlertDialog.Builder pesan = new AlertDialog.Builder(regisKupon);
                                pesan.setMessage(R.string.no_prod_avail_voucher).setCancelable(false)
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id)
                                            {
                                                alert.dismiss();
                                            }
                                        });
                                alert = pesan.create();
                                alert.show();
                            }
                        }
                        catch (JSONException e)
                        {
                            LogWrapper.e(TAG, "Exception Occurred : " + e.getMessage(), e);
                        }
                    }
                    else
                    {
                        String alertMessage;
                        Gson gson = new Gson();
                        ErrorMapi er;
                        try
                        {
                            // If parsing fails, the message falls back to "Unknown Error". That
                            // text never matches the success phrase, so OK only dismisses.
                            er = gson.fromJson(message, ErrorMapi.class);
                            alertMessage = er.getMessage();
                        }
                        catch (Exception e)
                        {
                            LogWrapper.e(TAG, "Exception Occurred : " + e.getMessage(), e);
                            alertMessage = "Unknown Error";
                        }
                        // A final copy is needed so the anonymous click listener can capture the
                        // message.
                        final String messageResp = alertMessage;
                        AlertDialog.Builder pesan = new AlertDialog.Builder(regisKupon);
                        pesan.setMessage(alertMessage).setCancelable(false)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        // Success is a case-insensitive match on this exact
                                        // phrase. The screen finishes first, then the statistic is
                                        // sent with the untrimmed coupon code, the trimmed serial
                                        // and the voucher type.
                                        if (messageResp.equalsIgnoreCase("Complete Successfully."))
                                        {
                                            regisKupon.onBackPressed();
                                            Melon.getInstance().submitCouponStatistic(txtKodeKupon.getText().toString(),
                                                    txtSn.getText().toString().trim(), voucherType);
                                        }
                                        else
                                        {
                                            alert.dismiss();
                                        }
                                    }
                                });
                        alert = pesan.create();
                        alert.show();
                    }
                }
                else
                {
                    // Any code other than "-1" or "200": the message is read as an ErrorMapi, and
                    // the same fallback applies when parsing fails.
                    Gson gson = new Gson();
                    ErrorMapi er;
                    String alertMessage;
                    try
                    {
                        er = gson.fromJson(message, ErrorMapi.class);
                        alertMessage = er.getMessage();
                    }
                    catch (Exception e)
                    {
                        LogWrapper.e(TAG, "Exception Occurred : " + e.getMessage(), e);
                        alertMessage = "Unknown Error";
                    }
                    AlertDialog.Builder pesan = new AlertDialog.Builder(regisKupon);
                    pesan.setMessage(alertMessage).setCancelable(false)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    alert.dismiss();
                                }
                            });
                    alert = pesan.create();
                    alert.show();
                }
            }
            else
            {
                // Reached when the lookup returns null or an empty table.
                AlertDialog.Builder pesan = new AlertDialog.Builder(regisKupon);
                pesan.setMessage(R.string.error_processing_req).setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                                alert.dismiss();
                            }
                        });
                alert = pesan.create();
                alert.show();
            }
            
        }
    }
    
    /**
     * Cancels Volley request
     */
    @Override
    protected void onDestroy()
    {
        // Dismisses the Volley progress dialog and cancels any pending request filed under the
        // coupon tag, as the existing comment says.
        if (progressDialog.isShowing() && (progressDialog != null))
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_REGISTERCOUPON_MELON);
        super.onDestroy();
    }
    
    /**
     * Shows/removes the progress bar
     */
    private void showProgress(boolean show)
    {
        // Cancelable state and message are set again on every call. Passing false dismisses only
        // when the dialog is showing.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getApplicationContext().getString(R.string.retrieving_data));
        if (show)
            progressDialog.show();
        else
        {
            if (progressDialog.isShowing() && (progressDialog != null))
                progressDialog.dismiss();
        }
    }
    
    private Response.Listener<Success> successCouponMelonListener()
    {
        return new Response.Listener<Success>()
        {
            
            @SuppressWarnings("unused")
            @Override
            public void onResponse(Success response)
            {
                // The progress dialog is hidden first in both the null and non-null cases.
                showProgress(false);
                if (response != null)
                {
                    // response.message is both displayed and used for the same success-phrase test
                    // as the AsyncTask path.
                    final String msg = response.message;
                    AlertDialog.Builder pesan = new AlertDialog.Builder(RegisKupon.this);
                    pesan.setMessage(msg).setCancelable(false)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    // On a match the screen finishes and the coupon statistic is
                                    // submitted; any other message only closes the alert.
                                    if (msg.equalsIgnoreCase("Complete Successfully."))
                                    {
                                        RegisKupon.this.onBackPressed();
                                        /*
                                         * Submit coupon statistic if the coupon update succeeded
                                         */
                                        Melon.getInstance().submitCouponStatistic(txtKodeKupon.getText().toString(),
                                                txtSn.getText().toString().trim(), voucherType);
                                    }
                                    else
                                    {
                                        alert.dismiss();
                                    }
                                    
                                }
                            });
                    alert = pesan.create();
                    alert.show();
                }
                else
                {
                    // A null response gets the generic processing-error text.
                    AlertDialog.Builder pesan = new AlertDialog.Builder(RegisKupon.this);
                    pesan.setMessage(R.string.error_processing_req).setCancelable(false)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    alert.dismiss();
                                }
                            });
                    alert = pesan.create();
                    alert.show();
                }
            }
        };
    }
    
    private Response.ErrorListener errorCouponMelonListener()
    {
        return new Response.ErrorListener()
        {
            
            @Override
            public void onErrorResponse(VolleyError error)
            {
                showProgress(false);
                String errorMsg;
                // RequestErrorHelper turns the VolleyError into the text shown in the alert.
                errorMsg = RequestErrorHelper.getMessage(error, RegisKupon.this);
                AlertDialog.Builder pesan = new AlertDialog.Builder(RegisKupon.this);
                pesan.setMessage(errorMsg).setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                                alert.dismiss();
                            }
                        });
                alert = pesan.create();
                alert.show();
                
            }
        };
    }
}
