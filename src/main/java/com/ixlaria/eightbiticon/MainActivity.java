/*
 * Runs the main screen. On first launch it unpacks a bundled asset archive into the app directory,
 * then wires two navigation buttons, the custom action bar and a ShareManager that uses this
 * activity as its icon source. Action-bar buttons call ShareManager directly, while the popup menu
 * (through MainMenuListener) and the options menu both land in onOptionsItemSelected. While the
 * activity is resumed, a local broadcast receiver listens for finished package downloads, and a
 * preference flag covers downloads that finished while it was paused, so layer lists get reloaded
 * on either path.
 */
package com.ixlaria.eightbiticon;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.facebook.Session;
import com.ixlaria.eightbiticon.iconfactory.IconFactory;
import com.ixlaria.eightbiticon.iconfactory.IconLayerRepository;
import com.ixlaria.eightbiticon.preferences.AppPreferences;
import com.ixlaria.eightbiticon.share.ShareManager;
import com.ixlaria.eightbiticon.share.ShareSource;
import com.ixlaria.eightbiticon.util.AlertUtils;
import com.ixlaria.eightbiticon.util.StoragePaths;
import com.ixlaria.eightbiticon.util.ZipExtractor;
import com.ixlaria.eightbiticon.view.ActionBar;
import com.ixlaria.eightbiticon.view.ActionBarEventListener;

import java.io.IOException;

/**
 * This is the application's first activity, the main menu
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, ShareSource, ActionBarEventListener
{
    private final String tag = "MainActivity";
    private final boolean debugFlag = false;

    /**
     * View from the layout that builds the current icon; isIconReady and getIcon delegate to it.
     */
    private IconFactory iconFactory;
    private ImageButton myBitsButton;
    private ImageButton packagesButton;
    private ActionBar actionBar;
    /**
     * Created in onCreate with this activity as both its context and its ShareSource.
     */
    private ShareManager actions;
    /**
     * Built once in onCreate, then registered in onResume and unregistered in onPause, so its
     * callback only arrives while the activity is in the foreground.
     */
    private PackageDownloadReceiver broadcastReceiver;

    /**
     * Extracts the bundled archive on the calling thread. The first-launch flag is cleared even
     * when extraction throws, so a failed unpack is reported once as a message and not retried on
     * the next launch.
     */
    private void installFreePack()
    {
        try
        {
            ZipExtractor.unzip(getResources().getAssets().open("free_pack.zip"), StoragePaths.getAppDir());
        }
        catch (IOException e)
        {
            AlertUtils.showMessage(this, e.toString());
        }
        AppPreferences.setFirstLaunch(false);
    }

    /**
     * Handles a download flagged in preferences while the receiver was unregistered, using the
     * same reload as the broadcast path.
     */
    private void refreshIfPending()
    {
        if (AppPreferences.isNewPackageDownloaded())
        {
            onPackageDownloadComplete();
        }
    }

    /**
     * Package-visible so PackageDownloadReceiver can call it. It reloads the repository's layer
     * lists, then clears the flag so the next onResume does not reload again.
     */
    final void onPackageDownloadComplete()
    {
        IconLayerRepository.getInstance().loadLayerLists();
        AppPreferences.setNewPackageDownloaded(false);
    }

    /**
     * Inflates the about layout without a parent and applies the bundled font asset to each text
     * view. Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in
     * the mail and site views into tappable links. The close button has no listener, so it only
     * dismisses the dialog.
     */
    private void showAboutDialog()
    {
        final AlertDialog.Builder aboutDialogBuilder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final LinearLayout aboutLayer = (LinearLayout) inflater.inflate(R.layout.dialog_about, null);
        final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/uni0553-webfont.ttf");
        final TextView developedBy = (TextView) aboutLayer.findViewById(R.id.developedBy);
        developedBy.setTypeface(typeface);
        final TextView designedBy = (TextView) aboutLayer.findViewById(R.id.designedBy);
        designedBy.setTypeface(typeface);
        final TextView inspiredBy = (TextView) aboutLayer.findViewById(R.id.inspiredBy);
        inspiredBy.setTypeface(typeface);
        final TextView developedByMail = (TextView) aboutLayer.findViewById(R.id.developedByMail);
        developedByMail.setTypeface(typeface);
        Linkify.addLinks(developedByMail, Linkify.ALL);
        final TextView designedByMail = (TextView) aboutLayer.findViewById(R.id.designedByMail);
        designedByMail.setTypeface(typeface);
        Linkify.addLinks(designedByMail, Linkify.ALL);
        final TextView designedBySite = (TextView) aboutLayer.findViewById(R.id.designedBySite);
        designedBySite.setTypeface(typeface);
        Linkify.addLinks(designedBySite, Linkify.ALL);
        final TextView inspiredBySite = (TextView) aboutLayer.findViewById(R.id.inspiredBySite);
        inspiredBySite.setTypeface(typeface);
        Linkify.addLinks(inspiredBySite, Linkify.ALL);
        aboutDialogBuilder.setPositiveButton(R.string.dialog_btn_close, null);
        aboutDialogBuilder.setView(aboutLayer);
        final AlertDialog aboutDialog = aboutDialogBuilder.create();
        aboutDialog.show();
    }

    /**
     * The annotation only silences lint for the popup calls; nothing here checks the running
     * platform version. Item clicks go through MainMenuListener into onOptionsItemSelected.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onMenuButtonClick()
    {
        final View button = findViewById(R.id.btnMenu);
        final PopupMenu menu = new PopupMenu(this, button);
        menu.setOnMenuItemClickListener(new MainMenuListener(this));
        menu.getMenuInflater().inflate(R.menu.menu_main_activity,  menu.getMenu());
        menu.show();
    }

    /******************* ACTION BAR *************************
     * *********************************************************/
    @Override
    public void onFacebookButtonClick()
    {
        // Each action-bar callback forwards straight to the matching ShareManager method.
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
    /********************************************************/

    @Override
    public boolean isIconReady()
    {
        // ShareSource hook; here an icon counts as ready when the icon factory reports its buffer
        // ready.
        return iconFactory.isBufferReady();
    }

    @Override
    public Object getIcon()
    {
        // Typed as Object so each ShareSource can hand over its own kind of icon; MyBitsActivity
        // returns a File instead.
        return iconFactory.getIcon();
    }

    /****************** COMMUNICATION WITH ACTIONS *********************
     * *********************************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // These are the same two values MyBitsActivity names facebookRequestCode and
        // pickRequestCode; other request codes get only the superclass call.
        switch(requestCode)
        {
            case 64206:
                // The active session receives the result first, and the share is retried only on
                // RESULT_OK; with no active session the result is dropped.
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
            case 102:
                if(resultCode == RESULT_OK)
                {
                    // For a returned URI ending in /contacts/42, the segment "42" is what goes to
                    // ShareManager as the contact.
                    Uri uri = data.getData();
                    String lastSegment = uri.getLastPathSegment();
                    actions.setToContact(lastSegment);
                }
                break;
        }
    }
    /************************************************************/

    // Main menu behavior
    @Override
    public void onClick(View view)
    {
        // Both buttons start another screen without finishing this one, so Back returns here.
        switch (view.getId())
        {
            case R.id.btnMyBits:
                final Intent myBitsActivityIntent = new Intent(this, MyBitsActivity.class);
                startActivity(myBitsActivityIntent);
                break;
            case R.id.btnPackages:
                final Intent packagesActivityIntent = new Intent(this, PackagesActivity.class);
                startActivity(packagesActivityIntent);
                break;
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Checked before setContentView, so the archive is unpacked before the layout and icon
		// factory are created.
		if (AppPreferences.isFirstLaunch())
		{
		    installFreePack();
		}
		setContentView(R.layout.activity_main);
		iconFactory = (IconFactory) findViewById(R.id.iconFactory);
		myBitsButton = (ImageButton) findViewById(R.id.btnMyBits);
		packagesButton = (ImageButton) findViewById(R.id.btnPackages);
		myBitsButton.setOnClickListener(this);
		packagesButton.setOnClickListener(this);
		actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setActionBarEventListener(this);
		actions = new ShareManager(this, this);
		broadcastReceiver = new PackageDownloadReceiver(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main_activity, menu);
		return true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // Handles ids from both the options menu and the popup: known ids return true, and any
        // other id returns the superclass result.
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
            case R.id.menuAbout:
                showAboutDialog();
                menuItemSelected = true;
                break;
            case R.id.menuAddToMyBits:
                actions.addToMyBits();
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
    protected void onPause()
    {
        // Unregistered before super.onPause so no broadcast reaches the activity after it leaves
        // the foreground; this pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

	@Override
	protected void onResume()
	{
		super.onResume();
		actionBar.refresh();
		// The pending flag is checked before the receiver is registered again, so a download that
		// finished while paused is picked up here and later ones arrive by broadcast.
		refreshIfPending();
		final IntentFilter broadcastFilter = new IntentFilter();
		// This action string must equal the one PackageDownloadReceiver compares against, or the
		// callback never fires.
		broadcastFilter.addAction("com.example.eightbiticon.action.PACKAGE_DOWNLOAD_COMPLETE");
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiver, broadcastFilter);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
}
