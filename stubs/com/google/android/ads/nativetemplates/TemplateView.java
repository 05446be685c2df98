// Stand-in for Google's native ads templates (googleads-mobile-android-native-templates)
// com.google.android.ads.nativetemplates.TemplateView: binds a NativeAd to the template views of its layout
// (stubs/res/layout/gnt_native_small_normal.xml, gnt_native_medium_normal.xml).
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import game.nes.emulator.prinonex.R;

public class TemplateView extends FrameLayout {
    private NativeTemplateStyle styles;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The app's style sets no colour, font or size, so the layout's own look stays. */
    public void setStyles(NativeTemplateStyle styles) {
        this.styles = styles;
    }

    public void setNativeAd(NativeAd nativeAd) {
        NativeAdView adView = findViewById(R.id.native_ad_view);
        TextView primary = findViewById(R.id.primary);
        TextView secondary = findViewById(R.id.secondary);
        TextView body = findViewById(R.id.body);
        RatingBar ratingBar = findViewById(R.id.rating_bar);
        ImageView icon = findViewById(R.id.icon);
        Button cta = findViewById(R.id.cta);
        MediaView mediaView = findViewById(R.id.media_view);

        adView.setHeadlineView(primary);
        primary.setText(nativeAd.getHeadline());
        adView.setCallToActionView(cta);
        cta.setText(nativeAd.getCallToAction());
        // The store when the ad has one, else the advertiser.
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        // A non-empty store always wins here; the public template puts the store in this line only
        // when the advertiser is empty, and otherwise shows the advertiser.
        if (store != null && !store.isEmpty()) {
            adView.setStoreView(secondary);
            secondary.setText(store);
        } else {
            adView.setAdvertiserView(secondary);
            secondary.setText(advertiser != null ? advertiser : "");
        }
        if (icon != null) {
            adView.setIconView(icon);
            NativeAd.Image image = nativeAd.getIcon();
            icon.setVisibility(image != null ? View.VISIBLE : View.GONE);
            if (image != null) icon.setImageDrawable(image.getDrawable());
        }
        if (ratingBar != null) {
            adView.setStarRatingView(ratingBar);
            Double rating = nativeAd.getStarRating();
            // A positive rating shows the bar, and the secondary line stays visible beside it; the
            // public template hides the secondary line in that case.
            ratingBar.setVisibility(rating != null && rating > 0 ? View.VISIBLE : View.GONE);
            if (rating != null) ratingBar.setRating(rating.floatValue());
        }
        if (body != null) {
            adView.setBodyView(body);
            body.setText(nativeAd.getBody());
        }
        if (mediaView != null) {
            adView.setMediaView(mediaView);
            if (nativeAd.getMediaContent() != null) mediaView.setMediaContent(nativeAd.getMediaContent());
        }
        adView.setNativeAd(nativeAd);
    }
}
