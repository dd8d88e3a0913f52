/*
 * Obtains ImData through ImData.getInstance with BriaGraph's messaging, SMS, chat room and group
 * chat members, and returns it through registerForShutdown with ImDataShutdown.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.im.ImData

internal object ImDataFactory : () -> ImData {
    override fun invoke(): ImData = with(BriaGraph) {
        ImData.getInstance(
            application,
            settings,
            accounts,
            imExecutorService,
            messagingAndPresence,
            sms,
            chatRooms,
            groupChat
        ).registerForShutdown(ImDataShutdown)
    }
}
