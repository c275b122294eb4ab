/*
 * Helper thread that only posts an empty message so GameActivity's handler applies the queued
 * input action.
 */
package com.team.njonline;

import android.os.Looper;

class RedrawThread extends Thread {
	final GameActivity activity;

	RedrawThread(GameActivity main) {
		activity = main;
	}

	@Override
	public void run() {
        Looper.prepare();
        activity.uiHandler.sendEmptyMessage(0);
	}
}
