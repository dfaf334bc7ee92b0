/*
 * Tests the icon generator in MainActivity: unpacking the free layer pack, generating icons, the
 * five-entry thumbnail buffer, manual layer picking, the pack preference and the two worker
 * threads. The helpers share the activity field that start sets: bitmapOf reads an ImageView's
 * bitmap, mainLayers reads the six layer paths from BufferedIconView, and generate clicks the
 * button and waits for a new Bitmap in the main image. The layer arrays are ordered background,
 * face, clothes, mouth, hair, eyes, as the prefix check shows.
 */
package com.ixlaria.eightbiticon.iconfactory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.ixlaria.eightbiticon.Host;
import com.ixlaria.eightbiticon.MainActivity;
import com.ixlaria.eightbiticon.R;
import com.ixlaria.eightbiticon.util.StoragePaths;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GeneratorTest {

	/**
	 * Set by start and read by every helper, so start must run first; calling start again replaces
	 * it with a new activity.
	 */
	private MainActivity activity;

	private MainActivity start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		return activity;
	}

	private Bitmap bitmapOf(int id) {
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable();
		return drawable == null ? null : drawable.getBitmap();
	}

	private String[] mainLayers() {
		return ((BufferedIconView) activity.findViewById(R.id.bufferedIconView)).getMainIconLayers();
	}

	private Bitmap generate() throws Exception {
		final Bitmap before = bitmapOf(R.id.imageMain);
		activity.findViewById(R.id.btnGenerate).performClick();
		// The wait compares by identity with the bitmap from before the click, so it ends only
		// when a new Bitmap object is shown; before is null on the first generate.
		Host.waitFor(() -> bitmapOf(R.id.imageMain) != null && bitmapOf(R.id.imageMain) != before);
		return bitmapOf(R.id.imageMain);
	}

	// The icon is the layers stacked at main_image_dim; the eyes, drawn last, cover the middle.
	private static boolean showsTopLayer(Bitmap icon, String eyesPath) {
		Bitmap eyes = BitmapFactory.decodeFile(eyesPath);
		// Integer ratio of icon width to layer width: for example, a 32-pixel layer in a 256-pixel
		// icon gives 8, so layer pixel (16,13) is compared with icon pixel (128,104).
		int scale = icon.getWidth() / eyes.getWidth();
		return eyes.getPixel(16, 13) == icon.getPixel(16 * scale, 13 * scale);
	}

	@Test
	public void firstStartUnpacksTheFreePack() throws Exception {
		// Deleting the male folder makes start unpack the free pack again.
		FileUtils.deleteDirectory(StoragePaths.getMaleDir());
		start();
		assertTrue(new File(StoragePaths.getMaleDir(), "face1.png").isFile());
		assertTrue(new File(StoragePaths.getFemaleDir(), "hair2.png").isFile());
		IconLayerRepository layers = IconLayerRepository.getInstance();
		assertTrue(layers.backgrounds.contains("bkg1.png"));
		assertTrue(layers.eyesDefault.contains("eye2.png"));
		assertTrue(layers.clothesAlt.contains("clothes1.png"));
	}

	@Test
	public void generateMovesThePreviousIconIntoTheThumbnailsAndATapBringsItBack() throws Exception {
		start();
		Bitmap first = generate();
		// Cloned to keep a copy apart from the array the view returns.
		String[] firstLayers = mainLayers().clone();
		String[] prefixes = {"bkg", "face", "clothes", "mouth", "hair", "eye"};
		for (int i = 0; i < 6; i++) {
			File layer = new File(firstLayers[i]);
			// On a fresh start the background comes from the common folder and the other five
			// layers from the male folder.
			assertEquals(i == 0 ? StoragePaths.getCommonDir() : StoragePaths.getMaleDir(), layer.getParentFile());
			assertTrue(layer.getName().startsWith(prefixes[i]));
		}
		assertTrue(showsTopLayer(first, firstLayers[5]));

		Bitmap second = generate();
		assertNotSame(first, second);
		// The previous icon moves to the first thumbnail as the same Bitmap object, so identity is
		// enough.
		Host.waitFor(() -> bitmapOf(R.id.imageBuffer1) == first);

		activity.findViewById(R.id.imageBuffer1).performClick();
		Host.waitFor(() -> bitmapOf(R.id.imageMain) == first);
		assertArrayEquals(firstLayers, mainLayers());

		// Edited by hand, then tapped again: the thumbnail comes back with its own layers.
		IconPicker picker = eyesPicker();
		// Picks whichever of the first two eyes the icon is not using, so the tap always changes
		// the layer.
		int other = firstLayers[5].endsWith("eye1.png") ? 1 : 0;
		View item = picker.container.getChildAt(other);
		// Taps the middle of that item, in the picker's own coordinates.
		tap(picker, item.getLeft() + item.getWidth() / 2);
		Host.waitFor(() -> mainLayers()[5].equals(eyes(other)));
		activity.findViewById(R.id.btnUseGenerator).performClick();

		// The thumbnail kept its layers, so restoring it undoes the manual eye change.
		activity.findViewById(R.id.imageBuffer1).performClick();
		Host.waitFor(() -> bitmapOf(R.id.imageMain) == first);
		assertArrayEquals(firstLayers, mainLayers());
	}

	@Test
	public void femalePackIsStoredRestoredAndUsed() throws Exception {
		start();
		generate();
		activity.findViewById(R.id.radioFemale).performClick();
		// Waits until the face layer, index 1, comes from the female folder.
		Host.waitFor(() -> mainLayers()[1].startsWith(StoragePaths.getFemaleDir().getPath()));
		// The female pack is stored as prefer_pack 1.
		assertEquals(1, activity.getSharedPreferences("com.example.eightbiticon.preferenses",
				Context.MODE_PRIVATE).getInt("prefer_pack", 0));
		// A second start reads the saved preference and shows the female radio button checked.
		assertTrue(((RadioButton) start().findViewById(R.id.radioFemale)).isChecked());
	}

	/** Taps at each x in turn, 100 ms apart, as quick as a double tap. */
	private static void tap(View view, float... xs) {
		// Both events of a tap share one down time; the up event comes 10 ms after the down, each
		// next tap 100 ms later, always at y=10.
		long time = SystemClock.uptimeMillis();
		for (float x : xs) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, 10, 0));
			time += 100;
		}
	}

	/** Opens manual mode on the eyes tab. */
	private IconPicker eyesPicker() throws Exception {
		activity.findViewById(R.id.btnManual).performClick();
		Host.waitFor(() -> activity.findViewById(R.id.iconConstructor).getVisibility() == View.VISIBLE);
		activity.findViewById(R.id.tabEyes).performClick();
		final IconPicker picker = (IconPicker) activity.findViewById(R.id.iconPicker);
		// Waits until layout gives the second item a width, since the tests tap by its left edge
		// and width.
		Host.waitFor(() -> picker.container.getChildAt(1).getWidth() > 0);
		return picker;
	}

	private static String eyes(int index) {
		// eyesDefault holds bare file names; the full path in the male folder is what mainLayers
		// reports.
		return new File(StoragePaths.getMaleDir(), (String) IconLayerRepository.getInstance().eyesDefault.get(index)).getPath();
	}

	@Test
	public void manualModeReplacesTheTappedLayer() throws Exception {
		start();
		IconPicker picker = eyesPicker();
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnGenerate).getVisibility());
		String old = mainLayers()[5];
		int other = old.endsWith("eye1.png") ? 1 : 0;
		View item = picker.container.getChildAt(other);
		tap(picker, item.getLeft() + item.getWidth() / 2);

		String picked = eyes(other);
		Host.waitFor(() -> mainLayers()[5].equals(picked));
		// The tapped item becomes the picker's selection.
		assertEquals(other, picker.selectedIndex);
		Host.waitFor(() -> showsTopLayer(bitmapOf(R.id.imageMain), picked));

		activity.findViewById(R.id.btnUseGenerator).performClick();
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.iconConstructor).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnGenerate).getVisibility());
	}

	/** Two quick taps on two neighbouring items are two picks, not a double tap. */
	@Test
	public void twoQuickTapsOnTwoPickerItemsPickTheSecond() throws Exception {
		start();
		IconPicker picker = eyesPicker();
		View second = picker.container.getChildAt(1);
		// Taps 2 px left and 2 px right of the second item's left edge, 100 ms apart; the picker
		// must treat them as two single picks and end on item 1.
		tap(picker, second.getLeft() - 2, second.getLeft() + 2);
		assertEquals(1, picker.selectedIndex);
		Host.waitFor(() -> mainLayers()[5].equals(eyes(1)));
	}

	@Test
	public void generateRightAfterTheViewIsBuiltMakesAnIcon() throws Exception {
		// The view gets no layout before regenerate is called, and hasMainIcon must still become
		// true.
		BufferedIconView view = new BufferedIconView(start(), null);
		view.regenerate();
		Host.waitFor(view::hasMainIcon);
	}

	/**
	 * Counts live threads by the two names the generator's threads carry.
	 */
	private static int looperThreads() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("GenerateThread") || thread.getName().equals("CreateFromLayersThread")) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void closedGeneratorEndsItsThreads() throws Exception {
		int before = looperThreads();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Setting up one MainActivity adds exactly two such threads.
		assertEquals(before + 2, looperThreads());
		controller.pause().stop().destroy();
		// Destroying the activity must end both; the wait allows them to finish asynchronously.
		Host.waitFor(() -> looperThreads() == before);
	}

	@Test
	public void bufferCacheKeepsTheFiveNewest() {
		// Null arguments are enough here, because only store and the getters are used.
		IconBufferCache cache = new IconBufferCache(null, null);
		for (int i = 0; i < 6; i++) {
			cache.store(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888),
					Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), new String[] {"icon" + i});
		}
		// Newest first: after storing icon0 to icon5, indices 0 to 4 hold icon5 down to icon1,
		// icon0 is dropped and index 5 is empty.
		assertEquals("icon5", cache.getLayersAt(0)[0]);
		assertEquals("icon1", cache.getLayersAt(4)[0]);
		assertTrue(cache.isMissing(5));
		assertNull(cache.getCachedBitmap(5));
		assertNull(cache.getLayersAt(5));
	}

	@Test
	public void findLayerIndicesLooksInThePreferredPack() throws Exception {
		start();
		IconLayerRepository layers = IconLayerRepository.getInstance();
		// The /x/ folder does not exist, so only the file names are matched; clothes7.png is in no
		// list and gives -1.
		String[] icon = {
				"/x/" + layers.backgrounds.get(1), "/x/" + layers.facesAlt.get(0), "/x/clothes7.png",
				"/x/" + layers.mouthsAlt.get(1), "/x/" + layers.hairAlt.get(0), "/x/" + layers.eyesAlt.get(1)};
		// With pack 1 the face, mouth, hair and eyes are found in the Alt lists, at the indices
		// they were taken from.
		assertArrayEquals(new int[] {1, 0, -1, 1, 0, 1}, layers.findLayerIndices(icon, 1));
		icon[1] = "/x/" + layers.facesDefault.get(1);
		// With pack 0 the same position is looked up in facesDefault instead.
		assertEquals(1, layers.findLayerIndices(icon, 0)[1]);
	}
}
