/*
 * Connects push-to-talk state and settings to one of three Aina button responders and routes the
 * button's events back into PTT conversations. The init block subscribes to session changes to set
 * the LED colour. It also subscribes to the combined PTT-enabled flag and provisioned
 * implementation to choose, start or stop a responder, and to permission grants to pass them on.
 * All of these share the `implementation` field, so LED colours and permission grants are dropped
 * while no responder has been chosen. Button sets reported through the shared observer go either
 * to the emergency callback or to hold and disengage handling.
 */
package com.lanvino.common.pushtotalk.aina

import android.Manifest
import android.os.Build

import com.lanvino.common.analytics.FirebaseEventsExecutor
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.android.SystemServices
import com.lanvino.common.permission.PermissionChecker
import com.lanvino.common.permission.PermissionsObservable
import com.lanvino.common.pushtotalk.PttConversations
import com.lanvino.common.pushtotalk.PttDebug
import com.lanvino.common.pushtotalk.PushToTalk
import com.lanvino.common.pushtotalk.getAinaLedColor
import com.lanvino.common.util.Log
import com.lanvino.common.util.rx.IntSettingStateFlow

import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.rx2.asObservable

/**
 * This class facilitates interaction between the rest of the codebase and the actual Aina button.
 */
class AinaPttVoiceResponderAdapter(
    scope: CoroutineScope,
    private val settings: Settings,
    private val systemServices: SystemServices,
    private val permissionChecker: PermissionChecker,
    private val ainaPttVoiceResponderBespokeLe: AinaPttVoiceResponderBespokeLe,
    private val ainaPttVoiceResponderSpp: AinaPttVoiceResponderSpp,
    private val ainaPttVoiceResponderRxLe: AinaPttVoiceResponderRxLe,
    pushToTalk: PushToTalk,
    private val pttConversations: PttConversations,
    private val pttDebug: PttDebug,
    permissionsObservable: PermissionsObservable,
    private val handleEmergencyButton: () -> Unit,
) {
    /**
     * Result of deviceIsPaired; PermissionMissing occurs only on Android 12 (S) or later when
     * BLUETOOTH_CONNECT is not granted.
     */
    enum class DeviceIsPaired {
        PermissionMissing, No, Yes
    }

    /**
     * Exposes the provisioned implementation integer as a flow, so changing the setting can switch
     * responders without recreating this object.
     */
    private val ainaImplementationStateFlow =
        IntSettingStateFlow(
            scope, settings, ESetting.PttAinaImplementation
        )
    /**
     * A single observer is handed to whichever responder is started, so events from every
     * implementation take the same path.
     */
    private val ainaPttVoiceResponderObserver = object : IAinaPttVoiceResponder.IObserver {
        override fun buttonsPressedChanged(buttons: Set<IAinaPttVoiceResponder.Button>) {
            handleAinaButtons(buttons)
        }

        override fun stateChanged(state: String) {
            Log.v("New state: $state")
            pttDebug.setAinaState(state)
        }
    }

    /*
    Currently active responder, chosen by the provisioned implementation setting.
     */
    private var implementation: IAinaPttVoiceResponder? = null

    private val ledColorDisposable: Disposable

    private val responderControl: Disposable

    private val locationPermissionDisposable: Disposable

    private val bluetoothScanPermissionDisposable: Disposable

    init {
        // Each session emission is mapped to a colour and repeats are dropped. Only a colour that
        // stays unchanged for 100 ms is sent, so quick session flips do not make the LED flicker.
        ledColorDisposable = pttConversations.sessionObservable
            .map { getAinaLedColor(it) }
            .distinctUntilChanged()
            .debounce(100, TimeUnit.MILLISECONDS, Schedulers.computation())
            .subscribe({
                colorizeLed(it)
            }, {
                Log.e(it.message, it)
            })
        // Emits (enabled, implementation) pairs and acts only after they have been stable for one
        // second; a setting change made right after enabling gives a single start with the new
        // implementation.
        responderControl = Observables.combineLatest(
            pushToTalk.isEnabledStateFlow.asObservable(),
            ainaImplementationStateFlow.stateFlow.asObservable().map {
                AinaPttVoiceResponderImplementation.fromProvisionedValue(it)
            })
            .distinctUntilChanged()
            .debounce(1, TimeUnit.SECONDS, Schedulers.computation())
            .subscribe({
                // `second` is the chosen implementation and `first` is the push-to-talk enabled
                // flag.
                startOrStopResponder(it.second, it.first)
            }, {
                Log.e(it.message, it)
            })
        // Only grants (true) reach the active responder; revocations are filtered out.
        locationPermissionDisposable = permissionsObservable.accessFineLocation
            .filter { granted -> granted }
            .subscribe({
                implementation?.locationPermissionGranted()
            }, {
                Log.e(it.message, it)
            })
        bluetoothScanPermissionDisposable = permissionsObservable.bluetoothScan
            .filter { granted -> granted }
            .subscribe({
                implementation?.bluetoothPermissionGranted()
            }, {
                Log.e(it.message, it)
            })
    }

    /*
    Intentionally empty; calling it makes sure this object has been created.
     */
    fun ensureStarted() {

    }

    private fun colorizeLed(color: IAinaPttVoiceResponder.Led) {
        Log.v("Setting $color as LED color.")
        implementation?.colorLed(color)
    }

    private fun startOrStopResponder(
        ainaPttVoiceResponderImplementation: AinaPttVoiceResponderImplementation, start: Boolean
    ) {
        // The `when` is exhaustive over the enum, so adding an implementation requires a branch
        // here.
        val responder: IAinaPttVoiceResponder = when (ainaPttVoiceResponderImplementation) {
            AinaPttVoiceResponderImplementation.BespokeLe -> ainaPttVoiceResponderBespokeLe
            AinaPttVoiceResponderImplementation.Spp -> ainaPttVoiceResponderSpp
            AinaPttVoiceResponderImplementation.RxLe -> ainaPttVoiceResponderRxLe
        }
        Log.d("Using implementation: ${responder::class.java.simpleName}")
        pttDebug.setAinaDriver(responder::class.java.simpleName)
        // The old responder is stopped before being replaced, so two drivers are not running at
        // once; if the same responder is chosen again, it is kept and only started or stopped
        // below.
        if (responder != implementation) {
            implementation?.stop()
            implementation = responder
        }
        if (start) {
            // Runs after the swap, so start or stop applies to the newly chosen responder.
            implementation?.start(ainaPttVoiceResponderObserver)
        } else {
            implementation?.stop()
        }
    }

    fun deviceIsPaired(): DeviceIsPaired {
        return try {
            // Before Android 12, bonded devices can be read without this runtime permission; from
            // Android 12 on, BLUETOOTH_CONNECT is needed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || permissionChecker.isPermissionGranted(
                    Manifest.permission.BLUETOOTH_CONNECT
                )
            ) {
                // Paired means any bonded device whose name contains "APTT"; a null adapter, a
                // null bonded set or null names all lead to No.
                val paired =
                    systemServices.bluetoothManager.adapter?.bondedDevices?.find { it.name?.contains("APTT") == true }
                if (paired != null) {
                    DeviceIsPaired.Yes
                } else {
                    DeviceIsPaired.No
                }
            } else {
                DeviceIsPaired.PermissionMissing
            }
        } catch (e: Exception) {
            // Any exception, for example a SecurityException, is logged and reported as No rather
            // than PermissionMissing.
            Log.e(e.message, e)
            DeviceIsPaired.No
        }
    }

    val implementationNeedsLocationPermissions: Boolean get() {
        // Reads the stored setting directly rather than the flow; BLE implementations need
        // location permission only before Android 12.
        return AinaPttVoiceResponderImplementation.fromProvisionedValue(settings.getInt(ESetting.PttAinaImplementation))
            .isBle() && Build.VERSION.SDK_INT < Build.VERSION_CODES.S
    }

    val implementationNeedsBluetoothScanPermission: Boolean get() {
        // Counterpart of the location check: from Android 12 on, BLE implementations need
        // BLUETOOTH_SCAN instead.
        return AinaPttVoiceResponderImplementation.fromProvisionedValue(settings.getInt(ESetting.PttAinaImplementation))
            .isBle() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    }

    fun handleAinaButtons(buttons: Set<IAinaPttVoiceResponder.Button>) {
        FirebaseEventsExecutor.HardButton.logAina(buttons)
        pttDebug.setAinaButtons(buttons)
        // Emergency takes precedence, and the return also skips the MULTI check; for example,
        // {EMERGENCY, PTT1} triggers only the emergency handler.
        if (buttons.contains(IAinaPttVoiceResponder.Button.EMERGENCY)) {
            Log.d("Handling emergency button.")
            handleEmergencyButton()
            return
        } else {
            if (buttons.intersect(
                    setOf(IAinaPttVoiceResponder.Button.PTT1, IAinaPttVoiceResponder.Button.PTT2)
                ).any()
            ) {
                /*
                Both push to talk buttons are treated as a single button: holding either one counts as a hold.
                 */
                pttConversations.handleHardButtonHold(PttConversations.UserEngagementForm.AinaHardButton)
            } else {
                // Any set without PTT1 or PTT2, including the empty set sent on release, ends the
                // hold.
                pttConversations.handleUserDisengaged(PttConversations.UserEngagementForm.AinaHardButton)
            }
        }
        // Reached only when EMERGENCY is absent; MULTI is only logged and causes no other action.
        if (buttons.contains(IAinaPttVoiceResponder.Button.MULTI)) {
            Log.v("MFB button clicked")
        }
    }
}
