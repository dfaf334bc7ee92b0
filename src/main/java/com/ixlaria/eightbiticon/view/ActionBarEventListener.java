/*
 * Callbacks that ActionBar fires once a bar button's click has been handled, one per button.
 */
package com.ixlaria.eightbiticon.view;

public interface ActionBarEventListener {

   public void onFacebookButtonClick();
   public void onVkButtonClick();
   public void onTwitterButtonClick();
   public void onContactButtonClick();
   public void onMenuButtonClick();
}
