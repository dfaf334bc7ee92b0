/*
 * Horizontal scroller that builds one child per adapter item inside a single LinearLayout, then
 * highlights one child and centres it. setAdapter and PickerDataObserver both refresh itemCount
 * and call rebuildItems, which discards all children and the selection. setSelectedItem moves the
 * highlight through refreshSelection and sets pendingScroll, so the next onLayout centres the item
 * once the children have positions. Touch events are first offered to a GestureDetector built
 * around IconTapListener.
 */
package com.ixlaria.eightbiticon.iconfactory;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.ixlaria.eightbiticon.R;

public class IconPicker extends HorizontalScrollView{
	
    private Context context;
    private GestureDetector gestureDetector;
	ListAdapter adapter;
	
    /**
     * -1 marks no highlighted item, for both selectedIndex and previousIndex.
     */
    private final int noSelection = -1;
	
	//Текущее выделение
	int selectedIndex        = noSelection;
	int previousIndex 		 = noSelection;
	private boolean pendingScroll;
	
	OnIconPickedListener listener;
    private DataSetObserver dataObserver = new PickerDataObserver(this);
	LinearLayout container;
	
	int itemCount;
	
	
	
	/**
	 * 
	 * CONSTRUCTORS
	 *
	 */
	
	
	
	public IconPicker(Context context) {
		super(context);
		this.context = context;
		
		gestureDetector = new GestureDetector(context, new IconTapListener(this));
	}
	
	public IconPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor construction stops here, leaving context and gestureDetector null.
		if (isInEditMode()) return;
		this.context = context;
		
		gestureDetector = new GestureDetector(context, new IconTapListener(this));
	}
	
	public IconPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		
		gestureDetector = new GestureDetector(context, new IconTapListener(this));
	}
	
	

	/**
	 * 
	 * METHODS
	 *
	 */

	
	

	final void refreshSelection(){
		
		
		// This undoes the -4/+4 padding shift of a highlight: top 10 and bottom 10 become 6 and 14
		// when selected and return to 10 and 10 here. Setting the same index twice un-highlights
		// then re-highlights it, leaving the padding unchanged.
		if(previousIndex != noSelection){
			
			// getChildAt returns null for an index outside the children, so both indices must name
			// existing items.
			ImageView prevImageView = (ImageView)container.getChildAt(previousIndex).findViewById(R.id.imageView1);
			prevImageView.setBackgroundResource(R.drawable.constructor_item_default);
			prevImageView.setPadding(
					prevImageView.getPaddingLeft(), 
					prevImageView.getPaddingTop() + 4, 
					prevImageView.getPaddingRight(), 
					prevImageView.getPaddingBottom() - 4);
		}
		
		if(selectedIndex != noSelection){
			ImageView selImageView = (ImageView)container.getChildAt(selectedIndex).findViewById(R.id.imageView1);
			selImageView.setBackgroundResource(R.drawable.constructor_item_selected);
			selImageView.setPadding(
					selImageView.getPaddingLeft(), 
					selImageView.getPaddingTop() - 4, 
					selImageView.getPaddingRight(), 
					selImageView.getPaddingBottom() + 4);
		}
	}
	
    /**
     * Пересоздаёт элементы в соответствии с содержимым адаптера
     */
    final void rebuildItems() {
        //сбросим выделение
    	selectedIndex = noSelection;
        // The old children are about to be discarded, so a highlight index has no meaning in the
        // new set.
        previousIndex = noSelection;
        
        //удалим дочерние элементы
        removeAllViews(); 
        
        //уничтожим контейнер для дочерних элементов
        if(container != null) {
        	// A HorizontalScrollView accepts only one direct child, which is why everything is
        	// removed before the new container is added at the end.
        	container.removeAllViews();
        	container = null;
        }
        
        //пересоздадим контейнер
        container = new LinearLayout(context);
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        
        //получим вью-объекты элементов из адаптера и сделаем их дочерними по отношению к LinearLayout'у
        for (int i = 0; i < itemCount; i++) {
        	
        	// No view is reused and there is no parent; ConstructorAdapter inflates without a
        	// root, so its items arrive without layout params.
        	View itemView = adapter.getView(i, null, null);

            if (itemView.getLayoutParams() == null) {
                itemView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.FILL_PARENT));
            }

            container.addView(itemView, i);
        }
        
        //созданный LinearLayout кладём вовнутрь объекта HorizontalScrollView
        addView(container);
    }

	/**
	 * Центрирование HorizontalScrollView на дочернем объекте, проиндексированном заданным параметром
	 * @param childIndex индекс дочернего элемента LinearLayout'а
	 */
	public void scrollToChild(int childIndex){
		View selectedChild = container.getChildAt(childIndex);
		
		// Example: width 400, child right 500, child width 100 gives scrollTo(500 - 200 - 50)
		// = 250. That puts the child's centre (450) at the scroller's centre. HorizontalScrollView
		// clamps out-of-range values.
		int scrollerWidth       = getWidth();
		int selectedChildOffset = selectedChild.getRight();
		int selectedChildWidth  = selectedChild.getWidth();
		
		scrollTo(selectedChildOffset - scrollerWidth / 2 - selectedChildWidth / 2, 0);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {		
		super.onLayout(changed, l, t, r, b);
		// pendingScroll makes the scroll happen once, after layout gives the children positions;
		// while nothing is selected it stays set.
		if(selectedIndex != noSelection && pendingScroll){
			pendingScroll=false;
			scrollToChild(selectedIndex);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (gestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}
	
	
	/**
	 * 
	 * GETTERS & SETTERS 
	 *
	 */

	/**
	 * Задаёт адаптер, из которого строятся элементы виджета
	 * @param aAdapter адаптер, предоставляющий View'ы каждого из добавляемых в виджет элементов
	 */
	public void setAdapter(ListAdapter aAdapter){
		// The previous adapter must stop notifying this picker, or its changes would still rebuild
		// it.
		if(adapter != null){
            adapter.unregisterDataSetObserver(dataObserver);
            itemCount = 0;
        }
		
		adapter = aAdapter;
        
		if(adapter != null){
            itemCount = adapter.getCount();
            	
        	selectedIndex = noSelection;
        	previousIndex = noSelection;	            	
        	adapter.registerDataSetObserver(dataObserver);
        	
        	rebuildItems();
        }
	}
	

	public void setIconPickerEventListener(OnIconPickedListener aListener) {
		listener = aListener;
	}

	public void setSelectedItem(int index) {		
		// An index of -1 clears the highlight; no listener is called here.
		pendingScroll = true; 
		
        previousIndex     = selectedIndex;
        selectedIndex     = index;
        
        refreshSelection();
	}
}
