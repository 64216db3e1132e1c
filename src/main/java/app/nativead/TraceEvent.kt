package app.nativead

/** What TraceLogger.logEvent returns. */
class TraceEvent
