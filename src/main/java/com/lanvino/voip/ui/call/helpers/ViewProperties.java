/*
 * Keeps the state the presenter has chosen for one view, keyed by the view's id, and copies that
 * state onto a live view in apply(). An entry is either built from an existing view, taking its
 * visibility, enabled state, checked state and text, or built from a bare id as an artificial
 * entry. The presenter's initialization replaces an artificial entry once the real view is
 * registered. The setters only record values, and nothing reaches the screen until apply() runs.
 * The optional fields (text colour, images, avatar and the decline-with-message settings) are
 * applied only after they have been set.
 */
package com.lanvino.voip.ui.call.helpers;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvino.common.customelements.answer.AnswerView;
import com.lanvino.common.customelements.internal.views.buttons.TwoStateImageView;
import com.lanvino.voip.ui.call.screens.CallScreenAvatar;

/**
 * The state of one view of a call screen as the presenter decides it. The presenter keeps one per
 * view id and changes it; the screen copies it onto the view with apply(). It outlives the view,
 * so a recreated screen shows the same state.
 */
public class ViewProperties {

	private final int id;
	/** Made by the presenter for a view it had no instance of. */
	private final boolean artificial;

	private int visibility = View.VISIBLE;
	private boolean enabled = true;
	private boolean checked;
	private String text;
	/**
	 * Null until setTextColor is called, so by default apply() leaves the view's own colour alone.
	 */
	private Integer textColor;
	/**
	 * Zero means no resource. setImageResource and setImageInstance clear each other, so at most
	 * one of the two is set at a time.
	 */
	private int imageResource;
	private Drawable imageInstance;
	/**
	 * When set, this pair takes precedence in apply() over both single-image fields, and the
	 * checked flag picks which image is shown.
	 */
	private Pair<Integer, Integer> twoStateDrawables;
	private boolean maximized;
	/**
	 * Records only whether the last setMaximized call changed the value; other setters never touch
	 * it.
	 */
	private boolean updated;
	private PointF absolutePosition;
	private PointF nextAbsolutePosition;
	private CallScreenAvatar callScreenAvatar;
	/**
	 * These two are boxed so that null means the presenter never set them, and apply() then leaves
	 * the answer view unchanged.
	 */
	private Boolean declineWithMessageEnabled;
	private Integer declineWithMessageVisibility;

	/**
	 * An artificial entry starts out visible, enabled and unchecked, with no text.
	 */
	public ViewProperties(int id) {
		this.id = id;
		this.artificial = true;
	}

	/**
	 * Starts from the view's current state.
	 */
	public ViewProperties(View view) {
		this.id = view.getId();
		this.artificial = false;
		this.visibility = view.getVisibility();
		this.enabled = view.isEnabled();
		if (view instanceof Checkable) {
			this.checked = ((Checkable) view).isChecked();
		}
		if (view instanceof TextView) {
			CharSequence viewText = ((TextView) view).getText();
			// Stores a plain String copy, so apply() later compares the contents and not the
			// view's styled text object.
			this.text = viewText == null ? null : viewText.toString();
		}
	}

	public int getId() {
		return id;
	}

	/** The same id; the tablet screens read it as viewId. */
	public int getViewId() {
		return id;
	}

	public boolean isArtificial() {
		return artificial;
	}

	public int getVisibility() {
		return visibility;
	}

	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTextColor(int color) {
		this.textColor = color;
	}

	public void setImageResource(int imageResource) {
		this.imageResource = imageResource;
		this.imageInstance = null;
	}

	public void setImageInstance(Drawable drawable) {
		this.imageInstance = drawable;
		this.imageResource = 0;
	}

	/**
	 * The image shown when checked (first) and when not checked (second).
	 */
	public void setTwoStateDrawables(Pair<Integer, Integer> drawables) {
		this.twoStateDrawables = drawables;
	}

	public boolean isMaximized() {
		return maximized;
	}

	/** Sets the maximized state; {@link #isUpdated()} then tells whether it changed. */
	public ViewProperties setMaximized(boolean maximized) {
		// Example: when the value is false, setMaximized(true) makes updated true, and a second
		// setMaximized(true) makes it false again.
		this.updated = this.maximized != maximized;
		this.maximized = maximized;
		return this;
	}

	public boolean isUpdated() {
		return updated;
	}

	public PointF getAbsolutePosition() {
		return absolutePosition;
	}

	public ViewProperties setAbsolutePosition(PointF position) {
		this.absolutePosition = position;
		return this;
	}

	public PointF getNextAbsolutePosition() {
		return nextAbsolutePosition;
	}

	public ViewProperties setNextAbsolutePosition(PointF position) {
		this.nextAbsolutePosition = position;
		return this;
	}

	public void setCallScreenAvatar(CallScreenAvatar avatar) {
		this.callScreenAvatar = avatar;
	}

	public void setDeclineWithMessageEnabled(boolean enabled) {
		this.declineWithMessageEnabled = enabled;
	}

	public void setDeclineWithMessageVisibility(int visibility) {
		this.declineWithMessageVisibility = visibility;
	}

	/**
	 * Copies the state onto the view.
	 */
	public void apply(View view) {
		// Visibility is written only when it differs, so an unchanged view gets no setVisibility
		// call.
		if (view.getVisibility() != visibility) {
			view.setVisibility(visibility);
		}
		view.setEnabled(enabled);
		// The TwoStateImageView check comes first, so such a view gets setActive and never goes
		// through the Checkable branch.
		if (view instanceof TwoStateImageView) {
			((TwoStateImageView) view).setActive(checked);
		} else if (view instanceof Checkable) {
			((Checkable) view).setChecked(checked);
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// Null text leaves the view's text as it is, and text with equal content is not set
			// again; an empty string does clear the view.
			if (text != null && !text.contentEquals(textView.getText())) {
				textView.setText(text);
			}
			if (textColor != null) {
				textView.setTextColor(textColor);
			}
		}
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			if (twoStateDrawables != null) {
				// Example: with the pair (a, b), a checked view shows a and an unchecked view
				// shows b.
				imageView.setImageResource(checked ? twoStateDrawables.first : twoStateDrawables.second);
			} else if (imageInstance != null) {
				imageView.setImageDrawable(imageInstance);
			} else if (imageResource != 0) {
				imageView.setImageResource(imageResource);
			}
			// The avatar is handed the view after the image fields have been applied.
			if (callScreenAvatar != null) {
				callScreenAvatar.loadInto(imageView);
			}
		}
		if (view instanceof AnswerView) {
			AnswerView answerView = (AnswerView) view;
			if (declineWithMessageEnabled != null) {
				answerView.setDeclineWithMessageEnabled(declineWithMessageEnabled);
			}
			if (declineWithMessageVisibility != null) {
				answerView.setDeclineWithMessageVisibility(declineWithMessageVisibility);
			}
		}
	}
}
