/*
 * Lets DOM NodeList and NamedNodeMap objects be used as Kotlin Iterables.
 */
package com.lanvino.common.kotlin

import org.w3c.dom.NamedNodeMap
import org.w3c.dom.Node
import org.w3c.dom.NodeList

private class NodeListIterator(
    private val nodeList: NodeList
) : Iterator<Node> {
    private var current = 0
    override fun hasNext(): Boolean {
        return current < nodeList.length
    }

    override fun next(): Node {
        val nextItem: Node? = nodeList.item(current)
        current += 1
        return nextItem!!
    }
}

/**
 * Each iteration builds a new iterator starting at index 0, so the iterable can be walked more
 * than once.
 */
fun NodeList.asIterable(): Iterable<Node> = Iterable { NodeListIterator(this) }

/**
 * Copies the nodes into a list at call time, so later changes to the map are not seen.
 */
fun NamedNodeMap.asIterable(): Iterable<Node> = (0 until length).map { item(it) }
