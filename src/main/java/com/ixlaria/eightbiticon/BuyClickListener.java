/*
 * Click handler for a package row's buy button that starts the billing purchase flow for the SKU
 * it was created with.
 */
package com.ixlaria.eightbiticon;

import android.view.View;

class BuyClickListener implements View.OnClickListener {
    final PackagesAdapter adapter;
    final String sku;
    BuyClickListener(PackagesAdapter adapter, String sku) {
        this.adapter = adapter;
        this.sku = sku;
    }
    @Override
    public void onClick(View v) {
        this.adapter.activity.billingManager.launchPurchase(this.sku);
    }
}
