package com.lanvino.voip.ui.main.settings.developer.settings2

import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * The settings viewer: the settings stored for one owner (a user of the settings store, "" for
 * none; the application's settings are shown with each), narrowed by a text filter on the name.
 */
class SettingsViewerPresenter : AbstractPresenter() {

    class Item(val id: Long, val name: String, val type: String, val value: String, val origin: String)

    class AdapterData(val items: List<Item>) : List<Item> by items

    private val settings: Settings
        get() = BriaGraph.settings

    private val owner = MutableStateFlow(settings.owner ?: "")
    private val filter = MutableStateFlow("")

    @Volatile
    private var cachedAdapterData = AdapterData(emptyList())

    val ownerStateFlow: StateFlow<String> = owner
    val filterStateFlow: StateFlow<String> = filter

    val ownersStateFlow: Flow<List<String>> = owner.map { current ->
        (settings.storedOwners + "" + current).distinct().sorted()
    }.flowOn(Dispatchers.IO)

    val itemsStateFlow: Flow<AdapterData> = combine(owner, filter) { owner, filter -> load(owner, filter) }
        .flowOn(Dispatchers.IO)
        .onEach { cachedAdapterData = it }
        // Handed on on the main thread, where the list is laid out: a list written from another
        // thread while the list is being measured could be missed and never shown.
        .flowOn(Dispatchers.Main)

    private fun load(owner: String, filter: String): AdapterData =
        AdapterData(settings.getStoredSettings(owner)
            .filter { it.setting.name.contains(filter, ignoreCase = true) }
            .sortedBy { it.setting.name }
            .map { Item(it.setting.ordinal.toLong(), it.setting.name, it.setting.type.toString(), it.value.toString(), it.origin.toString()) })

    fun getCachedAdapterData(): AdapterData = cachedAdapterData

    fun getItem(id: Long): Item? = cachedAdapterData.items.firstOrNull { it.id == id }

    fun setOwner(owner: String) {
        this.owner.value = owner
    }

    fun setFilter(filter: String) {
        this.filter.value = filter
    }
}
