/*
 * Builds a Robolectric activity and queues one native ad for the unit the banner will request. It
 * then creates a 120 dp banner whose listener prints each callback, and calls load and show. The
 * loader posts its answer to the main looper, so nothing prints until the final idle runs.
 */
package com.melnenix.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the caller's part: an Activity that shows a full-width banner of an ad served to the
 * stand-in ad SDK, printing each callback it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAd.Image icon = new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(Color.RED);
            }
        };
        // Queued before load, because a unit with nothing queued gets a no-fill error instead of
        // an ad.
        AdLoader.serve("example-unit", new NativeAd("Example headline", "Example body text",
                "Install", "Example advertiser", 4.5, icon, () -> new ColorDrawable(Color.BLUE),
                new AdValue(1500, "USD")));

        NativeVideoBanner banner = new NativeVideoBanner(activity, "example-unit", 120,
                new NativeVideoBanner.Listener() {
                    @Override
                    public void onLoaded() {
                        System.out.println("onLoaded()");
                    }

                    @Override
                    public void onFailed(String error) {
                        System.out.println("onFailed(" + error + ")");
                    }

                    @Override
                    public void onPaid(long valueMicros, String currencyCode) {
                        // With the 1500 micros value served above, this prints onPaid(1500, USD),
                        // and it comes before onLoaded().
                        System.out.println("onPaid(" + valueMicros + ", " + currencyCode + ")");
                    }
                });
        banner.load();
        banner.show();
        // Runs the answer posted to the main looper; without this no callback fires and the banner
        // stays empty.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
