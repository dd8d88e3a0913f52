package com.lanvino.voip.ui.main.contacts

import androidx.appcompat.app.AppCompatDialog
import com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItem
import com.lanvino.common.uiframework.lists.array.ArrayListItem

/**
 * A number chosen in a favorite's call options: it is called, remembered when the box is checked,
 * and the dialog closes.
 */
internal fun favoriteCallOptionsOnClick(
    dialog: AppCompatDialog,
    screen: FavoriteTabScreen,
    favorite: FavoriteDataItem
): (ArrayListItem) -> Unit = { item ->
    val remember = dialog.findViewById<android.widget.CheckBox>(com.lanvino.voip.R.id.fav_call_options_remember)?.isChecked == true
    screen.presenter.callFavoriteWithNumber(favorite, item.primaryText, remember)
    dialog.dismiss()
}
