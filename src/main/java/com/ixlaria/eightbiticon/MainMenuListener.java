/*
 * Sends item clicks from MainActivity's popup menu to its onOptionsItemSelected, so the popup
 * reuses the options-menu handling and its handled flag.
 */
package com.ixlaria.eightbiticon;

import android.view.MenuItem;
import android.widget.PopupMenu;

class MainMenuListener implements PopupMenu.OnMenuItemClickListener
{
    final MainActivity activity;
    
    MainMenuListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem)
    {
        return activity.onOptionsItemSelected(menuItem);
    }
}
