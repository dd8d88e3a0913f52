/*
 * The screen shows the presenter's premium feature items in a vertical list and passes taps and
 * long taps back to the presenter. The adapter is built once in onCreate and filled in onStart.
 * While the screen is started it is subscribed to the presenter, so it refills the list when the
 * items change and shows notifications as long toasts. onStop undoes onStart in reverse order.
 */
package com.lanvino.voip.ui.main.settings.premium

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.voip.R
import com.lanvino.voip.databinding.PremiumFeaturesScreenBinding

/**
 * The premium features the brand offers for purchase, each marked when bought. A tap asks the
 * store to buy it (the presenter refuses what is owned already); a long tap shows the store's
 * details of the item in debug mode.
 */
class PremiumFeaturesScreen : AbstractScreen<PremiumFeaturesPresenter, PremiumFeaturesScreenBinding>() {

    private lateinit var mAdapter: PremiumFeaturesAdapter

    override fun getPresenterClass(): Class<out PremiumFeaturesPresenter> = PremiumFeaturesPresenter::class.java

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = PremiumFeaturesScreenBinding.inflate(inflater)

    override fun getTitle(): String = getString(R.string.tPremiumFeatures)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter is lateinit, so it exists only from onCreate on, which comes before onStart
        // and any presenter event use it.
        mAdapter = PremiumFeaturesAdapter({ onItemClicked(it) }, { onItemLongClicked(it) }, BriaGraph.branding)
        binding.premiumFeaturesList.layoutManager = PatchedLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        binding.premiumFeaturesList.adapter = mAdapter
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        // The screen subscribes before start(), so it is already listening when the presenter
        // begins. The items are then read directly, which also shows any change made while the
        // screen was stopped.
        presenter.subscribe(this)
        presenter.start()
        mAdapter.setData(presenter.items)
    }

    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)
        // The presenter is stopped before the screen unsubscribes, the reverse of the order in
        // onStart.
        presenter.stop()
        presenter.unsubscribe(this)
    }

    private fun onItemClicked(item: PremiumFeaturesPresenter.Item) {
        // The purchase gets the presenter's own feature item, not the row wrapper, together with
        // the current activity.
        presenter.purchase(item.premiumFeaturesItem, activity)
    }

    private fun onItemLongClicked(item: PremiumFeaturesPresenter.Item) {
        // When the presenter refuses, a long tap does nothing at all.
        if (!presenter.showItemInfo()) return
        AlertDialog.Builder(activity)
            .setTitle(item.name)
            .setMessage(presenter.getItemInfo(item.premiumFeaturesItem))
            .setPositiveButton(R.string.tOk, null)
            .show()
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        when (event.type) {
            PremiumFeaturesPresenter.Events.ITEM_LIST_CHANGED -> mAdapter.setData(presenter.items)
            // The event's data is cast to String, so a SHOW_NOTIFICATION event has to carry the
            // message text.
            PremiumFeaturesPresenter.Events.SHOW_NOTIFICATION -> toastLong(event.data as String)
        }
    }
}
