package com.lorvidor.lib.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidor.util.LogWrapper;

/**
 * A small label (e.g. an unread dot) drawn over the top right corner of a target view. It starts
 * hidden; show() and hide() switch it on and off.
 *
 * The badge places itself when created: inside the target if the target is a FrameLayout or a
 * RelativeLayout (which can overlap children), otherwise in a new FrameLayout that takes the
 * target's place in its parent and holds the target and the badge. A target with neither gets
 * the badge added as its last child if it is a ViewGroup.
 */
public class BadgeView extends TextView {

	private static final String TAG = "BadgeView";

	public BadgeView(Context context, View target) {
		super(context);
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
		if (target != null) {
			attachTo(context, target);
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private void attachTo(Context context, View target) {
		int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
		ViewParent parent = target.getParent();

		if (target instanceof FrameLayout) {
			((FrameLayout) target).addView(this, new FrameLayout.LayoutParams(wrap, wrap, Gravity.TOP | Gravity.RIGHT));
		} else if (target instanceof RelativeLayout) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wrap, wrap);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			((RelativeLayout) target).addView(this, params);
		} else if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			int index = group.indexOfChild(target);
			ViewGroup.LayoutParams targetParams = target.getLayoutParams();

			FrameLayout container = new FrameLayout(context);
			group.removeView(target);
			group.addView(container, index, targetParams);

			int match = ViewGroup.LayoutParams.MATCH_PARENT;
			container.addView(target, new FrameLayout.LayoutParams(match, match));
			container.addView(this, new FrameLayout.LayoutParams(wrap, wrap, Gravity.TOP | Gravity.RIGHT));
		} else if (target instanceof ViewGroup) {
			((ViewGroup) target).addView(this, new ViewGroup.LayoutParams(wrap, wrap));
		} else {
			LogWrapper.w(TAG, "Target has no parent; the badge is not attached");
		}
	}
}
