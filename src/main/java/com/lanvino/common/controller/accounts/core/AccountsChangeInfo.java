package com.lanvino.common.controller.accounts.core;

import com.lanvino.common.controller.settings.EAccountSetting;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What one accounts change did: the accounts added, updated (with the settings that changed) and
 * removed, whether the primary account changed, and the error an action was refused with.
 */
public class AccountsChangeInfo {

	public final List<Account> addedAccounts = new ArrayList<>();
	public final Map<Account, Set<EAccountSetting>> updatedAccounts = new LinkedHashMap<>();
	public final List<Account> removedAccounts = new ArrayList<>();
	public boolean primaryAccountChanged = false;
	/** Set when the action was refused; then nothing else of this change happened. */
	public IAccountError error = null;

	public boolean hasChanges() {
		return hasAddedAccounts() || hasUpdatedAccounts() || hasRemovedAccounts() || primaryAccountChanged;
	}

	public boolean hasAddedAccounts() {
		return !addedAccounts.isEmpty();
	}

	public boolean hasUpdatedAccounts() {
		return !updatedAccounts.isEmpty();
	}

	public boolean hasRemovedAccounts() {
		return !removedAccounts.isEmpty();
	}

	public boolean hasError() {
		return error != null;
	}

	public boolean isPrimaryAccountChanged() {
		return primaryAccountChanged;
	}

	public List<Account> getAddedAccounts() {
		return new ArrayList<>(addedAccounts);
	}

	/** The updated accounts, in the order they were updated; a new list on each call. */
	public List<Account> getUpdatedAccounts() {
		return new ArrayList<>(updatedAccounts.keySet());
	}

	public List<Account> getRemovedAccounts() {
		return new ArrayList<>(removedAccounts);
	}

	/** The settings that changed on the given account; empty when it was not updated. */
	public Set<EAccountSetting> getChangedSettings(Account account) {
		Set<EAccountSetting> changed = EnumSet.noneOf(EAccountSetting.class);
		Set<EAccountSetting> updated = updatedAccounts.get(account);
		if (updated != null) {
			changed.addAll(updated);
		}
		return changed;
	}
}
