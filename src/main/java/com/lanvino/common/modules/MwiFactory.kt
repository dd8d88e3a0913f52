/*
 * Builds an Mwi from BriaGraph's accounts and accounts flowable, without any shutdown
 * registration.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.accounts.core.mwi.Mwi

internal object MwiFactory : () -> Mwi {
    override fun invoke(): Mwi = with(BriaGraph) {
        Mwi(
            accounts,
            accountsFlowable
        )
    }
}
