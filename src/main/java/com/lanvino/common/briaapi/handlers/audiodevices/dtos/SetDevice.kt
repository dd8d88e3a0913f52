package com.lanvino.common.briaapi.handlers.audiodevices.dtos

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import org.simpleframework.xml.convert.Convert

/** One <device> of a request to select audio devices: which device, and whether (and for what) it is selected. */
@Root(name = "device", strict = false)
data class SetDevice(
    @field:Element(name = "id", required = true)
    var id: String = "",

    @field:Element(name = "selected", required = false)
    @field:Convert(value = SelectedDevice.Selected.SelectedConverter::class)
    var selected: SelectedDevice.Selected? = null
)
