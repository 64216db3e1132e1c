// Stand-in for Flutter's engine (io.flutter, served by no registry here): only what the app calls and the
// host's part that calls the app; calls and replies pass as objects, with no encoding.
package io.flutter.plugin.common

/** Carries method calls between Dart and the app, by channel name. */
class BinaryMessenger {
    internal val handlers = LinkedHashMap<String, MethodChannel.MethodCallHandler>()

    /** The channels on which the app has set a handler. */
    val channels: Set<String> get() = handlers.keys

    /** The calls the app has sent to Dart, in order, each with its channel. */
    val callsToDart = mutableListOf<Pair<String, MethodCall>>()

    /** Dart's side: sends a method call on a channel; its reply comes into the returned Reply. */
    fun send(channel: String, method: String, arguments: Any? = null) =
        Reply().also { handlers.getValue(channel).onMethodCall(MethodCall(method, arguments), it) }
}

/** A reply to Dart: a success value or an error's code and message; replied stays false when none came. */
class Reply : MethodChannel.Result {
    var replied = false
    var value: Any? = null
    var errorCode: String? = null
    var errorMessage: String? = null

    override fun success(result: Any?) {
        replied = true
        value = result
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        replied = true
        this.errorCode = errorCode
        this.errorMessage = errorMessage
    }
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setMethodCallHandler(handler: MethodCallHandler) {
        messenger.handlers[name] = handler
    }

    /**
     * Only records the call in callsToDart, whereas Flutter's channel encodes it and sends it to
     * Dart.
     */
    fun invokeMethod(method: String, arguments: Any?) {
        messenger.callsToDart += name to MethodCall(method, arguments)
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    /**
     * Lacks notImplemented, which Flutter's Result has.
     */
    interface Result {
        fun success(result: Any?)

        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
    }
}

class MethodCall(val method: String, val arguments: Any?) {
    @Suppress("UNCHECKED_CAST")
    fun <T> arguments(): T = arguments as T
}

class StandardMessageCodec private constructor() {
    companion object {
        val INSTANCE = StandardMessageCodec()
    }
}
