/*
 * Lists five push nag states: two pending states and three response states.
 */
package com.lanvino.common.controller.settings.branding

enum class EPushNagState {
    PendingNextLaunch,
    Pending,
    ResponseLater,
    ResponseNoThanks,
    ResponseOk
}
