// Stand-in for the Google Mobile Ads SDK (served by no registry here; an ad service is not rebuilt): it has
// no inventory, so every load answers no fill, unless a test's own call has offered it an ad to serve.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener

class NativeAd(
    val headline: String?,
    val body: String? = null,
    val callToAction: String? = null,
    val icon: Image? = null,
    val price: String? = null,
    val store: String? = null,
    val starRating: Double? = null,
    val advertiser: String? = null,
) {
    /** The listener of the load that served this ad; a released ad reports nothing. */
    internal var listener: AdListener? = null
    internal var impressionReported = false
    var released = false
        private set

    /** Releases the ad. */
    fun destroy() {
        released = true
        listener = null
    }

    class Image(val drawable: Drawable?)

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }
}

class NativeAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var mediaView: MediaView? = null
    var headlineView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    var iconView: View? = null
    var priceView: View? = null
    var starRatingView: View? = null
    var storeView: View? = null
    var advertiserView: View? = null

    /** Reports the ad's one impression, and a click on the call to action, to its load's listener. */
    fun setNativeAd(nativeAd: NativeAd) {
        // Here only the call to action reports clicks and the impression comes on the first call,
        // whereas the real SDK tracks clicks on all asset views and impressions as the ad shows.
        callToActionView?.setOnClickListener { nativeAd.listener?.onAdClicked() }
        if (!nativeAd.impressionReported) {
            nativeAd.impressionReported = true
            nativeAd.listener?.onAdImpression()
        }
    }
}

class MediaView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
