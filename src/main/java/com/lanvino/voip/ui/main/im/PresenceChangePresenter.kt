package com.lanvino.voip.ui.main.im

import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.presence.EPresenceStatus
import com.lanvino.common.controller.presence.OwnPresence
import com.lanvino.common.controller.presence.OwnPresenceManager
import com.lanvino.common.controller.presence.PresenceStatuses
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractKotlinPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Presenter of PresenceChangeScreen: the statuses the user may pick, the current own presence
 * (OwnPresenceManager) and the publication of a new one.
 */
class PresenceChangePresenter : AbstractKotlinPresenter() {

    enum class Events : IPresenterEventTypeEnum {
        PRESENCE_LIST_UPDATED,
        PRESENCE_UPDATED_IN_CONTROLLERS,
        TOAST,
        DND_DIALOG
    }

    /**
     * Whether the presence screen may be opened at all (drawer entry).
     */
    enum class EditingIsPossible {
        Yes,
        No_FeatureMissing,
        No_AcccountMissing
    }

    interface EditabilityDecider {
        /**
         * The IM side allows presence editing (checked on each call).
         */
        fun isEditEnabled(): Boolean

        /**
         * No_FeatureMissing when presence editing is off or neither status nor note may change,
         * No_AcccountMissing when no registered account carries presence, else Yes.
         */
        fun canChangeAnything(): EditingIsPossible {
            val settings = BriaGraph.settings
            if (!isEditEnabled()) return EditingIsPossible.No_FeatureMissing
            if (settings.getBool(ESetting.FeatureDisableStatusChange) && settings.getBool(ESetting.FeatureDisableMyStatusNote)) {
                return EditingIsPossible.No_FeatureMissing
            }
            return if (hasPresenceAccount()) EditingIsPossible.Yes else EditingIsPossible.No_AcccountMissing
        }
    }

    private val settings get() = BriaGraph.settings
    private val ownPresenceManager: OwnPresenceManager get() = BriaGraph.ownPresenceManager
    private val presenceStatuses = PresenceStatuses(BriaGraph.settings)

    private val ownPresenceObserver = object : OwnPresenceManager.IObserver {
        override fun onPresenceUpdate(presence: OwnPresence, previousPresence: OwnPresence) {
            post { firePresenterEvent(Events.PRESENCE_UPDATED_IN_CONTROLLERS) }
        }
    }

    private val customNoteVisible = MutableStateFlow(!BriaGraph.settings.getBool(ESetting.FeatureDisableMyStatusNote))

    /**
     * The statuses offered, in display order.
     */
    val list: List<EPresenceStatus>
        get() = presenceStatuses.list

    val isCustomNoteVisible: Flow<Boolean>
        get() = customNoteVisible

    val isPresenceEnabled: Boolean
        get() = settings.getBool(ESetting.ImPresence)

    val activePresence: OwnPresence
        get() = ownPresenceManager.presence

    fun canChangeStatus(): Boolean = !settings.getBool(ESetting.FeatureDisableStatusChange)

    override fun onSubscribe() {
        super.onSubscribe()
        customNoteVisible.value = !settings.getBool(ESetting.FeatureDisableMyStatusNote)
        ownPresenceManager.observable.attachWeakObserver(ownPresenceObserver)
        firePresenterEvent(Events.PRESENCE_LIST_UPDATED)
    }

    override fun onUnsubscribe() {
        ownPresenceManager.observable.detachObserver(ownPresenceObserver)
        super.onUnsubscribe()
    }

    /**
     * Keeps and publishes the presence the user chose. Without an account carrying presence the
     * user is told it cannot be changed; choosing Do Not Disturb shows its warning once.
     */
    fun publishPresence(presence: OwnPresence) {
        Log.d("publishPresence - $presence")
        if (!hasPresenceAccount()) {
            firePresenterEvent(Events.TOAST, getString(R.string.tPresenceCannotBeChanged))
            firePresenterEvent(Events.PRESENCE_UPDATED_IN_CONTROLLERS)
            return
        }
        val wasDnd = activePresence.status == EPresenceStatus.DoNotDisturb
        ownPresenceManager.updateAndSavePresence(presence)
        if (presence.status == EPresenceStatus.DoNotDisturb && !wasDnd) {
            firePresenterEvent(Events.DND_DIALOG)
        }
    }
}

/**
 * A registered XMPP account, or a registered SIP account with IM and presence on.
 */
internal fun hasPresenceAccount(): Boolean = BriaGraph.accounts.getAccounts().any {
    it.state == ERegistrationState.Registered &&
        (it.type == EAccountType.Xmpp || (it.type == EAccountType.Sip && it.getBool(EAccountSetting.IsIMPresence)))
}
