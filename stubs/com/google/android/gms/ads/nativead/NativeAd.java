// Stand-in for Google Mobile Ads' com.google.android.gms.ads.nativead.NativeAd: a loaded native ad with plain
// test assets derived from its ad unit id.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import com.google.android.gms.ads.MediaContent;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) { this.drawable = drawable; }

        public Drawable getDrawable() { return drawable; }
    }

    private final String adUnitId;
    private final int color;

    public NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
        color = 0xFF000000 | (adUnitId.hashCode() & 0xFFFFFF);
    }

    public String getHeadline() { return "Test ad " + adUnitId; }

    public String getBody() { return "Test ad body for " + adUnitId; }

    public String getCallToAction() { return "Install"; }

    public Image getIcon() { return new Image(new ColorDrawable(color)); }

    public MediaContent getMediaContent() { return new MediaContent(new ColorDrawable(color)); }

    public String getPrice() { return "Free"; }

    /**
     * The assets are fixed: every ad rates 4.5 and names a store and an advertiser, where real ads
     * may leave these null.
     */
    public Double getStarRating() { return 4.5; }

    public String getStore() { return "Google Play"; }

    public String getAdvertiser() { return "Test advertiser"; }

    @Override
    public String toString() { return "NativeAd{" + adUnitId + "}"; }
}
