/*
 * Builds UI presenters and widgets by pulling their dependencies from BriaGraph, so callers never
 * wire those dependencies themselves. The two properties are lazy, so each is created once on
 * first access and shared afterwards. Each factory function builds a new instance per call. Where
 * a source is an Rx publisher, asFlow turns it into a cold Flow that subscribes only when
 * collected.
 */
package com.lanvino.voip

import com.lanvino.common.controller.phone.CallQualityObservable
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.ui.call.presenters.AccountBarWidget
import com.lanvino.voip.ui.call.presenters.CallQualityWidget
import com.lanvino.voip.ui.call.presenters.CallStateWidget
import com.lanvino.voip.ui.call.presenters.EncryptionSymbolWidget
import com.lanvino.voip.ui.call.presenters.MergeCallsWidget
import com.lanvino.voip.ui.call.presenters.NoNetworkWidget
import com.lanvino.voip.ui.call.presenters.SwapCallsWidget
import com.lanvino.voip.ui.main.accounts.AccountIcons
import com.lanvino.voip.ui.main.coordinator.AccountSelectDialogRef
import com.lanvino.voip.ui.main.coordinator.AccountStatusWidget
import com.lanvino.voip.ui.main.im.PresenceChangePresenter
import com.lanvino.voip.ui.main.im.chatroom.mentions.ChatRoomMentionsAdapter
import kotlinx.coroutines.reactive.asFlow

object BriaSipGraph {
    /**
     * isEditEnabled reads BriaGraph.instantMessage on every call, so the answer follows the
     * current setting rather than the value at the time the decider was created.
     */
    val imStatusChangePresenterEditabilityDecider: PresenceChangePresenter.EditabilityDecider by lazy {
        object: PresenceChangePresenter.EditabilityDecider{
            override fun isEditEnabled(): Boolean {
                return BriaGraph.instantMessage.isChatroomsOrPrivateChatsEnabled()
            }
        }
    }

    /**
     * Reads BriaGraph.settings only once, on first access, and that single instance is kept from
     * then on.
     */
    val accountIcons: AccountIcons by lazy {
        AccountIcons(BriaGraph.settings)
    }

    /**
     * The mentions lookup is passed as a callable reference to BriaGraph rather than as a value
     * resolved here.
     */
    fun chatRoomMentionsAdapter(spanForeColor: Int): ChatRoomMentionsAdapter {
        return ChatRoomMentionsAdapter(BriaGraph.xmppBuddies, BriaGraph::chatRoomMentionsLookup, BriaGraph.CHAT_REPO, BriaGraph.chatRoomApi, spanForeColor)
    }


    fun callQualityWidget() : CallQualityWidget {
        // Each call makes a new Flow wrapper around the shared quality flowable, and nothing
        // subscribes until the widget collects it.
        return CallQualityWidget(BriaGraph.settings, CallQualityObservable.getFlowable().asFlow(), BriaGraph.phoneCtrl.callsApi)
    }

    fun noNetworkWidget(): NoNetworkWidget {
        // The network events are adapted the same way as the call quality source.
        return NoNetworkWidget(BriaGraph.settings, BriaGraph.networkStateReceiver.networkEventFlowable.asFlow(), BriaGraph.phoneCtrl.callsApi)
    }

    fun encryptionSymbolWidget() : EncryptionSymbolWidget {
        return EncryptionSymbolWidget( BriaGraph.phoneCtrl.callsApi, BriaGraph.accounts)
    }

    fun accountBarWidget(): AccountBarWidget {
        return AccountBarWidget(BriaGraph.settings, BriaGraph.accounts, BriaGraph.phoneCtrl.callsApi)
    }

    fun swapCallsWidget() : SwapCallsWidget {
        return  SwapCallsWidget(BriaGraph.phoneCtrl.callsApi)
    }

    fun mergeCallsWidget() : MergeCallsWidget {
        return  MergeCallsWidget(BriaGraph.settings, BriaGraph.coloring, BriaGraph.phoneCtrl.callsApi)
    }

    fun callStateWidget(): CallStateWidget {
        return CallStateWidget(BriaGraph.settings, BriaGraph.phoneCtrl.callsApi)
    }

    fun accountStatusWidget(): AccountStatusWidget {
        return AccountStatusWidget(BriaGraph.remoteCallLogStorage, BriaGraph.accountsFlowable, BriaGraph.settings)
    }

    /**
     * Returns the same AccountSelectDialogRef object on every call, not a new instance.
     */
    fun accountSelectDialogTracker(): AccountSelectDialogRef {
        return AccountSelectDialogRef
    }
}
