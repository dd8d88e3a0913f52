package com.lanvino.voip.composeui.accessories

/** The side indexers of both packages share one thumb state. */
typealias ComponentState = com.lanvino.common.composeui.ComponentState
