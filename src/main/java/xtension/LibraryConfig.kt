/*
 * Holds one process-wide flag, changed only through setEnabled.
 */
package xtension

object LibraryConfig {
    var libraryEnabled = true
        private set

    fun setEnabled(enabled: Boolean) {
        libraryEnabled = enabled
    }
}
