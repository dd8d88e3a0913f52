package com.lanvino.common.customelements.internal.views.undo;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;

import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.uiframework.coloring.Coloring;

/**
 * Shows the activity's undo bar: the message and button text are set first, then show() brings
 * the bar up for the duration. A click on the button calls the listener's onUndoClicked; when the
 * bar goes away without it, onUndoHidden.
 */
public class UndoActionHandler {

	/** show(): the bar at the bottom of the screen. */
	public static final int POSITION_BOTTOM = 1;
	/** show(): the bar above the bottom navigation. */
	public static final int POSITION_ABOVE_TABS = 2;

	private final UndoActionView mView;
	private UndoActionView.UndoActionListener mListener;
	private int mDuration = 3000;
	private final Runnable mHide = () -> hide(false);

	public UndoActionHandler(UndoActionView view) {
		mView = view;
		mView.getButton().setOnClickListener(v -> hide(true));
	}

	public UndoActionHandler setButtonText(@StringRes int text) {
		mView.getButton().setText(text);
		return this;
	}

	public UndoActionHandler setMessageText(String text) {
		mView.getMessageView().setText(text);
		return this;
	}

	public UndoActionHandler setDuration(int millis) {
		mDuration = millis;
		return this;
	}

	public UndoActionHandler setListener(UndoActionView.UndoActionListener listener) {
		mListener = listener;
		return this;
	}

	/** Shows the bar at the position (POSITION_BOTTOM or POSITION_ABOVE_TABS). */
	public void show(int position) {
		ViewGroup.LayoutParams lp = mView.getLayoutParams();
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			int tabs = position == POSITION_ABOVE_TABS ? (int) (56 * mView.getResources().getDisplayMetrics().density) : 0;
			((ViewGroup.MarginLayoutParams) lp).bottomMargin = tabs;
			mView.setLayoutParams(lp);
		}
		mView.removeCallbacks(mHide);
		mView.setVisibility(View.VISIBLE);
		mView.bringToFront();
		mView.postDelayed(mHide, mDuration);
	}

	private void hide(boolean undone) {
		if (mView.getVisibility() != View.VISIBLE) {
			return;
		}
		mView.removeCallbacks(mHide);
		mView.setVisibility(View.GONE);
		UndoActionView.UndoActionListener listener = mListener;
		if (listener != null) {
			if (undone) {
				listener.onUndoClicked();
			} else {
				listener.onUndoHidden();
			}
		}
	}

	/** Colours the bar after the branding. */
	public UndoActionHandler recolor() {
		int back = BriaGraph.INSTANCE.getBranding().getToolbarBackColor().getValue();
		mView.setBackgroundColor(back);
		mView.getMessageView().setTextColor(Coloring.getContrastColor(back));
		mView.getButton().setTextColor(Coloring.getContrastColor(back));
		return this;
	}

	public UndoActionHandler bringToFront() {
		mView.bringToFront();
		return this;
	}
}
