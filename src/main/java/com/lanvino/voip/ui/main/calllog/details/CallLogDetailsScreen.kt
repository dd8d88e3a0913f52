/*
 * Shows one call log group's calls and recordings and turns each row button into a presenter call,
 * an intent, a toast or a dialog. The group id and type come from the config bundle (in onCreate
 * and onNewConfig), and the filter type comes from the config or from messages. startPresenter
 * hands all three to the presenter and does nothing until a group type is known. Each emission of
 * the presenter's uiListUpdate flow reloads the whole adapter. Deleting a recording goes through a
 * confirm dialog whose bundle carries the record's db id and file name.
 */
package com.lanvino.voip.ui.main.calllog.details

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvino.common.controller.calllog.recordings.RecordingFileManager
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.lanvino.common.util.Result
import com.lanvino.voip.R
import com.lanvino.voip.databinding.CallLogDetailsScreenBinding
import com.lanvino.voip.ui.main.calllog.CallLogFilter
import com.lanvino.voip.ui.main.calllog.callloglist.CallLogListAdapter
import com.lanvino.voip.ui.main.calllog.callloglist.holders.group.ConfGroupViewHolder
import com.lanvino.voip.ui.main.calllog.callloglist.holders.group.SipGroupViewHolder
import com.lanvino.voip.ui.main.calllog.callloglist.holders.subgroup.ContentRecordViewHolder
import com.lanvino.voip.ui.main.calllog.callloglist.models.group.GroupItem
import com.lanvino.voip.ui.main.calllog.details.CallLogDetailsPresenter.Companion.KEY_CALL_LOG_DETAILS_GROUP_ID
import com.lanvino.voip.ui.main.calllog.details.CallLogDetailsPresenter.Companion.KEY_CALL_LOG_DETAILS_GROUP_TYPE
import com.lanvino.voip.ui.main.misc.EMainScreenList.PHONE_ACTION_SELECT
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Call log details pane (tablet): the group picked in the call log list, with each of its calls
 * and recordings. The list sends the group id and type on a click, and the filter type when its
 * tab changes.
 */
class CallLogDetailsScreen : AbstractScreen<CallLogDetailsPresenter, CallLogDetailsScreenBinding>(),
    SipGroupViewHolder.ClickHandler, ConfGroupViewHolder.ClickHandler, ContentRecordViewHolder.ClickHandler {

    /**
     * Dialog ids shared by showDialog and createDialog, and the bundle keys the delete
     * confirmation reads back.
     */
    companion object {
        private const val PHONE_NUMBER_ACTION_PICKER_ID = 3401
        private const val DELETE_CALL_RECORD_CONFIRM_DIALOG_ID = 3402
        private const val KEY_ITEM_DB_ID = "KEY_ITEM_DB_ID"
        private const val KEY_ITEM_RECORD_FILE_NAME = "KEY_ITEM_RECORD_FILE_NAME"
    }

    /**
     * Set in onCreate; its rows report clicks back to this screen, which acts as all three click
     * handlers.
     */
    private lateinit var adapter: CallLogListAdapter

    /**
     * readConfig sets this only together with groupType, so whenever startPresenter finds a type,
     * an id has been read with it.
     */
    private var groupId: Long = -1
    private var groupType: GroupItem.GroupType? = null
    /**
     * Stays ALL until a config or message carries FILTER_CALL_TYPE.
     */
    private var filterType = CallLogFilter.FilterType.ALL

    override fun getPresenterClass() = CallLogDetailsPresenter::class.java

    override fun getTitle(): String = getString(R.string.tCallLog)

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): CallLogDetailsScreenBinding {
        return CallLogDetailsScreenBinding.inflate(inflater)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Recording rows get almost_white in the dark theme and pure white otherwise.
        val overrideCallRecordingColor = if (isDarkTheme) ContextCompat.getColor(
            activity,
            R.color.almost_white
        ) else Color.WHITE
        adapter = CallLogListAdapter(BriaGraph.settings, BriaGraph.accounts, overrideCallRecordingColor, this, this, this)
        binding.callLogDetailsScreenRecyclerView.layoutManager = LinearLayoutManager(activity)
        binding.callLogDetailsScreenRecyclerView.adapter = adapter
        // Every emission replaces all items with the presenter's current list, and
        // notifyDataSetChanged rebinds every row, not just the ones that changed.
        presenter.uiListUpdate.onEach {
            adapter.setItems(presenter.getList())
            adapter.notifyDataSetChanged()
        }.launchIn(scope)
        readConfig(bundle)
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        // Subscribes before startPresenter, so the screen is already listening when the presenter
        // starts.
        presenter.subscribe(this)
        startPresenter()
    }

    override fun onStop(finishing: Boolean) {
        presenter.unsubscribe(this)
        super.onStop(finishing)
    }

    override fun onNewConfig(config: Bundle?) {
        super.onNewConfig(config)
        // A new config may change the group or the filter, so the state is read again and the
        // presenter restarted.
        readConfig(config)
        startPresenter()
    }

    /** The list's tab changed: the group is shown again under the new filter type. */
    override fun onNewMessage(message: Bundle, sender: com.lanvino.common.uiframework.screens.IScreenEnum?) {
        super.onNewMessage(message, sender)
        // Messages without a FilterType under FILTER_CALL_TYPE are ignored and do not restart
        // anything.
        readFilterType(message)?.let {
            filterType = it
            startPresenter()
        }
    }

    private fun readConfig(bundle: Bundle?) {
        // A null bundle leaves the current group and filter untouched.
        bundle ?: return
        if (bundle.containsKey(KEY_CALL_LOG_DETAILS_GROUP_ID)) {
            groupId = bundle.getLong(KEY_CALL_LOG_DETAILS_GROUP_ID)
            // A missing type string sets groupType to null, which stops startPresenter; a name
            // outside GroupType makes valueOf throw IllegalArgumentException.
            groupType = bundle.getString(KEY_CALL_LOG_DETAILS_GROUP_TYPE)?.let { GroupItem.GroupType.valueOf(it) }
        }
        readFilterType(bundle)?.let { filterType = it }
    }

    private fun readFilterType(bundle: Bundle): CallLogFilter.FilterType? {
        // From API 33 the typed getSerializable is used; older releases use the untyped call with
        // a safe cast, so a value of another type gives null.
        return if (Build.VERSION.SDK_INT >= 33) {
            bundle.getSerializable("FILTER_CALL_TYPE", CallLogFilter.FilterType::class.java)
        } else {
            bundle.getSerializable("FILTER_CALL_TYPE") as? CallLogFilter.FilterType
        }
    }

    private fun startPresenter() {
        val type = groupType ?: return
        presenter.onScreenStart(groupId, type, filterType)
    }

    override fun onCallButtonClicked(position: Int) {
        // Failure shows its message; Success with a null bundle shows nothing; a non-null bundle
        // opens the number action picker with it.
        when (val result = presenter.onSipGroupCallButtonClicked()) {
            is Result.Failure -> toastLong(result.value)
            is Result.Success -> result.value?.let { showDialog(PHONE_NUMBER_ACTION_PICKER_ID, it) }
        }
    }

    override fun onConfCallButtonClicked(position: Int) {
        presenter.onConfCallButtonClicked()
    }

    override fun onItemPlayRecordButtonClicked(position: Int) {
        // A null intent means there is nothing to play. The handler check matters because
        // startActivity throws ActivityNotFoundException when no app can take the intent.
        when (val result = presenter.onItemPlayCallRecordButtonClicked(position)) {
            is Result.Failure -> toastLong(result.value)
            is Result.Success -> {
                val intent = result.value ?: return
                if (!AndroidUtils.canHandleIntent(intent, activity)) {
                    Log.w("onItemPlayRecordButtonClicked- Can't handle intent $intent")
                    return
                }
                activity.startActivity(intent)
            }
        }
    }

    override fun onItemShareRecordButtonClicked(position: Int) {
        presenter.onItemShareCallRecordButtonClicked(position)?.let {
            if (!AndroidUtils.canHandleIntent(it, activity)) {
                Log.w("onItemShareRecordButtonClicked- Can't handle intent $it")
                return
            }
            activity.startActivity(it)
        }
    }

    override fun onItemDeleteRecordButtonClicked(position: Int) {
        // The presenter returns (db id, file name); they are packed in a bundle because
        // createDialog only receives that bundle.
        presenter.onItemDeleteCallRecordClicked(position)?.let {
            val data = Bundle(2)
            data.putLong(KEY_ITEM_DB_ID, it.first)
            data.putString(KEY_ITEM_RECORD_FILE_NAME, it.second)
            showDialog(DELETE_CALL_RECORD_CONFIRM_DIALOG_ID, data)
        }
    }

    override fun onItemDeleteCallRecordReferenceClicked(position: Int) {
        // No confirmation here. The recorded file is deleted whether or not deleting the reference
        // succeeded; a failure only adds a toast.
        scope.launch {
            presenter.onItemDeleteCallRecordClicked(position)?.let {
                if (!presenter.onDeleteCallRecordingReference(it.first)) {
                    toastLong(R.string.tFailedToDeleteRecording)
                }
                RecordingFileManager.deleteRecordedFile(it.second)
            }
        }
    }

    override fun createDialog(which: Int, data: Bundle?): Dialog? {
        return when (which) {
            // Opens the PHONE_ACTION_SELECT screen in a bottom sheet, passing the bundle from
            // onCallButtonClicked.
            PHONE_NUMBER_ACTION_PICKER_ID -> ScreenHolderDialog.builder(activity)
                .screen(PHONE_ACTION_SELECT).bottomSheet().bundle(data).build()
            DELETE_CALL_RECORD_CONFIRM_DIALOG_ID -> AlertDialog.Builder(activity)
                .setMessage(R.string.tAreYouSureToDeleteCallRecording)
                .setPositiveButton(R.string.tYes) { _, _ ->
                    scope.launch {
                        // If the bundle or the file name is missing, the delete is dropped without
                        // a message.
                        val recordData = data ?: return@launch
                        val fileName = recordData.getString(KEY_ITEM_RECORD_FILE_NAME) ?: return@launch
                        if (!presenter.onDeleteCallRecordConfirmed(recordData.getLong(KEY_ITEM_DB_ID), fileName)) {
                            toastLong(R.string.tFailedToDeleteRecording)
                        }
                    }
                }
                .setNegativeButton(R.string.tNo, null)
                .setCancelable(true)
                .create()
            else -> super.createDialog(which, data)
        }
    }
}
