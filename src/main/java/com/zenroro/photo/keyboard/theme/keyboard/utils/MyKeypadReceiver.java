/*
 * Starts StartBootKeypadActivityGreen with the extra boot set to true whenever any broadcast
 * reaches this receiver.
 */
package com.zenroro.photo.keyboard.theme.keyboard.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenroro.photo.keyboard.theme.keyboard.common.StartBootKeypadActivityGreen;

public class MyKeypadReceiver extends BroadcastReceiver{

	Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
	
		Intent startIntent = new Intent(context, StartBootKeypadActivityGreen.class);
		// A receiver's context is not an activity, so the new-task flag is needed to start one.
		startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startIntent.putExtra("boot", true);
		context.startActivity(startIntent);
	}
	
}
