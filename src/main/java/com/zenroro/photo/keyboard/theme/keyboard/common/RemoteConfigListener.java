/*
 * Callback pair for fetchRemoteConfig: one for the fetched string, one for failure.
 */
package com.zenroro.photo.keyboard.theme.keyboard.common;

public interface RemoteConfigListener {
    void onRemoteConfigFetched(String result);

    void onRemoteConfigFailed(Exception exception);
}
