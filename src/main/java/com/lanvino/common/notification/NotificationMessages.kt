package com.lanvino.common.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationCompat.Action
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import androidx.core.graphics.drawable.IconCompat
import com.lanvino.common.R
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.contacts.buddy.Buddies
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.ConversationId.ChatRoomId
import com.lanvino.common.controller.im.ConversationId.OneOnOneId
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.getAccount
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.lanvino.common.controller.im.storiodb.entities.isTransfer
import com.lanvino.common.controller.im.util.ImHelper
import com.lanvino.common.controller.notifications.NotificationParams.ENotificationType
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.presence.EPresenceStatus
import com.lanvino.common.controller.presence.OwnPresence
import com.lanvino.common.controller.presence.OwnPresenceManager
import com.lanvino.common.controller.presence.OwnPresenceRepository
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.controller.settings.core.ISettingsOwnerObserver
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.javashims.JavaFunction1
import com.lanvino.common.messagingandpresence.UseCaseChatRoomNotificationDismissed
import com.lanvino.common.messagingandpresence.UseCaseMarkReadChatRoomFromNotification
import com.lanvino.common.messagingandpresence.UseCaseMarkReadOneOnOneConversationFromNotification
import com.lanvino.common.messagingandpresence.UseCaseOneOnOneConversationNotificationDismissed
import com.lanvino.common.messagingandpresence.UseCaseReplyToGroupChatFromNotification
import com.lanvino.common.messagingandpresence.UseCaseReplyToOneOnOneConversationFromNotification
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.push.fcm.FCMMarkAsReadHelper
import com.lanvino.common.push.fcm.FcmMessage
import com.lanvino.common.push.fcm.MessageToMarkAsRead
import com.lanvino.common.ui.Avatar
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uireusable.datatypes.ConversationListItemData
import com.lanvino.common.util.EmoticonUtils
import com.lanvino.common.util.Log
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import java.util.EnumSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class NotificationMessages(
    private val mAppContext: Context, private val mSettings: Settings, private val mNotificationManager: NotificationManagerCompat,
    notificationChannelGroups: NotificationChannelGroups,
    private val mOwnPresenceManager: OwnPresenceManager,
    private val mOwnPresenceRepository: OwnPresenceRepository,
    private val mImData: ImData,
    private val mBranding: Branding,
    private val mImExecutorService: Executor,
    private val mGetAvatarAndDisplayNameForNotifications: JavaFunction1<ImConversationData, AvatarAndDisplayNameForNotifications>,
    private val mUseCaseOneOnOneConversationNotificationDismissedIntentCreator: UseCaseOneOnOneConversationNotificationDismissed.IntentCreator,
    private val mUseCaseChatRoomNotificationDismissedIntentCreator: UseCaseChatRoomNotificationDismissed.IntentCreator,
    private val mUseCaseMarkReadChatRoomFromNotificationIntentCreator: UseCaseMarkReadChatRoomFromNotification.IntentCreator,
    private val mUseCaseMarkReadOneOnOneConvesationIntentCreator: UseCaseMarkReadOneOnOneConversationFromNotification.IntentCreator,
    private val mUseCaseReplyToGroupChatFromNotificationIntentCreator: UseCaseReplyToGroupChatFromNotification.IntentCreator,
    private val mUseCaseReplyToOneOnOneConversationFromNotificationIntentCreator: UseCaseReplyToOneOnOneConversationFromNotification.IntentCreator,
    private val mPhoneController: PhoneController,
    private val mBuddies: Buddies
) {

    private var mSnoozeRunnable: Runnable? = null
    private var mCurrentImNotificationMap: ConcurrentHashMap<Long, MutableList<MessageNotificationData>> = ConcurrentHashMap()
    private var mCurrentSmsNotificationMap: ConcurrentHashMap<Long, MutableList<MessageNotificationData>> = ConcurrentHashMap()
    private var mCurrentGroupChatNotificationMap: ConcurrentHashMap<Long, MutableList<MessageNotificationData>> = ConcurrentHashMap()

    // first: notificationId, second: list of messages ids
    private val mCurrentMessageIdsNotificationMap: ConcurrentHashMap<Int, ArrayList<Long>> = ConcurrentHashMap()
    private val mHandler = Handler(Looper.getMainLooper())
    private val mSelfPresenceUpdateObserver: OwnPresenceManager.IObserver =
        object : OwnPresenceManager.IObserver {
            override fun onPresenceUpdate(
                presence: OwnPresence,
                previousPresence: OwnPresence
            ) {
                val isDnD =
                    NotificationMessagesHelper.isPresenceStatusDnd(mOwnPresenceManager, mOwnPresenceRepository)
                if (previousPresence.status == EPresenceStatus.DoNotDisturb && !isDnD) {
                    Log.d("update unread notification after presence is changed from DND")
                    updateUnreadMessagesNotification()
                }
            }
        }
    private var mUnreadCount: Int = mImData.getNumberOfOneToOneUnreadMessages()
    private val mCompositeDisposable = CompositeDisposable()

    private val mSettingsObserver = ISettingsObserver { changedSettings ->
        if (changedSettings.contains(ESetting.ImPresence) && !mSettings.getBool(ESetting.ImPresence)) {
            clearMessagesFromCurrentMap(true)
            NotificationHelper.cancelNotifications(ENotificationType.UnreadIM, mNotificationManager)
        }

        if (changedSettings.contains(ESetting.Sms) && !mSettings.getBool(ESetting.Sms)) {
            clearMessagesFromCurrentMap(false)
            NotificationHelper.cancelNotifications(
                ENotificationType.UnreadSMS,
                mNotificationManager
            )
        }

        if (changedSettings.contains(ESetting.NotificationsIMEnabled)) {
            if (mSettings.getBool(ESetting.NotificationsIMEnabled)) {
                updateUnreadMessagesNotification()
            } else {
                mNotificationManager.cancel(ENotificationType.UnreadIM.ordinal)
            }
        }

        if (changedSettings.contains(ESetting.NotificationsSMSEnabled)) {
            if (mSettings.getBool(ESetting.NotificationsSMSEnabled)) {
                updateUnreadMessagesNotification()
            } else {
                mNotificationManager.cancel(ENotificationType.UnreadSMS.ordinal)
            }
        }
    }

    private val mSettingsOwnerObserver = ISettingsOwnerObserver {
        NotificationHelper.cancelNotifications(mNotificationManager)
        listenImDataObservables()
        setupNotification()
    }

    init {
        listenImDataObservables()

        mNotificationManager.deleteNotificationChannel("im_channel_id")
        mNotificationManager.deleteNotificationChannel("im_channel_id_updated")
        mNotificationManager.deleteNotificationChannel("im_summary_channel_id")

        // create silent notification channel
        val silentChannel = NotificationChannel(
            "silent_channel_id",
            mAppContext.getString(R.string.tSilentRingtone),
            NotificationManager.IMPORTANCE_LOW
        )

        mNotificationManager.createNotificationChannel(silentChannel)

        // create notification channel
        val updatedChannel = NotificationChannel(
            "im_channel_id_updated_updated",
            mAppContext.getString(R.string.tNotificationChannelSummaryMessagesTitle),
            NotificationManager.IMPORTANCE_HIGH
        )
        updatedChannel.enableVibration(true)
        updatedChannel.enableLights(true)
        val msgSoundPath =
            "android.resource://" + mAppContext.packageName + "/raw/im_sound"
        //Setting audio usage for the message sound.
        val defaultStream =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                AudioAttributes.USAGE_NOTIFICATION
            else
                AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(defaultStream).build()
        updatedChannel.setSound(Uri.parse(msgSoundPath), audioAttributes)
        updatedChannel.group = notificationChannelGroups.messaging.getGroupId()
        mNotificationManager.createNotificationChannel(updatedChannel)
        Log.v("Messages channel created with id: im_channel_id_updated_updated")

        mOwnPresenceManager.observable.attachWeakObserver(mSelfPresenceUpdateObserver)

        mSettings.attachWeakObserver(
            mSettingsObserver, EnumSet.of(
                ESetting.NotificationsEnabled, ESetting.ImPresence,
                ESetting.Sms,
                ESetting.NotificationsIMEnabled, ESetting.NotificationsSMSEnabled
            )
        )
        mSettings.attachWeakOwnerObserver(mSettingsOwnerObserver)
    }

    fun setupNotification() {
        updateUnreadMessagesNotification()
    }

    fun destroy() {
        mSettings.detachOwnerObserver(mSettingsOwnerObserver)
        mSettings.detachObserver(mSettingsObserver)

        mOwnPresenceManager.observable.detachObserver(mSelfPresenceUpdateObserver)
        if (mSnoozeRunnable != null)
            mHandler.removeCallbacks(mSnoozeRunnable!!)
        mCompositeDisposable.dispose()
    }

    fun handleAction(intent: Intent?) {
        if (intent == null || intent.action == null) {
            return
        }

        when (intent.action) {
            "NOTIFICATION_FCM_MARK_AS_READ" -> {
                val conversationId = intent.getLongExtra("NOTIFICATION_MARK_AS_READ_IM_CONVERSATION_ID", -1)
                val notificationId = intent.getIntExtra("NOTIFICATION_MARK_AS_READ_IM_NOTIFICATION_ID", -1)
                val messageText = intent.getStringExtra("NOTIFICATION_MARK_AS_READ_IM_MESSAGE_TEXT")
                val accountReceivedMessageId = intent.getStringExtra("NOTIFICATION_MARK_AS_READ_IM_ACCOUNT_RECEIVED_MESSAGE")
                val accountSentMessageId = intent.getStringExtra("NOTIFICATION_MARK_AS_READ_IM_ACCOUNT_SENT_MESSAGE")
                val accountSentTime = intent.getLongExtra("NOTIFICATION_MARK_AS_READ_IM_ACCOUNT_SENT_TIME", -1)

                if(conversationId != -1L && !accountReceivedMessageId.isNullOrEmpty() && !accountSentMessageId.isNullOrEmpty()) {

                    val messageToMarkAsRead = MessageToMarkAsRead(
                        messageText ?: "",
                        accountReceivedMessageId, accountSentMessageId, accountSentTime
                    )
                    FCMMarkAsReadHelper.addNewMessageToRead(messageToMarkAsRead)
                    mNotificationManager.cancel(notificationId)
                }
            }

            "NOTIFICATION_SNOOZE" -> {
                val notificationId = intent.getIntExtra(NOTIFICATION_SNOOZE_EXTRA, 0)
                val conversationId = intent.getLongExtra(NOTIFICATION_SNOOZE_IM_TEXT_EXTRA, 0)
                val isGroupChat = intent.getBooleanExtra(NOTIFICATION_SNOOZE_IS_GROUP_CHAT, false)
                if (!isGroupChat) {
                    snoozeOneOnOne(notificationId, conversationId)
                } else {
                    snoozeGroupChat(notificationId, conversationId)
                }
            }
        }
    }

    private fun listenImDataObservables() {

        mCompositeDisposable.clear()

        val dataChangedDisposable = mImData.trackAllOneOnOneChanges()
            .debounce(750, TimeUnit.MILLISECONDS, Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Log.d("dataChangedDisposable")
                updateUnreadMessagesNotification()
            }) {
                Log.e(it.message, it)
            }
        mCompositeDisposable.add(dataChangedDisposable)

        val groupChatDataChangedDisposable = mImData.chatRepo.trackAllChanges()
            .debounce(750, TimeUnit.MILLISECONDS, Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                Log.d("groupChatDataChangedDisposable")
                updateUnreadMessagesNotification()
            }) {
                Log.e(it.message, it)
            }
        mCompositeDisposable.add(groupChatDataChangedDisposable)
    }

    private fun updateUnreadMessagesNotification() {
        if (mSettings.getBool(ESetting.NotificationsEnabled) && (mSettings.getBool(
                ESetting.NotificationsIMEnabled
            ) || mSettings.getBool(ESetting.NotificationsSMSEnabled))
        ) {
            if (!mSettings.getBool(ESetting.NotificationsSMSEnabled)) {
                NotificationHelper.cancelNotifications(
                    ENotificationType.UnreadSMS,
                    mNotificationManager
                )
            }

            if (!mSettings.getBool(ESetting.NotificationsIMEnabled)) {
                NotificationHelper.cancelNotifications(
                    ENotificationType.UnreadIM,
                    mNotificationManager
                )
            }
            val getMessagesDisposable = mImData.getUnreadNotSwipedMessagesWithGroupChatSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map {
                    return@map Pair(
                        mapInstantMessagesDataWithUniqueData(it.oneOnOneMessages),
                        NotificationChatRoom.mapMessagesWithUniqueData(mImData, it.groupChatMessages, mAppContext)
                    )
                }
                .subscribe({ itPair ->
                    val oneOnOneMesssages = itPair.first
                    val groupChatMesssages = itPair.second

                    if (oneOnOneMesssages.isEmpty() && groupChatMesssages.isEmpty()) {
                        cancelNotifications()
                        mCurrentImNotificationMap.clear()
                    }

                    val isDnD = NotificationMessagesHelper.isPresenceStatusDnd(
                        mOwnPresenceManager, mOwnPresenceRepository
                    )
                    if (isDnD) {
                        Log.d("Do not disturb presence was set, don't post notification")
                        return@subscribe
                    }

                    Log.d("getOneOnOneMessagesDisposable")
                    rearrangeMessages(oneOnOneMesssages, groupChatMesssages)
                }) {
                    Log.e(it.message, it)
                }
            mCompositeDisposable.add(getMessagesDisposable)
        } else {
            cancelNotifications()
        }
    }

    private fun cancelNotifications() {
        NotificationHelper.cancelNotifications(ENotificationType.UnreadIM, mNotificationManager)
        NotificationHelper.cancelNotifications(ENotificationType.UnreadSMS, mNotificationManager)
    }

    private fun rearrangeMessages(
        oneOnOneMesssages: List<MessageNotificationData>,
        groupChatMesssages: List<MessageNotificationData>
    ) {
        val newImNotificationMap: HashMap<Long, MutableList<MessageNotificationData>> = hashMapOf()
        val newSmsNotificationMap: HashMap<Long, MutableList<MessageNotificationData>> = hashMapOf()
        val newGroupChatNotificationMap: HashMap<Long, MutableList<MessageNotificationData>> =
            hashMapOf()
        val smsTimesList = arrayListOf<Long>()
        val imTimesList = arrayListOf<Long>()

        for (messageData in oneOnOneMesssages) {
            val conversationData: ImConversationData = mImData.getConversationById(messageData.getConversationId()) ?: continue
            if (conversationData.isImType) {
                if (newImNotificationMap.containsKey(messageData.getConversationId())) {
                    val newList: MutableList<MessageNotificationData> =
                        newImNotificationMap[messageData.getConversationId()]!!
                    newList.add(messageData)
                } else {
                    val items: MutableList<MessageNotificationData> = arrayListOf(messageData)
                    newImNotificationMap[messageData.getConversationId()] = items
                }
                imTimesList.add(conversationData.modTime)
            } else if (conversationData.isSMSType) {
                if (newSmsNotificationMap.containsKey(messageData.getConversationId())) {
                    val newList: MutableList<MessageNotificationData> =
                        newSmsNotificationMap[messageData.getConversationId()]!!
                    newList.add(messageData)
                } else {
                    val items: MutableList<MessageNotificationData> = arrayListOf(messageData)
                    newSmsNotificationMap[messageData.getConversationId()] = items
                }
                smsTimesList.add(conversationData.modTime)
            }
        }

        for (messageData in groupChatMesssages) {
            val chatConversationData = mImData.chatRepo.getChatRoom(messageData.getConversationId()) ?: continue
            if (newGroupChatNotificationMap.containsKey(messageData.getConversationId())) {
                val newList: MutableList<MessageNotificationData> =
                    newGroupChatNotificationMap[messageData.getConversationId()]!!
                newList.add(messageData)
            } else {
                val items: MutableList<MessageNotificationData> = arrayListOf(messageData)
                newGroupChatNotificationMap[messageData.getConversationId()] = items
            }
        }

        val imMaps = checkCurrentNotifications(newImNotificationMap, mCurrentImNotificationMap)
        val smsMaps = checkCurrentNotifications(newSmsNotificationMap, mCurrentSmsNotificationMap)
        val groupChatMaps =
            checkCurrentNotifications(newGroupChatNotificationMap, mCurrentGroupChatNotificationMap)

        mCurrentImNotificationMap = ConcurrentHashMap(newImNotificationMap)
        mCurrentSmsNotificationMap = ConcurrentHashMap(newSmsNotificationMap)
        mCurrentGroupChatNotificationMap = ConcurrentHashMap(newGroupChatNotificationMap)

        removeDiff(imMaps.second)
        removeDiff(smsMaps.second)
        removeDiff(groupChatMaps.second)

        updateDiffNAndAbove(imMaps.first, false)
        updateDiffNAndAbove(smsMaps.first, false)
        updateDiffNAndAbove(groupChatMaps.first, true)


        createSummaries(smsMaps.first, smsTimesList)

        checkSummaries(
            newImNotificationMap, newSmsNotificationMap,
            newGroupChatNotificationMap
        )

        mUnreadCount = mImData.getNumberOfOneToOneUnreadMessages()
        Log.d("rearrangeMessages - mUnreadCount:" + mUnreadCount)
    }

    private fun removeDiff(diff: MutableMap<Long, MutableList<MessageNotificationData>>) {
        for (chatId in diff.keys) {
            cancelUnreadMessages(chatId)
            mCurrentMessageIdsNotificationMap.remove(NotificationHelper.generateChatRoomNotificationId(chatId))
        }
    }

    private fun updateDiffNAndAbove(diff: MutableMap<Long, MutableList<MessageNotificationData>>, isGroupChat: Boolean) {
        for (entry in diff.entries) {
            val conversationId = entry.key
            val messages = entry.value
            if (isGroupChat) {
                val chatConversationData = mImData.chatRepo.getChatRoom(conversationId) ?: continue
                processingGroupChatIM(
                    ConversationListItemData(mAppContext, chatConversationData),
                    messages
                )
            } else {
                val imConversationData = mImData.getConversationById(conversationId) ?: continue
                processingIMNAndAbove(
                    ConversationListItemData(mAppContext, imConversationData),
                    messages
                )
            }
        }
    }

    private fun checkCurrentNotifications(
        newMap: MutableMap<Long, MutableList<MessageNotificationData>>,
        currentMap: MutableMap<Long, MutableList<MessageNotificationData>>
    ): Pair<MutableMap<Long, MutableList<MessageNotificationData>>, MutableMap<Long, MutableList<MessageNotificationData>>> {
        val diffMap: MutableMap<Long, MutableList<MessageNotificationData>> = hashMapOf()
        val removeMap: MutableMap<Long, MutableList<MessageNotificationData>> = hashMapOf()
        Log.d("newMap size: " + newMap.size + ", currentMap size: " + currentMap.size)
        if (currentMap.isEmpty()) return Pair(newMap, HashMap())
        for (conversationId in newMap.keys) {
            if (currentMap.containsKey(conversationId)) {
                val newList = newMap[conversationId]?.let { ArrayList(it) }
                val currentList = currentMap[conversationId]?.let { ArrayList(it) }

                if (currentList != null && newList != null) {
                    if (!currentList.isEmpty() && !newList.isEmpty()) {
                        newList.removeAll(currentList)
                    }
                }

                if (newList != null && !newList.isEmpty()) {
                    diffMap[conversationId] = newMap[conversationId]!!
                }
            } else {
                diffMap[conversationId] = newMap[conversationId]!!
            }
        }
        for (conversationId in currentMap.keys) {
            if (!newMap.containsKey(conversationId)) {
                removeMap[conversationId] = currentMap[conversationId]!!
            }
        }

        Log.d("diffMap after diff: " + diffMap.size + ", removeMap size: " + removeMap.size)
        return Pair(diffMap, removeMap)
    }

    private fun checkSummaries(
        imMap: MutableMap<Long, MutableList<MessageNotificationData>>,
        smsMap: MutableMap<Long, MutableList<MessageNotificationData>>,
        groupChatMap: MutableMap<Long, MutableList<MessageNotificationData>>
    ) {
        if (imMap.isEmpty() && groupChatMap.isEmpty()) {
            NotificationHelper.cancelNotification(NotificationId.GROUP_SUMMARY_ID_IM, mNotificationManager)
        }

        if (smsMap.isEmpty()) {
            NotificationHelper.cancelNotification(NotificationId.GROUP_SUMMARY_ID_SMS, mNotificationManager)
        }
    }

    private fun createSummaries(
        diffSmsMap: MutableMap<Long, MutableList<MessageNotificationData>>,
        smsTimesList: ArrayList<Long>
    ) {
        if (diffSmsMap.isNotEmpty()) {
            val smsSummaryBuilder = createSummaryBuilder(
                NotificationId.GROUP_SUMMARY_ID_SMS,
                ENotificationType.UnreadSMS
            )
            smsSummaryBuilder.setWhen(Collections.max(smsTimesList))
            val smsNotification = smsSummaryBuilder.build()
            NotificationHelper.postNotification(
                NotificationId.GROUP_SUMMARY_ID_SMS,
                smsNotification,
                mNotificationManager
            )

            val notificationIds: MutableSet<Int>? =
                NotificationHelper.mActiveNotificationsMap[ENotificationType.UnreadIM]
            if (notificationIds == null) {
                NotificationHelper.mActiveNotificationsMap[ENotificationType.UnreadIM] = HashSet()
            }
            NotificationHelper.mActiveNotificationsMap[ENotificationType.UnreadIM]!!.add(NotificationId.GROUP_SUMMARY_ID_SMS)
        }
    }

    private fun processingIMNAndAbove(
        conversation: ConversationListItemData,
        listMsgNotificationData: List<MessageNotificationData>
    ) {
        if (mSettings.getBool(ESetting.NotificationsEnabled) && (mSettings.getBool(
                ESetting.NotificationsSMSEnabled
            ) || mSettings.getBool(ESetting.NotificationsIMEnabled))
        ) {
            if (!mSettings.getBool(ESetting.NotificationsSMSEnabled)) {
                NotificationHelper.cancelNotifications(
                    ENotificationType.UnreadSMS,
                    mNotificationManager
                )
            }

            if (!mSettings.getBool(ESetting.NotificationsIMEnabled)) {
                NotificationHelper.cancelNotifications(
                    ENotificationType.UnreadIM,
                    mNotificationManager
                )
            }
            val imConversationData = conversation.imConversationData!!
            val isImType = imConversationData.isImType
            if (listMsgNotificationData.isEmpty()) {
                NotificationHelper.cancelNotifications(
                    NotificationHelper.generateNotificationId(
                        imConversationData.id!!
                    ),
                    if (isImType)
                        ENotificationType.UnreadIM
                    else
                        ENotificationType.UnreadSMS, mNotificationManager
                )
                return
            }
            val notificationType = if (isImType)
                ENotificationType.UnreadIM
            else
                ENotificationType.UnreadSMS
            val action = if (isImType)
                "ACTION_UNREAD_IM"
            else
                "ACTION_UNREAD_SMS"
            var icon = if (isImType)
                R.drawable.ic_stat_notify_im
            else
                R.drawable.ic_stat_notify_sms
            var text = mAppContext.getString(
                (if (isImType)
                    R.string.tSingleUnreadIm
                else
                    R.string.tSingleUnreadSms)
            )
            val multText = mAppContext.getString(
                (if (isImType)
                    R.string.tMultipleUnreadIm
                else
                    R.string.tMultipleUnreadSms)
            )

            val avatarAndDisplayNameForNotifications: AvatarAndDisplayNameForNotifications =
                mGetAvatarAndDisplayNameForNotifications.apply(conversation.imConversationData)
            val contactIcon = getContactIcon(conversation.avatar)
            var conversationTitle: String? =
                NotificationHelper.generateNotificationId(imConversationData.id!!).let {
                    var displayName = avatarAndDisplayNameForNotifications.displayName
                    if (TextUtils.isEmpty(displayName))
                        displayName = mAppContext.getString(R.string.tUnknown)

                    showAccNameInNotification(imConversationData, displayName)
                }

            val avatarNotification = Avatar.of(conversation.imConversationData?.let {
                val account = getAccount(it, BriaGraph.accounts)
                if (account != null)
                    BriaGraph.xmppBuddies.getSelfInfoFor(account)?.avatarIcon
                else
                    null
            })
            val person = Person.Builder()
                .setName(mAppContext.getString(R.string.tYou))
                .setBot(false)
                .setImportant(true)
                .setIcon(getContactIcon(avatarNotification))
                .build()

            val sender = Person.Builder()
                .setName(conversationTitle)
                .setIcon(contactIcon)
                .setBot(false)
                .setImportant(true)
                .build()
            val style = NotificationCompat.MessagingStyle(person)
            val messagesIds = ArrayList<Long>()
            for (messageData in listMsgNotificationData) {
                val messageText: String = messageData.getText()

                val invitation = ImHelper.parseRoomInvite(messageData.getText())
                if (invitation != null) {
                    val message = NotificationCompat.MessagingStyle.Message(
                        mAppContext.getString(R.string.tJoinRoomInvitationTitle, invitation.second),
                        messageData.getTime(), sender
                    )
                    style.addMessage(message)
                } else if (messageText.startsWith("cp-file-share://")) {
                    val message = NotificationCompat.MessagingStyle.Message(
                        mAppContext.getString(R.string.tFileMessage),
                        messageData.getTime(), sender
                    )
                    style.addMessage(message)
                } else {
                    val text: String = EmoticonUtils.injectEmoticons(messageText)
                    val message: NotificationCompat.MessagingStyle.Message =
                        if (!messageData.getRemoteAddress().isNullOrEmpty()) {
                            NotificationCompat.MessagingStyle.Message(
                                text,
                                messageData.getTime(),
                                sender
                            )
                        } else {
                            NotificationCompat.MessagingStyle.Message(
                                text,
                                messageData.getTime(),
                                person
                            )
                        }
                    style.addMessage(message)
                }
                messagesIds.add(messageData.getId())
            }
            val notificationId =
                NotificationHelper.generateNotificationId(
                    imConversationData.id!!
                )
            mCurrentMessageIdsNotificationMap[notificationId] = messagesIds
            val messagesCount = mImData.getNumberOfUnreadMessagesForConversation(
                imConversationData.id!!
            )

            if (messagesCount != 1) {
                text = String.format(multText, messagesCount)
            }

            val conversationId: Long = imConversationData.id!!

            val lastAddedMessage = mImData.lastAddedMessage
            var channelId = "silent_channel_id"

            channelId = if (lastAddedMessage != null && lastAddedMessage.edited) {
                "silent_channel_id"
            } else {
                val lastRetractedMessage = mImData.getLastRetractedMessage()
                if (lastRetractedMessage != null && lastRetractedMessage.userDeleted) {
                    "silent_channel_id"
                } else {
                    "im_channel_id_updated_updated"
                }
            }

            val incomingCall = mPhoneController.getIncomingCall()

            var needSound = true

            if (incomingCall != null) {
                needSound = false
            }

            if (!needSound) {
                channelId = "silent_channel_id"
            }

            val builder = NotificationCompat.Builder(mAppContext, channelId)

            builder.setShowWhen(false)
            builder.setCategory(NotificationCompat.CATEGORY_MESSAGE)

            val intent =
                mUseCaseOneOnOneConversationNotificationDismissedIntentCreator.createBroadcastIntent(
                    OneOnOneId(conversationId)
                )
            builder.setDeleteIntent(
                PendingIntent.getBroadcast(
                    mAppContext.applicationContext,
                    notificationId, intent, PendingIntent.FLAG_IMMUTABLE
                )
            )

            builder.setWhen(imConversationData.modTime)

            builder.setAutoCancel(true)
            NotificationHelper.setLightsOn(builder, mSettings, mAppContext)
            builder.setContentTitle(avatarAndDisplayNameForNotifications.displayName)
            builder.setSmallIcon(icon)
            builder.setLargeIcon(avatarAndDisplayNameForNotifications.avatar)
            builder.setSubText(text)
            val openUnreadImIntent =
                Intent(mAppContext, ModuleClassFinder.getInstance().mainActivityClass)
                    .setAction(action)

            openUnreadImIntent.putExtra("UNREAD_IM_SMS_EXTRA_CONVERSATION_ID", conversationId)
            builder.setContentIntent(
                PendingIntent.getActivity(
                    mAppContext, notificationId,
                    openUnreadImIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )

            builder.setStyle(style)
            builder.setColor(mBranding.colorBrandTint.value)

            // reply action
            val replyToOneOnOneConversationFromNotificationIntent =
                mUseCaseReplyToOneOnOneConversationFromNotificationIntentCreator.createBroadcastIntent(
                    OneOnOneId(conversationId), notificationId
                )

            val replyTo = RemoteInput.Builder("REMOTE_INPUT_KEY")
                .setLabel(mAppContext.getString(R.string.tReplyLabel))
                .build()

            val pendingIntent =
                PendingIntent.getBroadcast(
                    mAppContext,
                    notificationId,
                    replyToOneOnOneConversationFromNotificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                )
            val replyAction =
                Action.Builder(
                    R.drawable.ic_reply,
                    mAppContext.getString(R.string.tReply),
                    pendingIntent
                )
                    .addRemoteInput(replyTo)
                    .setAllowGeneratedReplies(true)
                    .build()
            builder.addAction(replyAction)

            // mark as read action
            val intentMarkAsRead =
                mUseCaseMarkReadOneOnOneConvesationIntentCreator
                    .createBroadcastIntent(OneOnOneId(conversationId), notificationId)

            val markAsReadPendingIntent = PendingIntent.getBroadcast(
                mAppContext,
                notificationId,
                intentMarkAsRead,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val markAsReadAction = Action.Builder(
                R.drawable.ic_mark_as_read,
                mAppContext.getString(R.string.tMarkAsRead),
                markAsReadPendingIntent
            )
                .build()
            builder.addAction(markAsReadAction)

            // snooze action
            val snoozeButtonIntent =
                Intent(mAppContext, ModuleClassFinder.getInstance().serviceClass)
                    .setAction("NOTIFICATION_SNOOZE")
            snoozeButtonIntent.putExtra(NOTIFICATION_SNOOZE_EXTRA, notificationId)
            snoozeButtonIntent.putExtra(NOTIFICATION_SNOOZE_IM_TEXT_EXTRA, conversationId)
            snoozeButtonIntent.putExtra(NOTIFICATION_SNOOZE_IS_GROUP_CHAT, false)
            val snoozePendingIntent = PendingIntent.getService(
                mAppContext, notificationId, snoozeButtonIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val snoozeAction = Action.Builder(
                R.drawable.ic_snooze,
                mAppContext.getString(R.string.tSnooze),
                snoozePendingIntent
            )
                .build()
            builder.addAction(snoozeAction)

            if (notificationType == ENotificationType.UnreadIM) {
                builder.setGroup("NOTIFICATION_GROUP_IM")
            } else {
                builder.setGroup("NOTIFICATION_GROUP_SMS")
            }
            builder.setGroupSummary(false)

            val notification: Notification = builder.build()
            NotificationHelper.postNotification(notificationId, notification, mNotificationManager)
            NotificationHelper.addToActiveMap(notificationType, notificationId)
        } else {
            NotificationHelper.cancelNotifications(ENotificationType.UnreadIM, mNotificationManager)
            NotificationHelper.cancelNotifications(ENotificationType.UnreadSMS, mNotificationManager)
            return
        }
    }

    private fun showAccNameInNotification(
        imConversationData: ImConversationData,
        name: String
    ): String {
        val accType = imConversationData.participants!!.substring(
            0,
            imConversationData.participants!!.indexOf("|")
        )
        val account = BriaGraph.accounts.getAccount(
            AccountsFilter.USER_AT_DOMAIN(
                imConversationData.accountId,
                EAccountType.valueOfIgnoreCase(accType)
            )
        )
        if (account != null) {
            val conversationTitle = "$name (" + account.getStr(EAccountSetting.AccountName) + ")"
            Log.v("showAccNameInNotification: name: $conversationTitle")
            return conversationTitle
        }
        return name
    }

    private fun processingGroupChatIM(
        conversation: ConversationListItemData,
        listMsgNotificationData: List<MessageNotificationData>
    ) {
        val notificationType = ENotificationType.UnreadIM
        var text = mAppContext.getString(R.string.tSingleUnreadIm)
        val multText = mAppContext.getString(R.string.tMultipleUnreadIm)
        val notificationId: Int =
            NotificationHelper.generateNotificationId(conversation.chatRoom!!.id)

        if (listMsgNotificationData.size != 1) {
            text = String.format(multText, listMsgNotificationData.size)
        }

        val person = Person.Builder()
            .setName(mAppContext.getString(R.string.tYou))
            .setImportant(true)
            .build()

        val conversationTitle = conversation.chatRoom!!.members
            .getShortParticipantList(mAppContext)

        val style = NotificationCompat.MessagingStyle(person)
        style.setConversationTitle(conversationTitle)
        style.setGroupConversation(true)
        var senderName: String?
        val messagesIds = ArrayList<Long>()
        for (messageData in listMsgNotificationData.sortedBy { it.getTime() }) {

            val account = BriaGraph.findContactByNumber(messageData.getRemoteAddress())

            senderName = if (account == null) {
                if (!TextUtils.isEmpty(messageData.getRemoteAddress())) {
                    val newBuddyKey = BuddyKeyUtils.getNewBuddyKey(
                        EAccountType.Xmpp,
                        conversation.chatRoom!!.accountId,
                        messageData.getRemoteAddress()
                    )
                    val xmppBuddy = mBuddies.getBuddyByNewKey(newBuddyKey)
                    xmppBuddy?.formattedNames?.nameForDisplay ?: ImpsUtils.removeDomainFromAddress(
                        messageData.getRemoteAddress()
                    )
                } else {
                    null
                }
            } else {
                account.displayName
            }

            if (TextUtils.isEmpty(senderName)) {
                senderName = if (messageData.isLocal()) {
                    conversationTitle
                } else {
                    mAppContext.getString(R.string.tUnknown)
                }
            }


            val contact =
                Person.Builder().setName(senderName).setImportant(true).build()

            val text: String = if (messageData.getText().startsWith("cp-file-share://"))
                mAppContext.getString(R.string.tFileMessage)
            else
                EmoticonUtils.injectEmoticons(messageData.getText())
            val message = NotificationCompat.MessagingStyle.Message(
                text,
                messageData.getTime(), contact
            )
            style.addMessage(message)
            messagesIds.add(messageData.getId())
        }
        mCurrentMessageIdsNotificationMap[notificationId] = messagesIds
        if (style.messages.size == 0) return

        val conversationId: Long = conversation.chatRoom!!.id

        var channelId = "silent_channel_id"

        val lastMessageStatus = listMsgNotificationData.last().isEdited

        channelId = if (mPhoneController.getIncomingCall() != null || lastMessageStatus) {
            "silent_channel_id"
        } else {
            val lastRetractedGroupMessage = mImData.chatRepo.lastRetractedGroupMessage
            if (lastRetractedGroupMessage != null && lastRetractedGroupMessage.isUserDeleted) {
                "silent_channel_id"
            } else {
                "im_channel_id_updated_updated"
            }
        }

        val builder = NotificationCompat.Builder(mAppContext, channelId)
        builder.setShowWhen(false)
        builder.setCategory(NotificationCompat.CATEGORY_MESSAGE)

        val list = arrayListOf(ChatRoomId(conversation.chatRoom!!.id))
        val intent =
            mUseCaseChatRoomNotificationDismissedIntentCreator
                .createBroadcastIntent(
                    list
                )
        builder.setDeleteIntent(
            PendingIntent.getBroadcast(
                mAppContext.applicationContext,
                notificationId, intent, PendingIntent.FLAG_IMMUTABLE
            )
        )

        builder.setWhen(conversation.chatRoom!!.modTime)

        builder.setAutoCancel(true)
        NotificationHelper.setLightsOn(builder, mSettings, mAppContext)

        builder.setSmallIcon(R.drawable.ic_stat_notify_im)
        builder.setLargeIcon(
            BitmapFactory.decodeResource(
                mAppContext.resources,
                com.lanvino.common.R.drawable.icon_group_disabled
            )
        )
        builder.setSubText(text)
        val openUnreadImIntent =
            Intent(mAppContext, ModuleClassFinder.getInstance().mainActivityClass)
                .setAction("ACTION_SHOW_CHAT_ROOM")

        openUnreadImIntent.putExtra("SHOW_CHAT_ROOM_EXTRA_ID", conversationId)
        openUnreadImIntent.putExtra(
            "SHOW_CHAT_ROOM_EXTRA_IS_IT_GROUP_CHAT",
            conversation.chatRoom!!.isGroupChat
        )
        builder.setContentIntent(
            PendingIntent.getActivity(
                mAppContext, notificationId,
                openUnreadImIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )

        builder.setStyle(style)
        builder.setColor(Coloring.decodeColor(mSettings.getStr(ESetting.ColorBrandTint)))

        // reply action
        val replyToGroupChatFromNotificationIntent =
            mUseCaseReplyToGroupChatFromNotificationIntentCreator.createBroadcastIntent(
                ChatRoomId(conversationId), notificationId
            )

        val replyTo = RemoteInput.Builder("REMOTE_INPUT_KEY")
            .setLabel(mAppContext.getString(R.string.tReplyLabel))
            .build()

        val pendingIntent = PendingIntent.getBroadcast(
            mAppContext, notificationId, replyToGroupChatFromNotificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        val replyAction =
            Action.Builder(
                R.drawable.ic_reply,
                mAppContext.getString(R.string.tReply),
                pendingIntent
            )
                .addRemoteInput(replyTo)
                .setAllowGeneratedReplies(true)
                .build()

        builder.addAction(replyAction)

        // mark as read action
        val markReadChatRoomFromNotificationIntent =
            mUseCaseMarkReadChatRoomFromNotificationIntentCreator
                .createBroadcastIntent(ChatRoomId(conversationId), notificationId)

        val markAsReadPendingIntent = PendingIntent.getBroadcast(
            mAppContext,
            notificationId,
            markReadChatRoomFromNotificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val markAsReadAction =
            Action.Builder(
                R.drawable.ic_mark_as_read,
                mAppContext.getString(R.string.tMarkAsRead),
                markAsReadPendingIntent
            )
                .build()
        builder.addAction(markAsReadAction)

        // snooze action
        val snoozeButtonIntent =
            Intent(mAppContext, ModuleClassFinder.getInstance().serviceClass)
                .setAction("NOTIFICATION_SNOOZE")
        snoozeButtonIntent.putExtra(NOTIFICATION_SNOOZE_EXTRA, notificationId)
        snoozeButtonIntent.putExtra(NOTIFICATION_SNOOZE_IM_TEXT_EXTRA, conversationId)
        snoozeButtonIntent.putExtra(NOTIFICATION_SNOOZE_IS_GROUP_CHAT, true)
        val snoozePendingIntent = PendingIntent.getService(
            mAppContext, notificationId, snoozeButtonIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val snoozeAction = Action.Builder(
            R.drawable.ic_snooze,
            mAppContext.getString(R.string.tSnooze),
            snoozePendingIntent
        )
            .build()
        builder.addAction(snoozeAction)

        builder.setGroup("NOTIFICATION_GROUP_IM")
        builder.setGroupSummary(false)

        val notification = builder.build()
        NotificationHelper.postNotification(notificationId, notification, mNotificationManager)
        NotificationHelper.addToActiveMap(notificationType, notificationId)
    }

    private fun createSummaryBuilder(
        notificationID: Int, type: ENotificationType?
    ): NotificationCompat.Builder {
        val channelId: String =
            if (mPhoneController.getIncomingCall() != null)
                "silent_channel_id"
            else
                "im_channel_id_updated_updated"
        val builder = NotificationCompat.Builder(mAppContext, channelId)

        builder
            .setColor(mBranding.colorBrandTint.value)
            .setContentTitle(mAppContext.getString(R.string.app_name))
            .setGroupSummary(true)
            .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)

        val intent = Intent(mAppContext, ModuleClassFinder.getInstance().mainActivityClass)

        when (type) {
            ENotificationType.UnreadIM -> {
                intent.setAction("ACTION_UNREAD_IM")
                builder
                    .setSmallIcon(R.drawable.ic_stat_notify_im)
                    .setGroup("NOTIFICATION_GROUP_IM")
            }

            ENotificationType.UnreadSMS -> {
                intent.setAction("ACTION_UNREAD_SMS")
                builder
                    .setSmallIcon(R.drawable.ic_stat_notify_sms)
                    .setGroup("NOTIFICATION_GROUP_SMS")
            }

            else -> {
                type?.let { Log.e("notification type: " + type.name) }
                throw IllegalStateException("notification type should be set")
            }
        }

        builder.setContentIntent(
            PendingIntent.getActivity(
                mAppContext, notificationID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
        return builder
    }

    private fun snoozeOneOnOne(notificationID: Int, conversationId: Long) {
        mImExecutorService.execute {
            val imConversationData = mImData.getConversationById(conversationId) ?: return@execute
            if (imConversationData.isImType) {
                NotificationHelper.cancelNotifications(
                    notificationID,
                    ENotificationType.UnreadIM, mNotificationManager
                )
                if (NotificationHelper.mActiveNotificationsMap[ENotificationType.UnreadIM] != null
                    && NotificationHelper.mActiveNotificationsMap[ENotificationType.UnreadIM]!!.size <= 1
                ) {
                    //Last one, cancel summary
                    NotificationHelper.cancelNotifications(
                        NotificationId.GROUP_SUMMARY_ID_IM,
                        ENotificationType.UnreadIM, mNotificationManager
                    )
                    if (NotificationHelper.mActiveNotificationsMap[ENotificationType.UnreadIM] != null) {
                        NotificationHelper.mActiveNotificationsMap[ENotificationType.UnreadIM]!!.remove(
                            NotificationId.GROUP_SUMMARY_ID_IM
                        )
                    }
                }
            } else {
                NotificationHelper.cancelNotifications(
                    notificationID,
                    ENotificationType.UnreadSMS,
                    mNotificationManager
                )
                if (NotificationHelper.mActiveNotificationsMap[ENotificationType.UnreadSMS] != null
                    && NotificationHelper.mActiveNotificationsMap[ENotificationType.UnreadSMS]!!.size <= 1
                ) {
                    //Last one, cancel summary
                    NotificationHelper.cancelNotifications(
                        NotificationId.GROUP_SUMMARY_ID_SMS,
                        ENotificationType.UnreadSMS, mNotificationManager
                    )
                    if (NotificationHelper.mActiveNotificationsMap[ENotificationType.UnreadSMS] != null) {
                        NotificationHelper.mActiveNotificationsMap[ENotificationType.UnreadSMS]!!.remove(
                            NotificationId.GROUP_SUMMARY_ID_SMS
                        )
                    }
                }
            }

            mSnoozeRunnable = Runnable {

                val imConversationData =
                    mImData.getConversationById(conversationId) ?: return@Runnable

                val conversation = ConversationListItemData(
                    mAppContext,
                    imConversationData
                )
                val imMessages =
                    mapInstantMessagesDataWithUniqueData(
                        mImData.getUnreadMessagesForConversation(
                            conversationId
                        )
                    )

                if (imMessages.isEmpty())
                    return@Runnable

                mImExecutorService.execute {
                    processingIMNAndAbove(conversation, imMessages)
                    if (!imConversationData.isSMSType) {
                        if (NotificationHelper.mActiveNotificationsMap[ENotificationType.UnreadIM] != null) {
                            val notificationIDs: MutableSet<Int>? =
                                NotificationHelper.mActiveNotificationsMap[ENotificationType.UnreadIM]
                            if (notificationIDs != null && !notificationIDs.contains(NotificationId.GROUP_SUMMARY_ID_IM) && notificationIDs.size >= 1) {
                                val imSummaryBuilder = createSummaryBuilder(
                                    NotificationId.GROUP_SUMMARY_ID_IM,
                                    ENotificationType.UnreadIM
                                )
                                imSummaryBuilder.setWhen(imConversationData.modTime)
                                val imNotification = imSummaryBuilder.build()
                                NotificationHelper.postNotification(
                                    NotificationId.GROUP_SUMMARY_ID_IM,
                                    imNotification,
                                    mNotificationManager
                                )
                                notificationIDs.add(NotificationId.GROUP_SUMMARY_ID_IM)
                            }
                        }
                    } else {
                        if (NotificationHelper.mActiveNotificationsMap[ENotificationType.UnreadSMS] != null) {
                            val notificationIDs: MutableSet<Int>? =
                                NotificationHelper.mActiveNotificationsMap[ENotificationType.UnreadSMS]
                            if (notificationIDs != null && !notificationIDs.contains(NotificationId.GROUP_SUMMARY_ID_SMS) && notificationIDs.size >= 1) {
                                val summaryBuilder = createSummaryBuilder(
                                    NotificationId.GROUP_SUMMARY_ID_SMS,
                                    ENotificationType.UnreadSMS
                                )
                                summaryBuilder.setWhen(imConversationData.modTime)

                                val smsNotification =
                                    summaryBuilder.build()
                                NotificationHelper.postNotification(
                                    NotificationId.GROUP_SUMMARY_ID_SMS,
                                    smsNotification,
                                    mNotificationManager
                                )
                                notificationIDs.add(NotificationId.GROUP_SUMMARY_ID_SMS)
                            }
                        }
                    }
                }
            }
            mHandler.postDelayed(mSnoozeRunnable!!, (mSettings.getInt(ESetting.NotificationsSnoozeTime) * 1000).toLong())
        }
    }

    private fun snoozeGroupChat(notificationID: Int, conversationId: Long) {
        mImExecutorService.execute {
            val imConversationData =
                mImData.chatRepo.getChatRoom(conversationId) ?: return@execute

            NotificationHelper.cancelNotifications(
                notificationID,
                ENotificationType.UnreadIM, mNotificationManager
            )

            if (NotificationHelper.mActiveNotificationsMap[ENotificationType.UnreadIM] != null
                && NotificationHelper.mActiveNotificationsMap[ENotificationType.UnreadIM]!!.size <= 1
            ) {
                //Last one, cancel summary
                NotificationHelper.cancelNotifications(
                    NotificationId.GROUP_SUMMARY_ID_IM,
                    ENotificationType.UnreadIM, mNotificationManager
                )
                if (NotificationHelper.mActiveNotificationsMap[ENotificationType.UnreadIM] != null) {
                    NotificationHelper.mActiveNotificationsMap[ENotificationType.UnreadIM]!!.remove(
                        NotificationId.GROUP_SUMMARY_ID_IM
                    )
                }
            }

            mSnoozeRunnable = Runnable {

                val chatData = mImData.chatRepo.getChatRoom(conversationId) ?: return@Runnable
                val conversation = ConversationListItemData(
                    mAppContext,
                    chatData
                )
                val imMessages =
                    mapInstantMessagesDataWithUniqueData(
                        mImData.getUnreadMessagesForConversation(
                            conversationId
                        )
                    )

                if (imMessages.isEmpty())
                    return@Runnable

                processingGroupChatIM(conversation, imMessages)
                if (NotificationHelper.mActiveNotificationsMap[ENotificationType.UnreadIM] != null) {
                    val notificationIDs: MutableSet<Int>? =
                        NotificationHelper.mActiveNotificationsMap[ENotificationType.UnreadIM]
                    if (notificationIDs != null && !notificationIDs.contains(NotificationId.GROUP_SUMMARY_ID_IM) && notificationIDs.size >= 1) {
                        val imSummaryBuilder = createSummaryBuilder(
                            NotificationId.GROUP_SUMMARY_ID_IM,
                            ENotificationType.UnreadIM
                        )
                        imSummaryBuilder.setWhen(chatData.modTime)
                        val imNotification = imSummaryBuilder.build()
                        NotificationHelper.postNotification(
                            NotificationId.GROUP_SUMMARY_ID_IM,
                            imNotification,
                            mNotificationManager
                        )
                        notificationIDs.add(NotificationId.GROUP_SUMMARY_ID_IM)
                    }
                }
            }
            mHandler.postDelayed(mSnoozeRunnable!!, (mSettings.getInt(ESetting.NotificationsSnoozeTime) * 1000).toLong())
        }
    }

    private fun clearMessagesFromCurrentMap(isIM: Boolean) {
        mImExecutorService.execute {
            val it: MutableIterator<MutableMap.MutableEntry<Long, MutableList<MessageNotificationData>>> =
                mCurrentImNotificationMap.entries.iterator()
            while (it.hasNext()) {
                val key: Long = it.next().key
                val conversation: ImConversationData = mImData.getConversationById(key) ?: continue

                if (isIM && conversation.isImType || !isIM && conversation.isSMSType) {
                    it.remove()
                }
            }
        }
    }

    private fun getNotificationId(chatId: Long): Int {
        // create unique notification id because every conversation in groupedNotification should has create notification
        return NotificationHelper.generateNotificationId(chatId)
    }

    private fun cancelUnreadMessages(conversationId: Long) {
        val conversation = mImData.getConversationById(conversationId)
        if (conversation != null) {
            val id = getNotificationId(conversation.id!!)
            NotificationHelper.cancelNotification(id, mNotificationManager)
            if (NotificationHelper.mActiveNotificationsMap[ENotificationType.UnreadIM] != null) {
                NotificationHelper.mActiveNotificationsMap[ENotificationType.UnreadIM]!!.remove(id)
            }
            if (NotificationHelper.mActiveNotificationsMap[ENotificationType.UnreadSMS] != null) {
                NotificationHelper.mActiveNotificationsMap[ENotificationType.UnreadSMS]!!.remove(id)
            }
        }
    }

    fun forceNotifications() {
        updateUnreadMessagesNotification()
    }

    fun forceImNotifications(msgList: List<MessageNotificationData>, conversationId: Long) {
        val imConversationData = mImData.getConversationById(conversationId)
            ?: return
        val conversation = ConversationListItemData(
            mAppContext,
            imConversationData
        )
        processingIMNAndAbove(conversation, msgList)
    }

    private fun getContactIcon(avatar: Avatar): IconCompat? {
        val bitmap = NotificationHelper.getBitmap(avatar)
        return bitmap?.let { IconCompat.createWithBitmap(NotificationHelper.prepareCirclePhoto(it, mAppContext)) }
    }

    companion object {
        private const val NOTIFICATION_SNOOZE_EXTRA = "NOTIFICATION_SNOOZE_EXTRA"
        private const val NOTIFICATION_SNOOZE_IM_TEXT_EXTRA = "NOTIFICATION_SNOOZE_IM_TEXT_EXTRA"
        private const val NOTIFICATION_SNOOZE_IS_GROUP_CHAT = "NOTIFICATION_SNOOZE_IS_GROUP_CHAT"

        fun mapInstantMessagesDataWithUniqueData(instantMessageDataList: List<InstantMessageData>): MutableList<MessageNotificationData> {
            val list = ArrayList<MessageNotificationData>()
            val fcmMessages: List<FcmMessage> = BriaGraph.imData.messagesReceivedTroughFcm

            instantMessageDataList.forEach { instantMessageData ->

                var isMessageAlreadyProcessed = false
                fcmMessages.forEach {
                    val remoteAddress = it.messageSender

                    val matchedMessage: String =
                        if (remoteAddress.contains("/")) {
                            remoteAddress.substringBefore("/")
                        } else {
                            remoteAddress
                        }

                    if (it.message == instantMessageData.message &&
                        matchedMessage == instantMessageData.getRemoteAddress()) {
                        isMessageAlreadyProcessed = true
                    }
                }

                if (!instantMessageData.isTransfer && !isMessageAlreadyProcessed) {
                    val messageNotificationData = MessageNotificationData(
                        instantMessageData.id,
                        false,
                        instantMessageData.message
                    )
                    messageNotificationData.setConversationId(instantMessageData.conversationId)
                    messageNotificationData.setTime(instantMessageData.getModTime())
                    messageNotificationData.setRemoteAddress(instantMessageData.getRemoteAddress())
                    messageNotificationData.setStatus(instantMessageData.getStatus())
                    list.add(messageNotificationData)
                }
            }
            return list
        }

    }
}
