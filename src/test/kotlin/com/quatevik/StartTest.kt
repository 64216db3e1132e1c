/*
 * Checks what starting MainActivity leaves behind: all three flags off, a window that does not fit
 * system windows, handlers on exactly the dialog, main and PDF channels, and the one ad view type.
 * The ads channel has no handler because the app only sends on it.
 */
package com.quatevik

import config.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import xtension.LibraryConfig

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startAppliesSettingsLaysWindowEdgeToEdgeAndRegistersChannelsAndViewType() {
        val activity = startApp()
        assertFalse(Settings.primaryEnabled || Settings.secondaryEnabled || LibraryConfig.libraryEnabled)
        assertFalse(activity.window.decorFitsSystemWindows())
        assertEquals(setOf(DIALOG, MAIN, PDF), activity.dart.channels)
        assertEquals(setOf(AD_VIEW), activity.flutterEngine.platformViewRegistry.factories.keys)
    }
}
