/*
 * Exposes app settings as RxJava Observables. Each setting gets one wrapper, built lazily on the
 * first read of its public property and reused after that. The public properties return that
 * wrapper's observable, and a few map it into a typed value first. Boolean, int and string
 * settings use type-specific wrappers. List settings use the generic wrapper with a lambda that
 * reads the list from Settings with its element class. The constructor creates no wrappers, so a
 * setting whose property is never read never gets one.
 */
package com.lanvino.common.util.rx

import com.lanvino.common.controller.contacts.ContactNamesArrangement
import com.lanvino.common.controller.contacts.ContactsSortBy
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.pushtotalk.PttUnicastIpRange
import com.lanvino.common.ui.PackedColor
import com.lanvino.common.uiframework.coloring.Coloring
import io.reactivex.Observable

/**
 * Keeps only the Settings it is given, and every wrapper below shares that same instance.
 */
class RxSettings(private val settings: Settings) {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads still build just one
     * wrapper per setting.
     */
    private val mImPresence by lazy { BoolSettingRxObservable(settings, ESetting.ImPresence) }

    private val mNotificationsEnabled by lazy { BoolSettingRxObservable(settings, ESetting.NotificationsEnabled) }

    private val mNotificationsMissedCallEnabled by lazy { BoolSettingRxObservable(settings, ESetting.NotificationsMissedCallEnabled) }

    private val mNotificationsVoicemailEnabled by lazy { BoolSettingRxObservable(settings, ESetting.NotificationsVoicemailEnabled) }

    private val mNotificationsBuddyRequestEnabled by lazy { BoolSettingRxObservable(settings, ESetting.NotificationsBuddyRequestEnabled) }

    private val mSms by lazy { BoolSettingRxObservable(settings, ESetting.Sms) }

    private val mColorBrandTint by lazy { StringSettingRxObservable(settings, ESetting.ColorBrandTint) }

    private val mContactDisplayOrder by lazy { IntSettingRxObservable(settings, ESetting.ContactDisplayOrder) }

    private val mContactSortOrder by lazy { IntSettingRxObservable(settings, ESetting.ContactSortOrder) }

    private val mPttDefaultChannel by lazy { StringSettingRxObservable(settings, ESetting.PttDefaultChannel) }

    /**
     * The setting key appears twice here, once for the wrapper and once inside the lambda that
     * reads the list with String elements, and the two must stay the same key.
     */
    private val mPttChannels by lazy { SettingRxObservable(settings, ESetting.PttChannels) { settings.getList(ESetting.PttChannels, String::class.java) } }

    private val mPttPinnedChannels by lazy { SettingRxObservable(settings, ESetting.PttPinnedChannels) { settings.getList(ESetting.PttPinnedChannels, String::class.java) } }

    private val mPttDisabledChannels by lazy { SettingRxObservable(settings, ESetting.PttDisabledChannels) { settings.getList(ESetting.PttDisabledChannels, String::class.java) } }

    private val mPushToTalkEnabled by lazy { BoolSettingRxObservable(settings, ESetting.PushToTalkEnabled) }

    private val mPttUnicastPort by lazy { IntSettingRxObservable(settings, ESetting.PttUnicastPort) }

    /**
     * This follows the same list pattern, but the elements are read as PttUnicastIpRange.
     */
    private val mPttUnicastIpRanges by lazy { SettingRxObservable(settings, ESetting.PttUnicastIpRanges) { settings.getList(ESetting.PttUnicastIpRanges, PttUnicastIpRange::class.java) } }

    private val mPttKeepAlive by lazy { BoolSettingRxObservable(settings, ESetting.PttKeepAlive) }


    /**
     * The getter runs on every read, so each access builds a new map chain over the one shared
     * wrapper observable. The stored string is decoded by Coloring into a color value, which is
     * then wrapped in PackedColor.
     */
    val colorBrandTint: Observable<PackedColor>
        get() = mColorBrandTint.observable
                .map { Coloring.decodeColor(it) }
                .map { PackedColor(it) }

    /**
     * The raw int from the display-order setting is turned into an arrangement by
     * ContactNamesArrangement.fromRawIntValue on each emission.
     */
    val contactNamesArrangement: Observable<ContactNamesArrangement>
        get() = mContactDisplayOrder.observable
                .map { ContactNamesArrangement.fromRawIntValue(it) }

    /**
     * The raw int from the sort-order setting is turned into a sort choice by
     * ContactsSortBy.fromRawIntValue on each emission.
     */
    val contactsSortBy: Observable<ContactsSortBy>
        get() = mContactSortOrder.observable
                .map { ContactsSortBy.fromRawIntValue(it) }

    /**
     * From here on the getters pass the wrapper's observable through unchanged.
     */
    val imPresence: Observable<Boolean> get() = mImPresence.observable

    val notificationsBuddyRequestEnabled: Observable<Boolean> get() = mNotificationsBuddyRequestEnabled.observable

    val notificationsEnabled: Observable<Boolean> get() = mNotificationsEnabled.observable

    val notificationsMissedCallEnabled: Observable<Boolean> get() = mNotificationsMissedCallEnabled.observable

    val notificationsVoicemailEnabled: Observable<Boolean> get() = mNotificationsVoicemailEnabled.observable

    val pttChannels: Observable<List<String>> get() = mPttChannels.observable

    val pttDefaultChannel: Observable<String> get() = mPttDefaultChannel.observable

    val pttDisabledChannels: Observable<List<String>> get() = mPttDisabledChannels.observable

    val pttKeepAlive: Observable<Boolean> get() = mPttKeepAlive.observable

    val pttPinnedChannels: Observable<List<String>> get() = mPttPinnedChannels.observable

    /**
     * The element type here matches the class given to getList in the wrapper's lambda above.
     */
    val pttUnicastIpRanges: Observable<List<PttUnicastIpRange>> get() = mPttUnicastIpRanges.observable

    val pttUnicastPort: Observable<Int> get() = mPttUnicastPort.observable

    val pushToTalkEnabled: Observable<Boolean> get() = mPushToTalkEnabled.observable

    val sms: Observable<Boolean> get() = mSms.observable
}
