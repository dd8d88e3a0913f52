/*
 * Collects a flow of strings and shows each emitted value to the user as a short toast.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.singleusercallhistory

import android.content.Context
import android.widget.Toast

import kotlinx.coroutines.flow.FlowCollector

internal class SingleUserCallHistoryCollector<T>(private val context: Context) :
    FlowCollector<String> {

    /**
     * Each string is shown as its own toast, using the context passed in at construction.
     */
    override suspend fun emit(value: String) {
        Toast.makeText(context, value, Toast.LENGTH_SHORT).show()
    }

}
