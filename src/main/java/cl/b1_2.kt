package cl

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

object b1_2 {
    // The ad retry and refresh timers rebuild the AdLoader, so they run on the main thread.
    fun a(): CoroutineContext = Dispatchers.Main
}
