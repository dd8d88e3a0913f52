/*
 * Adapts a NamedNodeMap to a Kotlin Iterator by walking indexes from 0 up to length; next throws
 * once past the end.
 */
package com.lanvino.common.xml

import org.w3c.dom.NamedNodeMap
import org.w3c.dom.Node

internal class NamedNodeMapIterator(private val namedNodeMap: NamedNodeMap) : Iterator<Node> {
    private var current = 0

    override fun hasNext() = current < namedNodeMap.length

    override fun next(): Node = namedNodeMap.item(current).also {
        current++
    }!!
}
