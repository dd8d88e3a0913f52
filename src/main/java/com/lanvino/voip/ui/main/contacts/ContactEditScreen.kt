/*
 * Lets the user edit one contact's name fields, company, photo, email rows and phone rows, while
 * ContactEditPresenter holds the data and drives the screen through events. onPresenterEvent turns
 * those events into view work: it rebuilds the whole form, the photo or the phone list, adds or
 * removes single phone rows, shows dialogs and closes the screen. In the other direction, one
 * shared text watcher sends every name and phone edit back through sendScreenContent, and email
 * text is copied into its data objects on save and pause. Photos go through the gallery or camera,
 * then a square crop, and the result goes to the presenter.
 */
package com.lanvino.voip.ui.main.contacts

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanvino.common.controller.contacts.local.data.ContactEmailAddressData
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.customelements.internal.AnimationUtils
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.glide.GlideRequest
import com.lanvino.common.permission.PermissionChecker
import com.lanvino.common.permission.PermissionHandler
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uireusable.onMenuItemClickWithCatch
import com.lanvino.common.util.Log
import com.lanvino.common.util.TextWatcherAdapter
import com.lanvino.common.util.Utils
import com.lanvino.common.util.Validator
import com.lanvino.voip.R
import com.lanvino.voip.databinding.ContactEditScreenLayoutBinding
import com.lanvino.voip.ui.call.helpers.ECallScreenList
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.shared.pickers.ContactPresenceSelectScreen
import com.jakewharton.rxbinding2.widget.RxTextView
import com.yalantis.ucrop.UCrop
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The presenter type is ContactEditPresenter and the views come from
 * ContactEditScreenLayoutBinding. Every view property below is a getter that reads the binding on
 * each access rather than caching the view.
 */
class ContactEditScreen : AbstractScreen<ContactEditPresenter, ContactEditScreenLayoutBinding>() {

    /**
     * This and permissionChecker are looked up from BriaGraph on every access, not stored.
     */
    private val branding: Branding
        get() = BriaGraph.getBranding()

    private val permissionChecker: PermissionChecker
        get() = BriaGraph.getPermissionChecker()

    /**
     * Set to true by updateScreenData while it writes presenter values into the fields, and set
     * back to false at its end, so mTextWatcher does not echo those writes. The permission early
     * returns in that method leave it true until a later run reaches the end.
     */
    private var mUpdating = false

    /**
     * Tapping the photo opens the photo operations popup, which onCreate wires up.
     */
    private val contactPhoto: ImageView
        get() = binding.contactEditScreenContentLayout.contactEditPContactImage

    private val mPrefixName: EditText
        get() = binding.contactEditScreenContentLayout.contactEditPPrefixName

    private val middleName: EditText
        get() = binding.contactEditScreenContentLayout.contactEditMiddleName

    private val mFirstName: EditText
        get() = binding.contactEditScreenContentLayout.contactEditPName

    private val mLastName: EditText
        get() = binding.contactEditScreenContentLayout.contactEditPLastName

    private val mSuffixName: EditText
        get() = binding.contactEditScreenContentLayout.contactEditPSuffixName

    private val mCompany: EditText
        get() = binding.contactEditScreenContentLayout.contactEditPCompany

    /**
     * Holds one row per email address. Each row's tag is its ContactEmailAddressData, and
     * flushEmailsFromViewsToObjects relies on that tag.
     */
    private val emailContainer: LinearLayout
        get() = binding.contactEditScreenContentLayout.contactEditEmailContainer

    private val emailAdd: View
        get() = binding.contactEditScreenContentLayout.contactEditEmailAdd

    private val phoneAdd: View
        get() = binding.contactEditScreenContentLayout.contactEditPPhoneAdd

    /**
     * Tapping it opens the extension selection screen. UPDATE_EXTENSION_BUTTON and
     * updateScreenData set its text, and updateScreenData also decides whether it is visible.
     */
    private val presenceExtension: TextView
        get() = binding.contactEditScreenContentLayout.contactEditPPresenceExtension

    /**
     * Only the discard-changes dialog is stored here, so onNewMessage can close it when the
     * conversation list asks.
     */
    private var alertDialog: AlertDialog? = null

    //Persist this EditText on configurationChanges
    private var customNumberEditText: EditText? = null
    /**
     * The saved state of the custom label field, read in onCreate. createDialog applies it once to
     * the newly built field and then clears it; onDialogDismissed also clears it.
     */
    private var customNumberEditParcelable: Parcelable? = null

    /**
     * Holds the text-change subscriptions of the phone rows that show suggestions. updatePhones
     * clears it before rebuilding rows, and onDestroy disposes it; RxJava disposes at once
     * anything added to a disposed composite.
     */
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * A single instance is attached to all six name and company fields and to every phone number
     * field. Any change sends the whole form to the presenter, not only the field that changed.
     */
    private val mTextWatcher = object : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable) {
            if (!mUpdating) {    //This is needed to avoid loop rejection when this state data is filled back to editboxes as soon ass they update
                sendScreenContent() //by the presenter
            }
        }
    }

    /**
     * Holds one row per presenter phone, in the same order. Throughout the screen, a child index
     * is used as the phone index.
     */
    private val mPhoneNumberContainer: LinearLayout
        get() = binding.contactEditScreenContentLayout.contactEditPPhonesContainer

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): ContactEditScreenLayoutBinding {
        return ContactEditScreenLayoutBinding.inflate(inflater)
    }

    override fun getPresenterClass(): Class<out ContactEditPresenter> = ContactEditPresenter::class.java

    /**
     * The presenter must send the payload type that each branch casts to: a String for SHOW_ERROR
     * and SHOW_INFO, a nullable PhoneNumber for PHONE_ADDED, an Int index for PHONE_REMOVED, a
     * Bundle (nullable on dismissal) for closing, and a nullable String for the extension text.
     */
    override fun onPresenterEvent(event: PresenterEvent) {
        when (event.type) {
            ContactEditPresenter.Events.UPDATE_SCREEN -> {
                updateScreenData()
            }

            ContactEditPresenter.Events.UPDATE_PHOTO -> {
                updatePhoto()
            }

            ContactEditPresenter.Events.SHOW_BUDDY_ALREADY_EXISTS_DIALOG -> {
                showDialog(OVERRIDE_BUDDY_DIALOG)
            }

            ContactEditPresenter.Events.UPDATE_PHONES -> {
                updatePhones()
            }

            ContactEditPresenter.Events.SHOW_ERROR, ContactEditPresenter.Events.SHOW_INFO -> {
                val msg = (event.data as String)
                toastLong(msg)
            }

            // The new row is added with animation, so it fades in and then gets the keyboard.
            ContactEditPresenter.Events.PHONE_ADDED -> addViewHolderAtPosition(
                (event.data as PhoneNumber?),
                true
            )

            ContactEditPresenter.Events.PHONE_REMOVED -> removeViewHolderAtPosition(
                (event.data as Int)
            )

            // Saving and both kinds of dismissal all end in dismissScreen; whether a bundle is
            // present helps choose where navigation goes.
            ContactEditPresenter.Events.CONTACT_SAVED -> {
                val b = (event.data as Bundle)
                dismissScreen(b)
            }

            ContactEditPresenter.Events.CONTACT_DISMISSED_UP, ContactEditPresenter.Events.CONTACT_DISMISSED_BACK -> {
                val bundle = (event.data as Bundle?)
                dismissScreen(bundle)
            }

            ContactEditPresenter.Events.ABORT_SCREEN_CREATION -> abortScreenCreation()
            ContactEditPresenter.Events.SHOW_DISCARD_CHANGES_DIALOG -> showDialog(
                DISCARD_CHANGES_DIALOG
            )

            ContactEditPresenter.Events.UPDATE_EXTENSION_BUTTON -> presenceExtension.text =
                (event.data as String?)
        }
    }

    /**
     * Reads the custom label field's state before the presenter starts, so a custom label dialog
     * rebuilt after a configuration change can restore the text that was typed. The email
     * container is emptied before the presenter is subscribed and started, and the click handlers
     * are wired afterwards.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null && savedInstanceState.containsKey(
                KEY_CUSTOM_NUMBER_EDIT_TEXT
            )
        ) {
            // API 33 and newer use the typed getParcelable overload; older releases use the
            // untyped one and cast the result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                customNumberEditParcelable =
                    savedInstanceState.getParcelable(KEY_CUSTOM_NUMBER_EDIT_TEXT, Parcelable::class.java)
            } else {
                customNumberEditParcelable =
                    savedInstanceState.getParcelable<Parcelable>(KEY_CUSTOM_NUMBER_EDIT_TEXT) as Parcelable
            }
        }
        emailContainer.removeAllViews()
        presenter.subscribe(this)
        presenter.start(savedInstanceState)
        contactPhoto.onClick {
            showPhotoOperations(
                contactPhoto
            )
        }
        phoneAdd.onClick {
            presenter.addPhone()
        }
        emailAdd.onClick { addEmailAddress() }
        presenceExtension.onClick { selectPresenceExtension() }
        // Only the add-email control gets the branding ripple here.
        branding.rippleOnTouchBounded(emailAdd, ESetting.ColorSelection)
    }

    /**
     * Watchers are attached on start and detached on stop, so name edits reach the presenter only
     * while the screen is started. Phone fields get the same watcher separately in
     * updateViewsForPhoneNumber.
     */
    override fun onStart(bundle: Bundle?) {
        super.onStart(bundle)
        mPrefixName.addTextChangedListener(mTextWatcher)
        mFirstName.addTextChangedListener(mTextWatcher)
        middleName.addTextChangedListener(mTextWatcher)
        mLastName.addTextChangedListener(mTextWatcher)
        mSuffixName.addTextChangedListener(mTextWatcher)
        mCompany.addTextChangedListener(mTextWatcher)
    }

    override fun onStop(isFinishing: Boolean) {
        super.onStop(isFinishing)
        mPrefixName.removeTextChangedListener(mTextWatcher)
        mFirstName.removeTextChangedListener(mTextWatcher)
        middleName.removeTextChangedListener(mTextWatcher)
        mLastName.removeTextChangedListener(mTextWatcher)
        mSuffixName.removeTextChangedListener(mTextWatcher)
        mCompany.removeTextChangedListener(mTextWatcher)
    }

    /**
     * Saves the custom label field's state only while that field exists. onDialogDismissed sets
     * the field to null, so nothing is saved once the dialog has closed.
     */
    override fun onSaveState(outState: Bundle) {
        super.onSaveState(outState)
        if (customNumberEditText != null) {
            outState.putParcelable(
                KEY_CUSTOM_NUMBER_EDIT_TEXT,
                customNumberEditText!!.onSaveInstanceState()
            )
        }
    }

    /**
     * Unsubscribes from the presenter before disposing the phone field subscriptions.
     */
    override fun onDestroy(isFinishing: Boolean) {
        super.onDestroy(isFinishing)
        presenter!!.unsubscribe(this)
        mCompositeDisposable.dispose()
    }

    /**
     * The presenter gets the new configuration only when this screen is not shown inside a dialog.
     */
    override fun onNewConfig(bundle: Bundle?) {
        super.onNewConfig(bundle)
        if (!isInsideDialog) {
            presenter.newConfig(bundle)
        }
    }

    /**
     * Inside a dialog the discard item is removed. Back and up still go through the presenter's
     * dismissal handlers.
     */
    override fun updateMenuItems(menu: Menu, updateKey: String?) {
        super.updateMenuItems(menu, updateKey)
        if (isInsideDialog) {
            menu.removeItem(R.id.mi_edit_discard)
        }
    }

    /**
     * Remove is shown only when the presenter allows it, and gallery and camera share the single
     * isGalleryCameraEnabled flag. Gallery and camera start a pick or capture, then a crop, then
     * handleCropResult; remove goes straight to the presenter.
     */
    private fun showPhotoOperations(anchor: View) {
        val popup = PopupMenu(activity, anchor)
        popup.inflate(R.menu.photo_chooser_operations)
        val menu = popup.menu
        menu.findItem(R.id.photo_chooser_option_remove).isVisible =
            presenter!!.isRemovePhotoVisible
        menu.findItem(R.id.photo_chooser_option_gallery).isVisible =
            presenter!!.isGalleryCameraEnabled
        menu.findItem(R.id.photo_chooser_option_camera).isVisible =
            presenter!!.isGalleryCameraEnabled
        popup.onMenuItemClickWithCatch { menuItem ->
            when (menuItem.itemId) {
                R.id.photo_chooser_option_remove -> presenter!!.removePhoto()
                R.id.photo_chooser_option_gallery -> getPhotoFromGallery()
                R.id.photo_chooser_option_camera -> startFlowForObtainingAvatarFromCamera()
            }

        }
        showPopupMenu(popup)
    }

    /**
     * Discard runs the same presenter path as the back key. Save first copies email text into the
     * data objects.
     */
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.mi_edit_discard -> {
                presenter.handleDismissContactBackKey()
                return true
            }

            R.id.mi_edit_save -> {
                save()
                return true
            }

            else -> return super.onMenuItemClick(menuItem)
        }
    }

    /**
     * index is the row position found when the type label was tapped, and only menu ids found in
     * mEPhoneTypesHashMap act. For example, choosing Home for a row whose number is "abc" shows an
     * error and changes nothing, while Softphone passes that check. Custom opens the label dialog
     * and SMS stores the tSMS text as a custom label. Any other type goes to updatePhoneType; SMS
     * and those types then redraw the row and raise the keyboard.
     */
    private fun showPhoneTypes(anchor: View, index: Int) {
        val popup = PopupMenu(activity, anchor)
        popup.inflate(R.menu.phone_types)
        val menu = popup.menu
        // Softphone is listed only when the presenter reports that type as available.
        menu.findItem(R.id.phone_type_softphone).isVisible = presenter!!.hasSoftPhoneType()
        popup.onMenuItemClickWithCatch { menuItem ->
            if (mEPhoneTypesHashMap.containsKey(menuItem.itemId)) {
                val phone = presenter!!.getPhone(index)
                val eType = mEPhoneTypesHashMap[menuItem.itemId]
                // If the presenter returns no phone for the index, or the id maps to no type, only
                // an error is logged.
                if (phone == null || eType == null) {
                    Log.e("showPhoneTypes - updatePhoneType")
                } else {
                    // For any type, an empty number or a numeric number passes this check.
                    if (eType != ContactEditPresenter.EPhoneTypes.SOFTPHONE && !TextUtils.isEmpty(phone.number) && !Validator.isNumeric(
                            phone.number
                        )
                    ) {
                        //A non-numeric number can only keep the softphone type
                        toastShort(getString(R.string.tMessageErrorUpdatePhoneType))
                        //do not update anything
                    } else {
                        // The row index travels in the dialog bundle under KEY_INDEX, where
                        // createDialog reads it back.
                        if (menuItem.itemId == R.id.phone_type_custom) {
                            val b = Bundle()
                            b.putInt(KEY_INDEX, index)
                            this.showDialog(CUSTOM_PHONE_TYPE_DIALOG, b)
                        } else if (menuItem.itemId == R.id.phone_type_sms) {
                            //If sms type is selected, we add tSMS as custom label type
                            val smsTitle = getString(R.string.tSMS)
                            this.addCustomPhoneNumber(index, smsTitle)

                            // The row is bound again so its input setup follows the changed phone,
                            // and the keyboard opens on its number field.
                            val holder =
                                this.getSinglePhoneNumberViewGroup(index)
                            if (holder != null) {
                                updateViewsForPhoneNumber(phone, holder, true)
                            }
                        } else {
                            presenter!!.updatePhoneType(phone, eType)
                            val holder =
                                this.getSinglePhoneNumberViewGroup(index)
                            if (holder != null) {
                                updateViewsForPhoneNumber(phone, holder, true)
                            }
                        }
                    }
                }
            }
        }
        showPopupMenu(popup)
    }

    /**
     * Stores the label in the presenter, then refreshes only that row's type text and leaves the
     * number field alone. The SMS menu choice and the OK button of the custom label dialog both
     * call it. A label that is empty after trimming is still passed on.
     */
    private fun addCustomPhoneNumber(index: Int, smsTitle: String) {
        presenter.setCustomSubTypeLabel(index, smsTitle)
        val holder = getSinglePhoneNumberViewGroup(index)
        if (holder != null) {
            getNumberType(holder).text = presenter!!.getPhoneType(index)
        }
    }

    /**
     * Passes the presenter's extension list under KEY_LIST and opens the selection screen for a
     * result, with request code 8. The chosen value comes back through onNewMessageObject.
     */
    private fun selectPresenceExtension() {
        val b = Bundle(2)
        b.putStringArrayList("KEY_LIST", presenter!!.extensionList)
        showScreenForResult(
            EMainScreenList.CONTACT_PRESENCE_SELECT as IScreenEnum,
            8,
            b
        )
    }

    /**
     * Up goes to the presenter's up-key handler instead of default navigation.
     */
    override fun onUpNavigationClicked(v: View) {
        presenter!!.handleDismissContactUpKey()
    }

    /**
     * The presenter decides between leaving and asking about unsaved changes, and the back press
     * is always reported as handled.
     */
    override fun onBackPressed(willGoToParent: Boolean): Boolean {
        presenter!!.handleDismissContactBackKey()
        return true
    }

    /**
     * Builds one of three dialogs by id; any other id goes to the base class.
     */
    override fun createDialog(which: Int, bundle: Bundle?): Dialog? {
        if (which == DISCARD_CHANGES_DIALOG) {
            // The dialog cannot be cancelled, so the user must choose either discard, which forces
            // the presenter to dismiss, or keep editing. It is stored in alertDialog for
            // onNewMessage.
            alertDialog = AlertDialog.Builder(activity)
                .setMessage(getString(R.string.tContactEditDiscardMessage))
                .setCancelable(false)
                .setPositiveButton(
                    getString(R.string.tContactEditDiscardShort),
                    DialogInterface.OnClickListener { dialog: DialogInterface?, i: Int ->
                        presenter.forceDismissContact()
                    })
                .setNegativeButton(
                    getString(R.string.tContactEditKeepEditing),
                    DialogInterface.OnClickListener { dialog: DialogInterface, i: Int ->
                        dialog.dismiss()
                    })
                .create()
            return alertDialog
        } else if (which == CUSTOM_PHONE_TYPE_DIALOG) {
            val index: Int
            // The bundle must not be null for this id. If the index key is missing, no dialog is
            // built.
            if (bundle!!.containsKey(KEY_INDEX)) {
                index = bundle.getInt(KEY_INDEX)
            } else {
                Log.e("createDialog - No index key..")
                return null
            }
            // Each creation builds a new field. Restoring the stored parcelable brings back text
            // typed before a configuration change.
            customNumberEditText = EditText(activity)
            if (customNumberEditParcelable != null) {
                customNumberEditText!!.onRestoreInstanceState(customNumberEditParcelable)
                //Dont use it again
                customNumberEditParcelable = null
            }
            val dialog = AlertDialog.Builder(activity)
                .setTitle(getString(R.string.tCustomLabelTitle))
                .setView(customNumberEditText)
                .setPositiveButton(
                    R.string.tOk
                ) { dialogInterface: DialogInterface, i: Int ->
                    customNumberEditText!!.getText().toString().trim { it <= ' ' }.let {
                        addCustomPhoneNumber(index, it)
                    }
                }
                .setNegativeButton(getString(R.string.tCancel), null).create()
            // The keyboard is requested once the dialog is showing, so the label field is ready
            // for typing.
            dialog.setOnShowListener { dialog: DialogInterface? ->
                showKeyboard(
                    customNumberEditText
                )
            }
            return dialog
        } else if (which == OVERRIDE_BUDDY_DIALOG) {
            // Confirming saves again with the flag set to true, whereas save() passes false.
            return AlertDialog.Builder(activity)
                .setMessage(R.string.tBuddyAlreadyExists)
                .setCancelable(false)
                .setPositiveButton(
                    activity!!.getString(android.R.string.ok),
                    DialogInterface.OnClickListener { dialog: DialogInterface?, i: Int ->
                        presenter!!.handleSaveContact(
                            true
                        )
                    })
                .setNegativeButton(
                    activity!!.getString(android.R.string.cancel),
                    DialogInterface.OnClickListener { dialog: DialogInterface, i: Int ->
                        dialog.cancel()
                    }).create()
        }
        return super.createDialog(which, bundle)
    }

    /**
     * Only results from ContactPresenceSelectScreen are handled here; the base class still
     * receives every message.
     */
    override fun onNewMessageObject(message: Any, sender: IScreenEnum) {
        if (message is ContactPresenceSelectScreen.Result) {
            presenter!!.updatePresenceExtension(message.extension)
        }
        super.onNewMessageObject(message, sender)
    }

    /**
     * Closes the discard dialog when the conversation list sends the flag. The alertDialog
     * reference is kept after the dialog is dismissed.
     */
    override fun onNewMessage(bundle: Bundle, sender: IScreenEnum) {
        if (sender === EMainScreenList.CONVERSATION_LIST && bundle.getBoolean(
                "DISMISS_CONTACT_KEEP_EDITING_DIALOG_IF_SHOWN"
            )
        ) {
            if (alertDialog != null) {
                alertDialog!!.dismiss()
            }
        }
        super.onNewMessage(bundle, sender)
    }

    override fun getTitle(): String? {
        return presenter!!.title
    }

    /**
     * Checks isGalleryCameraEnabled again and shows a disabled-feature toast when it is off. API
     * 33 and newer use the system photo picker. Older releases use a chooser over GET_CONTENT
     * limited to JPEG and PNG. In both cases a RESULT_OK result goes to
     * handleGalleryActivityResult, and any other result is ignored.
     */
    private fun getPhotoFromGallery() {
        if (!presenter!!.isGalleryCameraEnabled) {
            toastLong(getString(R.string.tMdmDisabledFeature))
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val intent = Intent(MediaStore.ACTION_PICK_IMAGES)
            activity!!.galleryIntentActivityResultLauncher.launch(intent) { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK the result intent is expected to be present.
                    handleGalleryActivityResult(result.data!!)
                }
            }
        } else {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)

            val mimetypes = arrayOf("image/jpeg", "image/png")
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes)

            val chooseIntent = Intent.createChooser(
                intent,
                getString(R.string.tCompleteActionUsing)
            )

            activity!!.galleryIntentActivityResultLauncher.launch(chooseIntent) { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    handleGalleryActivityResult(result.data!!)
                }
            }
        }
    }

    /**
     * Sends the picked URI on to the crop step. When the result carries no URI, it only logs.
     */
    fun handleGalleryActivityResult(intent: Intent) {
        val uri = intent.data
        if (uri != null) {
            startCropActivity(
                activity,
                uri
            )
        } else {
            Log.e("handleGalleryActivityResult - URI is empty.")
        }

    }

    /**
     * The camera app writes the photo to uriForCameraActivity, and on RESULT_OK that same URI is
     * cropped, so the returned intent is never read. Only ActivityNotFoundException is caught, and
     * it is shown to the user as a toast.
     */
    private fun startCameraActivity() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(
            MediaStore.EXTRA_OUTPUT,
            BriaGraph.getPhotoUriHelper().uriForCameraActivity as Parcelable
        )
        intent.putExtra("return-data", true)
        try {
            val cameraChooser = Intent.createChooser(
                intent,
                getString(R.string.tCompleteActionUsing)
            )
            activity!!.cameraIntentActivityResultLauncher.launch(cameraChooser) { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    startCropActivity(
                        activity,
                        BriaGraph.getPhotoUriHelper().uriForCameraActivity
                    )
                }
            }
        } catch (e: ActivityNotFoundException) {
            Log.e("startCameraActivity - Activity not found.", e)
            toastLong(getString(R.string.tNoAppFoundThatCanTakePhoto))
        }
    }

    /**
     * Sends every name field and every phone number to the presenter, whichever single field
     * changed. Most fields are trimmed of characters at or below a space; middle name uses trim(),
     * which uses Kotlin's whitespace test. Phones are matched to rows by index. With 3 presenter
     * phones and 2 rows, indices 0 and 1 are sent, and at i = 2 a warning is logged and the loop
     * stops.
     */
    private fun sendScreenContent() {
        presenter.updatePrefixName(mPrefixName.getText().toString().trim { it <= ' ' })
        presenter.updateSuffixName(mSuffixName.getText().toString().trim { it <= ' ' })
        presenter.updateGivenName(mFirstName.getText().toString().trim { it <= ' ' })
        presenter.updateFamilyName(mLastName.getText().toString().trim { it <= ' ' })
        presenter.updateMiddleName(middleName.getText().toString().trim())
        presenter.updateCompany(mCompany.getText().toString().trim { it <= ' ' })
        val count = presenter.phoneNumbersCount
        for (i in 0 until count) {
            if (i >= mPhoneNumberContainer.childCount) {
                Log.w(
                    "sendScreenContent - UI not synced with presenter: view count [" +
                            mPhoneNumberContainer.childCount + "], but numbers count [" +
                            presenter.phoneNumbersCount + "], i=" + i
                )
                break
            }
            val holder = getSinglePhoneNumberViewGroup(i)
            if (holder != null) {
                presenter.updatePhoneNumber(
                    i,
                    getNumberEdit(holder)?.getText().toString().trim { it <= ' ' })
            }
        }
        presenter.logContactData()
    }

    /**
     * Looks up the type label inside a row inflated from contact_edit_item.
     */
    private fun getNumberType(holder: ViewGroup): TextView {
        return holder.findViewById<View>(R.id.contacts_edit_item_bPhoneType) as TextView
    }

    private fun getNumberEdit(holder: ViewGroup?): AutoCompleteTextView? {
        return holder?.findViewById(R.id.contacts_edit_item_etNumber)
    }

    /**
     * Gives null when index is outside the container, because ViewGroup.getChildAt returns null
     * for such an index.
     */
    private fun getSinglePhoneNumberViewGroup(index: Int): ViewGroup? {
        return mPhoneNumberContainer.getChildAt(index) as ViewGroup?
    }

    /**
     * Always appends to the end of the container, so rows stay in line with the presenter only if
     * phones are added at the end. When animated, the row starts invisible and fadeInSlideIn
     * animates it in; when the animation ends, the keyboard opens on the row's number field.
     */
    private fun addViewHolderAtPosition(phoneNumber: PhoneNumber?, animate: Boolean) {
        val v = LayoutInflater.from(activity).inflate(
            R.layout.contact_edit_item,
            mPhoneNumberContainer, false
        ) as ConstraintLayout
        updateViewsForPhoneNumber(phoneNumber, v)
        mPhoneNumberContainer.addView(v)

        if (animate) {
            v.setVisibility(View.INVISIBLE)
            val numberEdit = getNumberEdit(v)
            AnimationUtils.fadeInSlideIn(v,
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        showKeyboard(numberEdit)
                    }
                },
                null
            )
        }
    }

    /**
     * Focus is taken at once, but the input method is asked to show the keyboard 500 ms later
     * through post.
     */
    fun showKeyboard(editText: EditText?) {
        if (editText != null) {
            editText.requestFocus()
        }
        this.post({
            (activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                editText,
                0
            )
        }, 500)
    }

    /**
     * Binds one row to a phone, and may run again on a row that is already bound. It therefore
     * first detaches the watcher and the row's previous subscription. The type and delete handlers
     * look up the row's current index when clicked, so they stay correct after other rows are
     * removed. Rows whose subType is -999 get text input, a suggestion adapter, a whitespace
     * filter and a subscription; all other rows get an empty adapter.
     */
    private fun updateViewsForPhoneNumber(
        phoneNumber: PhoneNumber?,
        singlePhoneHolder: ViewGroup,
        changedFromMenuItemClick: Boolean = false
    ) {
        val ibDelete: ImageButton =
            singlePhoneHolder.findViewById(R.id.contacts_edit_item_ibDelete)
        val tvType = this.getNumberType(singlePhoneHolder)
        val etNumber = getNumberEdit(singlePhoneHolder)
        tvType.text = presenter!!.getPhoneType(phoneNumber)
        val onTypeClickListener: View.OnClickListener = View.OnClickListener { v ->
            val index = mPhoneNumberContainer.indexOfChild(singlePhoneHolder)
            if (index >= 0) {
                showPhoneTypes(v, index)
            }
        }
        tvType.setOnClickListener(onTypeClickListener)
        ibDelete.onClick {
            val index = mPhoneNumberContainer.indexOfChild(singlePhoneHolder)
            if (index >= 0) {
                presenter!!.removePhone(index)
            }
        }
        // The subscription is kept in the field's tag so a later bind can find it.
        // CompositeDisposable.remove also disposes what it removes.
        etNumber?.removeTextChangedListener(mTextWatcher)
        (etNumber?.tag as? Disposable)?.let { mCompositeDisposable.remove(it) }
        val adapter = ArrayAdapter<String>(
            activity, android.R.layout.simple_list_item_1
        )
        // phoneNumber must not be null whenever the row has a number field.
        if (etNumber != null && phoneNumber!!.subType == -999) {
            // When Utils.System.isChromebook reports true, the field gets plain text input without
            // the auto-complete flag.
            if (Utils.System.isChromebook(activity)) {
                etNumber.inputType = InputType.TYPE_CLASS_TEXT
            } else {
                etNumber.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE
            }
            etNumber.setAdapter(adapter)
            etNumber.setThreshold(0)
            // Replaces all existing filters with the single whitespace filter.
            etNumber.setFilters(
                arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
                    this.softphoneFieldWhitespaceFilter(
                        source!!,
                        start,
                        end
                    )
                })
            )
            // Each text change refills the suggestion list from the presenter. That includes the
            // current value, which RxBinding's textChanges emits when subscribed.
            val disposable = RxTextView.textChanges(etNumber)
                .subscribe(
                    { charSequence: CharSequence ->
                        this.updateAdapterList(
                            adapter,
                            charSequence.toString()
                        )
                    },
                    { throwable: Throwable -> throwable.printStackTrace() })
            mCompositeDisposable.add(disposable)
            etNumber.tag = disposable
        } else {
            adapter.clear()
            etNumber?.setAdapter(adapter)
            // The two class constants, 2 and 1, combine to 3, which is the value of
            // TYPE_CLASS_PHONE.
            etNumber?.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_CLASS_TEXT
        }
        val number = presenter!!.getPhoneNumber(phoneNumber)
        // The watcher was detached above, so this setText does not send content back to the
        // presenter.
        if (!TextUtils.equals(
                number,
                etNumber?.text.toString()
            ) && etNumber != null
        ) {    //setText makes cursor go to end so skip that
            etNumber.setText(number)
        }
        // The watcher is attached again only after the text has been set.
        etNumber?.addTextChangedListener(mTextWatcher)

        //For showing keyboard
        if (changedFromMenuItemClick) {
            showKeyboard(etNumber)
        }

        etNumber?.setImeOptions(EditorInfo.IME_ACTION_NONE)
        // Moves the cursor to the end of the number, for both new and rebound rows.
        etNumber?.setSelection(etNumber.text.length)
    }

    /**
     * InputFilter rule: returning null keeps the inserted text and returning an empty string drops
     * it. The whole insertion is rejected if any character between start and end is whitespace. So
     * pasting "12 34" inserts nothing, not "1234".
     */
    private fun softphoneFieldWhitespaceFilter(
        source: CharSequence,
        start: Int,
        end: Int
    ): CharSequence? {
        for (i in start until end) {
            if (Character.isWhitespace(source[i])) {
                return ""
            }
        }
        return null
    }

    /**
     * Rebuilds the suggestions on every text change; a null filter is sent as an empty string.
     */
    private fun updateAdapterList(adapter: ArrayAdapter<String>, filterString: String?) {
        adapter.clear()
        adapter.addAll(presenter!!.getSuggestedSoftphones(filterString ?: ""))
    }

    private fun removeViewHolderAtPosition(index: Int) {
        // The watcher is detached first so the fading row no longer pushes text. The view leaves
        // the container only when the animation ends. The removal is skipped if the row is no
        // longer in the container in the meantime, for example after updatePhones rebuilt it.
        val holder = getSinglePhoneNumberViewGroup(index) ?: return
        val etNumber = getNumberEdit(holder)
        etNumber?.removeTextChangedListener(mTextWatcher)
        AnimationUtils.fadeOutSlideOut(holder,
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (mPhoneNumberContainer.indexOfChild(holder) >= 0) {
                        holder.visibility = View.GONE
                        mPhoneNumberContainer.removeView(holder)
                    }
                }
            },
            null
        )
        // Logged straight away, while the fading row is still in the container.
        presenter.logContactData()
    }

    /**
     * Asks for write access first, then read access, one request per call. Each request returns at
     * once, and a grant calls this method again from onRequestPermissionsResult. Codes 128 (write)
     * and 129 (read) are the ones that onRequestPermissionsResult and explanationDialogCancelled
     * check. Once both permissions are held, it fills every field from the presenter, then the
     * photo, the emails and the phones.
     */
    private fun updateScreenData() {
        mUpdating = true

        if (!checkPermission(Manifest.permission.WRITE_CONTACTS) && !isPermissionNeverAskChecked(
                Manifest.permission.WRITE_CONTACTS
            )
        ) {
            requestPermission(
                Manifest.permission.WRITE_CONTACTS,
                128,
                getString(R.string.tPermissionEditContactWriteExpl)
            )
            Log.d("updateScreenData - Requesting WRITE_CONTACTS permission...")
            return
        }
        if (!checkPermission(Manifest.permission.READ_CONTACTS) && !isPermissionNeverAskChecked(
                Manifest.permission.READ_CONTACTS
            )
        ) {
            requestPermission(
                Manifest.permission.READ_CONTACTS,
                129,
                getString(R.string.tPermissionEditContactReadExpl)
            )
            Log.d("updateScreenData - Requesting READ_CONTACTS permission...")
            return
        }

        // Nothing else happens if either contacts permission was refused for good
        if ((!checkPermission(Manifest.permission.WRITE_CONTACTS) && isPermissionNeverAskChecked(
                Manifest.permission.WRITE_CONTACTS
            )) ||
            (!checkPermission(Manifest.permission.READ_CONTACTS) && isPermissionNeverAskChecked(
                Manifest.permission.READ_CONTACTS
            ))
        ) {
            return
        }

        updateTitle()
        mPrefixName.setText(presenter.prefix)
        // A null or empty given name is written as an empty string.
        mFirstName.setText(if (TextUtils.isEmpty(presenter.givenName)) "" else presenter.givenName)
        middleName.setText(presenter.middleName)
        mLastName.setText(presenter.familyName)
        mSuffixName.setText(presenter.suffix)
        mCompany.setText(presenter.company)
        // The extension button is shown only when the presenter says it is visible.
        presenceExtension.visibility =
            if (presenter.isExtensionVisible) View.VISIBLE else View.GONE
        presenceExtension.text = presenter.presenceExtension
        updatePhoto()
        updateEmails(presenter.emailAddresses)
        updatePhones()
        mUpdating = false
    }

    /**
     * Uses the in-memory bitmap when there is one, and otherwise photoUri. When the loaded model
     * is null, including when there is no contact, Glide shows default_avatar as its fallback. The
     * image is circle-cropped into contactPhoto.
     */
    private fun updatePhoto() {
        val contactObj = presenter!!.contactObj

        val request: GlideRequest<Drawable>
        if (contactObj?.bitmapPhoto != null) {
            request = glideSafe.load(contactObj.bitmapPhoto)
        } else {
            request = glideSafe.load(contactObj?.photoUri)
        }
        request
            .fallback(R.drawable.default_avatar)
            .placeholder(R.drawable.default_avatar)
            .circleCrop()
            .into(contactPhoto)
    }

    /**
     * Replaces every row with rows built from the list. Text typed into the old rows is lost
     * unless it was flushed first.
     */
    private fun updateEmails(emailAddresses: List<ContactEmailAddressData>) {
        emailContainer.removeAllViews()
        for (addr in emailAddresses) {
            addEmailAddressRow(addr)
        }
    }

    /**
     * Tags the row with its data object, so later flushes write text back into that same object.
     * Remove deletes both the presenter entry and the row at once, with no animation. Returns the
     * new field so a freshly added row can be focused.
     */
    private fun addEmailAddressRow(addr: ContactEmailAddressData): EditText {
        val row = LayoutInflater.from(activity).inflate(
            R.layout.contact_email_edit_item,
            emailContainer, false
        )
        row.tag = addr
        val removeButton = row.findViewById<View>(R.id.contact_email_edit_item_remove)
        removeButton.onClick {
            presenter.remove(addr)
            emailContainer.removeView(row)
        }
        val editText: EditText = row.findViewById(R.id.contact_email_edit_item_email)
        editText.setText(addr.email)
        emailContainer.addView(row)
        return editText
    }

    /**
     * Copies each row's text, untrimmed, into the data object tagged on that row. Email fields
     * have no text watcher, so this screen moves typed email text into the data only here. With no
     * rows it does nothing.
     */
    private fun flushEmailsFromViewsToObjects() {
        val maxIdx = emailContainer.childCount - 1
        if (maxIdx >= 0) {
            for (i in 0..maxIdx) {
                val row = emailContainer.getChildAt(i)
                val editText = row.findViewById<EditText>(R.id.contact_email_edit_item_email)
                val addrObj = row.tag as ContactEmailAddressData
                addrObj.email = editText.getText().toString()
                if (i == maxIdx) break
            }
        }
    }

    /**
     * Asks the presenter for a new entry, adds its row at the end and opens the keyboard on it.
     */
    private fun addEmailAddress() {
        val et = addEmailAddressRow(presenter.addEmailAddress())
        showKeyboard(et)
    }

    /**
     * Clears every suggestion subscription before removing the rows, then inflates one row per
     * presenter phone, in order and without animation.
     */
    private fun updatePhones() {
        mCompositeDisposable.clear()
        mPhoneNumberContainer.removeAllViews()
        val count = presenter!!.phoneNumbersCount
        for (i in 0 until count) {
            Log.d(
                "updatePhones - phone: type: " + presenter!!.getPhoneType(i) +
                        " number: " + presenter!!.getPhoneNumber(i)
            )
            addViewHolderAtPosition(presenter!!.getPhone(i), false)
        }
    }

    /**
     * Hides the keyboard and navigates 500 ms later. Inside a dialog it closes the holder dialog
     * and goes to the parent with the bundle. With an overridden parent it goes to that parent
     * without the bundle. With no bundle it goes to the contact root screen; otherwise it goes up
     * with the bundle.
     */
    private fun dismissScreen(b: Bundle?) {
        hideKeyboard()
        // Leave the screen after a short delay
        post({
            mLayout!!.clearFocus()
            if (isInsideDialog) {
                dismissScreenHolderDialog()
                coordinator.flow(b).goTo(parent)
            } else if (mOverrideParent) {
                coordinator.flow().goTo(parent)
            } else if (b == null) {
                coordinator.flow().goTo(EMainScreenList.CONTACT_ROOT_SCREEN as IScreenEnum?)
            } else {
                coordinator.flow(b).goUp()
            }
        }, 500)
    }


    /**
     * Cancelling the explanation for either contacts permission closes the screen.
     */
    override fun explanationDialogCancelled(requestCode: Int) {
        super.explanationDialogCancelled(requestCode)
        if (requestCode == 128 || requestCode == 129) {
            Log.d("explanationDialogCancelled - Permission [code = $requestCode] not granted - dismiss screen!")
            dismissScreen(null)
        }
    }

    /**
     * For 128 and 129, a grant runs updateScreenData again, which asks for the next permission or
     * fills the screen, and a denial closes the screen. An empty result array means the request
     * was interrupted; in that case the matching permission group is checked directly, and the
     * screen is filled only if it is held. For 211 the camera starts only on a single granted
     * result.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 128 || requestCode == 129) {
            when {
                grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED -> {
                    updateScreenData()
                }

                grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED -> {
                    Log.d("onRequestPermissionsResult - Permission [code = $requestCode] not granted - dismiss screen!")
                    dismissScreen(null)
                }

                (requestCode == 128) && PermissionHandler.checkPermissionForGroup(
                    activity, Manifest.permission.WRITE_CONTACTS
                ) -> {
                    updateScreenData()
                }

                (requestCode == 129) && PermissionHandler.checkPermissionForGroup(
                    activity, Manifest.permission.READ_CONTACTS
                ) -> {
                    updateScreenData()
                }
            }
        } else if (requestCode == 211) {
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("onRequestPermissionsResult - GET_CONTACT_PHOTO_CAMERA permission granted")
                startCameraActivity()
            }
        }
    }

    /**
     * Focuses the prefix field by default, then restores the focus and cursor that onPause stored.
     * A saved cursor is applied only when the field's text is not empty and the cursor is no
     * longer than that text. For example, with the prefix "Dr" a saved 5 is skipped but a saved 1
     * is applied. For a phone, the saved row index is looked up among the presenter's phones.
     */
    override fun onResume() {
        super.onResume()
        mPrefixName.requestFocus()
        for ((key, value) in presenter!!.mapOfUIState) {
            if (key == PREFIX_NAME_STATE) {
                mPrefixName.requestFocus()
                if (mPrefixName.length() > 0 && mPrefixName.length() >= value as Int) {
                    mPrefixName.setSelection(value as Int)
                }
            } else if (key == FIRST_NAME_STATE) {
                mFirstName.requestFocus()
                if (mFirstName.length() > 0 && mFirstName.length() >= value as Int) {
                    mFirstName.setSelection(value as Int)
                }
            } else if (key == MIDDLE_NAME_STATE) {
                middleName.requestFocus()
                if (middleName.length() > 0 && middleName.length() >= value as Int) {
                    middleName.setSelection(value as Int)
                }
            } else if (key == LAST_NAME_STATE) {
                mLastName.requestFocus()
                if (mLastName.length() > 0 && mLastName.length() >= value as Int) {
                    mLastName.setSelection(value as Int)
                }
            } else if (key == SUFFIX_NAME_STATE) {
                mSuffixName.requestFocus()
                if (mSuffixName.length() > 0 && mSuffixName.length() >= value as Int) {
                    mSuffixName.setSelection(value as Int)
                }
            } else if (key == COMPANY_STATE) {
                mCompany.requestFocus()
                if (mCompany.length() > 0 && mCompany.length() >= value as Int) {
                    mCompany.setSelection(value as Int)
                }
            } else if (key == PHONE_HOLDER_BUNDLE_KEY) {
                val count = presenter.phoneNumbersCount
                for (i in 0 until count) {
                    if (i == (value as Bundle).getInt(PHONE_HOLDER_LIST_INDEX)) {
                        val holder = getSinglePhoneNumberViewGroup(i)
                        val editBox = getNumberEdit(holder)
                        if (editBox != null) {
                            editBox.requestFocus()
                        }
                        val selectionIndex = (value as Bundle).getInt(PHONE_HOLDER_SELECTION_INDEX)
                        if (editBox != null) {
                            if (editBox.length() > 0 && editBox.length() >= selectionIndex) editBox.setSelection(
                                selectionIndex
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the old state, then records the cursor of the first focused field, checking in order
     * prefix, first, middle, last, suffix and company. If none of those has focus, email text is
     * flushed first. The focused email or phone row is then stored as a bundle holding its row
     * index and cursor.
     */
    override fun onPause(isFinishing: Boolean) {
        super.onPause(isFinishing)
        presenter.mapOfUIState.clear()
        if (mPrefixName.hasFocus()) {
            presenter.mapOfUIState[PREFIX_NAME_STATE] = mPrefixName.selectionEnd
        } else if (mFirstName.hasFocus()) {
            presenter.mapOfUIState[FIRST_NAME_STATE] = mFirstName.selectionEnd
        } else if (middleName.hasFocus()) {
            presenter.mapOfUIState[MIDDLE_NAME_STATE] = middleName.selectionEnd
        } else if (mLastName.hasFocus()) {
            presenter.mapOfUIState[LAST_NAME_STATE] = mLastName.selectionEnd
        } else if (mSuffixName.hasFocus()) {
            presenter.mapOfUIState[SUFFIX_NAME_STATE] = mSuffixName.selectionEnd
        } else if (mCompany.hasFocus()) {
            presenter.mapOfUIState[COMPANY_STATE] = mCompany.selectionEnd
        } else {
            flushEmailsFromViewsToObjects()
            val emailIdxMax = emailContainer.childCount - 1
            if (emailIdxMax >= 0) {
                var i = 0
                while (i <= emailIdxMax) {
                    val row = emailContainer.getChildAt(i)
                    val editText =
                        row.findViewById<EditText>(R.id.contact_email_edit_item_email)
                    if (editText.hasFocus()) {
                        val b = Bundle()
                        b.putInt(EMAIL_HOLDER_LIST_INDEX, i)
                        b.putInt(EMAIL_HOLDER_SELECTION_INDEX, editText.selectionEnd)
                        presenter.mapOfUIState[EMAIL_HOLDER_BUNDLE_KEY] = b
                        break
                    }
                    if (i == emailIdxMax) break
                    i++
                }
            }
            val count = presenter.phoneNumbersCount
            for (i in 0 until count) {
                val holder = getSinglePhoneNumberViewGroup(i)
                val editBox = getNumberEdit(holder)
                if (editBox != null && editBox.hasFocus()) {
                    val b = Bundle()
                    b.putInt(PHONE_HOLDER_LIST_INDEX, i)
                    b.putInt(PHONE_HOLDER_SELECTION_INDEX, editBox.selectionEnd)
                    presenter.mapOfUIState[PHONE_HOLDER_BUNDLE_KEY] = b
                    break
                }
            }
        }
    }

    /**
     * Clears both references, so the next custom label dialog starts empty and onSaveState stops
     * saving the field.
     */
    override fun onDialogDismissed(which: Int, dialogInterface: DialogInterface?) {
        super.onDialogDismissed(which, dialogInterface)
        if (which == CUSTOM_PHONE_TYPE_DIALOG) {
            customNumberEditText = null
            customNumberEditParcelable = null
        }
    }

    /**
     * Email text is flushed first because email fields have no watcher. The false passed here is
     * the flag that the override-buddy dialog later sets to true.
     */
    private fun save() {
        flushEmailsFromViewsToObjects()
        presenter!!.handleSaveContact(false)
    }

    /**
     * When the camera permission is missing, 211 is the request code whose grant starts the camera
     * in onRequestPermissionsResult.
     */
    private fun startFlowForObtainingAvatarFromCamera() {
        if (permissionChecker.camera) {
            startCameraActivity()
        } else {
            requestPermission(
                Manifest.permission.CAMERA,
                211,
                getString(R.string.tImgFromCameraPermMissingExpl)
            )
        }
    }

    /**
     * Crops to a 1:1 aspect ratio into uriForCroppedImage. It is launched from the activity with
     * UCrop.REQUEST_CROP, and onActivityResult matches that code.
     */
    private fun startCropActivity(activity: Activity?, uriOfImageToCrop: Uri) {
        // ucrop 2.2.0 has no setToolbarCropDrawable: its toolbar keeps its own check-mark icon.
        val options = UCrop.Options()
        UCrop.of(uriOfImageToCrop, BriaGraph.getPhotoUriHelper().uriForCroppedImage)
            .withOptions(options)
            .withAspectRatio(1f, 1f)
            .start(activity!!, UCrop.REQUEST_CROP)
    }

    /**
     * Only a successful crop is handled. data must be present, because UCrop.getOutput reads the
     * cropped image URI from it.
     */
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(activity, requestCode, resultCode, data)
        Log.d(
            "onActivityResult - respondToIntent, requestCode=" +
                    requestCode + " resultCode=" + resultCode
        )
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            presenter.handleCropResult(UCrop.getOutput(data!!))
        }
    }

    override fun getMenuId(): Int = R.menu.edit_menu

    /**
     * Matches the parent name against EMainScreenList first and then ECallScreenList, so a name
     * present in both resolves to the main list. A null, empty or unknown name, or any exception,
     * gives null.
     */
    override fun getParentOverride(strParent: String?): IScreenEnum? {
        try {
            if (strParent != null && strParent.length > 0) {
                val enumValues = EMainScreenList.entries.toTypedArray()
                val sValues =
                    ArrayList<String>(enumValues.size)
                for (s in enumValues) {
                    sValues.add(s.name)
                }
                if (sValues.contains(strParent)) return EMainScreenList.valueOf(strParent)

                val callScreenValues = ECallScreenList.entries.toTypedArray()
                val callScreenNames =
                    ArrayList<String>(callScreenValues.size)
                for (s in callScreenValues) {
                    callScreenNames.add(s.name)
                }
                if (callScreenNames.contains(strParent)) return ECallScreenList.valueOf(strParent)
            }
        } catch (ignore: Exception) {
        }
        return null
    }

    companion object {
        /**
         * Maps each phone type menu item id to a presenter type; showPhoneTypes ignores ids that
         * are not in this map.
         */
        private val mEPhoneTypesHashMap: HashMap<Int, ContactEditPresenter.EPhoneTypes> = hashMapOf(Pair(R.id.phone_type_softphone, ContactEditPresenter.EPhoneTypes.SOFTPHONE),
            Pair(R.id.phone_type_sms, ContactEditPresenter.EPhoneTypes.SMS),
            Pair(R.id.phone_type_home, ContactEditPresenter.EPhoneTypes.HOME),
            Pair(R.id.phone_type_work, ContactEditPresenter.EPhoneTypes.WORK),
            Pair(R.id.phone_type_mobile, ContactEditPresenter.EPhoneTypes.MOBILE),
            Pair(R.id.phone_type_fax_home, ContactEditPresenter.EPhoneTypes.FAX_HOME),
            Pair(R.id.phone_type_fax_work, ContactEditPresenter.EPhoneTypes.FAX_WORK),
            Pair(R.id.phone_type_pager, ContactEditPresenter.EPhoneTypes.PAGER),
            Pair(R.id.phone_type_main, ContactEditPresenter.EPhoneTypes.MAIN),
            Pair(R.id.phone_type_other, ContactEditPresenter.EPhoneTypes.OTHER),
            Pair(R.id.phone_type_custom, ContactEditPresenter.EPhoneTypes.CUSTOM))

        const val KEY_CONTACT_ID: String = "CONTACT_ID"

        /**
         * Dialog ids that are passed to showDialog and matched in createDialog and
         * onDialogDismissed.
         */
        private const val DISCARD_CHANGES_DIALOG = 2
        private const val CUSTOM_PHONE_TYPE_DIALOG = 5
        private const val OVERRIDE_BUDDY_DIALOG = 6
        private const val KEY_INDEX = "KEY_INDEX"

        private const val KEY_CUSTOM_NUMBER_EDIT_TEXT = "KEY_CUSTOM_NUMBER_EDIT_TEXT"

        /**
         * Keys in the presenter's mapOfUIState. Each name key holds an Int cursor, and each holder
         * bundle key holds a Bundle with the row's list index and selection index.
         */
        private const val PREFIX_NAME_STATE = "PREFIX_NAME_STATE"
        private const val FIRST_NAME_STATE = "FIRST_NAME_STATE"
        private const val MIDDLE_NAME_STATE = "MIDDLE_NAME_STATE"
        private const val LAST_NAME_STATE = "LAST_NAME_STATE"
        private const val SUFFIX_NAME_STATE = "SUFFIX_NAME_STATE"
        private const val COMPANY_STATE = "COMPANY_STATE"
        private const val EMAIL_HOLDER_SELECTION_INDEX = "EMAIL_HOLDER_SELECTION_INDEX"
        private const val EMAIL_HOLDER_LIST_INDEX = "EMAIL_HOLDER_LIST_INDEX"
        private const val EMAIL_HOLDER_BUNDLE_KEY = "EMAIL_HOLDER_BUNDLE_KEY"
        private const val PHONE_HOLDER_SELECTION_INDEX = "PHONE_HOLDER_SELECTION_INDEX"
        private const val PHONE_HOLDER_LIST_INDEX = "PHONE_HOLDER_LIST_INDEX"
        private const val PHONE_HOLDER_BUNDLE_KEY = "PHONE_HOLDER_BUNDLE_KEY"
    }
}
