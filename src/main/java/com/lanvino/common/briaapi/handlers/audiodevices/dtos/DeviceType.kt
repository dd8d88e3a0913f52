package com.lanvino.common.briaapi.handlers.audiodevices.dtos

/**
 * Whether an audio device records or plays. Constant names stay lowercase because they must match the type
 * element text exactly.
 */
enum class DeviceType {
    input, output
}
