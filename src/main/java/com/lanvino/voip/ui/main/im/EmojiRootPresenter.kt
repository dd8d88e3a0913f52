/*
 * Holds what the emoji screen reads once setupConfig has taken the long-pressed message, its
 * position and size, its view model and the context-menu entries from the bundle. Every view model
 * class extends ViewModelBase, so the screen can take any of them from the bundle as one
 * Serializable. The emoji list is read from a raw JSON resource only on first use of either picker
 * adapter. contextMenuReactions regroups the message's reactions on each read: with a at times 5
 * and 12 and b at 9, a comes first with time 12 and both its values.
 */
package com.lanvino.voip.ui.main.im

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanvino.common.controller.im.EmojiItem
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uireusable.ImEmojiItem
import com.lanvino.common.uireusable.datatypes.MessageListItemData
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import java.io.Serializable

/**
 * Behind the emoji screen opened by a long press on a message: the copy of the message (its view
 * model), the context menu the conversation built for it, and the reactions (the frequent row,
 * the extended picker grouped by category, and who reacted with what).
 */
class EmojiRootPresenter : AbstractPresenter() {

    /**
     * setupConfig sets this from the REACTIONS_MODE string by matching these names exactly.
     */
    enum class ReactionsMode { Basic, Extended, Hidden }

    enum class ContextMenuMode { Basic, Extended }

    enum class Events : IPresenterEventTypeEnum { PUBLISH_RESULT, DISMISS }

    /** The reactions one participant gave the message, with the time of the latest. */
    class GroupedReaction(val remoteAddress: String, val time: Long, val values: List<String>)

    /** What the copy of the message shows; reactions are listed when reactionsIsVisible. */
    abstract class ViewModelBase(
        val reactionsIsVisible: Boolean,
        val reactions: List<ImEmojiItem>
    ) : Serializable

    class ViewModelTextIncoming(
        val text: CharSequence,
        val imParticipantName: CharSequence,
        val articleVisible: Boolean,
        val articleTitle: CharSequence,
        val articleDesc: CharSequence,
        val articleImageViewVisible: Boolean,
        @Transient val articleImageDrawable: Drawable?,
        reactionsIsVisible: Boolean,
        reactions: List<ImEmojiItem>
    ) : ViewModelBase(reactionsIsVisible, reactions)

    class ViewModelTextOutgoing(
        val text: CharSequence,
        val articleVisible: Boolean,
        val articleTitle: CharSequence,
        val articleDesc: CharSequence,
        val articleImageViewVisible: Boolean,
        @Transient val articleImageDrawable: Drawable?,
        reactionsIsVisible: Boolean,
        reactions: List<ImEmojiItem>
    ) : ViewModelBase(reactionsIsVisible, reactions)

    class ViewModelMediaFileIncoming(
        val title: CharSequence,
        val desc: CharSequence,
        @Transient val placeHolderIcon: Drawable?,
        val progressBarVisible: Boolean,
        val cancelButtonVisible: Boolean,
        val acceptButtonVisible: Boolean?,
        val declineButtonVisible: Boolean?,
        val errorTextVisible: Boolean,
        val errorText: CharSequence,
        reactionsIsVisible: Boolean,
        reactions: List<ImEmojiItem>
    ) : ViewModelBase(reactionsIsVisible, reactions)

    class ViewModelMediaFileOutgoing(
        val title: CharSequence,
        val desc: CharSequence,
        @Transient val placeHolderIcon: Drawable?,
        val progressBarVisible: Boolean,
        val cancelButtonVisible: Boolean,
        val errorTextVisible: Boolean,
        val errorText: CharSequence,
        reactionsIsVisible: Boolean,
        reactions: List<ImEmojiItem>
    ) : ViewModelBase(reactionsIsVisible, reactions)

    class ViewModelMediaImageIncoming(
        val title: CharSequence,
        val desc: CharSequence,
        val bubbleContainerVisible: Boolean,
        val placeHolderContainerVisible: Boolean,
        val finalImageContainerVisible: Boolean,
        @Transient val finalIcon: Drawable?,
        @Transient val placeHolderIcon: Drawable?,
        val progressBarVisible: Boolean,
        val cancelButtonVisible: Boolean,
        val acceptButtonVisible: Boolean?,
        val declineButtonVisible: Boolean?,
        val errorTextVisible: Boolean,
        val errorText: CharSequence,
        reactionsIsVisible: Boolean,
        reactions: List<ImEmojiItem>
    ) : ViewModelBase(reactionsIsVisible, reactions)

    class ViewModelMediaImageOutgoing(
        val title: CharSequence,
        val desc: CharSequence,
        val bubbleContainerVisible: Boolean,
        val placeHolderContainerVisible: Boolean,
        val finalImageContainerVisible: Boolean,
        @Transient val finalIcon: Drawable?,
        @Transient val placeHolderIcon: Drawable?,
        val progressBarVisible: Boolean,
        val cancelButtonVisible: Boolean,
        val errorTextVisible: Boolean,
        val errorText: CharSequence,
        reactionsIsVisible: Boolean,
        reactions: List<ImEmojiItem>
    ) : ViewModelBase(reactionsIsVisible, reactions)

    class ViewModelConferenceOutgoing(val title: CharSequence, val desc: CharSequence, reactionsIsVisible: Boolean, reactions: List<ImEmojiItem>) :
        ViewModelBase(reactionsIsVisible, reactions)

    class ViewModelConferenceIncoming(val title: CharSequence, val desc: CharSequence, reactionsIsVisible: Boolean, reactions: List<ImEmojiItem>) :
        ViewModelBase(reactionsIsVisible, reactions)

    class ViewModelInviteRoomOutgoing(val title: CharSequence, val desc: CharSequence, reactionsIsVisible: Boolean, reactions: List<ImEmojiItem>) :
        ViewModelBase(reactionsIsVisible, reactions)

    class ViewModelInviteRoomIncoming(val title: CharSequence, val desc: CharSequence, reactionsIsVisible: Boolean, reactions: List<ImEmojiItem>) :
        ViewModelBase(reactionsIsVisible, reactions)

    class ViewModelFileShareThumbnail(
        @Transient val drawable: Drawable?,
        @Transient val avatarDrawable: Drawable?,
        val senderAvatarVisible: Boolean,
        val senderName: CharSequence,
        val senderNameVisible: Boolean,
        reactionsIsVisible: Boolean,
        reactions: List<ImEmojiItem>
    ) : ViewModelBase(reactionsIsVisible, reactions)

    class ViewModelCpFileShareOutgoing(
        val title: CharSequence,
        val desc: CharSequence,
        val buttonText: CharSequence,
        val progressBarVisible: Boolean,
        val errorTextVisible: Boolean,
        val errorText: CharSequence,
        reactionsIsVisible: Boolean,
        reactions: List<ImEmojiItem>
    ) : ViewModelBase(reactionsIsVisible, reactions)

    class ViewModeCpFileShareIncoming(
        val title: CharSequence,
        val desc: CharSequence,
        val buttonText: CharSequence,
        val acceptButtonVisible: Boolean?,
        val declineButtonVisible: Boolean?,
        val progressBarVisible: Boolean,
        val errorTextVisible: Boolean,
        val errorText: CharSequence,
        reactionsIsVisible: Boolean,
        reactions: List<ImEmojiItem>
    ) : ViewModelBase(reactionsIsVisible, reactions)

    /**
     * The accessors get their own JVM name because the property setter would otherwise share the
     * signature of setReactionsMode below and clash.
     */
    var reactionsMode: ReactionsMode = ReactionsMode.Basic
        @JvmName("reactionsModeValue") get
        @JvmName("reactionsModeValue") set

    fun setReactionsMode(mode: ReactionsMode) {
        reactionsMode = mode
    }

    /**
     * Renamed for the same reason, to avoid clashing with setContextMenuMode.
     */
    var contextMenuMode: ContextMenuMode = ContextMenuMode.Basic
        @JvmName("contextMenuModeValue") get
        @JvmName("contextMenuModeValue") set

    fun setContextMenuMode(mode: ContextMenuMode) {
        contextMenuMode = mode
    }

    /**
     * Set only by setupConfig. Reading it, or isLeftAlignment and contextMenuReactions that use
     * it, before then throws UninitializedPropertyAccessException.
     */
    lateinit var selectedMessage: MessageListItemData
        private set

    /**
     * Null when the bundle has no VIEW_MODEL_TEXT entry.
     */
    var viewModel: ViewModelBase? = null
        private set

    /** Incoming messages stand on the left, outgoing ones on the right. */
    val isLeftAlignment: Boolean
        get() = !selectedMessage.isAnyOutgoingType

    /**
     * These take whatever the conversation put into the bundle; getInt leaves each at 0 when its
     * key is absent.
     */
    var messagePositionY = 0
        private set
    var messageHeight = 0
        private set
    var messageWidth = 0
        private set

    /** Set by the screen once the menu is laid out. */
    var contextMenuHeight = 0

    /**
     * The conversation's entries as handed over, with the reactions entry appended last when the
     * message has any.
     */
    var listOfContextMenuItems: List<EmojiMenuItem> = emptyList()
        private set

    /** Who reacted to the message with what, latest first. */
    val contextMenuReactions: List<GroupedReaction>
        get() = selectedMessage.getReaction()
            .groupBy { it.remoteAddress }
            .map { (address, items) -> GroupedReaction(address, items.maxOf { it.time }, items.map { it.value }) }
            .sortedByDescending { it.time }

    /**
     * Loaded once, on the first use of either adapter below; the presenter's context must be
     * available by then.
     */
    private val allEmojis: List<EmojiItem> by lazy { loadEmojis() }

    /**
     * The six FREQUENT emojis followed by the ARROW_KEY entry, seven items in all.
     */
    val frequentlyUsedEmojisList: List<EmojiItem> =
        FREQUENT.map { EmojiItem(it) } + EmojiItem(EmojiRootScreen.ARROW_KEY)

    /**
     * A tap fires PUBLISH_RESULT with whatever the adapter passes to its callback. The first
     * filter uses an empty query and the empty category, which the category list labels as all.
     */
    val emojisExtendedAdapter: EmojisExtendedAdapter by lazy {
        EmojisExtendedAdapter(allEmojis, frequentlyUsedEmojisList) { firePresenterEvent(Events.PUBLISH_RESULT, it) }
            .apply { filter("", CategoryItem("")) }
    }

    /**
     * The empty category comes first, then each category of the loaded emojis once, in the order
     * first met. For example, Smileys, Smileys, Animals gives "", Smileys, Animals. A tap
     * refilters by that category and keeps the adapter's current search query.
     */
    val categoryAdapter: RecyclerView.Adapter<*> by lazy {
        CategoryAdapter(listOf(CategoryItem("")) + allEmojis.map { it.category }.distinct().map { CategoryItem(it) }) { category ->
            emojisExtendedAdapter.filter(emojisExtendedAdapter.searchQuery, category)
        }
    }

    /**
     * Reads what the conversation handed over (see ConvScreen.onItemLongClicked); a message that
     * already has reactions gets the entry listing them.
     */
    fun setupConfig(bundle: Bundle?) {
        // A null bundle leaves everything unset, including selectedMessage.
        bundle ?: return
        messagePositionY = bundle.getInt(EmojiRootScreen.MSG_POSITION)
        messageHeight = bundle.getInt(EmojiRootScreen.MSG_HEIGHT)
        messageWidth = bundle.getInt(EmojiRootScreen.MSG_WIDTH)
        // A missing message stops the setup with IllegalStateException.
        selectedMessage = serializable(bundle, EmojiRootScreen.MESSAGE, MessageListItemData::class.java)
            ?: error("The emoji screen needs the message")
        viewModel = serializable(bundle, EmojiRootScreen.VIEW_MODEL_TEXT, ViewModelBase::class.java)
        @Suppress("UNCHECKED_CAST")
        val items = (serializable(bundle, EmojiRootScreen.CONTEXT_MENU_ITEM_KEY, ArrayList::class.java) as? List<EmojiMenuItem>)
            ?: emptyList()
        // The reactions entry is added only when the message has reactions, and always after the
        // conversation's own entries.
        listOfContextMenuItems = if (selectedMessage.getReaction().isNotEmpty()) {
            items + EmojiMenuItem(EmojiRootScreen.ContextMenuIm.CONTEXT_REACTION, getString(R.string.tReactions))
        } else {
            items
        }
        // The match is exact and case-sensitive: "Extended" gives Extended, while "extended" or
        // any unknown string gives Basic. An absent key keeps the current mode.
        bundle.getString(EmojiRootScreen.REACTIONS_MODE)?.let { mode ->
            reactionsMode = ReactionsMode.values().firstOrNull { it.toString() == mode } ?: ReactionsMode.Basic
        }
    }

    /**
     * From TIRAMISU on, the typed getter is used. Older versions read the raw value and cast it;
     * Class.cast passes null through and throws ClassCastException for a value of another type.
     */
    @Suppress("DEPRECATION")
    private fun <T : Serializable> serializable(bundle: Bundle, key: String, type: Class<T>): T? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getSerializable(key, type)
        } else {
            type.cast(bundle.getSerializable(key))
        }

    /**
     * If opening or parsing the resource fails, the error is logged and the FREQUENT emojis are
     * used without the arrow entry, so both pickers still have content.
     */
    private fun loadEmojis(): List<EmojiItem> = try {
        context.resources.openRawResource(R.raw.emoji_list).bufferedReader().use { reader ->
            Gson().fromJson<List<EmojiItem>>(reader, object : TypeToken<List<EmojiItem>>() {}.type)
        }
    } catch (e: Exception) {
        Log.e("Reading the emoji list failed", e)
        FREQUENT.map { EmojiItem(it) }
    }

    /** The categories of the extended picker: each shows its name; the empty one means all. */
    private class CategoryAdapter(
        private val categories: List<CategoryItem>,
        private val onClick: (CategoryItem) -> Unit
    ) : RecyclerView.Adapter<CategoryAdapter.Holder>() {

        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val text: TextView = itemView.findViewById(R.id.emoji_category_item_text)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.emoji_category_item, parent, false))

        override fun getItemCount() = categories.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val category = categories[position]
            // A null or empty tag shows the localized tAll label.
            holder.text.text = category.tag?.takeIf { it.isNotEmpty() } ?: holder.itemView.context.getString(R.string.tAll)
            // The listener is set again on every bind, so a recycled row reports its new category.
            holder.itemView.setOnClickListener { onClick(category) }
        }
    }

    /**
     * FREQUENT feeds both the frequent row and the fallback list in loadEmojis.
     */
    companion object {
        /** The frequent row: the usual quick reactions. */
        private val FREQUENT = listOf("\uD83D\uDC4D", "\u2764\uFE0F", "\uD83D\uDE02", "\uD83D\uDE2E", "\uD83D\uDE22", "\uD83D\uDE4F")
    }
}
