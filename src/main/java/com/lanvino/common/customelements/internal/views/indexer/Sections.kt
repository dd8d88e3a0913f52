package com.lanvino.common.customelements.internal.views.indexer

import android.widget.SectionIndexer

/**
 * The alphabetical sections of a sorted list, from the sort key of each item: one section per
 * first letter (uppercased; keys not starting with a letter go to "#"), in list order.
 */
class Sections(keys: Sequence<Any?>) : SectionIndexer {

    constructor() : this(emptySequence())

    constructor(keys: List<Any?>) : this(keys.asSequence())

    private val titles: Array<String>

    private val sectionStarts: IntArray
    private val sectionOfPosition: IntArray

    init {
        val titles = mutableListOf<String>()
        val starts = mutableListOf<Int>()
        val ofPosition = mutableListOf<Int>()
        keys.forEachIndexed { position, key ->
            val title = titleOf(key)
            if (titles.lastOrNull() != title) {
                titles.add(title)
                starts.add(position)
            }
            ofPosition.add(titles.size - 1)
        }
        this.titles = titles.toTypedArray()
        sectionStarts = starts.toIntArray()
        sectionOfPosition = ofPosition.toIntArray()
    }

    /** The section titles, in list order. */
    override fun getSections(): Array<String> = titles

    override fun getPositionForSection(sectionIndex: Int): Int =
        if (sectionStarts.isEmpty()) 0 else sectionStarts[sectionIndex.coerceIn(0, sectionStarts.size - 1)]

    override fun getSectionForPosition(position: Int): Int =
        if (sectionOfPosition.isEmpty()) 0 else sectionOfPosition[position.coerceIn(0, sectionOfPosition.size - 1)]

    private fun titleOf(key: Any?): String {
        val first = key?.toString()?.trim()?.firstOrNull() ?: return "#"
        return if (first.isLetter()) first.uppercaseChar().toString() else "#"
    }
}
