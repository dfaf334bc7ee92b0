/*
 * Listens to the show animation of MyBitsActivity's action bar. Only when the animation ends does
 * it push the grid up by the bar's height and reveal the shadow view.
 */
package com.ixlaria.eightbiticon;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

class BitsShowAnimationListener implements Animation.AnimationListener
{
    final MyBitsActivity activity;
    
    BitsShowAnimationListener(MyBitsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        final ViewGroup.MarginLayoutParams params = 
                (ViewGroup.MarginLayoutParams) activity.bitsGrid.getLayoutParams();
        // The bottom margin equals the bar's current height, so the grid stops above the bar: a
        // bar 48 px tall gives a 48 px bottom margin.
        params.setMargins(0, 0, 0, activity.actionBar.getHeight());
        activity.bitsGrid.setLayoutParams(params);
        activity.actionBarShadow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {}

    @Override
    public void onAnimationStart(Animation animation)
    {}
}
