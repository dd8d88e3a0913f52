/*
 * Shows the push-to-talk channel list as a screen with its own toolbar menu. Most channel
 * behaviour is delegated to a PttChannelsWidget, which is built in onCreate and started in
 * onStart. onStart also keeps the menu in step with the app state. It does this by combining
 * menuUpdateStateFlow with flows from the presenter and from pttChannelsUi, so each item's
 * visibility or state is applied again whenever the menu is rebuilt. Menu clicks either navigate
 * through the coordinator, open a hosted dialog by id, or call the mute service directly.
 */
package com.lanvino.voip.ui.main.pttonly

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractKotlinScreen
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.util.Utils
import com.lanvino.voip.R
import com.lanvino.voip.databinding.PttOnlyChannelsBinding
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.ptt.PttChannelsWidget
import kotlinx.coroutines.flow.combine

class PttOnlyChannelsScreen : AbstractKotlinScreen<PttOnlyChannelsPresenter, PttOnlyChannelsBinding>() {
    /**
     * Dialog ids passed to showDialog and matched again in createDialog; they must stay distinct
     * from each other.
     */
    private val PTT_MUTE = 1
    private val AUDIO_CHOOSER_DIALOG = 2

    override fun getPresenterClass(): Class<PttOnlyChannelsPresenter> {
        return PttOnlyChannelsPresenter::class.java
    }
    /**
     * Read from BriaGraph on every access rather than stored, so it always reflects the graph's
     * current instance.
     */
    private val pttChannelsUi get() = BriaGraph.pttChannelsUi
    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): PttOnlyChannelsBinding {
        return PttOnlyChannelsBinding.inflate(inflater)
    }
    override fun getTitle(): String {
        return getString(R.string.tPushToTalk)
    }
    override fun onPresenterEvent(event: PresenterEvent) {
    }
    /**
     * Wraps the chosen screen in a ScreenHolderDialog and forwards the caller's extras to it; any
     * other id is left to the superclass.
     */
    override fun createDialog(which: Int, extras: Bundle?): Dialog? {
        return if (which == PTT_MUTE) {
            ScreenHolderDialog.builder(activity)
                .screen(EMainScreenList.PTT_MUTE_OPTIONS)
                .style(8)
                .bundle(extras)
                .build()
        }
        else if (which == AUDIO_CHOOSER_DIALOG) {
            ScreenHolderDialog.builder(activity)
                .screen(EMainScreenList.PTT_AUDIO_DEVICE_CHOICE)
                .style(8)
                .bundle(extras)
                .build()
        }
        else super.createDialog(which, extras)
    }
    override fun getMenuId(): Int {
        return R.menu.ptt_only_menu
    }
    /**
     * Every branch falls through to the superclass, so its return value decides whether the click
     * counts as handled.
     */
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        when(menuItem.itemId) {
            R.id.mi_ptt_settings -> {
                coordinator.flow().goTo(EMainScreenList.PTT_ONLY_PREFERENCE)
            }
            R.id.mi_ptt_only_mute_ptt -> {
                showDialog(PTT_MUTE)
            }
            R.id.mi_ptt_only_unmute_ptt -> {
                // Unmuting acts at once with no dialog, whereas muting first opens the mute
                // options.
                BriaGraph.pttMute.unmute() }
            R.id.mi_ptt_only_advance_settings -> {
                coordinator.flow().goTo(EMainScreenList.PTT_ONLY_ADVANCED_SETTINGS_SCREEN)
            }
            R.id.mi_ptt_only_audio_options -> {
                showDialog(AUDIO_CHOOSER_DIALOG)
            }
            R.id.mi_ptt_only_hda -> {
                coordinator.flow().goTo(EMainScreenList.PTT_ONLY_HELP_DESK)
            }
            R.id.mi_ptt_only_about -> {
                coordinator.flow().goTo(EMainScreenList.PTT_ONLY_ABOUT_SCREEN)
            }
            R.id.mi_ptt_only_help -> {
                val helpOnline = Utils.getHelpUrl(activity, BriaGraph.settings)

                // A null or empty help URL makes this item do nothing.
                if (!TextUtils.isEmpty(helpOnline)) {
                    val extras = Bundle()
                    extras.putString("WEB_VIEW_URL", helpOnline)
                    extras.putString("WEB_VIEW_TITLE", getString(R.string.tHelp))
                    // The web view's parent is set to this screen before navigating, with the URL
                    // and title carried in the extras.
                    EMainScreenList.WEBVIEW.setParent(EMainScreenList.PTT_ONLY_CHANNELS)
                    coordinator.flow(extras).goTo(EMainScreenList.WEBVIEW)
                }
            }
        }
        return super.onMenuItemClick(menuItem)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The widget needs the presenter's permission helper, so it is built here after
        // super.onCreate; onStart relies on it already existing.
        pttChannelsWidget = PttChannelsWidget(
            getString = BriaGraph::getString,
            activity = activity,
            showPopupMenu = ::showPopupMenu,
            permissionHelper = presenter.permissionHelper,
            pttConversations = BriaGraph.pttConversations,
            permissionChecker = BriaGraph.permissionChecker,
            pushToTalk = BriaGraph.pushToTalk,
            pttService = BriaGraph.pttService,
            pttChannels = BriaGraph.pttChannels,
            pttChannelsUi = BriaGraph.pttChannelsUi,
            ainaPttVoiceResponderAdapter = BriaGraph.ainaAdapter,
            pttMute = BriaGraph.pttMute,
        )
        pttChannelsWidget.onCreate(mLayout)
    }
    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)

        // combine only emits after both flows have produced a value, and it emits again on either
        // one, so a menu rebuild reapplies the last known visibility.
        combine(menuUpdateStateFlow, presenter.muteVisible) { _, muteVisible ->
            muteVisible
        }.collectOnStart { muteVisible ->
            toolbar!!.menu.findItem(R.id.mi_ptt_only_mute_ptt)?.setVisible(muteVisible)
        }

        combine(menuUpdateStateFlow, presenter.unMuteVisible) { _, unMuteVisible ->
            unMuteVisible
        }.collectOnStart { unMuteVisible ->
            toolbar!!.menu.findItem(R.id.mi_ptt_only_unmute_ptt)?.setVisible(unMuteVisible)
        }

        // These flags are plain presenter properties, read afresh on each menu update rather than
        // observed.
        menuUpdateStateFlow.collectOnStart { _ ->
            toolbar!!.menu.findItem(R.id.mi_ptt_only_help)?.setVisible(presenter.helpVisible)
            toolbar!!.menu.findItem(R.id.mi_ptt_only_hda)?.setVisible(presenter.hdaVisible)
        }
        // The widget collects in the same start/stop scope, so its work ends when the screen
        // stops.
        pttChannelsWidget.onStart(startStopScope)

        combine(
            menuUpdateStateFlow,
            pttChannelsUi.enableAllChannelsMenuItem) { _, enableAllChannels ->
            enableAllChannels
        }.collectOnStart { enableAllChannels ->
            mToolbar.menu.findItem(R.id.mi_ptt_enable_all_channels)?.let {
                // The emitted value sets the menu item's state itself, so the screen holds no
                // logic for enabling or disabling all channels.
                enableAllChannels.applyTo(it)
            }
        }

        combine(
            menuUpdateStateFlow,
            pttChannelsUi.disableAllChannelsMenuItem) { _, disableAllChannels ->
            disableAllChannels
        }.collectOnStart { disableAllChannels ->
            mToolbar.menu.findItem(R.id.mi_ptt_disable_all_channels)?.let {
                disableAllChannels.applyTo(it)
            }
        }

        // The click handler is attached again on each start; if the menu has no such item, nothing
        // is attached.
        mToolbar.menu.findItem(R.id.mi_ptt_restore_defaults)?.onClick {
            pttChannelsWidget.restoreDefaults()
        }
    }

    /**
     * Accessing this before onCreate runs throws UninitializedPropertyAccessException.
     */
    private lateinit var pttChannelsWidget: PttChannelsWidget
    override fun getToolbarNavigationAction(): AbstractScreen.ToolbarNavigationAction {
        return AbstractScreen.ToolbarNavigationAction.Menu
    }
}
