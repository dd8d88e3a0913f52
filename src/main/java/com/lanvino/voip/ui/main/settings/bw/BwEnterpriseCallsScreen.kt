/*
 * Shows the BroadWorks enterprise-calls switch and the XSI server entry, reading and writing both
 * through BwEnterpriseCallsPresenter. Tapping the server row opens a dialog with an edit field,
 * and confirming it stores the text and redraws the screen with updateUI. Tapping the switch row
 * flips the switch and stores its new value at once.
 */
package com.lanvino.voip.ui.main.settings.bw

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.R
import com.lanvino.voip.databinding.BwEnterpriseLayoutBinding

class BwEnterpriseCallsScreen : AbstractScreen<BwEnterpriseCallsPresenter, BwEnterpriseLayoutBinding>() {

    override fun getPresenterClass(): Class<out BwEnterpriseCallsPresenter> = BwEnterpriseCallsPresenter::class.java
    override fun getTitle() = getString(R.string.t_enterprise_calls)
    override fun onPresenterEvent(event: PresenterEvent) = throw NotImplementedError("An operation is not implemented: Not yet implemented")
    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = BwEnterpriseLayoutBinding.inflate(inflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateUI()
        binding.xspContainter.onClick {
            showDialog(XSP_DIALOG)
        }

        binding.enterpriseContainter.onClick {
            binding.enterpriseCallsId.isChecked = !binding.enterpriseCallsId.isChecked
            presenter.storeEnterpriseCallsValue(binding.enterpriseCallsId.isChecked)
        }
    }

    override fun createDialog(which: Int, data: Bundle?): Dialog? {
        // Only the XSP_DIALOG id builds a dialog here, and any other id goes to the superclass.
        // The field starts with the current server, Cancel closes without storing, and
        // setCancelable(false) stops back presses and outside taps from closing it.
        if (which == XSP_DIALOG){
            val etHost = EditText(activity)
            etHost.setText(presenter.getXsiServer())
            showKeyboard(etHost)
            return AlertDialog.Builder(activity)
                .setView(etHost)
                .setNegativeButton(R.string.tCancel, null)
                .setPositiveButton(R.string.tOk) { _, _ ->
                    run {
                        presenter.setXsiServer(etHost.text.toString())
                        dismissDialog(XSP_DIALOG)
                        updateUI()
                    }
                }.setCancelable(false).create()
        }
        return super.createDialog(which, data)
    }

    private fun showKeyboard(editText: EditText) {
        editText.requestFocus()
        // The keyboard request is posted with a 250 ms delay, so it runs after createDialog has
        // returned rather than while the dialog is still being built.
        post({
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, 0)
        }, 250)
    }

    private fun updateUI() {
        // Called at creation and after each OK in the server dialog, so the switch and the server
        // line match the presenter's stored values.
        binding.enterpriseCallsId.isChecked = presenter.getEnterpriseCallsValue()
        binding.xspDesc.text = presenter.getXsiServer()
    }

    companion object{
        private const val XSP_DIALOG = 0xA00031
    }
}
