/*
 * Dialer screen that restricts dialling while the account is registered for Wi-Fi only and no
 * Wi-Fi is available. The same check, isWifiOnlyRegistration together with noWiFiConnectivity on
 * the presenter, runs before the recycler is set up, on start, on digit clicks and on
 * account-change events. When it holds, the screen shows the single Wi-Fi warning dialog built in
 * createDialog. All other behaviour is left to DialerScreen.
 */
package com.lanvino.voip.ui.main.dialer

import android.app.Dialog
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.util.LocalString
import com.lanvino.voip.R

class LuckyMobileDialerScreen : DialerScreen<LuckyMobileDialerPresenter>() {
    override fun getPresenterClass(): Class<LuckyMobileDialerPresenter> {
        return LuckyMobileDialerPresenter::class.java
    }

    protected override fun initializeRecycler() {
        // While the condition holds, this call leaves the recycler unset instead of delegating.
        if (presenter.isWifiOnlyRegistration && presenter.noWiFiConnectivity()) {
            return
        }
        super.initializeRecycler()
    }

    override fun shouldStayUnderKeyboard(): Boolean {
        return true
    }

    override fun onStart(saved: Bundle?) {
        super.onStart(saved)
        val presenter = presenter
        if (presenter.isWifiOnlyRegistration && presenter
                .noWiFiConnectivity()
        ) {
            checkWiFiWarning()
        }
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        // The cast requires every event reaching this screen to be a DialerPresenter.Events; any
        // other type throws ClassCastException.
        val eAccountEvents = event.type as DialerPresenter.Events
        val presenter = presenter
        // The warning appears only for account changes the presenter reports as significant, so
        // other account updates do not show it again.
        if (eAccountEvents == DialerPresenter.Events.ACCOUNT_CHANGES &&
            presenter.isWifiOnlyRegistration && presenter
                .noWiFiConnectivity() && presenter.isAccountStatusSignificantChanged()
        ) {
            checkWiFiWarning()
        }
        // The base handler runs in every case, including after the warning.
        super.onPresenterEvent(event)
    }

    override fun onClick(v: View) {
        // Only digit keys carry an Int tag
        if (v.tag is Int) {
            val presenter = presenter
            if (presenter.isWifiOnlyRegistration && presenter
                    .noWiFiConnectivity()
            ) {
                // A digit press is consumed here, so the digit is not passed to super; keys
                // without an Int tag still reach super.onClick.
                showDialog(DIALOG_WIFI_WARNING)
                return
            }
        }
        super.onClick(v)
    }

    /** Shows the Wi-Fi warning (dialling is blocked until Wi-Fi is back). */
    private fun checkWiFiWarning() {
        showDialog(DIALOG_WIFI_WARNING)
    }

    protected override fun createDialog(which: Int, params: Bundle?): Dialog {
        // Only the Wi-Fi warning id is built here; every other id is delegated to DialerScreen.
        return if (which == DIALOG_WIFI_WARNING) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(getString(R.string.tNotConnectedToWiFi))
                .setMessage(
                    LocalString.getBrandedString(
                        activity,
                        getString(R.string.tWiFiWarning), false
                    )
                )
                .setCancelable(true)
                .setPositiveButton(
                    R.string.tOk
                ) { dialog, id -> dialog.dismiss() }
            builder.create()
        } else {
            super.createDialog(which, params)
        }
    }

    companion object {
        /**
         * This id is passed to showDialog and matched in createDialog, so it must not clash with
         * dialog ids used by DialerScreen.
         */
        private const val DIALOG_WIFI_WARNING = 0xD00004
    }
}
