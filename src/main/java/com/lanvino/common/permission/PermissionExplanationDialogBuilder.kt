package com.lanvino.common.permission

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import com.lanvino.common.R
import com.lanvino.common.analytics.FirebaseAnalyticsModule
import com.lanvino.common.ui.CreateDialogThreadCheck
import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.common.util.Log

/**
 * Utility to class to create dialogs which explain a set of permissions.
 *
 * Note: The right button performs an Android permission request.
 *
 * Required input data in the [Bundle]
 * @param PERMISSIONS_TO_EXPLAIN The [Array] of type [String] holding the android permissions to explain
 * @param REQUEST_CODE The request code
 * @param PERMISSIONS_TO_REQUEST The [Array] of type [String] holding the android permissions to request
 *
 * Additional, optional input data in the [Bundle]
 * @param TITLE The [String] holding the title of the explanation dialog
 * @param MESSAGE The [String] holding the message text of the explanation dialog
 * @param SUFFIX_RECONSIDER If true (default), append the reconsider text to the message
 * @param LEFT_BUTTON_VISIBLE The left button is visible and enabled (labeled by default with Cancel)
 * @param LEFT_BUTTON_LABEL The label of the left button
 * @param RIGHT_BUTTON_LABEL The label of the right button (labeled by default with Ok)
 *
 * @see Bundle
 * @see String
 */
object PermissionExplanationDialogBuilder {
    const val PERMISSIONS_TO_EXPLAIN = "PERMISSIONS_TO_EXPLAIN"
    const val REQUEST_CODE = "REQUEST_CODE"
    const val PERMISSIONS_TO_REQUEST = "PERMISSIONS_TO_REQUEST"
    const val TITLE = "TITLE"
    const val MESSAGE = "MESSAGE"
    const val SUFFIX_RECONSIDER = "SUFFIX_RECONSIDER"
    const val LEFT_BUTTON_VISIBLE = "LEFT_BUTTON_VISIBLE"
    const val LEFT_BUTTON_LABEL = "LEFT_BUTTON_LABEL"
    const val RIGHT_BUTTON_LABEL = "RIGHT_BUTTON_LABEL"

    /**
     * Returns null if either permission array is missing or empty. Otherwise it returns a
     * non-cancelable dialog built on the thread CreateDialogThreadCheck accepts.
     */
    fun build(activity: AbstractActivity, params: Bundle): Dialog? {
        // Parse arguments
        val explainPermissions = params.getStringArray(PERMISSIONS_TO_EXPLAIN)
        if (explainPermissions == null || explainPermissions.isEmpty()) {
            Log.e("No permissions to explain.")
            return null
        }

        val requestPermissions = params.getStringArray(PERMISSIONS_TO_REQUEST)
        if (requestPermissions == null || requestPermissions.isEmpty()) {
            Log.e("No permissions to request.")
            return null
        }

        // A missing REQUEST_CODE reads as 0.
        val requestCode = params.getInt(REQUEST_CODE)

        // An empty TITLE counts as absent. The fallback names each permission through
        // getFromDictionary, joined by ", ". For example, RECORD_AUDIO and CAMERA give the
        // microphone and camera labels.
        var title = params.getString(TITLE, "")
        if (title != null && title.isNotEmpty()) {
            title = params.getString(TITLE)
        } else {
            title = activity.getString(R.string.app_name) + " " +
                    activity.getString(R.string.tWantsTo) + " " +
                    explainPermissions.joinToString(", ") { getFromDictionary(activity, it) }
        }

        // Create dialog UI
        var message = params.getString(MESSAGE, "")
        val never = activity.getString(R.string.tShowNever)
        // SUFFIX_RECONSIDER defaults to true, so the reconsider text is appended unless the caller
        // passes false.
        val doReconsider = params.getBoolean(SUFFIX_RECONSIDER, true)
        if (doReconsider) {
            message += " " + activity.getString(R.string.tReconsiderPermission)
        }
        // The tShowNever text is appended only below Android 11 (R).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            message += " $never"
        }

        CreateDialogThreadCheck.check()

        val left = params.getString(LEFT_BUTTON_LABEL, activity.getString(R.string.tCancel))
        val right = params.getString(RIGHT_BUTTON_LABEL, activity.getString(R.string.tOk))
        // With LEFT_BUTTON_VISIBLE false, the dialog has only the positive button and cannot be
        // cancelled. The only way out is then the permission request.
        return if (params.getBoolean(LEFT_BUTTON_VISIBLE, true)) {
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(right) { _: DialogInterface?, _: Int ->
                    sendAnalyticsForExplanationDialog(true, explainPermissions)
                    // The outcome reaches the activity's permission-result callback with
                    // requestCode. That code is also what identifies a cancellation on the left
                    // button.
                    ActivityCompat.requestPermissions(
                        activity,
                        requestPermissions,
                        requestCode
                    )
                }
                .setNegativeButton(left) { _: DialogInterface?, _: Int ->
                    sendAnalyticsForExplanationDialog(false, explainPermissions)
                    // Reports the cancel under the same request code, so the activity can resolve
                    // the pending request without a permission result.
                    activity.explanationDialogCancelled(requestCode)
                }.create()
        } else {
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(right) { _: DialogInterface?, _: Int ->
                    sendAnalyticsForExplanationDialog(true, explainPermissions)
                    ActivityCompat.requestPermissions(
                        activity,
                        requestPermissions,
                        requestCode
                    )
                }.create()
        }
    }

    /**
     * Both location permissions share one label. An unlisted permission loses its
     * "android.permission." prefix, so "android.permission.READ_SMS" becomes "READ_SMS". Other
     * strings are returned unchanged.
     */
    internal fun getFromDictionary(context: Context, androidPermission: String): String {
        val bundle: String
        when (androidPermission) {
            Manifest.permission.RECORD_AUDIO -> bundle = context.getString(R.string.tPermMicrophone)
            Manifest.permission.READ_CONTACTS -> bundle = context.getString(R.string.tPermReadContact)
            Manifest.permission.WRITE_CONTACTS -> bundle = context.getString(R.string.tPermWriteContact)
            Manifest.permission.READ_PHONE_STATE -> bundle = context.getString(R.string.tPermReadPhoneState)
            Manifest.permission.READ_EXTERNAL_STORAGE -> bundle = context.getString(R.string.tPermReadExternalStorage)
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> bundle = context.getString(R.string.tPermUseExternal)
            Manifest.permission.ACCESS_FINE_LOCATION -> bundle = context.getString(R.string.tPermLocation)
            Manifest.permission.ACCESS_COARSE_LOCATION -> bundle = context.getString(R.string.tPermLocation)
            Manifest.permission.CAMERA -> bundle = context.getString(R.string.tPermCamera)
            Manifest.permission.POST_NOTIFICATIONS -> bundle = context.getString(R.string.tPermNotification)
            Manifest.permission.BLUETOOTH_CONNECT -> {
                bundle = context.getString(R.string.tPermBluetooth)
            }
            Manifest.permission.BLUETOOTH_SCAN -> {
                bundle = context.getString(R.string.tPermBluetoothScan)
            }
            else -> if (androidPermission.contains("android.permission.")) {
                bundle = androidPermission.replace("android.permission.", "")
            } else {
                bundle = androidPermission
            }
        }
        return bundle
    }

    /**
     * logs the result of the app than asks for permissions again
     * @param bAccepted shows if it was an accepted or declined dialog
     * @param aPermissions shows that permissions was asked
     */
    private fun sendAnalyticsForExplanationDialog(bAccepted: Boolean, aPermissions: Array<String>){
        // Every Throwable is caught here, so an analytics failure never blocks the permission
        // request or cancel that follows the call.
        try {
            val customParams = Bundle().apply {
                putBoolean("accepted", bAccepted)
                // Raw permission codes joined by "," with no spaces, e.g.
                // "android.permission.CAMERA,android.permission.RECORD_AUDIO".
                putString("permissions", aPermissions.joinToString(separator = ","))
            }
            FirebaseAnalyticsModule.send("permission_explanation_outcome", customParams)
        } catch (e: Throwable) {
            Log.e("sendAnalyticsForExplanationDialog throwable: $e")
        }
    }
}
