/*
 * Lets the user build an icon by hand. Six tab labels choose which layer pack the
 * ConstructorAdapter shows in an IconPicker, and a picked item is passed on as a file plus pack
 * index to the OnLayerChosenListener. onShown() must run before tab clicks or onHidden(), since it
 * is what first sets activeTab. It also installs a fresh adapter, which onHidden() detaches.
 * Outside the layout editor, the preferences, font and first adapter are set up once in the
 * constructor.
 */
package com.ixlaria.eightbiticon.iconfactory;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlaria.eightbiticon.R;

import java.io.File;

public class IconConstructor extends RelativeLayout implements
		View.OnClickListener,
		OnIconPickedListener {

	/**
	 * Passed to setAntiAlias for every tab, so tab text is drawn without anti-aliasing.
	 */
	private final boolean dirty = false;
	private final String TAG = IconConstructor.class.getSimpleName();
	private RelativeLayout contentLayout;
	IconPicker iconPicker;
	private TextView tabBackground;
	private TextView tabFace;
	private TextView tabEyes;
	private TextView tabHair;
	private TextView tabMouth;
	private TextView tabClothes;
	LayoutInflater inflater;
	private Typeface font;
	private int activeColor;
	private int inactiveColor;
	/**
	 * Set only by onShown() and onClick(); null until onShown() first runs.
	 */
	private TextView activeTab;
	private boolean ready = false;

	Context context;
	SharedPreferences prefs;
	private ConstructorAdapter adapter;
	private OnLayerChosenListener listener;

	public IconConstructor(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater =
				(LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentLayout =
				(RelativeLayout) inflater.inflate(R.layout.icon_constructor,
						null);

		this.addView(contentLayout);

		if (!isInEditMode()) {
			this.context = context;
			prefs =
					this.context.getSharedPreferences("com.example.eightbiticon.preferenses",
							Context.MODE_PRIVATE);
			tabBackground = (TextView) contentLayout.findViewById(R.id.tabBkg);
			tabFace = (TextView) contentLayout.findViewById(R.id.tabFace);
			tabEyes = (TextView) contentLayout.findViewById(R.id.tabEyes);
			tabHair = (TextView) contentLayout.findViewById(R.id.tabHair);
			tabMouth = (TextView) contentLayout.findViewById(R.id.tabMouth);
			tabClothes =
					(TextView) contentLayout.findViewById(R.id.tabClothes);
			// One typeface loaded from the assets folder is shared by all six tabs.
			font =
					Typeface.createFromAsset(context.getAssets(),
							"fonts/uni0553-webfont.ttf");
			tabBackground.setTypeface(font);
			tabBackground.getPaint().setAntiAlias(dirty);
			tabFace.setTypeface(font);
			tabFace.getPaint().setAntiAlias(dirty);
			tabEyes.setTypeface(font);
			tabEyes.getPaint().setAntiAlias(dirty);
			tabHair.setTypeface(font);
			tabHair.getPaint().setAntiAlias(dirty);
			tabMouth.setTypeface(font);
			tabMouth.getPaint().setAntiAlias(dirty);
			tabClothes.setTypeface(font);
			tabClothes.getPaint().setAntiAlias(dirty);

			tabBackground.setOnClickListener(this);
			tabFace.setOnClickListener(this);
			tabEyes.setOnClickListener(this);
			tabHair.setOnClickListener(this);
			tabMouth.setOnClickListener(this);
			tabClothes.setOnClickListener(this);

			activeColor = this.context.getResources().getColor(R.color.tab_active);
			inactiveColor = this.context.getResources().getColor(R.color.tab);

			// This adapter is replaced by a new one each time onShown() runs.
			adapter = new ConstructorAdapter(this);
			iconPicker = (IconPicker) findViewById(R.id.iconPicker);
			iconPicker.setIconPickerEventListener(this);
			iconPicker.setAdapter(adapter);
		}
	}

	/**
	 * Reselects the adapter's current pack with the flag set to true, whereas tab clicks pass
	 * false.
	 */
	public void refresh() {
		adapter.selectPack(adapter.getCurrentPack(), true);
	}

	/**
	 * The file and pack index are read from the adapter before the selection is marked, and the
	 * listener, if one is set, receives them.
	 */
	@Override
	public void onIconPicked(int position) {
		File picked = adapter.getFile(position);
		int pack = adapter.getPackIndex();
		adapter.setSelectedIndex(position);

		if (listener != null) {
			listener.onLayerChosen(picked, pack);
		}
	}

	/**
	 * Each show starts on the background tab and drops the previous adapter for a new one.
	 */
	public void onShown() {
		activeTab = tabBackground;
		activeTab.setTextColor(activeColor);

		adapter = new ConstructorAdapter(this);
		iconPicker.setAdapter(adapter);
	}

	/**
	 * The picker is left with no adapter until the next onShown().
	 */
	public void onHidden() {
		activeTab.setTextColor(inactiveColor);
		iconPicker.setAdapter(null);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A tap on the tab that is already active does nothing.
		if (id != activeTab.getId()) {
			activeTab.setTextColor(inactiveColor);
			// Pack indices follow this mapping, not the field order: background 0, face 1, clothes
			// 2, mouth 3, hair 4, eyes 5. For example, tapping the hair tab greys the old tab,
			// colours the hair tab and selects pack 4.
			switch (id) {
				case R.id.tabBkg:
					activeTab = tabBackground;
					activeTab.setTextColor(activeColor);
					adapter.selectPack(0, false);
					break;
				case R.id.tabFace:
					activeTab = tabFace;
					activeTab.setTextColor(activeColor);
					adapter.selectPack(1, false);
					break;
				case R.id.tabClothes:
					activeTab = tabClothes;
					activeTab.setTextColor(activeColor);
					adapter.selectPack(2, false);
					break;
				case R.id.tabMouth:
					activeTab = tabMouth;
					activeTab.setTextColor(activeColor);
					adapter.selectPack(3, false);
					break;
				case R.id.tabHair:
					activeTab = tabHair;
					activeTab.setTextColor(activeColor);
					adapter.selectPack(4, false);
					break;
				case R.id.tabEyes:
					activeTab = tabEyes;
					activeTab.setTextColor(activeColor);
					adapter.selectPack(5, false);
					break;
			}
		}
	}

	public void setIconConstructorListener(OnLayerChosenListener l) {
		this.listener = l;
	}

	/**
	 * Passes the layer list to the adapter, which exists only outside the layout editor.
	 */
	public void setIconLayers(String[] layers) {
		adapter.selectFromLayers(layers);
	}

}
