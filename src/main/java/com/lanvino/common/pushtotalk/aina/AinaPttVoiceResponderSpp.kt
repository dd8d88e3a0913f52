/*
 * start launches one daemon worker thread running run(), which loops: find the paired device,
 * connect, resend the last requested LED colour, block in readButtons until the link ends, then
 * wait five seconds. The worker field is also the stop signal, because run continues only while
 * worker holds its own thread. All four fields are volatile because the caller's thread and the
 * worker both read and write them, and colorLed writes to the current socket from the caller's
 * thread.
 */
package com.lanvino.common.pushtotalk.aina

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import com.lanvino.common.util.Log
import java.io.IOException
import kotlin.concurrent.thread

/**
 * Talks to the voice responder over the serial port profile of classic Bluetooth, between
 * start() and stop(): it connects to the paired device whose name contains "APTT", reads the
 * button bytes it sends (a button's code while pressed, its lower case when released) and writes
 * the LED colour codes. A lost link is tried again every few seconds while started.
 */
@SuppressLint("MissingPermission")
class AinaPttVoiceResponderSpp(private val bluetoothManager: BluetoothManager) : IAinaPttVoiceResponder {

    @Volatile
    private var observer: IAinaPttVoiceResponder.IObserver? = null

    @Volatile
    private var socket: BluetoothSocket? = null

    @Volatile
    private var worker: Thread? = null

    @Volatile
    private var requestedLedColor: IAinaPttVoiceResponder.Led? = null

    override fun start(observer: IAinaPttVoiceResponder.IObserver) {
        // A second start while running is ignored, and the first observer is kept.
        if (worker != null) return
        Log.v("Starting.")
        this.observer = observer
        worker = thread(isDaemon = true, name = "AinaSpp") { run() }
    }

    override fun stop() {
        val running = worker ?: return
        Log.v("Stopping.")
        // Clearing worker first makes run's identity check fail, so it exits instead of
        // reconnecting. Closing the socket unblocks a pending connect or read, and the interrupt
        // ends the retry sleep.
        worker = null
        closeSocket()
        running.interrupt()
        observer?.stateChanged("Stopped.")
        observer = null
    }

    override fun colorLed(color: IAinaPttVoiceResponder.Led) {
        // The colour is remembered even with no link up, so run can send it right after the next
        // connect.
        requestedLedColor = color
        try {
            socket?.outputStream?.write(byteArrayOf(color.code))
        } catch (e: IOException) {
            Log.w("colorLed - $e")
        }
    }

    override fun locationPermissionGranted() {
    }

    override fun bluetoothPermissionGranted() {
    }

    private fun run() {
        val me = Thread.currentThread()
        while (worker === me) {
            try {
                val device = bluetoothManager.adapter?.bondedDevices?.firstOrNull { it.name?.contains("APTT") == true }
                if (device == null) {
                    observer?.stateChanged("No paired device.")
                } else {
                    observer?.stateChanged("Connecting.")
                    val newSocket = device.createRfcommSocketToServiceRecord(AinaPttVoiceResponderConstants.SPP.SERIAL_PORT_UUID)
                    socket = newSocket
                    // If stop ran before the socket was stored here, it could not close it, so
                    // this check catches that case; returning still runs the finally block, which
                    // closes it.
                    if (worker !== me) return
                    newSocket.connect()
                    observer?.stateChanged("Ready and listening.")
                    requestedLedColor?.let { newSocket.outputStream.write(byteArrayOf(it.code)) }
                    readButtons(newSocket)
                }
            } catch (e: Exception) {
                Log.w("SPP link - $e")
            } finally {
                closeSocket()
                // Each end of a link, failed or closed, reports no buttons held, so the observer
                // does not keep a button from the lost link held.
                observer?.buttonsPressedChanged(emptySet())
            }
            try {
                // An interrupt from stop ends the thread; otherwise the loop checks worker again
                // after five seconds.
                Thread.sleep(RETRY_MILLIS)
            } catch (e: InterruptedException) {
                return
            }
        }
    }

    private fun readButtons(socket: BluetoothSocket) {
        val pressed = mutableSetOf<IAinaPttVoiceResponder.Button>()
        val input = socket.inputStream
        while (true) {
            val byte = input.read()
            // -1 means the stream ended; returning lets run close the socket and retry.
            if (byte < 0) return
            // Example: 'P' (0x50) presses PTT1 and its lower case 'p' (0x70) releases it. A byte
            // matching neither is skipped without notifying.
            val pressedButton = IAinaPttVoiceResponder.Button.values().firstOrNull { it.sppCode.toInt() == byte }
            val releasedButton = IAinaPttVoiceResponder.Button.values().firstOrNull { it.sppCode.toInt().toChar().lowercaseChar().code == byte }
            when {
                pressedButton != null -> pressed += pressedButton
                releasedButton != null -> pressed -= releasedButton
                else -> continue
            }
            observer?.buttonsPressedChanged(pressed.toSet())
        }
    }

    private fun closeSocket() {
        try {
            socket?.close()
        } catch (e: IOException) {
            Log.w("close - $e")
        }
        socket = null
    }

    companion object {
        private const val RETRY_MILLIS = 5000L
    }
}
