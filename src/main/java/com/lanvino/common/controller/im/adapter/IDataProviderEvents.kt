package com.lanvino.common.controller.im.adapter

/** Told by a list adapter when its provider delivered a new list. */
interface IDataProviderEvents {
    fun onListLoaded(count: Int)
}
