package com.lanvino.common.briaapi.handlers.audiodevices.dtos

/**
 * What a selected device is used for (the comma-separated "role" attribute of <selected>). Constant names
 * stay lowercase because they must match the attribute text exactly.
 */
enum class Role {
    call, ringer
}
