/*
 * Launch screen that clears leftover download and playback state and makes sure a settings row
 * exists. It then runs a progress bar for roughly three seconds before deciding where to go. A
 * Timer task sends a message every 30 ms to a main-thread Handler, and each message advances the
 * bar; the message sent once the counter reaches 99 triggers the login decision. With a
 * connection, a stored user with auto-login set is authenticated through MelonRequestManager,
 * otherwise the Login dialog is shown; without a connection MainSwitch opens as a guest. onStop
 * cancels the timer and onRestart resumes it if the bar has not finished.
 */
package com.lorvidor.http;

import android.app.Activity;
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
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorvidor.bean.DataList;
import com.lorvidor.bean.ErrorMapi;
import com.lorvidor.db.PromoDBHelper;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.lib.Base64;
import com.lorvidor.lib.Connection;
import com.lorvidor.lib.TaskListener;
import com.lorvidor.network.MelonRequestManager;
import com.lorvidor.network.RequestManager;
import com.lorvidor.task.InternetChecking;
import com.lorvidor.task.PostLoginTask;
import com.lorvidor.util.LogWrapper;
import com.ixroto.melon.Melon;
import com.ixroto.melon.R;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class Splash extends BaseActivity implements TaskListener {

    private final static String TAG = "Splash";
    private TodoDbAdapter dbHelper;

    private ProgressBar myProgressBar;
    private Timer progressTimer;
    private Handler myHandle;
    /**
     * Written on the main thread by the Handler and read on the Timer thread by ProgressUpdater,
     * hence volatile. progressDone is likewise set on the Timer thread and read in onRestart.
     */
    private volatile int myProgress = 0;
    private volatile boolean progressDone = false;
    private static final int PROGRESS_COMPLETED = 1;
    private Activity activity;
    /**
     * Created in onCreate with MainSwitch as the target, and replaced with a fresh instance before
     * each auto-login so that its success and error listeners are the ones passed to authUser.
     */
    private Login login;
    private AlertDialog alert;
    /**
     * Saved into the "login" preferences by onTaskCompleted together with logStatus 1.
     */
    private int userId = 0;
    private InternetChecking checkInternet;
    public static Connection conn = new Connection();

    static {
        // Runs once, when the class is first initialised, so the native library is loaded before
        // any Splash instance runs; if the library cannot be found, class initialisation fails
        // with UnsatisfiedLinkError.
        System.loadLibrary("maoma_server");
        LogWrapper.d(TAG, "Loaded Xsync Native Lib");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogWrapper.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.splash);
        PromoDBHelper pdb = new PromoDBHelper(getApplicationContext());
        pdb.trimPromo();
        checkInternet = new InternetChecking(this);
        dbHelper = new TodoDbAdapter(this);
        dbHelper.open();
        Cursor c = dbHelper.getSetting();
        // Only on devices below Honeycomb is the cursor handed to the activity to manage; on newer
        // ones it is left unmanaged.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
        	startManagingCursor(c);
		}
        // An existing first row means settings were saved before; otherwise one default row is
        // created, so that later reads find a row.
        if (c.moveToFirst()) {
            LogWrapper.d(TAG, "Setting exist");
        } else {
            dbHelper.createSetting(1,20,128);
            LogWrapper.d(TAG, "Setting created");
        }
        dbHelper.close();

        // Every launch empties the song-download table and resets the "download" status to 0 and
        // the "playing" status to the string "false", so state from an earlier run does not carry
        // over. commit writes synchronously, so the values are stored before onCreate continues.
        dbHelper.open();
        dbHelper.deleteAllSongDownload();
        dbHelper.close();

        SharedPreferences download = getSharedPreferences("download", 0);
        download.edit().putInt("status", 0).commit();

        SharedPreferences playing = getSharedPreferences("playing", 0);
        playing.edit().putString("status", "false").commit();


        activity = this;
        login = new Login(this, this, MainSwitch.class, 0, null);


        myProgressBar = (ProgressBar) findViewById(R.id.progress_splash_ixroto);
        myProgressBar.invalidate();

        // Created on the main thread, so handleMessage runs there and may touch the progress bar.
        // Every message, including the final one, adds one to myProgress.
        myHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                LogWrapper.d(TAG, "Progress : " + myProgress);
                LogWrapper.d(TAG, "MSG What : " + msg.what);
                myProgress++;
                myProgressBar.setProgress(myProgress);


                // Handled once, because ProgressUpdater cancels the timer in the same run that
                // sends this code, so no further ticks follow.
                if (msg.what == PROGRESS_COMPLETED) {
                    LogWrapper.d(TAG, "Progress Completed");

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (checkInternet.isInternetOn()) {

                                dbHelper.open();
                                Cursor c = dbHelper.getUser();
                                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                	startManagingCursor(c);
                        		}
                                // Columns 1, 2 and 7 of the first user row give the stored user
                                // name, the credential passed to authUser and the auto-login flag.
                                // Only a flag of 1 skips the login dialog; a missing row also
                                // shows it.
                                if (c.moveToFirst()) {
                                    String user = c.getString(1);
                                    String toEnc = c.getString(2);
                                    int autologin = c.getInt(7);

                                    LogWrapper.d(TAG, "Auto Login : "+c.getInt(7));
                                    if (autologin == 1) {
                                        login = new Login(Splash.this, Splash.this, MainSwitch.class, 0, null);
                                        // The request is tagged "melon.auth.user", the same tag
                                        // that onDestroy cancels.
                                        MelonRequestManager.getInstance().authUser(login.successLoginListener(), login.errorLoginListener(), user, toEnc, "melon.auth.user");
                                    } else {
                                        login.show();
                                    }
                                } else {
                                    login.show();
                                }
                                dbHelper.close();
                            } else {
                                Toast.makeText(Splash.this, R.string.no_internet_conn, Toast.LENGTH_SHORT).show();
                                Bundle bundle = new Bundle();

                                bundle.putInt("userId", 0);
                                bundle.putInt("logStatus", 0);
                                bundle.putInt("logClose", 1);
                                Intent myIntent = new Intent(Splash.this, MainSwitch.class);
                                myIntent.putExtras(bundle);
                                startActivityForResult(myIntent, 0);
                                finish();
                            }

                        }
                    });

                }


            }
        };
        // Starts at once and repeats every 30 ms. Since each tick adds one and completion is
        // declared at 99, the bar fills after about 100 ticks, roughly three seconds.
        progressTimer = new Timer();
        ProgressUpdater prgUpdtr = new ProgressUpdater();
        progressTimer.schedule(prgUpdtr, 0, 30);


    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogWrapper.d(TAG, "onRestoreInstanceState");

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        LogWrapper.d(TAG, "onRestart");

        super.onRestart();
        // A cancelled Timer cannot be rescheduled, so a new one is created. myProgress keeps its
        // value, so the bar resumes where onStop halted it.
        if (!progressDone) {
            progressTimer = new Timer();
            progressTimer.schedule(new ProgressUpdater(), 0, 30);
        }
    }

    @Override
    protected void onStart() {
        LogWrapper.d(TAG, "onStart");

        super.onStart();
    }

    @Override
    protected void onResume() {
        LogWrapper.d(TAG, "onResume");

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogWrapper.d(TAG, "onSaveInstanceState");

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        LogWrapper.d(TAG, "onPause");

        super.onPause();
    }

    @Override
    protected void onStop() {
        LogWrapper.d(TAG, "onStop");

        super.onStop();
        // Cancelling while the splash is hidden stops the progress, and with it the login
        // decision, from advancing in the background.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        LogWrapper.d(TAG, "onDestroy");

        // Asks RequestManager to cancel requests tagged "melon.auth.user", the tag used by the
        // auto-login call in the handler.
        RequestManager.getInstance().cancelPendingRequests("melon.auth.user");
        super.onDestroy();
    }

    /**
     * Opens MainSwitch as a guest (userId 0, logStatus 0, logClose 1) and finishes the splash.
     * Unlike the other guest paths, it uses startActivity rather than startActivityForResult.
     */
    public void out() {
        Bundle bundle = new Bundle();

        bundle.putInt("userId", 0);
        bundle.putInt("logStatus", 0);
        bundle.putInt("logClose", 1);
        Intent myIntent = new Intent(Splash.this, MainSwitch.class);
        myIntent.putExtras(bundle);
        startActivity(myIntent);
        finish();

    }

    /**
     * Runs on the Timer's background thread, so it only sends messages; the bar itself is changed
     * by myHandle on the main thread.
     */
    private class ProgressUpdater extends TimerTask {

        @Override
        public void run() {
            Message msg = myHandle.obtainMessage();
            // Example: after 99 handled ticks myProgress is 99, so the next run cancels the timer,
            // sets progressDone and sends PROGRESS_COMPLETED, which the handler raises to 100.
            if (myProgress >= 99) {
                progressTimer.cancel();
                progressDone = true;
                msg.what = PROGRESS_COMPLETED;
            }
            myHandle.sendMessage(msg);

        }

    }

    /**
     * Records a login by saving the userId field and logStatus 1 in the "login" preferences, then
     * opens MainSwitch with logClose 1 and finishes. response and responseType are not read.
     */
    @Override
    public void onTaskCompleted(Object response, int responseType) {

        Bundle bundle = new Bundle();

        SharedPreferences prefs = getSharedPreferences("login", 0);
        prefs.edit().putInt("userId", userId).putInt("logStatus", 1).commit();
        bundle.putInt("logClose", 1);
        Intent myIntent = new Intent(Splash.this, MainSwitch.class);
        myIntent.putExtras(bundle);
        startActivityForResult(myIntent, 0);
        finish();

    }

    /**
     * Posts the user name and the Base64-encoded password to the URL given as the first execute
     * argument, with a non-cancelable progress dialog showing meanwhile, then acts on the reply
     * according to its "code" entry.
     */
    private class LoginTask extends AsyncTask<String, Void, Hashtable<String,String>> {

        private final ProgressDialog dialog = new ProgressDialog(Splash.this);

        private String TAG = LoginTask.class.getName();
        private String username, password;
        private int autologin;

        public LoginTask(String username, String password, int autologin) {

            this.username = username;
            this.password = password;
            this.autologin = autologin;
        }

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage(getString(R.string.retrieving_data));
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        @Override
        protected Hashtable<String,String> doInBackground(String... urls) {

            String[] s = {username, Base64.encodeBytes(password.getBytes())};

            LogWrapper.d(TAG, "Login - Authenticate done!");
            LogWrapper.d(TAG, "URLmapi : " + urls[0]);

            return conn.httpMelonLoginPost(urls[0], s);

        }

        @Override
        protected void onPostExecute(final Hashtable<String,String> ins) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }

            // A null or empty table counts as no usable reply and leads to the generic
            // processing-error dialog at the end.
            if (ins != null && ins.size() > 0) {

                String codeResp = ins.get("code");
                String message = ins.get("message");

                LogWrapper.d(TAG, "Message : " + message);
                LogWrapper.d(TAG, "CodeResp : " + codeResp);

                // Code "-1" shows the server's message as it is, and "200" carries a JSON
                // DataList. Any other code is parsed as an ErrorMapi, with the unknown-error text
                // used when that parse throws.
                if (codeResp.equals("-1")) {

                    AlertDialog.Builder pesan = new AlertDialog.Builder(Splash.this);
                    pesan
                            .setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok,
                                     new DialogInterface.OnClickListener() {
                                         public void onClick(DialogInterface dialog, int id) {
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("userId", 0);
                                            bundle.putInt("logStatus", 0);
                                            bundle.putInt("logClose", 1);
                                            Intent myIntent = new Intent(((AlertDialog) dialog).getContext(), MainSwitch.class);
                                            myIntent.putExtras(bundle);
                                            startActivityForResult(myIntent, 0);
                                            finish();
                                         }
                                     }


                            );
                    alert = pesan.create();
                    alert.show();

                } else if (codeResp.equals("200")) {

                    Gson gson = new Gson();
                    DataList objs = gson.fromJson(message, DataList.class);
                    // A login counts only with status "A" and a positive user id. The profile is
                    // then copied into Melon.userBean and PostLoginTask takes over, with this
                    // activity passed as its listener and progress owner.
                    if (objs.getStatus().equals("A")) {
                        userId = objs.getUserId();
                        if (userId > 0) {
                            Melon.userBean.setUsrEmail(objs.getEmail());
                            Melon.userBean.setUsrGender(objs.getGender());
                            Melon.userBean.setUsrNickname(objs.getNickname());
                            Melon.userBean.setUsrStatus(objs.getStatus());
                            Melon.userBean.setUsrUserID(objs.getUserId());
                            Melon.userBean.setUsrPassword(Base64.encodeBytes(password.getBytes()));
                            PostLoginTask postTask = new PostLoginTask(Splash.this, username, password, autologin, Splash.this, objs, dbHelper, new ProgressDialog(Splash.this));
                            postTask.execute();

                        } else {
                            AlertDialog.Builder pesan = new AlertDialog.Builder(Splash.this);
                            pesan
                                    .setMessage(R.string.uname_pass_not_match)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.ok,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putInt("userId", 0);
                                                    bundle.putInt("logStatus", 0);
                                                    bundle.putInt("logClose", 1);
                                                    Intent myIntent = new Intent(((AlertDialog) dialog).getContext(), MainSwitch.class);
                                                    myIntent.putExtras(bundle);
                                                    startActivityForResult(myIntent, 0);
                                                    finish();

                                                }
                                            }


                                    );
                            alert = pesan.create();
                            alert.show();
                        }
                    } else {
                        AlertDialog.Builder pesan = new AlertDialog.Builder(Splash.this);
                        pesan
                                .setMessage(R.string.inactive_user)
                                .setCancelable(false)
                                .setPositiveButton(R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("userId", 0);
                                                bundle.putInt("logStatus", 0);
                                                bundle.putInt("logClose", 1);
                                                Intent myIntent = new Intent(((AlertDialog) dialog).getContext(), MainSwitch.class);
                                                myIntent.putExtras(bundle);
                                                startActivityForResult(myIntent, 0);
                                                finish();

                                            }
                                        }


                                );
                        alert = pesan.create();
                        alert.show();
                    }

                } else {
                    String alertMessage;
                    Gson gson = new Gson();
                    try {
                        ErrorMapi objs = gson.fromJson(message, ErrorMapi.class);
                        alertMessage = objs.getMessage();
                    } catch (Exception e) {
                        LogWrapper.e(TAG, "JSON Error Occurred : " + e.getMessage(), e);
                        alertMessage = getString(R.string.unknown_error);
                    }

                    AlertDialog.Builder pesan = new AlertDialog.Builder(Splash.this);
                    pesan
                            .setMessage(alertMessage)
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("userId", 0);
                                            bundle.putInt("logStatus", 0);
                                            bundle.putInt("logClose", 1);
                                            Intent myIntent = new Intent(((AlertDialog) dialog).getContext(), MainSwitch.class);
                                            myIntent.putExtras(bundle);
                                            startActivityForResult(myIntent, 0);
                                            finish();

                                        }
                                    }


                            );
                    alert = pesan.create();
                    alert.show();
                }

            } else {

                // Each failure dialog is non-cancelable, and its OK button opens MainSwitch as a
                // guest and finishes the splash.
                AlertDialog.Builder pesan = new AlertDialog.Builder(Splash.this);
                pesan
                        .setMessage(R.string.error_processing_req)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("userId", 0);
                                        bundle.putInt("logStatus", 0);
                                        bundle.putInt("logClose", 1);
                                        Intent myIntent = new Intent(((AlertDialog) dialog).getContext(), MainSwitch.class);
                                        myIntent.putExtras(bundle);
                                        startActivityForResult(myIntent, 0);
                                        finish();

                                    }
                                }


                        );
                alert = pesan.create();
                alert.show();

            }


        }


    }


}
