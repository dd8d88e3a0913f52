package com.lanvino.common.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.media.RingtoneManager
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager
import androidx.core.os.UserManagerCompat
import com.lanvino.common.R
import com.lanvino.common.util.device.Device
import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.DateFormat
import java.text.Normalizer
import java.util.Date
import java.util.Locale

/**
 * The app's build, brand, device and text helpers.
 */
object Utils {

    private const val MOH_HOLD_FILE = "hold.wav"
    private const val MOH_INTERRUPT_FILE = "interrupt.wav"

    private val mDevice: Device by lazy { Device() }

    object Build {
        @JvmStatic
        fun getApplicationName(context: Context): String =
            context.applicationInfo.loadLabel(context.packageManager).toString()

        @JvmStatic
        fun getLongApplicationName(context: Context): String =
            getVendorName(context) + " " + getApplicationName(context)

        @JvmStatic
        fun getVendorName(context: Context): String = context.getString(R.string.vendor_name)

        @JvmStatic
        fun getBrandName(context: Context): String = context.getString(R.string.brand_name)

        /** The version name, e.g. "6.23.3". */
        @JvmStatic
        fun getVersion(context: Context): String = com.lanvino.voip.BuildConfig.VERSION_NAME

        @JvmStatic
        fun getVersionCode(context: Context): String = com.lanvino.voip.BuildConfig.VERSION_CODE.toString()

        /** The source revision the build was made from. */
        @JvmStatic
        fun getRevision(context: Context): String = com.lanvino.voip.BuildConfig.SVN_VERSION.toString()

        /** The version name with its build number, e.g. "6.23.3 build 1728". */
        @JvmStatic
        fun getFullVersion(context: Context): String = getVersion(context) + " build " + getVersionCode(context)

        /** The date the installed package was written. */
        @JvmStatic
        fun getBuildDate(context: Context): String {
            val time = File(context.applicationInfo.sourceDir ?: "").lastModified()
            return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).format(Date(time))
        }

        @JvmStatic
        fun isDebug(context: Context): Boolean =
            com.lanvino.voip.BuildConfig.DEBUG || context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

        /** A build made for tablets carries "tablet" in its flavour. */
        @JvmStatic
        fun isTabletBuild(context: Context): Boolean =
            com.lanvino.voip.BuildConfig.FLAVOR.contains("tablet", ignoreCase = true)
    }

    object Brands {
        @JvmStatic
        fun isBrand(context: Context, brand: String): Boolean = Build.getBrandName(context) == brand

        @JvmStatic
        fun isBriaMobile(context: Context): Boolean = isBrand(context, "BriaMobile")

        @JvmStatic
        fun isBriaTeamsBrand(context: Context): Boolean = isBrand(context, "BriaTeams")

        /** The brands sold under the maker's own name. */
        @JvmStatic
        fun isOurRetailBrand(context: Context): Boolean = isBrand(context, "Bria") || isBriaMobile(context)
    }

    object System {
        @JvmStatic
        fun getDeviceId(context: Context): String =
            android.provider.Settings.Secure.getString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID) ?: ""

        /** The device id as a SHA-256 hex string, so the id itself is not sent anywhere. */
        @JvmStatic
        fun getHashedDeviceId(context: Context): String {
            val digest = MessageDigest.getInstance("SHA-256").digest(getDeviceId(context).toByteArray())
            return digest.joinToString("") { "%02x".format(it) }
        }

        @JvmStatic
        fun isChromebook(context: Context): Boolean =
            context.packageManager.hasSystemFeature("org.chromium.arc") ||
                    context.packageManager.hasSystemFeature("org.chromium.arc.device_management")

        @JvmStatic
        fun isSamsung(): Boolean = isManufacturer("samsung")

        @JvmStatic
        fun isOppoDevice(): Boolean = isManufacturer("oppo")

        @JvmStatic
        fun isOnePlusDevice(): Boolean = isManufacturer("oneplus")

        @JvmStatic
        fun isMIUI(context: Context): Boolean = isManufacturer("xiaomi") || isManufacturer("redmi") || isManufacturer("poco")

        @JvmStatic
        fun isEMUI(context: Context): Boolean = isManufacturer("huawei") || isManufacturer("honor")

        /** MIUI darkens apps itself; there the app forbids that overlay. */
        @JvmStatic
        fun isMiuiOverlay(context: Context): Boolean = isMIUI(context)

        private fun isManufacturer(name: String) = android.os.Build.MANUFACTURER.equals(name, ignoreCase = true)

        @JvmStatic
        fun getCPUCount(): Int = Runtime.getRuntime().availableProcessors()

        /** Fewer than four cores. */
        @JvmStatic
        fun isSlowCPU(): Boolean = getCPUCount() < 4

        @JvmStatic
        fun getDataStorageTotal(): Long = StatFs(Environment.getDataDirectory().path).totalBytes

        @JvmStatic
        fun getDataStorageFree(): Long = StatFs(Environment.getDataDirectory().path).availableBytes

        @JvmStatic
        fun isSIMCardAvailable(context: Context): Boolean {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            return telephonyManager?.simState == TelephonyManager.SIM_STATE_READY
        }
    }

    object Text {
        /** Letters without their accents, e.g. "Ève" gives "Eve". */
        @JvmStatic
        fun stripAccents(text: String?): String =
            Normalizer.normalize(text ?: "", Normalizer.Form.NFD).replace(Regex("\\p{Mn}+"), "")

        @JvmStatic
        fun repeatString(text: String, count: Int): String = if (count <= 0) "" else text.repeat(count)

        /** "FeatureWebHelp" gives "Feature Web Help". */
        @JvmStatic
        fun splitCamelCase(text: String): String =
            text.replace(Regex("(?<=[a-z0-9])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])"), " ")

        @JvmStatic
        fun makeRandomHex(length: Int): String {
            val random = SecureRandom()
            return (0 until length).map { "0123456789abcdef"[random.nextInt(16)] }.joinToString("")
        }

        /** Every word starts upper case, the rest is lower case. */
        @JvmStatic
        fun capitalizeFully(text: String?): String =
            (text ?: "").lowercase(Locale.getDefault()).split(' ').joinToString(" ") { word ->
                word.replaceFirstChar { it.titlecase(Locale.getDefault()) }
            }
    }

    @JvmStatic
    fun getDevice(context: Context): Device = mDevice

    /** The app's files directory; before the user unlocks the device, the device-protected one. */
    @JvmStatic
    fun getFilesDirectory(context: Context): String =
        if (UserManagerCompat.isUserUnlocked(context)) context.filesDir.absolutePath
        else context.createDeviceProtectedStorageContext().filesDir.absolutePath

    /** The music-on-hold file copied from the assets: the announcement or the hold music. */
    @JvmStatic
    fun getMoHFilePath(context: Context, announcement: Boolean): String =
        getFilesDirectory(context) + File.separator + if (announcement) MOH_INTERRUPT_FILE else MOH_HOLD_FILE

    @JvmStatic
    fun getExternalAppStorageDir(context: Context): String? = context.getExternalFilesDir(null)?.absolutePath

    @JvmStatic
    fun getAppRingtoneUriStr(context: Context): String =
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString()

    @JvmStatic
    fun fileExists(path: String): Boolean = File(path).exists()

    /** The online help page: the provisioned help server's address (empty when none is set). */
    @JvmStatic
    fun getHelpUrl(context: Context, settings: com.lanvino.common.controller.settings.ISettingsReader<com.lanvino.common.controller.settings.ESetting>): String? =
        settings.getStr(com.lanvino.common.controller.settings.ESetting.HelpServerUrl)

    /** An IPv4 or IPv6 address in its usual text form. */
    @JvmStatic
    fun getIpAddressAsText(address: ByteArray): String =
        java.net.InetAddress.getByAddress(address).hostAddress ?: ""
}
