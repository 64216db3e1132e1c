// Stand-in for Flutter's engine (io.flutter, served by no registry here): only what the app calls and the
// host's part that calls the app; calls and replies pass as objects, with no encoding.
package io.flutter.embedding.engine.plugins

import io.flutter.plugin.platform.PlatformViewRegistry

interface FlutterPlugin {
    fun onAttachedToEngine(binding: FlutterPluginBinding)

    fun onDetachedFromEngine(binding: FlutterPluginBinding)

    /**
     * Unlike Flutter's binding, it gives no context or messenger.
     */
    class FlutterPluginBinding(val platformViewRegistry: PlatformViewRegistry)
}
