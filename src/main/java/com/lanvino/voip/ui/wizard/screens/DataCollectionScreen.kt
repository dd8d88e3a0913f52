/*
 * Shows the data-collection consent page and, on either button, saves the analytics choice and a
 * completion flag, then leaves the page. Where it goes depends on a flag read from the creation
 * bundle: it dismisses the holder dialog when opened from the main coordinator, and otherwise
 * advances the wizard. The checkbox is hidden and the logo is given a fixed height.
 */
package com.lanvino.voip.ui.wizard.screens

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList

class DataCollectionScreen : AbstractPermissionScreen<DataCollectionPresenter>() {
    /**
     * Stays false unless the creation bundle carries DATA_COLLECTION_FROM_MAIN_COORDINATOR, and it
     * decides between dismissing the dialog and going to the next wizard page.
     */
    private var isFromMainCoordinator = false

    override fun getPresenterClass(): Class<DataCollectionPresenter> {
        return DataCollectionPresenter::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null bundle, or one without the key, leaves isFromMainCoordinator false, so the screen
        // behaves as a normal wizard page.
        parseBundle(savedInstanceState)
        mCheckBox.visibility = View.GONE
        updateLogo()
    }

    override fun getTitle(): String? {
        return null
    }

    override fun onPresenterEvent(pe: PresenterEvent) {}

    override fun onStart(b: Bundle?) {
        super.onStart(b)
        // Decline turns analytics off but still marks the page complete, so the page is not
        // treated as unanswered.
        mLeftButton.onClick {
            presenter.storeFeatureFirebaseAnalyticsEnabled(false)
            presenter.storeCompleteDataCollection()

            if (isFromMainCoordinator) {
                dismissScreenHolderDialog()
            } else {
                coordinator.flow().goTo(EWizardScreenList.PAGE_NEXT)
            }
        }
        mRightButton.onClick {
            presenter.storeFeatureFirebaseAnalyticsEnabled(true)
            presenter.storeCompleteDataCollection()

            if (isFromMainCoordinator) {
                dismissScreenHolderDialog()
            } else {
                coordinator.flow().goTo(EWizardScreenList.PAGE_NEXT)
            }
        }
    }

    private fun parseBundle(bundle: Bundle?) {
        bundle?.let {
            if (it.containsKey(DATA_COLLECTION_FROM_MAIN_COORDINATOR)) {
                isFromMainCoordinator = it.getBoolean(DATA_COLLECTION_FROM_MAIN_COORDINATOR)
            }
        }
    }

    private fun updateLogo() {
        // Converts 100dp to pixels for the current density, for example 300 px at a density of
        // 3.0; toInt drops any fraction.
        mLogo.layoutParams.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, resources.displayMetrics).toInt()
        mLogo.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        // Needed so the changed layout params take effect.
        mLogo.requestLayout()
    }

    companion object {
        const val DATA_COLLECTION_FROM_MAIN_COORDINATOR = "DATA_COLLECTION_FROM_MAIN_COORDINATOR"
    }
}
