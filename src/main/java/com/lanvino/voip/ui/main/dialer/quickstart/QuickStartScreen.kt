/*
 * Shows a list of quick-start actions inside a holding dialog and turns each tap into a presenter
 * call, a star-code sub-screen or a confirmation dialog. The presenter answers through
 * onPresenterEvent, which refreshes the list, shows toasts, opens the calendar insert screen,
 * copies a link or closes the holder. Events arrive only while the screen is subscribed, between
 * onResume and onPause. The phone number handed to the presenter comes from the bundle under
 * KEY_PHONE_NUMBER, both at creation and on every new configuration.
 */
package com.lanvino.voip.ui.main.dialer.quickstart

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract
import android.util.Log
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.R
import com.lanvino.voip.databinding.QuickStartBinding
import com.lanvino.voip.ui.main.dialer.quickstart.QuickStartDataProvider.EQuickStartItem
import com.lanvino.voip.ui.main.misc.EMainScreenList

class QuickStartScreen : AbstractScreen<QuickStartPresenter, QuickStartBinding>() {
    /**
     * Set in onCreate and used again when ITEM_LIST_CHANGED arrives. That order is safe because
     * the subscription starts in onResume, which comes after onCreate.
     */
    private lateinit var adapter: QuickStartAdapter
    /**
     * Read from the graph on every access rather than cached.
     */
    private val branding: Branding
        get() = BriaGraph.branding

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): QuickStartBinding {
        return QuickStartBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding!!.title.dialogScreenTitle.setText(R.string.tQuickStartMenu)

        binding!!.quickStartList.setLayoutManager(LinearLayoutManager(getActivity()))
        adapter = QuickStartAdapter({ onItemClick(it) }, branding)
        // The first list comes straight from the presenter. Later changes arrive as
        // ITEM_LIST_CHANGED events.
        adapter.setItems(presenter!!.getItems())
        binding!!.quickStartList.setAdapter(adapter)
        // This runs after the adapter is attached, so the phone number is applied once the list
        // already exists.
        setConfigurationUsingBundle(savedInstanceState)
    }

    override fun recolorViews(branding: Branding) {
        super.recolorViews(branding)
        branding.colorTextContrasted(binding!!.title.dialogScreenTitle, ESetting.ColorNavBar)
        branding.colorBackgroundSolid(binding!!.title.dialogScreenTitleContainer, ESetting.ColorNavBar)
    }

    override fun onNewConfig(bundle: Bundle?) {
        super.onNewConfig(bundle)
        setConfigurationUsingBundle(bundle)
    }

    /**
     * A null bundle and a bundle without the key both pass an empty string. Any earlier number is
     * therefore overwritten, not kept.
     */
    private fun setConfigurationUsingBundle(bundle: Bundle?) {
        if (bundle == null) {
            presenter!!.setPhoneNumber("")
        } else {
            presenter!!.setPhoneNumber(bundle.getString(KEY_PHONE_NUMBER, ""))
        }
    }

    override fun onResume() {
        super.onResume()
        presenter!!.subscribe(this)
    }

    override fun onPause(finishing: Boolean) {
        super.onPause(finishing)
        presenter!!.unsubscribe(this)
    }

    override fun onDestroy(finishing: Boolean) {
        super.onDestroy(finishing)
        destroyPresenter()
    }

    override fun getPresenterClass(): Class<out QuickStartPresenter?>? {
        return QuickStartPresenter::class.java
    }

    override fun getSubtitle(): String? {
        return null
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        // The cast throws if an event type is not a QuickStartPresenter.Events value.
        when (event.type as QuickStartPresenter.Events) {
            QuickStartPresenter.Events.ITEM_LIST_CHANGED -> adapter.setItems(presenter!!.getItems())
            QuickStartPresenter.Events.SHOW_INFO -> toastLong(event.data as String)
            QuickStartPresenter.Events.EXECUTION_FINISHED -> publishResultObject(event.data as Result)
            QuickStartPresenter.Events.CALENDAR_INFO_READY -> {
                // The holder was kept open while the conference info was being fetched. It is
                // closed here before the calendar app is launched.
                dismissScreenHolderDialog()
                addEventToCalendar(getString(R.string.comm_log_vccs_call), event.data as String?)
            }
            QuickStartPresenter.Events.COPY_VCCS_URL_READY -> {
                dismissScreenHolderDialog()
                AndroidUtils.copyTextToClipboard(activity, event.data as String?, getString(R.string.tCollab_JoinCollabLink))
                toastLong(R.string.tCollab_JoinLinkCopiedToClipboard)
            }
            QuickStartPresenter.Events.SHOW_MAX_CALLS_REACHED_DIALOG -> showDialog(DIALOG_MAX_NUM_OF_CALLS_REACHED)
            QuickStartPresenter.Events.DISMISS_ACTIONS_DIALOG -> dismissScreenHolderDialog()
            else -> {}
        }
    }

    fun onItemClick(item: QuickStartDataProvider.Item?) {
        val coreItem = item!!.coreItem
        // The holder dialog closes after a tap unless a branch clears this flag. Branches that
        // open a sub-screen, wait for an asynchronous result or ask for confirmation clear it and
        // leave closing to a later event or dialog button.
        var dismiss = true
        if (coreItem is QuickStartDataProvider.Item.CoreItem.EnumItem) {
            when (coreItem.value) {
                EQuickStartItem.StarCodes -> {
                    dismiss = false
                    showScreenForResult(EMainScreenList.STAR_CODES)
                }
                EQuickStartItem.ScheduleCollabConference -> {
                    dismiss = false
                    presenter!!.executeScheduleCollabConference()
                    toastLong(R.string.tCollab_PleaseWaitToGetConferenceInfo)
                }
                EQuickStartItem.StartCollabConference -> {
                    // When a conference already exists, the user is asked first. Both buttons of
                    // that dialog close the holder, so it is not closed here.
                    if (presenter!!.hasConference()) {
                        dismiss = false
                        showDialog(DIALOG_VCCS_HOST_CONFIRM)
                    } else {
                        presenter!!.executeStartCollabConference()
                    }
                }
                EQuickStartItem.CopyConferenceLinkToClipboard -> {
                    dismiss = false
                    presenter!!.executeCopyConferenceLinkToClipboard()
                    toastLong(R.string.tCollab_PleaseWaitToGetConferenceInfo)
                }
                EQuickStartItem.CallDefaultDevice -> {
                    // not implemented yet
                    Log.i("DefaultDevice", "TODO work in progress")
                }
                else -> presenter!!.executeQuickStartItem(coreItem.value)
            }
        } else if (coreItem is QuickStartDataProvider.Item.CoreItem.CustomItem) {
            // Custom items have no special cases: each one goes to the presenter, and the holder
            // is then closed.
            presenter!!.executeCustomQuickStartItem(coreItem.value)
        }
        if (dismiss) {
            dismissScreenHolderDialog()
        }
    }

    override fun createDialog(dialogId: Int, bundle: Bundle?): Dialog? {
        return when (dialogId) {
            // The positive button starts the conference as host and then closes the holder. The
            // negative button and a cancel only close it, though cancelling does not go through
            // either button.
            DIALOG_VCCS_HOST_CONFIRM -> {
                AlertDialog.Builder(activity)
                    .setTitle(R.string.tCollab_AnotherConferenceTitle)
                    .setMessage(R.string.tCollab_AnotherConferenceText)
                    .setPositiveButton(R.string.tCollab_AnotherConferencePositive) { dialogInterface: DialogInterface?, i: Int ->
                        presenter!!.startCollabAsHost()
                        dismissScreenHolderDialog()
                    }
                    .setNegativeButton(R.string.tCollab_AnotherConferenceNegative) { dialogInterface: DialogInterface?, i: Int -> dismissScreenHolderDialog() }
                    .setCancelable(true)
                    .create()
            }
            // Only an OK button is offered, and pressing it also closes the holder.
            DIALOG_MAX_NUM_OF_CALLS_REACHED -> {
                AlertDialog.Builder(activity)
                    .setMessage(R.string.msgTooManyCalls)
                    .setPositiveButton(android.R.string.ok) { dialogInterface: DialogInterface?, i: Int -> dismissScreenHolderDialog() }
                    .create()
            }
            else -> super.createDialog(dialogId, bundle)
        }
    }

    override fun createDialogForResult(screen: IScreenEnum, data: Bundle): ScreenHolderDialog? {
        // Only the star-code screen gets a custom holder, built untitled around the caller's
        // bundle. Other screens fall back to the base behaviour.
        if (screen === EMainScreenList.STAR_CODES) {
            return ScreenHolderDialog.builder(activity)
                .screen(EMainScreenList.STAR_CODES)
                .style(0)
                .showTitle(false)
                .bundle(data)
                .build()
        }
        return super.createDialogForResult(screen, data)
    }

    override fun onNewMessage(message: Bundle, sender: IScreenEnum) {
        super.onNewMessage(message, sender)
        when (sender) {
            EMainScreenList.STAR_CODES -> {
                // A missing code key yields null and a missing DTMF key yields false. Both are
                // forwarded unchanged.
                presenter!!.callStarCode(message.getString("RESULT_SELECTED_STAR_CODE"),
                    message.getBoolean("RESULT_SELECTED_IS_DTMF"))
            }
            else -> {}
        }
    }

    private fun addEventToCalendar(title: String?, description: String?) {
        // Start and end both take the current time, so the event is pre-filled with a length of
        // about zero.
        val startTime = System.currentTimeMillis()
        val endTime = System.currentTimeMillis()
        val i = Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.DESCRIPTION, description)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime)
        // If no app handles the insert intent, the user gets a toast instead of a crash.
        try {
            activity!!.startActivity(i)
        } catch (e: ActivityNotFoundException) {
            toastLong(getString(R.string.tCollab_MissingCalendarAppOnDevice))
        }
    }

    /**
     * Published unchanged as the screen's result when EXECUTION_FINISHED arrives.
     */
    class Result(val ok: Boolean, val errorTitle: String, val errorMessage: String)
    companion object {
        /**
         * Private ids passed to showDialog and matched again in createDialog. Any other id goes to
         * the base class.
         */
        private const val DIALOG_VCCS_HOST_CONFIRM = 13631489
        private const val DIALOG_MAX_NUM_OF_CALLS_REACHED = 13631490
        /**
         * The bundle key read by setConfigurationUsingBundle. It is public so callers can put the
         * number under it.
         */
        const val KEY_PHONE_NUMBER = "KEY_PHONE_NUMBER"
    }
}
