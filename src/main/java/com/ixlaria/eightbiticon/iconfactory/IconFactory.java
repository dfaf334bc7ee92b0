/*
 * Hosts a BufferedIconView and an IconConstructor and switches between them with three buttons. A
 * radio group stores the preferred pack in shared preferences and starts a new generation when it
 * changes. Layer picks from the constructor arrive in onLayerChosen() and are posted to
 * createHandler for the background thread. A finished generation arrives in onFinished() and is
 * posted to the handler built on the constructing thread. createHandler is never assigned in this
 * class itself, and onLayerChosen() needs it to be non-null.
 */
package com.ixlaria.eightbiticon.iconfactory;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ixlaria.eightbiticon.R;

import java.io.File;

/**
 * Switches between generator mode (buffered thumbnails) and manual mode (IconConstructor). The
 * constructor starts a background thread running FactoryLooperTask; it ends when the view is
 * detached.
 */
public class IconFactory extends RelativeLayout implements
		View.OnClickListener,
		RadioGroup.OnCheckedChangeListener,
		OnFinishedListener,
		OnLayerChosenListener {
	private LayoutInflater inflater;
	private RadioGroup packGroup;
	private ImageButton generateButton;
	private ImageButton useGeneratorButton;
	private ImageButton manualButton;

	private Context context;
	private SharedPreferences prefs;
	BufferedIconView bufferedIconView;
	IconConstructor iconConstructor;
	/**
	 * Only read here: onLayerChosen() posts to it and detaching quits its looper.
	 */
	Handler createHandler;
	/**
	 * new Handler() binds to the looper of the thread running this constructor, so tasks posted
	 * from onFinished() run on that thread.
	 */
	private Handler handler;
	private Thread createThread;

	public IconFactory(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflater =
				(LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout contentLayout =
				(RelativeLayout) inflater.inflate(R.layout.icon_factory, null);
		this.addView(contentLayout);
		this.context = context;
		prefs =
				this.context.getSharedPreferences("com.example.eightbiticon.preferenses",
						Context.MODE_PRIVATE);
		bufferedIconView =
				(BufferedIconView) contentLayout
						.findViewById(R.id.bufferedIconView);
		iconConstructor =
				(IconConstructor) contentLayout
						.findViewById(R.id.iconConstructor);
		generateButton =
				(ImageButton) contentLayout.findViewById(R.id.btnGenerate);
		manualButton = (ImageButton) contentLayout.findViewById(R.id.btnManual);
		packGroup =
				(RadioGroup) contentLayout.findViewById(R.id.radioGroupPack);
		useGeneratorButton =
				(ImageButton) contentLayout.findViewById(R.id.btnUseGenerator);

		iconConstructor.setIconConstructorListener(this);

		generateButton.setOnClickListener(this);
		manualButton.setOnClickListener(this);
		useGeneratorButton.setOnClickListener(this);

		// The saved choice is applied before the change listener is attached, so restoring it
		// neither writes the preference back nor starts a generation.
		restorePackChoice();

		packGroup.setOnCheckedChangeListener(this);

		handler = new Handler();
		createThread =
				new Thread(new FactoryLooperTask(this), "CreateFromLayersThread");

		createThread.start();
	}

	private void restorePackChoice() {
		// 0 checks the male button and 1 the female one; any other stored value leaves the group
		// as the layout set it.
		int pref = prefs.getInt("prefer_pack", 0);
		if (pref == 0) {
			packGroup.check(R.id.radioMale);
		} else if (pref == 1) {
			packGroup.check(R.id.radioFemale);
		}
	}

	/**
	 * The refresh task is posted to handler rather than run here, so it runs on the thread that
	 * built this view.
	 */
	@Override
	public void onFinished() {
		handler.post(new IconRefreshTask(this));
	}

	@Override
	public void onLayerChosen(File layerFile, int layer) {

		createHandler.post(new LayerUpdateTask(this, layer, layerFile));

	}

	/**
	 * onShown() and onHidden() keep the constructor's adapter and active tab in step with its
	 * visibility.
	 */
	public void setManualMode(boolean manual) {
		if (manual) {
			generateButton.setVisibility(View.INVISIBLE);
			manualButton.setVisibility(View.INVISIBLE);
			bufferedIconView.hideBuffers();
			useGeneratorButton.setVisibility(View.VISIBLE);
			iconConstructor.setVisibility(View.VISIBLE);
			iconConstructor.onShown();
		} else {
			generateButton.setVisibility(View.VISIBLE);
			manualButton.setVisibility(View.VISIBLE);
			bufferedIconView.showBuffers();
			useGeneratorButton.setVisibility(View.INVISIBLE);
			iconConstructor.setVisibility(View.INVISIBLE);
			iconConstructor.onHidden();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (createHandler != null) {
			createHandler.getLooper().quit();
		}
	}

	public boolean isBufferReady() {
		return bufferedIconView.hasMainIcon();
	}

	public Object getIcon() {
		return bufferedIconView.getMainIcon();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.radioMale:
				prefs.edit().putInt("prefer_pack", 0).commit();
				break;
			case R.id.radioFemale:
				prefs.edit().putInt("prefer_pack", 1).commit();
				break;
		}
		// A GONE constructor matches neither branch, so no generation starts then. In manual mode
		// this view also registers as listener, so the IconUpdateTask posted by regenerate()
		// carries it.
		if (iconConstructor.getVisibility() == View.INVISIBLE) {
			bufferedIconView.regenerate();
		} else if (iconConstructor.getVisibility() == View.VISIBLE) {
			bufferedIconView.setOnIconGeneratedListener(this);
			bufferedIconView.regenerate();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnUseGenerator:
				setManualMode(false);
				break;
			case R.id.btnGenerate:
				bufferedIconView.regenerate();
				break;
			// Without a main icon there is nothing to edit, so this starts a generation with this
			// view as listener instead of switching. Otherwise the constructor is shown first,
			// because onShown() installs the adapter that setIconLayers() then uses.
			case R.id.btnManual:
				if (!bufferedIconView.hasMainIcon()) {
					bufferedIconView.setOnIconGeneratedListener(this);
					bufferedIconView.regenerate();
				} else {
					setManualMode(true);
					iconConstructor.setIconLayers(bufferedIconView.getMainIconLayers());
				}
				break;
		}

	}
}
