/*
 * Click handler for the examples link on an owned package row; it opens the package dialog with
 * the row's SKU, price and a true flag.
 */
package com.ixlaria.eightbiticon;

import android.view.View;

class ExamplesClickListener implements View.OnClickListener {
    final PackagesAdapter adapter;
    final String sku;
    final String price;
    ExamplesClickListener(PackagesAdapter adapter, String sku, String price) {
        this.adapter = adapter;
        this.sku = sku;
        this.price = price;
    }

    @Override
    public void onClick(View v) {
        this.adapter.activity.showPackageDialog(sku, price, true);
    }
}
