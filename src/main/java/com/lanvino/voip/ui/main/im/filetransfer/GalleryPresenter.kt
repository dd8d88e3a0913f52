package com.lanvino.voip.ui.main.im.filetransfer

import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.voip.ui.main.im.filetransfer.dataprovider.GalleryListDataProvider

/** Behind the gallery: the media folder being browsed and the pictures chosen in it. */
class GalleryPresenter : AbstractPresenter() {
    val dataProvider: GalleryListDataProvider by lazy { GalleryListDataProvider(context, scope) }
}
