/*
 * Whether a call option is on or off; the lowercase names are the exact XML element texts.
 */
package com.lanvino.common.briaapi.handlers.call.dtos

enum class StateType {
    enabled,
    disabled
}
