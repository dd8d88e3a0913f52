package com.lanvino.voip.ui.main.im.filetransfer.dataprovider

/**
 * One entry of the file picker: type 2 is a folder (count is how many entries it holds), type 3 a
 * file (size in bytes). uri is the absolute path.
 */
data class FilePickerData(
    val type: Int,
    val name: String,
    val uri: String,
    val size: Long,
    val count: Int
) {
    val childrenCount: Int
        get() = count
}
