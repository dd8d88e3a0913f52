/*
 * Helpers for RecyclerView adapters that inflate item views, compute DiffUtil results between two
 * lists and sort items by a name key through compareNames. diffDataClassLists builds on diffLists.
 * Items with equal ids count as the same item, and equals decides whether their contents changed.
 */
package com.lanvino.common.uiframework.lists.recycler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.contacts.compareNames

/**
 * Passing parent with attachToRoot false gives the view the parent's layout params and leaves
 * attaching it to RecyclerView.
 */
fun <VH : RecyclerView.ViewHolder> RecyclerView.Adapter<VH>.inflateForRecycler(parent: ViewGroup, @LayoutRes layout: Int): View {
    return LayoutInflater.from(parent.context).inflate(layout, parent, false)
}

fun <T, TId> diffDataClassLists(
        oldList: List<T>,
        newList: List<T>,
        getId: (item: T) -> TId,
): DiffUtil.DiffResult =
        diffLists(oldList,
                newList,
                areItemsSame = { oldItem, newItem -> getId(oldItem) == getId(newItem) },
                areItemsEqual = { oldItem, newItem -> oldItem == newItem }
        )

/** The same diff, from this list (the old one) to newList. */
@JvmName("diffDataClassListsFrom")
fun <T, TId> List<T>.diffDataClassLists(newList: List<T>, getId: (item: T) -> TId): DiffUtil.DiffResult =
        diffDataClassLists(this, newList, getId)

fun <T> diffLists(
        oldList: List<T>,
        newList: List<T>,
        areItemsSame: (oldItem: T, newItem: T) -> Boolean,
        areItemsEqual: (oldItem: T, newItem: T) -> Boolean,
): DiffUtil.DiffResult {
    // DiffUtil asks areContentsTheSame only for pairs that areItemsTheSame matched, and
    // calculateDiff with one argument also detects moved items.
    return DiffUtil.calculateDiff(object : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size
        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            return areItemsSame(oldItem, newItem)
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            return areItemsEqual(oldItem, newItem)
        }
    }
    )
}

/**
 * The sort is stable, so items whose keys compare equal keep their input order.
 */
fun <T> Iterable<T>.sortContactsForRecyclerWithIndexer(getSortKey: (T) -> String) : List<T> =
        sortedWith(Comparator { a, b -> compareNames(getSortKey(a), getSortKey(b)) })
