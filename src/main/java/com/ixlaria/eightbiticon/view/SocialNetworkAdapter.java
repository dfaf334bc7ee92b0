/*
 * Supplies the dialog grid with one icon for each network whose slot in the action bar's
 * buttonStates is 99, meaning networks not shown in the bar. The list of keys is captured once
 * when the adapter is built, so later slot changes need a new adapter.
 */
package com.ixlaria.eightbiticon.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixlaria.eightbiticon.R;
import com.ixlaria.eightbiticon.url.OAuthParam;

import java.util.ArrayList;

class SocialNetworkAdapter extends BaseAdapter {
   private ArrayList networks;
   final SocialNetworkDialog dialog;

   public SocialNetworkAdapter(SocialNetworkDialog dialog) {
      super();
      this.dialog = dialog;
      // The initial capacity assumes three entries sit in bar slots, and it only sizes the list.
      networks = new ArrayList(dialog.actionBar.buttonStates.size() - 3);
      for (Object object : dialog.actionBar.buttonStates) {
         OAuthParam oAuthParam = (OAuthParam) object;
         // Slots are compared as text, as in getButtonKeyAt.
         if (oAuthParam.getValue().equals("99")) {
            this.networks.add(oAuthParam.getKey());
         }

      }
   }

   /**
    * Returns 0 for an unknown key, which getView treats as no icon.
    */
   private int getIconResource(String key) {
      if (key.equals("vk_button")) {
         return R.drawable.btn_vkontakte_default;
      }
      if (key.equals("twitter_button")) {
         return R.drawable.btn_twitter_default;
      }
      if (key.equals("facebook_button")) {
         return R.drawable.btn_facebook_default;
      }
      if (key.equals("contact_button")) {
         return R.drawable.btn_contact_default;
      }
      return 0;
   }

   @Override
   public int getCount() {
      return networks.size();
   }

   @Override
   public Object getItem(int position) {
      return networks.get(position);
   }

   @Override
   public long getItemId(int position) {
      // Every item reports id 0, and the dialog works from the position instead.
      return 0;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      ImageView icon;

      // Reuses the recycled view when the grid offers one.
      if (convertView == null) {
         icon = new ImageView(dialog.actionBar.context);
      } else {
         icon = (ImageView) convertView;
      }

      int iconResource = getIconResource((String) networks.get(position));

      if (iconResource > 0) {
         icon.setImageResource(iconResource);
      }

      return icon;
   }
}
