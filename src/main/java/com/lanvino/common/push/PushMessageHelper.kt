package com.lanvino.common.push

import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.PushMessageDispatcher
import com.lanvino.common.util.Log
import io.reactivex.Maybe

/**
 * The push token (kept in ESetting.GcmRegistrationId, where the push channels read it) and the
 * hand-over of received pushes to the accounts (through PushMessageDispatcher).
 */
object PushMessageHelper {

    @JvmStatic
    fun getPushToken(context: Context): String? = Settings.get(context).getStr(ESetting.GcmRegistrationId)

    @JvmStatic
    fun savePushToken(context: Context, token: String) {
        Log.d("savePushToken")
        Settings.get(context).set(ESetting.GcmRegistrationId, token)
    }

    /**
     * The token Firebase gives this installation; empty when Firebase can't give one (e.g. it is
     * not set up).
     */
    @JvmStatic
    fun fetchPushToken(@Suppress("UNUSED_PARAMETER") context: Context): Maybe<String> = Maybe.create { emitter ->
        try {
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener { token -> if (token.isNullOrEmpty()) emitter.onComplete() else emitter.onSuccess(token) }
                .addOnFailureListener { e ->
                    Log.w("fetchPushToken - failed: $e")
                    emitter.onComplete()
                }
        } catch (e: IllegalStateException) {
            Log.w("fetchPushToken - Firebase is not available: $e")
            emitter.onComplete()
        }
    }

    /** Hands the push's data to the accounts. */
    @JvmStatic
    fun consume(remoteMessage: RemoteMessage, @Suppress("UNUSED_PARAMETER") context: Context) {
        val data = Bundle()
        for ((key, value) in remoteMessage.data) {
            data.putString(key, value)
        }
        PushMessageDispatcher.dispatch(data)
    }
}
