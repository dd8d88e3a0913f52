/*
 * Keeps a horizontal row of tab views in step with a list of SimpleTab entries and one selected
 * index. tabList and tabViews are parallel lists, so index i of one matches index i of the other;
 * every add, remove and clear changes both together, and the child views in the same order. Any
 * change of selection, colours or tabs ends in rebindAll, which redraws each TabView from its tab
 * and whether it is the selected one. Clicks and pager moves both update the selected index before
 * anything else is told.
 */
package com.lanvino.common.customelements.internal.views.tabs

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvino.common.uiframework.screens.IScreenEnum

/**
 * A row of tabs, each an icon over a label with an optional badge; one tab is selected. Tabs are
 * found by the object they stand for (an IScreenEnum is found by its screen set).
 */
class TabsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val tabList = mutableListOf<SimpleTab>()
    private val tabViews = mutableListOf<TabView>()
    /**
     * Index into both tabList and tabViews; stays 0 when there are no tabs.
     */
    private var selectedIndex = 0
    private var listener: OnTabClickedListener? = null

    private var normalColor = Color.GRAY
    private var selectedColor = Color.BLACK

    init {
        orientation = HORIZONTAL
    }

    val tabs: List<SimpleTab> get() = tabList.toList()

    val tabCount: Int get() = tabList.size

    val selectedTab: SimpleTab get() = tabList[selectedIndex]

    fun setOnTabClickListener(listener: OnTabClickedListener?) {
        this.listener = listener
    }

    fun addAll(tabs: List<SimpleTab>) = tabs.forEach { addTab(it) }

    fun addTab(tab: SimpleTab) = addTab(tab, tabList.size)

    fun addTab(tab: SimpleTab, index: Int) {
        // An index past the end appends and a negative one inserts at the front; e.g. 7 with three
        // tabs inserts at 3.
        val at = index.coerceIn(0, tabList.size)
        tabList.add(at, tab)
        val view = TabView(context)
        tabViews.add(at, view)
        addView(view, at, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        // Keeps the same tab selected when one is inserted at or before it: selected 1, insert at
        // 0, selected becomes 2. The very first tab (size 1) leaves the index at 0.
        if (at <= selectedIndex && tabList.size > 1) selectedIndex++
        rebindAll()
    }

    fun removeTab(obj: Any) {
        val index = indexOf(obj)
        if (index < 0) return
        tabList.removeAt(index)
        removeView(tabViews.removeAt(index))
        // Keeps the selection on the same tab when an earlier one goes. Removing the selected tab
        // itself moves it to the one before (selected 2, remove 2, selected 1), but removing tab 0
        // while it is selected keeps 0, which is now the next tab.
        if (selectedIndex >= index && selectedIndex > 0) selectedIndex--
        rebindAll()
    }

    fun removeAll() {
        tabList.clear()
        tabViews.clear()
        removeAllViews()
        selectedIndex = 0
    }

    /** The index of the tab standing for the object (or, for a screen, for its screen set); -1 if none. */
    fun indexOf(obj: Any?): Int {
        // Tabs for screens hold the screen set, so a screen is matched by its set; the match uses
        // equals.
        val key = if (obj is IScreenEnum) obj.screenSet else obj
        return tabList.indexOfFirst { it.externalObj == key }
    }

    fun hasTab(obj: Any?): Boolean = indexOf(obj) >= 0

    fun setSelectedTab(index: Int) {
        if (index !in tabList.indices) return
        selectedIndex = index
        rebindAll()
    }

    fun setTabBadge(obj: Any, badge: BadgeInfo?) {
        val index = indexOf(obj)
        if (index < 0) return
        tabList[index].badge = badge
        // Only this tab's view is rebound, keeping its current selected state.
        tabViews[index].bind(tabList[index], index == selectedIndex)
    }

    /** The pager moved; the tab under most of the page shows as selected. */
    fun onPagerMoved(position: Int, fractionOffset: Float, offsetPixels: Int) {
        // Takes the nearer page: position 2 at fraction 0.7 shows tab 3, at fraction 0.4 tab 2.
        val shown = if (fractionOffset > 0.5f) position + 1 else position
        // Skips the rebind when the selection would not change or no tab exists for that page.
        if (shown in tabList.indices && shown != selectedIndex) {
            selectedIndex = shown
            rebindAll()
        }
    }

    /** Gives every tab the same width. */
    fun fixTabsSize() {
        // Width 0 with weight 1 makes the LinearLayout split the row evenly among the tabs.
        tabViews.forEach { it.layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f) }
    }

    /** The colours of the labels and icons of the tabs, and of the bar. */
    fun setColors(normal: Int, selected: Int, background: Int) {
        normalColor = normal
        selectedColor = selected
        setBackgroundColor(background)
        rebindAll()
    }

    private fun rebindAll() {
        tabViews.forEachIndexed { i, view -> view.bind(tabList[i], i == selectedIndex) }
    }

    private inner class TabView(context: Context) : LinearLayout(context) {
        private val icon = ImageView(context)
        private val label = TextView(context)
        private val badge = TextView(context)

        init {
            orientation = VERTICAL
            gravity = Gravity.CENTER
            isClickable = true
            val size = dp(24)
            val iconFrame = FrameLayout(context)
            iconFrame.addView(icon, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            badge.setTextColor(Color.WHITE)
            badge.gravity = Gravity.CENTER
            badge.minWidth = dp(16)
            badge.background = GradientDrawable().apply {
                cornerRadius = dp(8).toFloat()
                setColor(Color.RED)
            }
            iconFrame.addView(badge, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP or Gravity.END))
            addView(iconFrame, LayoutParams(dp(40), dp(28)))
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            label.gravity = Gravity.CENTER
            addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            setOnClickListener {
                // Looks up its own index at click time, so it stays right after tabs are inserted
                // or removed before it.
                val index = tabViews.indexOf(this)
                if (index >= 0) {
                    // The selection changes before the listener runs, so the listener already sees
                    // the clicked tab as selected.
                    setSelectedTab(index)
                    listener?.onTabClicked(this@TabsLayout, tabList[index], index)
                }
            }
        }

        fun bind(tab: SimpleTab, selected: Boolean) {
            val color = if (selected) selectedColor else normalColor
            icon.setImageResource(if (selected) tab.selectedIconRes else tab.iconRes)
            icon.imageTintList = ColorStateList.valueOf(color)
            label.setText(tab.textRes)
            label.setTextColor(color)
            isSelected = selected
            contentDescription = label.text
            val info = tab.badge
            val text = info?.text?.trim()
            // The text is trimmed first, so a badge of only spaces and no icon stays hidden.
            if (info == null || (text.isNullOrEmpty() && info.icon == null)) {
                badge.visibility = View.GONE
            } else {
                badge.text = text ?: ""
                badge.setCompoundDrawablesWithIntrinsicBounds(info.icon, null, null, null)
                badge.visibility = View.VISIBLE
            }
        }

        /**
         * Truncates toward zero: at density 1.5, dp(24) gives 36 pixels and dp(9) gives 13.
         */
        private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
    }
}
