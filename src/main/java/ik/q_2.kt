package ik

/** What TraceLogger.logEvent returns. */
class q_2
