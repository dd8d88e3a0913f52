/*
 * Fetches the host conference configuration from the collaboration controller and saves edits
 * back, reporting each outcome through a presenter event. isWaiting is set while a request is
 * pending and cleared in both the success and failure callbacks. A successful fetch records the
 * account id of the configuration, and onDestroy uses it to remove that conference account after
 * disposing of any pending requests.
 */
package com.lanvino.voip.ui.main.settings.collaboration

import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.controller.collaboration.rx.entities.ConferenceConfig
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.Log
import io.reactivex.disposables.CompositeDisposable

/**
 * Loads and saves the settings of the user's own conference (PIN, moderation, overrun) through
 * the CollaborationController; the conference server account used for it goes with the presenter.
 */
class CollabSettingsPresenter : AbstractPresenter() {

    enum class Events : IPresenterEventTypeEnum {
        SETTINGS_LOAD_FAILED,
        SETTINGS_LOADED,
        SETTINGS_SAVED,
        SETTINGS_SAVE_FAILED
    }

    private val collaborationController: CollaborationController
        get() = BriaGraph.collaborationController

    val settings: Settings
        get() = BriaGraph.settings

    private val disposables = CompositeDisposable()

    /** A load or save is on its way. */
    var isWaiting = false
        /**
         * Only this presenter changes the flag; screens read it, for example to show progress.
         */
        private set

    /**
     * Stored only for the screen to read back; nothing in this presenter acts on it.
     */
    private var mShouldSavePin = false

    /**
     * -1 means no configuration has been fetched yet, so there is no account to remove.
     */
    private var accountId = -1

    fun setShouldSavePin(shouldSave: Boolean) {
        mShouldSavePin = shouldSave
    }

    fun shouldSavePin(): Boolean = mShouldSavePin

    fun fetchSettings() {
        // A second fetch while one is pending is ignored. saveSettings has no such guard.
        if (isWaiting) return
        isWaiting = true
        disposables.add(collaborationController.fetchHostConferenceConfig().subscribe({ config ->
            isWaiting = false
            // Remembered so onDestroy can remove the account this fetch brought in.
            accountId = config.accId
            firePresenterEvent(Events.SETTINGS_LOADED, config)
        }, { error ->
            isWaiting = false
            Log.e("Loading the conference settings failed", error)
            firePresenterEvent(Events.SETTINGS_LOAD_FAILED)
        }))
    }

    fun saveSettings(config: ConferenceConfig) {
        // Set before subscribing so a screen checking isWaiting during the save sees it as
        // pending.
        isWaiting = true
        disposables.add(collaborationController.setConferenceConfig(config).subscribe({
            isWaiting = false
            firePresenterEvent(Events.SETTINGS_SAVED)
        }, { error ->
            isWaiting = false
            Log.e("Saving the conference settings failed", error)
            firePresenterEvent(Events.SETTINGS_SAVE_FAILED)
        }))
    }

    override fun onDestroy() {
        // Disposed first so no callback fires events while the account is being removed.
        disposables.clear()
        // Only a successful fetch sets accountId, so after a failed or absent fetch nothing is
        // removed.
        if (accountId != -1) {
            collaborationController.removeVccsAccount(accountId)
        }
        super.onDestroy()
    }
}
