/*
 * Builds the ContactTabManager from the app graph in onCreate and turns its two observables into
 * presenter events on the main thread. A tab re-init becomes TABS_CHANGED and a visibility update
 * becomes TAB_VISIBILITY_CHANGED. visibleTabs reads the manager on every access, so it works only
 * after onCreate.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.voip.ui.main.contacts.ContactTabManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Holds the contact tabs for the root screen and tells it when they change.
 */
class ContactRootPresenter : AbstractPresenter() {

    enum class Events : IPresenterEventTypeEnum {
        TABS_CHANGED,
        TAB_VISIBILITY_CHANGED
    }

    /**
     * Set only in onCreate; as a lateinit property, reading it earlier throws.
     */
    lateinit var tabManager: ContactTabManager
        private set

    /**
     * visibleTabs below treats a null tab list as no tabs and keeps the manager's order.
     */
    private val disposables = CompositeDisposable()

    /**
     * The tabs to show, in order.
     */
    val visibleTabs: List<ContactTabItem>
        get() = tabManager.getAllTabList().orEmpty().filter { it.visibility }

    override fun onCreate() {
        super.onCreate()
        tabManager = ContactTabManager(
            scope,
            context,
            BriaGraph.settings,
            BriaGraph.accounts,
            BriaGraph.nativeContacts,
            BriaGraph.teams,
            BriaGraph.messagingAndPresence,
            BriaGraph.broadWorksModule
        )
        // Both subscriptions deliver on the main thread, so screens receiving the events can touch
        // their views.
        disposables.add(tabManager.getReInitTabObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { firePresenterEvent(Events.TABS_CHANGED) })
        disposables.add(tabManager.getUpdateTabVisibilityObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { firePresenterEvent(Events.TAB_VISIBILITY_CHANGED) })
    }

    override fun onDestroy() {
        // Disposing first ends both subscriptions, so no event fires once the presenter is being
        // destroyed.
        disposables.dispose()
        super.onDestroy()
    }
}
