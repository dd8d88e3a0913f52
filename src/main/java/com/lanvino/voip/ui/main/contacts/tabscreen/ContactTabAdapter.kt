/*
 * Shows the contact list in a RecyclerView and gives section lookups for fast scrolling, all from
 * one ListData snapshot held in data. onStart has to be called to subscribe to three streams, and
 * the subscriptions are tied to the given CompositeDisposable: a new snapshot replaces data, a
 * presence change rebinds matching rows, and buddy list updates trigger a full refresh. Binding
 * combines the snapshot item, the buddy's presence from sipBuddies and the shared State's
 * stableKey, which marks the selected row on tablets. Click listeners are made once per holder and
 * read the item the holder was last bound to.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.SectionIndexer

import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.onLongClick
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.controller.contacts.buddy.SipBuddies
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.contacts.tabscreen.ContactTabPresenter.Item
import com.lanvino.voip.ui.main.contacts.tabscreen.ContactTabPresenter.Item.Filtered
import com.lanvino.voip.ui.main.contacts.tabscreen.ContactTabPresenter.Item.Unfiltered
import com.lanvino.voip.ui.main.shared.AvatarNameViewHolder

import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlin.NoWhenBranchMatchedException

class ContactTabAdapter(cachedData: ContactTabPresenter.ListData,
                        private val dataFlowable: Flowable<ContactTabPresenter.ListData>,
                        private val branding:              Branding,
                        private val sipBuddies:            SipBuddies,
                        private val onContactClicked:      (Item) -> Unit,
                        private val onContactLongClicked:  (View, Item) -> Unit,
                        private val state: ContactTabAdapter.State
) : RecyclerView.Adapter<ContactTabAdapter.ViewHolder>()
        , SectionIndexer
{
        // Starts as the cached snapshot so rows can show before dataFlowable emits; item count,
        // binding and section lookups all read whatever snapshot is current.
        private var data = cachedData

        // Mutable and passed in from outside, so a selection written on click is seen by anything
        // else holding the same State instance.
        class State(var stableKey: String)

        class ViewHolder(itemView: View) : AvatarNameViewHolder(itemView) {
                /**
                 * Set on every bind, so after recycling, the click listeners act on the row the
                 * holder shows now.
                 */
                lateinit var item: Item
        }

        fun onStart(startStopDisposables: CompositeDisposable) {
                // Rebinds only the rows whose contact matches the buddy. If no row matches,
                // nothing happens.
                sipBuddies.buddyPresenceChangedFlowable.subscribeOnStart(startStopDisposables){ sipBuddy ->
                        data.items.forEachIndexed { index, item ->
                                if (item.contact.contactId == sipBuddy.contact.id)
                                        notifyItemChanged(index)
                        }
                }

            // Bursts of updates are collapsed: ten updates 100 ms apart give one refresh, 500 ms
            // after the last one.
            sipBuddies.buddyListUpdatedFlowable
                .debounce(500, TimeUnit.MILLISECONDS, Schedulers.computation())
                .subscribeOnStart(startStopDisposables){
                        notifyDataSetChanged()
                }

                // The whole snapshot is swapped and every row is redrawn, so sections and query
                // highlighting follow the new data too.
                dataFlowable.subscribeOnStart(startStopDisposables) {
                        this.data = it
                        notifyDataSetChanged()
                }
        }

        override fun getItemCount() : Int
                = data.items.size

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
                val item = data.items[position]
                viewHolder.item = item

                val contact = item.contact
                if (AndroidUtils.Screen.isTablet(viewHolder.context)) {
                        // Matching by stableKey rather than position keeps the highlight on the
                        // same item when a new snapshot shifts rows.
                        if (state.stableKey == item.stableKey) {
                                viewHolder.itemView.setBackgroundColor(branding.selectionColorTransparent.value)
                        } else {
                                // Holders are recycled, so unselected rows must reset their
                                // background or they would keep an earlier highlight.
                                viewHolder.itemView.setBackgroundColor(-1)
                        }
                }

                viewHolder.applyAvatar(contact.avatarUri)

                val buddy = sipBuddies.getSipBuddyByContactId(contact.contactId)
                // With no buddy the icon is cleared, so a recycled holder never shows another
                // contact's presence.
                if (buddy == null) {
                        viewHolder.applyPresenceIcon(null)
                } else {
                        val iconResourceId = buddy.presence.status.iconResourceId
                        val statusString = viewHolder.context.getString(buddy.presence.status.stringResource)
                        viewHolder.applyPresenceIcon(iconResourceId, statusString)
                }

                val isUnfiltered = item is Unfiltered
                // Filtered rows get the query tokens colored in a SpannableString copy of the
                // name; a null result gives an empty title.
                val title = if (isUnfiltered) {
                        contact.nameForDisplay
                } else when (item) {
                        is Unfiltered -> contact.nameForDisplay
                        is Filtered -> data.queryFilter.colorizeMatchesPossiblyModifyingCharSequence(
                                    SpannableString(contact.nameForDisplay),
                                    data.queryTokens
                        ) ?: ""
                }
                viewHolder.applyTitle(title)

                if (isUnfiltered) {
                        viewHolder.applyDescription(
                                buddy?.presence?.getPresenceNote(viewHolder.context)
                        )
                } else if (item is Filtered) {
                        val matchedData = item.matchedData
                        // A filtered item with null or empty matched data falls back to the
                        // presence note, like an unfiltered row.
                        if (matchedData.isNullOrEmpty()) {
                                viewHolder.applyDescription(
                                        buddy?.presence?.getPresenceNote(viewHolder.context)
                                )
                        } else {
                                // Builds "P: M" from prefix P and matched data M; only M gets its
                                // query matches colored.
                                val match = SpannableStringBuilder()
                                match.append(item.prefix)
                                match.append(": ")
                                match.append(
                                        data.queryFilter.colorizeMatchesPossiblyModifyingCharSequence(
                                            matchedData,
                                            data.queryTokens
                                        )
                                )
                                viewHolder.applyDescription(match)
                        }
                } else throw NoWhenBranchMatchedException()
        }

        // The fast scroller reads sections from the current snapshot, so they change when data is
        // replaced.
        override fun getSections() : Array<String> = data.sections.sections

        override fun getPositionForSection(sectionIndex: Int) : Int
                = data.sections.getPositionForSection(sectionIndex)

        override fun getSectionForPosition(position: Int) : Int
                = data.sections.getSectionForPosition(position)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                val view = inflateForRecycler(parent, R.layout.avatar_name_list_item)

                val holder = ViewHolder(view)

                // Passes the pressed view along with the holder's current item.
                view.onLongClick {
                        onContactLongClicked(it, holder.item)
                }

                // The owner's callback runs first; then, on tablets only, the selection moves to
                // this item and every row is rebound to clear the old highlight.
                view.onClick {
                        onContactClicked(holder.item)
                        val context = view.context
                        if (AndroidUtils.Screen.isTablet(context)) {
                                state.stableKey = holder.item.stableKey
                                notifyDataSetChanged()
                        }
                }

                branding.rippleOnTouchBounded(view, ESetting.ColorSelection)

                return holder
        }
}
