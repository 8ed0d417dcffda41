/*
 * Checks NativeVideoBanner through its public calls on a Robolectric activity at xhdpi, where one
 * dp is two pixels, so a 120 dp banner is 240 px tall. Each test queues ads with AdLoader.serve
 * under a random unit and builds a banner with a listener that appends every callback to calls. It
 * then idles the main looper so the posted load answer arrives. The helpers take the banner as the
 * last child of the activity's content frame and walk its tree depth-first, keeping only views
 * that are actually shown, so asserts see the visible assets in tree order.
 */
package com.melnenix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Runs the jobs of JOBS.md through NativeVideoBanner's public calls at a density of 2.0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class NativeVideoBannerTest {

    /**
     * Texts a fully served ad shows, in tree order: the headline, the "Ad" label, the rating with
     * one decimal and a star, the body, and the call to action.
     */
    private static final List<String> FULL_TEXTS = List.of("Headline", "Ad", "4.5 ★", "Body", "Install");

    /**
     * A fresh unit for each test, because the served queues are static and would otherwise carry
     * leftover ads from one test into the next.
     */
    private final String unit = UUID.randomUUID().toString();
    /**
     * Callbacks in arrival order; several tests compare the whole list, so an extra or reordered
     * callback fails them.
     */
    private final List<String> calls = new ArrayList<>();
    private final NativeVideoBanner.Listener listener = new NativeVideoBanner.Listener() {
        @Override
        public void onLoaded() {
            calls.add("loaded");
        }

        @Override
        public void onFailed(String error) {
            calls.add("failed " + error);
        }

        @Override
        public void onPaid(long valueMicros, String currencyCode) {
            calls.add("paid " + valueMicros + " " + currencyCode);
        }
    };
    private Activity activity;
    private ViewGroup content;

    /**
     * An ad that records what the screen shows when it is destroyed.
     */
    private class Ad extends NativeAd {
        /**
         * The texts on screen when destroy ran, in List.toString form, or null if the ad was never
         * destroyed.
         */
        String destroyedWhileShowing;

        Ad(String headline, String body, String callToAction, String advertiser, Double rating,
                boolean icon) {
            // The icon is null when icon is false. The media always gives a blue drawable and the
            // paid value is always 1500 micros USD.
            super(headline, body, callToAction, advertiser, rating, icon ? new Image() {
                @Override
                public Drawable getDrawable() {
                    return new ColorDrawable(Color.RED);
                }
            } : null, () -> new ColorDrawable(Color.BLUE), new AdValue(1500, "USD"));
        }

        @Override
        public void destroy() {
            super.destroy();
            // texts() reads the live view tree, so this captures what the banner displayed at the
            // moment destroy was called.
            destroyedWhileShowing = String.valueOf(texts());
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The banner is expected to attach its view to this frame.
        content = activity.findViewById(android.R.id.content);
    }

    private Ad ad(String headline) {
        return new Ad(headline, "Body", "Install", "Advertiser", 4.5, true);
    }

    private static void idle() {
        // Runs the work posted to the main thread, including the loader's answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Serves the ad to a new full-width banner 120 dp tall, then loads and shows it.
     */
    private NativeVideoBanner showBanner(NativeAd ad) {
        AdLoader.serve(unit, ad);
        NativeVideoBanner banner = new NativeVideoBanner(activity, unit, 120, listener);
        banner.load();
        banner.show();
        idle();
        return banner;
    }

    private NativeAdView adView() {
        // With no children, getChildAt(-1) gives null, which also ends as null here; that is how
        // the no-fill and destroy tests see no banner.
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof NativeAdView ? (NativeAdView) last : null;
    }

    private <T extends View> List<T> shown(Class<T> type, View view, List<T> found) {
        // isShown also needs every ancestor visible, so views under a GONE parent are skipped, but
        // the walk still descends into them.
        if (type.isInstance(view) && view.isShown()) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(type, ((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private <T extends View> List<T> shown(Class<T> type) {
        return adView() == null ? new ArrayList<>() : shown(type, adView(), new ArrayList<>());
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (TextView view : shown(TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    @Test
    public void fullWidthBannerAtTheBottom() {
        showBanner(ad("Headline"));
        View view = adView();
        assertEquals(content.getWidth(), view.getWidth());
        // 120 dp at density 2.0 gives 240 px.
        assertEquals(240, view.getHeight());
        // The bottom edge equals the content height, so the banner sits at the bottom.
        assertEquals(content.getHeight(), view.getBottom());
        // The media is a 240 px square at the left edge, as tall as the banner.
        MediaView media = shown(MediaView.class).get(0);
        assertEquals(0, media.getLeft());
        assertEquals(240, media.getWidth());
        assertEquals(240, media.getHeight());
        assertEquals(FULL_TEXTS, texts());
        assertTrue(calls.contains("loaded"));
    }

    @Test
    public void positionedMrecWithoutBody() {
        AdLoader.serve(unit, ad("Headline"));
        // Positioned form: 300 by 250 dp at x 10 dp and y 20 dp. At density 2 these become the
        // left 20, top 40, width 600 and height 500 px checked below.
        NativeVideoBanner mrec = new NativeVideoBanner(activity, unit, 300, 250, 10, 20, listener);
        mrec.load();
        mrec.show();
        idle();
        View view = adView();
        assertEquals(List.of(20, 40, 600, 500), List.of(view.getLeft(), view.getTop(), view.getWidth(), view.getHeight()));
        // The media reaches down to the 34 dp button, its 5 dp margin and the 6 dp padding.
        assertEquals(500 - 12 - 68 - 10, shown(MediaView.class).get(0).getBottom());
        // The positioned banner leaves the ad's body out of the shown texts.
        assertEquals(List.of("Headline", "Ad", "4.5 ★", "Install"), texts());
    }

    @Test
    public void noFillReportsFailureAndShowsNothing() {
        // Nothing is served for this unit, so the loader answers with its no-fill error.
        NativeVideoBanner banner = new NativeVideoBanner(activity, unit, 120, listener);
        banner.load();
        banner.show();
        idle();
        assertNull(adView());
        assertEquals(1, calls.size());
        // The error passed to the listener begins like the loader error's string form.
        assertTrue(calls.get(0).startsWith("failed Code: 3"));
    }

    @Test
    public void paidValueIsReported() {
        showBanner(ad("Headline"));
        // Paid comes first: binding the ad to its view records the impression, which fires the
        // paid event, so the banner binds before it reports onLoaded.
        assertEquals(List.of("paid 1500 USD", "loaded"), calls);
    }

    @Test
    public void hiddenUntilShownAndEarlyCallsApplyOnArrival() {
        AdLoader.serve(unit, ad("Headline"));
        NativeVideoBanner banner = new NativeVideoBanner(activity, unit, 120, listener);
        banner.load();
        idle();
        View view = adView();
        // Loaded but not yet shown, the view is already attached but GONE.
        assertEquals(View.GONE, view.getVisibility());
        banner.show();
        // Once the view exists, show and hide take effect at once, with no idle needed.
        assertEquals(View.VISIBLE, view.getVisibility());
        banner.hide();
        assertEquals(View.GONE, view.getVisibility());

        AdLoader.serve(unit, ad("Headline"));
        NativeVideoBanner early = new NativeVideoBanner(activity, unit, 120, listener);
        // Show and then hide before load: only the last request is expected to hold when the ad
        // arrives, so this second banner's view stays GONE.
        early.show();
        early.hide();
        early.load();
        idle();
        assertEquals(View.GONE, adView().getVisibility());
    }

    @Test
    public void reloadReplacesTheAdInTheSameView() {
        Ad first = ad("First");
        Ad second = ad("Second");
        NativeVideoBanner banner = showBanner(first);
        View view = adView();
        AdLoader.serve(unit, second);
        banner.load();
        idle();
        // The same view object and still one child, so the reload rebinds the new ad in place.
        assertSame(view, adView());
        assertEquals(1, content.getChildCount());
        assertEquals(List.of("Second", "Ad", "4.5 ★", "Body", "Install"), texts());
        // The first ad was destroyed only after the second ad's texts were on screen.
        assertEquals("[Second, Ad, 4.5 ★, Body, Install]", first.destroyedWhileShowing);
        // The ad now being shown is not destroyed.
        assertNull(second.destroyedWhileShowing);
    }

    @Test
    public void destroyRemovesTheViewAndStopsLoading() {
        Ad ad = ad("Headline");
        NativeVideoBanner banner = showBanner(ad);
        banner.destroy();
        // destroy removes the view at once, without an idle.
        assertEquals(0, content.getChildCount());
        assertNotNull(ad.destroyedWhileShowing);
        Ad next = ad("Next");
        AdLoader.serve(unit, next);
        // Loading after destroy must neither bind nor destroy the next ad, and calls still holds
        // only the first load's two callbacks.
        banner.load();
        idle();
        assertNull(next.destroyedWhileShowing);
        assertEquals(List.of("paid 1500 USD", "loaded"), calls);
    }

    @Test
    public void ratingShowsWithDecimalPointOnEveryLocale() {
        Locale locale = Locale.getDefault();
        // A German default locale would format 4.5 as 4,5; the banner must still show "4.5 ★".
        Locale.setDefault(Locale.GERMANY);
        try {
            showBanner(ad("Headline"));
        } finally {
            // Restored in finally so later tests keep the default locale even if showBanner
            // throws.
            Locale.setDefault(locale);
        }
        assertEquals(FULL_TEXTS, texts());
    }

    @Test
    public void nullOrZeroRatingShowsTheAdvertiser() {
        // Each pass adds another banner, and adView reads the last child, so each pass checks its
        // own banner. Both null and 0.0 replace the rating with the advertiser.
        for (Double rating : new Double[] {null, 0.0}) {
            showBanner(new Ad("Headline", "Body", "Install", "Advertiser", rating, true));
            assertEquals(List.of("Headline", "Ad", "Advertiser", "Body", "Install"), texts());
        }
    }

    @Test
    public void missingAssetsHideTheirViews() {
        // An empty body and advertiser, a null call to action and rating, and no icon: each
        // asset's view is expected to be hidden rather than shown blank.
        showBanner(new Ad("Headline", "", null, "", null, false));
        assertEquals(List.of("Headline", "Ad"), texts());
        // Only the media's image is left: the icon view is hidden.
        assertEquals(1, shown(ImageView.class).size());
    }

    @Test
    public void answersAfterDestroyAreDropped() {
        Ad late = ad("Late");
        AdLoader.serve(unit, late);
        NativeVideoBanner loaded = new NativeVideoBanner(activity, unit, 120, listener);
        // destroy runs right after load, before idle delivers the posted answer.
        loaded.load();
        loaded.destroy();
        // Nothing is served for this unit, so its no-fill answer is also expected to be dropped.
        NativeVideoBanner failed = new NativeVideoBanner(activity, unit + "-empty", 120, listener);
        failed.load();
        failed.destroy();
        idle();
        // The ad that arrives late is destroyed rather than shown.
        assertNotNull(late.destroyedWhileShowing);
        assertNull(adView());
        // No loaded, failed or paid callback is reported for either banner.
        assertEquals(List.of(), calls);
    }
}
