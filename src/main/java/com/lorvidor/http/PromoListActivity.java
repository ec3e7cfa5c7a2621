/*
 * Shows the promo rows from a content provider as a list on a portrait screen with a slide-in tab
 * menu, and lets the user open or delete a promo. onCreate wires the views and calls loadData,
 * which starts a CursorLoader; onLoadFinished crossfades between the spinner, the empty text and
 * the list, then swaps the cursor into the adapter. Opening a promo, by tap or context menu,
 * starts PromoDetailActivity and sets its read_flag through a NotifyingAsyncQueryHandler, whose
 * onUpdateComplete callback clears the push notification for that id. Deleting asks for
 * confirmation, then DeletePromoTask removes the row and its cached image off the main thread.
 */
package com.lorvidor.http;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lorvidor.adapter.PromoAdapter;
import com.lorvidor.db.NotifyingAsyncQueryHandler;
import com.lorvidor.db.tables.TablePromo;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Utils;
import com.ixroto.melon.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class PromoListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener, NotifyingAsyncQueryHandler.AsyncQueryListener {

    private static final String TAG = "PromoListActivity";

    private ProgressBar loadingSpinner;
    private TextView textEmpty;
    private ListView listView;
    private PromoAdapter adapter;

    /**
     * Loader id passed to initLoader; this activity runs only this one loader, so the callbacks do
     * not check the id.
     */
    private static final int PROMO_CURSOR_LOADER = 1;
    /**
     * Token given to startUpdate and matched again in onUpdateComplete to tell the read-flag
     * update apart from other async operations.
     */
    private static final int TOKEN_UPDATE_READ_FLAG = 2;

    // Context menu item ids
    private static final int DELETE_ID = Menu.FIRST + 1;
    private static final int VIEW_ID = Menu.FIRST + 2;
    /**
     * Handled in onContextItemSelected, but onCreateContextMenu adds only DELETE_ID and VIEW_ID.
     */
    private static final int DEBUG_ID = Menu.FIRST + 3;

    // melon powered menu and melon tab menu icon lib
    private MenuFunction menuFunction;
    /**
     * The "login" preferences; userId and logStatus are read from them in onStart and handed to
     * MenuFunction and the tab clickListener.
     */
    private SharedPreferences pref;
    private int userId;
    private int logStatus;

    /**
     * Platform medium animation time, used as the duration of both halves of the crossfade.
     */
    private int mAnimationDuration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.promo_list_activity);

        findViewById(R.id.melonpowered).setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.menulabel);
        title.setText(R.string.promo_title);
        title.setVisibility(View.VISIBLE);

        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        textEmpty = (TextView) findViewById(R.id.empty);
        loadingSpinner = (ProgressBar) findViewById(R.id.loading_spinner);

        mAnimationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);

        // Both start hidden; crossfadeAnimation later decides which one to show or fade out by
        // checking whether the spinner is still not GONE.
        textEmpty.setVisibility(View.GONE);
        loadingSpinner.setVisibility(View.GONE);

        // Mode 0 is private to this app.
        pref = getSharedPreferences("login", 0);

        // Long-pressing a row now calls onCreateContextMenu, and the row's adapter id arrives as
        // info.id in onContextItemSelected.
        registerForContextMenu(listView);

        loadData();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // melon powered menu and melon tab menu icon lib
        userId = pref.getInt("userId", 0);
        logStatus = pref.getInt("logStatus", 0);
        menuFunction = new MenuFunction(this, this, userId, logStatus);

        final LinearLayout tabMenuLayout = (LinearLayout) findViewById(R.id.tab_menu);
        final Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        slideUp.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility is set only when the slide finishes, and clearAnimation drops the
                // finished animation so the layout stays in its final place.
                tabMenuLayout.setVisibility(View.VISIBLE);
                tabMenuLayout.clearAnimation();
            }
        });

        final Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        slideDown.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE rather than GONE, so the hidden tab layout still takes up its space in
                // the layout.
                tabMenuLayout.setVisibility(View.INVISIBLE);
                tabMenuLayout.clearAnimation();
            }
        });
        
        ToggleButton tabToggle = (ToggleButton) findViewById(R.id.tabmenu_toggle);
        tabToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The toggle's checked state picks the direction: checked slides the tab menu in,
                // unchecked slides it out.
                if (isChecked) {
                    tabMenuLayout.startAnimation(slideUp);
                } else {
                    tabMenuLayout.startAnimation(slideDown);
                }
            }
        });

        // One listener, given the same userId and logStatus, serves all five tab buttons.
        clickListener cl = new clickListener(getApplicationContext(), this);
        cl.setUserLog(userId, logStatus);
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
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Asks the list to rebind its visible rows from the current cursor when the user comes
        // back, for example from the detail screen.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The shared main_menu has items that do not apply to this screen, so they are removed
        // each time the menu is prepared.
        Utils.removeMenuItem(menu, R.id.menu_add_song, R.id.menu_create_playlist, R.id.menu_sleep,
                R.id.menu_scan_sd);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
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
            return super.onOptionsItemSelected(item);
        }
        
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.add(0, DELETE_ID, 0, R.string.delete);
        menu.add(0, VIEW_ID, 0, R.string.view);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The cast holds because the context menu is registered only on the ListView; info.id is
        // the long-pressed row's adapter id.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        final long promoId = info.id;

        switch (item.getItemId()) {
        case DELETE_ID:

            // Both values are captured in finals so the dialog's click listener can hand them to
            // DeletePromoTask later.
            final String imgUrl = adapter.getImageUrl();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.delete_promo_prompt)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            DeletePromoTask deleteTask = new DeletePromoTask(promoId, imgUrl);
                            deleteTask.execute();
                        }
                    }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Closes the prompt without deleting anything.
                            dialog.cancel();
                        }
                    });
            AlertDialog prompt = builder.create();
            prompt.show();
            break;
        case VIEW_ID:
            showPromoDetail(promoId);
            break;
        // The update has a null selection, so read_flag is reset to 0 on every promo row, not only
        // the pressed one.
        case DEBUG_ID:
            ContentValues value = new ContentValues();
            value.put("read_flag", 0);
            getContentResolver().update(TablePromo.CONTENT_URI, value, null, null);
            break;
        default:
            return super.onContextItemSelected(item);
        }

        return true;
    }

    private void loadData() {
        Utils.switchView(listView, loadingSpinner);
        getSupportLoaderManager().initLoader(PROMO_CURSOR_LOADER, null, this);
        // The adapter starts with no cursor; onLoadFinished supplies one through swapCursor.
        adapter = new PromoAdapter(this, null, 0);
        listView.setAdapter(adapter);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // onItemClick and the context menu treat the list item id as the provider row id, so _ID
        // is part of the projection alongside the display columns.
        String[] fields = new String[] { BaseColumns._ID, "title",
                "inserted", "img_url", "read_flag" };

        // No selection or sort order, so the loader returns every promo row in the provider's
        // default order.
        return new CursorLoader(this, TablePromo.CONTENT_URI, fields, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        LogWrapper.i(TAG, "onLoadFinished");
        
        // Runs before swapCursor and reads the cursor only to learn whether it has any row.
        crossfadeAnimation(data);
        
        adapter.swapCursor(data);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor, since the loader is about to release it.
        adapter.swapCursor(null);
    }

    /**
     * Picks one view to fade in and one to fade out. A non-empty cursor shows the list; an empty
     * one shows the empty text. The view faded out is the spinner while it is not GONE, otherwise
     * the view that was showing. On a first load of 3 rows, the list goes from alpha 0 to 1 while
     * the spinner goes to 0 and then GONE. If a later reload returns 0 rows, the spinner is
     * already GONE, so the list fades out and textEmpty fades in. Whatever view fades out, the end
     * listener always sets the spinner to GONE.
     */
    private void crossfadeAnimation(Cursor data) {

        final View showView;
        final View view;
        if (data.moveToFirst()) {
            showView = listView;
            if (loadingSpinner.getVisibility() != View.GONE) {
                view = loadingSpinner;
            } else {
                view = textEmpty;
            }
        } else {
            showView = textEmpty;
            if (loadingSpinner.getVisibility() != View.GONE) {
                view = loadingSpinner;
            } else {
                view = listView;
            }
        }

        // Set the content view to 0% opacity but visible, so that it is visible
        // (but fully transparent) during the animation.
        ViewHelper.setAlpha(showView, 0f);
        showView.setVisibility(View.VISIBLE);

        // Animate the content view to 100% opacity, and clear any animation
        // listener set on the view.
        ViewPropertyAnimator.animate(showView).alpha(1f).setDuration(mAnimationDuration).setListener(null);
        
        // Animate the hidden view to 0% opacity. After the animation ends,
        // set the loading spinner's visibility to GONE.
        ViewPropertyAnimator.animate(view).alpha(0f).setDuration(mAnimationDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loadingSpinner.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id is the adapter's item id for the tapped row, the same value the context menu uses.
        showPromoDetail(id);
    }

    /**
     * Opens the detail screen for one row; for id 7 the Intent data is CONTENT_URI with 7
     * appended. It then marks that row read without blocking the UI thread.
     */
    private void showPromoDetail(long id) {
        Intent i = new Intent(this, PromoDetailActivity.class);
        i.setData(ContentUris.withAppendedId(TablePromo.CONTENT_URI, id));
        startActivity(i);

        // Update on background thread
        NotifyingAsyncQueryHandler asyncQueryHandler = new NotifyingAsyncQueryHandler(getContentResolver(), this);

        ContentValues value = new ContentValues();
        value.put("read_flag", 1);

        // The id string is used twice: as the cookie returned to onUpdateComplete, and as the
        // argument for the "_id=?" selection that limits the update to that one row.
        asyncQueryHandler.startUpdate(TOKEN_UPDATE_READ_FLAG, String.valueOf(id), TablePromo.CONTENT_URI, value,
                BaseColumns._ID + "=?", new String[] { String.valueOf(id) });

    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
    }

    @Override
    public void onUpdateComplete(int token, Object cookie, int result) {
        switch (token) {
        case TOKEN_UPDATE_READ_FLAG:
            // result is the number of rows updated; the notification is cleared for the cookie id
            // even when result is 0.
            LogWrapper.i(TAG, "Update cookie : " + cookie + " Result : " + result);
            Utils.clearPushNotification(PromoListActivity.this, (String) cookie);
            break;
        }

    }

    @Override
    public void onDeleteComplete(int token, Object cookie, int result) {
    }

    /**
     * onPreExecute shows a progress dialog that cannot be cancelled, doInBackground deletes the
     * row, and onPostExecute dismisses the dialog and reports the outcome on the UI thread.
     */
    private class DeletePromoTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Built when the task is constructed, which happens on the UI thread inside the
         * confirmation dialog's click listener.
         */
        private final ProgressDialog dialog = new ProgressDialog(PromoListActivity.this);
        private long id;
        private String imgUrl;

        public DeletePromoTask(long id, String imgUrl) {
            this.id = id;
            this.imgUrl = imgUrl;
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Deleting please wait");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            boolean success = false;

            Uri uri = ContentUris.withAppendedId(TablePromo.CONTENT_URI, id);
            ContentResolver cr = getContentResolver();

            // Deletes by row URI; a count above 0 counts as success, and only then is the cached
            // image removed.
            int delCount = cr.delete(uri, null, null);
            if (delCount > 0) {
                // success delete
                LogWrapper.d(TAG, "Delete Promo with Id : " + id + " success");
                // if success delete and img url != null delete cache image from
                // unlimited disc cache
                if (imgUrl != null) {
                    LogWrapper.d(TAG, "Image URL : " + imgUrl);
                    // The cache is rebuilt over the app cache directory with hash-code file names,
                    // so removeFromCache looks for the file name that scheme gives imgUrl.
                    UnlimitedDiscCache cache = new UnlimitedDiscCache(StorageUtils.getCacheDirectory(
                            getApplicationContext()), new HashCodeFileNameGenerator());
                    // A failed cache removal is only logged; it does not change the task's result.
                    if (DiscCacheUtil.removeFromCache(imgUrl, cache)) {
                        LogWrapper.d(TAG, "Success Delete Image Cache File : " + imgUrl);
                    } else {
                        LogWrapper.d(TAG, "Failed Delete Image Cache File : " + imgUrl);
                    }
                }

                success = true;
            }

            return success;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // The isShowing check keeps dismiss from being called on a dialog that is no longer
            // shown.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // doInBackground always returns a non-null Boolean, so unboxing success here cannot
            // throw.
            if (!success) {
                Toast.makeText(PromoListActivity.this, R.string.delete_promo_fail, Toast.LENGTH_SHORT).show();
            } else {
                // Clears the notification for the same id string that onUpdateComplete uses when a
                // promo is marked read.
                Utils.clearPushNotification(PromoListActivity.this, String.valueOf(id));
            }
        }

    }
}
