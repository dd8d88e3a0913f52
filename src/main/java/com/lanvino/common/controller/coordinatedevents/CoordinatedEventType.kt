package com.lanvino.common.controller.coordinatedevents

/**
 * The kinds of coordinated event: app-wide events that controllers send through the aggregator's
 * publish side and that screens' presenters hear on its listener side. Not an enum, so that a
 * listener handles only the kinds it cares about.
 */
class CoordinatedEventType private constructor(val name: String) {

    override fun toString(): String = name

    companion object {
        /** Whether the app is subscribed (subscription licensing) changed. */
        @JvmField
        val COORDINATED_SUBSCRIPTION_STATE_CHANGED = CoordinatedEventType("COORDINATED_SUBSCRIPTION_STATE_CHANGED")

        /** A Genband call-mode choice is to be shown to the user. */
        @JvmField
        val GENBAND_REQUEST_DIALOG = CoordinatedEventType("GENBAND_REQUEST_DIALOG")
    }
}
