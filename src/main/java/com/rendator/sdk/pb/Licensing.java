// Stand-in for the SDK's Licensing message wrappers, written from the app's callers.
package com.rendator.sdk.pb;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrappers over the nano Licensing messages: the client settings given to CpLicensing and the
 * events handed back to CpLicensingHandler.
 */
public interface Licensing {

	/**
	 * Builders for outgoing settings: each wrapper creates its nano message in the constructor,
	 * and every setter writes into that one object and returns this. Calls can therefore be
	 * chained, and a repeated setter simply overwrites the earlier value.
	 */
	public static class LicensingApi {

		public static class AccountInfo {
			/**
			 * Never reassigned after construction, so getNano returns the same object on every
			 * call, and setters used after getNano still show up through the reference already
			 * handed out.
			 */
			private com.rendator.sdk.pb.nano.Licensing.LicensingApi.AccountInfo nano;

			public AccountInfo() {
				this.nano = new com.rendator.sdk.pb.nano.Licensing.LicensingApi.AccountInfo();
			}

			public com.rendator.sdk.pb.nano.Licensing.LicensingApi.AccountInfo getNano() {
				return this.nano;
			}

			public AccountInfo setType(String type) {
				this.nano.type = type;
				return this;
			}

			public AccountInfo setEnabled(boolean enabled) {
				this.nano.enabled = enabled;
				return this;
			}

			public AccountInfo setDefaultAccount(boolean defaultAccount) {
				this.nano.defaultAccount = defaultAccount;
				return this;
			}

			public AccountInfo setUser(String user) {
				this.nano.user = user;
				return this;
			}
		}

		public static class LicensingClientSettings {
			private com.rendator.sdk.pb.nano.Licensing.LicensingApi.LicensingClientSettings nano;

			public LicensingClientSettings() {
				this.nano = new com.rendator.sdk.pb.nano.Licensing.LicensingApi.LicensingClientSettings();
			}

			public com.rendator.sdk.pb.nano.Licensing.LicensingApi.LicensingClientSettings getNano() {
				return this.nano;
			}

			public LicensingClientSettings setClientVersion(String clientVersion) {
				this.nano.clientVersion = clientVersion;
				return this;
			}

			public LicensingClientSettings setLicenseUrl(String licenseUrl) {
				this.nano.licenseUrl = licenseUrl;
				return this;
			}

			public LicensingClientSettings setLicenseDocumentLocation(String location) {
				this.nano.licenseDocumentLocation = location;
				return this;
			}

			public LicensingClientSettings setBrand(String brand) {
				this.nano.brand = brand;
				return this;
			}

			public LicensingClientSettings setUser(String user) {
				this.nano.user = user;
				return this;
			}

			public LicensingClientSettings setOsVersion(String osVersion) {
				this.nano.osVersion = osVersion;
				return this;
			}

			/**
			 * Grows the key array by one per call: Arrays.copyOf copies the old keys into a longer
			 * array and the new key goes in the last slot, e.g. two keys give a length-3 array
			 * with the new key at index 2. Call order is kept, duplicates are appended again, and
			 * a null licenseKeys array makes copyOf throw NullPointerException.
			 */
			public LicensingClientSettings addLicenseKeys(String key) {
				String[] keys = java.util.Arrays.copyOf(this.nano.licenseKeys, this.nano.licenseKeys.length + 1);
				keys[keys.length - 1] = key;
				this.nano.licenseKeys = keys;
				return this;
			}

			/**
			 * Appends the account's own nano message, not a copy, so setters called on that
			 * AccountInfo afterwards change the entry inside these settings; a null account throws
			 * NullPointerException at getNano.
			 */
			public LicensingClientSettings addAccounts(AccountInfo account) {
				com.rendator.sdk.pb.nano.Licensing.LicensingApi.AccountInfo[] accounts =
						java.util.Arrays.copyOf(this.nano.accounts, this.nano.accounts.length + 1);
				accounts[accounts.length - 1] = account.getNano();
				this.nano.accounts = accounts;
				return this;
			}

			/**
			 * Arrays.asList gives a fixed-size view over the current array: add and remove throw
			 * UnsupportedOperationException. Because addLicenseKeys swaps in a new array, a list
			 * taken earlier keeps showing the old keys.
			 */
			public List<String> getLicenseKeysList() {
				return java.util.Arrays.asList(this.nano.licenseKeys);
			}
		}
	}

	/**
	 * Read-only wrappers over incoming event messages; each stores the message passed to its
	 * constructor and exposes getters only.
	 */
	public static class LicensingEvents {

		public static class LicenseInfo {
			private com.rendator.sdk.pb.nano.Licensing.LicensingEvents.LicenseInfo nano;

			/**
			 * Stored without a null check, so a null message surfaces as NullPointerException on
			 * the first getter.
			 */
			public LicenseInfo(com.rendator.sdk.pb.nano.Licensing.LicensingEvents.LicenseInfo nano) {
				this.nano = nano;
			}

			public String getKey() {
				return this.nano.key;
			}

			public int getCode() {
				return this.nano.code;
			}

			public String getMessage() {
				return this.nano.message;
			}
		}

		public static class ValidateLicensesSuccessEvent {
			private com.rendator.sdk.pb.nano.Licensing.LicensingEvents.ValidateLicensesSuccessEvent nano;

			public ValidateLicensesSuccessEvent(com.rendator.sdk.pb.nano.Licensing.LicensingEvents.ValidateLicensesSuccessEvent nano) {
				this.nano = nano;
			}

			public int getLicensesCount() {
				return this.nano.licenses.length;
			}

			/**
			 * Each call wraps the indexed message in a new LicenseInfo; an index outside 0 to
			 * getLicensesCount() minus one throws ArrayIndexOutOfBoundsException.
			 */
			public LicenseInfo getLicenses(int index) {
				return new LicenseInfo(this.nano.licenses[index]);
			}

			public int getInvalidLicensesCount() {
				return this.nano.invalidLicenses.length;
			}

			public LicenseInfo getInvalidLicenses(int index) {
				return new LicenseInfo(this.nano.invalidLicenses[index]);
			}

			/**
			 * Builds a fresh ArrayList on every call, in array order, with each entry wrapping the
			 * same nano message. An empty array gives an empty list, and adding to or removing
			 * from the list leaves the event unchanged.
			 */
			public List<LicenseInfo> getInvalidLicensesList() {
				List<LicenseInfo> list = new ArrayList<LicenseInfo>();
				for (com.rendator.sdk.pb.nano.Licensing.LicensingEvents.LicenseInfo item : this.nano.invalidLicenses) {
					list.add(new LicenseInfo(item));
				}
				return list;
			}
		}

		public static class ValidateLicensesFailureEvent {
			private com.rendator.sdk.pb.nano.Licensing.LicensingEvents.ValidateLicensesFailureEvent nano;

			public ValidateLicensesFailureEvent(com.rendator.sdk.pb.nano.Licensing.LicensingEvents.ValidateLicensesFailureEvent nano) {
				this.nano = nano;
			}

			public int getErrorCode() {
				return this.nano.errorCode;
			}

			public int getStatus() {
				return this.nano.status;
			}
		}

		public static class ErrorEvent {
			private com.rendator.sdk.pb.nano.Licensing.LicensingEvents.ErrorEvent nano;

			public ErrorEvent(com.rendator.sdk.pb.nano.Licensing.LicensingEvents.ErrorEvent nano) {
				this.nano = nano;
			}

			public String getErrorText() {
				return this.nano.errorText;
			}
		}
	}
}
