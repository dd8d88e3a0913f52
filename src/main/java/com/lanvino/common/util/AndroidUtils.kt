package com.lanvino.common.util

import android.app.Activity
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Looper
import android.os.PowerManager
import android.text.Html
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.controller.settings.branding.EAccountType
import java.util.Locale

/**
 * Helpers over the Android framework: screen and window state, resources, html text and services.
 */
object AndroidUtils {

    /** Device types of getDeviceType. */
    const val DEVICE_TYPE_PHONE = 1
    const val DEVICE_TYPE_TABLET = 2
    const val DEVICE_TYPE_SMALL_PHONE = 3

    object Screen {
        /** A screen whose shorter side has at least 600 dp is a tablet's. */
        @JvmStatic
        fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

        @JvmStatic
        fun isPhone(context: Context): Boolean = !isTablet(context)

        /** The size of the whole display in pixels, in the current orientation. */
        @JvmStatic
        fun getScreenSize(context: Context): Point {
            val metrics = context.resources.displayMetrics
            return Point(metrics.widthPixels, metrics.heightPixels)
        }

        /** The screen width in pixels in landscape (the longer side) or portrait (the shorter side). */
        @JvmStatic
        fun getScreenWidth(context: Context, landscape: Boolean): Int {
            val size = getScreenSize(context)
            return if (landscape) maxOf(size.x, size.y) else minOf(size.x, size.y)
        }
    }

    @JvmStatic
    fun isLandscape(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    @JvmStatic
    fun isPortrait(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    /** Phone, tablet, or a phone too small (under 360 dp wide) for extras like photos. */
    @JvmStatic
    fun getDeviceType(context: Context): Int {
        val smallestWidth = context.resources.configuration.smallestScreenWidthDp
        return when {
            smallestWidth >= 600 -> DEVICE_TYPE_TABLET
            smallestWidth in 1 until 360 -> DEVICE_TYPE_SMALL_PHONE
            else -> DEVICE_TYPE_PHONE
        }
    }

    @JvmStatic
    fun convertDpsToPixels(context: Context, dps: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps.toFloat(), context.resources.displayMetrics).toInt()

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = getSystemDimension(context, "status_bar_height")

    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int = getSystemDimension(context, "navigation_bar_height")

    private fun getSystemDimension(context: Context, name: String): Int {
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** The account's identifier for logs: its type and identifying settings, e.g. "Sip alice example.com". */
    @JvmStatic
    fun getIdentifierFormatted(account: ISettingsReader<EAccountSetting>): String =
        EAccountType.getIdentifier(account).replace('|', ' ')

    @JvmStatic
    fun isActivityLiving(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed

    @JvmStatic
    fun isInMultiWindowMode(activity: Activity?): Boolean = activity?.isInMultiWindowMode ?: false

    @JvmStatic
    fun isInPictureInPictureMode(activity: Activity?): Boolean = activity?.isInPictureInPictureMode ?: false

    @JvmStatic
    fun isThisMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /** True while one of the app's activities is started. */
    @JvmStatic
    val isAppOnForeground: Boolean
        get() = ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    /** A WebView can be created only when the system has a WebView package. */
    @JvmStatic
    fun isWebViewAvailable(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_WEBVIEW)

    @JvmStatic
    fun canHandleIntent(intent: Intent?, context: Context): Boolean =
        intent?.resolveActivity(context.packageManager) != null

    /** The app may change the ringer while Do Not Disturb is on only with notification policy access. */
    @JvmStatic
    fun canAlertInDndMode(context: Context): Boolean {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return notificationManager.isNotificationPolicyAccessGranted
    }

    /** True when the app is on the battery optimisation (doze) whitelist. */
    @JvmStatic
    fun checkDozeModeWhitelist(context: Context): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }

    @JvmStatic
    fun isGooglePlayServicesAvailable(context: Context): Boolean =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS

    @JvmStatic
    fun isTalkBackEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        return manager.isEnabled && manager.isTouchExplorationEnabled
    }

    @JvmStatic
    fun getCurrentLocale(context: Context): Locale {
        val locales = context.resources.configuration.locales
        return if (locales.isEmpty) Locale.getDefault() else locales[0]
    }

    /** Starts a service, as a foreground service where the system needs that for a background start. */
    @JvmStatic
    fun startServiceCompat(context: Context, intent: Intent, tag: String) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        } catch (e: RuntimeException) {
            Log.e(tag, "startServiceCompat - unable to start $intent", e)
        }
    }

    @JvmStatic
    fun getDrawable(context: Context, id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    /** As getDrawable, naming the resource in the log when it is missing. */
    @JvmStatic
    fun getDrawable(context: Context, id: Int, name: String): Drawable? {
        val drawable = getDrawable(context, id)
        if (drawable == null) {
            Log.e("getDrawable - no drawable $name")
        }
        return drawable
    }

    @JvmStatic
    fun drawableToBitmap(drawable: Drawable?, width: Int, height: Int): Bitmap {
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return Bitmap.createScaledBitmap(drawable.bitmap, width, height, true)
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        if (drawable != null) {
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, width, height)
            drawable.draw(canvas)
        }
        return bitmap
    }

    @JvmStatic
    fun getHtml(html: String?): Spanned = Html.fromHtml(html ?: "", Html.FROM_HTML_MODE_LEGACY)

    /** Shows html text with working links. */
    @JvmStatic
    fun setHtml(textView: TextView, html: String?) {
        textView.text = getHtml(html)
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    @JvmStatic
    fun setPadding(view: View, padding: Int) {
        view.setPadding(padding, padding, padding, padding)
    }

    /** A text of the form "@string/name" is replaced by that string resource; any other text stays. */
    @JvmStatic
    fun replaceStringResource(context: Context, text: String): String {
        if (!text.startsWith(STRING_RESOURCE_PREFIX)) return text
        val id = context.resources.getIdentifier(text.substring(STRING_RESOURCE_PREFIX.length), "string", context.packageName)
        return if (id != 0) context.getString(id) else text
    }

    private const val STRING_RESOURCE_PREFIX = "@string/"

    @JvmStatic
    fun readRawResource(context: Context, id: Int): String =
        context.resources.openRawResource(id).bufferedReader().use { it.readText() }

    @JvmStatic
    fun isRawResourceEmpty(context: Context, id: Int): Boolean = readRawResource(context, id).isBlank()

    @JvmStatic
    fun copyTextToClipboard(context: Context, text: String?, label: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
    }

    /** True when the text starts with an emoji (a symbol outside the letters and digits). */
    @JvmStatic
    fun isEmoji(text: String?): Boolean {
        if (text.isNullOrEmpty()) return false
        val codePoint = text.codePointAt(0)
        val type = Character.getType(codePoint)
        return type == Character.OTHER_SYMBOL.toInt() || type == Character.SURROGATE.toInt() ||
                codePoint in 0x1F000..0x1FAFF
    }
}
