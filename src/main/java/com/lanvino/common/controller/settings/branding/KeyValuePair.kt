/*
 * Holds a fixed key and a replaceable value, and bases equality and hashing on both of them.
 */
package com.lanvino.common.controller.settings.branding

class KeyValuePair<K, V>(key: K, value: V) {
	val key: K
	private var value: V
	fun getValue(): V {
		return value
	}

	constructor(keyValuePair: KeyValuePair<out K, out V>) : this(keyValuePair.key, keyValuePair.value) {}

	/**
	 * Returns the value that was replaced, so callers can restore or inspect it.
	 */
	fun setValue(_value: V): V {
		val prevValue = value
		value = _value
		return prevValue
	}

	override fun equals(o: Any?): Boolean {
		if (o !is KeyValuePair<*, *>) return false
		return eq(key, o.key) && eq(value, o.value)
	}

	private fun eq(o1: Any?, o2: Any?): Boolean {
		return if (o1 == null) o2 == null else o1 == o2
	}

	override fun hashCode(): Int {
		// A null key or value adds 0 to the hash; XOR-ing both hashes means pairs that are equal
		// also hash the same.
		return (if (key == null) 0 else key.hashCode()) xor if (value == null) 0 else value!!.hashCode()
	}

	override fun toString(): String {
		return "$key=$value"
	}

	init {
		this.key = key
		this.value = value
	}
}
