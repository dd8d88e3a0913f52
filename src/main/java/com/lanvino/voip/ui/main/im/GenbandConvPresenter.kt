/*
 * Presenter for a conversation whose remote side may be a friend in the Genband contact module. It
 * finds that friend from the conversation's participants string and uses it for calling, the
 * presence icon and subtitle, and the save and view buddy choices, falling back to ConvPresenter
 * when no friend matches. An observer is attached in onCreate and detached in onDestroy, and it
 * refreshes the action bar when a participant's presence changes. forward turns the selected
 * messages and the buddy IDs picked on the picker screen into a FORWARD_MESSAGES bundle.
 */
package com.lanvino.voip.ui.main.im

import android.os.Bundle

import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.contacts.genband.FriendDataObject
import com.lanvino.common.controller.contacts.genband.GenbandContactModule
import com.lanvino.common.controller.contacts.genband.GenbandObserverAdapter
import com.lanvino.common.controller.contacts.genband.softphoneNumber
import com.lanvino.common.controller.im.filetransfer.FileInfo
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.sdkwrapper.CallData
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.Log
import com.lanvino.common.util.genband.FriendUtils
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.SdkStringCutter
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.contacts.ContactDisplayScreen
import com.lanvino.voip.ui.main.contacts.genband.FriendEditPresenter

class GenbandConvPresenter: ConvPresenter() {

	/**
	 * Read from BriaGraph on every access rather than stored, like phoneCtrl and
	 * genbandContactModule below.
	 */
	private val accounts: IAccounts
		get() = BriaGraph.getAccounts()

	private val phoneCtrl: PhoneController
		get() = BriaGraph.getPhoneCtrl()


	val TAG = "GenbandConvPresenter"

	private val genbandContactModule: GenbandContactModule?
		get() = BriaGraph.getGenbandContactModule()


	// Observers ///////////////////////////////////////////////////////////////////////////////////

	private val mGenbandObserverAdapter: GenbandObserverAdapter = object : GenbandObserverAdapter() {
		// Redraws only for a non-null friend whose softphone number is among this conversation's
		// remote addresses; other friends' changes are ignored.
		override fun onFriendPresenceChanged(friendObj: FriendDataObject?) {
			if (friendObj != null && participantsSet.containsRemoteAddress(friendObj.softphoneNumber)) {
				firePresenterEvent(ConvPresenter.Events.UPDATE_ACTION_BAR)
			}
		}
	}


	/**
	 * Does nothing when there is no friend or the friend has no softphone number; if
	 * phoneCtrl.call returns false, lastError is reported through ON_IM_ERROR.
	 */
	override fun callInSipOrSmsConversation() {
		getConversationFriend()?.let {
			val phoneNumber = it.softphoneNumber
			phoneNumber?.let {
				if (!phoneCtrl.call(it, null, getConversationFriend()!!.nickName, CallData.ECallType.Generic, "im")) {
					firePresenterEvent(ConvPresenter.Events.ON_IM_ERROR, phoneCtrl.lastError)
				}
			}
		}
	}

	/**
	 * True only with at least one active SIP account and a SIP, SMS or SMS_API conversation;
	 * missing conversation data gives false.
	 */
	override fun canCall(): Boolean {
		return !accounts.getAccounts(AccountsFilter.ACTIVE_SIP).isEmpty() && getImConversationData()?.let {
			(it.type == ChatType.SIP.typeId) || (it.type == ChatType.SMS.typeId) ||
				(it.type == ChatType.SMS_API.typeId)
		} ?: false
	}

	/**
	 * Save is offered only when the friend is not yet a basic friend; a null uniqueIdentifier or
	 * module makes the !! throw.
	 */
	override fun canSaveBuddy(): Boolean {
		return getConversationFriend()?.let {
			val key = it.uniqueIdentifier!!
			!genbandContactModule!!.alreadyBasicFriendWithKey(key)
		} ?: super.canSaveBuddy()
	}

	override fun canViewBuddy(): Boolean {
		return getConversationFriend()?.let {
			// This return leaves canViewBuddy directly, so the base answer is used only when no
			// friend is found.
			return genbandContactModule!!.alreadyBasicFriendWithKey(it.uniqueIdentifier!!)
		} ?: super.canViewBuddy()
	}

	fun forward(message: Bundle) {
		// At most one toast is shown, on the first transfer that can't be forwarded, and
		// forwarding still goes on; such transfers are filtered out below.
		for (messagesTransfer in getDataProvider().selectedFileTransferMessages) {
			if (!messagesTransfer.isTransferValidForForwarding()) {
				firePresenterEvent(ConvPresenter.Events.SHOW_TOAST, getString(R.string.tMessagesNotForwared))
				break
			}
		}
		offloadLightWork {
			val logins  = message.getStringArrayList("BUDDY_IDS") ?: ArrayList<String>()
			val toSend: List<FileInfo>  = dataProvider.selectedFileTransferMessages
				.filter { it.isTransferValidForForwarding() && it.fileInfo !=  null  }
				.map { it.fileInfo!! }
			var textToSend = dataProvider.selectedMessagesAsString.text

			val bundle = Bundle()
			bundle.putStringArrayList("BUDDY_IDS", logins)
			if (toSend.isNotEmpty()) {
				bundle.putStringArray("FILES_TO_SEND", toSend.map{it.pathOrUriAsString}.toTypedArray())
			}
			// Forwarded text is capped at 1000 characters, so a 1500-character selection is cut to
			// 1000 and the user is told.
			if (textToSend.length > 1000) {
				textToSend = SdkStringCutter.truncate(textToSend, 1000)
				firePresenterEvent(ConvPresenter.Events.SHOW_TOAST, R.string.tMaximumLengthOfMessageReached)
			}
			// XMPP unless the first picked login is a Sip participant (becomes SIP) or SmsApi
			// (becomes SMS_API); later logins are not checked.
			var forwardInto: Int = ChatType.XMPP.typeId

			if (logins.isNotEmpty()) {
				when (Participant(logins.first()).type) {
					EAccountType.Sip -> forwardInto = ChatType.SIP.typeId
					EAccountType.SmsApi -> forwardInto =  ChatType.SMS_API .typeId
					else -> {
					}
				}
			}
			// Blank text is left out, so a forward of files only carries no INPUT_TEXT.
			if (textToSend.isNotBlank())
				bundle.putString("INPUT_TEXT", textToSend)
			bundle.putInt("CONVERSATION_TYPE", forwardInto)
			firePresenterEvent(ConvPresenter.Events.FORWARD_MESSAGES, bundle)
		}

	}

	override fun getBundleForContactDisplay(): Bundle {
		// A found friend is shown by its unique identifier, or an empty string when it has none.
		getConversationFriend()?.let {
			return ContactDisplayScreen.bundleForGenbandContact(it.uniqueIdentifier ?: "")
		}
		return super.getBundleForContactDisplay()
	}

	fun getConversationFriend(): FriendDataObject? {
		// Looks up the friend by the conversation's participants string; the module must be
		// present or the !! throws.
		return genbandContactModule!!.fetchFriendByFriendKey(getImConversationData()?.participants)
	}

	override fun getPresenceIcon(): Int? {
		// SMS conversations always get the SMS icon; otherwise the friend's presence icon is used,
		// then the base icon.
		if (isSmsType) {
			return R.drawable.im_sms_icon
		}
		var chosenIcon = getConversationFriend()?.presence?.status?.iconResourceId

		if (chosenIcon == null) {
			chosenIcon = super.getPresenceIcon()
		}
		return chosenIcon
	}

	override fun getSubtitleText(): String {
		// An empty subtitle is returned for SMS, for no friend, or for a friend without presence.
		if (isSmsType || (getConversationFriend() == null || getConversationFriend()!!.getPresence() == null)) {
			Log.i(TAG, "Presence status is  null")
			return ""
		}
		return getConversationFriend()!!.getPresence()!!.getPresenceNote(getContext())
	}

	override fun handleSaveBuddy() {
		// Adding a friend is refused when the user's own presence is offline or there is no active
		// network.
		val noNetwork = ownPresenceManager.presence.isStatusOffline()
		val offline = !networkStateReceiver.activeNetworkEvent.hasNetwork
		if (noNetwork || offline) {
			firePresenterEvent(ConvPresenter.Events.SHOW_TOAST,
				getString(R.string.tCantAddFriendWhileOfflineMsg))
		} else {
			val bundle = Bundle()
			// The edit screen opens in add mode with the participants string as FRIEND_KEY and the
			// address taken from it as the phone number.
			bundle.putString("FRIEND_KEY",imConversationData?.participants)
			bundle.putSerializable(FriendEditPresenter.SCREEN_MODE_KEY, FriendEditPresenter.ScreenMode.ACTION_ADD)
			bundle.putSerializable(FriendEditPresenter.PHONE_NUMBER, FriendUtils.getImAdressFromFriendKey( imConversationData?.participants))
			firePresenterEvent(Events.GO_TO_FRIEND_EDIT_SCREEN, bundle)
		}
	}

	override fun onCreate() {
		super.onCreate()

		// Observers
		genbandContactModule!!.observable.attachWeakObserver(mGenbandObserverAdapter)
	}

	override fun onDestroy() {
		super.onDestroy()

		// Observers
		genbandContactModule!!.observable.detachObserver(mGenbandObserverAdapter)
	}

	/**
	 * Events handled by GenbandConvScreen itself rather than by the base screen.
	 */
	enum class Events: IPresenterEventTypeEnum {
		GO_TO_FRIEND_EDIT_SCREEN
	}

}
