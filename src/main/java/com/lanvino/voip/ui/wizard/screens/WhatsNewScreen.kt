package com.lanvino.voip.ui.wizard.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.databinding.WhatsNewScreenBinding
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList
import com.lanvino.voip.ui.wizard.misc.WhatsNewPagerAdapter
import com.lanvino.voip.ui.wizard.presenters.WhatsNewPresenter

/**
 * The what's-new pages of this version, in a pager. Next shows the following page and leaves
 * after the last; Skip (shown when there is more than one page) leaves at once. Leaving stores
 * this version as the one whose news were seen.
 */
class WhatsNewScreen : AbstractScreen<WhatsNewPresenter, WhatsNewScreenBinding>() {

    private lateinit var adapter: WhatsNewPagerAdapter

    override fun getPresenterClass(): Class<WhatsNewPresenter> = WhatsNewPresenter::class.java

    override fun getTitle(): String? = null

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): WhatsNewScreenBinding =
        WhatsNewScreenBinding.inflate(inflater)

    override fun onPresenterEvent(event: PresenterEvent) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = WhatsNewPagerAdapter(activity, presenter.data, isDarkTheme)
        binding.whatsNewPager.adapter = adapter
        binding.whatsNewSkip.visibility = if (presenter.shouldShowSkipButton()) View.VISIBLE else View.GONE
        binding.whatsNewSkip.onClick {
            finishWhatsNew()
        }
        binding.whatsNewNext.onClick {
            val pager = binding.whatsNewPager
            if (pager.currentItem + 1 < adapter.count) {
                pager.currentItem = pager.currentItem + 1
            } else {
                finishWhatsNew()
            }
        }
    }

    private fun finishWhatsNew() {
        presenter.storeWhatsNewCompleteRevision()
        coordinator.flow().goTo(EWizardScreenList.PAGE_NEXT)
    }
}
