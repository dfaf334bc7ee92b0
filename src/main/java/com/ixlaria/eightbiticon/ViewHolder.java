/*
 * Caches one package row's child views and is stored as that row's tag, so recycled rows skip the
 * findViewById lookups.
 */
package com.ixlaria.eightbiticon;

import android.widget.TextView;

import com.ixlaria.eightbiticon.view.EightbitButton;

class ViewHolder {
    final PackagesAdapter adapter;
    TextView nameView;
    TextView descriptionView;
    EightbitButton buyButton;
    TextView examplesView;
    ViewHolder(PackagesAdapter adapter) {
        this.adapter = adapter;
    }
}
