/*
 * Shows the announcements page titled with the announcements string, using SsmWebViewPresenter,
 * and marks the announcement read each time the screen starts.
 */
package com.lanvino.voip.ui.main.settings.webview

import android.os.Bundle
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.settings.webview.generic.AbstractWebViewScreen

class SsmWebViewScreen : AbstractWebViewScreen<SsmWebViewPresenter>() {

    override fun getPresenterClass(): Class<out SsmWebViewPresenter> = SsmWebViewPresenter::class.java

    override fun getTitle(): String {

        return activity.getString(R.string.tAnnouncements)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
    }

    override fun onStart(savedInstanceState: Bundle?) {

        super.onStart(savedInstanceState)

        // This runs after super.onStart, so every start, including a return to the screen, flags
        // the announcement read even when no link is tapped.
        presenter.markMessageAsRead()
    }
}
