/*
 * Shows the account templates the presenter publishes and returns the one the user picks. The
 * screen keeps its own copy of the list in items: a ListReloaded event replaces it, and the
 * adapter reads it through a data provider. The screen listens to the presenter only between
 * onStart and onStop. A tapped template is first checked by the presenter. If it passes, it is
 * published as a Result and the screen closes; if not, the error text is shown.
 */
package com.lanvino.voip.ui.main.settings.accountlist

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.lanvino.common.controller.settings.branding.AccountTemplate
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.annotations.Layout
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uireusable.adapters.AccountTemplateListAdapter
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider
import com.lanvino.common.uireusable.datatypes.AccountTemplateListItemData
import com.lanvino.voip.R

/**
 * Lists the account templates (generic, branded, providers) to create an account from; the
 * chosen template goes back to the screen that asked as a [Result].
 */
@Layout(R.layout.account_template_list_screen)
class AccountTemplateListScreen : AbstractScreen<AccountTemplateListPresenter, ViewBinding>() {

	/** The template picked by the user. */
	class Result(val accountTemplate: AccountTemplate)

	private lateinit var adapter: AccountTemplateListAdapter
	/**
	 * Empty until the first ListReloaded event. The provider below reads this field on every call,
	 * so assigning a new list and calling notifyDataChanged is all a refresh needs.
	 */
	private var items: List<AccountTemplateListItemData> = emptyList()

	override fun getPresenterClass(): Class<out AccountTemplateListPresenter> = AccountTemplateListPresenter::class.java

	override fun getTitle(): String = getString(R.string.tSelectAccountTemplate)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		adapter = AccountTemplateListAdapter(BriaGraph.settings)
		adapter.dataProvider = object : ISimpleDataProvider<AccountTemplateListItemData> {
			override fun getItemAt(index: Int) = items[index]
			override fun getItemsCount() = items.size
			override fun clean() = Unit
		}
		adapter.setOnItemClickListener { _: View, position: Int -> onItemClick(position) }
		val recycler = getView<RecyclerView>(R.id.account_template_list)!!
		recycler.layoutManager = LinearLayoutManager(activity)
		recycler.adapter = adapter
	}

	override fun onStart(savedInstanceState: Bundle?) {
		super.onStart(savedInstanceState)
		// Done on every start, before the screen subscribes again.
		presenter.resetRetryCount()
		presenter.subscribe(this)
	}

	override fun onStop(finishing: Boolean) {
		super.onStop(finishing)
		presenter.unsubscribe(this)
	}

	override fun onPresenterEvent(event: PresenterEvent) {
		when (val type = event.type) {
			is AccountTemplateListPresenter.Events.ListReloaded -> {
				items = type.list
				adapter.notifyDataChanged()
			}
			// A loading failure only shows a toast; the items already shown stay as they are.
			AccountTemplateListPresenter.Events.ItspLoadingFailed -> toastLong(R.string.tItspLoadingFailed)
			else -> super.onPresenterEvent(event)
		}
	}

	private fun onItemClick(position: Int) {
		// A position outside the current list, or a row that is not a Template, is ignored.
		// getOrNull returns null past the end instead of throwing.
		val item = items.getOrNull(position) as? AccountTemplateListItemData.Template ?: return
		when (val result = presenter.verifySelection(item)) {
			is AccountTemplateListPresenter.VerifySelectionResult.Verified -> {
				publishResultObject(Result(result.template))
				// Closes the way the screen was shown: a dialog is dismissed, otherwise the flow
				// goes back one step.
				if (isInsideDialog) dismissScreenHolderDialog() else coordinator.flow().goBack()
			}
			is AccountTemplateListPresenter.VerifySelectionResult.Error -> toastLong(result.text)
		}
	}
}
