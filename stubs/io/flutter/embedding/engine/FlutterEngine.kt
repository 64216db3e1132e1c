// Stand-in for Flutter's engine (io.flutter, served by no registry here): only what the app calls and the
// host's part that calls the app; calls and replies pass as objects, with no encoding.
package io.flutter.embedding.engine

import android.widget.FrameLayout
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewRegistry

class FlutterEngine(private val activity: FlutterActivity) {
    /** The view Flutter draws into: the activity's content, and the parent of the platform views. */
    val flutterView = FrameLayout(activity)
    val dartExecutor = DartExecutor()
    val platformViewRegistry = PlatformViewRegistry()
    val plugins = PluginRegistry(FlutterPlugin.FlutterPluginBinding(platformViewRegistry))
    private var nextViewId = 0

    /** Dart's side: a platform view of a registered type, created and attached as a widget does. */
    fun createPlatformView(viewType: String, creationParams: Any?): PlatformView {
        val platformView = platformViewRegistry.factories.getValue(viewType).create(activity, nextViewId++, creationParams)
        flutterView.addView(platformView.getView())
        platformView.onFlutterViewAttached(flutterView)
        return platformView
    }

    /** Dart's side: the widget of the platform view is gone. */
    fun disposePlatformView(platformView: PlatformView) {
        flutterView.removeView(platformView.getView())
        platformView.dispose()
    }
}

class DartExecutor {
    val binaryMessenger = BinaryMessenger()
}

class PluginRegistry(private val binding: FlutterPlugin.FlutterPluginBinding) {
    /**
     * Attaches every plugin it is given, even one of a class already added, which Flutter's
     * registry skips; ActivityAware plugins get no activity callbacks here.
     */
    fun add(plugin: FlutterPlugin) = plugin.onAttachedToEngine(binding)
}
