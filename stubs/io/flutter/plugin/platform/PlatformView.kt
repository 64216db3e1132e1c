// Stand-in for Flutter's engine (io.flutter, served by no registry here): only what the app calls and the
// host's part that calls the app; calls and replies pass as objects, with no encoding.
package io.flutter.plugin.platform

import android.content.Context
import android.view.View
import io.flutter.plugin.common.StandardMessageCodec

interface PlatformView {
    fun getView(): View

    fun onFlutterViewAttached(flutterView: View) {}

    fun dispose()
}

/**
 * Flutter's PlatformViewFactory accepts any MessageCodec, or null; this one requires a non-null
 * StandardMessageCodec.
 */
abstract class PlatformViewFactory(val createArgsCodec: StandardMessageCodec) {
    abstract fun create(context: Context?, viewId: Int, args: Any?): PlatformView
}

/** The view factories that plug-ins registered, by view type. */
class PlatformViewRegistry {
    val factories = LinkedHashMap<String, PlatformViewFactory>()

    fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory) =
        factories.putIfAbsent(viewTypeId, factory) == null
}
