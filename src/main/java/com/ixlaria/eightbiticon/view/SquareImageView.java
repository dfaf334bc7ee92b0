/*
 * Image view that keeps the width the framework measures and forces the height to match, logging
 * the width on each measure pass.
 */
package com.ixlaria.eightbiticon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
   private final String tag = "SquareRelativeLayout";
   private final boolean squareEnabled = true;

   public SquareImageView(Context context) {
      super(context);
   }

   public SquareImageView(Context context, AttributeSet attributes) {

      super(context, attributes);

   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      int width = getMeasuredWidth();

      Log.d(tag,"ImageView width = "+width);
      // The height copies the width, so the view's final size comes from its width constraint
      // alone.
      setMeasuredDimension(width, width);

   }
}
