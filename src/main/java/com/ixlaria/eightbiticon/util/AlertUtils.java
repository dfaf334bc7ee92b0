/*
 * Opens a message dialog with a single OK button.
 */
package com.ixlaria.eightbiticon.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a text in an AlertDialog with an OK button; call on the thread that owns the context's
 * views.
 */
public class AlertUtils {

	private static void show(Context context, String text) {
		new AlertDialog.Builder(context)
				.setMessage(text)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	public static void showMessage(Context context, String text) {
		show(context, text);
	}

	public static void showWarning(Context context, String text) {
		show(context, text);
	}

	public static void showResult(Context context, String text) {
		// All three public methods show an identical dialog.
		show(context, text);
	}
}
