/*
 * Keeps a working copy of the BroadWorks Anywhere settings taken from the broadWorks module and
 * turns its locations into list items for the screen. onCreate must run first: it clones the
 * module's current settings and subscribes to the module's anywhere and error publishers, which
 * refresh the copy and fire UPDATE_UI. Edits change the copy and pass it to the module's push,
 * create, delete or set calls. onDestroy disposes both subscriptions.
 */
package com.lanvino.voip.ui.main.settings.bw

import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.Log
import com.lanvino.common.util.broadworks.`object`.BroadWorksAnywhere
import com.lanvino.common.util.broadworks.`object`.BroadWorksAnywhereLocation
import com.lanvino.common.util.broadworks.`object`.Location
import com.lanvino.voip.R

import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class BwAnywherePresenter : AbstractPresenter() {

	private var bwAnywhereLocationObservable: Disposable? = null
	private var bwErrorDisposable: Disposable? = null
	/**
	 * Working copy that every edit mutates. onCreate must set it before isAnywhereEnabled, data or
	 * any edit method is used, or the !! throws.
	 */
	private var tempBroadWorksAnywhere: BroadWorksAnywhere? = null

	private val broadworksModule
		get() = BriaGraph.broadWorksModule

	val isAnywhereEnabled: Boolean
		get() = tempBroadWorksAnywhere!!.isAlertAllLocationsForClickToDialCalls


	/**
	 * Builds one item per location, in list order, holding only the phone number, so rows are
	 * matched back to locations by number.
	 */
	fun data(): List<BwAnywhereScreen.BwAnywhereAdapterItem> {
		val list = ArrayList<BwAnywhereScreen.BwAnywhereAdapterItem>()
		for (location in tempBroadWorksAnywhere!!.locations!!.locationList) {
			list.add(BwAnywhereScreen.BwAnywhereAdapterItem(location.phoneNumber))
		}
		return list
	}

	fun setNewTemp(newItem: BroadWorksAnywhere) {
		tempBroadWorksAnywhere = newItem
	}

	override fun onCreate() {
		super.onCreate()

		setNewTemp(broadworksModule!!.broadWorksAnywhere!!.clone())

		// The third positional lambda is onNext. Each emission replaces the copy with a fresh
		// clone, and nothing happens while the module holds no settings.
		bwAnywhereLocationObservable = broadworksModule!!.bwAnywhereEventPublisher.subscribeBy(
			{
			}, {
			}, {
			if (broadworksModule!!.broadWorksAnywhere != null) {
				setNewTemp(broadworksModule!!.broadWorksAnywhere!!.clone())
				firePresenterEvent(Events.UPDATE_UI)
			}
		})

		bwErrorDisposable = broadworksModule!!.bwErrorEventPublisher.subscribeBy(
			onError = { Log.e("onCreate:" + it.message) }) {
			// Each error event drops any local edits by recloning the module's settings.
			setNewTemp(broadworksModule!!.broadWorksAnywhere!!.clone())
			firePresenterEvent(Events.UPDATE_UI)
		}
	}

	fun setAnywhereEnabled(value: Boolean) {
		tempBroadWorksAnywhere!!.isAlertAllLocationsForClickToDialCalls = value
		broadworksModule!!.pushBroadWorksAnywhere(tempBroadWorksAnywhere!!)
	}

	fun createAnywhereLocationItem(phoneNumber: String) {
		val bwAnywhereLocation = BroadWorksAnywhereLocation(
			true,
			phoneNumber,
			getString(R.string.tBroadWorksAnywhereCreated)
		)
		// The new location is added to a clone, not to the working copy, so data() does not list
		// it until a publisher event replaces the copy.
		val broadWorksAnywhere = tempBroadWorksAnywhere!!.clone()
		broadWorksAnywhere.locations!!.locationList.add(
			Location(
				null,
				bwAnywhereLocation.phoneNumber,
				true,
				null
			)
		)
		broadworksModule?.createBWBroadWorksAnywhereLocation(
			bwAnywhereLocation,
			broadWorksAnywhere
		)
	}

	fun removeAnywhereLocationItem(anywhereAdapterItem: BwAnywhereScreen.BwAnywhereAdapterItem?) {
		// Locations are matched by phone number, so when numbers repeat only the first match is
		// removed. If nothing matches, nothing happens.
		val location =
			tempBroadWorksAnywhere!!.locations!!.locationList.firstOrNull { it.phoneNumber == anywhereAdapterItem!!.phoneNumber }
		if (location != null) {
			tempBroadWorksAnywhere!!.locations!!.locationList.remove(location)
			broadworksModule!!.deleteBWBroadWorksAnywhereLocation(
				location,
				tempBroadWorksAnywhere!!
			)
		}
	}

	fun modifyAnywhereItem(
		anywhereAdapterItem: BwAnywhereScreen.BwAnywhereAdapterItem?,
		newPhoneNumber: String
	) {
		// first throws NoSuchElementException when no location has the old number.
		tempBroadWorksAnywhere!!.locations!!.locationList.first { it.phoneNumber == anywhereAdapterItem!!.phoneNumber }
			.phoneNumber = newPhoneNumber

		val bwAnywhereLocation = BroadWorksAnywhereLocation(
			true,
			newPhoneNumber,
			getString(R.string.tBroadWorksAnywhereCreated)
		)


		// the adapter item still holds the previous number, which identifies the location to replace
		broadworksModule!!.setBroadWorksAnywhereLocation(
			bwAnywhereLocation,
			anywhereAdapterItem!!.phoneNumber,
			tempBroadWorksAnywhere!!
		)
	}

	override fun onDestroy() {
		super.onDestroy()
		bwAnywhereLocationObservable?.dispose()
		bwErrorDisposable?.dispose()
	}

	enum class Events : IPresenterEventTypeEnum {
		UPDATE_UI
	}
}
