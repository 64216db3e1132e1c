/*
 * Tests the native-ad flow. Dart's loadNativeAds on the main channel starts an AdLoader load, and
 * idle lets its answer arrive. The app then holds the ad in NativeAdHolder and tells Dart on the
 * ads channel whether to show ads. Retry delays and the refresh after an impression are checked by
 * advancing the looper clock.
 */
package com.quatevik

import android.widget.Button
import app.nativead.NativeAdHolder
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.NativeAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val activity = startApp()
    /**
     * The ad the app currently holds; init, a click and teardown each leave it null.
     */
    private val held get() = NativeAdHolder.nativeAdLiveData.value
    /**
     * The showAds arguments sent to Dart, in order.
     */
    private fun showAds() = activity.calls.filter { it.second == "showAds" }.map { it.third }

    @After
    fun stop() = stopApps()

    @Test
    fun loadedAdIsHeldAndDartToldToShowAds() {
        // init_ads sends Dart nothing, so the only recorded call is the load's showAds.
        activity.dart.send(MAIN, "init_ads")
        val ad = NativeAd("Headline")
        activity.loadAd(ad)
        assertSame(ad, held)
        assertEquals(listOf(Triple(ADS, "showAds", true)), activity.calls)
    }

    @Test
    fun initAdsInitialisesOncePerActivityAndClearsTheHeldAdEachTime() {
        // Done twice on one activity: the held ad is cleared both times, but MobileAds records
        // this activity once.
        repeat(2) {
            NativeAdHolder.nativeAdLiveData.value = NativeAd("Held")
            activity.dart.send(MAIN, "init_ads")
            idle()
            assertNull(held)
        }
        val second = startApp()
        second.dart.send(MAIN, "init_ads")
        // A second activity initialises again, so initialisation is once per activity, not once
        // per process.
        assertEquals(listOf(activity, second), MobileAds.initializedWith)
    }

    @Test
    fun failureHidesAdsOnlyWhenNoneIsHeldAndRetriesAfter30Then45Then60SecondsBackTo30AfterALoad() {
        // With no ad offered, the first load fails with nothing held and sends false; the retries
        // after 30 s and then 45 s also fail and add one false each.
        activity.loadAd()
        assertEquals(listOf(false), showAds())
        for ((wait, failures) in listOf(30L to 2, 45L to 3)) {
            idle(wait - 1)
            assertEquals(failures - 1, showAds().size)
            idle(1)
            assertEquals(failures, showAds().size)
        }
        // This ad waits for the third retry, 60 s later, which loads it and sends true.
        AdLoader.offered += NativeAd("Loaded")
        idle(59)
        assertEquals(1, AdLoader.offered.size)
        idle(1)
        assertEquals(listOf(false, false, false, true), showAds())

        // After a success the delay resets to 30 s, and a failure while an ad is held sends no
        // showAds.
        activity.loadAd()
        assertEquals(4, showAds().size)
        AdLoader.offered += NativeAd("Retried")
        idle(29)
        assertEquals(1, AdLoader.offered.size)
        idle(1)
        assertEquals("Retried", held?.headline)
    }

    @Test
    fun noRetryAfterTheActivityIsDestroyed() {
        activity.loadAd()
        // Destroying the activity must drop the pending 30 s retry, so the offered ad stays
        // unserved.
        stopApps()
        AdLoader.offered += NativeAd("Late")
        idle(30)
        assertEquals(1, AdLoader.offered.size)
    }

    @Test
    fun impressionLoadsAgainAfter10SecondsAndTheNewAdReleasesTheHeldOne() {
        // A view is needed because binding the ad to it reports the impression that schedules the
        // 10 s reload.
        activity.flutterEngine.createPlatformView(AD_VIEW, mapOf("size" to ""))
        val first = NativeAd("First")
        activity.loadAd(first)
        val second = NativeAd("Second").also { AdLoader.offered += it }
        idle(9)
        assertSame(first, held)
        idle(1)
        assertSame(second, held)
        // The replaced ad was destroyed when the new one arrived.
        assertTrue(first.released)
    }

    @Test
    fun clickClearsTheAdTellsDartAndSkipsTheRefresh() {
        val view = activity.flutterEngine.createPlatformView(AD_VIEW, mapOf("size" to "small")).getView()
        activity.loadAd(NativeAd("Ad", callToAction = "Install"))
        // The ad view passes this click to the load's AdListener.onAdClicked.
        view.findViewById<Button>(R.id.ad_call_to_action).performClick()
        idle()
        assertNull(held)
        assertEquals(Triple(ADS, "onAdClicked", null), activity.calls.last())
        AdLoader.offered += NativeAd("Next")
        // The click skips the reload that would have come 10 s after the impression, so the
        // offered ad stays unserved.
        idle(10)
        assertEquals(1, AdLoader.offered.size)
    }
}
