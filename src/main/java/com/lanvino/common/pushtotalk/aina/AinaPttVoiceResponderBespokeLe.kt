/*
 * Connects to a bonded push-to-talk accessory over Bluetooth LE, subscribes to its buttons
 * characteristic and writes LED colors to it, and reports pressed-button sets and state names to
 * an observer. The work is split into a state machine: each State subclass does its step in
 * start() and hands a successor to nextState, which stops the old state, swaps in the new one and
 * starts it, so one start can chain through several states in a single call. GATT events arrive
 * through one shared BluetoothGattCallback and system Bluetooth and audio broadcasts through one
 * receiver; both route each event to whichever state is current. One BluetoothGatt is passed from
 * state to state, and a per-state flag decides whether a state's stop() closes it. Nothing runs
 * until start(observer), and stop() unregisters the receiver and resets to an Initial state that
 * has not been started.
 */
package com.lanvino.common.pushtotalk.aina

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import com.lanvino.common.pushtotalk.aina.AinaPttVoiceResponderBespokeLe.State.AdapterEnabled
import com.lanvino.common.pushtotalk.aina.AinaPttVoiceResponderBespokeLe.State.AdapterNotEnabled
import com.lanvino.common.pushtotalk.aina.AinaPttVoiceResponderBespokeLe.State.BluetoothClassicDeviceNotFound
import com.lanvino.common.pushtotalk.aina.AinaPttVoiceResponderBespokeLe.State.BluetoothLeDeviceNotFound
import com.lanvino.common.pushtotalk.aina.AinaPttVoiceResponderBespokeLe.State.BluetoothPermissionMissing
import com.lanvino.common.pushtotalk.aina.AinaPttVoiceResponderBespokeLe.State.ConnectedDiscoverServices
import com.lanvino.common.pushtotalk.aina.AinaPttVoiceResponderBespokeLe.State.ConnectionLost
import com.lanvino.common.pushtotalk.aina.AinaPttVoiceResponderBespokeLe.State.HasAdapter
import com.lanvino.common.pushtotalk.aina.AinaPttVoiceResponderBespokeLe.State.HasClassicBluetoothDeviceScanForLE
import com.lanvino.common.pushtotalk.aina.AinaPttVoiceResponderBespokeLe.State.HasService
import com.lanvino.common.pushtotalk.aina.AinaPttVoiceResponderBespokeLe.State.Initial
import com.lanvino.common.pushtotalk.aina.AinaPttVoiceResponderBespokeLe.State.LeDeviceFoundConnecting
import com.lanvino.common.pushtotalk.aina.AinaPttVoiceResponderBespokeLe.State.LocationPermissionMissing
import com.lanvino.common.pushtotalk.aina.AinaPttVoiceResponderBespokeLe.State.NoBluetoothAdapter
import com.lanvino.common.pushtotalk.aina.AinaPttVoiceResponderConstants.LE.BUTTONS_CHARACTERISTIC_UUID
import com.lanvino.common.pushtotalk.aina.AinaPttVoiceResponderConstants.LE.LEDS_CHARACTERISTIC_UUID
import com.lanvino.common.pushtotalk.aina.IAinaPttVoiceResponder.Button
import com.lanvino.common.pushtotalk.aina.IAinaPttVoiceResponder.IObserver
import com.lanvino.common.pushtotalk.aina.IAinaPttVoiceResponder.Led
import com.lanvino.common.util.Log
import kotlin.experimental.and

/**
 * Holds the current state, the last reported button set, the LED color the caller asked for and
 * the observer, and every transition goes through nextState. Permission checks happen at runtime
 * in AdapterEnabled rather than at each Bluetooth call.
 */
@SuppressLint("MissingPermission")
class AinaPttVoiceResponderBespokeLe(
    private val application: Application,
    private val bluetoothManager: BluetoothManager
) : IAinaPttVoiceResponder {
    /**
     * Each instance is used once: it is built, started once by nextState and stopped once when
     * replaced. A state that has been replaced must not call nextState again, because that would
     * stop whichever state is current.
     */
    sealed class State(
        protected val stableDependencies: StableDependencies
    ) {
        /**
         * Taken at construction, not at start(); states are built just before being passed to
         * nextState, so the two are close. The broadcast receiver reads millisSpentInState to give
         * connection attempts a two-second grace period.
         */
        private val stateEnteredAt = System.currentTimeMillis()

        val millisSpentInState: Long
            get() = System.currentTimeMillis() - stateEnteredAt

        /** Set when this state hands its GATT connection on to the next state, which then owns it. */
        protected var gattHandedOver = false

        /** Closes the state's GATT connection unless it was handed on. */
        protected fun closeGattUnlessHandedOver(bluetoothGatt: BluetoothGatt) {
            // Every state that passes bluetoothGatt to a successor sets gattHandedOver before
            // calling nextState, because nextState calls this state's stop() before starting the
            // successor; setting it afterwards would close the connection the successor is using.
            if (!gattHandedOver) {
                bluetoothGatt.disconnect()
                bluetoothGatt.close()
            }
        }

        /**
         * Shared by every state built from one getInitialState() call. nextState,
         * requestedLedColor and notifyPressedButtons point back into the outer object, so states
         * never touch its fields directly. requestedLedColor is a function, so each HasService
         * reads the latest color when it starts, not the color current when the dependencies were
         * built.
         */
        class StableDependencies(
            val application: Application,
            val bluetoothManager: BluetoothManager,
            val bluetoothGattCallback: BluetoothGattCallback,
            val nextState: (State) -> Unit,
            val requestedLedColor: () -> Led?,
            val notifyPressedButtons: (Set<Button>) -> Unit
        )

        /**
         * Entry point of every run. It is reached from start(observer), from broadcast restarts,
         * from the permission-granted states and from a scan state that got no scanner, and it
         * splits on whether the system has a Bluetooth adapter at all.
         */
        class Initial(
            stableDependencies: StableDependencies
        ) : State(stableDependencies) {
            override fun start() {
                stableDependencies.nextState(
                    when (val adapter = stableDependencies.bluetoothManager.adapter) {
                        null -> NoBluetoothAdapter(stableDependencies)
                        else -> HasAdapter(stableDependencies, adapter)
                    }
                )
            }

            override fun stop() {
                /* No-op */
            }
        }

        /**
         * Splits on whether the adapter is switched on; the on and off cases lead to different
         * states.
         */
        class HasAdapter(
            stableDependencies: StableDependencies,
            private val bluetoothAdapter: BluetoothAdapter
        ) : State(stableDependencies) {
            override fun start() {
                stableDependencies.nextState(
                    when (bluetoothAdapter.isEnabled) {
                        false -> AdapterNotEnabled(
                            stableDependencies
                        )

                        true -> AdapterEnabled(
                            stableDependencies,
                            bluetoothAdapter
                        )
                    }
                )
            }

            override fun stop() {
                /* No-op */
            }
        }

        class AdapterEnabled(
            stableDependencies: StableDependencies,
            private val bluetoothAdapter: BluetoothAdapter
        ) : State(stableDependencies) {
            /**
             * On Android 12 (Build.VERSION_CODES.S) and later, scanning and connecting need
             * BLUETOOTH_SCAN and BLUETOOTH_CONNECT; earlier versions gate LE scans on fine
             * location. A missing grant parks the machine in a state that waits for the matching
             * permissionGranted call.
             */
            override fun start() {
                // Check for required permissions
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (stableDependencies.application.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED ||
                        stableDependencies.application.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        Log.e("Bluetooth permission not granted.")
                        stableDependencies.nextState(BluetoothPermissionMissing(stableDependencies))
                        return
                    }
                } else {
                    if (stableDependencies.application.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Log.e("Location permission not granted.")
                        stableDependencies.nextState(LocationPermissionMissing(stableDependencies))
                        return
                    }
                }

                // Pick potential Aina devices among the bonded devices.
                bluetoothAdapter.bondedDevices
                    .filter {
                        Log.v("Enumerating ${it.name} ${it.type}")
                        it.name?.contains("APTT") == true
                    }
                    .let { devices ->
                        val bluetoothLeDevice = devices.firstOrNull {
                            it.type == BluetoothDevice.DEVICE_TYPE_LE
                        }
                        // Takes the first match of any type, so it is non-null whenever the
                        // filtered list is not empty.
                        val bluetoothClassicDevice = devices.firstOrNull()
                        stableDependencies.nextState(
                            when {
                                bluetoothLeDevice != null -> {
                                    Log.d("LE bluetooth device found: ${bluetoothLeDevice.name}")
                                    LeDeviceFoundConnecting(stableDependencies, bluetoothLeDevice)
                                }

                                bluetoothClassicDevice != null -> {
                                    Log.d("Classic bluetooth device found: ${bluetoothClassicDevice.name}")
                                    HasClassicBluetoothDeviceScanForLE(
                                        stableDependencies,
                                        bluetoothAdapter
                                    )
                                }

                                else -> {
                                    Log.d("No Aina devices found")
                                    BluetoothClassicDeviceNotFound(stableDependencies)
                                }
                            }
                        )
                    }
            }

            override fun stop() {
                /* No-op */
            }
        }

        /**
         * Entered when a connected link drops. The connection was opened with autoConnect set to
         * true, so start() does nothing and the state waits for the stack to report
         * STATE_CONNECTED on the same BluetoothGatt. That connection is then handed to
         * ConnectedDiscoverServices without a new connectGatt call. Other connection states are
         * ignored here, and stop() closes the connection if it was not handed on, for example on a
         * broadcast restart.
         */
        class ConnectionLost(
            stableDependencies: StableDependencies,
            private val bluetoothLeDevice: BluetoothDevice,
            private val bluetoothGatt: BluetoothGatt
        ) : State(stableDependencies) {
            val deviceName: String? get() = bluetoothLeDevice.name

            fun onConnectionStateChange(status: Int, newState: Int) {
                Log.v("onConnectionStateChange $status, $newState")
                when (newState) {
                    BluetoothProfile.STATE_CONNECTED -> {
                        gattHandedOver = true
                        stableDependencies.nextState(
                            ConnectedDiscoverServices(
                                stableDependencies,
                                bluetoothLeDevice,
                                bluetoothGatt
                            )
                        )
                    }
                }
            }

            override fun start() {}

            override fun stop() {
                closeGattUnlessHandedOver(bluetoothGatt)
            }
        }

        /**
         * Scans for any advertising device whose name contains "APTT" and connects to the first
         * one seen. The timeout runs on this state's own HandlerThread, which stop() quits, so an
         * instance cannot be started again after it has been stopped.
         */
        class HasClassicBluetoothDeviceScanForLE(
            stableDependencies: StableDependencies,
            private val bluetoothAdapter: BluetoothAdapter,
        ) : State(stableDependencies) {
            /**
             * lateinit because the adapter can return no scanner; it is assigned first thing in
             * start(). If start() returns early it stays unset, and the try in stopScanning
             * catches the exception that reading it then throws.
             */
            private lateinit var bluetoothLeScanner: BluetoothLeScanner
            private val handlerThread: HandlerThread =
                HandlerThread("HasClassicBluetoothDevice-scanner").apply { start() }
            private val handler: Handler = Handler(
                handlerThread.looper
            )

            /**
             * With no report delay set, results arrive one at a time through onScanResult, so
             * onBatchScanResults only logs.
             */
            private val scanCallback = object: ScanCallback() {
                override fun onBatchScanResults(results: MutableList<ScanResult>?) {
                    super.onBatchScanResults(results)
                    Log.v("BLEScanCallback onBatchScanResults $results")
                }

                override fun onScanFailed(errorCode: Int) {
                    super.onScanFailed(errorCode)
                    Log.e("BLEScanCallback onScanFailed $errorCode")

                    // Cancels the timeout so it does not call stopScan on a scan that has already
                    // failed. The handler thread itself is quit by this state's stop(), which
                    // nextState calls.
                    handler.removeCallbacks(stopScanningRunnable)
                    stableDependencies.nextState(BluetoothLeDeviceNotFound(stableDependencies))
                }

                override fun onScanResult(callbackType: Int, result: ScanResult) {
                    Log.v("BLEScanCallback connectGatt (OnScanResult))$callbackType $result")
                    handleScanResult(result)
                }
            }

            /**
             * Posted in start() with a 60_000 ms delay. It stops only the radio scan and leaves
             * the state in place, so after a minute without a match the machine waits here until a
             * broadcast restarts it.
             */
            val stopScanningRunnable = Runnable {
                stopScanning()
            }

            /**
             * Devices without a name are skipped. Pending batched results are flushed to the
             * callback before the scan stops. nextState then calls stop(), which stops the scan a
             * second time and cancels the timeout. The successor receives the device object
             * reported by the scan.
             */
            private fun handleScanResult(result: ScanResult) {
                val device = result.device
                val deviceName: String? = device.name
                Log.v("BLEScanCallback found $deviceName")
                if (deviceName != null && deviceName.contains("APTT")) {
                    Log.d("BLEScanCallback found Aina $deviceName")
                    bluetoothLeScanner.flushPendingScanResults(scanCallback)
                    bluetoothLeScanner.stopScan(scanCallback)
                    stableDependencies.nextState(LeDeviceFoundConnecting(stableDependencies, device))
                }
            }

            /**
             * The adapter returns no LE scanner while Bluetooth is off; in that case the machine
             * goes back to Initial so the adapter checks run again.
             */
            override fun start() {
                bluetoothLeScanner =
                    bluetoothAdapter.bluetoothLeScanner ?: run {
                        stableDependencies.nextState(Initial(stableDependencies))
                        return
                    }

                Log.d("start scanning ble devices...")
                // A single empty ScanFilter matches every advertisement; name matching is done in
                // handleScanResult instead.
                val scanFilters = listOf(ScanFilter.Builder()
                    .build())

                // Low-latency mode with a callback for every matching advertisement, so a match is
                // reported as soon as the device advertises within the one-minute window.
                val scanSettings =
                    ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                        .build()

                bluetoothLeScanner.startScan(scanFilters, scanSettings, scanCallback)

                handler.postDelayed(stopScanningRunnable,60_000)
            }

            /**
             * Stops the scan, cancels any pending timeout and ends the handler thread. Each of
             * these steps can run after the scan has already been stopped, so this works both
             * after a match and after the timeout.
             */
            override fun stop() {
                stopScanning()
                handler.removeCallbacks(stopScanningRunnable)
                handlerThread.quit()
            }

            private fun stopScanning() {
                try {
                    bluetoothLeScanner.stopScan(scanCallback)
                } catch (e: Exception) {
                    Log.e(e.message, e)
                }
            }
        }

        /**
         * Owns the newly connected BluetoothGatt and requests service discovery. The result comes
         * back through onServicesDiscovered on the shared callback, and a drop during discovery
         * hands the connection to ConnectionLost.
         */
        class ConnectedDiscoverServices(
            stableDependencies: StableDependencies,
            private val bluetoothLeDevice: BluetoothDevice,
            private val bluetoothGatt: BluetoothGatt
        ) : State(stableDependencies) {
            val deviceName: String? get() = bluetoothLeDevice.name

            fun onConnectionStateChange(status: Int, newState: Int) {
                Log.v("onConnectionStateChange $status, $newState")
                // CONNECTING or CONNECTED is only logged here, because the link is already up and
                // no transition follows.
                when(newState) {
                    BluetoothProfile.STATE_CONNECTING, BluetoothProfile.STATE_CONNECTED -> {
                        Log.w("Unexpected connection state change.")
                    }
                    BluetoothProfile.STATE_DISCONNECTING, BluetoothProfile.STATE_DISCONNECTED -> {
                        gattHandedOver = true
                        stableDependencies.nextState(ConnectionLost(stableDependencies, bluetoothLeDevice, bluetoothGatt))
                    }
                }
            }

            override fun start() {
                Log.v("discover services")
                bluetoothGatt.discoverServices()
            }

            override fun stop() {
                closeGattUnlessHandedOver(bluetoothGatt)
            }

            /**
             * On success, if AINA_SERV is present, the connection is handed to HasService. A
             * missing service or a failed discovery leaves gattHandedOver false, so moving to
             * LeDeviceFoundConnecting makes this state's stop() disconnect and close the GATT. The
             * new state then opens a fresh connection to the same device.
             */
            fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
                Log.v("onServicesDiscovered $gatt $status")
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.d("GATT_SUCCESS on Services discovered, GetService(AINA_SERV)")
                    gatt.getService(AINA_SERV)?.let { service ->
                        Log.d("Service found.")
                        gattHandedOver = true
                        stableDependencies.nextState(
                            HasService(
                                stableDependencies,
                                bluetoothLeDevice,
                                bluetoothGatt,
                                service
                            )
                        )
                    } ?: run {
                        Log.e("Didn't find service, restart from connect.")
                        stableDependencies.nextState(
                            LeDeviceFoundConnecting(
                                stableDependencies,
                                bluetoothLeDevice
                            )
                        )
                    }
                } else {
                    Log.e("GATT_ERROR on Services discovered!")
                    stableDependencies.nextState(
                        LeDeviceFoundConnecting(
                            stableDependencies,
                            bluetoothLeDevice
                        )
                    )
                }
            }
        }

        /**
         * Final working state. It holds the connection and the discovered service, turns button
         * notifications into pressed sets and writes LED colors. Any disconnect hands the same
         * BluetoothGatt to ConnectionLost, which waits for the automatic reconnect and then runs
         * discovery again.
         */
        class HasService(
            stableDependencies: StableDependencies,
            private val bluetoothDevice: BluetoothDevice,
            private val bluetoothGatt: BluetoothGatt,
            private val service: BluetoothGattService
        ) : State(stableDependencies) {
            val deviceName: String? get() = bluetoothDevice.name

            fun onConnectionStateChange(status: Int, newState: Int) {
                Log.v("onConnectionStateChange $status, $newState")
                when(newState) {
                    BluetoothProfile.STATE_CONNECTING, BluetoothProfile.STATE_CONNECTED -> {
                        Log.w("Unexpected connection state change.")
                    }
                    BluetoothProfile.STATE_DISCONNECTING, BluetoothProfile.STATE_DISCONNECTED -> {
                        gattHandedOver = true
                        stableDependencies.nextState(ConnectionLost(stableDependencies, bluetoothDevice, bluetoothGatt))
                    }
                }
            }

            /**
             * Notifications for any characteristic other than the buttons characteristic are
             * ignored.
             */
            fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic) {
                if (characteristic.uuid == BUTTONS_CHARACTERISTIC_UUID) {
                    handleButtonCharacteristic(characteristic)
                }
            }

            /**
             * Only the first byte of the value is read, so the value must hold at least one byte.
             * A button counts as pressed when every bit of its leCode is set in that byte. With a
             * byte of 0x05, a button whose leCode were 0x04 matches (0x05 and 0x04 gives 0x04),
             * and one whose leCode were 0x02 does not. The whole set goes to notifyPressedButtons,
             * which reports it only if it differs from the last set.
             */
            private fun handleButtonCharacteristic(characteristic: BluetoothGattCharacteristic) {
                characteristic.value[0].let { value ->
                    Button.values()
                        .filter { button ->
                            (value and button.leCode).toByte() == button.leCode
                        }.toSet()
                }.let {
                    stableDependencies.notifyPressedButtons(it)
                }
            }

            /**
             * Enables notifications locally, then writes ENABLE_NOTIFICATION_VALUE to the client
             * characteristic configuration descriptor so the device starts sending them;
             * onCharacteristicChanged needs both. The stored LED color is written next. While the
             * descriptor write is still pending that write can be refused, and the color is then
             * retried from onDescriptorWrite.
             */
            override fun start() {
                service.getCharacteristic(BUTTONS_CHARACTERISTIC_UUID)?.also { characteristic ->
                    bluetoothGatt.setCharacteristicNotification(characteristic, true)
                    characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIGURATION)
                        ?.also { descriptor ->
                            Log.v("subscribe")
                            descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                            bluetoothGatt.writeDescriptor(descriptor)
                        } ?: Log.e("No descriptor.")
                } ?: Log.e("No buttons characteristic.")
                stableDependencies.requestedLedColor()?.let { colorLed(it) }
            }

            /**
             * Clears the pressed set first, so the observer is not left with a button held after
             * the link is gone or the machine restarts. The GATT is closed only if it was not
             * handed to ConnectionLost.
             */
            override fun stop() {
                stableDependencies.notifyPressedButtons(emptySet())
                closeGattUnlessHandedOver(bluetoothGatt)
            }

            /**
             * The color whose last write attempt was refused; null when no write is pending.
             */
            private var ledColorToWrite: Led? = null

            fun onCharacteristicWrite(characteristic: BluetoothGattCharacteristic) {
                if (characteristic.uuid == LEDS_CHARACTERISTIC_UUID) {
                    handleOnLedCharacteristicWrite()
                }
            }

            /**
             * Any descriptor write completion, not just the notification subscription, triggers a
             * retry of a pending color.
             */
            fun onDescriptorWrite() {
                handleOnLedCharacteristicWrite()
            }

            /**
             * Does nothing when ledColorToWrite is null, which ends the retry chain. A retry that
             * is refused again stores the color again and waits for the next completion.
             */
            private fun handleOnLedCharacteristicWrite() {
                ledColorToWrite?.let { col ->
                    Log.d("Trying again to set color to $col")
                    colorLed(col)
                }
            }

            /**
             * If writeCharacteristic() returns false, for example because another GATT operation
             * is still pending, the color is kept in ledColorToWrite. It is retried when the next
             * write to the LEDS characteristic or the descriptor completes. A successful call
             * clears it.
             */
            fun colorLed(color: Led) {
                Log.v("Setting color: $color")
                // The value written is a single byte holding color.code. If the LEDS
                // characteristic is missing, the color is neither written nor kept for a retry.
                service.getCharacteristic(LEDS_CHARACTERISTIC_UUID)?.let { characteristic ->
                    characteristic.value = byteArrayOf(color.code)
                    if (bluetoothGatt.writeCharacteristic(characteristic)) {
                        ledColorToWrite = null
                    } else {
                        Log.w("Failed to set LED color to $color.")
                        ledColorToWrite = color
                    }
                } ?: run {
                    Log.e("LEDS characteristic not found.")
                }
            }
        }

        /**
         * Opens the connection with autoConnect set to true, so connectGatt returns at once and
         * the stack connects whenever the device is in range; this state sets no timeout. The
         * returned BluetoothGatt goes to ConnectedDiscoverServices on connect, or on disconnect to
         * ConnectionLost, which keeps waiting on it.
         */
        class LeDeviceFoundConnecting(
            stableDependencies: StableDependencies,
            private val bluetoothLeDevice: BluetoothDevice
        ) : State(stableDependencies) {
            val deviceName: String? get() = bluetoothLeDevice.name

            /**
             * lateinit because the connection exists only once start() runs; stop() checks
             * isInitialized so it does not throw if start() never assigned it.
             */
            private lateinit var bluetoothGatt: BluetoothGatt

            fun onConnectionStateChange(status: Int, newState: Int) {
                Log.v("onConnectionStateChange $status, $newState")
                when(newState) {
                    BluetoothProfile.STATE_CONNECTING -> {
                        // nothing to do here
                    }
                    BluetoothProfile.STATE_CONNECTED -> {
                        gattHandedOver = true
                        stableDependencies.nextState(ConnectedDiscoverServices(stableDependencies, bluetoothLeDevice, bluetoothGatt))
                    }
                    BluetoothProfile.STATE_DISCONNECTING, BluetoothProfile.STATE_DISCONNECTED -> {
                        gattHandedOver = true
                        stableDependencies.nextState(ConnectionLost(stableDependencies, bluetoothLeDevice, bluetoothGatt))
                    }
                }
            }

            override fun start() {
                Log.d("Connecting")
                // Callbacks go to the one shared callback object, which routes them by the current
                // state rather than by connection.
                bluetoothGatt = bluetoothLeDevice.connectGatt(
                    stableDependencies.application,
                    true,
                    stableDependencies.bluetoothGattCallback
                )
            }

            override fun stop() {
                if (::bluetoothGatt.isInitialized) closeGattUnlessHandedOver(bluetoothGatt)
            }
        }

        /**
         * No matching bonded device was found. Any broadcast the receiver gets, such as a new bond
         * or an ACL connection, restarts from Initial.
         */
        class BluetoothClassicDeviceNotFound(
            stableDependencies: StableDependencies
        ) : State(stableDependencies) {
            override fun start() {
                /* No-op */
            }

            override fun stop() {
                /* No-op */
            }
        }


        /**
         * Reached when the LE scan fails to start; it stays here until a broadcast restarts the
         * machine.
         */
        class BluetoothLeDeviceNotFound(
            stableDependencies: StableDependencies
        ) : State(stableDependencies) {
            override fun start() {
                // no-op
            }

            override fun stop() {
                /* No-op */
            }
        }


        /**
         * Waits for the adapter to be switched on. The ACTION_STATE_CHANGED broadcast that follows
         * restarts from Initial.
         */
        class AdapterNotEnabled(
            stableDependencies: StableDependencies
        ) : State(stableDependencies) {
            override fun start() {
                /* No-op */
            }

            override fun stop() {
                /* No-op */
            }
        }

        /**
         * No adapter is present. Broadcasts still restart from Initial, which leads straight back
         * here.
         */
        class NoBluetoothAdapter(
            stableDependencies: StableDependencies
        ) : State(stableDependencies) {
            override fun start() {
                /* No-op */
            }

            override fun stop() {
                /* No-op */
            }
        }

        /**
         * Waits for the caller to report the grant through bluetoothPermissionGranted(). That
         * calls permissionGranted(), which runs the checks again from Initial; a broadcast also
         * restarts it.
         */
        class BluetoothPermissionMissing(
            stableDependencies: StableDependencies
        ) : State(stableDependencies) {
            override fun start() {
                /* No-op */
            }

            override fun stop() {
                /* No-op */
            }

            fun permissionGranted() {
                stableDependencies.nextState(Initial(stableDependencies))
            }
        }


        /**
         * Same as BluetoothPermissionMissing, but left through locationPermissionGranted().
         */
        class LocationPermissionMissing(
            stableDependencies: StableDependencies
        ) : State(stableDependencies) {
            override fun start() {
                /* No-op */
            }

            override fun stop() {
                /* No-op */
            }

            fun permissionGranted() {
                stableDependencies.nextState(Initial(stableDependencies))
            }
        }


        /**
         * The simple class name is what the observer receives in stateChanged.
         */
        override fun toString(): String {
            return this.javaClass.simpleName
        }

        /**
         * start() runs right after the state becomes current and may call nextState itself; stop()
         * runs right before the state is replaced and releases what it owns.
         */
        abstract fun start()
        abstract fun stop()
    }

    /**
     * One callback object serves every connection. It does not check which BluetoothGatt an event
     * came from; it routes each event to the current state, and states that hold no connection
     * treat the event as stray.
     */
    private val bluetoothGattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            Log.v("ConnectionStateChange $gatt $status $newState $state")
            // A non-success status with STATE_DISCONNECTED closes the connection object here, and
            // the event is still passed on to the current state below.
            when (status) {
                BluetoothGatt.GATT_SUCCESS -> {
                }

                else -> {
                    if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        Log.v("Status not success. Closing.")
                        gatt.disconnect()
                        gatt.close()
                    }
                }
            }

            // States that hold no connection disconnect and close the reporting gatt, so a late
            // callback from an earlier connection does not keep that connection open.
            when (val state = state) {
                is Initial, is NoBluetoothAdapter, is HasAdapter, is AdapterNotEnabled, is AdapterEnabled, is LocationPermissionMissing, is BluetoothPermissionMissing, is BluetoothClassicDeviceNotFound, is HasClassicBluetoothDeviceScanForLE, is BluetoothLeDeviceNotFound -> {
                    Log.e("onConnectionStateChange Unexpected call in state $state")
                    gatt.disconnect()
                    gatt.close()
                }

                is LeDeviceFoundConnecting -> state.onConnectionStateChange(status, newState)

                is ConnectedDiscoverServices -> state.onConnectionStateChange(status, newState)

                is ConnectionLost -> state.onConnectionStateChange(status, newState)

                is HasService -> state.onConnectionStateChange(status, newState)
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            Log.v("onServicesDiscovered $gatt $status")

            // Only ConnectedDiscoverServices requests discovery; in every other state the result
            // is logged and dropped.
            when (val state = state) {
                is Initial, is NoBluetoothAdapter, is HasAdapter, is AdapterNotEnabled, is AdapterEnabled, is BluetoothPermissionMissing, is LocationPermissionMissing, is BluetoothClassicDeviceNotFound, is HasClassicBluetoothDeviceScanForLE, is BluetoothLeDeviceNotFound, is LeDeviceFoundConnecting, is ConnectionLost, is HasService -> Log.e(
                    "onServicesDiscovered Unexpected call in state $state"
                )

                is ConnectedDiscoverServices -> state.onServicesDiscovered(gatt, status)
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic
        ) {
            Log.v("onCharacteristicChanged $gatt $characteristic")

            // Button notifications are acted on only in HasService, and they are dropped while
            // connecting or discovering.
            when (val state = state) {
                is Initial, is NoBluetoothAdapter, is HasAdapter, is AdapterNotEnabled, is AdapterEnabled, is BluetoothPermissionMissing, is LocationPermissionMissing, is BluetoothClassicDeviceNotFound, is HasClassicBluetoothDeviceScanForLE, is BluetoothLeDeviceNotFound, is LeDeviceFoundConnecting, is ConnectionLost, is ConnectedDiscoverServices -> Log.e(
                    "onCharacteristicChanged Unexpected call in state $state"
                )

                is HasService ->
                    state.onCharacteristicChanged(characteristic)
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            Log.v("onCharacteristicsRead $characteristic $status")
            /* No-op */
        }

        override fun onCharacteristicWrite(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            Log.v("onCharacteristicWrite $characteristic $status")

            // A failed write is logged but still passed on, so the LED retry runs after a failed
            // write as well as after a successful one.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.e("Write failed with status $status")
            }

            when (val state = state) {
                is HasService -> state.onCharacteristicWrite(characteristic)

                else -> Log.w("onCharacteristicWrite Unexpected call in state $state")
            }
        }

        override fun onDescriptorWrite(
            gatt: BluetoothGatt,
            descriptor: BluetoothGattDescriptor,
            status: Int
        ) {
            Log.v("onDescriptorWrite $descriptor $status")

            // Neither the descriptor nor the status is passed on, so any completion counts for the
            // LED retry.
            when (val state = state) {
                is HasService -> state.onDescriptorWrite()

                else -> Log.w("onDescriptorWrite Unexpected call in state $state")
            }
        }
    }

    /**
     * Treats adapter, ACL, bond, headset and audio-routing broadcasts as cues to look at the
     * Bluetooth situation again. Idle, waiting and failed states, and ConnectionLost, restart from
     * Initial, while HasService ignores them. LeDeviceFoundConnecting and
     * ConnectedDiscoverServices restart only after more than 2_000 ms in the state: an attempt
     * 1500 ms old is kept, one 2500 ms old restarts.
     */
    private val bluetoothEventsBroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                Log.v("onReceive $intent")
                when (val state = state) {
                    is Initial, is AdapterEnabled, is AdapterNotEnabled, is BluetoothClassicDeviceNotFound, is BluetoothLeDeviceNotFound, is BluetoothPermissionMissing, is ConnectionLost, is HasAdapter, is HasClassicBluetoothDeviceScanForLE, is LocationPermissionMissing, is NoBluetoothAdapter -> {
                        Log.d("restarting")
                        nextState(getInitialState())
                    }

                    is HasService -> {
                        /* No-op */
                    }

                    is LeDeviceFoundConnecting, is ConnectedDiscoverServices -> {
                        val duration = state.millisSpentInState
                        if (duration > 2_000) {
                            Log.d("restarting")
                            nextState(getInitialState())
                        }
                    }
                }
            }
        }

    /**
     * Starts as an Initial that is never started. start(observer) replaces it through nextState,
     * and calling stop() on it does nothing. Only nextState and stop() assign this field.
     */
    var state: State = getInitialState()
        private set

    /**
     * The last set sent to the observer. notifyPressedButtons compares against it, so a repeated
     * identical set is reported only once.
     */
    private var buttonsPressed: Set<Button> = emptySet()
    /**
     * Set by colorLed even when no device is connected and read by every HasService.start(), so a
     * color requested before or between connections is applied once the service is found.
     */
    private var requestedLedColor: Led? = null
    private var observer: IObserver? = null

    /**
     * Each call builds a fresh StableDependencies. nextState and notifyPressedButtons are bound
     * references to this object, so states built from it report back here.
     */
    private fun getInitialState(): State.Initial = State.Initial(
        State.StableDependencies(
            application = application,
            bluetoothManager = bluetoothManager,
            bluetoothGattCallback = bluetoothGattCallback,
            nextState = this::nextState,
            requestedLedColor = { requestedLedColor },
            notifyPressedButtons = this::notifyPressedButtons
        )
    )

    /**
     * Synchronized because transitions come from GATT callbacks, the scan callback, the broadcast
     * receiver and the public methods, which can run on different threads. The lock is reentrant,
     * so a start() that calls nextState on the same thread nests inside this call. For example,
     * Initial.start moves to HasAdapter, whose start moves to AdapterEnabled, each one stopped,
     * reported and started in turn before the outer call returns.
     */
    @Synchronized
    private fun nextState(state: State) {
        Log.d("Changing from ${this.state} to $state")
        // The old state is stopped before the new one is assigned, so what it still owns, such as
        // a GATT it did not hand over or a running scan, is released first. start() is the last
        // step, so nothing in an outer call runs after nested transitions.
        this.state.stop()
        this.state = state
        observer?.stateChanged(state.toString())
        this.state.start()
    }

    private fun notifyPressedButtons(buttons: Set<Button>) {
        if (buttons != buttonsPressed) {
            buttonsPressed = buttons
            Log.v("Buttons pressed changed: $buttons")
            observer?.buttonsPressedChanged(buttons)
        }
    }

    /**
     * Only BluetoothPermissionMissing reacts. In any other state the call is ignored, and the
     * grant takes effect when the next restart reaches AdapterEnabled.
     */
    override fun bluetoothPermissionGranted() {
        Log.v("Bluetooth permission granted.")
        when (val state = state) {
            is BluetoothPermissionMissing -> state.permissionGranted()
            is Initial, is NoBluetoothAdapter, is HasAdapter, is AdapterNotEnabled, is AdapterEnabled, is BluetoothClassicDeviceNotFound, is HasClassicBluetoothDeviceScanForLE, is BluetoothLeDeviceNotFound, is LocationPermissionMissing, is LeDeviceFoundConnecting, is ConnectedDiscoverServices, is ConnectionLost, is HasService -> Unit
        }
    }

    /**
     * Outside HasService the color is only stored, and it is applied when a HasService starts.
     */
    override fun colorLed(color: Led) {
        Log.v("Color to $color")
        requestedLedColor = color
        when (val state = state) {
            is HasService -> state.colorLed(color)
            else -> Log.v("Not ready")
        }
    }

    /**
     * States that hold a device return its name, which can be null; states before a device is
     * chosen return "N/A".
     */
    fun getDeviceName(): String? {
        return when (val state = state) {
            is HasService -> state.deviceName
            is LeDeviceFoundConnecting -> state.deviceName
            is ConnectedDiscoverServices -> state.deviceName
            is ConnectionLost -> state.deviceName
            is AdapterEnabled, is AdapterNotEnabled, is BluetoothClassicDeviceNotFound, is BluetoothLeDeviceNotFound, is BluetoothPermissionMissing, is HasAdapter, is HasClassicBluetoothDeviceScanForLE, is Initial, is LocationPermissionMissing, is NoBluetoothAdapter -> "N/A"
        }
    }

    /**
     * Only LocationPermissionMissing reacts, and every other state ignores the call.
     */
    override fun locationPermissionGranted() {
        Log.v("Location permission granted.")
        when (val state = state) {
            is LocationPermissionMissing -> state.permissionGranted()
            is Initial, is NoBluetoothAdapter, is HasAdapter, is AdapterNotEnabled, is AdapterEnabled, is BluetoothClassicDeviceNotFound, is HasClassicBluetoothDeviceScanForLE, is BluetoothLeDeviceNotFound, is BluetoothPermissionMissing, is LeDeviceFoundConnecting, is ConnectedDiscoverServices, is ConnectionLost, is HasService -> Unit
        }
    }

    /**
     * Guards start and stop against repeated calls; a second start while running keeps the first
     * observer.
     */
    private var shouldBeStarted = false
    override fun start(observer: IObserver) {
        if (shouldBeStarted) {
            return
        }

        shouldBeStarted = true
        this.observer = observer

        // The receiver is registered before the first transition, so broadcasts during the first
        // run can already restart the machine.
        val filter = IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED).apply {
            addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
            addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
            addAction(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED)
            addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
            addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
            addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
        }
        // On Android 13 (TIRAMISU) and later, registerReceiver takes a flags argument, and
        // RECEIVER_NOT_EXPORTED keeps other apps from sending to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(bluetoothEventsBroadcastReceiver, filter,
                Context.RECEIVER_NOT_EXPORTED)
        } else {
            application.registerReceiver(bluetoothEventsBroadcastReceiver, filter)
        }

        nextState(getInitialState())
    }


    override fun stop() {
        if (!shouldBeStarted) {
            return
        }

        shouldBeStarted = false

        // The observer gets "Stopped." as its last state report before it is dropped.
        observer?.stateChanged("Stopped.")
        observer = null

        application.unregisterReceiver(bluetoothEventsBroadcastReceiver)
        // Stops the current state so it releases its GATT or scan. The replacement Initial is not
        // started, so the machine stays idle until the next start(observer).
        state.stop()
        state = getInitialState()
        state.also { observer?.stateChanged(it.toString()) }
    }
}
