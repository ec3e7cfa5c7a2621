package com.lorvidor.db;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import java.lang.ref.WeakReference;

/**
 * An AsyncQueryHandler that hands its results to an {@link AsyncQueryListener}. The listener,
 * usually an activity, is held weakly so a pending query does not keep it alive; once it is gone,
 * or when there is none, results are dropped (a query's cursor is closed).
 */
public class NotifyingAsyncQueryHandler extends AsyncQueryHandler {

	private final WeakReference<AsyncQueryListener> mListener;

	/**
	 * Receives the results of the calls started on a NotifyingAsyncQueryHandler, on the thread
	 * that created the handler.
	 */
	public interface AsyncQueryListener {
		void onQueryComplete(int token, Object cookie, Cursor cursor);

		void onUpdateComplete(int token, Object cookie, int result);

		void onDeleteComplete(int token, Object cookie, int result);
	}

	/**
	 * @param listener gets the results; may be null when they are not wanted
	 */
	public NotifyingAsyncQueryHandler(ContentResolver resolver, AsyncQueryListener listener) {
		super(resolver);
		mListener = new WeakReference<AsyncQueryListener>(listener);
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		AsyncQueryListener listener = mListener.get();
		if (listener != null) {
			listener.onQueryComplete(token, cookie, cursor);
		} else if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	protected void onUpdateComplete(int token, Object cookie, int result) {
		AsyncQueryListener listener = mListener.get();
		if (listener != null) {
			listener.onUpdateComplete(token, cookie, result);
		}
	}

	@Override
	protected void onDeleteComplete(int token, Object cookie, int result) {
		AsyncQueryListener listener = mListener.get();
		if (listener != null) {
			listener.onDeleteComplete(token, cookie, result);
		}
	}
}
