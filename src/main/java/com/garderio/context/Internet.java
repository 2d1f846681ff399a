/*
 * Reports whether the active network is connected, and false when there is none; init must run
 * before isConnected, which reads the context init stores.
 */
package com.garderio.context;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is online, from the connectivity service.
 */
public class Internet {

    private Context appContext;

    public void init(Context _context) {
        appContext = _context;
    }

    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
