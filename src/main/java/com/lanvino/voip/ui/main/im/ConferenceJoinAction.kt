/*
 * Handles a tap on a conference link in a chat message by asking the collaboration controller to
 * join it, with "im" as the source.
 */
package com.lanvino.voip.ui.main.im

import android.net.Uri
import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uireusable.datatypes.MessageListItemData

internal class ConferenceJoinAction(private val item: MessageListItemData, private val collabController: CollaborationController) : () ->  Unit {
	override fun invoke() {
		val link = Uri.parse(item.rawText)
		// Uri.toString returns the parsed text, so this is an exact, case-sensitive match of the
		// message text against the stored host link.
		val isHostConfLink = BriaGraph.settings.getStr(ESetting.CollabHostConferenceLink).equals(link.toString(), ignoreCase = false)
		if (isHostConfLink) {
			collabController.tryToJoinCollabConference(null, "im")	//current media conference
		} else {
			collabController.tryToJoinCollabConference(link, "im")	//join other conference
		}
	}
}
