/*
 * Edits a contact for the Genband flavour of the contacts screen. It shows a progress bar while
 * the presenter reports a save in progress. It records whether the friend is a SIP contact from
 * the launch arguments. For valid non-SIP friends, it switches the form to a reduced layout that
 * also offers a "show availability" checkbox. The checkbox is built from, and written back to, the
 * presenter's presence state.
 */
package com.lanvino.voip.ui.main.contacts.genband

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.uiframework.annotations.ColorView
import com.lanvino.common.uiframework.annotations.InjectView
import com.lanvino.common.uiframework.annotations.Layout
import com.lanvino.common.uiframework.annotations.Menu
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.contacts.ContactEditScreen

@Layout(R.layout.contact_edit_screen_p)
@Menu(R.menu.edit_menu)
class GenbandContactEditScreen : ContactEditScreen<GenbandContactEditPresenter>() {
    /**
     * Tinted with the brand colour and hidden again once the presenter reports HANDLE_SAVE_END.
     */
    @InjectView(R.id.contact_edit_progress)
    @ColorView(fore = ESetting.ColorBrandDefault)
    private var mProgressBar: ProgressBar? = null

    /**
     * Starts empty; updateScreenData fills it with the single availability checkbox.
     */
    @InjectView(R.id.contact_edit_p_show_availability)
    private var mShowAvailabilityContainer: LinearLayout? = null

    /**
     * The checkbox is created in code rather than inflated. Its initial checked state mirrors
     * whether the presenter already has presence for this friend.
     */
    private fun createCheckBoxAvailability(): CheckBox {
        val checkBox = CheckBox(activity)
        checkBox.setButtonDrawable(R.drawable.friend_check_box)
        checkBox.isChecked = presenter.havePresence()
        checkBox.text = getString(R.string.contact_edit_checkbox_show_availability)
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_ultra_micro))
        checkBox.setPadding(resources.getDimensionPixelSize(R.dimen.spacing_normal), 0, 0, 0)
        return checkBox
    }

    override fun getPresenterClass(): Class<GenbandContactEditPresenter> = GenbandContactEditPresenter::class.java

    override fun onPresenterEvent(event: PresenterEvent) {
        super.onPresenterEvent(event)
        // The base screen also receives events of other presenter types, so only this presenter's
        // Events are matched here.
        if (event.type is GenbandContactEditPresenter.Events) {
            when (event.type as GenbandContactEditPresenter.Events) {
                GenbandContactEditPresenter.Events.HANDLE_SAVE_START -> mProgressBar?.visibility = View.VISIBLE
                GenbandContactEditPresenter.Events.HANDLE_SAVE_END -> mProgressBar?.visibility = View.GONE
                else -> {
                }
            }
        }
    }

    override fun onStart(args: Bundle?) {
        super.onStart(args)
        // Only the presence of the "FRIEND_SIP" key matters, not its value. With no args the
        // presenter's SIP flag is left as it was.
        if (args != null) {
            presenter.setFriendIsSip(args.containsKey("FRIEND_SIP"))
        }
    }

    override fun updateScreenData() {
        super.updateScreenData()
        // Guarded by mUpdating so that listeners in the base class can tell programmatic changes
        // from user edits.
        mUpdating = true
        // Non-SIP friends get a reduced form: no photo editing, no presence extension or extra
        // phones, and the company field is reused for a nickname.
        if (presenter.isValidScreen && !presenter.mFriendIsSip) {
            mContactPhoto!!.isEnabled = false
            mPresenceExtension!!.visibility = View.GONE
            mPhoneAdd!!.visibility = View.GONE
            mCompanyContainer!!.hint = getString(R.string.contact_edit_hint_nickname)

            // updateScreenData can run many times, and the child-count check keeps the checkbox
            // from being added again on each refresh.
            if (mShowAvailabilityContainer!!.childCount == 0) {
                val checkBox = createCheckBoxAvailability()
                // Pushes the initial state to the presenter so that saving without touching the
                // box still keeps the current presence choice.
                presenter.setIsPresenceChecked(checkBox.isChecked)

                checkBox.setOnClickListener { presenter.setIsPresenceChecked(checkBox.isChecked) }
                mShowAvailabilityContainer!!.addView(checkBox)
            }
        }
        mUpdating = false
    }

    companion object {
        private val TAG = GenbandContactEditScreen::class.java
            .simpleName
    }
}
