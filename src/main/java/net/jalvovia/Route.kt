/*
 * Value type for one connection path: an address, an optional proxy and a socket address. Equality
 * and hashing use all three; toString shows only the socket address.
 */
package net.jalvovia

import java.net.InetSocketAddress
import java.net.Proxy

class Route(
    val address: Address,
    val proxy: Proxy?,
    val socketAddress: InetSocketAddress
) {
    override fun equals(other: Any?): Boolean {
        return other is Route &&
            other.address == address &&
            other.proxy == proxy &&
            other.socketAddress == socketAddress
    }

    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + address.hashCode()
        // A null proxy hashes as 0 through Kotlin's nullable hashCode, matching equals where two
        // null proxies compare equal.
        result = 31 * result + proxy.hashCode()
        result = 31 * result + socketAddress.hashCode()
        return result
    }

    override fun toString(): String {
        return "Route{$socketAddress}"
    }
}
