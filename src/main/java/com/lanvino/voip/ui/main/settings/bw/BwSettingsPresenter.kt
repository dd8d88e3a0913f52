/*
 * Backs the BroadWorks settings list by answering, per GUI element, whether its row shows, what
 * summary text it has and which screen a tap opens. All three answers come from the BroadWorks
 * module's feature objects: a null feature hides its row and gives it no summary. In onCreate the
 * presenter subscribes to the module's service and error streams and fires a refresh on the main
 * thread for each event, so the list is rebuilt as server data arrives; onDestroy drops that
 * subscription. Nothing is saved from here: each feature is edited on its own screen.
 */
package com.lanvino.voip.ui.main.settings.bw

import com.lanvino.common.controller.broadworks.BroadworksModule
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EGuiVisibility
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.controller.settings.gui.EGuiElement
import com.lanvino.common.controller.settings.gui.IGuiElement
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.settings.AbstractPreferencePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

/**
 * The BroadWorks settings page: one row per hosted-PBX feature, each summarised from what the
 * BroadWorks module last read from the XSI server. A feature the server did not report is hidden,
 * since its screen has nothing to edit.
 */
class BwSettingsPresenter : AbstractPreferencePresenter() {

    /**
     * Event the screen receives, with the error text as its data, to show a long message.
     */
    enum class Events : IPresenterEventTypeEnum {
        SHOW_MESSAGE_LONG
    }

    /**
     * Read anew from the graph on each access and may be null; every use below treats null as "no
     * BroadWorks".
     */
    private val broadworksModule: BroadworksModule?
        get() = BriaGraph.getBroadWorksModule()

    private val settings: Settings
        get() = BriaGraph.getSettings()

    /**
     * Holds the event subscription made in onCreate so onDestroy can dispose of it.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate() {
        super.onCreate()
        // With no module there is no subscription and no error message, and every summary below is
        // null.
        broadworksModule?.let { module ->
            // The server's answers arrive after the page is shown: every service or error event
            // redraws the rows.
            module.getBwServiceEventPublisher().mergeWith(module.getBwErrorEventPublisher())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { firePresenterEvent(AbstractPreferencePresenter.Events.REFRESH) }
                .addTo(disposables)
            // Checked only once, at creation, so an error already pending when the page opens is
            // reported; errors arriving later only cause a refresh.
            if (module.isNewError()) {
                firePresenterEvent(Events.SHOW_MESSAGE_LONG, module.getErrorDataStringAndMarkAsShown())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops REFRESH events from firing after the presenter is gone.
        disposables.clear()
    }

    /**
     * No setting change triggers a recalculation of visibilities; they change only when the rows
     * are rebuilt.
     */
    override fun getSettingsThatInfluenceVisibilities(): Set<Any> = emptySet()

    /**
     * Combines the module's data with the brand's visibility table.
     */
    override fun getVisibilities(): Map<EGuiElement, EGuiVisibility> {
        val branded = BriaGraph.getGuiVisibilityStore().getGuiVisibilities()
        val module = broadworksModule
        // The global screen, account and enterprise-calls rows are always loaded; every other row
        // is loaded only when its feature object exists, and with no module at all those are
        // false.
        val loaded = mapOf(
            EGuiElement.BroadworksGlobalScreen to true,
            EGuiElement.BroadworksAccount to true,
            EGuiElement.BroadworksEnterpriseCalls to true,
            EGuiElement.BroadworksAnywhere to (module?.broadWorksAnywhere != null),
            EGuiElement.BroadworksCallForwardAlways to (module?.callForwardingAlways != null),
            EGuiElement.BroadworksCallForwardBusy to (module?.callForwardingBusy != null),
            EGuiElement.BroadworksCallForwardNoAnswer to (module?.callForwardingNoAnswer != null),
            EGuiElement.BroadworksDoNotDisturb to (module?.dnd != null),
            EGuiElement.BroadworksRemoteOffice to (module?.remoteOffice != null),
            EGuiElement.BroadworksSimultaneousRing to (module?.simultaneousRingPersonal != null),
        )
        // A loaded row keeps the brand's visibility, or Enabled when the brand has no entry for
        // it; an unloaded one is Hidden whatever the brand says. For example, with remoteOffice
        // null, BroadworksRemoteOffice becomes Hidden even if branded Enabled.
        return loaded.mapValues { (element, isLoaded) ->
            if (isLoaded) branded[element] ?: EGuiVisibility.Enabled else EGuiVisibility.Hidden
        }
    }

    /**
     * Empty because the rows are read live from the module in getStringValue.
     */
    override fun prepareData() {}

    override fun saveData() {}

    /** The summary line of a feature row. */
    public override fun getStringValue(ge: IGuiElement): String? {
        // No module means no summary for any row.
        val module = broadworksModule ?: return null
        return when (ge) {
            EGuiElement.BroadworksAccount -> module.getBWAccountName()
            // Enterprise calls is the only summary read from the local settings rather than the
            // module.
            EGuiElement.BroadworksEnterpriseCalls -> onOff(settings.getBool(ESetting.BroadWorksEnterpriseCall))
            EGuiElement.BroadworksAnywhere -> module.broadWorksAnywhere?.let { onOff(it.isAlertAllLocationsForClickToDialCalls) }
            // Forwarding rows show the target number while active and the off text otherwise.
            EGuiElement.BroadworksCallForwardAlways -> module.callForwardingAlways?.let { number(it.isActive, it.forwardToPhoneNumber) }
            EGuiElement.BroadworksCallForwardBusy -> module.callForwardingBusy?.let { number(it.isActive, it.forwardToPhoneNumber) }
            EGuiElement.BroadworksCallForwardNoAnswer -> module.callForwardingNoAnswer?.let { number(it.isActive, it.forwardToPhoneNumber) }
            EGuiElement.BroadworksDoNotDisturb -> module.dnd?.let { onOff(it.isActive) }
            EGuiElement.BroadworksRemoteOffice -> module.remoteOffice?.let { number(it.isActive, it.remoteOfficeNumber) }
            EGuiElement.BroadworksSimultaneousRing -> module.simultaneousRingPersonal?.let { onOff(it.isActive) }
            else -> null
        }
    }

    /**
     * No row on this page is a switch, so the value is always false.
     */
    override fun getBoolValue(ge: IGuiElement): Boolean = false

    /** The screen a feature row opens. */
    fun getFeatureScreen(ge: IGuiElement): IScreenEnum? = when (ge) {
        EGuiElement.BroadworksAccount -> EMainScreenList.BW_ACCOUNT_SCREEN
        EGuiElement.BroadworksEnterpriseCalls -> EMainScreenList.BW_ENTERPRISE_CALLS_SCREEN
        EGuiElement.BroadworksAnywhere -> EMainScreenList.BW_ANYWHERE_SCREEN
        EGuiElement.BroadworksCallForwardAlways -> EMainScreenList.BW_ALWAYS_SCREEN
        EGuiElement.BroadworksCallForwardBusy -> EMainScreenList.BW_BUSY_SCREEN
        EGuiElement.BroadworksCallForwardNoAnswer -> EMainScreenList.BW_NO_ANSWER_SCREEN
        EGuiElement.BroadworksDoNotDisturb -> EMainScreenList.BW_DND_SCREEN
        EGuiElement.BroadworksRemoteOffice -> EMainScreenList.BW_REMOTE_SCREEN
        EGuiElement.BroadworksSimultaneousRing -> EMainScreenList.BW_SIMULTANEOUS_RING_SCREEN
        else -> null
    }

    private fun onOff(on: Boolean) = getString(if (on) R.string.tBwOn else R.string.tBwOff)

    /**
     * For example, active with number "5551234" shows "5551234"; active with a null number shows
     * an empty string; inactive shows the off text whatever the number is.
     */
    private fun number(active: Boolean, number: String?) = if (active) number ?: "" else getString(R.string.tBwOff)
}
