/*
 * Coordinates every share action of one activity. Each public method creates a task that starts
 * its own thread. Those tasks read the shared helper, source, parentType and progress fields and
 * report back by sending numbered messages to handler. handleMessage turns each code into a
 * warning, a result alert, the progress dialog or a follow-up task. Codes 100 to 104 are
 * pre-flight warnings and the progress request. The higher codes are outcomes grouped by tens:
 * 120s VK, 130s Facebook, 140s Twitter and 150s contact photo.
 */
package com.ixlaria.eightbiticon.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.ixlaria.eightbiticon.MainActivity;
import com.ixlaria.eightbiticon.MyBitsActivity;
import com.ixlaria.eightbiticon.R;
import com.ixlaria.eightbiticon.util.AlertUtils;

public class ShareManager implements Handler.Callback {
	
	ShareHelper helper;
	Context context;
	Handler handler;
	ShareSource source;
	/**
	 * Set once in the constructor. Tasks compare it with the two constants below to decide whether
	 * getIcon returns a Bitmap or a File.
	 */
	int parentType;
	/**
	 * A single non-cancelable dialog shared by all tasks. Code 104 shows it, and the upload tasks
	 * or codes 122 and 123 dismiss it.
	 */
	ProgressDialog progress;
	
	/**
	 * The values of parentType, which the tasks compare it with.
	 */
	final int mainParentType = 0;
	final int myBitsParentType = 1;
	
	public ShareManager(Context context, ShareSource source) {
		// Any other Context is rejected, so parentType always holds mainParentType or
		// myBitsParentType.
		if (context instanceof MainActivity) {
			this.parentType = mainParentType;
		} else if (context instanceof MyBitsActivity) {
			this.parentType = myBitsParentType;
		} else {
			throw new ClassCastException("Parent activity must be MainActivity or MyBitsActivity");
		}
		this.context = context;
		// Handler(Callback) binds to the Looper of the thread running this constructor. That
		// thread must have a Looper, and every alert and follow-up in handleMessage runs there.
		handler = new Handler(this);
		this.source = source;
		helper = new ShareHelper(context);
		progress = new ProgressDialog(context);
		progress.setCancelable(false);
	}
	
	
	// public methods
	
	public void share() {
		// Each call creates a fresh task whose constructor starts its thread immediately. The task
		// object is not kept, so repeated calls run independently of one another.
		new ShareTask(this);
	}
	
	public void setToContact(String number) {
		// The argument is handed to SetToContactTask as its contact id.
		new SetToContactTask(this, number);
	}
	
	public void saveToDevice() {
		new SaveToDeviceTask(this);
	}
	
	public void addToMyBits() {
		new AddToMyBitsTask(this);
	}
	
	public void vkontakteInit() {
		new VkontakteInitialTask(this);
	}
	
	public void facebookShare() {
		new ShareInFacebookTask(this);
	}
	
	public void twitterInit() {
		new TwitterInitialTask(this);
	}
	
	public void pickContact() {
		new PickContactTask(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Any code without a case falls to default and returns false, which lets the Handler pass
		// the message on to its own handleMessage.
		boolean handled = true;

		switch(msg.what) {
		case 100:
			// if parent is MainActivity and icon is not generated
			AlertUtils.showWarning(context, context.getString(R.string.alert_icon_not_generated));
			break;
		case 101:
			// if parent is MyBitsActivity and icon is not selected
			AlertUtils.showWarning(context, context.getString(R.string.alert_icon_not_selected));
			break;
		case 102:
			// if no Internet connection, upload canceled
			AlertUtils.showWarning(context, context.getString(R.string.alert_no_internet_connection));
			break;
		case 103:
			// if no external storage, save canceled
			AlertUtils.showWarning(context, context.getString(R.string.alert_ext_storage_not_mounted));
			break;
		case 104:
			// show upload ProgressDialog
			String text = msg.getData().getString("message");
			if (text != null) {
				progress.setMessage(text);
			} else {
				progress.setMessage(context.getString(R.string.alert_icon_uploading));
			}
			progress.show();
			break;
		case 110:
			String errorUriUpload = context.getString(R.string.alert_icon_upload_error);
			AlertUtils.showResult(context, errorUriUpload);
			break;
		case 111:
			String errorBitmapUpload = context.getString(R.string.alert_icon_upload_error);
			AlertUtils.showResult(context, errorBitmapUpload);
			break;
		case 112:
			// Environment.DIRECTORY_PICTURES fills the alert_icon_saved format with the standard
			// pictures folder name.
			String saved = String.format(context.getString(R.string.alert_icon_saved), Environment.DIRECTORY_PICTURES);
			AlertUtils.showResult(context, saved);
			break;
		case 113:
			String added = String.format(context.getString(R.string.alert_icon_added), "your bits");
			AlertUtils.showResult(context, added);
			break;
		case 114:
			String errorAdd = context.getString(R.string.alert_icon_upload_error);
			AlertUtils.showResult(context, errorAdd);
			break;
		case 120:
			// if authorization succeeded, start upload
			new VkontakteInitialTask(this);
			break;
		case 121:
			String errorAuth = context.getString(R.string.alert_icon_upload_error);
			AlertUtils.showResult(context, errorAuth);
			break;
		case 122:
			// Only the VK results 122 and 123 dismiss the progress dialog here. The other upload
			// tasks dismiss it themselves after posting.
			progress.dismiss();
			String errorVk = context.getString(R.string.alert_icon_upload_error);
			AlertUtils.showResult(context, errorVk);
			break;
		case 123:
			progress.dismiss();
			String successVk = String.format(context.getString(R.string.alert_icon_upload_success), "VK");
			AlertUtils.showResult(context, successVk);
			break;
		case 124:
			String errorPhoto = context.getString(R.string.alert_icon_upload_error);
			AlertUtils.showResult(context, errorPhoto);
			break;
		case 125:
			// Code 125 opens the VK login fragment directly, without rerunning the pre-flight
			// checks.
			new VkontakteLoginStarter(this);
			break;
		case 130:
			String errorFacebookAuth = context.getString(R.string.alert_icon_upload_error);
			AlertUtils.showResult(context, errorFacebookAuth);
			break;
		case 131:
			SharedPreferences prefs = context.getSharedPreferences("com.ixlaria.eightbiticon.preferenses", Context.MODE_PRIVATE);
			// The preference defaults to true, so the custom dialog keeps appearing on each
			// success until the user ticks its check box once.
			boolean showDialogAgain = prefs.getBoolean("show_dialog_again", true);
			if (showDialogAgain) {
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_facebook_alert, null);
				CheckBox checkBox = (CheckBox) layout.findViewById(R.id.cbFacebookAlert);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setView(layout);
				builder.setPositiveButton(android.R.string.ok, new AlertCheckListener(this, checkBox, prefs));
				Dialog dialog = builder.create();
				dialog.show();
			} else {
				String successFb = String.format(context.getString(R.string.alert_icon_upload_success), "facebook");
				AlertUtils.showResult(context, successFb);
			}
			break;
		case 132:
			String errorFacebookUpload = context.getString(R.string.alert_icon_upload_error);
			AlertUtils.showResult(context, errorFacebookUpload);
			break;
		case 140:
			String errorTwitterAuth = context.getString(R.string.alert_icon_upload_error);
			AlertUtils.showResult(context, errorTwitterAuth);
			break;
		case 141:
			// if authorization succeeded, start upload
			twitterInit();
			break;
		case 142:
			String errorSession = context.getString(R.string.alert_icon_upload_error);
			AlertUtils.showResult(context, errorSession);
			break;
		case 143:
			String successTwitter = String.format(context.getString(R.string.alert_icon_upload_success), "twitter");
			AlertUtils.showResult(context, successTwitter);
			break;
		case 150:
			// pop-up message to confirm photo, typed by user, set to contact
			String setPhotoSuccess = context.getString(R.string.alert_icon_set_success);
			AlertUtils.showResult(context, setPhotoSuccess);
			break;
		case 151:
			// pop-up message if photo, typed by user, set to contact failed
			String setPhotoProblem = context.getString(R.string.alert_icon_upload_error);
			AlertUtils.showResult(context, setPhotoProblem);
			break;
		default :
			handled = false;
		}
		
		return handled;
	}
}
