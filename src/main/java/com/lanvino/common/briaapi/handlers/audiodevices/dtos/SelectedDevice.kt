/*
 * Maps a device element holding name, id, type and an optional selected child. A custom converter
 * turns that child into Selected: the node text gives the enabled flag and the role attribute
 * gives the roles. Writing joins the roles back into that attribute.
 */
package com.lanvino.common.briaapi.handlers.audiodevices.dtos

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import org.simpleframework.xml.convert.Convert
import org.simpleframework.xml.convert.Converter
import org.simpleframework.xml.stream.InputNode
import org.simpleframework.xml.stream.OutputNode

@Root(name = "device")
data class SelectedDevice(
    @field:Element(name = "name", required = true)
    var name: String = "",

    @field:Element(name = "id", required = true)
    var id: String = "",

    @field:Element(name = "type", required = true)
    var type: DeviceType,

    @field:Element(name = "selected", required = false)
    @field:Convert(value = Selected.SelectedConverter::class)
    var selected: Selected
){
    data class Selected(
        val enabled: Boolean,
        val roles: List<Role>?
    ){
        companion object SelectedConverter:Converter<Selected>{
            override fun read(node: InputNode): Selected {
                // Roles come as a comma-separated "role" attribute, the enabled flag as the node text
                val role = node.getAttribute("role")

                // A missing role attribute gives null rather than an empty list. All whitespace is
                // stripped before Role.valueOf, which throws on any name that is not a Role
                // constant.
                val roleList = role?.let {
                    it.value.split(',')
                        .map{ value -> value.replace(Regex("\\s"),"")}
                        .map{value -> Role.valueOf(value)}
                }

                // Missing text counts as false, and toBoolean gives true only for "true" in any
                // letter case.
                val enabled = node.value?.toBoolean() ?: false
                return Selected(enabled,roleList)
            }

            override fun write(node: OutputNode, value: Selected) {
                node.name = "selected"
                node.value = value.enabled.toString()
                // Null roles write no role attribute. The fold puts ", " only after the first
                // name, so [A, B] becomes "A, B", which read splits back.
                value.roles?.let { roleList ->
                    val roleString = roleList.fold("") { acc, role ->
                        if(acc.isEmpty()) acc + role.name else acc + ", ${role.name}"
                    }
                    node.setAttribute("role",roleString)
                }
            }
        }
    }
}
