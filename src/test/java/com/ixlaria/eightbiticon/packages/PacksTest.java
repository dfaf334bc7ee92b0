/*
 * Tests the packs screen end to end against a StoreStandIn bound in place of the billing service
 * and a local standin.PacksServer that serves a preview PNG and an encrypted zip of three layers,
 * with PackageRegistry.PACKS_URL pointed at it. Tests open PackagesActivity from MainActivity's
 * packs button, drive purchases through buyScreen, run PackagesDownloadService by hand and read
 * the pack state: 0 unbought, 1 purchased, 2 installed, 3 after a failed download or unpack.
 * tearDown deletes the installed layers and reloads the layer lists, so the next test starts
 * without face9.png.
 */
package com.ixlaria.eightbiticon.packages;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.StoreStandIn;
import com.ixlaria.eightbiticon.Host;
import com.ixlaria.eightbiticon.MainActivity;
import com.ixlaria.eightbiticon.PackagesActivity;
import com.ixlaria.eightbiticon.R;
import com.ixlaria.eightbiticon.iconfactory.IconLayerRepository;
import com.ixlaria.eightbiticon.preferences.AppPreferences;
import com.ixlaria.eightbiticon.util.StoragePaths;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** The packs list, buying and installing a pack, and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class PacksTest {
	/**
	 * SKU names the pack in the store, the preview file and the zip; BIND is the store's bind
	 * action, the one startedService skips.
	 */
	static final String SKU = "extra_pack_1", BIND = "com.android.vending.billing.InAppBillingService.BIND";
	/**
	 * Entry paths inside the zip, relative to the app folder; tearDown deletes the same paths
	 * under StoragePaths.getAppDir.
	 */
	static final String[] LAYERS = {"common/bkg9.png", "male/face9.png", "female/face9.png"};
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	Application app;
	StoreStandIn store;
	standin.PacksServer server;
	/**
	 * Read when the test object is built, before setUp changes it, so tearDown can restore it.
	 */
	String oldUrl = PackageRegistry.PACKS_URL;
	File dir;
	ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The support library's LocalBroadcastManager is a static; drop other tests' receivers.
		Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
		lbm.setAccessible(true);
		// With the singleton set to null, the next getInstance builds a fresh manager.
		lbm.set(null, null);
		store = bindStore();
		store.addProduct(SKU, "Extra pack (8biticon)", "$0.99", "More faces");
		dir = tmp.newFolder();
		// Preview image for the examples dialog, named after the SKU.
		Files.write(new File(dir, SKU + ".png").toPath(), png());
		ZipParameters p = new ZipParameters();
		p.setEncryptFiles(true);
		p.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
		p.setPassword("YOUR_PACKS_PASSWORD");
		// Lets each entry be added from a byte stream under the name set by setFileNameInZip.
		p.setSourceExternalStream(true);
		ZipFile zip = new ZipFile(new File(dir, SKU + ".zip"));
		for (String layer : LAYERS) {
			p.setFileNameInZip(layer);
			zip.addStream(new ByteArrayInputStream(png()), p);
		}
		server = new standin.PacksServer(dir);
		server.start();
		PackageRegistry.PACKS_URL = server.url();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// face9.png must not already be among the default faces, or the install checks would prove
		// nothing.
		assertFalse(IconLayerRepository.getInstance().facesDefault.contains("face9.png"));
	}

	@After
	public void tearDown() {
		server.stop();
		PackageRegistry.PACKS_URL = oldUrl;
		for (String layer : LAYERS) {
			new File(StoragePaths.getAppDir(), layer).delete();
		}
		// Reloading after the delete drops face9.png from the lists for later tests.
		IconLayerRepository.getInstance().loadLayerLists();
	}

	StoreStandIn bindStore() {
		StoreStandIn s = new StoreStandIn(app);
		// Any bind for this intent to com.android.vending connects to s; calling bindStore again
		// replaces it, which setupAndQueryFailuresShowAlert relies on.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(BIND).setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "StoreStandIn"), s);
		return s;
	}

	static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank 4x4 ARGB PNG made with ImageIO, used as the preview and as every layer, and in
		// one test written in place of the zip.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", out);
		return out.toByteArray();
	}

	/** From the generator's packs button, as the user goes there; the generator pauses. */
	ActivityController<PackagesActivity> openPacks() {
		main.get().findViewById(R.id.btnPackages).performClick();
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		// Pausing main mirrors leaving it; back resumes it, which is when it can pick up new
		// layers.
		main.pause();
		return Robolectric.buildActivity(PackagesActivity.class, intent).setup();
	}

	/** Back to the generator. */
	void back(ActivityController<PackagesActivity> packs) {
		// Same order as Android: the leaving activity pauses, the generator resumes, then packs
		// stops and is destroyed.
		packs.pause();
		main.resume();
		packs.stop().destroy();
	}

	/** The first row's buy button once it reads the given text. */
	static TextView button(Activity a, String text) throws Exception {
		ListView list = a.findViewById(R.id.listPackages);
		// Rows load asynchronously; the wait ends when the first row's button reads the given
		// text, such as the price, Install, Purchased or Installed.
		Host.waitFor(() -> list.getChildCount() > 0 && text.equals(text(list.getChildAt(0), R.id.btnPurchase)));
		return list.getChildAt(0).findViewById(R.id.btnPurchase);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void assertAlert(Activity a, int message) throws Exception {
		Host.waitFor(() -> a.findViewById(R.id.alertLayer).getVisibility() == View.VISIBLE);
		assertEquals(a.getString(message), text(a.getWindow().getDecorView(), R.id.txtAlert));
		// An alert replaces the list, so the list must be hidden.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.listPackages).getVisibility());
	}

	/** Plays the store's buy screen for the app's last buy intent and hands its result back. */
	void buyScreen(Activity a) {
		// Runs queued main-thread work so the buy intent has been sent before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentSenderRequest r = shadowOf(a).getLastIntentSenderRequest();
		// Unwraps the pending intent the app sent to the buy intent that the store's purchaseFlow
		// reads.
		Intent buy = shadowOf(((RoboIntentSender) r.intentSender).getPendingIntent()).getSavedIntent();
		Intent data = new Intent();
		// purchaseFlow fills data and returns the result code; both go back to the activity under
		// the request code it used.
		int code = store.purchaseFlow(buy, data);
		shadowOf(a).callOnActivityResult(r.requestCode, code, data);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next started service that is not the store's bind. */
	Intent startedService() {
		Intent intent;
		do {
			// Skips the store's bind starts; null means nothing else was started.
			intent = shadowOf(app).getNextStartedService();
		} while (intent != null && BIND.equals(intent.getAction()));
		return intent;
	}

	void runDownloadService() {
		Intent intent = startedService();
		assertEquals(SKU, intent.getStringExtra("sku"));
		// The service runs on the test thread, so it has finished before the next assertion.
		Robolectric.buildIntentService(PackagesDownloadService.class, intent).create().handleIntent();
	}

	int state() {
		return PackageRegistry.getPackageState(SKU, app);
	}

	@Test
	public void listShowsPackWithExamplesAndBoughtPackInstalls() throws Exception {
		ActivityController<PackagesActivity> packs = openPacks();
		// The price appears once the store query has finished; the button's parent is the row.
		View row = (View) button(packs.get(), "$0.99").getParent();
		// The store title loses its parenthesised part, leaving a trailing space: "Extra pack
		// (8biticon)" becomes "Extra pack ".
		assertEquals("Extra pack ", text(row, R.id.txtPackageName));
		assertEquals("More faces", text(row, R.id.txtPackageDescription));
		row.findViewById(R.id.txtPackageExamples).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Buy for $0.99", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		ImageView image = dialog.findViewById(R.id.example_iv);
		View spinner = dialog.findViewById(R.id.example_pb);
		Host.waitFor(() -> image.getDrawable() != null && spinner.getVisibility() == View.INVISIBLE);
		dialog.dismiss();
		back(packs);

		// Marked bought before reopening, so the list offers Install instead of the price.
		store.markBought(SKU);
		packs = openPacks();
		button(packs.get(), "Install").performClick();
		// The user goes back to the generator while the pack downloads: the broadcast reaches it.
		back(packs);
		runDownloadService();
		// Idling delivers the completion broadcast to the resumed generator.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, state());
		assertTrue(new File(StoragePaths.getFemaleDir(), "face9.png").isFile());
		assertTrue(IconLayerRepository.getInstance().facesDefault.contains("face9.png"));
		// The resumed generator took the new layers at once, so the new-pack flag is already
		// cleared.
		assertFalse(AppPreferences.isNewPackageDownloaded());
		assertFalse(button(openPacks().get(), "Installed").isEnabled());
	}

	@Test
	public void buyThroughPurchaseFlowThenInstall() throws Exception {
		ActivityController<PackagesActivity> packs = openPacks();
		((View) button(packs.get(), "$0.99").getParent()).findViewById(R.id.txtPackageExamples).performClick();
		// Bought before confirming, so the store's purchase flow reports success.
		store.markBought(SKU);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		buyScreen(packs.get());
		assertFalse(button(packs.get(), "Purchased").isEnabled());
		assertEquals(1, state());
		runDownloadService();
		assertEquals(2, state());
		// The generator is paused, so the flag stays set until it resumes.
		assertTrue(AppPreferences.isNewPackageDownloaded());
		// The generator was paused: it takes the new layers on its next resume.
		back(packs);
		assertTrue(IconLayerRepository.getInstance().facesDefault.contains("face9.png"));
		assertFalse(AppPreferences.isNewPackageDownloaded());
	}

	@Test
	public void noNetworkShowsAlertAndTryAgainLoadsList() throws Exception {
		ShadowConnectivityManager cm = shadowOf(app.getSystemService(ConnectivityManager.class));
		NetworkInfo online = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
		// Goes offline; the saved online info restores the network later.
		cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		Activity a = openPacks().get();
		assertAlert(a, R.string.no_internet_message);
		a.findViewById(R.id.btnTryAgain).performClick();
		// Trying again while still offline shows the same alert.
		assertAlert(a, R.string.no_internet_message);
		cm.setActiveNetworkInfo(online);
		a.findViewById(R.id.btnTryAgain).performClick();
		button(a, "$0.99");
		assertEquals(View.INVISIBLE, a.findViewById(R.id.alertLayer).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.listPackages).getVisibility());
	}

	@Test
	public void setupAndQueryFailuresShowAlert() throws Exception {
		// A fresh store with no products replaces the one from setUp.
		bindStore(); // knows no pack: ITEM_UNAVAILABLE
		assertAlert(openPacks().get(), R.string.something_wrong_message);
		// openPacks paused main; resuming it lets the second openPacks pause it again.
		main.resume();
		// Binding the store now fails, the setup failure path.
		shadowOf(app).declareActionUnbindable(BIND);
		assertAlert(openPacks().get(), R.string.something_wrong_message);
	}

	@Test
	public void unpaidPurchaseChangesNothingAndFailedDownloadOffersInstallAgain() throws Exception {
		ActivityController<PackagesActivity> packs = openPacks();
		button(packs.get(), "$0.99").performClick();
		buyScreen(packs.get());
		assertEquals(0, state());
		// An unpaid purchase starts no download.
		assertNull(startedService());
		assertTrue(button(packs.get(), "$0.99").isEnabled());

		// With the zip gone the download fails, which leaves state 3.
		new File(dir, SKU + ".zip").delete();
		store.markBought(SKU);
		button(packs.get(), "$0.99").performClick();
		buyScreen(packs.get());
		button(packs.get(), "Purchased");
		runDownloadService();
		assertEquals(3, state());
		assertFalse(AppPreferences.isNewPackageDownloaded());
		back(packs);
		TextView install = button(openPacks().get(), "Install");
		assertTrue(install.isEnabled());

		// A pack that does not unpack is offered for install again too.
		Files.write(new File(dir, SKU + ".zip").toPath(), png());
		// The zip now holds PNG bytes, which do not unpack.
		install.performClick();
		runDownloadService();
		assertEquals(3, state());
		assertFalse(AppPreferences.isNewPackageDownloaded());
	}
}
