/*
 * Shows one promotion row from the promo content provider, identified by the intent's data URI,
 * and marks it read. onResume queries the row asynchronously, and onQueryComplete hands the cursor
 * to showPromo, which fills the views and loads the image. When the row has a desc_url but
 * desc_loaded is 0, showPromo also fetches a full HTML description over HTTP. onTaskCompleted
 * shows that HTML and writes it back with desc_loaded set, so later visits skip the request; a
 * failure opens a retry dialog. The cursorPromo field is shared between the query callback and
 * showPromo, and is closed in onPause.
 */
package com.lorvidor.http;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvidor.db.NotifyingAsyncQueryHandler;
import com.lorvidor.db.tables.TablePromo;
import com.lorvidor.task.MelonHttpAsyncTask;
import com.lorvidor.util.LogWrapper;
import com.ixroto.melon.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class PromoDetailActivity extends BaseActivity implements NotifyingAsyncQueryHandler.AsyncQueryListener, MelonHttpAsyncTask.MelonHttpAsyncTaskListener {
	private static final String TAG = "PromoDetailActivity";
	
	/**
	 * Tokens tell the async handler callbacks apart; the read-flag update is started with a null
	 * listener, so only the query and desc-loaded tokens ever reach this class's callbacks.
	 */
	private static final int TOKEN_QUERY_PROMO_DETAIL = 1;
	private static final int TOKEN_UPDATE_READ_FLAG = 2;
	private static final int TOKEN_UPDATE_DESC_LOADED_FLAG = 3;
	
	/**
	 * Passed to MelonHttpAsyncTask and handed back as taskId in onTaskCompleted.
	 */
	private static final int TASK_GET_FULL_DESC = 1;
	
	/**
	 * Assigned in onQueryComplete, read by showPromo, closed in onPause; each onResume queries
	 * again and replaces it.
	 */
	private Cursor cursorPromo;
	private TextView title;
	private TextView subject;
	private ImageView promoImg;
	private TextView desc;
	
	private ProgressBar loadingSpinner;
	private LinearLayout loaderContainer;
	
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    
    private MelonHttpAsyncTask httpTask;
    
    private Uri uriPromo;
    
    private String descUrl;
	
    /**
     * Stays 0 when the last URI segment is not a number.
     */
    int promoId = 0;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {    	
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(true)
		.cacheOnDisc(true).build();
		
		Intent in = getIntent();
		uriPromo = in.getData();
		
		// Without a data URI there is no row to show, so the activity closes and none of the view
		// setup runs.
		if (uriPromo == null) {
			finish();
		}
		else {
			LogWrapper.i(TAG, "Uri Promo : "+uriPromo);
			
			try {
				// The id is the text after the last slash: for ".../promo/42" the index points
				// past that slash and parseInt gives 42; a non-numeric segment throws, skipping
				// the read-flag update but still building the layout below.
				int currUriPos = uriPromo.toString().lastIndexOf("/") + 1;
				promoId = Integer.parseInt(uriPromo.toString().substring(currUriPos));
				
				LogWrapper.i(TAG, "promoId : "+promoId);
				
				NotifyingAsyncQueryHandler asyncQueryHandler = new NotifyingAsyncQueryHandler(getContentResolver(),null);
				ContentValues values = new ContentValues();
		        values.put("read_flag", 1);
		       	// The id string is the cookie, and the update matches _id on the table URI rather
		       	// than on uriPromo.
		       	asyncQueryHandler.startUpdate(TOKEN_UPDATE_READ_FLAG, String.valueOf(promoId), TablePromo.CONTENT_URI, values, "_id=?", new String[]{String.valueOf(promoId)});
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			setContentView(R.layout.promo_detail_activity);
			
			title = ((TextView) findViewById(R.id.title_list));
			subject = ((TextView) findViewById(R.id.subject));
			promoImg = (ImageView) findViewById(R.id.promoImg);
			desc = (TextView) findViewById(R.id.descTxt);
			
			loadingSpinner = (ProgressBar) findViewById(R.id.loading_spinner);
			loaderContainer = (LinearLayout) findViewById(R.id.loader_container);
			
	        WindowManager mWinMgr = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
	        int displayWidth = mWinMgr.getDefaultDisplay().getWidth();
	        mWinMgr.getDefaultDisplay().getHeight();
	        
	        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) promoImg.getLayoutParams();
	        // The image takes 70% of the screen width, e.g. 504 px on a 720 px wide display.
	        params.width = (int) (0.7 * displayWidth);
	        promoImg.setLayoutParams(params);
		}
    }
  
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	NotifyingAsyncQueryHandler asyncQueryHandler = new NotifyingAsyncQueryHandler(getContentResolver(),PromoDetailActivity.this);
    	// Querying on every resume means a description stored by updateDesc is picked up the next
    	// time the screen returns.
    	asyncQueryHandler.startQuery(TOKEN_QUERY_PROMO_DETAIL, "Query Promo Detail", uriPromo, TablePromo.ALL_COLUMNS, null, null, null);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	// Closing here is balanced by the new query in onResume.
    	if (cursorPromo != null) {
    		cursorPromo.close();
    	}
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	 LogWrapper.d(TAG,"onDestroy");
    	 // An HTTP task that is still pending or running is cancelled with interruption of its
    	 // worker thread.
    	 if (httpTask != null) {
    		 AsyncTask.Status status = httpTask.getStatus();
    		 LogWrapper.d(TAG,"Task Status : "+status);
    		 
    		 if (status != AsyncTask.Status.FINISHED) {
    			 LogWrapper.d(TAG,"Cancell Running Task");
    			 httpTask.cancel(true);
    		 }
    	 }
    }

	@Override
	public void onQueryComplete(int token, Object cookie, Cursor cursor) {
		// The cursor is stored before the token is checked, so it replaces the field for any
		// token.
		cursorPromo = cursor;
		
		switch (token) {
			case TOKEN_QUERY_PROMO_DETAIL : {
				LogWrapper.i(TAG, "Query cookie : "+cookie);
				
				// A missing or empty result means the promo row does not exist, so the screen
				// closes.
				if (cursor != null && cursor.moveToFirst()) {
					showPromo();
				} 
				else {
					finish();
				}
				
				break;
			}
			default : {
				LogWrapper.e(TAG, "Unknown Query Token");
				break;
			}
		}
	}

	@Override
	public void onUpdateComplete(int token, Object cookie, int result) {
		// Only the desc-loaded update reaches this method, because the read-flag update had no
		// listener.
		switch (token) {
			case TOKEN_UPDATE_DESC_LOADED_FLAG:
				LogWrapper.i(TAG, "Update cookie : "+cookie+" Result : "+result);
				break;
	
			default:
				LogWrapper.e(TAG, "Unknown Update Token");
				break;
		}
	}

	@Override
	public void onDeleteComplete(int token, Object cookie, int result) {
		
	}
	
	private void showPromo() {
		String strTitle = cursorPromo.getString(cursorPromo.getColumnIndexOrThrow("title"));
		String strSubject = cursorPromo.getString(cursorPromo.getColumnIndexOrThrow("subject"));
		String strDesc = cursorPromo.getString(cursorPromo.getColumnIndexOrThrow("desc"));
		String imgUrl = cursorPromo.getString(cursorPromo.getColumnIndexOrThrow("img_url"));
		descUrl = cursorPromo.getString(cursorPromo.getColumnIndexOrThrow("desc_url"));
		int loadedFlag = cursorPromo.getInt(cursorPromo.getColumnIndexOrThrow("desc_loaded"));
		
		LogWrapper.d(TAG, "Desc URL : "+descUrl);
		LogWrapper.d(TAG, "Loaded Flag : "+loadedFlag);
		
		// The remote description is fetched only when a URL exists and the row is not yet marked
		// loaded; the stored desc is shown meanwhile and replaced when the response arrives.
		if (descUrl != null && descUrl.length() > 0 && loadedFlag == 0) {
			requestDescription();
		}
		else {
			loaderContainer.setVisibility(View.GONE);
		}
		
		title.setText(strTitle);
		subject.setText(strSubject);
		subject.setSelected(true);
		// Parsing the text as HTML and setting LinkMovementMethod makes links in the description
		// tappable.
		desc.setText(Html.fromHtml(strDesc), TextView.BufferType.SPANNABLE);
		desc.setMovementMethod(LinkMovementMethod.getInstance());
		
		imageLoader.displayImage(imgUrl, promoImg, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            	loadingSpinner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                loadingSpinner.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            	LogWrapper.i(TAG, "Image Loading Success, Uri : "+imageUri);
                loadingSpinner.setVisibility(View.GONE);
                
                if (imageUri != null) {
                	// A fresh UnlimitedDiscCache over the app cache directory with hash-code names
                	// is built just to locate the file; it finds the file only if the loader
                	// caches with the same directory and naming.
                	final File filePath = DiscCacheUtil.findInCache(imageUri, new UnlimitedDiscCache(StorageUtils.getCacheDirectory(getApplicationContext()), new HashCodeFileNameGenerator()));
                	
                	// showPromo runs again on every resume, so the listeners are reset each time
                	// the image loads.
                	view.setOnClickListener(null);
                	view.setOnTouchListener(null);
                	
                    view.setOnClickListener(new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
    						Intent in = new Intent(PromoDetailActivity.this, ImageViewActivity.class);
    						in.setData(Uri.fromFile(filePath));
    						startActivity(in);
    					}
    				});
                	
                	view.setOnTouchListener(new View.OnTouchListener() {
    					@Override
    					public boolean onTouch(View v, MotionEvent event) {
    						switch (event.getAction()) {
    		                    case MotionEvent.ACTION_DOWN: {
    		                    	ImageView view = (ImageView) v;
    		                        // Pressing tints the image with a translucent color, and
    		                        // release or cancel clears it.
    		                        view.getDrawable().setColorFilter(0x772DA7D0, PorterDuff.Mode.SRC_ATOP);
    		                        view.invalidate();
    		                        break;
    		                    }
    		                    case MotionEvent.ACTION_UP:
    		                    case MotionEvent.ACTION_CANCEL: {
    		                    	ImageView view = (ImageView) v;
    		                        view.getDrawable().clearColorFilter();
    		                        view.invalidate();
    		                        break;
    		                    }
    						}
    						
    						// Returning false leaves the event unconsumed, so the click listener
    						// still opens the full-screen image.
    						return false;
    					}
    				});
                }
            }
		});
	}
	
	private void requestDescription() {
		LogWrapper.i(TAG,"Request Description");
		
		// A new request starts only when there is no task yet or the previous one has finished; a
		// pending or running task already covers it.
		if (httpTask != null) {
			AsyncTask.Status status = httpTask.getStatus();
			LogWrapper.d(TAG,"Task Status : "+status);
			 
			 if (status != AsyncTask.Status.FINISHED) {
				 LogWrapper.d(TAG,"Task Is Running or Finished no need to create new task");
				 return;
			 }
		}
		
		LogWrapper.d(TAG,"Run new task");
		
		httpTask = new MelonHttpAsyncTask(PromoDetailActivity.this, TASK_GET_FULL_DESC, null, MelonHttpAsyncTask.HttpMethod.GET);
		httpTask.execute(new String[] { descUrl });
		
		// The loader stays visible until onTaskCompleted hides it.
		loaderContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onTaskCompleted(int statusCode, Object response, int taskId) {
		// The loader is hidden for every result, but a response that is not a non-empty String is
		// ignored without showing an error.
		loaderContainer.setVisibility(View.GONE);
		
		if (response instanceof String && ((String) response).length() > 0) {
			LogWrapper.d(TAG, "onTaskCompleted, statusCode : "+statusCode+" , response : "+(String)response+" , taskId : "+taskId);
			String responseStr = (String) response;
			
			switch (taskId) {
				case TASK_GET_FULL_DESC : {
					// Only status 200 shows and stores the text; every other code, including 2 and
					// 4, shows the response in the retry dialog.
					switch (statusCode) {
						case 200: {
							desc.setText(Html.fromHtml(responseStr), TextView.BufferType.SPANNABLE);
							desc.setMovementMethod(LinkMovementMethod.getInstance());
							updateDesc(responseStr);
							break;
						}
						case 2: {
							onError(responseStr);
							break;
						}
						case 4: {
							onError(responseStr);
							break;
						}
						default: {
							onError(responseStr);
							break;
						}
					}
					
					break;
				}
			}
		}
	}
	
	private void updateDesc(String content) {
    	NotifyingAsyncQueryHandler asyncQueryHandler = new NotifyingAsyncQueryHandler(getContentResolver(),PromoDetailActivity.this);
		ContentValues values = new ContentValues();
        values.put("desc_loaded", 1);
        values.put("desc", content);
       	// The update targets the row URI with no selection. Storing the HTML and desc_loaded = 1
       	// makes the next showPromo skip the request.
       	asyncQueryHandler.startUpdate(TOKEN_UPDATE_DESC_LOADED_FLAG, "Update Desc Loaded Flag", uriPromo, values, null, null);
    }
	
	public void onError(String errMsg) {
		// The dialog is built on the outermost of up to two parent activities, or on this activity
		// when it has no parent.
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent() == null ?
				this : getParent().getParent() == null ? getParent() : getParent().getParent());
		builder.setTitle(R.string.error);
		// An error text "Timeout" becomes "Timeout.\nTry Again ?"; a null message shows as "null".
		builder.setMessage(new StringBuilder(String.valueOf(errMsg)).append(".\nTry Again ?").toString());
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				// Retrying goes back through requestDescription, which starts a new task and shows
				// the loader again.
				requestDescription();
			}
		});

		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Takes a View so it can serve as a click handler; it closes the screen.
	 */
	public void onClose(View v) {
		finish();
	}
}
