/*
 * Sends item clicks from MyBitsActivity's popup menu to the activity's onOptionsItemSelected, so
 * the popup shares that handler and its handled flag.
 */
package com.ixlaria.eightbiticon;

import android.view.MenuItem;
import android.widget.PopupMenu;

class BitsMenuListener implements PopupMenu.OnMenuItemClickListener
{
    final MyBitsActivity activity;
    
    BitsMenuListener(MyBitsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem)
    {
        return activity.onOptionsItemSelected(menuItem);
    }

}
