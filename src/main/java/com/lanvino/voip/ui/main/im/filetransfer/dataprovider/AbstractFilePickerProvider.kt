/*
 * Holds picker items and a selection set, and publishes list snapshots through a shared flow that
 * replays the latest one to new collectors. Subclasses fill it by calling setItems from reload.
 * Collecting getSource also refreshes the internal list, which clearSelection then re-emits so
 * views redraw without the selection.
 */
package com.lanvino.voip.ui.main.im.filetransfer.dataprovider

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

abstract class AbstractFilePickerProvider<T>(
    private val scope: CoroutineScope
) {
    internal var list: ArrayList<T> = arrayListOf()
    val selectedItems: ArrayList<T> = arrayListOf()
    private val dataStream: Subject<List<T>> = PublishSubject.create<List<T>>().toSerialized()
    /**
     * With a replay of one, a collector that subscribes after an emission still gets the last
     * list; the internal list only follows emissions while something collects getSource.
     */
    private val data: MutableSharedFlow<List<T>> = MutableSharedFlow(1)

    abstract fun reload();

    // Keeps the local list in sync with every emitted update
    fun getSource(): Flow<List<T>> = data.asSharedFlow().map {
        list.clear()
        list.addAll(it)
        it
    }

    fun setItems(list: List<T>) {
        scope.launch { data.emit(list) }
    }

    fun clearSelection() {
        selectedItems.clear()
        scope.launch { data.emit(list.toList()) }
    }

    fun isSelected(item: T): Boolean = selectedItems.contains(item)

    fun toggleSelection(item: T) {
        if (selectedItems.contains(item)) selectedItems.remove(item)
        else selectedItems.add(item)
    }

    fun getSelectedCount(): Int = selectedItems.size



}
