/*
 * Shows the friend picker: a spinner for all or online buddies, a search field and a list, all
 * tied to FriendPickerPresenter. Spinner and text changes are written to presenter properties,
 * which rebuild the list; the screen redraws when NewData arrives. It subscribes in onStart and
 * unsubscribes in onStop, so it gets updates only while started. A tapped item becomes a buddy
 * key, which is written with its conversation type into the creation bundle and published as the
 * result.
 */
package com.lanvino.voip.ui.shared.pickers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView

import com.lanvino.common.controller.buddy.BuddyAvailability
import com.lanvino.common.customelements.internal.SpinnerUtils
import com.lanvino.common.databinding.FriendPickerScreenBinding
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.branding.colorFastRecycler
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uireusable.afterChange
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.common.util.genband.FriendUtils
import com.lanvino.voip.R

class FriendPickerScreen : AbstractScreen<FriendPickerPresenter, FriendPickerScreenBinding>() {

    private val branding get() = BriaGraph.getBranding()

    private lateinit var adapter: FriendPickerAdapter

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = FriendPickerScreenBinding.inflate(inflater)

    /**
     * This keeps the onCreate bundle, and onItemClicked writes the result into this same bundle.
     */
    private lateinit var createBundle: Bundle

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // The bundle must be non-null here; the !! throws otherwise.
        createBundle = bundle!!

        // Without the saved screen state key, the presenter is reset: search is cleared and the
        // list emptied. With the key, the presenter's values are kept and pushed back into the
        // widgets below.
        if (!bundle.containsKey("FriendPickerScreenSCREEN_STATE"))
            presenter.cleanSlate()

        binding.friendPickerScreenRecycler.colorFastRecycler()

        SpinnerUtils.populateSpinner(
            binding.friendPickerScreenSpinner,
            arrayOf(
                getString(R.string.tDisplayAllBuddies),
                getString(R.string.tDisplayOnlyOnlineBuddies)
            )
        )
        // Maps availability to a spinner position, for example Online to 1. The selection is set
        // only when that index is within the adapter's count and differs from the current one.
        when (presenter.buddyAvailability) {
            BuddyAvailability.All -> 0
            BuddyAvailability.Online -> 1
        }.let {
            if (it >= 0 && it < binding.friendPickerScreenSpinner.adapter.count) {
                if (it != binding.friendPickerScreenSpinner.selectedItemPosition)
                    binding.friendPickerScreenSpinner.setSelection(it)
            }
        }
        SpinnerUtils.setSpinnerListener(binding.friendPickerScreenSpinner, object : SpinnerUtils.OnItemSelectedAdapter() {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // Any position other than 0 or 1 falls back to All. Every selection reruns the
                // presenter's filter.
                presenter.buddyAvailability = when (position) {
                    0 -> BuddyAvailability.All
                    1 -> BuddyAvailability.Online
                    else -> BuddyAvailability.All
                }
            }
        })

        //search
        binding.friendPickerScreenSearchText.setText(presenter.searchText)
        // The saved text is set before this listener is added, so restoring it does not write back
        // to the presenter or trigger a rebuild.
        binding.friendPickerScreenSearchText.afterChange {
            presenter.searchText = it.toString()
        }

        binding.friendPickerScreenRecycler.layoutManager = PatchedLinearLayoutManager(activity)
        // The adapter starts with whatever list the presenter holds now; later lists come through
        // onPresenterEvent.
        adapter = FriendPickerAdapter(presenter.cachedList, branding, this::onItemClicked)
        binding.friendPickerScreenRecycler.adapter = adapter
        // Restores the saved scroll state of the list when the bundle holds one.
        binding.friendPickerScreenRecycler.layoutManager?.onRestoreInstanceState(bundle.getParcelable("FriendPickerScreenRECYCLER_STATE"))
    }

    override fun getTitle(): String = getString(R.string.tChooseBuddyRecipient)

    override fun getPresenterClass(): Class<FriendPickerPresenter> = FriendPickerPresenter::class.java

    internal fun onItemClicked(item: FriendListItem) {
        dismissScreenHolderDialog()
        // Basic friends get their key from FriendUtils, while SIP and XMPP buddies supply their
        // own buddyKey.
        val buddyKey = when (val source = item.source) {
            is FriendListItem.Source.Friend -> FriendUtils.getFriendKey(source.friend)
            is FriendListItem.Source.Sip -> source.sipBuddy.buddyKey
            is FriendListItem.Source.Xmpp -> source.xmppBuddy.buddyKey
        }
        // The result always holds exactly one buddy id, and the conversation type is derived from
        // that same key.
        createBundle.putStringArrayList("BUDDY_IDS", arrayListOf(buddyKey))
        createBundle.putInt("CONVERSATION_TYPE", FriendUtils.getImTypeFromFriendKey(buddyKey))
        publishResult(createBundle)
    }

    /**
     * For an empty list the text depends on search: with no search text it shows tFriendsEmpty,
     * and with text such as "bo" that matches nothing it shows tNoMatchesFound.
     */
    private fun updateRecyclerVisibility() {
        if (presenter.cachedList.isEmpty()) {
            binding.friendPickerScreenRecycler.setVisible(false)
            binding.friendPickerScreenNoData.setVisible(true)
            if (presenter.searchText.isEmpty()) {
                binding.friendPickerScreenNoData.setText(R.string.tFriendsEmpty)
            } else {
                binding.friendPickerScreenNoData.setText(R.string.tNoMatchesFound)
            }
        } else {
            binding.friendPickerScreenRecycler.setVisible(true)
            binding.friendPickerScreenNoData.setVisible(false)
        }
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        // Only NewData is handled, and the adapter is given the whole current list each time.
        if (event.type == FriendPickerPresenter.Event.NewData) {
            adapter.setData(presenter.cachedList)
            updateRecyclerVisibility()
        }
    }

    override fun onStart(bundle: Bundle?) {
        super.onStart(bundle)
        // Paired with the unsubscribe in onStop, so events reach the screen only while it is
        // started.
        presenter.subscribe(this)
    }

    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)
        presenter.unsubscribe(this)
    }

}
