/*
 * Helpers for walking DOM elements: attribute value matching, direct child elements, and a lazy
 * depth-first pre-order sequence of all descendant elements, skipping text and other non-element
 * nodes.
 */
package com.lanvino.common.xml

import com.lanvino.common.kotlin.asIterable
import org.w3c.dom.Attr
import org.w3c.dom.Element

fun Element.hasAttributeWithValue(attributeValue: String) = attributes()
        .any { it.value == attributeValue }

fun Element.attributes(): Iterable<Attr> = attributes.asIterable().filterIsInstance(Attr::class.java)

fun Element.descendantElements(): Sequence<Element> = childNodes.asIterable().asSequence()
        .filterIsInstance(Element::class.java)
        .flatMap { sequenceOf(it) + it.descendantElements() }

fun Element.childElements(): Iterable<Element> = childNodes.asIterable()
        .filterIsInstance(Element::class.java)
