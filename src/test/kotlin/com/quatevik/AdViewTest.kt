/*
 * Tests the ad platform view, which is created through the engine as a Dart widget would create
 * it, with a size parameter, and receives ads through loadAd. Each test checks which layout was
 * inflated, how each asset of the latest ad fills its view, or that a disposed view no longer
 * follows new ads.
 */
package com.quatevik

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdViewTest {
    private val activity = startApp()

    @After
    fun stop() = stopApps()

    /**
     * The view is added to flutterView and told it is attached, as when Dart creates it.
     */
    private fun create(size: String) = activity.flutterEngine.createPlatformView(AD_VIEW, mapOf("size" to size))

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun attachedViewShowsTheHeldAdAndEveryLaterOneHidingMissingAssets() {
        val icon = ColorDrawable(0xff3366cc.toInt())
        // The ad is held before the view exists, so the view must show it as soon as it is
        // created.
        activity.loadAd(NativeAd("Headline", "Body", "Install", NativeAd.Image(icon), "Free", "Store", 4.5, "Maker"))
        val view = create("small").getView()
        assertEquals(listOf("Headline", "Body", "Install", "Free", "Store", "Maker"),
            listOf(R.id.ad_headline, R.id.ad_body, R.id.ad_call_to_action, R.id.ad_price, R.id.ad_store, R.id.ad_advertiser).map { view.text(it) })
        assertEquals(icon, view.findViewById<ImageView>(R.id.ad_app_icon).drawable)
        assertEquals(4.5f, view.findViewById<RatingBar>(R.id.ad_stars).rating)

        // An ad with only a headline must leave every other asset view INVISIBLE rather than keep
        // the previous ad's values.
        activity.loadAd(NativeAd("Later"))
        assertEquals("Later", view.text(R.id.ad_headline))
        for (id in listOf(R.id.ad_body, R.id.ad_call_to_action, R.id.ad_app_icon, R.id.ad_price, R.id.ad_store, R.id.ad_stars, R.id.ad_advertiser)) {
            assertEquals(View.INVISIBLE, view.findViewById<View>(id).visibility)
        }
    }

    @Test
    fun emptySizeGivesTheLargeLayoutAndAnyOtherTheSmallOne() {
        // Only the large layout has ad_media, and "medium" is no known size, so it gets the small
        // layout.
        assertNotNull(create("").getView().findViewById(R.id.ad_media))
        assertNull(create("medium").getView().findViewById(R.id.ad_media))
    }

    @Test
    fun disposedViewShowsNoLaterAdWhileAnotherStillDoes() {
        val platformView = create("")
        val kept = create("small")
        activity.flutterEngine.disposePlatformView(platformView)
        // A view that was never attached to flutterView, made with null params, is disposed as
        // well.
        activity.flutterEngine.platformViewRegistry.factories.getValue(AD_VIEW).create(activity, 9, null).dispose()
        activity.loadAd(NativeAd("After dispose"))
        // This view was disposed before any ad arrived, so its headline stays empty.
        assertEquals("", platformView.getView().text(R.id.ad_headline))
        assertEquals("After dispose", kept.getView().text(R.id.ad_headline))
    }
}
