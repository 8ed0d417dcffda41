// This project's stand-in of the Google Mobile Ads SDK, which the registries here do not serve.
package com.google.android.gms.ads;

/**
 * Carries no targeting, unlike the SDK's.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
