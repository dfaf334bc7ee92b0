/*
 * Dialog button handler that starts the billing purchase for its SKU whichever button was pressed,
 * because the which argument is ignored.
 */
package com.ixlaria.eightbiticon;

import android.content.DialogInterface;

class PurchaseDialogListener implements DialogInterface.OnClickListener {
    final PackagesActivity activity;
    final String sku;
    PurchaseDialogListener(PackagesActivity activity, String sku) {
        this.activity = activity;
        this.sku = sku;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.billingManager.launchPurchase(sku);
    }
}
