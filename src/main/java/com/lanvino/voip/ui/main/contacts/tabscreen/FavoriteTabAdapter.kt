/*
 * Binds the favorites of a presenter's ListData to avatar-and-name rows and answers the
 * fast-scroll index from the sections of the same data. The adapter starts with the snapshot
 * passed in. After onStart it replaces that snapshot with each value the flowable emits and
 * redraws the whole list. Clicks and long clicks report the item that the row's holder was last
 * bound to.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import android.view.View
import android.view.ViewGroup
import android.widget.SectionIndexer
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.ui.Avatar
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.onLongClick
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.contacts.FavoriteTabPresenter
import com.lanvino.voip.ui.main.shared.AvatarNameViewHolder
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable

/**
 * The favorites list, with an index of first letters.
 */
class FavoriteTabAdapter(
    private var data: FavoriteTabPresenter.ListData,
    private val dataFlowable: Flowable<FavoriteTabPresenter.ListData>,
    private val onClick: (FavoriteTabPresenter.Item) -> Unit,
    private val onLongClick: (FavoriteTabPresenter.Item, View) -> Unit,
    private val branding: Branding
) : RecyclerView.Adapter<FavoriteTabAdapter.ViewHolder>(), SectionIndexer {

    class ViewHolder(itemView: View) : AvatarNameViewHolder(itemView) {
        /**
         * Set on every bind; the click listeners read it when the click happens.
         */
        lateinit var item: FavoriteTabPresenter.Item
    }

    /**
     * The subscription is made with the screen's start/stop disposables. Until this is called, the
     * list shows only the data given to the constructor.
     */
    fun onStart(startStopDisposables: CompositeDisposable) {
        dataFlowable.subscribeOnStart(startStopDisposables) {
            data = it
            // Old and new data are not compared, so every row is redrawn.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = data.items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflateForRecycler(parent, R.layout.avatar_name_list_item)
        val holder = ViewHolder(view)
        view.onClick { onClick(holder.item) }
        // The view the listener receives is passed along with the item.
        view.onLongClick { onLongClick(holder.item, it) }
        branding.rippleOnTouchBounded(view, ESetting.ColorSelection)
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data.items[position]
        holder.item = item
        // The avatar is reset on each bind, so a recycled row shows no leftover avatar.
        holder.applyAvatar(Avatar.None)
        holder.applyTitle(item.favoriteDataItem().name)
        holder.applyDescription(item.favoriteDataItem().preferredNumber)
    }

    /**
     * The index methods read the current data, so after an update the sections follow the new
     * list.
     */
    override fun getSections(): Array<String> = data.sections.sections

    override fun getPositionForSection(sectionIndex: Int): Int = data.sections.getPositionForSection(sectionIndex)

    override fun getSectionForPosition(position: Int): Int = data.sections.getSectionForPosition(position)
}
