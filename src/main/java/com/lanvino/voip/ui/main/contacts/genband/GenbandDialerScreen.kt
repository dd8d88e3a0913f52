/*
 * Genband dialer screen that pairs with GenbandDialerPresenter. It keeps the suggestion background
 * image out of forced dark mode and switches between that image and the suggestion list as the
 * typed number changes. It also passes a number sent by the Genband call-mode screen to the
 * presenter, which raises the refresh event.
 */
package com.lanvino.voip.ui.main.contacts.genband

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.voip.ui.main.dialer.DialerScreen
import com.lanvino.voip.ui.main.misc.EMainScreenList

class GenbandDialerScreen : DialerScreen<GenbandDialerPresenter>() {

    companion object {
        /**
         * Bundle key under which the call-mode screen's message carries the number to show in the
         * dialer.
         */
        const val REFRESH_NUMBER_TO_DIAL = ""
    }

    override fun getPresenterClass() = GenbandDialerPresenter::class.java

    override fun onCreate(aSavedInstanceState: Bundle?) {
        super.onCreate(aSavedInstanceState)
        // isForceDarkAllowed exists only from API 29 (Q). The !! needs the parent's onCreate to
        // have already set the image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mSuggestionBackgroundImage!!.isForceDarkAllowed = false
        }
    }

    override fun updateSuggestionBackground() {
        // In dialogs and in DTMF mode nothing changes, and both views keep their current
        // visibility.
        if (mSuggestionBackgroundImage != null && !isInsideDialog && !presenter.isDtmfMode) {
            // Example: with text typed and the list hidden, showSuggestions is true even when the
            // adapter has no items. The list is then made visible and the image hidden. With an
            // empty field the image is always shown.
            val isEditTextNotEmpty = binding.dialerGridPanel.dialerEdit.text.isNotEmpty()
            // Either the suggestion list or the background image is shown, never both
            val showSuggestions = isEditTextNotEmpty
                    && (recycler.adapter!!.itemCount > 0 || recycler.visibility != View.VISIBLE)
            // In dark theme the drawable is tinted black and placed on a black background.
            if (isDarkTheme) {
                mSuggestionBackgroundImage!!.setImageDrawable(
                    Coloring.colorUnknownDrawable(
                        mSuggestionBackgroundImage!!.drawable, Color.BLACK
                    )
                )
                mSuggestionBackgroundImage!!.setBackgroundColor(Color.BLACK)
            }
            mSuggestionBackgroundImage!!.isVisible = !showSuggestions
            recycler.isVisible = showSuggestions
        }
    }

    override fun onNewMessage(aM: Bundle, aSender: IScreenEnum) {
        super.onNewMessage(aM, aSender)
        // Only messages from the Genband call-mode screen that carry the key are forwarded; the
        // value must be a String or the cast throws.
        if (aSender === EMainScreenList.GENBAND_CALL_MODE_SCREEN) {
            if (aM.containsKey(REFRESH_NUMBER_TO_DIAL)) {
                presenter.fireToRefreshNumberToDial(aM[REFRESH_NUMBER_TO_DIAL] as String)
            }
        }
    }

    override fun shouldStayUnderKeyboard(): Boolean {
        return true
    }
}
