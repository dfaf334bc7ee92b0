/*
 * Shows the saved icons in a grid backed by MyBitsAdapter and lets the user share, save or delete
 * one. Tapping a cell selects it in the adapter and slides in the action bar together with the
 * delete button; deleting hides both and switches to the empty-state layer once no files remain.
 * The adapter's selection drives sharing, because isIconReady, getIcon and onPrepareOptionsMenu
 * all read it. The animation listeners read bitsGrid, actionBar and actionBarShadow directly,
 * which relies on those fields being package-private.
 */
package com.ixlaria.eightbiticon;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.ixlaria.eightbiticon.share.ShareManager;
import com.ixlaria.eightbiticon.share.ShareSource;
import com.ixlaria.eightbiticon.view.ActionBar;
import com.ixlaria.eightbiticon.view.ActionBarEventListener;

/**
 * This activity lets the user operate with his saved creations
 */
public class MyBitsActivity extends FragmentActivity implements 
    View.OnClickListener, 
    AdapterView.OnItemClickListener,
    ShareSource, 
    ActionBarEventListener 
{
    private final String tag = "MyBitsActivity";
    private final boolean debugFlag = false;

    /**
     * Compile-time constants, so they can serve as case labels in onActivityResult; MainActivity
     * writes the same values as literals.
     */
    private final int facebookRequestCode = 64206;
    private final int pickRequestCode = 102;
    private MyBitsAdapter bitsAdapter;
    private Button backButton;
    private Button deleteButton;
    private RelativeLayout noBitsLayer;
    GridView bitsGrid;
    ActionBar actionBar;
    View actionBarShadow;
    private ShareManager actions;

    private Typeface typeface;

    /**
     * Swaps the grid for the empty-state layer and styles its three lines with the loaded
     * typeface, with anti-aliasing off as on the back button. It needs typeface set first, which
     * onCreate does before any call can happen.
     */
    private void showNoBits() {
        bitsGrid.setVisibility(View.INVISIBLE);
        noBitsLayer.setVisibility(View.VISIBLE);
        final TextView line1 = (TextView) findViewById(R.id.noBitsTitle);
        final TextView line2 = (TextView) findViewById(R.id.noBitsMessage);
        final TextView line3 = (TextView) findViewById(R.id.noBitsMessageLastLine);
        line1.setTypeface(typeface);
        line1.getPaint().setAntiAlias(false);
        line2.setTypeface(typeface);
        line2.getPaint().setAntiAlias(false);
        line3.setTypeface(typeface);
        line3.getPaint().setAntiAlias(false);
    }

    /**
     * Animates only when the bar is not already visible, so tapping several cells in a row slides
     * it in once. VISIBLE is set right after the animation starts so later calls skip it; the grid
     * margin and shadow follow when BitsShowAnimationListener sees the animation end.
     */
    private void showActionBar()
    {
        if(deleteButton.getVisibility() != View.VISIBLE)
        {
            deleteButton.setVisibility(View.VISIBLE);
        }
        if(actionBar.getVisibility() != View.VISIBLE)
        {
            final Animation showAnim = AnimationUtils.loadAnimation(this, R.anim.action_bar_show_anim);
            showAnim.setAnimationListener(new BitsShowAnimationListener(this));
            actionBar.startAnimation(showAnim);
            actionBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counterpart of showActionBar: it animates only when the bar is not already invisible, and
     * BitsHideAnimationListener clears the grid margin and shadow as the animation starts.
     */
    private void hideActionBar()
    {
        if(deleteButton.getVisibility() != View.INVISIBLE)
        {
            deleteButton.setVisibility(View.INVISIBLE);
        }
        if(actionBar.getVisibility() != View.INVISIBLE)
        {
            final Animation showAnim = AnimationUtils.loadAnimation(this, R.anim.action_bar_hide_anim);
            showAnim.setAnimationListener(new BitsHideAnimationListener(this));
            actionBar.startAnimation(showAnim);
            actionBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The popup is anchored on btnMenu, and BitsMenuListener routes its clicks into
     * onOptionsItemSelected so both menus behave alike.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onMenuButtonClick()
    {
        final View button = findViewById(R.id.btnMenu);
        final PopupMenu menu = new PopupMenu(this, button);
        menu.setOnMenuItemClickListener(new BitsMenuListener(this));
        menu.getMenuInflater().inflate(R.menu.menu_mybits_activity,  menu.getMenu());
        menu.show();
    }

    /******************* ACTION BAR *************************
     * *********************************************************/
    @Override
    public void onFacebookButtonClick()
    {
        actions.facebookShare();
    }

    @Override
    public void onVkButtonClick()
    {
        actions.vkontakteInit();
    }

    @Override
    public void onTwitterButtonClick()
    {
        actions.twitterInit();
    }

    @Override
    public void onContactButtonClick()
    {
        actions.pickContact();
    }
    /******************************************************/

    @Override
    public boolean isIconReady()
    {
        // Readiness here means only that some grid cell is selected.
        return bitsAdapter.hasSelection();
    }

    @Override
    public Object getIcon()
    {
        // Gives ShareManager the selected File, or null when no cell is selected.
        return bitsAdapter.getSelectedFile();
    }

    /****************** COMMUNICATION WITH ACTIONS *********************
     * *********************************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled as in MainActivity: the sign-in result goes to the active session and retries
        // the share on RESULT_OK, and a picked contact's last URI segment goes to ShareManager.
        switch(requestCode)
        {
            case facebookRequestCode:
                final Session session = Session.getActiveSession();
                if(session != null)
                {
                    session.onActivityResult(this, requestCode, resultCode, data);
                    if(resultCode == RESULT_OK)
                    {
                        actions.facebookShare();
                    }
                }
                break;
            case pickRequestCode:
                if(resultCode == RESULT_OK)
                {
                    Uri uri = data.getData();
                    String lastSegment = uri.getLastPathSegment();
                    actions.setToContact(lastSegment);
                }
                break;
        }
    }
    /******************************************************/

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnDelete:
                // deleteSelected does nothing when no cell is selected, but the bar is hidden
                // either way, and the empty layer appears only if the reloaded list is empty.
                bitsAdapter.deleteSelected();
                hideActionBar();
                if(bitsAdapter.getCount() == 0)
                {
                    showNoBits();
                }
                break;
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybits);
		// The adapter lists the stored files as it is built, so the count checked at the end of
		// onCreate reflects the directory at this point.
		bitsAdapter = new MyBitsAdapter(this, this);
		// Loaded before any path that can reach showNoBits, which applies it to the empty-state
		// text.
		typeface = Typeface.createFromAsset(getAssets(), "fonts/uni0553-webfont.ttf");
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setTypeface(typeface);
		backButton.getPaint().setAntiAlias(false);
		backButton.setOnClickListener(this);
		deleteButton = (Button) findViewById(R.id.btnDelete);
		deleteButton.setOnClickListener(this);
		bitsGrid = (GridView) findViewById(R.id.myBitsGrid);
		bitsGrid.setAdapter(bitsAdapter);
		bitsGrid.setOnItemClickListener(this);
		noBitsLayer = (RelativeLayout) findViewById(R.id.noBitsLayer);
		actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setActionBarEventListener(this);
		actionBarShadow = findViewById(R.id.actionBarShadow);
		actions = new ShareManager(this, this);
		// When files exist, only the empty layer is hidden and the grid keeps its layout
		// visibility.
		if(bitsAdapter.getCount() > 0)
		{
		    noBitsLayer.setVisibility(View.INVISIBLE);
		}
		else
		{
		    showNoBits();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_mybits_activity, menu);
		return true;
	}

    @Override
    public void onItemClick(AdapterView adapter, View gridCell, int position, long id)
    {
        // The cell is selected before the bar appears, so isIconReady and the menus already see
        // the selection.
        bitsAdapter.selectCell(position, gridCell);
        showActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // Handles share, save and other networks; ids from MainActivity such as about or add have
        // no case here and go to the superclass.
        boolean menuItemSelected = false;
        switch (menuItem.getItemId())
        {
            case R.id.menuShare:
                actions.share();
                menuItemSelected = true;
                break;
            case R.id.menuSaveToDevice:
                actions.saveToDevice();
                menuItemSelected = true;
                break;
            case R.id.menuOtherSocialNetworks:
                actionBar.showOtherNetworksDialog();
                menuItemSelected = true;
                break;
            default:
                menuItemSelected = super.onOptionsItemSelected(menuItem);
                break;
        }
        return menuItemSelected;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Returning false keeps the options menu from showing until a cell is selected; the
        // superclass is not consulted.
        return bitsAdapter.hasSelection();
    }
}
