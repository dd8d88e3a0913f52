/*
 * A ViewPager adapter that builds one page per WhatsNewInfo entry. Each page gets a title, a
 * description and a logo, and its text is colored white when isDark is true and black otherwise.
 * Each page's root view is also the key object the pager tracks: instantiateItem adds it to the
 * container and returns it, isViewFromObject compares by identity, and destroyItem removes it. The
 * view fields are shared and hold only the views of the page created last, so recolorViews reaches
 * that page alone.
 */
package com.lanvino.voip.ui.wizard.misc

import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.R
import com.lanvino.voip.ui.wizard.WhatsNewInfo

class WhatsNewPagerAdapter(
    private val mContext: Context,
    private val mListDataProvider: List<WhatsNewInfo>,
    val isDark: Boolean
) : PagerAdapter() {

    /**
     * The four view fields are overwritten on every instantiateItem call, so they point at
     * whichever page the pager inflated most recently.
     */
    private var mTitle: TextView? = null

    private var mStaticTitle: TextView? = null

    private var mDesc: TextView? = null

    private var mLogo: ImageView? = null

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val inflater =
            mContext.let { LayoutInflater.from(it) }
        // Inflating with attachToRoot false returns the page root itself rather than the
        // container; the page is attached later by the explicit addView call.
        val layout = inflater.inflate(R.layout.whats_new_content, collection, false) as ViewGroup
        mTitle = layout.findViewById(R.id.whats_new_title)
        mStaticTitle = layout.findViewById(R.id.whats_static_title)
        mDesc = layout.findViewById(R.id.whats_new_info)
        mLogo = layout.findViewById(R.id.whats_new_logo)
        if (mTitle != null) {
            mTitle!!.text = mListDataProvider[position].title
        }
        // For hyperlink entries, the text is rendered as HTML and LinkMovementMethod makes the
        // links respond to taps; other entries get plain text.
        if (mListDataProvider[position].isHaveHyperLinkContent) {
            mDesc!!.movementMethod = LinkMovementMethod.getInstance()
            AndroidUtils.setHtml(mDesc!!, mListDataProvider[position].info)
        } else {
            if (mDesc != null) {
                mDesc!!.text = mListDataProvider[position].info
            }
        }
        if (mLogo != null) {
            mLogo!!.setImageDrawable(AndroidUtils.getDrawable(
                mContext,
                mListDataProvider[position].logo,
                "instantiateItem/mListDataProvider[position].logo"
            ))
        }
        collection.addView(layout)
        // Recoloring must come after the fields are reassigned above, otherwise it would color the
        // previous page's views.
        recolorViews(isDark)
        return layout
    }

    /**
     * Only the views from the last instantiated page change color; pages created earlier keep the
     * color set when they were built.
     */
    fun recolorViews(isDarkTheme: Boolean) {
        if (isDarkTheme) {
            if (mTitle != null) mTitle!!.setTextColor(Color.WHITE)
            if (mStaticTitle != null) mStaticTitle!!.setTextColor(Color.WHITE)
            if (mDesc != null) mDesc!!.setTextColor(Color.WHITE)
        } else {
            if (mTitle != null) mTitle!!.setTextColor(Color.BLACK)
            if (mStaticTitle != null) mStaticTitle!!.setTextColor(Color.BLACK)
            if (mDesc != null) mDesc!!.setTextColor(Color.BLACK)
        }
    }

    override fun getCount(): Int {
        return mListDataProvider.size
    }

    /**
     * The object returned by instantiateItem is the page's root layout, so identity comparison
     * matches a page to its key.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    /**
     * Gives the color that contrasts with the whats_new_background color resource.
     */
    fun invBackgroundColor(): Int {
        var color: Int = mContext.getColor(R.color.whats_new_background)
        color = Coloring.getContrastColor(color)
        return color
    }
}
