/*
 * Exercises MyBitsActivity against a My Bits folder seeded with PNGs and one text file. start
 * builds the folder and the activity; select clicks a grid cell and returns the File the adapter
 * holds at that position. The tests check selection, the action bar, deletion, the empty layer,
 * back, and the share, save and contact actions, which must all use the selected file's bytes.
 */
package com.ixlaria.eightbiticon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixlaria.eightbiticon.util.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** My Bits, its grid, selection, delete, back and the actions on the selected file. */
@RunWith(RobolectricTestRunner.class)
public class MyBitsTest {

	/**
	 * Writes pngs images, 4+i pixels wide and 4 high, so each file's bytes differ, plus notes.txt,
	 * which the grid must skip: start(2) gives a grid count of 2, not 3.
	 */
	private static MyBitsActivity start(int pngs) throws Exception {
		Host.mountStorage();
		File dir = StoragePaths.getMyBitsDir();
		Host.clear(dir);
		Files.write(new File(dir, "notes.txt").toPath(), "not a png".getBytes());
		for (int i = 0; i < pngs; i++) {
			try (FileOutputStream out = new FileOutputStream(new File(dir, "bit" + i + ".png"))) {
				// PNG is lossless, so the quality argument 0 does not change the pixels.
				Bitmap.createBitmap(4 + i, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, out);
			}
		}
		return Robolectric.buildActivity(MyBitsActivity.class).setup().get();
	}

	private static File select(MyBitsActivity activity, int position) {
		GridView grid = activity.findViewById(R.id.myBitsGrid);
		// The position is also passed as the row id, and the child view is passed so the click
		// listener gets a real cell.
		grid.performItemClick(grid.getChildAt(position), position, position);
		// The adapter's item is the File itself, which the tests use to check deletion and file
		// contents.
		return (File) grid.getItemAtPosition(position);
	}

	@Test
	public void gridSelectDeleteAndBack() throws Exception {
		MyBitsActivity activity = start(2);
		GridView grid = activity.findViewById(R.id.myBitsGrid);
		View bar = activity.findViewById(R.id.actionBar);
		View delete = activity.findViewById(R.id.btnDelete);
		assertEquals(2, grid.getCount());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.noBitsLayer).getVisibility());
		// Thumbnails load asynchronously; the test waits until cell 1 has its image before it
		// selects anything.
		Host.waitFor(() -> ((ImageView) grid.getChildAt(1).findViewById(R.id.my_bits_image)).getDrawable() != null);
		assertEquals(View.INVISIBLE, bar.getVisibility());

		// Deletes from the last position down: left is both the position selected and the count
		// expected after the delete, so first 1, then 0.
		for (int left = 1; left >= 0; left--) {
			File selected = select(activity, left);
			assertEquals(View.VISIBLE, bar.getVisibility());
			assertEquals(View.VISIBLE, delete.getVisibility());
			delete.performClick();
			assertFalse(selected.exists());
			assertEquals(left, grid.getCount());
			// A delete clears the selection, which hides the action bar again.
			assertEquals(View.INVISIBLE, bar.getVisibility());
		}
		// With no files left, the empty layer shows.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.noBitsLayer).getVisibility());

		activity.findViewById(R.id.btnBack).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareSaveAndContactUseTheSelectedFile() throws Exception {
		// ContactPhotoTest prepares a contact for the picker and returns its raw id, which photoOf
		// uses afterwards.
		long rawId = ContactPhotoTest.contactInSlot0(5);
		MyBitsActivity activity = start(2);
		File pictures = StoragePaths.getPicturesDir();
		Host.clear(pictures);
		// The second file's bytes are the reference: share, save and contact photo must all carry
		// them unchanged.
		byte[] bytes = Files.readAllBytes(select(activity, 1).toPath());

		Host.menu(activity, R.id.menuShare);
		Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
		// The share writes the selected file's bytes unchanged to the fixed share file in
		// Pictures.
		assertArrayEquals(bytes, Files.readAllBytes(new File(pictures, "8biticon_to_share.png").toPath()));

		Host.menu(activity, R.id.menuSaveToDevice);
		Host.alert("The icon was saved to Pictures.");
		// Pictures was cleared above, so saved[0] is the one file this save wrote.
		File[] saved = pictures.listFiles((d, n) -> n.startsWith("icon_"));
		assertArrayEquals(bytes, Files.readAllBytes(saved[0].toPath()));

		// the photo row written before is updated, not doubled
		for (int i = 0; i < 2; i++) {
			activity.findViewById(R.id.btnContact).performClick();
			ContactPhotoTest.answerPicker(activity, 5);
			Host.alert("The icon was set as the contact's photo.");
		}
		// After two rounds through the picker, the contact's photo still holds exactly the
		// selected file's bytes.
		assertArrayEquals(bytes, ContactPhotoTest.photoOf(rawId, 1));
	}

	/** Nothing selected: the share actions report 101 and start nothing. */
	@Test
	public void noSelectionShowsItsAlert() throws Exception {
		ContactPhotoTest.contactInSlot0(5);
		MyBitsActivity activity = start(1);
		ShadowActivity shadow = shadowOf(activity);
		shadow.clickMenuItem(R.id.menuShare);
		Host.alert("Select an icon first.");
		shadow.clickMenuItem(R.id.menuSaveToDevice);
		Host.alert("Select an icon first.");
		activity.findViewById(R.id.btnContact).performClick();
		Host.alert("Select an icon first.");
		assertNull(shadow.getNextStartedActivity());
		// onPrepareOptionsMenu returns false while nothing is selected, so Android does not show
		// the options menu.
		assertFalse(activity.onPrepareOptionsMenu(shadow.getOptionsMenu()));
	}
}
