/*
 * Shows and edits a collaboration conference's settings: whether a participant PIN is required,
 * the PIN itself, moderation and overrun minutes, plus two mute-on-join preferences. onResume asks
 * the presenter to fetch the config when none is held, and the presenter answers through
 * onPresenterEvent, which stores it and calls refreshConfigItems to redraw. The PIN checkbox, the
 * two choice dialogs and the PIN entry screen change the held ConferenceConfig in place and pass
 * it to presenter.saveSettings. The mute preferences are written to presenter.settings, not to the
 * config. The config and the PIN checkbox state survive through the state Bundle.
 */
package com.lanvino.voip.ui.main.settings.collaboration

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.lanvino.common.controller.collaboration.rx.entities.ConferenceConfig
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.databinding.CollaborationSettingsScreenBinding
import com.lanvino.voip.ui.main.misc.EMainScreenList
import kotlin.NoWhenBranchMatchedException

class CollabSettingsScreen :
    AbstractScreen<CollabSettingsPresenter, CollaborationSettingsScreenBinding>() {

    /**
     * Config last loaded or restored; null means nothing is loaded yet, which keeps the progress
     * bar up in onResume and makes refreshConfigItems leave the screen.
     */
    private var mLastConfig: ConferenceConfig? = null
    /**
     * Last known PIN; unchecking the PIN box clears the config's PIN but not this, so re-checking
     * can bring the PIN back through determineParticipantPin.
     */
    private var mLocalParticipantPin = ""

    override fun getTitle(): String = getString(R.string.tCollabConferenceSettings)

    override fun getPresenterClass(): Class<out CollabSettingsPresenter?> {
        return CollabSettingsPresenter::class.java
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        when {
            event.type is CollabSettingsPresenter.Events -> {
                when (event.type) {
                    CollabSettingsPresenter.Events.SETTINGS_LOAD_FAILED -> {
                        toastLong(R.string.tCollab_Error_NetworkError)
                        coordinator.flow().goUp()
                    }

                    CollabSettingsPresenter.Events.SETTINGS_LOADED -> {
                        // The data may be null, in which case nothing is stored and
                        // refreshConfigItems leaves the screen.
                        mLastConfig = event.data as ConferenceConfig?
                        mLastConfig?.let {
                            mLocalParticipantPin = it.participantPin
                            // Saving is switched off before the checkbox is set, so a checked
                            // state raised by loading fills in the PIN without sending a save
                            // back; the box ends up checked exactly when the loaded PIN is
                            // non-empty.
                            presenter.setShouldSavePin(false)
                            binding.collabSettingsRequirePinCheckbox.isChecked = it.participantPin.isNotEmpty()
                        }
                        refreshConfigItems()
                    }

                    CollabSettingsPresenter.Events.SETTINGS_SAVED -> toastLong(R.string.tCollab_SettingsSavedNotice)
                    // Only failure hides the progress bar here; a successful save just shows the
                    // notice.
                    CollabSettingsPresenter.Events.SETTINGS_SAVE_FAILED -> {
                        toastLong(R.string.tCollab_SettingsSaveFailedNotice)
                        changeProgressVisibility(false)
                    }

                    else -> {}
                }
            }
        }
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): CollaborationSettingsScreenBinding {
        return CollaborationSettingsScreenBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Starts with PIN saves off; only a PIN typed on the entry screen turns them on, in
        // onNewMessage.
        presenter.setShouldSavePin(false)
        // Toggling through the label fires the checkbox listener below, just like a direct tap.
        binding.collabSettingsRequirePinLabel.onClick {
            binding.collabSettingsRequirePinCheckbox.isChecked = !binding.collabSettingsRequirePinCheckbox.isChecked
        }
        // Checking fills the PIN from determineParticipantPin and saves only when saves are on and
        // a real PIN was found; unchecking clears the PIN and saves at once.
        binding.collabSettingsRequirePinCheckbox.setOnCheckedChangeListener { _, isChecked ->
            if( mLastConfig == null ) return@setOnCheckedChangeListener
            if (isChecked) {
                mLastConfig!!.participantPin = determineParticipantPin()
                // The placeholder means no PIN is known yet, so nothing is sent; the user has to
                // enter one in the PIN row that refreshConfigItems shows.
                if (!mLastConfig!!.participantPin.contains(getString(R.string.tEmptyPreference)) && presenter.shouldSavePin()) {
                    presenter.saveSettings(mLastConfig!!)
                }
            } else {
                mLastConfig!!.participantPin = ""
                presenter.saveSettings(mLastConfig!!)
            }
            // Redraws so the PIN row follows the new checkbox state.
            refreshConfigItems()
        }
        binding.collabSettingsPinEntryContainer.onClick { showPinEntryScreen() }
        binding.collabSettingsConferenceModeration.onClick { showDialog(ID_DIALOG_MODERATION) }
        binding.collabSettingsOverrunTime.onClick { showDialog(ID_DIALOG_OVERRUN) }

        Log.d("onCreate - mute conference settings ConferenceMuteMicOnJoin: " + presenter.settings.getBool(
            ESetting.ConferenceMuteMicOnJoin))
        binding.collabSettingsMuteMicTxt.onClick {

           binding.collabSettingsMuteMicCheckbox.isChecked = !binding.collabSettingsMuteMicCheckbox.isChecked
        }

        //Mute mic on join preference
        binding.collabSettingsMuteMicCheckbox.isChecked = presenter.settings.getBool(ESetting.ConferenceMuteMicOnJoin)
        // Attached after the stored value is put in the box, so loading it neither writes it back
        // nor shows the notice; each later toggle writes the setting immediately.
        binding.collabSettingsMuteMicCheckbox.setOnCheckedChangeListener { _, isChecked ->
            Log.d("onCheckedChanged - mute conference: $isChecked")
            presenter.settings.set(ESetting.ConferenceMuteMicOnJoin, isChecked)
            toastLong(R.string.tCollab_SettingsSavedNotice)
            Log.d("onCheckedChanged - mute conference ConferenceMuteMicOnJoin: " + presenter.settings.getBool(
                ESetting.ConferenceMuteMicOnJoin))
        }

        binding.collabSettingsMuteSpeakerTxt.onClick {

           binding.collabSettingsMuteSpeakerCheckbox.isChecked = !binding.collabSettingsMuteSpeakerCheckbox.isChecked
        }

        //Mute speakers on join preference
        binding.collabSettingsMuteSpeakerCheckbox.isChecked = presenter.settings.getBool(ESetting.ConferenceMuteSpeakerOnJoin)
        // Same pattern as the mic box: attached after the stored value is set, and each toggle
        // writes the setting at once.
        binding.collabSettingsMuteSpeakerCheckbox.setOnCheckedChangeListener { _, isChecked ->
            Log.d("onCheckedChanged - mute speaker: $isChecked")

            presenter.settings.set(ESetting.ConferenceMuteSpeakerOnJoin, isChecked)
            toastLong(R.string.tCollab_SettingsSavedNotice)
            Log.d("onCheckedChanged - mute speaker setting: " + presenter.settings.getBool(
                ESetting.ConferenceMuteSpeakerOnJoin))
        }


    }

    override fun recolorViews(branding: Branding) {
        super.recolorViews(branding)
        branding.colorProgressBar(binding.collabSettingsProgressBar, ESetting.ColorBrandTint)
        branding.rippleOnTouchBounded(binding.collabSettingsRequirePinLabel, ESetting.ColorSelection)
        branding.rippleOnTouchBounded(binding.collabSettingsMuteMicTxt, ESetting.ColorSelection)
        branding.rippleOnTouchBounded(binding.collabSettingsMuteSpeakerTxt, ESetting.ColorSelection)
        branding.rippleOnTouchBounded(binding.collabSettingsPinEntryContainer, ESetting.ColorSelection)
        branding.rippleOnTouchBounded(binding.collabSettingsConferenceModeration, ESetting.ColorSelection)
        branding.rippleOnTouchBounded(binding.collabSettingsOverrunTime, ESetting.ColorSelection)
    }

    public override fun onResume() {
        super.onResume()
        // The progress bar stays up while there is no config yet or while the presenter still has
        // a request pending.
        changeProgressVisibility(mLastConfig == null || presenter.isWaiting)
        if (mLastConfig == null) {
            // With no config, fetch it and let SETTINGS_LOADED redraw; a held config, for example
            // one restored from the Bundle, is redrawn right away.
            presenter.fetchSettings()
        } else {
            refreshConfigItems()
        }
        // Paired with unsubscribe in onPause, so presenter events reach this screen only while it
        // is resumed.
        presenter.subscribe(this)
    }

    private fun changeProgressVisibility(show: Boolean) {
        if (show) {
            // INVISIBLE keeps the container's layout space while the progress bar shows.
            binding.collabSettingsMainContainer.visibility = View.INVISIBLE
            binding.collabSettingsProgressBar.visibility = View.VISIBLE
        } else {
            binding.collabSettingsMainContainer.visibility = View.VISIBLE
            binding.collabSettingsProgressBar.visibility = View.GONE
        }
    }

    override fun onSaveState(outState: Bundle) {
        // Nothing is saved when no config is held, so restoring then leaves mLastConfig null and
        // onResume fetches again.
        mLastConfig?.let {
            outState.putParcelable(KEY_CONFERENCE_CONFIG, it)
            outState.putBoolean(KEY_PIN_REQUIRED_IS_CHECKED, binding.collabSettingsRequirePinCheckbox.isChecked)
        }
        super.onSaveState(outState)
    }

    override fun onRestoreState(savedInstanceState: Bundle) {
        super.onRestoreState(savedInstanceState)
       // Android 13 and later use the type-checked getParcelable overload.
       val config = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            savedInstanceState.getParcelable(KEY_CONFERENCE_CONFIG, ConferenceConfig::class.java)
        } else {
            savedInstanceState.getParcelable<ConferenceConfig>(KEY_CONFERENCE_CONFIG)
       }
        config?.let {
            mLastConfig = it
            mLocalParticipantPin = it.participantPin
            val isChecked = savedInstanceState.getBoolean(KEY_PIN_REQUIRED_IS_CHECKED)
            // As on load, saves are off while the restored checkbox state is applied; that state
            // is restored as saved and may differ from whether the PIN is empty.
            presenter.setShouldSavePin(false)
            binding.collabSettingsRequirePinCheckbox.isChecked = isChecked
        }
    }

    private fun showPinEntryScreen() {
        if( mLastConfig == null ) return
        val bundle = Bundle()
        // A placeholder PIN is sent as an empty string, so the entry field starts blank.
        bundle.putString(
            "edit_box_pin_text",
            if (mLastConfig!!.participantPin.contains(getString(R.string.tEmptyPreference))) {
                ""
            } else {
                mLastConfig!!.participantPin
            }
        )
        bundle.putInt("pin_entry_mode", 1)
        // The entered PIN comes back through onNewMessage.
        showScreenForResult(EMainScreenList.PIN_ENTRY, bundle)
    }

    override fun createDialog(which: Int, data: Bundle?): Dialog? {
        return when (which) {
            ID_DIALOG_MODERATION -> createModerationDialog()
            ID_DIALOG_OVERRUN -> createOverrunDialog()
            else -> super.createDialog(which, data)
        }
    }

    private fun createModerationDialog(): Dialog {
        val options = arrayOf<CharSequence>(
            getString(R.string.tCollab_ConferenceModerationUnmoderated),
            getString(R.string.tCollabOnlyWhenTheHostJoins)
        )
        // Index 1 when moderated, else 0, matching the order of options; a null config selects 0.
        val currentSelection = if (mLastConfig?.isModerated == true) {
            when (mLastConfig?.isModerated) {
                true -> 1
                false -> 0
                else -> throw NoWhenBranchMatchedException()
            }
        } else {
            0
        }
        return AlertDialog.Builder(activity)
            .setTitle(R.string.tCollab_ConferenceModerationHeader)
            .setSingleChoiceItems(options, currentSelection) { dialog: DialogInterface, which: Int ->
                mLastConfig?.let {
                    // Choosing index 1 turns moderation on and saves the changed config;
                    // dismissing then triggers onDialogDismissed, which redraws.
                    it.isModerated = (which == 1)
                    presenter.saveSettings(it)
                }
                dialog.dismiss()
            }
            .setNegativeButton(android.R.string.cancel, null).create()
    }

    private fun createOverrunDialog(): Dialog {
        val overrunValues = listOf(1, 5, 10, 15, 30)
        val overrunStrings = overrunValues.map { overrun: Int ->
            if (overrun == 1) getString(R.string.tCollab_AllowOverrunMinute, overrun) else getString(R.string.tCollab_AllowOverrunMinutes,
                overrun)
        }
            .toTypedArray<CharSequence?>()
        // With no config the current value is taken as 0.
        val currentOverrunValue = mLastConfig?.overrunMinutes ?: 0
        // Index of the largest option not above the current value, or -1 if none
        val pickedOverrunValue = overrunValues.listIterator(overrunValues.size).let { iterator ->
            while (iterator.hasPrevious()) {
                // Walks back from the end to the largest option not above the current value; for
                // 12 it passes 30 and 15, stops at 10 and returns index 2; for 0 nothing matches,
                // so -1 leaves no item selected.
                if (iterator.previous() <= currentOverrunValue) {
                    return@let iterator.nextIndex()
                }
            }
            -1
        }
        return AlertDialog.Builder(activity)
            .setTitle(R.string.tCollab_ConferenceModerationHeaderEnd)
            .setSingleChoiceItems(overrunStrings, pickedOverrunValue) { dialog: DialogInterface, which: Int ->
                mLastConfig?.run {
                    // which indexes overrunValues, built in the same order as overrunStrings.
                    overrunMinutes = overrunValues[which]
                    presenter.saveSettings(this)
                }
                dialog.dismiss()
            }
            .setNegativeButton(android.R.string.cancel, null).create()
    }

    override fun onDialogDismissed(which: Int, dialog: DialogInterface?) {
        super.onDialogDismissed(which, dialog)
        // Redraws after any dialog closes, including by cancel, so the labels follow the config.
        refreshConfigItems()
    }

    override fun createDialogForResult(whichScreen: IScreenEnum, data: Bundle): ScreenHolderDialog? {
        // The PIN entry screen is shown inside a dialog holder; other screens use the default.
        return if (whichScreen == EMainScreenList.PIN_ENTRY) {
            ScreenHolderDialog.builder(activity)
                .screen(whichScreen)
                .style(-1)
                .bundle(data)
                .build()
        } else {
            super.createDialogForResult(whichScreen, data)
        }
    }

    override fun onNewMessage(data: Bundle, sender: IScreenEnum) {
        super.onNewMessage(data, sender)
        if (sender == EMainScreenList.PIN_ENTRY) {
            val isEntered = data.getBoolean("pin_entered")
            val enteredKey = data.getString("edit_box_pin_result")
            // A cancelled or empty entry leaves the config unchanged.
            if (isEntered && !TextUtils.isEmpty(enteredKey)) {
                if (mLastConfig != null) {
                    mLastConfig!!.participantPin = enteredKey!!
                    mLocalParticipantPin = mLastConfig!!.participantPin
                    // Turns saves on, so a later re-check of the PIN box saves the restored PIN.
                    presenter.setShouldSavePin(true)
                    presenter.saveSettings(mLastConfig!!)
                }
                refreshConfigItems()
            }
        }
    }

    /**
     * @return the PIN to use when the require-PIN toggle is checked: the config's PIN, else the
     * locally kept PIN, else the empty-preference placeholder
     */
    private fun determineParticipantPin(): String {
        // When the box is unchecked or no config is held, the placeholder is returned; e.g. config
        // PIN "" after an uncheck and local PIN "1234" gives "1234".
        if (binding.collabSettingsRequirePinCheckbox.isChecked && mLastConfig != null) {
            if (mLastConfig!!.participantPin.isNotEmpty()) {
                return mLastConfig!!.participantPin
            }
            if (mLocalParticipantPin.isNotEmpty()) {
                return mLocalParticipantPin
            }
        }
        return getString(R.string.tEmptyPreference)
    }

    private fun refreshConfigItems() {
        // Without a config there is nothing to show, so the screen goes up; this also covers a
        // load event with no data.
        if (mLastConfig == null) {
            coordinator.flow().goUp()
            return
        }
        changeProgressVisibility(false)
        // The PIN row shows only when the PIN checkbox is checked.
        binding.collabSettingsPinEntryContainer.visibility =
            if (binding.collabSettingsRequirePinCheckbox.isChecked) View.VISIBLE else View.GONE
        binding.collabSettingsPinEntryText.text = mLastConfig!!.participantPin
        binding.collabSettingsConferenceModerationText.setText(
            if (!mLastConfig!!.isModerated) {
                R.string.tCollab_ConferenceModerationUnmoderated
            } else {
                R.string.tCollabOnlyWhenTheHostJoins
            }
        )
        // The overrun row shows only for moderated conferences.
        binding.collabSettingsOverrunTime.visibility = if (mLastConfig!!.isModerated) View.VISIBLE else View.GONE
        // 0 uses its own text, 1 the singular form and any other value the plural form with the
        // number.
        when (mLastConfig!!.overrunMinutes) {
            0 -> binding.collabSettingsOverrunMinutes.text = getString(R.string.tCollab_AllowOverrunMinutesZero)
            1 -> binding.collabSettingsOverrunMinutes.text = getString(R.string.tCollab_AllowOverrunMinute,
                mLastConfig!!.overrunMinutes)

            else -> binding.collabSettingsOverrunMinutes.text =
                getString(R.string.tCollab_AllowOverrunMinutes, mLastConfig!!.overrunMinutes)
        }
    }

    override fun onPause(appFinishing: Boolean) {
        super.onPause(appFinishing)
        presenter.unsubscribe(this)
        // The account id is only logged here; -1 stands for no config.
        val accId = mLastConfig?.accId ?: -1
        Log.d("onPause - removeVccsAcc with id: $accId")
    }

    override fun onDestroy(appFinishing: Boolean) {
        super.onDestroy(appFinishing)
        // Detaches the PIN listener, so later changes to the checkbox no longer write to the
        // config or save.
        binding.collabSettingsRequirePinCheckbox.setOnCheckedChangeListener(null)
    }

    companion object {
        /**
         * Dialog ids passed to showDialog and matched in createDialog.
         */
        private const val ID_DIALOG_MODERATION = 13631489
        private const val ID_DIALOG_OVERRUN = 13631490
        /**
         * Bundle keys used by onSaveState and onRestoreState.
         */
        private const val KEY_CONFERENCE_CONFIG = "KEY_CONFERENCE_CONFIG"
        private const val KEY_PIN_REQUIRED_IS_CHECKED = "KEY_PIN_REQUIRED_IS_CHECKED"
    }
}
