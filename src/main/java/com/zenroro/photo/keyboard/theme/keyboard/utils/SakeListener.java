/*
 * Callbacks from SakeManager: detected shake force and every raw accelerometer reading.
 */
package com.zenroro.photo.keyboard.theme.keyboard.utils;

public interface SakeListener {

	public void onShake(float force);
	public void onAccelerationChanged(float x, float y, float z);

}
