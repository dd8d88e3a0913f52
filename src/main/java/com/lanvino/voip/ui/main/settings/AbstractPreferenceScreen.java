package com.lanvino.voip.ui.main.settings;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;
import androidx.annotation.XmlRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LifecycleOwner;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.TwoStatePreference;
import androidx.viewbinding.ViewBinding;

import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.controller.settings.gui.IGuiElement;
import com.lanvino.common.uiframework.presenters.PresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.settings.core.CpcOrderedSwitchPreference;
import com.lanvino.voip.ui.main.settings.core.CpcPreferenceFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A screen of preference pages. Each page is an xml preference screen whose preference keys are
 * EGuiElement names; the values are read from and written to the presenter, which also decides
 * what is hidden or read-only. A preference whose key names another page opens that page. Rows the
 * presenter gives an order are sorted by it; a category whose element has a setting lists that
 * setting's items (the presenter's dynamic elements).
 */
public abstract class AbstractPreferenceScreen<P extends AbstractPreferencePresenter, B extends ViewBinding> extends AbstractScreen<P, B> {

	private static final String KEY_CURRENT_PAGE = "AbstractPreferenceScreen.CURRENT_PAGE";
	private static final String KEY_FRAGMENT_TAG = "AbstractPreferenceScreen.FRAGMENT_TAG";

	/** One page: the element naming it, its title, its xml and the page that up goes back to. */
	public static class PreferencePage {
		public final IGuiElement guiElement;
		@StringRes
		public final int titleId;
		@XmlRes
		public final int xmlId;
		public final PreferencePage parentPage;

		public PreferencePage(IGuiElement guiElement, @StringRes int titleId, @XmlRes int xmlId, PreferencePage parentPage) {
			this.guiElement = guiElement;
			this.titleId = titleId;
			this.xmlId = xmlId;
			this.parentPage = parentPage;
		}
	}

	protected CpcPreferenceFragment mPrefFragment;
	protected PreferencePage mCurrentPage;
	private List<PreferencePage> mPages;
	private String mFragmentTag;
	private final Map<ListPreference, CharSequence[][]> mListEntries = new HashMap<>();
	private final Observer<LifecycleOwner> mViewObserver = owner -> attachFragmentView();

	protected abstract List<PreferencePage> getPreferencePages();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPresenter().prepareData();
		mPages = getPreferencePages();

		mFragmentTag = "preferences:" + getName() + ":" + System.identityHashCode(this);
		mPrefFragment = new CpcPreferenceFragment();
		FragmentManager fm = getActivity().getSupportFragmentManager();
		String oldTag = savedInstanceState != null ? savedInstanceState.getString(KEY_FRAGMENT_TAG) : null;
		Fragment oldFragment = oldTag != null ? fm.findFragmentByTag(oldTag) : null;
		if (oldFragment != null) {
			fm.beginTransaction().remove(oldFragment).commitNow();
		}
		// Added without a container: the page view goes into this screen's layout, which may
		// also sit in a dialog.
		fm.beginTransaction().add(mPrefFragment, mFragmentTag).commitNow();
		mPrefFragment.getViewLifecycleOwnerLiveData().observeForever(mViewObserver);

		PreferencePage page = mPages.isEmpty() ? null : mPages.get(0);
		String saved = savedInstanceState != null ? savedInstanceState.getString(KEY_CURRENT_PAGE) : null;
		if (saved != null) {
			for (PreferencePage p : mPages) {
				if (p.guiElement.getName().equals(saved)) {
					page = p;
				}
			}
		}
		if (page != null) {
			showPage(page);
		}
	}

	private void attachFragmentView() {
		if (mPrefFragment == null) {
			return;
		}
		View view = mPrefFragment.getView();
		ViewGroup container = mLayout.findViewById(R.id.preference_screen_container);
		if (view == null || container == null || view.getParent() == container) {
			return;
		}
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onStart(Bundle savedInstanceState) {
		super.onStart(savedInstanceState);
		attachFragmentView();
	}

	@Override
	public void onSaveState(Bundle outState) {
		super.onSaveState(outState);
		outState.putString(KEY_FRAGMENT_TAG, mFragmentTag);
		if (mCurrentPage != null) {
			outState.putString(KEY_CURRENT_PAGE, mCurrentPage.guiElement.getName());
		}
	}

	@Override
	public void onDestroy(boolean finishing) {
		if (mPrefFragment != null) {
			mPrefFragment.getViewLifecycleOwnerLiveData().removeObserver(mViewObserver);
			View view = mPrefFragment.getView();
			if (view != null && view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			FragmentManager fm = getActivity().getSupportFragmentManager();
			if (!fm.isStateSaved() && !fm.isDestroyed()) {
				fm.beginTransaction().remove(mPrefFragment).commitAllowingStateLoss();
			}
			mPrefFragment = null;
		}
		super.onDestroy(finishing);
	}

	@Override
	protected String getTitle() {
		return mCurrentPage != null ? getString(mCurrentPage.titleId) : super.getTitle();
	}

	/** Shows a page: inflates it, applies visibilities and values, hooks up its preferences. */
	protected void showPage(PreferencePage page) {
		mCurrentPage = page;
		mListEntries.clear();
		mPrefFragment.showXml(page.xmlId);
		for (CpcPreferenceFragment.PrefInfo info : mPrefFragment.getAllPreferences()) {
			info.preference.setPersistent(false);
			info.preference.setOnPreferenceChangeListener((preference, newValue) -> onPreferenceChange(info, newValue));
			info.preference.setOnPreferenceClickListener(preference -> onPreferenceClick(info));
			Integer order = getPresenter().getOrder(info.guiElement);
			if (order != null) {
				info.preference.setOrder(order);
			}
			if (info.preference instanceof CpcOrderedSwitchPreference) {
				((CpcOrderedSwitchPreference) info.preference).setOnMoveUpListener(() -> moveUp(info));
			}
		}
		refreshAll();
		updateTitle();
	}

	/** Applies the visibilities and values of all preferences of the current page again. */
	protected void refreshAll() {
		if (mPrefFragment == null) {
			return;
		}
		for (CpcPreferenceFragment.PrefInfo info : mPrefFragment.getAllPreferences()) {
			updateVisibility(info);
			updateValue(info);
			if (info.type == CpcPreferenceFragment.EPrefType.Category && info.guiElement.getSetting() != null) {
				fillDynamicList(info);
			}
		}
	}

	private void updateVisibility(CpcPreferenceFragment.PrefInfo info) {
		EGuiVisibility visibility = getPresenter().getPreferenceVisibility(info.guiElement, info.type);
		info.preference.setVisible(visibility != EGuiVisibility.Hidden);
		info.preference.setEnabled(visibility != EGuiVisibility.Readonly);
		String title = getPresenter().getPreferenceTitle(info.guiElement);
		if (title != null) {
			info.preference.setTitle(title);
		}
	}

	/** Puts the presenter's value of a preference into it. */
	protected void updateValue(CpcPreferenceFragment.PrefInfo info) {
		preProcessUpdateValue(info);
		IGuiElement ge = info.guiElement;
		boolean hasSetting = ge.getSetting() != null;
		switch (info.type) {
			case CheckBox:
			case Switch:
				if (hasSetting) {
					((TwoStatePreference) info.preference).setChecked(getPresenter().getBoolValue(ge));
				}
				break;
			case EditText:
				if (hasSetting) {
					String text = getPresenter().getStringValue(ge);
					((EditTextPreference) info.preference).setText(text);
					info.preference.setSummary(ge == EGuiElement.Password || ge == EGuiElement.RemoteSyncPassword
							? (text == null || text.isEmpty() ? "" : "••••••") : text);
				}
				break;
			case List: {
				ListPreference list = (ListPreference) info.preference;
				if (getPresenter().shouldUpdateListPreferenceEntries(ge)) {
					// The presenter adjusts the entries the page gave the list.
					CharSequence[][] original = mListEntries.get(list);
					if (original == null) {
						original = new CharSequence[][]{list.getEntries(), list.getEntryValues()};
						mListEntries.put(list, original);
					}
					ArrayList<String> entries = toStrings(original[0]);
					ArrayList<String> values = toStrings(original[1]);
					getPresenter().updateListPreferenceEntries(ge, entries, values);
					list.setEntries(entries.toArray(new CharSequence[0]));
					list.setEntryValues(values.toArray(new CharSequence[0]));
				}
				if (hasSetting) {
					String value = getPresenter().getStringValue(ge);
					list.setValue(value);
					CharSequence entry = list.getEntry();
					list.setSummary(entry != null ? entry : value);
				}
				break;
			}
			default:
				break;
		}
		String subtitle = getPresenter().getPreferenceSubtitle(ge);
		if (subtitle != null) {
			info.preference.setSummary(subtitle);
		}
		postProcessUpdateValue(info);
	}

	private static ArrayList<String> toStrings(CharSequence[] items) {
		ArrayList<String> result = new ArrayList<>();
		if (items != null) {
			for (CharSequence item : items) {
				result.add(item.toString());
			}
		}
		return result;
	}

	protected void preProcessUpdateValue(CpcPreferenceFragment.PrefInfo info) {
	}

	protected void postProcessUpdateValue(CpcPreferenceFragment.PrefInfo info) {
	}

	/**
	 * A value the user set: checked by the presenter, then written to it. Returns whether the
	 * preference takes the value.
	 */
	protected boolean onPreferenceChange(CpcPreferenceFragment.PrefInfo info, Object newValue) {
		AbstractPreferencePresenter.ValidateResult result = getPresenter().validate(info.guiElement, newValue);
		if (!result.valid) {
			toastLong(result.message);
			return false;
		}
		if (newValue instanceof Boolean) {
			getPresenter().updateBoolValue(info.guiElement, (Boolean) newValue);
		} else if (newValue instanceof String) {
			getPresenter().updateStringValue(info.guiElement, (String) newValue);
		} else {
			getPresenter().updateObjectValue(info.guiElement, newValue);
		}
		// The summary follows the stored value once the preference has taken it.
		post(() -> {
			if (mPrefFragment != null && mPrefFragment.findPreference(info.guiElement) == info) {
				updateValue(info);
			}
		});
		return true;
	}

	/** A click on a preference; one naming a page opens that page. */
	protected boolean onPreferenceClick(CpcPreferenceFragment.PrefInfo info) {
		for (PreferencePage page : mPages) {
			if (Objects.equals(page.guiElement, info.guiElement) && page != mCurrentPage) {
				showPage(page);
				return true;
			}
		}
		return false;
	}

	/** All preferences of the current page. */
	protected List<CpcPreferenceFragment.PrefInfo> getAllPreferences() {
		return mPrefFragment != null ? mPrefFragment.getAllPreferences() : new ArrayList<>();
	}

	@Override
	public void onPresenterEvent(PresenterEvent event) {
		super.onPresenterEvent(event);
		if (event.getType() == AbstractPreferencePresenter.Events.REFRESH) {
			Log.d("onPresenterEvent - refresh");
			getPresenter().resetPreferenceVisibilities();
			refreshAll();
		}
	}

	/**
	 * Moves an ordered row one place above the visible row before it; the presenter stores the
	 * new order of all ordered rows of the page (the first gets the lowest order).
	 */
	protected void moveUp(CpcPreferenceFragment.PrefInfo info) {
		List<CpcPreferenceFragment.PrefInfo> ordered = new ArrayList<>();
		for (CpcPreferenceFragment.PrefInfo i : getAllPreferences()) {
			if (getPresenter().getOrder(i.guiElement) != null) {
				ordered.add(i);
			}
		}
		// the order the page shows them in
		ordered.sort((a, b) -> a.preference.compareTo(b.preference));
		int index = ordered.indexOf(info);
		int above = index - 1;
		while (above >= 0 && !ordered.get(above).preference.isVisible()) {
			above--;
		}
		if (index < 0 || above < 0) {
			return;
		}
		ordered.remove(index);
		ordered.add(above, info);
		@SuppressWarnings("unchecked")
		Pair<IGuiElement, Integer>[] orderings = new Pair[ordered.size()];
		for (int i = 0; i < ordered.size(); i++) {
			int order = i - ordered.size();
			orderings[i] = new Pair<>(ordered.get(i).guiElement, order);
			ordered.get(i).preference.setOrder(order);
		}
		getPresenter().setOrder(orderings);
	}

	/** Puts a row for each of the category's items and an add row last into the category. */
	private void fillDynamicList(CpcPreferenceFragment.PrefInfo info) {
		PreferenceGroup group = (PreferenceGroup) info.preference;
		group.removeAll();
		int count = getPresenter().getDynamicCount(info.guiElement);
		for (int i = 0; i <= count; i++) {
			final int index = i < count ? i : -1;
			Preference row = new Preference(group.getContext());
			row.setPersistent(false);
			row.setIconSpaceReserved(false);
			if (index >= 0) {
				row.setTitle(getDynamicElementTitle(info.guiElement, index));
				row.setSummary(getDynamicElementSummary(info.guiElement, index));
			} else {
				row.setTitle(getDynamicElementAddTitle(info.guiElement));
			}
			row.setOnPreferenceClickListener(preference -> {
				onDynamicElementClick(info.guiElement, index);
				return true;
			});
			group.addPreference(row);
		}
	}

	protected String getDynamicElementTitle(IGuiElement ge, int index) {
		return String.valueOf(getPresenter().getObjectValue(ge, index));
	}

	protected String getDynamicElementSummary(IGuiElement ge, int index) {
		return null;
	}

	protected String getDynamicElementAddTitle(IGuiElement ge) {
		return getString(R.string.tAdd);
	}

	/** A click on an item of a dynamic list (index -1: its add row). */
	protected void onDynamicElementClick(IGuiElement ge, int index) {
	}

	/** Adds an item with the value to the end of a dynamic list. */
	protected void addDynamicElement(IGuiElement ge, Object value) {
		getPresenter().addDynamicElement(ge);
		getPresenter().updateObjectValue(ge, getPresenter().getDynamicCount(ge) - 1, value);
		refreshAll();
	}

	protected void updateDynamicElement(IGuiElement ge, int index, Object value) {
		getPresenter().updateObjectValue(ge, index, value);
		refreshAll();
	}

	protected void removeDynamicElement(IGuiElement ge, int index) {
		getPresenter().removeDynamicElement(ge, index);
		refreshAll();
	}

	@Override
	public boolean onBackPressed(boolean willGoToParent) {
		if (mCurrentPage != null && mCurrentPage.parentPage != null) {
			showPage(mCurrentPage.parentPage);
			return true;
		}
		return super.onBackPressed(willGoToParent);
	}
}
