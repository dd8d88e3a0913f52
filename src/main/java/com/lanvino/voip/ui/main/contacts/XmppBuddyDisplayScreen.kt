/*
 * Shows the details of one XMPP buddy and turns taps on those details into calls, chats, links,
 * email and navigation. The launch bundle goes to the presenter, which loads the buddy. Each view
 * model the presenter emits then redraws every field, shows or hides each section and replaces
 * every click handler. Some taps go to the presenter, some move to another screen through the
 * coordinator, and some start system intents. The presenter answers through onPresenterEvent with
 * toasts, a bottom-sheet dialog of phone actions, or a request to go up. The presenter
 * subscription and the view model collection both run between onStart and onStop.
 */
package com.lanvino.voip.ui.main.contacts

import com.lanvino.common.uiframework.keyboard.SoftKeyboard
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.android.SystemServices
import com.lanvino.common.modules.android.copyTextToClipboard
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.databinding.ViewVcardScreenBinding
import com.lanvino.voip.ui.main.misc.EMainScreenList

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * A screen bound to ViewVcardScreenBinding whose data and actions come from
 * XmppBuddyDisplayPresenter.
 */
class XmppBuddyDisplayScreen : AbstractScreen<XmppBuddyDisplayPresenter, ViewVcardScreenBinding>() {

    /**
     * Built on first use, which is the posted hideKeyboard call in onCreate.
     */
    private val keyboard by lazy { SoftKeyboard(this) }
    /**
     * These getters read BriaGraph on every access instead of keeping a reference.
     */
    private val systemServices: SystemServices get() = BriaGraph.systemServices
    private val branding: Branding get() = BriaGraph.branding
    private val accounts: IAccounts get() = BriaGraph.accounts
    private val collaborationController: CollaborationController get() = BriaGraph.collaborationController

    /**
     * Every view getter reads binding each time, so use them only while the binding exists.
     */
    private val container: ScrollView get() = binding.viewVcardContainer

    private val displayName: TextView get() = binding.viewVcardEtDisplayName

    private val sendImButton: TextView get() = binding.viewVcardSendImButton
    private val sendImTitle: TextView get() = binding.viewVcardSendImTitle
    private val sendImDivider: View get() = binding.viewVcardSendImDivider

    private val vccsLinkButton: TextView get() = binding.viewVcardVccsButton
    private val vccsLinkTitle: TextView get() = binding.viewVcardVccsTitle
    private val vccsLinkDivider: View get() = binding.viewVcardVccsDivider

    private val urlLinkButton: TextView get() = binding.viewVcardUrlButton
    private val urlLinkTitle: TextView get() = binding.viewVcardUrlTitle
    private val urlLinkDivider: View get() = binding.viewVcardUrlDivider

    private val emailTitle: TextView get() = binding.viewVcardScreenEmailTitle
    private val emailContainer: LinearLayout get() = binding.viewVcardScreenEmailContainer
    
    private val softphoneButton: TextView get() = binding.viewVcardSoftphoneButton
    private val softphoneTitle: TextView get() = binding.viewVcardSoftphoneTitle
    private val softphoneDivider: View get() = binding.viewVcardSoftphoneDivider
    
    private val pttOneAtOneLabel: View get() = binding.viewVcardPttOneAtOneLabel
    private val pttOneAtOneButton: TextView get() = binding.viewVcardPttOneAtOneButton
    private val pttOneAtOneDivider: View get() = binding.viewVcardPttOneAtOneDivider

    private val mUsernameTitle: TextView get() = binding.viewVcardTvUsernameTitle
    private val mUsername: TextView get() = binding.viewVcardTvUsername
    private val mContactNameInfo: TextView get() = binding.viewVcardTvContactNameInfo
    private val mCompany: TextView get() = binding.viewVcardTvContactCompany
    private val mPresenceIcon: ImageView get() = binding.viewVcardIvPresenceImage
    private val avatar: ImageView get() = binding.viewVcardAvatar
    private val reRequestPresenceAuthorization: View get() = binding.viewVcardScreenReRequestPresenceAuthorization
    private val phonesContainer: LinearLayout get() = binding.viewVcardPhonesContainer
    private val phonesDivider: View get() = binding.viewVcardPhonesDivider
    

    override fun getTitle(): String = getString(R.string.tBuddyDetails)

    override fun shouldStayUnderKeyboard(): Boolean = true

    override fun getPresenterClass(): Class<XmppBuddyDisplayPresenter> = XmppBuddyDisplayPresenter::class.java

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): ViewVcardScreenBinding {
        return ViewVcardScreenBinding.inflate(inflater)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Kept hidden until the first view model arrives, so empty fields are never shown.
        container.setVisible(false)
        // With no bundle the presenter gets nothing, and the container stays hidden.
        bundle?.let { parseBundle(it) }

        // Posted so the keyboard is hidden on a later pass of the UI thread, after the current
        // creation step.
        post {
            keyboard.hideKeyboard()
        }
    }

    override fun onNewConfig(bundle: Bundle?) {
        super.onNewConfig(bundle)

        // A new bundle for this screen loads the new buddy data into the same screen.
        bundle?.let { parseBundle(it) }
    }

    override fun onStart(bundle: Bundle?) {
        super.onStart(bundle)
        // Subscribing comes before collecting, so presenter events can reach the screen while it
        // is started. onStop removes the subscription.
        presenter.subscribe(this)

        // The collection is launched in startStopScope, so it lasts only as long as that scope.
        startStopScope.launch {
            presenter.vm.collect { vm ->
                container.setVisible(true)

                displayName.text = vm.xmppBuddy.displayName
                // The listener is always set, and canChangeDisplayName is checked only when the
                // user taps.
                displayName.onClick {
                    if (vm.canChangeDisplayName) {
                        editDisplayName(vm.xmppBuddy)
                    }
                }

                sendImButton.setVisible(vm.instantMessage)
                sendImButton.onClick { sendImButtonClicked(vm.xmppBuddy) }

                vccsLinkButton.text = vm.vccsButtonText
                vccsLinkButton.setVisible(vm.vccsLink)
                vccsLinkTitle.setVisible(vm.vccsLink)
                vccsLinkDivider.setVisible(vm.vccsLink)
                vccsLinkButton.onClick { openVccsUri(vm.vccsButtonText) }
                // Returning true consumes the long press, so the normal click does not also open
                // the link.
                vccsLinkButton.setOnLongClickListener {
                    copyTextToClipboard(systemServices.clipboardManager, vm.vccsButtonText)
                    toastLong(getString(R.string.tLinkCopiedToClipboard))
                    true
                }

                urlLinkButton.text = vm.urlButtonText
                urlLinkButton.setVisible(vm.urlLink)
                urlLinkTitle.setVisible(vm.urlLink)
                urlLinkDivider.setVisible(vm.urlLink)
                urlLinkButton.onClick { openUrl(vm.urlButtonText) }
                urlLinkButton.setOnLongClickListener {
                    copyTextToClipboard(systemServices.clipboardManager, vm.urlButtonText)
                    toastLong(getString(R.string.tLinkCopiedToClipboard))
                    true
                }
                
                softphoneButton.text = vm.softphoneButtonText
                softphoneButton.setVisible(vm.softphonePresent)
                softphoneTitle.setVisible(vm.softphonePresent)
                softphoneDivider.setVisible(vm.softphonePresent)
                // The shown button text is passed to the presenter as the address to call.
                softphoneButton.onClick { presenter.callSoftphone(vm.xmppBuddy, vm.softphoneButtonText) }

                pttOneAtOneButton.text = vm.pttOneAtOneUri
                pttOneAtOneButton.setVisible(vm.pttOneAtOne)
                pttOneAtOneLabel.setVisible(vm.pttOneAtOne)
                pttOneAtOneDivider.setVisible(vm.pttOneAtOne)
                pttOneAtOneButton.onClick { presenter.startPttCall(vm.xmppBuddy) }

                mUsername.text = vm.usernameText
                
                reRequestPresenceAuthorization.onClick { presenter.reRequestPresenceAuthorization(vm.xmppBuddy) }
                
                updatePhoneList(vm.xmppBuddy, vm.phonesContainerVisible, vm.phones)
                
                // An empty list hides the email title and container.
                updateEmails(vm.emailAddresses)
            }
        }
    }

    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)

        presenter.unsubscribe(this)
    }

    /**
     * The edit screen finds the buddy by its buddyKey under this bundle key, so the key text must
     * match what that screen reads.
     */
    internal fun editDisplayName(xmppBuddy: XmppBuddy) {
        Bundle().let {
            it.putString("XmppBuddyEditDisplayNameScreen.KEY", xmppBuddy.buddyKey)
            coordinator.flow().withBundle(it).goTo(EMainScreenList.XMPP_BUDDY_EDIT_DISPLAY_NAME)
        }
    }

    internal fun sendImButtonClicked(xmppBuddy: XmppBuddy) {
        // With no account for the buddy's accountIdentifier, a toast is shown and no navigation
        // happens.
        if (accounts.getAccount(xmppBuddy.key.accountIdentifier) == null) {
            toastLong(R.string.tNoAccountActive)
            return
        }

        Bundle().let { bundle ->
            val list = arrayListOf<String>()
            // The conversation screen takes a list of buddy IDs. This list has one entry, built by
            // BuddyKeyUtils from the buddy.
            list.add(BuddyKeyUtils.getNewBuddyKey(xmppBuddy))
            bundle.putStringArrayList("BUDDY_IDS", list)
            bundle.putInt("CONVERSATION_TYPE", ChatType.XMPP.typeId)
            coordinator.flow(bundle).goTo(EMainScreenList.CONVERSATION)
        }
    }

    private fun startEmailActivity(emailAddress: String) {
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.data = Uri.fromParts("mailto", emailAddress, null)
        if (AndroidUtils.canHandleIntent(emailIntent, activity)) {
            activity.startActivity(emailIntent)
        } else {
            toastShort(R.string.tInvalidEmailClient)
        }
    }

    /**
     * Rebuilds the email rows from scratch on each view model, so the list always matches the
     * latest emission. For example, two addresses give two tappable rows, and zero addresses hide
     * both the title and the container.
     */
    internal fun updateEmails(emails: List<String>) {
        emailTitle.setVisible(emails.isNotEmpty())
        emailContainer.setVisible(emails.isNotEmpty())
        // Clearing first stops rows from piling up across repeated emissions.
        emailContainer.removeAllViews()
        
        val inflater = LayoutInflater.from(activity)
        
        // Each row is inflated without being attached, so it takes the container's layout params,
        // and is then added by hand.
        emails.forEach { email ->
            val textView = inflater.inflate(R.layout.email_item, emailContainer, false) as TextView
            
            textView.text = email
            textView.onClick { startEmailActivity(email) }
            
            // Dynamic rows get their ripple here, because they do not exist when recolorViews
            // runs.
            branding.rippleOnTouchBounded(textView, ESetting.ColorSelection)
            emailContainer.addView(textView)
        }
    }

    /**
     * Opens the link with any app that handles ACTION_VIEW. If none exists, the error is sent to
     * telemetry and the user gets no feedback. Other exceptions are not caught.
     */
    internal fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.forTelemetry("BuddyDisplayScreen", e)
        }
    }

    internal fun openVccsUri(vccsUri: String) {
        // The text is passed as a URI to the collaboration controller, with "contacts" as the
        // second argument.
        collaborationController.tryToJoinCollabConference(Uri.parse(vccsUri), "contacts")
    }

    /**
     * Passes the bundle to the presenter only if validBundle accepts it. An invalid bundle is
     * ignored, so the container stays hidden.
     */
    private fun parseBundle(bundle: Bundle?) {
        if (bundle == null) {
            Log.bug("BuddyDisplayScreen", "Null bundle.")
            abortScreenCreation()
        } else if (presenter.validBundle(bundle)) {
            presenter.prepareBuddyData(bundle)
        }
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        // event.type is cast to Events, so an event type from any other enum would throw.
        when(event.type as XmppBuddyDisplayPresenter.Events) {
            XmppBuddyDisplayPresenter.Events.SHOW_MESSAGE_SHORT -> toastShort(event.data as String)
            // Short messages always show, while long ones show only if the screen is resumed.
            XmppBuddyDisplayPresenter.Events.SHOW_MESSAGE_LONG -> if (state == AbstractScreen.EScreenState.RESUMED) toastLong(event.data as String)
            // The event data bundle becomes the dialog data that createDialog passes to the phone
            // action screen.
            XmppBuddyDisplayPresenter.Events.SHOW_PHONE_ITEM_ACTIONS_DIALOG -> showDialog(PHONE_ITEM_ACTIONS_DIALOG_ID, event.data as Bundle)
            XmppBuddyDisplayPresenter.Events.GO_UP -> {
                // A go-up request is dropped unless the screen is resumed.
                if (state == AbstractScreen.EScreenState.RESUMED) {
                    coordinator.flow().goUp()
                }
            }
        }
    }
    
    /**
     * Shows or hides the phone section and, when it is shown, rebuilds one row per phone item.
     */
    private fun updatePhoneList(xmppBuddy: XmppBuddy, phonesVisible: Boolean, phones: List<XmppBuddyDisplayPresenter.ViewModel.PhoneItem>) {
        phonesContainer.setVisible(phonesVisible)
        phonesDivider.setVisible(phonesVisible)
    
        if (!phonesVisible) {
            return
        }

        // Rows are cleared only when the section is visible, so an emission with no phones keeps
        // the earlier rows.
        phonesContainer.removeAllViews()
        
        val inflater = activity.layoutInflater
        phones.forEach { item ->
            val phoneView = inflater.inflate(R.layout.view_vcard_screen_phone_item, phonesContainer, false) as LinearLayout
            
            // The whole row is clickable and gives the presenter the buddy and the item's number
            // object, not just the text.
            phoneView.onClick { presenter.phoneItemClicked(xmppBuddy, item.number) }
            branding.rippleOnTouchBounded(phoneView, ESetting.ColorSelection)
            
            phoneView.findViewById<TextView>(R.id.view_vcard_screen_phone_item_type).text = item.type
            // The row shows the number's text, while the click handler keeps the full number
            // object.
            phoneView.findViewById<TextView>(R.id.view_vcard_screen_phone_item_number).text = item.number.number
            
            phonesContainer.addView(phoneView)
        }
    }

    /**
     * Applies branded ripples to the fixed buttons. Email and phone rows get theirs when they are
     * built.
     */
    override fun recolorViews(branding: Branding) {
        super.recolorViews(branding)
        
        branding.rippleOnTouchBounded(sendImButton, ESetting.ColorSelection)
        branding.rippleOnTouchBounded(vccsLinkButton, ESetting.ColorSelection)
        branding.rippleOnTouchBounded(urlLinkButton, ESetting.ColorSelection)
        branding.rippleOnTouchBounded(softphoneButton, ESetting.ColorSelection)
        branding.rippleOnTouchBounded(pttOneAtOneButton, ESetting.ColorSelection)
        // This action uses the brand default color, while the other buttons use the selection
        // color.
        branding.rippleOnTouchBounded(reRequestPresenceAuthorization, ESetting.ColorBrandDefault)
    }


    /**
     * Only PHONE_ITEM_ACTIONS_DIALOG_ID builds a dialog: a bottom sheet that hosts
     * PHONE_ACTION_SELECT with the bundle from the presenter event. Any other ID is logged and
     * passed to the superclass.
     */
    override fun createDialog(which: Int, data: Bundle?): Dialog? {
        if (which == PHONE_ITEM_ACTIONS_DIALOG_ID) {
            return ScreenHolderDialog.builder(activity)
                .screen(EMainScreenList.PHONE_ACTION_SELECT)
                .bottomSheet()
                .bundle(data)
                .build()
        }
        Log.w("BuddyDisplayScreen", "createDialog: which [$which] is not handled")
        return super.createDialog(which, data)
    }

    companion object {
        /**
         * The dialog ID shared by onPresenterEvent, which calls showDialog with it, and
         * createDialog, which matches it.
         */
        private const val PHONE_ITEM_ACTIONS_DIALOG_ID = 1
    }
}
