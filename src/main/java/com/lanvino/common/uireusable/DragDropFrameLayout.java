/*
 * Moves a frame inside its parent by changing its translation as the finger drags, and switches it
 * between its own size and filling the parent. Touch handling decides between a tap and a drag
 * using the system touch slop: intercepting takes the gesture from child views once the finger has
 * moved far enough, and onTouchEvent then moves the frame. Maximize and minimize change the layout
 * params. Each move, maximize and minimize is published on one observable as a before-and-after
 * position pair.
 */
package com.lanvino.common.uireusable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * A frame the user can drag around inside its parent (e.g. a video preview). It reports each move
 * and whether it is maximized (filling its parent); minimize() brings a maximized frame back to its
 * small size.
 */
public class DragDropFrameLayout extends FrameLayout {

	/** A move of the frame: where it was, where the drag takes it, and whether it is maximized. */
	public static class OnPositionChangedEvent {
		private final View origin;
		private final boolean isMaximized;
		private final PointF currentPosition;
		private final PointF nextPosition;

		public OnPositionChangedEvent(View origin, boolean isMaximized, PointF currentPosition, PointF nextPosition) {
			this.origin = origin;
			this.isMaximized = isMaximized;
			this.currentPosition = currentPosition;
			this.nextPosition = nextPosition;
		}

		public View getOrigin() {
			return origin;
		}

		public boolean isMaximized() {
			return isMaximized;
		}

		public PointF getCurrentPosition() {
			return currentPosition;
		}

		public PointF getNextPosition() {
			return nextPosition;
		}
	}

	/**
	 * Subscribers receive only the events that come after they subscribe.
	 */
	private final PublishSubject<OnPositionChangedEvent> mPositions = PublishSubject.create();
	/**
	 * Distance in pixels the finger must travel before a touch counts as a drag instead of a tap.
	 */
	private final int mTouchSlop;
	/**
	 * Raw screen position of the last touch point; during a drag it is updated at each step, so
	 * each step adds only the movement since the previous event.
	 */
	private float mDownX;
	private float mDownY;
	private boolean mDragging;
	/**
	 * Layout width and height from before maximize; it is non-null exactly while the frame is
	 * maximized.
	 */
	private int[] mSmallSize;

	public DragDropFrameLayout(Context context) {
		this(context, null);
	}

	public DragDropFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public Observable<OnPositionChangedEvent> getPositionObservable() {
		return mPositions;
	}

	public boolean isMaximized() {
		return mSmallSize != null;
	}

	/** Makes the frame fill its parent; minimize() undoes it. */
	public void maximize() {
		if (isMaximized()) {
			return;
		}
		ViewGroup.LayoutParams lp = getLayoutParams();
		PointF before = new PointF(getX(), getY());
		mSmallSize = new int[]{lp.width, lp.height};
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		setLayoutParams(lp);
		// Clears the dragged offset so the full-size frame lines up with its parent; minimize does
		// not bring the old offset back.
		setTranslationX(0);
		setTranslationY(0);
		report(before);
	}

	public void minimize() {
		if (!isMaximized()) {
			return;
		}
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = mSmallSize[0];
		lp.height = mSmallSize[1];
		mSmallSize = null;
		setLayoutParams(lp);
		report(new PointF(getX(), getY()));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getRawX();
				mDownY = ev.getRawY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Once the slop is passed, returning true takes the rest of the gesture from the
				// children, so a drag that starts on a child still moves the frame.
				if (!isMaximized() && (Math.abs(ev.getRawX() - mDownX) > mTouchSlop || Math.abs(ev.getRawY() - mDownY) > mTouchSlop)) {
					mDragging = true;
				}
				break;
		}
		return mDragging;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A maximized frame cannot be dragged, so its touches get the default handling.
		if (isMaximized()) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = event.getRawX();
				mDownY = event.getRawY();
				// Consuming DOWN is what lets the later MOVE and UP events reach this view.
				return true;
			case MotionEvent.ACTION_MOVE: {
				if (!mDragging && Math.abs(event.getRawX() - mDownX) <= mTouchSlop && Math.abs(event.getRawY() - mDownY) <= mTouchSlop) {
					return true;
				}
				mDragging = true;
				// Raw coordinates are used because local ones shift as the frame itself is
				// translated.
				float dx = event.getRawX() - mDownX;
				float dy = event.getRawY() - mDownY;
				mDownX = event.getRawX();
				mDownY = event.getRawY();
				if (!(getParent() instanceof View)) {
					return true;
				}
				View parent = (View) getParent();
				PointF before = new PointF(getX(), getY());
				// The bounds keep the frame inside its parent: with left 100, right 300 and a
				// parent 400 wide, translation X stays between -100 and 100.
				setTranslationX(clamp(getTranslationX() + dx, -getLeft(), parent.getWidth() - getRight()));
				setTranslationY(clamp(getTranslationY() + dy, -getTop(), parent.getHeight() - getBottom()));
				report(before);
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// An UP that ends without a drag is a tap and is reported as a click; a CANCEL
				// never produces a click.
				if (!mDragging && event.getActionMasked() == MotionEvent.ACTION_UP) {
					performClick();
				}
				mDragging = false;
				return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	private static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}

	private void report(PointF before) {
		// getX and getY include the translation, so both positions are where the frame is drawn.
		mPositions.onNext(new OnPositionChangedEvent(this, isMaximized(), before, new PointF(getX(), getY())));
	}
}
