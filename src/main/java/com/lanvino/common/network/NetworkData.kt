package com.lanvino.common.network

import java.net.InetAddress

/**
 * A network interface's name and address.
 */
class NetworkData(@JvmField val name: String, val address: InetAddress) {
    /** The address as text, e.g. "10.8.0.2". */
    fun getIp(): String = address.hostAddress ?: ""
}
