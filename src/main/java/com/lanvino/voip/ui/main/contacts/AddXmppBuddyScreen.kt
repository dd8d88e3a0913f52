/*
 * Lets the user enter a username and display name for a new XMPP buddy and passes them to the
 * presenter for saving. The presenter answers through events: a save start and end pair toggles
 * the progress bar, a saved buddy leads to its contact display, and other events show a toast or
 * fill in the username. Typed values survive recreation through the saved-state bundle. Presenter
 * events arrive only between onStart and onStop.
 */
package com.lanvino.voip.ui.main.contacts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.R
import com.lanvino.voip.databinding.AddXmppBuddyScreenPBinding
import com.lanvino.voip.ui.main.misc.EMainScreenList

class AddXmppBuddyScreen : AbstractScreen<AddXmppBuddyPresenter, AddXmppBuddyScreenPBinding>()
{
    /**
     * These getters read the view from binding on each access instead of caching it.
     */
    private val usernameField: EditText
        get() = binding.addXmppBuddyUsernameField
    private val displayNameField: EditText
        get() = binding.addXmppBuddyDisplaynameField
    private val progressBar: ProgressBar
        get() = binding.addXmppBuddyProgress

    override fun getTitle(): String = getString(R.string.tAddBuddy)

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): AddXmppBuddyScreenPBinding
    {
        return AddXmppBuddyScreenPBinding.inflate(inflater)
    }

    override fun getPresenterClass(): Class<AddXmppBuddyPresenter> = AddXmppBuddyPresenter::class.java

    override fun onPresenterEvent(presenterEvent: PresenterEvent)
    {
        val events = presenterEvent.type as AddXmppBuddyPresenter.Events
        // Used as an expression so that an unhandled event type fails instead of being ignored
        val handled = when (events)
        {
            AddXmppBuddyPresenter.Events.SaveStart -> { progressBar.visibility = View.VISIBLE }
            AddXmppBuddyPresenter.Events.SaveEnd -> { progressBar.visibility = View.GONE }

            is AddXmppBuddyPresenter.Events.BuddySaved ->
            {
                // The contact display is keyed by the saved buddy's buddyKey, and goToReplaceTop
                // is used instead of opening it on top of this form.
                val bundle = ContactDisplayScreen.bundleForRosterContact(events.buddy.buddyKey)
                coordinator.navigationFlow().goToReplaceTop(EMainScreenList.CONTACT_DISPLAY, bundle)

            }

            is AddXmppBuddyPresenter.Events.ShowMessage ->
            {
                toastLong(events.message)
            }

            is AddXmppBuddyPresenter.Events.UpdateImAddress ->
            {
                usernameField.setText(events.imAddress)
            }
        }
    }

    override fun onCreate(savedInstance: Bundle?)
    {
        super.onCreate(savedInstance)

        // A null bundle means there is nothing to restore. A bundle holding USER_NAME matches what
        // onSaveState writes, so the typed text is put back; any other bundle goes to the
        // presenter to parse.
        val state = savedInstance ?: return
        if (state.containsKey("USER_NAME"))
        {
            usernameField.setText(state.getString("USER_NAME"))
            displayNameField.setText(state.getString("DISPLAY_NAME"))
        }
        else
        {
            presenter.parseBundle(state)
        }
    }

    override fun onStart(savedInstance: Bundle?)
    {
        super.onStart(savedInstance)
        presenter.subscribe(this)
    }

    override fun recolorViews(branding: Branding)
    {
        super.recolorViews(branding)
        branding.colorProgressBar(progressBar, ESetting.ColorBrandDefault)
    }

    override fun onStop(activityIsFinishing: Boolean)
    {
        super.onStop(activityIsFinishing)
        presenter.unsubscribe(this)
    }

    override fun onMenuItemClick(menuItem: MenuItem): Boolean
    {
        when (menuItem.itemId)
        {
            R.id.mi_edit_save ->
            {
                // Trimming drops leading and trailing characters up to and including space, which
                // also covers tabs and newlines, so "  bob\t" is sent as "bob".
                presenter.saveButtonClicked(
                    usernameField.text.toString().trim { it <= ' ' },
                    displayNameField.text.toString().trim { it <= ' ' })
            }

            R.id.mi_edit_discard ->
            {
                coordinator.flow().goUp()
            }
        }

        // The base handler runs for every item, including save and discard.
        return super.onMenuItemClick(menuItem)
    }

    override fun onSaveState(stateBundle: Bundle)
    {
        // The text is stored untrimmed so the fields come back exactly as typed, and onCreate uses
        // the USER_NAME key to recognise this bundle.
        stateBundle.putString("USER_NAME", usernameField.text.toString())
        stateBundle.putString("DISPLAY_NAME", displayNameField.text.toString())
        super.onSaveState(stateBundle)
    }

    override fun getMenuId(): Int = R.menu.edit_menu

}
