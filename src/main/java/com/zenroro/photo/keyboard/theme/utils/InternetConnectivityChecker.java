/*
 * Connectivity watcher built on ConnectivityManager. startNetworkMonitoring registers one callback
 * for networks with internet capability and passes their arrival and loss to the current listener.
 * stopNetworkMonitoring unregisters that callback, and isConnected answers a one-off question
 * about the active network. The networkCallback field holds the monitoring state and is null while
 * nothing is registered, so start and stop can each be called repeatedly. The listener can be set
 * or replaced at any time and is read anew on each event.
 */
package com.zenroro.photo.keyboard.theme.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.util.Log;

/**
 * Watches the device's internet networks and tells a listener when one comes or goes. The
 * callbacks arrive on a system thread, not the UI thread.
 */
public class InternetConnectivityChecker {
    private static final String TAG = "ConnectivityChecker";

    public interface NetworkStatusListener {
        void onNetworkAvailable();

        void onNetworkLost();
    }

    private final Context context;
    private final ConnectivityManager connectivityManager;
    private NetworkStatusListener listener;
    /**
     * Non-null only while a callback is registered; start and stop use it as their guard.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    public InternetConnectivityChecker(Context context) {
        // The application context is kept so that a long-lived checker holds no activity.
        this.context = context.getApplicationContext();
        this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void setNetworkStatusListener(NetworkStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Registers once; later calls while monitoring are ignored.
     */
    public void startNetworkMonitoring() {
        if (networkCallback != null || connectivityManager == null) {
            return;
        }
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // onAvailable fires for each matching network, so the listener can hear it more
                // than once, for example for both wifi and mobile data.
                if (listener != null) {
                    listener.onNetworkAvailable();
                }
            }

            @Override
            public void onLost(Network network) {
                // Another network (e.g. mobile data after wifi) may still carry the internet.
                if (listener != null && !isInternetAvailable()) {
                    listener.onNetworkLost();
                }
            }
        };
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        // Registration can throw a RuntimeException, for example when the app holds too many
        // callbacks; resetting the field lets a later start try again.
        try {
            connectivityManager.registerNetworkCallback(request, networkCallback);
        } catch (RuntimeException e) {
            Log.w(TAG, "Network monitoring not started: " + e.getMessage());
            networkCallback = null;
        }
    }

    public void stopNetworkMonitoring() {
        if (networkCallback == null) {
            return;
        }
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        } catch (RuntimeException e) {
            Log.w(TAG, "Network monitoring not stopped: " + e.getMessage());
        }
        // Cleared even when unregistering threw, so the next start registers afresh.
        networkCallback = null;
    }

    public boolean isInternetAvailable() {
        return isConnected(context);
    }

    /**
     * True when the active network has internet capability.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // Only the default network is checked. getNetworkCapabilities returns null for a network
        // that has just gone away, and that case reads as not connected.
        Network network = cm.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
