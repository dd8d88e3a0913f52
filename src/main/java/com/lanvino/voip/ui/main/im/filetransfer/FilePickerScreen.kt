/*
 * Shows one folder of device storage at a time, listing the presenter's FilePickerDataProvider
 * through FilePickerListAdapter. Folder taps ask the provider to move into the folder; other taps
 * toggle selection in the adapter and update Send. Each finished load arrives through onListLoaded
 * with the row count, which refreshes the empty hint, the path label and both buttons. Send maps
 * the provider's selected items to FileInfo.FilePath, publishes them as Result and closes the
 * holder dialog.
 */
package com.lanvino.voip.ui.main.im.filetransfer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lanvino.common.controller.im.adapter.FilePickerListAdapter
import com.lanvino.common.controller.im.adapter.IDataProviderEvents
import com.lanvino.common.controller.im.filetransfer.FileInfo
import com.lanvino.common.uiframework.lists.recycler.IOnRecyclerViewItemEventsListener
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.R
import com.lanvino.voip.databinding.FilePickerScreenBinding
import java.io.File

/**
 * Picks files to send from the device storage: a folder opens on a tap, a file is chosen or let go
 * on a tap, and Send hands the chosen files (Result) to the screen that asked.
 */
class FilePickerScreen : AbstractScreen<FilePickerPresenter, FilePickerScreenBinding>(),
    IOnRecyclerViewItemEventsListener, IDataProviderEvents {

    /** The files chosen, as the conversation (or a web page's upload) sends them. */
    class Result(val files: List<FileInfo>)

    /**
     * Set in onCreate; the click handlers and onListLoaded read it, so none of them may run
     * earlier.
     */
    private lateinit var adapter: FilePickerListAdapter

    override fun getPresenterClass() = FilePickerPresenter::class.java

    override fun getTitle(): String = getString(R.string.tSendFile)

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = FilePickerScreenBinding.inflate(inflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen goes in twice, once for each of the two listener interfaces it implements.
        adapter = FilePickerListAdapter(presenter.dataProvider, RequestOptions(), Glide.with(activity), this, this, activity)
        binding.filePickerList.layoutManager = LinearLayoutManager(activity)
        binding.filePickerList.adapter = adapter
        binding.filePickerUp.setOnClickListener {
            // At the root a tap does nothing; onListLoaded also disables the button there.
            if (!presenter.dataProvider.isInRootState()) presenter.dataProvider.moveUp()
        }
        binding.filePickerSend.setOnClickListener {
            val files = presenter.dataProvider.selectedItems.map { FileInfo.FilePath(it.uri) }
            publishResultObject(Result(files))
            dismissScreenHolderDialog()
        }
    }

    override fun onItemClick(view: View, position: Int) {
        val item = adapter.fileList.getOrNull(position) ?: return
        // Type 2 is a folder and is opened; any other row toggles, e.g. deselecting the only
        // chosen file disables Send.
        if (item.type == 2) {
            presenter.dataProvider.moveToFolder(File(item.uri))
        } else {
            adapter.toggleSelectionByIndex(position)
            binding.filePickerSend.isEnabled = adapter.getSelectedCount() > 0
        }
    }

    override fun onItemLongClick(view: View, position: Int) = onItemClick(view, position)

    override fun onListLoaded(count: Int) {
        binding.filePickerEmpty.visibility = if (count == 0) View.VISIBLE else View.GONE
        // Leading slashes are trimmed and one is put back, so "Download", "/Download" and
        // "//Download" all show as "/Download", and an empty path shows "/".
        binding.filePickerPath.text = "/" + presenter.dataProvider.getRelativeFolderPath(activity).trimStart('/')
        binding.filePickerUp.isEnabled = !presenter.dataProvider.isInRootState()
        binding.filePickerSend.isEnabled = adapter.getSelectedCount() > 0
    }
}
