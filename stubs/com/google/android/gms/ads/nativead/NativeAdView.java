// This project's stand-in of the Google Mobile Ads SDK, which the registries here do not serve.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Keeps the asset views it is given and the ad bound to them.
 */
public class NativeAdView extends FrameLayout {

    private MediaView mediaView;
    private View iconView;
    private View headlineView;
    private View starRatingView;
    private View advertiserView;
    private View bodyView;
    private View callToActionView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    /**
     * Only stores the view; the SDK's NativeAdView also registers it so clicks on it count as ad
     * clicks.
     */
    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    /**
     * Binds the ad and records its impression.
     */
    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        ad.recordImpression();
    }

    public void destroy() {
        nativeAd = null;
    }
}
