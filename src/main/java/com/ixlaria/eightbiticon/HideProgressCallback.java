/*
 * Picasso image-load callback that hides the given progress bar when loading ends, whether it
 * succeeded or failed. INVISIBLE, unlike GONE, keeps the bar's layout space reserved.
 */
package com.ixlaria.eightbiticon;

import android.view.View;
import android.widget.ProgressBar;

class HideProgressCallback implements com.squareup.picasso.Callback {
    final PackagesActivity activity;
    final ProgressBar progressBar;
    HideProgressCallback(PackagesActivity activity, ProgressBar activityIndicator) {
        this.activity = activity;
        this.progressBar = activityIndicator;
    }

    @Override
    public void onSuccess() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onError() {
        progressBar.setVisibility(View.INVISIBLE);
    }
}
