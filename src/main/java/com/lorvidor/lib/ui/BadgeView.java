package com.lorvidor.lib.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small label (e.g. an unread dot) drawn over the top right corner of a target FrameLayout.
 * It starts hidden; show() and hide() switch it on and off.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
		int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
		((FrameLayout) target).addView(this, new FrameLayout.LayoutParams(wrap, wrap, Gravity.TOP | Gravity.RIGHT));
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
