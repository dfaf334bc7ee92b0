/*
 * Listens to the hide animation of MyBitsActivity's action bar. As the animation starts, it clears
 * the grid's margins and hides the shadow view, undoing what BitsShowAnimationListener applies.
 */
package com.ixlaria.eightbiticon;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

class BitsHideAnimationListener implements Animation.AnimationListener
{
    final MyBitsActivity activity;
    
    BitsHideAnimationListener(MyBitsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {}

    @Override
    public void onAnimationRepeat(Animation animation)
    {}

    @Override
    public void onAnimationStart(Animation animation)
    {
        // The cast assumes the grid's parent supplies margin-capable layout params; otherwise it
        // throws ClassCastException.
        final ViewGroup.MarginLayoutParams params = 
                (ViewGroup.MarginLayoutParams) activity.bitsGrid.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        activity.bitsGrid.setLayoutParams(params);
        activity.actionBarShadow.setVisibility(View.INVISIBLE);
    }
}
