package com.lanvino.common.modules

import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.javashims.JavaSupplier

/**
 * The phone controller is handed in as a supplier, because it looks the collaboration controller
 * up in turn.
 */
internal object CollaborationControllerFactory : () -> CollaborationController {
    override fun invoke(): CollaborationController = with(BriaGraph) {
        CollaborationController(application, settings, accounts, JavaSupplier { phoneCtrl })
    }
}
