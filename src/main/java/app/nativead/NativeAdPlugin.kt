/*
 * Registers NativeAdViewFactory with the Flutter engine under a fixed view type string, so Dart
 * code asking for that type gets a NativeAdPlatformView; detaching does nothing.
 */
package app.nativead

import io.flutter.embedding.engine.plugins.FlutterPlugin

object NativeAdPlugin : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        binding.platformViewRegistry.registerViewFactory(
            "com.example.nativead/ZFlutterAdmobNativeAd", NativeAdViewFactory()
        )
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }
}
