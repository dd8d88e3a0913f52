package com.lanvino.voip.ui.main.settings.core;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.XmlRes;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.TwoStatePreference;

import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.controller.settings.gui.IGuiElement;
import com.lanvino.common.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one page (an xml preference screen) of a preference screen. The key of each preference is
 * the name of the EGuiElement it shows; the screen that hosts this fragment reads and writes the
 * values through its presenter.
 */
public class CpcPreferenceFragment extends PreferenceFragmentCompat {

	private static final String DIALOG_FRAGMENT_TAG = "CpcPreferenceFragment.DIALOG";

	/** What kind of preference a PrefInfo holds; decides how its value is read and written. */
	public enum EPrefType {
		Preference, Category, Screen, CheckBox, Switch, EditText, List
	}

	/** A preference dialog that keeps its own state over a screen rebuild. */
	public interface IPreferenceDialogStateOps {
		void onSaveState(Bundle outState);

		void onRestoreState(Bundle savedInstanceState);
	}

	/** A preference shown by this fragment and the GUI element it stands for. */
	public static class PrefInfo {
		public final IGuiElement guiElement;
		public final Preference preference;
		public final EPrefType type;

		public PrefInfo(IGuiElement guiElement, Preference preference, EPrefType type) {
			this.guiElement = guiElement;
			this.preference = preference;
			this.type = type;
		}
	}

	private final Map<IGuiElement, PrefInfo> mPrefs = new LinkedHashMap<>();

	@Override
	public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
		// The host picks the page with showXml.
	}

	/** Inflates a page and collects its preferences by GUI element. */
	public void showXml(@XmlRes int xmlId) {
		setPreferencesFromResource(xmlId, null);
		mPrefs.clear();
		collect(getPreferenceScreen());
	}

	private void collect(PreferenceGroup group) {
		if (group == null) {
			return;
		}
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			IGuiElement ge = toGuiElement(preference.getKey());
			if (ge != null) {
				mPrefs.put(ge, new PrefInfo(ge, preference, typeOf(preference)));
			} else if (preference.getKey() != null) {
				Log.w("collect - no GUI element for preference key " + preference.getKey());
			}
			if (preference instanceof PreferenceGroup) {
				collect((PreferenceGroup) preference);
			}
		}
	}

	private static IGuiElement toGuiElement(String key) {
		if (key == null) {
			return null;
		}
		try {
			return EGuiElement.valueOf(key);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static EPrefType typeOf(Preference preference) {
		if (preference instanceof SwitchPreferenceCompat) {
			return EPrefType.Switch;
		} else if (preference instanceof TwoStatePreference) {
			return EPrefType.CheckBox;
		} else if (preference instanceof EditTextPreference) {
			return EPrefType.EditText;
		} else if (preference instanceof ListPreference) {
			return EPrefType.List;
		} else if (preference instanceof PreferenceScreen) {
			return EPrefType.Screen;
		} else if (preference instanceof PreferenceCategory) {
			return EPrefType.Category;
		}
		return EPrefType.Preference;
	}

	/** The preference of a GUI element on the current page, or null. */
	@Nullable
	public PrefInfo findPreference(IGuiElement ge) {
		return mPrefs.get(ge);
	}

	/** All preferences of the current page, in page order. */
	public List<PrefInfo> getAllPreferences() {
		return new ArrayList<>(mPrefs.values());
	}

	@Override
	public void onDisplayPreferenceDialog(Preference preference) {
		if (preference instanceof CpcPttTonePreference) {
			if (getParentFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_TAG) != null) {
				return;
			}
			CpcPttTonePreference.CpcPttTonePreferenceDialogFragment f =
					CpcPttTonePreference.CpcPttTonePreferenceDialogFragment.newInstance(preference.getKey());
			f.setTargetFragment(this, 0);
			f.show(getParentFragmentManager(), DIALOG_FRAGMENT_TAG);
			return;
		}
		super.onDisplayPreferenceDialog(preference);
	}
}
