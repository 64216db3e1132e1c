// Stand-in for the Google Mobile Ads SDK (served by no registry here; an ad service is not rebuilt): it has
// no inventory, so every load answers no fill, unless a test's own call has offered it an ad to serve.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.nativead.NativeAd

object MobileAds {
    /** The contexts the SDK was initialised with, in order. */
    val initializedWith = mutableListOf<Context>()

    fun initialize(context: Context) {
        initializedWith += context
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError(val code: Int, val message: String)

open class AdListener {
    open fun onAdClicked() {}

    open fun onAdFailedToLoad(adError: LoadAdError) {}

    open fun onAdImpression() {}

    open fun onAdLoaded() {}
}

class AdLoader private constructor(
    private val nativeAdListener: NativeAd.OnNativeAdLoadedListener?,
    private val adListener: AdListener,
) {
    /** Answers later on the main looper: the next offered ad, else no fill. */
    fun loadAd(request: AdRequest) {
        // Answers only from offered and fails when it is empty, unlike the real SDK, which fetches
        // from the ad network.
        Handler(Looper.getMainLooper()).post {
            val ad = offered.poll()
            if (ad == null) {
                adListener.onAdFailedToLoad(LoadAdError(3, "No fill."))
            } else {
                ad.listener = adListener
                nativeAdListener?.onNativeAdLoaded(ad)
                adListener.onAdLoaded()
            }
        }
    }

    /**
     * The context and ad unit id are ignored here, whereas the real builder requests ads for that
     * unit.
     */
    class Builder(context: Context, adUnitId: String) {
        private var nativeAdListener: NativeAd.OnNativeAdLoadedListener? = null
        private var adListener = AdListener()

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener): Builder {
            nativeAdListener = listener
            return this
        }

        fun withAdListener(listener: AdListener): Builder {
            adListener = listener
            return this
        }

        fun build() = AdLoader(nativeAdListener, adListener)
    }

    companion object {
        /** The ads a test's own call offered; each load serves the first. */
        val offered = java.util.ArrayDeque<NativeAd>()
    }
}
