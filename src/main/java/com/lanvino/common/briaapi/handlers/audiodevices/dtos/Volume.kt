/*
 * Maps an element whose type attribute is speaker or microphone and whose text is an integer
 * volume.
 */
package com.lanvino.common.briaapi.handlers.audiodevices.dtos

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Text

data class Volume(
    @Attribute(name = "type")
    var type:Device,
    @Text
    var value:Int
){
    enum class Device{
        speaker,microphone
    }
}
