/*
 * Click handler for the install button on an owned package row; it starts the package download
 * service with the row's SKU in the "sku" extra.
 */
package com.ixlaria.eightbiticon;

import android.content.Intent;
import android.view.View;

import com.ixlaria.eightbiticon.packages.PackagesDownloadService;

class InstallClickListener implements View.OnClickListener {
    final PackagesAdapter adapter;
    final String sku;
    InstallClickListener(PackagesAdapter adapter, String sku) {
        this.adapter = adapter;
        this.sku = sku;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, PackagesDownloadService.class);
        intent.putExtra("sku", this.sku);
        // The adapter sends this same intent shape after a completed purchase, so both paths start
        // the download the same way.
        adapter.activity.startService(intent);
    }
}
