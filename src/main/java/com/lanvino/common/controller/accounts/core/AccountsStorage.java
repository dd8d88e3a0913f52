package com.lanvino.common.controller.accounts.core;

import android.content.Context;

import com.lanvino.common.controller.accounts.core.filters.IAccountsFilter;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.util.Log;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the stored accounts: each one is the value of one of the settings Account0..Account25, and
 * its id is the number of that slot. The primary account is the SIP account PrimarySipAccountId
 * names, or else the first SIP account.
 *
 * The license checker gates registration: while it reports unlicensed, no account can be created
 * or enabled, and stored accounts read as disabled (their stored Enabled is kept, so they come
 * back enabled when read again while licensed).
 */
class AccountsStorage {

	private final Settings mSettings;
	private final Context mContext;
	private ILicenseChecker mLicenseChecker;

	private final ESetting[] mSlots;
	private final Account[] mAccounts;
	/** Ids of stored-enabled accounts that read as disabled because the app is not licensed. */
	private final Set<Integer> mDisabledByLicense = new HashSet<>();

	AccountsStorage(Settings settings, Context context, ILicenseChecker licenseChecker) {
		mSettings = settings;
		mContext = context.getApplicationContext();
		mLicenseChecker = licenseChecker;

		List<ESetting> slots = new ArrayList<>();
		for (ESetting slot = ESetting.getValue("Account0"); slot != null; slot = ESetting.getValue("Account" + slots.size())) {
			slots.add(slot);
		}
		mSlots = slots.toArray(new ESetting[0]);
		mAccounts = new Account[mSlots.length];

		readAccounts();
	}

	synchronized void setLicenseChecker(ILicenseChecker licenseChecker) {
		mLicenseChecker = licenseChecker;
	}

	private boolean isLicensed() {
		return mLicenseChecker.isLicensed();
	}

	/** The settings the accounts are kept in. */
	Set<ESetting> getAccountSettings() {
		Set<ESetting> settings = EnumSet.of(ESetting.PrimarySipAccountId);
		for (ESetting slot : mSlots) {
			settings.add(slot);
		}
		return settings;
	}

	boolean isAccountSettingChanged(Set<ESetting> changedSettings) {
		for (ESetting setting : getAccountSettings()) {
			if (changedSettings.contains(setting)) {
				return true;
			}
		}
		return false;
	}

	int getMaxAccounts() {
		return mSlots.length;
	}

	/////////////////////////////
	// Reading
	/////////////////////////////

	/**
	 * Reads all slots again and brings the accounts in memory in line with them; the same Account
	 * objects are kept for accounts that stay.
	 *
	 * @return what changed
	 */
	synchronized AccountsChangeInfo readAccounts() {
		AccountsChangeInfo changes = new AccountsChangeInfo();
		Account primaryBefore = getPrimaryAccount();

		for (int id = 0; id < mSlots.length; ++id) {
			AccountData data = readSlot(id);
			Account account = mAccounts[id];

			if (data == null) {
				if (account != null) {
					mAccounts[id] = null;
					mDisabledByLicense.remove(id);
					changes.removedAccounts.add(account);
				}
				continue;
			}

			applyLicense(id, data);

			if (account == null) {
				account = new Account(mContext, mSlots[id], mSlots[id].getOwner().name(), data);
				mAccounts[id] = account;
				changes.addedAccounts.add(account);
			} else {
				Set<EAccountSetting> changed = getChangedSettings(account.getData(), data);
				if (!changed.isEmpty()) {
					account.setData(data);
					changes.updatedAccounts.put(account, changed);
				}
			}
			if (mDisabledByLicense.contains(id)) {
				account.setError(new AccountError(EAccountError.NotLicensed, IAccountError.EAccountErrorSource.Registration));
			} else if (account.getErrorInternal() instanceof AccountError
					&& ((AccountError) account.getErrorInternal()).getError() == EAccountError.NotLicensed) {
				account.setError(null);
			}
		}

		changes.primaryAccountChanged = primaryBefore != getPrimaryAccount();
		return changes;
	}

	/** The account stored in the slot, or null when the slot is free. */
	private AccountData readSlot(int id) {
		AbstractSettingValue value = mSettings.getSettingValue(mSlots[id]);
		if (!(value instanceof SettingAccount)) {
			return null;
		}
		AccountData data = ((SettingAccount) value).getAccountData();
		if (!data.hasSetting(EAccountSetting.Type)) {
			return null;
		}
		data.set(EAccountSetting.Id, id);
		return data;
	}

	/** Unlicensed, an enabled account reads as disabled; licensed, it reads as stored. */
	private void applyLicense(int id, AccountData data) {
		if (!isLicensed() && data.getBool(EAccountSetting.Enabled)) {
			Log.w("applyLicense - not licensed, account " + data.getStr(EAccountSetting.AccountName) + " is disabled");
			data.set(EAccountSetting.Enabled, false);
			mDisabledByLicense.add(id);
		} else if (isLicensed()) {
			mDisabledByLicense.remove(id);
		}
	}

	private static Set<EAccountSetting> getChangedSettings(AccountData before, AccountData after) {
		Set<EAccountSetting> changed = EnumSet.noneOf(EAccountSetting.class);
		Map<EAccountSetting, AbstractSettingValue> beforeSettings = before.getAccountSettings();
		Map<EAccountSetting, AbstractSettingValue> afterSettings = after.getAccountSettings();
		for (Map.Entry<EAccountSetting, AbstractSettingValue> entry : afterSettings.entrySet()) {
			AbstractSettingValue old = beforeSettings.get(entry.getKey());
			if (old == null || !old.equals(entry.getValue())) {
				changed.add(entry.getKey());
			}
		}
		for (EAccountSetting setting : beforeSettings.keySet()) {
			if (!afterSettings.containsKey(setting)) {
				changed.add(setting);
			}
		}
		// The registration state is the channels' own record, not a change of the account.
		changed.remove(EAccountSetting.RegistrationState);
		return changed;
	}

	/////////////////////////////
	// Getters
	/////////////////////////////

	/** The stored accounts by id; a new list on each call. */
	synchronized List<Account> getAccounts() {
		List<Account> accounts = new ArrayList<>();
		for (Account account : mAccounts) {
			if (account != null) {
				accounts.add(account);
			}
		}
		return accounts;
	}

	synchronized List<Account> getAccounts(IAccountsFilter filter) {
		List<Account> accounts = new ArrayList<>();
		for (Account account : mAccounts) {
			if (account != null && filter.pass(account)) {
				accounts.add(account);
			}
		}
		return accounts;
	}

	synchronized Account getAccount(int id) {
		return id >= 0 && id < mAccounts.length ? mAccounts[id] : null;
	}

	private Account findByIdentifier(String identifier) {
		for (Account account : mAccounts) {
			if (account != null && account.getIdentifier().equals(identifier)) {
				return account;
			}
		}
		return null;
	}

	/** The account with this identifier or, failing that, the one whose user@domain it is. */
	synchronized Account getAccount(String identifier) {
		if (identifier == null) {
			return null;
		}
		Account found = findByIdentifier(identifier);
		if (found != null) {
			return found;
		}
		for (Account account : mAccounts) {
			if (account != null && identifier.equals(account.getUserAtDomain())) {
				return account;
			}
		}
		return null;
	}

	/**
	 * The account of the same type, user name and domain (the domain's port ignored) as the
	 * identifier; the other identifying settings may differ.
	 */
	synchronized Account getAccountBestMatch(String identifier) {
		if (identifier == null) {
			return null;
		}
		String[] wanted = identifier.split("\\|");
		if (wanted.length < 3) {
			return null;
		}
		for (Account account : mAccounts) {
			if (account == null) {
				continue;
			}
			String[] parts = account.getIdentifier().split("\\|");
			if (parts.length >= 3 && parts[0].equals(wanted[0]) && parts[1].equals(wanted[1])
					&& withoutPort(parts[2]).equalsIgnoreCase(withoutPort(wanted[2]))) {
				return account;
			}
		}
		return null;
	}

	private static String withoutPort(String domain) {
		int colon = domain.lastIndexOf(':');
		return colon < 0 ? domain : domain.substring(0, colon);
	}

	synchronized Account getAccountByNickname(String nickname) {
		for (Account account : mAccounts) {
			if (account != null && account.getNickname().equals(nickname)) {
				return account;
			}
		}
		return null;
	}

	synchronized Account getPrimaryAccount() {
		Account primary = getAccount(mSettings.getInt(ESetting.PrimarySipAccountId));
		if (primary != null && primary.getType() == EAccountType.Sip) {
			return primary;
		}
		for (Account account : mAccounts) {
			if (account != null && account.getType() == EAccountType.Sip) {
				return account;
			}
		}
		return null;
	}

	synchronized void setPrimaryAccount(Account account) {
		if (getAccount(account.getId()) != account) {
			Log.w("setPrimaryAccount - not a stored account: " + account.getIdentifier());
			return;
		}
		mSettings.set(ESetting.PrimarySipAccountId, account.getId());
	}

	/////////////////////////////
	// Changes
	/////////////////////////////

	/**
	 * Stores a new account made from the template, in the first free slot. When refused, the
	 * change holds the error and a null added account.
	 */
	synchronized AccountsChangeInfo createAccount(AccountTemplate template) {
		AccountsChangeInfo changes = new AccountsChangeInfo();
		AccountData data = new AccountData(template);

		IAccountError error = null;
		int id = getFreeSlot();
		if (!isLicensed()) {
			error = new AccountError(EAccountError.NotLicensed, IAccountError.EAccountErrorSource.ActionCreate);
		} else if (id < 0 || isMaxReached(data.getType())) {
			error = new AccountError(EAccountError.MaxAccountsReached, IAccountError.EAccountErrorSource.ActionCreate);
		} else if (findByIdentifier(data.getIdentifier()) != null) {
			error = new AccountError(EAccountError.AccountAlreadyExists, IAccountError.EAccountErrorSource.ActionCreate);
		}
		if (error != null) {
			Log.w("createAccount - refused: " + error);
			changes.error = error;
			changes.addedAccounts.add(null);
			return changes;
		}

		Account primaryBefore = getPrimaryAccount();
		data.set(EAccountSetting.Id, id);
		Account account = new Account(mContext, mSlots[id], mSlots[id].getOwner().name(), data);
		mAccounts[id] = account;
		store(account);
		applyGlobalSettings(template);

		changes.addedAccounts.add(account);
		changes.primaryAccountChanged = primaryBefore != getPrimaryAccount();
		return changes;
	}

	private int getFreeSlot() {
		for (int id = 0; id < mAccounts.length; ++id) {
			if (mAccounts[id] == null) {
				return id;
			}
		}
		return -1;
	}

	/** MaxAccounts, MaxSipAccounts and MaxXmppAccounts limit the accounts when above 0. */
	private boolean isMaxReached(EAccountType type) {
		List<Account> accounts = getAccounts();
		int ofType = 0;
		for (Account account : accounts) {
			if (account.getType() == type) {
				++ofType;
			}
		}
		int max = mSettings.getInt(ESetting.MaxAccounts);
		if (max > 0 && accounts.size() >= max) {
			return true;
		}
		int maxOfType = type == EAccountType.Sip ? mSettings.getInt(ESetting.MaxSipAccounts)
				: type == EAccountType.Xmpp ? mSettings.getInt(ESetting.MaxXmppAccounts) : 0;
		return maxOfType > 0 && ofType >= maxOfType;
	}

	private void applyGlobalSettings(AccountTemplate template) {
		Map<ESetting, AbstractSettingValue> globals = template.getGlobalSettings();
		if (globals.isEmpty()) {
			return;
		}
		Settings.Transaction transaction = mSettings.startTransaction();
		for (Map.Entry<ESetting, AbstractSettingValue> entry : globals.entrySet()) {
			transaction.set(entry.getKey(), entry.getValue());
		}
		transaction.commitUpdates();
	}

	/**
	 * Applies the transaction to a stored account and stores it. Refused while unlicensed when it
	 * would enable the account, and when the account would take another account's identifier.
	 */
	synchronized AccountsChangeInfo updateAccount(Account account, AccountData.Transaction transaction, IAccountError.EAccountErrorSource source) {
		AccountsChangeInfo changes = new AccountsChangeInfo();
		int id = account.getId();
		if (getAccount(id) != account) {
			changes.error = new AccountError(EAccountError.AccountNotFound, source);
			return changes;
		}

		Set<EAccountSetting> pending = transaction.getChanges();
		if (pending.contains(EAccountSetting.Enabled) && transaction.getBool(EAccountSetting.Enabled) && !isLicensed()) {
			changes.error = new AccountError(EAccountError.NotLicensed, source);
			return changes;
		}
		Account other = findByIdentifier(EAccountType.getIdentifier(transaction));
		if (other != null && other != account) {
			changes.error = new AccountError(EAccountError.AccountAlreadyExists, source);
			return changes;
		}

		Set<EAccountSetting> changed = transaction.applyUpdates();
		if (changed.contains(EAccountSetting.Enabled)) {
			mDisabledByLicense.remove(id);
		}
		if (account.getErrorInternal() != null) {
			account.setError(null);
		}
		if (!changed.isEmpty()) {
			store(account);
			changes.updatedAccounts.put(account, changed);
		}
		return changes;
	}

	/** Stores the account as it is in memory (e.g. after its channels changed state). */
	synchronized void updateAccountInternal(Account account) {
		if (!account.isTemporary() && getAccount(account.getId()) == account) {
			store(account);
		}
	}

	synchronized AccountsChangeInfo deleteAccount(Account account) {
		AccountsChangeInfo changes = new AccountsChangeInfo();
		int id = account.getId();
		if (getAccount(id) != account) {
			changes.error = new AccountError(EAccountError.AccountNotFound, IAccountError.EAccountErrorSource.ActionDelete);
			return changes;
		}
		Account primaryBefore = getPrimaryAccount();
		mAccounts[id] = null;
		mDisabledByLicense.remove(id);
		mSettings.set(mSlots[id], new AccountData());

		changes.removedAccounts.add(account);
		changes.primaryAccountChanged = primaryBefore != getPrimaryAccount();
		return changes;
	}

	private void store(Account account) {
		AccountData data = account.getData().copy();
		if (mDisabledByLicense.contains(account.getId())) {
			// the account is only read as disabled; it stays enabled in storage
			data.set(EAccountSetting.Enabled, true);
		}
		mSettings.set(mSlots[account.getId()], data);
	}

}
