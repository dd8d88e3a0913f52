/*
 * Builds plain-text diagnostic sections about the running app and device: purchases, accounts,
 * license, provisioning, QoS, audio routing, network, traffic, memory, CPU, call history,
 * recordings and platform. It also streams files in chunks to a remote debug controller. Each
 * public builder reads current state at call time from the shared graph object, a settings reader
 * or Android system services, and returns a self-contained string. Most sections start and end
 * with newlines so callers can join them. Private helpers shared by the builders format byte
 * sizes, call types, durations and timestamps, and run shell commands whose standard output
 * becomes text. The object keeps no mutable state, and the shell commands, call log reads and the
 * store page fetch all block the calling thread.
 */
package com.lanvino.common.controller.remotedebug

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.TrafficStats
import android.os.Build
import android.os.Debug
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.billing.EBillingItem
import com.lanvino.common.controller.billing.IBillingCtrlActions
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.getContactNameOnFailNumberWithDomain
import com.lanvino.common.controller.calllog.numberForContacts
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.controller.calllog.repository.CallLogRepository
import com.lanvino.common.controller.license.EBaseLicenseType
import com.lanvino.common.controller.license.ILicenseCtrlActions
import com.lanvino.common.controller.license.LicenseUtil
import com.lanvino.common.controller.phone.EPhoneAudioOutput
import com.lanvino.common.controller.phone.callrecording.CallRecordingsStorage
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.branding.EDtmfType
import com.lanvino.common.mdm.Factories
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.network.NetworkInterfaceHelper
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.network.wifiInfo
import com.lanvino.common.util.Log
import com.lanvino.common.util.Utils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.InterfaceAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.net.URL
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.StandardCharsets
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import java.util.TreeMap
import java.util.regex.Pattern

object RemoteDebugUtils {
    /**
     * Base for size units: values below 1024 print as bytes, values below 1024 * 1024 as KB, and
     * anything larger as MB.
     */
    private const val DIVISOR = 1024

    /**
     * Runtime.exec with a single string splits it on whitespace and starts no shell, so pipes and
     * redirection do not apply. Each output line is returned with a trailing newline.
     */
    fun executeShellCommand(command: String): String {
        val sb = StringBuilder()
        try {
            val process = Runtime.getRuntime().exec(command)
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            // Reading to the end of the stream blocks until the process closes its standard
            // output.
            reader.forEachLine {
                sb.append(it).append("\n")
            }
        } catch (e: Exception) {
            // Only standard output is read. On failure the exception's text is appended.
            sb.append(e)
        }
        return sb.toString()
    }

    @JvmStatic
    val appPurchasesString: String
        get() {
            // The cast requires the billing controller to implement the actions interface;
            // otherwise a ClassCastException escapes to the caller.
            val billingCtrl = BriaGraph.billingCtrl as IBillingCtrlActions
            var purchases = ""
            // Purchased item names are joined with ", " in enum declaration order. For example,
            // purchased items A and B give "A, B".
            for (product in EBillingItem.values()) {
                if (billingCtrl.isPurchased(product)) {
                    if (!TextUtils.isEmpty(purchases)) {
                        purchases += ", "
                    }
                    purchases += product.name
                }
            }
            // With no purchases the value line reads "Nothing", so the section never has an empty
            // line.
            if (TextUtils.isEmpty(purchases)) {
                purchases += "Nothing"
            }
            // trimIndent drops the first and last blank lines and the shared indentation. The
            // result is a leading newline, the heading, then the list line.
            return """

        App Purchases:
        $purchases

        """.trimIndent()
        }

    /**
     * Builds a tab-separated table with one row per account: identifier, type name, a status
     * column and, for SIP accounts only, the DTMF mode. The SIP count goes into the heading above
     * the table.
     */
    @JvmStatic
    fun getAccountString(accounts: IAccounts): String {
        val accountList = accounts.accounts
        var sipAccounts = 0
        val accountsStr = StringBuilder()
        accountsStr.append("\n---------------------------------------")
        accountsStr.append("\nName\tType\tStatus\tDtmf")
        accountsStr.append("\n---------------------------------------")
        for (account in accountList) {
            accountsStr.append("\n")
            accountsStr.append(account.identifier)
            accountsStr.append("\t")
            // The type is forced non-null, so an account without a type throws a
            // NullPointerException here.
            accountsStr.append(account.type!!.name)
            accountsStr.append("\t")
            // A disabled account shows "Off" even when it carries an error. An enabled account
            // shows its error code, or "200" when it has no error.
            if (!account.isEnabled) {
                accountsStr.append("Off")
            } else if (account.error != null) {
                accountsStr.append(account.error!!.code)
            } else {
                accountsStr.append("200")
            }
            // Only SIP rows get a fourth column and count toward the total, so rows for other
            // account types have three columns.
            if (account.type == EAccountType.Sip) {
                sipAccounts++
                accountsStr.append("\t")
                // The stored DTMF setting must be present; a null enum read throws here.
                accountsStr.append(getDtmfTypeString(account.getEnum(EAccountSetting.DtmfType, EDtmfType::class.java)!!))
            }
        }
        accountsStr.append("\n---------------------------------------")
        // The table text starts with a newline, so it begins on the line after the count, e.g.
        // "Number of SIP accounts: 2" followed by the dashed rule.
        return """

            Accounts info:
            Number of SIP accounts: $sipAccounts$accountsStr

            """.trimIndent()
    }

    @JvmStatic
    fun getDtmfTypeString(dtmfType: EDtmfType): String {
        // Three known modes get protocol-style labels; any other value falls back to its enum
        // constant name.
        return when (dtmfType) {
            EDtmfType.RFC -> "RFC 2833"
            EDtmfType.SIP -> "SIP INFO"
            EDtmfType.INBAND -> "INBAND"
            else -> dtmfType.name
        }
    }

    @JvmStatic
    fun getProvisioningString(settings: ISettingsReader<ESetting>): String {
        // When provisioning is off the result is an empty string, so callers can append it
        // unconditionally.
        return if (settings.getBool(ESetting.FeatureProvisioning)) {
            """

     Provisioning user name: ${settings.getStr(ESetting.ProvisioningUsername)}

     """.trimIndent()
        } else ""
    }

    @JvmStatic
    fun getLicenseInfoString(context: Context): String {
        val accLicense = StringBuilder()
        accLicense.append(
            when (LicenseUtil.getAppBaseLicenseType(context)) {
                EBaseLicenseType.eFree -> "Free"
                EBaseLicenseType.eTrial -> "Trial"
                EBaseLicenseType.eAndroidMarket -> "Android Market"
            })
        accLicense.append(" - ")
        // The second part comes from the license controller's flag: "Base" when licensed,
        // otherwise "Invalid type!". The full value reads e.g. "Trial - Base".
        accLicense.append(
            if ((BriaGraph.licenseController as ILicenseCtrlActions).isLicensed) "Base" else "Invalid type!")
        return """

            License info: $accLicense

            """.trimIndent()
    }

    /**
     * String representation of Android network sub-type codes
     * @param networkType Android network sub-type code
     * @return a string in the human-readable format
     */
    private fun getNetworkSubTypeReadable(networkType: Int): String {
        val typeDescription: String
        // Codes not listed, including newer radio types, print as "UNKNOWN (n)" with the raw code,
        // so the value is still visible.
        typeDescription = when (networkType) {
            TelephonyManager.NETWORK_TYPE_UNKNOWN -> "Unknown"
            TelephonyManager.NETWORK_TYPE_1xRTT -> "1xRTT (~ 50-100 kbps)"
            TelephonyManager.NETWORK_TYPE_CDMA -> "CDMA (~ 14-64 kbps)"
            TelephonyManager.NETWORK_TYPE_EDGE -> "EDGE (~ 50-100 kbps)"
            TelephonyManager.NETWORK_TYPE_EVDO_0 -> "EVDO rev. 0 (~ 400-1000 kbps)"
            TelephonyManager.NETWORK_TYPE_EVDO_A -> "EVDO rev. A (600-1400 kbps)"
            TelephonyManager.NETWORK_TYPE_EVDO_B -> "EVDO rev. B (~ 5 Mbps)"
            TelephonyManager.NETWORK_TYPE_GPRS -> "GPRS (~ 100 kbps)"
            TelephonyManager.NETWORK_TYPE_HSDPA -> "HSDPA (~ 2-14 Mbps)"
            TelephonyManager.NETWORK_TYPE_HSPA -> "HSPA (~ 700-1700 kbps)"
            TelephonyManager.NETWORK_TYPE_HSUPA -> "HSUPA (~ 1-23 Mbps)"
            TelephonyManager.NETWORK_TYPE_UMTS -> "UMTS (~ 400-7000 kbps)"
            TelephonyManager.NETWORK_TYPE_EHRPD -> "eHRPD (~ 1-2 Mbps)"
            TelephonyManager.NETWORK_TYPE_HSPAP -> "HSPA+ (~ 10-20 Mbps)"
            TelephonyManager.NETWORK_TYPE_LTE -> "LTE (~ 10+ Mbps)"
            else -> "UNKNOWN ($networkType)"
        }
        return typeDescription
    }

    /**
     * String value of current connection type
     * @return a string in the human-readable format
     */
    @JvmStatic
    val connectionTypeString: String
        get() {
            val connectionTypeStr = StringBuilder("Connection Type: ")
            // The active network type is forced non-null, so a null type throws. This section ends
            // with its own newline but has no leading one.
            connectionTypeStr.append(BriaGraph.networkStateReceiver.activeNetworkEvent.networkType!!.name)
            connectionTypeStr.append("\n")
            return connectionTypeStr.toString()
        }

    /**
     * String representation of current QOS settings.
     * @return a string in the human-readable format.
     */
    @JvmStatic
    fun getQualityOfServiceString(settings: ISettingsReader<ESetting>): String {
        val qosSettings = StringBuilder()
        // Disabled QoS yields the single word "disabled". Enabled QoS prints "enabled" and then
        // four DSCP integers, one per line.
        if (settings.getBool(ESetting.Qos)) {
            qosSettings.append("enabled").append("\n")
            qosSettings.append("Sip value:").append(settings.getInt(ESetting.QosSipDscpValue)).append("\n")
            qosSettings.append("RTP value:").append(settings.getInt(ESetting.QosRtpDscpValue)).append("\n")
            qosSettings.append("Audio value:").append(settings.getInt(ESetting.QosAudioDscpValue)).append("\n")
            qosSettings.append("Video value:").append(settings.getInt(ESetting.QosVideoDscpValue)).append("\n")
        } else {
            qosSettings.append("disabled")
        }
        // The added newline closes the section. With QoS enabled the output therefore ends with an
        // empty line.
        return "Quality Of Service: $qosSettings\n"
    }

    /**
     * Get string representation of detected device and selected one
     * @return a string in the human-readable format
     */
    @JvmStatic
    val audioOutputString: String
        get() {
            val audioMgr = BriaGraph.systemServices.audioManager

            // Default label. It survives only when the detected device is wired, because every
            // other branch overwrites it.
            var currentDevice = "Wired Headset\n"

            // From API 31 the device currently chosen for communication is reported. A null device
            // falls to the else branch and shows the earpiece label.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val device = audioMgr.communicationDevice
                when (device?.type) {
                    AudioDeviceInfo.TYPE_BLUETOOTH_A2DP -> currentDevice = "Bluetooth A2DP\n"
                    AudioDeviceInfo.TYPE_BLUETOOTH_SCO -> currentDevice = "Bluetooth SCO\n"
                    AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> currentDevice = "Speakerphone\n"
                    // Wired headphones and wired headsets both keep the default label.
                    AudioDeviceInfo.TYPE_WIRED_HEADPHONES -> {}
                    AudioDeviceInfo.TYPE_WIRED_HEADSET -> {}
                    else -> currentDevice = "Handset Earpiece\n"
                }
                // Both API branches wrap the label the same way, e.g. "\nActive: Speakerphone\n".
                currentDevice = "\nActive: $currentDevice"
            } else {
                // Below API 31 the presence of output devices is checked, and the speaker counts
                // only while speakerphone is on. The first match in the order A2DP, SCO, speaker,
                // wired wins.
                if (isBluetoothA2dpOn(audioMgr)) {
                    currentDevice = "Bluetooth A2DP\n"
                } else if (isBluetoothScoOn(audioMgr)) {
                    currentDevice = "Bluetooth SCO\n"
                } else if (isSpeakerphoneOn(audioMgr)) {
                    currentDevice = "Speakerphone\n"
                } else if (isWiredHeadsetOn(audioMgr)) {
                    // We default to Wired Headset already defined in the declaration.
                } else {
                    currentDevice = "Handset Earpiece\n"
                }
                currentDevice = "\nActive: $currentDevice"
            }
            // The selected output comes from the phone controller, separately from what the system
            // reports, so the Active and Selected lines can differ. A null or unlisted value shows
            // "None".
            val selectedOutput = BriaGraph.phoneCtrl.phoneAudioOutput
            var selected = "Selected: "
            selected += when (selectedOutput) {
                EPhoneAudioOutput.eBluetooth -> "Bluetooth"
                EPhoneAudioOutput.eHandsetEarpiece -> "Handset Earpiece"
                EPhoneAudioOutput.eSpeakerPhone -> "Speakerphone"
                EPhoneAudioOutput.eWiredHeadset -> "Wired Headset"
                else -> "None"
            }
            // The selected line is appended after the active one, so the section lists detected
            // then chosen output.
            currentDevice += selected
            return """

        Audio Device: $currentDevice

        """.trimIndent()
        }

    /**
     * String representation of audio settings of running call.
     * @return string in the human-readable format.
     */
    @JvmStatic
    fun getCallAudioPropertiesString(microphoneAndSpeakerLevel: MicrophoneAndSpeakerLevel): String {
        val callAudioStr = StringBuilder("\nCall Audio Properties:\n")
        val phoneCtrl = BriaGraph.phoneCtrl
        // Speakerphone reads "on" only when the phone controller's current output device is the
        // speaker; the system audio manager is not consulted. Microphone and speaker levels are
        // printed as passed in, current value then maximum.
        callAudioStr.append("Speakerphone is ")
            .append(if (phoneCtrl.outputDevice == EPhoneAudioOutput.eSpeakerPhone) "on" else "off").append("\n")
            .append("Microphone mute is ").append(if (phoneCtrl.isMicrophoneMuted) "on" else "off").append("\n")
            .append("Microphone volume is ").append(microphoneAndSpeakerLevel.currentMicrophoneLevel)
            .append(" of ").append(microphoneAndSpeakerLevel.maxMicrophoneLevel)
            .append(" (-96..0 dB - maximum during the call)\n")
            .append("Speaker volume is ").append(microphoneAndSpeakerLevel.currentSpeakerLevel).append(" of ")
            .append(microphoneAndSpeakerLevel.maxSpeakerLevel)
            .append(" (-96..0 dB - maximum during the call)\n")
        return callAudioStr.toString()
    }

    /**
     * Get the string representation of current network interfaces settings using shell
     * command `ip addr`.
     *
     * @return string with full network settings.
     */
    private fun getNetworkInterfacesString(): String {
        // Embeds the raw `ip addr` output captured by executeShellCommand. If the command cannot
        // start, the exception text appears here instead.
        return """

            netcfg is not available since Android Marshmallow. Returning output from ip addr.
            Network interfaces:
            ${executeShellCommand("ip addr")}

            """.trimIndent()
    }

    /**
     * Human readable device network usage information.
     *
     * @return string value with summary of data sent and received via mobile data and network.
     */
    @JvmStatic
    val networkUsageString: String
        get() {
            // Every counter starts at 0, so a mobile reading that is skipped below stays 0.
            val networkUsage = StringBuilder("\nNetwork usage:\n")
            var mobileTraffic: Long = 0
            var mobileDataTx: Long = 0
            var mobileDataRx: Long = 0
            var allDataTx: Long = 0
            var allDataRx: Long = 0

            // TrafficStats returns a negative UNSUPPORTED value when mobile counters are
            // unavailable. Only positive readings are kept, so in that case all traffic is
            // reported under "Network data".
            mobileTraffic = TrafficStats.getMobileTxBytes()
            if (mobileTraffic > 0) mobileDataTx = TrafficStats.getMobileTxBytes()
            mobileTraffic = TrafficStats.getMobileRxBytes()
            if (mobileTraffic > 0) mobileDataRx = TrafficStats.getMobileRxBytes()
            // Network data is derived as total minus mobile. For example, 10 MB total TX and 4 MB
            // mobile TX give 6 MB. The TrafficStats totals count since device boot.
            allDataTx = TrafficStats.getTotalTxBytes()
            allDataRx = TrafficStats.getTotalRxBytes()
            networkUsage.append("Mobile data\t")
                .append("TX:").append(getSizeInString(mobileDataTx)).append("\t")
                .append("RX:").append(getSizeInString(mobileDataRx)).append("\n")
                .append("Network data\t")
                .append("TX:").append(getSizeInString(allDataTx - mobileDataTx)).append("\t")
                .append("RX:").append(getSizeInString(allDataRx - mobileDataRx)).append("\n")
                .append("Total data\t")
                .append("TX:").append(getSizeInString(allDataTx)).append("\t")
                .append("RX:").append(getSizeInString(allDataRx)).append("\n").append("\n")
            return networkUsage.toString()
        }

    private fun getSizeInString(sizeInBytes: Long): String {
        // Rounds to the nearest unit by adding half the divisor before integer division. 1023
        // stays "1023B"; 1536 gives (1536 + 512) / 1024 = 2, "2KB"; 1572864 gives (1572864 +
        // 524288) / 1048576 = 2, "2MB". Negative values print as bytes.
        return if (sizeInBytes < DIVISOR) {
            "${sizeInBytes}B"
        } else if (sizeInBytes < DIVISOR * DIVISOR) {
            val result = (sizeInBytes + DIVISOR / 2) / DIVISOR
            "${result}KB"
        } else {
            val result = (sizeInBytes + DIVISOR * DIVISOR / 2) / (DIVISOR * DIVISOR)
            "${result}MB"
        }
    }

    /**
     * String representation of current state of network carrier.
     * @param context Context of caller app.
     * @param advanced Determines whether to include advanced network parameters or not.
     * @return Multiline human-readable string-representation of network state
     */
    @JvmStatic
    fun getNetworkInfoString(context: Context, advanced: Boolean, networkStateReceiver: NetworkStateReceiver): String {
        // Section order: connection type line, IP line, interface dump, then the optional Wi-Fi
        // and cell details.
        val netinfo = StringBuilder()
        netinfo.append(connectionTypeString)
        var ipAddress: String? = null
        // When no local address is found, ipAddress stays null and the line prints "IP Address:
        // null".
        val ia = NetworkInterfaceHelper.getLocalIpAddress()
        val address = ia?.address
        if (address != null) {
            ipAddress = Utils.getIpAddressAsText(address)
        }
        netinfo.append("IP Address: $ipAddress")
        netinfo.append(getNetworkInterfacesString())
        if (advanced) {
            netinfo.append(getAdvancedNetworkInfoString(context, networkStateReceiver))
        }
        return netinfo.toString()
    }

    /**
     * Convert IPv4 address from integer to the string-formatted value
     */
    private fun toIpAddress(buf: StringBuilder, address: Int) {
        // Appends the dotted textual form, or a fixed error text when the integer cannot be
        // converted.
        val inetAddress = intToInetAddress(address)
        if (inetAddress != null) {
            buf.append(inetAddress.hostAddress)
        } else {
            buf.append("Invalid address or unable to convert!")
        }
    }

    /**
     * Method to get network mask of specified network interface, represented by its IP address.
     *
     * @param ipAddress Integer value representing network interface IP address. Assuming that network
     * interface have already been up.
     * @return Integer representation of IPv4 network mask.
     */
    private fun getNetMask(ipAddress: Int): Int {
        // The integer becomes an address with its lowest byte as the first octet, as described at
        // intToInetAddress.
        val addr = intToInetAddress(ipAddress)
        //first, find network interface associated with ipAddress:
        try {
            val intf = NetworkInterface.getByInetAddress(addr)
            var prefixLength: Short = -1
            if (intf != null) {
                // The first interface address with a prefix length of at most 32 decides the mask.
                // If the interface is not found or has no such address, an error is logged and 0
                // is returned; a SocketException also ends in 0.
                for (ifAddress: InterfaceAddress in intf.interfaceAddresses) {
                    prefixLength = ifAddress.networkPrefixLength
                    if (prefixLength <= 32) {
                        return netPrefixToMask(prefixLength.toInt())
                    }
                }
            }
            Log.e("Unexpected network prefix length, value = $prefixLength")
        } catch (ex: SocketException) {
            Log.e("Failed to get network mask", ex)
        }
        return 0
    }

    /**
     * Method to calculate network mask from specified network prefix length using bitwise shift.
     * @param netPrefix Integer representation of network prefix length.
     * @return Network mask as a 32-bit integer (from 0 to 4 294 967 295) in network byte order
     */
    private fun netPrefixToMask(netPrefix: Int): Int {
        // Bitwise shift of an all-ones 32-bit value to the left by (32 - netPrefix).
        var network = 0
        // A prefix of 0 or less leaves the mask at 0. Prefix 24 shifts all ones left by 8, giving
        // 0xFFFFFF00; prefix 32 shifts by 0 and keeps all ones.
        if (netPrefix > 0) {
            val mask = -0x1
            network = mask shl 32 - netPrefix
        }
        // Network byte order: the most significant byte in the smallest address: big-endian
        return convertToNetworkByteOrder(network)
    }

    /**
     * Method to convert integer ordering to the network byte order.
     * @param value Integer value to be converted to big-endian byte order.
     * @return Integer in network byte order.
     */
    private fun convertToNetworkByteOrder(value: Int): Int {
        // Writes the value big-endian into four bytes, then reads them back in the device's native
        // order. On a little-endian device 0xFFFFFF00 becomes 0x00FFFFFF; on a big-endian device
        // the value is unchanged.
        return ByteBuffer.allocate(4).putInt(value).order(ByteOrder.nativeOrder()).getInt(0)
    }

    /**
     * Method to convert integer to InetAddress.
     * @param hostAddress Integer-formatted host address.
     * @return InetAddress instance, or null if conversion failed.
     */
    private fun intToInetAddress(hostAddress: Int): InetAddress? {
        val addressBytes = byteArrayOf((0xff and hostAddress).toByte(), (0xff and (hostAddress shr 8)).toByte(), (0xff and (hostAddress shr 16)).toByte(), (0xff and (hostAddress shr 24)).toByte())
        try {
            return InetAddress.getByAddress(addressBytes)
        } catch (e: UnknownHostException) {
        }
        return null
    }

    /**
     * Get the string representation of provisioning update date.
     * @return Currently always an empty string.
     */
    @JvmStatic
    val provisioningUpdateString: String
        get() = ""

    private fun convertTimeInMillis(timeInMillis: Long): String {
        // Formats with the default locale's date-time style in the default time zone, so output
        // differs between devices.
        val format = DateFormat.getDateTimeInstance()
        return format.format(Date(timeInMillis))
    }

    @JvmStatic
    fun getLastCallString(callLogRepo: CallLogRepository): String {
        val callinfo = StringBuilder("\nLast Call info:\n")

        // blockingFirst waits on the calling thread for the repository's first emission. If the
        // stream completes without emitting, it falls back to the empty list.
        val callLogItems = callLogRepo.getAll().blockingFirst(ArrayList())
        if (!callLogItems.isNullOrEmpty()) {
            // Only the first element of the returned list is reported. With no items the section
            // holds just its heading and a blank line.
            val item: CallLogEntity = callLogItems[0]
            val status = item.callType
            val timeInMillis = item.date
            // Negative durations print as "n/a" through callDurationToString.
            val duration = item.durationSeconds
            callinfo.append("Type: ")
                .append(callStatusToString(status))
                .append("\nTime: ")
                .append(convertTimeInMillis(timeInMillis))
                .append("\nDuration: ")
                .append(callDurationToString(duration))
                .append(" seconds\n")
        }

        callinfo.append("\n")
        return callinfo.toString()
    }

    /**
     * Get CPU load statistics used by process and additional platform details
     * @return Multiline human-readable string-representation of device CPU parameters
     */
    @JvmStatic
    val cpuLoadString: String
        get() = "\nCPU load info:\n" +
                "Load average: " + executeShellCommand("cat /proc/loadavg") +
                "CPU count: " + Utils.System.getCPUCount() + "\n" +
                "Active threads:   " + Thread.activeCount() + "\n"

    /**
     * Get VM heap and storage statistics.
     * @param context Context of calling activity.
     * @return Human-readable string representation of [MemoryInfo]
     */
    @JvmStatic
    fun getMemoryInfoString(context: Context): String {
        // Heap figures come from this process's Runtime. Used heap is total minus free, e.g. 32 MB
        // total and 12 MB free give 20 MB used.
        val memoryInfo = StringBuilder("\nMemory info:\n")
        // First, VM (Dalvik) heap sizes...
        memoryInfo.append("VM heap size:  ")
            .append(getSizeInString(Runtime.getRuntime().totalMemory()))
        memoryInfo.append("\nVM used heap:  ")
            .append(getSizeInString(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()))
        memoryInfo.append("\nVMfree heap:  ")
            .append(getSizeInString(Runtime.getRuntime().freeMemory()))
        memoryInfo.append("\nVM max heap:   ")
            .append(getSizeInString(Runtime.getRuntime().maxMemory()))

        // Then, persistent storage sizes...
        memoryInfo.append("\nData storage total: ")
            .append(getSizeInString(Utils.System.getDataStorageTotal()))
            .append("\nData storage free:  ")
            .append(getSizeInString(Utils.System.getDataStorageFree()))

        // Then try to use ActivityManager (via MemoryInfo)...
        val memInfo = ActivityManager.MemoryInfo()
        // ActivityManager figures are device-wide: available memory, the low-memory flag and the
        // threshold at which the system treats memory as low.
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(memInfo)

        memoryInfo.append("\nMemoryInfo - Available Memory:   ")
            .append(getSizeInString(memInfo.availMem))
        memoryInfo.append("\nMemoryInfo - Low Memory:   ").append(memInfo.lowMemory)
        memoryInfo.append("\nMemoryInfo - Threshold:   ").append(getSizeInString(memInfo.threshold))
        // memoryClass is already in megabytes, so it is printed directly instead of through
        // getSizeInString.
        memoryInfo.append("\n\nActivityManager.getMemoryClass() :   ").append(activityManager.memoryClass).append("MB")
        // These three values come from the Debug native heap counters, which are in bytes and pass
        // through getSizeInString.
        memoryInfo.append("\nActivityManager.getNativeHeapAllocatedSize() :   ")
            .append(getSizeInString(Debug.getNativeHeapAllocatedSize()))
        memoryInfo.append("\nActivityManager.getNativeHeapFreeSize() :   ")
            .append(getSizeInString(Debug.getNativeHeapFreeSize()))
        memoryInfo.append("\nandroid.os.Debug.getNativeHeapSize() :   ")
            .append(getSizeInString(Debug.getNativeHeapSize())).append("\n")

        return memoryInfo.toString()
    }

    private fun getMemoryString(memoryInKb: Int): String {
        // Input is kilobytes. The output is whole megabytes plus one truncated decimal digit: 1536
        // gives 1 and (512 * 10) / 1024 = 5, so "1.5MB"; 1100 gives "1.0MB".
        return "${memoryInKb / 1024}.${(memoryInKb % 1024) * 10 / 1024}MB"
    }

    /**
     * Get the string representation of the memory usage statistics per application PID (including system apps).
     * @param context Context of activity or receiver (to retrieve list of all running apps).
     * @return Formatted string with memory details per PID is applicable.
     * FIXME: Consider also to get Debug.MemoryInfo via Debug.getMemoryInfo(android.os.Debug.MemoryInfo memInfo)
     */
    @JvmStatic
    fun getMemoryDetailsInfoString(context: Context): String {
        val memDetails = StringBuilder("\nMemory Details Info:\n")
        val memInfo = ActivityManager.MemoryInfo()
        // The header repeats the device-wide figures also shown by getMemoryInfoString, before the
        // per-process list.
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(memInfo)

        //Get short memory info along with perProcess memory usage.
        memDetails.append(" MemoryInfo - Available Memory: ").append(getSizeInString(memInfo.availMem)).append("\n")
            .append(" MemoryInfo - Low Memory: ").append(memInfo.lowMemory).append("\n")
            .append(" MemoryInfo - Threshold: ").append(getSizeInString(memInfo.threshold)).append("\n")

        //Get the running processes
        val runningProcesses = activityManager.runningAppProcesses
        //Use the TreeMap to have process IDs sorted properly.
        val procIDs = TreeMap<Int, String>()
        //Build raw of process IDs and process names
        for (rproc in runningProcesses) {
            // The TreeMap orders process IDs ascending. A repeated PID keeps the last name seen.
            procIDs[rproc.pid] = rproc.processName
        }
        //Iterate through processes collected and get memory info
        for (procID in procIDs.keys) {
            // getProcessMemoryInfo takes an array of PIDs, so each PID is queried alone in a
            // one-element array.
            val procIDUnboxed = IntArray(1)
            procIDUnboxed[0] = procID
            val memInfoArr = activityManager.getProcessMemoryInfo(procIDUnboxed)
            for (procMemInfo in memInfoArr) {
                // Each heading shows PID and process name. It is followed by private dirty, PSS
                // and shared dirty totals, which the platform gives in kilobytes and
                // getMemoryString converts.
                memDetails.append(String.format("Meminfo for PID %d: %s\n", procIDUnboxed[0], procIDs[procIDUnboxed[0]]))
                
                memDetails.append("   Total private dirty: ")
                    .append(getMemoryString(procMemInfo.getTotalPrivateDirty()))
                memDetails.append("\n   Total PSS:           ").append(getMemoryString(procMemInfo.getTotalPss()))
                memDetails.append("\n   Total shared dirty:  ")
                    .append(getMemoryString(procMemInfo.getTotalSharedDirty()))
                memDetails.append("\n\n")
            }
        }

        memDetails.append("\n")
        return memDetails.toString()
    }

    /**
     * Method to convert RSSI to dBm
     * @param rssi GSM signal strength, valid values are (0-31, 99)
     * @return String value in human-readable format
     */
    private fun convertRssiToDBm(rssi: Int): String {
        // Valid readings 0..31 map linearly as dBm = -113 + 2 * rssi, so 0 gives -113 dBm and 31
        // gives -51 dBm. 99 means the strength is not known, and any other value, including the
        // caller's -1 default, is printed raw.
        return if (rssi >= 0 && rssi < 32) {
            val dBmRssi = -113 + 2 * rssi
            "$dBmRssi dBm"
        } else if (rssi == 99) {
            "Signal strength could not be obtained"
        } else {
            "Unknown value: $rssi"
        }
    }

    /**
     * String representation of network info.
     * @return Human-readable string representation of mobile data and Wi-Fi connection if applicable
     */
    private fun getAdvancedNetworkInfoString(context: Context, networkStateReceiver: NetworkStateReceiver): String {
        val netinfo = StringBuilder()
        netinfo.append("\nAdvanced Networks Info:\n")
        // Wi-Fi details come first, then cell details read through the telephony service.
        netinfo.append(getWifiNetworkParametersString(context, networkStateReceiver))
        val telephonePowerManager = context.getSystemService(Context.TELEPHONY_SERVICE)
        val telephonyManager = telephonePowerManager as TelephonyManager
        // The numeric type is turned into text by getNetworkSubTypeReadable, so a missing
        // permission shows "Unknown".
        val networkType: Int = getMobileDataNetwork(context)
        val strength = telephonyManager.signalStrength
        // -1 stays when no signal strength object is available and prints as "Unknown value: -1".
        var asu = -1 // default value
        if (strength != null) asu = strength.gsmSignalStrength
        netinfo
            .append("\nCell Information\n")
            .append("\tNetwork operator [MCC + MNC]: ").append(telephonyManager.networkOperator).append("\n")
            .append("\ttype: ").append(getNetworkSubTypeReadable(networkType)).append("\n")
            .append("\tRSSI: ").append(convertRssiToDBm(asu)).append("\n")
        return netinfo.toString()
    }

    /**
     * Get WiFi info, such as MAC address and network ID
     * @param context Context used for the location permission check
     * @return Human-readable string representation of data got from WiFi module - if WiFi available and active. Otherwise "WiFi is disabled"
     */
    @JvmStatic
    fun getWifiNetworkParametersString(context: Context, networkStateReceiver: NetworkStateReceiver): String {
        val wifiNetworkParametersString = StringBuilder()
        // The choice depends on the active network type, not on the Wi-Fi radio state. Any other
        // active network prints "WiFi is disabled".
        if (networkStateReceiver.activeNetworkEvent.networkType != NetworkStateReceiver.ENetworkType.WIFI) {
            wifiNetworkParametersString.append("\nWiFi is disabled")
        } else {
            val wifiInfo = networkStateReceiver.wifiInfo()
            // A null WifiInfo leaves only the heading line.
            if (wifiInfo != null) {
                // The MAC address is printed only when fine location permission is granted. The
                // remaining fields are printed either way.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    wifiNetworkParametersString.append("\n\tMAC Address: Missing ACCESS_FINE_LOCATION permission")
                } else {
                    wifiNetworkParametersString.append("\n\tMAC Address: ").append(wifiInfo.macAddress.toString())
                }
                wifiNetworkParametersString.append("\n\tNetwork ID: ").append(wifiInfo.networkId.toString())
                    .append("\n\tRSSI: ").append(wifiInfo.rssi)
                    .append("\n\tLink Speed: ").append(wifiInfo.linkSpeed.toString()).append("Mbps")
                    .append("\n\tSSID: ").append(wifiInfo.ssid.toString())
                    .append("\n\tBSSID: ").append(wifiInfo.bssid.toString())
                    .append("\n\tHidden SSID: ").append(wifiInfo.hiddenSSID.toString()).append("\n")
            }
        }
        return " Wifi Information$wifiNetworkParametersString\n".trimIndent()
    }


    @JvmStatic
    fun listOfRunningProcessesString(): String {
        // The output of a single iteration of top, captured through executeShellCommand, follows
        // the heading's colon directly.
        val runningProcessesInfo = StringBuilder(executeShellCommand("top -n 1"))
        return "\nList of running processes:$runningProcessesInfo\n"
    }

    @JvmStatic
    fun callHistoryString(context: Context): String {
        val phoneInfoStr = StringBuilder()
        phoneInfoStr.append("\nHistory of calls:\n")
        phoneInfoStr.append("--------------------------------------------------------------------------------\n")
        phoneInfoStr.append("Number\tAccount\tType\t\tDur.(s)\tTime")
            .append("\t\t\t\tName\n")
        phoneInfoStr.append("--------------------------------------------------------------------------------\n")

        // The repository comes from the shared graph, not from a parameter. The read blocks until
        // its first emission, as in getLastCallString.
        val callLogRepo = BriaGraph.callLogRepo

        val callLogItems = callLogRepo.getAll().blockingFirst(ArrayList())
        for (callLogEntry: CallLogEntity in callLogItems) {
            // Builds one tab-separated row per entry in repository order: number, account user
            // name, padded type, duration or "n/a", formatted time, then the contact name from the
            // lookup helper.
            phoneInfoStr.append(callLogEntry.numberForContacts).append("\t")
                .append(callLogEntry.accountUsername).append("\t")
                .append(callStatusToString(callLogEntry.callType)).append("\t")
                .append(callDurationToString(callLogEntry.durationSeconds)).append("\t")
                .append(convertTimeInMillis(callLogEntry.date)).append("\t\t")
                .append(callLogEntry.getContactNameOnFailNumberWithDomain(BriaGraph.settings, context))
                .append("\n")
        }

        phoneInfoStr.append("\n")
        return phoneInfoStr.toString()
    }

    private fun callStatusToString(callStatus: CallType?): String {
        val callStatusString: String
        // Labels are padded with trailing spaces to keep the type column readable in the
        // tab-separated tables. Null or unlisted types print "Unknown".
        callStatusString = when (callStatus) {
            CallType.INCOMING -> "Incoming  "
            CallType.OUTGOING -> "Outgoing  "
            CallType.MISSED -> "Missed    "
            CallType.BLOCKED -> "Blocked    "
            CallType.VOICE_MAIL -> "VoiceMail "
            CallType.CONFERENCE -> "Conference"
            else -> "Unknown   "
        }
        return callStatusString
    }

    private fun callDurationToString(durationSecs: Int): String {
        // Negative durations print as "n/a"; zero and positive values print as plain seconds.
        return if (durationSecs < 0) "n/a" else durationSecs.toString()
    }

    /**
     * Get the list of all recorded filenames in the recording storage.
     * @param context Context requesting access to the storage.
     * @return The string representation of names of recorded files, if any.
     */
    @JvmStatic
    fun listOfRecordedCallsString(context: Context): String {
        val listOfRecordedFilesStr = StringBuilder("\nList of recorded calls:\n")
        // Only file names are listed, one per line, in the order the storage returns them. An
        // empty list prints a placeholder line instead.
        val recorderFiles = CallRecordingsStorage.getRecordingFiles(context)
        if (recorderFiles.isNotEmpty()) {
            for (file in recorderFiles) {
                listOfRecordedFilesStr.append(file.name).append("\n")
            }
        } else {
            listOfRecordedFilesStr.append("  no recorded calls\n")
        }
        listOfRecordedFilesStr.append("\n")
        return listOfRecordedFilesStr.toString()
    }

    /**
     * Method to get general information about Android OS platform
     * such as platform version, hashed device ID and device model.
     * @return Multiline human-readable string-representation of OS details
     */
    @JvmStatic
    fun getPlatformInfoString(context: Context): String {
        val platformInfo = StringBuilder("\nPlatform Info:\n")
        // Device details are fetched from the utility twice, once for the firmware version and
        // once for the verbose model name. The API level is formatted with the default locale.
        platformInfo.append(
            String.format(Locale.getDefault(), "Android OS version %s (API Level %d)",
                Utils.getDevice(context).firmwareVersion, Build.VERSION.SDK_INT))
            .append("\nDevice id: ").append(Utils.System.getHashedDeviceId(context))
            .append("\nDevice model: ").append(Utils.getDevice(context).deviceModelVerbose)
            .append("\n")
        return platformInfo.toString()
    }

    @JvmStatic
    fun getAccountsFailedRegistrationsString(accounts: IAccounts): String {
        val statuses = StringBuilder("\nFailed Registrations:\n")
        statuses.append("-----------------------------\n")
        statuses.append("Name\tType\tCode\n")
        statuses.append("-----------------------------\n")
        for (account in accounts.accounts) {
            // An account counts as failed when it has an error whose code is not 200. The enabled
            // flag is not checked, so disabled accounts with an error are listed too.
            if (account.error != null && account.error!!.code != 200) {
                statuses.append(account.identifier).append("\t").append(account.type!!.name).append("\t").append(account.error!!.code).append("\n")
            }
        }
        statuses.append("-----------------------------\n\n")
        return statuses.toString()
    }


    /**
     * Reads an entire file by line and sends it to the remote debug controller in chunks of
     * at most 8000 characters.
     * @param filePath the entire file path including the file name and extension
     */
    @JvmStatic
    @Throws(RemoteDebugException::class)
    fun readFile(remoteDebugController: RemoteDebugController, filePath: String?) {
        // The reader is declared outside the try so the finally block can close it. A failure
        // while closing is only logged.
        var reader: BufferedReader? = null
        try {
            // The path is opened through the IO factory. An open failure, like any exception
            // below, is logged and rethrown as RemoteDebugException carrying only its message.
            val inputStream = Factories.getIOFactory().newFileInputStream(filePath)
            reader = BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8))
            val messageBuilder = StringBuilder(8000)
            var charCount = 0
            // Lines are rejoined with the platform line separator, and its length counts toward
            // the 8000-character budget.
            val separator = System.lineSeparator()

            var buffer: String?
            while (reader.readLine().also { buffer = it } != null) {
                // A line that would bring the chunk to 8000 characters is split. The chunk takes
                // just enough characters to reach 8000 minus the separator length and is sent
                // without a separator. The rest of the line is then tested again. Example with a
                // one-character separator, an empty buffer and a 10000-character line: 7999
                // characters go out, the 2001-character rest fits, and charCount becomes 2002.
                while (buffer!!.length + charCount + separator.length >= 8000) {
                    val charsToAppendLeft = 8000 - charCount - separator.length
                    val substring = buffer!!.substring(0, charsToAppendLeft)
                    remoteDebugController.sendResponse(messageBuilder.append(substring).toString())
                    buffer = buffer!!.substring(charsToAppendLeft, buffer!!.length)
                    // Clearing the builder and the counter after each send keeps charCount equal
                    // to the builder's length.
                    messageBuilder.setLength(0)
                    charCount = 0
                }
                charCount += buffer!!.length + separator.length
                messageBuilder.append(buffer).append(separator)
            }
            // Whatever remains after the last line is sent as a final chunk. An empty file sends
            // nothing.
            if (messageBuilder.length > 0) {
                remoteDebugController.sendResponse(messageBuilder.toString())
            }
        } catch (e: Exception) {
            Log.e("Exception", e)
            throw RemoteDebugException(e.message)
        } finally {
            try {
                reader?.close()
            } catch (ex: IOException) {
                Log.e("Exception", ex)
            }
        }
    }

    @JvmStatic
    fun checkBriaUpdate(context: Context): String {
        var versionActual: String? = ""
        var versionMarket = ""
        val packageName = context.packageName
        val checkUpdateResult = StringBuilder()
        checkUpdateResult.append("You have ")

        // If the installed package cannot be looked up, the method returns a fixed message at once
        // and makes no network request.
        versionActual = try {
            val version = Utils.Build.getVersion(context)
            Log.d("VersionActual: $version")
            checkUpdateResult.append(packageName).append(" with ").append(version).append(" version.\n")
            version
        } catch (e: PackageManager.NameNotFoundException) {
            Log.d("Existing version information is not available.\n")
            return "Existing version information is not available.\n"
        }

        // On market...
        var url = "https://play.google.com/store/apps/details?id=$packageName"
        // Blocks while fetching the app's store listing page for this package name. On failure
        // getHtml returns what it read so far, often an empty string, which then matches nothing.
        var html = getHtml(url)
        Log.d("URL: $url")

        // The pattern captures text from the softwareVersion"> marker to the next "</dd". Cutting
        // between the first '>' and the first '<' turns softwareVersion">1.2.3</dd into 1.2.3.
        val pattern = Pattern.compile("softwareVersion\">[^<]*</dd")
        val matcher = pattern.matcher(html)
        if (matcher.find()) {
            val softVersionDirty = matcher.group(0)
            if (softVersionDirty != null) versionMarket = softVersionDirty.substring(softVersionDirty.indexOf(">") + 1, softVersionDirty.indexOf("<"))
        }
        if (versionMarket.isNotEmpty()) {
            Log.d("Market version available: $versionMarket")
            // Compares exact strings. Any textual difference, such as 1.2 against 1.2.0, reports
            // the store version as available.
            if (versionMarket == versionActual) {
                checkUpdateResult.append("Bria is up to date.\n")
            } else checkUpdateResult.append(versionMarket).append(" version is available.\n")
        } else {
            Log.d("Market version information is not available.\n")
            checkUpdateResult.append("Market version information is not available.\n")
        }

        return checkUpdateResult.toString()
    }

    private fun getHtml(aUrl: String): String {
        // The page is read line by line and joined without separators. Any exception is logged,
        // and the text read before it is returned.
        var result = ""
        try {
            val url = URL(aUrl)
            val urlConnection = url.openConnection()
            urlConnection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.5; Windows NT 5.0; H010818)")
            BufferedReader(InputStreamReader(
                urlConnection.getInputStream())).use { reader ->
                while (true) {
                    val line = reader.readLine() ?: break
                    result += line
                }
            }
        } catch (e: Exception) {
            Log.e("Failed to fetch HTML (url: $aUrl)", e)
        }
        return result
    }

    @SuppressLint("InlinedApi")
    private fun isBluetoothA2dpOn(audioMgr: AudioManager): Boolean {
        // Presence test only: true when any output device of type Bluetooth A2DP is attached,
        // whether or not audio is routed to it.
        for (deviceInfo in audioMgr.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            if (deviceInfo.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                return true
            }
        }
        return false
    }

    @SuppressLint("InlinedApi")
    private fun isBluetoothScoOn(audioMgr: AudioManager): Boolean {
        // The same presence test as for A2DP, applied to Bluetooth SCO outputs.
        for (deviceInfo in audioMgr.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            if (deviceInfo.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                return true
            }
        }
        return false
    }

    @SuppressLint("InlinedApi")
    private fun isSpeakerphoneOn(audioMgr: AudioManager): Boolean {
        // Requires both a built-in speaker among the outputs and the speakerphone flag. Without a
        // speaker output the result is false whatever the flag says.
        for (deviceInfo in audioMgr.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            if (deviceInfo.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER && audioMgr.isSpeakerphoneOn) {
                return true
            }
        }
        return false
    }

    private fun isWiredHeadsetOn(audioMgr: AudioManager): Boolean {
        for (deviceInfo in audioMgr.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            // Either a wired headset or wired headphones count as a wired output.
            if (deviceInfo.type == AudioDeviceInfo.TYPE_WIRED_HEADSET || deviceInfo.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES) {
                return true
            }
        }
        return false
    }

    private fun getMobileDataNetwork(context: Context): Int {
        // Reading dataNetworkType needs READ_PHONE_STATE, checked against the given context.
        // Without it a warning is logged and NETWORK_TYPE_UNKNOWN is returned; with it the value
        // comes from the shared system services' telephony manager.
        return if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.w("Phone state permission not granted")
            TelephonyManager.NETWORK_TYPE_UNKNOWN
        } else BriaGraph.systemServices.telephonyManager.dataNetworkType
    }
}
