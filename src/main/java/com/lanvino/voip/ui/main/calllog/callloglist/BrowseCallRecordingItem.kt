/*
 * Row state for one call recording: the display title, its file name, and flags for selection, the
 * delete dialog and a kept highlight.
 */
package com.lanvino.voip.ui.main.calllog.callloglist

data class BrowseCallRecordingItem(val title: String = "", val fileName: String = "", var isChecked: Boolean = false,
                                   var isDeleteDialogSelected: Boolean = false, var stayBackgroundColored: Boolean = false)
