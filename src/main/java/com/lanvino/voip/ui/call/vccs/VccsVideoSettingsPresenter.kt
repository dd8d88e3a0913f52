package com.lanvino.voip.ui.call.vccs

import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.rendator.sdk.pb.VccsConference

/**
 * The video layout of the joined conference.
 */
class VccsVideoSettingsPresenter : AbstractPresenter() {

    private val collaborationController: CollaborationController
        get() = BriaGraph.collaborationController

    /** A VccsConference.VideoLayout value, or -1 while no conference is joined. */
    val videoLayout: Int
        get() = collaborationController.videoLayout

    fun setVideoLayout(layout: VccsConference.VideoLayout) {
        collaborationController.setVideoLayout(layout)
    }
}
