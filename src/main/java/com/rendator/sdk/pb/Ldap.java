/*
 * Defines LDAP enums with fixed integer codes and wraps generated nano LDAP messages in Java
 * classes. Setters store an enum as its getValue() code, and getters turn the code back through a
 * private switch that throws IllegalArgumentException for a code with no constant. Every String
 * setter in the settings, entry and map classes replaces null with an empty string. The event
 * classes are read-only views built around a received nano object; onLdapDataEvent turns its array
 * of entries into LdapDataEntry wrappers that share those entries. LdapClientSettings' no-argument
 * constructor writes defaults, while its nano constructor keeps whatever the object already holds.
 */
package com.rendator.sdk.pb;

import java.util.ArrayList;
import java.util.List;

/**
 * Types nested in an interface are implicitly public and static, so each is used as Ldap.X without
 * an enclosing instance.
 */
public interface Ldap {

    /**
     * Each constant carries the integer code stored in the nano messages; the converter switches
     * below must list the same codes, so adding a constant needs a matching case there or its code
     * will throw when read back.
     */
    enum LdapState
    {
    Disconnected(0),
    Connecting(1),
    Connected(2);

        private final int value;

        LdapState(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    }

    enum LdapErrorType
    {
        NoError(0),
        LdapConnectionError(1),
        LdapSearchError(2),
        LdapNoResults(3);

        private final int value;

        LdapErrorType(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes 0 to 4; Demand, code 2, is what a newly built LdapClientSettings uses.
     */
    enum LdapCertStrategy
    {
        Never(0),
        Hard(1),
        Demand(2),
        Allow(3),
        Try(4);

        private final int value;

        LdapCertStrategy(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * None, code 0, is the default written by LdapClientSettings' no-argument constructor.
     */
    enum LdapEncryption
    {
        None(0),
        Ldaps(1),
        Starttls(2);

        private final int value;

        LdapEncryption(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    }

    enum LdapSearchScope
    {
        Base(0),
        OneLevel(1),
        SubTree(2),
        Children(3);

        private final int value;

        LdapSearchScope(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Read-only view of an error event: it has only the nano constructor and no setters.
     */
    class onErrorEvent {
        private com.rendator.sdk.pb.nano.Ldap.LdapEvents.OnErrorEvent nano;

        public onErrorEvent(com.rendator.sdk.pb.nano.Ldap.LdapEvents.OnErrorEvent nano) {
            this.nano = nano;
        }

        /**
         * Converts the stored code on each call; an unknown code throws IllegalArgumentException
         * rather than falling back to a default.
         */
        public LdapErrorType getErrorType()
        {

            return ConvertInt2ErrorType(nano.errorType);
        }
        public String getErrorText()
        {
            return nano.errorText;
        }

        /**
         * Maps each code back to the constant whose getValue() equals it; for example 2 gives
         * LdapSearchError, while 7 throws with the message "LdapErrorType invalid = 7".
         */
        private LdapErrorType ConvertInt2ErrorType(int errorType) {
            LdapErrorType l;
            switch(errorType){
                case 0 :
                    l = LdapErrorType.NoError;
                    break;
                case 1 :
                    l = LdapErrorType.LdapConnectionError;
                    break;
                case 2 :
                    l = LdapErrorType.LdapSearchError;
                    break;
                case 3 :
                    l = LdapErrorType.LdapNoResults;
                    break;
                default:
                    throw new IllegalArgumentException("LdapErrorType invalid = " + errorType);
            }
            return l;
        }

    }

    class onStateChangedEvent{
        private com.rendator.sdk.pb.nano.Ldap.LdapEvents.OnStateChangedEvent nano;

        public onStateChangedEvent(com.rendator.sdk.pb.nano.Ldap.LdapEvents.OnStateChangedEvent nano) {
            this.nano = nano;
        }

        /**
         * Reads the handle straight from the event's ldapClientHandle field with no conversion.
         */
        public int getLdapHandle()
        {
            return nano.ldapClientHandle;
        }

        public LdapState getLdapState()
        {
            return ConvertInt2LdapState(nano.state);
        }

        /**
         * Same pattern as the error converter: 0, 1 and 2 give Disconnected, Connecting and
         * Connected, and any other value, such as 3, throws IllegalArgumentException.
         */
        private LdapState ConvertInt2LdapState(int state) {
            LdapState l;
            switch(state){
                case 0 : l = LdapState.Disconnected; break;
                case 1 : l = LdapState.Connecting; break;
                case 2 : l = LdapState.Connected; break;
                default: throw new IllegalArgumentException("LdapState invalid = " + state);
            }
            return l;
        }
    }

    class onLdapDataEvent{
        private com.rendator.sdk.pb.nano.Ldap.LdapEvents.OnLdapDataEvent nano;

        public onLdapDataEvent(com.rendator.sdk.pb.nano.Ldap.LdapEvents.OnLdapDataEvent nano) {
            this.nano = nano;
        }

        /**
         * Builds a new list on each call with one LdapDataEntry per array element, keeping null
         * elements as null so positions match; each wrapper shares its nano entry, so setters
         * called on a returned entry change this event's data.
         */
        public List<LdapDataEntry> getDataEntry()
        {
            List<LdapDataEntry> returnlist = new ArrayList<>();

            for( com.rendator.sdk.pb.nano.Ldap.LdapDataEntry list : nano.dataEntry){
                returnlist.add(list == null ? null : new LdapDataEntry(list));
            }

            return returnlist;
        }

    }

    class LdapClientSettings{

        private com.rendator.sdk.pb.nano.Ldap.LdapClientSettings nano;

        /**
         * Reverses setEncryption: 0 gives None, 1 Ldaps, 2 Starttls, and anything else throws
         * IllegalArgumentException.
         */
        private LdapEncryption ConvertInt2Encryption(int encryption) {
            LdapEncryption e;
            switch(encryption){
                case 0 : e = LdapEncryption.None; break;
                case 1 : e = LdapEncryption.Ldaps; break;
                case 2 : e = LdapEncryption.Starttls; break;
                default: throw new IllegalArgumentException("LdapEncryption invalid = " + encryption);
            }
            return e;
        }

        /**
         * Reverses setCertStrategy for codes 0 through 4; for example a stored 3 comes back as
         * Allow, while 5 throws.
         */
        private LdapCertStrategy ConvertInt2CertStrategy(int certStrategy) {
            LdapCertStrategy s;
            switch(certStrategy){
                case 0 : s = LdapCertStrategy.Never; break;
                case 1 : s = LdapCertStrategy.Hard; break;
                case 2 : s = LdapCertStrategy.Demand; break;
                case 3 : s = LdapCertStrategy.Allow; break;
                case 4 : s = LdapCertStrategy.Try; break;
                default: throw new IllegalArgumentException("LdapCertStrategy invalid = " + certStrategy);
            }
            return s;
        }

        /**
         * Creates a new message and writes defaults through the setters: empty user name, password
         * and server URL, no encryption, Demand certificate strategy and a connection timeout of
         * 0, so every getter has a defined value from the start.
         */
        public LdapClientSettings(){
            this.nano = new com.rendator.sdk.pb.nano.Ldap.LdapClientSettings();
            setUserName("");
            setPassword("");
            setServerUrl("");
            setEncryption(LdapEncryption.None);
            setCertStrategy(LdapCertStrategy.Demand);
            setConnectionTimeout(0);
        }

        /**
         * Keeps the given message as is and writes no defaults; its string fields may still be
         * null, and an out-of-range encryption or certificate code only fails when the matching
         * getter runs.
         */
        public LdapClientSettings(com.rendator.sdk.pb.nano.Ldap.LdapClientSettings nano) {
            this.nano = nano;
        }

        /**
         * Returns the wrapped message itself, not a copy, so changes made through either side are
         * seen by the other.
         */
        public com.rendator.sdk.pb.nano.Ldap.LdapClientSettings getNano(){return nano;}

        /**
         * Stores an empty string for null, so the user name reads back non-null after this call;
         * setPassword and setServerUrl follow the same rule.
         */
        public LdapClientSettings setUserName(String o)
        {
            if( o == null ) {
                this.nano.username = new String("");
                return this;
            }

            this.nano.username = o;
            return this;
        }

        public String getUserName(){
            return nano.username;
        }

        public LdapClientSettings setPassword(String o)
        {
            if( o == null ) {
                this.nano.password = new String("");
                return this;
            }

            this.nano.password = o;
            return this;
        }
        public String getPassword(){
            return nano.password;
        }

        public LdapClientSettings setServerUrl(String o)
        {
            if( o == null ) {
                this.nano.serverUrl = new String("");
                return this;
            }

            this.nano.serverUrl = o;
            return this;
        }
        public String getServerUrl(){
            return nano.serverUrl;
        }

        /**
         * Stores the enum's integer code; a null argument throws NullPointerException from
         * getValue(), and setCertStrategy behaves the same way.
         */
        public LdapClientSettings setEncryption(LdapEncryption o)
        {
            this.nano.encryption = o.getValue();
            return this;
        }
        public LdapEncryption getEncryption(){
            return ConvertInt2Encryption(nano.encryption);
        }

        public LdapClientSettings setCertStrategy( LdapCertStrategy o)
        {
            this.nano.certStrategy = o.getValue();
            return this;
        }
        public LdapCertStrategy getCertStrategy(){
            return ConvertInt2CertStrategy(nano.certStrategy);
        }

        /**
         * Stored as given with no range check; 0 is the value the no-argument constructor writes.
         */
        public LdapClientSettings setConnectionTimeout( int o)
        {
            this.nano.connectionTimeout = o;
            return this;
        }
        public int getConnectionTimeout(){
            return nano.connectionTimeout;
        }


    }

    /**
     * Has only the nano constructor and no getNano, so instances come from received data, such as
     * the list built by onLdapDataEvent, rather than being created empty.
     */
    class LdapDataEntry {
        private com.rendator.sdk.pb.nano.Ldap.LdapDataEntry nano;

        public LdapDataEntry(com.rendator.sdk.pb.nano.Ldap.LdapDataEntry nano) {
            this.nano = nano;
        }

        public String getDisplayName()
        {
            return nano.displayName;
        }

        /**
         * Replaces null with an empty string, as every setter in this class does, so a set field
         * never reads back null.
         */
        public LdapDataEntry setDisplayNamee(String o)
        {
            if( o == null ) {
                nano.displayName = new String("");
                return this;
            }

            nano.displayName = o;
            return this;
        }

        public String getFirstName()
        {
            return nano.firstName;
        }

        public LdapDataEntry setFirstName(String o)
        {
            if( o == null ) {
                nano.firstName = new String("");
                return this;
            }

            nano.firstName = o;
            return this;
        }

        public String getLastName()
        {
            return nano.lastName;
        }

        public LdapDataEntry setLastName(String o)
        {
            if( o == null ) {
                nano.lastName = new String("");
                return this;
            }

            nano.lastName = o;
            return this;
        }
        public String getSoftphone()
        {
            return nano.softphone;
        }

        public LdapDataEntry setSoftphone(String o)
        {
            if( o == null ) {
                nano.softphone = new String("");
                return this;
            }

            nano.softphone = o;
            return this;
        }
        public String getJobTitle()
        {
            return nano.jobTitle;
        }

        public LdapDataEntry setJobTitle(String o)
        {
            if( o == null ) {
                nano.jobTitle = new String("");
                return this;
            }

            nano.jobTitle = o;
            return this;
        }

        public String getDepartment()
        {
            return nano.department;
        }

        public LdapDataEntry setDepartment(String o)
        {
            if( o == null ) {
                nano.department = new String("");
                return this;
            }

            nano.department = o;
            return this;
        }

        public String getCity()
        {
            return nano.city;
        }

        public LdapDataEntry setCity(String o)
        {
            if( o == null ) {
                nano.city = new String("");
                return this;
            }

            nano.city = o;
            return this;
        }

        public String getWorkPhone()
        {
            return nano.workPhone;
        }

        public LdapDataEntry setWorkPhone(String o)
        {
            if( o == null ) {
                nano.workPhone = new String("");
                return this;
            }

            nano.workPhone = o;
            return this;
        }
        public String getOfficePhone()
        {
            return nano.officePhone;
        }

        public LdapDataEntry setOfficePhone(String o)
        {
            if( o == null ) {
                nano.officePhone = new String("");
                return this;
            }

            nano.officePhone = o;
            return this;
        }
        public String getHomePhone()
        {
            return nano.homePhone;
        }

        public LdapDataEntry setHomePhone(String o)
        {
            if( o == null ) {
                nano.homePhone = new String("");
                return this;
            }

            nano.homePhone = o;
            return this;
        }
        public String getMobilePhone()
        {
            return nano.mobilePhone;
        }

        public LdapDataEntry setMobilePhone(String o)
        {
            if( o == null ) {
                nano.mobilePhone = new String("");
                return this;
            }

            nano.mobilePhone = o;
            return this;
        }
        public String getEmail()
        {
            return nano.email;
        }

        public LdapDataEntry setEmail(String o)
        {
            if( o == null ) {
                nano.email = new String("");
                return this;
            }

            nano.email = o;
            return this;
        }
        public String getJabber()
        {
            return nano.jabber;
        }

        public LdapDataEntry setJabber(String o)
        {
            if( o == null ) {
                nano.jabber = new String("");
                return this;
            }

            nano.jabber = o;
            return this;
        }
    }

    /**
     * Holds the same thirteen string fields as LdapDataEntry, but can also be created empty and
     * hands out its nano object through getNano.
     */
    class LdapDataMap {
        private com.rendator.sdk.pb.nano.Ldap.LdapDataMap nano;

        public LdapDataMap(com.rendator.sdk.pb.nano.Ldap.LdapDataMap nano) {
            this.nano = nano;
        }

        public com.rendator.sdk.pb.nano.Ldap.LdapDataMap getNano() {
            return nano;
        }

        /**
         * Leaves the fields as the nano class initialises them; unlike LdapClientSettings, no
         * defaults are written here.
         */
        public LdapDataMap()
        {
            nano =  new com.rendator.sdk.pb.nano.Ldap.LdapDataMap();
        }

        /**
         * Null becomes an empty string, so after any setter call in this class that field reads
         * back non-null.
         */
        public LdapDataMap setDisplayName(String val)
        {
            if( val == null ) {
                nano.displayName = new String("");
                return this;
            }

            nano.displayName = val;
            return this;
        }

        public String getDisplayName() {
            return nano.displayName;
        }

        public LdapDataMap setFirstName(String val)
        {
            if( val == null ) {
                nano.firstName = new String("");
                return this;
            }

            nano.firstName = val;
            return this;
        }
        public String getFirstName() {
            return nano.firstName;
        }

        public LdapDataMap setLastName(String val)
        {
            if( val == null ) {
                nano.lastName = new String("");
                return this;
            }

            nano.lastName = val;
            return this;
        }
        public String getLastName() {
            return nano.lastName;
        }

        public LdapDataMap setSoftphone(String val)
        {
            if( val == null ) {
                nano.softphone = new String("");
                return this;
            }

            nano.softphone = val;
            return this;
        }
        public String getSoftphone() {
            return nano.softphone;
        }

        public LdapDataMap setJobTitle(String val)
        {
            if( val == null ) {
                nano.jobTitle = new String("");
                return this;
            }

            nano.jobTitle = val;
            return this;
        }
        public String getJobTitle() {
            return nano.jobTitle;
        }

        public LdapDataMap setDepartment(String val)
        {
            if( val == null ) {
                nano.department = new String("");
                return this;
            }

            nano.department = val;
            return this;
        }
        public String getDepartment() {
            return nano.department;
        }

        public LdapDataMap setCity(String val)
        {
            if( val == null ) {
                nano.city = new String("");
                return this;
            }

            nano.city = val;
            return this;
        }
        public String getCity() {
            return nano.city;
        }

        public LdapDataMap setWorkPhone(String val)
        {
            if( val == null ) {
                nano.workPhone = new String("");
                return this;
            }

            nano.workPhone = val;
            return this;
        }
        public String getWorkPhone() {
            return nano.workPhone;
        }

        public LdapDataMap setOfficePhone(String val)
        {
            if( val == null ) {
                nano.officePhone = new String("");
                return this;
            }

            nano.officePhone = val;
            return this;
        }
        public String getOfficePhone() {
            return nano.officePhone;
        }

        public LdapDataMap setHomePhone(String val)
        {
            if( val == null ) {
                nano.homePhone = new String("");
                return this;
            }

            nano.homePhone = val;
            return this;
        }
        public String getHomePhone() {
            return nano.homePhone;
        }

        public LdapDataMap setMobilePhone(String val)
        {
            if( val == null ) {
                nano.mobilePhone = new String("");
                return this;
            }

            nano.mobilePhone = val;
            return this;
        }
        public String getMobilePhone() {
            return nano.mobilePhone;
        }

        public LdapDataMap setEmail(String val)
        {
            if( val == null ) {
                nano.email = new String("");
                return this;
            }

            nano.email = val;
            return this;
        }
        public String getEmail() {
            return nano.email;
        }

        public LdapDataMap setJabber(String val)
        {
            if( val == null ) {
                nano.jabber = new String("");
                return this;
            }

            nano.jabber = val;
            return this;
        }
        public String getJabber() {
            return nano.jabber;
        }
    }
}
