package com.lanvino.common.uireusable;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uiframework.screens.ScreenManager;
import com.lanvino.common.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A pager whose pages are screens. Each page is a container the ScreenManager shows the page's
 * screen in; putScreen swaps the screen of one page. The screens of the pages are marked as inside
 * the pager, so the activity does not resume them: updateScreenStates resumes the page shown and
 * pauses the others.
 */
public class ScreenPagerAdapter extends PagerAdapter {

	/** Told when the pages are being updated and when that is done. */
	public interface OnAdapterUpdateListener {
		void onUpdateStarted();

		void onUpdateFinished();
	}

	/** Told when a page could not be shown. */
	public interface OnDataCorruptedListener {
		void onDataCorrupted();
	}

	private final ScreenManager mScreenManager;
	private final boolean mPassConfigToScreens;
	private final List<IScreenEnum> mScreens = new ArrayList<>();
	private final List<Bundle> mConfigs = new ArrayList<>();
	private final List<FrameLayout> mPages = new ArrayList<>();
	private int mDisplayed = -1;
	private OnAdapterUpdateListener mUpdateListener;
	private OnDataCorruptedListener mCorruptedListener;

	public ScreenPagerAdapter(ScreenManager screenManager, IScreenEnum[] screens, Bundle config) {
		this(screenManager, screens, config, true);
	}

	/**
	 * @param config the configuration the pages' screens are created with, when passConfigToScreens
	 */
	public ScreenPagerAdapter(ScreenManager screenManager, IScreenEnum[] screens, Bundle config, boolean passConfigToScreens) {
		mScreenManager = screenManager;
		mPassConfigToScreens = passConfigToScreens;
		setList(screens, config);
	}

	private void setList(IScreenEnum[] screens, Bundle config) {
		mScreens.clear();
		mConfigs.clear();
		mScreens.addAll(Arrays.asList(screens));
		for (int i = 0; i < screens.length; i++) {
			mConfigs.add(mPassConfigToScreens ? config : null);
		}
	}

	public void setOnAdapterUpdateListener(OnAdapterUpdateListener listener) {
		mUpdateListener = listener;
	}

	public void setOnDataCorruptedListener(OnDataCorruptedListener listener) {
		mCorruptedListener = listener;
	}

	/** Replaces all pages; pages that keep their screen keep it shown. */
	public void setScreens(IScreenEnum[] screens, Bundle config) {
		notifyUpdateStarted();
		for (int i = 0; i < mPages.size(); i++) {
			FrameLayout page = mPages.get(i);
			if (page != null && (i >= screens.length || screens[i] != mScreens.get(i))) {
				hide(page);
				mPages.set(i, null);
			}
		}
		setList(screens, config);
		while (mPages.size() > mScreens.size()) {
			mPages.remove(mPages.size() - 1);
		}
		notifyDataSetChanged();
		notifyUpdateFinished();
	}

	/** Shows the screen on the page at the index. */
	public void putScreen(IScreenEnum screen, int index, Bundle config) {
		if (index < 0 || index >= mScreens.size()) {
			Log.e("putScreen - no page " + index + " for " + screen);
			return;
		}
		notifyUpdateStarted();
		mScreens.set(index, screen);
		mConfigs.set(index, config);
		FrameLayout page = index < mPages.size() ? mPages.get(index) : null;
		if (page != null) {
			show(index, page);
			if (index == mDisplayed) {
				updateScreenStates(index);
			}
		}
		notifyUpdateFinished();
	}

	public IScreenEnum getScreenDescriptor(int index) {
		return index >= 0 && index < mScreens.size() ? mScreens.get(index) : null;
	}

	/** The screen of the page shown last; null before a page was shown. */
	public IScreenEnum getDisplayedScreen() {
		return getScreenDescriptor(mDisplayed);
	}

	/** The page shown was clicked (its tab) again; its screen is shown again with no new config. */
	public void currentItemWasClicked() {
		AbstractScreen<?, ?> screen = mScreenManager.getScreen(getDisplayedScreen());
		if (screen != null) {
			screen.onNewConfig(null);
		}
	}

	/** Resumes the screen of the page at the index and pauses the screens of the other pages. */
	public void updateScreenStates(int current) {
		mDisplayed = current;
		for (int i = 0; i < mScreens.size(); i++) {
			IScreenEnum screen = mScreens.get(i);
			if (screen == null || i >= mPages.size() || mPages.get(i) == null) {
				continue;
			}
			if (i == current) {
				mScreenManager.resumeScreen(screen, false);
			} else {
				mScreenManager.pauseScreen(screen, false);
			}
		}
	}

	@Override
	public int getCount() {
		return mScreens.size();
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		while (mPages.size() <= position) {
			mPages.add(null);
		}
		FrameLayout page = mPages.get(position);
		if (page == null) {
			page = new FrameLayout(container.getContext());
			mPages.set(position, page);
		}
		if (page.getParent() == null) {
			container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Pages are shown started; only the page on display is resumed (the others stay started
		// until updateScreenStates shows them).
		show(position, page);
		if (position == mDisplayed && mScreens.get(position) != null && mScreenManager.getScreen(mScreens.get(position)) != null) {
			mScreenManager.resumeScreen(mScreens.get(position), false);
		}
		return page;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		FrameLayout page = (FrameLayout) object;
		hide(page);
		container.removeView(page);
		if (position < mPages.size() && mPages.get(position) == page) {
			mPages.set(position, null);
		}
	}

	@Override
	public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		super.setPrimaryItem(container, position, object);
		if (position != mDisplayed) {
			updateScreenStates(position);
		}
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(@NonNull Object object) {
		int index = mPages.indexOf(object);
		return index >= 0 ? index : POSITION_NONE;
	}

	private void show(int position, FrameLayout page) {
		IScreenEnum screen = mScreens.get(position);
		if (screen == null) {
			return;
		}
		try {
			Bundle config = mConfigs.get(position) != null ? new Bundle(mConfigs.get(position)) : new Bundle();
			config.putBoolean(ScreenManager.KEY_SKIP_RESUME, true);
			mScreenManager.synchronousShow(screen, page, null, config);
			AbstractScreen<?, ?> shown = mScreenManager.getScreen(screen);
			if (shown != null) {
				shown.setInsidePager(true);
			}
		} catch (RuntimeException e) {
			Log.e("ScreenPagerAdapter - cannot show " + screen, e);
			if (mCorruptedListener != null) {
				mCorruptedListener.onDataCorrupted();
			}
		}
	}

	private void hide(FrameLayout page) {
		mScreenManager.hide(page);
	}

	private void notifyUpdateStarted() {
		if (mUpdateListener != null) {
			mUpdateListener.onUpdateStarted();
		}
	}

	private void notifyUpdateFinished() {
		if (mUpdateListener != null) {
			mUpdateListener.onUpdateFinished();
		}
	}
}
