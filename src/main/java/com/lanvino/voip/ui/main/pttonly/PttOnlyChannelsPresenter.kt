/*
 * Decides which controls the PTT-only channels view shows, based on the PTT mute state and the
 * remote-debug and web-help settings. Each property reads from BriaGraph on every access, so
 * values reflect the graph at the time they are read.
 */
package com.lanvino.voip.ui.main.pttonly

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.pushtotalk.PttMute
import com.lanvino.common.uiframework.presenters.AbstractKotlinPresenter
import com.lanvino.common.util.Utils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

class PttOnlyChannelsPresenter : AbstractKotlinPresenter() {

    private val settings get() = BriaGraph.getSettings()

    val pttMute: PttMute get() = BriaGraph.getPttMute()

    /**
     * Mute and unmute visibility are never both true; both are false when muting is not allowed.
     * distinctUntilChanged drops repeated values, so observers only see actual flips.
     */
    val muteVisible: Flow<Boolean> get() = pttMute.isAllowedStateFlow.combine(pttMute.isMutedStateFlow) { allowed, muted -> allowed && !muted }.distinctUntilChanged()

    val unMuteVisible: Flow<Boolean> get() = pttMute.isAllowedStateFlow.combine(pttMute.isMutedStateFlow) { allowed, muted -> allowed && muted }.distinctUntilChanged()

    /**
     * Requires the feature flag and a non-empty URL; a null URL counts as empty.
     */
    val hdaVisible: Boolean
        get() = settings.getBool(ESetting.FeatureRemoteDebug) && !settings.getStr(ESetting.RemoteDebugUrl).isNullOrEmpty()

    val helpVisible: Boolean get() = settings.getBool(ESetting.FeatureWebHelp) && Utils.getHelpUrl(context, settings).isNullOrEmpty().not()

    val isPttMuted: Boolean get() = pttMute.isMuted
}
