/*
 * Enumerates the presence states the app knows, each tied to an icon drawable and a string
 * resource, and getString resolves that label against a Context.
 */
package com.lanvino.common.controller.presence

import android.content.Context

import com.lanvino.common.R

/**
 * Several entries share an icon, so any UI that tells them apart must use the label.
 */
enum class EPresenceStatus(val iconResourceId: Int, val stringResource: Int) {

    Available(R.drawable.new_ic_presence_available, R.string.pr_status_available),
    Away(R.drawable.new_ic_presence_away, R.string.pr_status_away),
    Busy(R.drawable.new_ic_presence_busy, R.string.pr_status_busy),
    DoNotDisturb(R.drawable.new_ic_presence_disturb, R.string.pr_status_do_not_disturb),
    OnThePhone(R.drawable.new_ic_presence_on_phone, R.string.pr_status_on_the_phone),
    /**
     * AppearOffline, Offline and Blocked all show the offline icon and differ only in their label.
     */
    AppearOffline(R.drawable.new_ic_presence_offline, R.string.pr_status_appear_offline),
    Offline(R.drawable.new_ic_presence_offline, R.string.pr_status_offline),
    /**
     * Unknown alone uses a transparent drawable, so it shows no presence icon.
     */
    Unknown(R.drawable.transparent, R.string.pr_status_unknown),
    Connected(R.drawable.new_ic_presence_available, R.string.pr_status_connected),
    OutToLunch(R.drawable.new_ic_presence_away, R.string.pr_status_out_to_lunch),
    BeRightBack(R.drawable.new_ic_presence_away, R.string.pr_status_be_right_back),
    OnVacation(R.drawable.new_ic_presence_busy, R.string.pr_status_on_vacation),
    OnHoliday(R.drawable.new_ic_presence_busy, R.string.pr_status_on_holiday),
    Idle(R.drawable.new_ic_presence_away, R.string.pr_status_idle),
    Blocked(R.drawable.new_ic_presence_offline, R.string.pr_status_blocked),
    /**
     * Other reuses Unknown's label but shows the offline icon instead of the transparent one.
     */
    Other(R.drawable.new_ic_presence_offline, R.string.pr_status_unknown),
    PendingAuthorization(R.drawable.new_ic_presence_watch, R.string.pr_status_pendingauth);

    fun getString(context: Context): String = context.getString(stringResource)
}
