package com.zendenex.dating.common;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** The loading dialog that a screen shows while a call runs: create().show(), then DialogStop(). */
public class Dialog_Loading {
	private final Context context;
	private Dialog dialog;

	public Dialog_Loading(Context context) {
		this.context = context;
	}

	/**
	 * Each call replaces the kept dialog, so DialogStop dismisses only the latest one. Back cannot
	 * close it.
	 */
	public Dialog create() {
		dialog = new Dialog(context);
		dialog.setCancelable(false);
		dialog.setContentView(new ProgressBar(context));
		return dialog;
	}

	/**
	 * Does nothing before create() or once the dialog is gone.
	 */
	public void DialogStop() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
