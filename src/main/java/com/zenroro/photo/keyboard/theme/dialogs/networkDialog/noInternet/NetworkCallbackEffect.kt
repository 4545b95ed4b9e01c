/*
 * Ties a visibility flag to live connectivity while a Compose disposable effect is active: the
 * flag becomes true when the network is lost or lacks validated internet, and false when
 * connectivity returns. Invoking registers a ConnectivityManager callback. Every change is posted
 * to the main looper before it writes the shared MutableState. The returned result unregisters
 * that callback on dispose. If setup throws, the flag is set once from the current connectivity
 * check instead.
 */
package com.zenroro.photo.keyboard.theme.dialogs.networkDialog.noInternet

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import com.zenroro.photo.keyboard.theme.utils.InternetConnectivityChecker

internal class NetworkCallbackEffect(
    private val context: Context,
    private val activity: Activity,
    private val isVisible: MutableState<Boolean>,
) : (DisposableEffectScope) -> DisposableEffectResult {

    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // Declared outside the try so dispose can reach it; if setup throws before it is assigned,
        // it stays null and dispose does nothing.
        var networkCallback: ConnectivityManager.NetworkCallback? = null

        try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            val callback = object : ConnectivityManager.NetworkCallback() {
                // ConnectivityManager calls these methods off the main thread, so each update is
                // posted here to keep writes to the Compose state on the main thread.
                private val mainHandler = Handler(Looper.getMainLooper())

                override fun onAvailable(network: Network) {
                    mainHandler.post {
                        // Availability alone does not hide the flag; it is cleared only if
                        // InternetConnectivityChecker also passes, and otherwise it is left as it
                        // was.
                        if (InternetConnectivityChecker.isConnected(activity)) {
                            isVisible.value = false
                        }
                    }
                }

                override fun onLost(network: Network) {
                    mainHandler.post {
                        isVisible.value = true
                    }
                }

                override fun onCapabilitiesChanged(
                    network: Network,
                    networkCapabilities: NetworkCapabilities,
                ) {
                   // A network with INTERNET but not yet VALIDATED gives false here, so the flag
                   // is set to true.
                   val hasGlobalConnection = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && networkCapabilities.hasCapability(
                               NetworkCapabilities.NET_CAPABILITY_VALIDATED
                           )
                    mainHandler.post {
                        isVisible.value = !hasGlobalConnection
                    }
                }
            }

            networkCallback = callback

            // The request asks only for INTERNET, so unvalidated networks also trigger callbacks;
            // the VALIDATED check above handles them.
            val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()

            connectivityManager.registerNetworkCallback(request, callback)

        } catch (e: Exception) {
            e.printStackTrace()
            // If callback setup failed, check current state
            isVisible.value = !InternetConnectivityChecker.isConnected(activity)

        }
        return object : DisposableEffectResult {
            override fun dispose() {
                networkCallback?.let {
                    try {
                        val connectivityManager =
                            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        connectivityManager.unregisterNetworkCallback(it)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }


    }

}
