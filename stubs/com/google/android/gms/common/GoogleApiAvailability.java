// Stand-in for Google Play services' com.google.android.gms.common.GoogleApiAvailability (not
// served by any registry). The Play services this build uses are the stand-ins in stubs/, so they
// are always reported available (ConnectionResult.SUCCESS, 0).
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
