/*
 * Shows a horizontal bar with a menu button and three slots for social network buttons, and saves
 * each network's slot in shared preferences under its button key. Clicking a button that is not in
 * slot 0 swaps it with its left neighbour and saves both new slots. On newer platforms the two
 * views then slide, and the animation's listener fires the click callback. In slot 0 the callback
 * fires at once. A dialog can move an off-bar network, stored with slot 99, into slot 2. The
 * in-memory buttonStates list mirrors the preferences and is reloaded after each write.
 */
package com.ixlaria.eightbiticon.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlaria.eightbiticon.R;
import com.ixlaria.eightbiticon.url.OAuthParam;

import java.util.ArrayList;

public class ActionBar extends LinearLayout implements View.OnClickListener {

   /**
    * Pairs of button key and slot number, rebuilt from preferences by loadButtonStates. Lookups
    * compare the slot as text and take the first match in insertion order.
    */
   ArrayList buttonStates;

   Context context;

   /**
    * Shared with SocialNetworkDialog, which writes slots through it directly.
    */
   SharedPreferences.Editor preferencesEditor;

   /**
    * Gap between neighbouring slots, taken from the third slot's left margin. animateButtons adds
    * it to a button width to get the slide distance.
    */
   private int buttonSpacing;

   private ImageButton contactButton;

   /**
    * Layout params of the three placeholder children in the inflated panel, indexed by slot. They
    * are reused so each slot keeps its margins whichever button fills it.
    */
   private LinearLayout.LayoutParams[] buttonLayoutParams;

   private LinearLayout buttonsPanel;

   private ActionBarEventListener eventListener;

   private ImageButton facebookButton;

   private LayoutInflater inflater;

   /**
    * Number of slots shown in the bar. A stored order outside 0 to 2, such as 99, keeps a button
    * off the bar.
    */
   private final int buttonCount = 3;

   private ImageButton menuButton;

   private RelativeLayout rootLayout;

   private ImageButton twitterButton;

   private ImageButton vkButton;

   private SharedPreferences preferences;

   public ActionBar(Context context, AttributeSet attrs) {
      super(context, attrs);
      setOrientation(HORIZONTAL);

      this.context = context;
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      rootLayout =(RelativeLayout) inflater.inflate(R.layout.action_bar,null);
      this.addView(rootLayout);
      // In the layout editor only the layout is shown, and preferences, fonts and buttons are
      // skipped.
      if (!this.isInEditMode()) {
         buttonsPanel = (LinearLayout) rootLayout.findViewById(R.id.buttonsPanel);
         preferences =
                  context.getSharedPreferences("com.ixlaria.eightbiticon.preferenses", Context.MODE_PRIVATE);
         preferencesEditor = preferences.edit();
         Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/uni0553-webfont.ttf");
         TextView textSetAsAvatar = (TextView) rootLayout.findViewById(R.id.textSetAsAvatar);
         textSetAsAvatar.setTypeface(typeface);
         // Order matters here. Spacing and params are read from the panel's original children
         // before layoutButtons removes them, and the buttons must exist before they are placed.
         loadButtonSpacing();
         setupButtons();
         loadButtonStates();
         layoutButtons();
      }
   }

   /**
    * Returns null when no button key holds the slot.
    */
   private ImageButton getButtonAt(int position) {
      String key = getButtonKeyAt(position);

      return getButtonByKey(key);
   }

   private ImageButton getButtonByKey(String buttonKey) {
      if (buttonKey.equals("vk_button")) {
         return vkButton;
      }
      if (buttonKey.equals("twitter_button")) {
         return twitterButton;
      }
      if (buttonKey.equals("facebook_button")) {
         return facebookButton;
      }
      if (buttonKey.equals("contact_button")) {
         return contactButton;
      }
      return null;
   }

   /**
    * Slides button1 one slot left and button2 one slot right over 125 ms. ButtonSwapListener locks
    * the buttons meanwhile and reports activeButtonKey at the end. Example: with width 48 and
    * spacing 8, each view moves 56 pixels.
    */
   private void animateButtons(ImageButton button1, ImageButton button2, String activeButtonKey) {
      int distance = buttonSpacing + button1.getWidth();

      ObjectAnimator slideLeft =
               ObjectAnimator.ofFloat(button1, "X", button1.getX(), button1.getX() - distance);

      ObjectAnimator slideRight =
               ObjectAnimator.ofFloat(button2, "X", button2.getX(), button2.getX() + distance);

      AnimatorSet set = new AnimatorSet();

      set.setDuration(125);
      set.addListener(new ButtonSwapListener(this, activeButtonKey));

      set.play(slideLeft).with(slideRight);
      set.start();
   }

   /**
    * Scans buttonStates rather than preferences, so it reflects the last loadButtonStates call. It
    * returns null if no button holds the slot.
    */
   String getButtonKeyAt(int buttonOrder) {
      String keyForOrder = null;

      for (OAuthParam oauthParam : (ArrayList<OAuthParam>) buttonStates) {
         if (oauthParam.getValue().equals(""+buttonOrder)) {
            keyForOrder = oauthParam.getKey();
            break;
         }
      }

      return keyForOrder;
   }

   /**
    * Unknown keys and a missing listener are ignored.
    */
   void notifyListener(String key) {
      if (eventListener != null) {
         if (key.equals("facebook_button")) {
            eventListener.onFacebookButtonClick();

         } else if (key.equals("vk_button")) {
            eventListener.onVkButtonClick();

         } else if (key.equals("twitter_button")) {
            eventListener.onTwitterButtonClick();

         } else if (key.equals("contact_button")) {
            eventListener.onContactButtonClick();
         } else if (key.equals("menu_button")) {
            eventListener.onMenuButtonClick();
         }
      }
   }

   /**
    * The panel must already hold at least three children, since the loop walks its first three.
    */
   private void loadButtonSpacing() {
      buttonLayoutParams = new LinearLayout.LayoutParams[buttonCount];

      for (int buttonOrder = buttonCount - 1; buttonOrder >= 0; buttonOrder--) {
         View button = buttonsPanel.getChildAt(buttonOrder);
         buttonLayoutParams[buttonOrder] = (LinearLayout.LayoutParams) button.getLayoutParams();
      }

      buttonSpacing = buttonLayoutParams[2].leftMargin;
   }

   /**
    * A missing key reads as slot 0. Example with facebook 0, vk 1, twitter 2: clicking twitter
    * stores twitter 1 and vk 2, then animates or relays out and notifies twitter. A slot-0 click
    * only notifies, and other values such as 99 do nothing.
    */
   private void cycleButtonPosition(String clickedOnButtonKey) {
      int clickedButtonOrder = preferences.getInt(clickedOnButtonKey, 0);

      if (clickedButtonOrder > 0 && clickedButtonOrder < buttonCount) {
         preferencesEditor.putInt(clickedOnButtonKey, clickedButtonOrder - 1);

         // the button one place to the left takes the clicked button's place
         String swappedButtonKey = getButtonKeyAt(clickedButtonOrder - 1);
         // getButtonKeyAt still sees the slots from before this click, which is why the swap
         // partner is found before buttonStates is reloaded.
         if (swappedButtonKey != null) {
            preferencesEditor.putInt(swappedButtonKey, clickedButtonOrder);
         }

         preferencesEditor.commit();

         // Above ICS the swap is animated and the callback waits for the animation to end.
         // Otherwise the panel is rebuilt at once and the callback fires directly.
         if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ImageButton movingLeftButton = getButtonByKey(clickedOnButtonKey);
            ImageButton movingRightButton = getButtonByKey(swappedButtonKey);

            // Views are looked up before the reload, which brings buttonStates in line with the
            // saved slots.
            loadButtonStates();
            animateButtons(movingLeftButton, movingRightButton, clickedOnButtonKey);
         } else {
            loadButtonStates();
            layoutButtons();
            notifyListener(clickedOnButtonKey);
         }

      } else if (clickedButtonOrder == 0) {
         notifyListener(clickedOnButtonKey);
      }
   }

   /**
    * The menu button comes from the inflated layout. The four network buttons are inflated
    * separately so layoutButtons can put any of them in any slot. refresh calls this again,
    * replacing these views.
    */
   private void setupButtons() {

      menuButton = (ImageButton) rootLayout.findViewById(R.id.btnMenu);

      facebookButton = (ImageButton) inflater.inflate(R.layout.btn_facebook, null);

      vkButton = (ImageButton) inflater.inflate(R.layout.btn_vkontakte, null);

      twitterButton = (ImageButton) inflater.inflate(R.layout.btn_twitter, null);

      contactButton = (ImageButton) inflater.inflate(R.layout.btn_contact, null);

      facebookButton.setOnClickListener(this);
      vkButton.setOnClickListener(this);
      twitterButton.setOnClickListener(this);
      contactButton.setOnClickListener(this);
      menuButton.setOnClickListener(this);

      // Hides the menu button on ICS and later when the device has a hardware menu key, and always
      // below Honeycomb.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
         if (ViewConfiguration.get(context).hasPermanentMenuKey()) {
            menuButton.setVisibility(View.INVISIBLE);
         }
      } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
         menuButton.setVisibility(View.INVISIBLE);
      }
   }

   /**
    * A stored -1 means no slot yet. The defaults are facebook 0, vk 1, twitter 2 and contact 99
    * (off the bar), and each is written back so later reads find it. List order decides which key
    * wins if two share a slot.
    */
   private void loadButtonStates() {
      buttonStates = new ArrayList();

      int facebookOrder = preferences.getInt("facebook_button", -1);
      if (facebookOrder == -1) {
         facebookOrder = 0;
         preferencesEditor.putInt("facebook_button", facebookOrder).commit();
      }
      OAuthParam facebookParam = new OAuthParam("facebook_button", facebookOrder);
      buttonStates.add(facebookParam);

      int vkOrder = preferences.getInt("vk_button", -1);
      if (vkOrder == -1) {
         vkOrder = 1;
         preferencesEditor.putInt("vk_button", vkOrder).commit();
      }
      OAuthParam vkParam = new OAuthParam("vk_button", vkOrder);
      buttonStates.add(vkParam);

      int twitterOrder = preferences.getInt("twitter_button", -1);
      if (twitterOrder == -1) {
         twitterOrder = 2;
         preferencesEditor.putInt("twitter_button", twitterOrder).commit();
      }
      OAuthParam twitterParam = new OAuthParam("twitter_button", twitterOrder);
      buttonStates.add(twitterParam);

      int contactOrder = preferences.getInt("contact_button", -1);
      if (contactOrder == -1) {
         contactOrder = 99;
         preferencesEditor.putInt("contact_button", contactOrder).commit();
      }
      OAuthParam contactParam = new OAuthParam("contact_button", contactOrder);

      buttonStates.add(contactParam);
   }

   /**
    * Each slot from 0 to 2 must be held by some key, or getButtonAt returns null for it.
    */
   private void layoutButtons() {
      buttonsPanel.removeAllViews();
      for (int order = 0; order < buttonCount; order++) {
         ImageButton button = getButtonAt(order);
         button.setLayoutParams(buttonLayoutParams[order]);
         buttonsPanel.addView(button, order);
      }
   }

   /**
    * Used by ButtonSwapListener to lock every button, menu included, while a swap animates.
    */
   final void setButtonsClickable(boolean clickable) {
      facebookButton.setClickable(clickable);
      vkButton.setClickable(clickable);
      twitterButton.setClickable(clickable);
      contactButton.setClickable(clickable);
      menuButton.setClickable(clickable);
   }

   /**
    * Above ICS the buttons are re-inflated, so views moved by animateButtons return without their
    * slid X offset before being placed again.
    */
   public void refresh() {
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
         setupButtons();
      }
      loadButtonStates();
      layoutButtons();
   }

   /**
    * Lists the networks stored off the bar with slot 99.
    */
   public void showOtherNetworksDialog() {
      new SocialNetworkDialog(this).show();
   }

   /**
    * Menu clicks skip reordering and go straight to the listener.
    */
   @Override
   public void onClick(View view) {
      switch (view.getId()) {
         case R.id.btnFacebook:
            cycleButtonPosition("facebook_button");
            break;
         case R.id.btnTwitter:
            cycleButtonPosition("twitter_button");
            break;
         case R.id.btnVkontakte:
            cycleButtonPosition("vk_button");
            break;
         case R.id.btnContact:
            cycleButtonPosition("contact_button");
            break;
         case R.id.btnMenu:
            notifyListener("menu_button");
            break;
         default:
            break;
      }

   }

   public void setActionBarEventListener(ActionBarEventListener activity) {
      eventListener = activity;
   }
}
