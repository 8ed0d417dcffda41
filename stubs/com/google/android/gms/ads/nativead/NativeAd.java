// This project's stand-in of the Google Mobile Ads SDK, which the registries here do not serve.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;

/**
 * Built directly from its assets in this stub, while the SDK's NativeAd is abstract and comes only
 * from a loader.
 */
public class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    private final String headline;
    private final String body;
    private final String callToAction;
    private final String advertiser;
    private final Double starRating;
    private final Image icon;
    private final MediaContent mediaContent;
    private final AdValue paidValue;
    private OnPaidEventListener paidListener;
    private boolean impressionRecorded;

    public NativeAd(String headline, String body, String callToAction, String advertiser,
            Double starRating, Image icon, MediaContent mediaContent, AdValue paidValue) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
        this.starRating = starRating;
        this.icon = icon;
        this.mediaContent = mediaContent;
        this.paidValue = paidValue;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public Double getStarRating() {
        return starRating;
    }

    public Image getIcon() {
        return icon;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    /**
     * Called when a view binds the ad: the first impression reports the ad's paid value.
     */
    void recordImpression() {
        if (impressionRecorded) return;
        impressionRecorded = true;
        if (paidListener != null && paidValue != null) {
            paidListener.onPaidEvent(paidValue);
        }
    }

    /**
     * Only drops the paid listener; the SDK's destroy also releases the ad.
     */
    public void destroy() {
        paidListener = null;
    }
}
