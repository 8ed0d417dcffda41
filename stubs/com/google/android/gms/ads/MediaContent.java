// This project's stand-in of the Google Mobile Ads SDK, which the registries here do not serve.
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

/**
 * Image only; the SDK's also covers video.
 */
public interface MediaContent {
    Drawable getMainImage();
}
