package com.lanvino.common.modules

import com.lanvino.common.controller.im.ImData

/**
 * Closes the IM databases and forgets the one ImData instance, so a new graph opens them afresh.
 */
internal object ImDataShutdown : (ImData) -> Unit {
    override fun invoke(imData: ImData) = ImData.destroyInstance()
}
