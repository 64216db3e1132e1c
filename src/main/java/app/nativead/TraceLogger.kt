package app.nativead

import ik.q_2

object TraceLogger {
    fun logEvent(s: Any?): q_2? {
        return null;
    }
}
