// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MediaContent: the main image of a native ad.
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

public class MediaContent {
    private final Drawable mainImage;

    public MediaContent(Drawable mainImage) { this.mainImage = mainImage; }

    public Drawable getMainImage() { return mainImage; }
}
