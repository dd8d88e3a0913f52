// Stand-in for the unserved com.kennyc.view.MultiStateView: a FrameLayout that shows one of a content, error, empty or loading view.
package com.kennyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The state views come from the layout or from setViewForState. In XML, a child whose android:tag
 * is "msv_error", "msv_empty" or "msv_loading" is that state's view; the other child (or the one
 * tagged "msv_content") is the content. Only the current state's view is visible; content is the
 * first state.
 */
public class MultiStateView extends FrameLayout {
	public static final int VIEW_STATE_UNKNOWN = -1;
	public static final int VIEW_STATE_CONTENT = 0;
	public static final int VIEW_STATE_ERROR = 1;
	public static final int VIEW_STATE_EMPTY = 2;
	public static final int VIEW_STATE_LOADING = 3;

	public interface StateListener {
		void onStateChanged(int viewState);
	}

	private final View[] mViews = new View[4];
	private int mViewState = VIEW_STATE_CONTENT;
	private StateListener mListener;

	public MultiStateView(Context context) {
		super(context);
	}

	public MultiStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private static int stateOfTag(Object tag) {
		if ("msv_error".equals(tag)) {
			return VIEW_STATE_ERROR;
		}
		if ("msv_empty".equals(tag)) {
			return VIEW_STATE_EMPTY;
		}
		if ("msv_loading".equals(tag)) {
			return VIEW_STATE_LOADING;
		}
		return VIEW_STATE_CONTENT;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		int state = stateOfTag(child.getTag());
		if (state != VIEW_STATE_CONTENT || mViews[VIEW_STATE_CONTENT] == null || "msv_content".equals(child.getTag())) {
			mViews[state] = child;
		}
		showState();
	}

	@Override
	public void removeView(View view) {
		for (int i = 0; i < mViews.length; i++) {
			if (mViews[i] == view) {
				mViews[i] = null;
			}
		}
		super.removeView(view);
	}

	/** The view of the state, or null when the state has none. */
	public View getView(int state) {
		return state >= 0 && state < mViews.length ? mViews[state] : null;
	}

	public int getViewState() {
		return mViewState;
	}

	public void setViewState(int state) {
		if (state < 0 || state >= mViews.length) {
			throw new IllegalArgumentException("unknown view state " + state);
		}
		if (state == mViewState) {
			return;
		}
		mViewState = state;
		showState();
		if (mListener != null) {
			mListener.onStateChanged(state);
		}
	}

	/** Makes the view the state's view, in place of any earlier one. */
	public void setViewForState(View view, int state, boolean switchToState) {
		View old = getView(state);
		if (old != null) {
			removeView(old);
		}
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mViews[state] = view;
		super.addView(view, -1, view.getLayoutParams() != null ? view.getLayoutParams()
				: new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (switchToState) {
			setViewState(state);
		} else {
			showState();
		}
	}

	public void setViewForState(View view, int state) {
		setViewForState(view, state, false);
	}

	public void setViewForState(int layoutRes, int state, boolean switchToState) {
		View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		setViewForState(view, state, switchToState);
	}

	public void setViewForState(int layoutRes, int state) {
		setViewForState(layoutRes, state, false);
	}

	public void setStateListener(StateListener listener) {
		mListener = listener;
	}

	private void showState() {
		for (int i = 0; i < mViews.length; i++) {
			if (mViews[i] != null) {
				mViews[i].setVisibility(i == mViewState ? VISIBLE : GONE);
			}
		}
	}
}
