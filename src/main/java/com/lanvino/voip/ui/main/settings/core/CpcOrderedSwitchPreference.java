package com.lanvino.voip.ui.main.settings.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import com.lanvino.voip.R;

/**
 * Switch row of a page whose rows the user puts in order (the codecs); its up button moves the row
 * one place up, through the listener the screen sets.
 */
public class CpcOrderedSwitchPreference extends SwitchPreferenceCompat {

	private Runnable mOnMoveUp;

	public CpcOrderedSwitchPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWidgetLayoutResource(R.layout.preference_widget_ordered_switch);
	}

	public CpcOrderedSwitchPreference(Context context) {
		super(context);
		setWidgetLayoutResource(R.layout.preference_widget_ordered_switch);
	}

	public void setOnMoveUpListener(Runnable onMoveUp) {
		mOnMoveUp = onMoveUp;
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		View up = holder.findViewById(R.id.preference_move_up);
		if (up != null) {
			up.setOnClickListener(v -> {
				if (mOnMoveUp != null) {
					mOnMoveUp.run();
				}
			});
		}
	}
}
