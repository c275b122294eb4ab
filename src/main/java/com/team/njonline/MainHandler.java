/*
 * Runs on the activity's looper thread and applies any pending input-field request, ignoring the
 * message contents.
 */
package com.team.njonline;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
	
	final GameActivity activity;

	MainHandler(GameActivity main) {
		activity = main;
	}

	@Override
	public void handleMessage(Message message) {
		activity.applyPendingAction();
	}
	
}
