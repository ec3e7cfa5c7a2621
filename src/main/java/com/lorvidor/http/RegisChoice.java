/*
 * Shows a full-screen, title-less dialog where the user picks one of five radio options and then
 * either continues or backs out. On confirm, the checked radio id becomes an index from 0 to 4,
 * this dialog closes, and a follow-up dialog built with the same activity, context and index is
 * shown. Cancel and the Back key share one exit path. That path checks the exact class of the host
 * activity and then either only dismisses, also finishes the activity, or clears the stored login
 * state and restarts MainSwitch.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;

import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.VersionUtil;
import com.ixroto.melon.Melon;
import com.ixroto.melon.R;

public class RegisChoice extends Dialog implements android.view.View.OnClickListener
{
    
    private static final String TAG = "RegisChoice";
    private Button btnRegis;
    private Button cancel;
    private RadioGroup rg;
    private Context context;
    /**
     * Host activity. Its runtime class picks the exit behaviour in onBackPressed, and it is passed
     * on to the follow-up dialog.
     */
    private Activity activity;
    
    public RegisChoice(Activity activity, Context context)
    {
        super(context, R.style.DialogTheme);
        this.activity = activity;
        this.context = context;
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.regis_choice);
        setCancelable(true);
        
        // The size comes from the window service of the shared getInstance() object, not from this
        // dialog's context. When VersionUtil.isFroyo() returns false, width and height stay 0 and
        // are written into the layout params as they are.
        WindowManager wm = (WindowManager) Melon.getInstance().getSystemService(Context.WINDOW_SERVICE);
        int width = 0;
        int height = 0;
        if (VersionUtil.isFroyo())
        {
            width = wm.getDefaultDisplay().getWidth();
            height = wm.getDefaultDisplay().getHeight();
        }
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The current attributes are copied first so the theme's other window settings survive;
        // only width and height are replaced.
        lp.copyFrom(getWindow().getAttributes());
        lp.width = width;
        lp.height = height;
        getWindow().setAttributes(lp);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        btnRegis = (Button) findViewById(R.id.btnRegis);
        cancel = (Button) findViewById(R.id.cancel);
        rg = (RadioGroup) findViewById(R.id.regChoice);
        
        btnRegis.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        if (v == btnRegis)
        {
            // get selected radio button from radioGroup
            int selectedId = rg.getCheckedRadioButtonId();
            SMSRegisDisclaimerIndosat disclaimerPopup;
            // Each radio id maps to a fixed index: radio0 gives 0 and radio4 gives 4. The next
            // dialog is built before dismiss() is called. When nothing is checked,
            // getCheckedRadioButtonId returns -1, which falls to default and only dismisses.
            switch (selectedId)
            {
                case R.id.radio0:
                    LogWrapper.d(TAG, "HARIAN_TYPE");
                    disclaimerPopup = new SMSRegisDisclaimerIndosat(activity, context, 0);
                    dismiss();
                    disclaimerPopup.show();
                    break;
                case R.id.radio1:
                    LogWrapper.d(TAG, "HARIAN2_TYPE");
                    disclaimerPopup = new SMSRegisDisclaimerIndosat(activity, context, 1);
                    dismiss();
                    disclaimerPopup.show();
                    break;
                case R.id.radio2:
                    LogWrapper.d(TAG, "MINGGUAN_TYPE");
                    disclaimerPopup = new SMSRegisDisclaimerIndosat(activity, context, 2);
                    dismiss();
                    disclaimerPopup.show();
                    break;
                case R.id.radio3:
                    LogWrapper.d(TAG, "MINGGUAN2_TYPE");
                    disclaimerPopup = new SMSRegisDisclaimerIndosat(activity, context, 3);
                    dismiss();
                    disclaimerPopup.show();
                    break;
                case R.id.radio4:
                    LogWrapper.d(TAG, "BULANAN_TYPE");
                    disclaimerPopup = new SMSRegisDisclaimerIndosat(activity, context, 4);
                    dismiss();
                    disclaimerPopup.show();
                    break;
                default:
                    dismiss();
                    break;
            }
        }
        else if (v == cancel)
        {
            // Cancel goes through the Back path so both exits behave the same way.
            onBackPressed();
        }
    }
    
    @Override
    public void onBackPressed()
    {
        // The match uses equals on the class, so a subclass of Splash, DownloadHistory or
        // MyPlayList falls through to the plain dismiss branch.
        if (activity.getClass().equals(Splash.class))
        {
            dismiss();
            Bundle bundle = new Bundle();
            SharedPreferences prefs = context.getSharedPreferences("login", Context.MODE_PRIVATE);
            // commit() writes userId 0 and logStatus 0 synchronously to the "login" preferences,
            // the same keys RegisKupon reads at startup. The user is therefore seen as logged out
            // before MainSwitch starts.
            prefs.edit().putInt("userId", 0).putInt("logStatus", 0).commit();
            bundle.putInt("logClose", 1);
            Intent myIntent = new Intent(context, MainSwitch.class);
            // With CLEAR_TOP, if MainSwitch is already in the task, the activities above it are
            // removed and it receives the logClose extra.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myIntent.putExtras(bundle);
            context.startActivity(myIntent);
            activity.finish();
        }
        else if (activity.getClass().equals(DownloadHistory.class))
        {
            dismiss();
            activity.finish();
        }
        else if (activity.getClass().equals(MyPlayList.class))
        {
            dismiss();
            activity.finish();
        }
        else
            dismiss();
    }
    
}
