/*
 * Binds person items into contact rows: it sets the name order and bold part from settings, loads
 * the avatar with Glide and highlights where the search query matches the names and an extra note
 * line. onUpdateNeeded drives each bind. It reads the item from dataProvider, paints selection
 * state, fills the names, then calls colorContactNameForQuery and fillAdditionalQueryInfo. Both of
 * those write into the shared mSpannableStringBuilderBuffer and mForegroundColorSpan. Every holder
 * created is kept in itemViewHolder so that tap and touch handlers can repaint all rows and leave
 * one highlighted. Taps and long presses are published to subscribers through two serialized
 * subjects.
 */
package com.lanvino.common.uireusable.adapters

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.R
import com.lanvino.common.controller.contacts.ContactNamesArrangement
import com.lanvino.common.controller.contacts.ContactsSortBy
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.glide.GlideApp
import com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter
import com.lanvino.common.uireusable.datatypes.IPersonListItem
import com.lanvino.common.uireusable.datatypes.IQueryPersonItem
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.t9.ContactDataItem
import com.bumptech.glide.load.engine.DiskCacheStrategy

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.io.Serializable

/**
 * The recyclerView is kept as a property because avatar loading needs its context for Glide.
 */
class RemoteTabAdapter(val recyclerView: RecyclerView) : AbstractContactAdapter<IPersonListItem>(recyclerView, null) {
    private val TAG = RemoteTabAdapter::class.java.simpleName
    /**
     * Set only by the tablet tap handler; once non-null, each bind paints the row whose
     * uniqueIdentifier matches it with brandColor and every other row transparent.
     */
    private var selectedIPersonListItem: IPersonListItem? = null
    /**
     * toSerialized makes onNext calls from different threads reach subscribers one at a time; each
     * event carries the tapped row view and its item.
     */
    val clickObservable: Subject<ClickDescriptor> =
        PublishSubject.create<ClickDescriptor>().toSerialized()
    val longClickObservable: Subject<ClickDescriptor> =
        PublishSubject.create<ClickDescriptor>().toSerialized()

    /**
     * Grows by one for each view holder created and is never trimmed here, so it holds every
     * holder the RecyclerView has made, including ones currently off screen.
     */
    var itemViewHolder: ArrayList<ContactViewHolder> = ArrayList()

    class ClickDescriptor(val view: View, val item: IPersonListItem) : Serializable

    /**
     * Builds "prefix: queryData" in the shared buffer and shifts the match index by the prefix
     * length. For example, prefix "Email", query "bob" and index 0 give "Email: " of length 7, so
     * the span covers 7 to 10.
     */
    private fun colorAdditionalInfo(searchQuery: String, viewHolder: ContactViewHolder, contact: IPersonListItem, index: Int, prefix: String) {
        val prefixWithColon = "$prefix: "
        mSpannableStringBuilderBuffer.clear()
        mSpannableStringBuilderBuffer.append(prefixWithColon)
        mSpannableStringBuilderBuffer.append((contact as ContactDataItem).queryData)
        val beginIndex = index + prefixWithColon.length
        // Keeps the span inside the text; when the query would run past the end, for example index
        // 0 forced by empty queryData, the note is still shown but without a highlight.
        if (beginIndex >= 0 && mSpannableStringBuilderBuffer.length >= beginIndex + searchQuery.length) {
            mSpannableStringBuilderBuffer.setSpan(
                mForegroundColorSpan,
                beginIndex,
                beginIndex + searchQuery.length,
                0
            )
        }
        viewHolder.itemAdditionalNote.setText(mSpannableStringBuilderBuffer)
        viewHolder.itemAdditionalNote.visibility = View.VISIBLE
    }

    /**
     * Splits the query at its first space, so "jo sm" tries "jo" against the first view and then
     * "sm" against the second view. A query with no space is tried whole against both views.
     */
    private fun colorContactNameForQuery(
        searchQuery: String,
        firstNameView: TextView,
        secondNameView: TextView
    ) {
        var searchQueryRest = searchQuery
        val whiteSpacePosition = searchQuery.indexOf(" ")
        val firstName: String
        val secondName: String
        // A leading space gives position 0 and is not treated as a separator, so the whole query,
        // space included, becomes firstName.
        if (whiteSpacePosition > 0) {
            firstName = searchQuery.substring(0, whiteSpacePosition)
            secondName = searchQuery.substring(firstName.length + 1)
        } else {
            firstName = searchQuery
            secondName = searchQuery
        }
        if (firstName.isNotEmpty()) {
            val firstNameText = firstNameView.text.toString()
            val startNamePosition = firstNameText.toLowerCase().indexOf(firstName.toLowerCase())
            // The first view is highlighted only on a case-insensitive prefix match; a match in
            // the middle of the name is ignored.
            if (startNamePosition == 0) {
                mSpannableStringBuilderBuffer.clear()
                mSpannableStringBuilderBuffer.append(firstNameText)
                mSpannableStringBuilderBuffer.setSpan(
                    mForegroundColorSpan,
                    startNamePosition,
                    startNamePosition + firstName.length,
                    0
                )
                firstNameView.text = mSpannableStringBuilderBuffer
                // The remainder moves to the second view only after the first word matched.
                // Otherwise searchQueryRest keeps the full query, and the full query is searched
                // in the second view.
                searchQueryRest = secondName
            }
        } else {
            searchQueryRest = secondName
        }
        if (searchQueryRest.isNotEmpty()) {
            val secondNameText = secondNameView.text.toString()
            val startNamePosition =
                secondNameText.toLowerCase().indexOf(searchQueryRest.toLowerCase())
            // The match must begin the text or follow a space. For example, "mar" in "Anna Maria"
            // at 5 follows ' ' and is highlighted, but in "Tamara" at 2 it is not.
            if (startNamePosition == 0 || startNamePosition > 0 && secondNameText.elementAt(
                    startNamePosition - 1
                ) == ' '
            ) {
                mSpannableStringBuilderBuffer.clear()
                mSpannableStringBuilderBuffer.append(secondNameText)
                mSpannableStringBuilderBuffer.setSpan(
                    mForegroundColorSpan,
                    startNamePosition,
                    startNamePosition + searchQueryRest.length,
                    0
                )
                secondNameView.text = mSpannableStringBuilderBuffer
            }
        }
    }

    /**
     * Requires the item to be a ContactDataItem; any other IQueryPersonItem makes the cast throw
     * ClassCastException.
     */
    private fun fillAdditionalQueryInfo(
        searchQuery: String,
        viewHolder: ContactViewHolder,
        contact: IPersonListItem
    ) {
        val contactDataItem = contact as ContactDataItem
        val queryData = contactDataItem.queryData
        // Empty queryData yields index 0 so the prefix still shows; otherwise a case-insensitive
        // search where -1 leaves the note hidden, as onUpdateNeeded already set it GONE.
        val index = if (queryData.isEmpty()) 0 else queryData.toLowerCase()
            .indexOf(searchQuery.toLowerCase())
        if (index >= 0) {
            val queryDataType = contactDataItem.queryDataType
            // Without a type label no note is built, even when the data matched.
            if (queryDataType.isNotEmpty()) {
                colorAdditionalInfo(searchQuery, viewHolder, contact, index, queryDataType)
            }
        }
    }

    /**
     * The URI path skips both memory and disk cache, so every bind reloads from the URI. The
     * preloaded bitmap uses Glide's default caching. Both paths show default_avatar while loading.
     */
    private fun setAvatarToItemPhoto(
        iPersonListItem: IPersonListItem,
        viewHolder: ContactViewHolder
    ) {
        try {
            if (iPersonListItem.avatarUri != null) {
                GlideApp.with(recyclerView.context).load(iPersonListItem.avatarUri).placeholder(
                    R.drawable.default_avatar
                ).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(
                    viewHolder.itemPhoto
                )
            } else {
                GlideApp.with(recyclerView.context).load(
                    iPersonListItem.getPreloadedBitmap(
                        recyclerView.context
                    )
                ).placeholder(R.drawable.default_avatar).into(viewHolder.itemPhoto)
            }
        } catch (e: IllegalArgumentException) {
            // An IllegalArgumentException from the load is only printed, and the photo view keeps
            // whatever it showed before.
            e.printStackTrace()
        }
    }

    /**
     * Registers every new holder so the click and touch handlers can repaint rows other than the
     * one touched.
     */
    override fun onNewViewHolderReady(viewHolder: ContactViewHolder, viewType: Int) {
        super.onNewViewHolderReady(viewHolder, viewType)
        itemViewHolder.add(viewHolder)
    }

    override fun onUpdateNeeded(viewHolder: ContactViewHolder, position: Int) {
        // The search query is null when there is no advancedDataProvider, which turns off all
        // highlighting and the note line below.
        val searchQuery = if (advancedDataProvider != null) {
            advancedDataProvider?.searchQuery
        } else {
            null
        }
        val iPersonListItem = dataProvider!!.getItemAt(position)
        val firstName = iPersonListItem.firstName
        val lastName = iPersonListItem.lastName
        val displayName = iPersonListItem.displayName
        // In Single mode a selected row gets the brand background with its avatar. In other modes
        // the avatar is replaced by the check mark. Unselected rows always reload the avatar, and
        // in Single mode also return to white.
        if (isSelected(position)) {
            if (selectionMode === AbstractMultiSelectRecyclerAdapter.SelectionMode.Single) {
                viewHolder.content.setBackgroundColor(brandColor)
                setAvatarToItemPhoto(iPersonListItem, viewHolder)
            } else {
                viewHolder.itemPhoto.setImageDrawable(mCheckMark)
            }
        } else {
            if (selectionMode === AbstractMultiSelectRecyclerAdapter.SelectionMode.Single) {
                viewHolder.content.setBackgroundColor(Color.WHITE)
            }
            setAvatarToItemPhoto(iPersonListItem, viewHolder)
        }
        // Hidden by default on every bind; only fillAdditionalQueryInfo can show it again, and
        // only on a match.
        viewHolder.itemAdditionalNote.visibility = View.GONE
        val contactNamesArrangement: ContactNamesArrangement? =
            ContactNamesArrangement.fromRawIntValue(
                BriaGraph.settings.getInt(
                    ESetting.ContactDisplayOrder
                )
            )
        // Last name goes in itemName1 and first name in itemName2. The bold one follows the sort
        // setting: FirstName sort bolds itemName2, other sorts bold itemName1. With no last name,
        // the first name stands alone in normal weight.
        if (contactNamesArrangement == ContactNamesArrangement.LastNameThenFirstName) {
            if (TextUtils.isEmpty(lastName)) {
                viewHolder.itemName1.text = firstName
                viewHolder.itemName2.text = ""
                viewHolder.itemName1.setTypeface(
                    Typeface.create(
                        viewHolder.itemName1.typeface,
                        Typeface.NORMAL
                    )
                )
            } else {
                viewHolder.itemName1.text = lastName
                viewHolder.itemName2.text = firstName
                if (ContactsSortBy.fromRawIntValue(
                        BriaGraph.settings.getInt(
                            ESetting.ContactSortOrder
                        )
                    ) === ContactsSortBy.FirstName
                ) {
                    viewHolder.itemName2.setTypeface(viewHolder.itemName2.typeface, Typeface.BOLD)
                } else {
                    viewHolder.itemName1.setTypeface(viewHolder.itemName1.typeface, Typeface.BOLD)
                }
            }
        } else {
            // Names are trimmed of spaces and control characters (all chars <= ' '); when both are
            // empty, displayName is the fallback.
            if (!TextUtils.isEmpty(lastName) || !TextUtils.isEmpty(firstName)) {
                if (TextUtils.isEmpty(firstName)) {
                    viewHolder.itemName1.text = lastName?.trim { it <= ' ' }
                    viewHolder.itemName2.text = ""
                } else if (TextUtils.isEmpty(lastName)) {
                    viewHolder.itemName1.text = firstName?.trim { it <= ' ' }
                    viewHolder.itemName2.text = ""
                } else {
                    viewHolder.itemName1.text = firstName?.trim { it <= ' ' }
                    viewHolder.itemName2.text = lastName?.trim { it <= ' ' }
                }
            } else {
                viewHolder.itemName1.text = displayName
                viewHolder.itemName2.text = ""
            }
            // FirstName sort bolds itemName1 unless there is no last name, in which case itemName1
            // holds the first or display name and is reset to normal. Other sorts bold itemName2.
            if (ContactsSortBy.fromRawIntValue(
                    BriaGraph.settings.getInt(
                        ESetting.ContactSortOrder
                    )
                ) === ContactsSortBy.FirstName
            ) {
                viewHolder.itemName1.setTypeface(viewHolder.itemName1.typeface, Typeface.BOLD)
                if (TextUtils.isEmpty(lastName)) {
                    viewHolder.itemName1.setTypeface(
                        Typeface.create(
                            viewHolder.itemName1.typeface,
                            Typeface.NORMAL
                        )
                    )
                }
            } else {
                viewHolder.itemName2.setTypeface(viewHolder.itemName2.typeface, Typeface.BOLD)
            }
        }
        // Must run after the names are set, since it reads the text back from the views to locate
        // the match.
        if (!TextUtils.isEmpty(searchQuery)) {
            colorContactNameForQuery(searchQuery!!, viewHolder.itemName1, viewHolder.itemName2)
        }
        // The note line applies only to query-capable items with a non-empty query. Other rows are
        // centered, have note and icon hidden and drop any presence subscription.
        if (iPersonListItem is IQueryPersonItem
            && !TextUtils.isEmpty(searchQuery)
        ) {
            fillAdditionalQueryInfo(searchQuery!!, viewHolder, iPersonListItem)
        } else {
            viewHolder.itemName1.gravity = Gravity.CENTER
            viewHolder.itemName2.gravity = Gravity.CENTER
            viewHolder.itemAdditionalNote.visibility = View.GONE
            viewHolder.itemAdditionalIcon.visibility = View.GONE
            if (viewHolder.presenceIconDisposable != null) {
                viewHolder.presenceIconDisposable.dispose()
            }
        }
        //Tablet Code
        if (selectedIPersonListItem != null) {
            // Matching by uniqueIdentifier keeps the highlight on the chosen item as holders are
            // recycled; while nothing is chosen, this background is left as is.
            if (iPersonListItem.uniqueIdentifier.equals(selectedIPersonListItem!!.uniqueIdentifier)) {
                viewHolder.personListContentRoot.setBackgroundColor(brandColor)
            } else {
                viewHolder.personListContentRoot.setBackgroundColor(Color.TRANSPARENT)
            }
        }
        with(viewHolder.personListContentRoot) {
            // Listeners are set again on each bind so they capture the item now shown. On tablets
            // a tap records the selection and repaints all known holders before the click is
            // published.
            setOnClickListener {
                if (AndroidUtils.Screen.isTablet(context)) {
                    selectedIPersonListItem = iPersonListItem
                    for (holder in itemViewHolder) {
                        if (holder == viewHolder) {
                            holder.personListContentRoot.setBackgroundColor(brandColor)
                        } else {
                            holder.personListContentRoot.setBackgroundColor(Color.TRANSPARENT)
                        }
                    }
                }
                clickObservable.onNext(ClickDescriptor(viewHolder.personListContentRoot, iPersonListItem))
            }
            // Returning true consumes the long press, so no click event follows it.
            setOnLongClickListener {
                longClickObservable.onNext(ClickDescriptor(viewHolder.personListContentRoot, iPersonListItem))
                true
            }
        }
        with (viewHolder.personListContentRoot) {
            // On phones this gives pressed feedback. ACTION_DOWN paints this row brand and all
            // others transparent, and UP or CANCEL clears this row. Returning false lets click and
            // long click still fire.
            if (!AndroidUtils.Screen.isTablet(context)) {
                setOnTouchListener { view, motionEvent ->
                    if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                        for (holder in itemViewHolder) {
                            if (holder == viewHolder) {
                                holder.personListContentRoot.setBackgroundColor(brandColor)
                            } else {
                                holder.personListContentRoot.setBackgroundColor(Color.TRANSPARENT)
                            }
                        }
                    }
                    if (motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) {
                        view.setBackgroundColor(Color.TRANSPARENT)
                    }
                    false
                }
            }
        }
    }
}
