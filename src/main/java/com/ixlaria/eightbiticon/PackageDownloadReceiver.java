/*
 * Receives the local package-download-complete broadcast that MainActivity registers. When the
 * action matches, it calls back into that activity to reload the layer lists.
 */
package com.ixlaria.eightbiticon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageDownloadReceiver extends BroadcastReceiver
{
    final MainActivity activity;
    
    PackageDownloadReceiver(MainActivity activity)
    {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if( "com.example.eightbiticon.action.PACKAGE_DOWNLOAD_COMPLETE".equals(intent.getAction()))
        {
            activity.onPackageDownloadComplete();
        }
    }
}
