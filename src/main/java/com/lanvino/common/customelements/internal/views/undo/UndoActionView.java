package com.lanvino.common.customelements.internal.views.undo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bar with a message and an undo button, shown for a while after an item was removed.
 */
public class UndoActionView extends LinearLayout {

	/** Told whether the user undid the action or the bar went away. */
	public interface UndoActionListener {
		void onUndoClicked();

		void onUndoHidden();
	}

	/** A listener that overrides only what it needs. */
	public static abstract class UndoActionAdapter implements UndoActionListener {
		@Override
		public void onUndoClicked() {
		}

		@Override
		public void onUndoHidden() {
		}
	}

	private final TextView mMessage;
	private final Button mButton;

	public UndoActionView(Context context) {
		this(context, null);
	}

	public UndoActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		setPadding(2 * padding, padding, padding, padding);
		mMessage = new TextView(context);
		addView(mMessage, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		mButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
		addView(mButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setVisibility(View.GONE);
	}

	public TextView getMessageView() {
		return mMessage;
	}

	public Button getButton() {
		return mButton;
	}
}
