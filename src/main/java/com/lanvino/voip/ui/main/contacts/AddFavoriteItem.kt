/*
 * Builds a favorite entry from the integer contact id, the owner from the presenter's settings and
 * the display name, then adds it through the presenter's favorites API.
 */
package com.lanvino.voip.ui.main.contacts

import com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItem

internal suspend fun addFavoriteItem(intId: Int, presenter: ContactDisplayPresenter, displayName: String) {
    val dataItem = FavoriteDataItem(intId, presenter.settings.owner, displayName, null, 0)
    presenter.favoritesApi.addFavorite(dataItem);
}
