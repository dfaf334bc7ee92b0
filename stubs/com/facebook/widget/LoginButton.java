// Stand-in for the Facebook SDK's LoginButton (sign-in service stand-in, see Session): a click
// makes a new, not yet opened session the active one and starts the log-in for the activity that
// holds the button, with the SDK's request code 64206.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button implements View.OnClickListener {

	private List<String> permissions;

	public LoginButton(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public void setPublishPermissions(List<String> permissions) {
		this.permissions = permissions;
	}

	@Override
	public void onClick(View v) {
		Session.setActiveSession(new Session());
		Intent login = new Intent("com.facebook.LOGIN");
		login.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
		((Activity) getContext()).startActivityForResult(login, 64206);
	}
}
