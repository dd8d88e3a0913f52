package com.lanvino.voip.ui.main.im

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.im.EmojiItem
import com.lanvino.voip.R

class EmojisExtendedAdapter(
    private var emojiList: List<EmojiItem>, // List of all emojis
    private var frequentlyUsedEmojisList: List<EmojiItem>,
    private val onEmojiExtendedClick:(emojiItem:EmojiItem)->Unit,
) : RecyclerView.Adapter<EmojisExtendedAdapter.EmojiViewHolder>() {

    /**
     * Stays empty until filter() runs, so the list shows no rows before the first call.
     */
    private var filteredEmojis: List<EmojiItem> = emptyList()

    var selectedCategory: CategoryItem = CategoryItem("")

    var searchQuery: String = ""

    @SuppressLint("NotifyDataSetChanged")
    fun filter(query: String, category: CategoryItem) {
        searchQuery = query.trim()  // Store the trimmed query; matching below uses the query as given
        selectedCategory = category

        // Create a set of frequently used emojis for quick lookup
        val frequentlyUsedEmojiSet = frequentlyUsedEmojisList.map { it.emoji }.toSet()

        // Frequently used emojis come first, in their order within frequentlyUsedEmojisList. All
        // others share Int.MAX_VALUE and keep emojiList order, because sortedWith is stable. E.g.
        // frequent [A, B] and matches [C, B, A] give [A, B, C].
        val filteredList = when {
            // Category matching is exact equality on tag; a null or empty tag means no category.
            query.isEmpty() && category.tag.isNullOrEmpty() ->
                emojiList // Show all emojis when no query & no category is selected

            query.isEmpty() ->
                emojiList.filter { it.category == category.tag } // Show category emojis when no query

            category.tag.isNullOrEmpty() ->
                emojiList.filter {
                    // Case-insensitive substring match on the emoji, any alias, any tag or the
                    // description.
                    it.emoji.contains(query, ignoreCase = true) ||
                            it.aliases.any { alias -> alias.contains(query, ignoreCase = true) } ||
                            it.tags.any { tag -> tag.contains(query, ignoreCase = true) } ||
                            it.description.contains(query, ignoreCase = true)
                } // Filter by query if no category is selected
            else ->
                emojiList.filter {
                    it.category == category.tag &&
                            (it.emoji.contains(query, ignoreCase = true) ||
                                    it.aliases.any { alias -> alias.contains(query, ignoreCase = true) } ||
                                    it.tags.any { tag -> tag.contains(query, ignoreCase = true) } ||
                                    it.description.contains(query, ignoreCase = true))
                } // Filter by both query and category
        }.sortedWith(
            compareByDescending<EmojiItem> { it.emoji in frequentlyUsedEmojiSet }
                .thenBy { frequentlyUsedEmojisList.indexOfFirst { freq -> freq.emoji == it.emoji }.takeIf { it != -1 } ?: Int.MAX_VALUE }
        )

        filteredEmojis = filteredList
        // The result can differ at any position, so the whole set is refreshed.
        notifyDataSetChanged()
    }


            // Inflate the layout for each emoji item
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.emoji_extended_item_layout, parent, false)
            return EmojiViewHolder(view)
        }

        // Bind data to the ViewHolder
        override fun onBindViewHolder(holder: EmojiViewHolder, position: Int) {
            // Positions index filteredEmojis, not emojiList.
            holder.bind(filteredEmojis[position],onEmojiExtendedClick)
        }

        // Return the number of items (emojis) in the list
        override fun getItemCount() = filteredEmojis.size

        // ViewHolder for displaying an emoji
        class EmojiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val emojiTextView: TextView = itemView.findViewById(R.id.emojiExtendedTextView)

            // Bind the emoji data to the TextView
            fun bind(emojiItem: EmojiItem, onEmojiExtendedClick: (emojiItem: EmojiItem) -> Unit) {
                emojiTextView.text = emojiItem.emoji
                // The listener is reset on every bind so a recycled view reports its current
                // emoji.
                emojiTextView.setOnClickListener{
                    onEmojiExtendedClick(emojiItem)
                }
            }
        }
    }
