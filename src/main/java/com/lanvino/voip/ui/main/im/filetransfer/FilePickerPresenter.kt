package com.lanvino.voip.ui.main.im.filetransfer

import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.voip.ui.main.im.filetransfer.dataprovider.FilePickerDataProvider

/** Behind the file picker: the folder being browsed and the files chosen in it. */
class FilePickerPresenter : AbstractPresenter() {
    val dataProvider: FilePickerDataProvider by lazy { FilePickerDataProvider(context, scope) }
}
