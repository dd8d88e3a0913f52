/*
 * Maps a devices root element whose repeated device children, with no wrapper element, become
 * SetDevice entries.
 */
package com.lanvino.common.briaapi.handlers.audiodevices.dtos

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "devices")
data class AudioDevicesRequest(
    @field:ElementList(entry = "device", inline = true)
    var devices:List<SetDevice> = listOf()
)
