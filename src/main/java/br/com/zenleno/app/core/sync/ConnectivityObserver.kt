/*
 * Reports internet reachability in two ways. isOnline reads the state once. observe streams
 * changes by bridging ConnectivityManager's default-network callbacks into a Flow that starts with
 * the current state.
 */
package br.com.zenleno.app.core.sync

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Watches the system's default network: `true` while the device has a connected network with
 * internet, `false` otherwise.
 */
class ConnectivityObserver(context: Context) {

    /**
     * The system service is looked up once and reused by both methods.
     */
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /** Current state, read once. */
    fun isOnline(): Boolean {
        // With no active network the result is false, and capabilities are never read.
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        // The result is true if either the capability check or the deprecated connected flag says
        // so. The capabilities can be null.
        @Suppress("DEPRECATION")
        return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true ||
            connectivityManager.activeNetworkInfo?.isConnected == true
    }

    /** Emits the current state first, then every change of the default network. */
    fun observe(): Flow<Boolean> = callbackFlow {
        // The callbacks run on a system thread. trySend is used because it does not suspend, and
        // it drops the value if the channel is closed.
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(true)
            }

            override fun onLost(network: Network) {
                trySend(false)
            }

            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                // This can emit false while the network stays up, when it loses the internet
                // capability.
                trySend(networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
            }
        }
        // The current state is sent before registering, so a collector gets a value even if no
        // callback fires.
        trySend(isOnline())
        connectivityManager.registerDefaultNetworkCallback(callback)
        // When the collector stops, the callback is unregistered, so it does not outlive the flow.
        awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()
}
