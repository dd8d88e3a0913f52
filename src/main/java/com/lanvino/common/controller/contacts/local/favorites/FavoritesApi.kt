/*
 * Declares the favorites store that FavoriteDataProvider reads from and removes items through. It
 * covers adding, updating and removing favorites singly or in batches, looking them up by contact
 * for the current owner, and loading phone numbers. Its four observables report changes, and the
 * provider refilters its list on each of them.
 */
package com.lanvino.common.controller.contacts.local.favorites

import com.lanvino.common.uiframework.lists.array.ArrayListItem
import io.reactivex.Observable
import io.reactivex.Single

interface FavoritesApi {
    fun destroy()
    fun loadPhoneNumbersBlocking(favorite: FavoriteDataItem): ArrayList<ArrayListItem?>
    fun addFavorite(favorite: FavoriteDataItem): Boolean

    fun addFavorites(favorites: List<FavoriteDataItem>): Boolean

    fun updateFavoriteCallChoice(favorite: FavoriteDataItem, number: String?, rememberChoice: Boolean)

    fun updateFavorite(favorite: FavoriteDataItem): Boolean
    fun removeFavorite(favorite: FavoriteDataItem): Boolean

    fun updateFavorites(favorites: Array<FavoriteDataItem>): Boolean
    fun removeFavorites(favorites: Array<FavoriteDataItem>): Boolean
    /**
     * Removes by id instead of by item.
     */
    fun removeFavorite(id: Int): Boolean;

    fun isContactFavoriteByCurrentOwner(contactID: Int): Boolean
    /**
     * Async counterpart of the owner check; the Single emits the matching item.
     */
    fun calculateIsContactFavoriteByCurrentOwner(contactId: Int): Single<FavoriteDataItem?>

    fun getFavoriteItemByCurrentOwner(contactID: Int): FavoriteDataItem?


    fun clearAllFavorites(): Boolean
    fun getFullFavorites(): List<FavoriteDataItem>


    fun getAllFavoritesByCurrentOwner(): List<FavoriteDataItem>
    /**
     * Each event carries the affected item; the cleared event has no item type.
     */
    fun getUpdatedObservable(): Observable<FavoriteDataItem>
    fun getAddedObservable(): Observable<FavoriteDataItem>

    fun getRemovedObservable(): Observable<FavoriteDataItem>
    fun getClearedObservable(): Observable<Any>
}
