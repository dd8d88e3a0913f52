/*
 * Keeps an item list and a selection set, and publishes list snapshots to observers. Remote
 * updates pushed into remotlyChanged and manual updates merge into source, which copies each
 * emitted list into list before passing it on and replays the latest one to new subscribers.
 * Changing the selection emits nothing by itself, so clearSelection re-emits the current list to
 * make observers redraw.
 */
package com.lanvino.common.uireusable.dataprovider

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

abstract class AbstractDiffDataProvider<T> {

    var list = ArrayList<T>()
    val selectedItems = ArrayList<T>()
    var source: Observable<List<T>>
    private val sourceOfManuallyChangedList = PublishSubject.create<ArrayList<T>>().toSerialized()
    var remotlyChanged : Subject<List<T>> = PublishSubject.create<List<T>>().toSerialized()

    init {
        // autoConnect connects on the first subscription, so anything pushed into either subject
        // before that is lost.
        source = remotlyChanged.mergeWith(sourceOfManuallyChangedList)
                .map {
                    list.clear()
                    list.addAll(it)
                    it
                }
                .replay(1)
                .autoConnect()
    }

    /**
     * Implementing class should reload its data here
     */
    abstract fun reload()

    private fun cleanData(){
        sourceOfManuallyChangedList.onNext(ArrayList())
    }

    fun clearSelection(){
        selectedItems.clear()
        // A copy is sent because the map step clears list and then calls addAll; passing list
        // itself would empty it.
        sourceOfManuallyChangedList.onNext(ArrayList(list))
    }

    fun getSelectedCount() = selectedItems.size

    @JvmName("getSelectedItems_2")
    fun getSelectedItems(): List<T> = selectedItems

    fun toggleSelection(t: T)
    {
        if (selectedItems.contains(t))
            selectedItems.remove(t)
        else
            selectedItems.add(t)
    }

    fun isSelected(t: T): Boolean
    {
        return selectedItems.contains(t)
    }
}
