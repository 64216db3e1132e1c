/*
 * Builds and sets up MainActivity, reads the handler keys of the engine's messenger and the
 * view-factory keys from its registry, and prints both. It asserts nothing, so it passes whatever
 * is registered.
 */
package com.quatevik

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start (not part of the test suite): Robolectric, as Android would, creates the real Application
 * and starts MainActivity; this prints the channels the app answers and the view types it registered.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        val engine = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine
        println("Channels with handlers: " + engine.dartExecutor.binaryMessenger.channels)
        println("Platform view types: " + engine.platformViewRegistry.factories.keys)
    }
}
