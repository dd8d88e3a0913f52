package com.lanvino.common.modules

import com.lanvino.common.controller.video.VideoController
import com.lanvino.common.javashims.JavaFunction1
import com.lanvino.common.javashims.JavaSupplier

/**
 * The licence, collaboration and phone controllers are handed in as suppliers, because they look
 * the video controller up in turn.
 */
internal object VideoControllerFactory : () -> VideoController {
    override fun invoke(): VideoController = with(BriaGraph) {
        VideoController(
            application,
            settings,
            accounts,
            networkStateReceiver,
            JavaSupplier { licenseController },
            JavaSupplier { collaborationController },
            JavaFunction1 { account -> canUseVideoWithAccount(account) },
            JavaSupplier { phoneCtrl }
        )
    }
}
