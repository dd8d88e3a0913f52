package com.lanvino.common.uireusable

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.util.Log

/**
 * A linear layout manager that survives the inconsistency RecyclerView reports when an adapter's
 * data changes during a layout pass: the layout is logged and skipped instead of crashing.
 */
class PatchedLinearLayoutManager : LinearLayoutManager {

    constructor(context: Context) : super(context)

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.e("PatchedLinearLayoutManager - inconsistent adapter data during layout", e)
        }
    }

    override fun supportsPredictiveItemAnimations(): Boolean = false

    companion object {
        /** LinearLayoutManager's orientation, for Kotlin callers that name it through this class. */
        const val VERTICAL = LinearLayoutManager.VERTICAL
    }
}
