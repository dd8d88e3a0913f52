/*
 * Runs the About screen: a themed background, a company logo that also hides a click sequence for
 * turning on developer mode, a vertical list of about texts from the presenter, and an optional
 * co-branding logo. onStart subscribes to the presenter and builds a fresh adapter from the
 * presenter's data and text color, and onStop unsubscribes. Tapping a list item asks the presenter
 * for a URI and opens it with ACTION_VIEW. Short and long taps on the logo move a shared counter
 * through DEV_CLICK_SEQUENCE, and finishing the sequence enables developer mode.
 */
package com.lanvino.voip.ui.main.settings.about

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.gui.EGuiElement
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.onLongClick
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.databinding.AboutScreenLayoutBinding

class AboutScreen : AbstractScreen<AboutScreenPresenter, AboutScreenLayoutBinding>() {

    private lateinit var mAdapter: AboutListAdapter
    /**
     * This is the index of the next expected step in DEV_CLICK_SEQUENCE. Once it reaches
     * DEV_CLICK_COUNT it stays there, and further logo clicks are ignored.
     */
    private var mDevModeClickCounter = 0

    private lateinit var mLayoutManager: PatchedLinearLayoutManager
    override fun getTitle(): String = getString(R.string.tAbout)


    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): AboutScreenLayoutBinding {
        return AboutScreenLayoutBinding.inflate(inflater)
    }


    private fun setupBackground() {
        val drawable = ContextCompat.getDrawable(activity, R.drawable.background_about_screen)
        // In dark theme the drawable is inverted. The !! assumes the drawable resource resolves.
        binding.aboutRoot.background = if (isDarkTheme) BriaGraph.coloring.invertDrawableForDarkMode(drawable!!) else drawable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupBackground()

        with(binding.aboutScreenCompanyLogo) {
            onClick { logoClicked() }
            onLongClick { logoLongClicked() }
        }
        binding.aboutScreenRecycler.setHasFixedSize(true)
        mLayoutManager = PatchedLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        binding.aboutScreenRecycler.layoutManager = mLayoutManager

    }

    override fun getPresenterClass(): Class<AboutScreenPresenter?> {
            val presenterClass: Class<out AboutScreenPresenter?> = AboutScreenPresenter::class.java
            // This cast turns the projected Class<out ...> into the invariant type that the
            // override signature requires.
            return presenterClass as Class<AboutScreenPresenter?>
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)

        presenter!!.subscribe(this)

        // The color is decoded from the presenter's setting and handed to the adapter when it is
        // built, so a new adapter is created on each start and picks up the current value.
        val textColor = Coloring.decodeColor(presenter!!.aboutTextColor)
        mAdapter = AboutListAdapter(
                onItemClick = { onItemClicked(it) },
                textColor = textColor
        )

        mAdapter.setData(presenter!!.data())
        binding.aboutScreenRecycler.adapter = mAdapter

        // A sequence left unfinished is thrown away on each start, so all six clicks must happen
        // within one visible session. A completed count is kept, which stops the sequence from
        // running again.
        if (mDevModeClickCounter < DEV_CLICK_COUNT)
            mDevModeClickCounter = 0

        binding.aboutScreenRecycler.isNestedScrollingEnabled = false

        updateCobrandingLogo()
    }

    override fun recolorViews(branding: Branding) {
        super.recolorViews(branding)
        branding.colorLogo(
                binding.aboutScreenCompanyLogo, ESetting.ColorAboutText
        )
    }

    private fun updateCobrandingLogo() {
        // The co-branding logo gets the same tint as the about text. This method only ever makes
        // it visible.
        if (presenter!!.shouldShow(EGuiElement.CoBrandingLogo)) {
            val coBrandingLogoColor = Coloring.decodeColor(presenter!!.aboutTextColor)
            binding.aboutScreenCoBrandLogo.setColorFilter(coBrandingLogoColor)
            binding.aboutScreenCoBrandLogo.visibility = View.VISIBLE
        }
    }

    override fun onStop(status: Boolean) {
        super.onStop(status)
        presenter!!.unsubscribe(this)
    }

    override fun onPause(status: Boolean) {
        super.onPause(status)
        binding.aboutScreenRecycler.stopScroll()
    }

    override fun onPresenterEvent(event: PresenterEvent) {
    }

    internal fun onItemClicked(item: AboutText) {
        // getUrl may return null, and in that case tapping the item does nothing.
        val url = presenter!!.getUrl(item)
        url?.let {
            val intent = Intent(Intent.ACTION_VIEW).setData(it)
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // If no app can open the URI, the failure is only logged and the user sees
                // nothing.
                Log.w("onItemClicked - error: $e, Nothing can handle $intent", e)
            }
        }
    }

    private fun logoClicked() {
        when {
            // A short click only counts when the expected step is SHORT. A click of the wrong kind
            // leaves the counter unchanged rather than resetting it. For example, after three
            // shorts the counter is 3 and the next step is LONG, so a fourth short click does
            // nothing.
            mDevModeClickCounter < DEV_CLICK_COUNT -> when (DEV_CLICK_SEQUENCE[mDevModeClickCounter]) {
                DevModeClickType.SHORT -> {
                    mDevModeClickCounter++
                    if (mDevModeClickCounter == DEV_CLICK_COUNT) {
                        BriaGraph.clientConfig.allowDevMode()
                        toastShort("Developer mode ENABLED!")
                    }
                }
                else -> {}
            }
        }
    }

    private fun logoLongClicked() {
        when {
            // This mirrors logoClicked for the LONG steps, sharing the same counter and sequence.
            mDevModeClickCounter < DEV_CLICK_COUNT -> when (DEV_CLICK_SEQUENCE[mDevModeClickCounter]) {
                DevModeClickType.LONG -> {
                    mDevModeClickCounter++
                    if (mDevModeClickCounter == DEV_CLICK_COUNT) {
                        BriaGraph.clientConfig.allowDevMode()
                        toastShort("Developer mode ENABLED!")
                        // The sequence ends on LONG, so completion happens on this path. Here the
                        // list is also reloaded from the presenter's data.
                        mAdapter.setData(presenter!!.data())
                    }
                }
                else -> {}
            }
        }
    }

    override fun updateUpNavigation() {
        // Without a toolbar there is nothing to update.
        val nav = mToolbar ?: return
        // The back arrow is shown only when the screen has a parent and the up button is not
        // ignored. Otherwise the icon and listener are cleared, so no stale handler is left
        // behind.
        if (this.parent != null && !mIgnoreUpButton) {
            val icon = AndroidUtils.getDrawable(activity, R.drawable.ic_arrow_back_48dp, "R.drawable.ic_arrow_back_48dp")
            nav.navigationIcon = recolorForToolbar(icon)
            nav.setNavigationContentDescription(R.string.tGoUp)
            nav.setNavigationOnClickListener { view: View? -> onUpNavigationClicked(view) }
        } else {
            nav.setNavigationOnClickListener(null)
            nav.navigationIcon = null
        }
    }

    private enum class DevModeClickType {
        SHORT, LONG
    }

    companion object {
        private const val DEV_CLICK_COUNT = 6
        /**
         * This array is indexed by mDevModeClickCounter, so its length must equal DEV_CLICK_COUNT.
         * The order is three short clicks followed by three long ones.
         */
        private val DEV_CLICK_SEQUENCE = arrayOf(
                DevModeClickType.SHORT,
                DevModeClickType.SHORT,
                DevModeClickType.SHORT,
                DevModeClickType.LONG,
                DevModeClickType.LONG,
                DevModeClickType.LONG
        )
    }
}
