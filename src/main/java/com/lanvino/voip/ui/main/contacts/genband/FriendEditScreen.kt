/*
 * Runs the Android screen for editing a contact's names, email, presence flag and phone rows, and
 * keeps FriendEditPresenter's draft in step with the form. Every user edit pushes the whole form
 * to the presenter through sendScreenContent. The presenter drives the screen back through events
 * in onPresenterEvent: it refills the form, toggles the save progress bar, shows the discard
 * dialog and asks for dismissal. onCreate subscribes to and starts the presenter, and
 * onStart/onStop attach and detach the shared text watcher. onPause saves the focused field and
 * cursor in presenter.mapOfUIState, and onResume reads them back. The mUpdating flag keeps
 * programmatic refills from being echoed back as user edits.
 */
package com.lanvino.voip.ui.main.contacts.genband

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.util.Log
import com.lanvino.common.util.TextWatcherAdapter
import com.lanvino.voip.R
import com.lanvino.voip.databinding.FriendEditScreenLayoutBinding
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.disposables.CompositeDisposable

/**
 * Binds FriendEditScreenLayoutBinding to FriendEditPresenter; the presenter owns all contact data
 * and this screen only reads and reports view state.
 */
class FriendEditScreen : AbstractScreen<FriendEditPresenter, FriendEditScreenLayoutBinding>() {
    companion object {
        /**
         * Id passed to showDialog on SHOW_DISCARD_CHANGES_DIALOG and matched again in createDialog
         * to build the discard prompt.
         */
        private const val DISCARD_CHANGES_DIALOG = 2

        const val FRIEND_KEY = "FRIEND_KEY"
        /**
         * Keys into presenter.mapOfUIState; onPause clears the map first and then stores at most
         * one of them, for whichever field holds focus.
         */
        private const val FIRST_NAME_STATE = "FIRST_NAME_STATE"
        private const val LAST_NAME_STATE = "LAST_NAME_STATE"
        private const val NICKNAME_STATE = "NICKNAME_STATE"
        private const val EMAIL_STATE = "EMAIL_STATE"
        private const val PHONE_HOLDER_SELECTION_INDEX = "PHONE_HOLDER_SELECTION_INDEX"
        private const val PHONE_HOLDER_LIST_INDEX = "PHONE_HOLDER_LIST_INDEX"
        private const val PHONE_HOLDER_BUNDLE_KEY = "PHONE_HOLDER_BUNDLE_KEY"
    }

    /**
     * True only while updateScreenData runs, so that its setText calls do not trigger
     * sendScreenContent through mTextWatcher.
     */
    private var mUpdating = false
    /**
     * clear() in updatePhones drops the subscriptions but leaves the container usable; dispose()
     * in onDestroy also rejects anything added later.
     */
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Upper bound on phone rows scanned by sendScreenContent, onPause and onResume; rows past
     * index 5 are never read, and indexes past the last row give null.
     */
    private val phoneNumbersCount = 6

    /**
     * A single instance is shared by every field, so any field can detach it with
     * removeTextChangedListener before a programmatic change.
     */
    private val mTextWatcher: TextWatcher = object : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable) {
            if (!mUpdating) sendScreenContent()
        }
    }

    /**
     * Inflates without attaching and then appends, so rows always end up in the same order as the
     * phones passed in; the name's "position" is never chosen.
     */
    private fun addViewHolderAtPosition(phoneNumber: PhoneNumber?) {
        val singlePhoneNumberViewGroup =
            LayoutInflater.from(activity).inflate(R.layout.friend_edit_item, mPhoneNumberContainer, false) as ConstraintLayout
        updateViewsForPhoneNumber(phoneNumber, singlePhoneNumberViewGroup)
        mPhoneNumberContainer.addView(singlePhoneNumberViewGroup)
    }

    /**
     * Hides the keyboard, then navigates 500 ms later. Inside a dialog host it closes the dialog
     * and goes to the parent with the bundle. Otherwise a null bundle goes to the contact root
     * screen and a non-null one goes up.
     */
    private fun dismissScreen(b: Bundle?) {
        hideKeyboard()
        post({
            mLayout.clearFocus()
            if (isInsideDialog) {
                dismissScreenHolderDialog()
                coordinator.flow(b)
                    .goTo(parent)
            } else {
                if (b == null) coordinator.flow().goTo(EMainScreenList.CONTACT_ROOT_SCREEN)
                else coordinator.flow(b).goUp()
            }
        }, 500)
    }

    /**
     * Each accessor re-reads the binding on every call and throws if the included content binding
     * is null.
     */
    private val mCheckBox: CheckBox
        get() = binding.friendEditScreenIdContent!!.friendPresenceCheckbox

    private val mContactPhoto: ImageView
        get() = binding.friendEditScreenIdContent!!.friendEditPContactImage

    private val mEmail: EditText
        get() = binding.friendEditScreenIdContent!!.friendEditPEmail

    private val mFirstName: EditText
        get() = binding.friendEditScreenIdContent!!.friendEditPName

    private val mLastName: EditText
        get() = binding.friendEditScreenIdContent!!.friendEditPLastName

    private val mNickname: EditText
        get() = binding.friendEditScreenIdContent!!.friendEditPNickName

    private val mPhoneNumberContainer: LinearLayout
        get() = binding.friendEditScreenIdContent!!.friendEditPPhonesContainer

    private val mProgressBar: ProgressBar
        get() = binding.friendEditScreenIdContent!!.friendEditProgress

    /**
     * Accepts a null group and returns null, so callers can pass getSinglePhoneNumberViewGroup
     * results straight in.
     */
    private fun getNumberEdit(viewGroup: ViewGroup?): AutoCompleteTextView? {
        return viewGroup?.findViewById(R.id.friend_edit_item_etNumber)
    }

    private fun getNumberType(viewGroup: ViewGroup): TextView {
        return viewGroup.findViewById(R.id.friend_edit_item_bPhoneType)
    }

    /**
     * getChildAt returns null for an index past the last row, and the nullable cast keeps that
     * null for the callers' checks.
     */
    private fun getSinglePhoneNumberViewGroup(index: Int): ViewGroup? {
        return mPhoneNumberContainer.getChildAt(index) as ViewGroup?
    }

    /**
     * Rebuilds the presenter's draft from the views on every keystroke. Each text is trimmed of
     * characters up to space, the phone list is emptied, and one entry per row is re-added in view
     * order from the row's type label and its trimmed number.
     */
    private fun sendScreenContent() {
        presenter.updateGivenName(mFirstName.text.toString().trim { it <= ' ' })
        presenter.updateFamilyName(mLastName.text.toString().trim { it <= ' ' })
        presenter.updateNickname(mNickname.text.toString().trim { it <= ' ' })
        presenter.updateEmail(mEmail.text.toString().trim { it <= ' ' })
        // Clearing before the loop keeps the phone list from growing with duplicates on each edit.
        presenter.viewModel!!.phones.clear()
        for (i in 0 until phoneNumbersCount) {
            val holder = getSinglePhoneNumberViewGroup(i)
            if (holder != null) {
                val numberEdit = getNumberEdit(holder)
                val numberType = getNumberType(holder)
                presenter.updateFriendPhoneHolder(
                    numberType.text.toString(),
                    numberEdit?.text.toString().trim())
            }
        }
    }

    /**
     * Used as the InputFilter for softphone rows. Returning "" drops the whole inserted chunk if
     * any character in it is whitespace, and returning null keeps the input as typed. For example,
     * typing "a" is kept, while pasting "ab c" inserts nothing.
     */
    private fun softphoneFieldWhitespaceFilter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int,
    ): CharSequence? {
        for (i in start until end) {
            if (Character.isWhitespace(source[i])) {
                return ""
            }
        }
        return null
    }

    /**
     * Replaces the dropdown's entries with the presenter's suggestions for the text currently in
     * the field.
     */
    private fun updateAdapterSuggestionList(
        adapter: ArrayAdapter<String>,
        text: String,
    ) {
        adapter.clear()
        adapter.addAll(presenter.getSuggestedSoftphones(text))
    }

    /**
     * Subscriptions are cleared before the rows are removed, so the old rows' text streams stop
     * feeding adapters that are being thrown away; one new row is then built per presenter phone.
     */
    private fun updatePhones() {
        mCompositeDisposable.clear()
        mPhoneNumberContainer.removeAllViews()
        for (i in presenter.viewModel!!.phones) {
            addViewHolderAtPosition(i)
        }
    }

    /**
     * An in-memory bitmap takes precedence over the URL; default_avatar shows while loading and
     * when the loaded model is null, and the image is cropped to a circle.
     */
    private fun updatePhoto() {
        val request = if (presenter.originFriend.avatarBitmap != null) {
            glideSafe.load(presenter.originFriend.avatarBitmap)
        } else {
            glideSafe.load(presenter.originFriend.avatarUrl)
        }
        request.fallback(R.drawable.default_avatar).placeholder(R.drawable.default_avatar).circleCrop().into(mContactPhoto)
    }

    /**
     * The watcher is detached before the row is configured and its text is set, and re-attached at
     * the end, so filling a row never reports an edit back to the presenter.
     */
    private fun updateViewsForPhoneNumber(phoneNumber: PhoneNumber?, viewGroup: ViewGroup) {

        val numberType = getNumberType(viewGroup)
        val numberEdit = getNumberEdit(viewGroup)
        // The type label text doubles as the phone type sent back in sendScreenContent.
        numberType.text = phoneNumber?.getSubTypeString(activity)
        numberEdit?.removeTextChangedListener(mTextWatcher)

        // Sub type -999 marks a softphone entry, which gets suggestions and no whitespace
        if (numberEdit != null && phoneNumber!!.subType == -999) {

            val adapter = ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1)
            // Softphone rows take free text with autocomplete, while all other rows get the phone
            // keypad in the else branch.
            numberEdit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE
            numberEdit.setAdapter(adapter)
            numberEdit.threshold = 0
            // Assigning the array replaces any filters already on the view with the single
            // whitespace filter.
            numberEdit.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
                softphoneFieldWhitespaceFilter(
                    source, start, end, dest, dstart, dend
                )
            })
            // Each softphone row adds its own subscription; all are cleared when rows are rebuilt
            // and disposed in onDestroy. textChanges emits the current text on subscribe, so suggestions are
            // filled at once.
            mCompositeDisposable.add(
                RxTextView.textChanges(numberEdit)
                    .subscribe({
                        updateAdapterSuggestionList(
                            adapter, it.toString()
                        )
                    }, { e: Throwable ->
                            Log.fail(
                                "FriendEditScreen",
                                e
                            )
                        })
            )
        } else {
            numberEdit?.inputType = InputType.TYPE_CLASS_PHONE
        }
        // setText runs only when the shown text differs from the stored number, so an unchanged
        // row keeps its cursor and does not re-emit to the suggestion stream.
        if (!TextUtils.equals(
                phoneNumber?.number, numberEdit?.text.toString()
            ) && numberEdit != null
        ) {
            numberEdit.setText(phoneNumber?.number)
        }
        numberEdit?.addTextChangedListener(mTextWatcher)
    }

    /**
     * The discard dialog cannot be cancelled by back or outside touch, so the user must pick one
     * of its two buttons. Discarding calls forceDismissContact, keeping editing only closes the
     * dialog, and any other id falls through to the base class.
     */
    override fun createDialog(which: Int, data: Bundle?): Dialog? {
        when (which) {
            DISCARD_CHANGES_DIALOG -> return AlertDialog.Builder(
                activity
            )
                .setMessage(getString(R.string.tContactEditDiscardMessage))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.tContactEditDiscardShort)) { dialog: DialogInterface?, which: Int -> presenter.forceDismissContact() }
                .setNegativeButton(getString(R.string.tContactEditKeepEditing)) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
                .create()
        }
        return super.createDialog(which, data)
    }

    override fun getMenuId(): Int {
        return R.menu.edit_menu
    }

    override fun getPresenterClass(): Class<FriendEditPresenter> {
        return FriendEditPresenter::class.java
    }

    override fun getTitle(): String = presenter.title

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): FriendEditScreenLayoutBinding {
        return FriendEditScreenLayoutBinding.inflate(inflater)
    }

    /**
     * Always consumes back so the base navigation never runs; the presenter decides between
     * prompting and dismissing.
     */
    override fun onBackPressed(willGoToParent: Boolean): Boolean {
        presenter.handleDismissContactBackKey()
        return true
    }

    /**
     * Subscribing before start ensures events raised while the presenter starts already reach this
     * screen.
     */
    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        presenter.subscribe(this)
        presenter.start(b)
    }

    override fun onDestroy(isFinIshing: Boolean) {
        super.onDestroy(isFinIshing)
        presenter.unsubscribe(this)
        mCompositeDisposable.dispose()
    }

    /**
     * Discard follows the same presenter path as the back key, so unsaved changes get the same
     * handling.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.mi_edit_discard -> {
                presenter.handleDismissContactBackKey()
                return true
            }

            R.id.mi_edit_save -> {
                presenter.handleSaveContact()
                return true
            }

            else -> return super.onMenuItemClick(item)
        }
    }

    override fun onNewConfig(b: Bundle?) {
        super.onNewConfig(b)
        presenter.newConfig(b)
    }

    /**
     * Checks fields in a fixed order and records only the first focused one. For a phone row it
     * stores a bundle with the row index and cursor, for example row 2 with the cursor at 3
     * becomes {LIST_INDEX=2, SELECTION_INDEX=3}.
     */
    override fun onPause(isFinIshing: Boolean) {
        super.onPause(isFinIshing)
        presenter.mapOfUIState.clear()
        if (mFirstName.hasFocus()) {
            presenter.mapOfUIState[FIRST_NAME_STATE] = mFirstName.selectionEnd
        } else if (mLastName.hasFocus()) {
            presenter.mapOfUIState[LAST_NAME_STATE] = mLastName.selectionEnd
        } else if (mNickname.hasFocus()) {
            presenter.mapOfUIState[NICKNAME_STATE] = mNickname.selectionEnd
        } else if (mEmail.hasFocus()) {
            presenter.mapOfUIState[EMAIL_STATE] = mEmail.selectionEnd
        } else {
            for (i in 0 until phoneNumbersCount) {
                val singlePhoneNumberViewGroup = getSinglePhoneNumberViewGroup(i)
                val autoCompleteTextView = getNumberEdit(
                    singlePhoneNumberViewGroup
                )
                if (autoCompleteTextView != null && autoCompleteTextView.hasFocus()) {
                    val bundle = Bundle()
                    bundle.putInt(PHONE_HOLDER_LIST_INDEX, i)
                    bundle.putInt(
                        PHONE_HOLDER_SELECTION_INDEX,
                        autoCompleteTextView.selectionEnd
                    )
                    presenter.mapOfUIState[PHONE_HOLDER_BUNDLE_KEY] = bundle
                    break
                }
            }
        }
    }

    /**
     * Events whose type is not FriendEditPresenter.Events are ignored. CONTACT_SAVED casts to a
     * non-null Bundle, while the dismiss events allow null, which sends dismissScreen to the
     * contact root screen.
     */
    override fun onPresenterEvent(event: PresenterEvent) {
        if (event.type is FriendEditPresenter.Events) when (event.type as FriendEditPresenter.Events) {
            FriendEditPresenter.Events.START_SAVE_FLOW -> mProgressBar.visibility = View.VISIBLE

            FriendEditPresenter.Events.END_SAVE_FLOW -> mProgressBar.visibility = View.GONE

            FriendEditPresenter.Events.UPDATE_SCREEN -> updateScreenData()

            FriendEditPresenter.Events.UPDATE_PHOTO -> updatePhoto()

            FriendEditPresenter.Events.SHOW_INFO -> toastLong(event.data as String)

            FriendEditPresenter.Events.CONTACT_SAVED -> dismissScreen(event.data as Bundle)

            FriendEditPresenter.Events.CONTACT_DISMISSED_UP, FriendEditPresenter.Events.CONTACT_DISMISSED_BACK -> dismissScreen(
                event.data as Bundle?
            )

            FriendEditPresenter.Events.ABORT_SCREEN_CREATION -> abortScreenCreation()

            FriendEditPresenter.Events.SHOW_DISCARD_CHANGES_DIALOG -> showDialog(
                DISCARD_CHANGES_DIALOG
            )

            else -> {}
        }

    }

    /**
     * First name takes focus by default, and a saved entry then moves focus and cursor. The cursor
     * is restored only when the field is non-empty and the saved position fits, so a stored 8 on a
     * 5-character field only restores focus and never calls setSelection out of range.
     */
    override fun onResume() {
        super.onResume()
        mFirstName.requestFocus()
        presenter.mapOfUIState.apply {
            for (map in this) {
                val key = map.key as String
                if (key == FIRST_NAME_STATE) {
                    mFirstName.apply {
                        requestFocus()
                        if (length() > 0 && length() >= map.value as Int)
                            setSelection(map.value as Int)
                    }
                } else if (key == LAST_NAME_STATE) {
                    mLastName.apply {
                        requestFocus()
                        if (length() > 0 && length() >= map.value as Int)
                            setSelection(map.value as Int)
                    }
                } else if (key == NICKNAME_STATE) {
                    mNickname.apply {
                        requestFocus()
                        if (length() > 0 && length() >= map.value as Int)
                            setSelection(map.value as Int)
                    }
                } else if (key == EMAIL_STATE) {
                    mEmail.apply {
                        requestFocus()
                        if (length() > 0 && length() >= map.value as Int)
                            setSelection(map.value as Int)
                    }
                } else if (key == PHONE_HOLDER_BUNDLE_KEY) {
                    // Scans the rows to find the one whose index matches the saved bundle's row
                    // index.
                    for (n in 0 until phoneNumbersCount) {
                        val bundle = map.value as Bundle
                        if (n == bundle[PHONE_HOLDER_LIST_INDEX] as Int) {
                            val singlePhoneNumberViewGroup = getSinglePhoneNumberViewGroup(n)
                            val autoCompleteTextView = getNumberEdit(
                                singlePhoneNumberViewGroup
                            )
                            autoCompleteTextView?.requestFocus()
                            val selectionIndex =
                                (map.value as Bundle).getInt(PHONE_HOLDER_SELECTION_INDEX)
                            if (autoCompleteTextView != null
                                && autoCompleteTextView.length() > 0
                                && autoCompleteTextView.length() >= selectionIndex
                            )
                                autoCompleteTextView.setSelection(selectionIndex)
                        }
                    }
                }
            }
        }
    }

    /**
     * The name and email watchers exist only between onStart and onStop. The checkbox reports
     * presence on each click, and its listener is replaced on every start.
     */
    override fun onStart(b: Bundle?) {
        super.onStart(b)
        mFirstName.addTextChangedListener(mTextWatcher)
        mLastName.addTextChangedListener(mTextWatcher)
        mNickname.addTextChangedListener(mTextWatcher)
        mEmail.addTextChangedListener(mTextWatcher)
        mCheckBox.setOnClickListener {
            presenter.updatePresence(mCheckBox.isChecked)
        }
    }

    override fun onStop(isFinIshing: Boolean) {
        super.onStop(isFinIshing)
        mFirstName.removeTextChangedListener(mTextWatcher)
        mLastName.removeTextChangedListener(mTextWatcher)
        mNickname.removeTextChangedListener(mTextWatcher)
        mEmail.removeTextChangedListener(mTextWatcher)
    }

    override fun onUpNavigationClicked(viewUnder: View) {
        presenter.handleDismissContactUpKey()
    }

    override fun recolorViews(branding: Branding) {
        super.recolorViews(branding)
        branding.colorProgressBar(mProgressBar, ESetting.ColorBrandDefault)
    }

    /**
     * Inside a dialog host the discard item is removed, leaving save plus the up/back paths, which
     * also reach the presenter's dismiss handling.
     */
    override fun updateMenuItems(menu: Menu, updateKey: String) {
        super.updateMenuItems(menu, updateKey)
        if (isInsideDialog) {
            menu.removeItem(R.id.mi_edit_discard)
        }
    }

    /**
     * Refills every view from the presenter with mUpdating set, so the setText calls are not sent
     * back. Phone rows are rebuilt last, which also resets their suggestion subscriptions.
     */
    fun updateScreenData() {
        mUpdating = true
        updateTitle()
        mFirstName.setText(presenter.givenName)
        mLastName.setText(presenter.familyName)
        mNickname.setText(presenter.nickName)
        mEmail.setText(presenter.email)
        mCheckBox.isChecked = presenter.presence
        presenter.updateEmail(presenter.email)
        updatePhoto()
        updatePhones()
        mUpdating = false
    }
}
