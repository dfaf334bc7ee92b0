/*
 * Click handler for the examples link on a row not yet purchased; it opens the same package dialog
 * as the owned case but passes false as the flag.
 */
package com.ixlaria.eightbiticon;

import android.view.View;

class ExamplesFallbackClickListener implements View.OnClickListener {
    final PackagesAdapter adapter;
    final String sku;
    final String price;
    ExamplesFallbackClickListener(PackagesAdapter adapter, String sku, String price) {
        this.adapter = adapter;
        this.sku = sku;
        this.price = price;
    }

    @Override
    public void onClick(View v) {
        this.adapter.activity.showPackageDialog(this.sku, this.price, false);
    }
}
