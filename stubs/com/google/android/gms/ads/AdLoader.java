// This project's stand-in of the Google Mobile Ads SDK, which the registries here do not serve.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public class AdLoader {

    private static final Map<String, Queue<NativeAd>> SERVED = new HashMap<>();

    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;
    private final NativeAdOptions options;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        nativeAdListener = builder.nativeAdListener;
        adListener = builder.adListener;
        options = builder.options;
    }

    /**
     * The stand-in's ad server: queues the ad for the next load of that ad unit.
     */
    public static synchronized void serve(String adUnitId, NativeAd ad) {
        SERVED.computeIfAbsent(adUnitId, id -> new ArrayDeque<>()).add(ad);
    }

    private static synchronized NativeAd next(String adUnitId) {
        Queue<NativeAd> queue = SERVED.get(adUnitId);
        return queue == null ? null : queue.poll();
    }

    /**
     * Answers later on the main thread, as the real service does: the next served ad, or a no-fill
     * error when none is queued.
     */
    public void loadAd(AdRequest request) {
        // The request is ignored and the ad is taken from the queue now, not when the answer runs.
        // The SDK's loader fetches ads over the network and honours the request and options.
        NativeAd ad = next(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad != null) {
                nativeAdListener.onNativeAdLoaded(ad);
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;
        private NativeAdOptions options;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
