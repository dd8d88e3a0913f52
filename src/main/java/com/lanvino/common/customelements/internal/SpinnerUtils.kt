package com.lanvino.common.customelements.internal

import android.R
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner

/**
 * Filling spinners with texts and listening to their selection.
 */
object SpinnerUtils {

    /** A selection listener that overrides only what it needs. */
    abstract class OnItemSelectedAdapter : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) = Unit
        override fun onNothingSelected(parent: AdapterView<*>) = Unit
    }

    @JvmStatic
    fun populateSpinner(spinner: Spinner, entries: Array<String>) {
        val adapter = ArrayAdapter(spinner.context, R.layout.simple_spinner_item, entries)
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
    }

    @JvmStatic
    fun setSpinnerListener(spinner: Spinner, listener: AdapterView.OnItemSelectedListener?) {
        spinner.onItemSelectedListener = listener
    }
}
