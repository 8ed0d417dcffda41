// This project's stand-in of the Google Mobile Ads SDK, which the registries here do not serve.
package com.google.android.gms.ads;

/**
 * Has only the failure callback, unlike the SDK's.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
