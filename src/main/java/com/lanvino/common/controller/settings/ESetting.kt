/*
 * Declares each stored setting key as one enum constant with two properties: a SettingType that
 * gives the value's shape and an ESettingOwner of Application or User. The shapes include boolean,
 * string, encrypted string, integer, long, float, enum, array, enum-keyed map, key-value pair,
 * annotated class and account. Code that holds a constant reads its type and owner directly. Code
 * that holds only a string name resolves it through the companion's getValue, which reads a
 * name-to-constant map built once when the enum class initializes. Declaration order fixes each
 * constant's ordinal, while the string lookup depends only on names.
 */
package com.lanvino.common.controller.settings

import com.lanvino.common.briaapi.client.IPCClientInfo
import com.lanvino.common.briaapi.security.EApiAccessControl
import com.lanvino.common.briaapi.security.WebSocketApiUser
import com.lanvino.common.controller.billing.BillingNotification
import com.lanvino.common.controller.phone.CallBlockingItem
import com.lanvino.common.controller.migrate.EImportDecision
import com.lanvino.common.controller.provisioning.core.EProvisioningState
import com.lanvino.common.controller.settings.branding.CustomQuickStartMenuItem
import com.lanvino.common.controller.settings.branding.EBriaXUserType
import com.lanvino.common.controller.settings.branding.ECallRecordingNotificationType
import com.lanvino.common.controller.settings.branding.ECallRecordingType
import com.lanvino.common.controller.settings.branding.ECodecType
import com.lanvino.common.controller.settings.branding.ELdapSearchScope
import com.lanvino.common.controller.settings.branding.ELoggingLevel
import com.lanvino.common.controller.settings.branding.ENatTravStrategyElem
import com.lanvino.common.controller.settings.branding.ENativeCallInterruption
import com.lanvino.common.controller.settings.branding.EProvisioningServer
import com.lanvino.common.controller.settings.branding.EPushNagState
import com.lanvino.common.controller.settings.branding.ERingbackToneType
import com.lanvino.common.controller.settings.branding.ESipHeaderElem
import com.lanvino.common.controller.settings.branding.ESnsType
import com.lanvino.common.controller.settings.branding.EVideoQualityLevel
import com.lanvino.common.controller.settings.branding.ProfileInfo
import com.lanvino.common.controller.settings.branding.ProvisioningRequestInfo
import com.lanvino.common.controller.settings.branding.TelecomAudioFixParameters
import com.lanvino.common.controller.settings.core.SettingsMetaData
import com.lanvino.common.controller.settings.core.types.SettingIntegerFunct
import com.lanvino.common.controller.settings.core.types.SettingType
import com.lanvino.common.uiframework.theme.ESelectedTheme
import com.lanvino.common.util.CustomWebTab
import com.lanvino.common.util.StarCodesData

import java.util.HashMap

import kotlin.jvm.JvmStatic

/**
 * EnumEntryName is suppressed because the constants use PascalCase names such as FeatureVideo
 * rather than upper-case names. Those names are also the exact keys that getValue matches, so
 * renaming a constant changes which string finds it. Reordering constants does not affect
 * getValue, but it shifts ordinal() for every later constant, because Kotlin assigns ordinals in
 * declaration order.
 */
@Suppress("EnumEntryName", "EnumEntryName")
enum class ESetting(val type: SettingType, val owner: ESettingOwner) {

// -------------------------------------- Application REGION --------------------------------------

    //region Application

    // Features region
    FeatureAccountPoints(SettingType.Boolean(), ESettingOwner.Application),
    /**
     * Every entry from FeatureAccountPoints through FeaturePushCertPinning is declared the same
     * way: SettingType.Boolean and ESettingOwner.Application. A similarly named switch elsewhere
     * can differ only in owner. For example, FeatureTelecomFrameworkIntegration here is
     * Application-owned, while TelecomFrameworkIntegrationEnabled further down is also Boolean but
     * User-owned. The two are separate keys, and nothing in this enum links them.
     */
    FeatureAddGpsSipHeader(SettingType.Boolean(), ESettingOwner.Application),
    FeatureAmrwb(SettingType.Boolean(), ESettingOwner.Application),
    FeatureAnalytics(SettingType.Boolean(), ESettingOwner.Application),
    FeatureAutoAnswer(SettingType.Boolean(), ESettingOwner.Application),
    FeatureAutoBuyAmrwb(SettingType.Boolean(), ESettingOwner.Application),
    FeatureAutoBuyBW(SettingType.Boolean(), ESettingOwner.Application),
    FeatureAutoBuyG729(SettingType.Boolean(), ESettingOwner.Application),
    FeatureAutoBuyImps(SettingType.Boolean(), ESettingOwner.Application),
    FeatureAutoBuyVideo(SettingType.Boolean(), ESettingOwner.Application),
    FeatureAutoRsmHldCallAfter2ndEnd(SettingType.Boolean(), ESettingOwner.Application),
    FeatureBrandedSipErrors(SettingType.Boolean(), ESettingOwner.Application),
    FeatureBroadWorks(SettingType.Boolean(), ESettingOwner.Application),
    FeatureBusinessIntel(SettingType.Boolean(), ESettingOwner.Application),
    FeatureCallBack(SettingType.Boolean(), ESettingOwner.Application),
    FeatureCallMonitor(SettingType.Boolean(), ESettingOwner.Application),
    FeatureCallPark(SettingType.Boolean(), ESettingOwner.Application),
    FeatureCallQualityIndicator(SettingType.Boolean(), ESettingOwner.Application),
    FeatureCallRecording(SettingType.Boolean(), ESettingOwner.Application),
    FeatureCheckAllPhonesForRcsCaps(SettingType.Boolean(), ESettingOwner.Application),
    FeatureClearPasswordOnProvLogout(SettingType.Boolean(), ESettingOwner.Application),
    FeatureCollaboration(SettingType.Boolean(), ESettingOwner.Application),
    FeatureConfirmDialing(SettingType.Boolean(), ESettingOwner.Application),
    FeatureCpcCrashHandler(SettingType.Boolean(), ESettingOwner.Application),
    FeatureCrashDialog(SettingType.Boolean(), ESettingOwner.Application),
    FeatureCrashlytics(SettingType.Boolean(), ESettingOwner.Application),
    FeatureCustomPrefixCalling(SettingType.Boolean(), ESettingOwner.Application),
    FeatureDisableChangeDefaultAccount(SettingType.Boolean(), ESettingOwner.Application),
    FeatureDisableMyStatusNote(SettingType.Boolean(), ESettingOwner.Application),
    FeatureDisableStatusChange(SettingType.Boolean(), ESettingOwner.Application),
    FeatureEmergencyPopUp(SettingType.Boolean(), ESettingOwner.Application),
    FeatureFileTransfer(SettingType.Boolean(), ESettingOwner.Application),
    FeatureFileUpload(SettingType.Boolean(), ESettingOwner.Application),
    FeatureG729(SettingType.Boolean(), ESettingOwner.Application),
    FeatureHideAddAccountButton(SettingType.Boolean(), ESettingOwner.Application),
    FeatureWarningDialogAndWipeOnLogout(SettingType.Boolean(), ESettingOwner.Application),
    FeatureCollabGuestAccess(SettingType.Boolean(), ESettingOwner.Application),
    FeatureTelecomFrameworkIntegration(SettingType.Boolean(), ESettingOwner.Application),
    FeatureSuggestionBgImgReplace(SettingType.Boolean(), ESettingOwner.Application),
    FeatureFirebaseAnalytics(SettingType.Boolean(), ESettingOwner.Application),
    FeatureFirebaseAnalyticsEnabled(SettingType.Boolean(), ESettingOwner.Application),
    FeatureHideAddCallButton(SettingType.Boolean(), ESettingOwner.Application),
    FeatureHideDeleteProvAccount(SettingType.Boolean(), ESettingOwner.Application),
    FeatureHideGenericAcc(SettingType.Boolean(), ESettingOwner.Application),
    FeatureHideHelpScreen(SettingType.Boolean(), ESettingOwner.Application),
    FeatureHideLicenseType(SettingType.Boolean(), ESettingOwner.Application),
    FeatureHideSipTransportTLS(SettingType.Boolean(), ESettingOwner.Application),
    FeatureHideVoiceMailButton(SettingType.Boolean(), ESettingOwner.Application),
    FeatureHideXmppAcc(SettingType.Boolean(), ESettingOwner.Application),
    FeatureSentry(SettingType.Boolean(), ESettingOwner.Application),
    FeatureIMAPSync(SettingType.Boolean(), ESettingOwner.Application),
    FeatureImps(SettingType.Boolean(), ESettingOwner.Application),
    FeatureInsertUnicodeEmoticons(SettingType.Boolean(), ESettingOwner.Application),
    FeatureItsp(SettingType.Boolean(), ESettingOwner.Application),
    FeatureLdap(SettingType.Boolean(), ESettingOwner.Application),
    FeatureLimitSMSCompositionLength(SettingType.Boolean(), ESettingOwner.Application),
    FeatureManagePresenceByApp(SettingType.Boolean(), ESettingOwner.Application),
    FeatureNativeDialerFallback(SettingType.Boolean(), ESettingOwner.Application),
    FeatureOnboarding(SettingType.Boolean(), ESettingOwner.Application),
    FeaturePassivePresence(SettingType.Boolean(), ESettingOwner.Application),
    FeatureProvisioning(SettingType.Boolean(), ESettingOwner.Application),
    FeatureProvisioningDecryption(SettingType.Boolean(), ESettingOwner.Application),
    FeatureProvisioningOnce(SettingType.Boolean(), ESettingOwner.Application),
    FeaturePullCall(SettingType.Boolean(), ESettingOwner.Application),
    FeaturePush(SettingType.Boolean(), ESettingOwner.Application),
    FeatureRemoteDebug(SettingType.Boolean(), ESettingOwner.Application),
    FeatureRemoteSync(SettingType.Boolean(), ESettingOwner.Application),
    FeatureRogersCallManagement(SettingType.Boolean(), ESettingOwner.Application),
    FeatureRogersE911Address(SettingType.Boolean(), ESettingOwner.Application),
    FeatureRogersNabSync(SettingType.Boolean(), ESettingOwner.Application),
    FeatureRogersSmsSync(SettingType.Boolean(), ESettingOwner.Application),
    FeatureRuntimeBranding(SettingType.Boolean(), ESettingOwner.Application),
    FeatureSendLogToCustomerLogServer(SettingType.Boolean(), ESettingOwner.Application),
    FeatureShowGenericAccLast(SettingType.Boolean(), ESettingOwner.Application),
    FeatureShowPassword(SettingType.Boolean(), ESettingOwner.Application),
    FeatureShowWebTab(SettingType.Boolean(), ESettingOwner.Application),
    FeatureSimplifiedClientLog(SettingType.Boolean(), ESettingOwner.Application),
    FeatureSimplifiedServiceMessages(SettingType.Boolean(), ESettingOwner.Application),
    FeatureSnapAndSend(SettingType.Boolean(), ESettingOwner.Application),
    FeatureSubscriptionLicensing(SettingType.Boolean(), ESettingOwner.Application),
    FeatureTsmTunnel(SettingType.Boolean(), ESettingOwner.Application),
    FeatureUseDtmfTransfer(SettingType.Boolean(), ESettingOwner.Application),
    FeatureVideo(SettingType.Boolean(), ESettingOwner.Application),
    FeatureVQmon(SettingType.Boolean(), ESettingOwner.Application),
    FeatureWebHelp(SettingType.Boolean(), ESettingOwner.Application),
    FeatureWebPopUp(SettingType.Boolean(), ESettingOwner.Application),
    FeatureX(SettingType.Boolean(), ESettingOwner.Application),
    FeatureXmppPush(SettingType.Boolean(), ESettingOwner.Application),
    FeatureStoredProfiles(SettingType.Boolean(), ESettingOwner.Application),
    FeatureE911Enhancement(SettingType.Boolean(), ESettingOwner.Application),
    FeatureCustomQuickStartMenu(SettingType.Boolean(), ESettingOwner.Application),
    FeatureEnableFermax(SettingType.Boolean(), ESettingOwner.Application),
    FeatureSMSApi(SettingType.Boolean(), ESettingOwner.Application),
    FeaturePersistentChatRooms(SettingType.Boolean(), ESettingOwner.Application),
    FeatureGenband(SettingType.Boolean(), ESettingOwner.Application),
    FeatureGroupChat(SettingType.Boolean(), ESettingOwner.Application),
    FeatureShortcutManager(SettingType.Boolean(), ESettingOwner.Application),
    FeaturePushNag(SettingType.Boolean(), ESettingOwner.Application),
    FeaturePictureInPictureMode(SettingType.Boolean(), ESettingOwner.Application),
    FeatureShowPermissionCustomButton(SettingType.Boolean(), ESettingOwner.Application),
    FeatureScreenRecording(SettingType.Boolean(), ESettingOwner.Application),
    FeatureAttendedTransferInstructEarlierParty(SettingType.Boolean(), ESettingOwner.Application),
    FeatureCustomWebTabs(SettingType.Boolean(), ESettingOwner.Application),
    FeatureDontHideRelatedSettings(SettingType.Boolean(), ESettingOwner.Application),
    FeatureLogoutWhenCharging(SettingType.Boolean(), ESettingOwner.Application),
    FeatureBriaApi(SettingType.Boolean(), ESettingOwner.Application),
    FeatureAutoUpdate(SettingType.Boolean(), ESettingOwner.Application),
    FeatureDeviceRestriction(SettingType.Boolean(), ESettingOwner.Application),
    FeaturePreventRunRooted(SettingType.Boolean(), ESettingOwner.Application),
    FeatureDisableCallMediaInputWhenFaceDown(SettingType.Boolean(), ESettingOwner.Application),
    FeatureStrettoNotificationService(SettingType.Boolean(), ESettingOwner.Application),
    FeatureThirdPartyLauncherSupport(SettingType.Boolean(), ESettingOwner.Application),
    FeatureMediaStoreApi(SettingType.Boolean(), ESettingOwner.Application),
    FeatureFlushAfterPasted(SettingType.Boolean(), ESettingOwner.Application),
    FeatureNativeContacts(SettingType.Boolean(), ESettingOwner.Application),
    FeatureReadReceipts(SettingType.Boolean(), ESettingOwner.Application),
    /**
     * NativeContactsEnabled has no Feature prefix but sits in the Feature block and is declared
     * identically, Boolean and Application-owned. Its position here affects only its ordinal, not
     * its type, owner or lookup by name.
     */
    NativeContactsEnabled(SettingType.Boolean(), ESettingOwner.Application),
    FeaturePermitClearTextTraffic(SettingType.Boolean(), ESettingOwner.Application),
    FeaturePermitUserCACertificates(SettingType.Boolean(), ESettingOwner.Application),
    FeatureIgnoreCustomerLogServer(SettingType.Boolean(), ESettingOwner.Application),
    FeatureDirectorySuggestions(SettingType.Boolean(), ESettingOwner.Application),
    FeatureXmppMessageEditing(SettingType.Boolean(), ESettingOwner.Application),
    FeatureSelfChat(SettingType.Boolean(), ESettingOwner.Application),
    FeatureXmppMessageRetraction(SettingType.Boolean(), ESettingOwner.Application),
    FeatureXmppMessageReactions(SettingType.Boolean(), ESettingOwner.Application),
    FeatureSatelliteNetwork(SettingType.Boolean(), ESettingOwner.Application),
    FeatureProvisioningCertPinning(SettingType.Boolean(), ESettingOwner.Application),
    FeaturePushCertPinning(SettingType.Boolean(), ESettingOwner.Application),
    //endregion

    CallHeadNeverShow(SettingType.Boolean(), ESettingOwner.Application),
    /**
     * The NeverShow and NeverAsk flags, PhoneStateRequestPermission and the three Wizard
     * completion flags in this group are all Boolean and Application-owned.
     * WizardWelcomeUpperDescription is the one String in the group.
     */
    DozeModeNeverShow(SettingType.Boolean(), ESettingOwner.Application),
    MicrophonePermissionNeverShow(SettingType.Boolean(), ESettingOwner.Application),
    BluetoothPermissionsNeverShow(SettingType.Boolean(), ESettingOwner.Application),
    LocationPermissionNeverShow(SettingType.Boolean(), ESettingOwner.Application),
    LocationServicesNeverShow(SettingType.Boolean(), ESettingOwner.Application),
    PostNotificationNeverShow(SettingType.Boolean(), ESettingOwner.Application),
    PhoneStateRequestPermission(SettingType.Boolean(), ESettingOwner.Application),
    WizardWelcomeScreenCompleted(SettingType.Boolean(), ESettingOwner.Application),
    WizardCentralScreenCompleted(SettingType.Boolean(), ESettingOwner.Application),
    WizardCompleted(SettingType.Boolean(), ESettingOwner.Application),
    WizardWelcomeUpperDescription(SettingType.String(), ESettingOwner.Application),
    ContactPermissionNeverAsk(SettingType.Boolean(), ESettingOwner.Application),
    /**
     * DataCollectionScreenComplete and the two flags after it are User-owned, while the flags just
     * above are Application-owned. Ownership is chosen per constant and cannot be inferred from a
     * constant's place in the list.
     */
    DataCollectionScreenComplete(SettingType.Boolean(), ESettingOwner.User),
    ShareAnonymousUsageData(SettingType.Boolean(), ESettingOwner.User),
    ScreenRecordingEnabled(SettingType.Boolean(), ESettingOwner.User),

    StripDash(SettingType.Boolean(), ESettingOwner.User),

    CpLicenseServerUrl(SettingType.String(), ESettingOwner.User),

    BaseLicenseBrand(SettingType.String(), ESettingOwner.User),
    LtsProductionKey(SettingType.String(), ESettingOwner.User),
    LtsGuestAccessKey(SettingType.String(), ESettingOwner.User),
    /**
     * TrialDays is declared as EncryptedString, not as Integer, so the settings layer treats its
     * value as text of that type rather than as a number.
     */
    TrialDays(SettingType.EncryptedString(), ESettingOwner.User),

    // -------------------------------------- Provisioning REGION --------------------------------------

    //region Provisioning
    ProvisioningServerUrl(SettingType.String(), ESettingOwner.User),
    /**
     * The provisioning group mixes owners. Most keys are User-owned, but ProvisioningAutoLogin,
     * ProvisioningStoredProfiles, ProvisioningServerSelection, ProvisioningState and the
     * last-success and last-fail request records are Application-owned.
     */
    ProvisioningServerUrlSecond(SettingType.String(), ESettingOwner.User),
    /**
     * ProvisioningServerType is a plain Integer, while ProvisioningServerSelection below is a list
     * of EProvisioningServer constants. They are independent keys, and this enum does not derive
     * one from the other.
     */
    ProvisioningServerType(SettingType.Integer(), ESettingOwner.User),
    ProvisioningSPID(SettingType.String(), ESettingOwner.User),
    ProvisioningUsername(SettingType.String(), ESettingOwner.User),
    StoredProvisioningUsername(SettingType.String(), ESettingOwner.User),
    /**
     * The live and stored provisioning passwords both use EncryptedString, while the matching
     * usernames use String. The type is part of each key's declaration, so changing it changes the
     * declared shape of any value already stored under that name.
     */
    ProvisioningPassword(SettingType.EncryptedString(), ESettingOwner.User),
    StoredProvisioningPassword(SettingType.EncryptedString(), ESettingOwner.User),
    ProvisioningRememberLogin(SettingType.Boolean(), ESettingOwner.User),
    ProvisioningAutoLogin(SettingType.Boolean(), ESettingOwner.Application),
    ProvisioningServHttpAuth(SettingType.Boolean(), ESettingOwner.User),
    ProvisioningIgnoreTlsCertVerify(SettingType.Boolean(), ESettingOwner.User),
    ProvisioningLogoutOnRefreshFailure(SettingType.Boolean(), ESettingOwner.User),
    /**
     * ProvisioningRefreshTimeValue is a String and is a different key from the Long
     * ProvisioningRefreshTime declared further down. Read each through its own declared type.
     */
    ProvisioningRefreshTimeValue(SettingType.String(), ESettingOwner.User),
    ProvisioningRefreshUrl(SettingType.String(), ESettingOwner.User),
    /**
     * The login expiry values use different widths. The grace period and the timeout in seconds
     * are Integer, while ProvisioningLoginExpiration is Long and can hold values beyond the 32-bit
     * range, such as millisecond timestamps.
     */
    ProvisioningLoginExpireGracePeriod(SettingType.Integer(), ESettingOwner.User),
    ProvisioningLoginExpiration(SettingType.Long(), ESettingOwner.User),
    ProvisioningTimeoutSeconds(SettingType.Integer(), ESettingOwner.User),

    /**
     * Holds a list rather than one value: an Array whose elements are ProfileInfo objects
     * described through AnnotatedClass. Each element's fields therefore come from the ProfileInfo
     * class declaration, not from this enum.
     */
    ProvisioningStoredProfiles(
        SettingType.Array(SettingType.AnnotatedClass(ProfileInfo::class.java)),
        ESettingOwner.Application
    ),
    /**
     * Holds an ordered list of EProvisioningServer constants, an Array wrapping an Enum type. Each
     * element can only be a constant of that enum.
     */
    ProvisioningServerSelection(
        SettingType.Array(SettingType.Enum(EProvisioningServer::class.java)),
        ESettingOwner.Application
    ),

    UrlToOnboardingWebPage(SettingType.String(), ESettingOwner.User),
    DeviceRegistrationUrl(SettingType.String(), ESettingOwner.User),
    ProvisionOnBoardActivationFailureUrl(SettingType.String(), ESettingOwner.User),
    VQmonFeedbackPostUrl(SettingType.String(), ESettingOwner.User),
    VQmonFeedbackUsername(SettingType.String(), ESettingOwner.User),
    VQmonFeedbackPassword(SettingType.String(), ESettingOwner.User),
    /**
     * AutologinDisabled is User-owned and independent of the Application-owned
     * ProvisioningAutoLogin above. The enum stores both and derives neither from the other.
     */
    AutologinDisabled(SettingType.Boolean(), ESettingOwner.User),


    /**
     * ProvisioningState holds a single EProvisioningState constant. As an Enum-typed key, it can
     * take only values that enum declares.
     */
    ProvisioningState(SettingType.Enum(EProvisioningState::class.java), ESettingOwner.Application),
    ProvisioningRefreshTime(SettingType.Long(), ESettingOwner.User),
    /**
     * The last-success and last-fail records are two keys that share the ProvisioningRequestInfo
     * class type, so each keeps its own record under its own name.
     */
    ProvisioningLastSuccessRequest(
        SettingType.AnnotatedClass(ProvisioningRequestInfo::class.java),
        ESettingOwner.Application
    ),
    ProvisioningLastFailRequest(
        SettingType.AnnotatedClass(ProvisioningRequestInfo::class.java),
        ESettingOwner.Application
    ),
    ProvisioningPresetDtmf(SettingType.String(), ESettingOwner.User),
    //endregion

    // -------------------------------------- Provisioning DLS --------------------------------------
    //Log Upload
    LogCustomerUser(SettingType.String(), ESettingOwner.User),
    /**
     * The log upload keys split ownership. User and domain are User-owned, while the post URL,
     * post username and post password are Application-owned.
     */
    LogCustomerDomain(SettingType.String(), ESettingOwner.User),
    LogCustomerPostUrl(SettingType.String(), ESettingOwner.Application),
    LogCustomerPostUsername(SettingType.String(), ESettingOwner.Application),
    LogCustomerPostPassword(SettingType.String(), ESettingOwner.Application),

    EnableAnalytics(SettingType.Boolean(), ESettingOwner.User),
    AnalyticsSendAfterCallEnabled(SettingType.Boolean(), ESettingOwner.User),
    /**
     * AnalyticsReportingFrequency is an Integer. The two analytics switches beside it are
     * Booleans, and all three are User-owned.
     */
    AnalyticsReportingFrequency(SettingType.Integer(), ESettingOwner.User),

    /**
     * All four BI keys use EncryptedString, including the source and server URL, not only the
     * username and password.
     */
    BISource(SettingType.EncryptedString(), ESettingOwner.User),
    BIServerUrl(SettingType.EncryptedString(), ESettingOwner.User),
    BIUsername(SettingType.EncryptedString(), ESettingOwner.User),
    BIPassword(SettingType.EncryptedString(), ESettingOwner.User),

    /**
     * The three Itsp keys are all Application-owned. URL and username are String, and the password
     * is EncryptedString.
     */
    ItspServerUrl(SettingType.String(), ESettingOwner.Application),
    ItspServerUsername(SettingType.String(), ESettingOwner.Application),
    ItspServerPassword(SettingType.EncryptedString(), ESettingOwner.Application),

    HelpServerUrl(SettingType.String(), ESettingOwner.User),
    AudioSupportPageUrl(SettingType.String(), ESettingOwner.Application),

    ContactsSuggestionBgImageUrl(SettingType.String(), ESettingOwner.User),

    EulaAcceptedDuringOnboarding(SettingType.Boolean(), ESettingOwner.User),
    EulaInWebView(SettingType.Boolean(), ESettingOwner.User),


    //endregion

    // -------------------------------------- SETUP REGION --------------------------------------

    //region Setup

    //Stack
    SipUserAgent(SettingType.String(), ESettingOwner.User),
    SipUserAgentPrefix(SettingType.String(), ESettingOwner.User),
    /**
     * Each element of this Array is an EnumMap from ESipHeaderElem keys to Variant values. Variant
     * leaves each key's value type open instead of fixing it as String, Integer or Boolean, so
     * readers must handle whatever value types the Variant type supports.
     */
    SipCustomHeaders(
        SettingType.Array(SettingType.EnumMap(ESipHeaderElem::class.java, SettingType.Variant())),
        ESettingOwner.User
    ),


    /**
     * HttpUserAgent is Application-owned, while SipUserAgent and SipUserAgentPrefix above are
     * User-owned. The two user agent strings are separate keys.
     */
    HttpUserAgent(SettingType.String(), ESettingOwner.Application),

    /**
     * MaxAccounts, MaxSipAccounts and MaxXmppAccounts are plain Integers. Apart from these, the
     * enum declares exactly 26 account slot keys, Account0 through Account25, and provides no slot
     * key beyond that.
     */
    MaxAccounts(SettingType.Integer(), ESettingOwner.User),
    MaxSipAccounts(SettingType.Integer(), ESettingOwner.User),
    MaxXmppAccounts(SettingType.Integer(), ESettingOwner.User),
    AllowEmptySIPPassword(SettingType.Boolean(), ESettingOwner.User),
    EnableRegEventDeregistration(SettingType.Boolean(), ESettingOwner.User),
    /**
     * RingbackTone stores one ERingbackToneType constant rather than a file name or string.
     */
    RingbackTone(SettingType.Enum(ERingbackToneType::class.java), ESettingOwner.User),

    //endregion

    WizardTweak(SettingType.Boolean(), ESettingOwner.Application),

    DisableTweaks(SettingType.Boolean(), ESettingOwner.Application),

    UseNewWindowManager(SettingType.Boolean(), ESettingOwner.User),


    // -------------------------------------- MNS REGION --------------------------------------
    //region MNS
    KillAppWhenPushRegistered(SettingType.Boolean(), ESettingOwner.User),
    /**
     * In this small group, the two kill-app flags are User-owned and UseCallRecordingsDev is
     * Application-owned.
     */
    KillAppInBackground(SettingType.Boolean(), ESettingOwner.User),
    UseCallRecordingsDev(SettingType.Boolean(), ESettingOwner.Application),
    //endregion

    // -------------------------------------- DIALLER REGION --------------------------------------
    //region DIALLER

    Allow3gCall(SettingType.Boolean(), ESettingOwner.User),
    AllowVoipCalls(SettingType.Boolean(), ESettingOwner.User),

    PlayRingtone(SettingType.Boolean(), ESettingOwner.User),
    Vibrate(SettingType.Boolean(), ESettingOwner.User),
    ContactImage(SettingType.Boolean(), ESettingOwner.User),
    Ringtone(SettingType.String(), ESettingOwner.User),

    /**
     * Both names end in ChannelId, but IncomingCallChannelId is an Integer and
     * WithoutHeadsUpChannelId is a String. Each must be read with its own declared type.
     */
    IncomingCallChannelId(SettingType.Integer(), ESettingOwner.Application),
    WithoutHeadsUpChannelId(SettingType.String(), ESettingOwner.Application),

    LongPressOneForVoicemail(SettingType.Boolean(), ESettingOwner.User),
    PlayKeypadTone(SettingType.Boolean(), ESettingOwner.User),
    CallRecordingEnabled(SettingType.Boolean(), ESettingOwner.User),
    GrabCallEnabled(SettingType.Boolean(), ESettingOwner.User),
    GrabCallShowOnDialpad(SettingType.Boolean(), ESettingOwner.User),

    GrabCallSipUri(SettingType.String(), ESettingOwner.User),

    GrabCallFailedToastMessageOverride(SettingType.Boolean(), ESettingOwner.User),
    EmergencyNumbersFiltering(SettingType.Boolean(), ESettingOwner.User),
    /**
     * The emergency timer is an Integer. The emergency button combines a Boolean switch with two
     * Strings, a number and a URL. EmergencyNumbers further down is a separate Array of Strings,
     * not the same key as EmergencyButtonNumber.
     */
    EmergencyBriaDisableTimer(SettingType.Integer(), ESettingOwner.User),
    EmergencyButtonEnabled(SettingType.Boolean(), ESettingOwner.User),
    EmergencyButtonNumber(SettingType.String(), ESettingOwner.User),
    EmergencyButtonUrl(SettingType.String(), ESettingOwner.User),

    AllowIncomingCallDuringNativeCall(SettingType.Boolean(), ESettingOwner.User),
    PlayMusicOnHold(SettingType.Boolean(), ESettingOwner.User),

    /**
     * NativeCallInterruption stores one ENativeCallInterruption constant, so the choice is limited
     * to the values that enum declares.
     */
    NativeCallInterruption(SettingType.Enum(ENativeCallInterruption::class.java), ESettingOwner.User),
    UseProximitySensor(SettingType.Boolean(), ESettingOwner.User),
    NetworkLostIndicator(SettingType.Boolean(), ESettingOwner.User),
    ServerConfURI(SettingType.String(), ESettingOwner.User),
    MaxCallsAllowed(SettingType.Integer(), ESettingOwner.User),

    /**
     * The Feature prefix does not imply Application ownership. FeatureOneClickVMKeypadButton is
     * Boolean but User-owned, unlike the entries in the Feature block.
     */
    FeatureOneClickVMKeypadButton(SettingType.Boolean(), ESettingOwner.User),
    QuickResponses(SettingType.Array(SettingType.String()), ESettingOwner.User),
    CallReminderEnabled(SettingType.Boolean(), ESettingOwner.User),
    CallReminderDelay(SettingType.Integer(), ESettingOwner.User),
    VideoLocalPreviewVisible(SettingType.Boolean(), ESettingOwner.User),
    VideoRemotePreviewVisible(SettingType.Boolean(), ESettingOwner.User),
    ScreenSharePreviewVisible(SettingType.Boolean(), ESettingOwner.User),
    /**
     * Holds an ordered list of CustomQuickStartMenuItem objects through AnnotatedClass. It is
     * User-owned, while the FeatureCustomQuickStartMenu switch in the Feature block is
     * Application-owned.
     */
    CustomQuickStartMenuItems(SettingType.Array(SettingType.AnnotatedClass(CustomQuickStartMenuItem::class.java)), ESettingOwner.User),

    DisableCallWaiting(SettingType.Boolean(), ESettingOwner.User),
    TurnLettersToNumbers(SettingType.Boolean(), ESettingOwner.User),

    HideMyNumber(SettingType.Boolean(), ESettingOwner.User),
    DefaultAccountForHistory(SettingType.Boolean(), ESettingOwner.User),
    /**
     * ReplaceMoreOptionsWithTransferCallScreen is Application-owned, while the call-handling keys
     * around it are User-owned.
     */
    ReplaceMoreOptionsWithTransferCallScreen(
        SettingType.Boolean(),
        ESettingOwner.Application
    ),
    CallerIdContactsMatching(SettingType.Boolean(), ESettingOwner.User),
    AutoAnswerCalls(SettingType.Boolean(), ESettingOwner.User),
    /**
     * AutoAnswerTimer is Long, while the other delays and codes nearby, such as CallReminderDelay
     * and RejectCallResponseCodeDnd, are Integer. The declared type is what the settings layer has
     * for knowing which width to expect.
     */
    AutoAnswerTimer(SettingType.Long(), ESettingOwner.User),
    EnableTalkEvent(SettingType.Boolean(), ESettingOwner.User),
    EnableHoldEvent(SettingType.Boolean(), ESettingOwner.User),
    DisableCallTransfer(SettingType.Boolean(), ESettingOwner.User),
    RejectCallResponseCodeDnd(SettingType.Integer(), ESettingOwner.User),

    TelecomFrameworkIntegrationEnabled(SettingType.Boolean(), ESettingOwner.User),
    TelecomCallIntercept(SettingType.Boolean(), ESettingOwner.User),
    TelecomNativeCallLog(SettingType.Boolean(), ESettingOwner.User),
    TelecomNativeDialerIntegration(SettingType.Boolean(), ESettingOwner.User),
    /**
     * The class is named by its fully qualified path. Inside this enum body, the bare name
     * TelecomAudioFixParameters would refer to this enum constant, which shares the name, rather
     * than to the imported class.
     */
    TelecomAudioFixParameters(SettingType.AnnotatedClass(com.lanvino.common.controller.settings.branding.TelecomAudioFixParameters::class.java), ESettingOwner.User),

    ForwardCalls(SettingType.Boolean(), ESettingOwner.User),
    ForwardToNumber(SettingType.String(), ESettingOwner.User),
    ShowCallForwardingPartyId(SettingType.Boolean(), ESettingOwner.User),

    AutoRecordCalls(SettingType.Boolean(), ESettingOwner.User),
    PlayRecordingTone(SettingType.Boolean(), ESettingOwner.User),
    CallRecordingNotification(SettingType.Enum(ECallRecordingNotificationType::class.java), ESettingOwner.User),
    CallRecordingAnnouncementLocale(SettingType.String(), ESettingOwner.User),
    /**
     * Both auto-delete thresholds use IntegerFunct with EFunction.LastNonZero instead of a plain
     * Integer. The combining rule lives in SettingIntegerFunct, and this declaration only chooses
     * which function applies.
     */
    AutoDeleteRecordingsUnderS(SettingType.IntegerFunct(SettingIntegerFunct.EFunction.LastNonZero), ESettingOwner.User),
    AutoDeleteRecordingsOlderThanD(SettingType.IntegerFunct(SettingIntegerFunct.EFunction.LastNonZero), ESettingOwner.User),
    /**
     * AutoRecordMultiState is an ECallRecordingType constant kept as its own key next to the
     * Boolean AutoRecordCalls. The enum stores the two independently.
     */
    AutoRecordMultiState(SettingType.Enum(ECallRecordingType::class.java), ESettingOwner.User),

    CustomPrefixCallingEnabled(SettingType.Boolean(), ESettingOwner.User),
    CustomPrefixCallingNumber(SettingType.String(), ESettingOwner.User),

    RemoteDebugUrl(SettingType.String(), ESettingOwner.User),
    /**
     * RemoteDebugAuthTimeout is an Integer, while the other remote debug keys, including the auth
     * password, are plain Strings.
     */
    RemoteDebugAuthTimeout(SettingType.Integer(), ESettingOwner.User),
    RemoteDebugAuthUrl(SettingType.String(), ESettingOwner.User),
    RemoteDebugAuthUser(SettingType.String(), ESettingOwner.User),
    RemoteDebugAuthPassword(SettingType.String(), ESettingOwner.User),
    //endregion


    // -------------------------------------- MESSAGING REGION --------------------------------------
    //region MESSAGING
    ImPresence(SettingType.Boolean(), ESettingOwner.User),
    Sms(SettingType.Boolean(), ESettingOwner.User),
    /**
     * FeatureSms follows Feature naming and is declared like the Feature block entries, Boolean
     * and Application-owned, even though it sits in the messaging group. Sms just above is a
     * separate User-owned Boolean.
     */
    FeatureSms(SettingType.Boolean(), ESettingOwner.Application),

    ImAlertSound(SettingType.Boolean(), ESettingOwner.User),
    ImAlertVibration(SettingType.Boolean(), ESettingOwner.User),
    NoImAlertWhileOnCall(SettingType.Boolean(), ESettingOwner.User),
    ImFocusTab(SettingType.Boolean(), ESettingOwner.User),
    ImAlertTextTone(SettingType.String(), ESettingOwner.User),
    MultipleImSessionSave(SettingType.Boolean(), ESettingOwner.User),
    ImPresenceData(SettingType.String(), ESettingOwner.User),
    MsgDelErrorDisplayTime(SettingType.Integer(), ESettingOwner.User),
    LastPresenceWasDnd(SettingType.Boolean(), ESettingOwner.User),
    ImHyperlinkPreview(SettingType.Boolean(), ESettingOwner.User),
    ReduceImageSizeWhenSending(SettingType.Boolean(), ESettingOwner.User),
    /**
     * CustomSMSHeaders is a flat Array of Strings, unlike SipCustomHeaders, whose elements are
     * maps keyed by ESipHeaderElem.
     */
    CustomSMSHeaders(SettingType.Array(SettingType.String()), ESettingOwner.User),
    /**
     * SMSFirst is Application-owned, while the messaging keys around it are User-owned.
     */
    SMSFirst(SettingType.Boolean(), ESettingOwner.Application),
    /**
     * EditTime is an Integer. The message editing switch that sits near it,
     * EnableXmppMessageEditing, is a separate Boolean.
     */
    EditTime(SettingType.Integer(), ESettingOwner.User),
    EnableXmppMessageRetraction(SettingType.Boolean(), ESettingOwner.User),
    EnableXmppMessageReactions(SettingType.Boolean(), ESettingOwner.User),
    EnableReadReceipts(SettingType.Boolean(), ESettingOwner.User),
    EnableXmppMessageEditing(SettingType.Boolean(), ESettingOwner.User),
    EnableSelfChat(SettingType.Boolean(), ESettingOwner.User),
    //endregion

    // -------------------------------------- GENERAL REGION --------------------------------------
    //region GENERAL
    WifiLock(SettingType.Boolean(), ESettingOwner.User),
    /**
     * AutoStartOnBoot is Application-owned, while most keys in this general group are User-owned.
     */
    AutoStartOnBoot(SettingType.Boolean(), ESettingOwner.Application),
    ShowPacketLoss(SettingType.Boolean(), ESettingOwner.User),
    VerifyHttpsCert(SettingType.Boolean(), ESettingOwner.User),
    SingleTouchtoCall(SettingType.Boolean(), ESettingOwner.User),
    ShowUriDomain(SettingType.Boolean(), ESettingOwner.User),
    ShowNumberInNotification(SettingType.Boolean(), ESettingOwner.User),
    ShowAllContacts(SettingType.Boolean(), ESettingOwner.User),
    /**
     * Sort order and display order are plain Integers. The enum does not declare what each number
     * selects.
     */
    ContactSortOrder(SettingType.Integer(), ESettingOwner.User),
    ContactDisplayOrder(SettingType.Integer(), ESettingOwner.User),
    HaveSoftphoneType(SettingType.Boolean(), ESettingOwner.User),
    UsePhoneticSorting(SettingType.Boolean(), ESettingOwner.User),
    UseLEDNotifications(SettingType.Boolean(), ESettingOwner.User),
    /**
     * SelectedTheme stores an ESelectedTheme constant from the UI framework theme package rather
     * than a string.
     */
    SelectedTheme(SettingType.Enum(ESelectedTheme::class.java), ESettingOwner.User),
    /**
     * Biometric authentication, call heads and SuppressCallUI are Application-owned, unlike the
     * User-owned display keys above them.
     */
    EnableBiometricAuthentication(SettingType.Boolean(), ESettingOwner.Application),
    UseCallHeads(SettingType.Boolean(), ESettingOwner.Application),
    SuppressCallUI(SettingType.Boolean(), ESettingOwner.Application),
    /**
     * The seven RuntimeBranding keys are plain Strings. The enum gives them no image or resource
     * type.
     */
    RuntimeBrandingAppIcon(SettingType.String(), ESettingOwner.User),
    RuntimeBrandingCallBackground(SettingType.String(), ESettingOwner.User),
    RuntimeBrandingSplashBackground(SettingType.String(), ESettingOwner.User),
    RuntimeBrandingNotifUnregistered(SettingType.String(), ESettingOwner.User),
    RuntimeBrandingNotifRegistered(SettingType.String(), ESettingOwner.User),
    RuntimeBrandingNotifPush(SettingType.String(), ESettingOwner.User),
    RuntimeBrandingAboutLogo(SettingType.String(), ESettingOwner.User),
    FeatureLockedRotationOnWebView(SettingType.Boolean(), ESettingOwner.Application),
    RemoveFullyQualifiedNameFromContacts(SettingType.Boolean(), ESettingOwner.User),
    ImportCompleted(SettingType.Boolean(), ESettingOwner.Application),
    /**
     * ImportDecision and BriaXUserType are Application-owned Enum keys, restricted to the
     * constants of EImportDecision and EBriaXUserType.
     */
    ImportDecision(SettingType.Enum(EImportDecision::class.java), ESettingOwner.Application),
    BriaXUserType(SettingType.Enum(EBriaXUserType::class.java), ESettingOwner.Application),
    //endregion

    // -------------------------------------- PTT REGION --------------------------------------
    //region PTT
    PushToTalkEnabled(SettingType.Boolean(), ESettingOwner.User),
    /**
     * The PTT channel lists are Arrays of Strings, while the default and local default channels
     * are single Strings. Several lists sit side by side, such as pinned, disabled, always-on, and
     * enabled or disabled by the user, and each is an independent key.
     */
    PttDefaultChannel(SettingType.String(), ESettingOwner.User),
    PttChannels(SettingType.Array(SettingType.String()), ESettingOwner.User),
    PttPinnedChannels(SettingType.Array(SettingType.String()), ESettingOwner.User),
    PttDisabledChannels(SettingType.Array(SettingType.String()), ESettingOwner.User),
    PttUnicastPort(SettingType.Integer(), ESettingOwner.User),
    PttKeepAlive(SettingType.Boolean(), ESettingOwner.User),
    PttSessionTimeout(SettingType.Integer(), ESettingOwner.User),
    /**
     * PttAinaImplementation is the only Application-owned key in the PTT group. The rest are
     * User-owned.
     */
    PttAinaImplementation(SettingType.Integer(), ESettingOwner.Application),
    PlayPttTone(SettingType.Boolean(), ESettingOwner.User),
    VibratePtt(SettingType.Boolean(), ESettingOwner.User),
    StartPttTone(SettingType.String(), ESettingOwner.User),
    EndPttTone(SettingType.String(), ESettingOwner.User),
    ErrorPttTone(SettingType.String(), ESettingOwner.User),
    /**
     * PttUnicastIpRange is referenced by its fully qualified name, since the file has no import
     * for it. The Array holds one annotated object per element.
     */
    PttUnicastIpRanges(SettingType.Array(SettingType.AnnotatedClass(com.lanvino.common.pushtotalk.PttUnicastIpRange::class.java)), ESettingOwner.User),
    PttAlwaysOnChannels(SettingType.Array(SettingType.String()), ESettingOwner.User),
    PttDefaultChannelLocked(SettingType.Boolean(), ESettingOwner.User),
    PttLocalDefaultChannel(SettingType.String(), ESettingOwner.User),
    PttChannelsEnabledByUser(SettingType.Array(SettingType.String()), ESettingOwner.User),
    PttChannelsDisabledByUser(SettingType.Array(SettingType.String()), ESettingOwner.User),
    /**
     * PttChannelsDisabledByUserWasSet is its own Boolean key. Nothing in this enum ties it to the
     * PttChannelsDisabledByUser list, so code that keeps them consistent must write both.
     */
    PttChannelsDisabledByUserWasSet(SettingType.Boolean(), ESettingOwner.User),
    //endregion

    // -------------------------------------- Video REGION --------------------------------------
    //region Video
    VideoEnabled(SettingType.Boolean(), ESettingOwner.User),
    /**
     * Wi-Fi and mobile video quality are separate keys that share the EVideoQualityLevel type.
     */
    VideoQualityWifi(SettingType.Enum(EVideoQualityLevel::class.java), ESettingOwner.User),
    VideoQualityMobile(SettingType.Enum(EVideoQualityLevel::class.java), ESettingOwner.User),
    SendLandscape(SettingType.Boolean(), ESettingOwner.User),
    VideoShowFps(SettingType.Boolean(), ESettingOwner.User),
    //endregion

    NetworkOperatorNumericName(SettingType.String(), ESettingOwner.User),

    // -------------------------------------- Notifications REGION --------------------------------------
    //region Notifications

    NotificationsEnabled(SettingType.Boolean(), ESettingOwner.User),
    /**
     * Each notification category has its own User-owned Boolean, next to the overall
     * NotificationsEnabled switch. The enum declares no dependency between the master switch and
     * the per-category flags.
     */
    NotificationsStatusEnabled(SettingType.Boolean(), ESettingOwner.User),
    NotificationsActiveCallEnabled(SettingType.Boolean(), ESettingOwner.User),
    NotificationsMissedCallEnabled(SettingType.Boolean(), ESettingOwner.User),
    NotificationsVoicemailEnabled(SettingType.Boolean(), ESettingOwner.User),

    NotificationsIMEnabled(SettingType.Boolean(), ESettingOwner.User),
    NotificationsSMSEnabled(SettingType.Boolean(), ESettingOwner.User),

    NotificationsBuddyRequestEnabled(SettingType.Boolean(), ESettingOwner.User),

    NotificationsRemoteDebugEnabled(SettingType.Boolean(), ESettingOwner.User),

    /**
     * NotificationsSnoozeTime is an Integer. Its unit is not fixed by this declaration.
     */
    NotificationsSnoozeTime(SettingType.Integer(), ESettingOwner.User),

    NotificationsUseHeadsUp(SettingType.Boolean(), ESettingOwner.User),
    NotificationsShowAccount(SettingType.Boolean(), ESettingOwner.User),
    NotificationsWearOS(SettingType.Boolean(), ESettingOwner.User),
    //endregion

    CollaborationEnabled(SettingType.Boolean(), ESettingOwner.User),
    /**
     * The collaboration and conference keys are all User-owned. The switches are Booleans, and the
     * server URL, group, guest display name and host link are Strings.
     */
    CollaborationRecordingEnabled(SettingType.Boolean(), ESettingOwner.User),
    ScreenshareEnabled(SettingType.Boolean(), ESettingOwner.User),
    VccsUrl(SettingType.String(), ESettingOwner.User),
    VccsGroup(SettingType.String(), ESettingOwner.User),
    LastCollabGuestDisplayName(SettingType.String(), ESettingOwner.User),
    CollabHostConferenceLink(SettingType.String(), ESettingOwner.User),
    ConferenceMuteMicOnJoin(SettingType.Boolean(), ESettingOwner.User),
    ConferenceMuteSpeakerOnJoin(SettingType.Boolean(), ESettingOwner.User),

    // -------------------------------------- LDAP REGION --------------------------------------
    //region LDAP
    LdapEnabled(SettingType.Boolean(), ESettingOwner.User),
    /**
     * Among the LDAP connection keys, only LdapPassword uses EncryptedString. LdapSearchScope is
     * limited to ELdapSearchScope constants, and LdapEncryption and LdapCertStrategy are free
     * Strings.
     */
    LdapUserName(SettingType.String(), ESettingOwner.User),
    LdapPassword(SettingType.EncryptedString(), ESettingOwner.User),
    LdapServer(SettingType.String(), ESettingOwner.User),
    LdapRootDN(SettingType.String(), ESettingOwner.User),
    LdapSearchBaseDN(SettingType.String(), ESettingOwner.User),
    LdapSearchScope(SettingType.Enum(ELdapSearchScope::class.java), ESettingOwner.User),
    LdapUseSSL(SettingType.Boolean(), ESettingOwner.User),
    LdapSearchOnDemand(SettingType.Boolean(), ESettingOwner.User),
    LdapEncryption(SettingType.String(), ESettingOwner.User),
    LdapCertStrategy(SettingType.String(), ESettingOwner.User),

    /**
     * The thirteen LdapFilter flags use the same suffixes, in the same order, as the thirteen
     * String keys DisplayName through Jabber declared later. The enum treats the two sets as
     * unrelated constants, so keeping them aligned when a field is added is manual.
     */
    LdapFilterDisplayName(SettingType.Boolean(), ESettingOwner.User),
    LdapFilterFirstName(SettingType.Boolean(), ESettingOwner.User),
    LdapFilterLastName(SettingType.Boolean(), ESettingOwner.User),
    LdapFilterSoftphone(SettingType.Boolean(), ESettingOwner.User),
    LdapFilterJobTitle(SettingType.Boolean(), ESettingOwner.User),
    LdapFilterDepartment(SettingType.Boolean(), ESettingOwner.User),
    LdapFilterCity(SettingType.Boolean(), ESettingOwner.User),
    LdapFilterWorkPhone(SettingType.Boolean(), ESettingOwner.User),
    LdapFilterOfficePhone(SettingType.Boolean(), ESettingOwner.User),
    LdapFilterHomePhone(SettingType.Boolean(), ESettingOwner.User),
    LdapFilterMobilePhone(SettingType.Boolean(), ESettingOwner.User),
    LdapFilterEmail(SettingType.Boolean(), ESettingOwner.User),
    LdapFilterJabber(SettingType.Boolean(), ESettingOwner.User),
    //endregion

    // -------------------------------------- NAB REGION --------------------------------------
    //region NAB
    NabSyncEnabled(SettingType.Boolean(), ESettingOwner.User),
    /**
     * The two NabSync keys are User-owned Booleans.
     */
    NabSyncAllowWifiOnly(SettingType.Boolean(), ESettingOwner.User),
    //endregion

    // -------------------------------------- ADVANCED REGION --------------------------------------
    //region ADVANCED
    //region Audio
    Vad(SettingType.Boolean(), ESettingOwner.User),
    Qos(SettingType.Boolean(), ESettingOwner.User),
    /**
     * The four DSCP values are separate Integers for RTP, audio, video and SIP, under the Boolean
     * Qos switch. The enum imposes no range on them.
     */
    QosRtpDscpValue(SettingType.Integer(), ESettingOwner.User),
    QosAudioDscpValue(SettingType.Integer(), ESettingOwner.User),
    QosVideoDscpValue(SettingType.Integer(), ESettingOwner.User),
    QosSipDscpValue(SettingType.Integer(), ESettingOwner.User),
    NoiseReduction(SettingType.Boolean(), ESettingOwner.User),
    EchoCancellation(SettingType.Boolean(), ESettingOwner.User),
    AutoGainControl(SettingType.Boolean(), ESettingOwner.User),

    RTPPortStart(SettingType.Integer(), ESettingOwner.User),
    /**
     * MicrophoneGain and SpeakerGain are the only two Float keys in the enum. The AudioGain keys
     * below are Integers and are separate settings.
     */
    MicrophoneGain(SettingType.Float(), ESettingOwner.User),
    SpeakerGain(SettingType.Float(), ESettingOwner.User),

    PlaybackStream(SettingType.Integer(), ESettingOwner.User),
    UseBluetooth(SettingType.Boolean(), ESettingOwner.User),

    AudioGainMain(SettingType.Integer(), ESettingOwner.User),
    AudioGainHeadphone(SettingType.Integer(), ESettingOwner.User),
    AudioGainBluetooth(SettingType.Integer(), ESettingOwner.User),

    /**
     * The AEC, EC and NS mode keys are Integers whose meaning lies outside this enum. The
     * ForceSoftware keys that follow are Booleans.
     */
    AECMode(SettingType.Integer(), ESettingOwner.User),
    AECModeSpeaker(SettingType.Integer(), ESettingOwner.User),
    AECModeHeadset(SettingType.Integer(), ESettingOwner.User),
    ECAudioEffect(SettingType.Integer(), ESettingOwner.User),
    NSAudioEffect(SettingType.Integer(), ESettingOwner.User),
    ForceAudioTrackApi(SettingType.Boolean(), ESettingOwner.User),
    ForceSoftwareAEC(SettingType.Boolean(), ESettingOwner.User),

    ForceSoftwareNS(SettingType.Boolean(), ESettingOwner.User),
    ForceSoftwareAGC(SettingType.Boolean(), ESettingOwner.User),

    AudioTrackLowLatency(SettingType.Boolean(), ESettingOwner.User),
    NSModeSpeaker(SettingType.Integer(), ESettingOwner.User),
    NSModeHeadset(SettingType.Integer(), ESettingOwner.User),
    //endregion

    //region Video Ports
    RTPPortVideoStart(SettingType.Integer(), ESettingOwner.User),
    RTPPortVideoEnd(SettingType.Integer(), ESettingOwner.User),

    RTPPortAudioStart(SettingType.Integer(), ESettingOwner.User),
    RTPPortAudioEnd(SettingType.Integer(), ESettingOwner.User),

    SIPPortStart(SettingType.Integer(), ESettingOwner.User),
    SIPPortEnd(SettingType.Integer(), ESettingOwner.User),
    //endregion

    RTPKeepAlive(SettingType.Boolean(), ESettingOwner.User),

    // -------------------------------------- CODEC Regions --------------------------------------
    //region CODEC
    UseAAudio(SettingType.Boolean(), ESettingOwner.User),
    /**
     * Thirteen Cell codec switches are followed by thirteen Wifi switches for the same codecs in
     * the same order. A codec added to one list needs a matching constant in the other for the two
     * lists to stay parallel.
     */
    G711uCell(SettingType.Boolean(), ESettingOwner.User),
    G711aCell(SettingType.Boolean(), ESettingOwner.User),
    GSMCell(SettingType.Boolean(), ESettingOwner.User),
    ILBCCell(SettingType.Boolean(), ESettingOwner.User),
    G729Cell(SettingType.Boolean(), ESettingOwner.User),
    G722Cell(SettingType.Boolean(), ESettingOwner.User),
    SILKNBCell(SettingType.Boolean(), ESettingOwner.User),
    SILKWBCell(SettingType.Boolean(), ESettingOwner.User),
    SILKHDCell(SettingType.Boolean(), ESettingOwner.User),
    AMRWBCell(SettingType.Boolean(), ESettingOwner.User),
    OPUSFBCell(SettingType.Boolean(), ESettingOwner.User),
    SPEEXNBCell(SettingType.Boolean(), ESettingOwner.User),
    SPEEXWBCell(SettingType.Boolean(), ESettingOwner.User),

    G711uWifi(SettingType.Boolean(), ESettingOwner.User),
    G711aWifi(SettingType.Boolean(), ESettingOwner.User),
    GSMWifi(SettingType.Boolean(), ESettingOwner.User),
    ILBCWifi(SettingType.Boolean(), ESettingOwner.User),
    G729Wifi(SettingType.Boolean(), ESettingOwner.User),
    G722Wifi(SettingType.Boolean(), ESettingOwner.User),
    SILKNBWifi(SettingType.Boolean(), ESettingOwner.User),
    SILKWBWifi(SettingType.Boolean(), ESettingOwner.User),
    SILKHDWifi(SettingType.Boolean(), ESettingOwner.User),
    AMRWBWifi(SettingType.Boolean(), ESettingOwner.User),
    OPUSFBWifi(SettingType.Boolean(), ESettingOwner.User),
    SPEEXNBWifi(SettingType.Boolean(), ESettingOwner.User),
    SPEEXWBWifi(SettingType.Boolean(), ESettingOwner.User),

    /**
     * Codec priorities for cellular and Wi-Fi are EnumMaps from ECodecType to Integer.
     * VideoCodecPriorities and CodecPayloadType below use the same map type, so the key set comes
     * from ECodecType, not from the Boolean codec switches above.
     */
    CodecPrioritiesCell(SettingType.EnumMap(ECodecType::class.java, SettingType.Integer()), ESettingOwner.User),
    CodecPrioritiesWifi(SettingType.EnumMap(ECodecType::class.java, SettingType.Integer()), ESettingOwner.User),

    H264(SettingType.Boolean(), ESettingOwner.User),
    VP8(SettingType.Boolean(), ESettingOwner.User),
    UseHardwareEncoding(SettingType.Boolean(), ESettingOwner.User),
    UseHardwareDecoding(SettingType.Boolean(), ESettingOwner.User),
    VideoCodecPriorities(SettingType.EnumMap(ECodecType::class.java, SettingType.Integer()), ESettingOwner.User),
    //endregion

    CodecPayloadType(SettingType.EnumMap(ECodecType::class.java, SettingType.Integer()), ESettingOwner.User),
    /**
     * TelephonyCodecPayloadType is a single Integer, not an entry in the CodecPayloadType map.
     */
    TelephonyCodecPayloadType(SettingType.Integer(), ESettingOwner.User),

    //region SIP
    EncodeHashInUri(SettingType.Boolean(), ESettingOwner.User),

    /**
     * The four SIP timer values are plain Integers. Their unit is not declared here.
     */
    SipT1Timeout(SettingType.Integer(), ESettingOwner.User),
    SipT2Timeout(SettingType.Integer(), ESettingOwner.User),
    SipT4Timeout(SettingType.Integer(), ESettingOwner.User),
    SipTDTimeout(SettingType.Integer(), ESettingOwner.User),

    IncludePAssertedIdentity(SettingType.Boolean(), ESettingOwner.User),
    IncludePPreferredIdentity(SettingType.Boolean(), ESettingOwner.User),
    //endregion
    //endregion

    // -------------------------------------- DEBUGGING REGION --------------------------------------
    //region DEBUGGING
    VerboseLogging(SettingType.Boolean(), ESettingOwner.User),
    /**
     * LoggingLevel stores an ELoggingLevel constant, separate from the Boolean VerboseLogging and
     * MaxLogging switches. The enum does not combine them.
     */
    MaxLogging(SettingType.Boolean(), ESettingOwner.User),
    LoggingLevel(SettingType.Enum(ELoggingLevel::class.java), ESettingOwner.User),
    //endregion

    // -------------------------------------- MISC REGION --------------------------------------
    //region MISC
    //region SSM
    SsmEnabled(SettingType.Boolean(), ESettingOwner.User),
    SsmBaseServerUrl(SettingType.String(), ESettingOwner.User),
    SsmQueryServerUrl(SettingType.String(), ESettingOwner.User),
    SsmCheckInterval(SettingType.Integer(), ESettingOwner.User),
    /**
     * LastSsmMessageId is an Integer kept with the SSM URLs and the Integer check interval.
     */
    LastSsmMessageId(SettingType.Integer(), ESettingOwner.User),
    //endregion

    //region Market & Licenses
    MarketLicenseFailures(SettingType.Integer(), ESettingOwner.User),
    /**
     * The market license keys are three Integers: a failure count, a threshold named
     * MarketLicenseFailuresTreshold, and a recheck interval. Any comparison between count and
     * threshold happens outside this enum.
     */
    MarketLicenseFailuresTreshold(SettingType.Integer(), ESettingOwner.User),
    MarketLicenseFailuresRecheckInterval(SettingType.Integer(), ESettingOwner.User),

    /**
     * EulaAccepted and ShowEula are Application-owned. EulaAcceptedDuringOnboarding and
     * EulaInWebView, declared earlier, are User-owned and separate.
     */
    EulaAccepted(SettingType.Boolean(), ESettingOwner.Application),
    ShowEula(SettingType.Boolean(), ESettingOwner.Application),
    //endregion

    //region BroadWorks
    BroadWorksEnabled(SettingType.Boolean(), ESettingOwner.User),
    BroadWorksEnterpriseCall(SettingType.Boolean(), ESettingOwner.User),

    BroadWorksXsiServer(SettingType.String(), ESettingOwner.User),
    BroadWorksXsiUsername(SettingType.String(), ESettingOwner.User),
    /**
     * In this server group, only the XSI password uses EncryptedString. The server, username and
     * account id are plain Strings.
     */
    BroadWorksXsiPassword(SettingType.EncryptedString(), ESettingOwner.User),
    BroadWorksAccountId(SettingType.String(), ESettingOwner.User),

    BroadWorksEnterpriseCallLog(SettingType.Boolean(), ESettingOwner.User),
    /**
     * Despite its name ending in Map, this key is an Array of KeyValuePair elements with String
     * keys and Boolean values. The type keeps the elements in order, and the declaration itself
     * does not rule out duplicate keys.
     */
    BroadWorksMissedCallsIdMap(
        SettingType.Array(SettingType.KeyValuePair(SettingType.String(), SettingType.Boolean())),
        ESettingOwner.User
    ),
    BroadWorksCallLogsHistory(SettingType.String(), ESettingOwner.User),

    BroadWorksEnterpriseDirectoryEnabled(SettingType.Boolean(), ESettingOwner.User),
    BroadWorksSearchOnDemand(SettingType.Boolean(), ESettingOwner.User),
    //endregion

    //region PUSH
    PushServerUrl(SettingType.String(), ESettingOwner.User),

    /**
     * GcmRegistrationId and GcmAppVersion are Application-owned, while most other push keys in
     * this group are User-owned.
     */
    GcmRegistrationId(SettingType.String(), ESettingOwner.Application),
    GcmAppVersion(SettingType.Integer(), ESettingOwner.Application),

    PushGcmProjectId(SettingType.String(), ESettingOwner.User),
    PushGcmApiKey(SettingType.String(), ESettingOwner.User),
    PushType(SettingType.String(), ESettingOwner.User),
    EnablePublicPush(SettingType.Boolean(), ESettingOwner.User),
    PushUuid(SettingType.String(), ESettingOwner.User),
    PushServerKey(SettingType.String(), ESettingOwner.User),
    PushServerSecret(SettingType.String(), ESettingOwner.User),
    /**
     * PushServerDataKey is the only push key declared as EncryptedString. PushServerKey and
     * PushServerSecret are plain Strings.
     */
    PushServerDataKey(SettingType.EncryptedString(), ESettingOwner.User),
    EnableTcpTlsTransport(SettingType.Boolean(), ESettingOwner.User),

    SendPushUserAgent(SettingType.Boolean(), ESettingOwner.Application),
    DisablePushOnExit(SettingType.Boolean(), ESettingOwner.Application),
    PushServerInLAN(SettingType.Boolean(), ESettingOwner.Application),

    /**
     * PushNagState holds an EPushNagState constant, and PushNagLaterTime is a Long, wide enough
     * for a timestamp.
     */
    PushNagState(SettingType.Enum(EPushNagState::class.java), ESettingOwner.User),
    PushNagLaterTime(SettingType.Long(), ESettingOwner.User),

    PushHeartbeatEnabled(SettingType.Boolean(), ESettingOwner.User),
    /**
     * Heartbeat intervals are split into two Integer keys, one for Wi-Fi and one for mobile, under
     * the Boolean PushHeartbeatEnabled.
     */
    PushHeartbeatWifi(SettingType.Integer(), ESettingOwner.User),
    PushHeartbeatMobile(SettingType.Integer(), ESettingOwner.User),

    PushDisableBackgroundManager(SettingType.Boolean(), ESettingOwner.User),
    //endregion PUSH

    //region CallLog Sync
    CallHistoryStrettoSyncUrl(SettingType.String(), ESettingOwner.User),
    CallHistoryStrettoSyncPassword(SettingType.String(), ESettingOwner.User),
    UseCallHistoryStrettoSync(SettingType.Boolean(), ESettingOwner.User),
    /**
     * The call log display flags are User-owned Booleans, independent of the sync URL and password
     * above.
     */
    DisableLocalCallHistory(SettingType.Boolean(), ESettingOwner.User),
    HideZeroDuration(SettingType.Boolean(), ESettingOwner.User),
    ShowAnsweredElsewhereAsAnswered(SettingType.Boolean(), ESettingOwner.User),
    //endregion CallLog Sync

    //region IM
    EnableXmppPush(SettingType.Boolean(), ESettingOwner.User),
    /**
     * The IM switches are User-owned Booleans. Each parallels an Application-owned Feature entry,
     * such as FeatureFileTransfer or FeatureGroupChat, as a separate key.
     */
    FileTransferEnabled(SettingType.Boolean(), ESettingOwner.User),
    FileUploadEnabled(SettingType.Boolean(), ESettingOwner.User),
    AutoDownloadFileshareImages(SettingType.Boolean(), ESettingOwner.User),
    PersistentChatRoomsEnabled(SettingType.Boolean(), ESettingOwner.User),
    GroupChatEnabled(SettingType.Boolean(), ESettingOwner.User),
    //endregion IM

    //region Post Auth
    CustomPostAuthBaseURL(SettingType.String(), ESettingOwner.User),
    /**
     * The three post-auth keys are plain Strings: a base URL, a path to post to, and a path to
     * catch.
     */
    CustomPostAuthPathToPOST(SettingType.String(), ESettingOwner.User),
    CustomPostAuthCatchThisPath(SettingType.String(), ESettingOwner.User),
    //endregion Post Auth

    //region Portal
    RogersPortalApiBaseURL(SettingType.String(), ESettingOwner.User),
    RogersPortalApi911(SettingType.String(), ESettingOwner.User),
    RogersPortalApiActiveRule(SettingType.String(), ESettingOwner.User),
    //endregion Portal

    //region Nab Sync
    NabSyncAppStatUrl(SettingType.String(), ESettingOwner.User),
    NabSyncServerUrl(SettingType.String(), ESettingOwner.User),
    //endregion Nab Sync

    //region Billing
    ShowBalloonOnIdlePhoneScreen(SettingType.Boolean(), ESettingOwner.Application),

    /**
     * BillingPurchasedItems is stored as one EncryptedString, not as an Array.
     */
    BillingPurchasedItems(SettingType.EncryptedString(), ESettingOwner.User),
    /**
     * The map's keys come from the nested enum BillingNotification.EBillingNotificationType, and
     * each maps to a Boolean.
     */
    BillingSuppressedNotifications(
        SettingType.EnumMap(BillingNotification.EBillingNotificationType::class.java, SettingType.Boolean()),
        ESettingOwner.User
    ),

    BillingWasSubscribed(SettingType.Boolean(), ESettingOwner.User),
    BillingSubscriptionHasTrial(SettingType.Boolean(), ESettingOwner.User),
    BillingSubscriptionTrialDuration(SettingType.String(), ESettingOwner.User),
    /**
     * The purchase time is a Long, while the trial duration is a String, so the two must be read
     * with different types.
     */
    BillingSubscriptionPurchaseTime(SettingType.Long(), ESettingOwner.User),
    //endregion Billing
    //endregion MISC

    // -------------------------------------- NAT traversal REGION --------------------------------------
    //region NAT traversal
    NatTravStrategyApp(SettingType.EnumMap(ENatTravStrategyElem::class.java, SettingType.Boolean()), ESettingOwner.User),
    NatTravStrategyServer(SettingType.EnumMap(ENatTravStrategyElem::class.java, SettingType.Boolean()), ESettingOwner.User),
    NatTravStrategyCustom(SettingType.EnumMap(ENatTravStrategyElem::class.java, SettingType.Boolean()), ESettingOwner.User),
    NatTravStrategyTsm(SettingType.EnumMap(ENatTravStrategyElem::class.java, SettingType.Boolean()), ESettingOwner.User),
    //endregion NAT traversal

    AppVersionRated(SettingType.String(), ESettingOwner.User),
    /**
     * AppRatingCallCounter is an Integer, while AppVersionRated is a String.
     */
    AppRatingCallCounter(SettingType.Integer(), ESettingOwner.User),

    /**
     * GuiVisibilities is the only key declared with SettingType.VisibilitiesMap.
     */
    GuiVisibilities(SettingType.VisibilitiesMap(), ESettingOwner.User),

    // -------------------- 1K settings -------------------------
    SettingsMetaData(SettingType.AnnotatedClass(com.lanvino.common.controller.settings.core.SettingsMetaData::class.java), ESettingOwner.Application),
    /**
     * PrimarySipAccountId is an Integer. The enum provides no mapping from this number to one of
     * the AccountN constants.
     */
    PrimarySipAccountId(SettingType.Integer(), ESettingOwner.User),
    RcsAccountNickname(SettingType.String(), ESettingOwner.User),

    /**
     * The account slots are reachable by index only through their names: getValue("Account" + n)
     * returns the slot for n from 0 to 25. With exactly 26 slots, getValue("Account26") returns
     * null.
     */
    Account0(SettingType.Account(), ESettingOwner.User),
    Account1(SettingType.Account(), ESettingOwner.User),
    Account2(SettingType.Account(), ESettingOwner.User),
    Account3(SettingType.Account(), ESettingOwner.User),
    Account4(SettingType.Account(), ESettingOwner.User),
    Account5(SettingType.Account(), ESettingOwner.User),
    Account6(SettingType.Account(), ESettingOwner.User),
    Account7(SettingType.Account(), ESettingOwner.User),
    Account8(SettingType.Account(), ESettingOwner.User),
    Account9(SettingType.Account(), ESettingOwner.User),
    Account10(SettingType.Account(), ESettingOwner.User),
    Account11(SettingType.Account(), ESettingOwner.User),
    Account12(SettingType.Account(), ESettingOwner.User),
    Account13(SettingType.Account(), ESettingOwner.User),
    Account14(SettingType.Account(), ESettingOwner.User),
    Account15(SettingType.Account(), ESettingOwner.User),
    Account16(SettingType.Account(), ESettingOwner.User),
    Account17(SettingType.Account(), ESettingOwner.User),
    Account18(SettingType.Account(), ESettingOwner.User),
    Account19(SettingType.Account(), ESettingOwner.User),
    Account20(SettingType.Account(), ESettingOwner.User),
    Account21(SettingType.Account(), ESettingOwner.User),
    Account22(SettingType.Account(), ESettingOwner.User),
    Account23(SettingType.Account(), ESettingOwner.User),
    Account24(SettingType.Account(), ESettingOwner.User),
    Account25(SettingType.Account(), ESettingOwner.User),
    // Do not add new accounts below Account25 line

    AccountTemplates(SettingType.Array(SettingType.AccountTemplate()), ESettingOwner.User),

    /**
     * AudioFixFeature is a plain User-owned Boolean, separate from the TelecomAudioFixParameters
     * object declared earlier.
     */
    AudioFixFeature(SettingType.Boolean(), ESettingOwner.User),
    EmergencyNumbers(SettingType.Array(SettingType.String()), ESettingOwner.User),

    // Provisioning
    ProvisioningUsernameUrl(SettingType.String(), ESettingOwner.User),
    /**
     * The provisioning username, password and register URLs are plain User-owned Strings, separate
     * from the credential keys in the provisioning group.
     */
    ProvisioningPasswordUrl(SettingType.String(), ESettingOwner.User),
    ProvisioningRegisterUrl(SettingType.String(), ESettingOwner.User),

    // GUI localization
    CustomGuiViews(SettingType.Array(SettingType.KeyValuePair(SettingType.String(), SettingType.Xml())), ESettingOwner.User),

    /**
     * Holds an ordered list of CustomWebTab objects. The FeatureCustomWebTabs switch in the
     * Feature block is a separate Application-owned Boolean.
     */
    CustomWebTabs(SettingType.Array(SettingType.AnnotatedClass(CustomWebTab::class.java)), ESettingOwner.User),

    /**
     * PublicKey uses EncryptedString, unlike HttpsPubKey1 further down, which is a plain String.
     */
    PublicKey(SettingType.EncryptedString(), ESettingOwner.User),
    DisableNativeKeyboardOnDialpad(SettingType.Boolean(), ESettingOwner.User),
    HtmlEula(SettingType.Boolean(), ESettingOwner.User),
    CcsOnboardingCookies(SettingType.String(), ESettingOwner.User),

    DisableEditMenuOnDialpad(SettingType.Boolean(), ESettingOwner.User),
    HideInitialCursorOnDialpad(SettingType.Boolean(), ESettingOwner.User),

    ShowLogOutOnSettingsAndSystemMenu(SettingType.Boolean(), ESettingOwner.User),

    /**
     * Three numbered about URLs are declared, AboutUrl0 to AboutUrl2. Like the account slots, they
     * are reached by name, so getValue("AboutUrl3") returns null.
     */
    AboutUrl0(SettingType.String(), ESettingOwner.User),
    AboutUrl1(SettingType.String(), ESettingOwner.User),
    AboutUrl2(SettingType.String(), ESettingOwner.User),

    CheckDeviceType(SettingType.Boolean(), ESettingOwner.User),
    WebUrl(SettingType.String(), ESettingOwner.User),
    WebName(SettingType.String(), ESettingOwner.User),

    /**
     * ShowDlgOnceAfterProvLoggedin is Application-owned, while ShowDlgPopUp just below is
     * User-owned.
     */
    ShowDlgOnceAfterProvLoggedin(SettingType.Boolean(), ESettingOwner.Application),

    //Callback
    ShowDlgPopUp(SettingType.Boolean(), ESettingOwner.User),
    /**
     * The callback keys are all plain User-owned Strings.
     */
    CallBackUrl(SettingType.String(), ESettingOwner.User),
    CallBackServiceId(SettingType.String(), ESettingOwner.User),
    CallBackLocalNumber(SettingType.String(), ESettingOwner.User),
    CallBackUserId(SettingType.String(), ESettingOwner.User),
    CallBackPassword(SettingType.String(), ESettingOwner.User),

    ShowUrlHandlerOptions(SettingType.Boolean(), ESettingOwner.User),

    ShowPreferenceAutoRecordCallWarning(SettingType.Boolean(), ESettingOwner.User),

    //Call Park
    CallParkExtension(SettingType.String(), ESettingOwner.User),
    CallParkLocation(SettingType.String(), ESettingOwner.User),
    /**
     * CallParkMode is an Integer, while the park extension and location are Strings.
     */
    CallParkMode(SettingType.Integer(), ESettingOwner.User),

    //Gps
    GpsSipHeaderName(SettingType.String(), ESettingOwner.User),
    /**
     * The GPS header request interval is a Long, while the header name is a String and the
     * emergency-only flag is a Boolean.
     */
    GpsSipHeaderLocationRequestInterval(SettingType.Long(), ESettingOwner.User),
    AddGpsSipHeaderForEmergencyCallsOnly(SettingType.Boolean(), ESettingOwner.User),

    MainDrawerSelectedAccountIdentifier(SettingType.String(), ESettingOwner.User),

    /**
     * XmppVcardFetchIntervalSec is an Integer.
     */
    XmppVcardFetchIntervalSec(SettingType.Integer(), ESettingOwner.User),

    //Colors for global theme overrides
    ColorBrandDefault(SettingType.String(), ESettingOwner.User),
    /**
     * Every color override is a plain String. The enum imposes no color format, so any parsing
     * happens where the value is used.
     */
    ColorBrandTint(SettingType.String(), ESettingOwner.User),
    ColorSelection(SettingType.String(), ESettingOwner.User),
    ColorSelectionTransparent(SettingType.String(), ESettingOwner.User),
    ColorTabBar(SettingType.String(), ESettingOwner.User),
    ColorTabBarSelection(SettingType.String(), ESettingOwner.User),
    ColorNavBar(SettingType.String(), ESettingOwner.User),
    ColorCallNavBar(SettingType.String(), ESettingOwner.User),
    ColorAuxNavBar(SettingType.String(), ESettingOwner.User),
    ColorSearchBar(SettingType.String(), ESettingOwner.User),
    ColorSegControl(SettingType.String(), ESettingOwner.User),
    ColorTabNormal(SettingType.String(), ESettingOwner.User),
    ColorTabSelected(SettingType.String(), ESettingOwner.User),
    ColorPhoneCall(SettingType.String(), ESettingOwner.User),
    ColorPhoneNumberBackground(SettingType.String(), ESettingOwner.User),
    ColorPhoneNumberText(SettingType.String(), ESettingOwner.User),
    ColorPhoneBackground(SettingType.String(), ESettingOwner.User),
    ColorPhoneBackgroundExt(SettingType.String(), ESettingOwner.User),
    ColorPhoneBackgroundDividers(SettingType.String(), ESettingOwner.User),
    ColorPhoneText(SettingType.String(), ESettingOwner.User),
    ColorPhoneSelection(SettingType.String(), ESettingOwner.User),
    ColorCallKeypadBackground(SettingType.String(), ESettingOwner.User),
    ColorCallText(SettingType.String(), ESettingOwner.User),
    ColorCallBackground(SettingType.String(), ESettingOwner.User),
    ColorAboutText(SettingType.String(), ESettingOwner.User),
    ColorCallSelection(SettingType.String(), ESettingOwner.User),
    ColorTabIcon(SettingType.String(), ESettingOwner.User),
    ColorFilterIcon(SettingType.String(), ESettingOwner.User),
    ColorBlack(SettingType.String(), ESettingOwner.User),
    ColorLtGray(SettingType.String(), ESettingOwner.User),
    ColorDkGary(SettingType.String(), ESettingOwner.User),
    ColorWhite(SettingType.String(), ESettingOwner.User),
    ColorTransparent(SettingType.String(), ESettingOwner.User),
    ColorHangup(SettingType.String(), ESettingOwner.User),

    UseRawLogoImages(SettingType.Boolean(), ESettingOwner.User),

    /**
     * FeatureRecolorNavigationBar is Application-owned like the Feature block, although it is
     * declared among User-owned display keys.
     */
    FeatureRecolorNavigationBar(SettingType.Boolean(), ESettingOwner.Application),

    //Server configuration support
    DisplayName(SettingType.String(), ESettingOwner.User),
    /**
     * These profile fields are all User-owned Strings, with names matching the LdapFilter flag
     * suffixes.
     */
    FirstName(SettingType.String(), ESettingOwner.User),
    LastName(SettingType.String(), ESettingOwner.User),
    Softphone(SettingType.String(), ESettingOwner.User),
    JobTitle(SettingType.String(), ESettingOwner.User),
    Department(SettingType.String(), ESettingOwner.User),
    City(SettingType.String(), ESettingOwner.User),
    WorkPhone(SettingType.String(), ESettingOwner.User),
    OfficePhone(SettingType.String(), ESettingOwner.User),
    HomePhone(SettingType.String(), ESettingOwner.User),
    MobilePhone(SettingType.String(), ESettingOwner.User),
    Email(SettingType.String(), ESettingOwner.User),
    Jabber(SettingType.String(), ESettingOwner.User),

    // Settings import export
    SettingsExportEnabled(SettingType.Boolean(), ESettingOwner.User),
    /**
     * Export and import are separate Boolean switches, so either can be enabled without the other.
     */
    SettingsImportEnabled(SettingType.Boolean(), ESettingOwner.User),

    // https public key for provisioning
    HttpsPubKey1(SettingType.String(), ESettingOwner.User),
    /**
     * Only one numbered key, HttpsPubKey1, is declared. NumOfHttpsPubKey is an independent
     * Integer, and getValue("HttpsPubKey2") returns null.
     */
    NumOfHttpsPubKey(SettingType.Integer(), ESettingOwner.User),

    DoNotDisturbDialogShow(SettingType.Boolean(), ESettingOwner.User),
    WiFiWarningDialogShow(SettingType.Boolean(), ESettingOwner.User),

    DtmfTransferSequence(SettingType.String(), ESettingOwner.User),

    // -------------------- application specific settings add below These Applications ---------------------------

    // RCS Sample
    WhatsNewFeature(SettingType.Boolean(), ESettingOwner.Application),
    /**
     * WhatsNewRevision is a String, kept beside the Boolean WhatsNewFeature.
     */
    WhatsNewRevision(SettingType.String(), ESettingOwner.Application),

    LogoutWhenCharging(SettingType.Boolean(), ESettingOwner.Application),
    /**
     * The logout interval is an Application-owned Integer, paired with the LogoutWhenCharging
     * switch.
     */
    LogoutWhenChargingTimeInterval(SettingType.Integer(), ESettingOwner.Application),

    FeatureAccountBalance(SettingType.Boolean(), ESettingOwner.Application),
    /**
     * AccountBalancePresentation is User-owned, while the feature switch and interval around it
     * are Application-owned.
     */
    AccountBalancePresentation(SettingType.Boolean(), ESettingOwner.User),
    AccountBalanceTimeInterval(SettingType.Integer(), ESettingOwner.Application),

    FeatureApplicationRaterPrompt(SettingType.Boolean(), ESettingOwner.Application),


    // Cert Pinned Stops Settings
    PushStrictSslCertPinning(SettingType.Boolean(), ESettingOwner.Application),
    /**
     * Pinned public keys for push and for provisioning are separate Arrays of Strings, each with
     * its own Boolean strict flag. All four keys are Application-owned.
     */
    PushSslPublicKeys(SettingType.Array(SettingType.String()), ESettingOwner.Application),
    ProvisioningStrictSslCertPinning(SettingType.Boolean(), ESettingOwner.Application),
    ProvisioningSslPublicKeys(SettingType.Array(SettingType.String()), ESettingOwner.Application),

    // -------------------- Call Blocking --------------------------

    CallBlockingFeature(SettingType.Boolean(), ESettingOwner.Application),
    /**
     * All call blocking switches are Application-owned, but CallBlockingList, an Array of
     * CallBlockingItem objects, is User-owned.
     */
    CallBlockingEnabled(SettingType.Boolean(), ESettingOwner.Application),
    CallBlockingUnknownEnabled(SettingType.Boolean(), ESettingOwner.Application),
    CallBlockingNoName(SettingType.Boolean(), ESettingOwner.Application),
    ShowCallBlock(SettingType.Boolean(), ESettingOwner.Application),
    SupportsCallBlockUserEntries(SettingType.Boolean(), ESettingOwner.Application),
    CallBlockingList(SettingType.Array(SettingType.AnnotatedClass(CallBlockingItem::class.java)), ESettingOwner.User),

    // -------------------- Auto Update --------------------------
    AutoUpdateEnabled(SettingType.Boolean(), ESettingOwner.Application),
    /**
     * The auto update keys are Application-owned. The initial time is an Integer.
     */
    AutoUpdateServerUrl(SettingType.String(), ESettingOwner.Application),
    AutoUpdateInitialTime(SettingType.Integer(), ESettingOwner.Application),
    AutoUpdateHashCheck(SettingType.Boolean(), ESettingOwner.Application),

    // -------------------- Device Restriction --------------------------
    DeviceVendorAllowList(SettingType.Array(SettingType.String()), ESettingOwner.User),
    /**
     * The vendor and model allow and forbid lists are four independent Arrays of Strings.
     * DeviceRestrictionWarningOnly is a separate Boolean.
     */
    DeviceVendorForbidList(SettingType.Array(SettingType.String()), ESettingOwner.User),
    DeviceModelAllowList(SettingType.Array(SettingType.String()), ESettingOwner.User),
    DeviceModelForbidList(SettingType.Array(SettingType.String()), ESettingOwner.User),
    DeviceRestrictionWarningOnly(SettingType.Boolean(), ESettingOwner.User),

    // -------------------- Bria API --------------------------
    BriaApiEnabled(SettingType.Boolean(), ESettingOwner.User),
    /**
     * ApiAccessControl holds an EApiAccessControl constant. The local and provisioned user lists
     * share the WebSocketApiUser element type but are separate keys.
     */
    ApiAccessControl(SettingType.Enum(EApiAccessControl::class.java), ESettingOwner.User),
    LocalWebSocketApiUserList(SettingType.Array(SettingType.AnnotatedClass(WebSocketApiUser::class.java)), ESettingOwner.User),
    ProvisionedWebSocketApiUserList(SettingType.Array(SettingType.AnnotatedClass(WebSocketApiUser::class.java)), ESettingOwner.User),
    AllowOnlyWhitelistedUsers(SettingType.Boolean(), ESettingOwner.User),
    /**
     * The listen port is a plain Integer with no range declared here.
     */
    BriaApiListenPort(SettingType.Integer(), ESettingOwner.User),

    // -------------------- Intent Passing --------------------------
    IPCClientInfo(SettingType.AnnotatedClass(com.lanvino.common.briaapi.client.IPCClientInfo::class.java), ESettingOwner.Application),
    FeatureIPC(SettingType.Boolean(), ESettingOwner.Application),

    DisableCallMediaInputWhenFaceDownEnabled(SettingType.Boolean(), ESettingOwner.User),

    // ----------------- STAR CODES ------------------------------
    StarCodes(SettingType.Array(SettingType.AnnotatedClass(StarCodesData::class.java)), ESettingOwner.Application),

    // ------------------  Stretto Notification Service -------------
    StrettoNotificationServiceEnabled(SettingType.Boolean(), ESettingOwner.User),
    /**
     * SnsType is limited to ESnsType constants. The group, WebSocket URL and post URL are Strings.
     */
    SnsType(SettingType.Enum(ESnsType::class.java), ESettingOwner.User),
    SnsGroup(SettingType.String(), ESettingOwner.User),
    SnsWebSocketUrl(SettingType.String(), ESettingOwner.User),
    SnsPostUrl(SettingType.String(), ESettingOwner.User),

    // ----------------- Accessibility --------------------
    FlipToSilence(SettingType.Boolean(), ESettingOwner.Application),

    // ----------------- Global Flow Switch --------------------
    KotlinFlow(SettingType.Boolean(), ESettingOwner.Application),

    // ----------------  Stretto User Setting Server Url -------------
    StrettoUserSettingUrl(SettingType.String(), ESettingOwner.User),

    // ----------------  Use prerelease (test) brand -------------
    PrereleaseBrand(SettingType.Boolean(), ESettingOwner.Application),

    // ----------------  Enable Restart On Crash -------------
    RestartOnCrash(SettingType.Boolean(), ESettingOwner.User),

    // ----------------  Sentry DSN -------------
    SentryProjectDsn(SettingType.String(), ESettingOwner.User),

    // ---------------    sentry Crash_Detected_State
    SentryDetectedCrashes(SettingType.Integer(), ESettingOwner.Application),

    // --------- Add all application settings higher then this line -----------
    NumberOfCrashes(SettingType.Integer(), ESettingOwner.Application);

    /**
     * Holds what all constants share: a settings version number and the name lookup table. Its
     * initializer runs during enum class initialization, after every constant above has been
     * built, so values() already returns the full set.
     */
    companion object {

        @JvmField
        val settingsVersion = 6

        /**
         * Maps each constant's name to the constant. The empty map given here exists only to
         * initialize the field; the init block below replaces it with a presized HashMap. It is
         * private and only getValue reads it, so after init it is never reassigned or modified.
         */
        private var sValues = mutableMapOf<String, ESetting>()

        init {
            // values() returns a new array on each call. Here the first result supplies only the
            // size, and the loop iterates a second call. The inner it is an ESetting and shadows
            // the outer array.
            values().let {
                // Java's HashMap rounds the requested capacity up to a power of two and resizes
                // when its size exceeds three quarters of that. For example, a request of 600
                // gives 1024 buckets and a threshold of 768, so inserting 600 names causes no
                // resize.
                sValues = HashMap(it.size)
                values().forEach {
                    // Keys are the exact, case-sensitive constant names. Enum names are unique, so
                    // no insertion overwrites an earlier one, and every constant ends up in the
                    // map.
                    sValues[it.name] = it
                }
            }

        }

        @JvmStatic
        fun getValue(settingName: String): ESetting? {
            // Returns null for any string that is not an exact constant name, including an empty
            // string or a different letter case such as "featurevideo". Unlike valueOf, it never
            // throws for an unknown name, so callers must handle the null.
            return sValues[settingName]
        }
    }
}
