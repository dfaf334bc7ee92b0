/*
 * Lets the user browse and buy icon packs in a list fed by PackagesAdapter. On create and on retry
 * it checks connectivity: offline shows the alert layer with a message, online asks the adapter to
 * start loading. showPackageDialog opens a preview with a buy button for packs not owned and loads
 * the preview image through a freshly built loader. Purchase results for one request code are
 * passed to the adapter.
 */
package com.ixlaria.eightbiticon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.Builder;
import com.ixlaria.eightbiticon.packages.BillingManager;
import com.ixlaria.eightbiticon.packages.PackageRegistry;
import com.ixlaria.eightbiticon.util.NetworkUtil;
import com.ixlaria.eightbiticon.view.EightbitButton;

/**
 * This activity lets the user download new packs
 */
public class PackagesActivity extends Activity implements View.OnClickListener {
    private final String tag = "PackagesActivity";
    private final boolean debugFlag = false;

    /**
     * String resource ids that showAlert sets as the alert text.
     */
    private final int noInternetMessage = R.string.no_internet_message;
    private final int somethingWrongMessage = R.string.something_wrong_message;

    private Button backButton;
    private Button tryAgainButton;
    private TextView alertText;
    private ListView packagesList;
    private RelativeLayout alertLayer;
    ProgressBar progressBar;
    private PackagesAdapter packagesAdapter;
    BillingManager billingManager;

    /**
     * Reverse of showAlert: hides the alert layer and reveals the list.
     */
    private void showList() {
        alertLayer.setVisibility(View.INVISIBLE);
        packagesList.setVisibility(View.VISIBLE);
    }

    final void showAlert(int alertMessage) {
        alertLayer.setVisibility(View.VISIBLE);
        alertText.setText(alertMessage);
        packagesList.setVisibility(View.INVISIBLE);
    }

    /**
     * The dialog is shown before the preview starts loading, so its progress indicator is visible
     * while the image downloads. The buy button is added only when packOwned is false; its label
     * is the dialog_btn_bye format string with the price filled in, and clicking it hands the SKU
     * to PurchaseDialogListener.
     */
    final void showPackageDialog(String packSku, String packPrice, boolean packOwned) {
        final AlertDialog.Builder exampleDialogBuilder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final RelativeLayout exampleLayout = (RelativeLayout) inflater.inflate(R.layout.example, null);
        final ImageView exampleImageView = (ImageView) exampleLayout.findViewById(R.id.example_iv);
        final ProgressBar examplePi = (ProgressBar) exampleLayout.findViewById(R.id.example_pb);
        exampleDialogBuilder.setView(exampleLayout);
        exampleDialogBuilder.setNegativeButton(R.string.dialog_btn_close, null);
        if (!packOwned) {
            final String buyMessage = String.format(getString(R.string.dialog_btn_bye), packPrice);
            final SpannableStringBuilder ssb = new SpannableStringBuilder(buyMessage);
            // The span covers the whole label, e.g. 0 to 9 for a nine-character label, and the
            // inclusive flags extend the colour to text inserted at either end.
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary_text)), 0,
                    buyMessage.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            exampleDialogBuilder.setPositiveButton(ssb, new PurchaseDialogListener(this, packSku));
        }
        final AlertDialog exampleDialog = exampleDialogBuilder.create();
        exampleDialog.show();

        // The preview URL is derived from the SKU, and HideProgressCallback receives the indicator
        // to act on once the load finishes.
        final String exampleUrl = PackageRegistry.getPreviewUrl(packSku);
        examplePi.setVisibility(View.VISIBLE);
        final Picasso picasso = buildImageLoader();
        picasso.load(exampleUrl).into(exampleImageView, new HideProgressCallback(this, examplePi));
    }

    /**
     * Builds a new loader on every call, with HostHeaderInterceptor added to the list returned by
     * client.interceptors().
     */
    private Picasso buildImageLoader() {
        final OkHttpClient client = new OkHttpClient();
        client.interceptors().add(new HostHeaderInterceptor(this));
        return new Builder(this).downloader(new OkHttpDownloader(client)).build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is forwarded; the adapter gets the original code, result and data
        // unchanged.
        if (requestCode == 26546) {
            packagesAdapter.forwardActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnTryAgain:
                // Retry checks connectivity again; online, the list is revealed before loading
                // restarts, otherwise the offline message is shown again.
                if (NetworkUtil.isNetworkAvailable(this)) {
                    showList();
                    packagesAdapter.showLoading();
                } else {
                    showAlert(noInternetMessage);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packages);
        packagesAdapter = new PackagesAdapter(this, this);
        final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/uni0553-webfont.ttf");
        backButton = (Button) findViewById(R.id.btnBack);
        backButton.setTypeface(typeface);
        backButton.getPaint().setAntiAlias(false);
        backButton.setOnClickListener(this);
        alertLayer = (RelativeLayout) findViewById(R.id.alertLayer);
        alertText = (TextView) findViewById(R.id.txtAlert);
        alertText.setTypeface(typeface);
        // The view is cast to EightbitButton but stored as a Button, so only Button behaviour is
        // used here.
        tryAgainButton = (EightbitButton) findViewById(R.id.btnTryAgain);
        tryAgainButton.setOnClickListener(this);
        packagesList = (ListView) findViewById(R.id.listPackages);
        packagesList.setAdapter(packagesAdapter);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Same branch as retry, except the list's visibility is left as the layout defines it.
        if (NetworkUtil.isNetworkAvailable(this)) {
            alertLayer.setVisibility(View.INVISIBLE);
            packagesAdapter.showLoading();
        } else {
            showAlert(noInternetMessage);
        }
    }
}
