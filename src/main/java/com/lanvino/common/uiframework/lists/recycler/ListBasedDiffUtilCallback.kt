/*
 * Adapts two lists, fixed at construction, to DiffUtil's position-based callback. DiffUtil reads
 * both sizes, then passes index pairs, which are looked up in the stored lists and handed to the
 * subclass's item-level comparisons.
 */
package com.lanvino.common.uiframework.lists.recycler

import androidx.recyclerview.widget.DiffUtil

/**
 * [DiffUtil.Callback] that compares items of [oldData] list and [newData] list.
 *
 * Items will be compared by methods
 * [areContentsTheSame] and [areItemsTheSame].
 */
abstract class ListBasedDiffUtilCallback<T>(
        oldData: List<T>,
        newData: List<T>
) : DiffUtil.Callback() {

    private val oldData: List<T>
    private val newData: List<T>

    init {
        this.oldData = oldData
        this.newData = newData
    }

    override fun getOldListSize(): Int {
        return oldData.size
    }

    override fun getNewListSize(): Int {
        return newData.size
    }

    /**
     * Decides identity, such as a matching key. DiffUtil only asks about contents for pairs where
     * this returned true.
     */
    abstract fun areItemsTheSame(l: T, r: T): Boolean

    abstract fun areContentsTheSame(l: T, r: T): Boolean

    /**
     * DiffUtil passes positions from 0 up to each reported size, so the lookups stay in range
     * while both lists keep their sizes.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return areItemsTheSame(oldData[oldItemPosition], newData[newItemPosition])
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return areContentsTheSame(oldData[oldItemPosition], newData[newItemPosition])
    }

}
