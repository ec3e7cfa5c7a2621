/*
 * Carries out the app's menu actions for whichever activity creates it. Each action either starts
 * another screen with a Bundle holding userId and logStatus, edits the "login", "sleep" or
 * "download" shared preferences, or opens a dialog. Playlist actions send MelonRequestManager
 * requests whose Volley listeners come from the private success and error factory methods; each
 * listener hides the shared progressDialog through showProgress and then shows an alert or toast,
 * often restarting the current activity class to reload it. An HTTP 403 from the server leads to
 * cekUser, which either re-authenticates silently through the Login listeners or shows the login
 * screen. The inner dialog and AsyncTask classes read and write the outer fields (userId, alert,
 * statusSleep, progressDialog), so they share one state per MenuFunction instance.
 */
package com.lorvidor.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lorvidor.bean.ErrorMapi;
import com.lorvidor.bean.PlayListAdapterDialog;
import com.lorvidor.bean.Song;
import com.lorvidor.bean.SongAdapter;
import com.lorvidor.bean.SongAdapterList;
import com.lorvidor.bean.SongParcelable;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.ScreenAbout;
import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.http.Login;
import com.lorvidor.http.MainSwitch;
import com.lorvidor.http.MyPlayList;
import com.lorvidor.http.Setting;
import com.lorvidor.http.SongDetail;
import com.lorvidor.http.Splash;
import com.lorvidor.lib.Base64;
import com.lorvidor.lib.TaskListener;
import com.lorvidor.network.MelonRequestManager;
import com.lorvidor.network.RequestManager;
import com.lorvidor.network.request.AddMyPlaylistRequest;
import com.lorvidor.network.request.MyPlaylistsRequest;
import com.lorvidor.network.request.UpdateMyPlaylistRequest;
import com.lorvidor.network.result.DataList;
import com.lorvidor.network.result.DataLists;
import com.lorvidor.network.result.Success;
import com.lorvidor.task.InternetChecking;
import com.lorvidor.util.FilenameFilterManager;
import com.lorvidor.util.LogWrapper;
import com.ixroto.melon.Melon;
import com.ixroto.melon.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class responsible for processing each item at Menu
 */
public class MenuFunction implements TaskListener {
    /**
     * Log tag for LogWrapper calls made by the outer class; the inner AsyncTask classes declare
     * their own TAG from their class names, which shadows this one inside them.
     */
    private static final String TAG = "MenuFunction";

    /**
     * Holds the most recently created AlertDialog; many flows overwrite it. The playlist picker
     * built in doMenuAddToPlaylist dismisses itself through this field, so the picker has to be
     * the last dialog assigned here before a row is tapped.
     */
    private AlertDialog alert;
    /**
     * Context for dialogs, toasts, preferences and intents; the constructor takes it separately
     * from activity, so the two are not assumed to be the same object.
     */
    private Context context;
    private Activity activity;
    /**
     * Connectivity checker used only by the AsyncTask classes before they make a direct HTTP call;
     * when it reports offline, the task returns its failure value without calling the server.
     */
    private InternetChecking checkInternet;
    /**
     * Created once and opened and closed around each query, so no method should expect the
     * database to stay open after another method returns.
     */
    private TodoDbAdapter dbHelper;
    /**
     * Reused by doMenuNowPlaying for two queries in a row; the first cursor is closed before the
     * field is replaced.
     */
    private Cursor cursor;
    /**
     * Login helper bound to the hosting activity; cekUser uses its show() and its success and
     * error listeners to restore a session after a 403.
     */
    private Login login;
    /**
     * Put into every Bundle passed to the next screen and into every playlist request; LoginTask
     * can overwrite it after a login response.
     */
    private int userId;
    /**
     * Passed through to the next screens unchanged; doMenuClose resets the stored preference to 0
     * but this field keeps its value.
     */
    private int logStatus;
    /**
     * Volley request tags, one per playlist operation; the create and rename dialogs cancel
     * pending requests by tag when they close, so each operation's tag has to match the one its
     * request was sent with.
     */
    public final String REQUEST_TAG_MYPLAYLIST_LOAD = "melon.playlist.my.load";
    public final String REQUEST_TAG_ADDMYPLAYLIST = "melon.playlist.my.add";
    public final String REQUEST_TAG_RMVMYPLAYLIST = "melon.playlist.my.remove";
    public final String REQUEST_TAG_EDITMYPLAYLIST = "melon.playlist.my.edit";
    public final String REQUEST_TAG_SHAREMYPLAYLIST = "melon.playlist.my.share";
    public final String REQUEST_TAG_SCRAPMYPLAYLIST = "melon.playlist.my.scrap";

    /**
     * Base directory for downloaded songs on external storage; doMenuNowPlaying and
     * showAddSongToPlaylist build file names under it from the song id.
     */
    private String PATH = Environment.getExternalStorageDirectory()
            + "/download/ixroto/";
    /**
     * Gets a Song added for every row each time showAddSongToPlaylist runs; nothing in this class
     * clears it, so repeated calls keep adding to it.
     */
    private SongParcelable dataParcer = new SongParcelable();
    /**
     * Sleep-timer state for this instance only: "" or "no" puts the sleep dialog in start mode,
     * "yes" in stop mode. It is not read from preferences, so a new MenuFunction always starts in
     * start mode.
     */
    private String statusSleep = "";
    /**
     * One progress dialog shared by every showProgress call and by the dismiss methods of the
     * create and rename dialogs, which set it to null after hiding it.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Class Constructor
     *
     * @param context  calling context
     * @param activity calling activity
     * @param userId   user id
     * @param logStatus login status
     */
    public MenuFunction(Context context, Activity activity, int userId, int logStatus) {
        this.context = context;
        this.activity = activity;
        this.userId = userId;
        this.logStatus = logStatus;
        // The database adapter is opened lazily by each method rather than here, so constructing
        // MenuFunction performs no database work.
        dbHelper = new TodoDbAdapter(context);
        checkInternet = new InternetChecking(activity);
        // Login receives the activity twice plus its class, so that after re-authentication it can
        // return to the same screen type the user was on.
        login = new Login(activity, activity, activity.getClass(), 0, null);
        // The only place the shared progress dialog is created; showProgress reuses this instance
        // and never creates a new one.
        progressDialog = new ProgressDialog(activity);
    }

    /**
     * Show a MainSwitch screen
     */
    public void doMenuMelon() {
        Bundle bundle = new Bundle();
        // The same userId and logStatus that this object was built with are forwarded, so
        // MainSwitch opens for the session this menu belongs to.
        bundle.putInt("userId", userId);
        bundle.putInt("logStatus", logStatus);
        // logClose is set to 1 here; FLAG_ACTIVITY_CLEAR_TOP brings an existing MainSwitch forward
        // and removes the activities above it from the back stack.
        bundle.putInt("logClose", 1);
        Intent myIntent = new Intent(context, MainSwitch.class);
        myIntent.putExtras(bundle);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(myIntent);
    }

    /**
     * Clears the login and sleep settings and returns to the MainSwitch screen
     */
    public void doMenuClose() {
        // A "download" preference status of 1 means a download is flagged as running, so the user
        // must confirm before being logged out; any other value logs out at once in the else
        // branch.
        if (context.getSharedPreferences("download", Context.MODE_PRIVATE).getInt("status", 0) == 1) {
            AlertDialog.Builder pesan = new AlertDialog.Builder(context);
            pesan.setMessage(R.string.download_still_run_prompt)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int id) {
                                    NotificationManager mNM;
                                    String ns = Context.NOTIFICATION_SERVICE;
                                    mNM = (NotificationManager) context
                                            .getSystemService(ns);
                                    // Cancels the notification posted with id 285 so that it does
                                    // not stay visible after the session ends.
                                    mNM.cancel(285);
                                    // Sets the stored userId and logStatus to 0 and switches the
                                    // sleep timer off; commit writes synchronously, so MainSwitch
                                    // reads the cleared values when it starts.
                                    context.getSharedPreferences(
                                            "login",
                                            Context.MODE_PRIVATE)
                                            .edit()
                                            .putInt("userId",
                                                    0)
                                            .putInt("logStatus",
                                                    0).commit();
                                    context.getSharedPreferences(
                                            "sleep",
                                            Context.MODE_PRIVATE)
                                            .edit()
                                            .putInt("sleeptime",
                                                    0)
                                            .putInt("sleepStat",
                                                    0).commit();
                                    Bundle bundle = new Bundle();
                                    // The Bundle still carries this object's userId and logStatus,
                                    // not the zeroed preference values written just above.
                                    bundle.putInt("userId", userId);
                                    bundle.putInt("logStatus", logStatus);
                                    Intent myIntent = new Intent(context, MainSwitch.class);
                                    myIntent.putExtras(bundle);
                                    myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    activity.startActivity(myIntent);
                                }
                            })
                    .setNegativeButton(R.string.no,
                            new DialogInterface.OnClickListener() {
                                // Choosing no leaves the session, the preferences and the download
                                // untouched.
                                public void onClick(
                                        DialogInterface dialog,
                                        int id) {
                                }
                            });
            alert = pesan.create();
            alert.show();
        } else {
            // No download is flagged, so the same logout steps as the confirmed branch run without
            // asking.
            context.getSharedPreferences("login",
                    Context.MODE_PRIVATE).edit().putInt("userId", 0)
                    .putInt("logStatus", 0).commit();
            context.getSharedPreferences("sleep",
                    Context.MODE_PRIVATE).edit().putInt("sleeptime", 0)
                    .putInt("sleepStat", 0).commit();
            Bundle bundle = new Bundle();
            bundle.putInt("userId", userId);
            bundle.putInt("logStatus", logStatus);
            Intent myIntent = new Intent(context, MainSwitch.class);
            myIntent.putExtras(bundle);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(myIntent);
        }
    }

    /**
     * Show Now Playing screen
     */
    public void doMenuNowPlaying() {
        // Builds the SongDetail Bundle from the first now-playing row, then walks the full playing
        // list to find that song's index and pass it as pos.
        int position = 0;
        int currentId = 0;
        int index = 0;
        dbHelper.open();
        cursor = dbHelper.fetchNowPlaying();
        // startManagingCursor is called only below Honeycomb; on later versions the cursor is
        // released only by the explicit close further down.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            activity.startManagingCursor(cursor);
        }
        Bundle bundle = new Bundle();
        // When there is no now-playing row, currentId stays 0 and the Bundle gets no songId or
        // file data; the second loop then sets pos only if a playing row has id 0.
        if (cursor.moveToFirst()) {
            bundle.putInt("songId", cursor.getInt(0));
            currentId = cursor.getInt(0);
            // A non-empty column 5 is used as the song's file name. Column 12 must then hold two
            // parts separated by a colon, because both part 0 (slfFile) and part 1 (fullTrack) are
            // read.
            String file = cursor.getString(5);
            if (!file.equalsIgnoreCase("")) {
                bundle.putString("fileName", file);
                bundle.putString("slfFile", cursor.getString(12)
                        .split(":")[0]);
                bundle.putString("fullTrack", cursor.getString(12)
                        .split(":")[1]);
            } else {
                // With no stored file name, one is built from PATH, the song id, a dash and the
                // cleaned song name; for song 7 it is PATH + "7-" + the cleaned name.
                bundle.putString("fileName", PATH + cursor.getInt(0) + "-"
                        + FilenameFilterManager.getCleanFileName(cursor.getString(1), false));
            }
            bundle.putString("songName", cursor.getString(1));
            bundle.putString("albumName", cursor.getString(7));
            bundle.putString("artistName", cursor.getString(3));
            bundle.putInt("albumID", cursor.getInt(6));
        }
        // The first cursor and connection are closed before reopening, because the field is reused
        // for the second query.
        cursor.close();
        dbHelper.close();

        dbHelper.open();
        cursor = dbHelper.fetchAllPlaying();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            activity.startManagingCursor(cursor);
        }
        // index counts the rows; pos becomes the index of the row whose id equals currentId. With
        // rows 5, 9, 12 and currentId 12, pos is 2. If no row matches, pos is not put in the
        // Bundle.
        if (cursor.moveToFirst()) {
            do {
                if (currentId == cursor.getInt(0)) {
                    position = index;
                    bundle.putInt("pos", position);
                }
                index++;
            } while (cursor.moveToNext());
            dbHelper.close();
            cursor.close();
            // restart 0 is sent every time SongDetail is opened from this menu.
            bundle.putInt("restart", 0);
            Intent myIntent = new Intent(context, SongDetail.class);
            myIntent.putExtras(bundle);
            // setFlags replaces all flags instead of adding to them, so after the next call only
            // FLAG_ACTIVITY_REORDER_TO_FRONT is set on the intent.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(myIntent);
        } else {
            // The playing list is empty, so no screen is opened and the user is asked to pick a
            // song first.
            Toast.makeText(context, R.string.select_song_to_play,
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Show about screen
     */
    public void doMenuAbout() {
        Intent myIntent = new Intent(context, ScreenAbout.class);
        activity.startActivity(myIntent);
    }

    /**
     * Show setting screen
     */
    public void doMenuSetting() {
        Bundle bundle = new Bundle();
        bundle.putInt("userId", userId);
        bundle.putInt("logStatus", logStatus);
        Intent myIntent = new Intent(context, Setting.class);
        myIntent.putExtras(bundle);
        activity.startActivity(myIntent);
    }

    /**
     * SelectAll option menu
     *
     * @param dataSelected list of selected song
     * @param names        list of song
     * @param lv           object of ListView
     */
    public void doMenuSelectAll(ArrayList<DataList> dataSelected,
            ArrayList<DataList> names, ListView lv) {
        // Marks each item in names that is not yet in dataSelected and appends it, so a second
        // call adds no duplicates; contains relies on DataList.equals.
        Boolean selectAll = true;
        for (int i = 0; i < names.size(); i++) {
            if (!dataSelected.contains(names.get(i))) {
                names.get(i).setCheckBefore(true);
                dataSelected.add(names.get(i));
            }
        }
        // A fresh SongAdapter with selectAll true is attached so that every row redraws with its
        // checkbox set; the caller's lists are changed in place.
        SongAdapter adapter1 = new SongAdapter(activity, names, selectAll, false);
        adapter1.notifyDataSetChanged();
        lv.setAdapter(adapter1);

    }

    /**
     * deSelectAll option menu
     *
     * @param dataSelected list of selected song
     * @param names        list of song
     * @param lv           object of ListView
     */
    public void doMenuDeselectAll(ArrayList<DataList> dataSelected,
            ArrayList<DataList> names, ListView lv) {
        Boolean selectAll = false;
        // Clears the selection and unchecks every item, so dataSelected and the check flags end up
        // in agreement whatever their state was before.
        dataSelected.clear();
        for (DataList name : names) {
            name.setCheckBefore(false);
        }
        SongAdapter adapter1 = new SongAdapter(activity, names, selectAll, false);
        adapter1.notifyDataSetChanged();
        lv.setAdapter(adapter1);

    }

    /**
     * SelectAll option menu using SongAdapterList
     *
     * @param dataSelected list of selected song
     * @param names        list of song
     * @param lv           object of ListView
     */
    public void doMenuSelectAllList(ArrayList<DataList> dataSelected,
            ArrayList<DataList> names, ListView lv) {
        // Unlike doMenuSelectAll, every item is marked checked, including ones already in
        // dataSelected; only the add to dataSelected is skipped for those.
        Boolean selectAll = true;
        for (int i = 0; i < names.size(); i++) {
            names.get(i).setCheckBefore(true);
            if (!dataSelected.contains(names.get(i))) {
                dataSelected.add(names.get(i));
            }

        }
        // SongAdapterList is used here instead of SongAdapter; otherwise the flow matches
        // doMenuSelectAll.
        SongAdapterList adapter1 = new SongAdapterList(activity, names, selectAll, false);
        adapter1.notifyDataSetChanged();
        lv.setAdapter(adapter1);
    }

    /**
     * deSelectAll option menu using SongAdapterList
     *
     * @param dataSelected list of selected song
     * @param names        list of song
     * @param lv           object of ListView
     */
    public void doMenuDeselectAllList(ArrayList<DataList> dataSelected,
            ArrayList<DataList> names, ListView lv) {
        Boolean selectAll = false;
        // Same reset as doMenuDeselectAll, with the adapter swapped for SongAdapterList.
        dataSelected.clear();
        for (DataList name : names) {
            name.setCheckBefore(false);
        }
        SongAdapterList adapter1 = new SongAdapterList(activity, names, selectAll, false);
        adapter1.notifyDataSetChanged();
        lv.setAdapter(adapter1);
    }

    /**
     * Show and add sleep job
     */
    public void doMenuSleep() {
        // The dialog reads statusSleep when it is built, so its mode (Start or Stop) is fixed at
        // the moment this is called.
        createSleepDialog createSleep = new createSleepDialog(context);
        createSleep.show();
    }

    /**
     * Show alert dialog for create new playlist
     *
     * @param nextClass Class screen
     */
    public void doMenuCreatePlaylist(Class<?> nextClass) {
        // Passing null as the selection makes the dialog open the song picker after the name is
        // entered, instead of creating the playlist straight away.
        createPlaylistDialog createPlaylist = new createPlaylistDialog(context, nextClass, null);
        createPlaylist.show();
    }

    /**
     * Share playlist
     *
     * @param playlistId playlist id
     * @param nextClass  Class screen
     */
    public void doMenuSharePlaylist(int playlistId, Class<?> nextClass) {
        // The progress dialog stays up until one of the share listeners calls showProgress(false).
        showProgress(true);
        MelonRequestManager.getInstance().sharedMyPlaylist(
                successSharePlaylistListener(), errorSharePlaylistListener(),
                userId, playlistId, REQUEST_TAG_SHAREMYPLAYLIST);
    }

    /**
     * Scrap shared playlist
     *
     * @param playlistId playlist id
     */
    public void doMenuScrapPlaylist(int playlistId) {
        // Same pattern as sharing; the scrap listeners hide the progress dialog and report or
        // re-authenticate.
        showProgress(true);
        MelonRequestManager.getInstance().scrapSharedPlaylist(
                successScrapPlaylistListener(), errorScrapPlaylistListener(),
                userId, playlistId, REQUEST_TAG_SCRAPMYPLAYLIST);
    }

    /**
     * Delete Playlist
     *
     * @param playlistId playlist id
     */
    public void doMenuDeletePlaylist(int playlistId) {
        // On success the delete listener restarts the current activity so the list reloads without
        // the removed playlist.
        showProgress(true);
        MelonRequestManager.getInstance().deleteMyPlaylist(
                successDeletePlaylistListener(), errorDeletePlaylistListener(),
                userId, playlistId, REQUEST_TAG_RMVMYPLAYLIST);
    }

    /**
     * Rename the Playlist
     *
     * @param playlistId      playlist id to be edited
     * @param strPlaylistName playlist name
     */
    public void doMenuRenamePlaylist(int playlistId, String strPlaylistName) {
        // The dialog is pre-filled with the current name; the request is sent only after the user
        // confirms a non-empty name.
        renamePlaylistDialog renamePlaylist = new renamePlaylistDialog(context, playlistId, strPlaylistName);
        renamePlaylist.show();
    }

    /**
     * Add song to playlist
     *
     * @param cl           Class screen
     * @param playList     List of playlist
     * @param dataSelected Object of selected song
     * @param songID       Song id
     */
    public void doMenuAddToPlaylist(final Class<?> cl,
            final ArrayList<DataList> playList, final ArrayList<DataList> dataSelected,
            String songID) {
        // The builder is set up now but only turned into a dialog inside the success listener, and
        // only when the user has at least one playlist.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Stays visible until one of the two listeners of the playlist request below runs.
        showProgress(true);
        builder.setTitle(R.string.add_to_playlist);
        // The create button passes the current selection, so a playlist made from here is created
        // with those songs already in it.
        builder.setPositiveButton(R.string.create_new_playlist,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        createPlaylistDialog createPlaylist = new createPlaylistDialog(
                                context, cl, dataSelected);
                        createPlaylist.show();
                    }
                });

        // Asks for the user's own playlists ("MY") with offset 0 and limit 0, which are passed to
        // the builder as given.
        MyPlaylistsRequest request = new MyPlaylistsRequest.Builder(userId)
                .setOffset(0).setLimit(0).setPlaylistType("MY")
                .build();
        MelonRequestManager.getInstance().getMyPlaylist2(
                new Response.Listener<DataLists>() {
                    @Override
                    public void onResponse(DataLists response) {
                        showProgress(false);
                        // The caller's playList is emptied and refilled from the response, so
                        // afterwards it matches what the server returned.
                        playList.clear();
                        // An empty list together with a nonzero totalSize counts as a retrieval
                        // error; a totalSize of 0 instead means the user has no playlists and
                        // leads to the create prompt.
                        if (response.listData.isEmpty() && response.totalSize != 0) {
                            AlertDialog.Builder pesan = new AlertDialog.Builder(context);
                            pesan.setMessage(R.string.err_retrieving_data)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            AlertDialog alert = pesan.create();
                            alert.show();
                        } else {
                            if (response.totalSize != 0) {
                                // Each server entry becomes a DataList with name, id, scrap and
                                // shared flags and the "my" icon, in the order the server sent
                                // them.
                                for (int i = 0; i < response.listData.size(); i++) {
                                    DataList dl = new DataList();
                                    dl.setPlaylistName(response.listData.get(i).playlistName);
                                    dl.setPlaylistId(response.listData.get(i).playlistId);
                                    dl.setScrapPlaylistYN(response.listData.get(i).scrapPlaylistYN);
                                    dl.setSharedPlaylistYN(response.listData.get(i).sharedPlaylistYN);
                                    dl.setImagelist(R.drawable.my);
                                    playList.add(dl);
                                }

                                PlayListAdapterDialog playListAdapter = new PlayListAdapterDialog(context, playList);
                                ListView modeList = new ListView(context);
                                modeList.setAdapter(playListAdapter);
                                builder.setView(modeList);

                                // Song ids are collected once, when the picker is built; selection
                                // changes made after this point are not included in the update.
                                List<Integer> listSongId = new ArrayList<Integer>();
                                for (int i = 0; i < dataSelected.size(); i++) {
                                    listSongId.add(dataSelected.get(i).getSongId());
                                }

                                // arg2 is the tapped position in playList; the update keeps that
                                // playlist's current name and adds the collected song ids to it.
                                modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                                        LogWrapper.d(TAG, "Playlist Id : "
                                                + playList.get(arg2).getPlaylistId()
                                                + " - Playlist Name : "
                                                + playList.get(arg2).getPlaylistName());

                                        showProgress(true);
                                        UpdateMyPlaylistRequest request = new UpdateMyPlaylistRequest.Builder(userId,
                                                playList.get(arg2).getPlaylistId())
                                                .setPlaylistName(playList.get(arg2).getPlaylistName())
                                                .setListAddSongId(listSongId)
                                                .build();

                                        MelonRequestManager.getInstance().updateMyPlaylist(
                                                successUpdatePlaylistListener(), errorUpdatePlaylistListener()
                                                , request, REQUEST_TAG_EDITMYPLAYLIST);

                                        // Closes the picker once the update has been sent; the
                                        // update listeners then show their own result dialog.
                                        if (alert.isShowing()) {
                                            alert.dismiss();
                                        }
                                    }
                                });
                                // Storing the picker in alert is what lets the row click above
                                // dismiss it.
                                alert = builder.create();
                                alert.show();

                            } else {
                                // No playlists exist yet, so the user is offered to create one
                                // with the selected songs.
                                AlertDialog.Builder pesan = new AlertDialog.Builder(context);
                                pesan.setMessage(R.string.no_playlist_found)
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.yes,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int id) {
                                                        createPlaylistDialog createPlaylist = new createPlaylistDialog(
                                                                context, cl, dataSelected);
                                                        createPlaylist.show();
                                                    }
                                                })
                                        .setNegativeButton(R.string.no,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int id) {
                                                        // Do nothing
                                                    }
                                                });
                                alert = pesan.create();
                                alert.show();
                            }
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showProgress(false);
                        // A 403 response starts cekUser to restore the session; any other failure,
                        // including one without a network response, shows the generic retrieval
                        // error.
                        if (error.networkResponse != null && error.networkResponse.statusCode == 403) {
                            cekUser();
                        } else {
                            AlertDialog.Builder pesan = new AlertDialog.Builder(context);
                            pesan.setMessage(R.string.err_retrieving_data)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            // This local variable shadows the alert field, so the field keeps
                            // whatever dialog it held before.
                            AlertDialog alert = pesan.create();
                            alert.show();
                        }

                    }
                }, request, REQUEST_TAG_MYPLAYLIST_LOAD);
    }

    /**
     * Authentication user checking
     */
    public void cekUser() {
        // Reads the first stored user row: column 1 is the user name, column 2 is passed unchanged
        // to authUser as the credential, and column 7 is the auto-login flag.
        dbHelper.open();
        Cursor userCursor = dbHelper.getUser();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            activity.startManagingCursor(userCursor);
        }

        if (userCursor.moveToFirst()) {
            String user = userCursor.getString(1);
            String toEnc = userCursor.getString(2);
            int autoLogin = userCursor.getInt(7);
            LogWrapper.d(TAG, "Auto Login : " + userCursor.getInt(7));
            // An auto-login flag of 1 re-authenticates silently through Login's listeners; any
            // other value, or no stored user at all, shows the login screen instead.
            if (autoLogin == 1) {
                MelonRequestManager.getInstance().authUser(
                        login.successLoginListener(), login.errorLoginListener(),
                        user, toEnc, "melon.auth.user");
            } else {
                login.show();
            }
        } else {
            login.show();
        }
        // Closed right after the request is queued; the authentication result arrives later
        // through the Login listeners and does not use this connection.
        dbHelper.close();
    }

    /**
     * Show Song list to be added to playlist
     *
     * @param playlistName Playlist Name
     */
    public void showAddSongToPlaylist(String playlistName) {
        // Lists every stored song in a checkbox dialog; Add creates a playlist named playlistName
        // holding the checked songs, or an empty one if none are checked.
        ArrayList<DataList> dataSelected = new ArrayList<DataList>();
        ArrayList<DataList> names = new ArrayList<DataList>();
        dbHelper.open();
        Cursor cur = dbHelper.fetchAllSong();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            activity.startManagingCursor(cur);
        }
        if (cur.moveToFirst()) {
            // Both lists are new and already empty here, so these clears do not change the result.
            dataSelected.clear();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.add_to_playlist);
            ListView modeList = new ListView(context);
            names.clear();
            do {
                DataList dl = new DataList();
                dl.setSongId(cur.getInt(0));
                dl.setSongName(cur.getString(1));
                dl.setArtistId(cur.getInt(2));
                dl.setArtistName(cur.getString(3));
                dl.setGenreId(cur.getInt(4));
                dl.setGenre(cur.getString(5));
                dl.setAlbumId(cur.getInt(6));
                dl.setAlbumName(cur.getString(7));
                dl.setPlaytime(cur.getInt(8));
                dl.setSlfLyricYN(cur.getString(12));
                // The content type is looked up per row through a new dbFunct, keyed by the song
                // id as a string.
                dl.setDrmType(new dbFunct(context).getContentType(Integer.toString(cur.getInt(0))));
                names.add(dl);

                // The Song's file path is PATH plus the bare id, unlike the now-playing fallback
                // name, which also adds a dash and the cleaned song name.
                Song song = new Song(cur.getInt(0), cur.getString(1), cur.getString(3), cur.getString(7), PATH
                        + cur.getInt(0), cur.getInt(6), cur.getInt(8), cur.getInt(4), cur.getString(12));
                dataParcer.add(song);
            } while (cur.moveToNext());

            SongAdapterList adapter1 = new SongAdapterList(context, names, false, false);
            modeList.setAdapter(adapter1);
            // The database is closed once all rows have been copied into names, so the dialog
            // works only from the in-memory list.
            dbHelper.close();
            builder.setView(modeList);
            builder.setPositiveButton(R.string.add,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            // Both branches send the same add request with the playlistName given
                            // to this method; the only difference is whether song ids are
                            // attached.
                            showProgress(true);
                            if (!dataSelected.isEmpty()) {
                                // Ids are taken in the order the rows were checked, since
                                // dataSelected is appended to on every check.
                                List<Integer> listSongId = new ArrayList<Integer>();
                                for (int i = 0; i < dataSelected.size(); i++) {
                                    listSongId.add(dataSelected.get(i).getSongId());
                                }

                                AddMyPlaylistRequest request = new AddMyPlaylistRequest.Builder(userId, playlistName)
                                        .setListAddSongId(listSongId)
                                        .build();
                                MelonRequestManager.getInstance().addMyPlaylist(
                                        successAddPlaylistListener(), errorAddPlaylistListener()
                                        , request, REQUEST_TAG_ADDMYPLAYLIST);
                            } else {
                                // empty playlist
                                AddMyPlaylistRequest request = new AddMyPlaylistRequest.Builder(userId,
                                        playlistName).build();
                                MelonRequestManager.getInstance().addMyPlaylist(
                                        successAddPlaylistListener(), errorAddPlaylistListener()
                                        , request, REQUEST_TAG_ADDMYPLAYLIST);
                            }
                        }
                    });
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                        }
                    });
            final Dialog dialog = builder.create();
            // A row tap flips the checkbox found by id checkbox1 and keeps the names check flags
            // and dataSelected in step: checking appends the item, unchecking removes it using
            // equals.
            modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1,
                        int position, long arg3) {
                    // Requires each row view to be a RelativeLayout that contains checkbox1; a row
                    // with any other layout would fail this cast.
                    RelativeLayout rowLayout = (RelativeLayout) arg1;
                    Object o = arg0.getAdapter().getItem(position);
                    DataList pilihan = (DataList) o;
                    CheckBox checkbox = (CheckBox) rowLayout.findViewById(R.id.checkbox1);
                    if (checkbox.isChecked()) {
                        checkbox.setChecked(false);
                        names.get(position).setCheckBefore(false);
                        dataSelected.remove(pilihan);
                    } else {
                        checkbox.setChecked(true);
                        names.get(position).setCheckBefore(true);
                        dataSelected.add(pilihan);
                        LogWrapper
                                .d(TAG, "Selected Data Added SongId : "
                                        + pilihan.getSongId());
                    }

                }
            });
            // Shown only after the item listener is attached, so taps work from the first frame.
            dialog.show();
        } else {
            AlertDialog.Builder pesan = new AlertDialog.Builder(context);
            // With no songs stored, the dialog cannot be dismissed by back, and OK finishes the
            // calling activity.
            pesan.setMessage(R.string.empty_song_list).setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    });
            pesan.create().show();
        }

    }

    /**
     * TaskListener callback: whatever the result and request type are, it stores the current
     * userId with logStatus 1 in the login preferences, marking the session as active.
     */
    @Override
    public void onTaskCompleted(Object result, final int requestType) {
        Bundle bundle = new Bundle();
        context.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putInt("userId", userId)
                .putInt("logStatus", 1)
                .commit();
        bundle.putInt("logClose", 1);
    }

    /**
     * Class for creating sleep dialog
     */
    public class createSleepDialog extends Dialog implements
            View.OnClickListener {
        /**
         * Labels and spinners for hours and minutes; they are hidden in stop mode because no
         * duration is needed to cancel a running timer.
         */
        private TextView textjam;
        private TextView textmenit;
        private Spinner jam;
        private Spinner menit;
        /**
         * Both buttons route to this dialog's onClick, which tells them apart by reference.
         */
        private Button ok;
        private Button cancel;

        public createSleepDialog(Context context) {
            // requestWindowFeature must come before setContentView, as Android does not allow
            // window features to be requested after content is set.
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.sleep);
            // Not cancelable, so only the two buttons can close it; the chosen mode therefore
            // always ends with Start, Stop or Cancel.
            setCancelable(false);

            // The window is stretched to full width with wrapping height, and the soft keyboard is
            // kept hidden since the dialog has no text entry.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(params);
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            textjam = (TextView) findViewById(R.id.textjam);
            textmenit = (TextView) findViewById(R.id.textmenit);
            jam = (Spinner) findViewById(R.id.jamsleep);
            menit = (Spinner) findViewById(R.id.menitsleep);

            ok = (Button) findViewById(R.id.sleepOk);
            cancel = (Button) findViewById(R.id.sleepCancel);

            // Start mode shows the duration pickers; stop mode hides them and only offers to
            // cancel the running timer.
            if ((statusSleep.equals(""))||(statusSleep.equals("no"))) {
                ok.setText("Start");
                textjam.setVisibility(View.VISIBLE);
                textmenit.setVisibility(View.VISIBLE);
                jam.setVisibility(View.VISIBLE);
                menit.setVisibility(View.VISIBLE);
            } else {
                ok.setText("Stop");
                textjam.setVisibility(View.GONE);
                textmenit.setVisibility(View.GONE);
                jam.setVisibility(View.GONE);
                menit.setVisibility(View.GONE);
            }
            // Hour and minute choices come from the sleep_hour and sleep_minute arrays; onClick
            // parses the selected entries with Integer.parseInt, so every entry must be a plain
            // integer.
            ArrayAdapter<CharSequence> adapter1 = ArrayAdapter
                    .createFromResource(MenuFunction.this.context, R.array.sleep_hour,
                            android.R.layout.simple_spinner_item);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            jam.setAdapter(adapter1);

            ArrayAdapter<CharSequence> adapter2 = ArrayAdapter
                    .createFromResource(MenuFunction.this.context, R.array.sleep_minute,
                            android.R.layout.simple_spinner_item);
            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            menit.setAdapter(adapter2);

            ok.setOnClickListener(this);
            cancel.setOnClickListener(this);
        }

        /**
         * In start mode the duration is converted to seconds and saved with sleepStat 1, then
         * statusSleep becomes "yes"; in stop mode both values are reset to 0 and statusSleep
         * becomes "no". Any other button just closes the dialog.
         */
        @Override
        public void onClick(View v) {
            if (v == ok) {
                if ((statusSleep.equals(""))||(statusSleep.equals("no"))) {
                    int jamint = Integer.parseInt(jam.getSelectedItem()
                            .toString());
                    int menitint = Integer.parseInt(menit.getSelectedItem()
                            .toString());
                    // Seconds = hours * 3600 + minutes * 60; for 1 hour and 30 minutes that is
                    // 3600 + 1800 = 5400.
                    int total = jamint * 3600 + menitint * 60;
                    LogWrapper.i(TAG, "Jam = " + jamint + " Menit = "
                            + menitint + " Total = " + total);
                    // These are the same keys doMenuClose zeroes on logout, so logging out also
                    // turns off a running timer.
                    context.getSharedPreferences("sleep",
                            Context.MODE_PRIVATE).edit()
                            .putInt("sleeptime", total).putInt("sleepStat", 1).commit();
                    statusSleep = "yes";
                } else {
                    context.getSharedPreferences("sleep",
                            Context.MODE_PRIVATE).edit()
                            .putInt("sleeptime", 0).putInt("sleepStat", 0).commit();
                    statusSleep = "no";
                }

                dismiss();
            } else {
                dismiss();
            }
        }
    }

    /**
     * Class for displaying create playlist dialog
     */
    public class createPlaylistDialog extends Dialog implements
            View.OnClickListener {
        /**
         * The name field, the two buttons, and the target screen class and selection passed in by
         * the caller.
         */
        private EditText playlistName;
        private Button ok;
        private Button cancel;
        private Class<?> cl;
        /**
         * A null selection means no songs were chosen yet, so OK opens the song picker instead of
         * sending a request.
         */
        private ArrayList<DataList> dataSelected;

        public createPlaylistDialog(Context context, Class<?> cl, ArrayList<DataList> dataSelected) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.create_android_playlist);
            setCancelable(false);

            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(params);
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            this.cl = cl;
            this.dataSelected = dataSelected;

            playlistName = (EditText) findViewById(R.id.playlistName);

            ok = (Button) findViewById(R.id.playlistOk);
            cancel = (Button) findViewById(R.id.playlistCancel);

            ok.setOnClickListener(this);
            cancel.setOnClickListener(this);
        }

        /**
         * An empty name only shows a toast and keeps the dialog open. With a selection, the add
         * request is sent while this dialog stays open; without one, the song picker opens and
         * this dialog closes.
         */
        @Override
        public void onClick(View v) {
            if (v == ok) {
                if (!playlistName.getText().toString().equals("")) {
                    if (dataSelected != null) {
                        // An empty but non-null selection still takes this branch and sends an
                        // empty id list.
                        List<Integer> listSongId = new ArrayList<Integer>();
                        for (int i = 0; i < dataSelected.size(); i++) {
                            listSongId.add(dataSelected.get(i).getSongId());
                        }

                        showProgress(true);
                        AddMyPlaylistRequest request = new AddMyPlaylistRequest.Builder(userId,
                                playlistName.getText().toString())
                                .setListAddSongId(listSongId)
                                .build();
                        MelonRequestManager.getInstance().addMyPlaylist(
                                successAddPlaylistListener(), errorAddPlaylistListener()
                                , request, REQUEST_TAG_ADDMYPLAYLIST);
                    } else {
                        // The picker is opened before dismiss; dismiss cancels pending add
                        // requests, and none has been sent yet on this path.
                        showAddSongToPlaylist(playlistName.getText().toString());
                        dismiss();
                    }

                } else {
                    Toast.makeText(context, R.string.empty_playlist_name,
                            Toast.LENGTH_SHORT).show();
                }

            } else if (v == cancel) {
                dismiss();
            }
        }

        /**
         * Hides the shared progress dialog and drops the reference to it, then cancels any
         * add-playlist request still waiting under its tag before closing.
         */
        @Override
        public void dismiss() {
            if (progressDialog.isShowing() && progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_ADDMYPLAYLIST);
            super.dismiss();
        }
    }

    /**
     * Class to handle an edit playlist
     */
    public class renamePlaylistDialog extends Dialog implements
            View.OnClickListener {
        private EditText playlistName;
        private Button ok;
        private Button cancel;
        private int playlistId;

        /**
         * Same window setup as the create dialog, with the current name pre-filled so the user
         * edits it rather than retyping it.
         */
        public renamePlaylistDialog(Context context, int playlistId, String strPlaylistName) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.rename_playlist);
            setCancelable(false);

            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(params);
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            this.playlistId = playlistId;

            playlistName = (EditText) findViewById(R.id.playlistRename);

            ok = (Button) findViewById(R.id.renamePlaylistOk);
            cancel = (Button) findViewById(R.id.renamePlaylistCancel);

            playlistName.setText(strPlaylistName);

            ok.setOnClickListener(this);
            cancel.setOnClickListener(this);
        }

        /**
         * A non-empty name sends an update that changes only the playlist name; an empty one shows
         * a toast and keeps the dialog open.
         */
        @Override
        public void onClick(View v) {
            if (v == ok) {
                if (!playlistName.getText().toString().equals("")) {
                    // The dialog stays open while the request runs; the edit listeners restart the
                    // activity on success or show a toast on failure.
                    showProgress(true);
                    UpdateMyPlaylistRequest request = new UpdateMyPlaylistRequest.Builder(userId,
                            playlistId)
                            .setPlaylistName(playlistName.getText().toString())
                            .build();
                    MelonRequestManager.getInstance().updateMyPlaylist(
                            successEditPlaylistListener(), errorEditPlaylistListener()
                            , request, REQUEST_TAG_EDITMYPLAYLIST);
                } else {
                    Toast.makeText(context, R.string.empty_playlist_name,
                            Toast.LENGTH_SHORT).show();
                }

            } else if (v == cancel) {
                dismiss();
            }
        }

        /**
         * Same cleanup as the create dialog, but cancels requests under the edit tag.
         */
        @Override
        public void dismiss() {
            if (progressDialog.isShowing() && progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            RequestManager.getInstance().cancelPendingRequests(REQUEST_TAG_EDITMYPLAYLIST);
            super.dismiss();
        }
    }

    /**
     * Shows or dismisses the progress dialog
     *
     * @param show true to show a progress dialog and false to dismiss a progress dialog
     */
    private void showProgress(boolean show) {
        // Message and non-cancelable are set on every call, so showing always looks the same;
        // hiding only happens when the dialog is currently showing.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(activity.getApplicationContext().getString(R.string.please_wait));
        if (show) {
            progressDialog.show();
        } else {
            if (progressDialog.isShowing() && progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Response listener of api add a playlist
     *
     * @return Response from api add a playlist
     */
    private Response.Listener<Success> successAddPlaylistListener() {
        // After the user taps OK, the current activity class is started again with userId and
        // logStatus so its list reloads.
        return new Response.Listener<Success>() {
            @Override
            public void onResponse(Success response) {
                showProgress(false);
                String msg = "";
                msg = Melon.getInstance().getString(R.string.playlist_created);
                AlertDialog.Builder pesan = new AlertDialog.Builder(context);
                pesan.setMessage(msg).setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("userId", userId);
                                bundle.putInt("logStatus", logStatus);
                                Intent myIntent = new Intent(context, activity.getClass());
                                myIntent.putExtras(bundle);
                                activity.startActivity(myIntent);
                                // The old instance is finished unless it is MyPlayList, in which
                                // case it stays in the back stack under the new one.
                                if (!activity.getClass().equals(MyPlayList.class)) {
                                    activity.finish();
                                }
                            }
                        });
                alert = pesan.create();
                alert.show();
            }
        };
    }

    /**
     * Error listener of api add a playlist
     *
     * @return Error response from api add a playlist
     */
    private Response.ErrorListener errorAddPlaylistListener() {
        // Failure leads to the same reload and finish rules as success; only the message differs.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(false);
                String msg = "";
                msg = Melon.getInstance().getString(R.string.fail_create_playlist);
                AlertDialog.Builder pesan = new AlertDialog.Builder(context);
                pesan.setMessage(msg).setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("userId", userId);
                                bundle.putInt("logStatus", logStatus);
                                Intent myIntent = new Intent(context, activity.getClass());
                                myIntent.putExtras(bundle);
                                activity.startActivity(myIntent);
                                if (!activity.getClass().equals(MyPlayList.class)) {
                                    activity.finish();
                                }
                            }
                        });
                alert = pesan.create();
                alert.show();
            }
        };
    }

    /**
     * Response listener of api share a playlist
     *
     * @return Response from api share a playlist
     */
    private Response.Listener<Success> successSharePlaylistListener() {
        // The toast text is "Share" joined directly to the success string; the activity is then
        // restarted and the old one always finished.
        return new Response.Listener<Success>() {
            @Override
            public void onResponse(Success response) {
                showProgress(false);
                Toast.makeText(context, "Share" + Melon.getInstance().getString(R.string.playlist_success), Toast.LENGTH_LONG).show();
                Bundle bundle = new Bundle();
                bundle.putInt("userId", userId);
                bundle.putInt("logStatus", logStatus);
                Intent myIntent = new Intent(context, activity.getClass());
                myIntent.putExtras(bundle);
                activity.startActivity(myIntent);
                activity.finish();
            }
        };
    }

    /**
     * Error response listener of api share a playlist
     *
     * @return Error response from api share a playlist
     */
    private Response.ErrorListener errorSharePlaylistListener() {
        // A 403 starts re-authentication through cekUser; any other failure only shows a toast and
        // leaves the screen as it is.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(false);
                if (error.networkResponse != null && error.networkResponse.statusCode == 403) {
                    cekUser();
                } else {
                    Toast.makeText(context, "Share" + Melon.getInstance().getString(R.string.playlist_failed), Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * Response listener of api scrap a playlist
     *
     * @return Response from api scrap a playlist
     */
    private Response.Listener<Success> successScrapPlaylistListener() {
        // Same reload pattern as sharing, with "Scrap" as the toast prefix.
        return new Response.Listener<Success>() {
            @Override
            public void onResponse(Success response) {
                showProgress(false);
                Toast.makeText(context, "Scrap" + Melon.getInstance().getString(R.string.playlist_success), Toast.LENGTH_LONG).show();
                Bundle bundle = new Bundle();
                bundle.putInt("userId", userId);
                bundle.putInt("logStatus", logStatus);
                Intent myIntent = new Intent(context, activity.getClass());
                myIntent.putExtras(bundle);
                activity.startActivity(myIntent);
                activity.finish();
            }
        };
    }

    /**
     * Error response listener of api scrap a playlist
     *
     * @return Error response from api scrap a playlist
     */
    private Response.ErrorListener errorScrapPlaylistListener() {
        // Same 403 handling as the share error listener, with "Scrap" as the toast prefix.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(false);
                if (error.networkResponse != null && error.networkResponse.statusCode == 403) {
                    cekUser();
                } else {
                    Toast.makeText(context, "Scrap" + Melon.getInstance().getString(R.string.playlist_failed), Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * Response listener of api delete a playlist
     *
     * @return Response from api delete a playlist
     */
    private Response.Listener<Success> successDeletePlaylistListener() {
        // Restarting the activity reloads the playlists, so the deleted one disappears from the
        // list.
        return new Response.Listener<Success>() {
            @Override
            public void onResponse(Success response) {
                showProgress(false);
                Toast.makeText(context, "Delete" + Melon.getInstance().getString(R.string.playlist_success), Toast.LENGTH_LONG).show();
                Bundle bundle = new Bundle();
                bundle.putInt("userId", userId);
                bundle.putInt("logStatus", logStatus);
                Intent myIntent = new Intent(context, activity.getClass());
                myIntent.putExtras(bundle);
                activity.startActivity(myIntent);
                activity.finish();
            }
        };
    }

    /**
     * Error response listener of api delete a playlist
     *
     * @return Error response from api delete a playlist
     */
    private Response.ErrorListener errorDeletePlaylistListener() {
        // A 403 re-authenticates; other errors show a "Delete" failure toast and keep the current
        // screen.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(false);
                if (error.networkResponse != null && error.networkResponse.statusCode == 403) {
                    cekUser();
                } else {
                    Toast.makeText(context, "Delete" + Melon.getInstance().getString(R.string.playlist_failed), Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * Response listener of api edit a playlist
     *
     * @return Response from api edit a playlist
     */
    private Response.Listener<Success> successEditPlaylistListener() {
        // Reached after a rename from renamePlaylistDialog; the restart shows the new name.
        return new Response.Listener<Success>() {
            @Override
            public void onResponse(Success response) {
                showProgress(false);
                Toast.makeText(context, "Rename" + Melon.getInstance().getString(R.string.playlist_success), Toast.LENGTH_LONG).show();
                Bundle bundle = new Bundle();
                bundle.putInt("userId", userId);
                bundle.putInt("logStatus", logStatus);
                Intent myIntent = new Intent(context, activity.getClass());
                myIntent.putExtras(bundle);
                activity.startActivity(myIntent);
                activity.finish();
            }
        };
    }

    /**
     * Error response listener of api edit a playlist
     *
     * @return Error response from api edit a playlist
     */
    private Response.ErrorListener errorEditPlaylistListener() {
        // Same error handling as the other playlist operations, with "Rename" as the toast prefix.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(false);
                if (error.networkResponse != null && error.networkResponse.statusCode == 403) {
                    cekUser();
                } else {
                    Toast.makeText(context, "Rename" + Melon.getInstance().getString(R.string.playlist_failed), Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * Response listener of api update a playlist
     *
     * @return Response from api update a playlist
     */
    private Response.Listener<Success> successUpdatePlaylistListener() {
        // Adding songs only shows a confirmation; no activity is restarted, so the current screen
        // is not reloaded.
        return new Response.Listener<Success>() {
            @Override
            public void onResponse(Success response) {
                showProgress(false);
                String msg = "";
                msg = Melon.getInstance().getString(R.string.song_added);
                AlertDialog.Builder pesan = new AlertDialog.Builder(context);
                pesan.setMessage(msg).setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                alert = pesan.create();
                alert.show();
            }
        };
    }

    /**
     * Error listener of api update a playlist
     *
     * @return Error response from api update a playlist
     */
    private Response.ErrorListener errorUpdatePlaylistListener() {
        // Shows the add-song failure message with an OK button that does nothing else.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(false);
                String msg = "";
                msg = Melon.getInstance().getString(R.string.add_song_failed);
                AlertDialog.Builder pesan = new AlertDialog.Builder(context);
                pesan.setMessage(msg).setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                alert = pesan.create();
                alert.show();
            }
        };
    }

    /**
     * Creates a playlist through a direct Splash.conn POST on a background thread; the returned
     * string "false" means failure, and any other text counts as success.
     */
    private class CreatePlayListTask extends AsyncTask<String, Void, String> {
        private final String TAG = CreatePlayListTask.class.getName();
        private ProgressDialog dialog = new ProgressDialog(context);

        @Override
        protected void onPreExecute() {
            dialog.setMessage(Melon.getInstance().getString(
                    R.string.please_wait));
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            String ins = "";
            // Offline returns "false" without calling the server, which onPostExecute reports as a
            // failed creation.
            if (checkInternet.isInternetOn()) {
                LogWrapper.d(TAG, "MenuFunction - Authenticate done!");
                // urls[0] and urls[1] are passed through unchanged together with this object's
                // userId.
                ins = Splash.conn.httpMelonPlayListPost(userId, urls[0], urls[1]);
                LogWrapper.i("ADD TO PLAYLIST", ins);
            } else {
                ins = "false";
            }

            return ins;
        }

        @Override
        protected void onPostExecute(String entity) {
            String msg = "";
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The comparison ignores case, and any other text, including an empty string, is
            // reported as success.
            if (!entity.equalsIgnoreCase("false")) {
                msg = Melon.getInstance().getString(R.string.playlist_created);
            } else {
                msg = Melon.getInstance().getString(R.string.fail_create_playlist);
            }
            AlertDialog.Builder pesan = new AlertDialog.Builder(context);
            pesan.setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("userId", userId);
                                    bundle.putInt("logStatus", logStatus);
                                    Intent myIntent = new Intent(context, activity.getClass());
                                    myIntent.putExtras(bundle);
                                    activity.startActivity(myIntent);
                                    // Same reload rule as the Volley add listeners: the old
                                    // activity is finished unless it is MyPlayList.
                                    if (!activity.getClass().equals(MyPlayList.class)) {
                                        activity.finish();
                                    }
                                }
                            });
            alert = pesan.create();
            alert.show();
        }

    }

    /**
     * Logs in through a direct Splash.conn call and, on success, fills Melon.userBean; every other
     * outcome is shown as an alert.
     */
    private class LoginTask extends AsyncTask<String, Void, Hashtable<String, String>> {
        private final String TAG = LoginTask.class.getName();
        private String username;
        private String password;
        private int autologin;

        private final ProgressDialog dialog = new ProgressDialog(context);

        public LoginTask(String username, String password, int autologin) {
            this.username = username;
            this.password = password;
            this.autologin = autologin;
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage(Melon.getInstance().getString(R.string.retrieving_data));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Hashtable<String, String> doInBackground(String... urls) {
            // The password is Base64-encoded before sending; urls[0] is the endpoint and s carries
            // the user name and encoded password.
            String[] s = {username, Base64.encodeBytes(password.getBytes())};
            LogWrapper.d(TAG, "Login - Authenticate done!");
            LogWrapper.d(TAG, "URLmapi : " + urls[0]);
            return Splash.conn.httpMelonLoginPost(urls[0], s);
        }

        /**
         * A null or empty result shows a generic processing error. Code "-1" shows the raw
         * message; "200" parses it as a DataList; any other code parses it as ErrorMapi, falling
         * back to unknown_error if that parse throws.
         */
        @Override
        protected void onPostExecute(Hashtable<String, String> ins) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (!(ins == null) && ins.size() > 0) {
                String codeResp = ins.get("code");
                String message = ins.get("message");
                LogWrapper.d(TAG, "Message : " + message);
                LogWrapper.d(TAG, "CodeResp : " + codeResp);
                if (codeResp.equals("-1")) {
                    AlertDialog.Builder pesan = new AlertDialog.Builder(
                            context);
                    pesan.setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int id) {
                                        }
                                    });
                    alert = pesan.create();
                    alert.show();
                } else if (codeResp.equals("200")) {
                    Gson gson = new Gson();
                    DataList objs = gson.fromJson(message, DataList.class);
                    // Status "A" is required before the user id is checked; any other status shows
                    // the inactive-user alert.
                    if (objs.getStatus().equals("A")) {
                        // The userId field is overwritten before the positive check, so a response
                        // with userId 0 also leaves this object's userId at 0.
                        userId = objs.getUserId();
                        if (userId > 0) {
                            Melon.userBean.setUsrEmail(objs.getEmail());
                            Melon.userBean.setUsrGender(objs.
                                    getGender());
                            Melon.userBean.setUsrNickname(objs.
                                    getNickname());
                            Melon.userBean.setUsrStatus(objs.getStatus());
                            Melon.userBean.setUsrUserID(objs.getUserId());
                            // The same Base64-encoded password that was sent is kept in the user
                            // bean.
                            Melon.userBean.setUsrPassword(Base64.encodeBytes(password.getBytes()));
                        } else {
                            AlertDialog.Builder pesan = new AlertDialog.Builder(
                                    context);
                            pesan.setMessage(R.string.uname_pass_not_match)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.ok,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });
                            alert = pesan.create();
                            alert.show();
                        }
                    } else {
                        AlertDialog.Builder pesan = new AlertDialog.Builder(
                                context);
                        pesan.setMessage(R.string.inactive_user)
                                .setCancelable(false)
                                .setPositiveButton(R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });
                        alert = pesan.create();
                        alert.show();
                    }

                } else {
                    String alertMessage;
                    Gson gson = new Gson();
                    try {
                        ErrorMapi msg = gson.fromJson(message, ErrorMapi.class);
                        alertMessage = msg.getMessage();
                    } catch (Exception e) {
                        LogWrapper.e(TAG, "JSON Error Occurred : " + e.getMessage(), e);
                        alertMessage = Melon.getInstance().getString(R.string.unknown_error);
                    }

                    AlertDialog.Builder pesan = new AlertDialog.Builder(
                            context);
                    pesan.setMessage(alertMessage).setCancelable(false)
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int id) {
                                        }
                                    });
                    alert = pesan.create();
                    alert.show();
                }
            } else {
                AlertDialog.Builder pesan = new AlertDialog.Builder(context);
                pesan.setMessage(R.string.error_processing_req)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                alert = pesan.create();
                alert.show();
            }
        }
    }

    /**
     * Adds songs to an existing playlist through a direct Splash.conn PUT; "false" means failure.
     */
    private class PlayListAddTask extends AsyncTask<String, Void, String> {
        private final String TAG = PlayListAddTask.class.getName();
        private ProgressDialog dialog = new ProgressDialog(context);

        @Override
        protected void onPreExecute() {
            dialog.setMessage(Melon.getInstance().getString(
                    R.string.please_wait));
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // Copies the arguments after the first into s; with the three arguments sent by
            // ShowPlaylistDialogTask, s becomes urls[1] and urls[2].
            String s[] = new String[2];
            for (int i = 1; i < urls.length; i++) {
                s[i - 1] = urls[i];
            }
            String ins = "";
            if (checkInternet.isInternetOn()) {
                LogWrapper.d(TAG, "MenuFunction - Authenticate done!");
                // urls[0] is the playlist id, urls[1] an empty string and urls[2] the comma-joined
                // song ids, in the order ShowPlaylistDialogTask passes them.
                ins = Splash.conn.httpMelonPlayListAddPut(userId, urls[0],
                        urls[1], urls[2]);
                LogWrapper.i("ADD TO PLAYLIST", ins);
            } else {
                ins = "false";
            }

            return ins;
        }

        @Override
        protected void onPostExecute(String entity) {
            String msg = "";
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Any result other than "false", ignoring case, reports the songs as added.
            if (!entity.equalsIgnoreCase("false")) {
                msg = Melon.getInstance().getString(R.string.song_added);
            } else {
                msg = Melon.getInstance().getString(R.string.add_song_failed);
            }
            AlertDialog.Builder pesan = new AlertDialog.Builder(context);
            pesan.setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                }
                            });
            alert = pesan.create();
            alert.show();
        }

    }

    /**
     * Runs one of four playlist operations chosen by taskName ("Rename", "Share", "Scrap",
     * "Delete", matched ignoring case) through Splash.conn; "0" means failure.
     */
    private class PlaylistTask extends AsyncTask<String, Void, String> {
        private String taskName;
        private final ProgressDialog dialog = new ProgressDialog(context);

        public PlaylistTask(String taskName) {
            this.taskName = taskName;
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage(Melon.getInstance().getString(
                    R.string.please_wait));
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            boolean internetOn = checkInternet.isInternetOn();
            // Starts as "0", so an offline check, an unknown taskName or any exception all return
            // the failure value.
            String result = "0";
            try {
                if (internetOn) {
                    String ins = "0";
                    if (taskName.equalsIgnoreCase("Rename")) {
                        ins = Splash.conn.httpMelonPlayListRename(userId,
                                urls[0], urls[1]);
                    } else if (taskName.equalsIgnoreCase("Share")) {
                        // For Share, urls[0] is passed as-is as the target; for Scrap and Delete
                        // it must parse as an integer playlist id.
                        ins = Splash.conn.httpMelonPost(urls[0],
                                Melon.ClientType.CU);
                    } else if (taskName.equalsIgnoreCase("Scrap")) {
                        ins = Splash.conn.httpMelonPlayListScrap(
                                Integer.toString(userId), Integer.parseInt(urls[0]));
                    } else if (taskName.equalsIgnoreCase("Delete")) {
                        ins = Splash.conn.httpMelonDelete(
                                "http://api.example:8000/mapi/"
                                        + userId + "/playlists",
                                Integer.parseInt(urls[0]));
                    }

                    // A "false" reply is turned into "0"; any other reply, including an error
                    // body, is returned unchanged.
                    if (!ins.equalsIgnoreCase("false")) {
                        result = ins;
                    } else {
                        result = "0";
                    }
                } else {
                    result = "0";
                }
            } catch (Exception e) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(String entity) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The comparison is by reference, so the "0" literals returned from doInBackground go
            // to the failure branch and any other string goes to the first branch.
            if (entity != "0") {
                // A reply containing statusCode is treated as an authentication problem and starts
                // cekUser instead of reporting success.
                if (entity.contains("statusCode")) {
                    cekUser();
                } else {
                    Toast.makeText(context,
                            taskName
                                    + Melon.getInstance().getString(
                                    R.string.playlist_success),
                            Toast.LENGTH_LONG).show();
                    // On success the current activity is restarted with userId and logStatus, and
                    // the old instance is finished.
                    Bundle bundle = new Bundle();
                    bundle.putInt("userId", userId);
                    bundle.putInt("logStatus", logStatus);
                    Intent myIntent = new Intent(context, activity.getClass());
                    myIntent.putExtras(bundle);
                    activity.startActivity(myIntent);
                    activity.finish();
                }
            } else {
                Toast.makeText(context,
                        taskName
                                + Melon.getInstance().getString(
                                R.string.playlist_failed),
                        Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Fetches the user's own playlists through Splash.conn and prepares a picker in
     * doInBackground, returning "0" for errors, "1" for no playlists, "2" for a ready picker and
     * "3" for a 403; onPostExecute acts on that code.
     */
    private class ShowPlaylistDialogTask extends
            AsyncTask<String, Void, String> {
        private final String TAG = ShowPlaylistDialogTask.class.getName();
        private ArrayList<DataList> dataSelected;
        private ArrayList<DataList> playList;
        private Dialog playDialog;
        private final ProgressDialog dialog = new ProgressDialog(context);
        /**
         * The builder is filled in doInBackground and only turned into playDialog in onPostExecute
         * when the result is "2".
         */
        private AlertDialog.Builder builder = new AlertDialog.Builder(context);
        private Class<?> cl;

        public ShowPlaylistDialogTask(Class<?> cl,
                ArrayList<DataList> dataSelected,
                ArrayList<DataList> playList) {
            this.cl = cl;
            this.dataSelected = dataSelected;
            this.playList = playList;
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage(Melon.getInstance().getString(
                    R.string.please_wait));
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            String result = "0";
            builder.setTitle(R.string.add_to_playlist);
            // As in doMenuAddToPlaylist, the create button passes the selection so the new
            // playlist starts with those songs.
            builder.setPositiveButton(R.string.create_new_playlist,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            createPlaylistDialog createPlaylist = new createPlaylistDialog(
                                    context, cl, dataSelected);
                            createPlaylist.show();
                        }
                    });
            ListView modeList = new ListView(context);

            if (checkInternet.isInternetOn()) {
                try {

                    InputStream is = new ByteArrayInputStream("test".getBytes());
                    LogWrapper.d(TAG, "MenuFunction - Authenticate done!");

                    InputStream ins = Splash.conn.httpMelonGet(
                            "http://api.example:8000/mapi/" + userId
                                    + "/playlists", Melon.ClientType.CU,
                            "&playlistType=MY");
                    // A null stream returns "0", which onPostExecute shows as a retrieval error.
                    if (!(ins == null)) {
                        BufferedReader buffer = new BufferedReader(
                                new InputStreamReader(ins));
                        String s = "";
                        String response = "";
                        try {
                            // Lines are concatenated without separators before the JSON parse; a
                            // read failure is logged and parsing continues with whatever was read.
                            while ((s = buffer.readLine()) != null) {
                                response += s;
                            }
                        } catch (IOException e) {
                            LogWrapper.e(TAG, "IOException Occurred : " + e.getMessage(), e);
                        }

                        LogWrapper.d(TAG, "Response = " + response);
                        JSONObject json = new JSONObject(response);
                        // A statusCode field in the body marks an error: 403 returns "3" for
                        // re-authentication, any other code returns "0" and logs the body.
                        if (json.has("statusCode")) {
                            if (json.getInt("statusCode") == 403) {
                                result = "3";
                            } else {
                                result = "0";
                                LogWrapper.e(TAG, "Add2Playlist Error : "
                                        + json.toString());
                            }

                        } else {
                            // A size above 0 rebuilds playList from dataList and attaches the
                            // picker; a size of 0 or less returns "1".
                            if (json.getInt("size") > 0) {
                                JSONArray jsr = json
                                        .getJSONArray("dataList");
                                playList.clear();
                                for (int i = 0; i < jsr.length(); i++) {
                                    DataList dl = new DataList();
                                    dl.setPlaylistName(jsr.getJSONObject(
                                            i).
                                            getString("playlistName"));
                                    dl.setPlaylistId(jsr.getJSONObject(i).
                                            getInt("playlistId"));
                                    dl.setScrapPlaylistYN(jsr
                                            .getJSONObject(i)
                                            .getString("scrapPlaylistYN"));
                                    dl.setSharedPlaylistYN(jsr
                                            .getJSONObject(i)
                                            .getString(
                                                    "sharedPlaylistYN"));
                                    dl.setImagelist(R.drawable.my);
                                    playList.add(dl);

                                }

                                PlayListAdapterDialog playListAdapter = new PlayListAdapterDialog(context,
                                        playList);
                                modeList.setAdapter(playListAdapter);
                                builder.setView(modeList);

                                // Song ids are joined with commas and no trailing separator; ids
                                // 4, 8 and 15 give "4,8,15".
                                String songID = "";
                                for (int i = 0; i < dataSelected.size(); i++) {
                                    if (i > 0) {
                                        songID += "," + dataSelected.get(i).getSongId();
                                    } else {
                                        songID += dataSelected.get(i).getSongId();
                                    }

                                }

                                final String song = songID;
                                modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    public void onItemClick(AdapterView<?> arg0,
                                            View arg1, int arg2, long arg3) {
                                        LogWrapper.d(TAG, "Playlist Id : "
                                                + playList.get(arg2).getPlaylistId()
                                                + " - Playlist Name : "
                                                + playList.get(arg2).getPlaylistName());
                                        // The tapped playlist's id, an empty string and the joined
                                        // ids go to PlayListAddTask, matching the argument order
                                        // its doInBackground reads.
                                        PlayListAddTask task = new PlayListAddTask();
                                        task.execute(
                                                playList.get(arg2).getPlaylistId()
                                                        + "", "", song);
                                        // playDialog is assigned only in onPostExecute, before any
                                        // row can be tapped, so it is set when this runs.
                                        if (playDialog.isShowing()) {
                                            playDialog.dismiss();
                                        }

                                    }
                                });

                                result = "2";

                            } else {
                                result = "1";
                            }
                        }
                    } else {
                        result = "0";
                    }
                } catch (Exception ex) {
                    // An exception leaves result at its last value, "0" unless a branch had
                    // already set another code.
                    LogWrapper.e(TAG,"MenuFunction doMenuAdd2Playlist error : " + ex.toString());
                }

            } else {
                result = "0";
                Toast.makeText(context, R.string.no_internet_conn, Toast.LENGTH_SHORT).show();
            }

            return result;
        }

        /**
         * Hides the progress dialog and dispatches on the code: "1" offers to create a playlist,
         * "2" shows the picker, "3" re-authenticates, and anything else shows a retrieval error.
         */
        @Override
        protected void onPostExecute(String entity) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (entity.equals("1")) {
                AlertDialog.Builder pesan = new AlertDialog.Builder(context);
                pesan.setMessage(R.string.no_playlist_found)
                        .setCancelable(false)
                        .setPositiveButton(R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        createPlaylistDialog createPlaylist
                                                = new createPlaylistDialog(
                                                        context,
                                                        cl,
                                                        dataSelected);
                                        createPlaylist.show();
                                    }
                                })
                        .setNegativeButton(R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        // Do nothing

                                    }
                                });
                alert = pesan.create();
                alert.show();
            } else if (entity.equals("2")) {
                // The picker is created and shown here, and stored in playDialog so the row click
                // can dismiss it.
                playDialog = builder.create();
                playDialog.show();
            } else if (entity.equals("3")) {
                cekUser();
            } else {
                AlertDialog.Builder pesan = new AlertDialog.Builder(context);
                pesan.setMessage(R.string.err_retrieving_data)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                // The local variable shadows the alert field, so the field is left unchanged on
                // this path.
                AlertDialog alert = pesan.create();
                alert.show();
            }
        }
    }
}
