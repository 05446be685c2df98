// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView (with the BaseAdView members the app calls):
// a banner that, once loaded, shows a plain test banner of its size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public void loadAd(AdRequest adRequest) {
        MobileAds.postLoad(() -> {
            if (destroyed) return;
            removeAllViews();
            TextView banner = new TextView(getContext());
            banner.setText("Test banner " + adUnitId);
            banner.setGravity(Gravity.CENTER);
            banner.setBackgroundColor(Color.LTGRAY);
            // The size is read with no check, so an unset size throws NullPointerException here;
            // the SDK's AdView throws IllegalStateException when loadAd is called without a size.
            addView(banner, new LayoutParams(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext())));
            if (adListener != null) adListener.onAdLoaded();
        }, error -> {
            if (!destroyed && adListener != null) adListener.onAdFailedToLoad(error);
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
