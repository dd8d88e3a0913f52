package com.lanvino.common.controller.settings

import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel
import com.lanvino.common.controller.settings.branding.DialPlan
import com.lanvino.common.controller.settings.branding.EAccTemplateType
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.branding.EAutoAcceptRequestType
import com.lanvino.common.controller.settings.branding.EDtmfType
import com.lanvino.common.controller.settings.branding.EEncryptAudio
import com.lanvino.common.controller.settings.branding.EHandoverMode
import com.lanvino.common.controller.settings.branding.EIpVersionType
import com.lanvino.common.controller.settings.branding.ENatTravStrategy
import com.lanvino.common.controller.settings.branding.ENetworkInterfaceType
import com.lanvino.common.controller.settings.branding.EPrackMode
import com.lanvino.common.controller.settings.branding.EPublicPushType
import com.lanvino.common.controller.settings.branding.ESipTransportType
import com.lanvino.common.controller.settings.branding.ESslTransportType
import com.lanvino.common.controller.settings.branding.ETscfSocketTransportType
import com.lanvino.common.controller.settings.branding.ETsmTransportType
import com.lanvino.common.controller.settings.core.types.SettingType
import com.lanvino.common.controller.settings.core.types.SettingType.AnnotatedClass
import com.lanvino.common.controller.settings.core.types.SettingType.Array
import com.lanvino.common.controller.settings.core.types.SettingType.Boolean
import com.lanvino.common.controller.settings.core.types.SettingType.EncryptedString
import com.lanvino.common.controller.settings.core.types.SettingType.Enum
import com.lanvino.common.controller.settings.core.types.SettingType.EnumMap
import com.lanvino.common.controller.settings.core.types.SettingType.Integer
import com.lanvino.common.controller.settings.core.types.SettingType.KeyValuePair
import com.lanvino.common.controller.settings.core.types.SettingType.Long
import com.lanvino.common.controller.settings.core.types.SettingType.String

import java.util.EnumSet
import java.util.HashMap

import kotlin.jvm.JvmStatic

/**
 * type is the SettingType this setting's value is declared with; accountTypes lists the account
 * kinds the setting belongs to. The EnumSet is mutable and handed out as is, so a change made
 * through it is seen by every later reader of that constant.
 */
enum class EAccountSetting(private val type: SettingType, val accountTypes: EnumSet<EAccountType>) {


    /**
     * allOf covers every EAccountType, including any added later, so these common settings need no
     * edit when a new account type appears.
     */
    Id(Integer(), EnumSet.allOf(EAccountType::class.java)),
    Nickname(String(), EnumSet.allOf(EAccountType::class.java)), // displayed in the UI
    AccountName(String(), EnumSet.allOf(EAccountType::class.java)),
    Enabled(Boolean(), EnumSet.allOf(EAccountType::class.java)),
    /**
     * The account's own kind, from the same EAccountType enum used by every accountTypes set in
     * this class.
     */
    Type(Enum(EAccountType::class.java), EnumSet.allOf(EAccountType::class.java)),
    TemplateId(String(), EnumSet.allOf(EAccountType::class.java)),
    TemplateType(Enum(EAccTemplateType::class.java), EnumSet.allOf(EAccountType::class.java)),
    TemplateName(String(), EnumSet.allOf(EAccountType::class.java)),
    /**
     * One String state per ERegistrationChannel rather than a single value, so each channel's
     * registration state is kept separately.
     */
    RegistrationState(EnumMap(ERegistrationChannel::class.java, String()), EnumSet.allOf(EAccountType::class.java)),

    DisplayName(String(), EnumSet.of(EAccountType.Sip)), // "Your Caller ID Name"
    UserName(String(), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp, EAccountType.SmsApi)), // sip "Your Caller ID Number (the part before @)"  xmpp "User name"
    /**
     * Declared as EncryptedString, as are the mTLS PEM values and BwPassword, so the settings
     * layer handles them through that type rather than as a plain String.
     */
    Password(EncryptedString(), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp)),
    ShowPassword(Boolean(), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp)),
    Domain(String(), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp, EAccountType.SmsApi)),
    OutProxy(String(), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp)), // mandatory

    AuthName(String(), EnumSet.of(EAccountType.Sip)),
    AuthNameUseMAC(Boolean(), EnumSet.of(EAccountType.Sip)),
    AuthRealm(String(), EnumSet.of(EAccountType.Sip)),

    ForceOutboundProxy(Boolean(), EnumSet.of(EAccountType.Sip)),
    Disable3gCallAcc(Boolean(), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp)),
    DisableVoipCallsAcc(Boolean(), EnumSet.of(EAccountType.Sip)),

    HandleAutoAnswer(Boolean(), EnumSet.of(EAccountType.Sip)),
    UseMethodParamInReferTo(Boolean(), EnumSet.of(EAccountType.Sip)),
    AcceptServerSideAutoAnswer(Boolean(), EnumSet.of(EAccountType.Sip)),
    VMNumber(String(), EnumSet.of(EAccountType.Sip)), //async

    MediaPrivateIP(Boolean(), EnumSet.of(EAccountType.Sip)), // private media support, disable Redirect (307) mechanism
    MediaPrivateIP3G(Boolean(), EnumSet.of(EAccountType.Sip)),

    AudioFixUIPresentedWifi(Boolean(), EnumSet.of(EAccountType.Sip)), // ever presented audio fix ui for selected network
    AudioFixUIPresentedCell(Boolean(), EnumSet.of(EAccountType.Sip)), // ever presented audio fix ui for selected network

    //------------------------------------------------------------------------------------------
    // Sip transport options

    SipTransport(Enum(ESipTransportType::class.java), EnumSet.of(EAccountType.Sip)), // sip transport setting
    SipTransportUsed(Enum(ESipTransportType::class.java), EnumSet.of(EAccountType.Sip)), // sip transport actually used now
    EncryptAudio(Enum(EEncryptAudio::class.java), EnumSet.of(EAccountType.Sip)),
    VerifyTlsCert(Boolean(), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp)),
    EnableLegacyServerConnect(Boolean(), EnumSet.of(EAccountType.Sip)),
    SSlTransport(Enum(ESslTransportType::class.java), EnumSet.of(EAccountType.Sip)),

    MTLSClientPrivateKeyPEM(EncryptedString(), EnumSet.of(EAccountType.Sip)), // pem string for mTLS client private key
    MTLSClientCertificatePEM(EncryptedString(), EnumSet.of(EAccountType.Sip)), // pem string for mTLS client certificate

    //------------------------------------------------------------------------------------------
    // IMS & registration options

    AllowIncomingCalls(Boolean(), EnumSet.of(EAccountType.Sip)),
    UseInstanceId(Boolean(), EnumSet.of(EAccountType.Sip)),
    UseRinstance(Boolean(), EnumSet.of(EAccountType.Sip)),
    /**
     * The interval and the delay before refresh each have a separate mobile variant below.
     */
    RegInterval(Integer(), EnumSet.of(EAccountType.Sip)),
    RegIntervalMobile(Integer(), EnumSet.of(EAccountType.Sip)),
    RegDelayBeforeRefresh(Integer(), EnumSet.of(EAccountType.Sip)),
    RegDelayBeforeRefreshMobile(Integer(), EnumSet.of(EAccountType.Sip)),
    PassiveSessionTimer(Boolean(), EnumSet.of(EAccountType.Sip)),
    EnableIMS(Boolean(), EnumSet.of(EAccountType.Sip)),
    EnablePRACK(Boolean(), EnumSet.of(EAccountType.Sip)),
    PrackMode(Enum(EPrackMode::class.java), EnumSet.of(EAccountType.Sip)),
    LocalGroup(String(), EnumSet.of(EAccountType.Sip)),
    PreferPAssertedIdentity(Boolean(), EnumSet.of(EAccountType.Sip)),
    /**
     * An array of string key/value pairs rather than a single string.
     */
    CapabilityList(Array(KeyValuePair(String(), String())), EnumSet.of(EAccountType.Sip)), // capability key/value pairs
    TelUri(Boolean(), EnumSet.of(EAccountType.Sip)), // whether to use tel-uri
    StripForeignDomain(Boolean(), EnumSet.of(EAccountType.Sip)),

    // keep alive
    KeepAliveWifi(Integer(), EnumSet.of(EAccountType.Sip)),
    KeepAlive3G(Integer(), EnumSet.of(EAccountType.Sip)),
    DtmfType(Enum(EDtmfType::class.java), EnumSet.of(EAccountType.Sip)),
    AlsoSendInband(Boolean(), EnumSet.of(EAccountType.Sip)),

    /**
     * Like the keep-alive, NAT64, RPort, STUN, ICE and TURN settings, this comes as a Wifi/Mobile
     * pair, so each network kind keeps its own value in a separate setting.
     */
    IpVersionTypeWifi(Enum(EIpVersionType::class.java), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp)),
    IpVersionTypeMobile(Enum(EIpVersionType::class.java), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp)),

    EnableNat64SupportWifi(Boolean(), EnumSet.of(EAccountType.Sip)),
    EnableNat64SupportMobile(Boolean(), EnumSet.of(EAccountType.Sip)),

    VideoEnabled(Boolean(), EnumSet.of(EAccountType.Sip)),
    AlwaysOfferVideo(Boolean(), EnumSet.of(EAccountType.Sip)),
    AutoSendVideo(Boolean(), EnumSet.of(EAccountType.Sip)),
    AutoSpeakerOn(Boolean(), EnumSet.of(EAccountType.Sip)),
    InitVideoStreamWhenCameraIsReady(Boolean(), EnumSet.of(EAccountType.Sip)),
    IsIMPresence(Boolean(), EnumSet.of(EAccountType.Sip)),
    IsSMS(Boolean(), EnumSet.of(EAccountType.Sip, EAccountType.SmsApi)),
    IsPresenceAgent(Boolean(), EnumSet.of(EAccountType.Sip)),
    PresencePublish(Boolean(), EnumSet.of(EAccountType.Sip)),

    PublishRefresh(Integer(), EnumSet.of(EAccountType.Sip)),
    SubscribeRefresh(Integer(), EnumSet.of(EAccountType.Sip)),
    SplitSMS(Boolean(), EnumSet.of(EAccountType.Sip)),

    AccountIMAPSyncEnabled(Boolean(), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp)),

    /**
     * The remote sync settings apply only to Xmpp and SmsApi accounts, never to Sip.
     */
    RemoteSyncSupported(Boolean(), EnumSet.of(EAccountType.Xmpp, EAccountType.SmsApi)),
    RemoteSyncEnabled(Boolean(), EnumSet.of(EAccountType.Xmpp, EAccountType.SmsApi)),
    RemoteSyncServer(String(), EnumSet.of(EAccountType.Xmpp, EAccountType.SmsApi)),
    RemoteSyncPassword(String(), EnumSet.of(EAccountType.Xmpp, EAccountType.SmsApi)),

    StrettoSyncAccountID(String(), EnumSet.of(EAccountType.Sip)), // corresponding account ID in firebase

    UsePushNotifications(Boolean(), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp, EAccountType.SmsApi)), // flag for whether push notifications are in use for this account
    PublicPushMode(Enum(EPublicPushType::class.java), EnumSet.of(EAccountType.Sip)), // which public push type we are using with this account
    NatEmulation(Boolean(), EnumSet.of(EAccountType.Sip)),
    PublicPushInsertRInstance(Boolean(), EnumSet.of(EAccountType.Sip)),
    PublicPushDisableHashToken(Boolean(), EnumSet.of(EAccountType.Sip)),
    PublicPushAutoSend180(Boolean(), EnumSet.of(EAccountType.Sip)),
    PublicPushDisableOverrideDomain(Boolean(), EnumSet.of(EAccountType.Sip)),
    PublicPushRegistrationRefresh(Integer(), EnumSet.of(EAccountType.Sip)), // an alternative value for the registration refresh, for mobile, used when IsPushRegistrationFailure=true
    PublicPushEnableSingleSubscription(Boolean(), EnumSet.of(EAccountType.Sip)), // start one push subscription concerning all enabled accounts in last registration

    SipProxy(String(), EnumSet.of(EAccountType.Sip)), // actual sip proxy address for legacy or Bria push

    BriaPushServiceAccepted(Boolean(), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp)),

    XmppPushAccountHandle(Integer(), EnumSet.of(EAccountType.Xmpp)),
    XmppPushIgnoreUnknownSender(Boolean(), EnumSet.of(EAccountType.Xmpp)),
    XmppPushSendNotificationsWhileAway(Boolean(), EnumSet.of(EAccountType.Xmpp)),
    XmppPushHTTPSPort(String(), EnumSet.of(EAccountType.Xmpp)), // https port to use for the push registration

    PushAccountCreated(Boolean(), EnumSet.of(EAccountType.Sip)), // if a custom push domain has an account created and posted to the google messaging site.
    PushAccountUUID(String(), EnumSet.of(EAccountType.Sip)), // updated when the account is created on the google server.
    IsPushRegistrationFailure(Boolean(), EnumSet.of(EAccountType.Sip)), // indicating that no REGISTER response was received after attempting to register while in push mode
    ServingClusterUrl(String(), EnumSet.of(EAccountType.Sip)), // HPBX only

    PullCallEnabled(Boolean(), EnumSet.of(EAccountType.Sip)), // BW only
    HandOffNumber(String(), EnumSet.of(EAccountType.Sip)), // BW only
    HandOffMethod(String(), EnumSet.of(EAccountType.Sip)), // BW only
    CallNumberDisplayBlocking(Boolean(), EnumSet.of(EAccountType.Sip)), // BW only

    //------------------------------------------------------------------------------------------
    // XMPP specific


    XmppKeepalive(Integer(), EnumSet.of(EAccountType.Xmpp)),
    XmppPriority(Integer(), EnumSet.of(EAccountType.Xmpp)),
    XmppResource(String(), EnumSet.of(EAccountType.Xmpp)),
    XmppKeepAliveUsePing(Boolean(), EnumSet.of(EAccountType.Xmpp)),
    AutoAcceptSubscriptionRequests(Enum(EAutoAcceptRequestType::class.java), EnumSet.of(EAccountType.Xmpp)), // xmpp auto accept policy
    XmppStreamResumption(Boolean(), EnumSet.of(EAccountType.Xmpp)), // whether Stream Resumption in use
    XmppStreamResumptionTimeout(Integer(), EnumSet.of(EAccountType.Xmpp)), // Stream Resumption timeout related to ping/pong interval

    //------------------------------------------------------------------------------------------
    // BroadSoft specific

    BwEnterpriseCall(Boolean(), EnumSet.of(EAccountType.Sip)),
    BwXsp(String(), EnumSet.of(EAccountType.Sip)),
    BwUserName(String(), EnumSet.of(EAccountType.Sip)), // currently not editable by the user since it's a string that may include spaces and ',' which fails because of array string ops
    BwPassword(EncryptedString(), EnumSet.of(EAccountType.Sip)),
    ProvisioningDialPlan(String(), EnumSet.of(EAccountType.Sip)), // dial plan sent by the server. Used only when server-side dial plan is on

    //------------------------------------------------------------------------------------------
    // Custom configuration options


    DialPlans(Array(AnnotatedClass(DialPlan::class.java)), EnumSet.of(EAccountType.Sip, EAccountType.SmsApi)),


    CdEnabled(Boolean(), EnumSet.of(EAccountType.Sip)),
    CdServiceUrl(String(), EnumSet.of(EAccountType.Sip)),
    /**
     * The only Long setting here; every other numeric setting is Integer, so code reading it has
     * to match the Long type.
     */
    CdRefreshTime(Long(), EnumSet.of(EAccountType.Sip)),
    CdPageSize(Integer(), EnumSet.of(EAccountType.Sip)),

    Points(String(), EnumSet.of(EAccountType.Sip)), // for MWI
    MwiSubscription(Boolean(), EnumSet.of(EAccountType.Sip)), // Message Waiting Indicators is any message waiting
    NewVMCount(Integer(), EnumSet.of(EAccountType.Sip)),
    SavedVMCount(Integer(), EnumSet.of(EAccountType.Sip)),
    MwiWaitingMsg(String(), EnumSet.of(EAccountType.Sip)),

    //------------------------------------------------------------------------------------------
    // Networking options for SIP

    PreferredNetworkInterfaceType(Enum(ENetworkInterfaceType::class.java), EnumSet.of(EAccountType.Sip)),

    CertPublicKeysRequired(Array(String()), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp)),
    CertPublicKeysAccepted(Array(String()), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp)),
    AdditionalCertPeerNames(Array(String()), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp)), // generates "DNS:<name>" for each entry in peer and subject alts when checking mTLS connection's server cert

    Hardwired(Boolean(), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp)), // should be active all the time even when all accounts are off

    OverrideMsecsTimerF(Integer(), EnumSet.of(EAccountType.Sip)), // overrides Timer F value int msecs, 0=default (eXosip always uses msecs_timer_b), for UDP retransmission

    NatTraversalStrategy(Enum(ENatTravStrategy::class.java), EnumSet.of(EAccountType.Sip)),

    RPortWifi(Boolean(), EnumSet.of(EAccountType.Sip)),//NAT support (EXOSIP_OPT_SET_ENABLE_RPORT in libeXosip2)
    RPortMobile(Boolean(), EnumSet.of(EAccountType.Sip)),//NAT support (EXOSIP_OPT_SET_ENABLE_RPORT in libeXosip2)
    ConnectionReuseWifi(Boolean(), EnumSet.of(EAccountType.Sip)),//NAT support (sip_udp_reuse_connection() from pcontact.h in libosip2)
    ConnectionReuseMobile(Boolean(), EnumSet.of(EAccountType.Sip)),//NAT support (sip_udp_reuse_connection() from pcontact.h in libosip2)
    UseStunSipWifi(Boolean(), EnumSet.of(EAccountType.Sip)), //NAT support
    UseStunSipMobile(Boolean(), EnumSet.of(EAccountType.Sip)),//NAT support

    UseDnsSrv(Boolean(), EnumSet.of(EAccountType.Sip)),//NAT support

    StunTurnSrv(String(), EnumSet.of(EAccountType.Sip)),
    TurnSrvUsername(String(), EnumSet.of(EAccountType.Sip)),
    TurnSrvPassword(String(), EnumSet.of(EAccountType.Sip)),

    UseStunWifi(Boolean(), EnumSet.of(EAccountType.Sip)),//BACKEND NAT support
    UseStunMobile(Boolean(), EnumSet.of(EAccountType.Sip)),//BACKEND NAT support
    UseIceWifi(Boolean(), EnumSet.of(EAccountType.Sip)),//BACKEND NAT support
    UseIceMobile(Boolean(), EnumSet.of(EAccountType.Sip)),//BACKEND NAT support
    UseTurnWifi(Boolean(), EnumSet.of(EAccountType.Sip)),//BACKEND NAT support
    UseTurnMobile(Boolean(), EnumSet.of(EAccountType.Sip)),//BACKEND NAT support

    NatTraversalMode(Integer(), EnumSet.of(EAccountType.Sip)), // Ixc_nat_traversal_mode.
    NatTraversalServerType(Integer(), EnumSet.of(EAccountType.Sip)), // Ixc_nat_traversal_server_type.

    UseTsmAcc(Boolean(), EnumSet.of(EAccountType.Sip)), // whether to use TSM SIP proxy server
    TsmSrvAcc(String(), EnumSet.of(EAccountType.Sip)), // address of TSM SIP proxy server, "host[:port]"
    TsmTransportAcc(Enum(ETsmTransportType::class.java), EnumSet.of(EAccountType.Sip)),
    TscfMediaTransportAcc(Enum(ETscfSocketTransportType::class.java), EnumSet.of(EAccountType.Sip)),
    TscfMediaRedundancyFactorAcc(Integer(), EnumSet.of(EAccountType.Sip)),
    TscfMediaUseBalancingAcc(Boolean(), EnumSet.of(EAccountType.Sip)),
    TscfUseNagleAcc(Boolean(), EnumSet.of(EAccountType.Sip)),

    CustomDns1(String(), EnumSet.of(EAccountType.Sip)), //BACKEND DNS settings
    CustomDns2(String(), EnumSet.of(EAccountType.Sip)), //BACKEND DNS settings
    CustomDns3(String(), EnumSet.of(EAccountType.Sip)), //BACKEND DNS settings
    CustomDns4(String(), EnumSet.of(EAccountType.Sip)), //BACKEND DNS settings

    FeatureAccountBalanceAcc(Boolean(), EnumSet.of(EAccountType.Sip)),
    AccountBalanceUrl(String(), EnumSet.of(EAccountType.Sip)),

    //------------------------------------------------------------------------------------------
    // server-side call forwarding

    ForwardCallAlways(Boolean(), EnumSet.of(EAccountType.Sip)), // flags per account are only used when features per account are enabled
    ForwardNumberAlways(String(), EnumSet.of(EAccountType.Sip)),
    ForwardCallBusy(Boolean(), EnumSet.of(EAccountType.Sip)),
    ForwardNumberBusy(String(), EnumSet.of(EAccountType.Sip)),
    ForwardCallNoAnswer(Boolean(), EnumSet.of(EAccountType.Sip)),
    ForwardNumberNoAnswer(String(), EnumSet.of(EAccountType.Sip)),
    ForwardDelay(Integer(), EnumSet.of(EAccountType.Sip)), // Call Fwd No Answer

    //------------------------------------------------------------------------------------------
    // local ports, 0 means not defined by user
    RTPPortVideoStart(Integer(), EnumSet.of(EAccountType.Sip)),
    RTPPortVideoEnd(Integer(), EnumSet.of(EAccountType.Sip)),
    RTPPortAudioStart(Integer(), EnumSet.of(EAccountType.Sip)),
    RTPPortAudioEnd(Integer(), EnumSet.of(EAccountType.Sip)),
    SIPPortStart(Integer(), EnumSet.of(EAccountType.Sip)),
    SIPPortEnd(Integer(), EnumSet.of(EAccountType.Sip)),

    //------------------------------------------------------------------------------------------
    // Genband (SOPI address book, call modes)
    GenbandAccSopiServer(String(), EnumSet.of(EAccountType.Sip)),
    GenbandAccIgnoreSopiCertVerify(Boolean(), EnumSet.of(EAccountType.Sip)),
    GenbandAccEnablePersonalAddressBook(Boolean(), EnumSet.of(EAccountType.Sip)),
    GenbandPresenceListUri(String(), EnumSet.of(EAccountType.Sip)),
    GenbandAccGrabCallSipUri(String(), EnumSet.of(EAccountType.Sip)),
    GenbandAccGrabberCSNumber(String(), EnumSet.of(EAccountType.Sip)),
    GenbandAccClidRestrictCode(String(), EnumSet.of(EAccountType.Sip)),
    GenbandAccEnableCMCS(Boolean(), EnumSet.of(EAccountType.Sip)),
    GenbandAccEnableCMVoIP(Boolean(), EnumSet.of(EAccountType.Sip)),
    GenbandAccEnableClickToCall(Boolean(), EnumSet.of(EAccountType.Sip)),
    GenbandAccEnableSingleStageDialing(Boolean(), EnumSet.of(EAccountType.Sip)),
    GenbandAccDisableCallTransfer(Boolean(), EnumSet.of(EAccountType.Sip)),
    GenbandAccWifiCallingMode(Integer(), EnumSet.of(EAccountType.Sip)),
    GenbandMobileDataCallingMode(Integer(), EnumSet.of(EAccountType.Sip)),
    GenbandMobileDn(String(), EnumSet.of(EAccountType.Sip)),

    NetworkChangeHandoverMode(Enum(EHandoverMode::class.java), EnumSet.of(EAccountType.Sip)),// mode to switch between normal handover with CopyConfig and handover simulation
    /**
     * The semicolon ends the constant list; the members of the enum body follow it.
     */
    NetworkChangeHandoverCode(String(), EnumSet.of(EAccountType.Sip)); // code for handover simulation

    /**
     * type is kept private so Kotlin generates no property getter that would clash on the JVM with
     * this getType() method.
     */
    fun getType(): SettingType  {
        return type
    }

    companion object {
        /**
         * Index from constant name to constant, built once when the companion is initialized and
         * only read afterwards, through getValue.
         */
        private var sValues = hashMapOf<kotlin.String, EAccountSetting>()

        init {
            // This runs after the property initializer above, so the map created there is replaced
            // by one sized to the number of constants before any entry is added.
            sValues = HashMap(EAccountSetting.values().size)
            // Each key is the exact constant name, so renaming a constant changes the string
            // getValue must be given to find it.
            for (setting in EAccountSetting.values()) {
                sValues.put(setting.name, setting)
            }
        }

        /**
         * Lets Java code call EAccountSetting.getValue(name) directly instead of going through
         * Companion.
         */
        @JvmStatic
        fun getValue(settingName: kotlin.String): EAccountSetting? {
            return sValues.get(settingName)
        }
    }
}
