/*
 * Wraps generated nano analytics messages in small Java classes with chained setters and plain
 * getters. Each wrapper holds one nano object, either a fresh one or one passed to its
 * constructor, and every setter writes straight into it and returns the wrapper so calls can be
 * chained. Settings and stats wrappers are filled by the caller and handed on through getNano,
 * while the two event wrappers only read fields from a nano object built elsewhere. String setters
 * turn null into an empty string, so a field set through them never holds null afterwards.
 */
package com.rendator.sdk.pb;

import java.util.Map;

public interface Analytics {
    /**
     * Holds the server address and credentials for analytics; the nano field is its only state, so
     * two wrappers built on the same nano object see each other's changes.
     */
    public class AnalyticsSettings {
        /**
         * Backing message; the second constructor replaces it, so this fresh instance is discarded
         * in that case.
         */
        private com.rendator.sdk.pb.nano.Analytics.AnalyticsSettings nano = new com.rendator.sdk.pb.nano.Analytics.AnalyticsSettings();

        public AnalyticsSettings() {
        }

        /**
         * Shares rather than copies the given object: later setter calls on this wrapper change
         * the caller's nano object too.
         */
        public AnalyticsSettings(com.rendator.sdk.pb.nano.Analytics.AnalyticsSettings nano) {
            this.nano = nano;
        }

        /**
         * @hide
         */
        public com.rendator.sdk.pb.nano.Analytics.AnalyticsSettings getNano() {
            // Returns the live backing object, so edits made to it show up in this wrapper's
            // getters.
            return nano;
        }

        public AnalyticsSettings setServerURL(final String serverURL) {
            // Null is stored as an empty string so the message field stays non-null; for example
            // setServerURL(null) followed by getServerURL() returns "".
            if (serverURL == null) {
                nano.serverURL = new String("");
            } else {
                nano.serverURL = serverURL;
            }
            return this;
        }

        public String getServerURL() {
            // Returns whatever the nano object holds; one passed to the constructor may carry
            // values the setter never normalized.
            return nano.serverURL;
        }

        public AnalyticsSettings setHttpUserName(final String httpUserName) {
            // Same null-to-empty rule as setServerURL; credentials are stored as given, with no
            // checks on their content.
            if (httpUserName == null) {
                nano.httpUserName = new String("");
            } else {
                nano.httpUserName = httpUserName;
            }
            return this;
        }

        public String getHttpUserName() {
            return nano.httpUserName;
        }

        public AnalyticsSettings setHttpPassword(final String httpPassword) {
            if (httpPassword == null) {
                nano.httpPassword = new String("");
            } else {
                nano.httpPassword = httpPassword;
            }
            return this;
        }

        public String getHttpPassword() {
            return nano.httpPassword;
        }

        public AnalyticsSettings setStrettoUserName(final String strettoUserName) {
            if (strettoUserName == null) {
                nano.strettoUserName = new String("");
            } else {
                nano.strettoUserName = strettoUserName;
            }
            return this;
        }

        public String getStrettoUserName() {
            return nano.strettoUserName;
        }
    }

    /**
     * Describes the device and client build; every field except installationDate is a string set
     * under the same null-to-empty rule.
     */
    public class GeneralStats {
        private com.rendator.sdk.pb.nano.Analytics.GeneralStats nano = new com.rendator.sdk.pb.nano.Analytics.GeneralStats();

        public GeneralStats() {
        }

        public GeneralStats(com.rendator.sdk.pb.nano.Analytics.GeneralStats nano) {
            this.nano = nano;
        }

        /**
         *
         * @hide
         */
        public com.rendator.sdk.pb.nano.Analytics.GeneralStats getNano() {
            return nano;
        }

        public GeneralStats setDeviceUUID(final String deviceUUID) {
            if (deviceUUID == null) {
                nano.deviceUUID = new String("");
            } else {
                nano.deviceUUID = deviceUUID;
            }
            return this;
        }

        public String getDeviceUUID() {
            return nano.deviceUUID;
        }

        public GeneralStats setClientVersion(final String clientVersion) {
            if (clientVersion == null) {
                nano.clientVersion = new String("");
            } else {
                nano.clientVersion = clientVersion;
            }
            return this;
        }

        public String getClientVersion() {
            return nano.clientVersion;
        }

        /**
         * Stored as a plain int with no range check; the caller chooses its meaning and scale.
         */
        public GeneralStats setInstallationDate(final int installationDate) {
            nano.installationDate = installationDate;
            return this;
        }

        public int getInstallationDate() {
            return nano.installationDate;
        }

        public GeneralStats setOsType(final String osType) {
            if (osType == null) {
                nano.osType = new String("");
            } else {
                nano.osType = osType;
            }
            return this;
        }

        public String getOsType() {
            return nano.osType;
        }

        public GeneralStats setOsVersion(final String osVersion) {
            if (osVersion == null) {
                nano.osVersion = new String("");
            } else {
                nano.osVersion = osVersion;
            }
            return this;
        }

        public String getOsVersion() {
            return nano.osVersion;
        }

        public GeneralStats setHardwareModel(final String hardwareModel) {
            if (hardwareModel == null) {
                nano.hardwareModel = new String("");
            } else {
                nano.hardwareModel = hardwareModel;
            }
            return this;
        }

        public String getHardwareModel() {
            return nano.hardwareModel;
        }

        public GeneralStats setPublicIPAddress(final String publicIPAddress) {
            if (publicIPAddress == null) {
                nano.publicIPAddress = new String("");
            } else {
                nano.publicIPAddress = publicIPAddress;
            }
            return this;
        }

        public String getPublicIPAddress() {
            return nano.publicIPAddress;
        }

        public GeneralStats setLaunchTime(final String launchTime) {
            if (launchTime == null) {
                nano.launchTime = new String("");
            } else {
                nano.launchTime = launchTime;
            }
            return this;
        }

        public String getLaunchTime() {
            return nano.launchTime;
        }

        public GeneralStats setLanguage(final String language) {
            if (language == null) {
                nano.language = new String("");
            } else {
                nano.language = language;
            }
            return this;
        }

        public String getLanguage() {
            return nano.language;
        }

        public GeneralStats setTimezone(final String timezone) {
            if (timezone == null) {
                nano.timezone = new String("");
            } else {
                nano.timezone = timezone;
            }
            return this;
        }

        public String getTimezone() {
            return nano.timezone;
        }

        public GeneralStats setSerialNumber(final String serialNumber) {
            if (serialNumber == null) {
                nano.serialNumber = new String("");
            } else {
                nano.serialNumber = serialNumber;
            }
            return this;
        }

        public String getSerialNumber() {
            return nano.serialNumber;
        }
    }

    /**
     * Two contact counters; the setters accept any int, including negatives, and nothing keeps
     * numContactsWithPresence at or below numContacts.
     */
    public class PresenceStats {
        private com.rendator.sdk.pb.nano.Analytics.PresenceStats nano = new com.rendator.sdk.pb.nano.Analytics.PresenceStats();

        public PresenceStats() {
        }

        public PresenceStats(com.rendator.sdk.pb.nano.Analytics.PresenceStats nano) {
            this.nano = nano;
        }

        /**
         * @hide
         */
        public com.rendator.sdk.pb.nano.Analytics.PresenceStats getNano() {
            return nano;
        }

        public PresenceStats setNumContacts(final int numContacts) {
            nano.numContacts = numContacts;
            return this;
        }

        public int getNumContacts() {
            return nano.numContacts;
        }

        public PresenceStats setNumContactsWithPresence(final int numContactsWithPresence) {
            nano.numContactsWithPresence = numContactsWithPresence;
            return this;
        }

        public int getNumContactsWithPresence() {
            return nano.numContactsWithPresence;
        }
    }

    /**
     * Each setter overwrites its count rather than adding to it: setFailedProvisionAttempts(2)
     * then setFailedProvisionAttempts(3) leaves 3, so the caller keeps the running totals.
     */
    public class ProvisioningStats {
        private com.rendator.sdk.pb.nano.Analytics.ProvisioningStats nano = new com.rendator.sdk.pb.nano.Analytics.ProvisioningStats();

        public ProvisioningStats() {
        }

        public ProvisioningStats(com.rendator.sdk.pb.nano.Analytics.ProvisioningStats nano) {
            this.nano = nano;
        }

        /**
         * @hide
         */
        public com.rendator.sdk.pb.nano.Analytics.ProvisioningStats getNano() {
            return nano;
        }

        public ProvisioningStats setSuccessfulProvisionAttempts(final int successfulProvisionAttempts) {
            nano.successfulProvisionAttempts = successfulProvisionAttempts;
            return this;
        }

        public int getSuccessfulProvisionAttempts() {
            return nano.successfulProvisionAttempts;
        }

        public ProvisioningStats setFailedProvisionAttempts(final int failedProvisionAttempts) {
            nano.failedProvisionAttempts = failedProvisionAttempts;
            return this;
        }

        public int getFailedProvisionAttempts() {
            return nano.failedProvisionAttempts;
        }
    }

    /**
     * A single crash counter, overwritten on each set just like the provisioning counts.
     */
    public class StabilityStats {
        private com.rendator.sdk.pb.nano.Analytics.StabilityStats nano = new com.rendator.sdk.pb.nano.Analytics.StabilityStats();

        public StabilityStats() {
        }

        public StabilityStats(com.rendator.sdk.pb.nano.Analytics.StabilityStats nano) {
            this.nano = nano;
        }

        /**
         * @hide
         */
        public com.rendator.sdk.pb.nano.Analytics.StabilityStats getNano() {
            return nano;
        }

        public StabilityStats setNumCrashes(final int numCrashes) {
            nano.numCrashes = numCrashes;
            return this;
        }

        public int getNumCrashes() {
            return nano.numCrashes;
        }
    }

    /**
     * Carries arbitrary string settings as key/value entries; unlike the other stats wrappers it
     * offers a setter but no getter.
     */
    public class SettingsStats {
        private com.rendator.sdk.pb.nano.Analytics.SettingsStats nano = new com.rendator.sdk.pb.nano.Analytics.SettingsStats();

        public SettingsStats() {
        }

        public SettingsStats(com.rendator.sdk.pb.nano.Analytics.SettingsStats nano) {
            this.nano = nano;
        }

        /**
         * @hide
         */
        public com.rendator.sdk.pb.nano.Analytics.SettingsStats getNano() {
            return nano;
        }

        /**
         * Replaces the whole entry array in one step, sized from settings.size(), so earlier
         * entries are dropped rather than merged. Entries follow the map's iteration order: a
         * LinkedHashMap {a=1, b=2} gives settings[0] = a/1 and settings[1] = b/2. Keys and values
         * are copied as given, without the null-to-empty rule, and the map itself must not be null
         * because its size is read first.
         */
        public SettingsStats setSettings(final Map<String, String> settings) {
            nano.settings = new com.rendator.sdk.pb.nano.Analytics.SettingsStats.SettingsEntry[settings.size()];
            // Advances once per entry, so it ends equal to the array length and every slot is
            // filled.
            int index = 0;
            for(Map.Entry<String, String> entry : settings.entrySet())  {
                nano.settings[index] = new com.rendator.sdk.pb.nano.Analytics.SettingsStats.SettingsEntry();
                nano.settings[index].key = entry.getKey();
                nano.settings[index].value = entry.getValue();
                index ++;
            }
            return this;
        }
    }

    /**
     * Read-only view of a connection failure; it has no setters and no getNano, so it is only
     * useful when built around a nano object filled elsewhere.
     */
    public class OnConnectionFailedEvent {
        private com.rendator.sdk.pb.nano.Analytics.AnalyticsEvents.OnConnectionFailedEvent nano = new com.rendator.sdk.pb.nano.Analytics.AnalyticsEvents.OnConnectionFailedEvent();

        public OnConnectionFailedEvent() {
        }

        public OnConnectionFailedEvent(com.rendator.sdk.pb.nano.Analytics.AnalyticsEvents.OnConnectionFailedEvent nano) {
            this.nano = nano;
        }

        /**
         * Tells which analytics instance the event belongs to, read straight from the message.
         */
        public int getAnalyticsHandle() {
            return nano.analyticsHandle;
        }

        /**
         * Reads the message field errorNo; the getter name differs from the field name.
         */
        public long getErrNo() {
            return nano.errorNo;
        }

        public String getErrorValue() {
            return nano.errorValue;
        }
    }

    /**
     * Read-only view of a report's outcome; the stored response code is returned widened to long,
     * and the error text as stored.
     */
    public class OnReportResponseEvent {
        private com.rendator.sdk.pb.nano.Analytics.AnalyticsEvents.OnReportResponseEvent nano = new com.rendator.sdk.pb.nano.Analytics.AnalyticsEvents.OnReportResponseEvent();

        public OnReportResponseEvent() {
        }

        public OnReportResponseEvent(com.rendator.sdk.pb.nano.Analytics.AnalyticsEvents.OnReportResponseEvent nano) {
            this.nano = nano;
        }

        public int getAnalyticsHandle() {
            return nano.analyticsHandle;
        }

        public long getResponseCode() {
            return nano.responseCode;
        }

        public String getErrorValue() {
            return nano.errorValue;
        }
    }
}
