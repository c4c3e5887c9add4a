// A stand-in for the ad SDK's MobileAds: there is no ad service to configure. See README.
package com.google.android.gms.ads;

public class MobileAds {

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    }
}
