// Stand-in for AdMob's com.google.android.gms.ads.initialization.InitializationStatus (not served
// by any registry).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
