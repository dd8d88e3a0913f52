package com.lanvino.common.uiframework.screens;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lanvino.common.R;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.util.Log;

/**
 * Stands in for a screen of a screen list whose class is not in this build yet: it says so, and
 * its constant is switched to the real screen class when that lands.
 */
public class UnavailableScreen extends AbstractScreen<UnavailableScreen.UnavailablePresenter, ViewBinding> {

	/** The presenter of the placeholder: nothing to present. */
	public static class UnavailablePresenter extends AbstractPresenter {
	}

	@Override
	public Class<UnavailablePresenter> getPresenterClass() {
		return UnavailablePresenter.class;
	}

	@Override
	public ViewBinding inflateLayoutAndGetBinding(@NonNull LayoutInflater inflater) {
		FrameLayout root = new FrameLayout(inflater.getContext());
		TextView text = new TextView(inflater.getContext());
		text.setGravity(Gravity.CENTER);
		String name = getDescriptor() != null ? getDescriptor().name() : "?";
		text.setText(inflater.getContext().getString(R.string.tScreenUnavailable, name));
		root.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		Log.w("UnavailableScreen - " + name + " is not in this build");
		return () -> root;
	}
}
