package com.lanvino.common.controller.collaboration.rx.impl

import android.content.Context
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.collaboration.account.SimpleVccsAccount
import com.lanvino.common.controller.collaboration.rx.entities.LinkInfo
import com.lanvino.common.controller.collaboration.rx.entities.SubscriptionRequest
import com.lanvino.common.controller.collaboration.utils.SimpleVccsConference
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.AccountTemplate
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.branding.EEncryptAudio
import com.lanvino.common.controller.settings.branding.ESipTransportType
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.util.Utils
import com.rendator.sdk.SipAccountApi
import com.rendator.sdk.SipConversationApi
import com.rendator.sdk.SipPhone
import com.rendator.sdk.pb.Conversation

/**
 * Builds the collaboration entities (subscription requests, conference descriptors, collab
 * accounts and temporary direct SIP accounts) from app settings and the existing SIP and XMPP
 * accounts. sipPhone is a function, so createDirectSipAccount gets the phone at the moment it
 * runs.
 */
class ConferenceEntityManagerImpl(
        private val context: Context,
        private val settings: Settings,
        private val accountsCtrl: IAccounts,
        private val sipAccountApi: SipAccountApi,
        private val sipPhone: () -> SipPhone
) {

    companion object {
        /**
         * Only the fallback host conference in createConference uses this port.
         */
        const val DEFAULT_URL_PORT = 8990
    }

    /**
     * Each helper looks up the primary account again. The device app id, SIP address and
     * capability mask are computed here, and the other arguments pass through to the request
     * unchanged.
     */
    fun createSubscriptionRequest(
            accountId: Int,
            bridgeSip: String?,
            subscriptionCode: String,
            pinCode: String,
            participantType: Int,
            currentLocale: String
    ): SubscriptionRequest {
        val appId = getAppId(context)
        val sipAddress = getSipAddress()
        val capabilities = getCapabilities()
        val subscriptionRequest = SubscriptionRequest(accountId = accountId,
                                                      capabilities = capabilities,
                                                      appId = appId,
                                                      pinCode = pinCode,
                                                      bridgeSip = bridgeSip,
                                                      subscriptionCode = subscriptionCode,
                                                      participantType = participantType,
                                                      sipAddress = sipAddress,
                                                      lang = currentLocale)
        return subscriptionRequest
    }

    fun createConference(linkInfo: LinkInfo?): SimpleVccsConference {
        // All four settings must be set, because the non-null assertions throw otherwise. They are
        // read before linkInfo is checked, so this holds even when a link is given.
        val vccsGroup = settings.getStr(ESetting.VccsGroup)!!
        val provisioningUsername = settings.getStr(ESetting.ProvisioningUsername)!!
        val provisioningPassword = settings.getStr(ESetting.ProvisioningPassword)!!
        val vccsUrl = settings.getStr(ESetting.VccsUrl)!!

        val conference = if (linkInfo != null) {
            // The provisioning username is sent only when the link's group equals the configured
            // VccsGroup; for example, group "x" against VccsGroup "y" gives an empty username. The
            // provisioning password is always set.
            val username = if (linkInfo.groupName == vccsGroup) provisioningUsername else ""

            SimpleVccsConference.builder()
                    .setWebSocketURL(linkInfo.webSocketUrl)
                    .setOriginalURL(linkInfo.original)
                    .setServerName(linkInfo.serverName)
                    .setPortNumber(linkInfo.portNumber)
                    .setGroupName(linkInfo.groupName)
                    .setSubscriptionCode(linkInfo.conferenceCode)
                    .setUsername(username)
                    .setPassword(provisioningPassword)
                    .build()
        } else {
            // Without link info, fall back to the default simple collab conference
            null
        }

        // With no link, the conference falls back to a host conference on the configured group.
        // The server name equals the group name and the port is DEFAULT_URL_PORT. Only this branch
        // calls setIsHost.
        val conf = conference ?: SimpleVccsConference.builder()
                .setGroupName(vccsGroup)
                .setServerName(vccsGroup)
                .setUsername(provisioningUsername)
                .setPassword(provisioningPassword)
                .setWebSocketURL(vccsUrl)
                .setPortNumber(DEFAULT_URL_PORT)
                .setIsHost()
                .build()

        return conf
    }

    /**
     * Each field comes from the conference when it is non-blank and from settings otherwise, so a
     * null conference takes every field from settings. Unlike createConference, the settings are
     * read without assertions here.
     */
    fun createCollabAccount(conference: SimpleVccsConference?): SimpleVccsAccount {
        val vccsGroup = settings.getStr(ESetting.VccsGroup)
        val provisioningUsername = settings.getStr(ESetting.ProvisioningUsername)
        val provisioningPassword = settings.getStr(ESetting.ProvisioningPassword)
        val vccsUrl = settings.getStr(ESetting.VccsUrl)

        val displayName: String = getDisplayName()
        val xmppUserName: String = getXmppUserName()

        val groupName = conference?.takeIf { !it.groupName.isNullOrBlank() }?.groupName
                ?: vccsGroup
        val password = conference?.takeIf { !it.password.isNullOrBlank() }?.password
                ?: provisioningPassword
        val webSocketUrl = conference?.takeIf { !it.webSocketURL.isNullOrBlank() }?.webSocketURL
                ?: vccsUrl
        val usernamePlain = conference?.takeIf { !it.username.isNullOrBlank() }?.username
                ?: provisioningUsername

        // In case of VCCS, send username
        val username = if (groupName == vccsGroup) usernamePlain else ""

        return SimpleVccsAccount(groupName, username, password, displayName, xmppUserName, webSocketUrl)
    }

    fun findPrimaryAccount(): Account? {
        // Uses the primary account if one exists, otherwise the first SIP account. Returns null if
        // neither exists, and every SIP helper below then yields an empty string.
        val primaryAccount = accountsCtrl.primaryAccount ?: (accountsCtrl.getAccounts(AccountsFilter.SIP).firstOrNull())

        return primaryAccount
    }

    fun getXmppChatAccount(): Account? {
        // Only the first enabled XMPP account is used when there are several.
        return accountsCtrl.getAccounts(AccountsFilter.ENABLED_XMPP).firstOrNull()
    }

    fun getXmppUserName(): String {
        // Builds "username@domain" from the XMPP account and returns an empty string when there is
        // none.
        return getXmppChatAccount()?.let {
            val username = it.getStr(EAccountSetting.UserName)
            val domain = it.getStr(EAccountSetting.Domain)
            "$username@$domain"
        }.orEmpty()
    }

    fun getDisplayName(): String {
        // A blank or whitespace-only display name falls back to the SIP username. The result is
        // empty when there is no primary account.
        return findPrimaryAccount()?.run {
            getStr(EAccountSetting.DisplayName).orEmpty().let {
                if (it.trim().isEmpty()) getSipUsername() else it
            }
        }.orEmpty()
    }

    fun getCapabilities(): Int {
        val videoAllowed = settings.getBool(ESetting.FeatureVideo) && settings.getBool(ESetting.VideoEnabled)
        val screenShareAllowed = settings.getBool(ESetting.ScreenshareEnabled)

        // Video needs both FeatureVideo and VideoEnabled. With video and screen share the mask is
        // 0x17 or 0x8 = 0x1F; with neither it is 0x13.
        return if (videoAllowed) {
            0x7 or 0x10
        } else {
            0x3 or 0x10
        }.or(if (screenShareAllowed) 0x8 else 0x0)
    }

    fun getSipAddress(): String {
        // getAtSipDomain already carries the "@", so "user" and "@domain" join as "user@domain".
        // With no primary account the result is an empty string.
        return "${getSipUsername()}${getAtSipDomain()}"
    }

    fun getSipUsername(): String {
        return findPrimaryAccount()?.getStr(EAccountSetting.UserName).orEmpty()
    }

    fun getAtSipDomain(): String {
        return findPrimaryAccount()
                ?.let { "@" + it.getStr(EAccountSetting.Domain) }.orEmpty()
    }

    fun getAppId(context: Context): String {
        return Utils.System.getHashedDeviceId(context)
    }

    /**
     * Decodes the provisioning JSON into SDK account settings and copies the first of them onto a
     * generic SIP template. The same JSON is then decoded into conversation settings for NAT
     * options before a temporary account is created. Returns the new account id, or null when
     * creation reports an error.
     */
    fun createDirectSipAccount(directSipProvisioningJson: String): Int? {
        val accounts = arrayListOf<com.rendator.sdk.pb.Account.AccountSettings>()
        sipAccountApi.decodeProvisioningResponse(directSipProvisioningJson, accounts)

        // Only the first decoded account is used. If nothing decodes, the method returns null
        // before any account is created.
        val accountTemplate: com.rendator.sdk.pb.Account.AccountSettings = accounts.firstOrNull() ?: return null

        val accData = AccountTemplate("Direct VCCS Template",
                settings.accountTemplatesProvider.getGenericTemplate(EAccountType.Sip))

        val transport = ESipTransportType.mapFromSdkValue(accountTemplate.sipTransportType)
        with(accData) {
            set(EAccountSetting.AccountName, "Collab SIP")
            set(EAccountSetting.AllowIncomingCalls, false)
            set(EAccountSetting.UserName, accountTemplate.username)
            set(EAccountSetting.Domain, accountTemplate.domain)
            set(EAccountSetting.Password, accountTemplate.password)
            set(EAccountSetting.SipTransport, transport)
            set(EAccountSetting.OutProxy, accountTemplate.outboundProxy)
            set(EAccountSetting.ForceOutboundProxy, true)
            // The assertion requires the key array to be non-null. An empty array leaves
            // CertPublicKeysRequired unset.
            accountTemplate.requiredCertPublicKeys!!
                    .takeIf { it.isNotEmpty() }
                    ?.let {
                        set(EAccountSetting.CertPublicKeysRequired, listOf(*it))
                    }

            // TLS transport forces audio encryption to Always. Other transports keep whatever the
            // generic template holds.
            if (transport == ESipTransportType.TLS) {
                set(EAccountSetting.EncryptAudio, EEncryptAudio.Always)
            }

            // push notifications disabled for this account
            set(EAccountSetting.UsePushNotifications, false)
            set(EAccountSetting.AutoSpeakerOn, true)
        }

        // The conversation API is built on a new SDK account made from the decoded settings. It
        // decodes the same JSON a second time, this time as conversation settings.
        val sipApi = SipConversationApi.get(SipAccountApi.get(sipPhone()).newAccount(accountTemplate))

        ArrayList<Conversation.ConversationSettings>().let { arrList ->
            sipApi.decodeProvisioningResponse(directSipProvisioningJson, arrList)
            arrList.firstOrNull()?.apply {
                val ice = 4
                val turn = 3
                val stun = 2
                // Mode values stun, turn and ice each turn on one pair of flags, for both Wi-Fi
                // and mobile. Any other value turns on none of them.
                when (natTraversalMode) {
                    stun -> {
                        accData.set(EAccountSetting.UseStunWifi, true)
                        accData.set(EAccountSetting.UseStunMobile, true)
                    }
                    turn -> {
                        accData.set(EAccountSetting.UseTurnWifi, true)
                        accData.set(EAccountSetting.UseTurnMobile, true)
                    }
                    ice -> {
                        accData.set(EAccountSetting.UseIceWifi, true)
                        accData.set(EAccountSetting.UseIceMobile, true)
                    }
                }
                val useDns = 1
                // UseDnsSrv is true only when the server source equals useDns. The server and TURN
                // credentials are copied whatever the mode. If no conversation settings were
                // decoded, none of these values are set.
                accData.set(EAccountSetting.UseDnsSrv, natTraversalServerSource == useDns)
                accData.set(EAccountSetting.StunTurnSrv, natTraversalServer)
                accData.set(EAccountSetting.TurnSrvUsername, turnUsername)
                accData.set(EAccountSetting.TurnSrvPassword, turnPassword)
            }
        }

        // The template is registered as a temporary account, and the returned result carries
        // either an error or the account.
        val result = accountsCtrl.createTemporaryAccount(accData)

        if (result.error == null) {
            return result.account.id
        } else {
            return null
        }
    }

    /**
     * An id with no matching account is ignored.
     */
    fun removeSipAccount(accId: Int) {
        accountsCtrl.getAccount(accId)?.let {
            accountsCtrl.deleteAccount(it)
        }
    }
}
