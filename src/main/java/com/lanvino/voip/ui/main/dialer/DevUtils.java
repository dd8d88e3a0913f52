/*
 * Interprets dialer input of the form number*type*subtype# as developer commands. react first lets
 * CrashTestUtils claim the input. Then, only in debug mode, it parses the input with the nested
 * Code class and dispatches on the type field to handlers. Among other things, these handlers add
 * SIP or XMPP accounts, toggle a feature setting, delete accounts, or open developer dialogs and
 * screens. Handlers read and write the shared settings and accounts through BriaGraph.INSTANCE and
 * report their outcome in the static lastMessage. The boolean result tells the caller whether the
 * input was taken as a command.
 */
package com.lanvino.voip.ui.main.dialer;

import android.os.Build;

import androidx.core.util.Pair;

import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.accounts.core.IAccounts;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.debugging.FeatureSwitcherDialog;
import com.lanvino.common.debugging.NcgAccounts;
import com.lanvino.common.javashims.JavaConsumer;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.util.CrashTestUtils;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.PushServerSelectionDialog;
import com.lanvino.common.util.SsmDialog;
import com.lanvino.common.util.Utils;
import com.lanvino.voip.ui.main.misc.EMainScreenList;

import java.util.ArrayList;
import java.util.Map;

/**
 * Utilities which assume behaviors for special dialed codes.
 */
public final class DevUtils {

    private static final String TAG = "DevUtils";

    /**
     * Values of the second star-separated field. TYPE_NOTHING (0) is also what Code keeps when
     * that field is missing or not a number, so 0 never dispatches to a handler.
     */
    private static final int TYPE_NOTHING = 0;
    private static final int TYPE_ACCOUNT = 1;
    private static final int TYPE_XMPPACC = 2;
    private static final int TYPE_SETTING = 3;
    private static final int TYPE_REMOVAL = 4;
    private static final int TYPE_DIALOGS = 5;
    private static final int TYPE_IMGENER = 6;
    private static final int TYPE_CHAT_ROOM_GENER = 7;

    /**
     * Third-field value meaning a missing or unparseable subtype, which makes each handler that
     * checks hasSubtype return false.
     */
    private static final int SUBTYPE_NONE = 0;

    /**
     * Subtypes for the account types 1 and 2. Each one selects a domain and account name in Code
     * and a password rule in addAccount or addXmppAccount.
     */
    private static final int SUBTYPE_ASTX = 1;
    private static final int SUBTYPE_SIPX = 2;
    private static final int SUBTYPE_DEMO = 3;
    private static final int SUBTYPE_SILV = 4;
    private static final int SUBTYPE_JABB = 5;
    private static final int SUBTYPE_SDSL = 6;
    private static final int SUBTYPE_CCSD = 7;
    private static final int SUBTYPE_CPXZ = 8;
    private static final int SUBTYPE_FSMR = 9;
    private static final int SUBTYPE_FSSS = 10;
    private static final int SUBTYPE_NCG = 11;
    private static final int SUBTYPE_FUSION = 12;
    private static final int SUBTYPE_COLL = 13;

    /**
     * Subtypes for the settings, removal and dialog types. Their values overlap with each other
     * and with the account group (1 is SUBTYPE_ASTX, SUBTYPE_FEAT and SUBTYPE_ACCS), so a subtype
     * only has meaning together with the type it is handled under.
     */
    private static final int SUBTYPE_FEAT = 1;
    private static final int SUBTYPE_MONI = 3;
    private static final int SUBTYPE_PROV = 4;
    private static final int SUBTYPE_SSMS = 2;
    private static final int SUBTYPE_PPSS = 4;
    private static final int SUBTYPE_ACCS = 1;
    private static final int SUBTYPE_SETT = 3;
    private static final int SUBTYPE_SETV = 5;
    private static final int SUBTYPE_SYNC = 9;
    private static final int SUBTYPE_BRIX = 11;
    private static final int SUBTYPE_CAT0 = 10;
    private static final int SUBTYPE_TLSI = 12;
    private static final int SUBTYPE_PUSH = 7;
    private static final int SUBTYPE_PRES = 8;

    /**
     * Status text written by the handlers and by react's exception path. Paths that return false
     * before any handler runs leave it untouched, so it can still hold the message of an earlier
     * call.
     */
    public static String lastMessage = "";

    /**
     * May modify settings and accounts. "True" return code indicates that DevUtils
     * assumed a correct code has been entered.
     *
     * @param number  the entered code
     * @param context the activity used to show dialogs
     * @param go      receives the screen to navigate to
     * @return whether the code has been handled
     */
    public static boolean react(String number, AbstractActivity context, JavaConsumer<IScreenEnum> go) {
        // Runs before the debug-mode check, so crash-test codes are recognised whatever the client
        // configuration. When one is taken, the message is cleared and the input counts as
        // handled.
        boolean willCrash = CrashTestUtils.onCall(number, context);
        if(willCrash) {
            lastMessage = "";
            return true;
        }

        try {
            boolean isDebugMode = BriaGraph.INSTANCE.getClientConfig().isDebugMode();
            // All four guards must hold: a context for dialogs, a non-blank number and debug mode
            // on, plus a trailing '#' once surrounding spaces are trimmed.
            if (context != null && number != null && isDebugMode && !number.trim().isEmpty()) {
                if(number.trim().endsWith("#")) {
                    Code code = new Code(number);
                    if(code.hasType()) {
                        // Types without a case here fall out of the switch and end in false.
                        switch(code.getType()) {
                            case TYPE_ACCOUNT:
                                return addAccount(code);
                            case TYPE_XMPPACC:
                                return addXmppAccount(code);
                            case TYPE_SETTING:
                                return switchSetting(code);
                            case TYPE_REMOVAL:
                                return remove(code);
                            case TYPE_DIALOGS:
                                return showDialog(code, context, go);
                            case TYPE_IMGENER:
                                return generateIMHistory(code);
                            case TYPE_CHAT_ROOM_GENER:
                                return createPublichatRoom();
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // Any exception from parsing or a handler is logged and reported in lastMessage, and
            // the input is then treated as not handled. One example is the NumberFormatException
            // Long.parseLong throws for an all-digit username too long for a long.
            Log.fail(TAG, e);
            lastMessage = "Exception: " + e.getMessage();
        }

        return false;
    }

    /**
     * Inverts the boolean setting chosen by Code.getSetting, writing dependent provisioning values
     * before the flag itself. For example, with FeatureProvisioning false, 1*3*4# passes true to
     * overrideProvisioningSettings, then stores true and reports "Switched FeatureProvisioning to
     * true".
     */
    private static boolean switchSetting(Code code) {
        if(!code.hasSubtype()) {
            return false;
        }

        ISettings settings = BriaGraph.INSTANCE.getSettings();
        boolean value = settings.getBool(code.getSetting());
        overrideProvisioningSettings(settings,code.getSetting(),!value);
        settings.set(code.getSetting(), !value);

        lastMessage = "Switched " +code.getSetting().name()+ " to " +!value;
        return true;
    }

    /**
     * Returns the characters of s in reverse order; several password literals below are passed
     * through it before use.
     */
    private static String strRev(String s) {
        StringBuilder reverse = new StringBuilder(s).reverse();
        return reverse.toString();
    }

    /**
     * Creates a SIP account from the generic SIP template, filling names, user, password, domain
     * and voicemail number from the parsed code, and makes it the primary account. It returns
     * false only without a subtype. A non-SIP subtype or a creation error still returns true, with
     * the reason in lastMessage.
     */
    private static boolean addAccount(Code code) {
        if (!code.hasSubtype())
            return false;
        if (!isSipSubtype(code.getSubtype())) {
            lastMessage = "You're trying to add a SIP account with an XMPP subtype. No puedo. " +
                    "Nothing has been applied.";
            return true;
        }
        Settings settings = BriaGraph.INSTANCE.getSettings();
        IAccounts accs = BriaGraph.INSTANCE.getAccounts();
        AccountTemplate accountTemplate;
        Account account;
        String username = code.getUsername();
        // Stays 0 for usernames that are not all digits, which sends such FS usernames to the
        // final password branch.
        long usernameNumber = 0;

        // attempt to parse the username to a number
        if (username.matches("\\d+"))
            usernameNumber = Long.parseLong(username);

        // Copies the generic SIP template under its own id; the provider is queried twice, once
        // for the id and once for the source.
        accountTemplate = new AccountTemplate(getGenericTemplate(settings, EAccountType.Sip).getId(), getGenericTemplate(settings, EAccountType.Sip));
        accountTemplate.set(EAccountSetting.AccountName, code.getAccountName());
        accountTemplate.set(EAccountSetting.DisplayName, code.getDisplayName());
        accountTemplate.set(EAccountSetting.UserName, username);

        // For FSMR or FSSS, the password depends on the username. Usernames 1021 to 1025 share one
        // password, and 1031 and above get a prefix plus the username. Everything else, including
        // 1026 to 1030 and non-numeric names, gets the FS password. NCG passwords come from
        // NcgAccounts, keyed by the dialed number.
        if (code.subtype == SUBTYPE_CPXZ) {
            accountTemplate.set(EAccountSetting.Password, strRev("<CPXZ_PASSWORD_PREFIX>") + username + username);
        }
        else if (code.subtype == SUBTYPE_FSMR || code.subtype == SUBTYPE_FSSS) {
            // Credential range 1021 - 1025
            if (usernameNumber >= 1021 && usernameNumber <= 1025) {
                accountTemplate.set(EAccountSetting.Password, strRev("<FS_RANGE_PASSWORD>"));
            }
            else if (usernameNumber >= 1031) {
                accountTemplate.set(EAccountSetting.Password, strRev("<QA_PASSWORD_PREFIX>") + username);
            }
            else {
                accountTemplate.set(EAccountSetting.Password, strRev("<FS_PASSWORD>"));
            }
        }
        else if (code.subtype == SUBTYPE_FUSION) {
            accountTemplate.set(EAccountSetting.Password, strRev("<QA_PASSWORD_PREFIX>") + username);
        }
        else if (code.subtype == SUBTYPE_NCG) {
            accountTemplate.set(EAccountSetting.Password, NcgAccounts.getPassword(code.number));
        }
        else {
            accountTemplate.set(EAccountSetting.Password, "<DEFAULT_PASSWORD>");
        }

        accountTemplate.set(EAccountSetting.Domain, code.getDomain());

        // FS and Fusion accounts use voicemail number 4000; all other subtypes use 101.
        if (code.subtype == SUBTYPE_FSMR || code.subtype == SUBTYPE_FSSS || code.subtype == SUBTYPE_FUSION) {
            accountTemplate.set(EAccountSetting.VMNumber, "4000");
        }
        else {
            accountTemplate.set(EAccountSetting.VMNumber, "101");
        }

        accountTemplate.set(EAccountSetting.IsIMPresence, true);
        accountTemplate.set(EAccountSetting.IsSMS, true);

        // On success the new account becomes primary and its name is shown, e.g. "* FS#1023 *" for
        // 1023*1*9#.
        IAccounts.CreateAccountResult res = accs.createAccount(accountTemplate);
        if (res.error == null) {
            account = res.account;
            accs.setPrimaryAccount(account);
            lastMessage = "* " + account.getStr(EAccountSetting.AccountName) + " *";
            return true;
        }
        else {
            // A creation error is reported in lastMessage and counts as handled.
            lastMessage = "Account creation failed: " + res.error;
            return true;
        }
    }

    /**
     * Creates an XMPP account from the generic XMPP template and enables it instead of making it
     * primary. TLS certificate verification is switched off. The display name is empty because
     * Code.getDisplayName fills it only for type 1.
     */
    private static boolean addXmppAccount(Code code) {
        if(!code.hasSubtype()) {
            return false;
        }
        // Only SUBTYPE_JABB and SUBTYPE_CCSD count as non-SIP; SUBTYPE_SILV is also accepted here,
        // so only those three get past this check.
        if(isSipSubtype(code.getSubtype()) && code.getSubtype() != SUBTYPE_SILV) {
            lastMessage = "You're trying to add an XMPP account with a SIP subtype. No puedo. " +
                    "Nothing has been applied.";
            return true;
        }
        Settings settings = BriaGraph.INSTANCE.getSettings();
        IAccounts accs = BriaGraph.INSTANCE.getAccounts();
        AccountTemplate accountTemplate;
        Account account;
        String username = code.getUsername();

        accountTemplate = new AccountTemplate(getGenericTemplate(settings, EAccountType.Xmpp).getId(), getGenericTemplate(settings, EAccountType.Xmpp));
        accountTemplate.set(EAccountSetting.AccountName, code.getAccountName());
        accountTemplate.set(EAccountSetting.DisplayName, code.getDisplayName());
        accountTemplate.set(EAccountSetting.UserName, username);

        // Only these three subtypes get past the check above, so one of the branches always sets
        // the password; SilverStar uses the username itself.
        if (code.subtype == SUBTYPE_SILV) {
            accountTemplate.set(EAccountSetting.Password, username);
        }
        else if (code.subtype == SUBTYPE_JABB) {
            accountTemplate.set(EAccountSetting.Password, strRev("<JABBER_PASSWORD>"));
        }
        else if (code.subtype == SUBTYPE_CCSD) {
            accountTemplate.set(EAccountSetting.Password, strRev("<CCSDEV_PASSWORD>"));
        }

        accountTemplate.set(EAccountSetting.Domain, code.getDomain());
        accountTemplate.set(EAccountSetting.VerifyTlsCert, false);

        IAccounts.CreateAccountResult res = accs.createAccount(accountTemplate);
        if (res.error == null) {
            account = res.account;
            accs.enableAccount(account);
            lastMessage = "* " + account.getStr(EAccountSetting.AccountName) + " *";
            return true;
        }
        else {
            lastMessage = "Account creation failed: " + res.error;
            return true;
        }
    }

    /**
     * Handles type 4. Only subtype 1 (SUBTYPE_ACCS) is recognised, and it deletes every account.
     */
    private static boolean remove(Code code) {
        if(!code.hasSubtype()) {
            return false;
        }
        IAccounts accounts = BriaGraph.INSTANCE.getAccounts();
        switch(code.getSubtype()) {
            case SUBTYPE_ACCS:
                // Iterates over a copy so that deleting accounts cannot change the collection
                // being looped over.
                for(Account a : new ArrayList<>(accounts.getAccounts())) {
                    accounts.deleteAccount(a);
                }
                lastMessage = "Deleted all accounts";
                return true;
            default:
                return false;
        }
    }

    /**
     * Opens a developer dialog on the given activity or hands a screen to the go consumer. Subtype
     * 4 here means the push server dialog, not provisioning. Any unknown subtype sets an error
     * message and returns false.
     */
    private static boolean showDialog(Code code, AbstractActivity context, JavaConsumer<IScreenEnum> go) {
        if(!code.hasSubtype()) {
            return false;
        }

        switch(code.getSubtype()) {
            case SUBTYPE_FEAT:
                new FeatureSwitcherDialog(context).show();
                lastMessage = "Showing feature switcher";
                return true;
            case SUBTYPE_SSMS:
                new SsmDialog(context).show();
                lastMessage = "Showing SSM settings switcher";
                return true;
            case SUBTYPE_SETT:
                go.accept(EMainScreenList.DEVELOPER_SETTINGS);
                lastMessage = "Showing setting switcher";
                return true;
            case SUBTYPE_PPSS:
                PushServerSelectionDialog pushDlg = new PushServerSelectionDialog(context);
                pushDlg.show();

                lastMessage = "Showing public push server url settings switcher";
                return true;
            case SUBTYPE_SETV:
                go.accept(EMainScreenList.DEV_SETTINGS_VIEWER);
                lastMessage = "Showing settings viewer";
                return true;
            default:
                lastMessage = "Invalid dialog code";
                return false;
        }
    }

    private static boolean createPublichatRoom() {
        BriaGraph.INSTANCE.getAccounts();
        return true;
    }

    private static boolean generateIMHistory(Code code) {
        if(!code.hasSubtype()) {
            return false;
        }
        switch(code.getSubtype()) {
            case SUBTYPE_ACCS:
                ArrayList<Pair<String, String>> accounts = new ArrayList<Pair<String,String>>();
                accounts.add(new Pair<String, String>("user3@203.0.113.10", "user4@203.0.113.10"));
                accounts.add(new Pair<String, String>("user3@203.0.113.10", "user5@203.0.113.10"));
                return true;
            default:
                return false;
        }
    }

    /**
     * Only FeatureProvisioning has side effects. The new value is copied to ProvisioningAutoLogin
     * and ProvisioningIgnoreTlsCertVerify. The AutoLogin, ProvisionLogout and ProvSkipButton
     * elements become Enabled for true or Hidden for false before the visibility map is stored
     * back.
     */
    private static void overrideProvisioningSettings(ISettings<ESetting> settings, ESetting eSetting, boolean value) {
        if(eSetting == ESetting.FeatureProvisioning) {
            Map<EGuiElement, EGuiVisibility> gv = BriaGraph.INSTANCE.getGuiVisibilityStore().getGuiVisibilities();
            EGuiVisibility level = value ? EGuiVisibility.Enabled : EGuiVisibility.Hidden;
            settings.set(ESetting.ProvisioningAutoLogin, value);
            settings.set(ESetting.ProvisioningIgnoreTlsCertVerify, value);
            gv.put(EGuiElement.AutoLogin, level);
            gv.put(EGuiElement.ProvisionLogout, level);
            gv.put(EGuiElement.ProvSkipButton, level);
            settings.set(ESetting.GuiVisibilities, gv);
        }
    }

    @Deprecated
    private DevUtils() {
        Log.d(TAG, "Do not use the private constructor.");
    }

    /**
     * Parsed form of a dialed code "number*type*subtype#". The fields keep their defaults (null,
     * 0, 0) unless the trimmed input contains exactly two '*'.
     */
    private static class Code {

        private String number;
        private int type = TYPE_NOTHING;
        private int subtype = SUBTYPE_NONE;

        Code(String code) {
            parseCode(code);
        }

        private void parseCode(String code) {
            code = code.trim();

            int charCount = 0;
            for (int i = 0; i < code.length(); i++) {
                if (code.charAt(i) == '*') {
                    charCount++;
                }
            }

            if (charCount != 2) {
                return;
            }

            // react only passes input ending in '#', so the last part is never empty and split
            // returns three parts. For example, "1023*1*9#" gives number "1023", type 1 and
            // subtype 9 once '#' is removed. A leading star gives an empty number.
            String codeParts[] = code.split("\\*");

            number = codeParts[0].trim();
            type = toInt(codeParts[1].trim());
            subtype = toInt(codeParts[2].trim().replaceAll("#", ""));
        }

        public boolean hasType() {
            return type != TYPE_NOTHING;
        }

        public boolean hasSubtype() {
            return subtype != SUBTYPE_NONE;
        }

        public int getType() {
            return type;
        }

        public int getSubtype() {
            return subtype;
        }

        /**
         * Empty unless the code is an account type. NCG usernames are looked up from the dialed
         * number; other subtypes use the number directly.
         */
        public String getUsername() {
            String phoneNumber = "";
            if(number != null && (type == TYPE_ACCOUNT || type == TYPE_XMPPACC)) {
                if(subtype == SUBTYPE_NCG) {
                    phoneNumber = NcgAccounts.getUsername(number);
                } else if(type == TYPE_ACCOUNT || type == TYPE_XMPPACC) {
                    phoneNumber = number;
                }
            }
            return phoneNumber;
        }

        /**
         * Maps the subtype to a server domain; unmapped subtypes, and codes of other types, give
         * an empty domain.
         */
        public String getDomain() {
            String domain = "";
            if(number != null && (type == TYPE_ACCOUNT || type == TYPE_XMPPACC)) {
                switch(subtype) {
                    case SUBTYPE_ASTX:
                        domain = "pbx6.labnet";
                        domain += ".example";
                        domain = domain.trim();
                        break;
                    case SUBTYPE_SIPX:
                        domain = "proxy.labnet";
                        domain += ".example";
                        domain = domain.trim();
                        break;
                    case SUBTYPE_DEMO:
                        domain = "sandbox.vendor";
                        domain += ".example";
                        domain = domain.trim();
                        break;
                    case SUBTYPE_SILV:
                        domain = "im.vendor-chat";
                        domain  += ".example";
                        domain = domain.trim();
                        break;
                    case SUBTYPE_SDSL:
                        domain = "relay.vendor-lab";
                        domain  += ".example";
                        domain = domain.trim();
                        break;
                    case SUBTYPE_JABB: // Only xmpp
                        domain = "switch-a.devhost";
                        domain  += ".example";
                        domain = domain.trim();
                        break;
                    case SUBTYPE_CPXZ:
                        domain = "vendor";
                        domain += ".example";
                        domain = domain.trim();
                        break;
                    case SUBTYPE_CCSD:
                        domain = "chat.voipservice";
                        domain += ".example";
                        domain = domain.trim();
                        break;
                    case SUBTYPE_FSMR:
                        domain = "switch-a.devhost";
                        domain  += ".example";
                        domain = domain.trim();
                        break;
                    case SUBTYPE_FSSS:
                        domain = "switch-b.devhost";
                        domain  += ".example";
                        domain = domain.trim();
                        break;
                    case SUBTYPE_NCG:
                        domain = "203.0.113";
                        domain  += ".50";
                        domain = domain.trim();
                        break;
                    case SUBTYPE_FUSION:
                        domain = "pbx-c.devhost";
                        domain  += ".example";
                        domain = domain.trim();
                        break;
                    default:
                        domain = "";
                }
            }
            return domain;
        }

        /**
         * Builds "Name#username", e.g. "Jabber#200" for 200*2*5#. An unmapped subtype leaves only
         * "#" plus the username.
         */
        public String getAccountName() {
            String name = "";
            if(number != null && (type == TYPE_ACCOUNT || type == TYPE_XMPPACC)) {
                switch(subtype) {
                    case SUBTYPE_ASTX:
                        name = "Asterisk";
                        break;
                    case SUBTYPE_SIPX:
                        name = "SipX";
                        break;
                    case SUBTYPE_DEMO:
                        name = "SipDemo";
                        break;
                    case SUBTYPE_SILV:
                        name = "SilverStar";
                        break;
                    case SUBTYPE_SDSL:
                        name = "SerDiesel";
                        break;
                    case SUBTYPE_CPXZ:
                        name = "CPXZ";
                        break;
                    case SUBTYPE_JABB:
                        name = "Jabber";
                        break;
                    case SUBTYPE_CCSD:
                        name = "CCSDev";
                        break;
                    case SUBTYPE_FSMR:
                        name = "FS";
                        break;
                    case SUBTYPE_FSSS:
                        name = "FSR";
                        break;
                    case SUBTYPE_NCG:
                        name = "NCG";
                        break;
                    case SUBTYPE_FUSION:
                        name = "Fusion";
                        break;
                }
                name += "#" + getUsername();
                name = name.trim();
            }
            return name;
        }

        /**
         * Only SIP account codes get a display name: the dialed number followed by the device
         * manufacturer and upper-cased model in parentheses, with null build fields treated as
         * empty.
         */
        public String getDisplayName() {
            String name = "";
            if(number != null && type == TYPE_ACCOUNT) {
                String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER : "";
                String model = Build.MODEL != null ? Build.MODEL : "";
                name = Utils.Text.capitalizeFully(manufacturer)+ " " +model.toUpperCase();
                name = name.trim();
                name = number+ " (" +name+ ")";
            }
            return name;
        }

        /**
         * Maps setting subtypes to the flag that switchSetting toggles, reusing values from other
         * groups: 1 is FeatureCollaboration and 13 is CollaborationEnabled. Unmapped values return
         * null.
         */
        public ESetting getSetting() {
            switch(subtype) {
                case SUBTYPE_MONI:
                    return ESetting.FeatureCallMonitor;
                case SUBTYPE_PROV:
                    return ESetting.FeatureProvisioning;
                case SUBTYPE_CAT0:
                    return ESetting.FeatureRuntimeBranding;
                case SUBTYPE_FEAT:
                    return ESetting.FeatureCollaboration;
                case SUBTYPE_TLSI:
                    return ESetting.ProvisioningIgnoreTlsCertVerify;
                case SUBTYPE_SYNC:
                    return ESetting.FeatureRemoteSync;
                case SUBTYPE_BRIX:
                    return ESetting.FeatureX;
                case SUBTYPE_PUSH:
                    return ESetting.FeaturePush;
                case SUBTYPE_COLL:
                    return ESetting.CollaborationEnabled;
                default:
                    return null;
            }
        }

        /**
         * Non-numeric or empty text becomes 0, the "none" value for both type and subtype.
         */
        private int toInt(String s) {
            try {
                return Integer.parseInt(s);
            }
            catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /**
     * Looks up the generic template of the given account type from the settings' templates
     * provider.
     */
    private static AccountTemplate getGenericTemplate(Settings settings, EAccountType type) {
        return settings.getAccountTemplatesProvider().getGenericTemplate(type);
    }

    /**
     * Treats every subtype other than Jabber (5) and CCSDev (7) as SIP, including numbers that
     * have no entry of their own.
     */
    private static boolean isSipSubtype(int subtype) {
        return subtype != DevUtils.SUBTYPE_JABB && subtype != DevUtils.SUBTYPE_CCSD;
    }

}
