/*
 * Holds shared notification bookkeeping: id numbering, posting, delayed cancelling and avatar
 * bitmaps. Ids for calls, conversations, chat rooms and file transfers come from fixed offsets
 * added to their own ids, and the matching getters subtract them back. postNotification records
 * when each id was posted, and cancelNotification uses that time to delay the cancel so a
 * notification stays visible at least one second. Callers register ids per type with
 * addToActiveMap, so the cancelNotifications overloads can cancel one id, one type or everything.
 * All maps are process-wide state of this object; the outer active map is concurrent, but the sets
 * in it and the other maps are plain HashMap and HashSet.
 */
package com.lanvino.common.notification

import android.app.Notification
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.net.Uri

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.lanvino.common.R
import com.lanvino.common.controller.notifications.NotificationParams
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.Avatar
import com.lanvino.common.util.Log

import io.reactivex.Completable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.util.HashMap
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ThreadLocalRandom
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

object NotificationHelper {

    const val NOTIFICATION_DISMISSED_ID = "notification_dismissed_id"
    /**
     * Post time in milliseconds per notification id. postNotification writes it and cancelTime
     * reads it.
     */
    private val mNotificationLiveTimeMap = HashMap<Int, Long>()
    /**
     * Maps each type to the ids registered through addToActiveMap; the cancelNotifications
     * overloads remove ids from it.
     */
    var mActiveNotificationsMap = ConcurrentHashMap<NotificationParams.ENotificationType, MutableSet<Int>>()
    /**
     * Builders cached by notification id. Only the type-wide cancelNotifications drops entries
     * here.
     */
    @JvmField
    var mCachedBuilders: MutableMap<Int, NotificationCompat.Builder> = HashMap()

    /**
     * For example, call 5 gets 8005 here and 9005 as its incoming-call id.
     */
    fun generateActiveCallNotificationId(callId: Int): Int {
        return callId + 8000
    }

    fun generateIncomingCallNotificationId(callId: Int): Int {
        return callId + 9000
    }

    @JvmStatic
    fun generateFileTransferNotificationId(id: Long): Int {
        return (15000 + id).toInt()
    }

    @JvmStatic
    fun getFileTransferIdByNotificationId(id: Int): Long {
        return (id - 15000).toLong()
    }

    /**
     * @return notification id unique for every notification
     */
    fun generateNotificationId(id: Long): Int {
        // Conversation 7 maps to 10007, which getConversationIdByNotificationId turns back into 7.
        return (10000 + id).toInt()
    }

    fun generateChatRoomNotificationId(id: Long): Int {
        // Chat room 3 maps to 20003, reversed by getChatRoomIdByNotificationId.
        return (20000 + id).toInt()
    }

    @JvmStatic
    fun setLightsOn(builder: NotificationCompat.Builder, settings: ISettingsReader<ESetting>, context: Context) {
        // The setting is parsed as hex through Long, so an 8-digit ARGB value such as "FF3366CC"
        // (above Int.MAX_VALUE) still fits once toInt keeps the low 32 bits. A null or unparsable
        // value falls back to the default brand colour.
        val hexColor = settings.getStr(ESetting.ColorBrandDefault)
        val color: Int
        color = if (hexColor != null) {
            try {
                hexColor.toLong(16).toInt()
            } catch (e: Exception) {
                Log.e("primary colour failed: ", e)
                context.getColor(R.color.DefColorBrandDefault)
            }
        } else {
            context.getColor(R.color.DefColorBrandDefault)
        }
        // Lights are set only when the LED setting is on: 300 ms on, 1000 ms off.
        if (settings.getBool(ESetting.UseLEDNotifications)) {
            builder.setLights(color, 300, 1000)
        }
    }

    /* Remembers the notification id under its type */
    @JvmStatic
    fun addToActiveMap(type: NotificationParams.ENotificationType, notificationID: Int) {
        // Creates the set the first time a type is used. Adding an id twice leaves one entry.
        var notificationIDs = mActiveNotificationsMap[type]
        if (notificationIDs == null) {
            notificationIDs = HashSet()
            mActiveNotificationsMap[type] = notificationIDs
        }
        notificationIDs.add(notificationID)
    }

    @JvmStatic
    public fun postNotification(
        notificationID: Int,
        notification: Notification,
        notificationManagerCompat: NotificationManagerCompat
    ) {
        // A failing notify is logged and swallowed. The post time is recorded only after notify
        // returns.
        try {
            Log.d("postNotification notificationID: $notificationID")
            notificationManagerCompat.notify(notificationID, notification)
            mNotificationLiveTimeMap[notificationID] = System.currentTimeMillis()
        } catch (e: Exception) {
            Log.e("postNotification failed:", e)
        }
    }

    /**
     * Cancels the notification once it has been shown for the minimum time.
     *
     * @param notificationId id of the notification to cancel.
     */
    fun cancelNotification(
        notificationId: Int,
        notificationManagerCompat: NotificationManagerCompat
    ) {
        // Returns at once; the cancel runs later on the io scheduler after the delay from
        // cancelTime.
        Completable.timer(
            cancelTime(notificationId),
            TimeUnit.MILLISECONDS,
            Schedulers.io()
        ).subscribe(
            Action {
                try {
                    Log.d("cancelNotification: notificationID: $notificationId")
                    notificationManagerCompat.cancel(notificationId)
                } catch (e: Exception) {
                    Log.e("cancel notification failed: ", e)
                }
            },
            { throwable -> Log.e("cancelNotification error: ", throwable) }
        )
    }

    /**
     * Calculates how long to wait before cancelling, so that the notification
     * stays visible for at least the minimum time.
     *
     * @param notificationId id of notification
     * @return time in ms
     */
    private fun cancelTime(notificationId: Int): Long {
        // Ids never posted through postNotification have no entry and are cancelled without delay.
        val liveNbTime = mNotificationLiveTimeMap[notificationId]
        return liveNbTime?.let {
            val currentTime = System.currentTimeMillis()
            val minShowTimeMs =
                1000 //show notification minimum 1 second
            // This return leaves cancelTime directly. Example: posted at 10000 and now 10300 gives
            // 1000 - 300 = 700 ms of waiting; posted 2000 ms ago gives -1000, clamped to 0.
            return (minShowTimeMs - (currentTime - liveNbTime)).coerceAtLeast(0) //show for min 1s
        } ?: 0
    }

    /**
     * Cancel notification and remove from map the id.
     *
     * @param notificationID id of the notification to cancel
     */
    @JvmStatic
    fun cancelNotifications(
        notificationID: Int,
        notificationType: NotificationParams.ENotificationType,
        notificationManagerCompat: NotificationManagerCompat
    ) {
        // Nothing happens unless the type has a set. The id is cancelled even if it is not in that
        // set, and unlike the type-wide overload this leaves mCachedBuilders alone.
        if (mActiveNotificationsMap.containsKey(notificationType)) {
            cancelNotification(notificationID, notificationManagerCompat)
            mActiveNotificationsMap[notificationType]!!.remove(notificationID)
        }
    }

    /**
     * Cancel all notifications with matching notificationType.
     *
     * @param notificationType Type of notifications to remove
     */
    @JvmStatic
    fun cancelNotifications(
        notificationType: NotificationParams.ENotificationType,
        notificationManagerCompat: NotificationManagerCompat
    ) {
        if (mActiveNotificationsMap.containsKey(notificationType)) {
            // The set is cleared after the loop instead of removing ids while iterating, since
            // removing from a HashSet during a for-loop over it throws
            // ConcurrentModificationException.
            for (id in mActiveNotificationsMap[notificationType]!!) {
                cancelNotification(id, notificationManagerCompat)
                if (mCachedBuilders.containsKey(id)) mCachedBuilders.remove(id)
            }
            mActiveNotificationsMap[notificationType]!!.clear()
        }
    }

    @JvmStatic
    fun cancelNotifications(notificationManagerCompat: NotificationManagerCompat) {
        // Cancels every id of every type and then drops all types; cached builders are kept.
        if (!mActiveNotificationsMap.isEmpty()) {
            for (notyType in mActiveNotificationsMap.keys) {
                for (id in mActiveNotificationsMap[notyType]!!) {
                    cancelNotification(id, notificationManagerCompat)
                }
            }
            mActiveNotificationsMap.clear()
        }
    }

    fun getConversationIdByNotificationId(id: Int): Long {
        return (id - 10000).toLong()
    }

    fun getChatRoomIdByNotificationId(id: Int): Long {
        return (id - 20000).toLong()
    }

    fun getBriaApiSecurityNotificationId(): Int {
        // Gives a random id from 30000 to 30299, so two calls can return the same id.
        return ThreadLocalRandom.current().nextInt(0, 300) + 30000
    }

    /**
     * Returns null for None and NoneBw, unlike getBitmapFromAvatar, and reads Uri avatars through
     * the content resolver instead of Glide.
     */
    fun getBitmap(avatar: Avatar): Bitmap? {
        return when (avatar) {
            Avatar.None -> {
                null
            }
            is Avatar.NoneBw -> {
                null
            }
            is Avatar.Bitmap -> {
                avatar.bitmap
            }
            is Avatar.Uri -> {
                getBitmapFromUri(avatar.uri)
            }
        }
    }

    private fun getBitmapFromUri(uri: String): Bitmap? {
        return try {
            val parsedUri = Uri.parse(uri)
            // Gives null when no stream is returned or the data cannot be decoded. Only
            // IOException is caught.
            BriaGraph.contentResolver.openInputStream(parsedUri)?.use {
                BitmapFactory.decodeStream(it)
            }
        } catch (e: IOException) {
            Log.e("getBitmapFromUri: ", e)
            null
        }
    }

    /**
     * Scales the photo to a call_head_size square, clips it to a circle inset by spacing_nano, and
     * adds a blurred shadow around it. If anything throws, the unmodified original is returned.
     */
    fun prepareCirclePhoto(original: Bitmap, context: Context): Bitmap {
        return try {
            val photoSize: Int =
                context.resources.getDimensionPixelSize(R.dimen.call_head_size)
            val scaledBitmap = Bitmap.createScaledBitmap(original, photoSize, photoSize, false)
            val resultBitmap = Bitmap.createBitmap(photoSize, photoSize, Bitmap.Config.ARGB_8888)
            val mask = Bitmap.createBitmap(photoSize, photoSize, Bitmap.Config.ARGB_8888)
            val maskCanvas = Canvas(mask)
            val clipMaskPath = Path()
            val dest = Rect(0, 0, photoSize, photoSize)
            val margin = context.resources.getDimensionPixelSize(R.dimen.spacing_nano)
            // The full scaled image (dest) is drawn into this inset square (src). For example,
            // photoSize 100 and margin 4 give a circle centred at 50 with radius 46, leaving a 4
            // px border for the shadow.
            val src = Rect(margin, margin, photoSize - margin, photoSize - margin)
            val radius = src.width() / 2f
            clipMaskPath.addCircle(
                src.centerX().toFloat(),
                src.centerY().toFloat(),
                radius,
                Path.Direction.CCW
            )
            maskCanvas.clipPath(clipMaskPath)
            val defaultPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            maskCanvas.drawBitmap(scaledBitmap, dest, src, defaultPaint)
            val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            shadowPaint.setColor(-0x40000000) //3/4 black
            // OUTER blur paints only outside the shape's edge, with a blur radius equal to the
            // margin, so the shadow falls in the border.
            shadowPaint.maskFilter = BlurMaskFilter(margin.toFloat(), BlurMaskFilter.Blur.OUTER)
            // The alpha-only copy of the circle, drawn with shadowPaint, takes the paint's colour
            // and becomes the shadow.
            val mAlpha = mask.extractAlpha()
            val outputCanvas = Canvas(resultBitmap)
            // The shadow is drawn first so the photo drawn next covers it inside the circle.
            outputCanvas.drawBitmap(mAlpha, dest, dest, shadowPaint) // draw the shadow
            outputCanvas.drawBitmap(mask, dest, dest, defaultPaint) // draw the photo
            resultBitmap
        } catch (e: Exception) {
            Log.e("prepareCirclePhoto failed: ", e)
            original
        }
    }
}
