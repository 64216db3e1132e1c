// Stand-in for Flutter's engine (io.flutter, served by no registry here): only what the app calls and the
// host's part that calls the app; calls and replies pass as objects, with no encoding.
package io.flutter.app

import android.app.Application

/**
 * Unlike Flutter's, onCreate here starts no Flutter loader.
 */
open class FlutterApplication : Application()
