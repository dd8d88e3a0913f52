/*
 * Hosts one screen of the activity's ScreenManager inside a dialog window. The Builder collects
 * the screen, its bundle and the window options. build() rejects a missing screen, and the
 * constructor copies the options, installs an empty FrameLayout as content, and sizes and places
 * the window. onStart asks the manager to show the screen into that container with this dialog as
 * its holder, and onStop hides it again, so the screen lives only while the dialog is started.
 * Back presses and cancels are refused while the shown screen's presenter reports unfinished
 * business.
 */
package com.lanvino.common.uiframework.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.lanvino.common.R;
import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.uiframework.popups.ScreenHolder;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IMayHaveUnfinishedBusiness;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uiframework.screens.ScreenManager;
import com.lanvino.common.util.Log;

/**
 * A dialog that shows one screen of a screen list. The screen is shown when the dialog starts and
 * hidden (paused, stopped, destroyed) when it is dismissed. Built with builder(activity).
 */
public class ScreenHolderDialog extends AppCompatDialog implements ScreenHolder {

	private final AbstractActivity mActivity;
	private final IScreenEnum mScreen;
	private final Bundle mBundle;
	private final boolean mShowTitle;
	private final boolean mStayUnderKeyboard;
	private final FrameLayout mContainer;
	/**
	 * Set by callers and read back through ScreenHolder; the dialog itself does not act on it.
	 */
	private IScreenEnum mResultTarget;
	/**
	 * Non-null only from a successful onStart until the next onStop; the back and cancel checks
	 * depend on it.
	 */
	private AbstractScreen<?, ?> mShownScreen;

	/**
	 * The context must be an AbstractActivity, or the cast throws ClassCastException.
	 */
	public static Builder builder(Context context) {
		return new Builder((AbstractActivity) context);
	}

	protected ScreenHolderDialog(Builder builder) {
		super(builder.mActivity, R.style.ScreenHolderDialog);
		mActivity = builder.mActivity;
		mScreen = builder.mScreen;
		mBundle = builder.mBundle;
		mShowTitle = builder.mShowTitle;
		mStayUnderKeyboard = builder.mStayUnderKeyboard;
		// Must precede setContentView, because requesting a window feature after content is added
		// throws.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		mContainer = new FrameLayout(mActivity);
		mContainer.setId(R.id.screen_holder_dialog_container);
		setContentView(mContainer);
		setCancelable(builder.mCancelable);
		// Touch outside follows the same flag, so a non-cancelable dialog cannot be closed by
		// tapping beside it.
		setCanceledOnTouchOutside(builder.mCancelable);
		applyWindow(builder);
	}

	private void applyWindow(Builder builder) {
		Window window = getWindow();
		if (window == null) {
			return;
		}
		int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
		// An explicit width wins. Otherwise a bottom sheet spans the full width, and any other
		// dialog takes 90% of the screen, e.g. 972 px on a 1080 px display. Zero means unset, so a
		// width of exactly 0 cannot be asked for.
		int width = builder.mWidth != 0 ? builder.mWidth
			: (builder.mBottomSheet ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (screenWidth * 0.9f));
		// As with width, 0 means unset and the height wraps the content.
		int height = builder.mHeight != 0 ? builder.mHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setLayout(width, height);
		// Without a colour, the theme's window background stays.
		if (builder.mBackgroundColor != null) {
			window.setBackgroundDrawable(new ColorDrawable(builder.mBackgroundColor));
		}
		WindowManager.LayoutParams params = window.getAttributes();
		// An attached anchor wins over bottom sheet and gravity. A detached anchor has no screen
		// position, so the other cases apply instead.
		if (builder.mAnchorView != null && builder.mAnchorView.isAttachedToWindow()) {
			int[] location = new int[2];
			builder.mAnchorView.getLocationOnScreen(location);
			params.gravity = Gravity.TOP | Gravity.START;
			params.x = location[0];
			// Puts the window's top-left at the anchor's bottom-left in screen coordinates: an
			// anchor at (40, 300), 60 px high, places the dialog at (40, 360).
			params.y = location[1] + builder.mAnchorView.getHeight();
		} else if (builder.mBottomSheet) {
			params.gravity = Gravity.BOTTOM;
		} else if (builder.mGravity != Gravity.NO_GRAVITY) {
			params.gravity = builder.mGravity;
		}
		window.setAttributes(params);
		// ADJUST_NOTHING lets the keyboard cover the dialog; ADJUST_RESIZE shrinks the window to
		// fit above it.
		window.setSoftInputMode(mStayUnderKeyboard
			? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
			: WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public IScreenEnum getScreen() {
		return mScreen;
	}

	public void setResultTarget(IScreenEnum target) {
		mResultTarget = target;
	}

	@Override
	public IScreenEnum getResultTarget() {
		return mResultTarget;
	}

	@Override
	public void dismissHolder() {
		dismiss();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ScreenManager manager = mActivity.getNewScreenManager();
		try {
			// Showing is synchronous, so the manager can return the screen right after. Any
			// RuntimeException here is logged and the dialog closes itself, leaving mShownScreen
			// unset, so onStop hides nothing.
			manager.synchronousShow(mScreen, mContainer, this, mBundle);
			mShownScreen = manager.getScreen(mScreen);
		} catch (RuntimeException e) {
			Log.e("ScreenHolderDialog - cannot show " + mScreen, e);
			dismiss();
			return;
		}
		// showTitle(false) takes effect here, on the screen instance the manager returned after
		// showing it.
		if (!mShowTitle && mShownScreen != null && mShownScreen.getToolbar() != null) {
			mShownScreen.getToolbar().setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStop() {
		// Clearing the field means a second stop does nothing, and later back or cancel checks no
		// longer consult the stopped screen's presenter.
		if (mShownScreen != null) {
			mActivity.getNewScreenManager().synchronousHide(mShownScreen, mContainer);
			mShownScreen = null;
		}
		super.onStop();
	}

	/** Back goes to the screen first; a screen whose presenter is still busy keeps the dialog. */
	@Override
	public void onBackPressed() {
		// A true result means the screen handled the press, and the dialog stays open.
		if (mShownScreen != null && mShownScreen.onBackPressed(false)) {
			return;
		}
		if (hasUnfinishedBusiness()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void cancel() {
		// The same guard covers touch outside and programmatic cancel; dismiss() and
		// dismissHolder() bypass it.
		if (hasUnfinishedBusiness()) {
			return;
		}
		super.cancel();
	}

	private boolean hasUnfinishedBusiness() {
		AbstractPresenter presenter = mShownScreen != null ? mShownScreen.getPresenter() : null;
		// False when no screen is shown or the presenter does not implement
		// IMayHaveUnfinishedBusiness.
		return presenter instanceof IMayHaveUnfinishedBusiness
			&& ((IMayHaveUnfinishedBusiness) presenter).getIHaveUnfinishedBusiness();
	}

	/**
	 * Describes the dialog: the screen and its bundle, and how the window looks.
	 */
	public static class Builder {
		private final AbstractActivity mActivity;
		private IScreenEnum mScreen;
		private Bundle mBundle;
		private int mStyle;
		private boolean mShowTitle = true;
		private boolean mBottomSheet;
		private boolean mCancelable = true;
		private boolean mStayUnderKeyboard;
		private int mGravity = Gravity.NO_GRAVITY;
		private int mWidth;
		private int mHeight;
		/**
		 * Boxed so that null can mean keeping the theme's background, unlike width and height,
		 * where 0 means unset.
		 */
		private Integer mBackgroundColor;
		private int mArrowColor = Color.TRANSPARENT;
		private int mArrowDirection;
		private View mAnchorView;

		/**
		 * Package-private; callers start from ScreenHolderDialog.builder(context).
		 */
		Builder(AbstractActivity activity) {
			mActivity = activity;
		}

		public Builder screen(@NonNull IScreenEnum screen) {
			mScreen = screen;
			return this;
		}

		public Builder bundle(Bundle bundle) {
			mBundle = bundle;
			return this;
		}

		/** The look of the dialog, as the screens number them. */
		public Builder style(int style) {
			mStyle = style;
			return this;
		}

		/** Whether the screen's own toolbar shows as the dialog's title. */
		public Builder showTitle(boolean showTitle) {
			mShowTitle = showTitle;
			return this;
		}

		/** Shown at the bottom, across the whole width. */
		public Builder bottomSheet() {
			mBottomSheet = true;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		public Builder shouldStayUnderKeyboard(boolean stayUnderKeyboard) {
			mStayUnderKeyboard = stayUnderKeyboard;
			return this;
		}

		public Builder gravity(int gravity) {
			mGravity = gravity;
			return this;
		}

		public Builder width(int width) {
			mWidth = width;
			return this;
		}

		public Builder height(int height) {
			mHeight = height;
			return this;
		}

		public Builder backgroundColor(int color) {
			mBackgroundColor = color;
			return this;
		}

		public Builder arrowColor(int color) {
			mArrowColor = color;
			return this;
		}

		public Builder arrowDirection(int direction) {
			mArrowDirection = direction;
			return this;
		}

		/** Shown below the view, like a popup. */
		public Builder anchorView(View anchorView) {
			// The anchor's position is read in the dialog constructor, so the view must already be
			// attached when build() runs.
			mAnchorView = anchorView;
			return this;
		}

		public ScreenHolderDialog build() {
			// The screen is the only required option.
			if (mScreen == null) {
				throw new IllegalStateException("ScreenHolderDialog needs a screen");
			}
			return new ScreenHolderDialog(this);
		}
	}
}
