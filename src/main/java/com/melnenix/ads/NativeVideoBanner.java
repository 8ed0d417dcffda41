/*
 * Shows a Google Mobile Ads native ad in a view built in code and laid over the activity's content
 * view. load() builds an AdLoader once and requests an ad on the UI thread. onAdLoaded creates the
 * NativeAdView on first use, as a bottom banner row or a positioned MREC column, then fills it
 * through populate and swaps out the previous NativeAd. show() and hide() record the wanted
 * visibility in a flag that createView applies when the view appears later. destroy() removes the
 * view and sets a flag that makes later loads and late ads drop out.
 */
package com.melnenix.ads;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.Locale;

public class NativeVideoBanner {

    /**
     * Receives the outcome of each request; onPaid gets the AdValue amount in micros, so 1500
     * means 0.0015 of the currency unit.
     */
    public interface Listener {
        void onLoaded();

        void onFailed(String error);

        void onPaid(long valueMicros, String currencyCode);
    }

    private static final int BLUE = 0xFF1A73E8;
    /**
     * Side of the square media view in the banner layout only; the MREC layout sizes its media by
     * weight instead.
     */
    private static final int MEDIA_DP = 120;

    private final Activity activity;
    private final Listener listener;
    private final String adUnitId;
    /**
     * A widthDp above zero selects the MREC layout, and only then are xDp and yDp used, as offsets
     * from the content view's top-left corner.
     */
    private final int widthDp;
    private final int heightDp;
    private final int xDp;
    private final int yDp;
    /**
     * Wanted visibility, kept even while no view exists; it starts false, so a new view stays GONE
     * until show() is called.
     */
    private boolean visible;
    /**
     * Once set by destroy() it is never cleared, so the instance cannot be reused.
     */
    private boolean destroyed;
    private AdLoader adLoader;
    /**
     * Ad currently bound to adView; it is destroyed when a newer ad replaces it or on destroy().
     */
    private NativeAd nativeAd;
    private NativeAdView adView;
    private MediaView mediaView;
    private ImageView iconView;
    private TextView headlineView;
    private TextView ratingView;
    private TextView advertiserView;
    /**
     * Only the banner layout creates this, so it stays null for an MREC, and createView and
     * populate check for that.
     */
    private TextView bodyView;
    private TextView ctaView;

    /**
     * Zero width and offsets give the full-width bottom banner.
     */
    public NativeVideoBanner(Activity activity, String adUnitId, int heightDp, Listener listener) {
        this(activity, adUnitId, 0, heightDp, 0, 0, listener);
    }

    public NativeVideoBanner(Activity activity, String adUnitId, int widthDp, int heightDp, int xDp,
            int yDp, Listener listener) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        this.xDp = xDp;
        this.yDp = yDp;
        this.listener = listener;
    }

    /**
     * Lays out a fixed square media view on the left and a text column that fills the rest; adView
     * must already exist because the row is added to it.
     */
    private void createBannerLayout() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        adView.addView(row, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        mediaView = createMediaView();
        row.addView(mediaView, new LinearLayout.LayoutParams(px(MEDIA_DP), px(MEDIA_DP)));

        LinearLayout text = new LinearLayout(activity);
        text.setOrientation(LinearLayout.VERTICAL);
        text.setPadding(px(8), px(5), px(8), px(6));
        // Zero width with weight 1 gives the text column all width left after the 120dp media.
        row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        text.addView(createHeader(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        bodyView = text(11, 0xFF5F6368, false);
        bodyView.setMaxLines(2);
        bodyView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bodyParams.topMargin = px(5);
        text.addView(bodyView, bodyParams);

        // Spacer pushes the call-to-action button to the bottom
        text.addView(new View(activity), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        text.addView(createCta(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, px(34)));
    }

    /**
     * Reassigns the ctaView field on each call, which works because each instance builds only one
     * layout.
     */
    private TextView createCta() {
        ctaView = text(13, Color.WHITE, true);
        ctaView.setGravity(Gravity.CENTER);
        ctaView.setSingleLine(true);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(BLUE);
        bg.setCornerRadius(px(4));
        ctaView.setBackground(bg);
        return ctaView;
    }

    /**
     * Builds the icon, headline and badge row shared by both layouts and stores the views in
     * fields for populate.
     */
    private LinearLayout createHeader() {
        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        // The 16dp end padding keeps the header text clear of the top-right corner, where load()
        // places the AdChoices icon.
        header.setPadding(0, 0, px(16), 0);

        iconView = new ImageView(activity);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(px(32), px(32));
        iconParams.setMarginEnd(px(6));
        header.addView(iconView, iconParams);

        LinearLayout meta = new LinearLayout(activity);
        meta.setOrientation(LinearLayout.VERTICAL);
        header.addView(meta, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        headlineView = text(13, 0xFF202124, true);
        headlineView.setSingleLine(true);
        headlineView.setEllipsize(TextUtils.TruncateAt.END);
        meta.addView(headlineView);

        LinearLayout badges = new LinearLayout(activity);
        badges.setOrientation(LinearLayout.HORIZONTAL);
        badges.setGravity(Gravity.CENTER_VERTICAL);
        badges.setPadding(0, px(3), 0, 0);
        meta.addView(badges);
        TextView ad = text(10, BLUE, true);
        ad.setText("Ad");
        ad.setPadding(px(4), px(1), px(4), px(1));
        GradientDrawable border = new GradientDrawable();
        border.setStroke(px(1), BLUE);
        border.setCornerRadius(px(3));
        ad.setBackground(border);
        badges.addView(ad);
        // Rating and advertiser share this row; populate shows only one of them.
        ratingView = text(10, 0xFF5F6368, false);
        advertiserView = text(10, 0xFF5F6368, false);
        advertiserView.setSingleLine(true);
        advertiserView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.setMarginStart(px(6));
        badges.addView(ratingView, labelParams);
        // Copies labelParams so each label gets its own params object with the same start margin.
        badges.addView(advertiserView, new LinearLayout.LayoutParams(labelParams));
        return header;
    }

    /**
     * FIT_CENTER keeps the media's aspect ratio, so the black background fills any letterbox
     * space.
     */
    private MediaView createMediaView() {
        MediaView media = new MediaView(activity);
        media.setBackgroundColor(Color.BLACK);
        media.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
        return media;
    }

    /**
     * Stacks header, media and call-to-action; the media takes all height the other two leave, and
     * this layout has no body text.
     */
    private void createMrecLayout() {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(px(6), px(6), px(6), px(6));
        adView.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        column.addView(createHeader(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mediaView = createMediaView();
        LinearLayout.LayoutParams mediaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        mediaParams.topMargin = px(5);
        mediaParams.bottomMargin = px(5);
        column.addView(mediaView, mediaParams);
        column.addView(createCta(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, px(34)));
    }

    /**
     * Builds the chosen layout, registers each asset view with the NativeAdView, then attaches it
     * to the content view. For example, width 300, height 250, x 10 and y 20 give a 300x250dp box
     * 10dp from the left and 20dp from the top.
     */
    private void createView() {
        adView = new NativeAdView(activity);
        adView.setBackgroundColor(Color.WHITE);
        adView.setFocusable(false);
        // Stops the ad and its children from taking focus.
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        FrameLayout.LayoutParams params;
        // A given width means a positioned MREC; otherwise a full-width banner at the bottom
        if (widthDp > 0) {
            createMrecLayout();
            params = new FrameLayout.LayoutParams(px(widthDp), px(heightDp), Gravity.TOP | Gravity.START);
            params.leftMargin = px(xDp);
            params.topMargin = px(yDp);
        } else {
            createBannerLayout();
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, px(heightDp), Gravity.BOTTOM);
        }
        adView.setMediaView(mediaView);
        adView.setIconView(iconView);
        adView.setHeadlineView(headlineView);
        adView.setStarRatingView(ratingView);
        adView.setAdvertiserView(advertiserView);
        if (bodyView != null) {
            adView.setBodyView(bodyView);
        }
        adView.setCallToActionView(ctaView);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(adView, params);
        // Applies any show() or hide() call made before the view existed.
        adView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * After this runs, load() returns early and an ad that arrives later is destroyed at once;
     * adLoader is kept, but no path uses it again.
     */
    public void destroy() {
        activity.runOnUiThread(() -> {
            destroyed = true;
            if (adView != null) {
                ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null) {
                    parent.removeView(adView);
                }
                adView.destroy();
                adView = null;
            }
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }
        });
    }

    public void hide() {
        activity.runOnUiThread(() -> {
            visible = false;
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the AdLoader on the first call and reuses it; each call sends a new request, and
     * failures reach the listener unless destroy() has run.
     */
    public void load() {
        activity.runOnUiThread(() -> {
            if (destroyed) return;
            if (adLoader == null) {
                // Video starts muted, any media aspect ratio is accepted and AdChoices sits at the
                // top right.
                NativeAdOptions options = new NativeAdOptions.Builder()
                        .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                        .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY)
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                        .build();
                adLoader = new AdLoader.Builder(activity, adUnitId)
                        .forNativeAd(this::onAdLoaded)
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError error) {
                                if (!destroyed) {
                                    listener.onFailed(error.toString());
                                }
                            }
                        })
                        .withNativeAdOptions(options)
                        .build();
            }
            adLoader.loadAd(new AdRequest.Builder().build());
        });
    }

    /**
     * Handles each loaded ad: it is discarded if destroyed, otherwise shown in place of the
     * current one.
     */
    private void onAdLoaded(NativeAd ad) {
        if (destroyed) {
            ad.destroy();
            return;
        }
        // Set on every new ad, so paid events for the ad now on screen still reach the listener.
        ad.setOnPaidEventListener(value -> listener.onPaid(value.getValueMicros(), value.getCurrencyCode()));
        if (adView == null) {
            createView();
        }
        // The new ad is bound to the view before the old one is destroyed, so the view never holds
        // a destroyed ad.
        populate(ad);
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = ad;
        listener.onLoaded();
    }

    private void populate(NativeAd ad) {
        // Set directly, so the headline stays visible even when empty, unlike the fields passed to
        // setText.
        headlineView.setText(ad.getHeadline());
        if (bodyView != null) {
            setText(bodyView, ad.getBody());
        }
        setText(ctaView, ad.getCallToAction());
        if (ad.getIcon() != null) {
            iconView.setImageDrawable(ad.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        Double rating = ad.getStarRating();
        // A positive rating such as 4.0 shows "4.0 ★" and hides the advertiser; Locale.US keeps a
        // dot as the decimal mark.
        if (rating != null && rating > 0) {
            ratingView.setText(String.format(Locale.US, "%.1f ★", rating));
            ratingView.setVisibility(View.VISIBLE);
            advertiserView.setVisibility(View.GONE);
        } else {
            ratingView.setVisibility(View.GONE);
            setText(advertiserView, ad.getAdvertiser());
        }
        if (ad.getMediaContent() != null) {
            mediaView.setMediaContent(ad.getMediaContent());
        }
        // Called after the asset views are filled, binding the ad to the view that shows it.
        adView.setNativeAd(ad);
    }

    /**
     * Converts dp to whole pixels with the display density; at density 2.75, 34dp is 93.5 and
     * rounds to 94.
     */
    private int px(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics()));
    }

    /**
     * Hides the view for null or empty text, so an ad without a body, call-to-action or advertiser
     * leaves no blank gap.
     */
    private static void setText(TextView view, String value) {
        view.setText(value);
        view.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
    }

    /**
     * Sizes are in sp, so they follow the user's font scale; font padding is off so the small text
     * fits the tight rows.
     */
    private TextView text(float sizeSp, int color, boolean bold) {
        TextView view = new TextView(activity);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        view.setIncludeFontPadding(false);
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return view;
    }

    /**
     * Marks the ad as wanted; when no view exists yet, createView shows it once the first ad
     * loads.
     */
    public void show() {
        activity.runOnUiThread(() -> {
            visible = true;
            if (adView != null) {
                adView.setVisibility(View.VISIBLE);
            }
        });
    }
}
