/*
 * Shows the user's own presence statuses as a selectable list, with a custom note field, and
 * publishes changes through PresenceChangePresenter. The presenter supplies the status list and
 * the active OwnPresence, and the screen copies them into PresenceChangeAdapter and the note
 * field. It refreshes on presenter events while subscribed between onStart and onStop. A status
 * change is published on item click, and an edited note is published on pause. A SoftKeyboard
 * listener, attached in onCreate and detached in onDestroy, shrinks the holder on tablets while
 * the keyboard is open and restores MATCH_PARENT when it closes.
 */
package com.lanvino.voip.ui.main.im

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.presence.EPresenceStatus
import com.lanvino.common.controller.presence.OwnPresence
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.keyboard.SoftKeyboard
import com.lanvino.common.uiframework.lists.recycler.ScrollLinearLayoutManager
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractKotlinScreen
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.databinding.ImPersonalStatusBinding
import com.lanvino.voip.ui.main.im.PresenceChangePresenter.Events
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.shared.AbstractConfirmationDialogScreen
import com.google.android.material.textfield.TextInputLayout
import kotlin.math.roundToInt

class PresenceChangeScreen : AbstractKotlinScreen<PresenceChangePresenter, ImPersonalStatusBinding>() {

    /**
     * Kept so that onDestroy can detach the same listener instance that onCreate attached; null
     * means it was never attached.
     */
    private var keyboardListener: SoftKeyboard.KeyboardListener? = null
    // Reports the soft keyboard opening/closing (global layout listener on the activity content).
    private val keyboard by lazy { SoftKeyboard(this) }
    private lateinit var mAdapter: PresenceChangeAdapter
    private val mCustomNoteTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {}
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) =
        ImPersonalStatusBinding.inflate(inflater)

    public override fun getPresenterClass(): Class<out PresenceChangePresenter> {
        return PresenceChangePresenter::class.java
    }

    override fun getTitle(): String? {
        return getString(R.string.tMyPresenceNote)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inside a popup the toolbar is hidden; toolbar is force-unwrapped here, so it must exist
        // in that case.
        if (isInsideOfPopup) {
            toolbar!!.visibility = View.GONE
        }

        keyboardListener = object : SoftKeyboard.KeyboardListener {
            override fun onOpened(keyboardHeight: Int) {
                // The keyboard height is passed in as the screenInitialHeight parameter of the
                // resize calculation.
                calculateAndResizeDialogIfNeeded(keyboardHeight)
                super.onOpened(keyboardHeight)
            }

            override fun onClosed() {
                // Clearing focus also lets later PRESENCE_UPDATED_IN_CONTROLLERS events overwrite
                // the note again, since they skip the field only while it has focus.
                customMessageEdit.clearFocus()
                returnScreenToOriginalSize()
                super.onClosed()
            }
        }.also {
            keyboard.attachListener(it)
            keyboard.attach()
        }

        mRecyclerList.layoutManager = ScrollLinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        Log.d("onCreate: presenter.list size: " + presenter.list.size)
        // The adapter starts from the presenter's current list; later list changes reach it
        // through setData on PRESENCE_LIST_UPDATED.
        mAdapter = PresenceChangeAdapter(presenter.list, ::onItemClicked, branding)
        mRecyclerList.adapter = mAdapter

        customMessageEdit.addTextChangedListener(mCustomNoteTextWatcher)
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        // Subscribing here and unsubscribing in onStop limits presenter events to the started
        // period of the screen.
        presenter.subscribe(this)

        // Clickability follows the presenter's permission; onItemClicked checks the same
        // permission again before publishing.
        mRecyclerList.isClickable = presenter.canChangeStatus()

        updateUI()

        // Shows or hides the note input layout each time the presenter's visibility flow emits.
        presenter.isCustomNoteVisible.collectOnStart {
            customMessageLayout.setVisible(it)
        }
    }

    override fun onStop(isFinishing: Boolean) {
        presenter.unsubscribe(this)
        super.onStop(isFinishing)
    }

    override fun onResume() {
        super.onResume()

        // When presence is disabled, the screen navigates up after a 500 ms delay.
        if (!presenter.isPresenceEnabled) {
            post({ coordinator.flow().goUp() }, 500)
        }
    }

    override fun onPause(isFinishing: Boolean) {
        super.onPause(isFinishing)

        // See if there are unsaved changes
        val activePresence: OwnPresence = presenter.activePresence
        val uiPresence: OwnPresence = uiToPresence()
        // Only the note is compared, because a status change is published as soon as it is
        // clicked. For example, active note "Away" with "At lunch" in the field publishes
        // OwnPresence(current selected status, "At lunch").
        if (!TextUtils.equals(activePresence.realPresenceNote, uiPresence.realPresenceNote)) {
            presenter.publishPresence(uiPresence)
        }
    }

    override fun onDestroy(isFinishing: Boolean) {
        // Detaches only if onCreate created and attached the listener.
        keyboardListener?.let {
            keyboard.detachListener(it)
            keyboard.detach()
        }

        customMessageEdit.removeTextChangedListener(mCustomNoteTextWatcher)
        super.onDestroy(isFinishing)
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        // The cast assumes every event type from this presenter is an Events value; any other type
        // throws ClassCastException.
        when ((event.type as Events)) {
            Events.PRESENCE_LIST_UPDATED -> {
                Log.d("onPresenterEvent PRESENCE_LIST_UPDATED presenter.list size: " + presenter.list)
                mAdapter.setData(presenter.list)
                updateUI()
            }

            Events.PRESENCE_UPDATED_IN_CONTROLLERS -> {
                val presence = presenter.activePresence

                mAdapter.activeStatus = presence.status
                // Skipping the field while it has focus keeps text the user is typing from being
                // replaced by a controller update.
                if (!customMessageEdit.hasFocus()) {
                    customMessageEdit.setText(presence.realPresenceNote)
                }
            }

            Events.TOAST -> {
                val text = event.data as String
                toastLong(text)
            }

            Events.DND_DIALOG -> {
                val message = getString(R.string.pr_message_dnd_warning)
                val title = getString(R.string.t_do_not_disturb)
                val bundle = Bundle().apply {
                    putString(AbstractConfirmationDialogScreen.CONFIRMATION_TITLE, title)
                    putString(AbstractConfirmationDialogScreen.CONFIRMATION_DESC, message)
                    putBoolean(AbstractConfirmationDialogScreen.CONFIRMATION_SINGLE_BUTTON_MODE, true)
                }
                // The dialog for this request is built in createDialogForResult below.
                showScreenForResult(EMainScreenList.PRESENCE_DND_CONFIRMATION_DIALOG, bundle)
            }

            else -> {}
        }
    }

    /**
     * Copies the presenter's active presence into the adapter selection and the note field,
     * discarding unsaved note text; runs on start and after each list update.
     */
    private fun updateUI() {
        val presence: OwnPresence = presenter.activePresence

        mAdapter.activeStatus = presence.status

        customMessageEdit.setText(presence.realPresenceNote)
        customMessageEdit.clearFocus()
    }

    /**
     * Snapshot of what the UI shows: the adapter's selected status plus the raw note text. Used
     * both for click publishes and for the unsaved-note check in onPause.
     */
    private fun uiToPresence(): OwnPresence {
        val status = mAdapter.activeStatus
        val customNote = customMessageEdit.text.toString()

        return OwnPresence(status, customNote)
    }

    /**
     * Only the DND confirmation gets a custom ScreenHolderDialog, which is cancelable, titleless
     * and carries the caller's bundle; other screens use the base behaviour.
     */
    override fun createDialogForResult(which: IScreenEnum, params: Bundle) =
        if (which === EMainScreenList.PRESENCE_DND_CONFIRMATION_DIALOG) {
            ScreenHolderDialog.builder(activity)
                .screen(EMainScreenList.PRESENCE_DND_CONFIRMATION_DIALOG)
                .style(14)
                .setCancelable(true)
                .showTitle(false)
                .bundle(params)
                .build()
        } else {
            super.createDialogForResult(which, params)
        }

    /**
     * Callbacks
     */

    internal fun onItemClicked(clickedStatus: EPresenceStatus) {
        if (!presenter.canChangeStatus()) {
            return
        }
        // The selection is updated locally first so that uiToPresence picks up the clicked status.
        mAdapter.activeStatus = clickedStatus
        // The current note text is published along with the status, so an unsaved note edit goes
        // out too.
        presenter.publishPresence(uiToPresence())
    }

    private val branding: Branding
        private get() = BriaGraph.branding

    override fun getToolbarNavigationAction(): AbstractScreen.ToolbarNavigationAction {
        return AbstractScreen.ToolbarNavigationAction.Up
    }

    /**
     * On tablets, checks whether the dialog would be oversized while the keyboard is open
     * and, in that case, shrinks it and scrolls to the selected item.
     */
    private fun calculateAndResizeDialogIfNeeded(screenInitialHeight: Int) {
        if (AndroidUtils.Screen.isTablet(activity)) {

            val outerScreenSize = AndroidUtils.Screen.getScreenSize(activity)
            val screenHeight = outerScreenSize.y
            val currentDialogScreenHeight = binding.imPersonalStatusHolder.rootView.height

            // We need to have a space between recycler screen and keyboard
            val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, activity!!.resources.displayMetrics).roundToInt()

            // Worked example: screen 2000 px, dialog 1200, keyboard 600, margin 16 (8 dp at
            // density 2). Space without keyboard is 800, with keyboard 200, top gap 500, so the
            // result is 200 - 500 + 16 = -284. That is below zero, so the dialog is shrunk to
            // (2000 - 600) / 2 = 700.
            val remainingScreenSpaceWithoutKeyboardOpened = screenHeight - currentDialogScreenHeight
            val remainingOuterScreenSpaceWithKeyboardOpened = remainingScreenSpaceWithoutKeyboardOpened - screenInitialHeight
            val gapBetweenDialogAndTopScreen = screenHeight / 4
            val result = remainingOuterScreenSpaceWithKeyboardOpened - gapBetweenDialogAndTopScreen + margin
            if (result < 0 /*dialog would be oversized, make it smaller*/) {

                // Make it smaller we is not visible entirely while keyboard is opened
                val resultingDialogHeight = (screenHeight - screenInitialHeight) / 2
                binding.imPersonalStatusHolder.layoutParams.height = resultingDialogHeight

                // Scroll to the position of selected item
                val selectedItemPosition = presenter.list.indexOfFirst { it == mAdapter.activeStatus }
                binding.imPersonalStatusRecyclerView.scrollToPosition(selectedItemPosition)
            }
        }
    }

    /**
     * Resize dialog to original size
     */
    private fun returnScreenToOriginalSize() {
        // Undoes the fixed height set while the keyboard was open; reassigning layoutParams makes
        // the view lay itself out again.
        val params = binding.imPersonalStatusHolder.layoutParams
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        binding.imPersonalStatusHolder.layoutParams = params
    }

    /**
     * These accessors read through binding on every call, so they are valid only while the binding
     * exists.
     */
    private val mRecyclerList: RecyclerView get() = binding.imPersonalStatusRecyclerView

    private val customMessageLayout: TextInputLayout get() = binding.imPersonalStatusCustomMessageLayout

    private val customMessageEdit: EditText get() = binding.imPersonalStatusCustomMessageEdit

}
