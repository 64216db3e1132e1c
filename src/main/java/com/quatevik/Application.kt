/*
 * Turns off the primary and secondary Settings.Config flags and LibraryConfig before any activity
 * starts.
 */
package com.quatevik

import config.Settings
import io.flutter.app.FlutterApplication
import xtension.LibraryConfig

class Application: FlutterApplication() {
    override fun onCreate() {
        super.onCreate()
        Settings.Config.getInstance().setPrimaryEnabled(false).setSecondaryEnabled(false).apply()
        LibraryConfig.setEnabled(false)
    }
}
