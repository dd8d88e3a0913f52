/*
 * Shows the subscription step of the wizard. It fills the price labels from the presenter, hides
 * the yearly option and rewrites the info text with branding. A tap on the monthly button starts
 * the purchase through the presenter, and the screen logs an analytics event each time it is
 * created. It listens for presenter events only between onStart and onStop. A SUBSCRIBED event
 * shows a toast, stops listening and moves the wizard to the next page.
 */
package com.lanvino.voip.ui.wizard.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.lanvino.common.analytics.FirebaseEventsExecutor
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.util.LocalString
import com.lanvino.voip.R
import com.lanvino.voip.databinding.SubscriptionScreenBinding
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList
import com.lanvino.voip.ui.wizard.presenters.SubscriptionPresenter

class SubscriptionScreen : AbstractScreen<SubscriptionPresenter, SubscriptionScreenBinding>() {

	private val monthlyPlanButton get() = binding.subscriptionButtonMonthly
	private val yearlyPlanButton get() = binding.subscriptionButtonYearly
	private val monthlyPrice get() = binding.subscriptionButtonMonthlyPrice
	private val yearlyPrice get() = binding.subscriptionButtonYearlyPrice
	private val infoPart1 get() = binding.subscriptionInfoPart1

	override fun getPresenterClass(): Class<out SubscriptionPresenter> = SubscriptionPresenter::class.java
	override fun getTitle(): String = ""

	override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): SubscriptionScreenBinding =
		SubscriptionScreenBinding.inflate(inflater)

	override fun onCreate(savedState: Bundle?) {
		super.onCreate(savedState)

		// Both prices are read from the presenter once, at creation, so a later change in the
		// presenter does not reach these labels.
		monthlyPrice.text = presenter.priceMonthly
		yearlyPrice.text = presenter.priceYearly

		// the yearly plan is hidden
		yearlyPlanButton.visibility = View.GONE

		// The text from the layout serves as the template, and the branded result replaces it in
		// the same view.
		infoPart1.text = LocalString.getBrandedString(activity, infoPart1.text.toString(), false)

		monthlyPlanButton.onClick {
			presenter.subscribeMonthly(activity)
		}

		yearlyPlanButton.onClick { }

		// GA tracking
		FirebaseEventsExecutor.SubscriptionFlow.subscriptionScreenShown()
	}

	override fun onStart(savedState: Bundle?) {
		super.onStart(savedState)
		// Registers for presenter events only while the screen is started. The matching
		// unsubscribe is in onStop.
		presenter.subscribe(this)
	}

	override fun onResume() {
		super.onResume()
	}

	override fun onPause(isFinishing: Boolean) {
		super.onPause(isFinishing)
	}

	override fun onStop(isFinishing: Boolean) {
		// Unsubscribes before the base class's stop handling runs.
		presenter.unsubscribe(this)
		super.onStop(isFinishing)
	}

	override fun onPresenterEvent(event: PresenterEvent) {
		if (event.type == SubscriptionPresenter.Events.SUBSCRIBED) {
			toastLong(getString(R.string.tSubActive))
			// Stops listening before navigating, so a repeated SUBSCRIBED event cannot show a
			// second toast or advance the flow twice. onStop calls unsubscribe again later.
			presenter.unsubscribe(this)
			coordinator.flow().goTo(EWizardScreenList.PAGE_NEXT)
		}
	}
}
