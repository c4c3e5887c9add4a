// A stand-in for the ad SDK's RequestConfiguration: it carries nothing. See README.
package com.google.android.gms.ads;

public class RequestConfiguration {

    public static class Builder {
        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
