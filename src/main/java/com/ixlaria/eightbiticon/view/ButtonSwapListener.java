/*
 * Animation listener for an ActionBar button swap. It disables all bar buttons when the slide
 * starts, then re-enables them when it ends and reports the clicked key through notifyListener.
 */
package com.ixlaria.eightbiticon.view;

import android.animation.Animator;

class ButtonSwapListener implements Animator.AnimatorListener {

   final ActionBar actionBar;

   final String buttonKey;

   ButtonSwapListener(ActionBar actionBar, String buttonKey) {
      this.actionBar = actionBar;
      this.buttonKey = buttonKey;
   }

   @Override
   public void onAnimationCancel(Animator animation) {

   }

   @Override
   public void onAnimationEnd(Animator animation) {
       actionBar.setButtonsClickable(true);
      actionBar.notifyListener(buttonKey);
   }

   @Override
   public void onAnimationRepeat(Animator animation) {

   }

   @Override
   public void onAnimationStart(Animator animation) {
      actionBar.setButtonsClickable(false);
   }

}
