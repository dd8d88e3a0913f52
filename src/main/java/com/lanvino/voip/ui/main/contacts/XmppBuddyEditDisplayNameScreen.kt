/*
 * Shows an XMPP buddy's avatar, presence, formatted name and a contact line above a field for
 * editing the buddy's display name. The presenter supplies the buddy, and the save menu item hands
 * it the new name. A GoUp result goes up to the roster contact screen, while Stay shows a toast.
 * Back and up navigation hide the keyboard and then leave for that roster screen, keyed by the
 * buddy key. The edit field keeps its own view state across recreation under a separate bundle
 * key.
 */
package com.lanvino.voip.ui.main.contacts

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.View

import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.Avatar
import com.lanvino.common.ui.loadAvatar
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.R
import com.lanvino.voip.databinding.XmppEditDisplayNameBinding
import com.lanvino.voip.ui.main.misc.EMainScreenList

class XmppBuddyEditDisplayNameScreen : AbstractScreen<XmppBuddyEditDisplayNamePresenter, XmppEditDisplayNameBinding>() {

    private val displayNameTop        get() = binding.infoContainer.contactDisplayTitle
    /**
     * The formatter is read from the holder on every access, so each use gets the holder's current
     * one.
     */
    private val xmppBuddyNameFormatter get() = BriaGraph.xmppBuddyNameFormatterHolder.current
    private val displayNameDesc1Tv    get() = binding.infoContainer.contactDisplayTitleDesc1
    private val displayNameDesc2Tv    get() = binding.infoContainer.contactDisplayTitleDesc2

    private val displayAsForEdit      get() = binding.xmppBuddyEditId.displayName

    private val avatar                get() = binding.infoContainer.contactDisplayScreenContactImage.avatar
    private val presenceIcon          get() = binding.infoContainer.contactDisplayScreenContactImage.presenceIcon

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = XmppEditDisplayNameBinding.inflate(inflater)

    override fun getTitle(): String {
        return presenter.xmppBuddy?.formattedNames?.nameForDisplay ?: ""
    }

    override fun getPresenterClass() = XmppBuddyEditDisplayNamePresenter::class.java



    override fun onPresenterEvent(event: PresenterEvent) {
    }

    fun updateUI(xmppBuddy: XmppBuddy?) {
        // With no buddy, the whole UI is left unchanged.
        xmppBuddy ?: return
        val displayName = xmppBuddyNameFormatter.formatNameForDisplay(xmppBuddy).toString()

        toolbar?.title = displayName
        toolbar?.subtitle = xmppBuddy.presence.getPresenceNote(activity)

        avatar.loadAvatar(Avatar.of(xmppBuddy.avatarIcon))
        displayNameTop.text = displayName
        displayNameDesc1Tv.text = getDisplayNameDesc1(xmppBuddy)
        displayNameDesc2Tv.setVisible(false)
        presenceIcon.setImageResource(xmppBuddy.presence.status.iconResourceId)

        // This overwrites whatever is in the field, so any restored field state must be applied
        // after this call.
        displayAsForEdit.setText(xmppBuddy.displayName)
    }

    /**
     * The subtitle is the first non-empty vCard email, or the raw JID when there is none. For
     * example, emails ["", "a@b"] give "a@b", and no emails give the JID.
     */
    private fun getDisplayNameDesc1(xmppBuddy: XmppBuddy): String {
        val emails = xmppBuddy.vCard.emails.map { it.emailAddress }.filter { it.isNotEmpty() }
        val emailAddress = if (emails.isNotEmpty())  emails[0] else ""
        return emailAddress.ifEmpty {
            xmppBuddy.key.jid.rawValue
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

         // The header is refreshed first and the saved field state applied afterwards, so the
         // field keeps the text typed before recreation rather than the stored name.
         if (savedInstanceState != null && savedInstanceState.containsKey(DISPLAY_AS_STATE)) {
             val savedState: Parcelable? = if (Build.VERSION.SDK_INT >= 33) {
                 savedInstanceState.getParcelable(DISPLAY_AS_STATE, Parcelable::class.java)
             } else {
                 @Suppress("DEPRECATION")
                 savedInstanceState.getParcelable(DISPLAY_AS_STATE)
             }
             updateUI(presenter.xmppBuddy)
             displayAsForEdit.onRestoreInstanceState(savedState)
         }

        if (savedInstanceState != null && savedInstanceState.containsKey(BUDDY_KEY)) {
            // The presenter is set up from the stored buddy key, using an empty string if the
            // value is null. The UI is refreshed only when that call returns a buddy.
            presenter.setupConfiguration(savedInstanceState.getString(BUDDY_KEY) ?: "")?.let { updateUI(it) }
        }
    }

    override fun getMenuId() = R.menu.save_menu

    override fun updateMenuItems(menu: Menu, updateKey: String?) {
        super.updateMenuItems(menu, updateKey)
        // The save handler is attached again each time the menu items are updated.
        menu.findItem(R.id.mi_save)?.onClick{saveDisplayName()}
    }

    private fun saveDisplayName() {
        // The text in the field is passed unchanged. The presenter decides whether to leave the
        // screen or stay and explain why with a toast.
        when (val result = presenter.saveNewName(displayAsForEdit.text.toString())) {
            XmppBuddyEditDisplayNamePresenter.SaveResult.GoUp -> {
                // With no buddy, an empty key is used to build the roster contact bundle.
                val rosterContactScreenBundle = ContactDisplayScreen.bundleForRosterContact(
                    presenter.xmppBuddy?.buddyKey ?: ""
                )
                coordinator.flow(rosterContactScreenBundle).goUp()
            }
            is XmppBuddyEditDisplayNamePresenter.SaveResult.Stay -> toastLong(result.toast)
        }
    }

    override fun onSaveState(stateBundle: Bundle) {
        super.onSaveState(stateBundle)

        // Only the edit field's view state is stored here. onCreate reads it back when the key is
        // present.
        stateBundle.putParcelable(DISPLAY_AS_STATE, displayAsForEdit.onSaveInstanceState())
    }

    override fun onUpNavigationClicked(v: View) {
        val rosterContactScreenBundle = ContactDisplayScreen.bundleForRosterContact(
            presenter.xmppBuddy?.buddyKey ?: ""
        )
        dismissScreen(rosterContactScreenBundle)
    }

    override fun onBackPressed(willGoToParent: Boolean): Boolean {
        val rosterContactScreenBundle = ContactDisplayScreen.bundleForRosterContact(
            presenter.xmppBuddy?.buddyKey ?: ""
        )
        dismissScreen(rosterContactScreenBundle)
        // This always returns true, after the dismissal has been scheduled.
        return true
    }

    /**
     * The keyboard is hidden right away, and navigation runs 500 ms later on the posted callback.
     */
    private fun dismissScreen(screenBundle: Bundle?) {
        hideKeyboard()
        post({
            mLayout.clearFocus()
            // Inside a dialog, the dialog is dismissed and the flow goes to the parent with the
            // bundle. Otherwise, the flow goes up with the bundle.
            if (isInsideDialog()) {
                dismissScreenHolderDialog()
                coordinator.flow(screenBundle).goTo(parent)
            } else {
                // A null bundle falls back to the contacts root screen.
                if (screenBundle == null) {
                    coordinator.flow().goTo(EMainScreenList.CONTACT_ROOT_SCREEN)
                } else {
                    coordinator.flow(screenBundle).goUp()
                }
            }
        }, 500)
    }

    companion object {
        /**
         * This is the saved-state key whose string value is passed to the presenter's
         * setupConfiguration in onCreate.
         */
        const val BUDDY_KEY = "XmppBuddyEditDisplayNameScreen.KEY"
        private const val DISPLAY_AS_STATE = "XmppBuddyEditDisplayNameScreen.DISPLAY_AS_STATE"
    }
}
