/*
 * Makes a held view fire its click listener repeatedly through a Handler: once on press, again
 * after initialInterval, then every normalInterval until release or cancel.
 */
package com.zenroro.photo.keyboard.theme.keyboard.utils;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class RepeatButtonListener implements View.OnTouchListener {

	private int initialInterval;
	public final int normalInterval;
	public final View.OnClickListener clickListener;
	public Handler handler = new Handler();
	public View downView;

	private Runnable handlerRunnable = new Runnable() {
		@Override
		public void run() {

			// Posting the next run before calling the listener keeps the period steady; with 400
			// and 100, clicks come at 0, 400, 500 and 600 ms.
			handler.postDelayed(this, normalInterval);
			clickListener.onClick(downView);
		}
	};

	/**
	 * @param initialInterval
	 *            The interval after first click event
	 * @param normalInterval
	 *            The interval after second and subsequent click
	 *            events
	 * @param clickListener
	 *            The OnClickListener, that will be called
	 *            periodically
	 */
	public RepeatButtonListener(int initialInterval, int normalInterval, View.OnClickListener clickListener) {

		if (clickListener == null){
			throw new IllegalArgumentException("null runnable");
		}
		if (initialInterval < 0 || normalInterval < 0){
			throw new IllegalArgumentException("negative interval");
		}

		this.initialInterval = initialInterval;
		this.normalInterval = normalInterval;
		this.clickListener = clickListener;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {

		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Clearing any pending run first keeps a second press from starting a parallel chain.
			handler.removeCallbacks(handlerRunnable);
			handler.postDelayed(handlerRunnable, initialInterval);
			downView = view;
			clickListener.onClick(view);
			return true;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Up and cancel both stop the chain; other actions are not consumed.
			handler.removeCallbacks(handlerRunnable);
			downView = null;
			return true;
		}

		return false;
	}
}
