/*
 * Handles the OK button of the dialog built for result code 131. When its check box is ticked, it
 * stores show_dialog_again as false, so later successes show the plain result alert instead of
 * this dialog.
 */
package com.ixlaria.eightbiticon.share;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

class AlertCheckListener implements DialogInterface.OnClickListener {
	CheckBox checkBox;
	SharedPreferences preferences;
	ShareManager shareManager;

	AlertCheckListener(ShareManager shareManager, CheckBox checkBox, SharedPreferences preferences) {
		this.shareManager = shareManager;
		this.checkBox = checkBox;
		this.preferences = preferences;
	}
			
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (checkBox.isChecked()) {
			preferences.edit().putBoolean("show_dialog_again", false).commit();
		}
		dialog.dismiss();
	}
}
