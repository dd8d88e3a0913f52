/*
 * Shows a dialog-style list of responses to one buddy request, identified by a URI passed in the
 * creation bundle. The presenter is configured first, and only if that succeeds are the title and
 * the action list filled from its buddyRequest and items. Picking an action sends it to
 * handleRequestResponse and then dismisses the dialog. Presenter events are subscribed to only
 * while the screen is started.
 */
package com.lanvino.voip.ui.main.contacts

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.databinding.BuddyRequestActionLayoutBinding

class BuddyRequestActionScreen : AbstractScreen<BuddyRequestActionPresenter, BuddyRequestActionLayoutBinding>()
{
    private lateinit var adapter : BuddyRequestActionAdapter
    private val branding: Branding
        get() = BriaGraph.branding
    private val recycler: RecyclerView
        get() = binding.buddyRequestActionRecycler
    private val titleView: TextView
        get() = binding.buddyRequestActionTitle.dialogScreenTitle

    override fun getTitle(): String? = null

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): BuddyRequestActionLayoutBinding
    {
        return BuddyRequestActionLayoutBinding.inflate(inflater)
    }

    override fun getPresenterClass(): Class<BuddyRequestActionPresenter> = BuddyRequestActionPresenter::class.java

    override fun onCreate(bundle: Bundle?)
    {
        super.onCreate(bundle)

        // A null bundle or a missing key gives a null URI, which is still passed to
        // setConfiguration to accept or reject.
        val buddyRequestUri = bundle?.getString(BUDDY_REQUEST_URI)

        // If configuration fails, the screen aborts before adapter is assigned, so adapter stays
        // uninitialised on that path.
        if (!presenter.setConfiguration(buddyRequestUri))
        {
            abortScreenCreation()
            return
        }

        titleView.text = presenter.buddyRequest?.displayName

        adapter = BuddyRequestActionAdapter(presenter.items, this::onItemClick, branding)
        recycler.layoutManager = LinearLayoutManager(activity)
        recycler.adapter = adapter
    }

    override fun onStart(bundle: Bundle?)
    {
        super.onStart(bundle)
        presenter.subscribe(this)
    }

    override fun onStop(finishing: Boolean)
    {
        super.onStop(finishing)
        presenter.unsubscribe(this)
    }

    private fun onItemClick(item: BuddyRequestActionPresenter.Item)
    {
        presenter.handleRequestResponse(item.action)
        dismissScreenHolderDialog()
    }

    override fun onPresenterEvent(event: PresenterEvent)
    {
    }

    companion object
    {
        // This is the bundle key under which callers supply the buddy request URI that onCreate
        // reads.
        const val BUDDY_REQUEST_URI = "BUDDY_REQUEST_URI"
    }
}
