/*
 * Drives the app under test. startApp builds MainActivity through Robolectric and remembers its
 * controller, dart and calls reach the engine's messenger, and idle advances the main looper's
 * clock so posted and delayed work runs. Since the controllers, the held ad and the offered ads
 * live in top-level objects, tests call stopApps after each run.
 */
package com.quatevik

import android.os.Looper
import app.nativead.NativeAdHolder
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.NativeAd
import io.flutter.plugin.common.BinaryMessenger
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

// The test's side of the hosts: Android starts the app (Robolectric), Dart talks to it (engine stand-in).
const val DIALOG = "com.quatevik/XTextFieldWithDialog"
const val MAIN = "com.quatevik/mainChannel"
const val PDF = "com.quatevik/pick_pdf"
const val ADS = "com.mohammed.adam/ZFlutterAdmobNativeAd"
const val AD_VIEW = "com.example.nativead/ZFlutterAdmobNativeAd"

private val started = mutableListOf<ActivityController<MainActivity>>()

fun startApp(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup().get()

val MainActivity.dart: BinaryMessenger get() = flutterEngine.dartExecutor.binaryMessenger

/** The calls the app sent to Dart, as channel, method and arguments. */
val MainActivity.calls get() = dart.callsToDart.map { Triple(it.first, it.second.method, it.second.arguments) }

/**
 * With 0 it runs only what is already due, while idle(30) also runs work posted 30 seconds ahead.
 */
fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** Offers the ads stand-in an ad (none: no fill), has Dart ask for a load and lets the answer arrive. */
fun MainActivity.loadAd(ad: NativeAd? = null) {
    ad?.let { AdLoader.offered += it }
    dart.send(MAIN, "loadNativeAds", "unit-id")
    idle()
}

/**
 * Ends what an ads test started: its activities, whose ad views would bind later tests' ads, and the
 * ads state, which lives in objects that outlive a test.
 */
fun stopApps() {
    // Pending posts run first, while the activities are still alive.
    idle()
    // Runs the lifecycle in order, so each activity's onDestroy runs.
    started.forEach { it.pause().stop().destroy() }
    started.clear()
    NativeAdHolder.nativeAdLiveData.value = null
    AdLoader.offered.clear()
    MobileAds.initializedWith.clear()
}
