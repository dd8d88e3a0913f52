package com.lanvino.common.modules

import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.javashims.JavaFunction1

/**
 * The phone controller asks BriaGraph whether an account may use video each time it needs to
 * know, so later licence, setting and network changes count.
 */
internal object PhoneControllerFactory : () -> PhoneController {
    override fun invoke(): PhoneController = with(BriaGraph) {
        PhoneController(
            application,
            settings,
            deviceFeatures,
            systemServices.audioManager,
            JavaFunction1 { account -> canUseVideoWithAccount(account) },
            device,
            networkStateReceiver
        )
    }
}
