/*
 * Lists the entries of a current folder, starting at the external storage root, and hands them to
 * the base class as picker items. Each navigation method clears the selection, changes the active
 * folder and then reloads, so a selection never carries across folders.
 */
package com.lanvino.voip.ui.main.im.filetransfer.dataprovider

import android.content.Context
import com.lanvino.common.storage.ExternalStorage
import com.lanvino.common.util.Log
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FilePickerDataProvider(
    val context: Context,
    val scope: CoroutineScope,
) : AbstractFilePickerProvider<FilePickerData>(scope) {
    private var activeFolder: File? = ExternalStorage.getRootStoragePath(context)

    override fun reload() = loadAllFiles()

    private fun loadAllFiles() {
        Log.d("loadAllFiles")
        scope.launch {
            val list = arrayListOf<FilePickerData>()
            // A null folder or one that cannot be listed gives an empty list, and that empty list
            // is still emitted.
            activeFolder?.listFiles()?.filterNotNull().orEmpty().forEach { filePath ->
                val path = filePath.absolutePath
                val name = filePath.name

                // Hidden entries are skipped
                if (name.startsWith(".")) return@forEach

                // For a plain file listFiles returns null, so the count is 0; for a folder every
                // child is counted, hidden ones included.
                val fileCount = filePath.listFiles()?.filterNotNull()?.size ?: 0
                val fileSize = if (filePath.isDirectory) 0L else filePath.length()
                // 2 = folder, 3 = file
                val type = if (filePath.isDirectory) 2 else 3

                list.add(
                    FilePickerData(
                        type = type,
                        name = name,
                        uri = path,
                        size = fileSize,
                        count = fileCount
                    )
                )
            }
            setItems(list)
        }
    }

    fun isInRootState() = activeFolder?.equals(ExternalStorage.getRootStoragePath(context)) == true

    fun moveToRootState() {
        clearSelection()
        activeFolder = ExternalStorage.getRootStoragePath(context)
        reload()
    }
    fun moveToFolder(folder: File?) {
        clearSelection()
        activeFolder = folder
        reload()
    }
    fun moveUp() {
        Log.d("moveUp old state: $activeFolder")
        // At the filesystem root parentFile is null, which leaves activeFolder null and the shown
        // list empty.
        moveToFolder(activeFolder?.parentFile)
        Log.d("moveUp new state: $activeFolder")
    }

    fun getRelativeFolderPath(context: Context): String {
        // Cuts the root path's length off the front, so with root /a/root and folder /a/root/Docs
        // the result is /Docs; at the root itself it is empty.
        val length = ExternalStorage.getRootStoragePath(context)?.path?.length ?: return ""
        return activeFolder?.absolutePath?.substring(length) ?: ""
    }
}
