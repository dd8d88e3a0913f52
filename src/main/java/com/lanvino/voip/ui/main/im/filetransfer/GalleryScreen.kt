/*
 * Shows media folders, then a folder's items, in a three-column grid fed by the presenter's
 * GalleryListDataProvider. onCreate wires the adapter and buttons, starts collecting the
 * provider's source in scope and then calls reload; each emitted list replaces the adapter data
 * and refreshes the empty hint, the title from activeFolder and Up. Folder taps move the provider
 * into that folder by name, other taps toggle selection, and Send publishes the selected items as
 * FileInfo.ContentUri before closing the holder dialog.
 */
package com.lanvino.voip.ui.main.im.filetransfer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.lanvino.common.controller.im.filetransfer.FileInfo
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.R
import com.lanvino.voip.databinding.GalleryScreenBinding
import com.lanvino.voip.ui.main.im.filetransfer.dataprovider.GalleryListAdapter
import com.lanvino.voip.ui.main.im.filetransfer.dataprovider.GalleryListData
import kotlinx.coroutines.launch

/**
 * Picks pictures and videos to send (the in-app gallery before Android 13): the media folders
 * first, then the items of the one opened; Send hands the chosen ones (Result) to the screen that
 * asked.
 */
class GalleryScreen : AbstractScreen<GalleryPresenter, GalleryScreenBinding>() {

    /** The chosen media, as content URIs. */
    class Result(val galleryItems: List<FileInfo>)

    private lateinit var adapter: GalleryListAdapter

    override fun getPresenterClass() = GalleryPresenter::class.java

    override fun getTitle(): String = getString(R.string.tImage)

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = GalleryScreenBinding.inflate(inflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val provider = presenter.dataProvider
        // The trailing lambda toggles selection by position without checking the row type, unlike
        // onItemClicked, which opens folders.
        adapter = GalleryListAdapter(provider, Glide.with(activity).asBitmap(), ::onItemClicked) { position ->
            adapter.toggleSelectionByIndex(position)
            updateSend()
        }
        binding.galleryList.layoutManager = GridLayoutManager(activity, 3)
        binding.galleryList.adapter = adapter
        // Up jumps straight to the root state, not one level, and does nothing when already there.
        binding.galleryUp.setOnClickListener { if (!provider.isInRootState()) provider.moveToRootState() }
        binding.gallerySend.setOnClickListener {
            publishResultObject(Result(provider.selectedItems.map { FileInfo.ContentUri(it.uri) }))
            dismissScreenHolderDialog()
        }
        scope.launch {
            provider.getSource().collect { items ->
                adapter.setData(items)
                binding.galleryEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                binding.galleryTitle.text = provider.activeFolder
                binding.galleryUp.isEnabled = !provider.isInRootState()
            }
        }
        provider.reload()
    }

    private fun onItemClicked(item: GalleryListData, position: Int) {
        if (item.type == GalleryListData.FOLDER) {
            presenter.dataProvider.moveToFolder(item.name)
        } else {
            adapter.toggleSelectionByIndex(position)
            updateSend()
        }
    }

    private fun updateSend() {
        // The count comes from the provider while toggles go through the adapter; one selected
        // item is enough to enable Send.
        binding.gallerySend.isEnabled = presenter.dataProvider.getSelectedCount() > 0
    }
}
