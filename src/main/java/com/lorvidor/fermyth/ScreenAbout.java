/*
 * An Android screen that shows the app version, the total play time and the song count from the
 * local database, with a bottom tab bar, an options menu and a button that opens a pre-filled
 * support email. onCreate builds the view, fills the labels, then reads userId and logStatus from
 * the "login" preferences. Both the shared tab click listener and MenuFunction get these values.
 * The email button goes through onClick to SendEmail, which writes the version label text into the
 * message body.
 */
package com.lorvidor.fermyth;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.http.BaseActivity;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.task.InternetChecking;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Utils;
import com.ixroto.melon.R;

import java.util.List;

public class ScreenAbout extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ScreenAbout";
    /**
     * Both stay 0 unless the "login" preferences hold values, because 0 is also the default passed
     * to getInt.
     */
    private int userId = 0;
    private int logStatus = 0;

    private MenuFunction menuFunction;

    private TodoDbAdapter dbHelper;

    private Button email;
    private TextView version;
    private TextView totalPlay;
    private TextView totalMp3;
    private SharedPreferences pref;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Android requires window features to be requested before setContentView adds content, so
        // this call must stay above the layout line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.screen_about);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.dbHelper = new TodoDbAdapter(this);
        
        TextView Title = (TextView)findViewById(R.id.title_list);
        Title.setText(R.string.about);
        
        final TextView melonWeb = (TextView)findViewById(R.id.melon_web);
        Linkify.addLinks(melonWeb, Linkify.ALL);
        
        final TextView custServ = (TextView)findViewById(R.id.cust_serv);
        Linkify.addLinks(custServ, Linkify.ALL);
        
        version = (TextView)findViewById(R.id.version);
        totalPlay = (TextView)findViewById(R.id.totalPlay);
        totalMp3 = (TextView)findViewById(R.id.totalMp3);
        String versionName = "";
        try {
            // If the package lookup fails, versionName stays empty and the label reads just
            // "Version : ".
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException nnfe) {
            LogWrapper.e(TAG, "NameNotFoundException occurred : " + nnfe.getMessage(), nnfe);
        }
        version.setText("Version : " + versionName);
        
        dbHelper.open();
        final Cursor totaltime = dbHelper.fetchTotalTime();
        // The activity only manages the cursor on releases below API 11; on newer releases this is
        // skipped.
        if (Build.VERSION.SDK_INT < 11)
            startManagingCursor(totaltime);
        // A first row means a stored total exists; column 0 holds it in seconds, which
        // setTotalPlayTime formats as hh:mm:ss.
        if(totaltime.moveToFirst()){  
            LogWrapper.d(TAG, "Database Totalplaytime Exist");
            int ttltime = totaltime.getInt(0);
            setTotalPlayTime(ttltime);
            dbHelper.close();
        }else{
            totalPlay.setText("Total PlayTime : 00:00:00");
        }
        
        dbHelper.close();
        // The adapter is reopened before the song query; the label shows the row count of the
        // fetchAllSong cursor, not a value read from a column.
        dbHelper.open();
        Cursor totalSong = dbHelper.fetchAllSong();
        if (Build.VERSION.SDK_INT < 11)
            startManagingCursor(totalSong);
        totalMp3.setText("Total Song : "+totalSong.getCount());
        dbHelper.close();         
        
        // Mode 0 is Context.MODE_PRIVATE.
        pref = getSharedPreferences("login", 0);
        userId = pref.getInt("userId", 0);
        logStatus = pref.getInt("logStatus", 0);
        // Options-menu handling uses menuFunction, so it has to be built here before any menu item
        // can be picked.
        menuFunction = new MenuFunction(this, this, userId, logStatus);
        MenuList();
        
        email = (Button)findViewById(R.id.email);
        email.setOnClickListener(this);
        
    }
   
    /**
     * One clickListener instance, given the same user state as MenuFunction, is shared by all five
     * tab buttons.
     */
    private void MenuList() {
        clickListener cl = new clickListener(getApplicationContext(), this);
        cl.setUserLog(userId, logStatus);
        
        ImageButton button = (ImageButton)findViewById(R.id.tab_home_melon);
        button.setOnClickListener(cl);
             
        button = (ImageButton)findViewById(R.id.tab_library_melon);
        button.setOnClickListener(cl);
        
        button = (ImageButton)findViewById(R.id.tab_playlist_melon);
        button.setOnClickListener(cl);
        
        button = (ImageButton)findViewById(R.id.tab_playing_melon);
        button.setOnClickListener(cl);
        
        button = (ImageButton)findViewById(R.id.tab_search_melon);
        button.setOnClickListener(cl);
            
    }
    
    @Override
    public void onClick(View v) {
        // Only the email button is handled; clicks from any other view are ignored.
        switch(v.getId()){
        case R.id.email:
            SendEmail();
            break;
        }
    }
    
    private void SendEmail(){
        Intent data = new Intent(Intent.ACTION_SEND);
        data.setType("text/plain");
        data.putExtra(Intent.EXTRA_EMAIL, new String[] { "cs@musicstore.example" });
        data.putExtra(Intent.EXTRA_SUBJECT, "Question about MusicStore for Android Service");
        // Two leading blank lines leave room for the user's message above a block of details: the
        // version label, device brand and model, SDK and release, and the connection type from
        // InternetChecking.
        String isi = "\n\n" +
                "--- Do not erase below content -- \n" +
                "Apps : MusicStore For Android \n"+
                version.getText().toString()+" \n"+
                "Device Name : "+android.os.Build.BRAND+" "+android.os.Build.MODEL+" \n"+
                "OS Version : SDK "+android.os.Build.VERSION.SDK+" Release "+android.os.Build.VERSION.RELEASE+"\n"+
                "Networks type : "+InternetChecking.checkConnectionType()+"\n"+
                "------------------------------- ";
        data.putExtra(Intent.EXTRA_TEXT, isi);
        
        // prefer the Gmail app when it is installed
        PackageManager pm = getPackageManager();
        List<ResolveInfo> matches = pm.queryIntentActivities(data, 0);
        ResolveInfo best = null;
        // Every match is checked and the last one wins. For example, if two handlers have a
        // package ending in ".gm" or a class name containing "gmail", the later one in the list is
        // chosen.
        for (ResolveInfo info : matches)
            if (info.activityInfo.packageName.endsWith(".gm") ||
                info.activityInfo.name.toLowerCase().contains("gmail")) best = info;
        // When nothing matches, no component is set and the system resolves the ACTION_SEND intent
        // as usual.
        if (best != null)
            data.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        startActivity(data);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        
        return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the About entry (this screen) and the song, playlist, scan and sleep entries from
        // the shared main menu before the base class prepares it.
        Utils.removeMenuItem(
                menu,
                R.id.menu_about,
                R.id.menu_add_song,
                R.id.menu_create_playlist,
                R.id.menu_scan_sd,
                R.id.menu_sleep
        );
        
        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items handled here return true; any other id is passed to the base class and its result
        // is returned.
        boolean result = true;
        switch (item.getItemId()) {
        case R.id.menu_home:        
            menuFunction.doMenuMelon();
            break;
        case R.id.menu_setting:
        	menuFunction.doMenuSetting();
        	break;
        case R.id.menu_close:
        	menuFunction.doMenuClose();
        	break;
        default:
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
    
    public void setTotalPlayTime(int currentTime){        
        
        String time;
        
        // Integer division already rounds down, so Math.floor has no further effect for
        // non-negative input. For example, 3725 seconds gives hour 1, left 125, minute 2 and
        // second 5, shown as 01:02:05.
        int hour = (int) Math.floor( currentTime / 3600 );
        int left = currentTime - ( hour*3600 );
        int minute = (int) Math.floor( left / 60 );
        int second = left % 60;
        
        String hh = Integer.toString( hour );
        String mm = Integer.toString( minute );
        String ss = Integer.toString( second );
        
        // Each part is padded to at least two digits; an hour count of 100 or more shows all of
        // its digits.
        if( hour < 10 ) {
            hh = "0" + hh;
        }

        if( minute < 10 ) {
            mm = "0" + mm;
        }

        if( second < 10 ) {
            ss = "0" + ss;
        }

        time = "Total Playtime : " +hh + ":" + mm + ":" + ss;
        totalPlay.setText(time); 
    }
}
