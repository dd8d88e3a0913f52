/*
 * Finds the local account that a participant, a one-on-one conversation or a chat room runs on.
 * Each lookup asks IAccounts for the account matching a user@domain and an account type; a chat
 * room always uses the XMPP type. The file-level JVM name lets Java call these as static methods
 * of AccountOfConversation.
 */
@file:JvmName("AccountOfConversation")
package com.lanvino.common.controller.im

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.util.im.Participant

/**
 * The local account a participant's key names.
 */
fun getAccount(participant: Participant, accounts: IAccounts): Account? =
    accounts.getAccount(AccountsFilter.ALL_USER_AT_DOMAIN(participant.account, participant.type))

/**
 * The local account a one-on-one conversation runs on.
 */
@JvmName("getAccountOfConversation")
fun getAccount(conversation: ImConversationData, accounts: IAccounts): Account? =
    accounts.getAccount(AccountsFilter.ALL_USER_AT_DOMAIN(conversation.accountId, conversation.accountType))

/**
 * This delegates to the top-level function. That function is renamed for the JVM because this
 * extension compiles to the same getAccount(ImConversationData, IAccounts) signature, and the two
 * would otherwise clash.
 */
fun ImConversationData.getAccount(accounts: IAccounts): Account? = getAccount(this, accounts)

/**
 * The XMPP account a chat room belongs to.
 */
fun getAccount(chatRoom: ChatRoom, accounts: IAccounts): Account? =
    accounts.getAccount(AccountsFilter.ALL_USER_AT_DOMAIN(chatRoom.accountId, EAccountType.Xmpp))
