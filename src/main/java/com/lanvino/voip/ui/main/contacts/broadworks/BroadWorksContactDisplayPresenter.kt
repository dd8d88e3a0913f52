/*
 * Shows the details of one contact, and for BroadWorks entries loads that contact from the
 * BroadWorks module instead of using the base presenter's path. prepareContact and validBundle
 * both set isValidScreen, and the overridden menu and remote checks read it. While the flag is
 * true, favorite, edit and delete are hidden and the contact counts as remote. addToNative reuses
 * the stored contactId to ask the screen to open the edit screen in add mode.
 */
package com.lanvino.voip.ui.main.contacts.broadworks

import android.os.Bundle
import com.lanvino.common.controller.contacts.bw.BWContactDataConversion
import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.GlobalConstants.EContactsFilterType
import com.lanvino.voip.ui.main.contacts.ContactDisplayPresenter
import com.lanvino.voip.ui.main.contacts.ContactEditPresenter
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class BroadWorksContactDisplayPresenter : ContactDisplayPresenter() {
    // True while a BroadWorks contact is being displayed
    var isValidScreen = false

    /**
     * Numeric BroadWorks id kept as text; the contact getter parses it on every access.
     */
    private var contactId: String = ""

    /**
     * Each gate below combines isValidScreen with the base answer, so a true flag overrides
     * whatever the base would allow.
     */
    override fun canDisplayFavoriteToggle(): Boolean {
        return !isValidScreen && super.canDisplayFavoriteToggle()
    }

    override fun isRemoteContact(): Boolean {
        return isValidScreen || super.isRemoteContact()
    }

    override fun shouldDisplayEditContactMenu(): Boolean {
        return !isValidScreen && super.shouldDisplayEditContactMenu()
    }

    override fun shouldDisplayDeleteContactMenu(): Boolean {
        return !isValidScreen && super.shouldDisplayDeleteContactMenu()
    }


    override fun prepareContact(bundle: Bundle) {
        // Clears the previous contact and phone list first, so nothing stale stays on screen while
        // the new load runs.
        mContact = null
        mPhoneNumberHolders.clear()

        mContactFilterType = bundle.getSerializable("CONTACT_TYPE") as EContactsFilterType
        // Throws if the bundle has no CONTACT_ID.
        contactId = bundle.getString("CONTACT_ID")!!

        when (mContactFilterType) {
            EContactsFilterType.BROADWORKS -> {
                // Cancels any earlier load so an older result cannot arrive after this one.
                dispose(mContactDisposable)
                // Any failure in the lookup, such as a non-numeric id that parseInt rejects, goes
                // to the second consumer, which reports a null contact.
                mContactDisposable = Maybe.fromCallable { contact }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<Contact> { this.handleContactChanged(it) },
                                Consumer { handleContactChanged(null) })
                // Set as soon as the subscription starts, before the contact has arrived.
                isValidScreen = true
            }
            else -> {
                isValidScreen = false
                super.prepareContact(bundle)
            }
        }
    }

    override fun validBundle(bundle: Bundle): Boolean {
        // True when the base accepts the bundle or its type is BROADWORKS.
        isValidScreen = super.validBundle(bundle)
                || bundle.getSerializable("CONTACT_TYPE") === EContactsFilterType.BROADWORKS
        return isValidScreen
    }

    /**
     * Not cached: every read asks the module again, and here it runs on the io thread.
     */
    private val contact: Contact
        get() = BWContactDataConversion.getContact(
                BriaGraph.broadWorksModule.getBWContactItem(
                        Integer.parseInt(contactId)))


    fun addToNative() {
        val bundle = Bundle(3)
        bundle.putString(ContactEditPresenter.KEY_SCREEN_ACTION, ContactEditPresenter.ACTION_ADD)
        bundle.putSerializable("CONTACT_TYPE", EContactsFilterType.BROADWORKS)
        bundle.putString("CONTACT_ID", contactId)
        // The display screen turns this event into a move to the edit screen.
        firePresenterEvent(Events.SHOW_CONTACT_EDIT_SCREEN, bundle)
    }

    enum class Events : IPresenterEventTypeEnum {
        SHOW_CONTACT_EDIT_SCREEN
    }

    companion object {

        private const val TAG = "BroadWorksContactDisplayPresenter"
    }
}
