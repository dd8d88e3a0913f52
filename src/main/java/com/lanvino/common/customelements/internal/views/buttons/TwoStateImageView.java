package com.lanvino.common.customelements.internal.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button with an active and an inactive look: with setDrawables it swaps between two
 * drawables, otherwise it shows its drawable activated (state_activated) while active.
 */
public class TwoStateImageView extends AppCompatImageView {

	@DrawableRes
	private int mActiveRes;
	@DrawableRes
	private int mInactiveRes;
	private boolean mActive;

	public TwoStateImageView(Context context) {
		this(context, null);
	}

	public TwoStateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isActive() {
		return mActive;
	}

	public void setActive(boolean active) {
		mActive = active;
		setActivated(active);
		applyDrawable();
	}

	public void setDrawables(@DrawableRes int activeRes, @DrawableRes int inactiveRes) {
		mActiveRes = activeRes;
		mInactiveRes = inactiveRes;
		applyDrawable();
	}

	private void applyDrawable() {
		int res = mActive ? mActiveRes : mInactiveRes;
		if (res != 0) {
			setImageResource(res);
		}
	}
}
