/*
 * Accepts any event value and returns null without recording anything.
 */
package app.nativead

object TraceLogger {
    fun logEvent(s: Any?): TraceEvent? {
        return null;
    }
}
