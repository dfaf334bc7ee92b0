/*
 * Tests sharing the icon to Facebook, VK and Twitter from MainActivity and My Bits. setUp starts
 * local VkApiServer and TwitterApiServer instances and points the app's static API URLs at them;
 * tearDown stops them and clears the Facebook session. Log-ins are played by handing the login
 * fragments' WebView clients the redirect URLs the services send after approval, and results are
 * checked through the alert text and what the servers received.
 */
package com.ixlaria.eightbiticon.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;

import com.facebook.Session;
import com.ixlaria.eightbiticon.Host;
import com.ixlaria.eightbiticon.MainActivity;
import com.ixlaria.eightbiticon.MyBitsActivity;
import com.ixlaria.eightbiticon.R;
import com.ixlaria.eightbiticon.util.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import standin.TwitterApiServer;
import standin.VkApiServer;

/** Facebook, VK and Twitter log-in and icon upload, from MainActivity and My Bits. */
@RunWith(RobolectricTestRunner.class)
public class SocialShareTest {
	private VkApiServer vk;
	private TwitterApiServer tw;

	@Before
	public void setUp() throws Exception {
		Host.mountStorage();
		// Clears any Facebook session left by earlier tests, so each test starts logged out.
		Session.setActiveSession(null);
		vk = new VkApiServer();
		vk.start();
		tw = new TwitterApiServer("YOUR_TWITTER_CONSUMER_SECRET");
		tw.start();
		VkShareHelper.apiUrl = vk.url();
		TwitterLoginFragment.REQUEST_TOKEN_URL = tw.url() + "oauth/request_token";
		TwitterLoginFragment.AUTHORIZE_URL = tw.url() + "oauth/authenticate";
		TwitterLoginFragment.ACCESS_TOKEN_URL = tw.url() + "oauth/access_token";
		TwitterProfileImageUploader.UPDATE_PROFILE_IMAGE_URL = tw.url() + "1.1/account/update_profile_image.json";
	}

	@After
	public void tearDown() {
		vk.stop();
		tw.stop();
		Session.setActiveSession(null);
	}

	@Test
	public void facebookLogInThenPostShowsNoticeUntilTicked() throws Exception {
		MainActivity a = Host.mainWithIcon();
		click(a, R.id.btnFacebook);
		IntentForResult[] login = new IntentForResult[1];
		// The array carries the started request out of the lambda, which may only assign to an
		// element of a captured variable.
		Host.waitFor(() -> (login[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
		// Answering the login request with RESULT_OK completes the log-in, after which the notice
		// dialog with the checkbox appears.
		shadowOf(a).receiveResult(login[0].intent, Activity.RESULT_OK, null);
		Host.waitFor(() -> latest() != null && latest().findViewById(R.id.cbFacebookAlert) != null);
		((CheckBox) latest().findViewById(R.id.cbFacebookAlert)).setChecked(true);
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(a, R.id.btnFacebook);
		Host.alert(success(a, "facebook"));
	}

	@Test
	public void vkLogInThenUpload() throws Exception {
		MainActivity a = Host.mainWithIcon();
		click(a, R.id.btnVkontakte);
		vkLogIn(a);
		Host.alert(success(a, "VK"));
		assertNotNull(vk.profilePhoto());
	}

	@Test
	public void twitterLogInThenUpload() throws Exception {
		MainActivity a = Host.mainWithIcon();
		click(a, R.id.btnTwitter);
		twitterLogIn(a);
		Host.alert(success(a, "twitter"));
		assertNotNull(tw.profileImage());
	}

	/** From My Bits the selected file is posted (postFile / shareFile), not a bitmap. */
	@Test
	public void myBitsPostsSelectedFile() throws Exception {
		File dir = StoragePaths.getMyBitsDir();
		Host.clear(dir);
		File png = new File(dir, "bit.png");
		// A blank 8x8 PNG whose exact bytes must reach both servers.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", png);
		byte[] bytes = Files.readAllBytes(png.toPath());
		Session session = new Session();
		// Gives the session a successful result, so Facebook needs no log-in when My Bits opens.
		session.onActivityResult(null, 64206, Activity.RESULT_OK, null);
		Session.setActiveSession(session);
		MyBitsActivity a = Robolectric.buildActivity(MyBitsActivity.class).setup().get();
		GridView grid = a.findViewById(R.id.myBitsGrid);
		// getView builds the cell for position 0, so the click listener gets a view.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

		click(a, R.id.btnFacebook);
		Host.waitFor(() -> latest() != null && latest().findViewById(R.id.cbFacebookAlert) != null);
		// The notice is dismissed unticked; the Facebook post itself is not checked here.
		latest().dismiss();
		click(a, R.id.btnVkontakte);
		vkLogIn(a);
		Host.alert(success(a, "VK"));
		assertArrayEquals(bytes, vk.profilePhoto());
		click(a, R.id.btnTwitter);
		twitterLogIn(a);
		Host.alert(success(a, "twitter"));
		assertArrayEquals(bytes, tw.profileImage());
	}

	@Test
	public void noIconOrNoNetworkShowsAlert() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(a, R.id.btnFacebook);
		Host.alert(a.getString(R.string.alert_icon_not_generated));
		shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		// Offline, every network button shows the no-internet alert before any log-in.
		for (int button : new int[] { R.id.btnFacebook, R.id.btnVkontakte, R.id.btnTwitter }) {
			click(a, button);
			Host.alert(a.getString(R.string.alert_no_internet_connection));
		}
	}

	/** A VK token the API rejects (error 5) or an expired one leads to log-in; a rejected Twitter upload alerts. */
	@Test
	public void rejectedOrExpiredTokens() throws Exception {
		MainActivity a = Host.mainWithIcon();
		SharedPreferences vkPrefs = a.getSharedPreferences("com.ixlaria.eightbiticon.preferenses.vkontakte", 0);
		// expiration_date is stored in seconds since the epoch, the same unit as now.
		long now = System.currentTimeMillis() / 1000;
		// Unexpired but unknown token: the API rejects it, and the app opens the VK login
		// fragment.
		vkPrefs.edit().putString("access_token", "unknown").putLong("expiration_date", now + 3600).commit();
		click(a, R.id.btnVkontakte);
		Host.waitFor(() -> fragment(a) instanceof VkontakteLoginFragment);
		a.getSupportFragmentManager().popBackStackImmediate();

		// A token the server issued but that expired a second ago: the app goes to log-in without
		// uploading, as the null photo shows.
		vkPrefs.edit().putString("access_token", vk.issueToken()).putLong("expiration_date", now - 1).commit();
		click(a, R.id.btnVkontakte);
		Host.waitFor(() -> fragment(a) instanceof VkontakteLoginFragment);
		assertNull(vk.profilePhoto());
		a.getSupportFragmentManager().popBackStackImmediate();

		// An unknown Twitter token: the server rejects the upload, so the error alert shows and no
		// image is stored.
		a.getSharedPreferences("com.ixlaria.eightbiticon.preferenses.twiiter", 0).edit()
				.putString("access_token", "unknown").putString("token_secret", "s").commit();
		click(a, R.id.btnTwitter);
		Host.alert(a.getString(R.string.alert_icon_upload_error));
		assertNull(tw.profileImage());
	}

	private void vkLogIn(FragmentActivity a) throws Exception {
		Host.waitFor(() -> fragment(a) instanceof VkontakteLoginFragment && ((VkontakteLoginFragment) fragment(a)).webView != null);
		WebView web = ((VkontakteLoginFragment) fragment(a)).webView;
		// Hands the client the VK redirect carrying a fresh token from the server; expires_in is
		// 86400 seconds, one day.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://oauth.vk.com/blank.html#access_token="
				+ vk.issueToken() + "&expires_in=86400&user_id=1");
	}

	/** Plays the person who approves: the authorize page redirects to the callback with a verifier. */
	private void twitterLogIn(FragmentActivity a) throws Exception {
		Host.waitFor(() -> fragment(a) instanceof TwitterLoginFragment && ((TwitterLoginFragment) fragment(a)).webView != null
				&& shadowOf(((TwitterLoginFragment) fragment(a)).webView).getLastLoadedUrl() != null);
		WebView web = ((TwitterLoginFragment) fragment(a)).webView;
		// Requests the authorize page without following redirects, so the callback URL can be read
		// from the Location header.
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		String callback = page.getHeaderField("Location");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback);
	}

	/** Clicks an action-bar button and lets its swap animation end. */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// 500 ms of main-looper time lets the animation and the work posted after it run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static Fragment fragment(FragmentActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
	}

	private static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String success(Activity a, String network) {
		// The success string takes the network name through String.format.
		return String.format(a.getString(R.string.alert_icon_upload_success), network);
	}
}
