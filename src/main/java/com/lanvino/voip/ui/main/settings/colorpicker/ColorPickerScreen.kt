/*
 * Shows the list of configurable colors, lets the user change one color in a picker and reset
 * every color to its defaults. The presenter's data fills the adapter. A row click opens the
 * single color picker as a dialog, and its result is passed to presenter.saveColor. The screen
 * reloads the list whenever the presenter sends COLORS_CHANGED, which it receives only between the
 * subscribe in onStart and the unsubscribe in onStop. The list's scroll state is saved in
 * onSaveState and restored in onCreate under the same bundle key.
 */
package com.lanvino.voip.ui.main.settings.colorpicker

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.voip.R
import com.lanvino.voip.databinding.ColorPickerScreenBinding
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.settings.singlecolorpicker.SingleColorPickerScreen

class ColorPickerScreen : AbstractScreen<ColorPickerPresenter, ColorPickerScreenBinding>() {
    companion object {
        private const val KEY_RECYCLER_STATE = "ColorPickerScreen.KEY_RECYCLER_STATE"

        private const val COLOR_PICKER_CONFIRM_DIALOG = 17
    }

    /**
     * Assigned in onCreate, and onPresenterEvent reads it, so it must be set before any event
     * arrives.
     */
    private lateinit var mAdapter: ColorPickerListAdapter

    /**
     * Read from BriaGraph on every access rather than cached here.
     */
    private val branding: Branding
        get() = BriaGraph.branding

    override fun getTitle(): String = activity.getString(R.string.tSelectColors)

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): ColorPickerScreenBinding =
        ColorPickerScreenBinding.inflate(inflater)

    override fun getPresenterClass(): Class<ColorPickerPresenter> = ColorPickerPresenter::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Row clicks go to onItemClick, which opens the single color picker for that row.
        mAdapter = ColorPickerListAdapter({ onItemClick(it) }, branding)
        mAdapter.setData(presenter.data)
        binding.colorPickerScreenList.adapter = mAdapter
        // On a first creation savedInstanceState is null, so listState stays null.
        var listState: Parcelable? = null
        // API 33 and above use the typed getParcelable overload, and older versions fall back to
        // the deprecated untyped one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listState = savedInstanceState?.getParcelable(KEY_RECYCLER_STATE, Parcelable::class.java)
        } else {
            @Suppress("DEPRECATION")
            listState = savedInstanceState?.getParcelable(KEY_RECYCLER_STATE)
        }
        // If the layout manager is null, the safe call skips the restore.
        binding.colorPickerScreenList.layoutManager?.onRestoreInstanceState(listState)
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        // Paired with the unsubscribe in onStop, so presenter events reach this screen only while
        // it is started.
        presenter.subscribe(this)
    }

    override fun onPresenterEvent(e: PresenterEvent) {
        when (e.type) {
            ColorPickerPresenter.Events.COLORS_CHANGED -> {
                // Replaces the adapter's data with the presenter's current colors, then recolors
                // the status bar.
                mAdapter.setData(presenter.data)
                activity.recolorStatusBar(
                    R.string.app_name,
                    R.drawable.icon_alert_dialog
                )
            }

            else -> {}
        }
    }

    override fun onStop(isFinishing: Boolean) {
        super.onStop(isFinishing)
        presenter.unsubscribe(this)
    }

    override fun onSaveState(outState: Bundle) {
        super.onSaveState(outState)
        // Stored under the same key that onCreate reads when it restores the scroll state.
        outState.putParcelable(
            KEY_RECYCLER_STATE,
            binding.colorPickerScreenList.layoutManager?.onSaveInstanceState()
        )
    }

    override fun getMenuId(): Int = R.menu.color_picker_screen_menu

    override fun onMenuItemClick(item: MenuItem): Boolean =
        when (item.itemId) {
            R.id.miResetColors -> {
                showDialog(COLOR_PICKER_CONFIRM_DIALOG, Bundle())
                true
            }

            else -> super.onMenuItemClick(item)
        }

    /**
     * Passes the row's current color and its setting to the picker, which needs both to edit the
     * right entry.
     */
    private fun onItemClick(item: ColorPickerPresenter.Item) {
        val pickerBundle = Bundle()
        pickerBundle.putInt("SingleColorPickerPresenter.Color", item.color)
        pickerBundle.putSerializable("SingleColorPickerPresenter.Setting", item.colorSetting)

        showScreenForResult(EMainScreenList.SINGLE_COLOR_PICKER, pickerBundle)
    }

    override fun createDialogForResult(whichScreen: IScreenEnum, data: Bundle): ScreenHolderDialog {
        // Only the single color picker is hosted with this custom dialog, and every other screen
        // uses the base behaviour.
        if (whichScreen === EMainScreenList.SINGLE_COLOR_PICKER) {
            return ScreenHolderDialog.builder(activity)
                .screen(whichScreen)
                .style(8)
                .bundle(data)
                .build()
        }

        return super.createDialogForResult(whichScreen, data)
    }

    override fun onNewMessageObject(message: Any, sender: IScreenEnum) {
        when (sender) {
            EMainScreenList.SINGLE_COLOR_PICKER -> {
                // Assumes that messages from the single picker are Result objects; any other type
                // here would throw ClassCastException.
                val change = message as SingleColorPickerScreen.Result
                presenter.saveColor(change.setting, change.color)
            }

            else -> super.onNewMessageObject(message, sender)
        }
    }

    override fun createDialog(which: Int, data: Bundle?): Dialog? {
        if (which == COLOR_PICKER_CONFIRM_DIALOG) {
            val title = getString(R.string.tResetColorTitle)
            val message = getString(R.string.tResetColorMessage)
            // OK resets all colors through the presenter, while Cancel and back only dismiss the
            // dialog, because the negative listener is null and the dialog is cancelable.
            return AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(R.string.tCancel, null)
                .setPositiveButton(R.string.tOk) { dialog: DialogInterface?, which: Int ->
                    presenter.resetColorsToDefaultValues()
                }
                .setCancelable(true)
                .create()
        }

        return super.createDialog(which, data)
    }
}
