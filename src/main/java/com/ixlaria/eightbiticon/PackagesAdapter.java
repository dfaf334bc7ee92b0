/*
 * Drives the store list: it builds the billing manager, asks it for owned purchases and SKU
 * details, and renders one row per SKU with a button that matches the SKU's purchase state. The
 * activity calls showLoading to start a query and forwardActivityResult to hand back purchase
 * results, and the billing manager answers through this class's callback methods. Each row's
 * listeners call back into the activity to buy, install or show examples. A completed purchase
 * marks the package, queries again and starts the download.
 */
package com.ixlaria.eightbiticon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlaria.eightbiticon.billing.Inventory;
import com.ixlaria.eightbiticon.billing.Purchase;
import com.ixlaria.eightbiticon.billing.SkuDetails;
import com.ixlaria.eightbiticon.packages.BillingCallbacks;
import com.ixlaria.eightbiticon.packages.BillingManager;
import com.ixlaria.eightbiticon.packages.PackageRegistry;
import com.ixlaria.eightbiticon.packages.PackagesDownloadService;
import com.ixlaria.eightbiticon.view.EightbitButton;

import java.util.Map;

class PackagesAdapter extends BaseAdapter implements BillingCallbacks {
    private Context context;
    private Inventory catalog;
    private LayoutInflater inflater;
    private Typeface typeface;
    private Map packageMap;
    /**
     * SKUs shown in the list, in row order; getView indexes this array by position rather than
     * walking the details map.
     */
    private String[] extraSkus = {"extra_pack_1"};
    final PackagesActivity activity;

    public PackagesAdapter(PackagesActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        this.inflater =  (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/uni0553-webfont.ttf");
        // The billing manager is created here and stored on the activity, so that field is unset
        // until this adapter exists; every click listener reaches billing through it.
        this.activity.billingManager = new BillingManager(this.context, this);
    }


    /**
     * Shows the spinner and then starts the purchase query; onInventoryLoaded, onInventoryFailed
     * or onSetupFailed hide the spinner again.
     */
    public void showLoading() {
        this.activity.progressBar.setVisibility(View.VISIBLE);
        this.activity.billingManager.queryPurchases();
    }

    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        this.activity.billingManager.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onInventoryLoaded(Inventory catalog) {
        this.activity.progressBar.setVisibility(View.INVISIBLE);
        this.catalog = catalog;
        // Keeps the inventory for per-SKU purchase lookups and its SKU details map, whose size
        // sets the row count.
        this.packageMap = catalog.getSkuDetails();
        // Makes the list call getCount and getView again with the new data.
        notifyDataSetChanged();
    }

    @Override
    public void onPurchased(String sku) {
        // Marking state 1 first means the row drawn from the new query reads purchased, with a
        // disabled button, while the download service runs.
        PackageRegistry.setPackageState(sku, 1, context);
        this.showLoading();
        Intent intent = new Intent(this.activity, PackagesDownloadService.class);
        intent.putExtra("sku", sku);
        activity.startService(intent);
    }


    @Override
    public void onInventoryFailed() {
        this.activity.progressBar.setVisibility(View.INVISIBLE);
        this.activity.showAlert(R.string.something_wrong_message);
    }

    @Override
    public void onSetupFailed() {
        this.activity.progressBar.setVisibility(View.INVISIBLE);
        this.activity.showAlert(R.string.something_wrong_message);
    }

    @Override
    public int getCount() {
        // Zero rows until the first inventory arrives, so the list never asks getView for a row
        // while the map and catalog are still null.
        if (this.packageMap != null) {
            return this.packageMap.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent skips the parent's layout params; typefaces are set
            // only here, once per newly created row.
            convertView = inflater.inflate(R.layout.packages_list_item, null);
            holder = new ViewHolder(this);
            holder.nameView = (TextView)convertView.findViewById(R.id.txtPackageName);
            holder.descriptionView = (TextView)convertView.findViewById(R.id.txtPackageDescription);
            holder.examplesView = (TextView)convertView.findViewById(R.id.txtPackageExamples);
            holder.buyButton = (EightbitButton)convertView.findViewById(R.id.btnPurchase);
            holder.nameView.setTypeface(this.typeface);
            holder.descriptionView.setTypeface(this.typeface);
            holder.examplesView.setTypeface(this.typeface);
            holder.buyButton.setTypeface(this.typeface);

            convertView.setTag(holder);
        } else {
            // A recycled row reuses its cached holder; its text and listeners are overwritten
            // below for the new position.
            holder = (ViewHolder)convertView.getTag();
        }

        String sku = this.extraSkus[position];
        SkuDetails skuDetails = (SkuDetails) this.packageMap.get(sku);
        Purchase purchase = this.catalog.getPurchase(sku);

        // Drops the app tag from the store title: for example, "Retro Pack (8biticon)" becomes
        // "Retro Pack " with the trailing space kept.
        String name = skuDetails.getTitle().replace("(8biticon)", "");
        String price = skuDetails.getPrice();

        holder.nameView.setText(name);
        holder.descriptionView.setText(skuDetails.getDescription());


        // A purchase record means the SKU is owned; the locally stored state then picks the
        // button's label and whether it is enabled.
        if (purchase != null) {
            // State 1 shows purchased and 2 shows installed, both disabled; 0 and 3 get an enabled
            // install button.
            switch (PackageRegistry.getPackageState(sku, context)) {
                case 1:
                    holder.buyButton.setText(R.string.purchased);
                    holder.buyButton.setEnabled(false);
                    break;
                case 2:
                    holder.buyButton.setText(R.string.installed);
                    holder.buyButton.setEnabled(false);
                    break;
                case 0:
                    // state 0 is moved to 3 and then offered for install like state 3
                    PackageRegistry.setPackageState(sku, 3, this.activity);
                case 3:
                    holder.buyButton.setText(R.string.install);
                    holder.buyButton.setPrimary(false);
                    holder.buyButton.setEnabled(true);
                    holder.buyButton.setOnClickListener(new InstallClickListener(this, sku));
                    break;
            }
            // Owned rows open the examples dialog with true, while the unowned branch below passes
            // false.
            holder.examplesView.setOnClickListener(new ExamplesClickListener(this, sku, price));
        }
        else {
            // Unowned rows show the store's formatted price as the button label and start a
            // purchase on click.
            holder.buyButton.setText(price);
            holder.buyButton.setEnabled(true);
            holder.buyButton.setOnClickListener(new BuyClickListener(this, sku));
            holder.examplesView.setOnClickListener(new ExamplesFallbackClickListener(this, sku, price));
        }

        return convertView;
    }

}
