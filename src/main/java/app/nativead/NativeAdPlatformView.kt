/*
 * Hosts a native ad layout as a Flutter platform view and keeps it filled with whatever ad
 * NativeAdHolder's nativeAdLiveData currently holds. The init block inflates one of two layouts
 * and finds its NativeAdView. When the Flutter view attaches, any ad already present is bound at
 * once and an observer is registered so later ads rebind the same view. dispose removes that
 * observer.
 */
package app.nativead

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.quatevik.R
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import io.flutter.plugin.platform.PlatformView

class NativeAdPlatformView(
    context: Context?,
    params: Map<String, Any?>?,
) : PlatformView {

    private val layout: View;
    private var adView:NativeAdView?


    private fun onAdChanged(nativeAd: NativeAd?) {
        // Bind the new native ad when the view is available
        if (nativeAd != null) {
            // Null ads are ignored, so the ad bound last stays in the view, and binding only
            // happens when the init block found a NativeAdView.
            if (adView != null) {
                NativeAdBinder.bindNativeAd(nativeAd,adView!!)
            }
        }
    }

    override fun getView(): View {
        return layout;
    }

    override fun dispose() {
        TraceLogger.logEvent("dispose ad")
        // Without this, the LiveData would keep binding new ads into a view Flutter has already
        // discarded for as long as the owner's lifecycle stays active.
        NativeAdHolder.nativeAdLiveData.removeObserver(adObserver)
    }

    private var flutterView: View? = null
    private val adObserver = Observer<NativeAd?> { nativeAd -> onAdChanged(nativeAd) }
    override fun onFlutterViewAttached(flutterView: View) {
        super.onFlutterViewAttached(flutterView)

        this.flutterView = flutterView
        // Binds an ad that arrived before attachment right away; observe() also delivers the
        // current value once the owner is active, so the same ad can be bound twice.
        if (NativeAdHolder.nativeAdLiveData.value != null && adView != null) {
            NativeAdBinder.bindNativeAd(NativeAdHolder.nativeAdLiveData.value!!, adView!!)
        }
        // The Flutter view's context must be a LifecycleOwner, or this cast throws.
        NativeAdHolder.nativeAdLiveData.observe(flutterView.context as LifecycleOwner, adObserver)

    }

    init {
        // The size parameter picks the layout: a matching value selects ad_native_large, and any
        // other value, or a null params map, selects ad_native_small.
        layout = if (params?.get("size")=="")   LayoutInflater.from(context)
            .inflate(
                R.layout.ad_native_large,
                null,
                false
            )
        else LayoutInflater.from(context)
            .inflate(
                R.layout.ad_native_small,
                null,
                false
            )

        // Null when the inflated layout has no ad_view, in which case no ad is ever bound.
        adView = layout.findViewById<NativeAdView>(R.id.ad_view)
    }

}
