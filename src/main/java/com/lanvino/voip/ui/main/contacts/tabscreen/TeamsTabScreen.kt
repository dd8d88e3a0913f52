/*
 * Shows the presenter's team items in a recycler and toggles the no-results text as the
 * presenter's streams dictate. onCreate attaches the layout manager and adapter. onStart
 * subscribes to the data and text-visibility streams on the main thread and keeps both
 * subscriptions in the start/stop disposables. Search text arrives as messages from the contact
 * root screen and is passed to presenter.search. A row click stores the buddy key in the
 * presenter's selection data and navigates to the contact display for that buddy.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.buddy.BuddyAvailability
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.databinding.TeamsTabScreenLayoutBinding
import com.lanvino.voip.ui.main.contacts.ContactDisplayScreen
import com.lanvino.voip.ui.main.misc.EMainScreenList
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The Teams tab: the buddies of the user's team, narrowed by the contact root's search and the
 * online filter; a row opens the buddy's details.
 */
class TeamsTabScreen : AbstractScreen<TeamsTabPresenter, TeamsTabScreenLayoutBinding>(), ICareAboutOnlineFilter {

    /**
     * Created with the screen and kept across start/stop cycles; each emission replaces its list
     * through setItems.
     */
    private val adapter = Adapter()

    override fun getPresenterClass(): Class<TeamsTabPresenter> = TeamsTabPresenter::class.java

    override fun getSubtitle() = ""

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = TeamsTabScreenLayoutBinding.inflate(inflater)

    /**
     * Reads and writes go straight to the presenter; the screen keeps no copy of the online
     * filter.
     */
    override var buddyAvailability: BuddyAvailability
        get() = presenter.getBuddyAvailability()
        set(value) = presenter.buddyAvailabilityChanged(value)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.teamsTabRecycler.layoutManager = PatchedLinearLayoutManager(activity)
        binding.teamsTabRecycler.adapter = adapter
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        // Errors are only logged. An error ends the Rx stream, so the list stops updating until
        // the next onStart subscribes again.
        mStartStopDisposables.add(presenter.getData().observeOn(AndroidSchedulers.mainThread())
            .subscribe({ adapter.setItems(it.items) }, { Log.e("data - $it") }))
        mStartStopDisposables.add(presenter.getTextVisible().observeOn(AndroidSchedulers.mainThread())
            .subscribe({ binding.teamsTabNoResults.setVisible(it) }, { Log.e("text visible - $it") }))
    }

    override fun onNewMessage(args: Bundle, sender: IScreenEnum) {
        super.onNewMessage(args, sender)
        // Messages from any other sender are ignored.
        if (sender != EMainScreenList.CONTACT_ROOT_SCREEN) return
        // A key whose value is null searches for the empty string.
        if (args.containsKey(ContactRootScreen.SEARCH_VALUE_KEY)) presenter.search(args.getString(ContactRootScreen.SEARCH_VALUE_KEY).orEmpty())
        // This is checked after SEARCH_VALUE_KEY, so a bundle carrying both a value and a clear or
        // close key ends with an empty search.
        if (args.containsKey(ContactRootScreen.SEARCH_CLEAR_KEY) || args.containsKey(ContactRootScreen.SEARCH_CLOSE_KEY)) presenter.search("")
    }

    private fun onItemClicked(item: TeamsTabPresenter.Item) {
        // The selection is recorded before navigating to the contact display.
        presenter.selectionData.selectedBuddy = item.buddyKey
        coordinator.flow(ContactDisplayScreen.bundleForRosterContact(item.buddy.buddyKey)).goTo(EMainScreenList.CONTACT_DISPLAY)
    }

    /**
     * An inner class, so the click listener can call the screen's onItemClicked.
     */
    private inner class Adapter : RecyclerView.Adapter<Holder>() {
        private var items: List<TeamsTabPresenter.Item> = emptyList()

        fun setItems(newItems: List<TeamsTabPresenter.Item>) {
            items = newItems
            // No diff is made; every row is redrawn.
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val holder = Holder(inflateForRecycler(parent, R.layout.avatar_name_list_item))
            // holder.item is read at click time, so a recycled holder reports its current item.
            holder.itemView.onClick { onItemClicked(holder.item) }
            return holder
        }

        override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(items[position])
    }

    private class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var item: TeamsTabPresenter.Item
        /**
         * Nullable lookups; bind skips any view the layout does not have.
         */
        private val presence: ImageView? = itemView.findViewById(R.id.presence_icon)
        private val title: TextView? = itemView.findViewById(R.id.list_item_title)
        private val description: TextView? = itemView.findViewById(R.id.list_item_description)
        private val avatar: ImageView? = itemView.findViewById(R.id.avatar_icon)

        fun bind(item: TeamsTabPresenter.Item) {
            this.item = item
            // Every row gets the default avatar. Presence icon, its content description, name and
            // presence text all come from the item.
            avatar?.setImageResource(R.drawable.default_avatar)
            presence?.setImageResource(item.presenceIcon)
            presence?.contentDescription = item.presenceContentDescription
            title?.text = item.nameForDisplay
            description?.text = item.presenceText
        }
    }
}
