/*
 * Keeps two process-wide flags that change only through Config: its one shared instance stages
 * values through chained setters, and apply() copies both staged values into Settings together.
 */
package config

object Settings {
    // The flags in force; Config.apply() sets them.
    var primaryEnabled = true
        private set
    var secondaryEnabled = true
        private set

    class Config private constructor() {
        /**
         * Staging starts from the flags in force when the shared instance is built, and staged
         * values persist from one caller to the next.
         */
        private var primary = primaryEnabled
        private var secondary = secondaryEnabled

        fun setPrimaryEnabled(enabled: Boolean): Config {
            primary = enabled
            return this
        }

        fun setSecondaryEnabled(enabled: Boolean): Config {
            secondary = enabled
            return this
        }

        fun apply() {
            primaryEnabled = primary
            secondaryEnabled = secondary
        }

        companion object {
            private val instance = Config()

            fun getInstance(): Config = instance
        }
    }
}
