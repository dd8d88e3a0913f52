/*
 * Node search helpers: first direct child element with a given tag, and a depth-first pre-order
 * search over a whole subtree.
 */
package com.lanvino.common.xml

import com.lanvino.common.kotlin.asIterable
import org.w3c.dom.Element
import org.w3c.dom.Node

fun Node.findChildElement(tag: String) = childNodes.asIterable()
        .filterIsInstance(Element::class.java)
        .find { it.tagName == tag }

/**
 * Returns this node if it matches, else the first match among children in document order, or null
 * when nothing matches.
 */
fun Node.findNode(predicate: Node.() -> Boolean): Node? {
    if (predicate()) return this

    childNodes.asIterable().forEach { node ->
        val result = node.findNode(predicate)
        if (result != null) return result
    }

    return null
}
