/*
 * Drives the push-to-talk channels panel: it finds the panel's views, then keeps their visibility
 * and content in step with state flows from the push-to-talk, channel, mute and service objects.
 * onCreate must run before onStart, because onStart writes to the lateinit views that onCreate
 * assigns. onStart merges the source flows into booleans or a DefaultChannelDescriptor and passes
 * each one to collectOnStart with the caller's scope, and each collector writes to one or two
 * views. Taps on the default channel, the pinned tiles and the all-channels tiles all go through
 * openPttChannel, which gathers any missing runtime permissions before it opens the conversation
 * dialog.
 */
package com.lanvino.voip.ui.main.ptt

import android.graphics.Rect
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.kotlin.collectOnStart
import com.lanvino.common.modules.android.toastLong
import com.lanvino.common.permission.Permission
import com.lanvino.common.permission.PermissionChecker
import com.lanvino.common.permission.showLocationSourceSettings
import com.lanvino.common.permission.showManageOverlayPermissionActivity
import com.lanvino.common.pushtotalk.PttChannel
import com.lanvino.common.pushtotalk.PttChannels
import com.lanvino.common.pushtotalk.PttChannelsUi
import com.lanvino.common.pushtotalk.PttConnectionStatus
import com.lanvino.common.pushtotalk.PttConversations
import com.lanvino.common.pushtotalk.PttMute
import com.lanvino.common.pushtotalk.PttService
import com.lanvino.common.pushtotalk.PushToTalk
import com.lanvino.common.pushtotalk.aina.AinaPttVoiceResponderAdapter
import com.lanvino.common.pushtotalk.aina.AinaPttVoiceResponderAdapter.DeviceIsPaired.No
import com.lanvino.common.pushtotalk.aina.AinaPttVoiceResponderAdapter.DeviceIsPaired.PermissionMissing
import com.lanvino.common.pushtotalk.aina.AinaPttVoiceResponderAdapter.DeviceIsPaired.Yes
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.onLongClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.common.uiframework.presenters.AbstractPresenterPermissionHelper
import com.lanvino.common.uireusable.onMenuItemClickWithCatch
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.contacts.PttAllChannelsAdapter
import com.lanvino.voip.ui.main.contacts.PttPinnedChannelsAdapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * Holds no channel state of its own: every panel decision is recomputed from the injected flows
 * and checkers whenever they emit.
 */
class PttChannelsWidget(
    private val getString: (Int) -> String,
    private val activity: AbstractActivity,
    private val showPopupMenu: (PopupMenu) -> Unit,
    private val permissionHelper: AbstractPresenterPermissionHelper,
    private val pttConversations: PttConversations,
    private val permissionChecker: PermissionChecker,
    private val pushToTalk: PushToTalk,
    private val pttService: PttService,
    private val pttChannels: PttChannels,
    private val pttChannelsUi: PttChannelsUi,
    private val ainaPttVoiceResponderAdapter: AinaPttVoiceResponderAdapter,
    private val pttMute: PttMute
) {
    /**
     * These lateinit views are assigned only in onCreate, so any read before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pttConnectionStatusText: TextView
    /**
     * Built when the widget is constructed, but it needs its image view from onCreate and its
     * scope from onStart before it can show anything.
     */
    private val pttConnectionStatus = PttConnectionStatus(getString, pushToTalk, pttService)
    private lateinit var btnMissingDrawOverOverAppsPermission: View
    private lateinit var btnLocationServicesNotRunning: View
    private lateinit var pttIsMuted: View
    private lateinit var noChannelsAreAvailable: View
    private lateinit var allChannelsDisabled: View

    private lateinit var defaultChannel: View
    private lateinit var defaultChannelDefined: View
    private lateinit var defaultChannelId: TextView
    private lateinit var defaultChannelLabel: TextView
    private lateinit var defaultChannelLock: ImageView
    private lateinit var tapToSetDefaultChannelNote: TextView

    private lateinit var recyclerPinnedChannels: RecyclerView
    private lateinit var recyclerAllChannels: RecyclerView
    private lateinit var pinnedChannelLabel: TextView

    /**
     * Both adapters receive ::openPttChannel, so tapping a tile runs the same permission gathering
     * as tapping the default channel.
     */
    private val pinnedChannelsAdapter = PttPinnedChannelsAdapter(::openPttChannel, pttChannels)
    private val allChannelsAdapter = PttAllChannelsAdapter(showPopupMenu, ::openPttChannel, pttChannels)

    /**
     * One emission carries everything the default-channel area needs, so the note, panel, text,
     * background and lock are all updated together from a single combined state.
     */
    data class DefaultChannelDescriptor(
        val tapToSetDefaultChannelPanelVisible: Boolean,
        val defaultChannelPanelVisible: Boolean,
        val defaultChannelPanelText: String,
        @ColorRes val defaultChannelPanelBackgroundColor: Int,
        val lockVisible: Boolean
    )

    /**
     * Resolves every view under pttContainer once, wires the click handlers and attaches the two
     * adapters.
     */
    fun onCreate(pttContainer: View) {
        pttConnectionStatusText = pttContainer.findViewById(R.id.ptt_channels_connection_status)
        pttConnectionStatus.onCreate(pttContainer.findViewById(R.id.ptt_connection_status_image))

        btnMissingDrawOverOverAppsPermission = pttContainer.findViewById<View>(R.id.ptt_channels_missing_draw_over_other_apps_permission).also {
            it.onClick {
                showManageOverlayPermissionActivity(activity, 5)
            }
        }

        btnLocationServicesNotRunning = pttContainer.findViewById<View>(R.id.ptt_channels_location_services_not_running).also {
            it.onClick {
                activity.showLocationSourceSettings(18)
            }
        }

        pttIsMuted = pttContainer.findViewById(R.id.ptt_is_muted)
        noChannelsAreAvailable = pttContainer.findViewById(R.id.ptt_channels_no_channels_available)
        allChannelsDisabled = pttContainer.findViewById(R.id.ptt_channels_all_channels_disabled)

        defaultChannel = pttContainer.findViewById(R.id.ptt_channels_default_channel)

        // A short tap opens the default channel and a long press shows its enable or disable menu;
        // both handlers read pttChannels.defaultChannel at the moment of the tap.
        defaultChannelDefined = defaultChannel.findViewById<View>(R.id.ptt_default_channel_defined).also {
            it.onClick {
                handleDefaultChannelClicked()
            }
            it.onLongClick {
                handleDefaultChannelLongClicked()
            }
        }

        defaultChannelId = defaultChannelDefined.findViewById(R.id.ptt_channel_id)
        defaultChannelLabel = defaultChannelDefined.findViewById(R.id.ptt_channel_label)
        defaultChannelLock = defaultChannelDefined.findViewById(R.id.ptt_default_channel_locked)

        tapToSetDefaultChannelNote = defaultChannel.findViewById(R.id.ptt_tap_to_set_default)

        recyclerPinnedChannels = pttContainer.findViewById<RecyclerView>(R.id.ptt_channels_pinned_channels).also {
            it.adapter = pinnedChannelsAdapter
        }

        recyclerAllChannels = pttContainer.findViewById<RecyclerView>(R.id.ptt_channels_all_channels).also {
            it.adapter = allChannelsAdapter
            // The 16 dp gap is converted to pixels for the current display; spanCount is used only
            // for the decoration's offset arithmetic, not to set the grid's column count.
            val spacing = AndroidUtils.convertDpsToPixels(pttContainer.context, 16).toInt()
            val spanCount = 2
            it.addItemDecoration(GridSpacingItemDecoration(spanCount, spacing))
        }

        pinnedChannelLabel = pttContainer.findViewById(R.id.ptt_channels_pinned_label)

        // Initial state from canDrawOverlays alone; once onStart runs,
        // btnMissingPermissionIsVisible also requires the call-heads flag before the button is
        // shown.
        setVisible(btnMissingDrawOverOverAppsPermission, !permissionChecker.specialPermissions.canDrawOverlays())
    }

    fun onStart(startStopScope: CoroutineScope) {
        // debounce(20) passes on a status only after 20 ms with no newer one, so a quick run of
        // changes yields just the last; the text becomes the content description as label, space,
        // status.
        collectOnStart(
            pttService.serviceStatusStateFlow
                .debounce(20)
                .map {
                    val status = getString(it.status.stringRes)
                    getString(R.string.tPttConnectionStatus) + " " + status
                },
            startStopScope
        ) {
            pttConnectionStatusText.contentDescription = it
        }

        // Hands the same scope to the status indicator and both adapters, so their collection runs
        // alongside the collectors below.
        pttConnectionStatus.onStart(startStopScope)
        pinnedChannelsAdapter.onStart(startStopScope)
        allChannelsAdapter.onStart(startStopScope)

        collectOnStart(
            noChannelsAreAvailableInfoPanelVisible, startStopScope
        ) {
            setVisible(noChannelsAreAvailable, it)
        }

        collectOnStart(
            pttChannelsUi.allChannelsDisabledInfoPanelVisible, startStopScope
        ) {
            setVisible(allChannelsDisabled, it)
        }

        collectOnStart(
            pttIsMutedPanelVisible, startStopScope
        ) {
            setVisible(pttIsMuted, it)
        }

        collectOnStart(
            btnMissingPermissionIsVisible, startStopScope
        ) {
            Log.d("PttChannelsWidget", "btnMissingPermissionIsVisible: $it")
            setVisible(btnMissingDrawOverOverAppsPermission, it)
        }

        // Set once for each onStart rather than collected from a flow, so a change in location
        // services or pairing shows only when onStart runs again.
        setVisible(btnLocationServicesNotRunning, btnLocationServicesNotRunningVisible)

        collectOnStart(
            defaultChannelDescriptor, startStopScope
        ) { defaultChannelDescriptor: DefaultChannelDescriptor ->
            setVisible(tapToSetDefaultChannelNote, defaultChannelDescriptor.tapToSetDefaultChannelPanelVisible)
            // The note and the defined panel follow the descriptor's two flags, which
            // defaultChannelDescriptor never sets to true at the same time.
            setVisible(defaultChannelDefined, defaultChannelDescriptor.defaultChannelPanelVisible)
            // The descriptor holds a color resource id, which context.getColor turns into an
            // actual color before it is applied.
            defaultChannelDefined.setBackgroundColor(
                defaultChannelDefined.context.getColor(
                    defaultChannelDescriptor.defaultChannelPanelBackgroundColor
                )
            )
            // The channel name goes into the id view; defaultChannelLabel is found in onCreate but
            // not written here.
            defaultChannelId.text = defaultChannelDescriptor.defaultChannelPanelText
            setVisible(defaultChannelLock, defaultChannelDescriptor.lockVisible)
        }

        collectOnStart(
            pinnedChannelsListVisible, startStopScope
        ) { pinnedChannelsListVisible ->
            setVisible(pinnedChannelLabel, pinnedChannelsListVisible)
            setVisible(recyclerPinnedChannels, pinnedChannelsListVisible)
        }

        collectOnStart(
            allChannelsRecyclerVisible, startStopScope
        ) { allChannelsRecyclerVisible ->
            setVisible(recyclerAllChannels, allChannelsRecyclerVisible)
        }
    }

    /**
     * Each read of this getter builds a new flow. combine emits nothing until both sources have
     * emitted, and the seed flow emits once and then completes, after which combine keeps reusing
     * its last value. canDrawOverlays is read at combine time, so a permission granted while the
     * flag stays the same shows only on the next flag emission or the next onStart.
     */
    private val btnMissingPermissionIsVisible
        get() = combine(
            // Single seed value so the overlay permission is re-evaluated whenever the call-heads flag changes
            flow {
                emit(0)
                delay(1000)
            },
            pushToTalk.pttCallHeadsAllowedStateFlow
        ) { _, enabled ->
            enabled && !permissionChecker.specialPermissions.canDrawOverlays()
        }
            .distinctUntilChanged()
            .onEach { Log.d("PttChannelsWidget", "btnMissingPermissionIsVisible: $it") }

    /**
     * True only when the implementation needs location permissions, location services are off, and
     * pairing is Yes or cannot be checked (PermissionMissing); a device that is not paired (No)
     * hides the button.
     */
    private val btnLocationServicesNotRunningVisible
        get() =
            ainaPttVoiceResponderAdapter.implementationNeedsLocationPermissions
                    && !permissionChecker.specialPermissions.locationServicesEnabled
                    && when (ainaPttVoiceResponderAdapter.deviceIsPaired()) {
                        PermissionMissing -> true
                        No -> false
                        Yes -> true
                    }

    private fun handleDefaultChannelClicked() {
        // The !! throws if no default channel is set; the defined panel that triggers this handler
        // is shown only while defaultChannelStateFlow has a value.
        val defaultChannel = pttChannels.defaultChannel!!
        // A disabled default channel gets a long toast and an early return, so openPttChannel and
        // its permission request never run for it.
        if (!defaultChannel.enabled) {
            activity.toastLong(activity.getString(R.string.tPttChannelIsDisabled))
            Log.d("PttChannelsWidget", "Tapped on disabled channel.")
            return
        }
        openPttChannel(defaultChannel)
    }

    /**
     * Builds a fresh popup on every long press and returns true to the onLongClick wrapper.
     */
    private fun handleDefaultChannelLongClicked(): Boolean {
        val popup = PopupMenu(defaultChannelDefined.context, defaultChannelDefined)
        popup.inflate(R.menu.ptt_default_channel_menu)

        val menuItems = popup.menu
        val defaultChannel = pttChannels.defaultChannel!!
        val enableChannel = menuItems.findItem(R.id.ptt_enable_channel)
        val disableChannel = menuItems.findItem(R.id.ptt_disable_channel)
        // Enable is offered only for a disabled channel that is not locked; whether Disable
        // appears is decided by PttChannelsUi.canDisableChannel.
        enableChannel.isVisible = !(defaultChannel.enabledLocked) && !defaultChannel.enabled
        disableChannel.isVisible = PttChannelsUi.canDisableChannel(defaultChannel)

        popup.onMenuItemClickWithCatch {
            when (it.itemId) {
                // Both items call the same toggle, and their visibility rules decide which one is
                // offered for the channel's current state.
                R.id.ptt_enable_channel -> pttChannels.toggleEnabledState(defaultChannel)
                R.id.ptt_disable_channel -> pttChannels.toggleEnabledState(defaultChannel)
            }
        }

        showPopupMenu(popup)

        return true
    }

    /**
     * Gathers missing permission codes and an explanation text, then hands both to the permission
     * helper. For example, with the microphone granted, a paired device, an implementation that
     * needs location, and fine location missing, the set becomes {fine, coarse} and the text is a
     * line separator followed by the location description.
     */
    private fun openPttChannel(channel: PttChannel) {
        var permissionsRequired = emptySet<String>()
        var requestingPermissionsReason = ""

        if (!permissionChecker.recordAudio) {
            // The set plus operator returns a new set and drops duplicate codes.
            permissionsRequired = permissionsRequired + Permission.RecordAudio.code
            requestingPermissionsReason += getString(R.string.tPermissionMicrophone)
        }

        // Bluetooth-related permissions are considered only when pairing is Yes or cannot be
        // determined; No adds nothing.
        when (ainaPttVoiceResponderAdapter.deviceIsPaired()) {
            No -> Unit
            PermissionMissing, Yes -> {
                if (ainaPttVoiceResponderAdapter.implementationNeedsLocationPermissions) {
                    if (!permissionChecker.accessCoarseLocation || !permissionChecker.accessFineLocation) {
                        permissionsRequired = permissionsRequired + listOf(
                            Permission.AccessFineLocation.code,
                            Permission.AccessCoarseLocation.code
                        )
                        requestingPermissionsReason += System.lineSeparator()
                        requestingPermissionsReason += getString(R.string.tLocationPermissionDescriptionBT)
                    }
                }
                // BLUETOOTH_CONNECT and BLUETOOTH_SCAN are runtime permissions only from Android
                // 12 (API 31, S), so older devices skip this check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ainaPttVoiceResponderAdapter.implementationNeedsBluetoothScanPermission) {
                        // If either permission is missing, both are requested together.
                        if (!permissionChecker.bluetoothConnect || !permissionChecker.bluetoothScan) {
                            permissionsRequired = permissionsRequired + listOf(
                                Permission.BluetoothConnect.code,
                                Permission.BluetoothScan.code
                            )
                            requestingPermissionsReason += System.lineSeparator()
                            requestingPermissionsReason += getString(R.string.tBluetoothScanPermissionDescription)
                        }
                    }
                }
            }
        }

        // Both callbacks open the conversation dialog for the channel, so it opens whichever one
        // the helper invokes; with an empty set nothing needs to be requested.
        permissionHelper.executeDependingOnMultiplePermissions(
            permissionsRequired,
            { pttConversations.openDialogForChannel(channel) },
            { pttConversations.openDialogForChannel(channel) },
            301,
            requestingPermissionsReason)
    }

    /**
     * Delegates directly; the panel then updates through the channel flows that onStart is
     * collecting.
     */
    fun restoreDefaults() {
        pttChannels.restoreDefaults()
    }

    /**
     * The note and the defined panel both need channels switched on and a non-empty list, and
     * differ only in whether a default exists, so at most one is true. Example: channels on, three
     * channels, no default gives the note visible, the panel hidden, empty text, the disabled
     * background and no lock.
     */
    val defaultChannelDescriptor
        get() =
            combine(
                pushToTalk.areChannelsEnabledStateFlow,
                pttChannels.defaultChannelStateFlow,
                pttChannels.allChannelsStateFlow
            ) { pushToTalkChannelsOn,
                defaultChannelStateFlow,
                allChannelsStateFlow ->
                val tapToSetDefaultChannelPanelVisible = pushToTalkChannelsOn
                        && allChannelsStateFlow.any()
                        && !defaultChannelStateFlow.hasValue
                val defaultChannelPanelVisible = pushToTalkChannelsOn
                        && allChannelsStateFlow.any()
                        && defaultChannelStateFlow.hasValue
                DefaultChannelDescriptor(
                    tapToSetDefaultChannelPanelVisible = tapToSetDefaultChannelPanelVisible,
                    defaultChannelPanelVisible = defaultChannelPanelVisible,
                    defaultChannelPanelText = defaultChannelStateFlow.asNullable()?.name.orEmpty(),
                    defaultChannelPanelBackgroundColor =
                    if (defaultChannelStateFlow.asNullable()?.enabled == true) R.color.ptt_channel_default_background
                    else R.color.ptt_tile_background_disabled,
                    lockVisible = defaultChannelStateFlow.asNullable()?.defaultLocked ?: false
                )
            }

    /**
     * True only when channels are switched on and the list is empty; with channels off, the panel
     * stays hidden even with no channels.
     */
    val noChannelsAreAvailableInfoPanelVisible
        get() =
            combine(
                pushToTalk.areChannelsEnabledStateFlow,
                pttChannels.allChannelsStateFlow
            ) { pushToTalkChannelsEnabledState,
                allChannelsStateFlow ->
                pushToTalkChannelsEnabledState
                        && allChannelsStateFlow.isEmpty()
            }

    /**
     * Depends on isEnabledStateFlow, not the channels flag, so the muted panel can appear while
     * channels are off.
     */
    val pttIsMutedPanelVisible
        get() =
            combine(
                pushToTalk.isEnabledStateFlow,
                pttMute.isMutedStateFlow
            ) { pttEnabledStateFlow,
                pttIsMutedStateFlow ->
                pttEnabledStateFlow
                        && pttIsMutedStateFlow
            }

    /**
     * The pinned label and list share this flag, so the label never shows without the list.
     */
    val pinnedChannelsListVisible
        get() =
            combine(
                pushToTalk.areChannelsEnabledStateFlow,
                pttChannels.pinnedChannelsStateFlow
            ) { pttChannelsEnabledState,
                pttChannelsPinnedFlow ->
                pttChannelsEnabledState
                        && pttChannelsPinnedFlow.isNotEmpty()
            }


    /**
     * Hidden whenever channels are off, even if channels exist, and the no-channels panel covers
     * the empty case.
     */
    val allChannelsRecyclerVisible
        get() =
            combine(
                pushToTalk.areChannelsEnabledStateFlow,
                pttChannels.allChannelsStateFlow
            ) { pttChannelsEnabledState,
                allChannelsListFlow ->
                pttChannelsEnabledState
                        && allChannelsListFlow.isNotEmpty()
            }

    /**
     * Splits spacing so that every gap between columns equals spacing and the outer edges get
     * none. With spanCount 2 and spacing 48 px, column 0 gets left 0 and right 24, column 1 gets
     * left 24 and right 0, giving a 48 px gutter.
     */
    private class GridSpacingItemDecoration(private val spanCount: Int, private val spacing: Int) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            // Assumes each item takes one span and items fill rows left to right, so the adapter
            // position alone gives the column.
            val column = position % spanCount

            // The integer arithmetic makes the right offset of column c plus the left offset of
            // column c+1 add up to spacing.
            outRect.left = spacing * column / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount

            // Positions below spanCount fill the first row, which gets no top offset; every later
            // row is pushed down by spacing.
            if (position >= spanCount) {
                outRect.top = spacing
            }
        }
    }
}
