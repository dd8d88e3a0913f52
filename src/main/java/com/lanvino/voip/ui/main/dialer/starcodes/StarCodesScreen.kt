/*
 * Shows the star codes from the presenter as a list in a dialog-style screen. onCreate colours the
 * title bar and shows the empty label when there are no codes. It then installs an adapter whose
 * clicks lead to onCodePicked. onCodePicked puts the chosen code's command and DTMF flag in a
 * bundle under the two companion keys, publishes it and closes the holding dialog if there is one.
 * The presenter is destroyed with the screen.
 */
package com.lanvino.voip.ui.main.dialer.starcodes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.util.StarCodesData
import com.lanvino.voip.R
import com.lanvino.voip.databinding.StarCodesScreenBinding

/**
 * Lists the provisioned star codes; picking one sends the screen that asked for it (quick start
 * menu, in-call options) a result with RESULT_SELECTED_STAR_CODE and RESULT_SELECTED_IS_DTMF, and
 * closes the dialog it is shown in.
 */
class StarCodesScreen : AbstractScreen<StarCodesPresenter, StarCodesScreenBinding>() {

    override fun getPresenterClass(): Class<StarCodesPresenter> = StarCodesPresenter::class.java

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): StarCodesScreenBinding =
        StarCodesScreenBinding.inflate(inflater)

    override fun getTitle(): String = getString(R.string.tQuickStartStarCodes)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.title.dialogScreenTitle.setText(R.string.tQuickStartStarCodes)
        // The title text is contrasted against ColorNavBar, and the next line uses that same
        // colour as the container's background, so the text stays readable on it.
        BriaGraph.branding.colorTextContrasted(binding.title.dialogScreenTitle, ESetting.ColorNavBar)
        BriaGraph.branding.colorBackgroundSolid(binding.title.dialogScreenTitleContainer, ESetting.ColorNavBar)
        // The codes are read once here. The list does not follow changes to the provisioned codes
        // while the screen is open.
        val codes = presenter.getStarCodes()
        // With no codes the empty label shows and the list is still set up, with zero rows.
        binding.starCodesEmpty.visibility = if (codes.isEmpty()) View.VISIBLE else View.GONE
        binding.starCodesList.layoutManager = LinearLayoutManager(activity)
        binding.starCodesList.adapter = Adapter(codes) { onCodePicked(it) }
    }

    private fun onCodePicked(code: StarCodesData) {
        val result = Bundle()
        // Codes come from StarCodesPresenter, which keeps only those with a non-empty command. The
        // receiver, such as QuickStartPresenter.callStarCode, also treats a null or empty code as
        // an error.
        result.putString(RESULT_SELECTED_STAR_CODE, code.command)
        result.putBoolean(RESULT_SELECTED_IS_DTMF, code.isDtmf)
        publishResult(result)
        // The result is published first. The screen closes itself only when it sits in a dialog;
        // otherwise it stays open after a pick.
        if (isInsideDialog) dismissScreenHolderDialog()
    }

    override fun onDestroy(finishing: Boolean) {
        super.onDestroy(finishing)
        destroyPresenter()
    }

    private class Adapter(
        private val codes: List<StarCodesData>,
        private val onPick: (StarCodesData) -> Unit
    ) : RecyclerView.Adapter<Adapter.Holder>() {

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val description: TextView = view.requireViewById(R.id.star_code_description)
            val command: TextView = view.requireViewById(R.id.star_code_command)
        }

        override fun getItemCount(): Int = codes.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val holder = Holder(LayoutInflater.from(parent.context).inflate(R.layout.star_code_item, parent, false))
            // As in the quick start adapter, the position is read at click time, and a click on a
            // row with no current position is ignored.
            holder.itemView.setOnClickListener {
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) onPick(codes[position])
            }
            return holder
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val code = codes[position]
            // A missing description or command shows as an empty field.
            holder.description.text = code.description.orEmpty()
            holder.command.text = code.command.orEmpty()
        }
    }

    companion object {
        const val RESULT_SELECTED_STAR_CODE = "RESULT_SELECTED_STAR_CODE"
        const val RESULT_SELECTED_IS_DTMF = "RESULT_SELECTED_IS_DTMF"
    }
}
