/*
 * Edit presenter that, when asked to add a BroadWorks contact, builds that contact from the
 * BroadWorks module entry and fills the form with its photo and phones. Any other contact type
 * goes to the base add flow.
 */
package com.lanvino.voip.ui.main.contacts.broadworks

import android.os.Bundle
import com.lanvino.common.controller.broadworks.BroadworksModule
import com.lanvino.common.controller.contacts.bw.BWContactDataConversion
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.CrashInDebug
import com.lanvino.common.util.GlobalConstants.EContactsFilterType
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.contacts.ContactEditPresenter

class BroadWorksContactEditPresenter : ContactEditPresenter() {

    private var mContactFilterType: EContactsFilterType? = null

    override fun validateBundle(data: Bundle?) : Boolean {
        // Accepts the bundle if the base does or if the type is BROADWORKS; data!! throws only
        // when the base has already rejected a null bundle.
        if (!super.validateBundle(data) && data!!.getSerializable("CONTACT_TYPE") !== EContactsFilterType.BROADWORKS) {
            return false
        }
        return true
    }

    override fun actionAdd(data: Bundle) {
        mContactFilterType = data.getSerializable("CONTACT_TYPE") as EContactsFilterType
        val contactId = data.getString("CONTACT_ID")
        when (mContactFilterType) {
            EContactsFilterType.BROADWORKS -> {
                title = getString(R.string.tAddContact)
                val module: BroadworksModule = BriaGraph.broadWorksModule
                // Throws if CONTACT_ID is missing or not a number.
                mContact = BWContactDataConversion.getContact(module.getBWContactItem(Integer.parseInt(contactId!!)))

                // With no contact to copy, debug builds crash and the screen is asked to close.
                if (mContact == null) {
                    CrashInDebug.with(TAG, "How did you get a invalid contact?")
                    firePresenterEvent(Events.CONTACT_DISMISSED_UP)
                } else {
                    // Copies the photo and phone numbers from the loaded contact into the form.
                    updateContactPhoto()
                    clonePhonesFromContact()
                }
            }
            else -> super.actionAdd(data)
        }
    }

    companion object {

        private const val TAG = "BroadWorksContactEditPresenter"
    }
}
