/*
 * Pairs a ViewStub with an optional NativeAdViewHolder, initially null.
 */
package ads.nativead

import android.view.ViewStub

class NativeAdStub(vs: ViewStub) {
    val viewStub = vs
    var nativeAdView: NativeAdViewHolder? = null
}
