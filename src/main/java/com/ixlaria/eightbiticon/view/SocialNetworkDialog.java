/*
 * Dialog over the action bar that shows off-bar networks in a grid. On a pick it puts that network
 * in the bar's last slot and moves the network previously there off the bar with slot 99.
 */
package com.ixlaria.eightbiticon.view;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixlaria.eightbiticon.R;

class SocialNetworkDialog extends Dialog implements AdapterView.OnItemClickListener {

   final ActionBar actionBar;

   public SocialNetworkDialog(ActionBar actionBar) {
      super(actionBar.context);
      this.actionBar = actionBar;

      setTitle(R.string.set_as_avatar_in);

      setContentView(R.layout.dialog_other_social_networks);

      GridView grid = (GridView) findViewById(R.id.socialNetworksGrid);
      SocialNetworkAdapter adapter = new SocialNetworkAdapter(this);
      grid.setAdapter(adapter);
      grid.setOnItemClickListener(this);

   }

   @Override
   public void onItemClick(AdapterView parent, View view, int position, long id) {
      // getButtonKeyAt still reads the old buttonStates, so it finds the former slot-2 holder even
      // after the new slot is saved. refresh then reloads and relays out before the listener hears
      // that the picked network was chosen.
      String selectedButton = (String) parent.getItemAtPosition(position);
      actionBar.preferencesEditor.putInt(selectedButton, 2).commit();
      String replacedButton = actionBar.getButtonKeyAt(2);
      actionBar.preferencesEditor.putInt(replacedButton, 99).commit();
      actionBar.refresh();
      actionBar.notifyListener(selectedButton);
      dismiss();
   }
}
