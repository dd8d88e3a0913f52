// Stand-in for the unserved chips library (com.seraphim.chips): a wrapping row of removable chips followed by a search field.
package com.seraphim.chips;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Chips are added with addChip (label: the entry's getDisplayName() when it has one, else its
 * text); tapping a chip or pressing Delete in the empty field removes one. Typing reports
 * onTextChanged; in Mode.ALL the Done/Enter key turns the typed text into a chip without an entry.
 */
public class ChipsView<T> extends ViewGroup {
	public enum Mode {
		/** Typed text can become a chip. */
		ALL,
		/** Chips come only from addChip; the text is a search query. */
		ONLY_SUGGESTIONS,
		/** Read-only chips, no typing. */
		NONE
	}

	/** Tells whether a chip's entry is the given element. */
	public interface EntryMatcher<T> {
		boolean matches(T chipEntry, T element);
	}

	private final List<Chip<T>> mChips = new ArrayList<Chip<T>>();
	private final List<TextView> mChipViews = new ArrayList<TextView>();
	private final EditText mEditText;
	private ChipsListener<T> mListener;
	private Mode mMode = Mode.ALL;
	private final int mGap;

	public ChipsView(Context context) {
		this(context, null);
	}

	public ChipsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChipsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mGap = dp(4);
		mEditText = new EditText(context);
		mEditText.setBackground(null);
		mEditText.setSingleLine(true);
		mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mEditText.setMinWidth(dp(80));
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mListener != null) {
					mListener.onTextChanged(s);
				}
			}
		});
		mEditText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL
						&& mEditText.getText().length() == 0 && !mChips.isEmpty() && mMode != Mode.NONE) {
					removeChipAt(mChips.size() - 1);
					return true;
				}
				return false;
			}
		});
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (mMode == Mode.ALL && getText().trim().length() > 0) {
					String text = getText().trim();
					mEditText.setText("");
					addChip(text, null);
					return true;
				}
				return false;
			}
		});
		addView(mEditText);
	}

	private int dp(int v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	public void setChipsListener(ChipsListener<T> listener) {
		mListener = listener;
	}

	public void setMode(Mode mode) {
		mMode = mode == null ? Mode.ALL : mode;
		mEditText.setVisibility(mMode == Mode.NONE ? GONE : VISIBLE);
	}

	public Mode getMode() {
		return mMode;
	}

	public void setHint(int resId) {
		mEditText.setHint(resId);
	}

	public void setHint(CharSequence hint) {
		mEditText.setHint(hint);
	}

	public String getText() {
		return mEditText.getText().toString();
	}

	public void setText(String text) {
		mEditText.setText(text == null ? "" : text);
		mEditText.setSelection(mEditText.getText().length());
	}

	public EditText getEditText() {
		return mEditText;
	}

	/** The chips in the order they were added. */
	public List<Chip<T>> getChips() {
		return new ArrayList<Chip<T>>(mChips);
	}

	public void addChip(T entry) {
		addChip(labelOf(entry), entry);
	}

	public void addChip(String label, T entry) {
		final Chip<T> chip = new Chip<T>(label, entry);
		TextView view = new TextView(getContext());
		view.setText(chip.toString());
		view.setSingleLine(true);
		view.setPadding(dp(10), dp(4), dp(10), dp(4));
		GradientDrawable bg = new GradientDrawable();
		bg.setCornerRadius(dp(14));
		bg.setColor(0x22000000);
		view.setBackground(bg);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMode != Mode.NONE) {
					removeChip(chip);
				}
			}
		});
		mChips.add(chip);
		mChipViews.add(view);
		addView(view, getChildCount() - 1);
		if (mListener != null) {
			mListener.onChipAdded(chip);
		}
	}

	/** Removes the first chip whose entry the matcher pairs with the item; true when one was removed. */
	public boolean removeChipBy(T item, EntryMatcher<T> matcher) {
		for (int i = 0; i < mChips.size(); i++) {
			T entry = mChips.get(i).getEntry();
			if (entry != null && item != null && matcher.matches(entry, item)) {
				removeChipAt(i);
				return true;
			}
		}
		return false;
	}

	public boolean removeChip(Chip<T> chip) {
		int i = mChips.indexOf(chip);
		if (i < 0) {
			return false;
		}
		removeChipAt(i);
		return true;
	}

	public void clearChips() {
		while (!mChips.isEmpty()) {
			removeChipAt(mChips.size() - 1);
		}
	}

	private void removeChipAt(int i) {
		Chip<T> chip = mChips.remove(i);
		removeView(mChipViews.remove(i));
		if (mListener != null) {
			mListener.onChipDeleted(chip);
		}
	}

	private static String labelOf(Object entry) {
		if (entry == null) {
			return "";
		}
		try {
			Method m = entry.getClass().getMethod("getDisplayName");
			Object name = m.invoke(entry);
			if (name != null && name.toString().length() > 0) {
				return name.toString();
			}
		} catch (Exception ignored) {
			// no display name: fall back to the entry's text
		}
		return entry.toString();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth == Integer.MAX_VALUE ? 0 : maxWidth),
					maxWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int w = child.getMeasuredWidth();
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += rowHeight + mGap;
				rowHeight = 0;
			}
			x += w + mGap;
			widest = Math.max(widest, x - mGap);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += rowHeight + mGap;
				rowHeight = 0;
			}
			int left = getPaddingLeft() + x;
			int top = getPaddingTop() + y;
			child.layout(left, top, left + w, top + child.getMeasuredHeight());
			x += w + mGap;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
	}
}
