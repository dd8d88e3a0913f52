package com.lanvino.common.network

import com.lanvino.common.util.Log
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException

/**
 * The device's own network addresses, read from its network interfaces.
 */
object NetworkInterfaceHelper {

    /** The first address of an interface that is up and not loopback, IPv4 first; null when none. */
    @JvmStatic
    fun getLocalIpAddress(): InetAddress? {
        val addresses = upInterfaces().flatMap { it.inetAddresses.toList() }.filter { !it.isLoopbackAddress && !it.isLinkLocalAddress }
        return addresses.firstOrNull { it is Inet4Address } ?: addresses.firstOrNull()
    }

    /**
     * The VPN interface (a tun/ppp/ipsec interface that is up), with its first address; null when
     * there is none.
     */
    @JvmStatic
    fun getVpnNetworkInterface(includeIpv6: Boolean): NetworkData? {
        for (networkInterface in upInterfaces()) {
            val name = networkInterface.name
            if (!(name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("ipsec"))) continue
            val address = networkInterface.inetAddresses.toList()
                .firstOrNull { !it.isLoopbackAddress && (includeIpv6 || it is Inet4Address) } ?: continue
            return NetworkData(name, address)
        }
        return null
    }

    private fun upInterfaces(): List<NetworkInterface> = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty().filter { it.isUp && !it.isLoopback }
    } catch (e: SocketException) {
        Log.w("upInterfaces - $e")
        emptyList()
    }
}
