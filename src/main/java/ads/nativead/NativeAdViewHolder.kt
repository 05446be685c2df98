/*
 * Binds a NativeAd's assets into a NativeAdView layout. The holder looks each asset view up by id
 * once, at construction; bind() registers those views with the NativeAdView, fills in text, image
 * and rating, hides assets the ad lacks, and calls setNativeAd last, after every asset view is
 * registered. Call-to-action, headline and icon are used without null checks, so the layout needs
 * those ids, while media, body, price, stars, store and advertiser are skipped when their view is
 * absent.
 */
package ads.nativead

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.nativead.NativeAd
import game.nes.emulator.prinonex.R

class NativeAdViewHolder(nativeAdView: NativeAdView) {
    val adView = nativeAdView
    /**
     * findViewById returns null for an id the layout lacks; the optional fields are only touched
     * through safe calls in bind().
     */
    val mediaView = nativeAdView.findViewById<MediaView>(R.id.ad_media)
    val callToActionButton = nativeAdView.findViewById<Button>(R.id.ad_call_to_action)
    val headlineView = nativeAdView.findViewById<TextView>(R.id.ad_headline)
    val iconView = nativeAdView.findViewById<ImageView>(R.id.ad_app_icon)
    val bodyView = nativeAdView.findViewById<TextView>(R.id.ad_body)
    val priceView = nativeAdView.findViewById<TextView>(R.id.ad_price)
    val starRatingBar = nativeAdView.findViewById<RatingBar>(R.id.ad_stars)
    val storeView = nativeAdView.findViewById<TextView>(R.id.ad_store)
    val advertiserView = nativeAdView.findViewById<TextView>(R.id.ad_advertiser)

    fun bind(nativeAd: NativeAd) {
        // Set the media view.
        adView.mediaView = mediaView
        // With no media content the media view is registered but left empty.
        nativeAd.mediaContent?.let { mediaView?.setMediaContent(it) }

        // Set other ad assets.
        adView.callToActionView = callToActionButton
        adView.headlineView = headlineView
        adView.iconView = iconView

        callToActionButton.apply {
            if (nativeAd.callToAction == null) {
                // INVISIBLE keeps the button's space in the layout, unlike the icon below, which
                // uses GONE and collapses.
                visibility = View.INVISIBLE
            } else {
                visibility = View.VISIBLE
                text = nativeAd.callToAction
            }
        }
        headlineView.text = nativeAd.headline
        iconView.apply {
            if (nativeAd.icon == null) {
                visibility = View.GONE
            } else {
                val drawable = nativeAd.icon?.drawable
                // The icon's drawable may still be null; setImageDrawable(null) then clears the
                // view.
                iconView.setImageDrawable(drawable)
                visibility = View.VISIBLE
            }
        }

        // Optional assets: only bound when the layout has a view for them.
        bodyView?.apply {
            // Each optional view is registered with the ad view even when hidden for missing
            // content.
            adView.bodyView = this
            if (nativeAd.body == null) {
                visibility = View.INVISIBLE
            } else {
                visibility = View.VISIBLE
                text = nativeAd.body
            }
        }

        priceView?.apply {
            adView.priceView = this
            if (nativeAd.price == null) {
                visibility = View.INVISIBLE
            } else {
                visibility = View.VISIBLE
                text = nativeAd.price
            }
        }

        starRatingBar?.apply {
            adView.starRatingView = this
            if (nativeAd.starRating == null) {
                visibility = View.INVISIBLE
            } else {
                // starRating is a Double, read again here after the null check and narrowed to a
                // float for the RatingBar.
                rating = nativeAd.starRating!!.toFloat()
                visibility = View.VISIBLE
            }
        }

        storeView?.apply {
            adView.storeView = this
            if (nativeAd.store == null) {
                visibility = View.INVISIBLE
            } else {
                visibility = View.VISIBLE
                text = nativeAd.store
            }
        }

        advertiserView?.apply {
            adView.advertiserView = this
            if (nativeAd.advertiser == null) {
                visibility = View.INVISIBLE
            } else {
                text = nativeAd.advertiser
                visibility = View.VISIBLE
            }
        }

        // Called after all views are registered and filled.
        adView.setNativeAd(nativeAd)
    }
}
