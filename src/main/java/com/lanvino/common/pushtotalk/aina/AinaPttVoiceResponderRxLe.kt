/*
 * Finds a Bluetooth LE push-to-talk device whose advertised name contains "APTT", connects to it,
 * reports connection progress and pressed buttons to an observer, and writes LED colours. start
 * registers a broadcast receiver and calls startCore, which watches the adapter state: READY
 * starts a scan, the first matching device is connected, and its button notifications are
 * subscribed. Each Bluetooth broadcast goes into a subject debounced by five seconds, and that
 * callback reruns startCore while the responder is started but not connected. stop disposes every
 * subscription; the debounce callback and stop share the flags under the instance monitor.
 */
package com.lanvino.common.pushtotalk.aina

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Build
import com.lanvino.common.util.Log
import com.polidea.rxandroidble2.LogOptions
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.scan.ScanFilter
import com.polidea.rxandroidble2.scan.ScanSettings
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlin.experimental.and

class AinaPttVoiceResponderRxLe(private val application: Application) : IAinaPttVoiceResponder {

    /**
     * One client serves every scan and connection made by this instance.
     */
    private var rxBleClient = RxBleClient.create(application)
    private var rxBleConnection: RxBleConnection? = null
    private var shouldBeStarted = false
    private var observer: IAinaPttVoiceResponder.IObserver? = null

    private var stateDisposable: Disposable? = null
    private var deviceScanDisposable: Disposable? = null
    private var connectionDisposable: Disposable? = null
    private var connectionStateDisposable: Disposable? = null
    private var buttonsDisposable: Disposable? = null
    private var ledDisposable: Disposable? = null
    /**
     * Becomes true only once button notifications are subscribed. Scan errors, button errors,
     * non-READY adapter states and stop clear it, which lets the debounced restart run again.
     */
    private var isConnected = false

    /**
     * Carries no data, because only the timing of Bluetooth broadcasts matters to the debounce
     * below.
     */
    private val bluetoothEventsSubject = PublishSubject.create<Any>()

    private val bluetoothEventsBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.v("onReceive $intent")
            // The intent content is dropped; any of the filtered actions counts as one event. For
            // example, five events two seconds apart produce a single restart check five seconds
            // after the last one.
            bluetoothEventsSubject.onNext(Any())
        }
    }

    // Bluetooth events are debounced; once they settle, a disconnected responder is restarted.
    private val bluetoothEventRestartDisposable = bluetoothEventsSubject.debounce(5, TimeUnit.SECONDS, Schedulers.computation())
        .subscribe(
            {
                // Inside the lambda, this is the enclosing responder, so the lock is the same
                // monitor that @Synchronized stop uses. Stop therefore cannot interleave with the
                // flag check and startCore.
                synchronized(this) {
                    if (!isConnected && shouldBeStarted) {
                        Log.d("Restarting.")
                        startCore()
                    }
                }
            },
            { Log.e(it.message, it) }
        )

    init {
        // A static call, so these logging settings apply to the library as a whole, not to this
        // instance alone.
        RxBleClient.updateLogOptions(
            LogOptions.Builder()
                .setLogLevel(3)
                .setMacAddressLogSetting(2)
                .setUuidsLogSetting(2)
                .setShouldLogAttributeValues(true)
                .build()
        )
    }

    override fun locationPermissionGranted() {
    }

    override fun bluetoothPermissionGranted() {
    }

    override fun start(observer: IAinaPttVoiceResponder.IObserver) {
        // A repeated start while running is ignored, so the first observer and the receiver
        // registration stay as they are.
        if (shouldBeStarted) return
        Log.v("Starting.")
        shouldBeStarted = true
        this.observer = observer
        val intentFilter = IntentFilter().apply {
            addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
            addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
            addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
            addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
            addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
            addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
        }
        // The overload that takes a flag exists from API 33; RECEIVER_NOT_EXPORTED keeps other
        // apps from delivering broadcasts to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(bluetoothEventsBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            application.registerReceiver(bluetoothEventsBroadcastReceiver, intentFilter)
        }
        startCore()
    }

    @Synchronized
    override fun stop() {
        if (!shouldBeStarted) return
        shouldBeStarted = false
        Log.v("Stopping.")
        observer?.stateChanged("Stopped.")
        observer = null
        // Unregistering a receiver that is not registered throws. Catching it lets stop still
        // dispose the subscriptions below.
        try {
            application.unregisterReceiver(bluetoothEventsBroadcastReceiver)
        } catch (e: Exception) {
            Log.e("stop", e)
        }
        ledDisposable?.dispose()
        buttonsDisposable?.dispose()
        stateDisposable?.dispose()
        connectionStateDisposable?.dispose()
        connectionDisposable?.dispose()
        deviceScanDisposable?.dispose()
        isConnected = false
    }

    /**
     * Does nothing until establishConnection has stored a connection. Disposing the previous write
     * leaves only the latest colour request in flight.
     */
    override fun colorLed(color: IAinaPttVoiceResponder.Led) {
        Log.v("Color to $color")
        val connection = rxBleConnection
        if (connection == null) {
            Log.v("Not ready.")
            return
        }
        ledDisposable?.dispose()
        ledDisposable = connection
            .writeCharacteristic(
                AinaPttVoiceResponderConstants.LE.LEDS_CHARACTERISTIC_UUID,
                byteArrayOf(color.code)
            )
            .subscribe(
                { },
                { Log.e("colorLed", it) }
            )
    }

    /**
     * Called again by the debounced restart, so it first disposes everything to avoid duplicate
     * scans or connections.
     */
    private fun startCore() {
        stateDisposable?.dispose()
        deviceScanDisposable?.dispose()
        connectionDisposable?.dispose()
        connectionStateDisposable?.dispose()
        buttonsDisposable?.dispose()
        ledDisposable?.dispose()
        // startWith emits the current state, so an adapter that is already READY starts scanning
        // at once. distinctUntilChanged stops a repeated identical state from starting another
        // scan.
        stateDisposable = rxBleClient.observeStateChanges()
            .startWith(rxBleClient.state)
            .distinctUntilChanged()
            .subscribe(
                {
                    Log.v("State: $it")
                    if (it == RxBleClient.State.READY) {
                        scanForDevice()
                    } else {
                        // Any state other than READY, such as the adapter being off, tears down
                        // the scan, connection and notifications and forgets the connection.
                        observer?.stateChanged(it.toString())
                        deviceScanDisposable?.dispose()
                        connectionDisposable?.dispose()
                        connectionStateDisposable?.dispose()
                        buttonsDisposable?.dispose()
                        ledDisposable?.dispose()
                        rxBleConnection = null
                        isConnected = false
                    }
                },
                { Log.e("stateDisposable", it) }
            )
    }

    private fun scanForDevice() {
        observer?.stateChanged("Scanning for device.")
        val scanSettings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
            .build()
        // An empty filter matches all devices; the name check below does the selection. Devices
        // with a null name are rejected.
        val scanFilter = ScanFilter.Builder()
            .build()
        Log.v("Starting scan.")
        deviceScanDisposable?.dispose()
        deviceScanDisposable = rxBleClient.scanBleDevices(scanSettings, scanFilter)
            .doOnNext { Log.d("Found ${it.bleDevice.name} ${it.bleDevice.macAddress}") }
            .filter { it.bleDevice.name?.contains("APTT") ?: false }
            .map { it.bleDevice }
            .take(15, TimeUnit.SECONDS)
            .take(1)
            .subscribe(
                {
                    Log.d("Device found: ${it.name}")
                    establishConnection(it)
                },
                {
                    Log.e("deviceScanDisposable", it)
                    isConnected = false
                })
    }

    private fun subscribeToButtons(rxBleConnection: RxBleConnection) {
        observer?.stateChanged("Ready and listening.")
        isConnected = true
        buttonsDisposable?.dispose()
        // setupNotification emits one Observable of notification payloads; flatMap flattens it
        // into a stream of byte arrays.
        buttonsDisposable = rxBleConnection.setupNotification(AinaPttVoiceResponderConstants.LE.BUTTONS_CHARACTERISTIC_UUID)
            .flatMap { it }
            .subscribe(
                this::handleButtonsNotification,
                {
                    Log.e("buttonsDisposable", it)
                    isConnected = false
                    // An empty set makes the observer treat all buttons as released when
                    // notifications fail.
                    observer?.buttonsPressedChanged(emptySet())
                })
    }

    private fun handleButtonsNotification(bytes: ByteArray) {
        // Only the first byte of the notification is read as the button bitmask.
        val buttonsBitmask = bytes[0]
        val buttonsPressed =
            IAinaPttVoiceResponder.Button
                .values()
                .filter { it.leCode and buttonsBitmask == it.leCode }
                .toSet()
        Log.v("Buttons pressed: $buttonsPressed")
        observer?.buttonsPressedChanged(buttonsPressed)
    }

    private fun establishConnection(rxBleDevice: RxBleDevice) {
        observer?.stateChanged("Establishing connection.")
        connectionStateDisposable?.dispose()
        // Connection state changes are only logged here; the connection subscription below drives
        // the actual flow.
        connectionStateDisposable = rxBleDevice.observeConnectionStateChanges()
            .startWith(rxBleDevice.connectionState).subscribe(
                { Log.d("Connection state: $it") },
                { Log.e("connectionStateDisposable", it) }
            )

        connectionDisposable?.dispose()
        // autoConnect false asks for a direct connection instead of waiting for the device to come
        // into range.
        connectionDisposable = rxBleDevice.establishConnection(false).subscribe(
            {
                // Stored so that colorLed can write to the LED characteristic.
                rxBleConnection = it
                subscribeToButtons(it)
            },
            {
                Log.e("connectionDisposable", it)
                rxBleConnection = null
            }
        )
    }
}
