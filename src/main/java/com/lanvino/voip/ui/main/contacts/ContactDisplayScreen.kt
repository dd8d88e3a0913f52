/*
 * Shows one contact's details. Views are filled from view models streamed by
 * ContactDisplayPresenter: the header, the quick-action buttons, the phone and email rows, and the
 * conference, web and authorization rows. Presenter events are turned into navigation, dialogs and
 * toasts. onCreate hides every section and sets up the call-history recycler before handing the
 * saved bundle to the presenter. onStart subscribes to the presenter and to two view-model
 * streams, one merged with menu updates for the toolbar and one for the body, and onStop
 * unsubscribes. The companion builders produce the kind-plus-id bundles that pick which contact is
 * shown.
 */
package com.lanvino.voip.ui.main.contacts

import com.lanvino.common.uiframework.keyboard.SoftKeyboard
import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.controller.contacts.PhoneNumberHolder
import com.lanvino.common.controller.contacts.ldap.LdapDirectoryDataItem
import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.android.copyTextToClipboard
import com.lanvino.common.modules.android.SystemServices
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.ui.Avatar
import com.lanvino.common.ui.getGlideSafe
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.onLongClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.composeui.purecomposescreens.composecallhistory.callhistoryutils.CallHistoryUiItem
import com.lanvino.voip.databinding.ContactDisplayScreenBinding
import com.lanvino.voip.ui.main.contacts.ContactDisplayPresenter.ContactKind
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson

import io.reactivex.rxkotlin.Flowables
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.launch

/**
 * Every view below is reached through a computed getter on binding, so each access resolves the
 * view from the current binding. The getters are only usable while that binding exists.
 */
class ContactDisplayScreen : AbstractScreen<ContactDisplayPresenter, ContactDisplayScreenBinding>() {

    /**
     * Lazy, so the SoftKeyboard is only built when the hide posted from onCreate first runs.
     */
    private val keyboard by lazy { SoftKeyboard(this) }
    /**
     * Looked up from BriaGraph on every access rather than cached in the screen.
     */
    private val systemServices: SystemServices get() = BriaGraph.getSystemServices()
    private val branding: Branding get() = BriaGraph.getBranding()
    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    internal lateinit var adapter: CommunicationAdapter

    private lateinit var layoutManager: PatchedLinearLayoutManager

    private val contactPhoto: ImageView get() = binding.infoContainer.contactDisplayScreenContactImage.avatar
    private val presenceImage: ImageView get() = binding.infoContainer.contactDisplayScreenContactImage.presenceIcon
    private val displayName: TextView get() = binding.infoContainer.contactDisplayTitle
    private val displayNameDesc1: TextView get() = binding.infoContainer.contactDisplayTitleDesc1
    private val displayNameDesc2: TextView get() = binding.infoContainer.contactDisplayTitleDesc2
    private val phonesContainer: LinearLayout get() = binding.contactDisplayScreenPhonesFakeList
    private val emailContainer: LinearLayout get() = binding.emailContainer
    private val emailItemsContainer: LinearLayout get() = binding.emailItemsContainer
    private val communicationContainer: LinearLayout get() = binding.communicationContainer
    private val conferenceContainer: RelativeLayout get() = binding.conferenceContainer
    private val conferenceLink: TextView get() = binding.conferenceLink
    private val conferenceStaticTitle: TextView get() = binding.meetingId
    private val webUrlContainer: LinearLayout get() = binding.webContainer
    private val webUrlLink: TextView get() = binding.webUrl
    private val requestAuthContainer: RelativeLayout get() = binding.requestAuthContainer
    private val imButtonContainer: FrameLayout get() = binding.quickAccessId.quickAccessImContainer
    private val imButton: ImageView get() = binding.quickAccessId.quickAccessIm
    private val callButtonContainer: FrameLayout get() = binding.quickAccessId.quickAccessCallContainer
    private val callButton: ImageView get() = binding.quickAccessId.quickAccessCall
    private val videoButtonContainer: FrameLayout get() = binding.quickAccessId.quickAccessVideoContainer
    private val videoButton: ImageView get() = binding.quickAccessId.quickAccessVideo
    private val historyButton: ImageView get() = binding.quickAccessId.quickAccessHistory
    private val quickAccesContainer: LinearLayout get() = binding.quickAccessContainer
    private val recycler: RecyclerView get() = binding.communicationRecycler

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): ContactDisplayScreenBinding {
        return ContactDisplayScreenBinding.inflate(inflater)
    }

    override fun getTitle(): String {
        // Reads the view model that the onStart subscriptions last stored in
        // presenter.activeViewModel, so the title follows the latest emission.
        return presenter.activeViewModel.toolbarTitle
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        // Events whose type belongs to another presenter are dropped here, which is what makes the
        // cast in the when subject safe to perform.
        if (event.type !is ContactDisplayPresenter.Events) return
        when ((event.type as ContactDisplayPresenter.Events)) {
            ContactDisplayPresenter.Events.SHOW_INFO_SHORT -> {
                // The payload is cast to String, so a payload of any other type throws
                // ClassCastException.
                val text = event.data as String
                toastShort(text)
            }

            ContactDisplayPresenter.Events.SHOW_INFO_LONG -> {
                val text = event.data as String
                toastLong(text)
            }

            ContactDisplayPresenter.Events.PHONE_SELECT -> {
                // The nullable bundle goes to createDialog, where it becomes the bundle of the
                // PHONE_ACTION_SELECT screen.
                val phoneActionBundle = event.data as Bundle?
                showDialog(PHONE_NUMBER_ACTIONS_DIALOG, phoneActionBundle)
            }

            // The coordinator is asserted non-null, so this event throws NullPointerException if
            // it arrives while no coordinator is attached.
            ContactDisplayPresenter.Events.SHOW_IM_CONVERSATION -> coordinator!!.flow(event.data as Bundle?)
                .goTo(EMainScreenList.CONVERSATION)

            ContactDisplayPresenter.Events.SHOW_DIALER -> coordinator!!.flow(event.data as Bundle?).goTo(
                EMainScreenList.DIALER)

            ContactDisplayPresenter.Events.GO_TO_EDIT_SCREEN -> goToContactEditScreen(event.data as Bundle)

            ContactDisplayPresenter.Events.GO_TO_XMPP_EDIT_SCREEN -> goToXmppContactEditScreen(
                event.data as Bundle
            )

            ContactDisplayPresenter.Events.GO_UP -> {
                // When this screen is hosted inside a dialog, going up closes that dialog instead
                // of popping the navigation flow.
                if (isInsideDialog) {
                    dismissScreenHolderDialog()
                } else {
                    coordinator!!.flow().goUp()
                }
            }

            ContactDisplayPresenter.Events.CALL_ENDED -> {
                // Closes the dialog shown under this id once the presenter reports the call ended.
                dismissDialog(14536705)
            }

            ContactDisplayPresenter.Events.ABORT_SCREEN -> abortScreenCreation()

            // A null payload is passed on as an empty string instead of failing the cast.
            ContactDisplayPresenter.Events.OPEN_URL -> openUrl(event.data as String? ?: "")

            ContactDisplayPresenter.Events.SHOW_CALL_HISTORY -> showCallHistory(event.data as Bundle)

            // Scrolls to the scroll view's own top offset rather than to 0.
            ContactDisplayPresenter.Events.SCROLL_UP -> binding.contactDisplayScreenScrollView.smoothScrollTo(
                0,
                binding.contactDisplayScreenScrollView.top)

            else -> {}
        }
    }

    /**
     * Builds a single-user call history entry from the bundle and opens the compose history
     * screen. A null bundle or a missing or undeserializable number list means nothing happens.
     */
    private fun showCallHistory(bundle: Bundle?) {
        if (bundle != null) {
            val contactName = bundle.getString("CONVERSATION_HISTORY_CONTACT_NAME")
            val conversationCollaborationLink = bundle.getString("CONVERSATION_COLLAB_LINK")
            val serializedList = bundle.getString("CONVERSATION_HISTORY")
            // The list travels as a string and is decoded by the presenter's BundleSerializer; a
            // missing key leaves list null and ends the method.
            val list = serializedList?.let { ContactDisplayPresenter.BundleSerializer.deserializeStringList(it) }

            // Only the name and the numbers come from the bundle; the other constructor arguments
            // are fixed constants. With no name, the title falls back to the tHistory string and
            // the second name field becomes empty.
            list?.let { callHistoryNumbers ->
                val callHistoryUiItem = CallHistoryUiItem(
                    contactName ?: getString(R.string.tHistory),
                    callHistoryNumbers,
                    contactName ?: "",
                    CallType.FORWARDED,
                    0,
                    false,
                    0L,
                    null,
                    0,
                    "",
                    "",
                    "")

                val gson = Gson()
                // Tells the compose host which screen to open first
                bundle.putInt("composeStartsWithScreen",
                    39)
                // The incoming bundle is mutated and forwarded, so the target screen receives the
                // original keys plus these added ones.
                bundle.putString("CONVERSATION_HISTORY_FOR_SINGLE_USER_LIST_OF_NUMBERS",
                    gson.toJson(callHistoryUiItem))
                // A missing collaboration link is forwarded as an empty string, so the key is
                // always present.
                bundle.putString("CONVERSATION_HISTORY_FOR_SINGLE_USER_COLLAB_LINK", conversationCollaborationLink ?: "")

                // Phone and tablet layouts use separate compose screen entries; both receive the
                // same bundle.
                if (AndroidUtils.Screen.isPhone(activity)) {
                    coordinator!!.flow().withBundle(bundle).goTo(EMainScreenList.CONTACTS_CALL_HISTORY_SINGLE_USER_JETPACK_COMPOSE_PHONE)

                } else {
                    coordinator!!.flow().withBundle(bundle).goTo(EMainScreenList.CONTACTS_CALL_HISTORY_SINGLE_USER_JETPACK_COMPOSE_TABLET)
                }
            }
        }
    }

    /**
     * Opens the URL with ACTION_VIEW. If no installed app handles it, the error is logged and a
     * toast is shown instead of letting the exception escape.
     */
    private fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.e("openUrl - error: $e, Nothing can handle $intent")
            toastLong(R.string.tNoAppFound)
        }
    }

    /**
     * Every section starts hidden so nothing appears before the first view model arrives; the
     * onStart subscription switches the sections back on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contactPhoto.setVisible(false)
        presenceImage.setVisible(false)
        displayName.setVisible(false)
        displayNameDesc1.setVisible(false)
        displayNameDesc2.setVisible(false)
        quickAccesContainer.setVisible(false)
        phonesContainer.setVisible(false)
        emailContainer.setVisible(false)
        conferenceContainer.setVisible(false)
        webUrlContainer.setVisible(false)
        requestAuthContainer.setVisible(false)
        communicationContainer.setVisible(false)

        // The recycler is vertical, not reversed, and uses the patched layout manager held in the
        // layoutManager field.
        layoutManager = PatchedLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recycler.layoutManager = layoutManager
        // Declares that adapter content changes do not change the recycler's own size, which lets
        // RecyclerView skip relayout of its parent on updates.
        recycler.setHasFixedSize(true)
        adapter = CommunicationAdapter()
        recycler.adapter = adapter
        // Nested scrolling is off so the recycler scrolls along with the outer scroll view instead
        // of on its own.
        recycler.isNestedScrollingEnabled = false
        // Runs after the adapter exists; savedInstanceState may be null on a fresh start.
        presenter.handleBundle(savedInstanceState)
        // Posted so the keyboard is hidden after the view is attached, not during creation.
        post { keyboard!!.hideKeyboard() }


        // Collects the presenter's call history flow in the screen scope for as long as that scope
        // is active, handing each emission to a CallHistoryCollector bound to this screen.
        scope.launch {
            presenter.callHistoryItems.collect(CallHistoryCollector(this@ContactDisplayScreen))
        }
    }

    /**
     * Shows or hides the communication section and enables the history button to match. When
     * visible, the history icon gets a state-dependent drawable in brand tint versus gray;
     * otherwise it is tinted plain gray.
     */
    fun updateUI(callHistoryItemsVisible: Boolean) {
        val context = activity
        val settings = BriaGraph.getSettings()
        val coloring = BriaGraph.getColoring()


        communicationContainer.visibility = if (callHistoryItemsVisible) View.VISIBLE else View.GONE
        historyButton.isEnabled = callHistoryItemsVisible
        if (callHistoryItemsVisible) {
            // The brand tint comes from settings as a string and is decoded into a color int.
            val enabledColor = Coloring.decodeColor(settings.getStr(ESetting.ColorBrandTint))
            val disabledColor = context.getColor(R.color.gray)

            val drawable = historyButton.drawable
            val enabledIcon = coloring.colorDrawable(drawable, enabledColor)
            val disabledIcon = coloring.colorDrawable(drawable, disabledColor)
            // If either tint attempt returns null, the button keeps its previous drawable.
            if (enabledIcon != null && disabledIcon != null) {
                // The brand-tinted icon is the first state; the gray icon is passed for both of
                // the remaining states.
                val multiStateDrawable =
                    coloring.createMultiStateDrawable(
                        enabledIcon,
                        disabledIcon,
                        disabledIcon
                    )
                historyButton.setImageDrawable(multiStateDrawable)
            }
        } else {
            val grayColor = context.getColor(R.color.gray)
            val drawable: Drawable? =
                Coloring.colorUnknownDrawable(historyButton.drawable, grayColor)
            historyButton.setImageDrawable(drawable)
        }
    }


    /**
     * Two subscriptions are registered in mStartStopDisposables: one combining menu updates with
     * the view model for the toolbar items, and one on the view model alone for the body.
     */
    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        presenter.subscribe(this)

        val menuUpdateFlowable = menuUpdateFlowable

        // combineLatest emits once both sources have emitted, then on every emission from either.
        // The debounce then waits 50 ms of quiet: a menu update and a view model 20 ms apart
        // produce a single emission 50 ms after the second.
        val flowable = Flowables.combineLatest(
                menuUpdateFlowable,
                presenter.viewModel)
            .debounce(50, TimeUnit.MILLISECONDS, Schedulers.computation())

        flowable.subscribeOnStart(mStartStopDisposables) { result ->
            val viewModel = result.second
            presenter.activeViewModel = viewModel
            // Safe calls cover a menu that is not inflated yet or an item missing from it; the
            // edit and add-to-native handlers are rebuilt with the current view model each time.
            toolbar.menu?.findItem(R.id.miContactDetailsEdit)?.apply {
                isVisible = viewModel.editVisible
                onClick(editClickAction(viewModel))
            }
            toolbar.menu.findItem(R.id.miContactDetailsDelete)?.apply {
                isVisible = viewModel.deleteVisible
            }
            toolbar.menu?.findItem(R.id.miContactDetailsAddToNative)?.apply {
                isVisible = viewModel.addToNativeAddressBookVisible
                onClick(addToNativeClickAction(viewModel))
            }

            toolbar.menu?.findItem(R.id.miContactDetailsToggleFavorite)?.apply {
                isVisible = viewModel.toggleFavoriteVisible
                setIcon(viewModel.toggleFavoriteIcon)
            }

            // A new BooleanRef is created on each emission and handed only to the favorite click
            // action, which owns any use of it.
            val isFavorite = Ref.BooleanRef()
            toolbar.menu?.findItem(R.id.miContactDetailsToggleFavorite)?.apply {
                onClick(favoriteClickAction(isFavorite, viewModel))
            }

            // Recolors the toolbar after visibility and icons change, passing an empty list.
            recolorToolbar(toolbar, arrayListOf())
        }

        // Body subscription: each emission redraws the whole screen from the view model, so no
        // state from the previous model is kept.
        val viewModelFlowable = presenter.viewModel
        viewModelFlowable.subscribeOnStart(mStartStopDisposables) { viewModel ->
            presenter.activeViewModel = viewModel
            quickAccesContainer.setVisible(true)

            toolbar.title = viewModel.toolbarTitle
            toolbar.subtitle = viewModel.toolbarDesc

            // Clears the old picture first so a previous avatar is not shown while a new one
            // loads.
            contactPhoto.setImageDrawable(null)
            contactPhoto.setVisible(true)
            // Each Avatar case picks its own source. A Uri is loaded with Glide, which shows
            // default_avatar while loading, on error and when the uri is null.
            when (val avatar = viewModel.avatar) {
                is Avatar.None -> contactPhoto.setImageResource(R.drawable.default_avatar)

                Avatar.NoneBw -> contactPhoto.setImageResource(R.drawable.more_broadband)

                is Avatar.Uri -> {
                    contactPhoto.getGlideSafe()
                        .load(avatar.uri)
                        .fallback(R.drawable.default_avatar)
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .into(contactPhoto)
                }

                is Avatar.Bitmap -> contactPhoto.setImageBitmap(avatar.bitmap)
            }

            presenceImage.setVisible(viewModel.presenceVisible)
            presenceImage.setImageResource(viewModel.presenceIcon)

            displayName.setVisible(true)
            displayName.text = (viewModel.displayName)

            // An empty description hides its line; the text is still set.
            displayNameDesc1.setVisible(viewModel.displayNameDesc1.isNotEmpty())
            displayNameDesc1.text = (viewModel.displayNameDesc1)

            displayNameDesc2.setVisible(viewModel.displayNameDesc2.isNotEmpty())
            displayNameDesc2.text = (viewModel.displayNameDesc2)

            // Visibility is set on the container and enabled state on the button itself; the click
            // handler is rebuilt so it captures this emission's view model.
            callButtonContainer.setVisible(viewModel.callButtonVisible)
            callButton.isEnabled = viewModel.callButtonEnabled
            callButton.onClick(callClickAction(viewModel))

            videoButtonContainer.setVisible(viewModel.videoButtonVisible)
            videoButton.isEnabled = viewModel.videoButtonEnabled
            videoButton.onClick(videoClickAction(viewModel))

            imButtonContainer.setVisible(viewModel.imButtonVisible)
            imButton.isEnabled = viewModel.imButtonEnabled
            imButton.onClick(imClickAction(viewModel))

            historyButton.isEnabled = viewModel.historyButtonEnabled
            historyButton.setVisible(true)
            historyButton.onClick(historyClickAction(viewModel))

            // Both lists are rebuilt from scratch on every emission.
            updatePhoneList(viewModel.phones, viewModel.displayName, viewModel.contactId)
            updateEmails(viewModel.emailAddresses)

            conferenceContainer.setVisible(viewModel.conferenceVisible)
            conferenceLink.text = (viewModel.conferenceLink)
            // The container, the link and the static title each get their own click and long-click
            // handlers; the long-click builders also receive this screen.
            conferenceContainer.onClick(conferenceClickAction(viewModel))
            conferenceContainer.onLongClick(conferenceLongClickAction(this, viewModel))
            conferenceLink.onClick(conferenceLinkClickAction(viewModel))
            conferenceLink.onLongClick(conferenceLinkLongClickAction(this, viewModel))
            conferenceStaticTitle.onClick(conferenceTitleClickAction(viewModel))
            conferenceStaticTitle.onLongClick(conferenceTitleLongClickAction(this, viewModel))

            webUrlContainer.setVisible(viewModel.webUrlVisible)
            webUrlLink.text = (viewModel.webUrlLink)
            webUrlContainer.onLongClick(webUrlLongClickAction(this, viewModel))
            webUrlContainer.onClick(webUrlClickAction(viewModel))

            requestAuthContainer.setVisible(viewModel.requestAuthVisible)
            requestAuthContainer.onClick(requestAuthClickAction(viewModel))

            // Runs last because it reads the enabled flags set above to choose each button icon.
            recolorViews()
        }
    }

    /**
     * Adds a bounded ripple in the selection color to the three clickable rows on top of the base
     * recoloring.
     */
    override fun recolorViews(branding: Branding) {
        super.recolorViews(branding)
        branding.rippleOnTouchBounded(conferenceContainer, ESetting.ColorSelection)
        branding.rippleOnTouchBounded(webUrlContainer, ESetting.ColorSelection)
        branding.rippleOnTouchBounded(requestAuthContainer, ESetting.ColorSelection)
    }

    /**
     * For each of the call, video and IM buttons, a disabled button gets its current drawable
     * tinted gray. An enabled one gets a fresh drawable from resources, which also discards any
     * earlier gray tint.
     */
    fun recolorViews() {
        if (!callButton.isEnabled) {
            val grayColor = activity.getColor(R.color.gray)
            val drawable: Drawable? =
                Coloring.colorUnknownDrawable(callButton.drawable, grayColor)
            callButton.setImageDrawable(drawable)
        } else {
            callButton.setImageDrawable(activity.getDrawable(R.drawable.call_ic))
        }

        if (!videoButton.isEnabled) {
            val grayColor = activity.getColor(R.color.gray)
            val drawable: Drawable? =
                Coloring.colorUnknownDrawable(videoButton.drawable, grayColor)
            videoButton.setImageDrawable(drawable)
        } else {
            videoButton.setImageDrawable(activity.getDrawable(R.drawable.video_ic))
        }

        if (!imButton.isEnabled) {
            val grayColor = activity.getColor(R.color.gray)
            val drawable: Drawable? =
                Coloring.colorUnknownDrawable(imButton.drawable, grayColor)
            imButton.setImageDrawable(drawable)
        } else {
            imButton.setImageDrawable(activity.getDrawable(R.drawable.im_ic))
        }
    }

    /**
     * Rebuilds the phone rows. An empty list hides the container and leaves it with no children;
     * otherwise there is one inflated row per holder, in list order.
     */
    private fun updatePhoneList(
        phones: List<PhoneNumberHolder>,
        contactDisplayName: String,
        contactId: String
    ) {
        phonesContainer.setVisible(phones.isNotEmpty())
        phonesContainer.removeAllViews()

        val inflater = LayoutInflater.from(activity)
        phones.forEach { holder ->
            val phoneListItem =
                inflater.inflate(R.layout.contact_display_phone_list_item, phonesContainer, false) as ConstraintLayout
            val phoneItemType = phoneListItem.findViewById<TextView>(R.id.phone_list_item_type)
            val phoneItemNumber = phoneListItem.findViewById<TextView>(R.id.phone_list_item_number)

            // A click runs the phone action built from the holder, this screen, the contact name
            // and the contact id.
            phoneListItem.onClick(phoneClickAction(holder, this, contactDisplayName, contactId))
            phoneListItem.onLongClick {
                // A long click copies the raw number to the clipboard.
                systemServices.clipboardManager.copyTextToClipboard(holder.number)
                toastLong(getString(R.string.tLinkCopiedToClipboard))
            }
            branding.rippleOnTouchBounded(phoneListItem, ESetting.ColorSelection)

            phoneItemType.text = holder.type
            phoneItemNumber.text = holder.number
            phonesContainer.addView(phoneListItem)
        }
    }

    /**
     * Rebuilds the email rows; the first address uses its own layout and every later one the
     * regular layout. For example, three addresses give one first-style row followed by two
     * regular rows. Each row opens the email chooser on click and copies the address on long
     * click.
     */
    private fun updateEmails(emails: List<String>) {
        emailContainer.setVisible(emails.isNotEmpty())
        emailItemsContainer.removeAllViews()
        val inflater = LayoutInflater.from(activity)
        emails.forEachIndexed { index, email ->
            if (index == 0) {
                val firstEmailItem = inflater.inflate(
                    R.layout.contact_display_email_item_first,
                    emailItemsContainer,
                    false
                ) as ConstraintLayout
                val firstEmailText = firstEmailItem.findViewById<TextView>(R.id.email_item_first_text)
                firstEmailText.text = email
                firstEmailItem.onClick { startEmailActivity(email) }
                firstEmailItem.onLongClick {
                    systemServices.clipboardManager.copyTextToClipboard(email)
                    toastLong(getString(R.string.tLinkCopiedToClipboard))
                }
                branding.rippleOnTouchBounded(firstEmailItem, ESetting.ColorSelection)
                emailItemsContainer.addView(firstEmailItem)
            } else {
                val emailItem = inflater.inflate(R.layout.contact_display_email_item, emailItemsContainer, false) as RelativeLayout
                val emailTex = emailItem.findViewById<TextView>(R.id.email_item_text)
                emailTex.text = email
                emailItem.onClick { startEmailActivity(email) }
                emailItem.onLongClick {
                    systemServices.clipboardManager.copyTextToClipboard(email)
                    toastLong(getString(R.string.tLinkCopiedToClipboard))
                }
                branding.rippleOnTouchBounded(emailItem, ESetting.ColorSelection)
                emailItemsContainer.addView(emailItem)
            }
        }
    }

    /**
     * Builds a SENDTO intent with a mailto URI and the address also in EXTRA_EMAIL, wrapped in a
     * chooser. If nothing resolves the chooser, a snackbar is shown instead of starting it.
     */
    private fun startEmailActivity(email: String) {

        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.setData(Uri.fromParts("mailto", email, null))
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        val chooserIntent =
            Intent.createChooser(emailIntent, getString(R.string.contact_view_button_send_email))
        if (chooserIntent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(chooserIntent)
        } else {
            // mLayout is asserted non-null here.
            Snackbar.make(mLayout!!, R.string.tInvalidEmailClient, Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Unsubscribes from the presenter before the base class stops, which ends the onStart
     * subscriptions.
     */
    override fun onStop(screenFinishing: Boolean) {
        presenter.unsubscribe(this)
        super.onStop(screenFinishing)
    }

    /**
     * Reapplies the saved bundle to the presenter on a configuration change, but only when one is
     * given.
     */
    override fun onNewConfig(savedInstanceState: Bundle?) {
        super.onNewConfig(savedInstanceState)
        savedInstanceState?.let { it ->
            presenter.handleBundle(it)
        }
    }

    /**
     * Delete is consumed here whether or not the dialog opens. Without permission, the dialog is
     * shown later from onRequestPermissionsResult once access is granted.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.miContactDetailsDelete) {
            if (checkOrRequestContactsPermission()) {
                showDialog(DELETE_CONTACT_DIALOG)
            }
            return true
        }
        return super.onMenuItemClick(item)
    }

    /**
     * Returns true only when both WRITE_CONTACTS and READ_CONTACTS are already granted. Otherwise
     * it either shows a toast or starts a permission request, and returns false in both cases.
     */
    private fun checkOrRequestContactsPermission(): Boolean {
        val writeContactsGranted = checkPermission(Manifest.permission.WRITE_CONTACTS)
        if (writeContactsGranted) {
            val readContactsGranted = checkPermission(Manifest.permission.READ_CONTACTS)
            if (readContactsGranted) {
                return true
            }
        }
        // The never-ask-again check runs only up to Android Q; on newer versions the request is
        // always issued.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            if (isPermissionNeverAskChecked(Manifest.permission.WRITE_CONTACTS)) {
                toastLong(getString(R.string.tContactsNoPermission))
                return false
            }
            if (isPermissionNeverAskChecked(Manifest.permission.READ_CONTACTS)) {
                toastLong(getString(R.string.tContactsNoPermission))
                return false
            }
        }
        // 142 is matched again in onRequestPermissionsResult
        requestMultiplePermissions(
            setOf(
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CONTACTS
            ), 142,
            getString(R.string.tPermissionContacts)
        )
        return false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first entry of grantResults is checked; an empty result array, as on a
        // cancelled request, opens nothing.
        if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            when (requestCode) {
                142 -> showDialog(DELETE_CONTACT_DIALOG)
            }
        }
    }

    /**
     * In tablet mode the edit screen opens as an overlay dialog on top of this screen; otherwise
     * the flow navigates to it.
     */
    private fun goToContactEditScreen(bundle: Bundle?) {
        if (isInTabletMode) {
            showDialog(CLASIC_CONTACT_EDIT_OVERLAY, bundle)
        } else {
            coordinator!!.flow(bundle).goTo(EMainScreenList.CONTACT_EDIT)
        }
    }

    private fun goToXmppContactEditScreen(bundle: Bundle) {
        coordinator!!.flow(bundle).goTo(EMainScreenList.XMPP_BUDDY_EDIT_DISPLAY_NAME)
    }

    /**
     * Chooses a dialog by id: the edit overlay, the delete confirmation or the phone action sheet.
     * Any other id is left to the base class.
     */
    override fun createDialog(which: Int, data: Bundle?): Dialog? {
        if (which == CLASIC_CONTACT_EDIT_OVERLAY) {
            return ScreenHolderDialog
                .builder(activity)
                .screen(EMainScreenList.CONTACT_EDIT)
                .style(4)
                .bundle(data)
                .build()
        } else if (which == DELETE_CONTACT_DIALOG) {
            // The confirmation cannot be dismissed by tapping outside. Yes synchronously takes the
            // current view model with blockingFirst and runs its deleteAction; No just closes the
            // dialog.
            return AlertDialog.Builder(activity)
                .setMessage(getString(R.string.tAreYouSureDialog))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.tYes)) { d: DialogInterface?, id: Int ->
                    val vm: ContactDisplayPresenter.ViewModel = presenter.viewModel.blockingFirst()
                    vm.deleteAction.invoke()
                }
                .setNegativeButton(getString(R.string.tNo), null).create()
        } else if (which == PHONE_NUMBER_ACTIONS_DIALOG) {
            return ScreenHolderDialog
                .builder(activity)
                .screen(EMainScreenList.PHONE_ACTION_SELECT)
                .bottomSheet()
                .bundle(data)
                .build()
        }
        return super.createDialog(which, data)
    }

    override fun getMenuId(): Int {
        return R.menu.contact_display_menu
    }

    override fun getPresenterClass(): Class<out ContactDisplayPresenter?> {
        return ContactDisplayPresenter::class.java
    }

    /**
     * Returns true to keep this screen under the soft keyboard instead of resizing above it.
     */
    override fun shouldStayUnderKeyboard(): Boolean {
        return true
    }

    /**
     * The dialog ids are private to this screen; the two keys are written by every bundle builder
     * below.
     */
    companion object {
        private const val DELETE_CONTACT_DIALOG = 13631489
        private const val PHONE_NUMBER_ACTIONS_DIALOG = 11337729
        private const val CLASIC_CONTACT_EDIT_OVERLAY = 13500417

        const val KEY_CONTACT_KIND: String = "CONTACT_KIND"
        const val KEY_CONTACT_ID: String = "CONTACT_ID"

        /**
         * The overloads taking objects extract the id and delegate to the string form, so both
         * produce identical bundles.
         */
        fun bundleForAndroidContact(contact: Contact): Bundle {
            return bundleForAndroidContact(contact.getId())
        }

        /**
         * Each builder stores the ContactKind enum as a Serializable under KEY_CONTACT_KIND and
         * the id string under KEY_CONTACT_ID, in a fresh Bundle.
         */
        fun bundleForAndroidContact(id: String): Bundle {
            val bundle = Bundle()
            bundle.putSerializable(KEY_CONTACT_KIND, ContactKind.AndroidContact)
            bundle.putString(KEY_CONTACT_ID, id)
            return bundle
        }

        fun bundleForLdapContact(ldapContactDataObject: LdapDirectoryDataItem): Bundle {
            return bundleForLdapContact(ldapContactDataObject.uniqueIdentifier())
        }

        fun bundleForLdapContact(uniqueIdentifier: String): Bundle {
            val bundle = Bundle()
            bundle.putSerializable(KEY_CONTACT_KIND, ContactKind.Ldap)
            bundle.putString(KEY_CONTACT_ID, uniqueIdentifier)
            return bundle
        }

        fun bundleForBroadworksContact(id: String): Bundle {
            val bundle = Bundle()
            bundle.putSerializable(KEY_CONTACT_KIND, ContactKind.Broadworks)
            bundle.putString(KEY_CONTACT_ID, id)
            return bundle
        }

        fun bundleForRosterContact(id: String): Bundle {
            val bundle = Bundle()
            bundle.putSerializable(KEY_CONTACT_KIND, ContactKind.Roster)
            bundle.putString(KEY_CONTACT_ID, id)
            return bundle
        }
    }
}
