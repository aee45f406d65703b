/*
 * Defines log levels with a string id and numeric severity, and resolves ids back to levels.
 */
package io.voodoo.ads.sdk.logging

enum class LogLevel(val levelId: String, val severity: Int) {
    NONE("none", 0),
    ERROR("error", 1),
    WARNING("warning", 2);

    companion object LogLevelFactory {
        fun fromId(id: String?): LogLevel {

            for (level in values()) {
                if (level.levelId == id) {
                    return level
                }
            }

            // Unknown or null ids fall back to NONE.
            return NONE
        }

    }
}
