/*
 * Builds one NativeAdPlatformView for each platform view Flutter creates. Creation arguments are
 * decoded with StandardMessageCodec and passed on as a map, or as an empty map when they are not a
 * map.
 */
package app.nativead

import android.content.Context
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class NativeAdViewFactory : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        return NativeAdPlatformView(
            context,
            params = (args as? Map<String, Any>) ?: mapOf()
        )
    }
}
