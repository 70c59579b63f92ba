/*
 * Any message, whatever its what or payload, makes the suspension view run showWhenVisible on this
 * handler's thread.
 */
package com.selrafen;

import android.os.Handler;
import android.os.Message;

final class SuspensionHandler extends Handler {
	private SuspensionAdView suspensionView;

	SuspensionHandler(SuspensionAdView view) {
		this.suspensionView = view;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		suspensionView.showWhenVisible();
	}
}
