package com.lanvino.voip.ui.call.vccs

import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter

/**
 * The video resolution of the joined conference.
 */
class VccsVideoResolutionPresenter : AbstractPresenter() {

    private val collaborationController: CollaborationController
        get() = BriaGraph.collaborationController

    /** A VccsConference.VideoResolution_* value, or -1 while no conference is joined. */
    val videoResolution: Int
        get() = collaborationController.videoResolution

    fun setVideoResolution(resolution: Int) {
        collaborationController.setVideoResolution(resolution)
    }
}
