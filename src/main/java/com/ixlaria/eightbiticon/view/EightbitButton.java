/*
 * Text button in the app's bitmap font that handles touches itself and swaps between default,
 * pressed and disabled drawables. A press lowers the content by shrinking the bottom padding, and
 * leaving the view or a cancel restores it. Lifting the finger inside triggers performClick.
 * applyStyle picks drawables and colours from the primary flag and records the padding that a
 * release restores.
 */
package com.ixlaria.eightbiticon.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Button;

import com.ixlaria.eightbiticon.R;

/**
 * Button that sinks its content on press by cutting its bottom padding. It comes in a plain or
 * primary style, chosen by the primary attribute of R.styleable.EightbitButton.
 */
public class EightbitButton extends Button {

   
   private final String tag = "EightbitButton";
   private final boolean logEnabled = false;
   
   private Context context;

   private int defaultBackground;

   private int disabledBackground;

   private int paddingBottom;

   private int paddingLeft;

   private int paddingRight;

   private int paddingTop;

   /**
    * True from ACTION_DOWN until the finger strays outside the view, and only while true does
    * ACTION_UP click.
    */
   private boolean pressed = false;

   private int pressedBackground;

   /**
    * Pixels removed from the bottom padding while pressed, read from
    * R.dimen.eightbit_button_padding.
    */
   private int pressedPaddingOffset;

   private int textColor;

   /**
    * Mirrors setEnabled. When false, onTouchEvent swallows touches with no effect.
    */
   private boolean clickable = true;

   private boolean primary = false;

   public EightbitButton(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.context = context;
      
      TypedArray customAttrs =
               context.getTheme().obtainStyledAttributes(attrs, R.styleable.EightbitButton, 0, 0);

      try {
         // recycle runs in finally so the TypedArray is returned even if reading throws.
         primary = customAttrs.getBoolean(R.styleable.EightbitButton_primary, false);
      } finally {
         customAttrs.recycle();
      }
      applyStyle();
      if (!this.isInEditMode()) {
         Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/uni0553-webfont.ttf");
         this.setTypeface(typeface);
      }
   }

   /**
    * Called from the constructor and from setEnabled(true). It reads the current padding each
    * time, so padding changed in between becomes the new resting state.
    */
   private void applyStyle() {
      if (!primary) {
         Resources resources = getResources();

         textColor = resources.getColor(R.color.text);
         defaultBackground = R.drawable.btn_default;
         pressedBackground = R.drawable.btn_pressed;
         disabledBackground = R.drawable.btn_disabled;

         setTextColor(textColor);
         setShadowLayer(0.01f, 0, 2, resources.getColor(R.color.text_shadow));
         setBackgroundResource(defaultBackground);
      } else {
         Resources resources = getResources();

         textColor = resources.getColor(R.color.primary_text);
         defaultBackground = R.drawable.btn_primary_default;
         pressedBackground = R.drawable.btn_primary_pressed;
         disabledBackground = R.drawable.btn_disabled;

         setTextColor(textColor);
         setShadowLayer(0.01f, 0, 2, resources.getColor(R.color.primary_text_shadow));
         setBackgroundResource(R.drawable.btn_primary_default);
      }

      //Remember the original padding, except in the layout editor
      if(!this.isInEditMode()) {
         paddingLeft = getPaddingLeft();
         paddingTop = getPaddingTop();
         paddingRight = getPaddingRight();
         paddingBottom = getPaddingBottom();

         pressedPaddingOffset = (int) context.getResources().getDimension(R.dimen.eightbit_button_padding);
      }
      
   }

   /**
    * Always returns true, so every touch is consumed here, even while disabled. Example: with slop
    * 8 on a view 100 pixels wide, a move to x = 107 still counts as inside, but x = 108 releases
    * the press.
    */
   @Override
   public boolean onTouchEvent(MotionEvent event) {
      if (clickable) {
         int action = event.getAction();

         switch (action) {
            case MotionEvent.ACTION_DOWN:
               pressed = true;
               setBackgroundResource(pressedBackground);
               // Only the bottom padding shrinks, so the content shifts down while left, top and
               // right stay put.
               setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom
                        - pressedPaddingOffset);

               break;

            case MotionEvent.ACTION_CANCEL:
               setBackgroundResource(defaultBackground);
               setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
               break;

            case MotionEvent.ACTION_UP:
               if (pressed) {
                  setBackgroundResource(defaultBackground);
                  setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                  // performClick runs listeners set with setOnClickListener, because the base
                  // class never sees this touch.
                  performClick();
               }
               break;

            case MotionEvent.ACTION_MOVE:
               if (pressed) {

                  int x = (int) event.getX();
                  int y = (int) event.getY();
                  int slop = ViewConfiguration.get(context).getScaledTouchSlop();
                  boolean isWithinView =
                           x >= -slop && x < getWidth() + slop && y >= -slop
                                    && y < getHeight() + slop;
                  if (!isWithinView) {
                     pressed = false;
                     setBackgroundResource(defaultBackground);
                     setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                  }
               }
               break;
         }
      }
      return true;
   }

   @Override
   public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);

      if (!enabled) {
         Resources resources = getResources();
         setBackgroundResource(disabledBackground);
         setTextColor(resources.getColor(R.color.text_disabled));
         setShadowLayer(0f, 0.0f, 0.0f, 0);
         clickable = false;
      } else {
         clickable = true;
         applyStyle();
      }
   }

   /**
    * Only sets the flag. The new look appears on the next applyStyle, for example after
    * setEnabled(true).
    */
   public void setPrimary(boolean enable) {
      primary = enable;
   }
}
