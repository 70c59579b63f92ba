package com.selrafen;

import android.view.KeyEvent;
import android.view.View;

final class BrowseKeyListener implements View.OnKeyListener {
	private AdBrowseActivity activity;

	BrowseKeyListener(AdBrowseActivity act) {
		this.activity = act;
	}

	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean isHandled = false;
		// Enter opens the typed URL and consumes the key; all other keys pass through.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			String url = this.activity.urlEdit.getText().toString();
			this.activity.loadUrl(url);
			isHandled = true;
		}
		return isHandled;
	}
}
