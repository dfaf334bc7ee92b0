/*
 * Keeps a current icon plus five candidate thumbnails in an IconBufferCache and mirrors them into
 * ImageViews. Generation requests from regenerate() are posted to a background looper's handler.
 * Results come back through refreshBuffers() and setMainIcon(), which only post bitmaps to the
 * views, so they can be called off the UI thread. A thumbnail tap copies that slot's bitmap and
 * layer list into the cache's current entry and shows it as the main icon. selectedIndex, shared
 * by these paths, records which slot is current, with -1 meaning none.
 */
package com.ixlaria.eightbiticon.iconfactory;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixlaria.eightbiticon.R;

import java.util.ArrayList;

/**
 * Shows a main icon and five thumbnail candidates; tapping a thumbnail makes it the current icon.
 * The constructor starts a background thread running BufferLooperTask, which assigns
 * generateHandler; regenerate() waits for it. The thread ends when the view is detached.
 */
public class BufferedIconView extends LinearLayout implements View.OnClickListener {
	private static final int BUFFER_SIZE = 5;
	/**
	 * Holds the five thumbnails in slot order, so index i here is slot i of iconCache and matches
	 * the position that onClick computes.
	 */
	private ArrayList bufferViews;
	/**
	 * -1 means the current icon came from no thumbnail; otherwise it is 0 to 4.
	 */
	private int selectedIndex;

	private LinearLayout rootLayout;

	ImageView mainImage;
	private LinearLayout bufferLayout;
	private ImageView bufferImage1;
	private ImageView bufferImage2;
	private ImageView bufferImage3;
	private ImageView bufferImage4;
	private ImageView bufferImage5;
	IconBufferCache iconCache;
	SharedPreferences prefs;
	IconRenderer layerRenderer;
	private OnFinishedListener iconListener;
	/**
	 * Thumbnail size in pixels, read from one dimension resource for both width and height.
	 */
	int bufferWidth;
	int bufferHeight;
	Handler generateHandler;
	private Thread generateThread;

	public BufferedIconView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater =
				(LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		rootLayout =
				(LinearLayout) inflater.inflate(R.layout.buffered_icon_view,
						null);
		this.addView(rootLayout);

		// In the layout editor only the inflated layout is added; no cache, listeners or thread
		// exist there.
		if (!isInEditMode()) {
			layerRenderer = new IconRenderer(context);
			prefs =
					context.getSharedPreferences("com.example.eightbiticon.preferenses",
							Context.MODE_PRIVATE);
			bufferLayout =
					(LinearLayout) rootLayout.findViewById(R.id.bufferLayout);
			selectedIndex = -1;

			Resources resources = context.getResources();
			bufferWidth =
					(int) resources.getDimension(R.dimen.buffer_image_dim);
			bufferHeight =
					(int) resources.getDimension(R.dimen.buffer_image_dim);

			bufferViews = new ArrayList(BUFFER_SIZE);

			mainImage = (ImageView) rootLayout.findViewById(R.id.imageMain);

			bufferImage1 =
					(ImageView) rootLayout.findViewById(R.id.imageBuffer1);
			bufferImage1.setOnClickListener(this);
			bufferViews.add(bufferImage1);
			bufferImage2 =
					(ImageView) rootLayout.findViewById(R.id.imageBuffer2);
			bufferImage2.setOnClickListener(this);
			bufferViews.add(bufferImage2);
			bufferImage3 =
					(ImageView) rootLayout.findViewById(R.id.imageBuffer3);
			bufferImage3.setOnClickListener(this);
			bufferViews.add(bufferImage3);
			bufferImage4 =
					(ImageView) rootLayout.findViewById(R.id.imageBuffer4);
			bufferImage4.setOnClickListener(this);
			bufferViews.add(bufferImage4);
			bufferImage5 =
					(ImageView) rootLayout.findViewById(R.id.imageBuffer5);
			bufferImage5.setOnClickListener(this);
			bufferViews.add(bufferImage5);

			iconCache = new IconBufferCache(this, context);

			// Thread.start() makes every field set above visible to the new thread, so the looper
			// task sees a fully set up view.
			generateThread =
					new Thread(new BufferLooperTask(this), "GenerateThread");
			generateThread.start();

		}
	}

	/**
	 * view.post runs the task on the UI thread, so this can be called from the generator thread.
	 */
	private synchronized void postMainIcon(Bitmap bitmap) {
		mainImage.post(new BufferBitmapTask(this, bitmap));
	}

	private synchronized void postBufferIcon(ImageView imageView, Bitmap bitmap) {
		imageView.post(new ImageBitmapTask(this, imageView, bitmap));
	}

	/**
	 * Slots whose cached bitmap is null are skipped, so their view keeps whatever image it showed
	 * before.
	 */
	final void refreshBuffers() {
		for (int i = 0; i < BUFFER_SIZE; i++) {
			Bitmap bitmap = iconCache.getCachedBitmap(i);
			if (bitmap != null) {
				postBufferIcon(((ImageView) bufferViews.get(i)), bitmap);
			}
		}
	}

	/**
	 * Synchronized because wait() needs this object's monitor; the loop blocks until
	 * generateHandler is non-null and rechecks after each wake-up. If interrupted, it returns
	 * without posting and leaves selectedIndex unchanged. The posted task gets the listener set at
	 * the moment of posting.
	 */
	public synchronized void regenerate() {
		while (generateHandler == null) {
			try {
				wait();
			} catch (InterruptedException e) {
				return;
			}
		}
		generateHandler.post(new IconUpdateTask(this, iconListener));
		selectedIndex = -1;
	}

	public boolean hasMainIcon() {
		return iconCache.getCurrentBitmap() != null;
	}

	public void hideBuffers() {
		bufferLayout.setVisibility(View.INVISIBLE);
	}

	public void showBuffers() {
		bufferLayout.setVisibility(View.VISIBLE);
	}



	/**
	 * Renders a fresh bitmap from the current layer list rather than returning the cached bitmap;
	 * returns null when no layers are stored.
	 */
	public synchronized Bitmap getMainIcon() {
		String[] currentLayers = iconCache.getCurrentLayers();
		if (currentLayers == null) {
			return null;
		}
		return layerRenderer.renderSourceIcon(currentLayers);
	}

	public String[] getMainIconLayers() {
		return iconCache.getCurrentLayers();
	}

	@Override
	public void onClick(View v) {
		// Stays -1 for an id not in the switch.
		int position = -1;
		switch (v.getId()) {
			case R.id.imageBuffer1:
				position = 0;
				break;
			case R.id.imageBuffer2:
				position = 1;
				break;
			case R.id.imageBuffer3:
				position = 2;
				break;
			case R.id.imageBuffer4:
				position = 3;
				break;
			case R.id.imageBuffer5:
				position = 4;
				break;
		}
		// A tap on the thumbnail that is already current, or on a slot the cache reports missing,
		// changes nothing. Example: tapping imageBuffer3 gives position 2; if selectedIndex is -1
		// and slot 2 is filled, slot 2's bitmap and layers become current and selectedIndex
		// becomes 2.
		if (position != selectedIndex && !iconCache.isMissing(position)) {
			selectedIndex = position;
			Bitmap bitmap = iconCache.getCachedBitmap(position);
			String[] currentLayers = iconCache.getLayersAt(position);
			iconCache.setCurrent(bitmap, currentLayers);
			postMainIcon(bitmap);
		}
	}

	public synchronized void setMainIcon(GeneratedIcon icon) {
		// The new icon is no thumbnail, so a tap on any thumbnail brings that one back.
		selectedIndex = -1;
		iconCache.setCurrent(icon.bitmap, icon.layers);
		postMainIcon(icon.bitmap);
	}

	public void setOnIconGeneratedListener(OnFinishedListener l) {
		this.iconListener = l;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Quitting the looper lets the generator thread's loop return; if generateHandler was
		// never assigned, nothing is quit here.
		if (generateHandler != null) {
			generateHandler.getLooper().quit();
		}
	}

}
