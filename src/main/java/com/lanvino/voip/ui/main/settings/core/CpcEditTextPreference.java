package com.lanvino.voip.ui.main.settings.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.preference.EditTextPreference;

/**
 * Text preference of the settings screens. getEditText() holds the input settings (input type)
 * the screen sets; they are handed to the dialog's edit field each time it opens.
 */
public class CpcEditTextPreference extends EditTextPreference {

	private final EditText mEditText;

	public CpcEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mEditText = new EditText(context);
		init();
	}

	public CpcEditTextPreference(Context context) {
		super(context);
		mEditText = new EditText(context);
		init();
	}

	private void init() {
		setOnBindEditTextListener(editText -> {
			editText.setInputType(mEditText.getInputType());
			editText.setSelection(editText.getText().length());
		});
	}

	public EditText getEditText() {
		return mEditText;
	}
}
